/*
 * Runs the screen shown after a death. It starts a sound once, fills the background in a colour
 * picked by the weather index, draws three overlays, and puts a blackout over the ui stage on its
 * first render. After five seconds it shows a summary dialog. A key, a touch or the end of a wind
 * hold shows that summary again, or, once it is confirmed, starts a blackout action and sets
 * whichButton to 6. The next render then increments DeathsNoFire, sets the day to 0, handles the
 * ad and calls advanceLevel with the day read before that reset.
 */
package app.game;

public class DeathScreen extends GameScreen {
	private i3.g_2 blackout;
	private f2.b_2 death;
	private float elapsedTime;
	private l2.o_2 fire_overlay;
	private l2.o_2 sand_overlay;
	private l2.o_2 skull_overlay;
	/**
	 * Read once in the constructor. render uses it to choose the background fill and the overlay
	 * tint, and any value outside 1 to 5 gets no background fill.
	 */
	private Integer background_effect;
	private boolean needsSetup = true;
	// 0 = nothing pending, 6 = leave the death screen
	private int whichButton = 0;
	private boolean outOfFire = false;
	k2.b_2 dim = new k2.b_2(0.75f, 0.75f, 0.75f, 1.0f);
	k2.b_2 shade = new k2.b_2(0.5f, 0.5f, 0.5f, 1.0f);
	/**
	 * -1 means the death sound has not been started; the value death.E returns is stored here, so
	 * the call happens on one frame only.
	 */
	private long id = -1;
	SummaryDialog summary;
	
	public DeathScreen(LevelScreen game) {
		super();
		app = game;
		background_effect = app.playerData.getCurWeatherIndex();
	}
	
	@Override
	public void endWindHold() {
		// The key and touch handlers below make the same decision. Before firstFrame is true
		// nothing happens. After that, an unconfirmed summary is shown again, while a confirmed
		// one leads to the blackout action and whichButton 6, which render acts on.
		if (firstFrame) {
			if (summary.confirmed) {
				blackout.v0(k2.b_2.e);
				uiStage.n0(blackout);
				h3.p_2 blackout_action = new h3.p_2() {
					@Override
					public void i() {
						super.i();
						
					}
				};
				blackout_action.n(0.0f);
				blackout_action.l(true);
				blackout_action.j(1.5f);
				blackout.o(blackout_action);
				whichButton = 6;
			} else if (!summary.confirmed) {
				summary.showPopup();
			}
		}
		super.endWindHold();
	}
	
	@Override
	public void updateGame() {

	}
	
