/*
 * Runs a timed battle against a kraken. create loads the art and sounds, builds the three throw
 * buttons and wires a chain of Runnable callbacks, and render drives the fight each frame. On the
 * first render, the needsInit block builds the count labels, button row, power meter and blackout
 * sequence, which leads through lowerPowerMeter to onReadyFlag and so starts attackTimer. Each
 * time attackTimer passes nextAttackInterval, onAttackRoll pops pre-rolled strikes that damage the
 * hut in onKindlePickup, while every throw lowers chargeLeft in its hit callback. An empty charge,
 * zero hut health or no remaining strikes runs onEndRound once, which shows the confirm button;
 * its click makes render save and advance the turn.
 */
package app.game;

import static actions.Actions.*;

import com.torrenix.island.IslandObject;
import render.tiled.ClickListener;
import actions.Actions;
import audio.Music;
import audio.Sound;
import g2d.Sprite;
import g2d.TextureAtlas;
import glutils.ShapeRenderer.ShapeType;
import graphics.Color;
import graphics.Texture;
import math.Interpolation;
import math.Vector2;
import scene.Actor;
import scene.InputEvent;
import ui.Image;
import ui.Label;
import utils.Array;

public class KrakenBattleScreen extends GameScreen{
    private IslandObject islandObject;
    private CastawayCharacter playerActor; // Player character actor
    private Shore islandGroup; // Island shore group
    private RaftController islandBody; // Island body controller
    private IslandPart islandBoard; // Island board
    private Sprite sunImage;
    private Image wilsonImage;
    private Image blackoutImage;
    private Image spearImage;
    private Image bottleImage;
    private Image coconutImage;
    private RaftFlashActor krakenHead;
    private RaftFlashActor tentacleTwo;
    private RaftFlashActor tentacleThree;
    private RaftFlashActor tentacleFour;
    private RaftFlashActor tentacleFive;
    /**
     * A bare Actor that render reads each frame: its U, W, T and H values feed worldRenderer.m0
     * for the filled bar, with T scaled by chargeLeft, and again for the border.
     */
    private Actor powerMeter = new Actor();
    private IconButton confirmButton;
    private IconButton helpButton;
    private IconButton spearButton;
    private IconButton bottleButton;
    private IconButton coconutButton;
    private i3.f_2 buttonGroup = new i3.f_2();
    private Label spearCountLabel;
    private Label bottleCountLabel;
    private Label coconutCountLabel;
    private InstructionDialog instructionDialog;
    private HelpDialog titleLabel;
    private SlidePanel krakenPanel;
    private Integer difficulty;
    private Boolean bonusUnlocked;
    private boolean outOfAmmo = false;
    /**
     * Strike strengths rolled once in create, tentacleSpawnCount of them, each between
     * minTentacleCount and maxTentacleCount; onAttackRoll pops them, so the round holds at most
     * that many strikes.
     */
    private Array<Integer> tentacleRolls;
    /**
     * Damage for the current strike, reset to 0 at the start of every onAttackRoll and handed to
     * the hut's applyDamage in onKindlePickup.
     */
    private Integer pendingAttacks = 0;

    /**
     * With these values create draws nextInt(4 - 1 + 1) + 1, so each of the four rolls is 1, 2, 3
     * or 4.
     */
    private int tentacleSpawnCount = 4;
    private int maxTentacleCount = 4;
    private int minTentacleCount = 1;
    /**
     * Stays false until the power meter's lowering sequence reaches onReadyFlag; until then render
     * does not advance attackTimer.
     */
    private boolean readyToAttack = false;

    /**
     * Also makes onEndRound run its body only once and stops render from starting new attack
     * rolls.
     */
    private boolean roundEnded = false; // Flag to check if the round has ended
    private float attackTimer = 0f;
    /**
     * The first strike waits the full minimum of 3 seconds after readyToAttack turns true; later
     * waits are drawn from 3 up to 4 seconds in render.
     */
    private Float minAttackInterval = 3.0f;
    private Float maxAttackInterval = 4.0f;
    /**
     * Share of the throw charge left, from 1 down to 0; a spear hit takes 0.25 and a bottle or
     * coconut hit takes 0.1, and render scales the meter fill by it.
     */
    private Float chargeLeft = 1.0f;
    private Float threshold = 500.0f;
    private Float nextAttackInterval = minAttackInterval;

    private float elapsedTime = 0f;
    /**
     * Set to 1 by the confirm button; render saves and advances the turn on a frame where
     * firstFrame is true, then resets it to 0.
     */
    private int exitRequested = 0;

    private Runnable raisePowerMeter;
    private Runnable lowerPowerMeter;
    private Runnable raiseButtons;
    private Runnable lowerButtons;
    private Runnable onKindlePickup;
    private Runnable onBottleHit;
    private Runnable onCocoHit;
    private Runnable onSpearHit;
    private Runnable onAttackRoll;
    private Runnable onEndRound;
    private Runnable animateReturn;
    private Runnable animateSink;
    private Runnable onConfirmShow;
    private Runnable onReadyFlag;

    private Color lightGray = new Color(0.75f, 0.75f, 0.75f, 1f);
    private Color darkGray = new Color(0.5f, 0.5f, 0.5f, 1f);

    private int levelId;
    private boolean fromMainMenu;
    private boolean showTutorial;
    private Sound pickupSound;
    private Sound whooshSound;
    private Sound bottleCloseSound;
    private Sound fishHitSound;
    private Sound cocoHitSound;
    private Sound softHitSound;
    private Music themeMusic;
    /**
     * True only when create paused game.clickSound, so onConfirmShow and the exit path call
     * clickSound.W() just in that case.
     */
    private boolean musicWasPlaying = false;

