package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * A log on the water. It has one solid dynamic body with two extra bodies joined to it, and four
 * ripple effects. Its sprites are drawn from the body at 100 draw units per physics unit.
 */
public class FloatingLog
{
	private Game game;
	private World world;
	private Vector2 size;
	private Sprite logSprite;
	private Sprite logShadowSprite;
	public ParticleEffect frontRipple;
	public ParticleEffect sideRipple;
	public ParticleEffect backSideRipple;
	public ParticleEffect backRipple;
	private Body logBody;
	private Body hitZoneBody;
	private Body attackZoneBody;
	private Actor logActor;
	private float damping = 0.3F;
	private float elapsedTime = 0.0F;
	public Array<Integer> idList = new Array<>();
	private boolean removed = false;
	private float angle = 0;
	private int index;
	
	public FloatingLog(Game game, int index)
	{
		this.index = index;
		this.game = game;
		this.world = game.getPhysicsScreen().world;
		// size holds the spawn position, not dimensions. randomize() overwrites both components
		// before any body is created.
		size = new Vector2(3,3);		
		
		// Must run before the three BodyDefs below, which all copy size and angle.
		randomize();
		
		logSprite = new Sprite(this.game.componentRegistry.get("data/wood/log.png", Texture.class));
		logShadowSprite = new Sprite(this.game.componentRegistry.get("data/wood/logShadow.png", Texture.class));
		logSprite.w();
		logSprite.q();

		frontRipple = new ParticleEffect();
		frontRipple.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		frontRipple.n0();
                
		sideRipple = new ParticleEffect();
		sideRipple.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		sideRipple.n0();
		
		backSideRipple = new ParticleEffect();
		backSideRipple.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		backSideRipple.n0();
		
		backRipple = new ParticleEffect();
		backRipple.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		backRipple.n0();
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.a = BodyDef.BodyType.DynamicBody;
		bodyDef.b.p(size.a, size.b);
		bodyDef.c = angle;
		logBody = world.k(bodyDef);
		
	    PolygonShape shape = new PolygonShape();
		// The sprite values are halved and divided by 100 to match the scale draw() multiplies by.
		// For example, 300 becomes 1.5.
		shape.D(logSprite.w() / 2.0F / 100.0F, logSprite.q() / 2.0F / 100.0F);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.a = shape;
		fixtureDef.d = 5;
		fixtureDef.b = 0.1F;
		fixtureDef.c = 0;
		Filter filter1 = fixtureDef.f;
		filter1.a = 512;
		filter1.b = 513;
		
		logBody.f(fixtureDef);
		logBody.B(new BodyUserData(index, "log"));
		
		// Sensor bodies attached to the log: a larger zone for pointer hits and one for attacks
		bodyDef = new BodyDef();
		bodyDef.a = BodyDef.BodyType.DynamicBody;
		bodyDef.b.p(size.a, size.b);
		bodyDef.c = angle;
		hitZoneBody = world.k(bodyDef);
		
		PolygonShape hitZoneShape = new PolygonShape();
		// Each half grows by 20 draw units (0.2 physics units), so 300 becomes (150 + 20) / 100 =
		// 1.7.
		hitZoneShape.D((logSprite.w() / 2.0F + 20.0F) / 100.0F, (logSprite.q() / 2.0F + 20.0F) / 100.0F);
		
		fixtureDef = new FixtureDef();
		fixtureDef.a = hitZoneShape;
		fixtureDef.b = 0f;
	    fixtureDef.c = 0.5F;
	    fixtureDef.d = 0.05F;
	    filter1 = fixtureDef.f;
	    filter1.a = 16;
	    filter1.b = 16;
	    fixtureDef.e = true;
	    hitZoneBody.f(fixtureDef);
	    hitZoneBody.B(new BodyUserData(index, "logMouseHitZone"));
	
	    bodyDef = new BodyDef();
		bodyDef.a = BodyDef.BodyType.DynamicBody;
		bodyDef.b.p(size.a, size.b);
		bodyDef.c = angle;
		attackZoneBody = world.k(bodyDef);
		
		PolygonShape attackZoneShape = new PolygonShape();
		// These are fixed points in physics units, 2.8 across and 1.6 high, and they do not follow
		// the sprite size.
		attackZoneShape.B(new Vector2[]{new Vector2(1.4F, 0.15F), new Vector2(1.4F, -0.15F), 
				new Vector2(0.9F, -0.8F), new Vector2(-0.9F, -0.8F), new Vector2(-1.4F, -0.15F),
				new Vector2(-1.4F, 0.15F), new Vector2(-0.9F, 0.8F), new Vector2(0.9F, 0.8F)});
		
		fixtureDef = new FixtureDef();
		fixtureDef.a = attackZoneShape;
		fixtureDef.b = 0f;
	    fixtureDef.c = 0.5F;
	    fixtureDef.d = 0.05F;
	    filter1 = fixtureDef.f;
	    filter1.a = 16;
	    filter1.b = 1;
	    fixtureDef.e = true;
	    attackZoneBody.f(fixtureDef);
	    attackZoneBody.B(new BodyUserData(index, "logAttackZone"));
	    
	    f3.j_2 weldJointDef = new f3.j_2();
	    weldJointDef.b = logBody;
	    weldJointDef.c = attackZoneBody;
	    weldJointDef.d = true;
	    weldJointDef.h = 0.0F;
	    weldJointDef.i = 0.0F;
	    
	    // Both extra bodies start at the log's position and angle, so they line up with it when
	    // joined.
	    world.l(weldJointDef);
	    
	    weldJointDef = new f3.j_2();
	    weldJointDef.b = logBody;
	    weldJointDef.c = hitZoneBody;
	    weldJointDef.d = true;
	    weldJointDef.h = 0.0F;
	    weldJointDef.i = 0.0F;
	    
	    world.l(weldJointDef);
		// The shapes are released only after the last fixture definition that refers to them has
		// been used.
		shape.dispose();
		hitZoneShape.dispose();
		attackZoneShape.dispose();
		
		logActor = new Actor();
		logActor.J0(logSprite.w(), logSprite.q());
		logActor.A0(1);
	}
	
