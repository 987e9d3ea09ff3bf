/*
 * A coconut actor drawn from a raft image and mirrored by a dynamic Box2D body whose eight-point
 * outline comes from half of T() and H(). Positions go into the physics world divided by 100, and
 * in n they come back multiplied by 100. Each frame, n copies the body's rotation and position
 * onto the actor. A particle emitter is loaded from an effect file and is updated and drawn only
 * while splashing is set. dispose releases only that emitter.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Coconut extends i3.g_2 {

	public Coconut(Game game, World world, float x, float y, int itemId) {
		super(game.componentRegistry.D("data/raft/raftCoconut.png", k2.p_2.class));
		z0(T() / 2f, H() / 2f);
		this.game = game;
		this.world = world;
		this.itemId = itemId;
		this.emitter = new l2.i_2();
		emitter.l(Gdx.files.a("data/effects/cocoSplash.txt"), Gdx.files.a("data/effects"));
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.b.p(x / 100f, y / 100f);
		bdef.c = (float) Math.toRadians(0);

		body = world.createBody(bdef);

		// Half-extents in physics units: with T() of 60, hw is 60 / 2 / 100 = 0.3.
		float hw = T() / 2f / 100f;
		float hh = H() / 2f / 100f;
		PolygonShape shape = new PolygonShape();
		// The outline approximates a circle: the four axis points sit at the full half-extents and
		// the four diagonal points at 0.7 of them.
		shape.set(new z2.n_2[]{
			new z2.n_2(hw, 0),
			new z2.n_2(hw * 0.7f, -hh * 0.7f),
			new z2.n_2(0, -hh),
			new z2.n_2(-hw * 0.7f, -hh * 0.7f),
			new z2.n_2(-hw, 0),
			new z2.n_2(-hw * 0.7f, hh * 0.7f),
			new z2.n_2(0, hh),
			new z2.n_2(hw * 0.7f, hh * 0.7f)
		});
		e3.c_2 fdef = new e3.c_2();
		fdef.a = shape;
		fdef.d = 1.0f;
		fdef.c = 0f;
		fdef.b = 15f;
		fdef.f.a = 8;
		fdef.f.b = 15;

		body.setUserData(new BodyUserData(itemId, "CoconutBody"));
		body.createFixture(fdef);
		// Box2D copies the shape into the fixture, so the shape is released right after
		// createFixture.
		shape.dispose();
	}

	@Override
	public void A(l2.b_2 batch, float parentAlpha) {
		if (opacity > 0f) {
			super.A(batch, parentAlpha);
		}
		if (splashing) {
			emitter.e(batch);
		}
	}

	public Body getBody() {
		return body;
	}

	public void dispose() {
		emitter.dispose();
	}

	@Override
	public void n(float delta) {
		super.n(delta);
		if (splashing) {
			emitter.o0(delta);
		}
		E0((float) Math.toDegrees(body.g()));
		C0(body.o().a * 100f - T() / 2f, body.o().b * 100f - H() / 2f);
	}
	private Game game;
	private World world;
	private int itemId;

	public float opacity = 1.0f;
	private boolean splashing = false;
	private l2.i_2 emitter;
	Body body;

}
