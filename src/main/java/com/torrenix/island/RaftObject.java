/*
 * Draws a tinted raft with a castaway sitting between its back and front masts, optionally driven
 * by a dynamic Box2D body. createRaftBody() must run before act() or the physics runnables use the
 * body; it builds the body at the start position and leaves it inactive. While physics is enabled,
 * act() copies the body's angle and position onto the group. While physics is disabled, act() pins
 * the body to the group's position with zero velocity, so re-enabling resumes from wherever the
 * group was moved.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RaftObject extends Group
{	
	/**
	 * Converts between stage pixels and Box2D meters, so 250 px is 2.5 m.
	 */
	public static final float PIXELS_TO_METERS = 100f;
	
	private boolean enablePhysics;
	
	private IslandGame islandGame;

	private Image raftSprite, raftMastBackSprite;
	public Image raftMastFrontSprite;
	private float raftStartX, raftStartY;
	
	private World world;
	private Body raftBody;
	private Vector2 stageCordinates = new Vector2();
	private boolean flipX;
	private IslandObject parentIsland;
	
	public Castaway castaway;
	
	public RaftObject(IslandGame islandGame, Color color, float x, float y, boolean flipX, IslandObject parentIsland)
	{	
		this.islandGame = islandGame;
		this.world = islandGame.getAbstractScreen().world;
		this.flipX = flipX;
		
		raftStartX = x;
		raftStartY = y;
		
		setColor(color);
		
		//init sprites
		raftSprite = new Image(islandGame.assetManager.get("data/raft/raftAssembled.png", Texture.class));
		// The origin sits at the bottom-center, and the negative offset puts that point on the
		// group's origin, so the group position marks the raft's bottom-center.
		raftSprite.setOrigin(raftSprite.getWidth()/2, 0);
		raftSprite.setPosition(-raftSprite.getOriginX(), -raftSprite.getOriginY());
		
		raftMastBackSprite = new Image(islandGame.assetManager.get("data/raft/raftMastBack.png", Texture.class));
		// The masts take their origin from the hull's width so they line up with it, and a scaleX
		// of -1 mirrors them about that center when flipX is set; the hull itself is never
		// flipped.
		raftMastBackSprite.setOrigin(raftSprite.getWidth()/2, 0);
		raftMastBackSprite.setPosition(-raftMastBackSprite.getOriginX(), -raftMastBackSprite.getOriginY());
		if(flipX)
			raftMastBackSprite.setScaleX(-1);

		raftMastFrontSprite = new Image(islandGame.assetManager.get("data/raft/raftMastFront.png", Texture.class));
		raftMastFrontSprite.setOrigin(raftSprite.getWidth()/2, 0);
		raftMastFrontSprite.setPosition(-raftMastFrontSprite.getOriginX(), -raftMastFrontSprite.getOriginY());
		if(flipX)
			raftMastFrontSprite.setScaleX(-1);
		
		castaway = new Castaway(islandGame, color, 1f/6f, parentIsland);
		castaway.setActionMode(Castaway.SITTING);
		castaway.actionPlaySittingIdle.run();
		// Relative to the group, so the castaway sits 40 px above the raft's bottom-center.
		castaway.setPosition(0, 40);
		if(!flipX)
			castaway.faceRight();
		else
			castaway.faceLeft();
		
		// The earlier setColor(color) ran before any children existed, so each sprite is tinted
		// here.
		raftSprite.setColor(color);
		raftMastFrontSprite.setColor(color);
		raftMastBackSprite.setColor(color);
		
		// Children draw in the order they are added: hull, back mast, castaway, then the front
		// mast, which draws over the castaway.
		addActor(raftSprite);
		addActor(raftMastBackSprite);
		addActor(castaway);
		addActor(raftMastFrontSprite);
		
		setPosition(x, y);
	}
	
	@Override
	public void act(float delta) 
	{
		super.act(delta);
		
		if(enablePhysics)
		{
			setRotation((float)Math.toDegrees(raftBody.getAngle()));
			// A body at (3.2, 1.5) m with a zero group origin puts the group at (320, 150) px.
			setPosition(raftBody.getPosition().x * RaftObject.PIXELS_TO_METERS - getOriginX(), raftBody.getPosition().y * RaftObject.PIXELS_TO_METERS - getOriginY());
		}
		else if(raftBody != null)
		{
			//move the raft body with the raft
			raftBody.setTransform(new Vector2(getX()/RaftObject.PIXELS_TO_METERS, getY()/RaftObject.PIXELS_TO_METERS), 0);
			// Zeroing both velocities keeps the body at rest, so turning physics back on starts
			// with no leftover motion.
			raftBody.setLinearVelocity(new Vector2(0,0));
			raftBody.setAngularVelocity(0);
		}
	}

	public void createRaftBody(World world)
	{
		this.world = world;
		
		// create the body definition - Raft
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Uses the constructor position, not the group's current position.
		bodyDef.position.set(raftStartX/100f, raftStartY/100f);
		bodyDef.angle= (float) Math.toRadians(0);
		raftBody = world.createBody(bodyDef);
		
		//----- body fixture definition -----
		//entire body specs
		PolygonShape polygonShape = new PolygonShape();
		
		//FIRST - base of raft
		Vector2[] v = new Vector2[6];
		float halfPixelWidth = raftSprite.getWidth()/2/RaftObject.PIXELS_TO_METERS;
		float halfPixelHeight = raftSprite.getHeight()/2/RaftObject.PIXELS_TO_METERS;
		float halfLikeRadius = raftSprite.getWidth()/2/RaftObject.PIXELS_TO_METERS;
		float likeDiameter = raftSprite.getWidth()/RaftObject.PIXELS_TO_METERS;
		float raftHeight = raftSprite.getHeight()/RaftObject.PIXELS_TO_METERS;
		
		// The six-sided base is centered on the body origin before the shift; with a 200x80 px
		// sprite, halfPixelWidth is 1.0 and halfPixelHeight is 0.4, giving points such as (1.0, 0)
		// and (0.8, -0.4), with the sides beveled 0.2 m inward and the top lowered 0.15 m.
		v[0] = new Vector2(halfPixelWidth, 0);
		v[1] = new Vector2(halfPixelWidth-0.2f, -halfPixelHeight);
		v[2] = new Vector2(-halfPixelWidth+.2f, -halfPixelHeight);
		v[3] = new Vector2(-halfPixelWidth, 0);
		v[4] = new Vector2(-halfPixelWidth+.2f, halfPixelHeight - 0.15f);
		v[5] = new Vector2(halfPixelWidth-.2f, halfPixelHeight - 0.15f);

		//both facings shift the vertices up by half the raft height
		if(flipX)
		{
			// After the shift, the bottom edge lies on y = 0 at the body origin, matching the
			// sprite's bottom-center origin; for example, (0.8, -0.4) becomes (0.8, 0).
			for(int i=0; i<6;i++)
				v[i].y += halfPixelHeight;
		}
		else
		{
			for(int i=0; i<6; i++)
				v[i].y += halfPixelHeight;
		}
		polygonShape.set(v);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 2.5f;
		fixtureDef.restitution = 0f;
		fixtureDef.friction = 0.1f;
		fixtureDef.filter.categoryBits = 0x0001; //represents itself
		// Mask 0x000E lets this fixture collide only with categories 0x0002, 0x0004 and 0x0008, so
		// other 0x0001 fixtures and the 0x0010 poison sensors are ignored.
		fixtureDef.filter.maskBits = 0x000E;
		raftBody.createFixture(fixtureDef);
		// Every raft body gets the same tag, with ID 0 and "RaftBody".
		raftBody.setUserData(new BodyUserData(0, "RaftBody"));
		polygonShape.dispose();
		
		//SECOND -- mast (its fixture is not added to the body)
        PolygonShape mast = new PolygonShape();
        
        float mastLeft = 1.05f, mastRight = 0.95f;
        float mastTop = halfPixelHeight + 2.0f, mastBot = halfPixelHeight - 0.15f;
         
        Vector2 bl = new Vector2(mastLeft, mastBot);
        Vector2 br = new Vector2(mastRight, mastBot);
        Vector2 tr = new Vector2(mastRight, mastTop);
        Vector2 tl = new Vector2(mastLeft, mastTop);
        
        Vector2[] mastVertices = {bl, br, tr, tl};
        
        // Both facings raise the mast by halfPixelHeight, and the unflipped facing also moves it
        // left by halfPixelWidth.
        if(flipX)
        {
        	for(int i=0; i<4;i++)
        		mastVertices[i].y += halfPixelHeight;
        }
        else
        {
	        for(int i=0; i<4; i++)
	        {
	        	mastVertices[i].x -= halfPixelWidth;
	        	mastVertices[i].y += halfPixelHeight;
	        }
        }
        
        mast.set(mastVertices);
        
        FixtureDef mastDef = new FixtureDef();
        mastDef.shape = mast;
        mastDef.density = 2.5f;
        mastDef.restitution = 0f;
        mastDef.friction = 0.1f;
        
        mast.dispose();
		
        //THIRD --- the bottom of the raft
        PolygonShape raftBottom = new PolygonShape();
        
        Vector2 bl2 = new Vector2(0.6f, raftHeight);
        Vector2 ml2 = new Vector2(0.6f, raftHeight + 0.4f);
        Vector2 tr2 = new Vector2(0.23f,raftHeight + 1.3f);
        Vector2 tl2 = new Vector2(-0.1f, raftHeight+ 1.3f);
        Vector2 bl22 = new Vector2(-0.1f, raftHeight);
        Vector2 ml22 = new Vector2(-0.2f, raftHeight+ 0.4f);
        Vector2 bl222 = new Vector2(-0.2f, raftHeight);
         
        Vector2[] raftVertices = {bl2, ml2, tr2, tl2, bl22, ml22, bl222};
        
        // For flipX, mirrors the outline across the body's vertical axis; in both facings, it
        // lowers the outline by 0.15 m.
        if(flipX)
        {
	         for(int i=0; i<7; i++)
	        {
	        	raftVertices[i].x *= -1;
	        	raftVertices[i].y -= 0.15f;
	        }
        }
        else
        {
        	for(int i=0; i<7; i++)
		        raftVertices[i].y -= 0.15f;
        }
        
        raftBottom.set(raftVertices);
        
        FixtureDef bottomDef = new FixtureDef();
        bottomDef.shape = raftBottom;
        // Zero density gives this fixture a collision shape but no mass, and it keeps the default
        // filter instead of the base's bits.
        bottomDef.density = 0;
        bottomDef.restitution = 0f;
        bottomDef.friction = 0.1f;
        raftBody.createFixture(bottomDef);
        
        raftBottom.dispose();

        actionDisablePhysics.run(); //just so its initially not active
	}
	
	public Body getBody()
	{
		return raftBody;
	}
	
	/**
	 * Both runnables dereference raftBody, so they need createRaftBody() first; clearForces drops
	 * the forces pending on every body in the world, not just this raft.
	 */
	public Runnable actionDisablePhysics = new Runnable()
	{
		@Override
		public void run() 
		{
			world.clearForces();
			enablePhysics = false;
			// An inactive body is left out of simulation and collisions, though act() still moves
			// it along with the group.
			raftBody.setActive(false);
		}		
	};
	
	public Runnable actionEnablePhysics = new Runnable()
	{
		@Override
		public void run() 
		{
			world.clearForces();
			enablePhysics = true;
			raftBody.setActive(true);
		}		
	};
	
	public boolean isPhysicsEnabled()
	{
		return enablePhysics;
	}
	
	@Override
	public void setColor(Color color) 
	{
		super.setColor(color);
		// Tints every child, castaway included, so a later call recolors the whole raft.
		for(int i=0; i<getChildren().size; i++)
			getChildren().get(i).setColor(color);
	}
}
