/*
 * A collectible piece of wood that exists as a dynamic Box2D box and is drawn as an Image placed
 * from that body each frame. update then draw run per frame. explode replaces body tracking with a
 * half-second MoveToAction toward a fixed point, and that action advances only in update. On
 * finishing, the item flags itself removed and raises the DreamScreen wood count and its HUD
 * label. The body is tagged "ItemWoodBody" with the item's id through BodyUserData.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ItemWood
{
	float blockWidth;
	float blockHeight;
	Rectangle collisionBounds;
	
	private DreamScreen dreamScreen;
	private World world;
	private Body blockBody;
	
	/**
	 * Start pose in pixels and degrees. Each rebuild of the body returns to this pose.
	 */
	float blockStartX;
	float blockStartY;
	float blockStartAngle;
	
	public float health = 100f/100f;
    public float maxVelocity = 1.0f;
    
    private float elapsedTime = 0;
    
    float blockScaleX = 1.0f;
    float blockScaleY = 1.0f;
    
    /**
     * When true, draw skips the item entirely. It is set only at the end of the move action.
     */
    public boolean isRemoved = false;
    
    private int uniqueID;
    private Image sprite;
    
    /**
     * Set by explode. It makes draw ignore the body and lets update run the sprite's actions.
     */
    private boolean isExplode = false;
    private ParticleEffect explosion;
    
    public ItemWood(IslandGame game, DreamScreen dreamScreen, World world, float x, float y, float initialAngle, int uniqueID) 
    {
        this.dreamScreen = dreamScreen;
        this.world = world;
        this.uniqueID = uniqueID;
        
        blockStartX = x;
        blockStartY = y;
        blockStartAngle = initialAngle;
        
		explosion = new ParticleEffect();
		explosion.load(Gdx.files.internal("data/effects/splash2.txt"), Gdx.files.internal("data/effects"));
		explosion.dispose();
		
		// Taken from the items atlas. It must exist before setupBodyAndFixture, which sizes the
		// box from it.
		sprite = new Image(game.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemWood"));
        sprite.setOrigin(Align.center);
        
        setupBodyAndFixture();
    }
    
    public void draw(Batch batch) 
    {
        if (!isRemoved && !isExplode) 
        {
        	// physics units are converted at 100 pixels per meter
        	sprite.setColor(Color.WHITE);
        	// The body position is the centre, so half the sprite size is subtracted: body (1.0,
        	// 2.0) with a 60x30 sprite gives (70, 185).
        	sprite.setPosition(blockBody.getPosition().x * 100f - sprite.getWidth() / 2f, blockBody.getPosition().y * 100f - sprite.getHeight() / 2f);
        	// Radians from Box2D become degrees for the Image, turned about its centre origin.
        	sprite.setRotation((float) Math.toDegrees(blockBody.getAngle()));
        	sprite.draw(batch, 1f);
		} 
        else if (!isRemoved && isExplode)
        {
			// During the fly-away, the sprite is drawn wherever the MoveToAction has put it.
			sprite.draw(batch, 1f);
		}
    }
    
    public void explode()
	{
    	// The sprite moves to (250, 580). The body is not removed from the world here.
    	float destinationX = 250;
    	float destinationY = 580;
    	float actionDuration = 0.5f;
    	
    	isExplode = true;
    	
    	MoveToAction moveAction = new MoveToAction(){
			@Override
			public void end() {
				super.end();
				
				isRemoved = true;
				
				dreamScreen.totalWood += 1;
				dreamScreen.lblWoodHUD.setText(String.valueOf(dreamScreen.totalWood));
				dreamScreen.lblWoodHUD.pack();
				// Sets the label's offset within the wood HUD group after pack has resized it to
				// the new text.
				dreamScreen.lblWoodHUD.setPosition(20f, -5f);
				dreamScreen.woodHUDGroup.setVisible(true);
			}
		};
		moveAction.setPosition(destinationX, destinationY);
		moveAction.setDuration(actionDuration);
		
		sprite.addAction(moveAction);
	}
    
    public Body getBody()
    {
    	return blockBody;
    }
    
    public void setupBodyAndFixture() 
    {
    	if (blockBody != null) 
    	{
    		// Removes the previous body so the item never owns two. This cannot be done while the
    		// world is stepping.
    		world.destroyBody(blockBody);
    	}

    	BodyDef bodyDef = new BodyDef();
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    // Pixels become meters at 100 per meter: (100, 200) becomes (1.0, 2.0).
	    bodyDef.position.set(blockStartX / 100f, blockStartY / 100f);
	    bodyDef.angle = (float)Math.toRadians(blockStartAngle);
	    
	    blockBody = world.createBody(bodyDef);
	    
	    PolygonShape shape = new PolygonShape();
	    // Half extents again: a 60x30 sprite gives 0.3 by 0.15, which is a 0.6 by 0.3 m box.
	    shape.setAsBox((sprite.getWidth() / 2f) / 100f, (sprite.getHeight() / 2f) / 100f);
	    
	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.shape = shape;
	    // Density 1 gives a mass equal to the area, 0.18 kg for that box.
	    fixtureDef.density = 1.0f;
	    fixtureDef.restitution = 0.1f;
	    fixtureDef.friction = 0.1f;
	    
	    blockBody.createFixture(fixtureDef);
	    
	    blockBody.setUserData(new BodyUserData(uniqueID, "ItemWoodBody"));
	    
	    // Safe to free here, because the fixture copied the shape when it was created.
	    shape.dispose();
	}
    
    public void update(float delta) 
    {
        elapsedTime += delta;
        
        if (isExplode) 
        {
			// Actions run only after explode, so the sprite's motion switches from the body to the
			// move action.
			sprite.act(delta);
		}
    }
}
