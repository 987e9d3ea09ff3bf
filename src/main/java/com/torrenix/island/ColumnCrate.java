/*
 * A static Box2D box paired with an image actor: the constructor creates the body at the given
 * point in meters (pixels divided by PPM) with a box fixture sized from the texture. Each act
 * copies the body's angle and center back to the actor in pixels. The body's user data carries the
 * unique ID for contact handling elsewhere. A helper tints the image with one of eight colors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ColumnCrate extends Image {

	// pixels per physics meter
	private static final float PPM = 100f;

	private IslandGame islandGame;

	private World world;
	Body columnBody;
	private int uniqueID;
	Rectangle collisionBounds;

	public ColumnCrate(IslandGame islandGame, float posX, float posY, String assetName, int uniqueID) {
		super(islandGame.assetManager.get(assetName, Texture.class));

		this.islandGame = islandGame;
		this.world = islandGame.getAbstractScreen().world;
		this.uniqueID = uniqueID;

		BodyDef crateDef = new BodyDef();
		crateDef.type = BodyDef.BodyType.StaticBody;
		// posX and posY become the body center; act then places the actor's corner half a size
		// down and left of it.
		crateDef.position.set(posX / PPM, posY / PPM);
		crateDef.angle = (float) Math.toRadians(0);
		columnBody = world.createBody(crateDef);

		PolygonShape crateShape = new PolygonShape();
		// Half-extents in meters: e.g. a 200x100 image gives a 1.0 by 0.5 m box.
		crateShape.setAsBox(getWidth() / 2 / PPM, getHeight() / 2 / PPM);
		FixtureDef crateFixtureDef = new FixtureDef();
		crateFixtureDef.shape = crateShape;
		crateFixtureDef.density = 35f;
		crateFixtureDef.restitution = 0.1f;
		crateFixtureDef.friction = 1f;
		columnBody.createFixture(crateFixtureDef);
		columnBody.setUserData(new BodyUserData(uniqueID, "ColumnBody"));
		// Safe to dispose here because the fixture keeps its own copy of the shape.
		crateShape.dispose();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		setRotation((float) Math.toDegrees(columnBody.getAngle()));

		// Converts the body center back to pixels and subtracts half the size, since actor
		// positions are bottom-left corners.
		setPosition(columnBody.getPosition().x * PPM - getWidth() / 2, columnBody.getPosition().y * PPM - getHeight() / 2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public Body getBody() {
		return columnBody;
	}

	public void setRandomColor() {
		// nextInt(8)+1 yields 1 to 8, so exactly one branch below always applies.
		int randomColorInt = islandGame.randomzier.nextInt(8) + 1;

		if (randomColorInt == 1) {
			setColor(Color.RED);
		} else if (randomColorInt == 2) {
			setColor(Color.GREEN);
		} else if (randomColorInt == 3) {
			setColor(new Color(1f, 0.6f, 0f, 1f));
		} else if (randomColorInt == 4) {
			setColor(new Color(0.7f, 0f, 0.8f, 1f)); // dark purple
		} else if (randomColorInt == 5) {
			setColor(new Color(1f, 0.58f, 0.68f, 1f));
		} else if (randomColorInt == 6) {
			setColor(Color.CYAN);
		} else if (randomColorInt == 7) {
			setColor(Color.YELLOW);
		} else if (randomColorInt == 8) {
			setColor(Color.MAGENTA);
		}

	}

}
