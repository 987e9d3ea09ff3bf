/*
 * A coin pickup placed as a static Box2D circle sensor, drawn as a half-scaled Image centred on
 * the body. As a sensor it reports contacts without pushing other bodies. Being static, it never
 * moves, so draw places the sprite at the same point each frame. explode marks the coin removed at
 * once, so no fly-away animation plays and draw renders nothing afterwards.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ItemCoin
{
	float blockWidth;
	float blockHeight;
	Rectangle collisionBounds;
	
	private World world;
	private Body coinBody;
	
	float blockStartX;
	float blockStartY;
	float blockStartAngle;
	
	public float health = 100f/100f;
    public float maxVelocity = 1.0f;
    
    private float elapsedTime = 0;
    
    float blockScaleX = 1.0f;
    float blockScaleY = 1.0f;
    
    public boolean isRemoved = false;
    
    private int uniqueID;
    private Image sprite;
    
    private boolean isExplode = false;
    private ParticleEffect explosion;
    
    public ItemCoin(IslandGame game, float x, float y, float initialAngle, int uniqueID) 
    {
    	// The world comes from the game's current abstract screen, not from a parameter.
    	world = game.getAbstractScreen().world;
        this.uniqueID = uniqueID;
        
        blockStartX = x;
        blockStartY = y;
        blockStartAngle = initialAngle;
        
		explosion = new ParticleEffect();
		explosion.load(Gdx.files.internal("data/effects/splash2.txt"), Gdx.files.internal("data/effects"));
		explosion.dispose();
		
		sprite = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        sprite.setOrigin(Align.center);
        // Scale shrinks the drawing about the centre origin but leaves getWidth and getHeight
        // unscaled. The offsets in draw still use the full size, and that keeps the scaled coin
        // centred.
        sprite.setScale(0.5f);
        
        setupBodyAndFixture();
    }
    
    public void draw(Batch batch) 
    {
        if (!isRemoved && !isExplode) 
        {
        	// physics units are converted at 100 pixels per meter
        	sprite.setColor(Color.WHITE);
        	// Body (5, 2) with a 64x64 unscaled sprite gives position (268, 168). It is drawn
        	// 32x32 around (300, 200).
        	sprite.setPosition(coinBody.getPosition().x * 100f - sprite.getWidth() / 2f, coinBody.getPosition().y * 100f - sprite.getHeight() / 2f);
        	sprite.setRotation((float) Math.toDegrees(coinBody.getAngle()));
        	sprite.draw(batch, 1f);
		} 
        else if (!isRemoved && isExplode)
        {
			sprite.draw(batch, 1f);
		}
    }
    
    public void explode()
	{
    	// Both flags are set together, so the coin vanishes on the next draw. The body stays in
    	// the world.
    	isExplode = true;
		isRemoved = true;
	}
    
    public Body getBody()
    {
    	return coinBody;
    }
    
    public void setupBodyAndFixture() 
    {
    	if (coinBody != null) 
    	{
    		world.destroyBody(coinBody);
    	}

    	BodyDef bodyDef = new BodyDef();
	    // A static body has no velocity, so the coin stays at its start pose.
	    bodyDef.type = BodyDef.BodyType.StaticBody;
	    bodyDef.position.set(blockStartX / 100f, blockStartY / 100f);
	    bodyDef.angle = (float)Math.toRadians(blockStartAngle);
	    
	    coinBody = world.createBody(bodyDef);
	    
	    CircleShape shape = new CircleShape();
	    shape.setPosition(new Vector2(0,0));
        // A radius of 0.25 m is 25 pixels, so the coin is 50 pixels across whatever the sprite's
        // size.
        shape.setRadius(0.25f);
	    
	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.shape = shape;
	    fixtureDef.density = 1.0f;
	    fixtureDef.restitution = 0.1f;
	    fixtureDef.friction = 0.1f;
	    // As a sensor, the coin reports overlaps through contact callbacks but produces no
	    // collision response.
	    fixtureDef.isSensor = true;
	    
	    coinBody.createFixture(fixtureDef);
	    
	    // Contact code can read this tag and id from the body to tell which coin was touched.
	    coinBody.setUserData(new BodyUserData(uniqueID, "ItemCoinBody"));
	    
	    // The fixture keeps its own copy of the shape, so disposing it here is allowed.
	    shape.dispose();
	}
    
    public void update(float delta) 
    {
        elapsedTime += delta;
        
        if (isExplode) 
        {
			sprite.act(delta);
		}
    }
}
