/*
 * An underwater coral image drawn through the game's blue-tint shader at a per-instance strength,
 * pivoting on its bottom center. Its starting position, rotation and scale are kept for later
 * reads. A bounds rectangle is refreshed from the actor on every act.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class Coral extends Image {

	private float startX;
	private float startY;
	private float startRotation;
	private float startScaleX;
	private float startScaleY;

	private float elapsedTime = 0f;

	private IslandGame islandGame;
	private ShaderProgram defaultShader;
	private Rectangle rectBounds;

	private float tintBluePCT;

	public Coral(IslandGame islandGame,String assetName, float posX, float posY, float rotation, float scaleX, float scaleY, float tintBluePCT) {
		super(islandGame.assetManager.get(assetName, Texture.class));

		this.islandGame = islandGame;
		this.startX = posX;
		this.startY = posY;
		this.startRotation = rotation;
		this.startScaleX = scaleX;
		this.startScaleY = scaleY;

		this.tintBluePCT = tintBluePCT;

		setX(posX);
		setY(posY);
		// Bottom origin makes rotation and scale pivot at the base rather than the center.
		setOrigin(Align.bottom);
		setRotation(rotation);
		setScale(scaleX, scaleY);

		// Uses unscaled size and ignores rotation, so bounds differ from the drawn shape when
		// scale is not 1.
		rectBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		rectBounds.set(getX(), getY(), getWidth(), getHeight());

		elapsedTime += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		defaultShader = batch.getShader();
		// The tint uniform is set after setShader, because the batch binds the new program at that
		// point; the previous shader is restored after drawing so later actors draw normally.
		batch.setShader(islandGame.shaderBlueTint);

		islandGame.shaderBlueTint.setUniformf("u_percent", tintBluePCT);

		super.draw(batch, parentAlpha);
		batch.setShader(defaultShader);
	}

	public Rectangle getBounds() {
		return rectBounds;
	}

	public float getStartRotation() {
		return startRotation;
	}

	public float getStartScaleX() {
		return startScaleX;
	}

	public float getStartScaleY() {
		return startScaleY;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

}
