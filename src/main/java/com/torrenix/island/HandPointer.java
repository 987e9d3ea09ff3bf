/*
 * Shows an animated skeleton, loaded from the handPointer JSON asset, as a stage actor that lets
 * input pass through it. Each frame act hands the frame time to animationState and applies it to
 * the skeleton. draw then copies the actor's position, rotation, scale and color onto the skeleton
 * and renders it with a separate PolygonSpriteBatch, pausing the stage's batch around it.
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

public class HandPointer extends Actor {
    public AnimationState animationState;
    private SkeletonRenderer skeletonRenderer;
    private Skeleton skeleton;
    private PolygonSpriteBatch polyBatch;
    private ShapeRenderer shapeRenderer;
    private IslandGame islandGame;

    /**
     * Reused for every call, so getVectorPosition always returns this same instance, and later
     * calls or frames overwrite what a caller holds.
     */
    private Vector2 vectorPosition = new Vector2();


    public HandPointer(IslandGame islandGame, SkeletonRenderer skeletonRenderer, PolygonSpriteBatch polyBatch, ShapeRenderer shapeRenderer) {
        super();

        this.islandGame = islandGame;
        this.skeletonRenderer = skeletonRenderer;
        this.polyBatch = polyBatch;
        this.shapeRenderer = shapeRenderer;


        // The asset must already be loaded into islandGame.assetManager, because AssetManager.get
        // throws for an asset that isn't loaded.
        SkeletonData skeletonData = islandGame.assetManager.get("data/common/handPointer.json", SkeletonData.class); //Skeleton data is what the skeleton is setup to do based off the JSON, where skeleton is the data as it updates
        AnimationStateData animationStateData = new AnimationStateData(skeletonData); //AnimationStateData holds the data/information about what skeleton/animation is currently playing, and what will come next once that one ends

        skeleton = new Skeleton(skeletonData);

        animationState = new AnimationState(animationStateData);
        animationState.setAnimation(0, "idle", true);
        animationState.setTimeScale(1f); // animationSpeed.


        // Width and height come from the skeleton data and stay unscaled. The .7 scale below only
        // changes drawing, through the scale copied onto the skeleton in draw.
        setWidth(skeleton.getData().getWidth());
        setHeight(skeleton.getData().getHeight());

        setScale(.7f);

        // Hits pass through the pointer to whatever lies beneath it.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        // The frame time goes to animationState.update before animationState.apply is given the skeleton,
        // and both run before super.act runs the actor's actions.
        animationState.update(delta);
        animationState.apply(skeleton);
        // Captured before super.act, so any move made by an action this frame shows up only on the
        // next frame or through getVectorPosition.
        vectorPosition.x = getX();
        vectorPosition.y = getY();
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Two batches can't draw at once, so the stage's batch is ended first and restarted
        // afterwards for the actors drawn after this one. Copying its matrices puts the skeleton
        // in the same coordinate space.
        batch.end();
        polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polyBatch.setTransformMatrix(batch.getTransformMatrix());
        polyBatch.begin();
        // Pushed onto the skeleton on every draw, so moving, rotating, scaling or tinting the
        // actor through the usual Actor methods changes what is rendered.
        skeleton.setX(getX()); // Position.
        skeleton.setY(getY());
        skeleton.getRootBone().setRotation(getRotation());
        skeleton.getRootBone().setScaleX(getScaleX());
        skeleton.getRootBone().setScaleY(getScaleY());
        skeleton.setColor(getColor());
        skeleton.updateWorldTransform();

        skeletonRenderer.draw(polyBatch, skeleton);

        polyBatch.end();
        batch.begin();
    }

    @Override
    public void positionChanged() {
        super.positionChanged();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    public Vector2 getVectorPosition() {
        vectorPosition.x = getX();
        vectorPosition.y = getY();

        return vectorPosition;
    }
}
