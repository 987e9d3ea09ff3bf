/*
 * Builds a dialog that lists the dreams returned by game.settings.getDreams(): a row of image
 * buttons with a row of localized titles under it in the same order, placed in a scroll pane below
 * a heading and a dashed separator. createDreamButton renders the two images of each button
 * offscreen and reads the atlas field. The buttons, the scroll pane and pending are public, and m0
 * clears pending.
 */
package app.game;

import com.badlogic.gdx.Gdx;

public class DreamSelectDialog extends i3.e0_2 {
    private LevelScreen game;
    private l2.q_2 atlas;
    private k2.p_2 frameTexture;
    public i3.h_2 dream1Button;
    public i3.h_2 dream2Button;
    public i3.h_2 dream3Button;
    public i3.h_2 dream4Button;
    public boolean pending;
    public i3.m_2 scrollPane;

    public DreamSelectDialog(LevelScreen game){
        super("", game.tileRenderer, "default");
        this.game = game;
        g2(false);
        atlas = new l2.q_2();
        // atlas must be assigned before the createDreamButton calls below, which look up each
        // button's region in it; the l2.q_2 created on the line above is replaced here.
        atlas = this.game.componentRegistry.D("data/sleep/bigDreamBtnAtlas.atlas", l2.q_2.class);
        frameTexture = this.game.componentRegistry.D("data/ui/bigFrame.png", k2.p_2.class);

        dream1Button = createDreamButton("dream1");
        dream2Button = createDreamButton("dream2");
        dream3Button = createDreamButton("dream3");
        dream4Button = createDreamButton("dream4");

        k3.c_2<Integer> dreams = new k3.c_2<Integer>();
        dreams = game.settings.getDreams();
        i3.r_2 seriesRow = new i3.r_2();
        seriesRow.H1().s(0);
        seriesRow.X1(); //new row
        // Values other than 1 to 4 add nothing. The title loop below walks the list in the same
        // order, so each title lands under its button.
        for (Integer dream : dreams) {
            if (dream.equals(1)) {
                seriesRow.z1(dream1Button);
            }else if (dream.equals(2)) {
                seriesRow.z1(dream2Button);
            }else if (dream.equals(3)) {
                seriesRow.z1(dream3Button);
            }else if (dream.equals(4)) {
                seriesRow.z1(dream4Button);
            }
        }
        //row of dream titles
        seriesRow.X1(); //new row
        for (Integer dream : dreams) {
            if (dream.equals(1)) {
                seriesRow.z1(new i3.j_2(game.gestureHandler.f("instructStackAttackTitle"), game.tileRenderer, "default")).a(1).b();
            }
            if (dream.equals(2)) {
                seriesRow.z1(new i3.j_2(game.gestureHandler.f("instructSleepyTitle"), game.tileRenderer, "default")).a(1).b();
            }
            if (dream.equals(3)) {
                seriesRow.z1(new i3.j_2(game.gestureHandler.f("instructCrateHopTitle"), game.tileRenderer, "default")).a(1).b();
            }
            if (dream.equals(4)) {
                seriesRow.z1(new i3.j_2(game.gestureHandler.f("instructCloudClimbTitle"), game.tileRenderer, "default")).a(1).b();
            }
        }

        scrollPane = new i3.m_2(seriesRow, game.tileRenderer, "default");

        H1().s(0);
        X1().g();
        z1(new i3.j_2(game.gestureHandler.f("selectADream"), game.tileRenderer, "default")).a(1).b();
        X1().g();
        z1(new i3.j_2("----------------", game.tileRenderer, "default")).a(1).b();
        X1();
        z1(scrollPane).D(600.0f);
        d();

    }

    /**
     * Renders the atlas region called name into two separate 960x640 frame buffers, and after the
     * mask each pass passes frameTexture to batch.F. The first pass draws the mask with
     * game.gemSprite passed to batch.Y, and the second pass draws it without. The first image
     * becomes style.q and the second becomes style.p of the returned button. The batch gets
     * frameBufferViewport's f while drawing, and at the end it gets back the f of the current
     * screen's viewport, so later drawing is not left with the offscreen value.
     */
    private i3.h_2 createDreamButton(final String name){
        GameScreen gameScreen = game.getCurrentScreen();
        l2.b_2 batch = game.getWallet();
        k2.a_2 oldViewport = gameScreen.viewport;
        k2.p_2 frameTexture = game.componentRegistry.D("data/ui/bigFrame.png", k2.p_2.class);
        n3.d_2 frameBufferViewport = new n3.b_2(960.0f, 640.0f);
        frameBufferViewport.a(true);
        batch.h0(frameBufferViewport.c().f);
        // enable alpha blending
        Gdx.gl.glEnable(3042);
        Gdx.gl.glBlendFunc(770, 771);
        batch.m(770, 771);
        batch.q();

        i3.g_2 mask = new i3.g_2(atlas.k(name));

        i3.g_2 frontImg = null;
        i3.g_2 backImg = null;
        x2.c_2<k2.p_2> frameBuffer = new x2.b_2(k2.n_2.c_2.RGBA4444, 960, 640, false);
        frameBuffer.c0();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(16384);
        batch.Y(game.gemSprite);
        batch.c0();
        // The mask's position is half of frameTexture's t0() and q0() minus half of its own T()
        // and H(): with t0() 400 and T() 200, x is 100.
        mask.C0(frameTexture.t0() / 2 - mask.T() / 2, frameTexture.q0() / 2 - mask.H() / 2);
        mask.A(batch, 1.0f);
        batch.end();
        // batch.Y is reset to null before the frame pass, so only the mask is drawn with
        // game.gemSprite, and the second pass below starts from null as well.
        batch.Y(null);
        batch.c0();
        batch.F(frameTexture, 0f, 0);
        batch.end();
        l2.t_2 texreg = new l2.t_2(frameBuffer.U());
        texreg.l(0, frameTexture.q0(), frameTexture.t0(), -frameTexture.q0());
        frontImg = new i3.g_2(texreg);
        frameBuffer.end();

        // The second pass repeats the first without gemSprite, so the two images differ only in
        // how the mask is drawn.
        x2.c_2<k2.p_2> frameBuffer1 = new x2.b_2(k2.n_2.c_2.RGBA4444, 960, 640, false);
        frameBuffer1.c0();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(16384);
        batch.c0();
        mask.C0(frameTexture.t0() / 2 - mask.T() / 2, frameTexture.q0() / 2 - mask.H() / 2);
        mask.A(batch, 1.0f);
        batch.end();
        batch.c0();


        batch.F(frameTexture, 0f, 0);
        batch.end();
        l2.t_2 texreg1 = new l2.t_2(frameBuffer1.U());
        texreg1.l(0, frameTexture.q0(), frameTexture.t0(), -frameTexture.q0());
        backImg = new i3.g_2(texreg1);

        frameBuffer1.end();

        i3.h_2.a_2 style = new i3.h_2.a_2();
        style.p = backImg.Y0();
        style.q = frontImg.Y0();
        i3.h_2 button = new i3.h_2(style);
        batch.h0(oldViewport.f);
        return button;
    }

    @Override
    public boolean m0() {
        // Clears pending whenever m0 runs, before the window's own close logic.
        pending = false;
        return super.m0();
    }
}