    private Integer startingRound;

    /**
     * Cleared on the first render call, which builds the labels, button row, power meter and
     * blackout only then, after create has made the buttons.
     */
    boolean needsInit = true;

    /**
     * Subtracted from every x coordinate given to the kraken parts so they shift as one; the head,
     * for example, rests at 120 - 300 = -180.
     */
    private Float scrollOffset = 300f;

    private int cooldown = 0;
    private Array<Bird> waterSplashes;

    /**
     * Stores the level and menu flags later handed back to advanceTurn, and reads difficulty, the
     * Wilson bonus and the starting hut from playerData; tentacleRolls starts empty and is filled
     * in create.
     */
    public KrakenBattleScreen(Game game, int levelId, boolean fromMainMenu, boolean showTutorial)
    {
        this.game = game;
        this.levelId = levelId;
        this.fromMainMenu = fromMainMenu;
        this.showTutorial = showTutorial;
        this.difficulty = game.playerData.getCurWeatherIndex();
        this.bonusUnlocked = game.playerData.getFoundWilson();
        this.startingRound = game.playerData.getSelectedHut();

        tentacleRolls = new Array<>();
    }

    /**
     * A single coin flip picks the side for the whole batch, so every splash created in one call
     * shares the same fromLeft value; each one is kept in waterSplashes and handed to
     * backgroundStage.n0.
     */
    private void createSplashes(int count) {
        boolean fromLeft = game.rollChance(0.5f);
        waterSplashes = new Array<>();
        for (int i = 0; i < count; i++) {
            waterSplashes.a(new Bird(game, fromLeft));
            backgroundStage.n0(waterSplashes.get(i));
        }
        game.applySoundVolume();
    }

    /**
     * Called by render only when updateRequested is set; the flag is cleared first, so each
     * request runs this once.
     */
    @Override
    /**
     * Game update method
     */
    public void updateGame() {

    }

    /**
     * Empties windLayers whenever a round event reaches this screen.
     */
    @Override
    public void onRound()
    {
        windLayers.clear();
    }

