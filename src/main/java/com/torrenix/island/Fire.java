/*
 * An Actor draws a looping flame animation from a texture atlas, scaled by how stoked the fire is,
 * and plays a sound when that level rises. act() advances the animation clock. draw() picks the
 * current frame and scales it about its bottom center by firePercent, not by the actor's own
 * scale. setFirePercent changes the level and may play the sound, while setFirePercentSilently
 * changes it without any sound.
 */
package com.torrenix.island;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class Fire extends Actor {
    private IslandGame islandGame;
    private Color color;
    private float elapsedTime;
    /**
     * A fraction of full size where 1 is full. Values above 1 are accepted, and the sound volume
     * is clamped for them.
     */
    private float firePercent;
    private float soundVolume;
    private TextureAtlas fireAtlas;
    private Animation<TextureRegion> fireAnimation;
    private Sound fireIncreaseSound;
    public Rectangle fireCollisionBounds;

    /**
     * These are captured in the constructor before any position is set, so x and y start at the
     * actor's initial 0. Width and height are the first frame's size multiplied by the
     * construction scale.
     */
    float fireAnimationX;
    float fireAnimationY;
    float fireAnimationWidth;
    float fireAnimationHeight;

    public Fire(IslandGame islandGame, Color color, float firePercent, float fireScale) {

        this.islandGame = islandGame;
        this.color = color;
        this.firePercent = firePercent;
        elapsedTime = 0;

        setScale(fireScale);

        fireIncreaseSound = islandGame.assetManager.get("data/sound/fire_increase.ogg", Sound.class);

        fireAtlas = islandGame.assetManager.get("data/fire/fire.txt", TextureAtlas.class);
        // Each atlas region is one frame shown for 1/12 s, which gives 12 frames per second.
        fireAnimation = new Animation<TextureRegion>(1 / 12f, fireAtlas.getRegions());

        fireAnimationX = getX();
        fireAnimationY = getY();
        fireAnimationWidth = fireAtlas.getRegions().get(0).getRegionWidth() * fireScale;
        fireAnimationHeight = fireAtlas.getRegions().get(0).getRegionHeight() * fireScale;




        setOrigin(Align.bottom);

        setBounds(fireAnimationX, fireAnimationY, fireAtlas.getRegions().get(0).getRegionWidth(), fireAtlas.getRegions().get(0).getRegionHeight());
        // Uses the unscaled first-frame size at the construction position; act() does not update
        // it.
        fireCollisionBounds = new Rectangle(fireAnimationX, fireAnimationY, fireAtlas.getRegions().get(0).getRegionWidth(), fireAtlas.getRegions().get(0).getRegionHeight());
        setTouchable(Touchable.enabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        elapsedTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = batch.getColor();
        // The tint is always white with parent alpha applied, so neither the color field nor the
        // actor color affects drawing.
        Color tempColor = new Color(Color.WHITE);
        tempColor.a *= parentAlpha;
        batch.setColor(tempColor);

        float fireScale = this.firePercent;

        // Never shrink the fire below 10%
        if (Math.round(firePercent * 100) <= 10) {
            fireScale = 0.1f;
        }

        // With the origin at half width and zero height, scaling shrinks the flame toward its
        // bottom center.
        batch.draw(fireAnimation.getKeyFrame(elapsedTime * 1, true), this.getX(), this.getY(), fireAnimationWidth / 2, 0, fireAnimationWidth, fireAnimationHeight, fireScale, fireScale, 0);

        // Restores the caller's batch color so actors drawn later are not tinted.
        batch.setColor(color);
    }

    public Rectangle getBounds() {
        return fireCollisionBounds;
    }

    public float getFirePercent() {
        return firePercent;
    }

    @Override
    public void positionChanged() {
        super.positionChanged();
    }

    @Override
    public void setColor(Color c) {
        super.setColor(c);
        color = c;
    }

    public void setFirePercent(float firePercent) {
        // Play the increase sound only when the fire grows, capped at full volume
        if (firePercent > this.firePercent) {
            // For example, rising from 0.4 to 0.6 plays at 0.6 times the sfx setting, and rising
            // to 1.5 plays at the full sfx setting. Equal or lower values play nothing.
            soundVolume = firePercent;

            if (firePercent > 1) {
                soundVolume = 1;
            }

            fireIncreaseSound.play(1f * islandGame.settingsManager.getSfxVolume() * soundVolume);
        }

        this.firePercent = firePercent;
    }

    /**
     * Skips the increase check entirely, so no sound plays whatever the new value is.
     */
    public void setFirePercentSilently(float firePercent) {
        this.firePercent = firePercent;
    }


}
