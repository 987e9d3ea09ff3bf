/*
 * Animates a skeleton loaded from "data/common/bouncyArrow.json". The constructor builds the
 * skeleton and its animation state and passes "bounce" to the animation state. n advances that
 * state by delta and applies it to the skeleton, and A draws the skeleton through its own batch.
 */
package app.game;

public class BouncyArrow extends g3.d_2 {
    private t3.n_2 skeleton;
    public t3.b_2 animationState;
    private t3.s_2 renderer;
    private x2.q_2 shapeRenderer;
    private l2.n_2 batch;
    private LevelScreen game;

    public BouncyArrow(LevelScreen game, t3.s_2 renderer, l2.n_2 spriteBatch, x2.q_2 shapeRenderer) {
        this.game = game;
    	this.renderer = renderer;
        batch = spriteBatch;
        this.shapeRenderer = shapeRenderer;
        
        t3.p_2 skeletonData = game.componentRegistry.D("data/common/bouncyArrow.json", t3.p_2.class);

        t3.c_2 animationStateData = new t3.c_2(skeletonData);
        skeleton = new t3.n_2(skeletonData);
        animationState = new t3.b_2(animationStateData);
        animationState.r(0, "bounce", true);
        animationState.w(1.0f);
        
        this.N0(skeleton.e().m());
        this.x0(skeleton.e().j());
        
    }

    @Override
    public void A(l2.b_2 batch2, float parentAlpha) {
        super.A(batch2, parentAlpha);
        // batch2 is ended before batch is used, and batch2.c0() is called only after batch.end(),
        // so batch2 stays ended the whole time batch is in use. batch first copies batch2's z()
        // and I() values.
        batch2.end();
        
        batch.h0(batch2.z());
        batch.a0(batch2.I());
        batch.c0();

        // The skeleton takes this element's U/W, N, O/P and F values just before u() and drawing,
        // so changes made to the element since the last frame appear in this one.
        skeleton.i(this.U(), this.W());
        skeleton.f().j(this.N());
        skeleton.f().l(this.O(), this.P());
        skeleton.h(this.F());

        skeleton.u();
        renderer.a(batch, skeleton);
        
		batch.end();
		batch2.c0();
    }

    @Override
    public void n(float delta) {
    	

        // The animation state is advanced and applied to the skeleton before super.n(delta)
        // handles the same delta.
        animationState.y(delta);
        animationState.f(skeleton);
        
        super.n(delta);
    }
}
