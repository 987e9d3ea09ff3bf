/*
 * Shows a poison bottle image that, once actionLandInWater runs, plays a splash, starts a particle
 * effect at its center and places a circular Box2D sensor there. While the first emitter is under
 * 85% complete, act() advances the effect and widens the sensor by rebuilding its body every
 * frame; after that, both stay as they are. act() copies the actor's position and size into posX,
 * posY, width and height, which the landing action reads, so width and height are 0 until the
 * first act().
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class PoisonBottle extends Image
{
	private IslandGame islandGame;
	public Runnable actionLandInWater;
	
	private boolean emittingPoison;
	private float emissionTime; //time elapsed since emission started
	
	private float posX, posY, width, height;
	private ParticleEffect poisonEmitter;
	private Sound bloopSplashSound;
	private float sfxVolume;
	
	//used for the poison "zone" (bounds)
	private float poisonZoneRadius = 0;
	private Body poisonZoneSensorBody;
	private int uniqueID;
	private World world;
	private BodyDef sensorBodyDef;
	private FixtureDef sensorFixtureDef;
	private boolean recreatePoisonZone = false;

	public PoisonBottle(IslandGame islandGame, int uniqueWatchID, float x, float y)
	{
		super(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnPoisonBottle"));
		
		this.islandGame = islandGame;
		world = islandGame.getAbstractScreen().world;
		this.uniqueID = uniqueWatchID;
		
		this.posX = x;
		this.posY = y;
		
		poisonEmitter = new ParticleEffect();
		poisonEmitter.load(Gdx.files.internal("data/effects/poisonEmitter.txt"), Gdx.files.internal("data/effects"));
		
		bloopSplashSound = islandGame.assetManager.get("data/sound/wood_bloop_splash.ogg", Sound.class);
		// The volume is read once here, so the splash uses the setting as it was when the bottle
		// was built.
		sfxVolume = islandGame.settingsManager.getSfxVolume();
		
		setTouchable(Touchable.disabled);
		setOrigin(Align.center);
		setPosition(posX, posY);
		
		actionLandInWater = new Runnable() 
		{
			@Override
			public void run() 
			{
				bloopSplashSound.play(sfxVolume);
				emittingPoison = true;
				poisonEmitter.start();
				poisonEmitter.setPosition(posX + width/2f, posY + height/2f);
				emissionTime = 0;
				
				sensorBodyDef = new BodyDef();
				sensorBodyDef.type = BodyDef.BodyType.StaticBody;
				// Dividing by 100 converts pixels to world meters, so a bottle at x 300 with width
				// 64 puts the sensor body at x 3.32.
				sensorBodyDef.position.set((posX + width/2f)/100f, (posY + height/2f)/100f);
				sensorBodyDef.angle= (float) Math.toRadians(0);
				poisonZoneSensorBody = PoisonBottle.this.world.createBody(sensorBodyDef);
				
				CircleShape poisonZoneShape = new CircleShape();
				poisonZoneShape.setPosition(new Vector2(0,0));
				poisonZoneShape.setRadius(poisonZoneRadius);
				
				sensorFixtureDef = new FixtureDef();
				sensorFixtureDef.shape = poisonZoneShape;
				sensorFixtureDef.friction = 0.0f;
				sensorFixtureDef.restitution = 0.5f;
				sensorFixtureDef.density = 0.1f;
				// The category bit is 0x0010 and the mask admits only fixtures in category 0x0001;
				// as a sensor, the fixture reports contacts without pushing anything.
				sensorFixtureDef.filter.categoryBits = 0x0010;
				sensorFixtureDef.filter.maskBits = 0x0001;
				sensorFixtureDef.isSensor = true;
				
				poisonZoneSensorBody.createFixture(sensorFixtureDef);
				// Tags the body with this bottle's ID and "poison"; recreatePoisonZone() gives the
				// replacement body the same tag.
				poisonZoneSensorBody.setUserData(new BodyUserData(uniqueID, "poison"));
				// Box2D copies the shape into the fixture, so the shape can be disposed once the
				// fixture exists.
				poisonZoneShape.dispose();
			}
		};
	}
	
	@Override
	public void act(float delta) 
	{
		super.act(delta);
		posX = getX();
		posY = getY();
		width = getWidth();
		height = getHeight();

		if(emittingPoison)
		{
			emissionTime += delta;

			//grow the poison zone until 0.85 of the first emitter's duration is complete
			if(poisonEmitter.getEmitters().get(0).getPercentComplete() < 0.85f) 
			{
				poisonEmitter.update(delta);
				// The radius is in meters and grows 0.25 per second of growth; after two seconds
				// it is 0.5 m, or 50 px at the 1:100 scale.
				poisonZoneRadius += 0.25f * delta;
				// Each growth step replaces the sensor body, so the zone's size follows the radius
				// frame by frame.
				recreatePoisonZone();
			}
		}
	}
	
	public void dispose()
	{
		// Frees only the particle effect; the sensor body stays in the world.
		poisonEmitter.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		super.draw(batch, parentAlpha);
		// After growth stops, the effect is no longer updated, but it keeps drawing in its last
		// state.
		if(emittingPoison)
			poisonEmitter.draw(batch);
	}
	
	public boolean isEmittingPoison()
	{
		return emittingPoison;
	}
	
	public boolean isRecreatePoisonZone()
	{
		return recreatePoisonZone;
	}
	
	public void recreatePoisonZone()
	{
		// Needs the landing action to have run first, because that is where poisonZoneSensorBody
		// and sensorBodyDef are set; reusing sensorBodyDef keeps the zone at the same spot. Box2D
		// rejects body destruction while the world is stepping, so this must run outside a world
		// step.
		world.destroyBody(poisonZoneSensorBody);
		poisonZoneSensorBody = world.createBody(sensorBodyDef);

		CircleShape poisonZoneShape = new CircleShape();
		poisonZoneShape.setPosition(new Vector2(0,0));
		poisonZoneShape.setRadius(poisonZoneRadius);

		sensorFixtureDef = new FixtureDef();
		sensorFixtureDef.shape = poisonZoneShape;
		sensorFixtureDef.friction = 0.0f;
		sensorFixtureDef.restitution = 0.5f;
		sensorFixtureDef.density = 0.1f;
		sensorFixtureDef.filter.categoryBits = 0x0010;
		sensorFixtureDef.filter.maskBits = 0x0001;
		sensorFixtureDef.isSensor = true;

		poisonZoneSensorBody.createFixture(sensorFixtureDef);
		poisonZoneSensorBody.setUserData(new BodyUserData(uniqueID, "poison"));
		poisonZoneShape.dispose();
		
		recreatePoisonZone = false;
	}
}
