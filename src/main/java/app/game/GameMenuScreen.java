/*
 * Builds and runs the main menu screen: a title image, a top bar, a play button and many modal
 * panels and prompts, each wired to listeners that call the app's game services and player data.
 * create() builds all actors and listeners, and buildAdPrompts() adds the store panel (gamePanel)
 * and the ad prompt. render() lays out the intro on its first call and acts on flags set
 * elsewhere. It then performs any screen change stored in nextState once transitionReady is true.
 * Listeners mark a panel as open with a boolean field when they add it to mainStage, and onRound
 * reads those fields to pick the single panel whose controls get key focus.
 */
package app.game;

import com.badlogic.gdx.Gdx;

public class GameMenuScreen extends GameScreen {
	/**
	 * Shared by the back key, the exit button and the intro, so it holds whichever of these
	 * actions was created last.
	 */
	h3.p_2 delayAction;
	private SettingsDialog mainMenuPanel;
	private OptionsScreen shopPanel;
	private OptOutDialog infoPanel;
	private AchievementsScreen bonusPanel;
	private LanguageScreen achievementPanel;
	private ModeSelectDialog levelPanel;
	private UnlockDialog lockedModePanel;
	private NotEnoughCoinsDialog purchasePanel;
	private SettingsMenu accountPanel;
	private InventoryDialog messagePanel;
	private ConfirmDialog2 disconnectPrompt;
	private ConfirmDialog2 fbDisconnectPrompt;
	private ConfirmDialog2 shareFbPrompt;
	private ConfirmDialog2 appInvitePrompt;
	private ConfirmDialog2 publishPrompt;
	private FacebookLoginDialog profilePanel;
	private ConfirmDialog2 watchAdPrompt;
	private i3.g_2 blackoutImage;
	public IconButton playButton;
	public FacebookPanel signInPanel;
	public FriendsListPanel unlockDialog;
	public InboxScreen shopDialog;
	public ShopDialog gamePanel;
	private CreditsDialog settingsPanel;
	private SaveLoadDialog creditsPanel;
	private StatsScreen rewardPanel;
	private TitleMenu topBar;
	private l2.o_2 sunImage;
	private i3.g_2 titleImage;
	private i3.g_2 lockButton;
	private h3.u_2 slideAction;
	private f2.b_2 chestSound;
	private Runnable unlockAction;
	private Runnable enableControls;
	private Runnable disableControls;
	private Runnable fadeInAction;
	k2.b_2 lightGrayColor = new k2.b_2(0.75F, 0.75F, 0.75F, 1.0F);
	k2.b_2 grayColor = new k2.b_2(0.5F, 0.5F, 0.5F, 1.0F);
	/**
	 * Pending screen change that render applies: 0 means none, and 1, 2, 3 and 7 each map to a
	 * different app call in render's switch.
	 */
	private int nextState = 0;
	/**
	 * Set by the first back-key press or exit-button press, so a second press cannot start another
	 * blackout sequence.
	 */
	private boolean exitRequested = false;
	/**
	 * Makes render lay out the title, top bar and play button only on its first call.
	 */
	boolean firstFrame7 = true;
	/**
	 * While true, render skips app.updateBoard() even when app.needsRefresh is set.
	 */
	boolean pauseTutorial = false;
	private boolean withIntro;
	private boolean restartFlag;

	/**
	 * startWithIntro picks between the slow intro and the immediate layout in the first render;
	 * showBannerAd is stored in restartFlag.
	 */
	public GameMenuScreen(LevelScreen app, boolean startWithIntro, boolean showBannerAd) {
		this.app = app;
		withIntro = startWithIntro;
		restartFlag = showBannerAd;
		returnFromBackground = false;
		Gdx.app.a("Database status: ",app.isPaused()+"");
	}


