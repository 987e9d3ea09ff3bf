/*
 * Shows the skeleton asset loaded from data/common/bouncyArrow.json as a scene2d actor. The
 * constructor builds skeleton and animationState from the same loaded data. act calls
 * animationState.r with the frame delta and then animationState.e with skeleton. draw copies the
 * actor's position, rotation, scale and color into skeleton, then passes polyBatch and skeleton to
 * skeletonRenderer.a.
 */
package com.torrenix.island;

import N0.c_2;
import N0.p_2;
import N0.r_2;
import N0.u_2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BouncyArrow extends Actor
{

	private IslandGame islandGame;
	private p_2 skeleton;
	private u_2 skeletonRenderer;
	private PolygonSpriteBatch polyBatch;
	private ShapeRenderer shapeRenderer;
	
	public N0.b_2 animationState;
	
	public BouncyArrow(IslandGame islandGame, u_2 skeletonRenderer, PolygonSpriteBatch batch, ShapeRenderer shapeRenderer)
	{
		this.islandGame = islandGame;
		this.skeletonRenderer = skeletonRenderer;
		polyBatch = new PolygonSpriteBatch();
		this.shapeRenderer = shapeRenderer;
		
		// The asset must already be loaded in islandGame.assetManager, because AssetManager.get
		// throws if it isn't.
		r_2 skeletonData = islandGame.assetManager.get("data/common/bouncyArrow.json", r_2.class);
		c_2 animationStateData = new c_2(skeletonData);
		
		skeleton = new p_2(skeletonData);
	    
	    animationState = new N0.b_2(animationStateData);
	    animationState.o(0, "bounce", true);    
	    animationState.h = 1.0f;
	    
	    setWidth(skeleton.a.l);
	    setHeight(skeleton.a.m);
	}
	
	@Override
	public void act(float delta)
	{
		animationState.r(delta);
		animationState.e(skeleton);
		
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
		skeleton.l = getX();
		skeleton.m = getY();
		
		//root bone rotation and scale
		skeleton.d().g = getRotation();
		skeleton.d().h = getScaleX();
		skeleton.d().i = getScaleY();
		
		skeleton.e(getColor());
		skeleton.n();
		
		skeletonRenderer.a(polyBatch, skeleton);
		
		polyBatch.end();
		
		batch.begin();
	}
	
}