    /**
     * Needs the kraken parts and the three projectile images already made, and backgroundStage
     * already replaced, so create calls it only after both steps; it pulls the player, Wilson,
     * shore, raft and ground from the current island.
     */
    void setupIslandObjects()
    {
        islandObject = game.playerData.getCurrentIsland();
        playerActor = islandObject.player;//set player actor
        wilsonImage = islandObject.wilsonSprite;//set wilson image
        islandGroup = islandObject.stone;//set island group
        islandGroup.z1(game.playerData.getWeatherLevel());
        islandBody = islandObject.cloud;//set island body
        islandBoard = islandObject.ground;

        //attach key image groups to stage
        backgroundStage.n0(hudRoot);

        hudRoot.C0(270,360);//center hud
        // Difficulty picks the applyWind arguments for every tree: 1 and 3 pass (0, .5f), 2 and 4
        // pass (0, 1f), 5 passes (1, 1f); any other value leaves the trees alone.
        if (difficulty == 1)
        {
            for (int i = 0; i < islandObject.trees.b; i++)
            {
                islandObject.trees.get(i).applyWind(0,.5f);
            }
        }
        else if (difficulty == 2)
        {
            for (int i = 0; i < islandObject.trees.b; i++)
            {
                islandObject.trees.get(i).applyWind(0,1f);
            }
        }
        else if (difficulty == 3)
        {
            for (int i = 0; i < islandObject.trees.b; i++)
            {
                islandObject.trees.get(i).applyWind(0,.5f);
            }
        }
        else if (difficulty == 4)
        {
            for (int i = 0; i < islandObject.trees.b; i++)
            {
                islandObject.trees.get(i).applyWind(0,1f);
            }
        }
        else if (difficulty == 5)
        {
            for (int i = 0; i < islandObject.trees.b; i++)
            {
                islandObject.trees.get(i).applyWind(1,1f);
            }
        }

        // The same backgroundColor() result goes to the island, all five kraken parts and the
        // three thrown images.
        islandObject.v0(backgroundColor());
        krakenHead.v0(backgroundColor());
        tentacleTwo.v0(backgroundColor());
        tentacleThree.v0(backgroundColor());
        tentacleFour.v0(backgroundColor());
        tentacleFive.v0(backgroundColor());
        coconutImage.v0(backgroundColor());
        spearImage.v0(backgroundColor());
        bottleImage.v0(backgroundColor());
        // The outfit comes from getOutfit in mode eleven and getAltOutfit in mode zero; any other
        // mode keeps the actor's current outfit.
        if(game.currentMode == Game.MODE_ELEVEN)
        {
            playerActor.setOutfit(game.playerData.getOutfit());
        }
        else if(game.currentMode == Game.ZERO)
        {
            playerActor.setOutfit(game.playerData.getAltOutfit());
        }

        //start as invisible
        wilsonImage.o(b(0f));
        islandGroup.o(b(0f));
        islandBody.o(b(0f));
        islandBody.overlay.o(b(0f));

        // These fades run only when their condition holds; otherwise Wilson and the shore keep the
        // b(0f) set just above.
        if(bonusUnlocked)
        {
            wilsonImage.o(b(1f));//fade in Wilson
        }
        if(game.currentMode == Game.MODE_ELEVEN)
        {
            islandGroup.o(b(1f));//fade in island group
            game.applyMusicVolume();
        }
        playerActor.C0(690,120);//place player actor
        playerActor.b1();
        playerActor.t1();

        // Both the hut and its K1() must be non-null, and only mode eleven reaches this setup.
        if(game.currentMode == Game.MODE_ELEVEN && islandObject.getHut() != null && islandObject.getHut().K1() != null)
        {
            islandObject.getHut().v0(backgroundColor());
            islandObject.getHut().Z1(0);
            islandObject.getHut().V1();
            islandObject.getHut().R1(0);
        }

        islandObject.rebuildLayers();//add layers to the island object
        backgroundStage.n0(islandObject);

        // Weather index 4 spawns 10 particles and 5 spawns 20; other indices spawn none.
        if(game.playerData.getCurWeatherIndex() == 4){
            islandObject.spawnParticles(10);
        }
        else if(game.playerData.getCurWeatherIndex() == 5){
            islandObject.spawnParticles(20);
        }
        // Difficulty 4 creates 5 splashes and 5 creates 20; any other difficulty creates none and
        // calls game.stopSound instead.
        if(difficulty == 4){
            createSplashes(5);
        }
        else if(difficulty == 5){
            createSplashes(20);
        }
        else{
            game.stopSound();
        }
        // Children are attached before the kraken parts are placed, because the placement calls
        // below read layerActors entries 3, 4 and 5.
        islandObject.attachChildren(layerActors); // attach children to the island object
        // Start positions of each part, for example tentacleTwo at 100 - 300 = -200 and y -120;
        // onEndRound sends the parts back near these points.
        tentacleTwo.C0(100-scrollOffset, -120);
        tentacleFive.C0(420-scrollOffset, -180);
        krakenHead.C0(120-scrollOffset, -225);
        tentacleFour.C0(400-scrollOffset, -160);
        tentacleThree.C0(120-scrollOffset, -230);
        islandObject.Z0(layerActors.get(3), tentacleTwo);
        islandObject.X0(layerActors.get(3), tentacleFive);
        islandObject.X0(tentacleFive, krakenHead);
        islandObject.C1().Z0(layerActors.get(4), tentacleFour);
        islandObject.C1().Z0(layerActors.get(5), tentacleThree);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    /**
     * super.create runs first, and everything after it must keep its order: the kraken parts and
     * images before setupIslandObjects, the callbacks before anything can click or animate them.
     */
    @Override
    public void create() {
        super.create();
        sunImage = new Sprite(game.assets.D("data/common/sun.png", Texture.class));//big ole sun
        sunImage.H(80, 230);
        // All four tentacles get A0(4) while the head keeps its default; every part is built with
        // the same numeric arguments and differs only by texture.
        krakenHead = new RaftFlashActor(game, "data/rescue/krakenHead2.png", 0f, 0f, 0f,1.0f, 1.0f);
        tentacleTwo = new RaftFlashActor(game, "data/rescue/krakenTentacle2.png", 0f, 0f, 0f,1.0f, 1.0f);
        tentacleTwo.A0(4);
        tentacleThree = new RaftFlashActor(game, "data/rescue/krakenTentacle3.png", 0f, 0f, 0f,1.0f, 1.0f);
        tentacleThree.A0(4);
        tentacleFour = new RaftFlashActor(game, "data/rescue/krakenTentacle4.png", 0f, 0f, 0f,1.0f, 1.0f);
        tentacleFour.A0(4);
        tentacleFive = new RaftFlashActor(game, "data/rescue/krakenTentacle5.png", 0f, 0f, 0f,1.0f, 1.0f);
        tentacleFive.A0(4);
        blackoutImage = new Image(game.assets.D("data/common/blackout1x1.png", Texture.class));//blackout image
        themeMusic = game.assets.D("data/sound/kraken_theme.ogg", Music.class);
        whooshSound = game.assets.D("data/sound/whoosh.ogg", Sound.class);
        spearImage = new Image(game.assets.D("data/fish/spear.png", Texture.class));
        spearImage.A0(16);
        spearImage.H0(-0.5f);
        spearImage.I0(0.5f);
        bottleImage = new Image(game.assets.D("data/imgbtn/imgbtns.atlas", TextureAtlas.class).k ("imgBtnBottle"));
        bottleImage.A0(1);
        bottleImage.F0(0.6f);
        coconutImage = new Image(game.assets.D("data/imgbtn/imgbtns.atlas", TextureAtlas.class).k ("imgBtnCoconut"));
        coconutImage.A0(1);
        coconutImage.F0(.6f);
        pickupSound = game.assets.D("data/sound/kindle_pickup.ogg", Sound.class);
        softHitSound = game.assets.D("data/sound/soft_hit.ogg", Sound.class);
        bottleCloseSound = game.assets.D("data/sound/bottle_close.ogg", Sound.class);
        fishHitSound = game.assets.D("data/sound/fish_hit.ogg", Sound.class);
        cocoHitSound = game.assets.D("data/sound/coco_hit.ogg", Sound.class);

        // Initialize Image actor
        wilsonImage = new Image(game.assets.D("data/common/wilsonIslandObject.png", Texture.class));
        wilsonImage.F0(.25f);
        wilsonImage.A0(4);

        // If the click sound is playing it is paused and remembered, so it is resumed only when
        // this screen paused it.
        if (game.clickSound.V()) {
            game.clickSound.pause();
            musicWasPlaying = true;
        }
        themeMusic.W();
        themeMusic.R(game.settings.getMusicVolume());

        // Every strike is decided up front; with four rolls such as 3, 1, 4, 2 the round can deal
        // at most 10 damage in total.
        for(int i = 0; i < tentacleSpawnCount; i++ ){
            tentacleRolls.a(game.random.nextInt(maxTentacleCount-minTentacleCount+1)+minTentacleCount);
        }

        // Initialize the backgroundStage
        backgroundStage = new GameInput(game, mainCamera) {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == 4) { // Check if the back key is pressed
                    if (firstFrame && krakenPanel != null) { // Ensure first frame and panel exists
                        if (krakenPanel.expanded) {
                            krakenPanel.hide(); // If the panel is expanded, hide it
                        }
                    }
                }
                // Returning false leaves the key unconsumed, so other input handlers still see it.
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Check for empty touches on the backgroundStage
                if (firstFrame && krakenPanel != null) { // Ensure first frame and panel exists
                    if (krakenPanel.expanded) {
                        krakenPanel.hide(); // If the menu is open, close it
                    }
                }
                return super.touchDown(screenX, screenY, pointer, button); // Pass the event to the superclass
            }
        };

