/*
 * Runs the scene where the player drags one of three message scrolls into a bottle and then sends
 * the bottle off. show() builds everything: the world stage with waves, background, shadow,
 * bottle, scrolls and optional rain; the summary window; the back, help and send buttons; and the
 * Runnables used when steering with a D-pad. The touch listeners and render() share plain flags:
 * bottlingDone, bottleFlyingOff, selectedMessage, corkVisible and screenToLoad. The listeners set
 * them, and render() reads them every frame to roll scrolls, show the send button and switch
 * screens. show() must run before render(), because render() uses the bottle, the scrolls and the
 * buttons that show() creates.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Depends on AbstractScreen for the batch, the stages, the wave layers and flags such as
 * stageUIDoneActing, activePointer and usingDPad, none of which are declared here.
 */
public class BottleScreen extends AbstractScreen {

	/**
	 * Values for screenToLoad; render() acts on them only once stageUIDoneActing is true, so the
	 * button slide-outs can finish first.
	 */
	public static final int	SCREEN_BOTTLE_TOSS = 2;
	public static final int	SCREEN_BACK = 3;

	/**
	 * Stays null until show() picks instruction text for the platform; the listeners call remove()
	 * on it without a null check.
	 */
	private InstructionsDialog	instructionsDlg = null;

	private Image				bottleBackground;
	Bottle						bottle;
	private Sprite 				cork;
	MessageScroll				scrollSOS;
	MessageScroll				scrollHelp;
	MessageScroll				scrollRescueMe;
	/**
	 * Local point where the current scroll was grabbed; touchDragged measures movement from it.
	 */
	float						touchX, touchY;
	/**
	 * Becomes true once render()'s staggered unrolling reaches the third scroll; after that the
	 * chain stops running.
	 */
	boolean 					scrollsRolledOut = false;
	boolean						corkVisible = false;
	float						elapsedTime = 0;
	private Array<RainDrop>		rainDrops;
	private Array<RainDropHit>	rainDropHits;

	/**
	 * Zero means stay on this screen; render() resets it to zero after acting on a value, so each
	 * switch happens once.
	 */
	private int					screenToLoad = 0;
	/**
	 * True once a scroll has been dropped into the bottle; grabbing any scroll clears it again.
	 */
	private boolean				bottlingDone = false;
	private boolean				showSummary = false;
	InfoWindowClass				bottleSummary;
	private Image				bottleShadow;
	private ImgBtn				btnHelp;

	Color                       colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
	Color                       colorDarkest = new Color(0.50f, 0.50f, 0.50f, 1);

	/**
	 * Base z index. show() gives the scrolls 5000, 5001 and 5002 and leaves this field at 5002, so
	 * a grabbed scroll asks for 5003. Scene2d clamps that value, which simply puts the scroll
	 * last, on top of everything.
	 */
	private int					topZIndex = 5000;

	/**
	 * Final steps run after a D-pad drop animation; each one bottles its own scroll and resets the
	 * other two.
	 */
	private Runnable			actionBottleScrollSOS;
	private Runnable			actionBottleScrollRescueMe;
	private Runnable			actionBottleScrollHelp;
	boolean 					sendButtonIn = false;
	boolean 					backButtonIn = true;
	boolean 					bottleSent = false;
	boolean 					bottleFlyingOff = false;
	boolean 					addButtons = true;

	/**
	 * Read once at construction. Both switches and the rain checks unbox it, so later changes to
	 * the saved weather do not affect this screen.
	 */
	private Integer				curWeatherIndex;
	/**
	 * 0 means no message; 1, 2 and 3 pick which save counters render() raises for SOS, Help and
	 * RescueMe.
	 */
	private int					selectedMessage;
	ImgBtn						btnSend;
	ImgBtn						btnBack;

	/**
	 * Ads are turned off for this screen's hide, and the weather is captured here, before show()
	 * uses it.
	 */
	public BottleScreen(final IslandGame g) {
		islandGame = g;
		shouldShowAdOnHide = false;
		curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
	}