	@Override
	public void onRound() {
		windLayers.clear();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);	
		
	}
	
	@Override
	public void create() {
		super.create();
		backgroundStage = new GameInput(app, mainCamera) {
			@Override
			public boolean O(int keycode) {
				// back, d-pad center, enter and space
				if (keycode == 4 || keycode == 23 ||
					keycode == 66 || keycode == 62) {
					if (firstFrame) {
						if (summary.confirmed) {
							blackout.v0(k2.b_2.e);
							uiStage.n0(blackout);
							h3.p_2 blackout_action = new h3.p_2() {
								@Override
								public void i() {
									super.i();
									
								}
							};
							blackout_action.n(0.0f);
							blackout_action.l(true);
							blackout_action.j(1.5f);
							blackout.o(blackout_action);
							whichButton = 6;
						} else if (!summary.confirmed) {
							summary.showPopup();
						}
						
					}
				}
				return false;
			}
		
			@Override
			public boolean e(final int screenX, final int screenY, final int pointer, final int button) {
				if (firstFrame) {
					if (summary.confirmed) {
						blackout.v0(k2.b_2.e);
						uiStage.n0(blackout);
						h3.p_2 blackout_action = new h3.p_2() {
							@Override
							public void i() {
								super.i();
								
							}
						};
						blackout_action.n(0.0f);
						blackout_action.l(true);
						blackout_action.j(1.5f);
						blackout.o(blackout_action);
						whichButton = 6;
					} else if (!summary.confirmed) {
						summary.showPopup();
					}
					
				}
				// After that shared decision, the touch is always passed on to super.e.
				return super.e(screenX, screenY, pointer, button);
			}
		
		};
		
		sand_overlay = new l2.o_2(app.componentRegistry.D("data/common/sandBackground.png", k2.p_2.class));
		// 570 and 360 are half of the 1140 by 720 area the background fill covers, so the image is
		// centred there by half its w() and q(); an image of 1000 by 600 lands at (70, 60).
		sand_overlay.H(570.0f - sand_overlay.w()/2, 360.0f - sand_overlay.q()/2);
		
		skull_overlay = new l2.o_2(app.componentRegistry.D("data/common/death_skull_overlay.png", k2.p_2.class));
		fire_overlay = new l2.o_2(app.componentRegistry.D("data/common/death_fire_overlay.png", k2.p_2.class));
		
		blackout = new i3.g_2(app.componentRegistry.D("data/common/blackout1x1.png", k2.p_2.class));
		death = app.componentRegistry.D("data/sound/death.ogg", f2.b_2.class);
		
		Integer curDay = app.playerData.getCurDay();
		summary = new SummaryDialog(app, "imgBtnFire", app.gestureHandler.f("noFire"), app.gestureHandler.e("noFireSummary", curDay), k2.b_2.e, false, false);
		uiStage.n0(summary);
		
		
		createLoadingBar();
		createIslandStage();
		setupGestures();	
		loading = false;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		unloadDeathFireAssets();
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);

		if (id == -1) {
			id = death.E(app.settings.getSfxVolume());
		}
		
		elapsedTime += delta;
		// elapsedTime sums delta, so at 60 frames a second the summary opens after about 300
		// frames; outOfFire stops this timer from opening it again.
		if (elapsedTime >= 5.0f && !outOfFire) {
			summary.showPopup();
			outOfFire = true;
		}
		
		if (updatePending) {
			updatePending = false;
			updateGame();
		}
		
		worldRenderer.e(x2.q_2.a_2.Filled);
	       // Render the background
        switch (background_effect) {
            case 1:
                // The fill starts fallSpeed left of zero and is 2 * fallSpeed wider than 1140, so
                // it extends fallSpeed past both edges; with a fallSpeed of 20 it spans x from -20
                // to 1160.
                worldRenderer.m0(
                	0.0f-fallSpeed, 
                	0.0f, 
                	1140.0f+2.0f*fallSpeed, 
                	720.0f, 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"));
                break;
            case 2:
                worldRenderer.m0(
                	0.0f-fallSpeed, 
                	0.0f, 
                	1140.0f+2.0f*fallSpeed, 
                	720.0f, 
                	k2.b_2.r("d9c964"), 
                	k2.b_2.r("d9c964"), 
                	k2.b_2.r("d9c964"), 
                	k2.b_2.r("d9c964"));
                break;
            case 3:
                worldRenderer.m0(
                	0.0f-fallSpeed, 
                	0.0f, 
                	1140.0f+2.0f*fallSpeed, 
                	720.0f, 
                	k2.b_2.r("d9c964"), 
                	k2.b_2.r("d9c964"), 
                	k2.b_2.r("d9c964"), 
                	k2.b_2.r("d9c964"));
                break;
            case 4:
                worldRenderer.m0(
                	0.0f-fallSpeed, 
                	0.0f, 
                	1140.0f+2.0f*fallSpeed, 
                	720.0f, 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"));
                break;
            case 5:
                worldRenderer.m0(
                	0.0f-fallSpeed, 
                	0.0f, 
                	1140.0f+2.0f*fallSpeed, 
                	720.0f, 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"), 
                	k2.b_2.r("a2974b"));
                break;
        }
        worldRenderer.end();
        
        // Runs on the first render only. blackout is sized from uiStage's V0 minus S0 and W0 minus
        // R0 and placed at S0, R0. Its action's i() also calls blackout.m0() after super.i().
        if (needsSetup) {
        	needsSetup = false;
        	blackout.q0(uiStage.V0() - uiStage.S0(), uiStage.W0() - uiStage.R0());
        	blackout.C0(uiStage.S0(), uiStage.R0());
		
        	uiStage.n0(blackout);
		
        	h3.p_2 blackout_action = new h3.p_2() {
        		@Override
        		public void i() {
        			super.i();
        			blackout.m0();
        		}
        	};
        	blackout_action.n(0.0f);
        	blackout_action.j(1.5f);
        	blackout.o(blackout_action);
        }
        
        shapeDrawer.c0();
        // initialColor copies y() before any tint is set. Passing it back to L before end keeps
        // the dim value set for cases 1, 4 and 5 from carrying past this block.
        k2.b_2 initialColor = new k2.b_2(shapeDrawer.y());
        k2.b_2 tint_color = k2.b_2.e;
        switch (background_effect) {
        	case 1:
        		shapeDrawer.L(dim);
        		tint_color = dim;
        		break;
        	case 4:
        		shapeDrawer.L(dim);
        		tint_color = dim;
        		break;
        	case 5:
        		shapeDrawer.L(dim);
        		tint_color = dim;
        		break;
        }

        sand_overlay.E(tint_color);
        sand_overlay.o(shapeDrawer);
        skull_overlay.E(tint_color);
        skull_overlay.o(shapeDrawer);
        fire_overlay.E(tint_color);
        fire_overlay.o(shapeDrawer);
        
        shapeDrawer.L(initialColor);
        shapeDrawer.end();
        
		backgroundStage.k0(delta);
		backgroundStage.v0();
		uiStage.k0(delta);
		uiStage.v0();
		overlayStage.k0(delta);
		overlayStage.v0();
		
		// whichButton is reset to 0 before anything else here, so the level change runs on one
		// frame only.
		if (whichButton != 0 && firstFrame) {
			if (whichButton == 6) {
				whichButton = 0;
				IslandSave data = app.playerData;
				data.setDeathsNoFire(data.getDeathsNoFire() + 1);	
				app.playerData.setLastGameOver(4);
				// day is read before setCurDay(0), so a death on day 7 saves day 0 but still
				// passes 7 to advanceLevel.
				int day = app.playerData.getCurDay();
				app.playerData.setCurDay(0);
				if (app.game.isAdShowing()) {
					app.game.closeAd();
				}
				if (app.game.isAdReady()) {
					app.game.showAd();
				}
				
				app.incrementCounter();
				app.advanceLevel(day, false, true);		
			}
		}
	}
	
	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void resume() {
		super.resume();
	}
}
