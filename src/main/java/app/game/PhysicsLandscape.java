/*
 * Builds a ground strip from three images (a left cap, a stretchable middle and the same cap
 * mirrored on the right), plus three static Box2D bodies shaped to match. The constructor lays out
 * and tints the images, sizes the group, and builds an outline rectangle and a hit-area polygon in
 * local coordinates. createBodies must be called separately with a world to add the physics.
 * getHitArea moves and rescales the polygon to the group's current transform before returning it.
 */
package app.game;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import drawing.Batch;
import geometry.Polygon;
import geometry.Vector2;
import glutils.ShapeRenderer;
import graphics.Color;
import graphics.Texture;
import physics.FixtureDef;
import scene.Actor;
import scene.Group;
import widgets.Image;

public class PhysicsLandscape extends Group
{
	private Body leftBody, rightBody, midBody;
	private Game game;
	private World world;
	private float width;
	
	private Image leftPart;
	private Image rightPart;
	private Image midPart;
	
	private ShapeRenderer cameraRect;
	
	private Polygon outline;
	private Polygon hitArea;
	
	public PhysicsLandscape(Game game, Color tint, float width, float scale)
	{
		this.game = game;
		this.world = game.getCurrentScreen().world;
		this.width = width;
		
		cameraRect = game.getSceneCamera();
		
		leftPart = new Image( game.componentRegistry.get("data/common/landLeft.png", Texture.class) );
		// The right cap reuses the left texture and is mirrored with a negative X scale.
		rightPart = new Image( game.componentRegistry.get("data/common/landLeft.png", Texture.class) );
		rightPart.setScaleX( -1 );
		midPart = new Image( game.componentRegistry.get("data/common/landMiddle.png", Texture.class) );
		
		midPart.setWidth( width );
		midPart.setX(leftPart.getWidth());
		
		// Because the right cap is mirrored, its x is set a full cap width past the end of the
		// middle, at the far edge of the strip.
		rightPart.setX( rightPart.getWidth() + leftPart.getWidth() + midPart.getWidth() );
		
		addActor( leftPart );
		addActor( midPart );
		addActor( rightPart );
		
		// The total width counts the left cap twice, which equals the right cap because both use
		// the same texture.
		setSize( leftPart.getWidth() + leftPart.getWidth() + midPart.getWidth(), leftPart.getHeight() );
		
		outline = game.makeRectPolygon( getX(), getY(), getWidth(), getHeight() );
		
		// Hit area polygon in local coordinates
		float innerWidth = getWidth() - 540;
		// Derived values: topEdge is height minus 10, rightEdge is width minus 270, and centerX is
		// half the width. So the flat top span of the given width sits centered on the strip, with
		// the bottom edge at 258.
		float innerHeight = getHeight() - 258;
		float rightEdge = innerWidth + 270;
		float topEdge = innerHeight + 258 - 10;
		float centerX = innerWidth / 2 + 270;
		hitArea = new Polygon( new float[]	{ 270, 258,
									rightEdge, 258,
									rightEdge - 200, topEdge - 83,
									rightEdge - 340, topEdge - 40,
									rightEdge - 550, topEdge - 15,
									centerX + width / 2, topEdge,
									centerX - width / 2, topEdge,
									820, topEdge - 15,
									610, topEdge - 40,
									470, topEdge - 83 	} );
		
		// The group, outline and hit area all get the same scale; the outline is not repositioned
		// later.
		setScale(scale);
		outline.setScale( scale,scale );
		hitArea.setScale( scale,scale );
		// This runs after the children are added, so the override below passes the tint on to all
		// three images.
		setColor( tint );
	}
	
	@Override
	public void draw( Batch batch, float parentAlpha )
	{
		super.draw( batch, parentAlpha );
	}
	
	@Override
	public void drawDebug( ShapeRenderer shapeRenderer )
	{
		super.drawDebug( shapeRenderer );
	}
	
	@Override
	public void setColor( Color tint )
	{
		super.setColor( tint );
		for ( int i = 0; i < getChildren().size; i++ )
			( (Actor)getChildren().get( i )).setColor(tint);
	}
	
