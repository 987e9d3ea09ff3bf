/*
 * Builds a skeleton and an animationState from data/common/handPointer.json, starting with "idle",
 * and takes its size from the skeleton data. n advances animationState by delta, applies it to the
 * skeleton, then copies U() and W() into position. A ends the batch, passes the batch's values to
 * shapeRenderer, places and updates the skeleton at this object's U(), W(), N(), O(), P() and F(),
 * renders it through skeletonRenderer, then calls c0 on the batch.
 */
package app.game;

public class HandPointer extends g3.d_2 {

	private LevelScreen game;
	private t3.s_2 skeletonRenderer;
	private l2.n_2 shapeRenderer;
	
	private x2.q_2 anchor;
	
	public t3.b_2 animationState;

	private t3.n_2 skeleton;

	/**
	 * The same vector is returned by every getPosition call and overwritten in n, so callers share
	 * it rather than get a copy.
	 */
	private z2.n_2 position;
	
	public HandPointer(LevelScreen game,t3.s_2 skeletonRenderer,l2.n_2 shapeRenderer,x2.q_2 anchor) {
		this.position = new z2.n_2();
		this.game = game;
		this.skeletonRenderer = skeletonRenderer;
		this.shapeRenderer = shapeRenderer;
		this.anchor = anchor;

		t3.p_2 skeletonData = game.componentRegistry.D("data/common/handPointer.json",t3.p_2.class);
		t3.c_2 mixer = new t3.c_2(skeletonData);

		this.skeleton = new t3.n_2(skeletonData);
		
		this.animationState = new t3.b_2(mixer);
		this.animationState.r(0, "idle", true);
		this.animationState.w(1f);
		
		N0(skeleton.e().m());
		x0(skeleton.e().j());
		
		F0(.7f);
		
		L0(g3.p_2.disabled);
		
		
	}
		
	public void A(l2.b_2 batch,float parentAlpha) {
		super.A(batch, parentAlpha);
		// The batch must be ended before shapeRenderer starts and resumed with c0 after
		// shapeRenderer.end(); this order brackets all the skeleton work.
		batch.end();
		shapeRenderer.h0(batch.z());
		shapeRenderer.a0(batch.I());
		shapeRenderer.c0();
		
		skeleton.i(U(),W());
		skeleton.f().j(N());
		skeleton.f().l(O(), P());
		skeleton.h(F());
		
		skeleton.u();
		skeletonRenderer.a(shapeRenderer,skeleton);
		
		shapeRenderer.end();
		
		batch.c0();
	}
	
	public void C0(float x,float y) {
		super.C0(x, y);
	}
	
	public z2.n_2 getPosition() {
		position.a = U();
		position.b = W();
		return position;
	}
	
	protected void l0() {
		super.l0();
	}
	
	public void n(float delta) {
		animationState.y(delta);
		animationState.f(skeleton);
		
		position.a = U();
		position.b = W();
		
		super.n(delta);
	}
	
	
}
