/*
 * Runs the end screen for a death from lack of water. It draws a full-width fill whose colour
 * depends on the player's mode, a background and two overlays tinted by mode, and a SummaryDialog.
 * Each input path (endWindHold, key presses and touches on backgroundStage) acts only while
 * firstFrame is true: if the dialog is confirmed it starts a blackout tween and sets
 * transitionState to 6, and otherwise it shows the dialog's popup. render then takes state 6,
 * records the death in playerData and calls app.advanceLevel. The popup also opens by itself once
 * five seconds have passed.
 */
package app.game;

import f2.Sound;
import h3.ActionTween;
import i3.Image;
import k2.Color;
import k2.Texture;
import l2.Sprite;
import x2.ShapeRenderer;

public class DehydrationScreen extends GameScreen {
	
	/**
	 * Makes render add the blackout image once on its first call; the tween built there calls
	 * blackout.m0 from its i override.
	 */
	private boolean introPending = true;
	private Sprite backgroundImage;
	private Sprite skullOverlay;
	private Sprite cocoOverlay;
	
	private Image blackout;

	/**
	 * Read once in the constructor and must not be null, since each switch on it unboxes. Values
	 * outside 1 to 5 draw no fill and leave the overlay level at Color.e, as modes 2 and 3 do.
	 */
	private Integer mode;
	
	public DehydrationScreen (final LevelScreen game) {
		app = game;
		this.mode = app.playerData.getMode();
	}

