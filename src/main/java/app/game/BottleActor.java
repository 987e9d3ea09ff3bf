/*
 * Builds a bottle in the current screen's Box2D world at a random spot and angle, and keeps this
 * actor and a second actor in line with it. The constructor first picks the spawn with
 * randomizeStart(). It then creates a static bottle body, two dynamic circle bodies joined to it,
 * a static water box and a joint between the bottle and the water. Each frame n() copies the
 * bottle body's angle and scaled position into this actor and then into sprite. destroy() removes
 * all four bodies from the world taken at construction.
 */
package app.game;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class BottleActor extends i3.g_2 {

	private Game game;
	private float angle = 0f;
	/**
	 * Set only by destroy(); callers can read it through isDestroyed() to tell whether the four
	 * bodies have been removed.
	 */
	private boolean destroyed = false;

	public float spawnX;
	public float spawnY;
	private World world;
	public k3.c_2<Integer> pendingIds = new k3.c_2<Integer>();
	Body bottleBody;
	private Body mouseHitBody;
	private Body attackBody;
	private Body floatBody2;
	private g3.d_2 sprite;

	public BottleActor(Game game) {
		super(game.componentRegistry.D("data/wood/bottle.png", k2.p_2.class));
		z0(T() / 2f, H() / 2f);
		// game must be assigned before randomizeStart() runs, because that method reads
		// game.random. world is the one from the screen current at construction, and destroy()
		// removes the bodies from that same world.
		this.game = game;
		this.world = game.getCurrentScreen().world;

		// This must come before any BodyDef is filled, because every BodyDef below that uses the
		// spawn reads spawnX, spawnY and angle.
		randomizeStart();

		// bottle body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.p(spawnX, spawnY);
		// angle holds degrees in the range 0 to 360, while Box2D body angles are in radians.
		bodyDef.angle = (float) Math.toRadians(angle);
		bottleBody = world.createBody(bodyDef);

		float numW = T();
		float numH = H();

		PolygonShape bottleFeet = new PolygonShape();

		// Eight points is Box2D's default limit for one polygon. They trace an octagon of radius
		// about 0.17 around (0, -0.17), so the body origin sits on its top point and the shape
		// reaches 0.34 below it.
		z2.n_2[] footLines = new z2.n_2[8];
		footLines[0] = new z2.n_2(0.17f, -0.17f);
		footLines[1] = new z2.n_2(0.119f, -0.289f);
		footLines[2] = new z2.n_2(0f, -0.34f);   // BOTTOM
		footLines[3] = new z2.n_2(-0.119f, -0.289f);
		footLines[4] = new z2.n_2(-0.17f, -0.17f);
		footLines[5] = new z2.n_2(-0.119f, -0.051f);
		footLines[6] = new z2.n_2(0f, 0f); // CENTER
		footLines[7] = new z2.n_2(0.119f, -0.051f);

		bottleFeet.set(footLines);

		e3.c_2 bottleFixtureDef = new e3.c_2();
		bottleFixtureDef.a = bottleFeet;
		bottleFixtureDef.d = 0.001f;
		bottleFixtureDef.c = 0.05f;
		bottleFixtureDef.b = 8f;
		bottleFixtureDef.e = true;
		bottleFixtureDef.f.a = 0x0008 | 0x0020 | 0x0200 | 0x1000 | 0x2000;
		bottleFixtureDef.f.b = 0x0001 | 0x0200;

		bottleBody.setUserData(new BodyUserData(9999, "BottleBody"));

		bottleBody.createFixture(bottleFixtureDef);

		// The shape can be disposed once createFixture has run, because Box2D copies the shape
		// into the fixture.
		bottleFeet.dispose();

		BodyDef dynamicDef = new BodyDef();
		dynamicDef.type = BodyDef.BodyType.DynamicBody;
		dynamicDef.position.p(spawnX, spawnY);
		dynamicDef.angle = (float) Math.toRadians(angle);

		mouseHitBody = world.createBody(dynamicDef);

		CircleShape mouseRadius = new CircleShape();
		// Both circle zones are centred 0.05 below the body origin. This one has radius 0.5 and
		// the attack zone 0.8, so the attack circle fully contains this one.
		mouseRadius.setPosition(new z2.n_2(0, -0.05f));
		mouseRadius.setRadius(0.5f);

		e3.c_2 mouseFixtureDef = new e3.c_2();
		mouseFixtureDef.a = mouseRadius;
		mouseFixtureDef.b = 0;
		mouseFixtureDef.c = 0.8f;
		mouseFixtureDef.d = 0.001f;
		mouseFixtureDef.f.a = 0x0010;
		mouseFixtureDef.f.b = 0x0010;
		mouseFixtureDef.e = true;

		mouseHitBody.createFixture(mouseFixtureDef);

		mouseHitBody.setUserData(new BodyUserData(8888, "bottleMouseHitZone"));

		mouseRadius.dispose();

		// create attack
		BodyDef attackBodyDef = new BodyDef();
		attackBodyDef.type = BodyDef.BodyType.DynamicBody;
		attackBodyDef.position.p(spawnX, spawnY);
		attackBodyDef.angle = (float) Math.toRadians(angle);

		attackBody = world.createBody(attackBodyDef);

		CircleShape attackRadius = new CircleShape();
		attackRadius.setPosition(new z2.n_2(0, -0.05f));
		attackRadius.setRadius(0.8f);

		e3.c_2 attackFixtureDef = new e3.c_2();
		attackFixtureDef.a = attackRadius;
		attackFixtureDef.b = 0;
		attackFixtureDef.c = 0f;
		attackFixtureDef.d = 0.001f;
		attackFixtureDef.f.a = 0x0010;
		attackFixtureDef.f.b = 0x0001;
		attackFixtureDef.e = true;

		attackBody.createFixture(attackFixtureDef);

		attackBody.setUserData(new BodyUserData(8888, "bottleAttackZone"));

		attackRadius.dispose();

		// Weld bottle to mouse hit zone
		f3.j_2 weldJointDef = new f3.j_2();
		weldJointDef.b = bottleBody;
		weldJointDef.c = mouseHitBody;
		weldJointDef.h = 0f;
		world.createJoint(weldJointDef);

		// Weld bottle to attack zone
		f3.j_2 attackJointDef = new f3.j_2();
		attackJointDef.b = bottleBody;
		attackJointDef.c = attackBody;
		attackJointDef.h = 0f;
		world.createJoint(attackJointDef);

		// create water body used for buoyancy on the bottle body
		BodyDef floatBodyDef2 = new BodyDef();
		floatBodyDef2.type = BodyDef.BodyType.StaticBody;
		// setAsBox takes half-extents, so this box spans x 0 to 11.4 and y 0 to 7.2. Every spawn
		// from randomizeStart (x 0.9 to 10.5, y 1.5 to 6.8) lands inside it.
		floatBodyDef2.position.p(5.7f, 3.6f);
		floatBody2 = world.createBody(floatBodyDef2);

		PolygonShape waterRect2 = new PolygonShape();
		waterRect2.setAsBox(5.7f, 3.6f);

		e3.c_2 floatFixtureDef2 = new e3.c_2();

		floatFixtureDef2.a = waterRect2;

		floatFixtureDef2.d = 0f;
		floatFixtureDef2.c = 0f;
		floatFixtureDef2.b = 0f;
		floatFixtureDef2.e = true;

		floatBody2.w(true);
		floatBody2.createFixture(floatFixtureDef2);
		floatBody2.setUserData(new BodyUserData(0, "WaterBody"));

		waterRect2.dispose();

		// Make bottle float
		f3.b_2 buoyancyJoint = new f3.b_2();
		buoyancyJoint.b = bottleBody;
		buoyancyJoint.c = floatBody2;
		buoyancyJoint.d = true;
		buoyancyJoint.g = 3f / 1000f;
		buoyancyJoint.h = 0f;
		world.createJoint(buoyancyJoint);

		// Actor that follows the bottle's position and rotation
		sprite = new g3.d_2();

		sprite.J0(T(), H());

		sprite.A0(1);

	}

	@Override
	public void A(l2.b_2 batch, float parentAlpha) {

		super.A(batch, parentAlpha);

	}

	public Body getBottleBody() {
		return bottleBody;
	}

	public g3.d_2 getSprite() {
		return sprite;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Each constructor call creates its own water body, so it is destroyed here along with the
	 * bottle's three bodies. Box2D also removes any joints attached to a destroyed body.
	 */
	public void destroy() {
		destroyed = true;
		world.destroyBody(bottleBody);
		world.destroyBody(attackBody);
		world.destroyBody(mouseHitBody);
		world.destroyBody(floatBody2);
	}

	public void randomizeStart() {
		float randSpawnX, randSpawnY;
		float randAngle;

		// nextFloat() returns a value from 0 up to just under 1, so x falls in [0.9, 10.5), y in
		// [1.5, 6.8) and the angle in [0, 360) degrees. For example, a draw of 0.5 for x gives 0.9
		// + 4.8 = 5.7.
		randSpawnX = 0.9f + game.random.nextFloat() * 9.6f;
		randSpawnY = 1.5f + game.random.nextFloat() * 5.3f;
		randAngle = 0f + game.random.nextFloat() * 360f;

		spawnX = randSpawnX;
		spawnY = randSpawnY;
		angle = randAngle;		
	}

	@Override
	public void n(float delta) {
		super.n(delta);
		
		// The body angle is in radians, so it is converted back to degrees before being passed to
		// E0.
		E0((float) Math.toDegrees(bottleBody.g()));
		// Body coordinates are multiplied by 100 and shifted by half of T() and H(), the same
		// halves passed to z0 in the constructor. For example, a body at x 2.0 with a T() of 40
		// gives 200 - 20 = 180.
		C0(bottleBody.o().a * 100f - T() / 2, bottleBody.o().b * 100f - H() / 2);

		// sprite is updated after this actor, so it receives the values just set from the body in
		// this same frame.
		sprite.C0(U(), W());
		sprite.E0(N());

	}
}
