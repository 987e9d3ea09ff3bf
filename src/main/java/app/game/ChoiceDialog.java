/*
 * Builds an untitled dialog with a message label in one row and the reverse and play icon buttons
 * below it. A cancel button is placed apart from that layout, and its position is worked out from
 * the dialog's T() value. Either action button can be disabled through the constructor flags or
 * later through the setters. m0 clears active and calls game.enableHardMode() before returning the
 * superclass result.
 */
package app.game;

public class ChoiceDialog extends i3.e0_2 {
	private LevelScreen game;
	public IconButton playButton;
	public IconButton reverseButton;
	public IconButton cancelButton;
	private i3.j_2 messageLabel;
	public boolean active;

	public ChoiceDialog(LevelScreen game, String message, boolean reverseActive, boolean playActive) {
		super("", game.tileRenderer, "default");
		
		this.game = game;
		this.g2(false);
		
		k2.b_2 color = k2.b_2.e;
		
		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, color);
		cancelButton.F0(0.4f);

		reverseButton = new IconButton(game, "btnBlank1", "imgBtnPlayReverse", false, color);
		reverseButton.F0(0.5f);
		reverseButton.J0(reverseButton.T()*reverseButton.O(), reverseButton.H()*reverseButton.P());

		playButton = new IconButton(game, "btnBlank1", "imgBtnPlay", false, color);
		playButton.F0(0.5f);
		playButton.J0(playButton.T()*playButton.O(), playButton.H()*playButton.P());

		messageLabel = new i3.j_2(message, game.tileRenderer, "default");
		messageLabel.h1(true);
		// centered alignment
		messageLabel.d1(1, 1);
		
		// The message row gets d(2) and u(25), and u(0) is set again before the two buttons are
		// added, so they do not inherit the 25.
		this.X1().d(2).h().g().u(25);
		this.z1(messageLabel);
		this.X1().h().g().u(0);
	
		this.z1(reverseButton);
		this.z1(playButton);
		
		if (!reverseActive) {
			reverseButton.M0(false);
		}
		if (!playActive) {
			playButton.M0(false);
		}
		
		this.d();

		// d() has already run, so T() is read after the content is added. For example, a T() of
		// 400 and a button T() of 60 give an x of 400 - 30 - 15 = 355.
		cancelButton.C0(this.T()-cancelButton.T()/2-15, 0);
		cancelButton.L0(g3.p_2.enabled);
		this.c2().W0(cancelButton);
		this.g2(false);
	}

	public void setMessage(String message) {
		// d() runs again, as at the end of construction, so the dialog is recalculated for the new
		// text.
		messageLabel.g1(message);
		this.d();
	}
	
	public void setPlayEnabled(boolean enabled) {
		playButton.M0(enabled);
	}
	
	public void setReverseEnabled(boolean enabled) {
		reverseButton.M0(enabled);
	}
		
	@Override
	public boolean m0() {
		this.active = false;
		this.game.enableHardMode();
		return super.m0();
	}
}
