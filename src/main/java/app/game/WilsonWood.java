/*
 * Builds an Image whose placement follows a Box2D hull body made in the World of game's current
 * screen. Two circle zone bodies are welded to that hull, and a static water body is tied to it by
 * a distance joint. n advances the ripple effects and copies the hull's angle and position onto
 * the image. A places three ripples around the hull, draws the image and moves the shadow to
 * match. sink hands every body created here to world.O. Start position and angle come from
 * randomizeStart, which must run before any body is made.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import e3.Filter;
import e3.FixtureDef;
import f3.DistanceJointDef;
import f3.WeldJointDef;
import g3.Actor;
import i3.Image;
import k2.Texture;
import k3.Array;
import l2.Batch;
import l2.ParticleEffect;
import z2.Vector2;

public class WilsonWood extends Image {
	Body hullBody;
	private Body hitZoneBody;
	private Body attackZoneBody;
	private Body waterBody;
	private Game game;
	public float startX;
	public float startY;
	private float startAngle = 0;
	private World world;
	public Array<Integer> wilsonEvents;
	private boolean sunk;
	
	public ParticleEffect ripple1;
	public ParticleEffect ripple2;
	public ParticleEffect ripple3;
	public ParticleEffect ripple4;
	
	private Actor shadow;
	
	public WilsonWood(Game game) {
		super(game.componentRegistry.D("data/wood/wilson_wood.png", Texture.class));
		sunk = false;
		wilsonEvents = new Array<Integer>();
		this.z0(this.T() / 2, this.H() / 2);
		// game must be set before randomizeStart, which reads game.random. world is taken from the
		// current screen before any body is created.
		this.game = game;
		world = game.getCurrentScreen().world;
		
		randomizeStart();
		
		BodyDef defn = new BodyDef();
		defn.a = BodyDef.BodyType.DynamicBody;
		defn.b.p(startX, startY);
		defn.c = (float)Math.toRadians(startAngle);
		hullBody = world.k(defn);
		
		float fixWidth = this.T();
		float fixHeight = this.H();
		
		PolygonShape boxShape = new PolygonShape(); // Must be disposed of
		// The eight points form a shape 0.34 wide and 0.34 tall, symmetric about x = 0 and running
		// from y = 0 down to -0.34. Its middle is at (0, -0.17), below the body origin.
		Vector2[] hull = new Vector2[8];
		hull[0] = new Vector2(0.17f, -0.17f);
		hull[1] = new Vector2(0.119f, -0.289f);
		hull[2] = new Vector2(0, -0.34f);
		hull[3] = new Vector2(-0.119f, -0.289f);
		hull[4] = new Vector2(-0.17f, -0.17f);
		hull[5] = new Vector2(-0.119f, -0.051f);
		hull[6] = new Vector2(0, 0f);
		hull[7] = new Vector2(0.119f, -0.051f);
		boxShape.B(hull);
		FixtureDef boxFixture = new FixtureDef();
		boxFixture.a = boxShape;
		boxFixture.d = 0.001f;
		boxFixture.c = 0.05f;
		boxFixture.b = 8f;
		Filter filter = boxFixture.f;
		filter.a = 12840;
		filter.b = 513;
		// All three Wilson bodies carry BodyData 8888, so only the name string tells the hull, hit
		// zone and attack zone apart.
		hullBody.B(new BodyData(8888, "WilsonBody"));
		hullBody.f(boxFixture);
		boxShape.dispose();
		
		BodyDef zeroDefn = new BodyDef();
		zeroDefn.a = BodyDef.BodyType.DynamicBody;
		zeroDefn.b.p(startX, startY);
		zeroDefn.c = (float)Math.toRadians(startAngle);
		hitZoneBody = world.k(zeroDefn);
		
		CircleShape zeroCircle = new CircleShape(); // Must be disposed of
		// Both zone circles use the same (0, -0.05) vector. The hit zone is given 0.5 and the
		// attack zone 0.8.
		zeroCircle.k(new Vector2(0, -0.05f));
		zeroCircle.j(0.5f);
		FixtureDef zeroMassFix = new FixtureDef();
		zeroMassFix.a = zeroCircle;
		zeroMassFix.b = 0;
		zeroMassFix.c = 0.8f;
		zeroMassFix.d = 0.001f;
		Filter zeroFilter = zeroMassFix.f;
		zeroFilter.a = 16;
		zeroFilter.b = 16;
		zeroMassFix.e = true;
		hitZoneBody.f(zeroMassFix);
		hitZoneBody.B(new BodyData(8888, "wilsonMouseHitZone"));
		zeroCircle.dispose();
		
		BodyDef attackDefn = new BodyDef();
		attackDefn.a = BodyDef.BodyType.DynamicBody;
		attackDefn.b.p(startX, startY);
		attackDefn.c = (float)Math.toRadians(startAngle);
		attackZoneBody = world.k(attackDefn);
		
		CircleShape attackCircle = new CircleShape(); // Must be disposed of
		attackCircle.k(new Vector2(0, -0.05f));
		attackCircle.j(0.8f);
		FixtureDef attackMassFix = new FixtureDef();
		attackMassFix.a = attackCircle;
		attackMassFix.b = 0.0f;
		attackMassFix.c = 0.0f;
		attackMassFix.d = 0.001f;
		Filter attackFilter = attackMassFix.f;
		attackFilter.a = 16;
		attackFilter.b = 1;
		attackMassFix.e = true;
		attackZoneBody.f(attackMassFix);
		attackZoneBody.B(new BodyData(8888, "wilsonAttackZone"));
		attackCircle.dispose();
		
		// The weld joints tie each zone body to hullBody, so the zones follow the hull instead of
		// moving on their own.
		WeldJointDef hitJointDef = new WeldJointDef();
		hitJointDef.b = hullBody;
		hitJointDef.c = hitZoneBody;
		hitJointDef.h = 0;
		world.l(hitJointDef);
		
		WeldJointDef attackJointDef = new WeldJointDef();
		attackJointDef.b = hullBody;
		attackJointDef.c = attackZoneBody;
		attackJointDef.h = 0;
		world.l(attackJointDef);
		
		BodyDef waterDef = new BodyDef();
		// Unlike the other bodies, the water body is static and sits at a fixed (5.7, 3.6), not at
		// the random start.
		waterDef.a = BodyDef.BodyType.StaticBody;
		waterDef.b.p(5.7f, 3.6f);
		waterBody = world.k(waterDef);
		PolygonShape waterShape = new PolygonShape();
		waterShape.D(5.7f, 3.6f);
		FixtureDef waterFixture = new FixtureDef();
		waterFixture.a = waterShape;
		waterFixture.d = 0;
		waterFixture.c = 0;
		waterFixture.b = 0;
		waterFixture.e = true;
		waterBody.w(true);
		waterBody.f(waterFixture);
		waterBody.B(new BodyData(0, "WaterBody"));
		waterShape.dispose();
		
		DistanceJointDef buoyancy = new DistanceJointDef();
		buoyancy.b = hullBody;
		buoyancy.c = waterBody;
		buoyancy.d = true;
		buoyancy.g = 0.003f;
		buoyancy.h = 0;
		world.l(buoyancy);
		
		ripple1 = new ParticleEffect();
		ripple1.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		ripple1.n0();
		
		ripple2 = new ParticleEffect();
		ripple2.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		ripple2.n0();
		
		ripple3 = new ParticleEffect();
		ripple3.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		ripple3.n0();
		
		ripple4 = new ParticleEffect();
		ripple4.l(Gdx.files.a("data/effects/ripples.txt"), Gdx.files.a("data/effects"));
		ripple4.n0();
		
		shadow = new Actor();
		shadow.J0(this.T(), this.H());
		shadow.A0(1);
	}
	
	@Override
	public void A(Batch batch, float parentAlpha) {
		// Each ripple offset starts as (0.15, 0) and goes through r with the hull angle in degrees
		// plus 180, minus 90, or plus 0. It is then added to hullBody.q() and scaled by 100, the
		// same factor n uses.
		Vector2 temp = new Vector2(0.15f, 0);
		temp.r((float)Math.toDegrees(hullBody.g()) + 180);
		ripple1.m0((hullBody.q().a + temp.a) * 100, (hullBody.q().b + temp.b) * 100);
		ripple1.e(batch);
		
		temp = new Vector2(0.15f, 0);
		temp.r((float)Math.toDegrees(hullBody.g()) - 90);
		ripple2.m0((hullBody.q().a + temp.a) * 100, (hullBody.q().b + temp.b) * 100);
		ripple2.e(batch);
		
		temp = new Vector2(0.15f, 0);
		temp.r((float)Math.toDegrees(hullBody.g()));
		ripple3.m0((hullBody.q().a + temp.a) * 100, (hullBody.q().b + temp.b) * 100);
		ripple3.e(batch);
		
		super.A(batch, parentAlpha);
		// The shadow is moved only after the image draws, taking this actor's U, W and N. It is
		// positioned here but not drawn, and is reached through getShadow.
		shadow.C0(this.U(), this.W());
		shadow.E0(this.N());
	}
	
	public Body getHullBody() {
		return hullBody;
	}
	
	public Actor getShadow() {
		return shadow;
	}
	
	public boolean isSunk() {
		return sunk;
	}
	
	public void sink() {
		sunk = true;
		// The three Wilson bodies and the water body built in the constructor are handed to
		// world.O.
		world.O(hullBody);
		world.O(attackZoneBody);
		world.O(hitZoneBody);
		world.O(waterBody);
	}
	
	public void randomizeStart() {
		// If nextFloat yields values in [0, 1), startX falls in [0.9, 10.5), startY in [1.5, 6.8)
		// and the angle in [0, 360) degrees. The constructor converts that angle to radians for
		// each body.
		float startX = 0.9f + 9.6f * game.random.nextFloat();
		float startY = 1.5f + 5.3f * game.random.nextFloat();
		float startAngle = 0f + 360f * game.random.nextFloat();
		this.startX = startX;
		this.startY = startY;
		this.startAngle = startAngle;
	}
	
	@Override
	public void n(float delta) {
		super.n(delta);
		ripple1.o0(delta);
		ripple2.o0(delta);
		ripple3.o0(delta);
		ripple4.o0(delta);
		
		// Body values are multiplied by 100 and offset by half of T() and H(). For example, a body
		// at x = 2 with T() = 64 gives an x of 200 - 32 = 168.
		this.E0((float)Math.toDegrees(hullBody.g()));
		this.C0(hullBody.o().a * 100 - this.T()/2, hullBody.o().b * 100 - this.H()/2);
	}
}
