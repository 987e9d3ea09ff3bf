/*
 * Builds a sheep in the current screen's Box2D world: a dynamic body with one torso and two leg
 * circles, a reversed walk animation from the sheep atlas, and a splash particle effect. When
 * scaleXPos is set, scaleX becomes -1, which mirrors both the fixture offsets and the drawn frame.
 * The constructor reads the first frame's size before createBody, because the torso size depends
 * on it. draw places the current frame at the body's position times 100, using the body's angle.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Sheep {
	private Body body;
	private World world;
    private float elapsed = 0;
    /**
     * draw renders the walk frame only while this is above 0. It is also the time passed to
     * walkAnimation.b, and nothing in this class changes it.
     */
    public float stateTime = 1f;
    public float scale = 1;
    float spawnX;
    float spawnY;
	float spawnSize;

	private TextureAtlas sheepAtlas;
	private Game game;
	private int sheepIndex;
	private Animation<TextureRegion> walkAnimation;
    /**
     * -1 when scaleXPos is set. It multiplies the x offsets of the fixtures and is passed to the
     * draw call.
     */
    float scaleX = 1;
    float scaleY = 1;
    float frameWidth;
	float frameHeight;
	public boolean paused = false;
	private ParticleEffect splashEffect;
	private boolean splashVisible = false;
	private boolean ready = false; 
	public Sheep(Game game, float spawnX, 
			float spawnY,
			float spawnSize,
			boolean scaleXPos,
			int sheepIndex
			) {
		
		this.game = game;
		this.world = game.getCurrentScreen().world;
		this.sheepIndex = sheepIndex;
		this.spawnX = spawnX;
		this.spawnY = spawnY;
		this.spawnSize = spawnSize;
		if (scaleXPos) {
			scaleX = -1;
		}
		
		splashEffect = new ParticleEffect();
		splashEffect.l(
				Gdx.files.a("data/effects/splash2.txt"), 
				Gdx.files.a("data/effects"));
		
		this.sheepAtlas = this.game.componentRegistry.D("data/dream/sheep.txt", TextureAtlas.class);
		// Each atlas region is one frame lasting 4/12 s, so three frames play per second, in
		// reverse order.
		this.walkAnimation = new Animation<>(4f/12f,
				this.sheepAtlas.l());
		walkAnimation.f(Animation.PlayMode.REVERSED);
	    // The first region's c() and b() serve as the size for every frame, so frames of other
	    // sizes are drawn at this size.
	    frameWidth =  ((TextureAtlas.AtlasRegion)this.sheepAtlas.l()
				.get(0)).c();
	    frameHeight =  ((TextureAtlas.AtlasRegion)this.sheepAtlas.l()
	    		.get(0)).b();
	    
		createBody();
	}
	
	
	/**
	 * The splash effect is disposed only here, so the owner calls this once the sheep is no longer
	 * used.
	 */
	public void releaseSplash() {
		this.splashEffect.dispose();
	}
	
	public void draw(Batch batch) {
		if (stateTime > 0) {
			batch.L(Color.e);
			TextureRegion nextFrame =
					walkAnimation.b(stateTime, 
							false
								);
			// The first coordinate is body x times 100 minus half of frameWidth; 2.5 with a 120 px
			// frame gives 190. Half the frame size, the full size, scaleX and scaleY, and the body
			// angle in degrees follow.
			batch.p(
					nextFrame,
					body.o().a
					* 100f
					- frameWidth/2f, 
					body.o().b
					* 100f
					- frameHeight/2f, 
					
					frameWidth / 2, 
					frameHeight / 2, 
					frameWidth, 
					frameHeight,
                    scaleX, scaleY,
                    (float) Math.toDegrees(body.g())
                    );
		} //if (stateTime > 0)
		if (splashVisible) {
			splashEffect.e(batch);
		}
	}
	
	public Body getBody() {
		return this.body;
	}
	
	public void createBody() {
		// Calling this again destroys the old body and rebuilds every fixture from the current
		// scaleX and frameWidth.
		if (body != null) {
			world.O(body);
		}
		BodyDef bodyDef = new BodyDef();
		bodyDef.a = BodyDef.BodyType.DynamicBody;

		float vx = 0f;
		float vy = 0f;
		
		// Spawn pixels are converted to world units, so 250 becomes 2.5.
		vx = spawnX
				/ 100f;
		vy = spawnY
				/ 100f;

		bodyDef.b.p(vx
				, 
				vy
				);
		bodyDef.c = (float) Math.toRadians(0);

		this.body = world
				.k(bodyDef);

		this.body
		    .B(new BodyUserData
		    	(sheepIndex
		    			, "SheepBody"
		    			));
		// torso
		CircleShape sz2 = new CircleShape();
		// The torso circle is offset to (0.03 × scaleX, 0.04), and j gets frameWidth/200 minus
		// 0.07. A 120 px frame gives 0.53, and a 14 px frame gives 0.
		Vector2 origin1 = new Vector2(0.03f * scaleX, 0.04f);
		sz2.k(origin1);
		sz2.j(
				- 0.07f
				+ 
				((frameWidth)/2f)
				/100f
				);
		FixtureDef fixtureDef2 = new FixtureDef();
		fixtureDef2.a = sz2;
		// The torso uses d 2.0 while both legs use 1.0; c and b are equal across all three
		// fixtures.
		fixtureDef2.d = 2.0f;
		fixtureDef2.c = 0.5f;
		fixtureDef2.b = 0.1f;
		this.body.f( fixtureDef2 );
		
		//legs
		CircleShape sz3 = new CircleShape();
		// Both legs sit 0.25 below the origin, at x -0.08 and 0.15 before multiplying by scaleX,
		// so flipping swaps their sides; each gets 0.1 from j.
		Vector2 origin2 = new Vector2(
				- 0.08f * scaleX, -0.25f);
		sz3.k(origin2);
		sz3.j(0.1f);

		FixtureDef fixtureDef3 = new FixtureDef();
		fixtureDef3.a = sz3;
		fixtureDef3.d = 1f;
		fixtureDef3.c = 0.5f;
		fixtureDef3.b = 0.1f;
	    this.body.f( fixtureDef3 );
	    
		CircleShape sz4 = new CircleShape();
		Vector2 origin3 = new Vector2(0.15f * scaleX, -0.25f);
		sz4.k(origin3);
		sz4.j(0.1f);

		FixtureDef fixtureDef4 = new FixtureDef();
		fixtureDef4.a = sz4;
		fixtureDef4.d = 1f;
		fixtureDef4.c = 0.5f;
		fixtureDef4.b = 0.1f;
	    this.body.f( fixtureDef4 );
	    
	    // The shapes are disposed only after every fixture has been added, since Box2D keeps its
	    // own copy per fixture.
	    sz2.dispose();
	    sz3.dispose();
	    sz4.dispose();
	}

	public void update(float delta) {
		// Only the splash effect depends on delta here; stateTime is left unchanged, so the walk
		// frame does not advance.
		elapsed+=delta;
		
		if (splashVisible) {
			splashEffect.o0(delta);
		}
	} // end public void update (float delta)
}