	/**
	 * Builds num hit actors. The first num/2 get a 1140x100 region and the rest a 570x200 region.
	 * With num 10 that is 5 and 5; an odd num such as 5 gives 2 wide and 3 narrow. i carries over
	 * between the loops, so get(i) is always the actor just added.
	 */
	private void addRainDropHits(int num) {
		rainDropHits = new Array<>();
		int i = 0;
		for (; i < num/2; i++) {
			rainDropHits.add(new RainDropHit(islandGame, 0.5f,1f, null));
			rainDropHits.get(i).setHitRegion(new Rectangle(0,0,1140,100));
			stageWorld.addActor(rainDropHits.get(i));
		}
		for (; i < num; i++) {
			rainDropHits.add(new RainDropHit(islandGame, 0.5f,1f, null));
			rainDropHits.get(i).setHitRegion(new Rectangle(0,0,570,200));
			stageWorld.addActor(rainDropHits.get(i));
		}
	}

	/**
	 * Every drop shares one orientation, chosen with even odds each time the screen is shown.
	 */
	private void addRainDrops(int num) {
		boolean vertical = islandGame.getRandomBoolean(0.5f);
		rainDrops = new Array<>();
		for (int i = 0; i < num; i++) {
			rainDrops.add(new RainDrop( islandGame,vertical));
		}
		for (int i = 0; i < rainDrops.size; i++) {
			stageWorld.addActor(rainDrops.get(i));
		}
	}

