/*
 * Draws a single rain streak that jumps to a new random spot and tilt every 0.1 seconds instead of
 * moving smoothly. The spot is bounded by the world stage edges of the screen that was active when
 * the drop was built; if that lookup fails, the defaults 0 to 1140 are used. positionChanged()
 * keeps the sprite in step with the actor.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class RainDrop extends Actor {

    Sprite sprite;

    private float elapsedTime   = 0;

    private IslandGame islandGame;
    private Color color;

    boolean angleRainLeft;

    private AbstractScreen parentAbstractScreen;

    public RainDrop(IslandGame game, boolean rainAngleLeft) {
        islandGame = game;

        angleRainLeft = rainAngleLeft;

        sprite = new Sprite(islandGame.assetManager.get("data/rain/rainDrop.png", Texture.class));

        this.setBounds(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight());
        this.setTouchable(Touchable.enabled);

        try {
            // If the current screen is not an AbstractScreen, the field stays null and
            // randomPosition() falls back to its default range.
            parentAbstractScreen = (AbstractScreen) islandGame.getScreen();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException n) {
            n.printStackTrace();
        }

        randomPosition();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        elapsedTime += delta;

        // The timer resets to 0 rather than dropping by 0.1, so any time past the step is lost.
        if (elapsedTime >= 0.1f) {
            randomPosition();

            elapsedTime = 0;
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Always drawn white, ignoring the actor's colour and parentAlpha.
        sprite.setColor(Color.WHITE);
        sprite.draw(batch);
    }

    @Override
    public void positionChanged() {
        sprite.setPosition(getX(), getY());
        sprite.setRotation(getRotation());

        super.positionChanged();
    }

    public void randomPosition() {
        float screenL = 1140f;
        float screenR = 0f;

        try {
            // screenR takes the left edge and screenL the right edge, so x = screenR + (screenL -
            // screenR) * r. Example: edges -100 and 1240 with r = 0.5 give x = 570.
            screenR = parentAbstractScreen.stageWorld.screenLeft();
            screenL = parentAbstractScreen.stageWorld.screenRight();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException n) {
            n.printStackTrace();
        }

        float minRot = 0f, maxRot = 0f;

        // Leftward rain tilts between -10 and 0 degrees, other rain between 0 and 10.
        if (angleRainLeft) {
            minRot = -10f;
            maxRot = 0f;
        } else {
            minRot = 0f;
            maxRot = 10f;
        }

        float x = (screenL - screenR) * islandGame.randomzier.nextFloat() + screenR;
        float y = islandGame.randomzier.nextFloat() * (720f - 0f) + 0f;
        float rot = (maxRot - minRot) * islandGame.randomzier.nextFloat() + minRot;

        this.setPosition(x, y);
        this.setRotation(rot);
    }
}
