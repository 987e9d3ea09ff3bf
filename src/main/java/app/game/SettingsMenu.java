/*
 * Builds a Dialog that passes the achievements and leaderboards buttons to z1 and attaches a
 * cancel IconButton to c2(), offset near the dialog's right edge. A cancel click calls
 * game.updateProgressBar() and then the overridden m0().
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import render.tiled.ClickListener;

public class SettingsMenu extends Dialog
{
	/**
	 * Cleared by m0(); nothing in this class sets it to true.
	 */
	public boolean isShowing;

	private Game game;
	public i3.t_2 disconnectButton;
	public i3.h_2 leaderboardsButton;
	public i3.h_2 achievementsButton;
	public i3.h_2 shopButton;
	public i3.t_2 manageCloudSavesButton;
	public IconButton cancelButton;

	public SettingsMenu(Game game, String title, Skin skin, String windowStyleName)
	{
		super(title, skin, windowStyleName);
		this.game = game;
		g2(false);
		achievementsButton = new i3.h_2(skin, "btnAchievements");
		leaderboardsButton = new i3.h_2(skin, "btnLeaderboards");
		shopButton = new i3.h_2(skin, "btnShop");
		cancelButton = new IconButton(this.game, "btnBlank1", "imgBtnCancel", false, Color.e);
		cancelButton.F0(0.4F);
		
		// Its label is a fixed string, while disconnectButton's label comes from
		// gestureHandler.get("txtDisconnect").
		manageCloudSavesButton = new i3.t_2("Manage Cloud Saves", skin,"default");
		manageCloudSavesButton.x0(100.0F);
		manageCloudSavesButton.U1(55.0F);

		disconnectButton = new i3.t_2(this.game.gestureHandler.get("txtDisconnect"), skin,"default");
		disconnectButton.x0(100.0F);
		disconnectButton.V1(55.0F);
		disconnectButton.W1(55.0F);
		disconnectButton.U1(55.0F);

		X1().g().i().a(1).s(0.0F);
		z1(achievementsButton);
		z1(leaderboardsButton);

		d();
		// Place the cancel button near the right edge of the dialog
		cancelButton.C0(T() - cancelButton.T() / 2.0F - 15.0F, 0.0F);
		cancelButton.L0(Touchable.enabled);
		c2().W0(cancelButton);
		cancelButton.q(new ClickListener() {

			@Override
			public void l(InputEvent event, float screenX, float screenY) {
				// updateProgressBar runs before the close, and SettingsMenu.this.m0() goes through
				// the override below.
				SettingsMenu.this.game.updateProgressBar();
				SettingsMenu.this.m0();
			}

		});
	}

	/**
	 * Every close sets isShowing to false and calls enableHardMode before the base class handles
	 * it, including closes from the cancel button.
	 */
	@Override
	public boolean m0()
	{
		isShowing = false;
		game.enableHardMode();
		return super.m0();
	}
}
