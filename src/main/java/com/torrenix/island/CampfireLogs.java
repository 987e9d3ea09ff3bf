/*
 * Draws campfire logs whose animation frame is picked from firePercent rather than from elapsed
 * time. The constructor loads the logs atlas, the fire atlas and a fire sound from
 * islandGame.assetManager, which must already hold them. It sizes the actor from the first logs
 * region. draw maps firePercent to a frame, and setFirePercent is how the owner changes it.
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

/**
 * This is a normal scene2d object, though it is used by a CampireObject
 *
 */

public class CampfireLogs extends Actor
{
	
	private IslandGame islandGame;
	private Color color;
	private float firePercent;
	
	private TextureAtlas campfireLogsAtlas;
	private Animation<TextureRegion> campfireLogsAnimation;
	private float elapsedTime = 0f;
	float stateTime = 0;
	float bumpItUp = .05f;
	float animationX;
	float animationY;
	float animationWidth;
	float animationHeight;
	
	private Sound fireIncreaseSound;
	private float soundVolume;
	
	private TextureAtlas fireAtlas;
	private Animation<TextureRegion> fireAnimation;
	float fireAnimationX;
	float fireAnimationY;
	float fireAnimationWidth;
	float fireAnimationHeight;
	
	public Rectangle fireCollisionBounds;
	
	public CampfireLogs(IslandGame islandGameRef, Color colorRef, float firePercentRef, float scaleRef)
	{
		islandGame = islandGameRef;
		color = colorRef;
		firePercent = firePercentRef;
		// Negative values are clamped only here; setFirePercent stores any value, and draw then
		// handles it.
		if(firePercent < 0)
		{
			firePercent = 0;
		}
		setScale(scaleRef);
		
		campfireLogsAtlas = islandGame.assetManager.get("data/fire/campfireLogs.txt", TextureAtlas.class);
		// Every atlas region becomes a frame, in atlas order, at 0.2 per frame, so each 0.2 of
		// fire moves the logs on by one frame.
		campfireLogsAnimation = new Animation<TextureRegion>(.2f, campfireLogsAtlas.getRegions());
		animationX = getX();
        animationY = getY();
        animationWidth = campfireLogsAtlas.getRegions().get(0).getRegionWidth() * scaleRef;
        animationHeight = campfireLogsAtlas.getRegions().get(0).getRegionHeight() * scaleRef;
        
        setOrigin(Align.bottom);
        setBounds(animationX, animationY, animationWidth, animationHeight);
        
        this.setTouchable(Touchable.enabled);
        
        fireIncreaseSound = islandGame.assetManager.get("data/sound/fire_increase.ogg", Sound.class);
        
        fireAtlas = islandGame.assetManager.get("data/fire/fire.txt", TextureAtlas.class);
		fireAnimation = new Animation<TextureRegion>(0.083333336f, fireAtlas.getRegions());
		fireAnimationX = getX();
        fireAnimationY = getY();
        fireAnimationWidth = fireAtlas.getRegions().get(0).getRegionWidth() * scaleRef;
        fireAnimationHeight = fireAtlas.getRegions().get(0).getRegionHeight() * scaleRef;
        
        
        setOrigin(Align.bottom);
        // These calls replace the bounds set above: width becomes the unscaled region width and
        // height becomes twice the region height.
        setBounds(0 , 0, campfireLogsAtlas.getRegions().get(0).getRegionWidth(), campfireLogsAtlas.getRegions().get(0).getRegionHeight() * 2);
        setSize(campfireLogsAtlas.getRegions().get(0).getRegionWidth(), campfireLogsAtlas.getRegions().get(0).getRegionHeight() * 2);
        
        // Built from getX and getY while the actor is still at its default position, and never
        // updated afterwards, so it does not follow later moves.
        fireCollisionBounds = new Rectangle(fireAnimationX, fireAnimationY, fireAtlas.getRegions().get(0).getRegionWidth(), fireAtlas.getRegions().get(0).getRegionHeight());
        
        this.setTouchable(Touchable.enabled);
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		elapsedTime += delta;
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha)
	{
	    Color prevColor = batch.getColor();
	    // cpy keeps the alpha multiply from changing the actor's own color.
	    Color batchColor = getColor().cpy();
	    batchColor.a *= parentAlpha;
	    batch.setColor(batchColor);

		if(firePercent == .15f)
			bumpItUp = -.01f;
		else
			bumpItUp = .01f;
		
		// Example: firePercent 0.5 gives stateTime 0.51, and 0.51 / 0.2 gives frame 2. Values past
		// the last frame stay on it because the animation does not loop. A non-positive result,
		// such as the one from firePercent -0.5, becomes 0.1, which is frame 0.
		stateTime = firePercent + bumpItUp;
		if(stateTime <= 0)
		{
			stateTime = .1f;
		}
		
		//picks the frame based on how much fire there is
		TextureRegion campfireLogsKeyFrame = campfireLogsAnimation.getKeyFrame(stateTime, false);
		float regionWidth = campfireLogsAtlas.getRegions().get(0).getRegionWidth();
		float regionHeight = campfireLogsAtlas.getRegions().get(0).getRegionHeight();
		batch.draw(campfireLogsKeyFrame, getX(), getY(), regionWidth / 2, regionHeight / 2, regionWidth, regionHeight, getScaleX(), getScaleY(), 0f);
		
		batch.setColor(prevColor);
		
	}
	
	public float getFirePercent()
	{
		return firePercent;
	}

	@Override
	public void positionChanged()
	{
		super.positionChanged();
	}
	
	@Override
	public void setColor(Color colorRef)
	{
		super.setColor(colorRef);
		// Keeps the private color field in step with the actor's color.
		this.color = colorRef;
	}
	
	public void setFirePercent(float firePercentRef)
	{
		firePercent = firePercentRef;
	}

}