	/**
	 * The bottle assets are left loaded when the bottle was sent; they are unloaded only when the
	 * player leaves without sending.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (!bottleSent) {
			unloadBottleAssets();
		}
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void pause() {
		super.pause();
	}

	/**
	 * While the instructions dialog is showing, its close button is the only snap target;
	 * otherwise the three scrolls and three buttons are. btnSend is added even when it is not on
	 * stage.
	 */
	@Override
	public void populateSnappableActors() {
		snappableActors.clear();
		if (instructionsDlg != null && instructionsDlg.isShowing) {
			snappableActors.add(instructionsDlg.btnClose.image);
		}
		else {
			snappableActors.add(scrollSOS);
			snappableActors.add(scrollHelp);
			snappableActors.add(scrollRescueMe);
			snappableActors.add(btnHelp);
			snappableActors.add(btnSend);
			snappableActors.add(btnBack);
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// Runs on the first frame only. The bounds reach past both edges of the 1140-wide world so
		// the waves never show an end.
		if (!wavesInitiallySetup) {
			wavesInitiallySetup = true;
			waveBoundLeft = 0 - horizontalPad - 100; // Makes waves nice and long, edges off-screen
			waveBoundRight = 1140 + horizontalPad;
			setupWaveLayers(curWeatherIndex, 0);
		}

		if (bUpdateUIData ) {
			bUpdateUIData = false;
			updateUIData();
		}

		// The back and help buttons are placed on the first frame, not in show(). The back button
		// is inset by 0.75 of its width to match its 0.75 scale; the help button is placed even
		// when the setting keeps it off stage.
		if (addButtons) {
			addButtons = false;
			btnBack.setPosition(stageUI.screenRight() - btnBack.getWidth() * 0.75f, stageUI.screenBottom());
			stageUI.addActor(btnBack);

			btnHelp.setPosition(stageUI.screenLeft(), stageUI.screenBottom());

			if (islandGame.settingsManager.getShowHelpButtons()) {
				stageUI.addActor(btnHelp);
			}
			repopulateSnappableActors = true;
		}

		drawSkyBackground(200, curWeatherIndex);

		batch.begin();
		// Weather 1, 4 and 5 tint the bottle actor with colorDark. The batch color is restored
		// before the block ends, so only the bottle keeps the tint.
		if (0 == 0) {
			Color dcRef = batch.getColor().cpy();
			Color lerpSrc = Color.WHITE;

			switch(curWeatherIndex) {
			case 0:
				break;
			case 1:
				batch.setColor(colorDark);
				bottle.setColor(colorDark);

				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				batch.setColor(colorDark);
				bottle.setColor(colorDark);

				break;
			case 5:
				batch.setColor(colorDark);
				bottle.setColor(colorDark);
				break;
			case 6:
				break;
			default:
				break;
			}
			elapsedTime += delta;

			// Restore default batch color
			batch.setColor(dcRef);
		}

		batch.end();

		// CHECKING INTERSECTIONS WITH BOTTLE
		if (!bottleFlyingOff) {
			if (scrollSOS.getBounds().overlaps(bottle.getBounds())) {
				scrollSOS.ScrollUp();
				if (!bottlingDone) {
					bottle.setBottleStatus(Bottle.UNCORKED);
					corkVisible = true;
				}
			}
			else {
				scrollSOS.Unscroll();
			}

			if (scrollHelp.getBounds().overlaps(bottle.getBounds())) {
				scrollHelp.ScrollUp();
				if (!bottlingDone) {
					bottle.setBottleStatus(Bottle.UNCORKED);
					corkVisible = true;
				}

			}
			else {
				scrollHelp.Unscroll();
			}

			if (scrollRescueMe.getBounds().overlaps(bottle.getBounds())) {
				scrollRescueMe.ScrollUp();
				if (!bottlingDone) {
					bottle.setBottleStatus(Bottle.UNCORKED);
					corkVisible = true;
				}
			}
			else {
				scrollRescueMe.Unscroll();
			}
		}

		// The send button appears only after a drop and only while nothing is in flight; the
		// hasParent check stops it being added again each frame. It sits 0.75 of its own width to
		// the left of the back button.
		if (bottlingDone && !sendButtonIn && !showSummary && !bottleSent && !bottleFlyingOff) {
			if (!btnSend.hasParent()) {
				btnSend.setPosition(btnBack.getX() - btnSend.getWidth() * 0.75f, stageUI.screenBottom());
				stageUI.addActor(btnSend);
			}
			sendButtonIn = true;
		}
		else if (sendButtonIn && !bottlingDone && !bottleSent && !bottleFlyingOff) {
			btnSend.remove();
			sendButtonIn = false;
		}

		batch.begin();
		// The cork is drawn in its own batch pass before the stages, so stage actors paint over
		// it.
		if (corkVisible) {
			cork.draw(batch);
		}
		batch.end();

        stageWorld.act(delta);
        stageWorld.draw();

        stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

		// show() unrolls only the SOS scroll. Each frame the next scroll starts only after the
		// previous one reports unrolled, so they open one after another, and the chain stops at
		// the third.
		if (!scrollsRolledOut) {
			if (scrollSOS.isUnscrolled() && !scrollHelp.isUnscrolled()) {
				scrollHelp.Unscroll();
			}
			else if (scrollHelp.isUnscrolled() && !scrollRescueMe.isUnscrolled()) {
				scrollRescueMe.Unscroll();
			}
			else if (scrollRescueMe.isUnscrolled()) {
				scrollsRolledOut = true;
			}
		}

		// Acts only once stageUIDoneActing is true, so the buttons' 0.5 s slide-outs finish before
		// the screen changes.
		switch (screenToLoad) {
		case SCREEN_BOTTLE_TOSS:
			if (stageUIDoneActing) {
				screenToLoad = 0;
				// Raises both the current and the total counter for the chosen message. With
				// selectedMessage 0, no counter changes, but the points below are still awarded.
				switch (selectedMessage) {
					case 1:
						islandGame.saveManager.setCurBottleSOS(islandGame.saveManager.getCurBottleSOS() + 1);
						islandGame.saveManager.setTotalBottleSOS(islandGame.saveManager.getTotalBottleSOS() + 1);
						break;
					case 2:
						islandGame.saveManager.setCurBottleHelp(islandGame.saveManager.getCurBottleHelp() + 1);
						islandGame.saveManager.setTotalBottleHelp(islandGame.saveManager.getTotalBottleHelp() + 1);
						break;
					case 3:
						islandGame.saveManager.setCurBottleRescueMe(islandGame.saveManager.getCurBottleRescueMe() + 1);
						islandGame.saveManager.setTotalBottleRescueMe(islandGame.saveManager.getTotalBottleRescueMe() + 1);
						break;
				}
				// Adds a flat 100 points, the same amount the send button's heads-up shows, then
				// reports the new total, updates achievements and uses up one bottle.
				int bottleSP = 100;
				islandGame.saveManager.setSP(islandGame.saveManager.getSP() + bottleSP);
				islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
				islandGame.actionResolver.updateAchievementsBottles();
				islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() - 1);
				islandGame.ShowBottleTossScreen();
			}
			break;
		case SCREEN_BACK:
			if (stageUIDoneActing) {
				screenToLoad = 0;
				islandGame.ShowIslandMainScreen(0,false,false, IslandMainScreen.FLAG_NONE);
			}
			break;
		default:
			break;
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

	@Override
	public void show() {
		super.show();

		// BACKGROUND
		bottleBackground = new Image(islandGame.assetManager.get("data/bottle/bottleBackground2.png", Texture.class));
		// Centres the background on x = 570, half of the 1140-unit world width.
		bottleBackground.setPosition(570-bottleBackground.getWidth()/2, 0);
		cork = new Sprite(islandGame.assetManager.get("data/bottle/cork.png", Texture.class));

		bottleShadow = new Image(islandGame.assetManager.get("data/bottle/bottle_shadow.png", Texture.class));

		// The world stage is replaced by a subclass so the Back key and any touch can close the
		// summary window first.
		stageWorld = new CustomStage(islandGame, viewport) {

			@Override
			public boolean keyUp(int keyCode) {
				// While the UI is still moving, Back is ignored. Otherwise it closes an open
				// summary, or slides the back button off the bottom and queues the return to the
				// island.
				if(keyCode == Input.Keys.BACK)
				{
					if (stageUIDoneActing) {
						if (bottleSummary.windowIn) {
							bottleSummary.SlideOut();
							screenToLoad = 1;
						}
						else if (backButtonIn) {
							islandGame.playMenuSlideOut();
							btnBack.addAction(Actions.moveTo(btnBack.getX(), -btnBack.getHeight(), 0.5f));
							screenToLoad = SCREEN_BACK;
						}
					}
				}

				// Returning false leaves the key unhandled, so later processors in the input
				// multiplexer still receive it.
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if (stageUIDoneActing) {
					if (bottleSummary.windowIn) {
						bottleSummary.SlideOut();
						screenToLoad = 1;
					}
				}

				// The super call still hands the touch to the actors, so tapping while the summary
				// is open closes it and also reaches whatever was touched.
				return super.touchDown(screenX, screenY, pointer, button);
			}
		};
		Color lerpSrc = new Color(Color.WHITE);
		float percent = islandGame.saveManager.getFirePercent();
		// Background tint by weather: 1 uses 75% grey, 4 and 5 use 50% grey, and the rest keep
		// their own colour.
		switch(curWeatherIndex) {
		case 0:
			break;
		case 1:
			// Darkens the background by 25%
			bottleBackground.setColor(colorDark);

			break;
		case 3:
			break;
		case 4:
			bottleBackground.setColor(colorDarkest);

			break;
		case 5:
			bottleBackground.setColor(colorDarkest);
			break;
		case 6:
			break;
		default:
			break;
		}


		// The order actors are added is the order they draw: waves, background, rain hits, shadow,
		// bottle, scrolls, then rain drops on top.
		stageWorld.addActor(waveLayers.get(0));
		stageWorld.addActor(waveLayers.get(1));
		stageWorld.addActor(waveLayers.get(2));
		stageWorld.addActor(waveLayers.get(3));
		stageWorld.addActor(waveLayers.get(4));
		stageWorld.addActor(waveLayers.get(5));
		stageWorld.addActor(bottleBackground);
		if (curWeatherIndex == 4) {
			addRainDropHits(10);
		}
		else if (curWeatherIndex == 5) {
			addRainDropHits(20);
		}

		bottleShadow.setPosition(140,70);
		stageWorld.addActor(bottleShadow);

		bottle = new Bottle(islandGame, Bottle.CORKED);

		bottle.setPosition(180,80);
		stageWorld.addActor(bottle);

		cork.setPosition(170, 580);
		cork.setRotation(40);

		//
		// INIT SCROLLS
		//

		scrollSOS = new MessageScroll(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 380, 300, MessageScroll.SOS);
		stageWorld.addActor(scrollSOS);
		// Only the first scroll is unrolled here; render() chains the other two after it.
		scrollSOS.Unscroll();

		scrollHelp = new MessageScroll(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 590, 300, MessageScroll.HELP);
		stageWorld.addActor(scrollHelp);

		scrollRescueMe = new MessageScroll(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 800, 300, MessageScroll.RESCUEME);
		stageWorld.addActor(scrollRescueMe);


		// RUNNABLE
		actionBottleScrollSOS = new Runnable() {
			@Override
			public void run () {
				// SCROLL CODE
				scrollSOS.setGrabbed(false);

				// BOTTLE CODE
				corkVisible = false;
				bottle.setBottleStatus(Bottle.MESSAGE_CORKED);
				bottlingDone = true;
				scrollSOS.Hide();
				scrollSOS.setPosition(bottle.getX(), bottle.getY() + 40);
				selectedMessage = 1;

				// RESET AND UNSCROLL ALL OTHER SCROLLS
				scrollHelp.Unhide();
				scrollHelp.resetToInitialPosition();
				if(!scrollHelp.isUnscrolled()) {
					scrollHelp.Unscroll();
				}

				scrollRescueMe.Unhide();
				scrollRescueMe.resetToInitialPosition();
				if(!scrollRescueMe.isUnscrolled()) {
					scrollRescueMe.Unscroll();
				}

				repopulateSnappableActors = true;
			}
		};

		actionBottleScrollRescueMe = new Runnable() {
			@Override
			public void run () {
				// SCROLL CODE
				scrollRescueMe.setGrabbed(false);

				// BOTTLE CODE
				corkVisible = false;
				bottle.setBottleStatus(Bottle.MESSAGE_CORKED);
				bottlingDone = true;
				scrollRescueMe.Hide();
				scrollRescueMe.setPosition(bottle.getX(), bottle.getY() + 40);
				selectedMessage = 3;

				// RESET AND UNSCROLL ALL OTHER SCROLLS
				scrollSOS.Unhide();
				scrollSOS.resetToInitialPosition();
				if(!scrollSOS.isUnscrolled()) {
					scrollSOS.Unscroll();
				}

				scrollHelp.Unhide();
				scrollHelp.resetToInitialPosition();
				if(!scrollHelp.isUnscrolled()) {
					scrollHelp.Unscroll();
				}

				repopulateSnappableActors = true;
			}
		};

		actionBottleScrollHelp = new Runnable() {
			@Override
			public void run () {
				// SCROLL CODE
				scrollHelp.setGrabbed(false);

				// BOTTLE CODE
				corkVisible = false;
				bottle.setBottleStatus(Bottle.MESSAGE_CORKED);
				bottlingDone = true;
				scrollHelp.Hide();
				scrollHelp.setPosition(bottle.getX(), bottle.getY() + 40);
				selectedMessage = 2;

				// RESET AND UNSCROLL ALL OTHER SCROLLS
				scrollRescueMe.Unhide();
				scrollRescueMe.resetToInitialPosition();
				if(!scrollRescueMe.isUnscrolled()) {
					scrollRescueMe.Unscroll();
				}

				scrollSOS.Unhide();
				scrollSOS.resetToInitialPosition();
				if(!scrollSOS.isUnscrolled()) {
					scrollSOS.Unscroll();
				}

				repopulateSnappableActors = true;
			}
		};

		// ADDING INPUT LISTENERS
		scrollSOS.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer can grab. Returning false for a second finger means
				// scene2d sends it no drag or up events for this scroll.
				if (activePointer == -1) {
					activePointer = pointer;

					if(!bottleFlyingOff) {
						scrollSOS.Unhide();
						touchX = x;
						touchY = y;

						scrollSOS.setGrabbed(true);
						// Raises the grabbed scroll above the other two while it is dragged.
						scrollSOS.setZIndex(topZIndex + 1);

						scrollHelp.Unhide();
						scrollHelp.resetToInitialPosition();
						// Grabbing one scroll sends the others home and unrolled, and clears any
						// earlier choice, so only one message can be in the bottle.
						scrollHelp.Unscroll();

						scrollRescueMe.Unhide();
						scrollRescueMe.resetToInitialPosition();
						scrollRescueMe.Unscroll();

						selectedMessage = 0;
						bottlingDone = false;
						// Lifts the scroll 25 units. Because x and y are local, the next drag
						// event with a still finger reads touchY - 25, and the + 25 below cancels
						// it to zero. Example: grabbed at (40, 60) and moved to local (50, 55),
						// the scroll moves by (10, 20).
						scrollSOS.moveBy(0, 25);
						if (sendButtonIn) {
							islandGame.playMenuSlideOut();
						}
						// Grabbing a scroll closes the instructions dialog and puts the bottle
						// back to CORKED with the cork hidden.
						instructionsDlg.remove();
						bottle.setBottleStatus(Bottle.CORKED);
						corkVisible = false;
					}
					return true;
				}
				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (!bottleFlyingOff) {
					scrollSOS.moveBy((x - touchX), (y - touchY) + 25);
				}
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The pointer is released before the bottleFlyingOff check, so a touch that ends
				// while the bottle flies still frees the next grab.
				if (pointer == activePointer) {
					activePointer = -1;
				}
				if (!bottleFlyingOff) {
					// The drop counts if the bounds overlap at release. The scroll is hidden at
					// the bottle's position, 40 units up, and the slide-in sound plays. A miss
					// sends the scroll back home.
					if (scrollSOS.getBounds().overlaps(bottle.getBounds())) {
						scrollSOS.setGrabbed(false);

						corkVisible = false;
						bottle.setBottleStatus(Bottle.MESSAGE_CORKED);
						bottlingDone = true;
						scrollSOS.Hide();
						scrollSOS.setPosition(bottle.getX(), bottle.getY() + 40);
						selectedMessage = 1;
						if (!sendButtonIn) {
							islandGame.playMenuSlideIn();
						}
					}
					else {
						scrollSOS.resetToInitialPosition();
						bottle.setBottleStatus(Bottle.CORKED);
						corkVisible = false;
					}
					// With a D-pad the scroll glides to (165, 410) over 0.25 s and then runs the
					// Runnable, which bottles it even if the drop had missed.
					if (usingDPad && !showSummary) {
						scrollSOS.addAction(Actions.sequence(Actions.moveTo(165, 410, 0.25f, Interpolation.linear),
								Actions.delay(0),
								Actions.run(actionBottleScrollSOS)
						));
					}
				}
                super.touchUp(event, x, y, pointer, button);

			}
		});

