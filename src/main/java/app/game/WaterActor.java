/*
 * An actor that draws a fluid simulation loaded from data/water/cocowater.json. The constructor
 * builds both simulation and fluid from that data, passes "no_water" to simulation.j and sizes the
 * actor from simulation.e(). fill passes "water" instead and "fill2" to fluid.r. Each n advances
 * fluid and applies it to simulation until stop is called. A copies U(), W(), N(), O(), P() and
 * F() into simulation before rendering.
 */
package app.game;

public class WaterActor extends g3.d_2 {
    private t3.s_2 renderer;
    private l2.n_2 buffer;
    public t3.b_2 fluid;
    private t3.n_2 simulation;
    private x2.q_2 frame;
    private z2.n_2 position = new z2.n_2();
    private float time = 0f;
    public long startTime = -1;
    private boolean stopped = false;
    private LevelScreen game;

    public WaterActor(LevelScreen game, t3.s_2 renderer, l2.n_2 boneRenderer, x2.q_2 frame) {
        this.game = game;
        this.renderer = renderer;
        this.buffer = boneRenderer;
        this.frame = frame;
        t3.p_2 capData;
        capData = game.componentRegistry.D("data/water/cocowater.json", t3.p_2.class);
        t3.c_2 data = new t3.c_2(capData);
        this.simulation = new t3.n_2(capData);
        this.fluid = new t3.b_2(data);
        this.simulation.j("no_water");
        N0(simulation.e().m());
        x0(simulation.e().j());
        L0(g3.p_2.disabled);
    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha) {
        super.A(batch, parentAlpha);
        // The batch is ended before buffer starts, and batch.c0() is called again after
        // buffer.end(), so the two never draw at once.
        batch.end();
        // buffer copies batch.z() and batch.I() before starting, so it matches the batch this
        // actor was given.
        buffer.h0(batch.z());
        buffer.a0(batch.I());
        buffer.c0();
        simulation.i(U(), W());
        simulation.f().j(N());
        simulation.f().l(O(), P());
        simulation.h(this.F());
        simulation.u();
        renderer.a(buffer, simulation);
        buffer.end();
        batch.c0();
    }

    @Override
    public void C0(float xIn, float yIn) {
        super.C0(xIn,yIn);
    }

    public void fill() {
        this.simulation.j("water");
        this.simulation.l();
        fluid.l();
        fluid.r(0, "fill2", false);
        fluid.w(1.0f);
    }

    public void stop() {
        stopped = true;
    }
    @Override
    protected void l0() {
        super.l0();
    }
    @Override
    public void n(float delta) {
        // After stop, fluid no longer advances and super.n is skipped too.
        if(!stopped) {
            fluid.y(delta);
            this.fluid.f(this.simulation);
            this.position.a = U();
            this.position.b = W();
            super.n(delta);
        }
    }
}
