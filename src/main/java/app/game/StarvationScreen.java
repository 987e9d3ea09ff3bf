/*
 * Shows a starvation death scene: a tinted sand background with skull and fish overlays, a death
 * sound, and a summary dialog that names the current day. On the first render, a full-screen
 * blackout fades away, and the summary appears after five seconds or on the listed keys, touch or
 * wind-hold end. Once the dialog is confirmed and firstFrame holds, those inputs start a reversed
 * blackout tween and set pendingDeathStep to 6. The next render that sees that value records the
 * death, resets the day and advances the level.
 */
package app.game;

import audio.Sound;
import actions.ActionTween;
import ui.Image;
import graphics.Color;
import graphics.Texture;
import g2d.Sprite;
import shapes.ShapeRenderer.ShapeType;

public class StarvationScreen extends GameScreen {
	private Sprite backgroundSprite;
	private Sprite skullOverlay;
	private Sprite fishOverlay;
	private Image blackoutImage;
	private float elapsedTime;
	SummaryDialog starvationButton;
	private Sound deathSound;
	/**
	 * Stays true until the first render, which sizes the blackout image to the UI stage and starts
	 * its fade-out.
	 */
	private boolean firstFrame9 = true;
	private boolean warningShown = false;
	/**
	 * 6 marks a confirmed exit waiting for render() to record the death; 0 means nothing is
	 * pending.
	 */
	private int pendingDeathStep = 0;
	Color lightColor = new Color(.75f, .75f, .75f, 1f);
	Color darkColor = new Color(.5f, .5f, .5f, 1f);
	/**
	 * Stays -1 until the death sound has been started, so render() plays it only once.
	 */
	private long deathSoundId = -1;
	
	// selects the background fill colour and the sprite tint
	private Integer screenMode;

	public StarvationScreen(Game game) {
		super();
		app = game;
		this.screenMode = app.playerData.getScreenMode();
	}

	/**
	 * Uses the same branch as the key and touch handlers in create(): a confirmed dialog starts
	 * the closing tween and queues the death step, and an unconfirmed one shows its summary. The
	 * base behaviour runs afterwards in both cases.
	 */
	@Override
	public void endWindHold() {
		if (firstFrame) {
			if (this.starvationButton.confirmed) {
				this.blackoutImage.setColor(Color.WHITE);
				this.uiStage.addActor(this.blackoutImage);
				ActionTween actionTween = new ActionTween() {
					@Override
					public void end() {
						super.end();
					}
				};
				// A reversed tween toward alpha 0 over 1.5 seconds on a white blackout image;
				// unlike the opening tween, it does not remove the image when it ends.
				actionTween.setAlpha(0.0F);
				actionTween.setReverse(true);
				actionTween.setDuration(1.5F);
				this.blackoutImage.addAction(actionTween);
				pendingDeathStep = 6;
			} else if (!this.starvationButton.confirmed)
				this.starvationButton.showSummary();
		}
		super.endWindHold();
	}

	@Override
	public void updateGame() {
	}

	@Override
	public void onRound() {
		this.windLayers.clear();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void create() {
		super.create();

		// Assigns backgroundStage after super.create(), with input handlers that drive the dialog;
		// only the four listed key codes act, and keyDown returns false on every path.
		backgroundStage = new ViewBounds(app, mainCamera) {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == 4 || keycode == 23 || keycode == 66 || keycode == 62) {
					if (!StarvationScreen.this.firstFrame)
						return false;
					if (StarvationScreen.this.starvationButton.confirmed) {
						StarvationScreen.this.blackoutImage.setColor(Color.WHITE);
						StarvationScreen.this.uiStage.addActor(StarvationScreen.this.blackoutImage);
						ActionTween actionTween = new ActionTween() {
							@Override
							public void end() {
								super.end();
							}
						};
						actionTween.setAlpha(0.0F);
						actionTween.setReverse(true);
						actionTween.setDuration(1.5F);
						StarvationScreen.this.blackoutImage.addAction(actionTween);
						StarvationScreen.this.pendingDeathStep = 6;
						
					} else if (!StarvationScreen.this.starvationButton.confirmed)
						StarvationScreen.this.starvationButton.showSummary();
					
				}
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if (StarvationScreen.this.firstFrame) {
					if (StarvationScreen.this.starvationButton.confirmed) {
						StarvationScreen.this.blackoutImage.setColor(Color.WHITE);
						StarvationScreen.this.uiStage.addActor(StarvationScreen.this.blackoutImage);
						ActionTween actionTween = new ActionTween() {
							@Override
							public void end() {
								super.end();
							}
						};
						actionTween.setAlpha(0.0F);
						actionTween.setReverse(true);
						actionTween.setDuration(1.5F);
						StarvationScreen.this.blackoutImage.addAction(actionTween);
						StarvationScreen.this.pendingDeathStep = 6;
						
					} else if (!StarvationScreen.this.starvationButton.confirmed) {
						StarvationScreen.this.starvationButton.showSummary();
					}
				}
				return super.touchDown(screenX, screenY, pointer, button);
			}
		};

		backgroundSprite = new Sprite(app.componentRegistry.get("data/common/sandBackground.png", Texture.class));
		// Centres the sprite on (570, 360); a 1024x512 texture lands at (58, 104).
		backgroundSprite.setPosition(570 - backgroundSprite.getWidth() / 2, 360 - backgroundSprite.getHeight() / 2);