        titleLabel = new HelpDialog(game, "", game.tileRenderer, "default");
        // Centering uses the pane point (570, 360); a dialog 400 wide and 200 high, for example,
        // lands at (370, 260).
        titleLabel.C0(570 - (titleLabel.T() / 2), 360 - (titleLabel.H() / 2));//center dialog on pane

        // Volume grows with the weather level: a sound volume of 0.5 at weather level 2 gives 0.5
        // * 3 = 1.5.
        game.musicTrack.R(game.settings.getSoundVolume() * (game.playerData.getWeatherLevel() + 1));

        setupIslandObjects();//set up player actor, island body, and island group

        //create popup dialog
        instructionDialog = new InstructionDialog(game, game.gestureHandler.f("instructKrakenAttack"), game.gestureHandler.f("instructKrakenAttackDesc"),  false);//create instruction dialog
        instructionDialog.C0(570 - (instructionDialog.T() / 2), 360 - (instructionDialog.H() / 2));

        //create buttons
        helpButton = new IconButton(game, "btnBlank1", "imgBtnHelp", false, Color.e);//help button
        helpButton.F0(.4f);
        // Each click runs updateProgressBar and passes instructionDialog to popupStage.n0 again.
        helpButton.q(new ClickListener() {
            @Override public void clicked (InputEvent event, float x, float y) {
                game.updateProgressBar();
                popupStage.n0(instructionDialog);//show popup dialog panel
            }
        });
        confirmButton = new IconButton(game, "btnBlank1", "imgBtnConfirm", false, new Color(Color.i(0f, 1f, 0f, 1f)));//green continue button
        confirmButton.F0(.75f);
        // The click only records the request in exitRequested; render does the save and
        // advanceTurn on a later frame where firstFrame holds.
        confirmButton.q(new ClickListener() {
            @Override public void clicked (InputEvent event, float x, float y) {
                game.updateProgressBar();
                game.resetScoreBar();
                exitRequested = 1;
                //slide down out of view
                confirmButton.o(Actions.p(confirmButton.U(), popupStage.R0() - confirmButton.H()*.75f, 0.5f));
                instructionDialog.m0();
                titleLabel.m0();
                if (krakenPanel != null && krakenPanel.expanded) {
                    krakenPanel.hide();
                }
            }
        });
        spearButton = new IconButton(game, "btnBlank1", "imgBtnSpear", false, Color.e);//spear button
        spearButton.J0(spearButton.T()*.75f,spearButton.H()*.75f);//set size
        spearButton.F0(.75f);
        spearButton.q(new ClickListener() {//set up button listener
            @Override public void clicked (InputEvent event, float x, float y) {
                // A throw needs a spear in stock, charge left, and b0() false on all three
                // projectile images, so the three buttons share one gate and only one projectile
                // flies at a time.
                if(game.playerData.getNumSpears() > 0 && !coconutImage.b0() && !spearImage.b0() && !bottleImage.b0() && chargeLeft > 0) {
                    game.updateProgressBar();
                    game.playerData.setNumSpears(game.playerData.getNumSpears() - 1);
                    spearCountLabel.g1(String.valueOf(game.playerData.getNumSpears()));//update count
                    spearCountLabel.d();
                    spearCountLabel.C0(spearButton.T() - spearCountLabel.T(), 30);
                    whooshSound.X(game.settings.getSoundVolume(), 2f, 0f);

                    // The spear starts 80 past its own width to the left of playerActor.U(), at y
                    // 260.
                    spearImage.C0((playerActor.U() - spearImage.T() - 80f), 260);

                    Vector2 spearPos = new Vector2(spearImage.V(16), spearImage.X(1));
                    Vector2 targetPos = new Vector2(krakenHead.V(1), krakenHead.X(1));
                    // The x move is always -xDistance, so the spear travels left toward the head;
                    // the y move goes up yDistance / 2 and back the same amount, ending level.
                    // With a spear point at (500, 260) and a head point at (-150, 100), xDistance
                    // is 650 and yDistance is 160 + 80 = 240, for an arc of 120.
                    float xDistance = Math.abs(spearPos.a - targetPos.a);
                    float yDistance = Math.abs(spearPos.b - targetPos.b) + 80f;

                    backgroundStage.n0(spearImage);
                    // onSpearHit is the last entry of this sequence, after the 0.4 second flight,
                    // so the charge is spent only when the throw lands.
                    spearImage.o(Actions.O(
                            Actions.b(0f),
                            Actions.h(0.1f),
                            Actions.b(1f),
                            Actions.s(Actions.m(-xDistance, 0f, 0.4f), Actions.K(Actions.n(0f, yDistance / 2, 0.2f, Interpolation.z), Actions.n(0f, -yDistance / 2, 0.2f, Interpolation.y))),
                            Actions.b(0f),
                            Actions.D(onSpearHit)
                    ));
                    playerActor.throwSpear();
                    instructionDialog.m0();
                }
            }
        });
        bottleButton = new IconButton(game, "btnBlank1", "imgBtnBottle", false, Color.e);//bottle button
        bottleButton.J0(bottleButton.T()*.75f,bottleButton.H()*.75f);//set size
        bottleButton.F0(.75f);
        bottleButton.q(new ClickListener() {//set up button listener
            @Override public void clicked (InputEvent event, float x, float y) {
                if(game.playerData.getNumBottles() > 0 && !coconutImage.b0() && !bottleImage.b0() && !spearImage.b0() && chargeLeft > 0) {
                    game.updateProgressBar();
                    game.playerData.setNumBottles(game.playerData.getNumBottles() - 1);
                    bottleCountLabel.g1(String.valueOf(game.playerData.getNumBottles()));//update count
                    bottleCountLabel.d();
                    bottleCountLabel.C0(bottleButton.T() - bottleCountLabel.T(), 30);
                    whooshSound.X(game.settings.getSoundVolume(), 2f, 0f);

                    // The bottle starts 75 left of playerActor.U() at y 165 and gets a 100 lift,
                    // more than the 80 used by the spear and coconut.
                    bottleImage.C0((playerActor.U() - 75f), 165);

                    Vector2 bottlePos = new Vector2(bottleImage.V(1), bottleImage.X(1));
                    Vector2 targetPos = new Vector2(krakenHead.V(1), krakenHead.X(1));
                    float xDistance = Math.abs(bottlePos.a - targetPos.a);
                    float yDistance = Math.abs(bottlePos.b - targetPos.b) + 100f;

                    backgroundStage.n0(bottleImage);
                    // The bottle flight lasts 0.6 seconds, and a third parallel step, y(-1080f,
                    // 0.6f), runs for the same time as the x and arc moves.
                    bottleImage.o(Actions.O(
                            Actions.b(0f),
                            Actions.h(0.1f),
                            Actions.b(1f),
                            Actions.A(20f),
                            Actions.t(Actions.m(-xDistance, 0f, 0.6f), Actions.K(Actions.n(0f, yDistance / 2, 0.3f, Interpolation.z), Actions.n(0f, -yDistance / 2, 0.3f, Interpolation.y)), Actions.y(-1080f, 0.6f)),
                            Actions.b(0f),
                            Actions.D(onBottleHit)
                    ));
                    playerActor.throwBottle();
                    instructionDialog.m0();
                }
            }
        });
        coconutButton = new IconButton(game, "btnBlank1", "imgBtnCoconut", false, Color.e);//coco button
        coconutButton.J0(coconutButton.T()*.75f,coconutButton.H()*.75f);//set size
        coconutButton.F0(.75f);
        coconutButton.q(new ClickListener() {//set up button listener
            @Override public void clicked (InputEvent event, float x, float y) {
                if(game.playerData.getNumCoconuts() > 0 && !coconutImage.b0() && !spearImage.b0() && !bottleImage.b0() && chargeLeft > 0) {
                    game.updateProgressBar();
                    game.playerData.setNumCoconuts((game.playerData.getNumCoconuts() - 1));
                    coconutCountLabel.g1(String.valueOf(game.playerData.getNumCoconuts()));//update count
                    coconutCountLabel.d();
                    coconutCountLabel.C0(coconutButton.T() - coconutCountLabel.T(), 30);
                    whooshSound.X(game.settings.getSoundVolume(), 2f, 0f);

                    // The coconut starts at playerActor.U() itself and has the shortest flight,
                    // 0.3 seconds, split into two 0.15 second halves.
                    coconutImage.C0(playerActor.U(), 260);

                    Vector2 cocoPos = new Vector2(coconutImage.V(1), coconutImage.X(1));
                    Vector2 targetPos = new Vector2(krakenHead.V(1), krakenHead.X(1));
                    float xDistance = Math.abs(cocoPos.a - targetPos.a);
                    float yDistance = Math.abs(cocoPos.b - targetPos.b) + 80f;

                    backgroundStage.n0(coconutImage);
                    coconutImage.o(Actions.O(
                            Actions.b(0f),
                            Actions.h(0.1f),
                            Actions.b(1f),
                            Actions.s(Actions.m(-xDistance, 0f, 0.3f), Actions.K(Actions.n(0f, yDistance / 2, 0.15f, Interpolation.z), Actions.n(0f, -yDistance / 2, 0.15f, Interpolation.y))),
                            Actions.b(0f),
                            Actions.D(onCocoHit)
                    ));
                    playerActor.throwCoconut();
                    instructionDialog.m0();
                }
            }
        });

