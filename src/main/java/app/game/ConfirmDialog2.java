/*
 * A dialog built from a title label and two image buttons, confirm and cancel, added in that
 * order. Its m0 override clears isShowing and calls game.onDialogClosed before the base m0 runs,
 * so the game is notified whenever the dialog is closed through m0.
 */
package app.game;

public class ConfirmDialog2 extends i3.e0_2 {

	Game game;
	public boolean isShowing;
	public ImageButton confirmButton;
	public ImageButton cancelButton;

	public ConfirmDialog2(Game game, String title, i3.o_2 skin, String styleName) {
		super("", skin, styleName);

		this.game = game;

		g2(false);

		confirmButton = new ImageButton(game, "btnBlank1", "imgBtnConfirm", false, new k2.b_2(k2.b_2.i(0f, 1f, 0f, 1f)));
		confirmButton.F0(0.7f);
		confirmButton.J0(confirmButton.T() * confirmButton.O(), confirmButton.H() * confirmButton.P());
		cancelButton = new ImageButton(game, "btnBlank1", "imgBtnCancel", false, new k2.b_2(k2.b_2.i(1f, 0f, 0f, 1f)));
		cancelButton.F0(0.7f);
		cancelButton.J0(cancelButton.T() * cancelButton.O(), cancelButton.H() * cancelButton.P());
		i3.j_2 label = new i3.j_2(title, skin, "default");
		label.h1(true);
		label.d1(1, 1);
		X1().d(2).h().g().u(25f);
		z1(label);
		X1().h().g().u(0f);
		z1(confirmButton);
		z1(cancelButton);
		

		d();
	}

	@Override
	public boolean m0() {
		isShowing = false;
		game.onDialogClosed();
		return super.m0();
	}

}
