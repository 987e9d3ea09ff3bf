/*
 * Shows one build-piece image from the buildPieces atlas and keeps its collision shapes in step
 * with its transform. The constructor records a start transform, which saveStartPositions can
 * later overwrite. act refreshes rectBounds and polyBounds every frame. draw tints the piece by
 * brightness for that draw call only, and takeDamage starts a white flash that act ends after 0.1
 * seconds.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class BuildPiece extends Image
{

	private IslandGame islandGame;
	
	private String assetFilename;
	
	private float startX;
	private float startY;
	private float startRotation;
	private float startScaleX;
	private float startScaleY;
	
	private int phaseNum;
	
	private float brightness;
	
	private ShaderProgram defaultShader;
	
	private float elapsedTime = 0;
	
	private boolean drawWhite = false;
	
	private Rectangle rectBounds;
	private Polygon polyBounds;
	
	public BuildPiece(IslandGame islandGame, String assetFilename, float startX, float startY, float startRotation, int phaseNum, float brightness, float startScaleX, float startScaleY)
	{
		super(islandGame.assetManager.get("data/build_pieces/buildPieces.atlas", TextureAtlas.class).findRegion(assetFilename));
		
		this.islandGame = islandGame;
		
		this.assetFilename = assetFilename;
		
		this.startX = startX;
		this.startY = startY;
		this.startRotation = startRotation;
		this.startScaleX = startScaleX;
		this.startScaleY = startScaleY;
		
		this.phaseNum = phaseNum;
		
		this.brightness = brightness;
		
		setX(startX);
		setY(startY);
		// The origin is centred before rotation and scale are set, and polyBounds copies this
		// origin, so both shapes turn and scale about the same point.
		setOrigin(Align.center);
		setRotation(startRotation);
		setScale(startScaleX, startScaleY);
		
		rectBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
		// Vertices are local to the piece's unscaled size; the Polygon applies position, rotation
		// and scale when its transformed vertices are read.
		float[] vertices = { 0, 0, rectBounds.width, 0, rectBounds.width, rectBounds.height, 0, rectBounds.height };
		polyBounds = new Polygon(vertices);
		polyBounds.setOrigin(getOriginX(), getOriginY());
		polyBounds.setPosition(getX(), getY());
		polyBounds.setRotation(startRotation);
		polyBounds.setScale(startScaleX, startScaleY);
		
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		// rectBounds stays axis-aligned and ignores rotation and scale; polyBounds is the shape
		// that follows them.
		rectBounds.set(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		polyBounds.setPosition(getX(), getY());
		polyBounds.setRotation(getRotation());
		polyBounds.setScale(getScaleX(), getScaleY());
		
		// Counts the time since the last takeDamage; once 0.1 seconds have passed the flash ends,
		// and a repeated hit just restarts the count.
		elapsedTime += delta;
		if(elapsedTime >= .1f)
		{
			drawWhite = false;
		}
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Copies are needed because getColor returns the actor's own color object, which mul would
		// otherwise change for good.
		Color prevColor = new Color(getColor());
		Color brightnessColor = new Color(getColor());
		// Only RGB is scaled: brightness 0.5 on white gives (0.5, 0.5, 0.5, 1), so alpha is
		// unchanged.
		brightnessColor.mul(brightness, brightness, brightness, 1f);
		setColor(brightnessColor);
		
		if(drawWhite)
		{
			// The batch's current shader is saved and put back right after this piece draws, so
			// later actors are not drawn white.
			defaultShader = batch.getShader();
			batch.setShader(islandGame.shaderWhiteTexture);
			super.draw(batch, parentAlpha);
			batch.setShader(defaultShader);
		}
		else
		{
			super.draw(batch, parentAlpha);
		}
		
		setColor(prevColor);
	}
	
	public String getAssetFilename()
	{
		return assetFilename;
	}
	
	public float getBrightness()
	{
		return brightness;
	}
	
	public int getPhaseNum()
	{
		return phaseNum;
	}
	
	public Rectangle getBounds()
	{
		return rectBounds;
	}
	
	public Polygon getPolyBounds()
	{
		return polyBounds;
	}
	
	public float getStartRotation()
	{
		return startRotation;
	}
	
	public float getStartScaleX()
	{
		return startScaleX;
	}
	
	public float getStartScaleY()
	{
		return startScaleY;
	}
	
	public float getStartX()
	{
		return startX;
	}
	
	public float getStartY()
	{
		return startY;
	}
	
	public void saveStartPositions()
	{
		// Makes the current transform the new value returned by the getStart getters.
		startX = getX();
		startY = getY();
		startRotation = getRotation();
		startScaleX = getScaleX();
		startScaleY = getScaleY();
	}
	
	public void setAssetFilename(String assetFilename)
	{
		Sprite sprite = new Sprite(islandGame.assetManager.get("data/build_pieces/buildPieces.atlas", TextureAtlas.class).findRegion(assetFilename));  
		this.setDrawable(new SpriteDrawable(sprite));
		// Size follows the new region, and the origin is centred again, because regions can differ
		// in size.
		setWidth(sprite.getWidth());
		setHeight(sprite.getHeight());
		setOrigin(Align.center);
		polyBounds.setVertices(new float[] { 0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight() });
		polyBounds.setOrigin(getOriginX(), getOriginY());
		
		this.assetFilename = assetFilename;
	}
	
	public void setBrightness(float brightness)
	{
		this.brightness = brightness;
	}
	
	public void setPhaseNum(int phaseNum)
	{
		this.phaseNum = phaseNum;
	}
	
	public void takeDamage()
	{
		elapsedTime = 0;
		drawWhite = true;
	}

}
