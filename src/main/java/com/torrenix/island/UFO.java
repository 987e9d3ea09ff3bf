/*
 * A libGDX Actor that loops an animation of every region in the texture atlas data/rescue/ufo.txt
 * and sizes itself to the first region. act adds delta to elapsed. draw picks the looping key
 * frame at speed times elapsed and draws it centred on the actor's x and y, using the actor's
 * colour, scale and rotation.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class UFO extends Actor {

	private float elapsed = 0;
	private TextureAtlas atlas;
	private Animation<TextureRegion> animation;
	private IslandGame game;
	/**
	 * Multiplies the whole elapsed total, so changing it mid-flight jumps frames; 2.0 plays twice
	 * as fast.
	 */
	public float speed = 1.0f;
	
	float frameWidth, frameHeight;
	
	private float ufoWidth,ufoHeight;
	
	public UFO(IslandGame game) {
		this.game = game;
		atlas = this.game.assetManager.get("data/rescue/ufo.txt",TextureAtlas.class);
		// Each frame lasts 1/24.375 seconds, about 0.041 seconds.
		animation = new Animation<TextureRegion>(1f/24.375f, atlas.getRegions());
		
		frameWidth = atlas.getRegions().get(0).getRegionWidth();
		frameHeight = atlas.getRegions().get(0).getRegionHeight();
		
		ufoWidth = atlas.getRegions().get(0).getRegionWidth();
		ufoHeight = atlas.getRegions().get(0).getRegionHeight();
		setWidth(ufoWidth);
		setHeight(ufoHeight);
	}

	public void draw(Batch batch,float parentAlpha) {
		batch.setColor(getColor());
		TextureRegion currFrame = animation.getKeyFrame(speed*elapsed, true);
		// Subtracting half the size makes getX and getY the centre, and the half-size origin makes
		// scale and rotation pivot on that centre.
		batch.draw(currFrame, getX()-(ufoWidth/2),getY()-(ufoHeight/2), ufoWidth/2,ufoHeight/2, ufoWidth, ufoHeight,getScaleX(),getScaleY(),getRotation());
		super.draw(batch, parentAlpha);
	}
	
	public void act(float delta) {
		elapsed+=delta;
		super.act(delta);
	}
}
