/*
 * A collectible bottle that exists as a dynamic Box2D box and is drawn as a scene2d Image placed
 * from that body every frame. The caller calls update and then draw each frame. explode switches
 * the item from following the body to a half-second MoveToAction toward a fixed point, and only
 * update advances that action. When the action finishes, the item marks itself removed and raises
 * the DreamScreen bottle count and HUD label. The body carries BodyUserData with the id and the
 * tag "ItemBottleBody".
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

public class ItemBottle
{
	float blockWidth;
	float blockHeight;
	Rectangle collisionBounds;
	
	private DreamScreen dreamScreen;
	private World world;
	private Body blockBody;
	
	/**
	 * Start pose in pixels and degrees. Every rebuild in setupBodyAndFixture starts from this
	 * pose, not from where the body has moved.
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
     * Once true, draw renders nothing. It is set only when the move action ends.
     */
    public boolean isRemoved = false;
    
    private int uniqueID;
    private Image sprite;
    
    /**
     * Set by explode. From then on, draw stops reading the body and update starts ticking the
     * sprite's actions.
     */
    private boolean isExplode = false;
    private ParticleEffect explosion;
    
    public ItemBottle(IslandGame game, DreamScreen dreamScreen, World world, float x, float y, float initialAngle, int uniqueID) 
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
		
		// The sprite must exist before setupBodyAndFixture runs, because the box size comes from
		// its width and height.
		sprite = new Image(game.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemBottle"));
        sprite.setOrigin(Align.center);
        
        setupBodyAndFixture();
    }
    
    public void draw(Batch batch) 
    {
        if (!isRemoved && !isExplode) 
        {
        	// physics units are converted at 100 pixels per meter
        	sprite.setColor(Color.WHITE);
        	// The body position is the box centre, so half the sprite size is subtracted to get
        	// the lower-left corner: body (3.2, 1.5) with a 40x60 sprite gives (300, 120).
        	sprite.setPosition(blockBody.getPosition().x * 100f - sprite.getWidth() / 2f, blockBody.getPosition().y * 100f - sprite.getHeight() / 2f);
        	// Box2D gives radians and Image wants degrees. The turn happens about the centre
        	// origin set in the constructor.
        	sprite.setRotation((float) Math.toDegrees(blockBody.getAngle()));
        	sprite.draw(batch, 1f);
		} 
        else if (!isRemoved && isExplode)
        {
			// While flying, the MoveToAction sets the position, so the sprite is drawn where the
			// action left it.
			sprite.draw(batch, 1f);
		}
    }
    
    public void explode()
	{
    	// The body stays in the world; only the sprite moves, to (250, 580) in the same pixel
    	// space draw uses.
    	float destinationX = 250;
    	float destinationY = 580;
    	float actionDuration = 0.5f;
    	
    	isExplode = true;
    	
    	MoveToAction moveAction = new MoveToAction(){
			@Override
			public void end() {
				super.end();
				
				isRemoved = true;
				
				dreamScreen.totalBottles += 1;
				dreamScreen.lblBottleHUD.setText(String.valueOf(dreamScreen.totalBottles));
				dreamScreen.lblBottleHUD.pack();
				// Places the label at a fixed offset inside its HUD group after pack has sized it
				// to the new text.
				dreamScreen.lblBottleHUD.setPosition(20f, -5f);
				dreamScreen.bottlesHUDGroup.setVisible(true);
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
    		// The old body is destroyed first, so one item never owns two bodies. Box2D forbids
    		// this while the world is stepping.
    		world.destroyBody(blockBody);
    	}

    	BodyDef bodyDef = new BodyDef();
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    // At 100 pixels per meter, a start of (320, 150) becomes (3.2, 1.5).
	    bodyDef.position.set(blockStartX / 100f, blockStartY / 100f);
	    bodyDef.angle = (float)Math.toRadians(blockStartAngle);
	    
	    blockBody = world.createBody(bodyDef);
	    
	    PolygonShape shape = new PolygonShape();
	    // setAsBox takes half extents: a 40x60 sprite gives 0.2 by 0.3, which is a 0.4 by 0.6 m
	    // box.
	    shape.setAsBox((sprite.getWidth() / 2f) / 100f, (sprite.getHeight() / 2f) / 100f);
	    
	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.shape = shape;
	    // With density 1, mass equals area: 0.24 kg for that box.
	    fixtureDef.density = 1.0f;
	    fixtureDef.restitution = 0.1f;
	    fixtureDef.friction = 0.1f;
	    
	    blockBody.createFixture(fixtureDef);
	    
	    blockBody.setUserData(new BodyUserData(uniqueID, "ItemBottleBody"));
	    
	    // The fixture holds its own copy of the shape, so the native shape is freed here.
	    shape.dispose();
	}
    
    public void update(float delta) 
    {
        elapsedTime += delta;
        
        if (isExplode) 
        {
			// Actions run only after explode, so before that the sprite's position comes from the
			// body alone.
			sprite.act(delta);
		}
    }
}