	@Override
	public void endWindHold() {
		// Does something only while firstFrame is true; the super call runs in every case.
		if (firstFrame) {
			if (waterButton.confirmed) {
				blackout.v0(Color.e);
				uiStage.n0(blackout);
				ActionTween blackFade = new ActionTween() {
					@Override
					public void i() {
						super.i();
					}
				};
				blackFade.n(0);
				blackFade.l(true);
				blackFade.j(1.5f);
				blackout.o(blackFade);
				
				// Handled by render on its next call, after the stages have drawn.
				transitionState = 6;
		
			} else if (!waterButton.confirmed) {
				waterButton.showPopup();
			}
		}
		super.endWindHold();
	}
	
	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	}
	@Override
	public void updateGame() {
		
	}
	@Override
	public void onRound() {
		actors.clear();
	}
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}
	/**
	 * 0 means nothing is pending. 6 is the only value render acts on, and render sets it back to 0
	 * before doing the work so the bookkeeping runs once.
	 */
	private int transitionState = 0;
	private float elapsed;
	private Sound deathSound;

	private boolean timeoutFired = false;
	
	@Override
	public void create() {
		super.create();
		
		// Replaces the background stage with one whose key and touch handlers repeat endWindHold's
		// confirm-or-popup logic. O returns false and e defers to super, so input still reaches
		// the usual handling.
		backgroundStage = new ViewBounds(app, mainCamera) {
			@Override
	    	public boolean O (int keyCode) {
				// back, d-pad center, enter, space
				if (keyCode == 4 || keyCode == 23 || 
						keyCode == 66 || keyCode == 62) {
					if (firstFrame) {
						if (waterButton.confirmed) {
							blackout.v0(Color.e);
							uiStage.n0(blackout);
							ActionTween blackFade = new ActionTween() {
								@Override
								public void i() {
									super.i();
								}
							};
							blackFade.n(0);
							blackFade.l(true);
							blackFade.j(1.5f);
							blackout.o(blackFade);
							
							transitionState = 6;
					
						} else if (!waterButton.confirmed) {
							waterButton.showPopup();
						}
					}
				}
				return false;
			}
			
			@Override
	    	public boolean e(int screenX, int screenY, int pointer, int button) {
				if (firstFrame) {
					if (waterButton.confirmed) {
						blackout.v0(Color.e);
						uiStage.n0(blackout);
						ActionTween blackFade = new ActionTween() {
							@Override
							public void i() {
								super.i();
							}
						};
						blackFade.n(0);
						blackFade.l(true);
						blackFade.j(1.5f);
						blackout.o(blackFade);
						
						transitionState = 6;
				
					} else if (!waterButton.confirmed) {
						waterButton.showPopup();
					}
				}
				return super.e(screenX, screenY, pointer, button);
			}
		};	

		
		this.backgroundImage = new Sprite(app.componentRegistry.D("data/common/sandBackground.png", Texture.class)); 
		// The sprite is centred on 570, 360 from its own w() and q(); a sprite 1200 by 800 lands
		// at -30, -40.
		backgroundImage.H(570 - backgroundImage.w() / 2, 360 - backgroundImage.q() / 2);

	    skullOverlay = new Sprite(app.componentRegistry.D("data/common/death_skull_overlay.png", Texture.class)); 
	    cocoOverlay = new Sprite(app.componentRegistry.D("data/common/death_coco_overlay.png", Texture.class)); 
	    
	    blackout = new Image(app.componentRegistry.D("data/common/blackout1x1.png", Texture.class));
	    deathSound = app.componentRegistry.D("data/sound/death.ogg", Sound.class);
	    
	    // curDay is passed into the summary text for the dialog.
	    final Integer curDay = app.playerData.getCurDay() ;
	    waterButton = new SummaryDialog(app, "imgBtnWater", 
    			app.gestureHandler.f("dehydration"), 
	    		app.gestureHandler.e("dehydrationSummary", curDay),
	    		Color.e, false, false);

	    uiStage.n0(waterButton);

		createLoadingBar();
		createIslandStage();
		setupGestures();
		
		created = false;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		unloadMainAssets();
	}
	
	Color tintColor = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color shadeColor = new Color(0.5f, 0.5f, 0.5f, 1f);
	
	private long soundId = -1;
	
	SummaryDialog waterButton;

	@Override
	public void render (float delta) {
		super.render(delta);
		
		// soundId starts at -1, and the first render stores the value that deathSound.E returns,
		// so the sound is started only once as long as that value is not -1.
		if (soundId == -1) {
			this.soundId = deathSound.E(app.settings.getSoundVolume());
		}
		
		// timeoutFired keeps the popup from being shown again on every frame after elapsed reaches
		// five seconds.
		elapsed += delta;
		if (elapsed >= 5f) {
			if (!timeoutFired) {
				waterButton.showPopup();
				timeoutFired = true;
			}
		} 

		if (updatePending) {
		    // Cleared before updateGame is called so that each request triggers only one call;
		    // updateGame is empty in this class.
		    updatePending = false;
			updateGame();
		}
		
		worldRenderer.e(ShapeRenderer.ShapeType.Filled);
		switch (mode) {
		case 1:
			// The fill extends fallSpeed past both sides: with fallSpeed 20 it starts at -20 and
			// is 1180 wide, ending at 1160. Modes 1, 4 and 5 use one colour and modes 2 and 3 use
			// another.
			worldRenderer.m0(-fallSpeed, 0, 1140 + fallSpeed * 2, 720, Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"));
			break;
		case 2:
			worldRenderer.m0(-fallSpeed, 0, 1140 + fallSpeed * 2, 720, Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"));
			break;
		case 3:
			worldRenderer.m0(-fallSpeed, 0, 1140 + fallSpeed * 2, 720, Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"));
			break;
		case 4:
			worldRenderer.m0(-fallSpeed, 0, 1140 + fallSpeed * 2, 720, Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"));
		break;
		case 5:
			worldRenderer.m0(-fallSpeed, 0, 1140 + fallSpeed * 2, 720, Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"));
			break;
		}
		worldRenderer.end();
		
		if (introPending) {
			introPending = false;
			
			// The one-pixel blackout texture is stretched over the extent given by uiStage's edge
			// values so that it covers the stage.
			blackout.q0(uiStage.V0() - uiStage.S0(), uiStage.W0() - uiStage.R0());
			blackout.C0(uiStage.S0(), uiStage.R0());
			uiStage.n0(blackout);

			ActionTween blackFade = new ActionTween() {
				@Override
				public void i() {
					super.i();
					blackout.m0();
				}
			};
			blackFade.n(0);
			blackFade.j(1.5f);
			blackout.o(blackFade);
		}
		
		{
			shapeDrawer.c0();
			// The drawer's colour is saved in temp and put back after the sprites, so the tint
			// used in modes 1, 4 and 5 does not carry into later drawing.
			Color temp = shapeDrawer.y();
			Color level = Color.e;
			switch (mode) {
			case 1:
				level = tintColor;
				shapeDrawer.L(tintColor);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				level = tintColor;
				shapeDrawer.L(tintColor);
				break;
			case 5:
				level = tintColor;
				shapeDrawer.L(tintColor);
				break;
			}
			backgroundImage.E(level);
			backgroundImage.o(shapeDrawer);
			
			skullOverlay.E(level);
			skullOverlay.o(shapeDrawer);
			cocoOverlay.E(level);
			cocoOverlay.o(shapeDrawer);
			shapeDrawer.L(temp);
			shapeDrawer.end();
		}
		
		// Each stage gets k0 and then v0, background first and overlay last, so the overlay stage
		// ends up on top.
		backgroundStage.k0(delta);
		backgroundStage.v0();
		uiStage.k0(delta);
		uiStage.v0();
		overlayStage.k0(delta);
		overlayStage.v0();
		
		if (transitionState != 0) {
			
			if (firstFrame) {
				switch (transitionState) {
				case 6:
					
					transitionState = 0;

		    		// Counts a death without water and records game-over kind 2. The day is saved
		    		// in toDay before it is reset to 0, so advanceLevel still gets the day the
		    		// player reached.
		    		app.playerData.setDeathsNoWater(app.playerData.getDeathsNoWater() + 1);
					app.playerData.setLastGameOver(2);
					final int toDay = app.playerData.getCurDay();
					app.playerData.setCurDay(0);
	    	        if (app.game.getScoreboard()) {
            			app.game.getUpdateCount();
	    	        }
						
	    	        if (app.game.isRunning()) {
            			app.game.stop();
	    	        }
	    	        
	    	        app.incrementCounter();
	    	        app.advanceLevel(toDay, false, true);
					
					break;
				default:
					break;
					
				}
			}
		}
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
