/*
 * Groups CampfireLogs and a Fire actor into one campfire and keeps a polygon in stage coordinates
 * around the logs. The constructor places both children so that the group's own position sits at
 * the logs' horizontal centre. act runs the children first, then refreshes polyBounds from the
 * logs. The fire-percent setters pass the same value to both children.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class CampireObject extends Group
{

	private IslandGame islandGame;	
	private ShapeRenderer shapeRenderer;
	
	private CampfireLogs campfireLogs;
	private Fire fire;
	
	private Polygon polyBounds;
	private Vector2 stageCordinates = new Vector2();
	
	public CampireObject(IslandGame islandGameRef, float firePercentRef, float scaleRef)
	{
		this(islandGameRef, 0, 0, Color.WHITE, firePercentRef, scaleRef);
	}
	
	public CampireObject(IslandGame islandGameRef, float xRef, float yRef, Color colorRef, float firePercentRef, float scaleRef)
	{
		islandGame = islandGameRef;
		
		campfireLogs = new CampfireLogs(islandGame, colorRef, firePercentRef, 1);
		campfireLogs.setPosition(0, 0);
		// The origin's y is 155 divided by the logs' height, not a pixel offset.
		campfireLogs.setOrigin(campfireLogs.getWidth() / 2, 155f / campfireLogs.getHeight());
		
		fire = new Fire(islandGame, Color.WHITE, firePercentRef, 1);
		fire.setPosition(30, 155f);
		
		addActor(campfireLogs);
		addActor(fire);
		
		// Built before the children are shifted below, at the logs' size with its lower-left
		// corner at 0,0.
		polyBounds = islandGame.makePolyFromRect(0, 0, campfireLogs.getWidth(), campfireLogs.getHeight());
		polyBounds.setOrigin(campfireLogs.getOriginX(), campfireLogs.getOriginY());
		
		// Example with logs 200 wide: the logs move to (-100, -155) and the fire to (-70, 0), so
		// the group position marks the logs' centre, 155 above their bottom, where the fire
		// starts.
		campfireLogs.setPosition(campfireLogs.getX() - campfireLogs.getWidth() / 2, -155f);
		fire.setPosition(fire.getX() - campfireLogs.getWidth() / 2, 0);
		
		setScale(scaleRef);
		setPosition(xRef, yRef);
		setSize(campfireLogs.getWidth() * getScaleX(), campfireLogs.getHeight() * getScaleY());
		// Runs after both children are added, so the override below also passes the color to them.
		setColor(colorRef);
		this.setTouchable(Touchable.enabled);
	
		shapeRenderer = islandGame.getShapeRenderer();
	}	
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		// Finds where the logs' origin lands on the stage, then subtracts the origin so the
		// polygon, which has the same origin, lines up with the logs.
		stageCordinates = campfireLogs.localToStageCoordinates(new Vector2(campfireLogs.getOriginX(), campfireLogs.getOriginY()));
		polyBounds.setPosition(stageCordinates.x - campfireLogs.getOriginX() , stageCordinates.y - campfireLogs.getOriginY());
		// Only this group and its direct parent are combined; getParent must not be null, so act
		// needs the group to be attached.
		polyBounds.setRotation(getRotation() + getParent().getRotation());
		polyBounds.setScale(getScaleX() * getParent().getScaleX(), getScaleY() * getParent().getScaleY());
	}
	
	public void drawBounds()
	{
		// The shared shapeRenderer must not already be begun, or begin throws. The marker dot uses
		// getX and getY, which are in the parent's coordinates.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(Color.YELLOW);
		shapeRenderer.polygon(polyBounds.getTransformedVertices());
		shapeRenderer.end();
	
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.RED);
		shapeRenderer.circle(getX(), getY(), 2);
		shapeRenderer.end();
	}
	
	public Polygon getBounds()
	{
		return polyBounds;
	}
	
	public float getFirePercent()
	{
		// Read from the fire child only; the logs keep their own copy.
		return fire.getFirePercent();
	}
	
	@Override
	public void setColor(Color colorRef)
	{
		super.setColor(colorRef);
		for(int i = 0; i < getChildren().size; i++)
		{
			getChildren().get(i).setColor(colorRef);
		}
	}
	
	public void setFirePercent(float firePercentRef)
	{
		fire.setFirePercent(firePercentRef);
		campfireLogs.setFirePercent(firePercentRef);
	}
	
	public void setFirePercentSilently(float firePercentRef)
	{
		// Differs from setFirePercent only in which Fire method is called; the logs get the value
		// the same way.
		fire.setFirePercentSilently(firePercentRef);
		campfireLogs.setFirePercent(firePercentRef);
	}
}
