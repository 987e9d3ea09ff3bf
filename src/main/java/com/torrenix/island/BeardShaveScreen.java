/*
 * Runs a two-step beard mini-game: the player drags a coconut over the castaway's beard to lay
 * shaving-cream dollops, then drags a shell across them to knock them off. show() loads sounds and
 * images, builds the world stage with key and touch hooks, and wires the drag listeners, buttons
 * and Runnables. The first render() call places the castaway, props, beard polygons and buttons.
 * After that, every frame moves beardGroup and the three beard polygons to the castaway's head
 * bone so the dollops ride along with the head. Coverage is judged from bounding-rectangle areas
 * of polygons built from dollop centres, and step one (full coverage) and step two (every dollop
 * removed) each pay coins once per beard. The L and S keys and ACTIONBUTTONPressed start scripted
 * lather and shave sequences.
 */
package com.torrenix.island;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.esotericsoftware.spine.Bone;

public class BeardShaveScreen extends AbstractScreen {
    /**
     * Fetched from the asset manager in show(). Each sound is throttled by its own *DelayElapse
     * timer, so it plays at most once per threshold however often it is triggered.
     */
    private Sound dollopSplatSound, shaveSound, drinkSound;
    private Castaway castaway;
    private ImgBtn btnBack, btnDone, btnBeardGrow, btnHelp;

    /**
     * Built in show() so they can be queued with run() inside scene2d action sequences. Each one
     * reads and writes the screen's shared fields when it fires, not when it is queued.
     */
    private Runnable actionClearDollops;
    private Runnable actionCoconutImageToStart;
    private Runnable actionEnableBtnBeardGrow;
    private Runnable actionEnableShaveMode;
    private Runnable actionGrowBeard;
    private Runnable actionRewardCoins;
    private Runnable actionShellImageToStart;

    private Image coconut, shell, coinImage;
    /**
     * Set in the first render() pass from the positions given there. Each release tweens the prop
     * back to its start position over 0.2 s.
     */
    private Vector2 coconutStartPos, shellStartPos;
    private boolean coconutGrabbed, shellGrabbed;
    private int selectedMessage;

    /**
     * Parent of every dollop placed on the beard. render() moves and rotates it to the head bone
     * each frame, so the dollops' positions are local to the head.
     */
    private Group beardGroup = new Group();
    /**
     * Outer beard outline and two inner regions, created in the first render() pass. Their
     * position and rotation are reassigned every frame, and contains() and area() work on the
     * transformed vertices.
     */
    private Polygon polygonBeardBounds, polygonBeardBoundsInner1, polygonBeardBoundsInner2;
    /**
     * Size of the most recently created dollop. The coconut drag uses it as the minimum spacing
     * between new dollops.
     */
    private float dollopWidth, dollopHeight;
    private Array<RainDrop> rainDrops;

    /**
     * All placed dollops in placement order, plus the subsets whose touch point fell inside each
     * inner polygon. Between begin() and end(), removeIndex and removeValue are only recorded, so
     * indices and get(i) stay valid until end() applies them.
     */
    private DelayedRemovalArray<ShavingDollop> shavingDollops = new DelayedRemovalArray<ShavingDollop>();
    private DelayedRemovalArray<ShavingDollop> shavingDollopsInner1 = new DelayedRemovalArray<ShavingDollop>();
    private DelayedRemovalArray<ShavingDollop> shavingDollopsInner2 = new DelayedRemovalArray<ShavingDollop>();

