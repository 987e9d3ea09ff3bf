package app.game;

public class Ufo extends g3.d_2 {

	private float elapsed = 0;
	private l2.q_2 atlas;
	private l2.a_2<l2.t_2> animation;
	private LevelScreen game;
	public float speed = 1.0f;
	
	float frameWidth, frameHeight;
	
	private float ufoWidth,ufoHeight;
	
	public Ufo(LevelScreen game) {
		this.game = game;
		atlas = this.game.componentRegistry.D("data/rescue/ufo.txt",l2.q_2.class);
		// Each frame lasts 1/24.375 s, about 0.041 s.
		animation = new l2.a_2<l2.t_2>(1f/24.375f, atlas.l());
		
		frameWidth = atlas.l().get(0).c();
		frameHeight = atlas.l().get(0).b();
		
		ufoWidth = atlas.l().get(0).c();
		ufoHeight = atlas.l().get(0).b();
		N0(ufoWidth);
		x0(ufoHeight);
	}

	public void A(l2.b_2 batch,float parentAlpha) {
		batch.L(F());
		// speed scales the whole elapsed time, so changing it jumps frames: at 2 s, going from
		// speed 1 to 2 moves from the 2 s frame to the 4 s one.
		l2.t_2 currFrame = animation.b(speed*elapsed, true);
		batch.p(currFrame, U()-(ufoWidth/2),W()-(ufoHeight/2), ufoWidth/2,ufoHeight/2, ufoWidth, ufoHeight,O(),P(),N());
		super.A(batch, parentAlpha);
	}
	
	public void n(float delta) {
		elapsed+=delta;
		super.n(delta);
	}
}
