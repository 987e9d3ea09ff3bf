/*
 * Builds one floating log in the current screen's Box2D world and draws it with a shadow and four
 * ripple effects. The constructor picks a random spot and angle, then creates the solid log and
 * two sensor zones there, welded to the log so they move with it. Physics uses metres and drawing
 * uses pixels at 100 per metre. update() advances the ripples, draw() places them and the sprite
 * from the body each frame, and markForRemoval() tears it all down.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class Log
{
	private IslandGame game;
	private World world;
	private Vector2 size;
	private Sprite logSprite;
	private Sprite logShadowSprite;
	public ParticleEffect frontRipple;
	public ParticleEffect sideRipple;
	public ParticleEffect backSideRipple;
	public ParticleEffect backRipple;
	private Body logBody;
	private Body hitZoneBody;
	private Body attackZoneBody;
	private Actor logActor;
	private float damping = 0.3F;
	private float elapsedTime = 0.0F;
	public Array<Integer> sharksIndicesInAttackZone = new Array<>();
	private boolean removed = false;
	/**
	 * Set by randomize() to a value from 0 to 360 and given unchanged to each body definition.
	 */
	private float angle = 0;
	/**
	 * Stored with a tag in each body's user data, so contact code can tell which log, and which of
	 * its three bodies, was touched.
	 */
	private int index;
	
	public Log(IslandGame game, int index)
	{
		this.index = index;
		this.game = game;
		// The world comes from whichever screen is current, so the log must be built while that
		// screen's world exists.
		this.world = game.getAbstractScreen().world;
		// The (3, 3) is overwritten at once by randomize(), whose x and y then become the position
		// of all three bodies.
		size = new Vector2(3,3);		
		
		randomize();
		
		// Both textures must already be loaded, as the asset manager's get() throws for an asset
		// it does not hold.
		logSprite = new Sprite(this.game.assetManager.get("data/wood/log.png", Texture.class));
		logShadowSprite = new Sprite(this.game.assetManager.get("data/wood/logShadow.png", Texture.class));
		logSprite.getWidth();
		logSprite.getHeight();

		// Each ripple loads its own copy of the same effect file, so the four can be placed and
		// advanced independently.
		frontRipple = new ParticleEffect();
		frontRipple.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
		frontRipple.start();
                
		sideRipple = new ParticleEffect();
		sideRipple.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
		sideRipple.start();
		
		backSideRipple = new ParticleEffect();
		backSideRipple.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
		backSideRipple.start();
		
		backRipple = new ParticleEffect();
		backRipple.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
		backRipple.start();
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(size.x, size.y);
		bodyDef.angle = angle;
		logBody = world.createBody(bodyDef);
		
	    PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents in metres: a 200 × 60 pixel sprite gives 1.0 × 0.3 m.
		shape.setAsBox(logSprite.getWidth() / 2.0F / 100.0F, logSprite.getHeight() / 2.0F / 100.0F);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 5;
		fixtureDef.friction = 0.1F;
		fixtureDef.restitution = 0;
		Filter filter1 = fixtureDef.filter;
		// Category 512 with mask 513 lets the log touch fixtures of category 512 or 1, provided
		// their own masks include 512.
		filter1.categoryBits = 512;
		filter1.maskBits = 513;
		
		logBody.createFixture(fixtureDef);
		logBody.setUserData(new BodyUserData(index, "log"));
		
		// Sensor bodies attached to the log: a larger zone for pointer hits and one for attacks
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(size.x, size.y);
		bodyDef.angle = angle;
		hitZoneBody = world.createBody(bodyDef);
		
		PolygonShape hitZoneShape = new PolygonShape();
		// Twenty pixels are added to each half extent: for the 200 × 60 sprite that is 1.2 × 0.5 m
		// against the log's 1.0 × 0.3 m.
		hitZoneShape.setAsBox((logSprite.getWidth() / 2.0F + 20.0F) / 100.0F, (logSprite.getHeight() / 2.0F + 20.0F) / 100.0F);
		
		fixtureDef = new FixtureDef();
		fixtureDef.shape = hitZoneShape;
		fixtureDef.friction = 0f;
	    fixtureDef.restitution = 0.5F;
	    fixtureDef.density = 0.05F;
	    filter1 = fixtureDef.filter;
	    filter1.categoryBits = 16;
	    filter1.maskBits = 16;
	    // A sensor reports overlaps without pushing anything; category and mask 16 limit those
	    // overlaps to category-16 fixtures whose masks include 16.
	    fixtureDef.isSensor = true;
	    hitZoneBody.createFixture(fixtureDef);
	    hitZoneBody.setUserData(new BodyUserData(index, "logMouseHitZone"));
	
	    bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(size.x, size.y);
		bodyDef.angle = angle;
		attackZoneBody = world.createBody(bodyDef);
		
		PolygonShape attackZoneShape = new PolygonShape();
		// An octagon in metres, 2.8 long along the log's axis and 1.6 across, centred on the body.
		attackZoneShape.set(new Vector2[]{new Vector2(1.4F, 0.15F), new Vector2(1.4F, -0.15F), 
				new Vector2(0.9F, -0.8F), new Vector2(-0.9F, -0.8F), new Vector2(-1.4F, -0.15F),
				new Vector2(-1.4F, 0.15F), new Vector2(-0.9F, 0.8F), new Vector2(0.9F, 0.8F)});
		
		fixtureDef = new FixtureDef();
		fixtureDef.shape = attackZoneShape;
		fixtureDef.friction = 0f;
	    fixtureDef.restitution = 0.5F;
	    fixtureDef.density = 0.05F;
	    filter1 = fixtureDef.filter;
	    filter1.categoryBits = 16;
	    filter1.maskBits = 1;
	    fixtureDef.isSensor = true;
	    attackZoneBody.createFixture(fixtureDef);
	    attackZoneBody.setUserData(new BodyUserData(index, "logAttackZone"));
	    
	    WeldJointDef weldJointDef = new WeldJointDef();
	    weldJointDef.bodyA = logBody;
	    weldJointDef.bodyB = attackZoneBody;
	    weldJointDef.collideConnected = true;
	    // A frequency of 0 makes the weld rigid, so the zone keeps its pose relative to the log.
	    weldJointDef.frequencyHz = 0.0F;
	    weldJointDef.dampingRatio = 0.0F;
	    
	    world.createJoint(weldJointDef);
	    
	    weldJointDef = new WeldJointDef();
	    weldJointDef.bodyA = logBody;
	    weldJointDef.bodyB = hitZoneBody;
	    weldJointDef.collideConnected = true;
	    weldJointDef.frequencyHz = 0.0F;
	    weldJointDef.dampingRatio = 0.0F;
	    
	    world.createJoint(weldJointDef);
		// Box2D copies each shape into its fixture, so the shapes can be disposed once every
		// fixture exists.
		shape.dispose();
		hitZoneShape.dispose();
		attackZoneShape.dispose();
		
		// Invisible actor sized like the sprite; draw() moves it to the sprite's place and
		// rotation for getInvisibleSnappableActor().
		logActor = new Actor();
		logActor.setSize(logSprite.getWidth(), logSprite.getHeight());
		logActor.setOrigin(Align.center);
	}
	
	public void draw(Batch batch)
	{
		// Each ripple sits on the log's axis: 0.5 m and 0.2 m ahead, then 0.2 m and 0.5 m behind
		// by adding 180°. At 90° with the centre at (2, 3), the front ripple lands at (200, 350)
		// pixels.
		Vector2 offset = new Vector2(0.5F, 0.0F);
		offset.setAngleDeg((float)Math.toDegrees(logBody.getAngle()));
		frontRipple.setPosition((logBody.getWorldCenter().x + offset.x) * 100.0F, (logBody.getWorldCenter().y + offset.y) * 100.0F);
		frontRipple.draw(batch);
		
		offset = new Vector2(0.2F, 0.0F);
		offset.setAngleDeg((float)Math.toDegrees(logBody.getAngle()));
		sideRipple.setPosition((logBody.getWorldCenter().x + offset.x) * 100.0F, (logBody.getWorldCenter().y + offset.y) * 100.0F);
		sideRipple.draw(batch);
		
		offset = new Vector2(0.2F, 0.0F);
		offset.setAngleDeg((float)Math.toDegrees(logBody.getAngle()) + 180.0F);
		backSideRipple.setPosition((logBody.getWorldCenter().x + offset.x) * 100.0F, (logBody.getWorldCenter().y + offset.y) * 100.0F);
		backSideRipple.draw(batch);
		
		offset = new Vector2(0.5F, 0.0F);
		offset.setAngleDeg((float)Math.toDegrees(logBody.getAngle()) + 180.0F);
		backRipple.setPosition((logBody.getWorldCenter().x + offset.x) * 100.0F, (logBody.getWorldCenter().y + offset.y) * 100.0F);
		backRipple.draw(batch);
		
		logSprite.setColor(Color.WHITE);
	    // Subtracting half the sprite centres it on the body; a Sprite built from a texture
	    // rotates about its centre, so the rotation below turns it in place.
	    logSprite.setPosition(logBody.getPosition().x * 100.0F - logSprite.getWidth() / 2.0F, logBody.getPosition().y * 100.0F - logSprite.getHeight() / 2.0F);
	    logSprite.setRotation((float)Math.toDegrees(logBody.getAngle()));
	    logSprite.draw(batch);
	    logActor.setPosition(logSprite.getX(), logSprite.getY());
	    logActor.setRotation(logSprite.getRotation());
	}
	
	public void drawShadow(Batch batch)
	{
		logShadowSprite.setColor(Color.WHITE);
		// The shadow is shifted 40 pixels left and down from where the log sprite is drawn.
		logShadowSprite.setPosition(logBody.getPosition().x * 100.0F - logSprite.getWidth() / 2.0F - 40, logBody.getPosition().y * 100.0F - logSprite.getHeight() / 2.0F - 40);
		logShadowSprite.setRotation((float)Math.toDegrees(logBody.getAngle()));
		logShadowSprite.draw(batch);
	}
	
	public Body getBody()
	{
		return logBody;
	}
	
	public Actor getInvisibleSnappableActor()
	{
		return logActor;
	}
	
	public boolean isMarkedForRemoval()
	{
		return removed;
	}
	
	/**
	 * removed is set before the three bodies are destroyed. getBody() still returns the destroyed
	 * body afterwards, so callers check isMarkedForRemoval().
	 */
	public void markForRemoval()
	{
		removed = true;
		world.destroyBody(logBody);
		world.destroyBody(attackZoneBody);
		world.destroyBody(hitZoneBody);
		// The ripples are disposed here, so draw() and update() must not run on this log
		// afterwards.
		frontRipple.dispose();
		sideRipple.dispose();
		backSideRipple.dispose();
		backRipple.dispose();
	}
	  
	public void randomize()
	{
	    // x falls in [0.9, 10.5) and y in [1.5, 6.8) metres; a draw of 0.5 for both gives (5.7,
	    // 4.15).
	    float x = game.randomzier.nextFloat() * 9.6F + 0.9F;
	    float y = game.randomzier.nextFloat() * 5.3F + 1.5F;
	    float newAngle = game.randomzier.nextFloat() * 360.0F + 0.0F;
	    // Only the fields change; existing bodies are not moved, so this affects placement only
	    // before they are created.
	    size.x = x;
	    size.y = y;
	    angle = newAngle;
	}

	void update(float deltaTime){
	    // draw() only places and renders the ripples; their particles advance here.
	    elapsedTime+=deltaTime;
	    frontRipple.update(deltaTime);
	    sideRipple.update(deltaTime);
	    backSideRipple.update(deltaTime);
	    backRipple.update(deltaTime);
	}
}
