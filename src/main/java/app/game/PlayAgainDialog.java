package app.game;

/**
 * The caller sets isShowing when it shows the dialog; every close clears it.
 */
public class PlayAgainDialog extends i3.e0_2 {
    public boolean isShowing;
    public IconButton yesButton;
    public IconButton noButton;

    LevelScreen game;
    public PlayAgainDialog(LevelScreen levelScreen) {
        super("", levelScreen.tileRenderer, "default");
        this.game = levelScreen;

        g2(false);

        yesButton = new IconButton(levelScreen, "btnBlank1", "imgBtnConfirm", false, new k2.b_2(k2.b_2.i(0f, 1.f, 0, 1f)));
        yesButton.F0(0.7f);
        yesButton.J0(yesButton.T() * yesButton.O(), yesButton.H() * yesButton.P());

        noButton = new IconButton(levelScreen, "btnBlank1", "imgBtnCancel", false, new k2.b_2(k2.b_2.i(1f, 0f, 0, 1f)));
        noButton.F0(0.7f);
        noButton.J0(noButton.T() * noButton.O(), noButton.H() * noButton.P());

        i3.j_2 question = new i3.j_2(levelScreen.gestureHandler.f("promptPlayAgain"), levelScreen.tileRenderer, "large");
        question.h1(true);
        question.d1(1, 1);

        X1().d(2).h().g().u(25.0f);
        z1(question);
        X1().h().g().u(0);

        z1(yesButton);
        z1(noButton);


        d();
    }

    @Override
    public boolean m0() {
        // Every close clears isShowing and calls enableHardMode, whichever button or path closed
        // the dialog.
        isShowing = false;
        game.enableHardMode();
        return super.m0();
    }
}