        // Lowers the meter to 20 below popupStage.W0() in 0.5 seconds, then reaches onReadyFlag,
        // which is the only place readyToAttack turns true.
        lowerPowerMeter = new Runnable() {
            @Override public void run() {
                powerMeter.o(K(p(powerMeter.U(), popupStage.W0() - 20, 0.5f), D(onReadyFlag)));
            }
        };

        // The target W0() + 1 is the same position render gives the meter during first-frame
        // setup.
        raisePowerMeter = new Runnable() {
            @Override public void run() {
                powerMeter.o((p(powerMeter.U(), popupStage.W0() + 1, 0.5f)));
            }
        };

        raiseButtons = new Runnable() {
            @Override public void run() {
                buttonGroup.o(p(buttonGroup.U(), popupStage.R0(), 0.5f));//slide up button panel
            }
        };

        // The target R0() - H() matches the button group's first-frame position; this is used when
        // the round ends.
        lowerButtons = new Runnable() {
            @Override public void run() {
                buttonGroup.o(K(p(buttonGroup.U(), popupStage.R0() - buttonGroup.H(), 0.5f),v()));//lower here
            }
        };

        onReadyFlag = new Runnable() {
            @Override public void run() {
                readyToAttack = true;
            }
        };
        // Runs partway through each strike animation. It applies the damage in pendingAttacks and
        // ends the round only when the hut's health reads exactly 0.
        onKindlePickup = new Runnable() {
            @Override public void run() {
                softHitSound.E(game.settings.getSoundVolume());
                pickupSound.X(game.settings.getSoundVolume(), 0.75f, 0);
                islandObject.getHut().applyDamage(pendingAttacks);
                if(islandObject.getHut().getHealth() == 0){
                    onEndRound.run();
                    return;
                }
            }
        };