		// Mirrors the SOS listener: this scroll records message 2 and resets the SOS and RescueMe
		// scrolls.
		scrollHelp.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (activePointer == -1) {
					activePointer = pointer;

					if(!bottleFlyingOff) {
						scrollHelp.Unhide();
						touchX = x;
						touchY = y;

						scrollHelp.setGrabbed(true);
						scrollHelp.setZIndex(topZIndex + 1);

						scrollRescueMe.Unhide();
						scrollRescueMe.resetToInitialPosition();
						scrollRescueMe.Unscroll();

						scrollSOS.Unhide();
						scrollSOS.resetToInitialPosition();
						scrollSOS.Unscroll();

						selectedMessage = 0;
						bottlingDone = false;
						scrollHelp.moveBy(0, 25);
						if (sendButtonIn) {
							islandGame.playMenuSlideOut();
						}
						instructionsDlg.remove();
						bottle.setBottleStatus(Bottle.CORKED);
						corkVisible = false;
					}
					return true;
				}
				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (!bottleFlyingOff) {
					scrollHelp.moveBy((x - touchX), (y - touchY) + 25);
				}

				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == activePointer) {
					activePointer = -1;
				}
				if (!bottleFlyingOff) {
					if (scrollHelp.getBounds().overlaps(bottle.getBounds())) {
						scrollHelp.setGrabbed(false);

						corkVisible = false;
						bottle.setBottleStatus(Bottle.MESSAGE_CORKED);
						bottlingDone = true;
						scrollHelp.Hide();
						scrollHelp.setPosition(bottle.getX(), bottle.getY() + 40);
						selectedMessage = 2;
						if (!sendButtonIn) {
							islandGame.playMenuSlideIn();
						}
					}
					else {
						scrollHelp.resetToInitialPosition();
						bottle.setBottleStatus(Bottle.CORKED);
						corkVisible = false;
					}
					if (usingDPad && !showSummary) {
						scrollHelp.addAction(Actions.sequence(Actions.moveTo(165, 410, 0.25f, Interpolation.linear),
								Actions.delay(0),
								Actions.run(actionBottleScrollHelp)
						));
					}
				}

				super.touchUp(event, x, y, pointer, button);

			}
		});

		// Mirrors the SOS listener: this scroll records message 3 and resets the SOS and Help
		// scrolls.
		scrollRescueMe.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (activePointer == -1) {
					activePointer = pointer;
					if(!bottleFlyingOff) {
						scrollRescueMe.Unhide();
						touchX = x;
						touchY = y;

						scrollRescueMe.setGrabbed(true);
						scrollRescueMe.setZIndex(topZIndex + 1);

						scrollSOS.Unhide();
						scrollSOS.resetToInitialPosition();
						scrollSOS.Unscroll();

						scrollHelp.Unhide();
						scrollHelp.resetToInitialPosition();
						scrollHelp.Unscroll();

						selectedMessage = 0;
						bottlingDone = false;
						scrollRescueMe.moveBy(0, 25);
						if (sendButtonIn) {
							islandGame.playMenuSlideOut();
						}
						instructionsDlg.remove();
						bottle.setBottleStatus(Bottle.CORKED);
						corkVisible = false;
					}
					return true;
				}
				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (!bottleFlyingOff) {
					scrollRescueMe.moveBy((x - touchX), (y - touchY) + 25);
				}
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == activePointer) {
					activePointer = -1;
				}

				if (!bottleFlyingOff) {
					if (scrollRescueMe.getBounds().overlaps(bottle.getBounds())) {
						scrollRescueMe.setGrabbed(false);

						corkVisible = false;
						bottle.setBottleStatus(Bottle.MESSAGE_CORKED);
						bottlingDone = true;
						scrollRescueMe.Hide();
						scrollRescueMe.setPosition(bottle.getX(), bottle.getY() + 40);
						selectedMessage = 3;
						if (!sendButtonIn) {
							islandGame.playMenuSlideIn();
						}
					}
					else {
						scrollRescueMe.resetToInitialPosition();
						bottle.setBottleStatus(Bottle.CORKED);
						corkVisible = false;
					}
					if (usingDPad && !showSummary) {
						scrollRescueMe.addAction(Actions.sequence(Actions.moveTo(165, 410, 0.25f, Interpolation.linear),
								Actions.delay(0),
								Actions.run(actionBottleScrollRescueMe)
						));
					}
				}
				super.touchUp(event, x, y, pointer, button);

			}
		});

		// RAINDROPS
		if (curWeatherIndex == 4) {
			addRainDrops(5);
		}
		else if (curWeatherIndex == 5) {
			addRainDrops(20);
		}

		// Sets the starting stack order of the scrolls and leaves topZIndex at the highest one.
		scrollSOS.setZIndex(topZIndex);
		scrollHelp.setZIndex(++topZIndex);
		scrollRescueMe.setZIndex(++topZIndex);

		// SUMMARY STUFF
		bottleSummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default",
				islandGame.languageStrings.get("messageSent"), false, false);
		stageUI.addActor(bottleSummary);

		// BACK BUTTON
		btnBack = new ImgBtn(islandGame, "btnBlank1", "imgBtnBack", false, Color.WHITE);
		btnBack.setScale(0.75f);
		btnBack.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				islandGame.playMenuSlideOut();
				// Moves the back, send and help buttons below the screen bottom over 0.5 s;
				// render() waits for that before loading the island.
				btnBack.addAction(Actions.moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f, 0.5f));
				btnSend.addAction(Actions.moveTo(btnSend.getX(), stageUI.screenBottom() - btnSend.getHeight() * 0.75f, 0.5f));

				btnHelp.addAction(Actions.moveTo(btnHelp.getX(), stageUI.screenBottom() - btnHelp.getHeight() * btnHelp.getScaleY(), 0.5f));

				instructionsDlg.remove();

				screenToLoad = SCREEN_BACK;
			}
		});

		// HELP BUTTON

		if ((islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID) ||
				(islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS)) {
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructBottleTitle"), islandGame.languageStrings.get("instructBottleDescAndroid"), false);
		}
		else if ((islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_DESKTOP) ||
				(islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_HTML)) {
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructBottleTitle"), islandGame.languageStrings.get("instructBottleDescDesktop"), false);
		}

		// Centres the dialog on the 1140x720 world point (570, 360).
		instructionsDlg.setPosition(570 - instructionsDlg.getWidth()/2, 360 - instructionsDlg.getHeight()/2);

		btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, Color.WHITE);
		btnHelp.setScale(0.4f);
		btnHelp.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				islandGame.playMenuClick();
				stageUI.addActor(instructionsDlg);
				// Setting isShowing and asking for a rebuild limits the snap targets to the
				// dialog's close button.
				instructionsDlg.isShowing = true;
				repopulateSnappableActors = true;
			}
		});

		// SEND BUTTON
		btnSend = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0,1,0,1)));
		btnSend.setScale(0.75f);
		btnSend.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Ignored once the bottle is flying, so a double tap cannot start a second throw.
				if(!bottleFlyingOff) {
					instructionsDlg.remove();
					islandGame.playMenuClick();
					islandGame.playMenuSlideOut();
					scrollSOS.Hide();
					scrollHelp.Hide();
					scrollRescueMe.Hide();

					bottleFlyingOff = true;

					// end() runs when the move finishes. It sets bottleSent, so dispose() keeps
					// the bottle assets loaded, and it queues the toss screen.
					MoveToAction bottleFly = new MoveToAction() {
						@Override
						public void end() {
							bottleSent = true;
							screenToLoad = SCREEN_BOTTLE_TOSS;
						}
					};

					// The bottle flies to (1140, 720) over 0.5 s while turning a full turn
					// anticlockwise.
					bottleFly.setPosition(1140, 720);
					bottleFly.setDuration(0.5f);
					ParallelAction actionBottleFly = Actions.parallel(bottleFly, Actions.rotateBy(-360, 0.5f));

					bottle.addAction(actionBottleFly);

					// Centring the origin makes the shadow scale about its middle. It stretches to
					// twice its width in 0.125 s, then shrinks to nothing over 0.375 s while
					// sliding to x = 1140, for 0.5 s in all to match the bottle.
					bottleShadow.setOrigin(Align.center);

					bottleShadow.addAction(Actions.parallel(Actions.moveTo(1140, bottleShadow.getY(), 0.5f),
							Actions.sequence(Actions.scaleTo(2, 1, 0.5f * 0.25f), Actions.scaleTo(0, 0, 0.5f * 0.75f))
					));

					btnSend.addAction(Actions.moveTo(btnSend.getX(), stageUI.screenBottom() - btnSend.getHeight() * 0.75f, 0.5f));
					btnBack.addAction(Actions.moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f, 0.5f));
					btnHelp.addAction(Actions.moveTo(btnHelp.getX(), stageUI.screenBottom() - btnHelp.getHeight() * btnHelp.getScaleY(), 0.5f));
					// The heads-up shows the same 100 points render() adds, placed above the
					// centre of the send button.
					stageUI.addActor(
							new SPHeadsUp(islandGame, 100, btnSend.getX() + btnSend.getWidth()/2, btnSend.getY() + btnSend.getHeight(), "default"));
				}

			}
		});

        // The input multiplexer is set up last, after stageWorld and the UI stages exist.
        setupHourglass();
		setupHandPointer();
		setupInputMultiplexer();
	}

	@Override
	public void updateUIData() {

	}
}
