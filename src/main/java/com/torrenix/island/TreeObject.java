/*
 * A palm tree that draws a Spine skeleton through its own polygon batch, pausing the stage batch
 * while it does. act advances the animation, marks the tree ripe once age reaches ripeAge, and
 * keeps an invisible 40x40 fruit actor on the coconut bone in the island's main group. The island
 * calls grow once per day. dropFruit plays a leaf bump on animation track 1, resets age and
 * ripeness, and hands a falling type-1 collectible to the island. Only age is saved to Json.
 */
package com.torrenix.island;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class TreeObject extends Group implements Json.Serializable{

	private boolean ripe, active = true, restoreBlend = true;
	private float elapsed = 0, treeHeight, skeletonScale = 1, treeWidth, animSpeed = 1;
	/**
	 * ripeAge is set to 1 only for age_ 0. Any other age_ leaves it at 0, so that tree is ripe on
	 * its first act.
	 */
	private int age, ripeAge;
	private Sound shakeSound;
	private IslandGame game;
	private IslandObject island;
	private Color tint;
	private Skeleton skeleton;
	public AnimationState animationState;
	private SkeletonRenderer renderer;
	private PolygonSpriteBatch polygonBatch;
	private ShapeRenderer shapeRenderer;
	private Vector2 coconutPoint = new Vector2(), tempPoint = new Vector2();
	private Rectangle spareBox = new Rectangle(), collisionBox = new Rectangle();
	private Actor fruitActor;
	private Sprite shrub;
	private Vector2 sparePoint = new Vector2();
	private FloatArray vertices = new FloatArray();
	private Runnable resetAnimation;
	Matrix4 matrix;

	/**
	 * Used by Json. It leaves the skeleton, batches and island null, and read sets only age.
	 */
	public TreeObject(){
	}
	@Override 
	public void draw(Batch batch_, float parentAlpha_){
		// Two batches cannot be drawing at the same time, so the stage batch is ended here and
		// restarted after the skeleton.
		batch_.end();
		// The blend functions are saved before the skeleton draw so they can be restored
		// afterwards.
		int srcFunc_ = batch_.getBlendSrcFunc(), dstFunc_ = batch_.getBlendDstFunc(), srcFuncAlpha_ = batch_.getBlendSrcFuncAlpha(), dstFuncAlpha_ = batch_.getBlendDstFuncAlpha();	
		Color color_ = this.tint;
		float alpha_ = color_.a;
		skeleton.setColor(tint);
		// Fades the skeleton along with its parent by scaling the alpha.
		skeleton.getColor().a = skeleton.getColor().a * parentAlpha_;	
		
		// The transform matrix is copied only when the parent transforms. The projection is always
		// copied.
		if(hasParent() && getParent().isTransform()){
			matrix = batch_.getTransformMatrix();
			polygonBatch.setTransformMatrix(matrix);
		}
		matrix = batch_.getProjectionMatrix();
		polygonBatch.setProjectionMatrix(matrix);
		polygonBatch.begin();
		
		skeleton.getRootBone().setScale(skeletonScale);
		skeleton.updateWorldTransform();			
		renderer.draw(polygonBatch, skeleton);
		polygonBatch.end();
		batch_.begin();
		
		// restore the blending that the skeleton draw changed
		if(restoreBlend){
			batch_.setBlendFunctionSeparate(srcFunc_, dstFunc_, srcFuncAlpha_, dstFuncAlpha_);		
		}

		color_.a = alpha_;
		shrub.setColor(color_);
	}
	
	public Vector2 pickCoconutPoint(){
		// Gives 1 to 3. Each case is a fixed offset from the coconut bone. For a bone at
		// (900,300), case 2 gives (925,310). The shared vector is overwritten by the next call to
		// this method or to getCoconutPosition.
		int rand_ = game.randomzier.nextInt(3) + 1;
		switch(rand_){
		case 1:
			coconutPoint.set(skeleton.findBone("coconut").getWorldX(), skeleton.findBone("coconut").getWorldY() );
			break;
		case 2:
			coconutPoint.set(skeleton.findBone("coconut").getWorldX() + 25, skeleton.findBone("coconut").getWorldY() + 10 );
			break;
		case 3:
			coconutPoint.set(skeleton.findBone("coconut").getWorldX() + 5, skeleton.findBone("coconut").getWorldY() + 25 );
			break;
		}
		return coconutPoint;		
	}
	
	public Rectangle getFruitBounds(){
		// An 80x80 box starting 25 left of and below the bone. A bone at (900,300) gives x 875 to
		// 955 and y 275 to 355.
		collisionBox.set(getCoconutPosition().x - 25, getCoconutPosition().y - 25, 80, 80);
		return collisionBox;
	}
	
	public Actor getInvisibleSnappableActor(){
		return fruitActor;
	}
	
	public void grow(){
		age ++;
	}
	
	public boolean isFruitPickable(){
		return ripe;
	}
	
	@Override
	public Color getColor(){
		return this.tint;
	}
	
	@Override
	protected void positionChanged(){
		super.positionChanged();
		// Keeps the skeleton and shrub with the actor. The shrub is centred on x and sits 2 units
		// lower.
		skeleton.setPosition(getX(), getY());
		shrub.setPosition(getX() - shrub.getWidth() / 2f, getY() - 2);
	}

	public void shakeCoconut(){
		shakeSound.play(game.settingsManager.getSfxVolume());
		animationState.setTimeScale(1);
		// Track 1 plays over the breeze on track 0, using the mixes set in the constructor.
		animationState.setAnimation(1, "bumpLeaves", false);
		// Waits for the bump to end, then resetAnimation fades track 1 out.
		addAction(Actions.sequence(Actions.delay(animationState.getCurrent(1).getAnimationEnd()), Actions.run(resetAnimation)));
	}
	
	public Vector2 getCoconutPosition(){
		coconutPoint.set(skeleton.findBone("coconut").getWorldX(), skeleton.findBone("coconut").getWorldY());
		return coconutPoint;
	}
	
	public CollectibleObject dropFruit(){
		shakeCoconut();		
		ripe = false;
		age = 0;
		
		Vector2 drop_ = pickCoconutPoint();
		// Type 1 starts at one of the three coconut points.
		CollectibleObject object_ = new CollectibleObject(game, 1 , drop_.x , drop_.y , 0 , this.getColor() , island);
		float y1_ = this.getY() - 15f;
		float y2_ = this.getY();
		// Picks a landing y evenly in [y-15, y). A tree at y=170 lands fruit between 155 and 170.
		object_.dragToY(game.randomzier.nextFloat() * (y2_ - y1_) + y1_);
		island.addCollectible(object_);
		
		return object_;
	}
	
	public int getAge(){
		return age;
	}
	public void setAge(int age_){
		age = age_;
	}
	
	@Override
	public void act(float delta_){	
		animationState.update(delta_);
		// The pose is applied before super.act, so actions such as resetAnimation run after this
		// frame's pose.
		animationState.apply(skeleton); 
		super.act(delta_);
		elapsed += delta_;
		
		if(age >= ripeAge){
			ripe = true;
			// The hasParent check stops the actor from being re-added, and so moved, every frame.
			if(!fruitActor.hasParent()){
				island.getMainGroup().addActor(fruitActor);	
			}
		}
		// Follows the bone every frame, ripe or not.
		fruitActor.setPosition(getCoconutPosition().x, getCoconutPosition().y);
	}

	public TreeObject(IslandGame game_, int age_, int wind_, Color color_, float animSpeed_, IslandObject island_){
		super();
		game = game_; 
		island = island_;
		animSpeed = animSpeed_;
		tint = color_;
		shakeSound = game_.assetManager.get("data/sound/scroll.ogg", Sound.class);	
		shrub = new Sprite(game_.assetManager.get("data/common/shrubs.png", Texture.class));
		SkeletonData data_ = game_.assetManager.get("data/common/palmTreeMaster.json", SkeletonData.class);
		switch(age_){
		case 0:
			data_ = game_.assetManager.get("data/common/palmTreeMaster.json", SkeletonData.class);
			ripeAge = 1;
			break;
		}
		AnimationStateData stateAnimData = new AnimationStateData(data_);
		renderer = game_.getSkeletonRenderer();
		polygonBatch = game_.getPolyBatch();
		shapeRenderer = game_.getShapeRenderer();
		skeleton = new Skeleton(data_);
		animationState = new AnimationState(stateAnimData);
		// A wind_ value outside 0 to 2 leaves track 0 without an animation.
		switch(wind_){
		case 0:
			animationState.setAnimation(0, "lightBreeze", true);
			break;
		case 1:
			animationState.setAnimation(0, "strongBreeze", true);
			break;
		case 2:
			animationState.setAnimation(0, "sleepScreen", true);
			break;
		}
		animationState.setTimeScale(animSpeed_);
		// Blends into the bump quickly (0.04) and out of it slowly (0.4). Only the two breezes
		// have mixes with bumpLeaves.
		animationState.getData().setMix("lightBreeze", "bumpLeaves", 0.04f);
		animationState.getData().setMix("bumpLeaves", "lightBreeze", 0.4f);
		animationState.getData().setMix("strongBreeze", "bumpLeaves", 0.04f);
		animationState.getData().setMix("bumpLeaves", "strongBreeze", 0.4f); 
		setBounds(this.getX(), this.getY(), treeWidth, treeHeight);
		setTouchable(Touchable.enabled);
		resetAnimation = new Runnable(){
			public void run(){
				// Restores the constructor speed, not any scale set later by setAnimation.
				animationState.setTimeScale(animSpeed_);
				// Fades track 1 out over 0.25 seconds, back to the track-0 breeze.
				animationState.setEmptyAnimation(1, 0.25f);
			}
		};
		// Invisible target at the coconut. act adds it to the island's main group and moves it.
		fruitActor = new Actor();
		fruitActor.setSize(40, 40);
		fruitActor.setOrigin(Align.center);
	}

	public void setAnimation(int gusting_, float windAmbience_){
		switch(gusting_){
		case 0:
			animationState.setAnimation(0, "lightBreeze", true);
			break;
		case 1:
			animationState.setAnimation(0, "strongBreeze", true);
			break;
		case 2:
			animationState.setAnimation(0, "sleepScreen", true);
			break;
		}
		// The speed applies to all tracks until shakeCoconut sets it to 1.
		animationState.setTimeScale(windAmbience_);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		try{
			// A missing "age" throws IllegalArgumentException, which is caught, and age keeps its
			// old value.
			age = jsonData.getInt("age");
		} catch(IllegalArgumentException e){
			e.printStackTrace();
		}			
	}

	@Override
	public void write(Json json) {
		json.writeValue("age", age);	
	}

	@Override
	public void setColor(Color c_){
		// Stores the same Color object, not a copy. draw applies it to the skeleton on the next
		// frame.
		this.tint = c_;
	}
}
