/*
 * Runs a death screen whose drawing depends on a death kind read from player data when the screen
 * is constructed. render plays the death sound once and draws with worldRenderer and shapeDrawer
 * in colours chosen by that kind. On the first render it also sets up a blackout image. After five
 * seconds, or on a key, tap or wind-hold end while the inherited firstFrame is true, an
 * unconfirmed SummaryDialog is shown. Once the dialog is confirmed, the same input attaches an
 * AlphaAction and sets pendingRestart to 6. The next render then updates player data and calls
 * advanceLevel.
 */
package app.game;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class DeathScreen3 extends GameScreen {
	private Sprite sandBackground;
    /**
     * This flag is separate from the inherited firstFrame. It only guards the one-time blackout
     * setup in render, while firstFrame gates the input handlers and the restart block.
     */
    private boolean firstFrame11 = true;
	SummaryDialog deathButton;
	private Sprite skullOverlay;
	private float elapsedTime;
	private Sound deathSound;
	private Image blackoutImage;
	/**
	 * 0 means nothing is queued. Input sets it to 6, and render acts only on exactly 6, then sets
	 * it back to 0, so each confirmation triggers one restart.
	 */
	private int pendingRestart = 0;
	/**
	 * Latches after the five-second showPopup call so that render makes that call only once; input
	 * paths can still call showPopup again.
	 */
	private boolean timeoutReached = false;

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	} // End public void resize(int width, int height)

	/**
	 * -1 means the sound has not been started yet. The first render stores the id returned by
	 * deathSound.E, so later frames skip the call.
	 */
	private long soundId = -1L;
	/**
	 * switch statements unbox this value, so it must be non-null by the first render.
	 */
	private Integer deathKind = null;
	
	
	public DeathScreen3(Game game) {
		app = game;
		
		deathKind = game.playerData.D();
	} // End public DeathScreen3(Game game)
	/**
	 * lightColor becomes the shapeDrawer and sprite tint for death kinds 1, 4 and 5.
	 */
	Color lightColor = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color darkColor = new Color(0.5f, 0.5f, 0.5f, 1f);
	@Override
	public void create() {
		super.create();
		
		// Both handlers repeat the confirm-or-popup logic found in endWindHold.
		backgroundStage = new GameInput(app, mainCamera) {
			@Override
			public boolean keyDown(int keycode) {
				
				// Only these four keys act. keyDown returns false on every path, so the event is
				// reported as not handled.
				if ((keycode == Keys.BACK)
						|| (keycode == Keys.DPAD_CENTER)
						|| (keycode == Keys.ENTER)
						|| (keycode == Keys.SPACE)) {
					// Nothing happens until the inherited firstFrame is true. A confirmed dialog
					// gets an AlphaAction with l(true) and j(1.5f) and queues the restart; an
					// unconfirmed one has its popup shown, which can happen repeatedly.
					if (firstFrame) {
						SummaryDialog summaryButton = deathButton; 
						boolean buttonStatus = summaryButton.confirmed;
						
						boolean deathButtonClicked = false;
						if (buttonStatus) {
							deathButtonClicked = true;
						}
						
						if (deathButtonClicked) {
							blackoutImage.v0(Color.e);
							uiStage.n0(blackoutImage);

							AlphaAction animation = new AlphaAction() {
								@Override
								public void i() {
									super.i();
								}
							};
							animation.n(0f);
							animation.l(true);
							animation.j(1.5f);
							blackoutImage.o(animation);
			    			pendingRestart  = 6;
						} else if (!buttonStatus) {
							summaryButton.showPopup();
						}
					}
				}
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				if (firstFrame) {
					SummaryDialog summaryButton = deathButton; 
					boolean buttonStatus = summaryButton.confirmed;
					
					boolean deathButtonClicked = false;
					if (buttonStatus) {
						deathButtonClicked = true;
					} 
					
					if (deathButtonClicked) {
						blackoutImage.v0(Color.e);
						uiStage.n0(blackoutImage);

						AlphaAction animation = new AlphaAction() {
							@Override
							public void i() {
								super.i();
							}
						};
						animation.n(0f);
						animation.l(true);
						animation.j(1.5f);
						blackoutImage.o(animation);
		    			pendingRestart  = 6;
					} else if (!buttonStatus) {
						summaryButton.showPopup();
					}
				}
				// Unlike keyDown, the touch is still passed on to the superclass handler.
				return super.touchUp(screenX, screenY, pointer, button);
			}
		};
		Texture tmpSand = app.componentRegistry.D("data/common/sandBackground.png", Texture.class);
		sandBackground = new Sprite(tmpSand);
		// The sprite is offset by half of its w() and q() around (570, 360), which is half of the
		// 1140 by 720 values that render passes to worldRenderer.
		sandBackground.H(570f - sandBackground.w()/2
				, 360f - sandBackground.q()/2
				);
		
		Texture tmpSkull = app.componentRegistry.D("data/common/death_skull_overlay.png", Texture.class);
		skullOverlay = new Sprite(tmpSkull);
		
		Texture blackoutTexture = app.componentRegistry.D("data/common/blackout1x1.png",
				Texture.class)
				;
		blackoutImage = new Image(blackoutTexture);

		deathSound = app.componentRegistry.D("data/sound/death.ogg",
				Sound.class)
				;
		
		// The reason picks the dialog text. The general summary is formatted with the reason, but
		// reason 1 rebuilds the dialog with a separate one-day text, and the first instance is
		// then dropped. The == 1 test unboxes the value, so v() must not return null.
		Integer deathReason = app.playerData.v();
		String title = app.gestureHandler.f("sharkDeath");
		String buttonTextStored = app.gestureHandler.e("sharkDeathSummary", deathReason);
		
		Color defaultTint = Color.e;
		deathButton = 
		new SummaryDialog(app, 
				"imgBtnDeath", title, buttonTextStored,
				defaultTint,
				false, 
				false);
		
		if (deathReason == 1) {
			title = app.gestureHandler.f("sharkDeath");
			buttonTextStored = app.gestureHandler.f("sharkDeathSummaryOneDay");
			deathButton = 
			new SummaryDialog(app, 
					"imgBtnDeath", title, buttonTextStored,
					defaultTint,
					false, 
					false);
		}
		
		// Only the dialog held in deathButton at this point is added to uiStage.
		uiStage.n0(deathButton);
		
		createLoadingBar();
		createIslandStage();
		setupGestures();

		frameReady = false;
		
    } // End public void create ()

	@Override
	public void dispose() {
		super.dispose();
		unloadSeaAssets();
	} // End public void dispose ()


	@Override
	public void render(float delta) {
		super.render(delta);
		
		if (soundId == -1L) {
			soundId = deathSound.E(app.A.n());
		}
		elapsedTime += delta;
		// elapsedTime adds up frame deltas, so the popup fires about five seconds after the first
		// render even with no input; at 60 fps that is around frame 300.
		if (elapsedTime >= 5f) {
			if (!timeoutReached) {
				deathButton.showPopup();
				timeoutReached = true;
			}
		}
		
		// updateGame is empty in this class, so this branch only clears the inherited flag.
		if (updateRequested) {
			updateRequested = false;
			updateGame();
		}
		worldRenderer.e(ShapeType.Filled);
		// Kinds 1, 4 and 5 share one colour, and kinds 2 and 3 share another; any other kind draws
		// nothing between e and end. Both the origin and the first extent depend on fallSpeed. For
		// example, a fallSpeed of 10 gives -10 and 1160.
		switch (deathKind) {
		  case 1:
		    worldRenderer.m0(0f-fallSpeed, 0f, 1140f+fallSpeed*2f
		    		, 720f, 
		    		Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"));
		    break;
		  case 2:
			    worldRenderer.m0(0f-fallSpeed, 0f, 1140f+fallSpeed*2f
			    		, 720f, 
			    		Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"));
			    break;
		  case 3:
			  worldRenderer.m0(0f-fallSpeed, 0f, 1140f+fallSpeed*2f
					  , 720f, 
					  Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"), Color.r("d9c964"));
			  break;
		  case 4:
			  worldRenderer.m0(0f-fallSpeed, 0f, 1140f+fallSpeed*2f
					  , 720f, 
					  Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"));
			  break;
		  case 5:
			  worldRenderer.m0(0f-fallSpeed, 0f, 1140f+fallSpeed*2f
					  , 720f, 
					  Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"), Color.r("a2974b"));
			  break;
		  default:
		}
		worldRenderer.end();
		

		// Runs on the first render only. The image's size and coordinates come from uiStage's V0,
		// S0, W0 and R0 values. Unlike the input-triggered actions, this AlphaAction does not call
		// l(true), and its i() override calls blackoutImage.m0() after super.i().
		if (firstFrame11) {
			firstFrame11 = false;
			
			
			blackoutImage.q0(
					uiStage.V0() - uiStage.S0(), 
					uiStage.W0() - uiStage.R0()
					);
			blackoutImage.C0(
					uiStage.S0(),
					uiStage.R0()
					);
			uiStage.n0(blackoutImage);
			
			AlphaAction animation1 = new AlphaAction() {
				@Override
				public void i() {
					super.i();

					blackoutImage.m0();
				}
			};
			animation1.n(0f);
			animation1.j(1.5f);
			blackoutImage.o(animation1);
		} 
		
		
		shapeDrawer.c0();
		// The current tint is copied before the switch may change it and is restored after both
		// sprites, so shapeDrawer leaves this block with its earlier colour.
		Color prevSBDColor = new Color(shapeDrawer.y());
		Color newSBDColor = Color.e;
		// Kinds 2 and 3, and any kind not listed, leave both the drawer tint and the sprite tint
		// at Color.e.
		switch (deathKind) {
		case 1:
			shapeDrawer.L(lightColor);
			newSBDColor = lightColor;
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			shapeDrawer.L(lightColor);
			newSBDColor = lightColor;
			break;
		case 5:
			shapeDrawer.L(lightColor);
			newSBDColor = lightColor;
			break;
		}
		sandBackground.E(newSBDColor);
		sandBackground.o(shapeDrawer);
		skullOverlay.E(newSBDColor);
		skullOverlay.o(shapeDrawer);
		shapeDrawer.L(prevSBDColor);
		shapeDrawer.end();
		
		// The stages are handled in a fixed order: background, then ui, then overlay.
		backgroundStage.k0(delta);
		backgroundStage.v0();
		// ui stage
		uiStage.k0(delta);
		uiStage.v0();

		overlayStage.k0(delta);
		overlayStage.v0();

		
		// count the death and restart the level once the fade-in was started
		if ((pendingRestart != 0) && (firstFrame) && (pendingRestart == 6)) {
				pendingRestart = 0;
				
				// The count is read, incremented and written back, so 3 deaths become 4. nextLoad
				// is read from v() before c2(0) runs, so advanceLevel gets the value from before
				// that call.
				int deathsCount = app.playerData.K();
				deathsCount++;
				app.playerData.p2(deathsCount);
				app.playerData.x2(5);
				int nextLoad = app.playerData.v();
				app.playerData.c2(0);
				if (app.game.V()) {
					app.game.Z();
				}
				if (app.game.o()) {
					app.game.y();
				}
				
				app.e0();
				
				app.advanceLevel(nextLoad, 
						false,
						true);
		}
		
	} // End public void render(float delta)
	


	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	} // End public void checkUnlockAchievements()
	
	
	@Override
	public void updateGame() {
	}


	/**
	 * Applies the same confirm-or-popup logic as the input stage, before the inherited endWindHold
	 * runs.
	 */
	@Override
	public void endWindHold() {
		if (firstFrame) {
			SummaryDialog summaryButton = deathButton; 
			boolean buttonStatus = summaryButton.confirmed;
			
			boolean deathButtonClicked = false;
			if (buttonStatus) {
				deathButtonClicked = true;
			}
			
			if (deathButtonClicked) {
				blackoutImage.v0(Color.e);
				uiStage.n0(blackoutImage);

				AlphaAction animation = new AlphaAction() {
					@Override
					public void i() {
						super.i();
					}
				};
				animation.n(0f);
				animation.l(true);
				animation.j(1.5f);
				blackoutImage.o(animation);
				pendingRestart  = 6;
			} else if (!buttonStatus) {
				summaryButton.showPopup();
			}
		}
		super.endWindHold();
	}


	@Override
	public void onRound() {
		// Only clears windLayers and does not call the superclass onRound.
		windLayers.clear();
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
