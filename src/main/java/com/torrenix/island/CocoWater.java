/*
 * An actor that draws a skeletal water animation built from data/water/cocowater.json. It passes
 * "no_water" to the skeleton when created and "water" when playFill() queues "fill2" on track 0
 * without looping. act() advances the animation state and applies it to the skeleton. draw()
 * pauses the stage batch, renders the skeleton with the given PolygonSpriteBatch using the
 * same matrices, then resumes the batch. stop() freezes the actor for good, because nothing clears
 * isPaused.
 */
package com.torrenix.island;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class CocoWater extends Actor {
    // Public members.
    public long soundId = -1;
    public AnimationState animationState;
    // Private members.
    private PolygonSpriteBatch polyBatch;
    private Vector2 vectorPosition = new Vector2();
    private Skeleton skeleton;
    private SkeletonRenderer skeletonRenderer;
    private float animationDuration = 0;
    private ShapeRenderer shapeRenderer;
    private IslandGame islandGame;
    private boolean isPaused = false;

    // Constructor.

    public CocoWater(final IslandGame islandGame, final SkeletonRenderer skeletonRenderer,
                     final PolygonSpriteBatch polyBatch, final ShapeRenderer shapeRenderer) {
        this.islandGame = islandGame;
        this.skeletonRenderer = skeletonRenderer;
        this.polyBatch = polyBatch;
        this.shapeRenderer = shapeRenderer;

        // Setup the data for the character.
        SkeletonData skeletonData = islandGame.assetManager.get("data/water/cocowater.json", SkeletonData.class);
        AnimationStateData anims = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);

        animationState = new AnimationState(anims);
        skeleton.setSkin("no_water");

        setWidth(skeleton.getData().getWidth());
        setHeight(skeleton.getData().getHeight());

        // Don't let the animated character interact.
        setTouchable(Touchable.disabled);
    }

    // Override Methods.

    public void act(float delta) {
        // While paused, neither the animation nor super.act runs, so any Actions attached to this
        // actor also freeze.
        if (!isPaused) {
            animationState.update(delta);
            animationState.apply(skeleton);

            vectorPosition.x = getX();
            vectorPosition.y = getY();

            super.act(delta);
        }
    } // act()

    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
        // The stage batch must be ended before polyBatch begins, since two batches cannot draw at
        // once; it is restarted afterward so the rest of the stage can keep drawing.
        batch.end();

        // Copying both matrices draws the skeleton under the same camera and parent transforms as
        // the other actors.
        polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polyBatch.setTransformMatrix(batch.getTransformMatrix());
        polyBatch.begin();

        // The actor's position, rotation, scale and color are pushed to the skeleton on every
        // draw, so moving the actor or running Actions on it moves the animation.
        skeleton.setX(getX());
        skeleton.setY(getY());
        skeleton.getRootBone().setRotation(getRotation());
        skeleton.getRootBone().setScaleX(getScaleX());
        skeleton.getRootBone().setScaleY(getScaleY());
        skeleton.setColor(getColor());
        skeleton.updateWorldTransform();

        skeletonRenderer.draw(polyBatch, skeleton);

        polyBatch.end();
        batch.begin();
    } // draw()

    // Own Methods.
    public void positionChanged () {
        super.positionChanged();
    } // positionChanged()

    public void setPosition(float pX, float pY) {
        super.setPosition(pX,pY);
    }

    public void playFill() {
        skeleton.setSkin("water");
        skeleton.setSlotsToSetupPose();
        animationState.clearTracks();
        animationState.setAnimation(0,"fill2",false);
        animationState.setTimeScale(1.0f);
    }

    public void stop() {
        isPaused = true;
    }

    /**
     * Returns the same Vector2 instance every time; a caller who needs to keep the value must copy
     * it.
     */
    public Vector2 getVectorPosition() {
        vectorPosition.x = getX();
        vectorPosition.y = getY();
        return vectorPosition;
    }

    public float getAnimationLength() {
        return this.animationState.getCurrent(0).getAnimationEnd();
    }
}
