/*
 * A collectible spear that exists as a dynamic Box2D box and is drawn as an Image that follows the
 * body until it is collected. Each frame, update and then draw run. explode starts a half-second
 * MoveToAction to a fixed point, and update drives it by calling sprite.act. When the action ends,
 * the item flags itself removed and raises the DreamScreen spear count, whose HUD label is
 * right-aligned inside the spear icon. The body carries BodyUserData tagged "ItemSpearBody".
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ItemSpear
{
	float blockWidth;
	float blockHeight;
	Rectangle collisionBounds;
	
	private DreamScreen dreamScreen;
	private World world;
	private Body blockBody;
	
	/**
	 * Pixel position and degree angle the body is rebuilt from each time setupBodyAndFixture runs.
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
     * Once set, draw does nothing. Only the end of the move action sets it.
     */
    public boolean isRemoved = false;
    
    private int uniqueID;
    private Image sprite;
    
    /**
     * Set by explode, after which the sprite is driven by its actions instead of the body.
     */
    private boolean isExplode = false;
    private ParticleEffect explosion;
    
    public ItemSpear(IslandGame game, DreamScreen dreamScreen, World world, float x, float y, float initialAngle, int uniqueID) 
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
		
		// Loads a texture asset under the key "itemSpear" rather than from an atlas. It must be
		// created before the body, because its size gives the box.
		sprite = new Image(game.assetManager.get("itemSpear", Texture.class));
        sprite.setOrigin(Align.center);
        
        setupBodyAndFixture();
    }
    
    public void draw(Batch batch) 
    {
        if (!isRemoved && !isExplode) 
        {
        	// physics units are converted at 100 pixels per meter
        	sprite.setColor(Color.WHITE);
        	// Half the sprite size is subtracted, turning the body centre into the lower-left
        	// corner: body (2.0, 4.0) with a 100x20 sprite gives (150, 390).
        	sprite.setPosition(blockBody.getPosition().x * 100f - sprite.getWidth() / 2f, blockBody.getPosition().y * 100f - sprite.getHeight() / 2f);
        	// Converts Box2D radians to degrees. The turn happens about the centre origin.
        	sprite.setRotation((float) Math.toDegrees(blockBody.getAngle()));
        	sprite.draw(batch, 1f);
		} 
        else if (!isRemoved && isExplode)
        {
			// In flight, the sprite keeps the position the MoveToAction gave it and ignores the
			// body.
			sprite.draw(batch, 1f);
		}
    }
    
    public void explode()
	{
    	// The sprite flies to (200, 580). The physics body is left as it is.
    	float destinationX = 200;
    	float destinationY = 580;
    	float actionDuration = 0.5f;
    	
    	isExplode = true;
    	
    	MoveToAction moveAction = new MoveToAction(){
			@Override
			public void end() {
				super.end();
				
				isRemoved = true;
				
				dreamScreen.totalSpears += 1;
				dreamScreen.lblSpearHUD.setText(String.valueOf(dreamScreen.totalSpears));
				dreamScreen.lblSpearHUD.pack();
				// Right-aligns the label in the icon: an 80-wide spearHUD and a 24-wide label give
				// x = 56.
				dreamScreen.lblSpearHUD.setPosition(dreamScreen.spearHUD.getWidth() - dreamScreen.lblSpearHUD.getWidth(), -5f);
				dreamScreen.spearsHUDGroup.setVisible(true);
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
    		// Destroying first keeps one body per item. Box2D does not allow this during a world
    		// step.
    		world.destroyBody(blockBody);
    	}

    	BodyDef bodyDef = new BodyDef();
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    // Converts pixels to meters at 100 per meter: (450, 300) becomes (4.5, 3.0).
	    bodyDef.position.set(blockStartX / 100f, blockStartY / 100f);
	    bodyDef.angle = (float)Math.toRadians(blockStartAngle);
	    
	    blockBody = world.createBody(bodyDef);
	    
	    PolygonShape shape = new PolygonShape();
	    // Half extents from the sprite: a 100x20 sprite gives 0.5 by 0.1, which is a 1.0 by 0.2 m
	    // box.
	    shape.setAsBox((sprite.getWidth() / 2f) / 100f, (sprite.getHeight() / 2f) / 100f);
	    
	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.shape = shape;
	    // Density 1 makes the mass equal to the area, here 0.2 kg.
	    fixtureDef.density = 1.0f;
	    fixtureDef.restitution = 0.1f;
	    fixtureDef.friction = 0.1f;
	    
	    blockBody.createFixture(fixtureDef);
	    
	    blockBody.setUserData(new BodyUserData(uniqueID, "ItemSpearBody"));
	    
	    // Freed right after use, since the fixture holds its own copy of the shape.
	    shape.dispose();
	}
    
    public void update(float delta) 
    {
        elapsedTime += delta;
        
        if (isExplode) 
        {
			// The sprite's actions advance only after explode.
			sprite.act(delta);
		}
    }
}
