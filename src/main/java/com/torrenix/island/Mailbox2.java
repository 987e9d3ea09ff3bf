/*
 * A plain Actor that draws an empty or full mailbox sprite, chosen by bHasMail, unless hidden.
 * Both sprites are loaded from the asset manager at construction and moved together in
 * positionChanged(). Actor bounds follow the empty sprite's size. The collision rectangle is fixed
 * at the construction position.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Mailbox2 extends Actor {

    private IslandGame islandGame;
    private Sprite mailboxEmpty;
    private Sprite mailboxFull;
    // == attributes ==
    private Rectangle collisionBounds;
    private float initialX;
    private float initialY;

    private boolean bHasMail = false;

    private boolean isHidden = false;

    // == constructors ==
    public Mailbox2(IslandGame islandGame, float x, float y) {
        this.islandGame = islandGame;

        // The sprites must exist before setPosition below, because a position change calls
        // positionChanged(), which moves them.
        mailboxEmpty = new Sprite(
                islandGame.assetManager.get("mailbox_empty", Texture.class));
        mailboxFull = new Sprite(
                islandGame.assetManager.get("mailbox_full", Texture.class));

        // Start at position at x, y
        setPosition(x, y);

        // Stored at construction; nothing in this class reads them back.
        initialX = x;
        initialY = y;

        // Set sprite bounds
        setBounds(x, y, mailboxEmpty.getWidth(), mailboxEmpty.getHeight());

        // Create the collision bounding rectangle
        collisionBounds = new Rectangle(x, y, mailboxEmpty.getWidth(), mailboxEmpty.getHeight());

        setTouchable(Touchable.enabled);
    }

    // == public methods ==
    public void Hide() {
        // Only stops drawing; the actor stays touchable and its bounds are unchanged.
        isHidden = true;
    }

    public void Unhide() {
        isHidden = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Alpha is copied from the actor's colour every frame so colour actions such as fades
        // reach both sprites, even while hidden.
        mailboxEmpty.setAlpha(getColor().a);
        mailboxFull.setAlpha(getColor().a);

        if (!isHidden) {
            if (bHasMail == false)
                mailboxEmpty.draw(batch);
            else
                mailboxFull.draw(batch);
        }
    }

    public Rectangle getBounds() {
        return collisionBounds;
    }

    public boolean hasMail() {
        return bHasMail;
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * setBounds here passes the same position again, so Actor sees no change and does not call
     * back into this method.
     */
    @Override
    public void positionChanged() {
        super.positionChanged();

        mailboxEmpty.setPosition(getX(), getY());
        mailboxFull.setPosition(getX(), getY());

        // Set sprite bounds
        setBounds(getX(), getY(), mailboxEmpty.getWidth(), mailboxEmpty.getHeight());
    }

    /**
     * Unlike Mailbox.setHasMail, this only sets the flag; draw() picks the sprite each frame.
     */
    public void setHasMail(boolean bHasMail) {
        this.bHasMail = bHasMail;
    }
}