		skullOverlay = new Sprite(
				app.componentRegistry.get("data/common/death_skull_overlay.png", Texture.class));
		fishOverlay = new Sprite(
				app.componentRegistry.get("data/common/death_fish_overlay.png", Texture.class));
		this.blackoutImage = new Image(app.componentRegistry.get("data/common/blackout1x1.png", Texture.class));
		deathSound = app.componentRegistry.get("data/sound/death.ogg", Sound.class);
		
		// The day number for the summary text is read once, at creation, before render() can reset
		// curDay to 0.
		Integer id = app.playerData.getCurDay();
		this.starvationButton = new SummaryDialog(app, "imgBtnBaitFish", app.strings.get("starvation"),
				app.strings.format("starvationSummary", new Object[] { id }), Color.WARNING, false, false);
		this.uiStage.addActor(starvationButton);

		createLoadingBar();
		createIslandStage();
		setupGestures();
		loadingActive = false;
	}

	@Override
	public void dispose() {
		super.dispose();
		unloadDeathFishAssets();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		if (deathSoundId == -1)
			deathSoundId = deathSound.play(app.settings.getSoundVolume());
		elapsedTime += delta;
		// Shows the summary once, on the first frame at which the accumulated time reaches 5
		// seconds.
		if (elapsedTime >= 5.0F && !warningShown) {
			this.starvationButton.showSummary();
			warningShown = true;
		}

		if (updatePending) {
			updatePending = false;
			updateGame();
		}

		worldRenderer.begin(ShapeType.Filled);
		// The fill starts at -fallSpeed and is 2*fallSpeed wider than 1140, reaching fallSpeed
		// past each side; a fallSpeed of 10 gives x -10 and width 1160. Modes 1, 4 and 5 share one
		// colour, 2 and 3 share another, and any other mode draws no fill. screenMode must not be
		// null, because the switch unboxes it.
		switch(this.screenMode) {
		case(5):
			worldRenderer.rect((0 - fallSpeed), 0, (1140 + (2 * fallSpeed)), 720, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		case(4):
			worldRenderer.rect((0 - fallSpeed), 0, (1140 + (2 * fallSpeed)), 720, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		case(3):
			worldRenderer.rect((0 - fallSpeed), 0, (1140 + (2 * fallSpeed)), 720, Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
			break;
		case(2):
			worldRenderer.rect((0 - fallSpeed), 0, (1140 + (2 * fallSpeed)), 720, Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
			break;
		case(1):
			worldRenderer.rect((0 - fallSpeed), 0, (1140 + (2 * fallSpeed)), 720, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		default:
			//do nothing
			break;
	}
		worldRenderer.end();
		// Runs once: it stretches the blackout over the UI stage bounds, adds it, and fades it to
		// alpha 0 over 1.5 seconds, removing it when the tween ends.
		if (firstFrame9) {
			firstFrame9 = false;
			this.blackoutImage.setSize(this.uiStage.getRight() - this.uiStage.getLeft(),
					this.uiStage.getTop() - this.uiStage.getBottom());
			this.blackoutImage.setPosition(this.uiStage.getLeft(), this.uiStage.getBottom());
			this.uiStage.addActor(this.blackoutImage);
			ActionTween actionTween = new ActionTween() {
				@Override
				public void end() {
					super.end();
					StarvationScreen.this.blackoutImage.remove();
				}
			};
			actionTween.setAlpha(0.0F);
			actionTween.setDuration(1.5F);
			this.blackoutImage.addAction(actionTween);
		}

		this.shapeDrawer.begin();
		// The drawer's colour is kept so it can be restored after the sprites are drawn with the
		// mode's tint.
		Color oldColor = this.shapeDrawer.getColor();  
		Color spriteColor = Color.WHITE;
		// Modes 1, 4 and 5 tint the drawer and all three sprites with lightColor; every other mode
		// leaves the sprites white.
		switch(this.screenMode) {
			case(5):
				this.shapeDrawer.setColor(lightColor);
				spriteColor = lightColor;
				break;
			case(4):
				this.shapeDrawer.setColor(lightColor);
				spriteColor = lightColor;
				break;
			case(3):
				//do nothing
				break;
			case(2):
				//do nothing
				break;
			case(1):
				this.shapeDrawer.setColor(lightColor);
				spriteColor = lightColor;
				break;
			default:
				//do nothing
				break;
		}
		backgroundSprite.setColor(spriteColor);
		backgroundSprite.draw(shapeDrawer);

		skullOverlay.setColor(spriteColor);
		skullOverlay.draw(shapeDrawer);
		fishOverlay.setColor(spriteColor);
		fishOverlay.draw(shapeDrawer);
		this.shapeDrawer.setColor(oldColor);
		this.shapeDrawer.end();

		// The stages draw after the sprites, so the dialog and blackout appear above the scene,
		// with overlayStage drawn last.
		this.backgroundStage.act(delta);
		this.backgroundStage.draw();
		this.uiStage.act(delta);
		this.uiStage.draw();
		this.overlayStage.act(delta);
		this.overlayStage.draw();

		// record the starvation death and leave this screen
		if (pendingDeathStep != 0 && firstFrame && pendingDeathStep == 6) {
			// Reset first so the death is recorded once, even though render() keeps running.
			pendingDeathStep = 0;
			GameData playerData = app.playerData;
			playerData.setDeathsNoFood(playerData.getDeathsNoFood() + 1);
			playerData.setLastGameOver(3);
			// curDay is read before it is set to 0, so advanceLevel still receives the day
			// reached.
			int curDay = app.playerData.getCurDay();
			playerData.setCurDay(0);
			if (app.game.isBannerVisible())
				app.game.hideBanner();
			if (app.game.isOverlayVisible())
				app.game.hideOverlay();
			app.incrementCounter();
			app.advanceLevel(curDay, false, true);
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
