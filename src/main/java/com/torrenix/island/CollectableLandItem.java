/*
 * A land-decoration image loaded from the asset manager, placed, rotated and scaled around its
 * center, that holds collection and respawn state (collectable, collected, day count, life,
 * respawn mark) for other code to drive. Its one derived value is an axis-aligned hit rectangle
 * built from the scaled size plus optional padding.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class CollectableLandItem extends Image {

	private IslandGame islandGame;
	private String assetName;
	private boolean isCollectable;
	private boolean isCollected;
	private Rectangle bounds = new Rectangle();
	private int dayCount = 0;
	private int life = 0;
	private boolean markedForRespawn = false;
	private float boundingPadX = 0f;
	private float boundingPadY = 0f;

	public CollectableLandItem(IslandGame islandGame,String assetName, float posX, float posY, float rotation, float scale) {
		// The texture must already be loaded in the asset manager, which throws for an unloaded
		// asset.
		super(islandGame.assetManager.get(assetName, Texture.class));
		this.islandGame = islandGame;
		setPosition(posX, posY);
		setOrigin(Align.center);
		setRotation(rotation);
		setScale(scale);
		this.assetName=assetName;
		
	}
	/**
	 * Replaces only the drawable and the stored name; the texture must already be loaded.
	 */
	public void changeImage(String assetName) {
		this.assetName=assetName;
		Texture texture = islandGame.assetManager.get(assetName, Texture.class);
		setDrawable(new SpriteDrawable(new Sprite(texture)));
	}
	public String getAssetName() {
		return assetName;
	}
	public float getBoundingPadX() {
		return boundingPadX;
	}
	public float getBoundingPadY() {
		return boundingPadY;
	}
	/**
	 * Rebuilds the shared rectangle from the center, scaled size and padding on each side,
	 * ignoring rotation. E.g. center (100,50), size 40x20, scale 0.5, padX 5, padY 0 gives x 85, y
	 * 45, width 30, height 10. The same instance is returned on every call, so a held reference
	 * changes on the next call.
	 */
	public Rectangle getBounds() {
		bounds.set(getX(Align.center) - getWidth() * getScaleX() / 2f - boundingPadX, getY(Align.center) - getHeight() * getScaleY() / 2f - boundingPadY, getWidth() * getScaleX()+2f*boundingPadX, getHeight() * getScaleY()+2f*boundingPadY);
		return bounds;
	}
	public int getDayCount() {
		return dayCount;
	}


	public int getLife() {
		return life;
	}

	public boolean isCollectable() {
		return isCollectable;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public boolean isMarkedForRespawn() {
		return markedForRespawn;
	}

	public void setBoundingPadX(float boundingPadX) {
		this.boundingPadX = boundingPadX;
	}
	public void setBoundingPadY(float boundingPadY) {
		this.boundingPadY = boundingPadY;
	}
	public void setCollectable(boolean isCollectable) {
		this.isCollectable = isCollectable;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public void setLife(int life) {
		this.life = life;
	}

	public void setMarkedForRespawn(boolean markedForRespawn) {
		this.markedForRespawn = markedForRespawn;
	}

}