    /**
     * Degenerate triangle at the origin that stands for "no dollop shape". Its bounding rectangle
     * has zero area, so the matching coverage ratio reads 0.
     */
    private Polygon polyDollops = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
    private Polygon polyDollopsInner1 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
    private Polygon polyDollopsInner2 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });

    Vector2 cocoCenterPt, shellCenterPt;
    private Rectangle shellBounds = new Rectangle();
    /**
     * Offset between where a grab snapped the actor and where it was before. The coconut drag adds
     * it to each move, and the shell drag overwrites the same fields.
     */
    private float touchOffsetX, touchOffsetY;

    private Rectangle craftingRect = new Rectangle(140, 405, 231, 230);
    private Rectangle inventoryRect = new Rectangle(450, 175, 577, 460);
    private InstructionsDialog instructionsDlg;
    private float[] dollopVertices;

    private Rectangle cookedRect = new Rectangle(100, 50, 307, 306);

    private Label lblBeardGrowAmt, lblNumCoins;

    float elapsedTime = 0f;

    private boolean stepOneCompleted = false;
    private boolean stepTwoCompleted = false;
    private boolean shaveModeEnabled = true;

    /**
     * render() treats both this code and 1 as a return to the island main screen with the same
     * arguments.
     */
    public static final int SCREEN_BACK = 3;

    /**
     * Zero means stay. A nonzero value is acted on only once stageUIDoneActing is true, so the
     * buttons' slide-out animations finish first.
     */
    private int screenToLoad = 0;

    SummaryImgBtn bottleSummary;

    private boolean bottlingDone = false;
    private boolean showSummary = false;
    private Integer curWeatherIndex;
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.50f, 0.50f, 0.50f, 1);

    private int topZIndex = 5000;
    private Integer numCoins;

    private int SPAmt = 0;
    boolean doneButtonIn = false;
    boolean backButtonIn = true;
    boolean bottleSent = false;
    boolean bottleFlyingOff = false;
    /**
     * True until the first render() pass runs the one-time setup, which then clears it.
     */
    boolean addButtons = true;

    /**
     * Advanced by delta in render(). A sound plays only when its timer has reached the threshold,
     * then the timer resets. For example, dollops plopped every frame at 60 fps with the 0.4 s
     * threshold give about one splat every 24 frames.
     */
    private float dollopSoundDelayElapse = 0;
    private float shaveSoundDelayElapse = 0;
    private float drinkSoundDelayElapse = 0;
    private boolean playDrinkSound = false;

    private float castawayScale = 1.0f;
    /**
     * Replaced in the first render() pass by the castaway's own collisionBounds object. The
     * assignment shares that rectangle rather than copying it.
     */
    private Rectangle castawayCollisionBounds = new Rectangle();

    /**
     * Invisible actor added to stageWorld only to host timed action sequences, which
     * stageWorld.act() then advances.
     */
    private Actor dummyActor = new Actor();
    /**
     * touchPt is the grab point in the grabbed actor's local coordinates. stageTouchPt is the
     * latest touch in world coordinates, set by the stage overrides before actor listeners are
     * called.
     */
    private Vector2 touchPt = new Vector2();
    private Vector2 stageTouchPt = new Vector2();
    private boolean cocoGrabbedWithHandPointer = false;
    private boolean shellGrabbedWithHandPointer = false;
    private boolean handPointerShellDown = false;
    private boolean handPointerCocoDown = false;
    private boolean handPointerShellUp = false;
    private boolean handPointerCocoUp = false;
    private Vector2 bop = new Vector2();

    /**
     * The weather index is read once here. render() uses it for the sky, the batch tint and the
     * one-time rain setup.
     */
    public BeardShaveScreen(IslandGame game) {
        islandGame = game;
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
    }

    @Override
    public void show () {
        super.show();

        // These get() calls need the assets already loaded in assetManager, because
        // AssetManager.get throws if an asset isn't loaded.
        dollopSplatSound = islandGame.assetManager.get("data/sound/dollop_splat.ogg", Sound.class);
        shaveSound = islandGame.assetManager.get("data/sound/shave.ogg", Sound.class);
        drinkSound = islandGame.assetManager.get("data/sound/drink_glug.ogg", Sound.class);

        coconut = new Image(islandGame.assetManager.get("data/shave/coconutShave.png", Texture.class));
        // A centred origin makes later setScale calls, such as the shell's 0.65, shrink the image
        // about its middle.
        coconut.setOrigin(Align.center);
        shell = new Image(islandGame.assetManager.get("data/shave/seashellShave.png", Texture.class));
        shell.setOrigin(Align.center);

        coinImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));

        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp (int keyCode) {
                // BACK, NUM_1 and A are ignored, L runs the automatic lather and S runs the
                // automatic shave. Returning false leaves the key unconsumed.
                switch (keyCode) {
                    case Input.Keys.BACK:
                    case Input.Keys.NUM_1:
                        break;
                    case Input.Keys.L:
                        actionAutoLather.run();
                        break;
                    case Input.Keys.A:
                        break;
                    case Input.Keys.S:
                        actionAutoShave.run();
                        break;
                }
                return false;
            }

            @Override
            public boolean touchDown (int screenX, int screenY, int pointer, int button) {
                // Converts screen pixels to world coordinates and stores the result before
                // super.touchDown, so actor listeners reached through super already see this touch
                // point.
                Vector3 worldCoordinates = camera.unproject(new Vector3(screenX, screenY, 0));
                stageTouchPt.set(worldCoordinates.x, worldCoordinates.y);

                // A tap anywhere while the summary window is in slides it out and queues the
                // return to the main screen.
                if (stageUIDoneActing) {
                    if (bottleSummary != null && bottleSummary.windowIn) {
                        bottleSummary.SlideOut();
                        screenToLoad = 1;
                    }
                }

                // A tap inside the castaway's collision rectangle makes him react, and the touch
                // then carries on to the actors as usual.
                if (castawayCollisionBounds.contains(new Vector2(worldCoordinates.x, worldCoordinates.y))) {
                    castaway.reactToPokeBeardShaveScreen();
                }
                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged (int screenX, int screenY, int pointer) {
                Vector3 worldCoordinates = camera.unproject(new Vector3(screenX, screenY, 0));
                stageTouchPt.set(worldCoordinates.x, worldCoordinates.y);
                return super.touchDragged(screenX, screenY, pointer);
            }
        };
        // The actor must be on a stage so that the sequences queued on it are ticked each frame.
        stageWorld.addActor(dummyActor);

        // Undoes the applicator image that the coconut's touchDown swaps in; pack() resizes the
        // image to the restored texture.
        actionCoconutImageToStart = new Runnable() {
            @Override
            public void run () {
                Texture texture = islandGame.assetManager.get("data/shave/coconutShave.png", Texture.class);
                coconut.setDrawable(new SpriteDrawable(new Sprite(texture)));
                coconut.pack();
            }
        };

        // Restores the full size after the 0.65 scale applied while the shell is held.
        actionShellImageToStart = new Runnable() {
            @Override
            public void run () {
                shell.setScale(1);
                shell.pack();
            }
        };

        // Drops every dollop off the screen and empties the three lists. Each dollop is moved from
        // beardGroup to the stage at the same stage position, so it no longer follows the head
        // while it falls.
        actionClearDollops = new Runnable() {
            @Override
            public void run () {
                if (shavingDollops.size > 0) {
                    // All three lists are opened so the removals below are deferred. After
                    // removeIndex(i), get(i) still returns the same dollop until end().
                    shavingDollops.begin();
                    shavingDollopsInner1.begin();
                    shavingDollopsInner2.begin();
                    for (int i = 0; i < shavingDollops.size; i++) {
                        Vector2 startPos = new Vector2();
                        // Maps the dollop's local origin to stage coordinates before reparenting.
                        // setRotation(0) then clears the 180 degrees it was created with.
                        shavingDollops.get(i).localToStageCoordinates(startPos);
                        stageWorld.addActor(shavingDollops.get(i));
                        shavingDollops.get(i).setPosition(startPos.x, startPos.y);
                        shavingDollops.get(i).setRotation(0);
                        if (shavingDollopsInner1.contains(shavingDollops.get(i), false)) {
                            shavingDollopsInner1.removeValue(shavingDollops.get(i), false);
                        }
                        if (shavingDollopsInner2.contains(shavingDollops.get(i), false)) {
                            shavingDollopsInner2.removeValue(shavingDollops.get(i), false);
                        }
                        shavingDollops.removeIndex(i);
                        shavingDollops.get(i).markForRemoval();
                        // The random delay makes the dollops start falling at staggered times.
                        float timeDelay = islandGame.randomzier.nextFloat() * 0.25f + 0;
                        // Each dollop falls straight down to y = -80 over 0.55 s with a sine
                        // ease-in, then removes itself from its parent.
                        shavingDollops.get(i).addAction(sequence(delay(timeDelay), moveTo(startPos.x, -80, 0.55f, Interpolation.sineIn), removeActor()));

                    }
                    shavingDollops.end();
                    shavingDollopsInner1.end();
                    shavingDollopsInner2.end();

                    // Resetting to the degenerate shape makes isFullCoverage() fail until new
                    // dollops are laid.
                    polyDollops = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
                    polyDollopsInner1 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
                    polyDollopsInner2 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
                }
            }
        };

        // Fires at the end of the coin pop-up animation started by rewardCoins(). It shows the
        // amount beside the coin, fades both out over 1.25 s after a 0.25 s wait and adds numCoins
        // to the saved total. numCoins holds the value from the last render() setup or
        // actionGrowBeard, so resetting the growth to 0 just before step one does not change the
        // payout.
        actionRewardCoins = new Runnable() {
            @Override
            public void run () {
                islandGame.playCoinSound();
                lblNumCoins = new Label("" + String.valueOf(numCoins), islandGame.uiSkin, "large");
                // Places the label 10 units right of the coin and centres it vertically on the
                // coin.
                lblNumCoins.setPosition(coinImage.getX() + coinImage.getWidth() + 10, coinImage.getY() + coinImage.getHeight() / 2 - lblNumCoins.getHeight() / 2);
                stageUI.addActor(lblNumCoins);
                coinImage.addAction(sequence(delay(0.25f), alpha(0, 1.25f), removeActor()));
                lblNumCoins.addAction(sequence(delay(0.25f), alpha(0, 1.25f), removeActor()));
                SaveManager svm = islandGame.saveManager;
                svm.setCoins(svm.getCoins() + numCoins);
            }
        };

        // Coconut drag lays dollops. touchDown swaps the coconut to the applicator image and
        // centres it under the finger, touchDragged plops dollops inside the beard and checks
        // coverage, and touchUp returns it to its start.
        coconut.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // While shaveModeEnabled is false (during the beard-grow sequence) touchDown
                // returns false, so this listener gets no drag or up events for that touch.
                if (shaveModeEnabled) {
                    if (handPointer.isVisible()) {
                        handPointerCocoDown = true;
                        handPointerShellDown = false;
                    }

                    calcAreaOfDollops();

                    coconut.toFront();
                    coconut.clearActions();
                    touchPt.set(x, y);
                    coconutGrabbed = true;
                    Texture texture = islandGame.assetManager.get("data/shave/dollopApplicator.png", Texture.class);
                    coconut.setDrawable(new SpriteDrawable(new Sprite(texture)));
                    coconut.pack();

                    // The zero-duration moveTo centres the coconut under stageTouchPt on the next
                    // act. The difference from the old position is kept in touchOffsetX/Y for
                    // touchDragged to add.
                    Vector2 posInActor = new Vector2(coconut.getX(), coconut.getY());
                    Vector2 posInStage = new Vector2(stageTouchPt.x - coconut.getWidth() / 2, stageTouchPt.y - coconut.getHeight() / 2);
                    coconut.addAction(moveTo(posInStage.x, posInStage.y, 0));
                    touchOffsetX = posInStage.x - posInActor.x;
                    touchOffsetY = posInStage.y - posInActor.y;

                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                // Moves by the pointer's local delta from the grab point plus the stored snap
                // offset.
                coconut.moveBy(touchOffsetX + x - touchPt.x, touchOffsetY + y - touchPt.y);

                cocoCenterPt = new Vector2(coconut.getX() + coconut.getWidth() / 2, coconut.getY() + coconut.getHeight() / 2);
                // Dollops are laid only while the coconut's centre is inside the transformed outer
                // beard polygon.
                if (polygonBeardBounds.contains(cocoCenterPt)) {
                    // A new dollop is added only when the touch is at least half a dollop width
                    // from the centre of the last one. With a 40-unit-wide dollop, the finger has
                    // to travel 20 units.
                    if (shavingDollops.size > 0) {
                        Vector2 dolTopLeftCorner = new Vector2();
                        shavingDollops.peek().localToStageCoordinates(dolTopLeftCorner);
                        dolTopLeftCorner.set(dolTopLeftCorner.x + dollopWidth / 2, dolTopLeftCorner.y + dollopHeight / 2);
                        if (Math.abs(stageTouchPt.dst(dolTopLeftCorner)) >= dollopWidth * 0.5f) {
                            plopDollop(stageTouchPt.x, stageTouchPt.y);
                        }
                    } else {
                        plopDollop(stageTouchPt.x, stageTouchPt.y);
                    }
                }

                // Step one is granted once per beard and only while the beard description is
                // non-empty. It zeroes the growth, redresses the castaway with the shaved look and
                // pays coins.
                if (isFullCoverage()) { // completed step one!
                    if (!stepOneCompleted && !stepTwoCompleted && !islandGame.saveManager.getBeardBasedOnDaysGrowth().equals("")) { // only reward on first full coverage
                        stepOneCompleted = true;
                        islandGame.saveManager.setCurDaysBeardGrowth(0);
                        castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
                        rewardCoins();
                    }
                }

                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // ACTIONBUTTONPressed comes from the base screen. When it is set, release starts
                // the automatic lather instead of sending the coconut home.
                if (ACTIONBUTTONPressed) {
                    actionAutoLather.run();
                } else {
                    coconut.addAction(sequence(moveTo(coconutStartPos.x, coconutStartPos.y, 0.2f), run(actionCoconutImageToStart)));
                }
                coconutGrabbed = false;
                // Rebuilds the dollop polygons so they match the final set after this drag.
                calcAreaOfDollops();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Shell drag removes dollops. There is no shaveModeEnabled check, so the shell can be
        // grabbed at any time.
        shell.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                shell.clearActions();
                touchPt.set(x, y);
                shellGrabbed = true;
                shell.toFront();
                // Holding the shell shrinks it to 0.65 about its centre, and the action that
                // returns it to start restores scale 1.
                shell.setScale(0.65f);
                return true;
            }

            @Override
            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                // The shell follows the local delta, and a zero-duration moveTo also centres it
                // under stageTouchPt on the next act.
                shell.moveBy(x - touchPt.x, y - touchPt.y);

                shellCenterPt = new Vector2(shell.getX() + shell.getWidth() / 2, shell.getY() + shell.getHeight() / 2);
                Vector2 posInActor = new Vector2(shell.getX(), shell.getY());
                Vector2 posInStage = new Vector2(stageTouchPt.x - shell.getWidth() / 2, stageTouchPt.y - shell.getHeight() / 2);
                shell.addAction(moveTo(posInStage.x, posInStage.y, 0));
                touchOffsetX = posInStage.x - posInActor.x;
                touchOffsetY = posInStage.y - posInActor.y;

                // Uses the scaled size, so the 0.65 grab scale narrows the hit area.
                shellBounds.set(getBoundingRect(shell));

                shavingDollops.begin();
                shavingDollopsInner1.begin();
                shavingDollopsInner2.begin();
                for (int i = 0; i < shavingDollops.size; i++) { // for every shaving dollop
                    // Dollops already marked are falling off the screen and are skipped, so a
                    // dollop is never removed or rewarded twice.
                    if (!shavingDollops.get(i).isMarkedForRemoval()) {
                        if (shellBounds.overlaps(getBoundingRect(shavingDollops.get(i)))) { // overlaps = hit!
                            // Shave sound is throttled to once per 0.3 s however many dollops are
                            // hit in quick succession.
                            if (shaveSoundDelayElapse >= 0.3f) {
                                shaveSound.play(islandGame.settingsManager.getSfxVolume());
                                shaveSoundDelayElapse = 0f;
                            }

                            // Same reparent-and-drop steps as actionClearDollops, but only for the
                            // dollops under the shell and without a random delay.
                            Vector2 startPos = new Vector2();
                            shavingDollops.get(i).localToStageCoordinates(startPos);
                            stageWorld.addActor(shavingDollops.get(i));
                            shavingDollops.get(i).setPosition(startPos.x, startPos.y);
                            shavingDollops.get(i).setRotation(0);
                            if (shavingDollopsInner1.contains(shavingDollops.get(i), false)) {
                                shavingDollopsInner1.removeValue(shavingDollops.get(i), false);
                            }
                            if (shavingDollopsInner2.contains(shavingDollops.get(i), false)) {
                                shavingDollopsInner2.removeValue(shavingDollops.get(i), false);
                            }
                            shavingDollops.removeIndex(i);
                            shavingDollops.get(i).markForRemoval();
                            shavingDollops.get(i).addAction(sequence(moveTo(startPos.x, -80, 0.55f, Interpolation.sineIn), removeActor()));

                        }
                    }
                }
                shavingDollops.end();
                shavingDollopsInner1.end();
                shavingDollopsInner2.end();

                // size is read after end() has applied the removals. Step two pays only if step
                // one was reached first, and only once until the beard-grow button resets both
                // flags.
                if (shavingDollops.size == 0) { // complete step two - shaving!
                    if (stepOneCompleted && !stepTwoCompleted) {
                        stepTwoCompleted = true;
                        rewardCoins();
                        castaway.shaveComplete();
                    }
                }
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // When ACTIONBUTTONPressed is set, release starts the automatic shave instead of
                // sending the shell home.
                if (ACTIONBUTTONPressed) {
                    actionAutoShave.run();
                } else {
                    shell.addAction(sequence(moveTo(shellStartPos.x, shellStartPos.y, 0.2f), run(actionShellImageToStart)));
                }
                shellGrabbed = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        btnBack = new ImgBtn(islandGame, "btnBlank1", "imgBtnBack", false, Color.WHITE);
        btnBack.setScale(0.75f);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // Leaving drops any cream and marks the castaway shaved if he was lathered. All
                // buttons then slide away, and render() changes screen once stageUI has finished
                // acting.
                actionClearDollops.run();

                if (stepOneCompleted) {
                    castaway.shaveComplete();
                }

                islandGame.playMenuSlideOut();
                // The buttons are scaled by 0.75, so this y puts a button's top edge at the screen
                // bottom and hides it.
                btnBack.addAction(moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f, 0.5f));
                btnDone.addAction(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f));

                btnBeardGrow.addAction(moveTo(btnBeardGrow.getX(), stageUI.screenBottom() - btnBeardGrow.getHeight() * 0.75f, 0.5f));

                btnHelp.addAction(moveTo(btnHelp.getX(), stageUI.screenTop(), 0.5f));

                screenToLoad = SCREEN_BACK;
            }
        });

        // Color.rgba8888 packs pure green into an int, which the Color constructor unpacks again.
        btnDone = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
        btnDone.setScale(0.75f);
        btnDone.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();
                // Shows a heads-up above the button for SPAmt and credits the same amount to the
                // saved SP before sliding the buttons out.
                stageUI.addActor(new SPHeadsUp(islandGame, SPAmt, btnDone.getX() + btnDone.getWidth() * btnDone.getScaleX() / 2, btnDone.getY() + btnDone.getHeight() * btnDone.getScaleY(), "default"));
                SaveManager svm = islandGame.saveManager;
                svm.setSP(svm.getSP() + SPAmt);
                btnBack.addAction(moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f, 0.5f));
                btnDone.addAction(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f));
                btnHelp.addAction(moveTo(btnHelp.getX(), stageUI.screenBottom() - btnHelp.getHeight() * btnHelp.getScaleY(), 0.5f));
                screenToLoad = 1;
            }
        });

        // Runs at the end of the beard-grow sequence. It stops the repeated glug in render() and
        // re-enables the button only if bottles remain.
        actionEnableBtnBeardGrow = new Runnable() {
            @Override
            public void run () {
                playDrinkSound = false;
                if (islandGame.saveManager.getNumBeardGrowBottles() > 0) {
                    btnBeardGrow.setTouchable(Touchable.enabled);
                }
            }
        };

        // Last step of the beard-grow sequence. Re-enabling the coconut and rebuilding the
        // polygons lets lathering start again from an empty beard.
        actionEnableShaveMode = new Runnable() {
            @Override
            public void run () {
                shaveModeEnabled = true;
                calcAreaOfDollops();
            }
        };

        // Adds 6 days of growth, capped at 51. From 0, ten runs give 6, 12, … 48, then 54 is
        // clamped to 51 and the tenth run changes nothing; numCoins then becomes 51 / 2 = 25 by
        // integer division.
        actionGrowBeard = new Runnable() {
            @Override
            public void run () {
                if (islandGame.saveManager.getCurDaysBeardGrowth() < 51) {
                    islandGame.saveManager.setCurDaysBeardGrowth(islandGame.saveManager.getCurDaysBeardGrowth() + 6); // add some growth
                }
                if (islandGame.saveManager.getCurDaysBeardGrowth() > 51) {
                    islandGame.saveManager.setCurDaysBeardGrowth(51);
                }
                // Keeps render() playing the glug every 0.4 s until actionEnableBtnBeardGrow
                // clears the flag.
                playDrinkSound = true;
                castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
                numCoins = islandGame.saveManager.getCurDaysBeardGrowth() / 2;
            }
        };

        btnBeardGrow = new ImgBtn(islandGame, "btnBlank1", "imgBtnBeardGrowBottle", false, Color.WHITE);
        btnBeardGrow.setScale(0.75f);
        btnBeardGrow.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // A tap does nothing once the growth has reached the 51-day cap, so no bottle is
                // spent.
                if (islandGame.saveManager.getCurDaysBeardGrowth() < 51) {
                    islandGame.playMenuClick();

                    // reduces number left by 1 and updates the label
                    islandGame.saveManager.setNumBeardGrowBottles(islandGame.saveManager.getNumBeardGrowBottles() - 1);
                    updateBeardGrowLabel();

                    // removes touch ability for a brief period
                    btnBeardGrow.setTouchable(Touchable.disabled);

                    // slides the button off screen if it was the final bottle
                    if (islandGame.saveManager.getNumBeardGrowBottles() == 0) {
                        btnBeardGrow.addAction(moveTo(btnBeardGrow.getX(), stageUI.screenBottom() - btnBeardGrow.getHeight() * 0.75f, 0.5f));
                    }

                    // Locks out lathering and clears both step flags so the new beard can earn
                    // both rewards again.
                    shaveModeEnabled = false;
                    stepOneCompleted = false;
                    stepTwoCompleted = false;
                    castaway.drinkBeardGrow();
                    // On dummyActor: clear the cream, wait 1 s, grow ten times at 0.1 s intervals,
                    // then re-enable the button and the coconut. That is about 2 s in total, and
                    // the button stays untouchable throughout.
                    dummyActor.addAction(sequence(run(actionClearDollops), delay(1f), repeat(10, sequence(delay(0.1f), run(actionGrowBeard))), run(actionEnableBtnBeardGrow), run(actionEnableShaveMode)));
                }
            }
        });

        instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructBeardShaveTitle"), islandGame.languageStrings.get("instructBeardShaveDesc"), false);
        // Centres the dialog on the point (570, 360).
        instructionsDlg.setPosition(570f - instructionsDlg.getWidth() / 2, 360f - instructionsDlg.getHeight() / 2);

        btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, Color.WHITE);
        btnHelp.setScale(0.4f);
        btnHelp.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // Flags the dialog as showing and asks for a snappable-actor refresh, so
                // populateSnappableActors() offers only its close button.
                stageUI.addActor(instructionsDlg);
                instructionsDlg.isShowing = true;
                repopulateSnappableActors = true;
            }
        });

        castaway = new Castaway(islandGame, Color.WHITE, castawayScale, null);
        // The starting beard depends on the game mode: endurance uses the accumulated days of
        // growth, and escape uses the saved static state.
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        } else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        }
        castaway.setActionMode(Castaway.BEARD_SCREEN);
        // Plays the short wave once on track 1 at a quarter of normal speed.
        castaway.animationState.setAnimation(1, "wave_short", false);
        castaway.animationState.setTimeScale(0.25f);

        // These setup calls, and the input multiplexer last, complete the screen before the first
        // render.
        setupHourglass();

        setupHandPointer();

        setupInputMultiplexer();
    }

    /**
     * Every drop shares one randomly chosen direction. The drops go on stageUI, so they draw over
     * the world.
     */
    private void addRainDrops (int numRainDrops) {
        boolean direction = islandGame.getRandomBoolean(0.5f);
        rainDrops = new Array<RainDrop>();
        for (int i = 0; i < numRainDrops; i++) {
            rainDrops.add(new RainDrop(islandGame, direction));
            stageUI.addActor(rainDrops.get(i));
        }
    }

    /**
     * Rebuilds each dollop polygon from the centres of its dollops in placement order, in
     * beardGroup-local coordinates. Only the bounding rectangle is used later, so vertex order and
     * self-crossing don't matter. A list with fewer than 3 dollops gets the degenerate shape, so
     * its coverage reads 0.
     */
    private void calcAreaOfDollops () {
        if (shavingDollops.size >= 3) {
            int index = 0;
            float[] newVertices = new float[shavingDollops.size * 2];
            for (int i = 0; i < shavingDollops.size; i++) {
                newVertices[index] = shavingDollops.get(i).getX() + shavingDollops.get(i).getWidth() / 2;
                newVertices[index + 1] = shavingDollops.get(i).getY() + shavingDollops.get(i).getHeight() / 2;
                index += 2;
            }
            // setVertices keeps the polygon's existing position and rotation, which render()
            // reassigns each frame anyway.
            polyDollops.setVertices(newVertices);
        } else {
            polyDollops = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
        }

        if (shavingDollopsInner1.size >= 3) {
            int index = 0;
            float[] newVertices = new float[shavingDollopsInner1.size * 2];
            for (int i = 0; i < shavingDollopsInner1.size; i++) {
                newVertices[index] = shavingDollopsInner1.get(i).getX() + shavingDollopsInner1.get(i).getWidth() / 2;
                newVertices[index + 1] = shavingDollopsInner1.get(i).getY() + shavingDollopsInner1.get(i).getHeight() / 2;
                index += 2;
            }
            polyDollopsInner1.setVertices(newVertices);
        } else {
            polyDollopsInner1 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
        }

        if (shavingDollopsInner2.size >= 3) {
            int index = 0;
            float[] newVertices = new float[shavingDollopsInner2.size * 2];
            for (int i = 0; i < shavingDollopsInner2.size; i++) {
                newVertices[index] = shavingDollopsInner2.get(i).getX() + shavingDollopsInner2.get(i).getWidth() / 2;
                newVertices[index + 1] = shavingDollopsInner2.get(i).getY() + shavingDollopsInner2.get(i).getHeight() / 2;
                index += 2;
            }
            polyDollopsInner2.setVertices(newVertices);
        } else {
            polyDollopsInner2 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
        }
    }

    private void changeToCancelConfirm () {
        if (!btnDone.hasParent()) {
            btnBack.changeImage("imgBtnCancel");
            btnBack.setImageColor(Color.RED);
            btnDone.setPosition(stageUI.screenRight(), stageUI.screenBottom());
            stageUI.addActor(btnDone);
            btnBack.addAction(moveBy(-btnBack.getWidth() * 0.75f, 0, 0.25f));
            btnDone.addAction(moveBy(-btnDone.getWidth() * 0.75f, 0, 0.25f));
        }
    }

    /**
     * Builds an axis-aligned stage-space rectangle from the actor's local origin mapped to stage
     * coordinates, with width and height multiplied by the actor's scale. Both shell hit tests use
     * it.
     */
    private Rectangle getBoundingRect (Image object) {
        Vector2 startPos = new Vector2();
        object.localToStageCoordinates(startPos);
        float originX = startPos.x;
        float originY = startPos.y;
        float width = object.getWidth() * object.getScaleX();
        float height = object.getHeight() * object.getScaleY();
        return new Rectangle(originX, originY, width, height);
    }

    /**
     * Each ratio is the dollop bounding-box area over the transformed beard-polygon area, as a
     * rounded percentage. All three must pass: 90 for the outer region, 60 for inner 1 and 40 for
     * inner 2. For example, a 9200 box over a 10000 outline gives 92, but an inner list with under
     * 3 dollops gives 0 and fails.
     */
    private boolean isFullCoverage () {
        return Math.abs(Math.round((polyDollops.getBoundingRectangle().area() / polygonBeardBounds.area()) * 100)) >= 90
                && Math.abs(Math.round((polyDollopsInner1.getBoundingRectangle().area() / polygonBeardBoundsInner1.area()) * 100)) >= 60
                && Math.abs(Math.round((polyDollopsInner2.getBoundingRectangle().area() / polygonBeardBoundsInner2.area()) * 100)) >= 40;
    }

    /**
     * Creates a dollop rotated 180 degrees, centres it at (beardGroup.x − x, beardGroup.y − y) in
     * the group's local space and attaches it to beardGroup. Inner-list membership is tested with
     * the stage touch point against the transformed inner polygons, so one dollop can be in both
     * inner lists.
     */
    private void plopDollop (float x, float y) {
        if (dollopSoundDelayElapse >= 0.4f) {
            dollopSplatSound.play(islandGame.settingsManager.getSfxVolume());
            dollopSoundDelayElapse = 0f;
        }
        shavingDollops.add(new ShavingDollop(islandGame));
        shavingDollops.peek().setOrigin(Align.center);
        shavingDollops.peek().setRotation(180);
        dollopWidth = shavingDollops.peek().getWidth();
        dollopHeight = shavingDollops.peek().getHeight();
        shavingDollops.peek().setPosition(beardGroup.getX() - x, beardGroup.getY() - y, Align.center);
        System.out.print("\nshavingDollops.add(new ShavingDollop(islandGame, " + shavingDollops.peek().getX() + "f, " + shavingDollops.peek().getY() + "f));");
        beardGroup.addActor(shavingDollops.peek());
        if (polygonBeardBoundsInner1.contains(x, y)) {
            shavingDollopsInner1.add(shavingDollops.peek());
        }
        if (polygonBeardBoundsInner2.contains(x, y)) {
            shavingDollopsInner2.add(shavingDollops.peek());
        }
        // Refreshes the polygons at once, so the coverage check that follows in touchDragged sees
        // this dollop.
        calcAreaOfDollops();
    }

    /**
     * Puts the coin 100 units above the head position and clears earlier actions. It then resets
     * position, scale and alpha instantly, pops the coin up 50 units while growing it from 0.6 to
     * 1 over 0.25 s, and finally runs actionRewardCoins.
     */
    private void rewardCoins () {
        coinImage.clearActions();
        coinImage.setScale(0.6f);
        coinImage.setPosition(beardGroup.getX() - coinImage.getWidth() / 2, beardGroup.getY() + 100);
        stageUI.addActor(coinImage);
        // coinImage.getX() and getY() are read when the sequence is built, so the 50-unit rise
        // starts from the position just set.
        coinImage.addAction(sequence(moveTo(beardGroup.getX() - coinImage.getWidth() / 2, beardGroup.getY() + 100), scaleTo(0.6f, 0.6f), alpha(1),
                parallel(moveTo(coinImage.getX(), coinImage.getY() + 50, 0.25f), scaleTo(1, 1, 0.25f)), run(actionRewardCoins)));
    }

    @Override
    public void resize (int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume () {
        super.resume();
    }

    @Override
    public void render (float delta) {
        super.render(delta);

        if (bUpdateUIData) {
            bUpdateUIData = false;
            updateUIData();
        }

        // One-time setup that runs on the first frame, after show() has built every actor.
        // numCoins is first taken as half the current days of growth.
        if (addButtons) {
            numCoins = islandGame.saveManager.getCurDaysBeardGrowth() / 2;

            castaway.setPosition(800, -400);
            stageWorld.addActor(castaway);
            castawayCollisionBounds = castaway.collisionBounds;

            shell.setPosition(250, 250);

            shellStartPos = new Vector2(shell.getX(), shell.getY());
            stageWorld.addActor(shell);

            stageWorld.addActor(beardGroup);
            // Outline coordinates are relative to the head bone. The scale calls below add −3 ×
            // the castaway's scale amount to each axis factor of 1, so an amount of 1 gives −2,
            // which mirrors the outline through its origin and doubles its size.
            polygonBeardBounds = new Polygon(new float[] { -68.85f, 13.15f, 28.1f, 28.8f, 46.7f, 9.45f, 36.0f, -40.65f, -1.4f, -65.2f, -50, -55.2f });
            polygonBeardBoundsInner1 = new Polygon(new float[] { -45, 10, 10, 10, 15, -45, -45, -50 });
            polygonBeardBoundsInner2 = new Polygon(new float[] { -15, 15, 35, 15, 35, -35, -15, -35 });
            polygonBeardBounds.scale(-castaway.getScaleAmt() * 3);
            polygonBeardBoundsInner1.scale(-castaway.getScaleAmt() * 3);
            polygonBeardBoundsInner2.scale(-castaway.getScaleAmt() * 3);

            coconut.setPosition(200, 400);
            coconutStartPos = new Vector2(coconut.getX(), coconut.getY());
            stageWorld.addActor(coconut);

            // Weather index 4 adds 5 rain drops and index 5 adds 20; other weather adds none.
            if (curWeatherIndex == 4) {
                addRainDrops(5);
            } else if (curWeatherIndex == 5) {
                addRainDrops(20);
            }

            addButtons = false;
            btnBack.setPosition(stageUI.screenRight() - btnBack.getWidth() * 0.75f, stageUI.screenBottom());
            stageUI.addActor(btnBack);
            btnBeardGrow.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // The bottle count label is added as a child of the button, and disabling its touch
            // lets taps reach the button.
            lblBeardGrowAmt = new Label(String.valueOf(islandGame.saveManager.getNumBeardGrowBottles()), islandGame.uiSkin, "default");
            lblBeardGrowAmt.setTouchable(Touchable.disabled);
            btnBeardGrow.addActor(lblBeardGrowAmt);
            updateBeardGrowLabel();
            // With no bottles left the grow button is never added, so it can't be tapped.
            if (islandGame.saveManager.getNumBeardGrowBottles() > 0) {
                stageUI.addActor(btnBeardGrow);
            }
            btnHelp.setPosition(stageUI.screenRight() - btnHelp.getWidth() * btnHelp.getScaleX(), stageUI.screenTop() - btnHelp.getHeight() * btnHelp.getScaleY() - 5);

            if (islandGame.settingsManager.getShowHelpButtons()) {
                stageUI.addActor(btnHelp);
            }

            repopulateSnappableActors = true;
        }

        drawSkyBackground(stageWorld.screenBottom() - 10, curWeatherIndex);

        batch.begin();
        Color batchColorOrig = batch.getColor().cpy();
        Color batchColorWhite = Color.WHITE;
        switch (curWeatherIndex) {
            case 4:
                batch.setColor(colorDark);
                break;
            case 5:
                batch.setColor(colorDark);
                break;
            case 1:
                batch.setColor(colorDark);
                break;
        }

        // The sound throttles advance with frame time here, before the drink check and the next
        // frame's listener events read them.
        elapsedTime += delta;

        dollopSoundDelayElapse += delta;
        shaveSoundDelayElapse += delta;
        drinkSoundDelayElapse += delta;

        batch.setColor(batchColorOrig);
        batch.end();

        // While playDrinkSound is set, the glug repeats every 0.4 s.
        if (drinkSoundDelayElapse >= 0.4f) {
            if (playDrinkSound) {
                drinkSound.play(islandGame.settingsManager.getSfxVolume());
                drinkSoundDelayElapse = 0f;
            }
        }

        if (bottlingDone && !doneButtonIn && !showSummary && !bottleSent && !bottleFlyingOff) {
            MoveToAction hammerOut = new MoveToAction() {
                @Override
                public void end () {
                    super.end();
                    doneButtonIn = true;
                }
            };
            hammerOut.setPosition(btnDone.getX(), stageUI.screenBottom());
            hammerOut.setDuration(0.5f);

            btnDone.addAction(hammerOut);

            MoveToAction nailOut = new MoveToAction() {
                @Override
                public void end () {
                    super.end();
                    backButtonIn = false;
                }
            };
            nailOut.setPosition(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight() * 0.75f);
            nailOut.setDuration(0.5f);

            btnBack.addAction(nailOut);
        }

        //
        // ACT
        //
        stageWorld.act(delta);

        // Read after stageWorld.act, so beardGroup follows this frame's head pose. Its rotation
        // comes from the bone's world rotation (atan2 of its world matrix entries c and a), plus 90
        // degrees.
        Bone bone = castaway.skeleton.findBone("head");
        beardGroup.setPosition(bone.getWorldX(), bone.getWorldY());

        bone = castaway.skeleton.findBone("head");
        beardGroup.setRotation(bone.getWorldRotationX() + 90);

        // The beard polygons copy the group's position and rotation, so their contains() tests
        // match the beard as it is drawn.
        polygonBeardBounds.setPosition(beardGroup.getX(), beardGroup.getY());
        polygonBeardBounds.setRotation(beardGroup.getRotation());
        polygonBeardBoundsInner1.setPosition(beardGroup.getX(), beardGroup.getY());
        polygonBeardBoundsInner1.setRotation(beardGroup.getRotation());
        polygonBeardBoundsInner2.setPosition(beardGroup.getX(), beardGroup.getY());
        polygonBeardBoundsInner2.setRotation(beardGroup.getRotation());

        // The dollop polygons get a fixed position and a 180-degree turn. A half turn leaves the
        // bounding-box area unchanged, so coverage is not affected.
        polyDollops.setPosition(300, 600);
        polyDollops.setRotation(180);
        polyDollopsInner1.setPosition(300, 600);
        polyDollopsInner1.setRotation(180);
        polyDollopsInner2.setPosition(300, 600);
        polyDollopsInner2.setRotation(180);

        //
        // DRAW
        //
        stageWorld.draw();
        stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

        // The screen changes only after the UI stage has stopped acting, so the buttons can finish
        // sliding out first.
        if (screenToLoad != 0 && stageUIDoneActing) {
            switch (screenToLoad) {
                case SCREEN_BACK:
                    screenToLoad = 0;
                    islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_NONE);
                    break;
                case 1:
                    screenToLoad = 0;
                    islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_NONE);
                    break;
            }
        }
    }

    @Override
    public void hide () {
        super.hide();
    }

    @Override
    public void pause () {
        super.pause();
    }

    /**
     * Throttled sound hooks used inside the automatic sequences, with the same 0.4 s and 0.3 s
     * gaps as the drag paths.
     */
    private Runnable actionPlayDollopSplatSound = new Runnable() {
        @Override
        public void run () {
            if (dollopSoundDelayElapse >= 0.4f) {
                dollopSplatSound.play(islandGame.settingsManager.getSfxVolume());
                dollopSoundDelayElapse = 0f;
            }
        }
    };

    private Runnable actionPlayShaveSound = new Runnable() {
        @Override
        public void run () {
            if (shaveSoundDelayElapse >= 0.3f) {
                shaveSound.play(islandGame.settingsManager.getSfxVolume());
                shaveSoundDelayElapse = 0f;
            }
        }
    };

    /**
     * Grants step one with the same checks and effects as the coconut drag. It runs after the
     * scripted lather instead of after a coverage test.
     */
    private Runnable actionRewardAutoLather = new Runnable() {
        @Override
        public void run () {
            if (!stepOneCompleted && !stepTwoCompleted && !islandGame.saveManager.getBeardBasedOnDaysGrowth().equals("")) { // only reward on first full coverage
                stepOneCompleted = true;
                islandGame.saveManager.setCurDaysBeardGrowth(0);
                castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
                rewardCoins();
            }
        }
    };

    /**
     * Glides the coconut to the head position over 0.3 s, then lays the fixed set of dollops.
     */
    private Runnable actionAutoLather = new Runnable() {
        @Override
        public void run () {
            coconut.addAction(sequence(moveTo(beardGroup.getX(), beardGroup.getY(), 0.3f), Actions.run(actionAutoPlopDollops)));
        }
    };

    private Runnable actionAutoPlopDollops = new Runnable() {
        @Override
        public void run () {
            // Replaces every dollop with a fixed head-local layout. Group.clear also drops
            // beardGroup's own actions. The inner lists are not refilled and the polygons are not
            // rebuilt here, so step one is granted directly by actionRewardAutoLather rather than
            // by isFullCoverage().
            shavingDollops.clear();
            shavingDollopsInner1.clear();
            shavingDollopsInner2.clear();
            beardGroup.clear();
            shavingDollops.add(new ShavingDollop(islandGame, 83.746765f, 1.5541687f));
            shavingDollops.add(new ShavingDollop(islandGame, 91.746765f, -26.890259f));
            shavingDollops.add(new ShavingDollop(islandGame, 79.30231f, 6.887512f));
            shavingDollops.add(new ShavingDollop(islandGame, 69.524536f, 41.55417f));
            shavingDollops.add(new ShavingDollop(islandGame, 57.08008f, 75.33194f));
            shavingDollops.add(new ShavingDollop(islandGame, -26.475464f, 92.220856f));
            shavingDollops.add(new ShavingDollop(islandGame, 33.968994f, 73.5542f));
            shavingDollops.add(new ShavingDollop(islandGame, 2.8579102f, 54.887512f));
            shavingDollops.add(new ShavingDollop(islandGame, 36.63562f, 77.99863f));
            shavingDollops.add(new ShavingDollop(islandGame, -78.031006f, 62.887512f));
            shavingDollops.add(new ShavingDollop(islandGame, -83.36438f, 26.443085f));
            shavingDollops.add(new ShavingDollop(islandGame, -60.253235f, 56.665283f));
            shavingDollops.add(new ShavingDollop(islandGame, -22.919922f, 76.220856f));
            shavingDollops.add(new ShavingDollop(islandGame, 41.08008f, 75.33194f));
            shavingDollops.add(new ShavingDollop(islandGame, 11.746765f, 52.220856f));
            shavingDollops.add(new ShavingDollop(islandGame, -2.4754639f, 10.443054f));
            shavingDollops.add(new ShavingDollop(islandGame, -1.5865479f, 48.665283f));
            shavingDollops.add(new ShavingDollop(islandGame, -1.5865479f, 85.10974f));
            shavingDollops.add(new ShavingDollop(islandGame, 65.968994f, 41.55417f));
            shavingDollops.add(new ShavingDollop(islandGame, 49.08008f, 8.665283f));
            shavingDollops.add(new ShavingDollop(islandGame, 37.524597f, -25.112488f));
            shavingDollops.add(new ShavingDollop(islandGame, 14.413391f, -54.4458f));
            shavingDollops.add(new ShavingDollop(islandGame, -22.919922f, -66.00137f));
            shavingDollops.add(new ShavingDollop(islandGame, -58.475464f, -74.00134f));
            shavingDollops.add(new ShavingDollop(islandGame, -94.91992f, -76.66806f));
            shavingDollops.add(new ShavingDollop(islandGame, -115.36438f, -6.445801f));
            shavingDollops.add(new ShavingDollop(islandGame, -79.80884f, -11.779144f));
            shavingDollops.add(new ShavingDollop(islandGame, -43.36438f, -11.779144f));
            shavingDollops.add(new ShavingDollop(islandGame, -28.253235f, 23.776398f));
            shavingDollops.add(new ShavingDollop(islandGame, -29.14209f, -15.334717f));
            shavingDollops.add(new ShavingDollop(islandGame, 2.8579102f, -33.112488f));
            shavingDollops.add(new ShavingDollop(islandGame, -32.697693f, -31.334686f));
            shavingDollops.add(new ShavingDollop(islandGame, -74.475464f, -39.334717f));
            shavingDollops.add(new ShavingDollop(islandGame, -37.14209f, -14.445801f));
            shavingDollops.add(new ShavingDollop(islandGame, 6.413452f, -1.1124878f));
            shavingDollops.add(new ShavingDollop(islandGame, 28.635681f, 33.5542f));
            shavingDollops.add(new ShavingDollop(islandGame, 6.9819946f, 38.74524f));
            shavingDollops.add(new ShavingDollop(islandGame, 27.36493f, 75.443756f));
            shavingDollops.add(new ShavingDollop(islandGame, 57.08008f, 55.776398f));
            shavingDollops.add(new ShavingDollop(islandGame, 62.413452f, 16.665283f));
            shavingDollops.add(new ShavingDollop(islandGame, 36.63562f, -8.223633f));
            shavingDollops.add(new ShavingDollop(islandGame, 53.524536f, -47.334717f));
            shavingDollops.add(new ShavingDollop(islandGame, 17.968994f, -64.2236f));
            shavingDollops.add(new ShavingDollop(islandGame, -19.364319f, -71.33469f));
            shavingDollops.add(new ShavingDollop(islandGame, -60.253235f, -71.33469f));
            shavingDollops.add(new ShavingDollop(islandGame, -97.58661f, -66.89026f));
            shavingDollops.add(new ShavingDollop(islandGame, -110.03107f, -30.445831f));
            shavingDollops.add(new ShavingDollop(islandGame, -98.57776f, 18.488312f));
            shavingDollops.add(new ShavingDollop(islandGame, -78.031006f, -10.890289f));
            shavingDollops.add(new ShavingDollop(islandGame, -38.91992f, -12.66803f));
            shavingDollops.add(new ShavingDollop(islandGame, 2.8579102f, -8.223633f));
            shavingDollops.add(new ShavingDollop(islandGame, -16.697693f, -39.334717f));
            shavingDollops.add(new ShavingDollop(islandGame, -52.253296f, -46.4458f));

            Vector2 shellTopLeft = new Vector2();
            Vector2 dollopTopLeft = new Vector2();
            // The variable's type is ParallelAction, but the object is a SequenceAction, so the
            // coconut hops to each dollop in turn for 0.01 s per hop.
            ParallelAction shellGoToDolloAction = new SequenceAction();
            for (int i = 0; i < shavingDollops.size; i++) {
                // Each dollop is shifted by (32.5, 36), starts invisible, and appears with a splat
                // after a random delay.
                shavingDollops.get(i).moveBy(32.5f, 36);
                float randTimeToGlob = islandGame.randomzier.nextFloat() * 0.8f + 0f;
                shavingDollops.get(i).addAction(sequence(alpha(0), delay(randTimeToGlob), Actions.run(actionPlayDollopSplatSound), alpha(1)));
                beardGroup.addActor(shavingDollops.get(i));

                dollopTopLeft = getCenterOfActor(shavingDollops.get(i));
                dollopTopLeft = stageWorld.screenToStageCoordinates(dollopTopLeft);
                shellGoToDolloAction.addAction(moveTo(dollopTopLeft.x, dollopTopLeft.y, 0.01f));
            }
            coconut.addAction(shellGoToDolloAction);

            dollopWidth = shavingDollops.peek().getWidth();
            dollopHeight = shavingDollops.peek().getHeight();

            // The reward comes 0.8 s in. The coconut starts its 1 s delayed return in parallel
            // with its hop sequence.
            dummyActor.addAction(sequence(delay(0.8f), Actions.run(actionRewardAutoLather)));
            coconut.addAction(sequence(delay(1), moveTo(coconutStartPos.x, coconutStartPos.y, 0.2f), Actions.run(actionCoconutImageToStart)));
        }
    };

    /**
     * Grants step two with the same checks as the shell drag. It only pays if step one was already
     * completed.
     */
    private Runnable actionRewardAutoShave = new Runnable() {
        @Override
        public void run () {
            if (stepOneCompleted && !stepTwoCompleted) {
                stepTwoCompleted = true;
                rewardCoins();
                castaway.shaveComplete();
            }
        }
    };

    private Runnable actionAutoShave = new Runnable() {
        @Override
        public void run () {
            // Glides the shell to the head position over 0.3 s, then shaves every dollop.
            shell.addAction(sequence(moveTo(beardGroup.getX(), beardGroup.getY(), 0.3f), Actions.run(actionAutoShaveDollops)));
        }
    };

    private Runnable actionAutoShaveDollops = new Runnable() {
        @Override
        public void run () {
            // Same reparent-and-drop steps as actionClearDollops, plus a throttled shave sound per
            // dollop and a shell hop to each one.
            if (shavingDollops.size > 0) {
                shavingDollops.begin();
                shavingDollopsInner1.begin();
                shavingDollopsInner2.begin();

                Vector2 startPos = new Vector2();
                Vector2 endPos = new Vector2();
                ParallelAction shellGoToDolloAction = new SequenceAction();
                for (int i = 0; i < shavingDollops.size; i++) {
                    startPos = new Vector2();
                    shavingDollops.get(i).localToStageCoordinates(startPos);
                    stageWorld.addActor(shavingDollops.get(i));
                    shavingDollops.get(i).setPosition(startPos.x, startPos.y);
                    shavingDollops.get(i).setRotation(0);
                    if (shavingDollopsInner1.contains(shavingDollops.get(i), false)) {
                        shavingDollopsInner1.removeValue(shavingDollops.get(i), false);
                    }
                    if (shavingDollopsInner2.contains(shavingDollops.get(i), false)) {
                        shavingDollopsInner2.removeValue(shavingDollops.get(i), false);
                    }
                    shavingDollops.removeIndex(i);
                    shavingDollops.get(i).markForRemoval();
                    float randTimeToShave = islandGame.randomzier.nextFloat() * 0.6f + 0f;
                    shavingDollops.get(i).addAction(sequence(delay(randTimeToShave), Actions.run(actionPlayShaveSound), moveTo(startPos.x, -80, 0.55f, Interpolation.sineIn), removeActor()));

                    endPos = getCenterOfActor(shavingDollops.get(i));
                    endPos = stageWorld.screenToStageCoordinates(endPos);
                    // Each hop target is the dollop's centre converted with
                    // screenToStageCoordinates, offset by half the shell's size so the shell's
                    // centre lands there.
                    shellGoToDolloAction.addAction(moveTo(endPos.x - shell.getWidth() / 2, endPos.y - shell.getHeight() / 2, 0.01f));
                }

                shell.addAction(shellGoToDolloAction);
                shavingDollops.end();
                shavingDollopsInner1.end();
                shavingDollopsInner2.end();

                polyDollops = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
                polyDollopsInner1 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
                polyDollopsInner2 = new Polygon(new float[] { 0, 0, 0, 0, 0, 0 });
            }

            // The reward and the shell's return are queued even when there were no dollops. The
            // reward still pays only if step one was completed.
            dummyActor.addAction(sequence(delay(0.6f), Actions.run(actionRewardAutoShave)));
            shell.addAction(sequence(delay(1), moveTo(shellStartPos.x, shellStartPos.y, 0.2f), Actions.run(actionShellImageToStart)));
        }
    };

    @Override
    public void dispose () {
        super.dispose();
        // Beyond the base cleanup, the screen's own assets are released through
        // unloadBeardShaveAssets.
        unloadBeardShaveAssets();
    }

    @Override
    public void reloadScreen () {
    }

    /**
     * Shows the saved bottle count and re-places the label inside the button. It is called at
     * setup and after each bottle is spent.
     */
    private void updateBeardGrowLabel () {
        lblBeardGrowAmt.setText(String.valueOf(islandGame.saveManager.getNumBeardGrowBottles()));
        lblBeardGrowAmt.pack();
        lblBeardGrowAmt.setPosition(btnBeardGrow.getWidth() - lblBeardGrowAmt.getWidth() - 35, 30);
    }

    @Override
    public void updateUIData () {
    }

    /**
     * Builds the list of actors that directional focus can snap to. While the help dialog is
     * showing, only its close button is offered, otherwise the two props and the four buttons in
     * order.
     */
    @Override
    public void populateSnappableActors () {
        snappableActors.clear();
        if (instructionsDlg != null && instructionsDlg.isShowing) {
            snappableActors.add(instructionsDlg.btnClose.image);
        } else {
            snappableActors.add(coconut);
            snappableActors.add(shell);
            snappableActors.add(btnBack);
            snappableActors.add(btnDone);
            snappableActors.add(btnBeardGrow);
            snappableActors.add(btnHelp);
        }
        snapToFirstSnappableActorIndex = true;
    }
}
