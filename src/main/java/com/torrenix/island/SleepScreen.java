/*
 * Runs the sleep scene: the saved island is rebuilt with the castaway asleep under its first tree,
 * a snore loop and swaying Z images, and buttons to wake or to dream. Control passes through flags
 * that render reads each frame. addButtons places the buttons on the first frame, sleepDone (set
 * only by the wake button) slides the summary in once, and screenToLoad picks the next screen.
 * Tapping or pressing back while the summary is in sets screenToLoad to 1, which records the sleep
 * and returns to the island. Choosing a dream sets it to SCREEN_DREAM, which waits for asset
 * loading before opening that dream screen.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class SleepScreen extends AbstractScreen {

    private IslandObject myIsland;
    private Castaway castaway;
    private CampireObject campfire;
    private Fire fire;
    private RaftObject raft;
    private CampfireLogs campfireLogs;
    private Image whiteout;
    private Image bigZ, smallZ, medZ;
    private TextureAtlas btnAtlasDreams;
    private Texture btnFrameTexture;

    private BuildableObject hut;

    private Land land;

    /**
     * Holds the three Z images so they can be placed and scaled together above the castaway.
     */
    private Group Zgroup = new Group();

    private MoveToAction buttonSlideOut;

    /**
     * Value of screenToLoad that makes render poll asset loading and then open the dream chosen in
     * selectedDream.
     */
    public final static int SCREEN_DREAM = 3;
    /**
     * Next screen for render to open: 0 means stay, 1 means record the sleep and go back to the
     * island, and SCREEN_DREAM means open a dream once its assets are loaded.
     */
    private int screenToLoad = 0;

    /**
     * sleepDone becomes true only through the wake button; it keeps the snore loop from restarting
     * and lets render slide in the summary. dreamMode is set when the dream button is pressed.
     */
    private boolean sleepDone = false, dreamMode = false;

    private Music snoreLoop;

    InfoWindowClass dreamWindow;

    /**
     * Guards render so the summary slides in only once after waking.
     */
    private boolean showSummary = false;

    SummaryImgBtn sleepSummary;

    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1.0f);

    boolean hasDreamt;

    ImgBtn btnWake, btnDream, btnScrollLeft, btnScrollRight;

    DreamSelectDialog dreamSelectDlg;

    Label lblNumDreams;

    private Array<RainDrop> rainDrops;

    /**
     * buttonIn is cleared when a slide-out of the wake button finishes. addButtons lets render
     * place the buttons and Z images on the first frame only.
     */
    boolean buttonIn = true, addButtons = true;

    private Image wilson;

    /**
     * Dream number from 1 to 4, read by render to choose which dream screen to open and which one
     * to store as most recent.
     */
    private int selectedDream = 1;

    /**
     * Actors that draw nothing, placed over the dream dialog while it is open so the snapping
     * navigation has targets there; they are removed again on wake.
     */
    private Actor invisibleSnappableActor = new Actor();
    private Actor invisibleSnappableActor2 = new Actor();

    /**
     * Starts at zero and receives the constructor's count, then is handed unchanged to whichever
     * screen comes next.
     */
    private int curDreamCoins;

    private boolean hasFreeDream;

    /**
     * Read once from the save in the constructor; foundWilson is unboxed in setupIslandStage, so a
     * null from the save would throw there.
     */
    private Boolean foundWilson;
    private Integer curWeatherIndex;

    /* Constructor */
    public SleepScreen(IslandGame g, int dreamCoinCount, boolean hasFreeDream){
        // curDreamCoins starts at 0, so after the += it equals dreamCoinCount. The ad flag stays
        // off until the castaway is woken with the button.
        super();
        islandGame = g;
        curDreamCoins += dreamCoinCount;

        this.hasFreeDream = hasFreeDream;

        shouldShowAdOnHide = false;
        foundWilson = islandGame.saveManager.getFoundWilson();
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
    }

    /**
     * Builds numDrops rain drops that all share one coin flip with even odds, so a whole shower
     * gets the same boolean, and adds each drop to the world stage as it is created. A second call
     * replaces the array, but drops already on the stage stay there.
     */
    private void addRainDrops(int numDrops){
        boolean randomBoolean = islandGame.getRandomBoolean(0.5f);
        rainDrops = new Array<RainDrop>();
        for (int i = 0; i < numDrops; i++){
            rainDrops.add(new RainDrop(islandGame, randomBoolean));
            stageWorld.addActor(rainDrops.get(i));
        }
    }

    /**
     * Builds the content of both stages. The world stage is replaced with one whose back key and
     * touch handlers dismiss the summary, and the wake, dream and scroll buttons are wired up. The
     * island, windows, hourglass, hand pointer and input multiplexer are then set up in that
     * order.
     */
    @Override
    public void show() {
        super.show();

        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp(int keyCode) {
                // Back does something only while the summary is in. It slides the summary out,
                // asks render to return to the island, drops the wake button fully below y 0 over
                // half a second and forces the dream window out. Returning false leaves the key
                // unhandled for other processors.
                if (keyCode == Keys.BACK) {
                    Gdx.app.log("KEY UP", "Back");
                    if (sleepSummary.windowIn){
                        sleepSummary.SlideOut();
                        screenToLoad = 1;
                        buttonSlideOut = new MoveToAction(){
                            @Override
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
                return false;
            }
            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                // Same dismissal as the back key, but for a touch anywhere. The touch is still
                // passed on to the stage afterwards, so actors under it receive it too.
                if (sleepSummary.windowIn){
                    sleepSummary.SlideOut();
                    screenToLoad = 1;
                    buttonSlideOut = new MoveToAction(){
                        @Override
                        public void end() {
                            super.end();
                            // buttonIn is cleared only when the slide has finished, not when it
                            // starts.
                            buttonIn = false;
                        }
                    };
                    buttonSlideOut.setPosition(btnWake.getX(), -btnWake.getHeight());
                    buttonSlideOut.setDuration(0.5f);
                    btnWake.addAction(buttonSlideOut);
                    dreamWindow.ForceSlideOut();
                }
                return super.touchDown(x, y, pointer, button);
            }
        };

        wilson = new Image(islandGame.assetManager.get("data/wood/wilson_sacrifice.png", Texture.class));
        wilson.setScale(0.45f);
        wilson.setOrigin(wilson.getWidth() / 2, 0);
        wilson.setPosition(570f, 95f);

        land = new Land(islandGame, Color.WHITE, 0, 1f);
        land.setPosition(-150f, -258f);

        btnAtlasDreams = new TextureAtlas();
        btnAtlasDreams = islandGame.assetManager.get("data/sleep/bigDreamBtnAtlas.atlas", TextureAtlas.class);

        btnFrameTexture = islandGame.assetManager.get("data/ui/bigFrame.png", Texture.class);

        bigZ = new Image(islandGame.assetManager.get("data/sleep/Z.png", Texture.class));
        medZ = new Image(islandGame.assetManager.get("data/sleep/Z.png", Texture.class));
        smallZ = new Image(islandGame.assetManager.get("data/sleep/Z.png", Texture.class));

        whiteout = new Image(islandGame.assetManager.get("data/common/whiteout1x1.png", Texture.class));

        // The dream sound is kept on the game object and fetched only the first time, so later
        // screens reuse the same instance.
        if (islandGame.dream_enter == null){
            islandGame.dream_enter = islandGame.assetManager.get("data/sound/dream_enter.ogg", Sound.class);
        }

        // Looping is set here and again each time render restarts the loop.
        snoreLoop = islandGame.assetManager.get("data/sound/snore_loop3.ogg", Music.class);
        snoreLoop.setLooping(true);

        sleepSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", islandGame.languageStrings.get("fullyRested"), "", Color.WHITE, false, false);
        dreamWindow = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default", "<Generated dream>", false, false);

        /* Buttons */
        btnWake = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
        // Scaled to three quarters, which is why later positions multiply its width and height by
        // 0.75.
        btnWake.setScale(0.75f);
        btnWake.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sleepDone guard makes a second tap do nothing. Waking stops the snores,
                // removes the Z images, slides both buttons so their scaled height sits just below
                // the screen bottom, closes the dream dialog and its scroll arrows if they are
                // open, and shows a heads-up of 100 above the wake button.
                if (!sleepDone){
                    castaway.wakeUp();
                    sleepDone = true;
                    smallZ.remove();
                    medZ.remove();
                    bigZ.remove();
                    snoreLoop.stop();
                    islandGame.playMenuClick();

                    buttonSlideOut = new MoveToAction(){
                        @Override
                        public void end() {
                            super.end();
                            buttonIn = false;
                        }
                    };
                    buttonSlideOut.setPosition(btnWake.getX(), stageUI.screenBottom() - (btnWake.getHeight() * 0.75f));
                    buttonSlideOut.setDuration(0.5f);
                    btnWake.addAction(buttonSlideOut);

                    // The dialog exists only if the dream button was pressed with random dreams
                    // off, so it is checked for null. Calling remove on an actor that has no
                    // parent simply returns false.
                    if (dreamSelectDlg != null)
                        dreamSelectDlg.remove();

                    btnScrollLeft.remove();
                    btnScrollRight.remove();

                    invisibleSnappableActor.remove();
                    invisibleSnappableActor2.remove();

                    handPointer.setPosition(570f, 360f);

                    btnDream.addAction(Actions.moveTo(btnDream.getX(), stageUI.screenBottom() - btnDream.getHeight() * 0.75f, 0.5f));

                    stageUI.addActor(new SPHeadsUp(islandGame, 100, btnWake.getX() + btnWake.getWidth() / 2f, btnWake.getY() + btnWake.getHeight(), "default"));

                    // Only a wake through this button turns the ad on for hide; the constructor
                    // starts it off.
                    shouldShowAdOnHide = true;
                }
            }
        });

        // With a free dream the plain dream icon is used. Otherwise the dream-juice icon is used,
        // and render adds a count label to it.
        if (!hasFreeDream)
            btnDream = new ImgBtn(islandGame, "btnBlank5", "imgBtnDreamJuice", false, Color.WHITE);
        else
            btnDream = new ImgBtn(islandGame, "btnBlank5", "imgBtnDream", false, Color.WHITE);
        btnDream.setScale(0.75f);
        btnDream.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // There are two paths. With random dreams off, the button is swapped for a dialog
                // of four dream choices. With random dreams on, a dream is picked and entered at
                // once.
                dreamMode = true;
                islandGame.playMenuClick();

                if (!islandGame.settingsManager.getRandomDreams()) {
                    //Swap display
                    btnDream.remove();

                    // The dialog is centred on the UI stage. Each of its four buttons charges one
                    // dream unless this sleep has a free one, plays the enter sound and fades a
                    // full-screen white image in. It then sets screenToLoad and selectedDream
                    // before starting that dream's asset load.
                    dreamSelectDlg = new DreamSelectDialog(islandGame);
                    dreamSelectDlg.setPosition(stageUI.screenMiddleX() - dreamSelectDlg.getWidth() / 2, stageUI.screenMiddleY() - dreamSelectDlg.getHeight() / 2);
                    dreamSelectDlg.btnDream1.addListener(new ClickListener(){
                        public void clicked(InputEvent e, float x, float y) {
                            islandGame.playMenuClick();

                            if (!hasFreeDream) {
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());

                            // Sized from the stage's screen edges, so it covers the whole visible
                            // area whatever the aspect ratio.
                            whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);
                            // With setReverse(true) the action runs from the target alpha 0 back
                            // to the image's starting alpha, so the white cover fades in over one
                            // second. When it ends, the snoring is stopped.
                            AlphaAction fade = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();
                                    snoreLoop.stop();
                                }
                            };
                            fade.setAlpha(0f);
                            fade.setReverse(true);
                            fade.setDuration(1f);
                            whiteout.addAction(fade);

                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 1;
                            // The hourglass is shown before the load starts. Render then polls
                            // assetManager.update until loading is done.
                            showHourglass();
                            loadDreamAssets();
                        }
                    });
                    dreamSelectDlg.btnDream2.addListener(new ClickListener() {
                        public void clicked(InputEvent e, float x, float y) {
                            islandGame.playMenuClick();

                            if (!hasFreeDream) {
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());

                            whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);
                            AlphaAction fade = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();
                                    snoreLoop.stop();
                                }
                            };
                            fade.setAlpha(0f);
                            fade.setReverse(true);
                            fade.setDuration(1f);
                            whiteout.addAction(fade);

                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 2;
                            showHourglass();
                            loadDream2Assets();
                        }
                    });
                    dreamSelectDlg.btnDream3.addListener(new ClickListener() {
                        public void clicked(InputEvent e, float x, float y) {
                            islandGame.playMenuClick();

                            if (!hasFreeDream){
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());

                            whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);
                            AlphaAction fade = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();
                                    snoreLoop.stop();
                                }
                            };
                            fade.setAlpha(0f);
                            fade.setReverse(true);
                            fade.setDuration(1f);
                            whiteout.addAction(fade);

                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 3;
                            showHourglass();
                            loadDream3Assets();
                        }
                    });
                    dreamSelectDlg.btnDream4.addListener(new ClickListener() {
                        public void clicked(InputEvent e, float x, float y) {
                            islandGame.playMenuClick();

                            if (!hasFreeDream){
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }

                            islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());

                            whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
                            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                            stageUI.addActor(whiteout);
                            AlphaAction fade = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();
                                    snoreLoop.stop();
                                }
                            };
                            fade.setAlpha(0f);
                            fade.setReverse(true);
                            fade.setDuration(1f);
                            whiteout.addAction(fade);

                            screenToLoad = SCREEN_DREAM;
                            selectedDream = 4;
                            showHourglass();
                            loadDream4Assets();
                        }
                    });
                    stageUI.addActor(dreamSelectDlg);

                    // The scroll arrows sit just outside the dialog's left and right edges, with
                    // half of their scaled height centred on the screen middle. For example, a
                    // button 100 high is shifted 100 / 2 * 0.5 = 25 below the middle.
                    btnScrollLeft.setPosition(dreamSelectDlg.getX() - btnScrollLeft.getWidth() * 0.5f, stageUI.screenMiddleY() - btnScrollLeft.getHeight() / 2 * 0.5f);
                    stageUI.addActor(btnScrollLeft);
                    btnScrollRight.setPosition(dreamSelectDlg.getX() + dreamSelectDlg.getWidth(), stageUI.screenMiddleY() - btnScrollRight.getHeight() / 2 * 0.5f);
                    stageUI.addActor(btnScrollRight);

                    invisibleSnappableActor.setPosition(411f, 342f);
                    invisibleSnappableActor2.setPosition(693f, 342f);

                    stageUI.addActor(invisibleSnappableActor);
                    stageUI.addActor(invisibleSnappableActor2);

                    // Inherited flags that ask for the snap list to be rebuilt and for its first
                    // entry, the left invisible target, to be selected.
                    repopulateSnappableActors = true;
                    snapToFirstSnappableActorIndex = true;
                }
                else {
                    islandGame.dream_enter.play(islandGame.settingsManager.getSfxVolume());

                    whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
                    whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                    stageUI.addActor(whiteout);
                    AlphaAction fade = new AlphaAction() {
                        @Override
                        public void end() {
                            super.end();
                            snoreLoop.stop();
                        }
                    };
                    fade.setAlpha(0f);
                    fade.setReverse(true);
                    fade.setDuration(1f);
                    whiteout.addAction(fade);

                    screenToLoad = SCREEN_DREAM;
                    // nextInt(4) + 1 gives 1, 2, 3 or 4. Inside the switch the dream is charged,
                    // unless it is free, before its hourglass and asset load start.
                    selectedDream = islandGame.randomzier.nextInt(4) + 1;
                    switch (selectedDream) {
                        case 1:
                            if (!hasFreeDream){
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }
                            showHourglass();
                            loadDreamAssets();
                            break;
                        case 2:
                            if (!hasFreeDream){
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }
                            showHourglass();
                            loadDream2Assets();
                            break;
                        case 3:
                            if (!hasFreeDream){
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }
                            showHourglass();
                            loadDream3Assets();
                            break;
                        case 4:
                            if (!hasFreeDream){
                                islandGame.saveManager.setNumDreams(islandGame.saveManager.getNumDreams() - 1);
                            }
                            showHourglass();
                            loadDream4Assets();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        btnScrollLeft = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlayReverse", false, Color.WHITE);
        btnScrollLeft.setScale(0.5f);
        btnScrollLeft.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Flings the dialog's scroll pane for one second. A positive x velocity moves
                // toward the start of the list, and the right arrow uses the negative value to
                // move the other way.
                dreamSelectDlg.scrollpaneDreams.fling(1f, 550, 0);
            }
        });

        btnScrollRight = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlay", false, Color.WHITE);
        btnScrollRight.setScale(0.5f);
        btnScrollRight.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                dreamSelectDlg.scrollpaneDreams.fling(1f, -550, 0);
            }
        });

        // The summary is added after the dream window, so it draws above it on the UI stage.
        setupIslandStage();

        stageUI.addActor(dreamWindow);
        stageUI.addActor(sleepSummary);

        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
    }

    /**
     * Loads the current island from the save and turns it into the sleep scene. The island and hut
     * are tinted with the weather colour, the castaway is dressed for the game mode and sat at the
     * first tree, and props stay hidden unless progress or mode shows them. The island's trees
     * must not be empty, since the castaway and camera are placed from tree 0.
     */
    public void setupIslandStage(){
        myIsland = islandGame.saveManager.getCurIsland();

        castaway = myIsland.castaway;
        wilson = myIsland.wilson;

        campfire = myIsland.campfire;
        // The saved fire percent is applied silently, so loading it starts no effect of its own.
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());

        raft = myIsland.raft;

        for (int i = 0; i < myIsland.trees.size; i++){
            myIsland.trees.get(i).setAnimation(2, 1f);
        }

        myIsland.setColor(getWeatherTintColor());

        //Dress the castaway for the current game mode
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
            // Endurance takes the beard from getBeardBasedOnDaysGrowth and escape from
            // getBeardStaticState. Any other mode leaves the castaway's clothes as they were
            // loaded.
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        }
        else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE){
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());

        }

        //animation
        castaway.animationState.clearTracks();
        castaway.faceLeft();
        castaway.animationState.setAnimation(0, "sitting_sleep01", true);
        castaway.setActionMode(Castaway.SITTING_SLEEP01);

        //positioning
        castaway.setPosition(myIsland.trees.get(0).getX() - 15, myIsland.trees.get(0).getY() - 15.01f);
        // The castaway sits 15 left of the first tree and 15.01 below it. The camera is placed 130
        // above the castaway.
        stageWorld.addActor(cameraActor);
        cameraActor.setScaleX(0.5f);
        cameraActor.setPosition(castaway.getX(), castaway.getY() + 130f);

        //Hide the island props
        wilson.addAction(Actions.alpha(0f));
        // All props start invisible with an instant alpha action. The checks below bring them back
        // to full alpha, so Wilson shows only once found, and the campfire and its sound loop show
        // only in endurance mode.
        campfire.addAction(Actions.alpha(0f));
        raft.addAction(Actions.alpha(0f));
        raft.castaway.addAction(Actions.alpha(0f));

        //Show props based on progress and game mode
        if (foundWilson){
            wilson.addAction(Actions.alpha(1f));
        }

        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
            campfire.addAction(Actions.alpha(1f));
            islandGame.startFireLoop();
        }

        // The hut is handled only when it exists and has a unique ID. It is tinted like the
        // island, its x offset is zeroed, and its pieces are reset and phased at 0.
        if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
            myIsland.getHut().setColor(getWeatherTintColor());
            myIsland.getHut().setXOffset(0);
            myIsland.getHut().resetPositions();
            myIsland.getHut().phasePieces(0f);
        }

        // Layers are populated before the island joins the world stage, and the wave layers are
        // attached last.
        myIsland.populateIslandLayers();
        stageWorld.addActor(myIsland);

        myIsland.addWaveLayers(waveLayers);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void reloadScreen() {

    }

    /**
     * Rebuilds the list in a fixed order: the two invisible dialog targets, then the wake and
     * dream buttons, then the scroll arrows. Every actor is listed even when it is not currently
     * on a stage.
     */
    @Override
    public void populateSnappableActors() {
        snappableActors.clear();

        snappableActors.add(invisibleSnappableActor);
        snappableActors.add(invisibleSnappableActor2);

        snappableActors.add(btnWake);
        snappableActors.add(btnDream);

        snappableActors.add(btnScrollLeft);
        snappableActors.add(btnScrollRight);
    }

    /**
     * Each frame, render keeps the snore loop going while asleep and sets up the waves and buttons
     * once. It then draws the sky and the three stages in order, and finally acts on screenToLoad
     * once the UI stage has finished acting.
     */
    @Override
    public void render(float delta) {
        super.render(delta);

        /* Prepare audio */
        if (!snoreLoop.isPlaying() && !sleepDone && screenToLoad != SCREEN_DREAM) {
            // The loop is restarted whenever it is not playing, the castaway is still asleep and
            // no dream is being entered,
            // with the current effects volume read on each restart.
            snoreLoop.setVolume(islandGame.settingsManager.getSfxVolume());
            snoreLoop.play();
            snoreLoop.setLooping(true);
        }

        /* Set up wave layers. This only should execute once. */
        if (!wavesInitiallySetup){
            // The flag is set first so this setup runs only once. The waves span from 100 past the
            // left pad to 1140 plus the right pad.
            wavesInitiallySetup = true;
            waveBoundLeft = -horizontalPad - 100f;
            waveBoundRight = 1140f + horizontalPad;

            setupWaveLayers(curWeatherIndex, 0f);
        }

        if (bUpdateUIData){
            bUpdateUIData = false;
            updateUIData();
        }

        if (addButtons){
            addButtons = false;

            // The wake button sits at the bottom right, moved in by its scaled width. The dream
            // button is added only when a dream can be paid for, either from the saved count or
            // with a free dream.
            btnWake.setPosition(stageUI.screenRight() - btnWake.getWidth() * 0.75f, stageUI.screenBottom());
            stageUI.addActor(btnWake);

            if (islandGame.saveManager.getNumDreams() > 0 || hasFreeDream) {
                btnDream.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
                if (!hasFreeDream) {
                    // The label shows the saved dream count, right-aligned to the scaled button
                    // width at y 30. It ignores touches, so taps reach the button underneath.
                    lblNumDreams = new Label(String.valueOf(islandGame.saveManager.getNumDreams()), islandGame.uiSkin, "default");
                    lblNumDreams.pack();
                    lblNumDreams.setPosition((btnDream.getWidth() * 0.75f) - lblNumDreams.getWidth(), 30f);
                    lblNumDreams.setTouchable(Touchable.disabled);
                    btnDream.addActor(lblNumDreams);
                }
                stageUI.addActor(btnDream);
            }

            // Each Z is offset from the previous one. With smallZ at 0,0, medZ lands at 80,20 and
            // bigZ at 210,60, before the whole group is scaled by half and placed 20 right of and
            // 150 above the castaway.
            smallZ.setColor(1f, 1f, 1f, 0.5f);
            smallZ.setScale(0.5f);
            medZ.setPosition(smallZ.getX() + 80f, smallZ.getY() + 20f);
            medZ.setColor(1f, 1f, 1f, 0.9f);
            medZ.setScale(0.9f);
            bigZ.setColor(Color.WHITE);
            bigZ.setPosition(medZ.getX() + 130f, medZ.getY() + 40f);
            Zgroup.addActor(smallZ);
            Zgroup.addActor(medZ);
            Zgroup.addActor(bigZ);
            Zgroup.setPosition(castaway.getX() + 20f, castaway.getY() + 150f);
            Zgroup.addAction(Actions.scaleTo(0.5f, 0.5f));
            stageWorld.addActor(Zgroup);

            // Each Z sways forever around its start x: the big one by 10 over 1 second per leg,
            // the medium by 8 over 0.9 starting the other way, and the small by 5 over 0.8. This
            // keeps them out of step.
            bigZ.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(bigZ.getX() + 10f, bigZ.getY(), 1f, Interpolation.fade), Actions.moveTo(bigZ.getX() - 10f, bigZ.getY(), 1f, Interpolation.fade))));
            medZ.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(medZ.getX() - 8f, medZ.getY(), 0.9f, Interpolation.fade), Actions.moveTo(medZ.getX() + 8f, medZ.getY(), 0.9f, Interpolation.fade))));
            smallZ.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(smallZ.getX() + 5f, smallZ.getY(), 0.8f, Interpolation.fade), Actions.moveTo(smallZ.getX() - 5f, smallZ.getY(), 0.8f, Interpolation.fade))));

            // The buttons are now on the stage, so the snap list is flagged for rebuilding.
            repopulateSnappableActors = true;
        }

        drawSkyBackground(200f, curWeatherIndex);

        // Runs once after waking: the dream window is forced out and the summary slides in.
        if (sleepDone && !showSummary){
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

        // No screen change happens until stageUIDoneActing is true. screenToLoad stays set in the
        // meantime, so the check repeats every frame.
        if ((screenToLoad != 0) && stageUIDoneActing){
            switch (screenToLoad){
                case 1:{
                    screenToLoad = 0;
                    //Increase sleep number
                    islandGame.saveManager.setTotalSleeps(islandGame.saveManager.getTotalSleeps() + 1);
                    // A finished sleep adds one to the total and resets the days without sleep to
                    // zero.
                    islandGame.saveManager.setDaysWithoutSleep(0);

                    //Give SP
                    Integer SPForSleep;
                    // A sleep is worth 150 points with hasDreamt and 100 without. The new total,
                    // not the gain, is sent to the leaderboard.
                    if (hasDreamt){
                        SPForSleep = 150;
                    }
                    else {
                        SPForSleep = 100;
                    }

                    islandGame.saveManager.setSP(islandGame.saveManager.getSP() + SPForSleep);
                    islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());

                    islandGame.actionResolver.updateAchievementsSleep();

                    islandGame.ShowIslandMainScreen(curDreamCoins, true, true, IslandMainScreen.FLAG_NONE);
                    break;
                }
                case SCREEN_DREAM:{
                    // assetManager.update returns true only once all queued loading has finished.
                    // Until then this case is polled every frame, and screenToLoad is cleared only
                    // at that point.
                    if (islandGame.assetManager.update()){
                        screenToLoad = 0;

                        switch (selectedDream){
                            case 1:
                                // The chosen dream is stored as the most recent before its screen
                                // is shown, with the dream coins passed on.
                                islandGame.settingsManager.setMostRecentDream(1);
                                islandGame.ShowDreamScreen(curDreamCoins);
                                break;
                            case 2:
                                islandGame.settingsManager.setMostRecentDream(2);
                                islandGame.ShowDreamScreen2(curDreamCoins);
                                break;
                            case 3:
                                islandGame.settingsManager.setMostRecentDream(3);
                                islandGame.ShowDreamScreen3(curDreamCoins);
                                break;
                            case 4:
                                islandGame.settingsManager.setMostRecentDream(4);
                                islandGame.ShowDreamScreen4(curDreamCoins);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                default:{
                    break;
                }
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
    public void dispose() {
        // The snore loop is stopped before the base dispose runs, and the sleep assets are
        // unloaded after it.
        dreamSelectDlg = null;
        snoreLoop.stop();
        super.dispose();
        unloadSleepAssets();
    }

    @Override
    public void updateUIData() {

    }
}
