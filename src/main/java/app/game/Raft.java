/*
 * Builds a raft from a scene2d group of images and a seated character, with a dynamic Box2D body
 * created later by createBody. The constructor stacks the hull, back mast, sail character and
 * front mast, mirrors the masts and the character's facing when flipped, and tints everything with
 * one color. bodyActive decides which side leads in act. When it is true, the group copies the
 * body's angle and position; when it is false, the body is pulled to the group's spot and given
 * zeros through y and v. createBody ends by running deactivateBody, and both activateBody and
 * deactivateBody are Runnables that other code can be handed.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.torrenix.island.IslandObject;

public class Raft extends Group
{
    // Pixels per Box2D meter
    private static final float RATIO = 100f;

    private Game game;
    private World world;
    private boolean flipped;
    
    private Body body;
    private Vector2 tempVector = new Vector2();
    
    public CastawayCharacter sail;
    
    private Image raftSprite;
    private Image mastBackSprite;
    public Image mastFrontSprite;
    
    /**
     * Pixel spawn point; createBody places the new body from these values, not from the group's
     * current position.
     */
    private float spawnX, spawnY;
    
    private boolean bodyActive;
    
    public Raft(Game game, Color color, float x, float y, boolean flipped, IslandObject parent)
    {
        super();
        this.game = game;
        world = game.getCurrentScreen().world;
        this.flipped = flipped;
        spawnX = x;
        spawnY = y;
        // The three images are tinted one by one further down, so their color does not depend on
        // this call.
        v0(color);
        
        raftSprite = new Image( game.assetManager.D("data/raft/raftAssembled.png", Texture.class) );
        raftSprite.z0(raftSprite.T() / 2, 0);
        raftSprite.C0(-raftSprite.J(), -raftSprite.K());
        
        mastBackSprite = new Image( game.assetManager.D("data/raft/raftMastBack.png", Texture.class));
        mastBackSprite.z0(raftSprite.T() / 2, 0);
        mastBackSprite.C0(-mastBackSprite.J(), -mastBackSprite.K());
        
        // Flipping mirrors both mast images with H0(-1); neither the hull image nor the body's
        // hull fixture is mirrored.
        if (flipped == true)
        {
            mastBackSprite.H0(-1);
        }
        
        mastFrontSprite = new Image( game.assetManager.D("data/raft/raftMastFront.png", Texture.class) );
        mastFrontSprite.z0( raftSprite.T() / 2, 0 );
        mastFrontSprite.C0(-mastFrontSprite.J(), -mastFrontSprite.K());
        
        if (flipped == true)
        {
            mastFrontSprite.H0(-1);
        }

        sail = new CastawayCharacter(game, color, 1 / 6f, parent);
        sail.p1(4);
        // sittingDone is run at once, and the character is set at (0, 40) within the group.
        sail.sittingDone.run();
        sail.C0(0, 40);
        if (flipped == false)
        {
            sail.faceLeft();
        }
        else
        {
            sail.faceRight();
        }
        raftSprite.v0(color);
        mastFrontSprite.v0(color);
        mastBackSprite.v0(color);
        // Children go to W0 in this order: hull, back mast, character, front mast, so the
        // character sits between the two mast images.
        W0(raftSprite);
        W0(mastBackSprite);
        W0(sail);
        W0(mastFrontSprite);
        C0(x, y);
    }
    public Body getBody()
    {
        return body;
    }
    @Override
    public void act(float delta)
    {
        super.act(delta);
        // body stays null until createBody runs, so before that act only updates the group itself.
        if (bodyActive)
        {
            E0((float)Math.toDegrees( body.g() ));
            C0(body.o().a * RATIO - J(), body.o().b * RATIO - K());
        }
        else if (body != null)
        {
            // While inactive, the body follows the actor: it is moved to U() and W() divided by
            // RATIO with a 0 second argument, and zeros go to y and v, so it is held at the
            // group's spot every frame.
            body.A( new Vector2(U() / RATIO, W() / RATIO), 0);
            body.y( new Vector2(0, 0));
            body.v(0);            
        }
    }
    @Override
    public void v0(Color color)
    {
        super.v0(color);
        // Each Actor in k1() gets the same color, so tinting the group later also recolors the
        // images and the character.
        for (int t = 0; t < k1().b; t++)
        {
            Actor actor = k1().get(t);
            actor.v0(color);
        }
    }
    public Runnable deactivateBody = new Runnable()
    {
        @Override
        public void run()
        {
            // In both Runnables, world.j() is called before the flag and body.t change.
            world.j();
            bodyActive = false;
            body.t(false);
        }
    };
    public Runnable activateBody = new Runnable()
    {
        @Override
        public void run()
        {
            world.j();
            bodyActive = true;
            body.t(true);
        }
    };
    public void createBody(World world)
    {
        // The World passed here replaces the one taken from the current screen in the constructor,
        // and both Runnables use it from then on.
        this.world = world;
        // Create body
        BodyDef groundBodyDef = new BodyDef();
        
        groundBodyDef.a = BodyDef.BodyType.DynamicBody;
        groundBodyDef.b.p(spawnX / RATIO, spawnY / RATIO);
        groundBodyDef.c = (float)Math.toRadians( 0.0 );

        body = world.k(groundBodyDef);

        // Worked example: a 300 by 60 pixel hull image gives halfWidth 1.5 and halfHeight 0.3
        // meters.
        float halfWidth = raftSprite.T() / 2 / RATIO;
        float halfHeight = raftSprite.H() / 2 / RATIO;

        PolygonShape poly = new PolygonShape();
        Vector2[] vertices = new Vector2[6];
        vertices[0] = new Vector2(halfWidth, 0);
        vertices[1] = new Vector2(halfWidth - 0.2f, -halfHeight);
        vertices[2] = new Vector2(-halfWidth + 0.2f, -halfHeight);
        vertices[3] = new Vector2(-halfWidth, 0);
        vertices[4] = new Vector2(-halfWidth + 0.2f, halfHeight - 0.15f);
        vertices[5] = new Vector2(halfWidth - 0.2f, halfHeight - 0.15f);

        // Both branches add halfHeight, so flipping leaves the hull unchanged. With the example
        // above, the hull runs from y 0 at its bottom corners, through its widest point at y 0.3,
        // to a flat top at 0.45, all above the body origin.
        if (flipped == false)
        {
            for (int t = 0; t < 6; t++)
            {
                vertices[t].b += halfHeight;
            }
        }
        else
        {
            for (int t = 0; t < 6; t++)
            {
                vertices[t].b += halfHeight;
            }
        }

        poly.B(vertices);

        FixtureDef groundFix = new FixtureDef();
        groundFix.a = poly;
        groundFix.d = 2.5f;
        groundFix.c = 0;
        groundFix.b = 0.1f;
        // Category 0x0001 with mask 0x000E, so the hull can touch categories 2, 4 and 8 but never
        // another category 1 fixture. The coconut's category 0x0008 and mask 0x000F match on both
        // sides, so the two collide.
        groundFix.f.categoryBits = 0x0001;
        groundFix.f.maskBits = 0x000E;
        body.f(groundFix);

        BodyUserData bud = new BodyUserData(0, "RaftBody");
        body.B(bud);
        poly.dispose();

        // mast fixture, built but not attached to the body
        PolygonShape topHat = new PolygonShape();
        vertices = new Vector2[4];

        // The mast reaches 2 meters above halfHeight; when not flipped, it is also shifted left by
        // halfWidth.
        float mastHeight = halfHeight + 2;

        vertices[0] = new Vector2(1.05f, halfHeight - 0.15f);
        vertices[1] = new Vector2(0.95f, halfHeight - 0.15f);
        vertices[2] = new Vector2(0.95f, mastHeight);
        vertices[3] = new Vector2(1.05f, mastHeight);

        if (flipped == true)
        {
            for (int t = 0; t < 4; t++)
            {
                vertices[t].b += halfHeight;
            }
        }
        else
        {
            for (int t = 0; t < 4; t++)
            {
                vertices[t].a -= halfWidth;
                vertices[t].b += halfHeight;
            }
        }

        topHat.B(vertices);

        FixtureDef topHatBox = new FixtureDef();
        topHatBox.a = topHat;
        topHatBox.d = 2.5f;
        topHatBox.c = 0;
        topHatBox.b = 0.1f;
        topHat.dispose();

        // sail fixture
        PolygonShape sailPolygon = new PolygonShape();
        vertices = new Vector2[7];

        float sailWidth = 0.6f;
        float sailHeight = 1.3f;
        float sailRad = 0.4f;

        // Both branches start from the same seven points, and the flipped one negates every x,
        // mirroring the sail about the body's vertical axis.
        if (flipped == false)
        {
            // Heights use raftSprite.H() in meters as the base, so after the 0.15 drop below, the
            // sail's base sits at H()/RATIO - 0.15. That is the same y as the hull's top edge (2 *
            // halfHeight - 0.15); with a 60 pixel image it is 0.45, and the sail's top reaches
            // 1.75.
            vertices[0] = new Vector2(sailWidth, (0 + raftSprite.H()) / RATIO);
            vertices[1] = new Vector2(sailWidth, sailRad + raftSprite.H() / RATIO);
            vertices[2] = new Vector2(0.22999999f, sailHeight + raftSprite.H() / RATIO);
            vertices[3] = new Vector2(-0.1f, sailHeight + raftSprite.H() / RATIO);
            vertices[4] = new Vector2(-0.1f, (0 + raftSprite.H()) / RATIO);
            vertices[5] = new Vector2(-0.2f, sailRad + raftSprite.H() / RATIO);
            vertices[6] = new Vector2(-0.2f, (0 + raftSprite.H()) / RATIO);
        }
        else
        {
            vertices[0] = new Vector2(sailWidth, (0 + raftSprite.H()) / RATIO);
            vertices[1] = new Vector2(sailWidth, sailRad + raftSprite.H() / RATIO);
            vertices[2] = new Vector2(0.22999999f, sailHeight + raftSprite.H() / RATIO);
            vertices[3] = new Vector2(-0.1f, sailHeight + raftSprite.H() / RATIO);
            vertices[4] = new Vector2(-0.1f, (0 + raftSprite.H()) / RATIO);
            vertices[5] = new Vector2(-0.2f, sailRad + raftSprite.H() / RATIO);
            vertices[6] = new Vector2(-0.2f, (0 + raftSprite.H()) / RATIO);
            
            for (Vector2 vertex : vertices)
            {
                vertex.a = -vertex.a;
            }
        }
        for (Vector2 vertex : vertices)
        {
            vertex.b -= 0.15f; 
        }

        sailPolygon.B(vertices);

        FixtureDef sailFix = new FixtureDef();
        sailFix.a = sailPolygon;
        sailFix.d = 0f;
        sailFix.c = 0;
        sailFix.b = 0.1f;
        // No filter bits are set on sailFix, so unlike the hull it keeps the FixtureDef's default
        // filter.
        body.f(sailFix);
        sailPolygon.dispose();
        
        // The body ends with bodyActive false, so act keeps it pinned to the group until
        // activateBody runs.
        deactivateBody.run();
    }
}
