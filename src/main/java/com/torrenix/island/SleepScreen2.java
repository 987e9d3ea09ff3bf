/*
 * Shows the sleep scene: a weather-tinted horizon and hammock, three swaying Z images and a
 * looping snore, with a wake button and a dream button. A wake click sets sleepDone, and render
 * turns that into a one-time slide-in of the sleep summary. A later touch or Back press while that
 * summary is fully in slides it away and sets screenToLoad to 1, and render then awards sleep
 * points and returns to the island once the UI stage stops acting. The dream button instead fades
 * in a white overlay, picks a dream at random or from a selection dialog, and queues that dream's
 * assets with screenToLoad set to SCREEN_DREAM; render opens that dream once they are loaded. The
 * weather index is read once at construction and drives both the sky gradient and the scenery
 * tint on every frame.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Relies on AbstractScreen for the stages, batch, shape renderer and the stageUIDoneActing and
 * bUpdateUIData flags used below.
 */
public class SleepScreen2 extends AbstractScreen {
    /**
     * Pending transition checked in render: 0 means none, 1 means return to the island once the UI
     * stage finishes acting, and SCREEN_DREAM means open the dream once its assets are loaded. Each
     * branch resets it to 0 once its condition is met, so its work runs a single time.
     */
    private int screenToLoad = 0;

    /**
     * Value of screenToLoad set by every dream choice, kept apart from the value 1 used for
     * waking.
     */
    public static final int SCREEN_DREAM = 3;

    /**
     * Stays true until the first render places btnWake and btnDream and adds them to stageUI; both
     * buttons exist only after show has built them.
     */
    boolean addButtons = true;

    private Sprite hammock;
    private Sprite horizon;

    private Image bigZ, medZ, smallZ;

    private Image whiteout;

    /**
     * Becomes true only on the first wake click; it blocks repeat clicks in that handler and tells
     * render to bring in the summary.
     */
    private boolean sleepDone = false;
    private boolean dreamMode = false;
    /**
     * Keeps render from sliding the summary in more than once after sleepDone becomes true.
     */
    private boolean showSummary = false;
    ImgBtn btnWake, btnDream;

    /**
     * Its windowIn flag gates the touch and Back dismissal in the custom stage.
     */
    SummaryImgBtn sleepSummary;

    InfoWindowClass dreamWindow;

    /**
     * A new action is built each time a button slides out; its end() sets buttonIn to false.
     */
    private MoveToAction buttonSlideOut;
    boolean buttonIn = true;

    boolean hasDreamt;
    DreamSelectDialog dreamSelectDlg;

    /**
     * Read once in the constructor. Values 1 to 5 each select a sky and a tint in render; any
     * other value draws neither the sky nor the scenery.
     */
    private Integer curWeatherIndex;

    private Music snoreLoop;

