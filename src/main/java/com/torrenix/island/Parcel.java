/*
 * Builds an Image actor that swaps between a closed and an opened texture, both fetched from
 * IslandGame's AssetManager by file name. It keeps the position, rotation and scale it was created
 * with, readable through getters. A Rectangle is refreshed every act() from the current position
 * and size and is returned by getBounds. Open and Close also resize the actor to the new texture.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class Parcel extends Image {

    private String closedImageAssetFN;
    private String openedImageAssetFN;
    private IslandGame islandGame;
    private boolean bIsOpen = false;
    /**
     * These are set only in the constructor and never change afterwards.
     */
    private float startX, startY, startRotation, startScaleX, startScaleY;

    private Rectangle rectBounds;

    public Parcel(IslandGame islandGame, float startX, float startY, float startRotation, float startScaleX, float startScaleY, String closedImageAssetFN, String openedImageAssetFN) {
        super(islandGame.assetManager.get(closedImageAssetFN, Texture.class));
        this.islandGame = islandGame;
        this.closedImageAssetFN = closedImageAssetFN;
        this.openedImageAssetFN = openedImageAssetFN;
        this.startX = startX;
        this.startY = startY;
        this.startRotation = startRotation;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        setX(startX);
        setY(startY);
        // The origin is centred before rotation and scale are applied, so both pivot on the middle
        // of the image.
        setOrigin(Align.center);
        setRotation(startRotation);
        setScale(startScaleX, startScaleY);

        // The bounds use the bottom-left position and the unscaled, unrotated size. A 64×64 parcel
        // at scale 2 still gets a 64×64 rectangle.
        rectBounds = new Rectangle(this.getX(),this.getY(),this.getWidth(),this.getHeight());
    }

    /**
     * Each call builds a new Sprite and drawable from the closed texture and resizes the actor to
     * it. The origin is then centred again, because the size may have changed.
     */
    public void Close() {
        Sprite spriteClosed = new Sprite(islandGame.assetManager.get(closedImageAssetFN, Texture.class));
        SpriteDrawable drawableParcelOpen = new SpriteDrawable(spriteClosed);
        this.setDrawable(drawableParcelOpen);
        this.setWidth(spriteClosed.getWidth());
        this.setHeight(spriteClosed.getHeight());
        this.setOrigin(Align.center);
        this.bIsOpen = false;
    }

    /**
     * This is the same swap using the opened texture. An 80×60 opened image moves the origin to
     * (40,30), so rotation still pivots on the middle.
     */
    public void Open() {
        Sprite spriteOpen = new Sprite(islandGame.assetManager.get(openedImageAssetFN, Texture.class));
        SpriteDrawable drawableParcelOpen = new SpriteDrawable(spriteOpen);
        this.setDrawable(drawableParcelOpen);
        this.setWidth(spriteOpen.getWidth());
        this.setHeight(spriteOpen.getHeight());
        this.setOrigin(Align.center);
        this.bIsOpen = true;
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // This runs after super.act, so any movement from actions this frame is already included.
        rectBounds.set(this.getX(),this.getY(),this.getWidth(),this.getHeight());
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        super.draw(spriteBatch, parentAlpha);
    }

    /**
     * This is the same Rectangle instance every time. Changes a caller makes to it last only until
     * the next act().
     */
    public Rectangle getBounds(){
        return this.rectBounds;
    }

    public float getStartRotation() {
        return startRotation;
    }

    public float getStartScaleX() {
        return startScaleX;
    }

    public float getStartScaleY() {
        return startScaleY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public boolean isOpen() {
        return bIsOpen;
    }

    /**
     * Only changes which texture the next Close() loads. The current drawable stays as it is.
     */
    public void setClosedImageAssetFN(String closedImageAssetFN) {
        this.closedImageAssetFN = closedImageAssetFN;
    }
}
