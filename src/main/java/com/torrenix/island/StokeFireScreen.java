/*
 * Runs a minigame in which the player drags up to five logs onto the campfire. Each log dropped on
 * the fire takes one log from the save and adds 0.2 to the saved fire percent. show() builds the
 * island scene from the save, then creates the logs, buttons and listeners. render() draws the
 * stages every frame. It slides in a summary once the fire reaches 100% or the logs run out, and
 * it brings in the confirm button after a log has burned. Handlers never switch screens
 * themselves: they set screenToLoad, and render() moves to the island main screen only after
 * stageUIDoneActing reports the UI animations are finished.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Listeners, runnables and render() share state only through plain fields. A flag such as
 * showSummary, bottlingDone or screenToLoad that a handler sets is acted on in the next render()
 * call.
 */
public class StokeFireScreen extends AbstractScreen {
    /**
     * The back button and the BACK key store this in screenToLoad. render() handles it exactly
     * like the done value 1: both go to the same island main screen call.
     */
    public static final int SCREEN_BACK = 3;
    SummaryImgBtn bottleSummary;
    Label lblFirePercent;

    /**
     * Written by handlers and read only in render(), which resets it to 0 before switching screens
     * so the switch happens once.
     */
    private int screenToLoad = 0; //0 = do nothing, 1 = done, 3 = back
    /**
     * True once a log has burned and false while a log is held. render() needs it true before it
     * brings in the confirm button.
     */
    private boolean bottlingDone = false;
    /**
     * Latched once and never cleared. It blocks log pickups and drags, and it stops render() from
     * creating a second summary.
     */
    private boolean showSummary = false; //Summary shown (fire fully stoked or out of logs)
    private Castaway castaway;
    private Image wilson;
    private IslandObject myIsland;
    ImgBtn btnBack;
    ImgBtn btnDone;
    private ImgBtn btnHelp; //For instructions
    private InstructionsDialog instructionsDlg;
    private BuildableObject hut;
    private Array<RainDrop> rainDrops;
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);
    boolean scrollsRolledOut = false;
    private RaftObject raft;
    float elapsedTime = 0;
    private int selectedMessage;
    /**
     * Taken from the saved island in setupIslandStage(). Its bounding rectangle is the drop target
     * for every log, so it must be set before the logs are placed.
     */
    private CampireObject campfire;
    /**
     * Five logs sit in a row beside the campfire. Log n is only added to the stage when the save
     * holds at least n logs.
     */
    private KindleLog kindleLog1;
    private KindleLog kindleLog2;
    private KindleLog kindleLog3;
    private KindleLog kindleLog4;
    private KindleLog kindleLog5;
    private int topZIndex = 5000;

    //Kindle log drag x and y coordinates
    float touchX;
    /**
     * Together with touchX, shared by all five log listeners. Each touchDown overwrites the pair
     * with the grab point in the log's own coordinates, and touchDragged measures movement from
     * it.
     */
    float touchY;

    /**
     * Becomes true only when the confirm button's slide-in action ends, not when the slide starts.
     */
    boolean doneButtonIn = false;
    /**
     * Cleared when the back button's slide-out ends. After that, the BACK key no longer takes the
     * back path in keyUp.
     */
    boolean backButtonIn = true;
    boolean bottleSent = false;
    /**
     * Set by the confirm button. It blocks log pickups and a second confirm press.
     */
    boolean bottleFlyingOff = false;
    /**
     * Makes render() place and add the back button, label and help button once, on the first frame
     * after show().
     */
    boolean addButtons = true;

    /**
     * Cached from the save in the constructor. It is used for the sky, waves, batch tint, tree
     * animation and rain.
     */
    private Integer curWeatherIndex;
    private boolean foundWilson;

    /**
     * Each runnable runs at the end of the D-pad move-to-campfire action for the matching log and
     * repeats the burn step used by a drag drop.
     */
    private Runnable actionConsumeKindleLog1;
    private Runnable actionConsumeKindleLog2;
    private Runnable actionConsumeKindleLog3;
    private Runnable actionConsumeKindleLog4;
    private Runnable actionConsumeKindleLog5;

    /**
     * Fetched from the asset manager in show(), so the sound must already be loaded there.
     */
    private Sound kindlePickupSound;

    public StokeFireScreen(IslandGame game) {
        islandGame = game;
        // Weather and Wilson state are read once here and kept in fields for the life of this
        // screen instance.
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
        foundWilson = islandGame.saveManager.getFoundWilson();
    }

    /**
     * Creates numDrops RainDrop actors on the world stage and stores them in a new rainDrops
     * array. A single random flip with probability 0.5 picks the rainfall flag, and every drop in
     * this call gets that same flag.
     */
    private void addRainDrops(int numDrops) {
        //Adds a fixed number of rain drops to the screen
        boolean rainfall = islandGame.getRandomBoolean(0.5f);
        rainDrops = new Array<RainDrop>();

        for (int i = 0; i < numDrops; i++) {
            rainDrops.add(new RainDrop(islandGame, rainfall));
            stageWorld.addActor(rainDrops.get(i));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Base-class cleanup runs first, then this screen's own asset unload.
        unloadStokeFireAssets();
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
    public void reloadScreen() {

    }

    /**
     * Rebuilds snappableActors from scratch. While the help dialog is showing, its close button is
     * the only entry. Otherwise every log that is not hidden comes first, in order 1 to 5,
     * followed by help, done and back. A burned log is hidden, so it drops out the next time
     * repopulateSnappableActors leads here.
     */
    @Override
    public void populateSnappableActors() {
        snappableActors.clear();

        if (instructionsDlg != null && instructionsDlg.isShowing) {
            snappableActors.add(instructionsDlg.btnClose.image);
        } else {
            if (!kindleLog1.isHidden() && kindleLog1.hasParent()) {
                snappableActors.add(kindleLog1);
            }

            if (!kindleLog2.isHidden() && kindleLog2.hasParent()) {
                snappableActors.add(kindleLog2);
            }

            if (!kindleLog3.isHidden() && kindleLog3.hasParent()) {
                snappableActors.add(kindleLog3);
            }

            if (!kindleLog4.isHidden() && kindleLog4.hasParent()) {
                snappableActors.add(kindleLog4);
            }

            if (!kindleLog5.isHidden() && kindleLog5.hasParent()) {
                snappableActors.add(kindleLog5);
            }

            snappableActors.add(btnHelp);
            snappableActors.add(btnDone);
            snappableActors.add(btnBack);
        }

        snapToFirstSnappableActorIndex = true;
    }

    /**
     * Runs each frame in this order: one-time wave and button setup, sky, the overlap flags on the
     * logs, the summary check, confirm-button entry, stage updates and draws, and finally any
     * pending screen switch.
     */
    @Override
    public void render(float delta) {
        super.render(delta);

        //Set up wave layers
        if (!wavesInitiallySetup) {
            // The flag limits wave setup to the first frame. The bounds reach 100 units plus the
            // horizontal padding past the left edge, and to 1140 plus the padding on the right.
            wavesInitiallySetup = true;

            waveBoundLeft = 0 - horizontalPad - 100;
            waveBoundRight = 1140 + horizontalPad;

            setupWaveLayers(curWeatherIndex, 0);
        }

        if (bUpdateUIData) {
            // Consumed once per request; updateUIData() has no body on this screen.
            bUpdateUIData = false;
            updateUIData();
        }

        if (addButtons) {
            // The back button has scale 0.75, so x = screenRight - width * 0.75 puts its scaled
            // right edge on the screen's right edge. For example, a 200-wide button starts 150
            // units from the right.
            addButtons = false;

            btnBack.setPosition(stageUI.screenRight() - btnBack.getWidth() * 0.75f, stageUI.screenBottom());
            stageUI.addActor(btnBack);

            // The label sits 20 units in from the left edge with its top on the top edge.
            lblFirePercent.setPosition(stageUI.screenLeft() + 20, stageUI.screenTop() - lblFirePercent.getHeight());
            stageUI.addActor(lblFirePercent);

            btnHelp.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // The help button is always positioned but only added when the setting enables help
            // buttons.
            if (islandGame.settingsManager.getShowHelpButtons()) {
                stageUI.addActor(btnHelp);
            }

            // Buttons have just joined the stage, so the selectable list must be rebuilt.
            repopulateSnappableActors = true;
        }

        drawSkyBackground(200, curWeatherIndex);

        batch.begin();

        // The previous batch colour is saved and put back before end(), so the weather tint below
        // never carries into later drawing.
        Color preColor = batch.getColor().cpy();
        Color postColor = Color.WHITE;
        // Weather indices 1, 4 and 5 pick colorDark. Any other index leaves the batch colour
        // unchanged.
        switch (curWeatherIndex) {
            case 1:
                batch.setColor(colorDark);
                break;
            case 4:
                batch.setColor(colorDark);
                break;
            case 5:
                batch.setColor(colorDark);
                break;

        }

        elapsedTime += delta;

        batch.setColor(preColor);
        batch.end();

        // Rechecked every frame for all five logs. Each log's chopped flag follows whether its
        // bounds overlap the campfire's bounding rectangle on this frame, so it turns on and off
        // as a log is dragged over and away from the fire.
        if (kindleLog1.getBounds().overlaps(campfire.getBounds().getBoundingRectangle())) {
            kindleLog1.setChopped(true);
        } else {
            kindleLog1.setChopped(false);
        }
        if (kindleLog2.getBounds().overlaps(campfire.getBounds().getBoundingRectangle())) {
            kindleLog2.setChopped(true);
        } else {
            kindleLog2.setChopped(false);
        }
        if (kindleLog3.getBounds().overlaps(campfire.getBounds().getBoundingRectangle())) {
            kindleLog3.setChopped(true);
        } else {
            kindleLog3.setChopped(false);
        }
        if (kindleLog4.getBounds().overlaps(campfire.getBounds().getBoundingRectangle())) {
            kindleLog4.setChopped(true);
        } else {
            kindleLog4.setChopped(false);
        }
        if (kindleLog5.getBounds().overlaps(campfire.getBounds().getBoundingRectangle())) {
            kindleLog5.setChopped(true);
        } else {
            kindleLog5.setChopped(false);
        }

        // Rounding to a whole percent means a sum slightly under 1.0 from repeated 0.2f additions,
        // such as 99.99 percent, still counts as 100. Setting showSummary first makes this block
        // and the one below run at most once in total.
        if (!showSummary && Math.round(islandGame.saveManager.getFirePercent() * 100) >= 100) {
            showSummary = true;

            bottleSummary = new SummaryImgBtn(islandGame, "imgBtnFire", islandGame.languageStrings.get("fullyStoked"), "", Color.WHITE, false, false);
            // The stageWorld tap handler and the BACK key later slide this summary out and request
            // screen 1.
            stageUI.addActor(bottleSummary);

            bottleSummary.SlideIn();

            // Back and done drop by 0.75 of their unscaled height, which equals their scaled
            // height at scale 0.75, so they end fully below the screen. Help drops by its height
            // times its own scale of 0.4 in the same way.
            btnBack.addAction(moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f, 0.5f));
            btnDone.addAction(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f));

            btnHelp.addAction(moveTo(btnHelp.getX(), stageUI.screenBottom() - btnHelp.getHeight() * btnHelp.getScaleY(), 0.5f));

            instructionsDlg.remove();
        } else if (!showSummary && islandGame.saveManager.getCurLogs() <= 0) {
            // Reached only when the fire rounds below 100 and the save has no logs. Entering the
            // screen with zero logs therefore shows this summary on the first frame.
            showSummary = true;

            bottleSummary = new SummaryImgBtn(islandGame, "imgBtnWood", islandGame.languageStrings.get("collectMoreLogs"), "", Color.WHITE, false, false);
            stageUI.addActor(bottleSummary);

            bottleSummary.SlideIn();

            btnBack.addAction(moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f, 0.5f));
            btnDone.addAction(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f));

            btnHelp.addAction(moveTo(btnHelp.getX(), stageUI.screenBottom() - btnHelp.getHeight() * btnHelp.getScaleY(), 0.5f));

            instructionsDlg.remove();
        }

        // Brings in the confirm button after a log has burned, unless a summary, a send or a
        // fly-off is already under way. The button starts with three quarters of its height below
        // the bottom edge and slides up over 0.5 seconds.
        if (bottlingDone && !doneButtonIn && !showSummary && !bottleSent && !bottleFlyingOff) {
            btnDone.setPosition(stageUI.screenRight() - btnDone.getWidth() * 0.75f, stageUI.screenBottom() - btnDone.getHeight() * 0.75f);
            stageUI.addActor(btnDone);

            // The overridden end() sets doneButtonIn only when the move completes.
            MoveToAction btnDoneMoveInAction = new MoveToAction() {
                @Override
                public void end() {
                    super.end();

                    //Button done is in
                    doneButtonIn = true;
                }
            };
            btnDoneMoveInAction.setPosition(btnDone.getX(), stageUI.screenBottom());
            btnDoneMoveInAction.setDuration(0.5f);
            btnDone.addAction(btnDoneMoveInAction);

            // The back button slides down and is then removed from the stage. backButtonIn is
            // cleared at the end of the slide, which turns off the BACK-key back path in keyUp.
            MoveToAction btnBackMoveOutAction = new MoveToAction() {
                @Override
                public void end() {
                    super.end();

                    backButtonIn = false;
                }
            };
            btnBackMoveOutAction.setPosition(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f);
            btnBackMoveOutAction.setDuration(0.5f);
            btnBack.addAction(sequence(btnBackMoveOutAction, removeActor()));
        }

        // The world stage, then the UI stage, then the second UI stage are updated and drawn in
        // that order, so the UI draws over the island.
        stageWorld.act(delta);
        stageWorld.draw();

        stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

        //Screen to load switch
        if (screenToLoad != 0 && stageUIDoneActing) {
            // screenToLoad is reset before each call so the switch runs once. Waiting for
            // stageUIDoneActing lets the slide-out animations finish before the screen changes.
            switch (screenToLoad) {
                case 1: {
                    screenToLoad = 0;
                    islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_STOKEFIRE_RETURN);
                }
                break;

                case SCREEN_BACK: {
                    screenToLoad = 0;
                    islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_STOKEFIRE_RETURN);
                }
                break;
            }
        }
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
     * Builds the scene, and the order of steps matters. stageWorld must exist before
     * setupIslandStage() adds actors to it. setupIslandStage() must set campfire before the logs
     * are placed relative to it. The runnables and listeners refer to logs, buttons and
     * instructionsDlg created further down, which works because they only run after show()
     * returns.
     */
    @Override
    public void show() {
        super.show();

        kindlePickupSound = islandGame.assetManager.get("data/sound/kindle_pickup.ogg", Sound.class);

        // Shows the saved fire fraction as a whole percent; for example, 0.4 becomes 40%. render()
        // moves the label to its final place on the first frame.
        lblFirePercent = new Label(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%", islandGame.uiSkin, "large");
        lblFirePercent.setPosition(100, 640 - lblFirePercent.getHeight());

        // This stage subclass intercepts taps and the BACK key anywhere on the world, so the
        // summary can be dismissed without hitting a button.
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // While the summary window is in and the UI has stopped acting, any tap slides the
                // summary out and requests screen 1. The tap is still passed on to the stage
                // afterwards.
                if (stageUIDoneActing) {
                    if (bottleSummary != null && bottleSummary.windowIn) {
                        bottleSummary.SlideOut();
                        screenToLoad = 1;
                    }
                }

                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean keyUp(int keyCode) {
                // BACK first closes the summary if it is in. Otherwise it takes the back path only
                // while the back button is still shown.
                if(keyCode == Input.Keys.BACK)
                {
                    if (stageUIDoneActing) {
                        if (bottleSummary != null && bottleSummary.windowIn) {
                            bottleSummary.SlideOut();
                            screenToLoad = 1;
                        } else if (backButtonIn) {
                            islandGame.playMenuSlideOut();
                            btnBack.addAction(moveTo(btnBack.getX(), 0 - btnBack.getHeight(), 0.5f));
                            screenToLoad = SCREEN_BACK;
                        }
                    }
                }

                // Always returns false, so the key is reported as unhandled whichever branch ran.
                return false;
            }
        };
        setupIslandStage();

        // Burn step for log 1 after the D-pad move. It hides the log, parks it just left of x = 0,
        // takes one log from the save and adds 0.2 to both the saved and the campfire's fire
        // percent. For example, 0.4 becomes 0.6, the label reads 60%, and the fire loop volume
        // becomes sfxVolume * 1.6.
        actionConsumeKindleLog1 = new Runnable() {
            @Override
            public void run() {
                bottlingDone = true;
                kindleLog1.Hide();
                kindleLog1.setPosition(-kindleLog1.getWidth(), kindleLog1.getY());
                islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));

                // The slide-in sound plays only while the confirm button is not yet in, matching
                // the entry that render() then starts.
                if (!doneButtonIn) {
                    islandGame.playMenuSlideIn();
                }

                // The hidden log must leave the selectable list.
                repopulateSnappableActors = true;
            }
        };

        // Same burn step as actionConsumeKindleLog1, applied to log 2.
        actionConsumeKindleLog2 = new Runnable() {
            @Override
            public void run() {
                bottlingDone = true;
                kindleLog2.Hide();
                kindleLog2.setPosition(-kindleLog2.getWidth(), kindleLog2.getY());
                islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));

                if (!doneButtonIn) {
                    islandGame.playMenuSlideIn();
                }

                repopulateSnappableActors = true;
            }
        };

        // Same burn step, applied to log 3.
        actionConsumeKindleLog3 = new Runnable() {
            @Override
            public void run() {
                bottlingDone = true;
                kindleLog3.Hide();
                kindleLog3.setPosition(-kindleLog3.getWidth(), kindleLog3.getY());
                islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));

                if (!doneButtonIn) {
                    islandGame.playMenuSlideIn();
                }

                repopulateSnappableActors = true;
            }
        };

        // Same burn step, applied to log 4.
        actionConsumeKindleLog4 = new Runnable() {
            @Override
            public void run() {
                bottlingDone = true;
                kindleLog4.Hide();
                kindleLog4.setPosition(-kindleLog4.getWidth(), kindleLog4.getY());
                islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));

                if (!doneButtonIn) {
                    islandGame.playMenuSlideIn();
                }

                repopulateSnappableActors = true;
            }
        };

        // Same burn step, applied to log 5.
        actionConsumeKindleLog5 = new Runnable() {
            @Override
            public void run() {
                bottlingDone = true;
                kindleLog5.Hide();
                kindleLog5.setPosition(-kindleLog5.getWidth(), kindleLog5.getY());
                islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));

                if (!doneButtonIn) {
                    islandGame.playMenuSlideIn();
                }

                repopulateSnappableActors = true;
            }
        };

        // Log 1 sits 70 units right of and 10 units below the campfire's position. Each later log
        // chains to the right of the one before, with a 4-unit gap.
        kindleLog1 = new KindleLog(islandGame, campfire.getX() + 70, campfire.getY() - 10, 0.25f);
        kindleLog1.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Pickup is refused once the confirm button or the summary has locked input.
                // Setting bottlingDone false keeps render() from starting the confirm button's
                // entry in the middle of a drag.
                if(!bottleFlyingOff && !showSummary)
                {
                    kindleLog1.toFront();

                    touchX = x;
                    touchY = y;
                    kindleLog1.setGrabbed(true);
                    bottlingDone = false;

                    kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());

                    // The 25-unit lift is compensated by the +25 term in touchDragged, so the log
                    // stays 25 units above the grab point while it is dragged.
                    kindleLog1.moveBy(0, 25);

                    instructionsDlg.remove();
                }

                // Returning true even when pickup was refused keeps this listener receiving the
                // drag and the release.
                return true;
            }

            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if (!showSummary && !bottleFlyingOff) {
                    // x and y are local to the log, so after the lift the same pointer reads 25
                    // lower. Adding 25 back gives the pointer's real movement. Example: grab at y
                    // = 10, which reads -15 after the lift; the pointer moves up 30 to local 15,
                    // so moveBy gets 15 - 10 + 25 = 30.
                    kindleLog1.moveBy(x - touchX, y - touchY + 25);
                }

                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                // Runs even when touchDown refused the pickup, so every release clears the grab.
                kindleLog1.setGrabbed(false);
                // A drop that overlaps the campfire's bounding rectangle burns the log exactly as
                // actionConsumeKindleLog1 does. Any other drop returns the log to its initial
                // position.
                if(kindleLog1.getBounds().overlaps(campfire.getBounds().getBoundingRectangle()))
                {
                    bottlingDone = true;
                    kindleLog1.Hide();
                    kindleLog1.setPosition(-kindleLog1.getWidth(), kindleLog1.getY());
                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                    campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                    lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                    islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));
                    if (!doneButtonIn) {
                        islandGame.playMenuSlideIn();
                    }
                }
                else {
                    kindleLog1.resetToInitialPosition();
                }

                // With D-pad input, a release that has not burned the log animates it over 0.25
                // seconds to centre it on the campfire rectangle, then runs
                // actionConsumeKindleLog1. Example: a rectangle at x 100 with width 80 and a log
                // width of 40 give a target x of 100 + 40 - 20 = 120.
                if (usingDPad && !bottlingDone && !showSummary && !bottleFlyingOff) {
                    kindleLog1.addAction(sequence(moveTo(campfire.getBounds().getBoundingRectangle().getX() + campfire.getBounds().getBoundingRectangle().getWidth() / 2 - kindleLog1.getWidth() / 2, campfire.getBounds().getBoundingRectangle().getY() + campfire.getBounds().getBoundingRectangle().getHeight() / 2 - kindleLog1.getHeight() / 2, 0.25f, Interpolation.linear), delay(0), run(actionConsumeKindleLog1)));
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Added to the stage only when the save holds at least one log. The listener is attached
        // either way.
        if (islandGame.saveManager.getCurLogs() >= 1) {
            stageWorld.addActor(kindleLog1);
        }

        // Placed to the right of log 1 with a 4-unit gap, on log 1's row. Its listener behaves the
        // same as log 1's but acts on log 2 and actionConsumeKindleLog2.
        kindleLog2 = new KindleLog(islandGame, kindleLog1.getX() + kindleLog1.getWidth() + 4, kindleLog1.getY(), 0.25f);
        kindleLog2.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(!bottleFlyingOff && !showSummary)
                {
                    kindleLog2.toFront();

                    touchX = x;
                    touchY = y;
                    kindleLog2.setGrabbed(true);
                    bottlingDone = false;

                    kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());

                    kindleLog2.moveBy(0, 25);

                    instructionsDlg.remove();
                }

                return true;
            }

            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if (!showSummary && !bottleFlyingOff) {
                    kindleLog2.moveBy(x - touchX, y - touchY + 25);
                }

                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                kindleLog2.setGrabbed(false);
                if(kindleLog2.getBounds().overlaps(campfire.getBounds().getBoundingRectangle()))
                {
                    bottlingDone = true;
                    kindleLog2.Hide();
                    kindleLog2.setPosition(-kindleLog2.getWidth(), kindleLog2.getY());
                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                    campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                    lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                    islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));
                    if (!doneButtonIn) {
                        islandGame.playMenuSlideIn();
                    }
                }
                else {
                    kindleLog2.resetToInitialPosition();
                }

                if (usingDPad && !bottlingDone && !showSummary && !bottleFlyingOff) {
                    kindleLog2.addAction(sequence(moveTo(campfire.getBounds().getBoundingRectangle().getX() + campfire.getBounds().getBoundingRectangle().getWidth() / 2 - kindleLog2.getWidth() / 2, campfire.getBounds().getBoundingRectangle().getY() + campfire.getBounds().getBoundingRectangle().getHeight() / 2 - kindleLog2.getHeight() / 2, 0.25f, Interpolation.linear), delay(0), run(actionConsumeKindleLog2)));
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Needs at least two saved logs to appear.
        if (islandGame.saveManager.getCurLogs() >= 2) {
            stageWorld.addActor(kindleLog2);
        }

        // Chains to the right of log 2 and keeps log 1's y. Its listener acts on log 3.
        kindleLog3 = new KindleLog(islandGame, kindleLog2.getX() + kindleLog2.getWidth() + 4, kindleLog1.getY(), 0.25f);
        kindleLog3.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(!bottleFlyingOff  && !showSummary)
                {
                    kindleLog3.toFront();

                    touchX = x;
                    touchY = y;
                    kindleLog3.setGrabbed(true);
                    bottlingDone = false;

                    kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());

                    kindleLog3.moveBy(0, 25);

                    instructionsDlg.remove();
                }

                return true;
            }

            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if (!showSummary && !bottleFlyingOff) {
                    kindleLog3.moveBy(x - touchX, y - touchY + 25);
                }

                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                kindleLog3.setGrabbed(false);
                if(kindleLog3.getBounds().overlaps(campfire.getBounds().getBoundingRectangle()))
                {
                    bottlingDone = true;
                    kindleLog3.Hide();
                    kindleLog3.setPosition(-kindleLog3.getWidth(), kindleLog3.getY());
                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                    campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                    lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                    islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));
                    if (!doneButtonIn) {
                        islandGame.playMenuSlideIn();
                    }
                }
                else {
                    kindleLog3.resetToInitialPosition();
                }

                if (usingDPad && !bottlingDone && !showSummary && !bottleFlyingOff) {
                    kindleLog3.addAction(sequence(moveTo(campfire.getBounds().getBoundingRectangle().getX() + campfire.getBounds().getBoundingRectangle().getWidth() / 2 - kindleLog3.getWidth() / 2, campfire.getBounds().getBoundingRectangle().getY() + campfire.getBounds().getBoundingRectangle().getHeight() / 2 - kindleLog3.getHeight() / 2, 0.25f, Interpolation.linear), delay(0), run(actionConsumeKindleLog3)));
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Needs at least three saved logs to appear.
        if (islandGame.saveManager.getCurLogs() >= 3) {
            stageWorld.addActor(kindleLog3);
        }

        // Chains to the right of log 3 on the same row. Its listener acts on log 4.
        kindleLog4 = new KindleLog(islandGame, kindleLog3.getX() + kindleLog3.getWidth() + 4, kindleLog1.getY(), 0.25f);
        kindleLog4.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(!bottleFlyingOff && !showSummary)
                {
                    kindleLog4.toFront();

                    touchX = x;
                    touchY = y;
                    kindleLog4.setGrabbed(true);
                    bottlingDone = false;

                    kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());

                    kindleLog4.moveBy(0, 25);

                    instructionsDlg.remove();
                }

                return true;
            }

            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if (!showSummary && !bottleFlyingOff) {
                    kindleLog4.moveBy(x - touchX, y - touchY + 25);
                }

                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                kindleLog4.setGrabbed(false);
                if(kindleLog4.getBounds().overlaps(campfire.getBounds().getBoundingRectangle()))
                {
                    bottlingDone = true;
                    kindleLog4.Hide();
                    kindleLog4.setPosition(-kindleLog4.getWidth(), kindleLog4.getY());
                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                    campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                    lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                    islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));
                    if (!doneButtonIn) {
                        islandGame.playMenuSlideIn();
                    }
                }
                else {
                    kindleLog4.resetToInitialPosition();
                }

                if (usingDPad && !bottlingDone && !showSummary && !bottleFlyingOff) {
                    kindleLog4.addAction(sequence(moveTo(campfire.getBounds().getBoundingRectangle().getX() + campfire.getBounds().getBoundingRectangle().getWidth() / 2 - kindleLog4.getWidth() / 2, campfire.getBounds().getBoundingRectangle().getY() + campfire.getBounds().getBoundingRectangle().getHeight() / 2 - kindleLog4.getHeight() / 2, 0.25f, Interpolation.linear), delay(0), run(actionConsumeKindleLog4)));
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Needs at least four saved logs to appear.
        if (islandGame.saveManager.getCurLogs() >= 4) {
            stageWorld.addActor(kindleLog4);
        }

        // Chains to the right of log 4 on the same row. Its listener acts on log 5.
        kindleLog5 = new KindleLog(islandGame, kindleLog4.getX() + kindleLog4.getWidth() + 4, kindleLog1.getY(), 0.25f);
        kindleLog5.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(!bottleFlyingOff && !showSummary)
                {
                    kindleLog5.toFront();

                    touchX = x;
                    touchY = y;
                    kindleLog5.setGrabbed(true);
                    bottlingDone = false;

                    kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());

                    kindleLog5.moveBy(0, 25);

                    instructionsDlg.remove();
                }

                return true;
            }

            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if (!showSummary && !bottleFlyingOff) {
                    kindleLog5.moveBy(x - touchX, y - touchY + 25);
                }

                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                kindleLog5.setGrabbed(false);
                if(kindleLog5.getBounds().overlaps(campfire.getBounds().getBoundingRectangle()))
                {
                    bottlingDone = true;
                    kindleLog5.Hide();
                    kindleLog5.setPosition(-kindleLog5.getWidth(), kindleLog5.getY());
                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    islandGame.saveManager.setFirePercent(islandGame.saveManager.getFirePercent() + 0.2f);
                    campfire.setFirePercent(campfire.getFirePercent() + 0.2f);
                    lblFirePercent.setText(String.valueOf(Math.round(islandGame.saveManager.getFirePercent() * 100)) + "%");
                    islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));
                    if (!doneButtonIn) {
                        islandGame.playMenuSlideIn();
                    }
                }
                else {
                    kindleLog5.resetToInitialPosition();
                }

                if (usingDPad && !bottlingDone && !showSummary && !bottleFlyingOff) {
                    kindleLog5.addAction(sequence(moveTo(campfire.getBounds().getBoundingRectangle().getX() + campfire.getBounds().getBoundingRectangle().getWidth() / 2 - kindleLog5.getWidth() / 2, campfire.getBounds().getBoundingRectangle().getY() + campfire.getBounds().getBoundingRectangle().getHeight() / 2 - kindleLog5.getHeight() / 2, 0.25f, Interpolation.linear), delay(0), run(actionConsumeKindleLog5)));
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Needs at least five saved logs to appear; more than five saved logs still shows only
        // five.
        if (islandGame.saveManager.getCurLogs() >= 5) {
            stageWorld.addActor(kindleLog5);
        }

        // Brought forward in order 1 to 5, so log 5 ends topmost and the logs on the stage draw
        // above the island actors added in setupIslandStage().
        kindleLog1.toFront();
        kindleLog2.toFront();
        kindleLog3.toFront();
        kindleLog4.toFront();
        kindleLog5.toFront();

        // Created here, but render() places it and adds it to the stage on its first frame.
        btnBack = new ImgBtn(islandGame, "btnBlank1", "imgBtnBack", false, Color.WHITE);
        btnBack.setScale(0.75f);
        btnBack.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();
                // Slides back and done below the bottom edge, the label above the top edge and
                // help below, then requests the back screen. render() switches once the UI stops
                // acting.
                btnBack.addAction(moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f, 0.5f));
                btnDone.addAction(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f));
                lblFirePercent.addAction(moveTo(lblFirePercent.getX(), stageUI.screenTop(), 0.5f));
                btnHelp.addAction(moveTo(btnHelp.getX(), stageUI.screenBottom() - btnHelp.getHeight() * btnHelp.getScaleY(), 0.5f));

                screenToLoad = SCREEN_BACK;
            }
        });

        instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructStokeTitle"), islandGame.languageStrings.get("instructStokeDesc"), false);
        // Centres the dialog on (570, 360). It only joins stageUI when help is pressed.
        instructionsDlg.setPosition(570 - instructionsDlg.getWidth()/2, 360 - instructionsDlg.getHeight()/2);

        btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, Color.WHITE);
        btnHelp.setScale(0.4f);
        btnHelp.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                islandGame.playMenuClick();
                // Marking the dialog as showing and repopulating leaves its close button as the
                // only selectable actor.
                stageUI.addActor(instructionsDlg);//Show the dialog box
                instructionsDlg.isShowing = true;

                repopulateSnappableActors = true;
            }
        });

        // Color.rgba8888 packs opaque green into an int, which the Color constructor unpacks again
        // to give the confirm button a green tint.
        btnDone = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0.0f, 1, 0.0f, 1)));
        btnDone.setScale(0.75f);
        btnDone.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                // The guard ignores repeat presses. The flags set below also keep render() from
                // bringing the button back in and lock out log pickups.
                if (!bottleFlyingOff) {
                    islandGame.playMenuClick();
                    islandGame.playMenuSlideOut();
                    bottleFlyingOff = true;
                    btnDone.addAction(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f));
                    btnHelp.addAction(moveTo(btnHelp.getX(), stageUI.screenBottom() - btnHelp.getHeight() * btnHelp.getScaleY(), 0.5f));
                    bottleSent = true;
                    screenToLoad = 1;
                }
            }
        });

        //Fire loop volume scales with the fire percent
        islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1f));

        // These run last, once both stages and all the buttons exist.
        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
    }

    /**
     * Takes the castaway, Wilson, campfire and raft from the saved island, sets their appearance
     * for this scene, and adds the island and the weather effects to stageWorld. It uses
     * stageWorld and cameraActor, so show() must create stageWorld before calling it.
     */
    public void setupIslandStage() {
        myIsland = islandGame.saveManager.getCurIsland();
        castaway = myIsland.castaway;
        wilson = myIsland.wilson;
        campfire = myIsland.campfire;
        // The campfire's fire level is loaded from the save here, before any log changes it.
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
        raft = myIsland.raft;

        stageWorld.addActor(cameraActor);
        // Aims the camera at campfire x + 70, the same x as the first log, with a horizontal scale
        // of 0.25.
        cameraActor.setScaleX(0.25f);
        cameraActor.setPosition(campfire.getX() + 70, campfire.getY() + 42);

        //Tree animation depends on the weather
        switch (curWeatherIndex) {
            // Indices 1 and 3 use animation 0 at 0.5; indices 2 and 4 use animation 0 at 1; index
            // 5 uses animation 1 at 1. Any other index leaves the trees unchanged.
            case 1:
                for (int treeIndex = 0; treeIndex < myIsland.trees.size; treeIndex++) {
                    myIsland.trees.get(treeIndex).setAnimation(0, 0.5f);
                }
                break;
            case 2:
                for (int treeIndex = 0; treeIndex < myIsland.trees.size; treeIndex++) {
                    myIsland.trees.get(treeIndex).setAnimation(0, 1f);
                }
                break;
            case 3:
                for (int treeIndex = 0; treeIndex < myIsland.trees.size; treeIndex++) {
                    myIsland.trees.get(treeIndex).setAnimation(0, 0.5f);
                }
                break;
            case 4:
                for (int treeIndex = 0; treeIndex < myIsland.trees.size; treeIndex++) {
                    myIsland.trees.get(treeIndex).setAnimation(0, 1f);
                }
                break;
            case 5:
                for (int treeIndex = 0; treeIndex < myIsland.trees.size; treeIndex++) {
                    myIsland.trees.get(treeIndex).setAnimation(1, 1f);
                }
                break;

        }

        // Tints the whole island with the current weather colour.
        myIsland.setColor(getWeatherTintColor());

        // The beard comes from days of growth in endurance mode and from a static state in escape
        // mode. Other modes skip getDressed.
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        } else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        }

        castaway.animationState.clearTracks();
        // The castaway is set to action mode NOTHING, turned to face left, placed at (690, 120) and
        // given the looping idle01 animation.
        castaway.setActionMode(Castaway.NOTHING);
        castaway.faceLeft();
        castaway.setPosition(690, 120);
        castaway.animationState.setAnimation(0, "idle01", true);

        // Everything starts transparent. Only Wilson, when found, and the campfire, in endurance
        // mode, are made visible again, so the raft, its castaway and the castaway stay hidden on
        // this screen.
        wilson.addAction(alpha(0));
        campfire.addAction(alpha(0));
        raft.addAction(alpha(0));
        raft.castaway.addAction(alpha(0));
        castaway.addAction(alpha(0));

        if (foundWilson) {
            wilson.addAction(alpha(1));
        }

        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            // The fire loop only starts in endurance mode, although show() sets its volume in
            // every mode.
            campfire.addAction(alpha(1));

            islandGame.startFireLoop();
        }

        //Setup hut
        if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
            // Only a hut that exists and has a unique ID is tinted, given a zero x offset, and has
            // its positions and pieces reset.
            myIsland.getHut().setColor(getWeatherTintColor());
            myIsland.getHut().setXOffset(0);
            myIsland.getHut().resetPositions();
            myIsland.getHut().phasePieces(0);
        }

        // Layers are filled before the island joins the stage.
        myIsland.populateIslandLayers();

        stageWorld.addActor(myIsland);
        myIsland.addWaveLayers(waveLayers);

        // Weather index 4 adds 10 raindrop hits and index 5 adds 20. The index is read again from
        // the save here rather than taken from curWeatherIndex.
        if (islandGame.saveManager.getCurWeatherIndex() == 4) {
            //Add rain drop hits
            myIsland.addRainDropHits(10);
        } else if (islandGame.saveManager.getCurWeatherIndex() == 5) {
            //Add rain drop hits
            myIsland.addRainDropHits(20);
        }

        //Add rain drops
        if (curWeatherIndex == 4) {
            // Falling drops use the same weather indices: 5 drops for index 4 and 20 for index 5.
            // Any other weather stops the rain loop.
            addRainDrops(5);
        } else if (curWeatherIndex == 5) {
            addRainDrops(20);
        } else {
            islandGame.stopRainLoop();
        }
    }

    /**
     * Has no body; render() still calls it whenever bUpdateUIData is set.
     */
    @Override
    public void updateUIData() {

    }

}