        // Awards 250 points and shows them at the head's point, converted from background to popup
        // coordinates. Four spear hits empty a full charge: 1 - 4 * 0.25 = 0.
        onSpearHit = new Runnable() {
            @Override public void run() {
                fishHitSound.E(game.settings.getSoundVolume());
                spearImage.m0();
                krakenHead.flash();
                tentacleTwo.flash();
                tentacleThree.flash();
                tentacleFour.flash();
                tentacleFive.flash();
                game.playerData.setSurvivalPoints(game.playerData.getSurvivalPoints() + 250);
                Vector2 headPos = backgroundStage.O0(new Vector2(krakenHead.V(1), krakenHead.X(1)));//convert to screen coordinates
                headPos = popupStage.L0(headPos);//get where we place the text
                popupStage.n0(new FloatingText(game, 250, headPos.a, headPos.b, "default", false));

                // A charge below zero is clamped: with 0.15 left, a spear gives -0.1, which
                // becomes 0 and ends the round with outOfAmmo set.
                chargeLeft -= 0.25f;// spear drains 25%
                if(chargeLeft <= 0){
                    outOfAmmo = true;
                    chargeLeft = 0f;
                    onEndRound.run();
                    return;
                }
            }
        };

        // Same flow as onSpearHit but for 100 points and a 0.1 drain.
        onBottleHit = new Runnable() {
            @Override public void run() {
                bottleCloseSound.E(game.settings.getSoundVolume());
                bottleImage.m0();
                krakenHead.flash();
                tentacleTwo.flash();
                tentacleThree.flash();
                tentacleFour.flash();
                tentacleFive.flash();
                game.playerData.setSurvivalPoints(game.playerData.getSurvivalPoints() + 100);
                Vector2 headPos = backgroundStage.O0(new Vector2(krakenHead.V(1), krakenHead.X(1)));//convert to screen coordinates
                headPos = popupStage.L0(headPos);//get where we place the text
                popupStage.n0(new FloatingText(game, 100, headPos.a, headPos.b, "default", false));
                chargeLeft -= 0.1f;// bottle drains 10%
                if(chargeLeft <= 0){
                    outOfAmmo = true;
                    chargeLeft = 0f;
                    onEndRound.run();
                    return;
                }
            }
        };

        // Same flow again for 50 points and a 0.1 drain.
        onCocoHit = new Runnable() {
            @Override public void run() {
                cocoHitSound.E(game.settings.getSoundVolume());
                coconutImage.m0();
                krakenHead.flash();
                tentacleTwo.flash();
                tentacleThree.flash();
                tentacleFour.flash();
                tentacleFive.flash();
                game.playerData.setSurvivalPoints(game.playerData.getSurvivalPoints() + 50);
                Vector2 headPos = backgroundStage.O0(new Vector2(krakenHead.V(1), krakenHead.X(1)));//convert to screen coordinates
                headPos = popupStage.L0(headPos);//get where we place the text
                popupStage.n0(new FloatingText(game, 50, headPos.a, headPos.b, "default", false));
                chargeLeft -= 0.1f;// coconut drains 10%
                if(chargeLeft <= 0){
                    outOfAmmo = true;
                    chargeLeft = 0f;
                    onEndRound.run();
                    return;
                }
            }
        };

        // Picks the strength of the next strike. With rolls left and the hut still standing, a
        // player who has neither bottles nor spears takes every remaining roll at once (coconuts
        // are not counted), so rolls 2, 4 and 1 give 7; otherwise a single roll is popped. If
        // nothing is pending the round ends.
        onAttackRoll = new Runnable() {
            @Override public void run() {
                pendingAttacks = 0;
                if(tentacleRolls.b > 0 && islandObject.getHut().getHealth() > 0){
                    if(game.playerData.getNumBottles() < 1 && game.playerData.getNumSpears() < 1){
                        int i = 0;
                        while(tentacleRolls.b > 0){
                            pendingAttacks += tentacleRolls.pop();
                            i ++;
                        }
                    }
                    else{
                        pendingAttacks = tentacleRolls.pop();
                    }
                }
                // tentacleFour carries onKindlePickup after its opening 0.2 second move toward x
                // 750 - 300 = 450, so the damage lands mid-strike; both tentacles then return to
                // their rest points and fall into repeating motions.
                if(pendingAttacks > 0){
                    tentacleFour.v();
                    tentacleFive.v();
                    tentacleFour.o(M(
                            s(
                            q(750-scrollOffset, 100, 0.2f, Interpolation.y),
                            C(30, 0.2f, Interpolation.y)),
                    D(onKindlePickup),
                    s(
                            C(0, 0.6f, Interpolation.x),
                            q(400-scrollOffset, -90, 1.5f, Interpolation.x)),
                            x(-1,
                                    K(C(-10, 1.25f, Interpolation.x), C(0, 1.25f, Interpolation.x) ))));
                    tentacleFive.o(L(
                            s(
                            q(620-scrollOffset, 70, 0.3f, Interpolation.y),
                            C(0, 0.3f, Interpolation.y)),
                             s(
                                     C(0, 0.6f, Interpolation.x),
                                     q(420-scrollOffset, -120, 1.5f, Interpolation.x)),
                                           x(-1,  M(C(10, 1f, Interpolation.z),
                                                    C(0, 1f, Interpolation.y),
                                                    C(-10, 1f, Interpolation.z),
                                                    C(0, 1f, Interpolation.y)))));
                }
                else{
                    onEndRound.run();
                    return;
                }


            }
        };