	@Override
	public void create() {
		super.create();
		// Key and touch input on the background stage goes through this subclass; D and e only
		// delegate to the parent and return its result.
		backgroundStage = new ViewBounds(app, mainCamera) {
			@Override
			public boolean D(int screenX, int screenY, int pointer, int button) {
				boolean result = super.D(screenX, screenY, pointer, button);
				return result;
			}

			@Override
			public boolean O(int keycode) {
				// Detect back button
				if (keycode == 4) {
					// The blackout is added to mainStage, given colour k2.b_2.e and handed an
					// action whose i() override calls Gdx.app.h(); the flag lets this happen once.
					if (!exitRequested) {
						exitRequested = true;
						mainStage.n0(blackoutImage);
						blackoutImage.v0(k2.b_2.e);
						delayAction = new h3.p_2() {
							@Override
							public void i() {
								super.i();
								Gdx.app.h();
							}
						};
						delayAction.n(0.0f);
						delayAction.l(true);
						delayAction.j(1);
						blackoutImage.o(delayAction);
					}
				} else if (keycode == 8) {
					// Same steps as the locked-mode button in the mode dialog, but it sets
					// nextState 2 and starts the transition and game-screen preparation at once.
					// titleImage, topBar and playButton are used without null checks, and
					// fadeInAction is assigned only in the first render, so this key path depends
					// on render having run once.
					app.currentMode = LevelScreen.MODE_LOCKED;
					app.hasWon = false;
					if (levelPanel != null) {
						levelPanel.o(h3.o_2.p(levelPanel.U(), mainStage.W0(), 0.5f));
					}
					titleImage.o(h3.o_2.L(h3.o_2.p((570-titleImage.T()/2), (360-titleImage.H()/2), 0.5f), h3.o_2.c(0, 0.5f), h3.o_2.D(fadeInAction)));
					app.updateProgressBar();
					topBar.o(h3.o_2.p(topBar.U(), mainStage.R0()-topBar.H(), 0.5f));
					playButton.m0();
					Integer stage = app.playerData.v();
					// Calls c2(0) when v() is null or at most 1; for example v() = 1 triggers the
					// call and v() = 2 does not.
					if ((stage == null) || (stage.intValue() <= 1)) {
						app.playerData.c2(0);
					}
					nextState = 2;
					startTransition();
					prepareGameScreen();
				} else if (keycode != 9 && keycode != 10 && keycode == 33) {
					nextState = 3;
					startTransition();
					prepareAlternateScreen();
				}
				// Returns false for every key, including the ones handled above.
				return false;
			}

			@Override
			public boolean e(int screenX, int screenY, int pointer, int button) {
				boolean result = super.e(screenX, screenY, pointer, button);
				return result;
			}
		};
		k2.b_2 gray = k2.b_2.e;
		// Puts the six background layers on backgroundStage before any menu actor is built.
		addPanelLayers(gray);

		sunImage = new l2.o_2(app.componentRegistry.D("data/common/sun.png", k2.p_2.class));
		sunImage.H(80,230);
		titleImage = new i3.g_2(app.componentRegistry.D("data/common/titleText.png", k2.p_2.class));
		lockButton = new i3.g_2(app.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnLock"));
		// The lock icon and the blackout are created with g3.p_2.disabled, so they do not take
		// input while shown.
		lockButton.L0(g3.p_2.disabled);
		lockButton.A0(1);
		chestSound = app.componentRegistry.D("data/sound/chest_open.ogg", f2.b_2.class);
		blackoutImage = new i3.g_2(app.componentRegistry.D("data/common/blackout1x1.png", k2.p_2.class));
		blackoutImage.L0(g3.p_2.disabled);

		// Create the achievement panel
		bonusPanel = new AchievementsScreen(app, "", app.tileRenderer, "default");
		// Each panel is centred on the point (570, 360) by subtracting half of T() and H(); for a
		// panel with T() = 400 and H() = 300, C0 gets (370, 210).
		bonusPanel.C0(570-bonusPanel.T()/2, 360-bonusPanel.H()/2);

		mainMenuPanel = new SettingsDialog(app, "", app.tileRenderer, "default", true);
		mainMenuPanel.C0(570 - mainMenuPanel.T() / 2, 360 - mainMenuPanel.H() / 2);
		
		// create the shop panel	
		shopPanel = new OptionsScreen(app, "", app.tileRenderer, "default");
		shopPanel.C0(570-shopPanel.T()/2, 360-shopPanel.H()/2);
		
		// create the info panel	
		infoPanel = new OptOutDialog(app, "", app.tileRenderer, "default");
		infoPanel.C0(570-infoPanel.T()/2, 360-infoPanel.H()/2);
		
		// create the achievement panel	
		achievementPanel = new LanguageScreen(app, "", app.tileRenderer, "default");
		
		// create the credit panel	
		creditsPanel = new SaveLoadDialog(app, "", app.tileRenderer, "default");
		creditsPanel.C0(570-creditsPanel.T()/2, 360-creditsPanel.H()/2);
		
		// load sounds
		if (app.clickSound == null) {
			app.clickSound = app.componentRegistry.D("data/sound/music.ogg", f2.a_2.class);
		}
		if (app.soundLoop == null) {
			app.soundLoop = app.componentRegistry.D("data/sound/rain_loop.ogg", f2.a_2.class);
		}
		if (app.musicTrack == null) {
			app.musicTrack = app.componentRegistry.D("data/sound/fire_loop.ogg", f2.a_2.class);
		}
		if (app.warningSound == null) {
			app.warningSound = app.componentRegistry.D("data/sound/seagull.ogg", f2.b_2.class);
		}
		if (!app.clickSound.V()) {	
			app.clickSound.W();
			app.clickSound.A(true);
		}
		// The setting is divided by 100 before being passed on, so a setting of 80 becomes 0.8f;
		// updateGame repeats this step.
		app.clickSound.R(app.settings.h()/100.0f);
		if (app.tickSound == null) {
			app.tickSound = app.componentRegistry.D("data/sound/menu_click.ogg", f2.b_2.class);
		}
		if (app.timerSound == null) {
			app.timerSound = app.componentRegistry.D("data/sound/menu_slide_in.ogg", f2.b_2.class);
		}
		if (app.alarmSound == null) {
			app.alarmSound = app.componentRegistry.D("data/sound/menu_slide_out.ogg", f2.b_2.class);
		}
		if (app.successSound == null) {
			app.successSound = app.componentRegistry.D("data/sound/coin.ogg", f2.b_2.class);
		}

		settingsPanel = new CreditsDialog(app, "", app.tileRenderer, "default");
		settingsPanel.C0(570 - settingsPanel.T() / 2, 360 - settingsPanel.H() / 2);

		accountPanel = new SettingsMenu(app, "", app.tileRenderer, "default");
		accountPanel.C0(570 - accountPanel.T() / 2, 360 - accountPanel.H() / 2);

		signInPanel = new FacebookPanel(app, "", app.tileRenderer, "default");
		signInPanel.C0(570 - signInPanel.T() / 2, 360 - signInPanel.H() / 2);

		profilePanel = new FacebookLoginDialog(app, "", app.tileRenderer, "default");
		profilePanel.C0(570 - profilePanel.T() / 2, 360 - profilePanel.H() / 2);

		unlockDialog = new FriendsListPanel(app, "", app.tileRenderer, "default");
		// The three list-style panels (friends, inbox, messages) get x0(540) before centring, and
		// the half-size offset is computed after that call.
		unlockDialog.x0(540);
		unlockDialog.C0(570 - unlockDialog.T() / 2, 360 - unlockDialog.H() / 2);

		shopDialog = new InboxScreen(app, "", app.tileRenderer, "default");
		shopDialog.x0(540);
		shopDialog.C0(570 - shopDialog.T() / 2, 360 - shopDialog.H() / 2);

		rewardPanel = new StatsScreen(app, "", app.tileRenderer, "default", true);
		rewardPanel.C0(570 - rewardPanel.T()/2, 360 - rewardPanel.H()/2);

		messagePanel = new InventoryDialog(app, "", app.tileRenderer, "default");
		messagePanel.x0(540);
		messagePanel.C0(570 - messagePanel.T() / 2, 360 - messagePanel.H() / 2);

		disconnectPrompt = new ConfirmDialog2(app, app.gestureHandler.f("promptDisconnect"), app.tileRenderer, "default");
		disconnectPrompt.C0(570 - disconnectPrompt.T() / 2, 360 - disconnectPrompt.H() / 2);
		// In every ConfirmDialog2 below, the M0 listener runs the prompt's action and then calls
		// m0() on the prompt, and the N0 listener only calls m0(); both first call
		// app.updateProgressBar().
		disconnectPrompt.M0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.signOut();
				disconnectPrompt.m0();
				// After sign-out, the account panel is closed along with the prompt.
				accountPanel.m0();
			}
		});
		disconnectPrompt.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				disconnectPrompt.m0();
			}
		});

		fbDisconnectPrompt = new ConfirmDialog2(app, app.gestureHandler.f("promptFBDisconnect"), app.tileRenderer, "default");
		fbDisconnectPrompt.C0(570 - fbDisconnectPrompt.T() / 2, 360 - fbDisconnectPrompt.H() / 2);
		fbDisconnectPrompt.M0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.D();
				fbDisconnectPrompt.m0();
				signInPanel.m0();
			}
		});
		fbDisconnectPrompt.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				fbDisconnectPrompt.m0();
			}
		});

		shareFbPrompt = new ConfirmDialog2(app, app.gestureHandler.f("promptShareToFB"), app.tileRenderer, "default");
		shareFbPrompt.C0(570 - shareFbPrompt.T() / 2, 360 - shareFbPrompt.H() / 2);
		shareFbPrompt.M0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.g0();
				shareFbPrompt.m0();
			}
		});
		shareFbPrompt.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				shareFbPrompt.m0();
			}
		});

		appInvitePrompt = new ConfirmDialog2(app, app.gestureHandler.f("promptAppInvite"), app.tileRenderer, "default");
		appInvitePrompt.C0(570 - appInvitePrompt.T() / 2, 360 - appInvitePrompt.H() / 2);
		appInvitePrompt.M0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.m0();
				appInvitePrompt.m0();
			}
		});
		appInvitePrompt.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				appInvitePrompt.m0();
			}
		});

		publishPrompt = new ConfirmDialog2(app, app.gestureHandler.f("promptAllowFBPublish"), app.tileRenderer, "default");
		publishPrompt.C0(570 - publishPrompt.T() / 2, 360 - publishPrompt.H() / 2);
		publishPrompt.M0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// The two buttons store opposite values: M2(false) before game.k() on M0, and
				// M2(true) on N0.
				app.playerData.M2(false);
				app.game.k();
				publishPrompt.m0();
			}
		});
		publishPrompt.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.playerData.M2(true);
				publishPrompt.m0();
			}
		});

		purchasePanel = new NotEnoughCoinsDialog(app, "", app.tileRenderer, "default");
		purchasePanel.C0(570 - purchasePanel.T() / 2, 360 - purchasePanel.H() / 2);

		// Run in the middle of playRewardAnimation: it plays chestSound with settings.n() and
		// swaps the lock icon's image for the imgBtnUnlock region through b1.
		unlockAction = new Runnable() {
			@Override
			public void run() {
				chestSound.E(app.settings.n());
				// Change chest to open
				l2.o_2 unlockButton = new l2.o_2(app.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnUnlock"));
				lockButton.b1(new j3.m_2(new l2.o_2(unlockButton)));
			}
		};
		// Both runnables switch levelPanel's N0 and O0 together. They run only inside
		// playRewardAnimation, which is reached after the play button has built levelPanel.
		enableControls = new Runnable() {
			@Override
			public void run() {
				levelPanel.N0.L0(g3.p_2.enabled);
				levelPanel.O0.L0(g3.p_2.enabled);
			}
		};
		disableControls = new Runnable() {
			@Override
			public void run() {
				levelPanel.N0.L0(g3.p_2.disabled);
				levelPanel.O0.L0(g3.p_2.disabled);
			}
		};
		// Builds gamePanel, which later steps in create() and onRound use directly.
		buildAdPrompts();


		mainMenuPanel.O0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// The P0 field keeps a second press from adding the panel again; the settings
				// button on the main menu and the one on the shop panel open the same instance.
				if (!settingsPanel.P0) {
					mainStage.n0(settingsPanel);
					settingsPanel.P0 = true;
					rightPressed = true;
				}
			}
		});
		shopPanel.W0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				if (!settingsPanel.P0) {
					mainStage.n0(settingsPanel);
					settingsPanel.P0 = true;
					rightPressed = true;
				}
			}
		});
		mainMenuPanel.Q0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				if (!rewardPanel.N0) {
					// A new StatsScreen is built on every opening, so its P0 listener has to be
					// attached to that new instance each time.
					rewardPanel = new StatsScreen(app, "", app.tileRenderer, "default", true);
					rewardPanel.C0(570 - rewardPanel.T() / 2, 360 - rewardPanel.H() / 2);
					mainStage.n0(rewardPanel);
					rewardPanel.N0 =true;
					rightPressed = true;

					rewardPanel.P0.q(new j3.e_2() {
						@Override
						public void l(g3.i_2 event, float x, float y) {
							app.updateProgressBar();
							// The nested listener uses the same guard-and-rebuild pattern for the
							// achievements screen that the top bar's C0 button uses.
							if (!bonusPanel.N0) {
								bonusPanel = new AchievementsScreen(app, "", app.tileRenderer, "default");
								bonusPanel.C0(570-bonusPanel.T()/2, 360-bonusPanel.H()/2);
								mainStage.n0(bonusPanel);
								bonusPanel.N0 = true;
								rightPressed = true;
							}
						}
					});
				}
			}
		});
		shopPanel.V0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				if (!rewardPanel.N0) {
					rewardPanel = new StatsScreen(app, "", app.tileRenderer, "default", true);
					rewardPanel.C0(570 - rewardPanel.T() / 2, 360 - rewardPanel.H() / 2);
					mainStage.n0(rewardPanel);
					rewardPanel.N0 =true;
					rightPressed = true;

					rewardPanel.P0.q(new j3.e_2() {
						@Override
						public void l(g3.i_2 event, float x, float y) {
							app.updateProgressBar();
							if (!bonusPanel.N0) {
								bonusPanel = new AchievementsScreen(app, "", app.tileRenderer, "default");
								bonusPanel.C0(570-bonusPanel.T()/2, 360-bonusPanel.H()/2);
								mainStage.n0(bonusPanel);
								bonusPanel.N0 = true;
								rightPressed = true;
							}
						}
					});
				}
			}
		});
		mainMenuPanel.R0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				if (!shopPanel.N0) {
					// Unlike the fixed-centre panels, these are centred on mainStage.T0()/U0()
					// when opened; rightPressed is set even if the panel is already open.
					shopPanel.C0(mainStage.T0() - shopPanel.T()/2, mainStage.U0() - shopPanel.H()/2);
					mainStage.n0(shopPanel);
					shopPanel.N0 =true;
				}
				rightPressed = true;
			}
		});
		mainMenuPanel.S0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				if (!infoPanel.N0) {
					infoPanel.C0(mainStage.T0() - infoPanel.T()/2, mainStage.U0() - infoPanel.H()/2); 
					mainStage.n0(infoPanel);
					infoPanel.N0 =true;
				}
				rightPressed = true;
			}
		});
		mainMenuPanel.T0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.l(2);
			}
		});
		shopPanel.U0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.l(2);
			}
		});
		mainMenuPanel.V0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// The message panel is rebuilt only when N0 is false; the store's u1 button
				// instead replaces it every time.
				if (!messagePanel.N0) {
					messagePanel = new InventoryDialog(app, "", app.tileRenderer, "default");
					messagePanel.C0(570 - messagePanel.T() / 2, 360 - messagePanel.H() / 2);
					mainStage.n0(messagePanel);
					messagePanel.N0 = true;
				}		
			}		
		});
		mainMenuPanel.W0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// LanguageScreen marks itself open with V0 rather than N0.
				if (!achievementPanel.V0) {
					achievementPanel = new LanguageScreen(app, "", app.tileRenderer, "default");
					achievementPanel.C0(570-achievementPanel.T()/2, 360-achievementPanel.H()/2);
					mainStage.n0(achievementPanel);
					achievementPanel.V0 = true;
					rightPressed = true;
				}
			}
		});
		mainMenuPanel.P0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// The exit button closes the main menu and then runs the same one-time blackout
				// sequence as the back key.
				mainMenuPanel.m0();					
				if (!exitRequested) {
					exitRequested = true;
					mainStage.n0(blackoutImage);
					blackoutImage.v0(k2.b_2.e);
					delayAction = new h3.p_2() {
						@Override
						public void i() {
							super.i();						
							Gdx.app.h();
						}
					};
					delayAction.n(0.0f);
					delayAction.l(true);
					delayAction.j(1);
					blackoutImage.o(delayAction);
				}
			}
		});
		signInPanel.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// When game.o() is true, the button asks for confirmation through
				// fbDisconnectPrompt; otherwise it starts sign-in.
				if (app.game.o()) {
					if (!fbDisconnectPrompt.O0) {
						mainStage.n0(fbDisconnectPrompt);
						fbDisconnectPrompt.O0 = true;
						rightPressed = true;
					}
				} else {
					app.game.signIn();
				}
			}
		});
		signInPanel.O0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// The prompt is shown only if it is not already open and J0() is false; in every
				// other case, including an open prompt, game.g0() runs directly.
				if (!shareFbPrompt.O0 && !app.playerData.J0()) {
					shareFbPrompt.C0(570 - shareFbPrompt.T() / 2, 360 - shareFbPrompt.H() / 2);
					mainStage.n0(shareFbPrompt);
					shareFbPrompt.O0 = true;
					rightPressed = true;
				}else{
					app.game.g0();
				}
			}
		});
		signInPanel.R0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// A fresh FriendsListPanel needs bindUnlockButtons() again, since its labels are
				// new objects. game.e0() runs on every press, even when the panel is already open.
				if (!unlockDialog.Q0) {
					unlockDialog = new FriendsListPanel(app, "", app.tileRenderer, "default");
					unlockDialog.x0(540);
					unlockDialog.C0(570 - unlockDialog.T() / 2, 360 - unlockDialog.H() / 2);
					mainStage.n0(unlockDialog);
					unlockDialog.Q0 = true;
					rightPressed = true;
					bindUnlockButtons();
				}
				app.game.e0();
			}
		});
		signInPanel.S0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// The inbox follows the same rebuild rule, and game.s() runs on every press.
				if (!shopDialog.O0) {
					shopDialog = new InboxScreen(app, "", app.tileRenderer, "default");
					shopDialog.x0(540);
					shopDialog.C0(570 - shopDialog.T() / 2, 360 - shopDialog.H() / 2);
					mainStage.n0(shopDialog);
					shopDialog.O0 = true;
					rightPressed = true;
					bindInboxButtons();
				}
				app.game.s();
			}
		});
		profilePanel.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				profilePanel.m0();
				app.game.j();
			}
		});
		accountPanel.P0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// Both account buttons fall back to signIn() when game.V() is false.
				if (app.game.V()) {
					app.game.K();
				}
				else {
					app.game.signIn();
				}
			}
		});
		accountPanel.O0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				if (app.game.V()) {
					app.game.N();
				}
				else {
					app.game.signIn();
				}
			}
		});
		accountPanel.Q0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// Opens the same gamePanel that the top bar's store button opens, guarded by its
				// F1 field.
				if (!gamePanel.F1) {
					mainStage.n0(gamePanel);
					gamePanel.F1 = true;
					rightPressed = true;
				}
			}
		});
		accountPanel.S0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.S();
			}
		});
		topBar = new TitleMenu(app, app.tileRenderer);
		// The top bar starts with its top edge at mainStage.R0(); render later moves it.
		topBar.C0(570 - topBar.T() / 2, mainStage.R0() - topBar.H());

		playButton = new IconButton(app, "btnBlank1", "imgBtnPlay", false, gray);
		// Play button
		playButton.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();

				// A new ModeSelectDialog and new listeners are created on every press of the play
				// button.
				levelPanel = new ModeSelectDialog(app, "", app.tileRenderer, "default");
				levelPanel.f2(false);
				levelPanel.C0(570 - levelPanel.T() / 2, 360 - levelPanel.H() / 2);
				levelPanel.N0.q(new j3.e_2() {
					@Override
					public void l(g3.i_2 event, float x, float y) {
						// Default mode: the dialog moves to y = mainStage.W0(), and the title
						// returns to the centre while c(0, 0.5f) runs on it. nextState 1 makes
						// render call app.z(0, false, false, 0) once transitionReady is true.
						app.currentMode = LevelScreen.MODE_DEFAULT;
						levelPanel.o(h3.o_2.p(levelPanel.U(), mainStage.W0(), 0.5f));
						titleImage.o(h3.o_2.K(h3.o_2.p((570 - titleImage.T() / 2), (360 - titleImage.H() / 2), 0.5f), h3.o_2.c(0, 0.5f)));
						app.updateProgressBar();
						topBar.o(h3.o_2.p(topBar.U(), mainStage.R0() - topBar.H(), 0.5f));
						playButton.m0();
						Integer stage = app.playerData.v();
						if ((stage == null) || (stage.intValue() <= 1)) {
							app.playerData.c2(0);
						}
						nextState = 1;
					}
				});

				levelPanel.O0.q(new j3.e_2() {
					@Override
					public void l(g3.i_2 event, float x, float y) {

						app.updateProgressBar();
						// While a1() is false, the locked mode opens an UnlockDialog showing the
						// cost " 100" instead of starting.
						if (!app.playerData.a1()) {
							lockedModePanel = new UnlockDialog(app);
							lockedModePanel.R0.g1(app.gestureHandler.f("lockedModeMessage"));
							lockedModePanel.S0.p2(" 100");
							lockedModePanel.C0(570 - lockedModePanel.T() / 2, 360 - lockedModePanel.H() / 2);

							if (!lockedModePanel.P0) {
								lockedModePanel.S0.q(new j3.e_2() {
									@Override
									public void l(g3.i_2 event, float x, float y) {
										// With r() = 150, Y1 receives 50, the store refreshes and
										// the lock animation plays. With r() = 90, the coin panel
										// opens on levelPanel's stage, or gets U0() if it is
										// already open. The unlock dialog closes in both cases.
										if (app.playerData.r().intValue() >= 100) {
											app.updateEnergyBar();
											app.playerData.Y1(app.playerData.r().intValue() - 100);
											gamePanel.y2();
											playRewardAnimation();
											app.playerData.g3(true);
										} else {
											// dialog to tell purchase coins
											app.updateProgressBar();
											if (!purchasePanel.P0) {
												levelPanel.Q().n0(purchasePanel);
												purchasePanel.P0 = true;
											} else {
												purchasePanel.U0();
											}
											rightPressed = true;
										}
										lockedModePanel.m0();
									}
								});
								mainStage.n0(lockedModePanel);
								lockedModePanel.P0 = true;
								rightPressed = true;
							} else {
								lockedModePanel.U0();
							}
						} else {
							app.currentMode = LevelScreen.MODE_LOCKED;
							// Locked mode, when a1() is true: unlike the default path, the dialog
							// is sent to the fixed y = 720, and hasWon is cleared.
							levelPanel.o(h3.o_2.p(levelPanel.U(), 720, 0.5f));
							titleImage.o(h3.o_2.K(h3.o_2.p((570-titleImage.T()/2), (360-titleImage.H()/2), 0.5f), h3.o_2.c(0, 0.5f)));
							topBar.o(h3.o_2.p(topBar.U(), mainStage.R0() - topBar.H(), 0.5f));
							playButton.m0();
							Integer stage = app.playerData.v();
							if ((stage == null) || (stage.intValue() <= 1)) {
								app.playerData.c2(0);
							}
							app.hasWon = false;
							nextState = 1;
						}
					}
				});
				// The lock icon is placed at (20, 20) inside the locked-mode button through W0.
				lockButton.C0(20,20);
				levelPanel.O0.W0(lockButton);
				mainStage.n0(levelPanel);
				levelPanel.P0 = true;
				rightPressed = true;

				// If a1() is false: n1() == 2 plays the unlock animation; n1() > 2 or w() > 0
				// removes the lock at once; both cases call g3(true). With n1() = 1 and w() = 0,
				// the lock stays. If a1() is true, the lock is removed.
				if (!app.playerData.a1()) {
					if (app.playerData.n1() == 2) {
						playRewardAnimation();
						app.playerData.g3(true);
					}else if (app.playerData.n1() > 2 || app.playerData.w().intValue() > 0) {
						lockButton.m0();
						app.playerData.g3(true);
					}
				}else {
					lockButton.m0();
				}
			}
		});
		topBar.C0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				if (!bonusPanel.N0) {
					bonusPanel = new AchievementsScreen(app, "", app.tileRenderer, "default");
					bonusPanel.C0(570-bonusPanel.T()/2, 360-bonusPanel.H()/2);
					mainStage.n0(bonusPanel);
					bonusPanel.N0 = true;
					rightPressed = true;
				}
			}
		});
		topBar.z0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// This panel is added with no open check, and N0 is set before it goes on the
				// stage.
				mainMenuPanel.C0(mainStage.T0() - mainMenuPanel.T()/2, mainStage.U0() - mainMenuPanel.H()/2); 
				mainMenuPanel.N0 =true;
				mainStage.n0(mainMenuPanel);
				rightPressed = true;
			}
		});

		topBar.A0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// Signed-in users (game.V() true) get the account panel; everyone else is sent to
				// sign-in.
				if (app.game.V()) {
					if (!accountPanel.T0) {
						mainStage.n0(accountPanel);
						accountPanel.T0 = true;
						rightPressed = true;
					}
				}
				else {
					app.game.signIn();
				}
			}
		});
		topBar.B0.q(new j3.e_2() { // profile button
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// Same logic as showProfileOrSignIn(): game.o() selects the connected panel and
				// its two game calls, otherwise the login dialog.
				if(app.game.o()){
					if(!signInPanel.T0) {
						signInPanel.T0 = true;
						mainStage.n0(signInPanel);
						app.game.T();
						app.game.s();
						rightPressed = true;
					}
				}else{
					if(!profilePanel.P0) {
						mainStage.n0(profilePanel);
						profilePanel.P0 = true;
						rightPressed = true;
					}
				}
			}
		});

		topBar.D0.q(new j3.e_2() { // store button
			@Override
			public void l(g3.i_2 event, float x, float y) {
				// x2(1) runs on every press, before the open check.
				gamePanel.x2(1);
				if (!gamePanel.F1) {
					app.updateEnergyBar();
					mainStage.n0(gamePanel);
					gamePanel.F1 = true;
					rightPressed = true;
				}
			}
		});

		// Handle pending external calls
		if (!outstationTrigger.equals("")) {
			handleOutstationTrigger(outstationTrigger);
			outstationTrigger = "";
		}
		if (showFriendPanel) {
			openFriendPanel();
			showFriendPanel = false;
		}
		if (showCameoPanel) {
			openCameoPanel();
			showCameoPanel = false;
		}
		// The pending-panel, focus and overlay setup runs only after every panel and listener
		// above exists.
		initPendingPanels();

		initFocus();

		initOverlays();

		// Display backup buildings if necessary
		if ((app.backupBuildings != null) && (app.backupBuildings.b > 0)){
			// update the store with new building
			gamePanel.r2();
			gamePanel.u2();
			gamePanel.t2();
			gamePanel.p2();
			gamePanel.q2();
			gamePanel.s2();

			topBar.D0.x1(""+app.backupBuildings.b);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Adds layers 0 to 5 of backgroundLayers in index order, so the list needs at least six
	 * entries; bgColor is not read.
	 */
	void addPanelLayers(k2.b_2 bgColor) {
		backgroundStage.n0(backgroundLayers.get(0));
		backgroundStage.n0(backgroundLayers.get(1));
		backgroundStage.n0(backgroundLayers.get(2));
		backgroundStage.n0(backgroundLayers.get(3));
		backgroundStage.n0(backgroundLayers.get(4));
		backgroundStage.n0(backgroundLayers.get(5));
	}
	
	/**
	 * render turns nextState 7 into app.J(false, false) on the next frame where transitionReady is
	 * true.
	 */
	public void requestExit() {
		nextState = 7;
	}
	
	
	public void buildAdPrompts() {
		// The prompt text is built from the promptWatchAd key with AD_REWARD_COINS, the same
		// amount that render credits when clickCount reaches 3.
		watchAdPrompt = new ConfirmDialog2(app, app.gestureHandler.e("promptWatchAd", LevelScreen.AD_REWARD_COINS), app.tileRenderer, "default");
		watchAdPrompt.C0(570-watchAdPrompt.T()/2, 360-watchAdPrompt.H()/2);
		watchAdPrompt.M0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				watchAdPrompt.m0();	

				app.game.u();
			}
		});
		watchAdPrompt.N0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				watchAdPrompt.m0();	
			}
		});
		gamePanel = new ShopDialog(app, this);
		// The store sits at the fixed position (325, 180) instead of being centred by size.
		gamePanel.C0(325, 180);
		gamePanel.U0.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// The ad prompt opens only when game.P() equals AD_STATE_READY or AD_STATE_LOADED;
				// in any other state the button does nothing.
				if ((app.game.P() == LevelScreen.AD_STATE_READY.intValue())||(app.game.P() == LevelScreen.AD_STATE_LOADED.intValue())) {
					watchAdPrompt.O0 = true;
					mainStage.n0(watchAdPrompt);
					rightPressed = true;
				}
			}
		});
		gamePanel.V1.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				// V1's price is w1(): with 500 coins and a price of 300, Y1 gets 200, then
				// v2(true) is set and the store refreshes. Otherwise the store's q1 coin panel is
				// added, or gets U0() if P0 shows it is already open.
				if (app.playerData.r().intValue() >= gamePanel.V1.w1()) {
					app.updateEnergyBar();
					app.playerData.Y1(app.playerData.r().intValue()-gamePanel.V1.w1());
					app.playerData.v2(true);
					app.x0(app.gestureHandler.f("wilsonAdded"));
					gamePanel.s2();
					gamePanel.x2(2);
					gamePanel.y2();
				}
				else {
					app.updateProgressBar();
					if (!gamePanel.q1.P0) {
						mainStage.n0(gamePanel.q1);
						gamePanel.q1.P0 = true;
					}
					else {
						gamePanel.q1.U0();
					}
					rightPressed = true;
				}
			}
		});
		gamePanel.u1.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				// Any message panel still reported by b0() is closed before a new one replaces it.
				if (messagePanel.b0()) {
					messagePanel.m0();
				}
				messagePanel = new InventoryDialog(app, "", app.tileRenderer, "default");
				messagePanel.C0(570 - messagePanel.T() / 2, 360 - messagePanel.H() / 2);
				mainStage.n0(messagePanel);
				messagePanel.N0 = true;
				rightPressed = true;
			}
		});
	}
	
	/**
	 * Public form of the top bar's profile-button logic, so callers outside the listener can open
	 * the same panels.
	 */
	public void showProfileOrSignIn() {
		if(app.game.o()){
			if(!signInPanel.T0) {
				signInPanel.T0 = true;
				mainStage.n0(signInPanel);
				app.game.T();
				app.game.s();
				rightPressed = true;
			}
		}else{
			if(!profilePanel.P0) {
				mainStage.n0(profilePanel);
				profilePanel.P0 = true;
				rightPressed = true;
			}
		}
	}
	@Override
	public void updateGame() {
		if (unlockDialog.b0()) {
			unlockDialog.m0();
			unlockDialog = new FriendsListPanel(app, "", app.tileRenderer, "default");
			unlockDialog.x0(540);
			unlockDialog.C0(570 - unlockDialog.T() / 2, 360 - unlockDialog.H() / 2);
			mainStage.n0(unlockDialog);
			unlockDialog.Q0 = true;
			rightPressed = true;
			bindUnlockButtons();
		}
		app.clickSound.R(app.settings.h()/100.0f);

		gamePanel.y2();
	}
	
	/**
	 * Must follow each new FriendsListPanel, because the listeners belong to that instance's three
	 * labels.
	 */
	private void bindUnlockButtons() {
		unlockDialog.inviteFriendsLabel.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.m0();
			}
		});
		unlockDialog.yourFriendsLabel.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.e0();
			}
		});
		unlockDialog.allFacebookLabel.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.updateProgressBar();
				app.game.o0();
			}
		});
	}

	private void bindInboxButtons() {
	}
	
	// Moves the lock onto the stage, shakes it, opens it and lets it fall away
	private void playRewardAnimation() {
		z2.n_2 vector = new z2.n_2();
		lockButton.h0(vector);
		mainStage.n0(lockButton);
		lockButton.C0(vector.a, vector.b);
		lockButton.U0();
		// Runnables run in sequence order: disableControls first, unlockAction after the first
		// group, enableControls after the last group. levelPanel's two buttons therefore stay
		// disabled while the lock animates.
		lockButton.o(h3.o_2.O(h3.o_2.D(disableControls), h3.o_2.s(h3.o_2.F(0.25f, 0.25f, 0.75f, z2.e_2.z), h3.o_2.x(5, h3.o_2.M(h3.o_2.B(10, 0.03f), h3.o_2.B(0, 0.03f), h3.o_2.B(-10, 0.03f), h3.o_2.B(0, 0.03f)))), h3.o_2.D(unlockAction), h3.o_2.h(0.4f), h3.o_2.t(h3.o_2.n(0, -300, 0.5f, z2.e_2.y), h3.o_2.B(45, 0.5f), h3.o_2.d(0, 0.5f, z2.e_2.y)), h3.o_2.D(enableControls), h3.o_2.v()));
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// Sets the wind range once: with windMargin = 50, windStartX = -150 and windEndX = 1190.
		// Three rows are then spawned.
		if (!startWind) {
			startWind = true;
			float margin = windMargin;
			windStartX = 0.0f - margin - 100.0f;
			windEndX = margin + 1140.0f;

			spawnWindRows(3, 0.0f);
		}
		// Each raised isLoading flag leads to exactly one game.p() call, because the flag is
		// cleared first.
		if (app.isLoading) {
			app.isLoading = false;
			app.game.p();
		}
		// Only a count of exactly 3 triggers the reward. The count goes back to 0 and
		// AD_REWARD_COINS is added to r() in a task scheduled with 0.7f; 40 coins and a reward of
		// 20 give Y1(60).
		if (app.clickCount == 3) {
			app.clickCount = 0;
			k3.a1_2.d(new k3.a1_2.a_2() {
				@Override
				public void run() {
					app.updateEnergyBar();
					app.playerData.Y1(app.playerData.r().intValue() + LevelScreen.AD_REWARD_COINS.intValue());
					app.x0(app.gestureHandler.e("numberCoinsAdded", LevelScreen.AD_REWARD_COINS));
					gamePanel.y2();
				}
			}, 0.7f);
		}
		// Flags raised outside render are acted on here, on the render thread, and cleared so each
		// request runs once.
		if (doUpdateGame) {
			doUpdateGame = false;
			updateGame();
		}
		if (requestExit) {
			requestExit = false;
			requestExit();
		}
		// needsRefresh is not cleared here, so updateBoard() runs on every frame while it stays
		// true.
		if (!pauseTutorial && app.needsRefresh) {
			app.updateBoard();
		}
		if (firstFrame7) {
			firstFrame7 = false;
			// Intro: the title starts centred under a full-stage blackout. After the delay, the
			// title moves to 50 above centre (y = 410). When that finishes, the top bar comes in,
			// the blackout is removed, and the play button is set up and runs introFinishedAction.
			if (withIntro) {
				titleImage.C0(570-titleImage.T()/2, 360-titleImage.H()/2);
				mainStage.n0(titleImage);
				// Sized and placed from the stage bounds: width V0() - S0() and height W0() -
				// R0(), origin (S0(), R0()).
				blackoutImage.q0(mainStage.V0()-mainStage.S0(), mainStage.W0()-mainStage.R0());
				blackoutImage.C0(mainStage.S0(), mainStage.R0());
				mainStage.n0(blackoutImage);
				delayAction = new h3.p_2() {
					@Override
					public void i() {
						super.i();
						slideAction = new h3.u_2() {
							@Override
							public void i() {
								super.i();
								// Show UI elements
								topBar.C0(570-topBar.T()/2, mainStage.R0()-topBar.H());
								topBar.o(h3.o_2.p(topBar.U(), 100, 0.5f));
								mainStage.n0(topBar);
								blackoutImage.m0();
								
								playButton.C0(570-playButton.T()/2, 360f-playButton.H()/2-40.f);
								playButton.A0(1);
								playButton.F0(0);
								playButton.o(h3.o_2.K(h3.o_2.H(1,1,0.5f), h3.o_2.D(introFinishedAction)));
								mainStage.n0(playButton);
							}
						};
						slideAction.j(1.0f);
						slideAction.n(570-titleImage.T()/2, 360f+50.f);
				      titleImage.o(slideAction);
					}
				};
				delayAction.n(0.0f);
				delayAction.j(1.5f);
				blackoutImage.o(delayAction);
			}
			else {
				// Without the intro, the same final layout is applied at once, and the blackout
				// only receives the b(0) action.
				titleImage.C0(570-titleImage.T()/2, 360+50.f);
				mainStage.n0(titleImage);
				
				topBar.C0(570-topBar.T()/2, mainStage.R0()-topBar.H());
				topBar.o(h3.o_2.p(topBar.U(), 100, 0.5f));
				mainStage.n0(topBar);
				playButton.C0(570-playButton.T()/2, 360f-playButton.H()/2-40.f);
				playButton.A0(1);
				playButton.F0(0);
				playButton.o(h3.o_2.K(h3.o_2.H(1,1,0.5f), h3.o_2.D(introFinishedAction)));
				mainStage.n0(playButton);
				blackoutImage.q0(mainStage.V0()-mainStage.S0(), mainStage.W0()-mainStage.R0());
				blackoutImage.C0(mainStage.S0(), mainStage.R0());
				blackoutImage.o(h3.o_2.b(0));
				mainStage.n0(blackoutImage);
				
			}
			// Used by the keycode-8 handler; it exists only from the first render onwards.
			fadeInAction = new Runnable() {
				@Override
				public void run() {
					blackoutImage.o(h3.o_2.K(h3.o_2.b(0), h3.o_2.c(1, 1)));
					mainStage.n0(blackoutImage);
				}
			};
		}
		
		renderWind(200, 3);

        // The three stages are handled in a fixed order: background, main, hud.
        batch.c0();
        batch.end();
        backgroundStage.k0(delta);
        backgroundStage.v0();
        mainStage.k0(delta);
        mainStage.v0();
        hudStage.k0(delta);
        hudStage.v0();

		// check for pending state changes
		if ((nextState != 0)&&(transitionReady)) {
			switch (nextState) {
				case 1:
					nextState = 0;
					app.z(0, false, false, 0);
					break;
				case 2:
					if (app.componentRegistry.B0()) {
						nextState = 0;
						app.x(0);
					}
					break;
				case 3:
					if (app.componentRegistry.B0()) {
						nextState = 0;
						app.k();
					}
					break;
				case 7:
					nextState = 0;
					app.J(false, false);
					break;
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	}

	// Collects the actors reachable by key focus for the topmost open panel
	@Override
	public void onRound() {

		// Starts each pass with an empty list and playButton and topBar disabled. Only the first
		// open panel in this chain gives its controls, so the order sets priority: the coin panel
		// wins over the mode dialog, and the store over the mode dialog. Only the final else,
		// reached when nothing is open, enables the main buttons again.
		focusActors.clear();
		playButton.L0(g3.p_2.disabled);
		topBar.L0(g3.p_2.disabled);
        if (bonusPanel != null && bonusPanel.N0) {
				focusActors.a(bonusPanel.M0.I);
				focusActors.a(bonusPanel.T0.I);
				focusActors.a(bonusPanel.S0.I);
		}else if (purchasePanel != null && purchasePanel.P0) {
			//disable the other modal panel buttons
			levelPanel.L0(g3.p_2.disabled);
			lockedModePanel.L0(g3.p_2.disabled);
				focusActors.a(purchasePanel.N0.I);
		}else if (shopDialog != null && shopDialog.O0) {
			focusActors.a(shopDialog.M0);
			focusActors.a(shopDialog.N0);
			for (int i=0;i<shopDialog.U0.b;i++) {
				focusActors.a((g3.d_2) shopDialog.U0.get(i));
			}

		}else if (shareFbPrompt != null && shareFbPrompt.O0) {
				focusActors.a(shareFbPrompt.M0);
				focusActors.a(shareFbPrompt.N0);
		}else if (fbDisconnectPrompt != null && fbDisconnectPrompt.O0) {
				focusActors.a(fbDisconnectPrompt.M0);
				focusActors.a(fbDisconnectPrompt.N0);
			}else if (unlockDialog != null && unlockDialog.Q0) {

				focusActors.a(unlockDialog.M0.I);
				focusActors.a(unlockDialog.yourFriendsLabel);
				focusActors.a(unlockDialog.allFacebookLabel);
				focusActors.a(unlockDialog.inviteFriendsLabel);
		}else if (signInPanel != null && signInPanel.T0) {
				focusActors.a(signInPanel.P0.I);
				focusActors.a(signInPanel.O0);
				focusActors.a(signInPanel.N0);
				focusActors.a(signInPanel.R0);
				focusActors.a(signInPanel.S0);
		}else if (profilePanel != null && profilePanel.P0) {
				focusActors.a(profilePanel.O0.I);
				focusActors.a(profilePanel.N0);
		}else if (accountPanel != null && accountPanel.T0) {
				focusActors.a(accountPanel.R0.I);
				focusActors.a(accountPanel.O0);
				focusActors.a(accountPanel.P0);
				focusActors.a(accountPanel.N0);
		} else if (gamePanel.q1 != null && gamePanel.q1.P0) {
			gamePanel.L0(g3.p_2.disabled);
			focusActors.a(gamePanel.q1.N0.I);
		} else if (publishPrompt != null && publishPrompt.O0) {
				focusActors.a(publishPrompt.M0.I);
				focusActors.a(publishPrompt.N0.I);
		}else if (watchAdPrompt != null && watchAdPrompt.O0) {
			gamePanel.L0(g3.p_2.disabled);
			focusActors.a(watchAdPrompt.M0.I);
			focusActors.a(watchAdPrompt.N0.I);
		} else if (gamePanel.t1 != null && gamePanel.t1.O0) {
			gamePanel.L0(g3.p_2.disabled);
			focusActors.a(gamePanel.t1.N0.I);
			focusActors.a(gamePanel.t1.T0.I);
			focusActors.a(gamePanel.t1.U0.I);
			focusActors.a(gamePanel.t1.V0.I);
		} else if (gamePanel.s1 != null && gamePanel.s1.O0) {
			gamePanel.L0(g3.p_2.disabled);
			focusActors.a(gamePanel.s1.N0.I);
			focusActors.a(gamePanel.s1.S0.I);
		} else if (gamePanel.r1 != null && gamePanel.r1.P0) {
			gamePanel.L0(g3.p_2.disabled);
			focusActors.a(gamePanel.r1.N0.I);
			focusActors.a(gamePanel.r1.S0);
		} else if (lockedModePanel != null && lockedModePanel.P0) {
			levelPanel.L0(g3.p_2.disabled);
			lockedModePanel.L0(g3.p_2.enabled);
			focusActors.a(lockedModePanel.N0.I);
			focusActors.a(lockedModePanel.S0);
		}else if((gamePanel != null)&&(gamePanel.F1)){
				gamePanel.L0(g3.p_2.enabled);
				focusActors.a(gamePanel.B1.I);
				focusActors.a(gamePanel.w1.I);
				focusActors.a(gamePanel.x1.I);

				focusActors.a(gamePanel.U0);
				focusActors.a(gamePanel.d1);
				focusActors.a(gamePanel.e1);
				focusActors.a(gamePanel.f1);
				focusActors.a(gamePanel.g1);
				focusActors.a(gamePanel.h1);
				focusActors.a(gamePanel.i1);
				focusActors.a(gamePanel.j1);
				focusActors.a(gamePanel.k1);
				focusActors.a(gamePanel.S1);
				focusActors.a(gamePanel.T1);
				focusActors.a(gamePanel.X1);
				focusActors.a(gamePanel.U1);
				focusActors.a(gamePanel.W1);
				focusActors.a(gamePanel.V1);
				// After the fixed store buttons, every element of k2_3, h2, i2 and j2 is added in
				// that order, with b used as each array's size.
				for (int i=0;i<gamePanel.k2_3.b;i++) {
					focusActors.a((g3.d_2) gamePanel.k2_3.get(i));
				}
				for (int i=0;i<gamePanel.h2.b;i++) {
					focusActors.a((g3.d_2) gamePanel.h2.get(i));
				}
				for (int i=0;i<gamePanel.i2.b;i++) {
					focusActors.a((g3.d_2) gamePanel.i2.get(i));
				}
				for (int i=0;i<gamePanel.j2.b;i++) {
					focusActors.a((g3.d_2) gamePanel.j2.get(i));
				}
				focusActors.a(gamePanel.Z1.I);
				focusActors.a(gamePanel.a2.I);
				focusActors.a(gamePanel.b2.I);
				focusActors.a(gamePanel.c2.I);
				focusActors.a(gamePanel.d2.I);
				focusActors.a(gamePanel.e2.I);
				focusActors.a(gamePanel.f2.I);
				focusActors.a(gamePanel.g2.I);

		}else if (levelPanel != null && levelPanel.P0) {
				levelPanel.L0(g3.p_2.enabled);
				focusActors.a(levelPanel.N0);
				focusActors.a(levelPanel.O0);
		} else if (messagePanel != null && messagePanel.N0) {
				focusActors.a(messagePanel.M0.I);
		} else if (settingsPanel != null && settingsPanel.P0) {
				focusActors.a(settingsPanel.N0.I);
				focusActors.a(settingsPanel.O0);
				focusActors.a(settingsPanel.R0.I);
				focusActors.a(settingsPanel.Q0.I);
		} else if (achievementPanel != null && achievementPanel.V0) {
				focusActors.a(achievementPanel.e1.I);
				focusActors.a(achievementPanel.N0);
				focusActors.a(achievementPanel.O0);
				focusActors.a(achievementPanel.P0);
				focusActors.a(achievementPanel.Q0);
				focusActors.a(achievementPanel.R0);
				focusActors.a(achievementPanel.U0);
				focusActors.a(achievementPanel.S0);
				focusActors.a(achievementPanel.T0);
				focusActors.a(achievementPanel.g1.I);
				focusActors.a(achievementPanel.f1.I);
		} else if ((rewardPanel !=null)&&(rewardPanel.N0)){
			focusActors.a((rewardPanel.M0.I));
			focusActors.a((rewardPanel.R0.I));
			focusActors.a((rewardPanel.S0.I));
			focusActors.a((rewardPanel.P0));
		}else if (shopPanel != null && shopPanel.N0) {
			focusActors.a(shopPanel.T0.I);
			focusActors.a(shopPanel.R0);
			focusActors.a(shopPanel.Q0);
			focusActors.a(shopPanel.P0);
			focusActors.a(shopPanel.O0);
			focusActors.a(shopPanel.S0);
			focusActors.a(shopPanel.V0);
			focusActors.a(shopPanel.U0);
			focusActors.a(shopPanel.W0);
		} else if (infoPanel != null && infoPanel.N0) {
				focusActors.a(infoPanel.Q0.I);
				focusActors.a(infoPanel.O0);
				focusActors.a(infoPanel.P0);
		} else if (mainMenuPanel != null && mainMenuPanel.N0) {
				focusActors.a(mainMenuPanel.g1.I);
				focusActors.a(mainMenuPanel.e1);
				focusActors.a(mainMenuPanel.f1);
				focusActors.a(mainMenuPanel.W0);
				focusActors.a(mainMenuPanel.O0);
				focusActors.a(mainMenuPanel.U0);
				focusActors.a(mainMenuPanel.Q0);
				focusActors.a(mainMenuPanel.R0);
				focusActors.a(mainMenuPanel.S0);
				focusActors.a(mainMenuPanel.T0);
				focusActors.a(mainMenuPanel.P0);
				focusActors.a(mainMenuPanel.b1);
		} else {
				playButton.L0(g3.p_2.enabled);
				topBar.L0(g3.p_2.enabled);
				focusActors.a(playButton);
				focusActors.a(topBar.C0);
				focusActors.a(topBar.D0.I);
				focusActors.a(topBar.B0);
				focusActors.a(topBar.A0);
				focusActors.a(topBar.z0);
		}
		// Set after every pass, whichever branch filled the list.
		focusChanged = true;
	}

}
