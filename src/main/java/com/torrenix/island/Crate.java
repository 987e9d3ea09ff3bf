/*
 * A scene2d actor that draws a crate, optionally topped by a coin or clock pickup, and tracks
 * whether that pickup has been collected. The type code picks what is drawn: GAP draws nothing,
 * CRATE only the box, and CRATE_COIN and CRATE_CLOCK add their item until collectItem is called.
 * Every draw copies the actor's colour, rotation and position onto the crate image and rewrites
 * itemCollisionBounds, so callers read the bounds after a frame has been drawn. setCrateType makes
 * the item collectable again so the same actor can be reused.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class Crate extends Actor {

    /**
     * Type codes compared in draw; GAP (0) skips both the crate image and any item.
     */
    public static final int CRATE = 1;
    public static final int CRATE_CLOCK = 3;
    public static final int CRATE_COIN = 2;
    public static final int GAP = 0;
    Rectangle collisionBounds;
    private IslandGame islandGame;
    private Image crateImage;
    private boolean itemCollected = false;
    private int crateType;
    private Image coinImage;
    private Image clockImage;
    /**
     * Starts empty and is rewritten on every draw call to sit where the item is drawn.
     */
    Rectangle itemCollisionBounds;

    public Crate(IslandGame islandGame, float x, float y, int crateType) {
        crateImage = new Image(islandGame.assetManager.get("data/dream/crate.png", Texture.class));
        // A centre origin makes the rotation copied in draw pivot about the middle of the image.
        crateImage.setOrigin(Align.center);

        this.islandGame = islandGame;
        setPosition(x, y);
        // Actor size matches the unscaled crate texture, though draw offsets the image from the
        // actor's x and y.
        setWidth(crateImage.getWidth());
        setHeight(crateImage.getHeight());

        this.crateType = crateType;

        coinImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        // Half scale; draw multiplies widths by getScaleX so the shrunken item still centres on
        // the actor's x.
        coinImage.setScale(0.5f);
        clockImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnClock"));
        clockImage.setScale(0.5f);

        itemCollisionBounds = new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void collectItem() {
        itemCollected = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        crateImage.setColor(getColor());
        crateImage.setRotation(this.getRotation());
        // centered horizontally on the actor's x, hanging just below its y
        crateImage.setPosition(this.getX() - crateImage.getWidth() / 2, this.getY() - crateImage.getHeight() + 10);

        if (crateType != GAP) {
            crateImage.draw(batch, parentAlpha);
        }
        if (crateType == CRATE_COIN && !itemCollected) {
            // Centres the scaled coin on x: a 100-wide region at 0.5 scale is 50 wide, so it
            // starts at getX() - 25 and rests on the crate top at getY().
            coinImage.setPosition(getX() - coinImage.getWidth() * coinImage.getScaleX() / 2, getY());
            coinImage.draw(batch, parentAlpha);
        } else if (crateType == CRATE_CLOCK && !itemCollected) {
            clockImage.setPosition(getX() - clockImage.getWidth() * clockImage.getScaleX() / 2, getY());
            clockImage.draw(batch, parentAlpha);
        }

        // Built from the clock image's scaled size for every crate type, centred on x like the
        // items and with its bottom edge at getY().
        itemCollisionBounds.set(getX() - clockImage.getWidth()*clockImage.getScaleX()/2, getY(), clockImage.getWidth() * clockImage.getScaleX(), clockImage.getHeight() * clockImage.getScaleY());
    }

    public int getCrateType() {
        return this.crateType;
    }

    public boolean itemCollected() {
        return itemCollected;
    }

    public void setCrateType(int crateType) {
        this.crateType = crateType;
        // Clearing the flag lets a reused crate show its item again.
        itemCollected = false;
    }

    public void setRandomColor() {
        // nextInt(8) yields 0 to 7, so randomInt is 1 to 8 and exactly one branch always runs; the
        // colour goes on the actor, and draw copies it onto the crate image.
        int randomInt = islandGame.randomzier.nextInt(8) + 1;

        if (randomInt == 1) {
            this.setColor(Color.RED);
        } else if (randomInt == 2) {
            this.setColor(Color.GREEN);
        } else if (randomInt == 3) {
            this.setColor(new Color(1f, 0.6f, 0f, 1f));
        } else if (randomInt == 4) {
            this.setColor(new Color(0.7f, 0f, 0.8f, 1f));
        } else if (randomInt == 5) {
            this.setColor(new Color(1f, 0.58f, 0.68f, 1f));
        } else if (randomInt == 6) {
            this.setColor(Color.CYAN);
        } else if (randomInt == 7) {
            this.setColor(Color.YELLOW);
        } else if (randomInt == 8) {
            this.setColor(Color.MAGENTA);
        }
    }
}