        // Stops the theme, restores the click sound if this screen paused it, and places the
        // confirm button, which the player must click to leave.
        onConfirmShow = new Runnable() {
            @Override public void run() {
                themeMusic.stop();
                if(musicWasPlaying){
                    game.clickSound.W();
                }
                boolean wasDefeated = outOfAmmo;
                confirmButton.C0(popupStage.V0() - confirmButton.T()*.75f,popupStage.R0() - confirmButton.H()*.75f);//place below the bottom right corner
                popupStage.n0(confirmButton);//add confirm button to popup
                confirmButton.o(
                        p(confirmButton.U(), popupStage.R0(), 0.5f)
                );
            }
        };

        // The roundEnded guard makes repeated triggers from hit callbacks, kindle damage or an
        // empty roll harmless. A drained charge is rewarded with 1000 points and reaction 2; any
        // other ending shows reaction 8.
        onEndRound = new Runnable() {
            @Override public void run() {
                if(roundEnded){
                    return;
                }
                roundEnded = true;
                krakenHead.v();
                tentacleTwo.v();
                tentacleThree.v();
                tentacleFour.v();
                tentacleFive.v();
                if(outOfAmmo){
                    game.playerData.setSurvivalPoints(game.playerData.getSurvivalPoints() + 1000);
                    popupStage.n0(new FloatingText(game, 1000, popupStage.T0(), popupStage.U0(), "large", true));
                    playerActor.showReaction(2);
                }
                else{
                    playerActor.showReaction(8);
                }
                // Only the head's sequence carries onConfirmShow, so the confirm button appears
                // once the 1.5 second return finishes.
                krakenHead.o(L(
                        q(120-scrollOffset, -225, 1.5f, Interpolation.x),
                        D(onConfirmShow),
                        v()
                ));
                tentacleTwo.o(K(
                        q(100-scrollOffset, -150, 1.5f, Interpolation.x),
                        v()));
                tentacleThree.o(K(
                        q(120-scrollOffset, -230, 1.5f, Interpolation.x),
                        v()));
                tentacleFour.o(K(
                        q(400-scrollOffset, -180, 1.5f, Interpolation.x),
                        v()));
                tentacleFive.o(K(
                        q(420-scrollOffset, -230, 1.5f, Interpolation.x),
                        v()));
                // The meter goes back to its starting height and the throw buttons slide down,
                // leaving no controls except the confirm button.
                raisePowerMeter.run();
                lowerButtons.run();
            }
        };
        // Reached from the end of animateSink; passes -1 to x for the head's two 1 second moves
        // between y 0 and y -30 and for both tentacles' rocking steps.
        animateReturn = new Runnable() {
            @Override public void run() {
                krakenHead.o(x(-1,
                                K(q(120 - scrollOffset, 0, 1f, Interpolation.x),
                                        q(120 - scrollOffset, -30, 1f, Interpolation.x))));
                tentacleFour.o(x(-1, K(C(-10, 1.25f, Interpolation.x), C(0, 1.25f, Interpolation.x))));
                tentacleFive.o(x(-1,
                                M(
                                C(10, 1f, Interpolation.z),
                                C(0, 1f, Interpolation.y),
                                C(-10, 1f, Interpolation.z),
                                C(0, 1f, Interpolation.y))));
            }
        };

        // Started from render's first-frame block through krakenHead. Each part gets its opening
        // move; tentacleTwo and tentacleThree also get separate repeating sequences, four 1.5
        // second steps (6 seconds a cycle) and two 3 second steps.
        animateSink = new Runnable() {
            @Override public void run() {
                krakenHead.o(L(q(120-scrollOffset, 0, 1f, Interpolation.x),
                                q(120-scrollOffset, -30, 1f, Interpolation.x),
                                D(animateReturn)
                        ));
                tentacleTwo.o(q(100 - scrollOffset, 140, 2.2f, Interpolation.x));
                tentacleTwo.o(x(-1, M(C(15, 1.5f, Interpolation.z),
                        C(0, 1.5f, Interpolation.y),
                        C(-15, 1.5f, Interpolation.z),
                        C(0, 1.5f, Interpolation.y))));
                tentacleThree.o(q(120 - scrollOffset, 50, 2f, Interpolation.x));
                tentacleThree.o(x(-1, K(
                        C(25, 3f, Interpolation.x),
                        C(0, 3f, Interpolation.x)
                        )));
                tentacleFour.o(q(400 - scrollOffset, -90, 1.5f, Interpolation.x));
                tentacleFive.o(q(420 - scrollOffset, -120, 1.5f, Interpolation.x));
            }
        };

        // Gesture setup, the loading bar and the island stage come last, after every callback they
        // could trigger has been assigned.
        setupGestures();//call our swipe executor

        // Initialize the loading bar
        createLoadingBar();

