/*
 * Builds a dialog whose body is creditsScroll, a wrapper around a table of centered credit labels,
 * plus a close button and two buttons that scroll it while held. The scroll buttons' listeners
 * only set or clear leftHeld and rightHeld. n accumulates deltaTime into scrollTimer, and A turns
 * a held flag into one creditsScroll.E1 call per 0.1 of accumulated time. Closing is routed
 * through the m0 override.
 */
package app.game;

import com.badlogic.gdx.Gdx;

public class CreditsDialog extends i3.e0_2 {

    public i3.t_2 privacyLabel;
    public boolean isShowing;
    public IconButton closeButton;
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    IconButton playButton;
    IconButton playReverseButton;

    /**
     * Grows by every deltaTime passed to n and is reset to 0 only when A fires a scroll step.
     * While no button is held it keeps growing, so the first step after a press fires on the next
     * A call.
     */
    private float scrollTimer = 0f;

    i3.m_2 creditsScroll;

    private Game game;

    public CreditsDialog(Game inGame, String title, i3.o_2 skin, String windowStyleName){
        super(title, skin, windowStyleName);

        game = inGame;

        this.g2(false);
        this.Z1(false);
        this.J0(500 , 500);

        this.privacyLabel = new i3.t_2(this.game.gestureHandler.f("privacyPolicy"), skin, "default");
        this.privacyLabel.x0(100);
        this.privacyLabel.V1(55);
        this.privacyLabel.W1(55);
        this.privacyLabel.U1(55);

        this.closeButton = new IconButton(this.game, "btnBlank1", "imgBtnCancel", false, k2.b_2.e);
        this.closeButton.F0(0.4f);

        final i3.j_2 johnnyLabel = new i3.j_2("Johnny's Island is a Northwind Games production", skin, "default");
        johnnyLabel.h1(true);
        johnnyLabel.d1(1, 1);

        final i3.j_2 viciousLabel = new i3.j_2("With special thanks to:\n\rRascal - the furry little supervisor", skin, "default");
        viciousLabel.d1(1, 1);

        // Each entry is a pair: an X1() call whose chained settings shape that entry's row, then
        // z1 with the label and a(1).b(). Some rows add x(20f) before a section heading, and some
        // add u(15f) or u(20f) before an entry.
        final i3.r_2 creditsTable = new i3.r_2();
        creditsTable.H1().s(0f);

        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2(this.game.gestureHandler.f("creditsTitle"), skin, "default")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("----------------", skin, "default")).a(1).b();
        creditsTable.X1().h().g().u(15f).d(2);
        creditsTable.z1(johnnyLabel).a(1).b();
        creditsTable.X1().g().d(2).x(20f);
        creditsTable.z1(new i3.j_2(this.game.gestureHandler.f("developer"), skin, "small")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("----------", skin, "default")).a(1).b();

        creditsTable.X1().g().u(20f).d(2);
        creditsTable.z1(new i3.j_2("Alex Morgan", skin, "default")).a(1).b();

