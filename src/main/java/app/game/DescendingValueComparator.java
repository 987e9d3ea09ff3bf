/*
 * Sorts actors by the same float key as AscendingValueComparator but largest first: a dragged
 * CollectibleObject uses getTargetY, a ValueActor getValue, and anything else W().
 */
package app.game;

import com.torrenix.island.CollectibleObject;

import java.util.Comparator;

public class DescendingValueComparator implements Comparator<g3.d_2> {
    private float getValue(g3.d_2 actor) {
        if(actor.getClass().equals(CollectibleObject.class)) {
            CollectibleObject co = (CollectibleObject)actor;
            if(co.isDragging()) {
                return co.getTargetY();
            }
        }
        if(actor.getClass().equals(ValueActor.class)) {
            return ((ValueActor)actor).getValue();
        }
        return actor.W();
    }

    @Override
    public int compare(g3.d_2 a1, g3.d_2 a2) {
        // A larger key returns -1 so it sorts earlier; with keys 5 and 3 the 5 comes first, and
        // equal keys return 0.
        if(getValue(a1) > getValue(a2))
            return -1;
        return getValue(a1) == getValue(a2) ? 0 : 1;
    }
}
