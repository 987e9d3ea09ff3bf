/*
 * Spawns a swimming fish that is both a scene2d actor and a Box2D body. The constructor rolls its
 * type, size, weight, color and start point, loads the matching skeleton data, and then builds a
 * dynamic body from circle and polygon fixtures scaled to the fish's size. Each frame, act
 * advances the skeleton animation and draw copies the body's position and angle onto the skeleton
 * and renders it through the shared polygon batch. throttle pushes the body forward. Physics works
 * in units of one hundredth of a pixel coordinate, so positions are divided by 100 when the body
 * is placed and multiplied by 100 when drawn.
 */
package com.torrenix.island;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class Fish extends Actor {

	public static final int FISHTYPE_REGULAR = 1;
	public static final int FISHTYPE_POISON = 2;	
	public static final int GREEN = 2;
	public static final int ORANGE = 3;
	public static final int PURPLE = 4;	
	public static final int BLUE = 1;
	public static final int LARGE = 1;
	public static final int MEDIUM = 2;
	public static final int SMALL = 3;
	
	Rectangle collisionBounds;
	Matrix4 mat4;	
	
	Skeleton skeleton;
	AnimationState animationState;
	
	private Body fishBody;	
	private IslandGame islandGame;
	private World world;
	private SkeletonData fishSkeletonData;
	private TextureAtlas fishAtlas;
	private Animation<TextureRegion> fishAnimation;
	private Image fishEye;
	private Image fishEyeDead;	
	/**
	 * Start point in physics units (pixels divided by 100), set by randomizeFishParameters and
	 * read only when the body is created.
	 */
	private Vector2 position;
	private float elapsedTime = 0;
	private boolean isFacingRight = true;
	public float animationSpeed = 1;		
	private Color fishColor = Color.WHITE;
	public float swimForce = 1; // how much force  applied when swimming
	public float fishDensity = 0.1f;
	private int fishColorIndex = BLUE;
	/**
	 * Rolled weight, which also sets the scale: weight divided by 7.
	 */
	private float fishKG = 0;
	private int uniqueID;
	private boolean applyPhysics = true;
	/**
	 * A negative value mirrors the fish to face left; the fixture offsets and skeleton.getRootBone() both
	 * receive it.
	 */
	float fishScaleX = 1;
	float fishScaleY = 1;
	/**
	 * Horizontal spawn range in pixel coordinates; trap fish start exactly on one of these two
	 * edges.
	 */
	public float minX, maxX;
	/**
	 * Speed cap enforced by throttle, also used to derive animationSpeed.
	 */
	public float maxVelocity = 1;
	/**
	 * Once true, throttle stops applying impulses; set by MakeDead and RemoveFishBody.
	 */
	public boolean dead = false;
	private SkeletonRenderer skeletonRenderer;
	private PolygonSpriteBatch polyBatch;
	private int fishType = FISHTYPE_REGULAR;
	
	/**
	 * isNotTrap chooses between a random spawn inside the range and a spawn on the edge the fish
	 * swims in from.
	 */
	public Fish(IslandGame islandGame, boolean isNotTrap, int uniqueID, float minX, float maxX) {
		this.islandGame = islandGame;
		this.uniqueID = uniqueID;		
		this.minX = minX;
		this.maxX = maxX;
		this.world = islandGame.getAbstractScreen().world;	
		
		if (islandGame.getRandomBoolean(0.1f)){ //10% chance for poison, else regular fish
			fishType = FISHTYPE_POISON;
		}
		else {
			fishType = FISHTYPE_REGULAR;
		}
		// fishType must be decided before this call, because randomizeFishParameters forces poison
		// fish to MEDIUM size.
		if (isNotTrap) {
			randomizeFishParameters(true);
		}
		else {
			randomizeFishParameters(false);
		}		
		if (fishType == FISHTYPE_POISON) {
			fishSkeletonData = islandGame.assetManager.get("data/fish/fishPoison.json", SkeletonData.class);
		}
		else {
			fishSkeletonData = islandGame.assetManager.get("data/fish/fishRegular.json", SkeletonData.class);
		}		
		// Only regular fish are tinted, so poison fish keep the default white. fishColorIndex runs
		// from 1 to 8, and index 1 gives red.
		if (fishType == FISHTYPE_REGULAR) {
			if (fishColorIndex == 1) {
				fishColor = Color.RED;
			}
			else if (fishColorIndex == GREEN) {
				fishColor = Color.GREEN;
			}
			else if (fishColorIndex == ORANGE){
				fishColor = new Color(1f, 0.6f, 0f, 1);
			}
			else if (fishColorIndex == PURPLE){
				fishColor = new Color(0.7f, 0f, 0.8f, 1);
			}
			else if (fishColorIndex == 5){
				fishColor = new Color(1f, 0.58f, 0.68f, 1);
			}
			else if (fishColorIndex == 6){
				fishColor = Color.CYAN;
			}
			else if (fishColorIndex == 7){
				fishColor = Color.YELLOW;
			}
			else if (fishColorIndex == 8){
				fishColor = Color.MAGENTA;
			}
		}
		
		
		AnimationStateData stateData = new AnimationStateData(fishSkeletonData);
		skeletonRenderer = islandGame.getAbstractScreen().skeletonRenderer;

		polyBatch = islandGame.getAbstractScreen().polyBatch;

		skeleton = new Skeleton(fishSkeletonData);		

		animationState = new AnimationState(stateData);
		animationState.setAnimation(0, "swim01", true);
		animationState.getData().setMix("swim01", "death01", 0.025f);

		// The scales rolled in randomizeFishParameters, including a negative x for a left-facing
		// fish, are copied onto skeleton.getRootBone() before the body is built from the same values.
		Bone rootBone = skeleton.getRootBone();
		rootBone.setScaleX(fishScaleX);
		rootBone.setScaleY(fishScaleY);		

		// Runs once the skeleton exists, since it tints the skeleton's slots; setupBodyAndFixture
		// relies on position and scales already being set by randomizeFishParameters.
		updateFishColor();
		setupBodyAndFixture();
	}	

	/**
	 * The dead check makes repeated calls harmless: "death01" is requested only on the first call,
	 * and throttle ignores the fish afterwards.
	 */
	public void MakeDead(){
		if (!dead){
			dead = true;
			animationState.setAnimation(0, "death01", false);
		}		
	}

	/**
	 * Marks the fish dead so throttle no longer touches the body, then removes the body from the
	 * world.
	 */
	public void RemoveFishBody(){
		dead = true;
		world.destroyBody(fishBody);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);	

		elapsedTime += delta;	
		// Pushed every frame, so a value changed through setAnimationSpeed takes effect on the
		// next act.
		animationState.setTimeScale(animationSpeed);
		animationState.update(delta);
		animationState.apply(skeleton);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Body coordinates are physics units, and multiplying by 100 returns pixels: a body at
		// (2.5, 1.2) draws at (250, 120). The angle is converted from radians to degrees.
		skeleton.setX(this.fishBody.getPosition().x * 100f);
		skeleton.setY(this.fishBody.getPosition().y * 100f);
		skeleton.getRootBone().setRotation((float) Math.toDegrees(this.fishBody.getAngle()));

		// The caller's batch is ended so only the polygon batch draws, and it is restarted
		// afterwards so the caller finds it active again.
		batch.end();

		// The parent's transform is copied only when the parent applies one; otherwise the polygon
		// batch keeps its own matrix.
		if (hasParent() && getParent().isTransform()) {
			mat4 = batch.getTransformMatrix();
			polyBatch.setTransformMatrix(mat4);		   
		}

		polyBatch.begin();

		skeleton.updateWorldTransform();			
		skeletonRenderer.draw(polyBatch, skeleton);
		polyBatch.end();
		batch.begin();	

	}
	
	public float getAnimationSpeed() {		
		return animationSpeed;
	}

	public Body getBody() {		
		return fishBody;
	}

	@Override
	public Color getColor() {	
		return fishColor;
	}

	public float getFishKG() {	
		return fishKG;
	}

	public int getFishType() {	
		return fishType;
	}

	public boolean isFacingRight() {		
		return isFacingRight;
	}

	/**
	 * Sizes are rolled as 1 to 3, matching LARGE, MEDIUM and SMALL. Scale is weight divided by 7,
	 * so a 3.5 kg fish gets scale 0.5.
	 */
	public void randomizeFishParameters(boolean isNotTrap) {
		isFacingRight = islandGame.getRandomBoolean(0.5f);		
		maxVelocity =  islandGame.randomzier.nextFloat() * 0.6f + 0.4f;
		// Faster fish animate faster: a maxVelocity of 0.8 gives an animation speed of 1.12.
		animationSpeed = maxVelocity * 1.4f;		
		int fishSize = islandGame.randomzier.nextInt(3) + 1;
		if (fishType == FISHTYPE_POISON){
			fishSize = MEDIUM; //poison fish always medium
		}
		fishColorIndex = islandGame.randomzier.nextInt(8) + 1;

		float minY;
		float maxY;

		// Smaller fish spawn higher: SMALL at y 300 to 350, MEDIUM at 150 to 250, and the
		// remaining LARGE case at 80 to 140, all in pixels.
		if (fishSize == SMALL) {
			swimForce = 0.02f;
			fishDensity = 0.1f;
			float fishSizeKG =  islandGame.randomzier.nextFloat() * 1.5f + 1.5f;
			fishKG = fishSizeKG;
			fishScaleX = (fishSizeKG / 7f);
			fishScaleY = (fishSizeKG / 7f);	

			minY = 300;
			maxY = 350;
		}
		else if (fishSize == MEDIUM) {
			swimForce = 0.05f;
			fishDensity = 0.1f;
			float fishSizeKG =  islandGame.randomzier.nextFloat() * 2f + 3f;
			fishKG = fishSizeKG;
			fishScaleX = (fishSizeKG / 7f);
			fishScaleY = (fishSizeKG / 7f);				

			minY = 150;
			maxY = 250;
		}
		else {	
			swimForce = 0.16f;
			fishDensity = 0.1f;
			float fishSizeKG =  islandGame.randomzier.nextFloat() * 2f + 5f;
			fishKG = fishSizeKG;
			fishScaleX = (fishSizeKG / 7f);
			fishScaleY = (fishSizeKG / 7f);	
			minY = 80;
			maxY = 140;
		}

		float xTemp =  (maxX - minX) * islandGame.randomzier.nextFloat() + minX;
		float yTemp =  (maxY - minY) * islandGame.randomzier.nextFloat() + minY;	

		// Dividing by 100 converts pixels to physics units, matching the multiply in draw.
		if (isNotTrap) {			
			position = new Vector2(xTemp/100, yTemp/100);
			if (!isFacingRight){
				fishScaleX *= -1;
			}			
		}
		else {			
			// Trap fish start on the edge opposite their heading: at minX when facing right, at
			// maxX when facing left.
			if (isFacingRight) {
				position = new Vector2(minX/100, yTemp/100);				
			}
			else {
				position = new Vector2(maxX/100, yTemp/100);
				fishScaleX *= -1;
			}			
		}		
	}

	public void setAnimationSpeed(float animationSpeed) {		
		this.animationSpeed = animationSpeed;		
	}

	public void setFacingRight(boolean isFacingRight) {
		this.isFacingRight = isFacingRight;
	}	



	/**
	 * Builds the body from the current position and scales. Any earlier body is destroyed first,
	 * so calling this again leaves one body per fish.
	 */
	public void setupBodyAndFixture() {		

		if (fishBody != null){
			world.destroyBody(fishBody);
		}
		// Create a new body definition
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;	
		bodyDef.position.set(position.x, position.y);
		bodyDef.angle = (float) Math.toRadians(0.0);
		fishBody = world.createBody(bodyDef);
		fishBody.setUserData(new com.torrenix.island.BodyUserData(uniqueID, "fish"));
		// With rotation fixed and a start angle of zero, physics never turns the body, so
		// throttle's impulse stays horizontal.
		fishBody.setFixedRotation(true);

		// Create our body shape definition
		CircleShape tailShape = new CircleShape();
		// Offsets scale by fishScaleX, so a negative scale mirrors the circles to the other side.
		// Radii use fishScaleY, which is never negated, so they stay positive.
		tailShape.setPosition(new Vector2(0.78f * fishScaleX, -0.13f * fishScaleY));
		tailShape.setRadius(0.2f * fishScaleY);

		// Create a fixture definition to apply our shape to
		FixtureDef tailFixtureDef = new FixtureDef();
		tailFixtureDef.shape = tailShape;
		tailFixtureDef.friction = 0.0f;
		tailFixtureDef.restitution = 0.2f; // bounce
		// Every fixture shares fishDensity, so the body's mass grows with its scaled area.
		tailFixtureDef.density = fishDensity;

		// Create our fixture and attach it to the body
		fishBody.createFixture(tailFixtureDef);		

		CircleShape analShape = new CircleShape();
		analShape.setPosition(new Vector2(0.55f * fishScaleX, -0.08f * fishScaleY));
		analShape.setRadius(0.35f * fishScaleY);

		// Create a fixture definition to apply our shape to
		FixtureDef analFixtureDef = new FixtureDef();
		analFixtureDef.shape = analShape;
		analFixtureDef.friction = 0.0f;
		analFixtureDef.restitution = 0.2f; // bounce
		analFixtureDef.density = fishDensity;

		// Create our fixture and attach it to the body
		fishBody.createFixture(analFixtureDef);			

		// Create our body shape definition
		CircleShape headShape = new CircleShape();
		headShape.setPosition(new Vector2(0.3f * fishScaleX, -0.06f * fishScaleY));
		headShape.setRadius(0.4f * fishScaleY);		

		// Create a fixture definition to apply our shape to
		FixtureDef headFixtureDef = new FixtureDef();
		headFixtureDef.shape = headShape;
		headFixtureDef.friction = 0.0f;
		headFixtureDef.restitution = 0.2f; // bounce
		headFixtureDef.density = fishDensity;

		// Create our fixture and attach it to the body
		fishBody.createFixture(headFixtureDef);		


		// Create our body shape definition
		PolygonShape finShape = new PolygonShape();

		Vector2[] vectorArray = new Vector2[]{
				new Vector2(0.1f, 0.28f),
				new Vector2(0.1f, -0.45f),
				new Vector2(-0.6f, -0.06f),
				new Vector2(-0.6f, 0.05f)
		}; //TODO hardcoding sucks
		//scale body
		for (int i = 0; i < vectorArray.length; i++){
			vectorArray[i].x *= fishScaleX;
			vectorArray[i].y *= fishScaleY;
		}

		finShape.set(vectorArray);

		// Create a fixture definition to apply our shape to
		FixtureDef finFixtureDef = new FixtureDef();
		finFixtureDef.shape = finShape;
		finFixtureDef.friction = 0.0f;
		finFixtureDef.restitution = 0.2f; // bounce
		finFixtureDef.density = fishDensity;

		// Create our fixture and attach it to the body
		fishBody.createFixture(finFixtureDef);	

		// Remember to dispose of any shapes after you're done with them!
		// BodyDef and FixtureDef don't need disposing, but shapes do.
		tailShape.dispose();
		analShape.dispose();
		headShape.dispose();
		finShape.dispose();
		
	}	

	public void throttle(float fishVelocity) {
		if (!dead){
			
			// Speed is clamped before the new impulse is added, so the speed can exceed
			// maxVelocity until the next call clamps it again.
			if (this.fishBody.getLinearVelocity().len() >= maxVelocity){
				Vector2 temp = this.fishBody.getLinearVelocity(); //slow down fish
				temp.setLength(maxVelocity);
				this.fishBody.setLinearVelocity(temp);
			}	
			
			fishVelocity = fishVelocity * 0.1f; // slow down acceleration a bit
			// The impulse points along the body angle and is turned 180 degrees when facing left.
			// For example, fishVelocity 0.5 at angle 0 gives (0.05, 0), or (-0.05, 0) for a
			// left-facing fish.
			Vector2 temp = new Vector2((float) Math.cos(fishBody.getAngle()) * fishVelocity, (float) Math.sin(fishBody.getAngle()) * fishVelocity);
			if (!isFacingRight){
				temp.rotate(180);
			}		       
			// Applied at the body's position, so it pushes without adding spin, and the true flag
			// wakes a sleeping body.
			fishBody.applyLinearImpulse(temp, fishBody.getPosition(), true);
			
		}
	}

	/**
	 * Tints every entry of skeleton.getSlots() with fishColor except those whose data name equals "eye", so those
	 * keep their own color.
	 */
	public void updateFishColor() {
		Array<Slot> colored = new Array<Slot>();
		for (Slot slot : skeleton.getSlots()) {
			if (!slot.getData().getName().equals("eye")) {
				slot.getColor().set(fishColor);
			}
		}
	}

}