        // Initialize the island stage
        createIslandStage();




    }

    /**
     * The parent's teardown runs first, then this screen's own kraken assets are unloaded.
     */
    @Override
    public void dispose(){
        super.dispose();
        unloadKrakenAssets();
    }


    @Override
    public void render(float delta){
        super.render(delta);

        // windDisabled serves as a run-once flag: the first frame sets the wind span from
        // fallSpeed, e.g. fallSpeed 50 gives x from -150 to 1190, and spawns rows for the current
        // difficulty.
        if(!windDisabled){
            windDisabled = true;
            windStartX = -fallSpeed - 100f;
            windEndX = 1140 + fallSpeed;

            spawnWindRows(difficulty, 0f);

        }
        if(updateRequested){
            updateRequested = false;
            updateGame();
        }

        // Runs once, on the first frame, after create has built every button the labels attach to.
        if(needsInit){
            needsInit = false;
            spearCountLabel = new Label(String.valueOf(game.playerData.getNumSpears()), game.tileRenderer, "default");//create our label
            spearCountLabel.d();//set new label size
            // Each count label sits at the button's width minus the label's width, at y 30; the
            // click handlers repeat this after every count change so a shorter or longer number
            // stays aligned.
            spearCountLabel.C0(spearButton.T() - spearCountLabel.T(), 30);
            spearButton.W0(spearCountLabel);

            bottleCountLabel = new Label(String.valueOf(game.playerData.getNumBottles()), game.tileRenderer, "default");//create our label
            bottleCountLabel.d();//set new label size
            bottleCountLabel.C0(bottleButton.T() - bottleCountLabel.T(), 30);
            bottleButton.W0(bottleCountLabel);

            coconutCountLabel = new Label(String.valueOf(game.playerData.getNumCoconuts()), game.tileRenderer, "default");//create our label
            coconutCountLabel.d();//set new label size
            coconutCountLabel.C0(coconutButton.T() - coconutCountLabel.T(), 30);
            coconutButton.W0(coconutCountLabel);

            buttonGroup.W0(coconutButton);
            buttonGroup.W0(bottleButton);
            buttonGroup.W0(spearButton);
            buttonGroup.z1().C1();
            buttonGroup.F1(4);
            buttonGroup.d();
            // Starts at R0() minus its own height, the same position lowerButtons returns it to;
            // raiseButtons later moves it up to R0().
            buttonGroup.C0(popupStage.S0(), popupStage.R0() - buttonGroup.H());
            popupStage.n0(buttonGroup);

            helpButton.C0(popupStage.V0() - helpButton.T()*helpButton.O(), popupStage.W0() - helpButton.H()*helpButton.P() - 5);//place in top right corner
            // The help button is added to the stage only when help is enabled in settings.
            if(game.settings.isHelpEnabled()) popupStage.n0(helpButton);

            powerMeter.C0(
                    popupStage.S0() + 10,
                    popupStage.W0() + 1
            );
            powerMeter.N0(500);
            powerMeter.x0(10);

            popupStage.n0(powerMeter);

            blackoutImage.q0(popupStage.V0() - popupStage.S0(), popupStage.W0() - popupStage.R0());//match viewport size
            blackoutImage.C0(popupStage.S0(), popupStage.R0());//set position
            // After the 1.8 second c(0f) step, lowerPowerMeter and raiseButtons start together;
            // with the meter's 0.5 second move, readyToAttack turns true about 2.3 seconds in, and
            // the first strike comes 3 seconds after that.
            blackoutImage.o(M(
                    b(1f),
                    c(0f, 1.8f),
                    s(
                            D(lowerPowerMeter),
                            D(raiseButtons)
                    ),
                    v()
            ));
            popupStage.n0(blackoutImage);
            // Hands animateSink to the head, so the kraken's opening motion starts on the same
            // frame as the blackout sequence.
            krakenHead.o(D(animateSink));
        }

        updateWind(200, difficulty);
        elapsedTime += delta;

        // The attack clock only advances once onReadyFlag has run, so no strike can come during
        // the intro.
        if(readyToAttack) {
            attackTimer += delta;
        }

        // Only attack while round is active
        if (attackTimer >= nextAttackInterval && !roundEnded) {
            // The timer is reset to 0 rather than reduced by the interval, so overshoot within the
            // frame is dropped. A nextFloat of 0.4 gives 0.4 * (4 - 3) + 3 = 3.4 seconds until the
            // next strike.
            attackTimer = 0;
            nextAttackInterval = (game.random.nextFloat() * (maxAttackInterval - minAttackInterval)) + minAttackInterval;
            onAttackRoll.run();
        }

        // The meter is drawn after the background stage and before the popup and screen stages, so
        // those later passes are drawn over it.
        backgroundStage.k0(delta);
        backgroundStage.v0();//end last background stage

        // Draw the filled rectangle
        worldRenderer.e(ShapeType.Filled);
        // The fill width is the meter's T() times chargeLeft: if T() returns 500 and chargeLeft is
        // 0.35, the fill spans 175, and at 0 it has no width.
        worldRenderer.m0(
                powerMeter.U(),
                powerMeter.W(),
                powerMeter.T()*chargeLeft,
                powerMeter.H(),
                Color.F,
                Color.F,
                Color.F,
                Color.F);
        worldRenderer.end();

        // Draw the border
        worldRenderer.e(ShapeType.Line);
        // The border always spans the full T() width, so the drained part of the charge shows as
        // empty space.
        worldRenderer.m0(
                powerMeter.U(),
                powerMeter.W(),
                powerMeter.T(),
                powerMeter.H(),
                Color.e,
                Color.e,
                Color.e,
                Color.e);
        worldRenderer.end();

        popupStage.k0(delta);
        popupStage.v0();//end last popup stage

        screenStage.k0(delta);
        screenStage.v0();//end last screen stage

        // exitRequested is reset before advanceTurn, so the save and the turn advance run only
        // once per confirm click.
        if(exitRequested != 0 && firstFrame){
            if(exitRequested == 1){
                game.playerData.save();//save current state of player data

                themeMusic.stop();
                if(musicWasPlaying){
                    game.clickSound.W();
                }

                exitRequested = 0;
                game.advanceTurn(levelId, fromMainMenu, showTutorial, 0);
            }


        }
    }


    @Override
    public void g0() {
        super.g0();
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
