/*
 * Builds a settings dialog with sound and music toggles and sliders, a language button carrying an
 * icon, a privacy button and a more-settings button, plus an exit button when moreButton is true.
 * The constructor seeds these controls from game.settings, and their listeners write changes
 * straight back to game.settings and to the game's audio objects. The cancel button closes the
 * dialog through m0(). m0() clears active and calls game.game.t(game) and game.enableHardMode()
 * before the base close.
 */
package app.game;

import com.badlogic.gdx.Gdx;

public class SettingsDialog extends i3.e0_2 {

	public i3.p_2 soundsSlider;
	public i3.p_2 musicSlider;
	public boolean active;
	public i3.t_2 creditsButton;
	public i3.t_2 statisticsButton;
	public i3.t_2 moreSettingsButton;
	public i3.t_2 inventoryButton;
	public i3.t_2 languageButton;
	public i3.t_2 interestAdsButton;
	public i3.t_2 privacyButton;
	public i3.t_2 calibrationButton;
	public i3.t_2 exitButton;

	private Game game;

	public SettingsDialog(final Game game, String text, i3.o_2 skin, String windowStyleName, boolean moreButton) {
		super(text, skin, windowStyleName);
		this.game = game;

		g2(false);

		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, k2.b_2.e);

		cancelButton.F0(0.4f);

		creditsButton = new i3.t_2(game.gestureHandler.f("credits"), skin, "default");
		creditsButton.x0(100);
		creditsButton.V1(55);
		creditsButton.W1(55);
		creditsButton.U1(55);

		exitButton = new i3.t_2(game.gestureHandler.f("exitGame"), skin, "default");
		exitButton.U1(55);
		
		statisticsButton = new i3.t_2(game.gestureHandler.f("statistics"), skin, "default");
		statisticsButton.x0(100);
		statisticsButton.V1(55);
		statisticsButton.W1(55);
		statisticsButton.U1(55);

		moreSettingsButton = new i3.t_2(game.gestureHandler.f("moreSettings"), skin, "default");
		moreSettingsButton.x0(100);
		moreSettingsButton.V1(55);
		moreSettingsButton.W1(55);
		moreSettingsButton.U1(55);

		interestAdsButton = new i3.t_2(game.gestureHandler.f("interestBasedAds"), skin, "default");
		interestAdsButton.x0(100);
		interestAdsButton.V1(55);
		interestAdsButton.W1(55);
		interestAdsButton.U1(55);
		
		calibrationButton = new i3.t_2(game.gestureHandler.f("screenCalibration"), skin, "default");
		calibrationButton.x0(100);
		calibrationButton.V1(55);
		calibrationButton.W1(55);
		calibrationButton.U1(55);

		inventoryButton = new i3.t_2(game.gestureHandler.f("inventory"), skin, "default");
		inventoryButton.x0(100);
		inventoryButton.V1(55);
		inventoryButton.W1(55);
		inventoryButton.U1(55);
		
		privacyButton = new i3.t_2(game.gestureHandler.f("privacyPolicy"), skin, "default");
		privacyButton.x0(100);
		privacyButton.V1(55);
		privacyButton.W1(55);
		privacyButton.U1(55);
		
		languageButton = new i3.t_2(game.gestureHandler.f("txtlanguage"), skin, "default");
		languageButton.x0(100);
		languageButton.V1(55);
		languageButton.W1(55);
		languageButton.U1(55);
				
		languageIcon = new i3.g_2(game.componentRegistry.D("data/common/languageIcon4.png", k2.p_2.class));

		
		// Each audio toggle is given the negation of its muted flag. The listeners below negate
		// d2() again when storing, so reading and writing stay consistent.
		soundsToggle = new i3.d_2("   " + game.gestureHandler.f("soundsVolume"), skin);
		soundsToggle.h2(!game.settings.isSoundMuted());

		musicToggle = new i3.d_2("   " + game.gestureHandler.f("musicVolume"), skin);
		musicToggle.h2(!game.settings.isMusicMuted());

		vibrationToggle = new i3.d_2("   " + "Vibration", skin);
		vibrationToggle.h2(game.settings.isVibrationEnabled());
		
		sharkWarningToggle = new i3.d_2("   " + "Shark Warning Indicators", skin);
		sharkWarningToggle.h2(game.settings.isSharkWarningEnabled());
		
		randomDreamsToggle = new i3.d_2("   " + "Random Dreams", skin);
		randomDreamsToggle.h2(game.settings.isRandomDreamsEnabled());
		
		helpButtonsToggle = new i3.d_2("   " + game.gestureHandler.f("showHelpButtons"), skin);
		helpButtonsToggle.h2(game.settings.isHelpButtonsShown());
		
		// Sound volume is stored as a fraction and shown times 100, while music volume is stored
		// as the slider value and shown as is. For example, a stored sound volume of 0.7 puts the
		// slider at 70.
		soundsSlider = new i3.p_2(0, 100, 10, false, skin);
		soundsSlider.m1(game.settings.getSoundVolume() * 100);
		musicSlider = new i3.p_2(0, 100, 10, false, skin);
		musicSlider.m1(game.settings.getMusicVolume());

		
		H1().s(2);
		X1();