    /**
     * A sprite's color multiplies its texture, so these tints draw the scenery at 75% and 50%
     * brightness in the darker weather cases.
     */
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);

    /**
     * Dream number from 1 to 4, chosen at random or through the selection dialog; it decides which
     * load method runs and which dream screen render opens.
     */
    private int selectedDream = 1;

    /**
     * Constructor. Creates and initializes a new object.
     * @param islandGame the game instance
     */
    public SleepScreen2(IslandGame islandGame) {
        // save parent controlling class instance
        this.islandGame = islandGame;
        // The index never changes afterwards, so each frame takes the same branch in both weather
        // switches in render.
        this.curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

    }

    @Override
    public void dispose() {
        super.dispose();
        // The scene's assets are unloaded after the base class dispose has run.
        unloadSleepAssets();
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
        // This screen registers no snappable actors; the list is only emptied.
        snappableActors.clear();
    }

    @Override
    public void render(float delta) {

        super.render(delta);

        // updateUIData is empty on this screen, so this branch only clears the flag.
        if (bUpdateUIData) {
            bUpdateUIData = false;
            updateUIData();
        }

        if (addButtons) { // add the buttons on the first frame only
            addButtons = false;

            // btnWake is scaled to 0.75, so its drawn width is 0.75 times getWidth. Subtracting
            // that lines its right edge up with the screen's right edge; for example, a width of
            // 200 gives x = screenRight - 150.
            btnWake.setPosition(stageUI.screenRight() - btnWake.getWidth() * 0.75f, stageUI.screenBottom());
            stageUI.addActor(btnWake);
            btnDream.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(btnDream);
        }

        // sky gradient depending on the weather
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // With four colors, ShapeRenderer.rect assigns them to the bottom-left, bottom-right,
        // top-right and top-left corners. Each case therefore fills the 1140 by 520 band above y
        // 200 with a vertical gradient. Cases 2 and 3 share colors, as do cases 4 and 5.
        switch (curWeatherIndex) {
            case 1:
                shapeRenderer.rect(0, 200, 1140,
                        520, Color.valueOf("979797"),
                        Color.valueOf("979797"), Color.valueOf("666666"), Color.valueOf("666666"));
                break;
            case 2:
                shapeRenderer.rect(0, 200, 1140,
                        520, Color.valueOf("93bfc8"),
                        Color.valueOf("93bfc8"), Color.valueOf("0a81b2"), Color.valueOf("0a81b2"));
                break;
            case 3:
                shapeRenderer.rect(0, 200, 1140,
                        520, Color.valueOf("93bfc8"),
                        Color.valueOf("93bfc8"), Color.valueOf("0a81b2"), Color.valueOf("0a81b2"));
                break;
            case 4:
                shapeRenderer.rect(0, 200, 1140,
                        520, Color.valueOf("6f6f6f"),
                        Color.valueOf("6f6f6f"), Color.valueOf("4a4a4a"), Color.valueOf("4a4a4a"));
                break;
            case 5:
                shapeRenderer.rect(0, 200, 1140,
                        520, Color.valueOf("6f6f6f"),
                        Color.valueOf("6f6f6f"), Color.valueOf("4a4a4a"), Color.valueOf("4a4a4a"));
                break;
        }
        shapeRenderer.end();


        batch.begin(); // DRAW ALL GAME AREA STUFF BETWEEN THE SHAPE RENDERER AND THE STAGE(s) DRAWS

        /**
         * Save the batch color
         */
        Color oldColors = batch.getColor();

        /**
         * Draw the scenery tinted by the weather
         */
        switch (curWeatherIndex) {

            // Cases 2 and 3 draw without setting a color, so the sprites keep their current color.
            // Since the index is fixed, only one of these cases ever runs on a given screen.
            case 1:
                horizon.setColor(colorDark); horizon.draw(batch);
                hammock.setColor(colorDark); hammock.draw(batch);
                break;
            case 2:
                horizon.draw(batch);
                hammock.draw(batch);
                break;

            case 3:
                horizon.draw(batch);
                hammock.draw(batch);
                break;

            case 4:
                horizon.setColor(colorDarkest); horizon.draw(batch);
                hammock.setColor(colorDarkest); hammock.draw(batch);
                break;

            case 5:
                horizon.setColor(colorDarkest); horizon.draw(batch);
                hammock.setColor(colorDarkest); hammock.draw(batch);
                break;
        }

        /**
         * Restore the colors so other objects in other layers aren't modified
         */
        batch.setColor(oldColors);

        batch.end(); // END DRAWING THE GAME WORLD

        // Runs once after the wake click: the dream text window is forced away and the summary
        // slides in. Setting showSummary stops this from repeating on later frames.
        if (sleepDone && !showSummary) {
            dreamWindow.ForceSlideOut();

            showSummary = true;
            sleepSummary.SlideIn();
        }

        stageWorld.act(delta);
        stageWorld.draw();

        stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

        switch (screenToLoad) {
            case 0:

                break;

            // Waking path, reached only after the summary has been dismissed. It waits for
            // stageUIDoneActing so the slide-outs finish before the screen changes, and it clears
            // screenToLoad first so the save updates happen once.
            case 1:
                if (stageUIDoneActing) {
                    screenToLoad = 0;
                    islandGame.saveManager.setTotalSleeps(islandGame.saveManager.getTotalSleeps() + 1);
                    islandGame.saveManager.setDaysWithoutSleep(0);
                    // Sleep points are 100, or 150 when hasDreamt is set. For example, a saved SP
                    // of 400 becomes 500, or 550, and that new total is the value submitted to the
                    // leaderboard.
                    Integer sp = 100;
                    if (hasDreamt) {
                        sp = 150;
                    }
                    islandGame.saveManager.setSP(islandGame.saveManager.getSP() + sp);
                    islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                    islandGame.actionResolver.updateAchievementsSleep();
                    islandGame.ShowIslandMainScreen(0,
                            true, true, IslandMainScreen.FLAG_NONE);
                }

                break;

            // Dream path. AssetManager.update loads queued assets a step at a time and returns
            // true only once the queue is empty. This branch therefore polls every frame until
            // both the fade and the loading have finished, then sets screenToLoad back to 0 and
            // opens the selected dream with no dream coins, as this screen has none.
            case SCREEN_DREAM:
                if (stageUIDoneActing && islandGame.assetManager.update()) {
                    screenToLoad = 0;
                    switch (selectedDream) {
                        case 1:
                            islandGame.ShowDreamScreen(0);
                            break;
                        case 2:
                            islandGame.ShowDreamScreen2(0);
                            break;
                        case 3:
                            islandGame.ShowDreamScreen3(0);
                            break;
                        case 4:
                            islandGame.ShowDreamScreen4(0);
                            break;
                    }
                }

                break;

        }

    }

    @Override
    public void reloadScreen() {

    }

    @Override
    public void updateUIData() {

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

        // A custom stage replaces stageWorld so that any touch, or the Back key, dismisses the
        // sleep summary. Dismissal happens only once the summary is fully in and the UI stage has
        // stopped acting.
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    Gdx.app.log("KEY UP", "Back");

                    // Same dismissal as in touchDown: the summary slides out, screenToLoad becomes
                    // 1 so render can finish the sleep, and btnWake moves to just below y 0 over
                    // half a second.
                    if (stageUIDoneActing && sleepSummary.windowIn) {
                        sleepSummary.SlideOut();

                        screenToLoad = 1;

                        buttonSlideOut = new MoveToAction() {
                            public void end() {
                                super.end();
                                buttonIn = false;

                            }
                        };
                        buttonSlideOut.setPosition(btnWake.getX(), -btnWake.getHeight());
                        buttonSlideOut.setDuration(0.5f);

                        btnWake.addAction(buttonSlideOut);

                        dreamWindow.ForceSlideOut();
                    }
                }

                // Returning false leaves the key event marked as unhandled by this stage.
                return false;
            }

            @Override
            public boolean touchDown (int screenX, int screenY, int pointer, int button) {
                boolean bResult = false;

                if (stageUIDoneActing && sleepSummary.windowIn) {
                    sleepSummary.SlideOut();

                    screenToLoad = 1;

                    buttonSlideOut = new MoveToAction() {
                        public void end() {
                            super.end();
                            buttonIn = false;

                        }
                    };
                    buttonSlideOut.setPosition(btnWake.getX(), -btnWake.getHeight());
                    buttonSlideOut.setDuration(0.5f);

                    btnWake.addAction(buttonSlideOut);

                    dreamWindow.ForceSlideOut();
                }

                // The base touchDown still runs after the dismissal check, so actors on this stage
                // receive the touch either way.
                bResult = super.touchDown(screenX, screenY, pointer, button);

                return bResult;
            }
        };

        // AssetManager.get throws if an asset is not loaded, so all of these files must be loaded
        // before show runs.
        hammock = new Sprite(islandGame.assetManager.get("data/sleep/hammock.png", Texture.class));
        horizon = new Sprite(islandGame.assetManager.get("data/sleep/sleepBackground.png", Texture.class));

        bigZ = new Image(islandGame.assetManager.get("data/sleep/Z.png", Texture.class));
        medZ = new Image(islandGame.assetManager.get("data/sleep/Z.png", Texture.class));
        smallZ = new Image(islandGame.assetManager.get("data/sleep/Z.png", Texture.class));

        whiteout = new Image(islandGame.assetManager.get("data/common/whiteout1x1.png", Texture.class));
        // scaleBy adds to the current scale of 1, giving 1141 by 721; every dream branch later
        // replaces this with setScale to the visible stage size.
        whiteout.scaleBy(1140f, 720f);

        // The dream entry sound is cached on islandGame and fetched only when it is still unset.
        if (islandGame.dream_enter == null)
            islandGame.dream_enter = islandGame.assetManager.get("data/sound/dream_enter.ogg", Sound.class);

        snoreLoop = islandGame.assetManager.get("data/sound/snore_loop3.ogg", Music.class);
        // The loop plays at the effects volume until the wake click stops it or a dream fade-in
        // completes.
        snoreLoop.play();
        snoreLoop.setLooping(true);
        snoreLoop.setVolume(islandGame.settingsManager.getSfxVolume());

        // From left to right the three Zs grow in scale and opacity: 0.5, 0.9 and 1.
        smallZ.setPosition(560, 400);
        smallZ.setColor(1, 1, 1, 0.5f);
        smallZ.setScale(0.5f);
        stageWorld.addActor(smallZ);

        medZ.setPosition(640, 420);
        medZ.setColor(1, 1, 1, 0.9f);
        medZ.setScale(0.9f);
        stageWorld.addActor(medZ);

        bigZ.setColor(Color.WHITE);
        bigZ.setPosition(770, 460);
        stageWorld.addActor(bigZ);

        // The targets come from the position at this moment. bigZ therefore moves to x 780 and
        // back to 760, and that sway repeats with no end. medZ uses 8 and smallZ uses
        // 5, with shorter legs, so the three drift out of step.
        SequenceAction bigSeq = Actions.sequence(
            Actions.moveTo(bigZ.getX() + 10, bigZ.getY(), 1f, Interpolation.fade),
            Actions.moveTo(bigZ.getX() - 10, bigZ.getY(), 1f, Interpolation.fade)
        );
        bigZ.addAction(Actions.repeat(RepeatAction.FOREVER, bigSeq));

        SequenceAction medSeq = Actions.sequence(
                Actions.moveTo(medZ.getX() - 8, medZ.getY(), 0.9f, Interpolation.fade),
                Actions.moveTo(medZ.getX() + 8, medZ.getY(), 0.9f, Interpolation.fade)
        );
        medZ.addAction(Actions.repeat(RepeatAction.FOREVER, medSeq));

        SequenceAction smallSeq = Actions.sequence(
                Actions.moveTo(smallZ.getX() + 5, smallZ.getY(), 0.8f, Interpolation.fade),
                Actions.moveTo(smallZ.getX() - 5, smallZ.getY(), 0.8f, Interpolation.fade)
        );
        smallZ.addAction(Actions.repeat(RepeatAction.FOREVER, smallSeq));

        // this sleepSummary class will display results of the sleep mechanic
        // regarding how well the user slept
        sleepSummary = new SummaryImgBtn(islandGame, "imgBtnSleep",
                islandGame.languageStrings.get("fullyRested"), "",
                Color.WHITE, false, false);
        // window for the generated dream text
        dreamWindow = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default",
                "<Generated dream>", false, false);

        btnWake = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false,
                new Color(Color.rgba8888(Color.GREEN)));
        btnWake.setScale(0.75f);
        btnWake.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Only the first click takes effect; sleepDone stays true afterwards, so later
                // clicks do nothing.
                if (!sleepDone) {
                    sleepDone = true;

                    // remove z's
                    smallZ.remove();
                    medZ.remove();
                    bigZ.remove();

                    snoreLoop.stop();

                    islandGame.playMenuClick();

                    // the button will slide out to the bottom of the screen
                    buttonSlideOut = new MoveToAction() {
                        public void end() {
                            super.end();
                            buttonIn = false;

                        }
                    };
                    // The target sits below the screen bottom by the scaled height, which takes
                    // the button fully off screen in 0.5 seconds. btnDream leaves the same way
                    // just below.
                    buttonSlideOut.setPosition(btnWake.getX(),
                            stageUI.screenBottom() - btnWake.getHeight() * 0.75f);
                    buttonSlideOut.setDuration(0.5f);

                    btnWake.addAction(buttonSlideOut);

                    // slide out the Dream Mode button
                    btnDream.addAction(Actions.moveTo(btnDream.getX(),
                            stageUI.screenBottom() - btnDream.getHeight() * 0.75f, 0.5f));

                    // add a SP headsup
                    stageUI.addActor(new SPHeadsUp(islandGame,
                            100,
                            btnWake.getX() + btnWake.getWidth() / 2,
                            btnWake.getY() + btnWake.getHeight(),
                            "default"
                    ));
                }
            }
        });

        btnDream = new ImgBtn(islandGame, "btnBlank1", "imgBtnDream", false, Color.WHITE);
        btnDream.setScale(0.75f);
        btnDream.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {

                dreamMode = true;

                islandGame.playMenuClick();

                // With random dreams enabled, a dream is picked without asking; otherwise a dialog
                // lets the player choose one of the four.
                if (islandGame.settingsManager.getRandomDreams()) {
                    islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());
                    // Scaling the whiteout by the visible stage width and height and placing it at
                    // the bottom-left corner stretches it across the whole view.
                    whiteout.setScale(stageUI.screenRight() - stageUI.screenLeft(),
                            stageUI.screenTop() - stageUI.screenBottom());
                    whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                    stageUI.addActor(whiteout);

                    AlphaAction aa = new AlphaAction() {
                        @Override
                        public void end() {
                            super.end();
                            snoreLoop.stop();
                        }
                    };
                    aa.setAlpha(0f);
                    // When reversed, the action runs its progress from 1 to 0, so alpha rises from
                    // 0 to the image's starting alpha over one second. The result is a fade in to
                    // white, after which end() stops the snore loop.
                    aa.setReverse(true);
                    aa.setDuration(1.0f);

                    whiteout.addAction(aa);
                    screenToLoad = SCREEN_DREAM;
                    // nextInt(4) returns 0 to 3, so selectedDream is 1 to 4; for example, 2 gives
                    // dream 3 and loadDream3Assets. Each case shows the hourglass before queuing
                    // assets, and render waits for that loading under SCREEN_DREAM.
                    selectedDream = islandGame.randomzier.nextInt(4) + 1;
                    switch (selectedDream) {
                        case 1:
                            showHourglass();
                            loadDreamAssets();
                            break;
                        case 2:
                            showHourglass();
                            loadDream2Assets();
                            break;
                        case 3:
                            showHourglass();
                            loadDream3Assets();
                            break;
                        case 4:
                            showHourglass();
                            loadDream4Assets();
                            break;
                    }
                }
                else {
                    // A new dialog is built on each click and centred by subtracting half its size
                    // from the stage middle.
                    dreamSelectDlg = new DreamSelectDialog(islandGame);

                    dreamSelectDlg.setPosition(
                            stageUI.screenMiddleX() - dreamSelectDlg.getWidth() / 2,
                            stageUI.screenMiddleY() - dreamSelectDlg.getHeight() / 2
                    );

                    // Each of the four dialog buttons repeats the random path with a fixed dream
                    // number: click sound, entry sound, full-view whiteout fade, SCREEN_DREAM,
                    // hourglass, then that dream's asset load.
                    dreamSelectDlg.btnDream1.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event1, float x, float y) {

                            islandGame.playMenuClick();

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());
                            whiteout.setScale(stageUI.screenRight() - stageUI.screenLeft(),
                                    stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);

                            AlphaAction aa = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();

                                    snoreLoop.stop();
                                }
                            };
                            aa.setAlpha(0f);
                            aa.setReverse(true);
                            aa.setDuration(1.0f);

                            whiteout.addAction(aa);
                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 1;
                            showHourglass();
                            loadDreamAssets();
                        }
                    });
                    // Dream 2 follows the same sequence and ends with loadDream2Assets.
                    dreamSelectDlg.btnDream2.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event1, float x, float y) {

                            islandGame.playMenuClick();

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());
                            whiteout.setScale(stageUI.screenRight() - stageUI.screenLeft(),
                                    stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);

                            AlphaAction aa = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();

                                    snoreLoop.stop();
                                }
                            };
                            aa.setAlpha(0f);
                            aa.setReverse(true);
                            aa.setDuration(1.0f);

                            whiteout.addAction(aa);
                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 2;
                            showHourglass();
                            loadDream2Assets();
                        }
                    });

                    // Dream 3 follows the same sequence and ends with loadDream3Assets.
                    dreamSelectDlg.btnDream3.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event1, float x, float y) {

                            islandGame.playMenuClick();

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());
                            whiteout.setScale(stageUI.screenRight() - stageUI.screenLeft(),
                                    stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);

                            AlphaAction aa = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();

                                    snoreLoop.stop();
                                }
                            };
                            aa.setAlpha(0f);
                            aa.setReverse(true);
                            aa.setDuration(1.0f);

                            whiteout.addAction(aa);
                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 3;
                            showHourglass();
                            loadDream3Assets();
                        }
                    });

                    // Dream 4 follows the same sequence and ends with loadDream4Assets.
                    dreamSelectDlg.btnDream4.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event1, float x, float y) {

                            islandGame.playMenuClick();

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());
                            whiteout.setScale(stageUI.screenRight() - stageUI.screenLeft(),
                                    stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);

                            AlphaAction aa = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();

                                    snoreLoop.stop();
                                }
                            };
                            aa.setAlpha(0f);
                            aa.setReverse(true);
                            aa.setDuration(1.0f);

                            whiteout.addAction(aa);
                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 4;
                            showHourglass();
                            loadDream4Assets();
                        }
                    });

                    stageUI.addActor(dreamSelectDlg);
                }
            }
        });

        // Both windows join stageUI here, while btnWake and btnDream are added later, on the first
        // render.
        stageUI.addActor(dreamWindow);
        stageUI.addActor(sleepSummary);

        // These run last, after stageWorld has been replaced and every actor added, so they work
        // with the stages as set up above.
        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
    }

}
