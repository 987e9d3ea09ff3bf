/*
 * Draws one platform actor as a cloud or a crate image, where a crate can carry a half-size coin
 * or clock item that is collected once. The actor's position is the platform's top-center anchor.
 * draw() lays the images out around that anchor every frame and tints them with the actor's color,
 * while act() keeps itemCollisionBounds over the item's spot. setCrateType() reuses a platform for
 * a new type and makes its item collectable again.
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

public class Platform extends Actor
{
	private IslandGame islandGame;
	
	private Image crateImage, cloudImage, coinImage, clockImage;
	
	/**
	 * Compared against the constants below: CLOUD draws the cloud image, and every other value
	 * draws the crate.
	 */
	private int platformType;
	public static final int CLOUD = 0;
	public static final int CRATE = 1;
	public static final int CRATE_COIN = 2;
	public static final int CRATE_CLOCK = 3;
	
	Rectangle collisionBounds, itemCollisionBounds;
	private boolean itemCollected = false;

	public Platform(IslandGame islandGame, float x, float y, int platformType) 
	{
		crateImage = new Image( islandGame.assetManager.get("data/dream/cratePlatform.png", Texture.class) );
		cloudImage = new Image(islandGame.assetManager.get("data/dream/cloudPlatform.png", Texture.class));
		crateImage.setOrigin(Align.center);
		cloudImage.setOrigin(Align.center);
		
		this.islandGame = islandGame;
		
		setPosition(x, y);
		// Size comes from the crate image for every type, clouds included.
		setWidth(crateImage.getWidth());
		setHeight(crateImage.getHeight());
		
		this.platformType = platformType;
		
		//item images; their placement on the platform is done in draw()
		coinImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
		coinImage.setScale(0.5f);
		
		clockImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnClock"));
		clockImage.setScale(0.5f);
		
		itemCollisionBounds = new Rectangle(0, 0, 0, 0);
	}
	
	@Override
	public void act(float delta) 
	{
		super.act(delta);
		
		// The box is centered horizontally on getX() and rises from getY(), sized from the clock
		// image at its 0.5 scale, so coin and clock crates share the same bounds; because it is
		// rebuilt in every act(), it follows the platform.
		itemCollisionBounds.set(getX() - clockImage.getWidth()/2f * clockImage.getScaleX(), getY(), clockImage.getWidth() * clockImage.getScaleX(), clockImage.getHeight() * clockImage.getScaleY());
	}
	
	public void collectItem()
	{
		itemCollected = true;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		super.draw(batch, parentAlpha);
		
		crateImage.setColor(getColor());
		crateImage.setRotation(getRotation());
		// Centers the image on getX() and hangs it below getY() with its top 10 px above it; for
		// example, a 100x40 crate at (500, 300) is drawn at (450, 270), with its top edge at 310.
		crateImage.setPosition(getX() - crateImage.getWidth()/2, getY() - crateImage.getHeight() + 10);
		
		cloudImage.setColor(getColor());
		cloudImage.setRotation(getRotation());
		cloudImage.setPosition(getX() - cloudImage.getWidth()/2, getY() - cloudImage.getHeight() + 10);
		
		if(platformType != CLOUD)
			crateImage.draw(batch, parentAlpha);
		else if(platformType == CLOUD)
			cloudImage.draw(batch, parentAlpha);
		
		if(platformType == CRATE_COIN && !itemCollected)
		{
			// The item scales from its bottom-left corner, so subtracting half its scaled width
			// centers it; a 64 px wide coin at scale 0.5 starts 16 px left of getX() and sits on
			// getY().
			coinImage.setPosition(getX() - coinImage.getWidth()/2 * coinImage.getScaleX(), getY());
			coinImage.draw(batch, parentAlpha);
		}
		else if(platformType == CRATE_CLOCK && !itemCollected)
		{
			clockImage.setPosition(getX() - clockImage.getWidth()/2 * clockImage.getScaleX(), getY());
			clockImage.draw(batch, parentAlpha);
		}
	}
	
	public int getCrateType()
	{
		return platformType;
	}
	
	public boolean itemCollected()
	{
		return itemCollected;
	}
	
	public void setCrateType(int crateType)
	{
		this.platformType = crateType;
		itemCollected = false; //the item of a newly set crate has not been collected yet
	}
	
	public void setRandomColor()
	{
		// nextInt(8) gives 0 to 7, so rand runs from 1 to 8 and each of the eight branches below
		// is equally likely.
		int rand = islandGame.randomzier.nextInt(8) + 1;
		
		if(rand == 1)
			setColor(Color.RED);
		else if(rand == 2)
			setColor(Color.GREEN);
		else if(rand == 3)
			setColor(new Color(1.0f,0.6f,0.0f,1.0f));
		else if(rand == 4)
			setColor(new Color(0.70f,0.00f,0.80f,1.0f));
		else if(rand == 5)
			setColor(new Color(1.0f,0.58f,0.68f,1.0f));
		else if(rand == 6)
			setColor(Color.CYAN);
		else if(rand == 7)
			setColor(Color.YELLOW);
		else if(rand == 8)
			setColor(Color.MAGENTA);
	}
}