		z1(soundsToggle).o();
		z1(soundsSlider).h();

		
		X1();
		z1(musicToggle).o();
		z1(musicSlider).h();

		
		X1().d(2).a(1).m(100f).u(0f);
				
		X1().d(2).a(1).m(100f).u(0f);
		
		// languageRow holds languageButton so the button occupies one cell of the dialog. The icon
		// goes into a group sized from the icon's T() and H(), and that group is added inside the
		// button itself.
		i3.r_2 languageRow = new i3.r_2();
		
		languageRow.X1().a(1).m(100f).s(0f);
		
		// language button with its icon placed inside it
		g3.h_2 languageGroup = new g3.h_2();        

		languageGroup.W0(languageIcon);

        languageGroup.J0(languageIcon.T(), languageIcon.H());
		
		languageRow.z1(languageButton);

		languageButton.z1(languageGroup).j().y().v(10).x(8).a(16);

		
		z1(languageRow);

		X1().d(2).a(1).m(100f).u(0f);
		
		
		z1(privacyButton);
	
		// With moreButton, the more-settings and exit buttons share one row. Without it,
		// more-settings sits alone in a row set up like the earlier rows, and no exit button is
		// added.
		if (moreButton) {
			X1().d(1).m(100f).u(0f);
			z1(moreSettingsButton);
		
		z1(exitButton).y().s(0f);
		}else
		{
			X1().d(2).a(1).m(100f).u(0f);
			z1(moreSettingsButton);			
		}
		
		

		d();

		// Positioned after d() runs, at T() minus half the button's own T() minus 15, and then
		// added to c2().
		cancelButton.C0(T() - cancelButton.T()/2 - 15, 0);

		cancelButton.L0(g3.p_2.enabled);

		c2().W0(cancelButton);

		cancelButton.q(new j3.e_2() {

			@Override
			public void l(g3.i_2 event, float x, float y) {
				game.updateProgressBar();
				SettingsDialog.this.m0();
			}

		});

		privacyButton.q(new j3.e_2() {

			@Override
			public void l(g3.i_2 event, float x, float y) {
				game.updateProgressBar();
				Gdx.net.openURI("http://www.developer.example/privacy_policy.html");
			}

		});
		
		
		
		sharkWarningToggle
		.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {
				game.settings.setSharkWarningEnabled(sharkWarningToggle.d2());
			}

		});

		randomDreamsToggle
		.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {
				game.settings.setRandomDreamsEnabled(randomDreamsToggle.d2());
			}

		});

		helpButtonsToggle
		.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {
				game.settings.setHelpButtonsShown(helpButtonsToggle.d2());
			}

		});

		soundsToggle.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {
				// The sound toggle drives both soundLoop and musicTrack with the stored sound
				// fraction. The slider is then reset to that fraction times 100, so it stays in
				// step with the toggle.
				game.settings.setSoundMuted(!soundsToggle.d2());
				game.soundLoop.R(game.settings.getSoundVolume());
				game.musicTrack.R(game.settings.getSoundVolume());
				soundsSlider.m1(game.settings.getSoundVolume() * 100);
			}

		});

		musicToggle.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {
				// Music settings drive clickSound. The stored music volume is on the slider's
				// scale, so it is divided by 100 before R; for example, 70 becomes 0.7.
				game.settings.setMusicMuted(!musicToggle.d2());
				game.clickSound.R(game.settings.getMusicVolume() / 100f);
				musicSlider.m1(game.settings.getMusicVolume());
			}

		});

		soundsSlider.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {
				// The slider value is divided by 100 before it is stored and applied. For example,
				// 40 stores 0.4 and sends 0.4 to soundLoop and musicTrack, then turns the toggle
				// on; a value of 0 turns it off.
				game.settings.setSoundVolume(soundsSlider.h1() / 100f);
				game.updateProgressBar();
				game.soundLoop.R(soundsSlider.h1() / 100f);
				game.musicTrack.R(soundsSlider.h1() / 100f);
				if (soundsSlider.h1() > 0)
					soundsToggle.h2(true);
				else
					soundsToggle.h2(false);
			}

		});

		musicSlider.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {
				// Unlike the sound slider, this stores the raw slider value, and only the
				// clickSound call divides it by 100. A value of 0 turns musicToggle off, and
				// anything above 0 turns it on.
				game.clickSound.R(musicSlider.h1() / 100f);
				game.settings.setMusicVolume(musicSlider.h1());

				if (musicSlider.h1() > 0)
					musicToggle.h2(true);
				else
					musicToggle.h2(false);
			}

		});
		
		vibrationToggle.q(new j3.d_2() {

			@Override
			public void b(j3.d_2.a_2 event, g3.d_2 actor) {

			}

		});

	}

	@Override
	public boolean m0() {
		// active is cleared first, so the flag is already false when game.game.t(game) and
		// enableHardMode() run; the base result is then returned.
		active = false;
		game.game.t(game);
		game.enableHardMode();		
		return super.m0();
	}

	public IconButton cancelButton;
	public i3.d_2 soundsToggle;
	public i3.d_2 musicToggle;
	private i3.g_2 languageIcon;
	i3.d_2 vibrationToggle;
	i3.d_2 sharkWarningToggle;
	i3.d_2 randomDreamsToggle;
	i3.d_2 helpButtonsToggle;

}
