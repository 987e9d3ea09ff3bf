/*
 * Builds a swinging spear from three Box2D bodies: a dynamic shaft and a dynamic head held
 * together by a weld joint, and a static axle body joined to the shaft by a revolute joint. The
 * constructor loads the sprite and calls createBodies, which sizes both fixtures from the sprite
 * and can be called again to rebuild the shaft and head. swing passes plus or minus maxAngle, in
 * radians, to the hinge joint. draw places the sprite on the shaft body, and resetVelocities
 * zeroes both moving bodies.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

public class Spear
{
    // Pixels per Box2D meter
    private static final float RATIO = 100f;

    private Game game;
    
    private Body axelBody;
    private Body headBody;
    private Body shaftBody;
            
    private World world;
    private RevoluteJoint hingeJoint;
    
    private float elapsedTime = 0;
    private boolean limitEnabled;
    private boolean active = true;
    public boolean released = false;
    private boolean ready = true;
    
    Sprite spearSprite;
    
    /**
     * In degrees; it is converted to radians for the hinge's l value and for swing, where 130
     * degrees is about 2.269 radians.
     */
    private float maxAngle = 130f;
    
    private float spawnX, spawnY;
    
    private Vector2 spawnPosition;
    
    public Spear(Game game, float x, float y, float width, boolean limitEnabled)
    {
        this.game = game;
        this.limitEnabled = limitEnabled;
        this.world = game.getCurrentScreen().world;
        spawnX = x;
        spawnY = y;
        // spawnPosition is in meters, and it must exist before createBodies runs, as must
        // spearSprite, because createBodies reads both.
        spawnPosition = new Vector2(x / RATIO, y / RATIO);
        spearSprite = new Sprite( game.assetManager.D("data/fish/spear.png", Texture.class));
        createBodies();
    }
    public void draw(Batch batch)
    {
        spearSprite.E(Color.WHITE);
        // The sprite is centered on the shaft body scaled to pixels and turned by g() converted
        // from radians to degrees.
        spearSprite.H(shaftBody.o().a * RATIO - spearSprite.w() / 2, shaftBody.o().b * RATIO - spearSprite.q() / 2);
        spearSprite.I((float)Math.toDegrees( shaftBody.g() ));
        spearSprite.o(batch);
    }
    public Body getAxelBody()
    {
        return axelBody;
    }
    public Body getHeadBody()
    {
        return headBody;
    }
    public Body getShaftBody()
    {
        return shaftBody;
    }
    public void swing(boolean initialized)
    {
        // true sends +maxAngle and false sends -maxAngle to hingeJoint.c.
        if (initialized == true)
        {
            hingeJoint.c( (float)Math.toRadians(maxAngle) );
        }
        else
        {
            hingeJoint.c( (float)Math.toRadians(-maxAngle) );
        }
    }
    public void createBodies()
    {
        // On a second call, the existing shaft and head are passed to world.O before their
        // replacements are made.
        if (getShaftBody() != null)
        {
            world.O( getShaftBody() );
        }
        if (getHeadBody() != null)
        {
            world.O( getHeadBody() );
        }

        // Worked example: a 200 by 20 pixel sprite gives middleX 1.0 and middleY 0.1, so the shaft
        // box spans x from -1.0 to 0.1 and y from -0.03 to 0.03.
        float middleX = (spearSprite.w() / 2) / RATIO;
        float middleY = (spearSprite.q() / 2) / RATIO;

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.a = BodyDef.BodyType.DynamicBody;
        groundBodyDef.b.p(spawnPosition.a, spawnPosition.b);
        groundBodyDef.c = (float)Math.toRadians( 0.0 );
        shaftBody = world.k(groundBodyDef);
        shaftBody.B(new BodyUserData(0, "SpearShaftBody"));

        groundBodyDef = new BodyDef();
        groundBodyDef.a = BodyDef.BodyType.DynamicBody;
        groundBodyDef.b.p(spawnPosition.a, spawnPosition.b);
        groundBodyDef.c = (float)Math.toRadians( 0.0 );
        headBody = world.k(groundBodyDef);
        headBody.B(new BodyUserData(0, "SpearHeadBody"));
        
        
        // Define another box shape for our shaft.
        PolygonShape poly = new PolygonShape();
        Vector2 vertices[] =
        {
            new Vector2(middleX - 0.9f, middleY - 0.07f),
            new Vector2(middleX - 0.9f, -middleY + 0.07f),
            new Vector2(-middleX, -middleY + 0.07f),
            new Vector2(-middleX, middleY - 0.07f)
        };
        poly.B(vertices);

        FixtureDef groundFix = new FixtureDef();
        groundFix.a = poly;
        groundFix.d = 0.1f;
        groundFix.b = 0f;
        groundFix.c = 0;
        
        // Define another box shape for our head.
        PolygonShape headPoly = new PolygonShape();
        // The head's points end at x = middleX; with the example above they span 0.5 to 1.0,
        // leaving a gap after the shaft's end at 0.1.
        vertices = new Vector2[]
        {
            new Vector2(0.5f, 0.0f),
            new Vector2(middleX - 0.5f, -0.1f),
            new Vector2(middleX - 0.0f, 0.0f),
            new Vector2(middleX - 0.5f, 0.1f)
        };
        
        headPoly.B(vertices);
        FixtureDef headFix = new FixtureDef();
        headFix.a = headPoly;
        headFix.d = 0.1f;
        headFix.b = 0f;
        headFix.c = 0f;

        shaftBody.f(groundFix);
        headBody.f(headFix);

        WeldJointDef weldJointDefinition = new WeldJointDef();
        weldJointDefinition.b = headBody;
        weldJointDefinition.c = shaftBody;
        weldJointDefinition.a = JointDef.JointType.WeldJoint;
        weldJointDefinition.d = true;
        weldJointDefinition.h = 0f;
        weldJointDefinition.i = 0f;
        // The weld anchor is taken from headBody.q(), and both bodies start at spawnPosition.
        Vector2 anchor = weldJointDefinition.b.q();
        weldJointDefinition.a( weldJointDefinition.c, weldJointDefinition.b, anchor);
      
        world.l(weldJointDefinition);

        groundBodyDef = new BodyDef();
        groundBodyDef.a = BodyDef.BodyType.StaticBody;
        groundBodyDef.b.p(spawnPosition.a, spawnPosition.b);
        // The axle body starts at 10 degrees, given in radians.
        groundBodyDef.c = (float)Math.toRadians( 10 );
        axelBody = world.k(groundBodyDef);
        // Unlike the shaft and head, the axle's user data is a plain String, not a BodyUserData.
        axelBody.B("RotationAxelBody");

        RevoluteJointDef hingeJointDefinition = new RevoluteJointDef();
        hingeJointDefinition.b = axelBody;
        hingeJointDefinition.c = shaftBody;
        hingeJointDefinition.a = JointDef.JointType.RevoluteJoint;
        hingeJointDefinition.d = true;
        // k is set true only when limitEnabled; m gets 200 and l gets maxAngle in radians either
        // way.
        if(limitEnabled)
        {
            hingeJointDefinition.k = true;
        }
        hingeJointDefinition.m = 200f;
        hingeJointDefinition.l = (float)Math.toRadians( maxAngle );
        anchor = hingeJointDefinition.b.q();
        hingeJointDefinition.a( hingeJointDefinition.c, hingeJointDefinition.b, anchor);

        hingeJoint = (RevoluteJoint) world.l(hingeJointDefinition);
        
        poly.dispose();
        headPoly.dispose();
        
        // After the joints exist, the spawn point and -90 degrees in radians are passed to
        // shaftBody.A; headBody gets no such call.
        shaftBody.A(new Vector2(spawnPosition.a, spawnPosition.b), (float)Math.toRadians(-90.0));
    }
    void advance(float dt)
    {
        elapsedTime += dt;
    }
    /**
     * Passes a zero vector to y and zero to v on both moving bodies; the static axelBody is left
     * alone.
     */
    public void resetVelocities()
    {
        shaftBody.y(new Vector2(0, 0));
        shaftBody.v(0);
        
        headBody.y(new Vector2(0, 0));
        headBody.v(0);
    }
}
