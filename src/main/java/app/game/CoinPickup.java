/*
 * A collectible coin held as a static Box2D circle of radius 0.25 at the given position and angle,
 * drawn with an atlas sprite that follows the body. The body carries user data with the itemId and
 * the "ItemCoinBody" tag. createBody replaces any earlier body, so calling it again rebuilds the
 * coin at posX, posY and angle. After collect, draw no longer draws the coin. update counts
 * elapsed time and advances the sprite only while collecting is set.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;

public class CoinPickup {
	private Body body;
	private World world;
	private int itemId;
	public boolean collected;
	private boolean collecting;
	public float pulseScale;
	public float speedScale;
	float scaleX;
	float scaleY;
	
	private i3.g_2 sprite;
	private l2.i_2 effect;
	float posX;
	float posY;
	float angle;
	
	private float elapsed = 0f;

	public CoinPickup(Game game, float x, float y, float angle, int itemId) {

		scaleX = 1f;
		scaleY = 1f;
		pulseScale = 1f;
		speedScale = 1f;
		collected = false;
		collecting = false;
		// The world comes from whichever screen is current at construction, and every body of this
		// coin is created in it.
		world = game.getCurrentScreen().world;
		this.itemId = itemId;
		this.posX = x;
		this.posY = y;
		this.angle = angle;

		effect = new l2.i_2();
		effect.l(Gdx.files.a("data/effects/splash2.txt"), Gdx.files.a("data/effects"));
		effect.dispose();
		
		sprite = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnCoin"));
		sprite.A0(1);
		sprite.F0(0.5f);
		
		createBody();
	}

	public void draw(l2.b_2 batch) {
		if (!collected && !collecting) {
			sprite.v0(k2.b_2.e);
			sprite.C0(body.o().a * 100f - sprite.T() / 2f, body.o().b * 100f - sprite.H() / 2f);
			sprite.E0((float) Math.toDegrees(body.g()));
			sprite.A(batch, 1f);
		} else if (!collected && collecting) {
			sprite.A(batch, 1f);
		}
	}

	public void collect() {
		collecting = true;
		collected = true;
	}

	public Body getBody() {
		return body;
	}

	public void createBody() {
		// Destroying the old body first leaves one coin body per pickup when createBody runs more
		// than once.
		if (body != null) {
			world.destroyBody(body);
		}

		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.StaticBody;
		// Stored positions are divided by 100 to get physics units, so an x of 250 places the body
		// at 2.5.
		bdef.b.p(posX / 100f, posY / 100f);
		bdef.c = (float) Math.toRadians(angle);

		body = world.createBody(bdef);

		CircleShape shape = new CircleShape();
		shape.setPosition(new z2.n_2(0f, 0f));
		shape.setRadius(0.25f);

		e3.c_2 fdef = new e3.c_2();
		fdef.a = shape;
		fdef.d = 1.0f;
		fdef.c = 0.1f;
		fdef.b = 0.1f;
		fdef.e = true;
		body.createFixture(fdef);

		body.setUserData(new BodyUserData(itemId, "ItemCoinBody"));

		shape.dispose();
	}
	
	public void update(float deltaTime){
		elapsed += deltaTime;
		
		if(collecting){
			
			sprite.n(deltaTime);
		}
	}
}
