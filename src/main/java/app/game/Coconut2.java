/*
 * Pairs a Box2D body with a sprite animation and a splash particle effect for one object that a
 * libGDX Pool can reuse. The constructor loads the splash effect and the atlas, then builds an
 * eight-vertex body in the world of game.getCurrentScreen(). Each frame, update advances the
 * splash only while splashing. draw then renders either the animation frame at the body's pixel
 * position or the splash, and sets done once splashEffect.k() is true; isDone reports that flag.
 * startSplash, respawnAt and reset switch between these phases, and reset returns the body to its
 * start point with the sprite hidden.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

public class Coconut2 implements Pool.Poolable
{
    // Pixels per Box2D meter
    private static final float RATIO = 100f;

    private Game game;
    
    private TextureAtlas atlas;
    private Animation<TextureRegion> animation;
    private float elapsedTime = 0f;
    private ParticleEffect splashEffect;
    /**
     * Sample time for animation.b. This class never advances it; it only sets 1 in respawnAt and 0
     * in reset, and draw skips the sprite while it is 0 or less.
     */
    public float stateTime = 1f;
    float scaleX = 1;
    float scaleY = 1;
    private int variant;
    private boolean splashing = false;
    private boolean done = false;
    
    private World world;
    
    Body body;

    /**
     * Pixel position that reset returns the body to.
     */
    float startX;
    float startY;

    float frameWidth;
    float frameHeight;
    
    public Coconut2(Game game, float x, float y, int variant)
    {
        this.game = game;
        world = game.getCurrentScreen().world;
        this.variant = variant;
        startX = x;
        startY = y;
        
        splashEffect = new ParticleEffect();
        splashEffect.l(Gdx.files.a("data/effects/cocoSplash.txt"), Gdx.files.a("data/effects"));
        
        atlas = game.assetManager.D("data/dream/cocoAtlas.txt", TextureAtlas.class);
        animation = new Animation<TextureRegion>(0.2f, atlas.l());
        animation.f(Animation.PlayMode.REVERSED);
        
        // frameWidth and frameHeight come from the first atlas region and must be set before
        // createBody, which sizes the octagon from them; if these lines ran after createBody, both
        // half sizes would be 0.
        frameWidth = ((TextureAtlas.AtlasRegion) atlas.l().get(0)).c();
        frameHeight = ((TextureAtlas.AtlasRegion) atlas.l().get(0)).b();
        
        createBody(x, y, variant);
        // The body starts with false passed to t, the same value reset and startSplash pass; only
        // respawnAt passes true.
        body.t(false);
    }
    public void createBody(float x, float y, int variant)
    {
        // Create body
        BodyDef bodyDef = new BodyDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        bodyDef.b.p(x / RATIO, y / RATIO);
        bodyDef.c = (float)Math.toRadians( 0.0 );
        body = world.k(bodyDef);

        // Worked example: a 100 by 80 pixel frame gives halfWidth 0.5 and halfHeight 0.4 meters,
        // and the 0.7 factor puts the diagonal vertices at (±0.35, ±0.28), an octagon inset from
        // the frame's box.
        float halfWidth = (frameWidth / 2) / RATIO;
        float halfHeight = (frameHeight / 2) / RATIO;
        float smallWidth = halfWidth * 0.7f;
        float smallHeight = 0.7f * halfHeight;

        PolygonShape poly = new PolygonShape();
        // Eight vertices is the most a Box2D polygon accepts by default, so this outline cannot
        // gain points.
        Vector2[] vertices = new Vector2[8];
        vertices[0] = new Vector2(halfWidth, 0);
        vertices[1] = new Vector2(smallWidth, -smallHeight);
        vertices[2] = new Vector2(0, -halfHeight);
        vertices[3] = new Vector2(-smallWidth, -smallHeight);
        vertices[4] = new Vector2(-halfWidth, 0);
        vertices[5] = new Vector2(-smallWidth, smallHeight);
        vertices[6] = new Vector2(0, halfHeight);
        vertices[7] = new Vector2(smallWidth, smallHeight);

        poly.B(vertices);

        FixtureDef shipBox = new FixtureDef();
        shipBox.a = poly;
        shipBox.d = 5.5f;
        shipBox.c = 0.5f;
        shipBox.b = 15f;
        // Category 0x0008 with mask 0x000F: it can touch fixtures in categories 1, 2, 4 and 8,
        // provided their own mask also includes 8.
        shipBox.f.categoryBits = 0x0008;
        shipBox.f.maskBits = 0x000F;

        BodyUserData bud = new BodyUserData(variant, "CoconutBody");
        // setData stores this Coconut2 in the user data, so code holding the body can get back to
        // the object through its BodyUserData.
        bud.setData(this);
        body.B(bud);
        body.f(shipBox);

        // Disposing right after body.f relies on Box2D copying the shape when the fixture is
        // built.
        poly.dispose();
    }
    public void disposeEffect()
    {
        splashEffect.dispose();
    }
    public void draw(Batch batch)
    {
        // Checked before drawing, so the frame in which k() turns true sets done and stops
        // rendering the splash; j0 is then called on the effect.
        if ( splashEffect.k() )
        {
            done = true;
            splashing = false;
            splashEffect.j0();
        }
        
        // The sprite is centered on the body, with its origin at the frame's middle, so scaleX,
        // scaleY and the body's g() (radians turned into degrees) apply about the center.
        if (stateTime > 0 && !splashing)
        {
            batch.L(Color.WHITE);
            TextureRegion region = animation.b(stateTime, false);
            batch.p( region, body.o().a * RATIO - (frameWidth / 2), body.o().b * RATIO - (frameHeight/2), frameWidth / 2, frameHeight / 2, frameWidth, frameHeight, scaleX, scaleY, (float)Math.toDegrees( body.g() ));
        }
        if (splashing)
        {
            splashEffect.e(batch);
        }
    }
    public void startSplash()
    {
        body.t(false);
        splashing = true;
        done = false;
        // The effect is placed at the body's current coordinates in pixels, so this must run
        // before respawnAt or reset moves the body.
        splashEffect.m0(body.o().a * RATIO, body.o().b * RATIO);
        splashEffect.n0();
    }
    public Body getBody()
    {
        return body;
    }

    public void respawnAt(float x, float y)
    {
        splashing = false;
        done = false;
        splashEffect.j0();
        stateTime = 1f;
        
        // x and y arrive in pixels and are divided by RATIO, the same conversion createBody uses.
        body.z( x / RATIO, y / RATIO, 0);
        body.t(true);
    }

    public boolean isDone()
    {
        if (done)
        {
            return true;
        }
        return false;
    }

    public void update(float delta)
    {
        elapsedTime += delta;
        // The effect only advances while splashing; before startSplash and after draw clears
        // splashing, delta is only added to elapsedTime.
        if (splashing)
        {
            splashEffect.o0(delta);
        }        
    }

    /**
     * Pool.Poolable hook that libGDX Pool calls when the object is freed: it clears the splash
     * state, hides the sprite with stateTime 0 and puts the body back at startX, startY.
     */
    @Override
    public void reset()
    {
        splashing = false;
        done = false;
        splashEffect.j0();
        stateTime = 0f;
        
        body.t(false);
        body.z( startX / RATIO, startY / RATIO, 0);        
    }
}
