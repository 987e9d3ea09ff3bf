/*
 * Lays out a table of title buttons and prepares two slide actions whose completion flips
 * menuOpen. In STATE_TWO or STATE_THREE it adds googlePlayButton, and puts facebookButton first
 * only when the game is not in isSpecialMode and is paused. In other states it adds only the
 * achievements, coin and settings buttons. Neither action is attached to any actor in this
 * constructor.
 */
package app.game;

public class TitleMenu extends i3.r_2 {
    private h3.t_2 slideOutAction;
    private h3.t_2 slideInAction;

    private Game game;

    public i3.h_2 settingsButton;
    public i3.h_2 googlePlayButton;
    public i3.h_2 facebookButton;
    public i3.h_2 achievementsButton;
    public IconButton coinButton;

    public boolean menuOpen = false;

    public TitleMenu(final Game inGame, i3.o_2 tileRenderer) {
        super(tileRenderer);

        this.game = inGame;

        this.settingsButton = new i3.h_2(tileRenderer, "btnTitleSettings");

        this.googlePlayButton = new i3.h_2(tileRenderer, "btnTitleGooglePlay");
        this.facebookButton = new i3.h_2(tileRenderer, "btnFacebook");
        this.achievementsButton = new i3.h_2(tileRenderer, "btnLocalAchievements");
        this.coinButton = new IconButton(this.game, "btnBlank1", "imgBtnCoin", false, k2.b_2.e);
        this.coinButton.F0(0.65f);

        this.H1().s(0f);

        if( this.game.game.getState() == Game.STATE_TWO || this.game.game.getState() == Game.STATE_THREE) {

            this.X1().g().i().a(1).s(0f);

            if (!inGame.isSpecialMode && inGame.isPaused()) {
                this.z1(this.facebookButton).B(100f);
            }

            this.z1(this.googlePlayButton).B(100f);
            this.z1(this.achievementsButton).B(100f);
            this.z1(this.coinButton).B(100f);
            this.z1(this.settingsButton).B(100f);

        } else {
            this.X1().g().i().d(1).b().a(1).u(0f);

            this.z1(this.achievementsButton).B(100f);
            this.z1(this.coinButton).B(100f);
            this.z1(this.settingsButton).B(100f);

        }
        this.d();



        this.slideInAction = new h3.t_2() {
            @Override
            public void i(){
                super.i();
                menuOpen = true;
            }
        };
        // The offsets H() + 100 and -(H() + 100) are read after d() and are exact opposites. Each
        // action's i sets menuOpen only after super.i() returns.
        this.slideInAction.o(0, H() + 100);
        this.slideInAction.j(0.5f);

        this.slideOutAction = new h3.t_2() {
            @Override
            public void i(){
                super.i();
                menuOpen = false;
            }
        };
        this.slideOutAction.o(0, -(H() + 100));
        this.slideOutAction.j(0.5f);

    }
}
