/*
 * Builds a dialog from rows using the game's skin: a centred title, a row of dashes, the centred
 * message and, only when checkbox is true, a localized "don't show again" box. A cancel button is
 * attached through c2() at a hand-computed position. Its click runs game.m0(), then
 * game.y.t(game), then this dialog's m0. That override clears isShowing, calls game.q0() and
 * game.H0(), and finally calls the superclass.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import render.tiled.ClickListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

/**
 * A {@link Dialog} showing a titled message with an optional
 * "don't show again" check box.
 */
public class ConfirmDialog extends Dialog {
	private Game game;
	/**
	 * Only ever assigned here by m0, which resets it to false.
	 */
	public boolean isShowing;

	public Label messageLabel;
	public IconButton cancelButton;
	public CheckBox dontShowAgainBox;

	public ConfirmDialog(Game game, String title, String message,
			boolean checkbox) {
		super("", game.n, "default");
		this.game = game;
		g2(false);
		cancelButton = new IconButton(this.game, "btnBlank1", "imgBtnCancel", false, Color.e);
		cancelButton.F0(0.4f);

		// The box is always created, so the public field is non-null even when checkbox is false;
		// only the row holding it depends on the flag.
		dontShowAgainBox = new CheckBox(
				this.game.gestureHandler.f("dontShowAgain"),
				game.n, "small");

		messageLabel = new Label(message, game.n
				, "default"
		);
		messageLabel.h1(true);
		messageLabel.d1(Align.center, Align.center);

		X1().g();
		z1(new Label(title, game.n
				, "default"
		)).a(Align.center).b();

		X1().g();
		z1(new Label("----------", game.n
				, "default"
		)).a(Align.center).b();

		X1()
		.h()
		.g()
		.u(15);
		z1(messageLabel);
		
		if (checkbox) {
			X1()
			.g().b()
			.s(0);
			z1(dontShowAgainBox);
		}

		d();
		// The same placement as the other dialogs: this dialog's T(), minus half the button's T(),
		// minus 15. A dialog T() of 300 with a button T() of 80 gives 245.
		cancelButton.C0(
		T() - cancelButton.T() / 2 - 15,
				0f
		);
		cancelButton.L0(Touchable.enabled);
		c2().W0(cancelButton);
		cancelButton.q(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				// The order is fixed: game.m0(), then game.y.t(game), then the dialog's m0, which
				// itself calls q0 and then H0.
				game.m0();
				game.y.t(game);
				ConfirmDialog.this.m0();
			}
		});
	}

	@Override
	public boolean m0() {
		isShowing = false;
		game.q0();
		game.H0();
		return super.m0();
	}
}
