/*
 * Builds a dialog that shows the wood icon beside a localized "collect more logs" label and
 * attaches a cancel button through c2() at a position computed by hand. Clicking the button runs
 * game.m0() and then this dialog's own m0 override. That override clears saved and calls game.q0()
 * before handing over to the superclass.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import render.tiled.ClickListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** A {@link Dialog} asking the player to collect more logs. */
public class CollectLogsDialog extends Dialog {
	private Game game;
	/**
	 * Set to false on every m0 call and never set to true in this class.
	 */
	public boolean saved;
	
	Image logsIcon;

	public IconButton cancelButton;

	public CollectLogsDialog(Game pGame, String message, Skin skin, String windowStyleName) {
		super(message, skin, windowStyleName);
		
		this.game = pGame;
		
		g2(false);
		cancelButton = new IconButton(game, 
				"btnBlank1", "imgBtnCancel", false, Color.e);
		cancelButton.F0(0.4f);

		logsIcon = new Image(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", TextureAtlas.class)
				  .k("imgBtnWood")
			    );	
		
		Actor saveLabel = new Label(game.gestureHandler.f("collectMoreLogs"), skin
				, "default"
				);
		
		X1();
		z1(logsIcon).o().w(20);

		z1(saveLabel).b();
		
		d();
		
		// Both values are sums of the two actors' sizes plus fixed padding. For example, an icon
		// T() of 64 and a label T() of 200 give 384 for N0, and an icon H() of 64 gives 164 for
		// x0.
		N0(
				logsIcon.T()
				+ 120
				+ saveLabel.T()
				);
		x0(
				logsIcon.H()
				+ 100
				);
		// The first coordinate is this dialog's T(), minus half the button's T(), minus 15. A
		// dialog T() of 400 with a button T() of 80 gives 345.
		cancelButton.C0(
				T()-cancelButton.T()/2-15,
						0f
						);
		cancelButton.L0(Touchable.enabled);
		// The button goes through c2() rather than the z1 rows above, so the C0 call just before
		// is what sets its coordinates.
		c2().W0(cancelButton);
		cancelButton.q(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				// game.m0() runs before the dialog's m0, so the game-side call always comes first
				// and the q0 call inside the override follows it.
				game.m0();
				CollectLogsDialog.this.m0();
			}
		});
	}


	@Override
	public boolean m0() {
		saved = false;
		game.q0();
		return super.m0();
	}
}
