/*
 * Shows the skeleton asset loaded from data/common/bouncyArrow.json as a scene2d actor. The
 * constructor builds skeleton and animationState from the same loaded data. act calls
 * animationState.update with the frame delta and then animationState.apply with skeleton. draw copies the
 * actor's position, rotation, scale and color into skeleton, then passes polyBatch and skeleton to
 * skeletonRenderer.draw.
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
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BouncyArrow extends Actor
{

	private IslandGame islandGame;
	private Skeleton skeleton;
	private SkeletonRenderer skeletonRenderer;
	private PolygonSpriteBatch polyBatch;
	private ShapeRenderer shapeRenderer;
	
	public AnimationState animationState;
	
	public BouncyArrow(IslandGame islandGame, SkeletonRenderer skeletonRenderer, PolygonSpriteBatch batch, ShapeRenderer shapeRenderer)
	{
		this.islandGame = islandGame;
		this.skeletonRenderer = skeletonRenderer;
		polyBatch = batch;
		this.shapeRenderer = shapeRenderer;
		
		// The asset must already be loaded in islandGame.assetManager, because AssetManager.get
		// throws if it isn't.
		SkeletonData skeletonData = islandGame.assetManager.get("data/common/bouncyArrow.json", SkeletonData.class);
		AnimationStateData animationStateData = new AnimationStateData(skeletonData);
		
		skeleton = new Skeleton(skeletonData);
	    
	    animationState = new AnimationState(animationStateData);
	    animationState.setAnimation(0, "bounce", true);    
	    animationState.setTimeScale(1.0f);
	    
	    setWidth(skeleton.getData().getWidth());
	    setHeight(skeleton.getData().getHeight());
	}
	
	@Override
	public void act(float delta)
	{
		animationState.update(delta);
		animationState.apply(skeleton);
		
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		
		// Only one batch may draw at a time, so the stage batch is ended here and begun again at
		// the end, leaving it active as the stage expects.
		batch.end();
		
		// Copying both matrices makes polyBatch draw in the same camera and parent-transform space
		// as the rest of the stage.
		polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
		polyBatch.setTransformMatrix(batch.getTransformMatrix());
		polyBatch.begin();
		
		// Actor state is copied into skeleton on every draw, not once, so changes made through
		// setPosition or actions reach it.
		skeleton.setX(getX());
		skeleton.setY(getY());
		
		//root bone rotation and scale
		skeleton.getRootBone().setRotation(getRotation());
		skeleton.getRootBone().setScaleX(getScaleX());
		skeleton.getRootBone().setScaleY(getScaleY());
		
		skeleton.setColor(getColor());
		skeleton.updateWorldTransform();
		
		skeletonRenderer.draw(polyBatch, skeleton);
		
		polyBatch.end();
		
		batch.begin();
	}
	
}
