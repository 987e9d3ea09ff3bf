/*
 * Draws a bottle actor in one of three states: uncorked, corked, or corked with a message. All
 * three sprites are built up front and kept in step with the actor. act() copies the rotation to
 * each sprite, positionChanged() moves them and rebuilds the collision rectangle, and draw() picks
 * one by the current status. setBottleStatus() plays an open or close sound for some status
 * changes.
 */
package com.torrenix.island;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Bottle extends Actor {

    public static final int UNCORKED = 1;
    public static final int CORKED = 2;
    public static final int MESSAGE_CORKED = 3;

    private IslandGame islandGame;
    private int bottleStatus;

    private Sprite spriteBottle;
    private Sprite spriteBottleCorked;
    private Sprite spriteBottleMessageCorked;

    Rectangle collisionBounds;

    private Sound bottleOpen, bottleClose;

    public Bottle(IslandGame islandGame, int bottleStatus) {

        this.islandGame = islandGame;
        this.bottleStatus = bottleStatus;
        spriteBottle = new Sprite(islandGame.assetManager.get("data/bottle/bottle.png", Texture.class));
        spriteBottleCorked = new Sprite(this.islandGame.assetManager.get("data/bottle/bottle_corked.png", Texture.class));
        spriteBottleMessageCorked = new Sprite(this.islandGame.assetManager.get("data/bottle/bottle_message_corked.png", Texture.class));

        bottleOpen = this.islandGame.assetManager.get("data/sound/bottle_open.ogg", Sound.class);
        bottleClose = this.islandGame.assetManager.get("data/sound/bottle_close.ogg", Sound.class);

        // The actor starts at (0,0), which is also where new sprites sit, so nothing needs syncing
        // yet. The corked sprite's size is used as the bounds for every state.
        setBounds(getX(), getY(), spriteBottleCorked.getWidth(), spriteBottleCorked.getHeight());
        collisionBounds = new Rectangle(getX(), getY(), spriteBottleCorked.getWidth(), spriteBottleCorked.getHeight());
        setTouchable(Touchable.enabled);

    }

    @Override
    public void act(float dt) {
        super.act(dt);

        // Each sprite rotates about its own origin, which Sprite sets to its center when built.
        spriteBottle.setRotation(getRotation());
        spriteBottleCorked.setRotation(getRotation());
        spriteBottleMessageCorked.setRotation(getRotation());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // A status other than the three constants draws nothing. parentAlpha and actor scale are
        // not applied to the sprites.
        switch(bottleStatus) {

            case UNCORKED:
                spriteBottle.draw(batch);
                break;

            case CORKED:
                spriteBottleCorked.draw(batch);
                break;

            case MESSAGE_CORKED:
                spriteBottleMessageCorked.draw(batch);
                break;

        }

    }

    public Rectangle getBounds() {
        return collisionBounds;
    }

    @Override
    public void positionChanged() {
        super.positionChanged();
        spriteBottle.setPosition(getX(), getY());
        spriteBottleCorked.setPosition(getX(), getY());
        spriteBottleMessageCorked.setPosition(getX(), getY());

        setBounds(getX(), getY(), spriteBottleCorked.getWidth(), spriteBottleCorked.getHeight());
        // A new Rectangle is created on every move, so a caller holding one from getBounds() keeps
        // the old position until it calls again.
        collisionBounds = new Rectangle(getX(), getY(), spriteBottleCorked.getWidth(), spriteBottleCorked.getHeight());

    }

    public void setBottleStatus(int newBottleStatus) {

        // Only CORKED to UNCORKED plays the open sound. Only UNCORKED to CORKED or MESSAGE_CORKED
        // plays the close sound. Other changes, such as MESSAGE_CORKED to UNCORKED or setting the
        // same status again, change the status silently.
        if(bottleStatus == CORKED && newBottleStatus == UNCORKED) {
            bottleOpen.play(islandGame.settingsManager.getSfxVolume());
        } else if(bottleStatus == UNCORKED &&  (newBottleStatus == CORKED || newBottleStatus == MESSAGE_CORKED)) {
            bottleClose.play(islandGame.settingsManager.getSfxVolume());
        }

        this.bottleStatus = newBottleStatus;
    }

}
