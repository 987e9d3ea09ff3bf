/*
 * Builds a dialog where the player toggles an opt-out setting and can follow a privacy-policy
 * link. Its texts are looked up by key through gestureHandler.f. The checkbox starts from
 * game.settings and writes each change straight back. The close button ends in m0, which calls
 * into game before the base m0 runs.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import g3.Actor;
import g3.InputEvent;
import g3.Touchable;
import i3.CheckBox;
import i3.Dialog;
import i3.Label;
import i3.Skin;
import i3.TextButton;
import render.tiled.ChangeListener;
import render.tiled.ClickListener;
import k2.Color;

public class OptOutDialog extends Dialog {
	
	public boolean isShowing;
	private Game game;
	public IconButton closeButton;
	public TextButton privacyLink;
	CheckBox optOutCheckbox;
	
	public OptOutDialog(Game game, String title, Skin skin, String windowStyle) {
		super(title, skin, windowStyle);
		this.game = game;
		this.g2(false);
		
		closeButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
		closeButton.F0(0.4f);
		
		privacyLink = new TextButton(game.gestureHandler.f("privacyPolicy"), skin, "default");
		privacyLink.x0(100);
		privacyLink.V1(55);
		privacyLink.W1(55);
		privacyLink.U1(55);
		
		optOutCheckbox = new CheckBox("   " + game.gestureHandler.f("optOut"), skin);
		// The checkbox is set from the stored value, so it shows the saved setting rather than a
		// default.
		optOutCheckbox.h2(game.settings.isOptOut());
		
		final Label optOutQuestion = new Label(game.gestureHandler.f("optOutQuestion"), skin, "default");
		optOutQuestion.h1(true);
		optOutQuestion.d1(1, 1);

		H1().s(2);
		this.z1(new Label(game.gestureHandler.f("optOutCaps"), skin, "default")).a(1).b();
		this.X1().g();
		this.z1(new Label("----------", skin, "default")).a(1).b();
		this.X1().h().g().u(25);
		this.z1(optOutQuestion);
		this.X1();
		this.z1(optOutCheckbox).b();
		this.X1().p(100).a(4).u(0);
		this.z1(privacyLink);
		this.d();
		
		optOutCheckbox.q(new ChangeListener() {
			public void b(ChangeEvent event, Actor actor) {
			    // Each change writes d2() to settings at once; nothing waits until the dialog
			    // closes.
			    game.settings.setOptOut(optOutCheckbox.d2());
			}
		});
		
		privacyLink.q(new ClickListener() {
			@Override
			public void l(InputEvent event, float touchX, float touchY) {
				game.updateProgressBar();
				// updateProgressBar runs first, then the privacy-policy address is handed to
				// Gdx.net.a.
				Gdx.net.a("http://www.studio.example/privacy_policy.html");
			}
		});
		
		closeButton.C0(this.T() - (closeButton.T() / 2) - 15, 0);
		closeButton.L0(Touchable.enabled);
		this.c2().W0(closeButton);

		closeButton.q(new ClickListener() {
			public void l(InputEvent event, float x, float y) {
				game.updateProgressBar();
				OptOutDialog.this.m0();
			}
		});
		
	}
	
	@Override
	public boolean m0() {
		isShowing = false;
		// game is attached to game.game, then skipQueue and enableHardMode run, all in this order
		// before the base m0.
		game.game.attach(game);
		game.game.skipQueue();
		game.enableHardMode();
		return super.m0();
	}
	
}