        creditsTable.X1().g().d(2).x(20f);
        creditsTable.z1(new i3.j_2(this.game.gestureHandler.f("translators"), skin, "small")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("----------", skin, "default")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("Crowdin", skin, "small")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("Sam Rivera", skin, "default")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("Jordan Blake", skin, "default")).a(1).b();

        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("Casey", skin, "default")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("pixelfox", skin, "default")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("moonlark", skin, "default")).a(1).b();


        creditsTable.X1().g().u(20f).d(2);
        creditsTable.z1(new i3.j_2("Robin Hale", skin, "default")).a(1).b();
        creditsTable.X1().g().d(2).x(20f);
        creditsTable.z1(new i3.j_2("Special Thanks", skin, "small")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("----------", skin, "default")).a(1).b();
        creditsTable.X1().g().d(2);
        creditsTable.z1(new i3.j_2("Rascal - the furry little supervisor", skin, "default")).a(1).b();



        // creditsTable is placed inside creditsScroll rather than directly in the dialog, and A
        // moves this wrapper through E1, not the table.
        this.creditsScroll = new i3.m_2(creditsTable, skin, "default");
        this.creditsScroll.x0(200);

        X1().f().h().d(2).b().a(1);
        z1(this.creditsScroll);

        // The listener's l runs game.updateProgressBar first, then passes the privacy policy
        // address to Gdx.net.openURI.
        privacyLabel.q(
            new j3.e_2() {
                @Override
                public void l(g3.i_2 button, float x, float y) {

                    game.updateProgressBar();
                    Gdx.net.openURI("http://www.game-maker.example/privacy_policy.html");
                }
            });

        this.playButton = new IconButton(inGame, "btnBlank1", "imgBtnPlay", false, k2.b_2.e);
        this.playButton.F0(0.5f);
        this.playButton.icon.A0(1);
        this.playButton.icon.I0( -1);
        this.playButton.icon.E0(-90f);

        // i sets rightHeld and returns the base i result, and k clears it, so the flag is true
        // only between those two calls. A reads the flag each time it runs. The empty l means the
        // base l is never invoked.
        this.playButton.q(new j3.e_2() {
            @Override
            public boolean i(final g3.i_2 button, float x, float y, int pointer, int b) {
                game.updateProgressBar();
                rightHeld = true;
                return super.i(button, x, y, pointer, b);
            }

            @Override
            public void k(final g3.i_2 button, float x, float y, int pointer, int b) {
                rightHeld = false;
                super.k(button, x, y, pointer, b);
            }

            @Override
            public void l(g3.i_2 button, float x, float y) {
            }
        });

        this.playReverseButton = new IconButton(inGame, "btnBlank1", "imgBtnPlayReverse", false, k2.b_2.e);
        this.playReverseButton.F0(0.5f);
        this.playReverseButton.icon.A0(1);
        this.playReverseButton.icon.I0( -1);
        this.playReverseButton.icon.E0(270);

        // Mirrors playButton's listener for leftHeld. A gives E1 a third argument of 500f for this
        // flag, where rightHeld gets -500f.
        this.playReverseButton.q(new j3.e_2() {
            @Override
            public boolean i(final g3.i_2 button, float x, float y, int pointer, int b) {
                game.updateProgressBar();
                leftHeld = true;
                return super.i(button, x, y, pointer, b);
            }

            @Override
            public void k(final g3.i_2 button, float x, float y, int pointer, int b) {
                leftHeld = false;
                super.k(button, x, y, pointer, b);
            }


            @Override
            public void l(g3.i_2 button, float x, float y) {
            }
        });

        // These positions use this.T() and this.H(), so they come after the J0(500, 500) call.
        // playReverseButton is placed from playButton's U(), W() and H(), so playButton must be
        // placed first.
        this.playButton.C0(this.T() - 50, 40);
        this.W0(this.playButton);


        this.playReverseButton.C0(this.playButton.U(), this.playButton.W()+(this.playButton.H() * 0.5f));
        this.W0(this.playReverseButton);

        this.closeButton.C0(this.T() - 50, this.H() - 50);
        this.closeButton.L0(g3.p_2.enabled);
        this.W0(this.closeButton);

        this.closeButton.q(
            new j3.e_2() {
                @Override
                public void l(g3.i_2 button, float x, float y) {
                    game.updateProgressBar();
                    // The call is qualified with CreditsDialog.this because a bare this inside the
                    // anonymous listener would refer to the listener itself.
                    CreditsDialog.this.m0();
                }
            });
    }

    @Override
    public void n(float deltaTime){

        scrollTimer += deltaTime;
        super.n(deltaTime);

    }

    /**
     * Every close path, including the close button, clears isShowing and calls enableHardMode
     * before the base m0.
     */
    @Override
    public boolean m0() {
        isShowing = false;
        game.enableHardMode();
        return super.m0();
    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha){

        // With a deltaTime of 0.016 per n call, seven calls bring scrollTimer to 0.112, so a held
        // button steps about every seventh call. If both flags are true, the left step resets
        // scrollTimer to 0 and the right branch is skipped on that call.
        if (leftHeld && scrollTimer >= 0.1f) {
            this.creditsScroll.E1(1f, 0f, 500f);
            scrollTimer = 0;
        }

        if (rightHeld && scrollTimer >= 0.1f) {
            this.creditsScroll.E1(1f, 0f, -500f);
            scrollTimer = 0;
        }

        super.A(batch, parentAlpha);
    }

}
