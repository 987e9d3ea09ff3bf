/*
 * A bottle actor from the button atlas. When onSplash runs, it plays a splash sound, starts a
 * particle emitter at the bottle's middle and creates a static Box2D circle centered there. While
 * active, n advances the emitter and grows the circle by 0.25 physics units of radius per second,
 * rebuilding the body each frame, until emitter.j().get(0).i() reaches 0.85. n also copies U(),
 * W(), T() and H() into posX, posY, width and height each frame, and onSplash places the splash
 * from those cached values.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;

public class PoisonBottle extends i3.g_2 {

	private Game game;
	private World world;
	private int itemId;
	private Body body;
	private e3.c_2 fixture;
	private BodyDef bodyDef;
	private float width;
	private float height;
	private float posX;
	private float posY;
	private boolean active;
	/**
	 * Starts at 0, so the circle made in onSplash has zero radius and gains size only through n.
	 */
	private float radius = 0f;
	private float timer;
	public Runnable onSplash;
	private boolean dirty = false;
	private l2.i_2 emitter;
	private f2.b_2 splashSound;
	private float volume;

	public PoisonBottle(Game game, int itemId, float posX, float posY) {
		super(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnPoisonBottle"));

		this.game = game;
		this.world = game.getCurrentScreen().world;
		this.itemId = itemId;
		this.posX = posX;
		this.posY = posY;
		emitter = new l2.i_2();
		emitter.l(Gdx.files.a("data/effects/poisonEmitter.txt"), Gdx.files.a("data/effects"));
		splashSound = game.componentRegistry.D("data/sound/wood_bloop_splash.ogg", f2.b_2.class);
		volume = game.settings.getSoundVolume();

		L0(g3.p_2.disabled);
		A0(1);
		C0(posX, posY);

		// width and height stay 0 until n has run once, so a splash before then is centered on
		// posX, posY itself.
		onSplash = new Runnable() {
			@Override
			public void run() {

				splashSound.E(volume);
				active = true;
				emitter.n0();
				emitter.m0(PoisonBottle.this.posX + width / 2f, PoisonBottle.this.posY + height / 2f);
				timer = 0f;

				// bodyDef is kept in a field because rebuildBody creates each replacement body
				// from it at the same center.
				bodyDef = new BodyDef();
				bodyDef.type = BodyDef.BodyType.StaticBody;
				bodyDef.b.p((PoisonBottle.this.posX + width / 2f) / 100f, (PoisonBottle.this.posY + height / 2f) / 100f);
				bodyDef.c = (float) Math.toRadians(0);

				body = world.createBody(bodyDef);

				CircleShape shape = new CircleShape();
				shape.setPosition(new z2.n_2(0f, 0f));
				shape.setRadius(radius);

				fixture = new e3.c_2();
				fixture.a = shape;
				fixture.b = 0f;
				fixture.c = 0.5f;
				fixture.d = 0.1f;
				fixture.f.a = 16;
				fixture.f.b = 1;
				fixture.e = true;
				body.createFixture(fixture);
				body.setUserData(new BodyUserData(itemId, "poison"));

				shape.dispose();
			}
		};

	}

	@Override
	public void A(l2.b_2 batch, float parentAlpha) {
		super.A(batch, parentAlpha);

		if (active) {
			emitter.e(batch);
		}
	}

	

	@Override
	public void n(float delta) {
		super.n(delta);
		posX = U();
		posY = W();
		width = T();
		height = H();

		if (active) {
			timer += delta;
			// the sensor keeps growing while the splash effect is still running
			if (((l2.j_2) emitter.j().get(0)).i() < 0.85f) {
				emitter.o0(delta);

				// At 60 frames per second delta is about 0.0167, which adds roughly 0.0042 to the
				// radius each frame.
				radius += 0.25f * delta;

				rebuildBody();

			}
		}
	}
		public void disposeEmitter(){
		emitter.dispose();
	}

	public boolean isActive() {
		return active;
	}
	
	/**
	 * Requires onSplash to have run, since it destroys the current body and recreates it from
	 * bodyDef; destroying before creating keeps one poison body per bottle.
	 */
	public void rebuildBody(){
		
		world.destroyBody(body);
		
		body = world.createBody(bodyDef);

					CircleShape shape = new CircleShape();
					shape.setPosition(new z2.n_2(0f, 0f));
					shape.setRadius(radius);

					fixture = new e3.c_2();
					fixture.a = shape;
					fixture.b = 0f;
					fixture.c = 0.5f;
					fixture.d = 0.1f;
					fixture.f.a = 16;
					fixture.f.b = 1;
					fixture.e = true;
					body.createFixture(fixture);
					body.setUserData(new BodyUserData(itemId, "poison"));

					shape.dispose();
					dirty = false;
		
	}

}
