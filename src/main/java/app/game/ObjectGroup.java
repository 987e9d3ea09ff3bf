/*
 * Tracks a set of CounterButtons under one owner, so callers can test whether every child is
 * pressed and clear them all at once.
 */
package app.game;

import com.badlogic.gdx.utils.Array;

// Buttons grouped under an owning button.

public class ObjectGroup {

    private Array<CounterButton> children;
    private CounterButton owner;
    
    public ObjectGroup(CounterButton owner) {
        children = new Array();
        this.owner = owner;
    }
    
    public void add(CounterButton obj) {
        children.add(obj);
    }
    
    public Array<CounterButton> getChildren() {
        return children;
    }
    
    public CounterButton getOwner() {
        return owner;
    }
    
    /**
     * True only when every child is pressed; an empty group returns true.
     */
    public boolean allReady() {
        for (int i = 0; i < children.size; ++i) {
            if (!children.get(i).isPressed()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Unpresses the children but leaves the owner as it is.
     */
    public void resetAll() {
        for (int i = 0; i < children.size; ++i) {
            children.get(i).setPressed(false);
        }
    }
}
