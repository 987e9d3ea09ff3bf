/*
 * Runs the end-of-run screen: a fade in from black over the dimmed saved island, a congratulations
 * line and a day-count line, then a play-again prompt. Yes either opens a chest that pays out
 * coins and then offers the game-mode dialog, or goes straight to that dialog; No fades out to the
 * title menu. The steps are chained through AlphaAction end() overrides and Runnable fields built
 * in show(), so show() must run before the first render(). Any choice that leaves the screen only
 * sets screenToLoad; render() switches screens once stageUI has finished acting.
 */
package com.torrenix.island;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Uses 570, 360 as the centre of a 1140-unit-wide layout for dialogs, the camera and the chest.
 */
public class CongratulationsScreen extends AbstractScreen {
	/**
	 * Value of screenToLoad that sends render() to the title menu; 1 sends it to the island main
	 * screen and 0 means stay here.
	 */
	public static final int SCREEN_TITLE = 6;
	private int screenToLoad = 0;
	
	/**
	 * Shared tint instances: colorDarkest halves the brightness of the island and the waves behind
	 * the text.
	 */
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

	private boolean foundWilson;
	private int curDay;
	private int numDays;

	private boolean canSkip = false;
	private boolean canClose = false;
	private boolean isClosing = false;
	private boolean showAd = false;
	
	private IslandObject myIsland;

	private Image blackout;
	private Image chestOpen;
	private Image chestClosed;
	
	private Image coinImage;
	private Image lockImage;
	
	private Label lblCongrats;
	private Label lblCongratsDays;
	private Label lblNumCoins;
	
	private Sound unlockSound;
	
	private BuildableObject hut;
	private CampireObject campfire;
	private Castaway castaway;
	private Image wilson;
	private RaftObject raft;
	
	private GameModeSelectDialog gameModeSelectDlg;
	private NotEnoughCoinsDialog notEnoughCoinsDlg;
	private UnlockDialog unlockDlg;
	private PlayAgainDialog playAgainDialog;

	private AlphaAction alphaActionCongratsFade;
	private AlphaAction alphaActionCongratsDaysFade;
	
	/**
	 * Set once in show() from the game mode, escaped flag and numDays, and added to the saved
	 * coins only when the chest opens.
	 */
	private int numCoins;
	boolean escaped;
	
	private Runnable actionRewardCoins;
	private Runnable actionOpenChest;
	private Runnable actionPreOpenChest;
	private Runnable actionShowGameSelectDialog;
	
