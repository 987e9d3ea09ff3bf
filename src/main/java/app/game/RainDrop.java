/*
 * Plays the rainDropHit atlas animation at a random point inside a target polygon, over and over.
 * The target is built from fixed numbers when owner is null, and from owner.ground otherwise. In
 * n, hitDelay grows while e0() is false until it reaches a random dropDelay below 1, and then
 * M0(true) is called. After that, elapsed grows while e0() is true. When hitAnimation.d(elapsed *
 * speed) is true, both timers reset, a new point is chosen, M0(false) is called and hitBox is
 * moved to match. A draws the current frame and, when G() is true, also calls drawDebug.
 */
package app.game;

import com.torrenix.island.IslandObject;

public class RainDrop extends g3.d_2 {
    private x2.q_2 shapes;
    private LevelScreen game;
    private l2.q_2 hitAtlas;
    private l2.a_2<l2.t_2> hitAnimation;
    private z2.j_2 hitBox;
    public z2.j_2 target;
    private float elapsed = 0;
    private float hitDelay = 0;
    private float dropDelay = 3;

    private IslandObject owner;

    private float speed = 1f;

    float startX, startY, frameWidth, frameHeight;

    private z2.n_2 position = new z2.n_2();

    public RainDrop(LevelScreen game, float speed, float growScale, IslandObject owner){
        this.game = game;
        this.owner = owner;
        this.speed = speed;

        shapes = game.getSceneCamera();

        hitAtlas = game.componentRegistry.D("data/rain/rainDropHit.txt", l2.q_2.class);
        hitAnimation = new l2.a_2<>(0.040000003f, hitAtlas.l());

        // startX and startY are read here and again after resetPosition; only the second pair
        // reaches t0.
        startX = U();
        startY = W();
        F0(growScale);

        // get dimension of the first frame as our size
        frameWidth = hitAtlas.l().get(0).c();
        frameHeight = hitAtlas.l().get(0).b();
        J0(frameWidth, frameHeight);

        // center alignment
        A0(1);

        // hitBox starts at the origin, sized frameWidth by frameHeight, and later follows the
        // actor's J/K, O/P and N values.
        hitBox = game.makeRectPolygon(0,0, frameWidth, frameHeight);

        hitBox.h(J(), K());
        hitBox.k(O(), P());

        this.L0(g3.p_2.enabled);

        if(owner == null){
            target = game.makeRectPolygon(670, 100, 580, 67);
        }else{
            target = owner.ground.x1();
        }

        resetPosition();

        startX = U();
        startY = W();

        t0(startX, startY, frameWidth, frameHeight);

        hitBox.i(U() - J(), W() - K());
    }

    public void resetPosition(){
        z2.n_2 point = game.randomPointInPolygon(target);
        // dropDelay is uniform in [0, 1), written as the general range formula with 0 and 1 as its
        // ends.
        dropDelay = (1.0f - 0.0f) * game.random.nextFloat() + 0.0f;
        this.C0(point.a, point.b);
    }

    public void setTarget(z2.m_2 target){
        // Replaces target, which resetPosition reads the next time it runs.
        this.target = game.makeRectPolygonFromRect(target);
    }

    @Override
    protected void l0() {
        super.l0();
    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha) {
        batch.L(k2.b_2.e);

        // The frame index uses elapsed multiplied by speed, so a speed of 2 moves through the
        // frames twice as fast.
        batch.p(hitAnimation.b(elapsed * speed, false), U() - J(), W() - K(), J(), K(), frameWidth, frameHeight, O(), P(), 0f);

        if(G()){
            batch.end();
            drawDebug();
            batch.c0();
        }
    }

    @Override
    public void n(float delta) {
        super.n(delta);

        if(hitDelay >= dropDelay){
            M0(true);
        }

        // The end check uses the same elapsed * speed value as the frame lookup in A.
        if(hitAnimation.d((elapsed * speed))){
            elapsed = 0;
            hitDelay = 0;
            resetPosition();
            M0(false);
            hitBox.i(U() - J(), W() - K());
            hitBox.j(N());
            hitBox.k(O() * L().O(), P() * L().P());
        }

        // Exactly one timer grows each frame, and e0() decides which.
        if(e0()){
            elapsed = elapsed + delta;
        }else{
            hitDelay = hitDelay + delta;
        }
    }

    /**
     * Called from A between batch.end() and batch.c0(). Each of the three shapes gets its own
     * e(...) and end() pair.
     */
    public void drawDebug(){
        shapes.e(x2.q_2.a_2.Line);
        shapes.L(k2.b_2.s);
        shapes.U(target.e());
        shapes.end();

        shapes.e(x2.q_2.a_2.Line);
        shapes.L(k2.b_2.y);
        shapes.U(hitBox.e());
        shapes.end();

        shapes.e(x2.q_2.a_2.Filled);
        shapes.L(k2.b_2.F);
        shapes.k(U(), W(), 2);
        shapes.end();
    }
}
