/*
 * Models one shark as a Box2D dynamic body made of circle and triangle fixtures, paired with a
 * static sensor body that marks its swim target, and draws it with looping sprite animations, a
 * shadow, ripples, a warning marker and, once dead, a spear. Each frame the owner calls update to
 * advance animation and effect time, throttle to steer and push the body, and the draw methods to
 * render it. Steering reads flags on the body's BodyUserData, which other code sets, to pick a new
 * random target or give a backward burst. Physics positions are scaled by 100 to get drawing
 * coordinates. After killShark, throttle only slows the body and drawing switches to the dead
 * sprites.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Shark {
	private IslandGame islandGame;
	private World world;
	//instance variables
	private Vector2 position;
	private Vector2 swimDestination;
	private int uniqueID;
	private float swimMotorSpeed;
	private RevoluteJoint swimMotorJoint;
	
	private TextureRegion sharkDead;
	private TextureRegion sharkDeadShadow;
	private TextureAtlas sharkAtlas;
	private Animation<TextureRegion> sharkAnimation;
	private TextureAtlas sharkAtlasShadow;
	private Animation<TextureRegion> sharkAnimationShadow;
	private float sharkWidth;
	private float sharkHeight;
	private float sharkHalfWidth;
	private float sharkHalfHeight;
	/**
	 * Overwritten by every draw and drawShadow call with the frame for the current stateTime.
	 */
	TextureRegion keyFrame;
	/**
	 * Animation clock in seconds, advanced only by update.
	 */
	private float elapsedTime = 0;
	private float stateTime;
	/**
	 * Scales elapsed time into animation time; at 1/28 s per frame, each frame lasts about 0.12 s
	 * of elapsed time.
	 */
	private float animationSpeed = 0.3f;
	public Image exclamation;
	public Image spear;
	/**
	 * Set once per shark in degrees within [0, 359) and added to the body angle, so the spear
	 * keeps one pose relative to the body.
	 */
	Float spearRandomAngle;
	public ParticleEffect ripples;
	/**
	 * When true, fixtures are shifted back by offsetX and sprites are drawn with their right edge
	 * on the body origin.
	 */
	public boolean centerMassToNose = true;
	/**
	 * Half the sprite width in physics units (pixels / 100); a 100-pixel-wide frame gives 0.5.
	 */
	public float offsetX;
	
	/**
	 * At most one joint at a time: moveTowardsMouseBody replaces it, stopMovingTowardsMouseBody
	 * destroys it and sets it to null.
	 */
	public MouseJoint mouseJoint;
	
	//instance variables for Box2D
	private Body sharkBody;
	/**
	 * Its position must track swimDestination, so both setSwimDestination overloads move it.
	 */
	private Body swimDestinationSensorBody;
	private Body bodySwimAxel;
	/**
	 * Must be assigned by other code before moveTowardsMouseBody, which reads it without a null
	 * check.
	 */
	public Body mouseBody1;	
	private Vector2 swimCirclePosition;
	private float swimCircleRadius;
	private boolean swimCW;
	
	private float desiredAngle = 0;
	/**
	 * Speed limit checked in throttle; once reached, speed is reset to length 1.
	 */
	private float maxVelocity = 1f;
	private float startAngle = 0;
	/**
	 * While true, reaching the target does not pick a random new one, so an assigned destination
	 * holds.
	 */
	boolean baited = false;
	
	boolean isDead = false;
	boolean deathBySpear = false;

	public boolean showExclamation=false;
	/**
	 * Kept by other code; the exclamation shows only while it is above zero, and killShark and the
	 * dead branch of throttle reset it to 0.
	 */
	public int attackZoneCount=0;
	
	
	
	/**
	 * Fetches every texture and atlas from islandGame.assetManager, so they must already be
	 * loaded, and builds the bodies in the screen's world.
	 */
	public Shark(IslandGame islandGame, float x, float y,int uniqueID){
		this.islandGame=islandGame;
		world =islandGame.getAbstractScreen().world;
		position=new Vector2(x,y);
		// Must run before the BodyDef below, which reads the randomized position and startAngle.
		randomizeStartPosition();
		swimDestination=new Vector2(8.329999f,5.359999f);
		
		this.uniqueID=uniqueID;

		sharkDead=new TextureRegion(islandGame.assetManager.get("data/wood/sharkDead.png",Texture.class));
		sharkDeadShadow=new TextureRegion(islandGame.assetManager.get("data/wood/sharkDeadShadow.png",Texture.class));
		sharkAtlas=islandGame.assetManager.get("data/wood/sharkAnimation.txt",TextureAtlas.class);
		// The shadow animation uses the same frame time so body and shadow stay in step.
		sharkAnimation=new Animation<TextureRegion>(1 / 28f, sharkAtlas.getRegions());
		sharkAtlasShadow=islandGame.assetManager.get("data/wood/sharkAnimationShadow.txt",TextureAtlas.class);
		sharkAnimationShadow=new Animation<TextureRegion>(1 / 28f, sharkAtlasShadow.getRegions());
		// Sprite size comes from the first region only and is used for every frame, the dead
		// sprite and the fixture offsets.
		sharkWidth=sharkAtlas.getRegions().get(0).getRegionWidth();
		sharkHeight=sharkAtlas.getRegions().get(0).getRegionHeight();
		sharkHalfWidth=sharkWidth/2;
		sharkHalfHeight=sharkHeight/2;
		exclamation=new Image(islandGame.assetManager.get("data/wood/exclamation.png",Texture.class));
		// Loops forever, alternating the tint between white and red; it only advances when update
		// calls exclamation.act.
		exclamation.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.color(Color.WHITE), Actions.delay(.25f), Actions.color(Color.RED), Actions.delay(.5f))));
		spear=new Image(islandGame.assetManager.get("data/wood/spearStab.png",Texture.class));
		// Origin at the spear's right end and vertical middle, which drawSpear places on the body
		// and rotates around.
		spear.setOrigin(spear.getRight(),spear.getHeight()/2);
		spearRandomAngle=islandGame.randomzier.nextFloat()*(359-0)+0;
		
		
		ripples=new ParticleEffect();
	    ripples.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
	    
	    ripples.start();
	    
	    if (centerMassToNose){
			// A 100-pixel-wide frame gives offsetX 0.5, moving every fixture 0.5 units toward
			// negative x.
			offsetX=(sharkWidth/2)/100;	
	    }
	    else offsetX=0;
	    
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(position.x, position.y);
		bodyDef.angle=(float) Math.toRadians(startAngle);
		sharkBody = world.createBody(bodyDef);
		
		

		PolygonShape sharkShape = new PolygonShape();
		
		sharkShape.setAsBox((sharkWidth/2)/100,(sharkHeight/2)/100);
		
		
		BodyUserData userData = new BodyUserData(uniqueID, "shark");
		// The sensor gets the same uniqueID with tag "sensor", so contact code can match a shark
		// to its own target.
		sharkBody.setUserData(userData);

		
		CircleShape circleShape = new CircleShape();
		// With offsetX 0.5 this circle sits at x = -0.05, just behind the body origin.
		circleShape.setPosition(new Vector2(.45f-offsetX,0));
		circleShape.setRadius(.13f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circleShape;
		fixtureDef.friction=0f;
		fixtureDef.restitution=0.5f;
		fixtureDef.density=0.1f;
		fixtureDef.filter.categoryBits = 0x0001;
		// Box2D lets two fixtures collide only when each one's category matches the other's mask;
		// this one accepts category 0x0001 and the 0x0010 destination sensor.
		fixtureDef.filter.maskBits = 0x0011;
		sharkBody.createFixture(fixtureDef);

		
		CircleShape circleShape2 = new CircleShape();
		circleShape2.setPosition(new Vector2(.3f-offsetX,0));
		circleShape2.setRadius(.18f);
		FixtureDef fixtureDef2 = new FixtureDef();
		fixtureDef2.shape = circleShape2;
		fixtureDef2.friction=0f;
		fixtureDef2.restitution=0.5f;
		fixtureDef2.density=0.1f;
		fixtureDef2.filter.categoryBits = 0x0001;
		// The body circles use a wider mask than the nose circle.
		fixtureDef2.filter.maskBits = 0b0011001000111001;
		sharkBody.createFixture(fixtureDef2);
		
		CircleShape circleShape3 = new CircleShape();
		circleShape3.setPosition(new Vector2(.1f-offsetX,0));
		circleShape3.setRadius(.13f);
		FixtureDef fixtureDef3 = new FixtureDef();
		fixtureDef3.shape = circleShape3;
		fixtureDef3.friction=0f;
		fixtureDef3.restitution=0.5f;
		fixtureDef3.density=0.1f;
		fixtureDef3.filter.categoryBits = 0x0001;
		fixtureDef3.filter.maskBits = 0b0011001000111001;
		sharkBody.createFixture(fixtureDef3);
		
		PolygonShape tri = new PolygonShape();
		tri.set(new Vector2[] { new Vector2(.27f-offsetX,.18f) , new Vector2(.27f-offsetX,.35f) , new Vector2(.35f-offsetX,.18f) });
		FixtureDef triDef=new FixtureDef();
		triDef.shape=tri;
		triDef.density = 0.1f; 
		triDef.friction=0;
		triDef.restitution=0.5f;
		triDef.filter.categoryBits = 0x0001;
		// Mask 0x0010 means these fin triangles only meet the destination sensor's category.
		triDef.filter.maskBits = 0x0010;
        sharkBody.createFixture(triDef);		
        
		PolygonShape tri2 = new PolygonShape();
		tri2.set(new Vector2[] { new Vector2(.27f-offsetX,-.18f) , new Vector2(.27f-offsetX,-.35f) , new Vector2(.35f-offsetX,-.18f) });
		FixtureDef triDef2=new FixtureDef();
		triDef2.shape=tri2;
		triDef2.density = 0.1f; 
		triDef2.friction=0;
		triDef2.restitution=0.5f;
		triDef2.filter.categoryBits = 0x0001;
		triDef2.filter.maskBits = 0x0010;
        sharkBody.createFixture(triDef2);
        
		PolygonShape tri3 = new PolygonShape();
		// Tail triangle reaching back to x = -0.2 behind the circles.
		tri3.set(new Vector2[] { new Vector2(.0f-offsetX,.1f) , new Vector2(.0f-offsetX,-.1f) , new Vector2(-.2f-offsetX,0f) });
		FixtureDef triDef3=new FixtureDef();
		triDef3.shape=tri3;
		triDef3.density = 0.1f; 
		triDef3.friction=0;
		triDef3.restitution=0.5f;
		triDef3.filter.categoryBits = 0x0001;
		triDef3.filter.maskBits = 0b0011001000111001;
        sharkBody.createFixture(triDef3);
		
		
		
		
		
		// static sensor marking where the shark swims to
		BodyDef bodyDef3 = new BodyDef();
		bodyDef3.type = BodyDef.BodyType.StaticBody;
		bodyDef3.position.set(swimDestination.x, swimDestination.y);
		bodyDef3.angle=(float) Math.toRadians(0);
		swimDestinationSensorBody = world.createBody(bodyDef3);
		
		CircleShape circleShape5 = new CircleShape();
		circleShape5.setPosition(new Vector2(0, 0));
		circleShape5.setRadius(.2f);
		FixtureDef fixtureDef5 = new FixtureDef();
		fixtureDef5.shape = circleShape5;
		fixtureDef5.friction=0f;
		fixtureDef5.restitution=0.5f;
		fixtureDef5.density=0.1f;
		fixtureDef5.filter.categoryBits = 0x0010;
		fixtureDef5.filter.maskBits = 0x0001;
		// A sensor reports contacts without a collision response; mask 0x0001 restricts it to the
		// shark fixtures' category.
		fixtureDef5.isSensor=true;
		swimDestinationSensorBody.createFixture(fixtureDef5);
		swimDestinationSensorBody.setUserData(new BodyUserData(uniqueID, "sensor"));

	
        // Box2D copies each shape into its fixture, so the shapes can be disposed once the
        // fixtures exist.
        sharkShape.dispose();
        circleShape.dispose();
        circleShape2.dispose();
        circleShape3.dispose();
        tri.dispose();
        tri2.dispose();
        tri3.dispose();
        circleShape5.dispose();
	}
	
	public void draw (Batch batch){
		batch.setColor(Color.WHITE);
	
		 // When dead, stateTime stays frozen; alive, elapsed 1 s gives stateTime 0.3 and frame 8
		 // (0.3 × 28 = 8.4), wrapping around the frame count.
		 if (!isDead) stateTime = elapsedTime * animationSpeed;
	        keyFrame =sharkAnimation.getKeyFrame(stateTime, true);
	        
		if (!isDead){
			// Rotation origin (sharkWidth, sharkHeight/2) with x shifted by -sharkWidth puts the
			// sprite's right edge middle on the body position, turning it about that point; the
			// else branch centers the sprite instead.
			if (centerMassToNose) batch.draw(keyFrame,sharkBody.getPosition().x*100-sharkWidth, sharkBody.getPosition().y*100-(sharkHeight/2), sharkWidth, sharkHeight/2, sharkWidth, sharkHeight, 1, 1,(float) Math.toDegrees(sharkBody.getAngle()));
			else batch.draw(keyFrame,sharkBody.getPosition().x*100-(sharkWidth/2), sharkBody.getPosition().y*100-(sharkHeight/2), sharkWidth/2, sharkHeight/2, sharkWidth, sharkHeight, 1, 1,(float) Math.toDegrees(sharkBody.getAngle()));	
		}
		else batch.draw(sharkDead, sharkBody.getPosition().x*100-sharkWidth, sharkBody.getPosition().y*100-(sharkHeight/2), sharkWidth, sharkHeight/2, sharkWidth, sharkHeight, 1, 1,(float) Math.toDegrees(sharkBody.getAngle()));
		
		Vector2 newOffset=new Vector2(0,0);
		newOffset.setAngle((float) Math.toDegrees(sharkBody.getAngle()));
		
		// Ripples follow the body's centre of mass, scaled to drawing units.
		ripples.setPosition((sharkBody.getWorldCenter().x+newOffset.x)*100, (sharkBody.getWorldCenter().y+newOffset.y)*100);
		ripples.draw(batch);
		
		// The marker needs all three: a positive zone count, indicators on in settings, and a
		// living shark.
		if (attackZoneCount>0&&islandGame.settingsManager.getSharkIndicators()&&!isDead){
			exclamation.setPosition((sharkBody.getWorldCenter().x+newOffset.x)*100, (sharkBody.getWorldCenter().y+newOffset.y)*100);
			exclamation.draw(batch, 1);
		}
	}
	
	public void drawShadow (Batch batch){
		batch.setColor(Color.WHITE);
	
		 if (!isDead) stateTime = elapsedTime * animationSpeed;
	        keyFrame =sharkAnimationShadow.getKeyFrame(stateTime, true);
	        
		if (!isDead){
			// Same placement as draw, shifted 30 units left and 30 down.
			if (centerMassToNose) batch.draw(keyFrame,sharkBody.getPosition().x*100-sharkWidth-30, sharkBody.getPosition().y*100-(sharkHeight/2)-30, sharkWidth, sharkHeight/2, sharkWidth, sharkHeight, 1, 1,(float) Math.toDegrees(sharkBody.getAngle()));
			else batch.draw(keyFrame,sharkBody.getPosition().x*100-(sharkWidth/2)-30, sharkBody.getPosition().y*100-(sharkHeight/2)-30, sharkWidth/2, sharkHeight/2, sharkWidth, sharkHeight, 1, 1,(float) Math.toDegrees(sharkBody.getAngle()));	
		}
		else batch.draw(sharkDeadShadow, sharkBody.getPosition().x*100-sharkWidth-30, sharkBody.getPosition().y*100-(sharkHeight/2)-30, sharkWidth, sharkHeight/2, sharkWidth, sharkHeight, 1, 1,(float) Math.toDegrees(sharkBody.getAngle()));
		
	}
	
	public void drawSpear (Batch batch){
		batch.setColor(Color.WHITE);
		Vector2 newOffset=new Vector2(0,0);
		newOffset.setAngle((float) Math.toDegrees(sharkBody.getAngle()));
		if (isDead){
			// Subtracting the origin puts the spear's right end on the centre of mass.
			spear.setPosition((sharkBody.getWorldCenter().x+newOffset.x)*100-spear.getOriginX(), (sharkBody.getWorldCenter().y+newOffset.y)*100-spear.getOriginY());
			spear.setRotation(spearRandomAngle+(float) Math.toDegrees(sharkBody.getAngle()));
			spear.draw(batch, 1);
		}
	}
	
	public Body getBody(){
		return sharkBody;
	}

	public Vector2 getSwimCirclePosition() {
		return swimCirclePosition;
	}

	public float getSwimCircleRadius() {
		return swimCircleRadius;
	}

	public boolean isDeathBySpear() {
		return deathBySpear;
	}
	
	/**
	 * Runs only once; further calls do nothing.
	 */
	public void killShark(){
		if (!isDead){
			isDead=true;
			attackZoneCount=0;
			// Angular damping makes any remaining spin decay.
			sharkBody.setAngularDamping(0.85f);
		}
	}

	public void moveTowardsMouseBody(float x, float y) {
		// The old joint is destroyed first so repeated calls never stack joints.
		if (mouseJoint!=null) world.destroyJoint(mouseJoint);
		MouseJointDef mouseJointDef = new MouseJointDef();	
		mouseJointDef.bodyA=mouseBody1;		//first bodyA
		mouseJointDef.bodyB=sharkBody;		//second, bodyB		
		mouseJointDef.collideConnected=true;
		mouseJointDef.target.set(mouseBody1.getPosition().x,mouseBody1.getPosition().y);
		// Force scales with mass, so the pull can accelerate the shark by at most 0.5 units/s²
		// whatever its size.
		mouseJointDef.maxForce=sharkBody.getMass()*0.5f;
		mouseJoint=(MouseJoint)world.createJoint(mouseJointDef);
		// The mouse body is moved to the target as well, keeping it and the joint target together.
		mouseBody1.setTransform(new Vector2(x,y), mouseBody1.getAngle());
		mouseJoint.setTarget(new Vector2(x,y));
		
	}

	public void randomizeStartPosition() {
		// x falls in [0.9, 10.5), y in [1.5, 6.8), angle in [0, 360) degrees.
		position.x=randFloat(9.6f,0.9f);
		position.y=randFloat(5.3f,1.5f);
		startAngle=randFloat(360f,0f);
	}
	
	public void randomizeSwimDestination() {
		float newX=randFloat(9.6f,0.9f);
		// Same range as randFloat(5.3f, 1.5f), giving y in [1.5, 6.8).
		float newY=islandGame.randomzier.nextFloat()*5.3f+1.5f;
		setSwimDestination(newX,newY);
	}

	// random float in [min, min + range)
	private float randFloat(float range, float min) {
		return islandGame.randomzier.nextFloat() * range + min;
	}

	
	 /**
	  * Rotates p in place about (cx, cy) by angle radians and returns the same object; p (1, 0)
	  * about the origin by π/2 gives (0, 1).
	  */
	 public Vector2 rotate_point(float cx,float cy,float angle, Vector2 p)
	  {
	  float s = (float) Math.sin(angle);
	  float c = (float) Math.cos(angle);

	  // translate point back to origin:
	  p.x -= cx;
	  p.y -= cy;

	  // rotate point
	  float xnew = p.x * c - p.y * s;
	  float ynew = p.x * s + p.y * c;

	  // translate point back:
	  p.x = xnew + cx;
	  p.y = ynew + cy;
	  
	  return p;
	  }
	 
	public void setDeathBySpear(boolean deathBySpear) {
		this.deathBySpear = deathBySpear;
	}

	/**
	 * Changes the existing vector in place, so anyone holding it sees the new target.
	 */
	public void setSwimDestination(float x, float y) {
		swimDestination.x = x;
		swimDestination.y = y;
		swimDestinationSensorBody.setTransform(new Vector2(x, y), 0);
	}
	
	public void setSwimDestination(Vector2 position) {
		// Keeps the caller's vector itself, so later changes through either reference move the
		// target throttle steers toward.
		swimDestination=position;
		swimDestinationSensorBody.setTransform(position, 0);

	}
	
	public void setSwimDestinationBehind(float hookOffset) {
	
	}


	/**
	 * Zeroes both velocities at once; joints and later throttle calls can start motion again.
	 */
	public void stopMoving() {
		sharkBody.setLinearVelocity(new Vector2(0,0));
		sharkBody.setAngularVelocity(0);
	}

	public void stopMovingTowardsMouseBody() {
		if (mouseJoint!=null) {
			world.destroyJoint(mouseJoint);
			mouseJoint=null;
		}
	}

	/**
	 * Expects the frame time; impulses and slowing all scale with it.
	 */
	public void throttle(float amountInSeconds) { 	
		
		if (!isDead){
		BodyUserData userData = (BodyUserData)sharkBody.getUserData();
			
		// flag takes priority over flag2; one is handled per call and then cleared on the shared
		// user data.
		if (userData.flag==true){
			if (!baited) randomizeSwimDestination();
			userData.flag=false;
			sharkBody.setUserData(userData);
		}
		else if(userData.flag2==true){
		float burst=amountInSeconds;
		float thrustAmount = burst*.8f;	
		
	    // Adding 180° to the heading makes this a backward burst of 0.8 × amountInSeconds.
	    Vector2 thrust = new Vector2((float) Math.cos(Math.toRadians(180)+sharkBody.getAngle()) * thrustAmount, (float) Math.sin(Math.toRadians(180)+sharkBody.getAngle()) * thrustAmount);
	    sharkBody.applyLinearImpulse(thrust, sharkBody.getPosition(), true);
	    userData.flag2=false;
	    sharkBody.setUserData(userData);
		}

		
		// A speed of 1.3 becomes 1.0 with the same direction.
		if(sharkBody.getLinearVelocity().len()>=maxVelocity){
			Vector2 maxVel=sharkBody.getLinearVelocity();
			maxVel.setLength(1f);
			sharkBody.setLinearVelocity(maxVel);
		}
		
		// Destination minus shark position, reached by negating shark minus destination through
		// the 180° rotation; angle() gives degrees in [0, 360).
		Vector2 getAngleFrom=new Vector2(sharkBody.getWorldCenter().x-swimDestination.x, sharkBody.getWorldCenter().y-swimDestination.y);
		getAngleFrom.rotate(180);
		desiredAngle=getAngleFrom.angle();
		
	      // Subtracting half the angular velocity aims from where the heading will be, which damps
	      // overshoot.
	      float totalRotation = (float) (Math.toRadians(desiredAngle) - (float) (sharkBody.getAngle()+sharkBody.getAngularVelocity()/2.0));
	       
	      while ( totalRotation <  Math.toRadians(-180)) totalRotation  += Math.toRadians(360);
	      while ( totalRotation  > Math.toRadians(180))  totalRotation  -= Math.toRadians(360);
	      
	      
	      // Target 90°, heading 0, no spin: totalRotation 1.571 rad, change 0.0274, torque 0.0274
	      // × inertia × 60 ≈ 1.64 × inertia.
	      float change =(float) (Math.toRadians(1)*totalRotation);                                        

	      float impulse = (float) (change * sharkBody.getInertia() / (1/60.0));
	      sharkBody.applyTorque(impulse, true);
		
		
	    // Constant forward push of 0.1 × amountInSeconds along the current heading.
	    Vector2 thrust2 = new Vector2((float) Math.cos(sharkBody.getAngle()) * (amountInSeconds*.1f), (float) Math.sin(sharkBody.getAngle()) * (amountInSeconds*.1f));
	    sharkBody.applyLinearImpulse(thrust2, sharkBody.getPosition(), true);

		}
		else {
			attackZoneCount=0;
			if (sharkBody.getLinearVelocity().len()>0){
				Vector2 velocity=sharkBody.getLinearVelocity();
				// Speed drops by 0.25 per second, floored at zero; speed 1 with a 0.5 s step
				// becomes 0.875.
				velocity.setLength(Math.max(0f, sharkBody.getLinearVelocity().len()-(amountInSeconds*.25f)));
				sharkBody.setLinearVelocity(velocity);
			}
			else{
				sharkBody.setLinearVelocity(new Vector2(0,0));
			}
			sharkBody.getAngularVelocity();
				
		}
	    
	}

	 /**
	  * Must run each frame before drawing, or the animation, ripples and exclamation tint stay
	  * still.
	  */
	 public void update(float delta){
         elapsedTime += delta;
         ripples.update(delta);
         exclamation.act(delta);
         spear.act(delta);
     }


}