	public void createBodies(World world)
	{
		
		BodyDef bodyDef = new BodyDef();
		
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// All three bodies come from this one definition, so they share the static type and this
		// position and differ only in their fixture vertices.
		bodyDef.position.set( -3.5f+12, 1.3f );
		
		leftBody = world.createBody( bodyDef) ;
		leftBody.setUserData( new BodyUserData( 0, "LandBodyLeft" ) );
		leftBody.w( true );
		
		PolygonShape polShape = new PolygonShape();
		FixtureDef fixturedef = new FixtureDef();
		
		Vector2[] vertices =	{ new Vector2( 1.1f, -0.5f ),
								new Vector2( -2.4f, -0.5f ),
								new Vector2( -2.2f, -0.35f ),
								new Vector2( -1.5f, -0.1f ),
								new Vector2( 0, 0 ),
								new Vector2( 1.1f, 0 ) 	};
		polShape.set( vertices );
		
		fixturedef.shape = polShape;
		fixturedef.density = 15f;
		fixturedef.restitution = 0;
		fixturedef.friction = 0.1f;
		fixturedef.filter.categoryBits = 2;
		fixturedef.filter.maskBits = 9;
		leftBody.createFixture( fixturedef );
		
		rightBody = world.createBody( bodyDef);
		rightBody.setUserData( new BodyUserData( 0, "LandBodyRight" ) );
		rightBody.w( true );
		
		// width/2/100 shifts the right polygon along x. With width 400 the shift is 2, so the
		// polygon spans x from 3.1 to 6.6.
		vertices = 	new Vector2[]	{ new Vector2( 1.1f + width/2/100, -0.5f ),
									new Vector2( 4.6000004f + width/2/100, -0.5f ),
									new Vector2( 4.4f + width/2/100, -0.35f ),
									new Vector2( 3.7f + width/2/100, -0.1f ),
									new Vector2( 2.2f + width/2/100, 0 ),
									new Vector2( 1.1f + width/2/100, 0 ) 	};
		PolygonShape polShapeRight = new PolygonShape();
		polShapeRight.set( vertices );
		
		fixturedef = new FixtureDef();
		fixturedef.shape = polShapeRight;
		fixturedef.density = 15f;
		fixturedef.restitution = 0;
		fixturedef.friction = 0.1f;
		fixturedef.filter.categoryBits = 2;
		fixturedef.filter.maskBits = 9;
		rightBody.createFixture( fixturedef );
		
		//mid
		midBody = world.createBody( bodyDef);
		midBody.setUserData( new BodyUserData( 0, "LandBodyMid" ) );
		midBody.w( true );
		
		PolygonShape middlePol = new PolygonShape();
		// The half width is width/400 and the center is at width/400 + 1.1, so the box fills
		// exactly the gap from 1.1 to 1.1 + width/200 between the left and right polygons. With
		// width 400 it spans x 1.1 to 3.1 and y -0.5 to 0.
		middlePol.setAsBox(width/2/100/2, 0.25f, new Vector2(width/2/100/2 + 1.1f,-0.25f), 0);
		
		FixtureDef fixturedefMid = new FixtureDef();
		fixturedefMid.shape = middlePol;
		fixturedefMid.density = 15f;
		fixturedefMid.restitution = 0;
		fixturedefMid.friction = 0.1f;
		fixturedefMid.filter.categoryBits = 2;
		fixturedefMid.filter.maskBits = 9;
		midBody.createFixture( fixturedefMid );
		
		// Each fixture holds its own copy of its shape, so the shapes can be disposed once all
		// three fixtures exist.
		polShape.dispose();
		polShapeRight.dispose();
		middlePol.dispose();
		
	}
	
	public Polygon getHitArea()
	{
		// Position and scale are reapplied on every call, so the polygon follows the group if it
		// has moved or been rescaled since construction.
		hitArea.setPosition( getX(), getY() );
		hitArea.setScale( getScaleX(),getScaleY() );
		return hitArea;
	}
}