	/**
	 * Runs in the middle of animateUnlock(): plays the chest sound and swaps the lock graphic for
	 * the unlocked one before it drops away.
	 */
	private Runnable actionUnlock = new Runnable() {
		@Override
		public void run() {
			unlockSound.play(islandGame.settingsManager.getSfxVolume());
			Sprite spriteUnlocked = new Sprite(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnUnlock"));
			lockImage.setDrawable(new SpriteDrawable(new Sprite(spriteUnlocked)));
		}
	};
	
	/**
	 * Paired with actionDisableTouchable so the mode buttons can't be clicked while the lock
	 * animation is playing over them.
	 */
	private Runnable actionEnableTouchable = new Runnable() {
		@Override
		public void run() {
			gameModeSelectDlg.btnEscape.setTouchable(Touchable.enabled);
			gameModeSelectDlg.btnEndurance.setTouchable(Touchable.enabled);
		}
	};

	private Runnable actionDisableTouchable = new Runnable() {
		@Override
		public void run() {
			gameModeSelectDlg.btnEscape.setTouchable(Touchable.disabled);
			gameModeSelectDlg.btnEndurance.setTouchable(Touchable.disabled);
		}
	};

	/**
	 * Keeps only the run results here; every actor is built later in show(), once the stages
	 * exist.
	 */
	public CongratulationsScreen(IslandGame islandGame, int numDays, boolean escaped, boolean showAd) {
		this.islandGame = islandGame;
		this.numDays = numDays;
		this.showAd = showAd;
		this.escaped = escaped;
		
		foundWilson = this.islandGame.saveManager.getFoundWilson();
	}

	/**
	 * Reparents the lock from the endurance button to stageUI and plays shake, unlock, drop and
	 * fade. Mode buttons stay disabled from the first step until the lock is removed.
	 */
	private void animateUnlock() {
		// move the lock from the button onto the stage so it can fly off freely
		Vector2 stageCoords = new Vector2();
		lockImage.localToStageCoordinates(stageCoords);
		stageUI.addActor(lockImage);
		lockImage.setPosition(stageCoords.x, stageCoords.y);
		lockImage.toFront();
		
		// Timing: a 0.75s grow runs beside five 0.12s wobbles (0.6s), then the swap, a 0.4s pause
		// and a 0.5s fall of 300 units while fading to alpha 0.
		lockImage.addAction(Actions.sequence(
			Actions.run(actionDisableTouchable),
			Actions.parallel(
				Actions.scaleBy(0.25f, 0.25f, 0.75f, Interpolation.sineOut),
				Actions.repeat(5, Actions.sequence(
					Actions.rotateTo(10f, 0.03f),
					Actions.rotateTo(0f, 0.03f),
					Actions.rotateTo(-10f, 0.03f),
					Actions.rotateTo(0f, 0.03f)
				))
			),
			Actions.run(actionUnlock),
			Actions.delay(0.4f),
			Actions.parallel(
				Actions.moveBy(0f, -300f, 0.5f, Interpolation.sineIn),
				Actions.rotateTo(45f, 0.5f),
				Actions.alpha(0f, 0.5f, Interpolation.sineIn)
			),
			Actions.run(actionEnableTouchable),
			Actions.removeActor()
		));
	}

	/**
	 * Centres the mode dialog, wires both buttons, parks the lock on the endurance button and
	 * decides from save data whether that lock stays, animates off or is dropped silently. Both
	 * routes into the dialog call it (after the coin payout, or from Yes when no chest is shown).
	 */
	private void showGameSelectDialog() {
		gameModeSelectDlg.setPosition(570 - gameModeSelectDlg.getWidth()/2, 360 - gameModeSelectDlg.getHeight()/2);
		
		// Escape: the dialog slides to the screen top, the blackout fades in over 1.5s and the
		// saved day resets to 0 before screenToLoad 1 asks render() to open the island screen.
		gameModeSelectDlg.btnEscape.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				islandGame.gameMode = IslandGame.GAMEMODE_ESCAPE;
				gameModeSelectDlg.addAction(Actions.moveTo(gameModeSelectDlg.getX(), stageUI.screenTop(), 0.5f));
				
				blackout.setColor(0, 0, 0, 0);
				blackout.act(0.1f);
				blackout.addAction(Actions.alpha(1f, 1.5f));
				stageUI.addActor(blackout);
				
				isClosing = true;
				islandGame.saveManager.setCurDay(0);
				screenToLoad = 1;
			}
		});
		
		gameModeSelectDlg.btnEndurance.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				
				// A locked endurance mode opens an unlock dialog priced at 100 coins and returns
				// early, so the mode is never chosen on this click.
				if (!islandGame.saveManager.getUnlockedEnduranceMode()) {
					unlockDlg = new UnlockDialog(islandGame);
					unlockDlg.lblPrompt.setText(islandGame.languageStrings.get("lockedModeMessage"));
					unlockDlg.btnPayCoins.setText(" 100");
					unlockDlg.setPosition(570 - unlockDlg.getWidth()/2, 360 - unlockDlg.getHeight()/2);
					
					if (!unlockDlg.isShowing) {
						unlockDlg.btnPayCoins.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								// With enough coins, 100 are taken and the mode is marked unlocked
								// (e.g. 130 leaves 30). Otherwise the not-enough-coins dialog is
								// shown, or raised if already open. The unlock dialog closes in
								// both cases.
								if (islandGame.saveManager.getCoins() >= 100) {
									islandGame.playCoinSound();
									islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - 100);
									animateUnlock();
									islandGame.saveManager.setUnlockedEnduranceMode(Boolean.TRUE);
								} else {
									islandGame.playMenuClick();
									if (!notEnoughCoinsDlg.isShowing) {
										notEnoughCoinsDlg.setPosition(stageUI.screenMiddleX() - notEnoughCoinsDlg.getWidth()/2, stageUI.screenMiddleY() - notEnoughCoinsDlg.getHeight()/2);
										stageUI.addActor(notEnoughCoinsDlg);
										notEnoughCoinsDlg.isShowing = true;
									} else {
										notEnoughCoinsDlg.toFront();
									}
									// Makes populateSnappableActors rebuild the focus list with
									// the not-enough-coins dialog's close button.
									repopulateSnappableActors = true;
								}
								unlockDlg.remove();
							}
						});
						stageUI.addActor(unlockDlg);
						unlockDlg.isShowing = true;
						repopulateSnappableActors = true;
					} else {
						unlockDlg.toFront();
					}
					return;
				}
				
				// Unlike escape, this path does not reset the saved day, so an endurance run keeps
				// its day count.
				islandGame.gameMode = IslandGame.GAMEMODE_ENDURANCE;
				gameModeSelectDlg.addAction(Actions.moveTo(gameModeSelectDlg.getX(), 720, 0.5f));
				islandGame.newSessionEnduranceStreakShown = false;
				
				blackout.setColor(0, 0, 0, 0);
				blackout.act(0.1f);
				blackout.addAction(Actions.alpha(1f, 1.5f));
				stageUI.addActor(blackout);
				
				isClosing = true;
				screenToLoad = 1;
			}
		});
		
		// The lock becomes a child of the endurance button, so (20, 20) is relative to that
		// button.
		lockImage.setPosition(20, 20);
		gameModeSelectDlg.btnEndurance.addActor(lockImage);
		stageUI.addActor(gameModeSelectDlg);
		gameModeSelectDlg.isShowing = true;
		repopulateSnappableActors = true;
		
		// Unlocks for free from save history: exactly two escapes plays the lock animation once
		// (the flag it sets stops a replay), and more escapes or an endurance day above 0 just
		// remove the lock. With fewer escapes and no endurance progress, the lock stays and the
		// unlock dialog decides.
		if (!islandGame.saveManager.getUnlockedEnduranceMode()) {
			if (islandGame.saveManager.numTimesEscapedIsland() == 2) {
				animateUnlock();
				islandGame.saveManager.setUnlockedEnduranceMode(Boolean.TRUE);
			} else if (islandGame.saveManager.numTimesEscapedIsland() > 2 || islandGame.saveManager.getCurDayEndurance() > 0) {
				lockImage.remove();
				islandGame.saveManager.setUnlockedEnduranceMode(Boolean.TRUE);
			}
		} else {
			lockImage.remove();
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		unloadCongratulationsAssets();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void populateSnappableActors() {
		snappableActors.clear();
		gameModeSelectDlg.setTouchable(Touchable.disabled);
		if (playAgainDialog != null && playAgainDialog.hasParent()) {
			snappableActors.add(playAgainDialog.btnYes);
			snappableActors.add(playAgainDialog.btnNo);
		} else if (notEnoughCoinsDlg != null && notEnoughCoinsDlg.isShowing) {
			snappableActors.add(notEnoughCoinsDlg.btnClose.image);					
		} else if (unlockDlg != null && unlockDlg.isShowing) {
			unlockDlg.setTouchable(Touchable.enabled);
			snappableActors.add(unlockDlg.btnClose.image);
			snappableActors.add(unlockDlg.btnPayCoins);
		} else if (gameModeSelectDlg != null && gameModeSelectDlg.isShowing) {
				gameModeSelectDlg.setTouchable(Touchable.enabled);
				snappableActors.add(gameModeSelectDlg.btnEscape);
				snappableActors.add(gameModeSelectDlg.btnEndurance);
		}
		// Makes the focus logic jump to the first entry of the new list.
		snapToFirstSnappableActorIndex = true;
	}
	
	/**
	 * True until the first render() call, which adds the blackout and starts the fade-in chain
	 * once.
	 */
	boolean addButtons = true;

	@Override
	public void render(float delta) {
		super.render(delta);

		// Waves are built on the first frame, spanning from 100 units plus horizontalPad left of 0
		// to horizontalPad past 1140 (with a pad of 50: -150 to 1190), and tinted to match the
		// dimmed island.
		if (!wavesInitiallySetup){
			wavesInitiallySetup = true;
			
			float waveBoundBeginX = 0;
			float waveBoundPad = 100;
			waveBoundLeft = waveBoundBeginX - horizontalPad - waveBoundPad;
			waveBoundRight = waveBoundBeginX + 1140 + horizontalPad;
			
			setupWaveLayers(3, 0);
			for (int i=0; i < waveLayers.size; i++){
				for (int j=0; j < waveLayers.get(i).getChildren().size; j++){
					waveLayers.get(i).getChildren().get(j).setColor(colorDarkest);
				}
			}
			
		}
		
		if(bUpdateUIData) {
			bUpdateUIData = false;
			updateUIData();
		}
		
		// The blackout covers the whole visible screen, then fades to alpha 0 over 1.5s. Its end()
		// removes it and fades in the congratulations label over 1s, which in turn starts the
		// day-count label.
		if (addButtons){
			addButtons = false;
			blackout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop()-stageUI.screenBottom());
			blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			stageUI.addActor(blackout);
			
			// fade in from black, then show the congratulations label
			AlphaAction fadeFromBlack = new AlphaAction() {
				@Override
				public void end() {
					super.end();
					
					blackout.remove();
					canSkip = true;
					// Alpha 0 makes the label start invisible so the 1s fade to 1 is seen.
					lblCongrats.setColor(255f, 255f, 255f, 0f);
					alphaActionCongratsFade.setAlpha(1f);
					alphaActionCongratsFade.setDuration(1f);
					lblCongrats.addAction(alphaActionCongratsFade);
					
					stageUI.addActor(lblCongrats);
				}
			
			};
			fadeFromBlack.setAlpha(0f);
			fadeFromBlack.setDuration(1.5f);
			blackout.addAction(fadeFromBlack);
		}
		
		// Draws the backdrop before any stage so the world and UI paint over it: a gradient area
		// from y 200 to 720, a circle of radius 100 at (200, 200), a band from y 0 to 200 and an
		// 8-unit strip at y 198. Each rectangle is widened by horizontalPad on both sides.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.rect(0-horizontalPad, 200, 1140+horizontalPad*2, 520, Color.valueOf("cc7a00"), Color.valueOf("cc7a00"), Color.valueOf("660000"), Color.valueOf("660000"));
		shapeRenderer.setColor(Color.valueOf("ffff99"));
		shapeRenderer.circle(200, 200, 100);
		shapeRenderer.rect(0-horizontalPad, 0, 1140+horizontalPad*2, 200, Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"));
		shapeRenderer.rect(0-horizontalPad, 198, 1140+horizontalPad*2, 8, Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("002e43"), Color.valueOf("002e43"));
		shapeRenderer.end();
		
		
		// World first, then both UI stages, so dialogs and the blackout sit above the island.
		stageWorld.act(delta);
		stageWorld.draw();
		
		stageUI.act(delta);
		stageUI.draw();

		stageUI2.act(delta);
		stageUI2.draw();
		
		
		
		// Waits for stageUI to finish acting so the 1.5s blackout fade completes before the
		// switch. screenToLoad is cleared first so the switch and the saves run only once.
		if (screenToLoad != 0 && stageUIDoneActing) {
			switch (screenToLoad) {
				case 1:
					screenToLoad = 0;
					// The save is written to file, then to the cloud only when signed in, before
					// leaving the screen.
					islandGame.actionResolver.saveToFile(islandGame);
					if (islandGame.actionResolver.isSignedIn()) {
						islandGame.actionResolver.saveToCloud();
					}

					if (islandGame.actionResolver.isFacebookLoggedIn()) {
						islandGame.actionResolver.submitFacebookSP();
					}

					if (!islandGame.saveManager.getOptOutOfFBPublish()) {
						if (islandGame.actionResolver.isFacebookLoggedIn()) {
							islandGame.actionResolver.submitFacebookSP();
						}
					}					
					islandGame.ShowIslandMainScreen(0,false,false,IslandMainScreen.FLAG_NONE);	
					break;
				case SCREEN_TITLE:
					screenToLoad = 0;
					islandGame.actionResolver.saveToFile(islandGame);
					if (islandGame.actionResolver.isSignedIn()) {
						islandGame.actionResolver.saveToCloud();
					}

					if (islandGame.actionResolver.isFacebookLoggedIn()) {
						islandGame.actionResolver.submitFacebookSP();
					}

					if (!islandGame.saveManager.getOptOutOfFBPublish()) {
						if (islandGame.actionResolver.isFacebookLoggedIn()) {
							islandGame.actionResolver.submitFacebookSP();
						}
					}					
					islandGame.ShowTitleMenuScreen(true,showAd);	
					break;
			}
		}
	}

	@Override
	public void reloadScreen() {
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void resume() {
		super.resume();
	}

	/**
	 * Dresses the stage with the saved island: camera centred at (570, 360), trees animated,
	 * everything tinted dark. The castaway is set up facing left at (690, 120) and idle. The
	 * castaway, Wilson, campfire and raft stay on the island but go transparent.
	 */
	public void setupIslandStage() {
		myIsland = islandGame.saveManager.getCurIsland();
		castaway = myIsland.castaway;
		wilson = myIsland.wilson;
		campfire = myIsland.campfire;
		campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
		
		raft = myIsland.raft;
		
		stageWorld.addActor(cameraActor);
		cameraActor.setPosition(570, 360);
		
		for (int i=0; i < myIsland.trees.size; i++){
			myIsland.trees.get(i).setAnimation(0, 0.5f);
		}

		myIsland.setColor(colorDarkest);

		// The beard depends on the mode: escape uses a fixed state and endurance uses days of
		// growth.
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
		}
		else if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
			castaway.getDressed(islandGame.saveManager.getBeardStaticState());
		}
		castaway.animationState.clearTracks();
		castaway.setActionMode(Castaway.NOTHING);
		castaway.faceLeft();
		castaway.setPosition(690,120);
		castaway.animationState.setAnimation(0, "idle01", true);
		
		wilson.addAction(Actions.alpha(0f));
		campfire.addAction(Actions.alpha(0f));
		raft.addAction(Actions.alpha(0f));
		raft.castaway.addAction(Actions.alpha(0f));
		castaway.addAction(Actions.alpha(0f));
		// Only a hut with a unique ID is reset and rebuilt; without one the hut is left alone.
		if(myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
			
			myIsland.getHut().setColor(colorDarkest);
			
			myIsland.getHut().setXOffset(0);
			myIsland.getHut().resetPositions();
			myIsland.getHut().phasePieces(0);
		}
		// Layers are populated before the island joins stageWorld, and wave layers are attached
		// after.
		myIsland.populateIslandLayers();
		stageWorld.addActor(myIsland);
		myIsland.addWaveLayers(waveLayers);
	}

	@Override
	public void show() {
		super.show();
		
		// The world stage passes touches to the base class but returns false for every key
		// release, so keys aren't consumed here.
		stageWorld = new CustomStage(islandGame, viewport) {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return super.touchDown(screenX, screenY, pointer, button);
			}
			
			@Override
			public boolean keyUp (int keycode) {
				return false;
			}
		};
		
		blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
		chestOpen = new Image(islandGame.assetManager.get("data/common/chest_open.png", Texture.class));
		chestClosed = new Image(islandGame.assetManager.get("data/common/chest_closed.png", Texture.class));
		
		coinImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
		
		lockImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnLock"));
		lockImage.setTouchable(Touchable.disabled);
		// A centre origin keeps the scale and rotation in animateUnlock() centred on the lock.
		lockImage.setOrigin(Align.center);
		unlockSound = islandGame.assetManager.get("data/sound/chest_open.ogg", Sound.class);
		
		notEnoughCoinsDlg = new NotEnoughCoinsDialog(islandGame, "", islandGame.uiSkin, "default");
		notEnoughCoinsDlg.setPosition(570 - notEnoughCoinsDlg.getWidth()/2, 360 - notEnoughCoinsDlg.getHeight()/2);
		
		lblCongrats = new Label(islandGame.languageStrings.get("congratulations"), islandGame.uiSkin, "large");
		lblCongrats.setPosition(50, 500);

		gameModeSelectDlg = new GameModeSelectDialog(islandGame, "", islandGame.uiSkin, "default");
		gameModeSelectDlg.setKeepWithinStage(false);
		
		// Coin rewards in escape mode: day 1 pays 1. An escape pays (30 - days) * 2, so escaping
		// on day 10 pays 40 and later escapes pay less. Surviving without escape pays one coin per
		// day. Endurance always pays one coin per day.
		if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
			if (numDays == 1) { //special screen if day 1
				lblCongratsDays = new Label(islandGame.languageStrings.get("congratsOneDay"), islandGame.uiSkin, "default"); 
				numCoins = numDays;
			} else {
				if (escaped) {
					lblCongratsDays = new Label(islandGame.languageStrings.format("congratsDaysEscaped", numDays), islandGame.uiSkin, "default");
					numCoins = 30 - numDays;
					numCoins *= 2;
				} else { //survived
					lblCongratsDays = new Label(islandGame.languageStrings.format("congratsDaysSurvived", numDays), islandGame.uiSkin, "default");
					numCoins = numDays;
				} 
			}
			
			// In escape mode the saved day is cleared here, so curDay below reads 0 in that mode.
			islandGame.saveManager.setCurDay(0);
		}
		else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			if (numDays == 1) { //special screen if day 1
				lblCongratsDays = new Label(islandGame.languageStrings.get("congratsOneDay"), islandGame.uiSkin, "default");
			} else {
				lblCongratsDays = new Label(islandGame.languageStrings.format("congratsDaysSurvived", numDays), islandGame.uiSkin, "default");
			}	
			numCoins = numDays;
		}
		// Places the day-count label directly below the congratulations label.
		lblCongratsDays.setPosition(lblCongrats.getX(), lblCongrats.getY()-lblCongratsDays.getHeight());

		curDay = islandGame.saveManager.getCurDay();
		
		setupIslandStage();
		
		// The open chest is centred using the closed chest's size, so the closed chest can later
		// slide onto the same spot.
		chestOpen.setPosition(570 - chestClosed.getWidth()/2, 360-chestClosed.getHeight()/2);

		// Second link of the fade chain: when the congratulations fade ends, the day label is
		// added at alpha 0 and faded in over 1s.
		alphaActionCongratsFade = new AlphaAction() {
			@Override
			public void end() {
				super.end();
				
				lblCongratsDays.setColor(255f, 255f, 255f, 0f);
				alphaActionCongratsDaysFade.setAlpha(1f);
				alphaActionCongratsDaysFade.setDuration(1f);
				lblCongratsDays.addAction(alphaActionCongratsDaysFade);
				stageUI.addActor(lblCongratsDays);
			}
		};
		
		
		// Last chest step: shows the coin count beside the coin, adds numCoins to the saved total
		// (e.g. 120 + 40 = 160), then fades coin and label over 1s after 0.25s. Only the coin's
		// sequence goes on to open the mode dialog.
		actionRewardCoins = new Runnable() {
			@Override
			public void run() {
				lblNumCoins = new Label("" + numCoins, islandGame.uiSkin, "large");
				islandGame.playCoinSound();	
				lblNumCoins.setPosition(coinImage.getX()+coinImage.getWidth()+10, coinImage.getY()+coinImage.getHeight()/2-lblNumCoins.getHeight()/2);				
				
				stageUI.addActor(lblNumCoins);
				
				int numCoinsCur = islandGame.saveManager.getCoins();
				numCoinsCur += numCoins;
				islandGame.saveManager.setCoins(numCoinsCur);

				canClose = true;
			
				coinImage.addAction(Actions.sequence(Actions.delay(.25f), Actions.alpha(0f, 1f), Actions.run(actionShowGameSelectDialog)));
				lblNumCoins.addAction(Actions.sequence(Actions.delay(.25f), Actions.alpha(0f, 1f)));
			}
		};
		
		actionShowGameSelectDialog = new Runnable() {
			@Override
			public void run() {
				showGameSelectDialog();
			}
		};
		
		// Brings the closed chest to full colour and scale while it slides in 0.4s to the open
		// chest's position, waits 0.25s, then opens it.
		actionPreOpenChest = new Runnable() {
			@Override
			public void run() {
				canSkip = false;
				chestClosed.addAction(Actions.parallel(
					Actions.color(Color.WHITE, 1f),
					Actions.scaleTo(1, 1, 1f),
					Actions.sequence(
						Actions.moveTo(chestOpen.getX(), chestOpen.getY(), 0.4f),
						Actions.delay(0.25f), 
						Actions.run(actionOpenChest)
					)
				));	
			}

			
		};
		
		// Swaps the closed chest for the open one and forces both labels to full white, clearing
		// their fades in case they were still running. The coin shrinks by 0.6 from its current
		// scale, then grows back to 1 over 0.25s as it rises 30 units to the chest's left edge,
		// and hands off to actionRewardCoins.
		actionOpenChest = new Runnable() {
			@Override
			public void run() {
				unlockSound.play(islandGame.settingsManager.getSfxVolume());
				chestClosed.remove();
				chestClosed.clearActions();
				
				canSkip = false;
				lblCongrats.clearActions();
				lblCongrats.setColor(Color.WHITE);				
				stageUI.addActor(lblCongrats);
				
				lblCongratsDays.clearActions();
				lblCongratsDays.setColor(Color.WHITE);
				stageUI.addActor(lblCongratsDays);

				stageUI.addActor(chestOpen);
				
				coinImage.scaleBy(-.6f); 
				coinImage.setPosition(chestOpen.getX() + chestOpen.getWidth()/2 - coinImage.getWidth()/2, chestOpen.getY() + 100);
				
				stageUI.addActor(coinImage);
				coinImage.addAction(Actions.sequence(
				    Actions.parallel(
				    	Actions.moveTo(chestOpen.getX()-coinImage.getWidth()/2, coinImage.getY()+30, 0.25f),
				    	Actions.scaleTo(1f, 1f, 0.25f)
			    	),
			    	Actions.run(actionRewardCoins)
				));
			}
		};
		
		// Third link: when the day label finishes fading in, the play-again dialog and its buttons
		// fade in from alpha 0 over 1s.
		alphaActionCongratsDaysFade = new AlphaAction() {
			@Override
			public void end() {
				playAgainDialog = new PlayAgainDialog(islandGame);
				playAgainDialog.setPosition(stageUI.screenMiddleX()-playAgainDialog.getWidth()/2, stageUI.screenMiddleY()-playAgainDialog.getHeight()/2);
				
				
				playAgainDialog.setColor(1f,1f,1f,0f);
				playAgainDialog.btnYes.setColor(1f,1f,1f,0f);
				playAgainDialog.btnNo.setColor(1f,1f,1f,0f);
				playAgainDialog.addAction(Actions.sequence(
					Actions.delay(0f),
					Actions.alpha(1f, 1f)
				));
				
				playAgainDialog.btnYes.addAction(Actions.sequence(
					Actions.delay(0f),
					Actions.alpha(1f, 1f)
				));
				
				playAgainDialog.btnNo.addAction(Actions.sequence(
					Actions.delay(0f),
					Actions.alpha(1f, 1f)
				));
				
				stageUI.addActor(playAgainDialog);
				
				// The closed chest appears only for an escape or in endurance mode, at bottom
				// centre plus 30, and isn't clickable. This matches the Yes branch, which opens
				// the chest only in those same cases.
				if (escaped || islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
					chestClosed.setTouchable(Touchable.disabled);
					chestClosed.setColor(1f, 1f, 1f, 0f);
					
					chestClosed.addAction(Actions.sequence(
						Actions.moveTo(stageUI.screenMiddleX() - chestClosed.getWidth()/2, stageUI.screenBottom()+30),
						Actions.delay(0f),
						Actions.alpha(1f, 1f)
					));
					stageUI.addActor(chestClosed);
				}
				
				playAgainDialog.btnYes.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {					
						islandGame.playMenuClick();
						playAgainDialog.remove();
						
						if (!escaped && islandGame.gameMode != IslandGame.GAMEMODE_ENDURANCE){
							showGameSelectDialog();	
						} else {
							actionPreOpenChest.run();						
						}
					}
				});
				
				// No: the chest slides below the screen and is removed, the blackout fades in over
				// 1.5s, and the title screen loads once stageUI is done acting.
				playAgainDialog.btnNo.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						playAgainDialog.remove();
						chestClosed.addAction(Actions.sequence(
							Actions.moveTo(chestClosed.getX(),stageUI.screenBottom()-chestClosed.getHeight(), 0.25f),
							Actions.removeActor()
						));
						
						blackout.setColor(0, 0, 0, 0);
						blackout.act(0.1f);
						blackout.addAction(Actions.alpha(1f, 1.5f));
						stageUI.addActor(blackout);
						
						isClosing = true;
						screenToLoad = SCREEN_TITLE;
					}
				});
				
				playAgainDialog.isShowing = true;		
				repopulateSnappableActors = true;
				
			}

			
		};
		

		// These setups run last, after every actor and dialog above exists.
		setupHourglass();
		setupHandPointer();
		setupInputMultiplexer();
	}

	@Override
	public void updateUIData() {
	}
}