	public void draw(Batch batch)
	{
		// The ripples sit 0.5 and 0.2 ahead along the body's rotation. The rear pair adds 180
		// degrees, so the same distances land behind. All positions are scaled by 100.
		Vector2 offset = new Vector2(0.5F, 0.0F);
		offset.r((float)Math.toDegrees(logBody.g()));
		frontRipple.m0((logBody.q().a + offset.a) * 100.0F, (logBody.q().b + offset.b) * 100.0F);
		frontRipple.e(batch);
		
		offset = new Vector2(0.2F, 0.0F);
		offset.r((float)Math.toDegrees(logBody.g()));
		sideRipple.m0((logBody.q().a + offset.a) * 100.0F, (logBody.q().b + offset.b) * 100.0F);
		sideRipple.e(batch);
		
		offset = new Vector2(0.2F, 0.0F);
		offset.r((float)Math.toDegrees(logBody.g()) + 180.0F);
		backSideRipple.m0((logBody.q().a + offset.a) * 100.0F, (logBody.q().b + offset.b) * 100.0F);
		backSideRipple.e(batch);
		
		offset = new Vector2(0.5F, 0.0F);
		offset.r((float)Math.toDegrees(logBody.g()) + 180.0F);
		backRipple.m0((logBody.q().a + offset.a) * 100.0F, (logBody.q().b + offset.b) * 100.0F);
		backRipple.e(batch);
		
		logSprite.E(Color.e);
	    logSprite.H(logBody.o().a * 100.0F - logSprite.w() / 2.0F, logBody.o().b * 100.0F - logSprite.q() / 2.0F);
	    logSprite.I((float)Math.toDegrees(logBody.g()));
	    logSprite.o(batch);
	    // The actor copies the sprite after the sprite is placed, so it matches this frame.
	    logActor.C0(logSprite.x(), logSprite.y());
	    logActor.E0(logSprite.u());
	}
	
	public void drawShadow(Batch batch)
	{
		logShadowSprite.E(Color.e);
		// The shadow is shifted 40 draw units on both axes. It is aligned using logSprite's
		// dimensions, not its own.
		logShadowSprite.H(logBody.o().a * 100.0F - logSprite.w() / 2.0F - 40, logBody.o().b * 100.0F - logSprite.q() / 2.0F - 40);
		logShadowSprite.I((float)Math.toDegrees(logBody.g()));
		logShadowSprite.o(batch);
	}
	
	public Body getBody()
	{
		return logBody;
	}
	
	public Actor getActor()
	{
		return logActor;
	}
	
	public boolean isRemoved()
	{
		return removed;
	}
	
	/**
	 * removed is set before the three bodies are destroyed. getBody() still returns the destroyed
	 * body afterwards, so callers check isRemoved().
	 */
	public void remove()
	{
		removed = true;
		world.O(logBody);
		world.O(attackZoneBody);
		world.O(hitZoneBody);
	}
	  
	public void randomize()
	{
	    // A draw of 0.5 gives x 5.7, y 4.15 and an angle of 180.
	    float x = game.random.nextFloat() * 9.6F + 0.9F;
	    float y = game.random.nextFloat() * 5.3F + 1.5F;
	    float newAngle = game.random.nextFloat() * 360.0F + 0.0F;
	    size.a = x;
	    size.b = y;
	    angle = newAngle;
	}

	/**
	 * Advances only the ripples and the timer. The sprites follow the bodies in draw().
	 */
	void update(float deltaTime){
	    elapsedTime+=deltaTime;
	    frontRipple.o0(deltaTime);
	    sideRipple.o0(deltaTime);
	    backSideRipple.o0(deltaTime);
	    backRipple.o0(deltaTime);
	}
}
