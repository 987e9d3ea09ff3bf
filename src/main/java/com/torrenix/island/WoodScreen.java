/*
 * Runs the wood-gathering round: a zero-gravity Box2D world holds logs, an optional Wilson and
 * bottle, and sharks whose contacts with attack-zone sensors fill per-item lists of threatening
 * shark indices. The contact listener, the stageWorld input overrides, the tool button listeners
 * and render() share these lists and many boolean flags, so a tap on a threatened item warns or
 * ends the round with the jaws, while a clear tap collects it. show() builds everything before
 * render(), which lays out buttons on its first frame, runs a 20-second countdown, draws in layers
 * and, once screenToLoad is set and the UI has stopped acting, writes rewards and changes screen.
 */
package com.torrenix.island;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Round state lives in fields shared by the contact listener, the stageWorld input overrides, the
 * button listeners and render(). Most flags are one-way switches that are set once and never
 * cleared. The constructor reads the day, Wilson, milestone and weather values from the save
 * manager once, so save writes made during the round do not change these copies.
 */
public class WoodScreen extends AbstractScreen {
    /**
     * Target screen chosen by a tap or key on the summary; render() acts on it only once
     * stageUIDoneActing is true. SCREEN_ISLAND_MAIN and SACRIFICED_WILSON reset it to SCREEN_NONE
     * at once, while SCREEN_SHARK_DEATH and SCREEN_RAFT stay set and are retried every frame until
     * asset loading finishes.
     */
    private int screenToLoad = SCREEN_NONE;
    public static final int SCREEN_NONE = 0;
    public static final int SCREEN_ISLAND_MAIN = 1;
    public static final int SCREEN_SHARK_DEATH = 2;
    public static final int SCREEN_RAFT = 3;
    public static final int SACRIFICED_WILSON = 4;

    private float elapsedTime = 0;
    /**
     * Set when the round ends by timer, Done, Nope or the last log. Once both corner buttons are
     * also off the stage, render() slides in the summary. A shark attack never sets it; that path
     * has its own branch.
     */
    private boolean collectingWoodDone = false;
    /**
     * Once true, world touches are ignored, the summary block in render() will not run again, and
     * Back no longer opens the instructions dialog.
     */
    private boolean showSummary = false;
    /**
     * flickerWhite is on only while the jaws slide in; showWhite toggles every 0.05 s regardless,
     * so during the slide the whiteout is drawn on alternate 0.05 s windows.
     */
    private boolean flickerWhite = false;
    private boolean showWhite = false;
    private float showWhiteElapsedTime = 0;
    /**
     * Replaced whenever the outcome changes (time's up, each log collected, chicken, shark attack,
     * buddy saved); whichever instance is current when the round ends is the one slid in and
     * tapped.
     */
    SummaryImgBtn woodSummary;
    private SharkWarningDialog sharkWarningDlg;
    private InstructionsDialog instructionsDlg;

    String woodSummaryText = "wood summary";

    // resources
    BottleWood bottle;
    WilsonWood wilson;
    Image wilsonShadow;
    private ImgBtn btnHelp;
    ImgBtn btnBait;
    ImgBtn btnSpear;
    ImgBtn btnPoisonBottle;
    ImgBtn btnNope;
    ImgBtn btnDynamite;
    ImgBtn btnDone;
    private ImageButton btnWilson;
    private Image blackout;
    Body btnNopeBody;
    Body buttonsGroupBody;

    // constants //
    public static final short SHARK = 0x0001;
    public static final short LOG = 0x0200;
    public static final short WILSON = 0x3228;
    public static final short SENSOR = 0x0010;
    /**
     * Box2D positions here are in meters: touch pixels are divided by this and body positions
     * multiplied by it, so 100 px is 1 m and a tap at world pixel (570, 360) queries the world at
     * (5.7, 3.6).
     */
    public final static float PIXELS_TO_METERS = 100f;

    // the ripples when the user touches the screen. makes the sharks go "follow their nose".
    public ParticleEffect ripples;

    // the particle effect when you put bait in the water.
    public ParticleEffect baitBlood;

    // query callback for touch hit tests
    QueryCallback callback;

    // sharks and logs in the water.
    Array<Shark> sharks = new Array<Shark>();
    Array<Log> logs = new Array<Log>();
    Array<Shark> spearableSharks = new Array<Shark>();
    private Array<Log> poisonedLogs = new Array<Log>();

    Array<StickyInfo> collisionsToMakeSticky = new Array<StickyInfo>();

    /**
     * Shared with the query callback: touchDown sets it in meters before QueryAABB, and
     * reportFixture reads it for the exact per-fixture test.
     */
    Vector3 testPoint = new Vector3();
    float torque = 0.0f;
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);
    Label lblTimer;
    /**
     * Seconds left, set to 20 in show(); render() subtracts each unpaused frame's delta until
     * timerFinished is set.
     */
    Float timerCounter;
    Image baitFish;
    Image throwDyna;
    Image explodeCircle;
    int curDay;
    /**
     * True after the first log is collected; decides whether tapping the summary leads to
     * SCREEN_RAFT or back to the island with nothing.
     */
    boolean gotLog = false;
    /**
     * Read from save in the constructor. When true, Wilson is never spawned this round, and the
     * sacrifice button is offered when the jaws arrive.
     */
    boolean foundWilson;
    /**
     * Snapshot of the saved milestone; updateMilestoneWoodProgression uses it to pick the one step
     * that may advance this round.
     */
    int curMilestoneWoodProgression;
    private Integer curWeatherIndex;
    Label lblNumSpears;
    Label lblNumFish;
    Label lblBait;
    Label lblNumPoisonBottles;

    /**
     * Set when the jaws finish sliding in. From then on, world touches are ignored, and a summary
     * tap leads to the death or sacrifice screens instead of the raft.
     */
    boolean sharkJawsIn = false;
    boolean showSharkDeath = false;
    private Image sharkJaws;
    private Image whiteout;
    private Image wilsonSacrifice;
    private MoveToAction sharkSlideIn;

    /**
     * Set by the Wilson button click; sacrificeWilsonDone follows when the jaws leave, and both
     * must be true for a summary tap to choose SACRIFICED_WILSON.
     */
    private boolean sacrificeWilson;
    private boolean sacrificeWilsonDone;

    // body hit by the last touch query.
    protected Body hitBody = null;
    /**
     * Number of shark warnings shown so far. Once it reaches fuckupAllowance, the next tap on a
     * guarded item starts the attack instead of a warning. With the allowance of 2, the first two
     * mistakes warn and the third is fatal.
     */
    int fuckupCount = 0;
    int fuckupAllowance = 2;

    // sound effects
    private Sound bloopSplashSound;
    private Sound ripplesSound;
    private Sound collectLogSound;
    private Sound jawsTheme;
    private Sound wilsonHitSound;
    private Sound chickenSound;
    private Sound whooshSound;
    private Sound explodeSound;
    private Sound sharkWarningSound;
    private Sound fishHit;

    // bait input flags and data
    boolean setBait = false;
    /**
     * Bait flow: baited starts tossCounter; when tossCounter reaches tossTime, render() raises
     * setBait for exactly one frame, guarded by doneBaiting, to splash and redirect the sharks.
     */
    boolean baited = false;
    /**
     * Dynamite flow: dynaThrown blocks the other weapons and a second throw, dynaSet marks the
     * landing so render() draws and acts the floating stick, and dynaExploded ends that after the
     * blast.
     */
    boolean dynaThrown = false;
    boolean dynaSet = false;
    boolean dynaExploded = false;
    boolean doneBaiting = false;
    /**
     * Target point in meters shared by the bait and poison throws; it is also the destination
     * given to every shark when the bait lands.
     */
    float randomBaitX;
    float randomBaitY;
    float tossCounter = 0;
    /**
     * Same duration as the throw animations, so setBait fires as the bait fish reaches its target.
     */
    float tossTime = 0.8f; // seconds to toss.
    private HorizontalGroup buttonsGroup = new HorizontalGroup();

    // dropping poison bottles
    Array<PoisonBottle> poisonBottles = new Array<PoisonBottle>();
    /**
     * Next unthrown entry of poisonBottles, which holds one actor per bottle owned at show(); it
     * advances once per successful drop.
     */
    int curPoisonBottleIndex = 0;
    AlphaAction alphaActionBlackFade;
    Color fishColor;
    private boolean poisonedBottle;
    private boolean poisonedWilson;
    /**
     * True while a finger is down; render() accumulates touchRipplesElapsedTime only then, and
     * sharks are lured only once that time reaches touchRipplesWaitTime, which limits re-targeting
     * to once per 0.5 s of holding.
     */
    boolean touchRipples = false;
    float touchRipplesElapsedTime = 0;
    float touchRipplesWaitTime = 0.5f;
    /**
     * Set when Wilson is tapped with no shark near him. On leaving, it grants 500 SP and a Wilson.
     * During an attack it also makes the sacrifice button available.
     */
    boolean grabbedWilson;

    // timer
    boolean timerFinished = false;
    /**
     * Set when the jaws are in and no Wilson can be sacrificed; it lets a tap on the summary
     * proceed even before its window reports windowIn.
     */
    boolean youDied = false;
    /**
     * Logs collected this round. It is compared with numLogs to end the round, and it is banked
     * into the save in endurance mode.
     */
    Integer logCount = 0;
    int numLogs;
    int numSharks;
    boolean grabbedBottle;

    private boolean addButtons = true;
    /**
     * Once set, the bait, spear, poison and dynamite clicks do nothing.
     */
    private boolean bAllSharksAreDead = false;
    /**
     * Recounted from zero every frame while the sharks are drawn.
     */
    private int aliveSharks;
    private Vector2 bouncyArrowVector = new Vector2();
    private BouncyArrow bouncyArrow;
    private MoveToAction buttonSlideOut;
    /**
     * Filled by the contact listener when a shark touches poison; render() handles it in the draw
     * pass rather than inside the Box2D callback. Entries are unique by identity.
     */
    private Array<Shark> sharksToKill = new Array<Shark>();
    /**
     * Scratch holder for a dying shark's body user data while its index is removed from the
     * attack-zone lists.
     */
    BodyUserData sharkDataBody;
    /**
     * Chained runnables, both built in show(): the dynamite throw ends by running the landing
     * runnable, which waits one second and then runs the explosion runnable.
     */
    private Runnable actionDynaLandInWater;
    private Runnable actionExplodeDynamite;

    /**
     * Reads save values once, then creates the zero-gravity world and installs its contact
     * listener. Sharks, logs, actors and input are only built later in show().
     */
    public WoodScreen(IslandGame game){
        islandGame = game;
        shouldShowAdOnHide = false; // don't show ads by default.
        curDay = islandGame.saveManager.getCurDay();
        foundWilson = islandGame.saveManager.getFoundWilson();
        curMilestoneWoodProgression = islandGame.saveManager.getMilestoneWoodProgression();
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

        // create the physics world without gravity
        world = new World( new Vector2( 0, 0 ), true );
        createCollisionListener();
    }

    /**
     * Box2D reports the two fixtures of a contact in either order, so every rule below is written
     * twice. Each body's user data is a BodyUserData: its name says what the body is, and its
     * uniqueID is an index into sharks or logs. The listener depends on shark IDs matching their
     * slot in the sharks array, which setupSharksAndLogs keeps.
     */
    private void createCollisionListener() {
        // create and assign a contact listener
        world.setContactListener( new ContactListener() {

            @Override
            public void beginContact( Contact contact ) {
                // Both bodies must carry BodyUserData; the casts and the name comparisons assume
                // every body in this world sets it.
                Fixture fA = contact.getFixtureA();
                Fixture fB = contact.getFixtureB();
                Body bodyA = fA.getBody();
                Body bodyB = fB.getBody();
                BodyUserData userdataA = (BodyUserData) bodyA.getUserData(); // get the user data back
                BodyUserData userdataB = (BodyUserData) bodyB.getUserData(); // into BodyUserData

                // flag a shark touching its own sensor
                if (userdataA.uniqueID == userdataB.uniqueID) {
                    if (userdataA.name.equals("shark") && userdataB.name.equals("sensor")) {
                        userdataA.flag = true;
                        contact.getFixtureA().setUserData(userdataA);
                    } else if (userdataA.name.equals("sensor") && userdataB.name.equals("shark")) {
                        userdataB.flag = true;
                        contact.getFixtureA().setUserData(userdataB);
                    }
                }

                // SHARK SITTING ON POISON COLLISION
                if (userdataA.name.equals("shark") && userdataB.name.equals("poison")) {
                    if (!sharksToKill.contains(sharks.get(userdataA.uniqueID), true)){
                        sharksToKill.add(sharks.get(userdataA.uniqueID));
                    }
                } else if (userdataA.name.equals("poison") && userdataB.name.equals("shark")) {
                    if (!sharksToKill.contains(sharks.get(userdataB.uniqueID), true)){
                        sharksToKill.add(sharks.get(userdataB.uniqueID));
                    }
                }

                // track sharks entering an attack zone.
                if (userdataA.name.equals("shark") && userdataB.name.equals("logAttackZone")) {
                    if (!sharks.get(userdataA.uniqueID).isDead){
                        userdataB.flag = true;
                        contact.getFixtureB().setUserData(userdataB);
                        sharks.get(userdataA.uniqueID).attackZoneCount++;
                        if (!logs.get(userdataB.uniqueID).sharksIndicesInAttackZone.contains(userdataA.uniqueID, true)){
                            logs.get(userdataB.uniqueID).sharksIndicesInAttackZone.add(userdataA.uniqueID);
                            sharks.get(userdataA.uniqueID).showExclamation = true;
                        }
                    }
                } else if (userdataA.name.equals("logAttackZone") && userdataB.name.equals("shark")) {
                    if (!sharks.get(userdataB.uniqueID).isDead){
                        userdataA.flag = true;
                        contact.getFixtureA().setUserData(userdataA);
                        sharks.get(userdataB.uniqueID).attackZoneCount++;
                        if (!logs.get(userdataA.uniqueID).sharksIndicesInAttackZone.contains(userdataB.uniqueID, true)){
                            logs.get(userdataA.uniqueID).sharksIndicesInAttackZone.add(userdataB.uniqueID);
                            sharks.get(userdataB.uniqueID).showExclamation = true;
                        }
                    }

                    // track sharks entering an attack zone.
                } else if (userdataA.name.equals("shark") && userdataB.name.equals("wilsonAttackZone")) {
                    if (!sharks.get(userdataA.uniqueID).isDead){
                        userdataB.flag = true;
                        contact.getFixtureB().setUserData(userdataB);
                        sharks.get(userdataA.uniqueID).attackZoneCount++;
                        if (!wilson.sharksIndicesInAttackZone.contains(userdataA.uniqueID, true)){
                            wilson.sharksIndicesInAttackZone.add(userdataA.uniqueID);
                        }
                    }
                } else if (userdataA.name.equals("wilsonAttackZone") && userdataB.name.equals("shark")) {
                    if (!sharks.get(userdataB.uniqueID).isDead){
                        userdataA.flag = true;
                        contact.getFixtureA().setUserData(userdataA);
                        sharks.get(userdataB.uniqueID).attackZoneCount++;
                        if (!wilson.sharksIndicesInAttackZone.contains(userdataB.uniqueID, true)){
                            wilson.sharksIndicesInAttackZone.add(userdataB.uniqueID);
                        }
                    }
                    // track sharks entering an attack zone.
                } else if (userdataA.name.equals("shark") && userdataB.name.equals("bottleAttackZone")) {
                    if (!sharks.get(userdataA.uniqueID).isDead){
                        userdataB.flag = true;
                        contact.getFixtureB().setUserData(userdataB);
                        sharks.get(userdataA.uniqueID).attackZoneCount++;
                        if (!bottle.sharksIndicesInAttackZone.contains(userdataA.uniqueID, true)){
                            bottle.sharksIndicesInAttackZone.add(userdataA.uniqueID);
                        }
                    }
                } else if (userdataA.name.equals("bottleAttackZone") && userdataB.name.equals("shark")) {
                    if (!sharks.get(userdataB.uniqueID).isDead){
                        userdataA.flag = true;
                        contact.getFixtureA().setUserData(userdataA);
                        sharks.get(userdataB.uniqueID).attackZoneCount++;
                        if (!bottle.sharksIndicesInAttackZone.contains(userdataB.uniqueID, true)){
                            bottle.sharksIndicesInAttackZone.add(userdataB.uniqueID);
                        }
                    }
                }

                // flag sharks touching one another
                if (userdataA.name.equals("shark") && userdataB.name.equals("shark")){
                    userdataB.flag2 = true;
                    contact.getFixtureB().setUserData(userdataB);
                    userdataA.flag2 = true;
                    contact.getFixtureA().setUserData(userdataA);
                }
            }

            // Exit mirrors entry but has no isDead check: whenever a shark leaves a zone, its
            // index is removed from the item's list, its exclamation is cleared and its
            // attackZoneCount drops by one.
            @Override
            public void endContact(Contact contact) {
                Fixture fA = contact.getFixtureA();
                Fixture fB = contact.getFixtureB();
                Body bodyA = fA.getBody();
                Body bodyB = fB.getBody();
                BodyUserData userdataA = (BodyUserData) bodyA.getUserData(); // get the user data back
                BodyUserData userdataB = (BodyUserData) bodyB.getUserData(); // into BodyUserData

                // track sharks leaving an attack zone.
                if (userdataA.name.equals("shark") && userdataB.name.equals("logAttackZone")) {
                    userdataB.flag = false;
                    contact.getFixtureB().setUserData(userdataB);
                    logs.get(userdataB.uniqueID).sharksIndicesInAttackZone.removeValue(userdataA.uniqueID, true);
                    sharks.get(userdataA.uniqueID).showExclamation = false;
                    sharks.get(userdataA.uniqueID).attackZoneCount--;
                } else if (userdataA.name.equals("logAttackZone") && userdataB.name.equals("shark")) {
                    userdataA.flag = false;
                    contact.getFixtureA().setUserData(userdataA);
                    logs.get(userdataA.uniqueID).sharksIndicesInAttackZone.removeValue(userdataB.uniqueID, true);
                    sharks.get(userdataB.uniqueID).showExclamation = false;
                    sharks.get(userdataB.uniqueID).attackZoneCount--;

                    // track sharks leaving an attack zone.
                } else if (userdataA.name.equals("shark") && userdataB.name.equals("wilsonAttackZone")) {
                    userdataB.flag = false;
                    contact.getFixtureB().setUserData(userdataB);
                    wilson.sharksIndicesInAttackZone.removeValue(userdataA.uniqueID, true);
                    sharks.get(userdataA.uniqueID).showExclamation = false;
                    sharks.get(userdataA.uniqueID).attackZoneCount--;
                } else if (userdataA.name.equals("wilsonAttackZone") && userdataB.name.equals("shark")) {
                    userdataA.flag = false;
                    contact.getFixtureA().setUserData(userdataA);
                    wilson.sharksIndicesInAttackZone.removeValue(userdataB.uniqueID, true);
                    sharks.get(userdataB.uniqueID).showExclamation = false;
                    sharks.get(userdataB.uniqueID).attackZoneCount--;
                    // track sharks leaving an attack zone.
                } else if (userdataA.name.equals("shark") && userdataB.name.equals("bottleAttackZone")) {
                    userdataB.flag = false;
                    contact.getFixtureB().setUserData(userdataB);
                    bottle.sharksIndicesInAttackZone.removeValue(userdataA.uniqueID, true);
                    sharks.get(userdataA.uniqueID).showExclamation = false;
                    sharks.get(userdataA.uniqueID).attackZoneCount--;
                } else if (userdataA.name.equals("bottleAttackZone") && userdataB.name.equals("shark")) {
                    userdataA.flag = false;
                    contact.getFixtureA().setUserData(userdataA);
                    bottle.sharksIndicesInAttackZone.removeValue(userdataB.uniqueID, true);
                    sharks.get(userdataB.uniqueID).showExclamation = false;
                    sharks.get(userdataB.uniqueID).attackZoneCount--;
                }
            }

            // Both solver hooks are left empty, so contacts resolve with Box2D's default
            // behaviour.
            @Override
            public void preSolve( Contact contact, Manifold oldManifold ) {
            }

            @Override
            public void postSolve( Contact contact, ContactImpulse impulse ){
            }
        });
    }

    /**
     * Creates 1 to 4 logs, each bringing 0 to 5 sharks, so 0 to 20 sharks in all. sharkCount
     * numbers the sharks 0, 1, 2… in creation order, which keeps each uniqueID equal to its index
     * in sharks. Every shark starts at (300, 300) and picks its own random destination. Example:
     * numLogs = 3 with draws 0, 2, 1 gives sharks 0 to 2.
     */
    private void setupSharksAndLogs() {
        // define random numbers of logs stacked, and random amount of sharks swimming around ...
        numLogs = islandGame.randomzier.nextInt(4) + 1; // add 1 to make it so there's always at least one log.
        int sharkCount = 0;
        for (int i = 0; i < numLogs; i++) {
            logs.add( new Log(islandGame, i) );
            // numSharks is overwritten for each log, so after the loop it holds only the last
            // log's draw.
            numSharks = islandGame.randomzier.nextInt(6);
            for (int s = 0; s < numSharks; s++) {
                sharks.add(new Shark(islandGame, 300, 300, sharkCount));
                sharks.get(sharkCount).randomizeSwimDestination();
                sharkCount++;
            }
        }
        // guarantee some sharks based on the number of logs
        if (numLogs == 2 && sharks.size == 0){
            sharks.add(new Shark(islandGame, 300, 300, 0));
            sharks.get(0).randomizeSwimDestination();
        } else if (numLogs == 3 && sharks.size == 0){
            sharks.add(new Shark(islandGame, 300, 300, 0));
            sharks.get(0).randomizeSwimDestination();
            sharks.add(new Shark(islandGame, 300, 300, 1));
            sharks.get(1).randomizeSwimDestination();
        } else if (numLogs == 4 && sharks.size == 0){
            sharks.add(new Shark(islandGame, 300, 300, 0));
            sharks.get(0).randomizeSwimDestination();
            sharks.add(new Shark(islandGame, 300, 300, 1));
            sharks.get(1).randomizeSwimDestination();
            sharks.add(new Shark(islandGame, 300, 300, 2));
            sharks.get(2).randomizeSwimDestination();
        }
    }

    /**
     * this just makes the whole camera actor shudder a little ...
     */
    private void shakeCamera(){
        // set the initial position
        final Vector2 initPos = new Vector2(cameraActor.getX(), cameraActor.getY());

        // then quick do a shimmy like something just exploded
        SequenceAction shakeAction = sequence(delay(0.4f),
                moveTo(initPos.x - 15, cameraActor.getY() + 8, 0.01f, Interpolation.sineOut),
                moveTo(initPos.x, initPos.y, 0.01f, Interpolation.sineIn),
                moveTo(initPos.x + 10, cameraActor.getY() - 3, 0.01f, Interpolation.sineOut),
                moveTo(initPos.x, initPos.y, 0.01f, Interpolation.sineIn),
                moveTo(initPos.x - 10, cameraActor.getY(), 0.01f, Interpolation.sineOut),
                moveTo(initPos.x, initPos.y, 0.01f, Interpolation.sineIn),
                moveTo(initPos.x + 2, cameraActor.getY() - 5, 0.01f, Interpolation.sineOut),
                moveTo(initPos.x, initPos.y, 0.01f, Interpolation.sineIn),
                moveTo(initPos.x - 2, cameraActor.getY() + 2, 0.01f, Interpolation.sineOut),
                moveTo(initPos.x, initPos.y, 0.01f, Interpolation.sineIn),
                moveTo(initPos.x + 1, cameraActor.getY(), 0.01f, Interpolation.sineOut),
                moveTo(initPos.x, initPos.y, 0.01f, Interpolation.sineIn)
        );
        // The sequence waits 0.4 s, then makes six 0.01 s jolts, each followed by a return to the
        // starting point, so the actor ends where it began. The Y offsets use getY() read while
        // the sequence is built, which is the same value as initPos.y.
        cameraActor.addAction(shakeAction);
    }

    /**
     * Advances the saved wood milestone by at most one step per call, and only from the step
     * recorded when the screen was built. Each step needs a given log count, and steps 1 to 3 also
     * need an exact shark count; sharks.size counts every shark spawned, dead or alive. The
     * getMilestoneWoodProgression check means the saved value never goes down. Example: with
     * curMilestoneWoodProgression 2, one log and two sharks, a saved 2 becomes 3. It is called
     * only on the SCREEN_RAFT path, after assets have loaded.
     */
    private void updateMilestoneWoodProgression(){
        if (curMilestoneWoodProgression == 0 && logCount == 1 && islandGame.saveManager.getMilestoneWoodProgression() < 1){
            islandGame.saveManager.setMilestoneWoodProgression(1);
        } else if (curMilestoneWoodProgression == 1 && logCount == 1 && sharks.size == 1 && islandGame.saveManager.getMilestoneWoodProgression() < 2){
            islandGame.saveManager.setMilestoneWoodProgression(2);
        } else if (curMilestoneWoodProgression == 2 && logCount == 1 && sharks.size == 2 && islandGame.saveManager.getMilestoneWoodProgression() < 3){
            islandGame.saveManager.setMilestoneWoodProgression(3);
        } else if (curMilestoneWoodProgression == 3 && logCount == 1 && sharks.size == 3 && islandGame.saveManager.getMilestoneWoodProgression() < 4){
            islandGame.saveManager.setMilestoneWoodProgression(4);
        } else if (curMilestoneWoodProgression == 4 && logCount == 1 && islandGame.saveManager.getMilestoneWoodProgression() < 5){
            islandGame.saveManager.setMilestoneWoodProgression(5);
        } else if (curMilestoneWoodProgression == 5 && logCount == 1 && islandGame.saveManager.getMilestoneWoodProgression() < 6){
            islandGame.saveManager.setMilestoneWoodProgression(6);
        } else if (curMilestoneWoodProgression == 6 && logCount == 2 && islandGame.saveManager.getMilestoneWoodProgression() < 7){
            islandGame.saveManager.setMilestoneWoodProgression(7);
        } else if (curMilestoneWoodProgression == 7 && logCount == 2 && islandGame.saveManager.getMilestoneWoodProgression() < 8){
            islandGame.saveManager.setMilestoneWoodProgression(8);
        }
    }

    /**
     * Builds the sacrifice button that is offered during a shark attack. Its click chains three
     * MoveToActions. First, Wilson spins from (1140, 360) toward the jaws. Next, the whiteout
     * appears behind them while the jaws spin and shrink away downward. When the jaws finish,
     * sacrificeWilsonDone is set and the buddy-saved summary slides in. It is called once from
     * render()'s first-frame setup, after which btnWilson is non-null.
     */
    public void createBigWilsonButton(){
        btnWilson = createBigButton("wilson", "backIslandNoSun", "backBlank_Down");
        btnWilson.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // sacrificeWilson is set before the button is removed, so render()'s attack branch
                // does not add the button back.
                sacrificeWilson = true;
                btnWilson.remove();
                MoveToAction moveActionJaws = new MoveToAction(){
                    @Override
                    public void end() {
                        super.end();
                        sacrificeWilsonDone = true;
                        woodSummaryText = islandGame.languageStrings.get("yourBuddySavedYou");
                        woodSummary = new SummaryImgBtn(islandGame, "imgBtnWilson", woodSummaryText, "", Color.WHITE, false, false);
                        stageUI.addActor(woodSummary);
                        showSummary = true;
                        woodSummary.slideInDuration = 0.5f;
                        woodSummary.SlideIn();
                    }
                };
                // The jaws leave over 1.5 s to below the screen. Their end() is the last step, so
                // the summary appears only after the whole sacrifice has played.
                moveActionJaws.setDuration(1.5f);
                moveActionJaws.setPosition(sharkJaws.getX(), -sharkJaws.getHeight());

                final MoveToAction whiteOutAction = new MoveToAction(){
                    @Override
                    public void end() {
                        super.end();
                        whiteout.remove();
                    }
                };
                // No duration is set, so this move completes on its first act and its end()
                // removes the whiteout; the 0.05 s delay before it is the whole flash.
                whiteOutAction.setPosition(whiteout.getX(), whiteout.getY());

                wilsonSacrifice.setPosition(1140, 360);
                stageUI.addActor(wilsonSacrifice);
                final MoveToAction moveActionWilson = new MoveToAction(){
                    @Override
                    public void end() {
                        super.end();

                        stageUI.addActor(whiteout);
                        whiteout.toBack();
                        whiteout.addAction(sequence(delay(0.05f), whiteOutAction));
                        jawsTheme.stop();
                        wilsonHitSound.play(islandGame.settingsManager.getSfxVolume());
                        wilsonSacrifice.addAction(parallel(rotateBy(360*3, 0.5f), moveTo(0, 360*2, 0.5f), scaleTo(0.5f, 0.5f, 0.5f)));
                        sharkJaws.addAction(parallel(rotateTo(45, 0.5f), scaleTo(0.5f, 0.5f, 0.5f), moveActionJaws));
                    }
                };
                moveActionWilson.setDuration(0.5f);
                // Wilson's target is centred on x 570 and placed relative to the jaws' height, so
                // he meets the jaws after they have slid up to y 0.
                moveActionWilson.setPosition(570 - wilsonSacrifice.getWidth()/2, sharkJaws.getHeight()/2 - wilsonSacrifice.getHeight()/3);

                wilsonSacrifice.addAction(parallel(rotateBy(360*2, 0.5f), moveActionWilson));
            }
        });
    }

    @Override
    public void dispose() {
        // Disposes what this screen created itself (the two particle effects, the poison bottle
        // actors and the Box2D world) before unloading the wood assets. Sounds and textures came
        // from the asset manager and are left to that unload.
        super.dispose();
        baitBlood.dispose();
        ripples.dispose();
        for (int i = 0; i < poisonBottles.size; i++) {
            poisonBottles.get(i).dispose();
        }
        world.dispose();
        unloadWoodAssets();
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
     * Rebuilds the actors that focus snapping may land on. An open instructions dialog, or failing
     * that an open shark warning, takes over and offers only its close button. Otherwise every
     * item still in the water and every tool button is offered, including buttons that were never
     * added to the stage.
     */
    @Override
    public void populateSnappableActors(){
        snappableActors.clear();

        // if help dlg is showing, snap buttons to that first
        if (instructionsDlg != null && instructionsDlg.isShowing){
            snappableActors.add(instructionsDlg.btnClose.image);
        } else if (sharkWarningDlg != null && sharkWarningDlg.isShowing){
            snappableActors.add(sharkWarningDlg.btnClose.image);
        } else { // else just go with the game world.
            snappableActors.add(btnWilson);

            if (!foundWilson && !wilson.isMarkedForRemoval()) {
                snappableActors.add(wilson.getInvisibleSnappableActor());
            }

            for (int i = 0; i < logs.size; i++) {
                if (!logs.get(i).isMarkedForRemoval()) {
                    snappableActors.add(logs.get(i).getInvisibleSnappableActor());
                }
            }

            if (!bottle.isMarkedForRemoval()) {
                snappableActors.add(bottle.getInvisibleSnappableActor());
            }

            snappableActors.add(btnBait.image);
            snappableActors.add(btnDone.image);
            snappableActors.add(btnDynamite.image);
            snappableActors.add(btnHelp.image);
            snappableActors.add(btnNope.image);
            snappableActors.add(btnPoisonBottle.image);
            snappableActors.add(btnSpear.image);
        }

        snapToFirstSnappableActorIndex = true;
    }

    /**
     * Gives each shark its throttle update with this delta after the base routine, skipping it
     * while the game is paused.
     */
    @Override
    public void postStepRoutines(float delta) {
        super.postStepRoutines(delta);
        for (int i = 0; i < sharks.size; i++) {
            if (!isPaused) {
                sharks.get(i).throttle(delta);
            }
        }
    }

    /**
     * The frame order matters. First come the one-time layout, bait timing, physics step and
     * timer. Then a single SpriteBatch pass draws the scene bottom to top: shadows, bait,
     * dynamite, poison, bottle, sharks, ripples, logs, Wilson and spears. After that come the
     * summary and jaws decisions, the white flicker, the three stages and finally the screen
     * switch. Updates are skipped while paused but drawing continues, so a paused frame shows a
     * frozen scene.
     */
    @Override
    public void render (float delta) {
        super.render(delta);

        // refresh the UI data.
        if (bUpdateUIData){
            bUpdateUIData = false;
            updateUIData();
        }

        // Runs once, on the first frame after show(). Only tools the player owns get a button, and
        // their labels show the remaining count. Buttons are added before the group is packed so
        // that its size fits them. The bait fish, dynamite and poison bottles then take their
        // starting X from their buttons' laid-out positions.
        if (addButtons){
            addButtons = false;

            buttonsGroup.bottom().left();

            // Fish weight is rounded to one decimal before the 3 kg test: 2.96 rounds to 3.0 and
            // shows the bait button, while 2.94 rounds to 2.9 and does not.
            if ((float)Math.round(islandGame.saveManager.getCurFishKG() * 10)/10 >= 3){
                buttonsGroup.addActor(btnBait);
            }

            if (islandGame.saveManager.getNumSpears() > 0) {
                lblNumSpears = new Label(String.valueOf(islandGame.saveManager.getNumSpears()), islandGame.uiSkin, "default");
                lblNumSpears.pack();
                lblNumSpears.setPosition(btnSpear.getWidth() - lblNumSpears.getWidth(), 30);
                lblNumSpears.setTouchable(Touchable.disabled);
                btnSpear.addActor(lblNumSpears);
                buttonsGroup.addActor(btnSpear);
            }

            if (islandGame.saveManager.getNumPoisonBottles() > 0) {
                lblNumPoisonBottles = new Label(String.valueOf(islandGame.saveManager.getNumPoisonBottles()), islandGame.uiSkin, "default");
                lblNumPoisonBottles.pack();
                lblNumPoisonBottles.setPosition(btnPoisonBottle.getWidth() - lblNumPoisonBottles.getWidth(), 30);
                lblNumPoisonBottles.setTouchable(Touchable.disabled);
                btnPoisonBottle.addActor(lblNumPoisonBottles);
                buttonsGroup.addActor(btnPoisonBottle);
            }

            // btnNope and the timer sit outside the group so they can slide away on their own;
            // btnDone is only added when the first log is collected.
            btnNope.setPosition(stageUI.screenRight() - btnNope.getWidth() * 0.75f, stageUI.screenBottom());
            stageUI.addActor(btnNope);

            lblTimer.setPosition(stageUI.screenLeft() + 20, stageUI.screenTop() - lblTimer.getHeight());
            stageUI.addActor(lblTimer);

            whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());

            blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());

            if (islandGame.saveManager.getNumDynamite() > 0) {
                buttonsGroup.addActor(btnDynamite);
            }

            if (islandGame.settingsManager.getShowHelpButtons()){
                buttonsGroup.addActor(btnHelp);
            }

            buttonsGroup.bottom().left();
            buttonsGroup.rowAlign(Align.bottom);
            buttonsGroup.pack();
            buttonsGroup.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(buttonsGroup);

            baitFish.setX(btnBait.getX());

            throwDyna.setX(btnDynamite.getX());

            for (int i = 0; i < poisonBottles.size; i++) {
                poisonBottles.get(i).setX(btnPoisonBottle.getX() + ((btnPoisonBottle.getWidth() * .75f)/2) - poisonBottles.get(i).getWidth()/2);
            }
            // The Wilson button is built here, after stageUI exists, and snappable actors are
            // rebuilt to include the new buttons.
            createBigWilsonButton();
            repopulateSnappableActors = true;
        }

        // tossCounter runs only after a bait throw and only while unpaused, so pausing mid-throw
        // delays the splash by the time spent paused.
        if (baited && !isPaused) {
            tossCounter += delta;
        }
        // doneBaiting makes this trigger only once: with tossTime 0.8, the frame on which
        // tossCounter reaches 0.8 raises setBait, and later frames skip it.
        if (!doneBaiting && tossCounter >= tossTime) {
            setBait = true;
            doneBaiting = true;
        }

        // Bait lands: every shark, dead or alive, is sent to the bait point and marked baited. The
        // fish image leaves the stage but is still drawn faded by render() while doneBaiting
        // holds.
        if (setBait) {
            setBait = false;
            bloopSplashSound.play(islandGame.settingsManager.getSfxVolume());
            baitBlood.start();
            baitFish.remove();
            for (int i = 0; i < sharks.size; i++) {
                sharks.get(i).setSwimDestination(randomBaitX, randomBaitY);
                sharks.get(i).baited = true;
            }
        }

        // Physics, elapsed time and the countdown only advance while unpaused.
        if (!isPaused) {
            // step the physics world
            stepWorld(world, delta);

            elapsedTime += delta;

            if (!timerFinished) {
                timerCounter -= delta;
            }
            // The label shows the counter rounded to tenths and stops updating once that falls
            // below zero. Example: 4.96 s rounds to 5.0, so the label reads 5.0 and turns red;
            // 0.04 s rounds to 0.0, which also ends the round below.
            if ((float)Math.round(timerCounter * 10)/10 >= 0) {
                lblTimer.setText(String.valueOf((float)Math.round(timerCounter * 10) / 10));
            }
            if ((float)Math.round(timerCounter * 10)/10 <= 5) {
                lblTimer.setColor(Color.RED);
            }

            // Time's up: the round ends, and if no log was taken the summary becomes the clock
            // message; otherwise the last log summary stays. The timer, both corner buttons and
            // the tool row slide off and remove themselves, which later lets the summary block
            // run.
            if (!timerFinished && (float)Math.round(timerCounter * 10)/10 <= 0) {
                timerFinished = true;
                collectingWoodDone = true;
                if (logCount == 0) {
                    woodSummaryText = islandGame.languageStrings.get("timesUp");
                    woodSummary = new SummaryImgBtn(islandGame, "imgBtnClock", woodSummaryText, "", Color.WHITE, false, false);
                }
                islandGame.playMenuSlideOut();
                lblTimer.addAction(sequence(moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), removeActor()));
                btnDone.addAction(sequence(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f), removeActor()));
                btnNope.addAction(sequence(moveTo(btnNope.getX(), stageUI.screenBottom() - btnNope.getHeight() * 0.75f, 0.5f), removeActor()));
                buttonsGroup.addAction(sequence(moveTo(buttonsGroup.getX(), stageUI.screenBottom() - buttonsGroup.getHeight(), 0.5f), removeActor()));
            }
        }

        // draw sprites, particle effect, etc ///////////
        batch.begin();

            // update all the sharks unless the game is paused
            for (int i = 0; i < sharks.size; i++) {
                // Sharks update before drawing, but only their shadows are drawn here, so logs,
                // bait and bottles appear above the shadows and below the sharks drawn later.
                if (!isPaused) {
                    sharks.get(i).update(delta);
                }
                    sharks.get(i).drawShadow(batch);
            }

            // The first log pass draws shadows only; the log bodies are drawn after the sharks.
            // Logs marked for removal are neither updated nor drawn.
            for (int i = 0; i < logs.size; i++) { // put the logs in a shadow layer.
                if (!logs.get(i).isMarkedForRemoval()){
                    if (!isPaused) {
                        logs.get(i).update(delta);
                    }
                    logs.get(i).drawShadow(batch);
                }
            }

            if (!foundWilson && !wilson.isMarkedForRemoval()){
                if (!isPaused) {
                    wilson.act(delta);
                }
                // The shadow copies Wilson's rotation, sits 40 px down and left of him, and is
                // drawn only while he is still in the water.
                wilsonShadow.setRotation(wilson.getRotation());
                wilsonShadow.setPosition(wilson.getX() - 40, wilson.getY() - 40);
                wilsonShadow.draw(batch, 1.0f);
            }

            // render the blood effect where the bait fish is.
            if (doneBaiting) {
                // The blood effect follows the centre of the bait fish every frame and keeps
                // updating, but it is drawn only when blood mode is on.
                baitFish.draw(batch, 0.5f);
                if (!isPaused) {
                    baitBlood.update(delta);
                }
                baitBlood.setPosition(baitFish.getX() + baitFish.getWidth() / 2, baitFish.getY() + baitFish.getHeight() / 2);
                if (islandGame.isBloodMode()) {
                    baitBlood.draw(batch);
                }
            }

            // The floating dynamite is drawn at half alpha from its landing until the blast, and
            // acting it here is what advances its delay-then-explode sequence.
            if (dynaSet && !dynaExploded){
                if (!isPaused){
                    throwDyna.act(delta);
                }
                throwDyna.draw(batch, 0.5f);
            }

            // Poison bottles are drawn in the water only while emitting; during the throw they are
            // drawn by stageUI as actors.
            for (int i = 0; i < poisonBottles.size; i++) {
                if (poisonBottles.get(i).isEmittingPoison()) {
                    if (!isPaused){
                        poisonBottles.get(i).act(delta);
                    }
                    poisonBottles.get(i).draw(batch, 0.5f);
                }
            }

            if (!bottle.isMarkedForRemoval()) {
                if (!isPaused) {
                    bottle.act(delta);
                }
                bottle.draw(batch, 0.5f);
            }

            //kill sharks sitting on poison.
            for (int i = 0; i < sharksToKill.size; i++){
                // Each queued shark has its index stripped from every log, bottle and Wilson
                // attack list before killShark(), so taps on those items no longer count it as a
                // threat. Entries stay in sharksToKill, so each listed shark goes through this
                // again on every later frame.
                sharkDataBody = (BodyUserData) (sharksToKill.get(i)).getBody().getUserData(); // get the user data back
                // clean up for death.
                for (int m = 0; m < logs.size; m++){
                    for (int x = 0; x < logs.get(m).sharksIndicesInAttackZone.size; x++){
                        if (logs.get(m).sharksIndicesInAttackZone.get(x).equals(sharkDataBody.uniqueID)){
                            logs.get(m).sharksIndicesInAttackZone.removeIndex(x);
                        }
                    }
                }
                for (int x = 0; x < bottle.sharksIndicesInAttackZone.size; x++){
                    if (bottle.sharksIndicesInAttackZone.get(x).equals(sharkDataBody.uniqueID)){
                        bottle.sharksIndicesInAttackZone.removeIndex(x);
                    }
                }
                for (int x = 0; x < wilson.sharksIndicesInAttackZone.size; x++){
                    if (wilson.sharksIndicesInAttackZone.get(x).equals(sharkDataBody.uniqueID)){
                        wilson.sharksIndicesInAttackZone.removeIndex(x);
                    }
                }

                sharksToKill.get(i).killShark();
            }
            // end poison kills.

            aliveSharks = 0;
            // Sharks are drawn and the living ones counted in the same pass. When the count
            // reaches zero, bAllSharksAreDead latches true, which disables the weapon buttons.
            for (int i = 0; i < sharks.size; i++){
                sharks.get(i).draw(batch);
                if (!sharks.get(i).isDead) {
                    aliveSharks++;
                }
            }
            if (aliveSharks == 0){
                if (!bAllSharksAreDead) {
                    bAllSharksAreDead = true;
                }
            }

            // Ripple time accumulates only while a finger is held down. The effect itself is
            // updated and drawn every frame, so it fades out after release.
            if (touchRipples && !isPaused) {
                touchRipplesElapsedTime += delta;
            }
            if (!isPaused) {
                ripples.update(delta);
            }
            ripples.draw(batch);

            // The second log pass draws the logs above the sharks.
            for (int i = 0; i < logs.size; i++) { // draw the logs above the sharks.
                if (!logs.get(i).isMarkedForRemoval()){
                    if (!isPaused) {
                        logs.get(i).update(delta);
                    }
                    logs.get(i).draw(batch);
                }
            }

            if (!foundWilson && !wilson.isMarkedForRemoval()) {
                wilson.draw(batch, 1.0f);
            }

            // draw the spears on top of all sharks (if they exist)
            for (int i = 0; i < sharks.size; i++){
                // Spears are drawn last, so they sit over every shark, log and Wilson.
                if (sharks.get(i).isDeathBySpear()) {
                    sharks.get(i).drawSpear(batch);
                }
            }

        // end draw ///
        batch.end();

        // show the summary or the wilson button once the buttons are gone
        if (collectingWoodDone && !showSummary && !btnDone.hasParent() && !btnNope.hasParent() && !showSharkDeath) {
            stageUI.addActor(woodSummary);
            showSummary = true;
            woodSummary.SlideIn();
            if (instructionsDlg.isShowing) {
                instructionsDlg.remove();
            }

            handPointer.setPosition(570, 360);

        } else if (!showSummary && !btnDone.hasParent() && !btnNope.hasParent() && !showSharkDeath) {// collect log list is empty, all other buttons are out and summary is not showing
			 // shark actions
			if (sharkJawsIn && !sacrificeWilson && !youDied) {
                // Attack path: it waits until the buttons are gone and the jaws have arrived, and
                // it does nothing more once a sacrifice has started or the run has been marked
                // lost.
                if (instructionsDlg.isShowing) {
                    instructionsDlg.remove();
                }

                // If Wilson was found on an earlier day or grabbed this round, the sacrifice
                // button slides in from the right edge, and snappable actors are rebuilt when it
                // stops. Otherwise the run is lost at once.
                if (foundWilson || (!foundWilson && grabbedWilson)) {
                    if (!btnWilson.hasParent()) {
                        btnWilson.setPosition(stageUI.screenRight(), stageUI.screenBottom());
                        stageUI.addActor(btnWilson);
                        btnWilson.addAction(sequence(moveTo(stageUI.screenRight() - btnWilson.getWidth(), btnWilson.getY(), 0.5f), Actions.run(actionRepopulateSnappableActors)));
                    }
                } else {
                    // Both branches add the same summary, which is the shark-attack summary built
                    // when the fatal tap happened; youDied then lets the next tap continue.
                    if (curDay > 0) {
                        stageUI.addActor(woodSummary);
                    } else {
                        stageUI.addActor(woodSummary);
                    }
                    handPointer.setPosition(570, 360);
                    showSummary = true;
                    youDied = true;
                }
            }
        }

        // slide in the shark jaws.
        if (showSharkDeath) {
            // One-shot: a fatal tap sets showSharkDeath, and this frame starts a 2 s slide of the
            // jaws from below the screen to y 0 with the white flicker running. When the slide
            // ends, sharkJawsIn enables the attack branch above and the flicker stops.
            showSharkDeath = false;
            flickerWhite = true;
            sharkSlideIn = new MoveToAction(){
                @Override
                public void end() {
                    super.end();
                        sharkJawsIn = true;
                        flickerWhite = false;
                }
            };
            sharkSlideIn.setPosition(570 - sharkJaws.getWidth()/2, 0);
            sharkSlideIn.setDuration(2.0f);
            sharkJaws.addAction(sharkSlideIn);
            if (instructionsDlg.isShowing) {
                instructionsDlg.remove();
            }
        }

        // toggle the white flicker every 0.05 seconds.
        showWhiteElapsedTime += delta;
        // The toggle runs even while paused or when no flicker is needed; only the draw below
        // checks flickerWhite. At 60 fps, roughly three frames show white and then three do not.
        if (showWhiteElapsedTime >= 0.05f) {
            showWhiteElapsedTime = 0;
            if (showWhite) {
                showWhite = false;
            } else {
                showWhite = true;
            }
        }

        // Drawn straight with the batch, outside any stage, so it covers the world sprites while
        // the stages drawn afterwards stay on top.
        if (showWhite && flickerWhite) {
            batch.begin();
            // flash whiteout
            whiteout.draw(batch, 1.0f);
            batch.end();
        }

        // don't update the world stage while paused
        if (!isPaused) {stageWorld.act(delta);}
        // stageWorld still draws while paused. stageUI and stageUI2 always act, so dialogs and
        // slide animations keep moving during a pause, and stageUI2 is drawn last, on top.
        stageWorld.draw();

        stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

        // check when to transition to next screen.
        if (screenToLoad != SCREEN_NONE && stageUIDoneActing) {
            // Waiting for stageUIDoneActing lets the summary's slide-out finish before the screen
            // changes.
            switch (screenToLoad) {
                case SCREEN_ISLAND_MAIN:
                    // Reached when no log was collected; Wilson and bottle rewards still count.
                    // Wilson adds 500 SP, marks Wilson found, raises the Wilson total, submits SP
                    // to the leaderboard and unlocks the achievement.
                    screenToLoad = SCREEN_NONE;
                    if (grabbedWilson){
                        islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);
                        islandGame.saveManager.setFoundWilson(true);
                        islandGame.saveManager.setTotalWilsons(islandGame.saveManager.getTotalWilsons() + 1);
                        islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());

                        // check wilson achievements
                        islandGame.actionResolver.unlockAchievementFoundWilson();
                    }
                    if (grabbedBottle){
                        islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() + 1);
                    }

                    islandGame.ShowIslandMainScreen(0, true, true, IslandMainScreen.FLAG_NONE);
                    break;
                // screenToLoad stays set, so this retries every frame. AssetManager.update()
                // returns true only once every queued asset has loaded; the death assets were
                // queued when the jaws summary was tapped.
                case SCREEN_SHARK_DEATH:
                    if (islandGame.assetManager.update()) {
                        islandGame.ShowDeathSharkScreen();
                    }
                    break;
                case SCREEN_RAFT:
                    // This is also retried every frame until loading finishes. In escape mode the
                    // raft assets were queued by the tap that chose this path; in endurance mode
                    // that tap queued none.
                    if (islandGame.assetManager.update()) {
                        // loading is done. continue on.
                        updateMilestoneWoodProgression();
                        // Escape mode passes logCount on to the raft screen without writing logs
                        // to the save; endurance mode banks them here instead.
                        if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {

                            if (grabbedWilson){
                                islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);
                                islandGame.saveManager.setFoundWilson(true);
                                islandGame.saveManager.setTotalWilsons(islandGame.saveManager.getTotalWilsons() + 1);
                                islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());

                                // check wilson achievements
                                islandGame.actionResolver.unlockAchievementFoundWilson();
                            }
                            if (grabbedBottle){
                                islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() + 1);
                            }

                            islandGame.ShowRaftScreen(logCount);
                        } else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
                            if (grabbedWilson){
                                islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);
                                islandGame.saveManager.setFoundWilson(true);
                                islandGame.saveManager.setTotalWilsons(islandGame.saveManager.getTotalWilsons() + 1);
                                islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());

                                // check wilson achievements
                                islandGame.actionResolver.unlockAchievementFoundWilson();
                            }
                            if (grabbedBottle){
                                islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() + 1);
                            }
                            // Endurance mode banks the logs plus 100 SP for each one: three logs
                            // add 3 to the current and total logs and 300 SP, on top of any 500 SP
                            // for Wilson, and then SP is submitted again.
                            islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() + logCount);
                            islandGame.saveManager.setTotalLogs(islandGame.saveManager.getTotalLogs() + logCount);
                            islandGame.saveManager.setSP(islandGame.saveManager.getSP() + (logCount * 100));
                            islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                            islandGame.actionResolver.updateAchievementsWood();
                            islandGame.ShowIslandMainScreen(0, true, true, IslandMainScreen.FLAG_NONE);
                        }
                    }
                    break;
                case SACRIFICED_WILSON:
                    // Sacrifice path: Wilson's 500 SP and total still count if he was grabbed this
                    // round, but foundWilson is written false afterwards, so Wilson is no longer
                    // held.
                    screenToLoad = SCREEN_NONE;
                    if (grabbedWilson){
                        islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);
                        islandGame.saveManager.setTotalWilsons(islandGame.saveManager.getTotalWilsons() + 1);
                        islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());

                        // check wilson achievements
                        islandGame.actionResolver.unlockAchievementFoundWilson();
                    }
                    if (grabbedBottle){
                        islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() + 1);
                    }
                    islandGame.saveManager.setFoundWilson(false);

                    islandGame.ShowIslandMainScreen(0, true, true, IslandMainScreen.FLAG_NONE);
                    break;
            }
        }
    }

    @Override
    public void reloadScreen(){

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
     * Left empty; render() still clears bUpdateUIData before calling it.
     */
    @Override
    public void updateUIData(){
    }

    /**
     * Builds the whole round in dependency order. It creates sharks and logs, the optional bottle
     * and Wilson, and the world stage with its input overrides. Next it makes images, sounds,
     * dialogs, the buttons with their listeners, the dynamite runnables and the touch query
     * callback, and last it sets up input and the background colour. Buttons must exist before the
     * first render(), whose one-time layout adds them to the stage.
     */
    @Override
    public void show() {
        super.show();

        bouncyArrow = new BouncyArrow(islandGame, skeletonRenderer, polyBatch, shapeRenderer);

        // Sharks and logs come first, because the contact listener and every attack list index
        // into these arrays by uniqueID.
        setupSharksAndLogs();

        bottle = new BottleWood(islandGame);
        // The bottle's spawn chance drops from 0.5 to 0.1 once three or more bottles are owned. A
        // false draw marks it for removal, so it is neither drawn nor offered as a snap target,
        // though the object remains for the attack-list code.
        float percentToSpawnBottle = (islandGame.saveManager.getNumBottles() >= 3) ? 0.1f : 0.5f;
        if (!islandGame.getRandomBoolean(percentToSpawnBottle)){
            bottle.markForRemoval();
        }

        wilson = new WilsonWood(islandGame);
        wilsonShadow = new Image(islandGame.assetManager.get("data/wood/wilson_wood_shadow.png", Texture.class));
        wilsonShadow.setOrigin(wilsonShadow.getWidth()/2, wilsonShadow.getHeight()/2);
        // Wilson stays only if he has not already been found and getRandomBoolean(0.1f) comes out
        // true.
        if (foundWilson || !islandGame.getRandomBoolean(0.1f)){
            wilson.markForRemoval();
        }

        // world stage handles input for the game area
        stageWorld = new CustomStage(islandGame, viewport) {

            // Back or Escape acts like a summary tap once the UI has stopped acting and no screen
            // is pending. With the summary in and no jaws it goes to the raft or back to the
            // island; with the jaws in it follows a finished sacrifice, or else fades to black
            // and loads the shark death screen.
            // Separately, while play is live and unpaused, it opens the instructions dialog and
            // pauses. It returns false in every case.
            @Override
            public boolean keyUp(int keyCode) {
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE){
                    if (stageUIDoneActing && screenToLoad == SCREEN_NONE) {
                        if (woodSummary != null && woodSummary.windowIn && !sharkJawsIn && !btnWilson.hasParent()) {
                            woodSummary.SlideOut();
                            if (gotLog) {
                                screenToLoad = SCREEN_RAFT;
                                if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
                                    showHourglass();
                                    loadRaftAssets();
                                }
                            } else {
                                screenToLoad = SCREEN_ISLAND_MAIN; // you lose!
                            }
                        } else if (woodSummary != null && (woodSummary.windowIn || youDied) && sharkJawsIn && sacrificeWilson && sacrificeWilsonDone) {
                            woodSummary.SlideOut();
                            screenToLoad = SACRIFICED_WILSON;
                        } else if (woodSummary != null && (woodSummary.windowIn || youDied) && sharkJawsIn && !btnWilson.hasParent()){
                            stageUI.addActor(blackout);
                            alphaActionBlackFade = new AlphaAction(){
                                @Override
                                public void end() {
                                    super.end();
                                }
                            };
                            // Reversed from alpha 0 over 1.5 s, the action fades the blackout in
                            // from transparent to its starting alpha while the death assets load.
                            alphaActionBlackFade.setAlpha(0.0f);
                            alphaActionBlackFade.setReverse(true);
                            alphaActionBlackFade.setDuration(1.5f);
                            blackout.addAction(alphaActionBlackFade);
                            screenToLoad = SCREEN_SHARK_DEATH;
                            showHourglass();
                            loadDeathSharkAssets();
                        }
                    }

                    if (instructionsDlg != null && isPaused == false && !showSummary && !btnWilson.hasParent()) {
                        stageUI.addActor(instructionsDlg);
                        instructionsDlg.isShowing = true;
                        repopulateSnappableActors = true;
                        isPaused = true;
                    }
                }

                return false;
            }

            // Handles a tap in two independent stages. First, a tap anywhere on a shown summary
            // picks the next screen. Then, if play is still live, the tap is hit-tested against
            // the world. super.touchDown is always called, so the stage's own actors still receive
            // the tap.
            @Override
            public boolean touchDown(int x, int y, int p, int b){
                // if summary is showing, the user needs to tap it, if done all other dlgs, buttons, etc.
                if (screenToLoad == SCREEN_NONE) {
                    // Non-attack summary: a log leads to the raft path, queuing the raft assets in
                    // escape mode. No log returns to the island, and shouldShowAdOnHide is set so
                    // an ad may follow.
                    if (woodSummary != null && (woodSummary.windowIn || youDied) && !sharkJawsIn) {
                        woodSummary.SlideOut();
                        if (gotLog) {
                            screenToLoad = SCREEN_RAFT;
                            if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
                                showHourglass();
                                loadRaftAssets();
                            }
                        } else {
                            screenToLoad = SCREEN_ISLAND_MAIN; // you lose!
                            shouldShowAdOnHide = true;
                        }

                    } else if (woodSummary != null && (woodSummary.windowIn || youDied) && sharkJawsIn){
                        // Only a completed sacrifice leads to SACRIFICED_WILSON; otherwise the tap
                        // fades to black and loads the shark death screen.
                        if (sacrificeWilson && sacrificeWilsonDone) {
                            woodSummary.SlideOut();
                            screenToLoad = SACRIFICED_WILSON;
                        } else {
                            stageUI.addActor(blackout);
                            alphaActionBlackFade = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();
                                }
                            };
                            alphaActionBlackFade.setAlpha(0.0f);
                            alphaActionBlackFade.setReverse(true);
                            alphaActionBlackFade.setDuration(1.5f);
                            blackout.addAction(alphaActionBlackFade);
                            screenToLoad = SCREEN_SHARK_DEATH;
                            showHourglass();
                            loadDeathSharkAssets();
                        }
                    }
                }

                // only handle world touches while no wilson button, pause, summary or jaws are up
                if (btnWilson != null && !btnWilson.hasParent() && !isPaused && !showSummary && !sharkJawsIn) {
                    // touch controls
                    float touchX = camera.unproject(new Vector3(x, y, 0)).x / PIXELS_TO_METERS;
                    // Both coordinates come from unprojecting the screen point into world pixels
                    // and then dividing by PIXELS_TO_METERS; a tap that lands on world pixel (570,
                    // 360) becomes (5.7, 3.6) meters.
                    float touchY = camera.unproject(new Vector3(x, y, 0)).y / PIXELS_TO_METERS;

                    // Any live world tap closes the instructions dialog.
                    if (instructionsDlg.isShowing) {
                        instructionsDlg.remove();
                    }

                    // query the bodies under the touch point.
                    testPoint.set(touchX, touchY, 0);
                    // hitBody is cleared before each query so that a miss leaves it null. The
                    // query box spans 0.5 m on each side of the point, and the callback keeps only
                    // a fixture that actually contains the point.
                    hitBody = null;
                    world.QueryAABB(callback, testPoint.x - 0.5f, testPoint.y - 0.5f, testPoint.x + 0.5f, testPoint.y + 0.5f);
                    if (hitBody != null) {
                        BodyUserData ud = (BodyUserData) hitBody.getUserData();
                        // Guarded item: tapping a log, Wilson or the bottle while any shark index
                        // sits in its attack list is a mistake. && binds tighter than ||, so each
                        // name is paired only with its own list. Example: a log with uniqueID 2
                        // whose list holds shark 4 counts as a mistake even if every other list is
                        // empty.
                        if (ud.name.equals("logMouseHitZone") && logs.get(ud.uniqueID).sharksIndicesInAttackZone.size > 0 ||
                                ud.name.equals("wilsonMouseHitZone") && wilson.sharksIndicesInAttackZone.size > 0 ||
                                ud.name.equals("bottleMouseHitZone") && bottle.sharksIndicesInAttackZone.size > 0) {
                            bouncyArrow.remove();
                            // The first fuckupAllowance mistakes only warn; after that, or for any
                            // player who has escaped the island before, a mistake is fatal at
                            // once. Fatal: the jaws theme plays, every shark heads to the tap, the
                            // timer stops and the shark-attack summary replaces any log summary.
                            // Warning: the dialog pauses the game and the count rises.
                            if (fuckupCount >= fuckupAllowance || islandGame.saveManager.numTimesEscapedIsland() >= 1) {
                                jawsTheme.play(islandGame.settingsManager.getSfxVolume());
                                showSharkDeath = true;

                                timerFinished = true;
                                for (int i = 0; i < sharks.size; i++) {
                                    sharks.get(i).setSwimDestination(touchX, touchY);
                                }

                                // make the summary say shark attack ...
                                islandGame.playMenuSlideOut();
                                woodSummaryText = islandGame.languageStrings.get("sharkAttack");
                                woodSummary = new SummaryImgBtn(islandGame, "imgBtnDeath", woodSummaryText, "", Color.WHITE, false, false);

                                // hide timer and buttons
                                lblTimer.addAction(sequence(moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), removeActor()));
                                btnDone.addAction(sequence(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f), removeActor()));
                                btnNope.addAction(sequence(moveTo(btnNope.getX(), stageUI.screenBottom() - btnNope.getHeight() * 0.75f, 0.5f), removeActor()));
                                buttonsGroup.addAction(sequence(moveTo(buttonsGroup.getX(), stageUI.screenBottom() - buttonsGroup.getHeight(), 0.5f), removeActor()));
                            } else {
                                sharkWarningSound.play(islandGame.settingsManager.getSfxVolume());
                                sharkWarningDlg.setPosition(stageUI.screenMiddleX() - sharkWarningDlg.getWidth()/2, stageUI.screenMiddleY() - sharkWarningDlg.getHeight()/2);
                                sharkWarningDlg.isShowing = true;
                                stageUI.addActor(sharkWarningDlg);
                                repopulateSnappableActors = true;
                                isPaused = true;
                                fuckupCount++;
                            }
                        } else if (ud.name.equals("wilsonMouseHitZone")){
                            // add up heads up display.
                            stageUI.addActor(new SPHeadsUp(islandGame, 500, wilson.getBody().getPosition().x * PIXELS_TO_METERS, wilson.getBody().getPosition().y * PIXELS_TO_METERS, "default"));

                            // Wilson is taken: a +500 heads-up appears at his body position
                            // converted back to pixels, and marking him for removal stops his
                            // drawing and snapping. The SP itself is only granted when leaving the
                            // screen.
                            grabbedWilson = true;
                            wilson.markForRemoval();
                            bloopSplashSound.play(islandGame.settingsManager.getSfxVolume());
                        } else if (ud.name.equals("bottleMouseHitZone")){
                            // add up heads up display.
                            stageUI.addActor(new SPHeadsUp(islandGame, islandGame.languageStrings.get("plusOneBottle"), bottle.getBody().getPosition().x * PIXELS_TO_METERS, bottle.getBody().getPosition().y * PIXELS_TO_METERS, "default"));

                            // The bottle is taken; it is only added to the save when leaving the
                            // screen.
                            grabbedBottle = true;
                            bottle.markForRemoval();
                            bloopSplashSound.play(islandGame.settingsManager.getSfxVolume());
                        } else if (ud.name.equals("logMouseHitZone")) {
                            // Log taken: each log shows +100, raises logCount and swaps in a
                            // summary using the singular text or the formatted plural. btnDone
                            // slides up from below the first time, and btnNope slides away because
                            // the round now has at least one log.
                            collectLogSound.play(islandGame.settingsManager.getSfxVolume());

                            // add up heads up display.
                            stageUI.addActor(new SPHeadsUp(islandGame, 100, logs.get(ud.uniqueID).getBody().getPosition().x * PIXELS_TO_METERS, logs.get(ud.uniqueID).getBody().getPosition().y * PIXELS_TO_METERS, "default"));

                            gotLog = true;
                            logCount = logCount + 1;
                            logs.get(ud.uniqueID).markForRemoval();
                            if (logCount > 1) {
                                woodSummaryText = islandGame.languageStrings.format("collectedLogs", logCount);
                            } else {
                                woodSummaryText = islandGame.languageStrings.get("collectedLog");
                            }
                            woodSummary = new SummaryImgBtn(islandGame, "imgBtnWood", woodSummaryText, "", Color.WHITE, false, false);

                            if (!btnDone.hasParent()) {
                                btnDone.setPosition(stageUI.screenRight() - btnDone.getWidth() * 0.75f, stageUI.screenBottom() - btnDone.getHeight() * 0.75f);
                                stageUI.addActor(btnDone);
                                btnDone.addAction(moveTo(btnDone.getX(), stageUI.screenBottom(), 0.5f));
                            }
                            btnNope.addAction(sequence(moveTo(btnNope.getX(), stageUI.screenBottom() - btnNope.getHeight() * 0.75f, 0.5f), removeActor()));

                            // Collecting the last log ends the round the same way the timer does,
                            // except that the log summary is kept.
                            if (logCount >= numLogs) {
                                collectingWoodDone = true;
                                timerFinished = true;
                                islandGame.playMenuSlideOut();
                                bouncyArrow.remove();
                                lblTimer.addAction(sequence(moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), removeActor()));
                                btnDone.addAction(sequence(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f), removeActor()));
                                btnNope.addAction(sequence(moveTo(btnNope.getX(), stageUI.screenBottom() - btnNope.getHeight() * 0.75f, 0.5f), removeActor()));
                                buttonsGroup.addAction(sequence(moveTo(buttonsGroup.getX(), stageUI.screenBottom() - buttonsGroup.getHeight(), 0.5f), removeActor()));
                            }
                        }
                        // Any hit changes what is in the water, so snappable actors are rebuilt.
                        repopulateSnappableActors = true;
                    } else {
                        // ripples
                        ripplesSound.play(islandGame.settingsManager.getSfxVolume());
                        // A miss becomes a ripple: the emitter turns continuous at the tap point
                        // in pixels. Sharks within √3 ≈ 1.73 m are lured there and lose their bait
                        // target, but only once touchRipplesElapsedTime has reached 0.5 s. That
                        // time is never reset on release, so after a long hold the next tap lures
                        // at once, while a very first quick tap does not.
                        touchRipples = true;
                        ripples.getEmitters().first().setContinuous(true);
                        ripples.setPosition(touchX * PIXELS_TO_METERS, touchY * PIXELS_TO_METERS);
                        if (touchRipplesElapsedTime >= touchRipplesWaitTime) {
                            touchRipplesElapsedTime = 0;
                            Vector2 rippleVector = new Vector2(touchX, touchY);
                            for (int i = 0; i < sharks.size; i++) {
                                if (rippleVector.dst2(sharks.get(i).getBody().getPosition()) <= 3f) {
                                    sharks.get(i).setSwimDestination(touchX, touchY);
                                    sharks.get(i).baited = false;
                                }
                            }
                        }
                    }
                }

                return super.touchDown(x, y, p, b);
            }

            @Override
            public boolean touchUp(int x, int y, int p, int b) {
                // Release stops the emitter from spawning new particles, so the existing ones
                // finish, and ripple time stops accumulating.
                ripples.getEmitters().first().setContinuous(false);
                touchRipples = false;
                return super.touchUp(x, y, p, b);
            }

            // Dragging moves the ripple and re-lures nearby sharks at most once per 0.5 s of held
            // time. The coordinates stay in pixels for the effect and are divided only for the
            // distance test and destination. None of touchDown's round-state checks are made here.
            @Override
            public boolean touchDragged (int x, int y, int p) {
                // touch controls
                float rx = camera.unproject(new Vector3(x, y, 0)).x;
                float ry = camera.unproject(new Vector3(x, y, 0)).y;
                ripples.setPosition(rx, ry);
                if (touchRipplesElapsedTime >= touchRipplesWaitTime) {
                    touchRipplesElapsedTime = 0;
                    ripplesSound.play(islandGame.settingsManager.getSfxVolume());
                    Vector2 rippleVector = new Vector2(rx / PIXELS_TO_METERS, ry / PIXELS_TO_METERS);
                    for (int i = 0; i < sharks.size; i++) {
                        if (rippleVector.dst2(sharks.get(i).getBody().getPosition()) <= 3f) {
                            sharks.get(i).setSwimDestination(rx / PIXELS_TO_METERS, ry / PIXELS_TO_METERS);
                            sharks.get(i).baited = false;
                        }
                    }
                }
                return super.touchDragged(x, y, p);
            }
        };
        fishHit = islandGame.assetManager.get("data/sound/fish_hit.ogg", Sound.class);
        baitBlood = new ParticleEffect();
        // The effect is loaded from its description file with images resolved from data/effects,
        // and it is disposed in dispose().
        baitBlood.load(Gdx.files.internal("data/effects/baitBlood.txt"), Gdx.files.internal("data/effects"));

        sharkJaws = new Image(islandGame.assetManager.get("data/wood/sharkJaws.png", Texture.class));
        whiteout = new Image(islandGame.assetManager.get("data/common/whiteout1x1.png", Texture.class));
        blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
        baitFish = new Image(islandGame.assetManager.get("data/wood/baitFish.png", Texture.class));

        baitFish.setOrigin(Align.center);
        // The bait fish, dynamite and poison bottles start at x 570 minus half their width and y
        // 50; render()'s first frame then moves their X to their buttons.
        baitFish.setPosition(570 - baitFish.getWidth()/2, 50);

        throwDyna = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnDynamite"));
        throwDyna.setOrigin(Align.center);
        throwDyna.setPosition(570 - throwDyna.getWidth()/2, 50);

        explodeCircle = new Image(islandGame.assetManager.get("data/effects/circle2.png", Texture.class));
        explodeCircle.setOrigin(Align.center);
        // Centred on (570, 360), the same point the dynamite is thrown to.
        explodeCircle.setPosition(570 - explodeCircle.getWidth()/2, 360 - explodeCircle.getHeight()/2);

        // add poison bottle actors
        for (int i = 0; i < islandGame.saveManager.getNumPoisonBottles(); i++) {
            // One PoisonBottle actor is made per bottle owned when the screen opens, and
            // curPoisonBottleIndex walks through them, so the drops this round match the saved
            // count at show().
            poisonBottles.add(new PoisonBottle(islandGame, i,
                    570 - baitFish.getWidth()/2,
                    50));
        }

        // pick a random bait fish color
        int fishType = islandGame.randomzier.nextInt(8) + 1;

        // depending on the fish type, color the image
        fishColor = Color.WHITE;
        // fishType is 1 to 8 and every value picks a colour, so the WHITE default is always
        // replaced; the same colour also tints the bait button.
        if      (fishType == 1) { fishColor = Color.RED; }
        else if (fishType == 2) { fishColor = Color.GREEN; }
        else if (fishType == 3) { fishColor = new Color(1f, 0.6f, 0f, 1f/*ALPHA OPAQUE*/); }
        else if (fishType == 4) { fishColor = new Color(0.7f, 0f, 0.8f, 1f/*ALPHA OPAQUE*/); }
        else if (fishType == 5) { fishColor = new Color(1f, 0.58f, 0.68f, 1f/*ALPHA OPAQUE*/); }
        else if (fishType == 6) { fishColor = Color.CYAN; }
        else if (fishType == 7) { fishColor = Color.YELLOW; }
        else if (fishType == 8) { fishColor = Color.MAGENTA; }
        baitFish.setColor(fishColor);

        // The jaws start fully below the bottom edge, centred on x 570. Their origin at the bottom
        // centre makes the later rotate and scale pivot there.
        sharkJaws.setPosition(570 - sharkJaws.getWidth()/2, -sharkJaws.getHeight());
        sharkJaws.setOrigin(sharkJaws.getWidth()/2, 0);

        wilsonSacrifice = new Image(islandGame.assetManager.get("data/wood/wilson_sacrifice.png", Texture.class));
        // The origin sits a third of the way up the image, so Wilson's spins turn around that
        // point.
        wilsonSacrifice.setOrigin(wilsonSacrifice.getWidth()/2, wilsonSacrifice.getHeight()/3);

        // Each round lasts 20 s, and the label is created with the same tenths rounding the
        // countdown uses, so it reads 20.0.
        timerCounter = 20.0f;
        lblTimer = new Label(String.valueOf((float) Math.round(timerCounter * 10) / 10), islandGame.uiSkin, "large");

        // load sound effects
        bloopSplashSound = islandGame.assetManager.get("data/sound/wood_bloop_splash.ogg", Sound.class);
        ripplesSound = islandGame.assetManager.get("data/sound/wood_ripples.ogg", Sound.class);
        collectLogSound = islandGame.assetManager.get("data/sound/wood_collect_log.ogg", Sound.class);
        jawsTheme = islandGame.assetManager.get("data/sound/jaws.ogg", Sound.class);
        wilsonHitSound = islandGame.assetManager.get("data/sound/wilson_hit.ogg", Sound.class);
        chickenSound = islandGame.assetManager.get("data/sound/chicken.ogg", Sound.class);
        whooshSound = islandGame.assetManager.get("data/sound/whoosh.ogg", Sound.class);
        explodeSound = islandGame.assetManager.get("data/sound/fire_increase.ogg", Sound.class);
        sharkWarningSound = islandGame.assetManager.get("data/sound/shark_warning.ogg", Sound.class);

        ripples = new ParticleEffect();
        ripples.load(Gdx.files.internal("data/effects/ripplesTouch2.txt"), Gdx.files.internal("data/effects"));
        ripples.getEmitters().first().setContinuous(false);

        // Touch platforms and desktop/HTML get different instruction texts; both are centred on
        // (570, 360) below.
        if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS){
            instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructWoodTitle"), islandGame.languageStrings.get("instructWoodDescAndroid"), false);
        } else if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_DESKTOP || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_HTML){
            instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructWoodTitle"), islandGame.languageStrings.get("instructWoodDescDesktop"), false);
        }
        instructionsDlg.setPosition(570 - instructionsDlg.getWidth()/2, 360 - instructionsDlg.getHeight()/2);

        sharkWarningDlg = new SharkWarningDialog(islandGame, islandGame.uiSkin, "default");

        btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, Color.WHITE);
        btnHelp.setSize(btnHelp.getWidth() * 0.4f, btnHelp.getHeight() * 0.4f);
        btnHelp.setScale(0.4f);
        // Opening help pauses the game, so world touches, physics, shark updates and the countdown
        // stop.
        btnHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageUI.addActor(instructionsDlg);
                instructionsDlg.isShowing = true;
                repopulateSnappableActors = true;
                isPaused = true;
            }
        });

        // Red cancel button for quitting the round; it is placed bottom-right on the first frame
        // and slides away once a log is collected.
        btnNope = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, new Color(Color.rgba8888(1, 0, 0, 1)));
        btnNope.setScale(0.75f);
        // Quitting ends the round. With no log, it builds the chicken summary and adds it at once;
        // with logs, the last log summary is shown by render() once the buttons have slid away.
        btnNope.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (instructionsDlg.isShowing) {
                    instructionsDlg.remove();
                }
                collectingWoodDone = true;
                timerFinished = true;
                if (!gotLog) {
                    woodSummaryText = islandGame.languageStrings.get("youreAChicken");
                    woodSummary = new SummaryImgBtn(islandGame, "imgBtnChicken", woodSummaryText, "", Color.WHITE, false, false);
                    stageUI.addActor(woodSummary);
                    handPointer.setPosition(570, 360);
                }
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();
                buttonsGroup.addAction(sequence(moveTo(buttonsGroup.getX(), stageUI.screenBottom() - buttonsGroup.getHeight(), 0.5f), removeActor()));
                lblTimer.addAction(sequence(moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), removeActor()));
                btnDone.addAction(sequence(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f), removeActor()));
                btnNope.addAction(sequence(moveTo(btnNope.getX(), stageUI.screenBottom() - btnNope.getHeight() * 0.75f, 0.5f), removeActor()));
                chickenSound.play(islandGame.settingsManager.getSfxVolume());
            }
        });

        btnDone = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0, 1, 0, 1)));
        btnDone.setScale(0.75f);
        // Done ends the round with whatever was collected. Since the button only appears after a
        // log, the log summary is the one shown.
        btnDone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (instructionsDlg.isShowing) {
                    instructionsDlg.remove();
                }
                collectingWoodDone = true;
                timerFinished = true;
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();
                buttonsGroup.addAction(sequence(moveTo(buttonsGroup.getX(), stageUI.screenBottom() - buttonsGroup.getHeight(), 0.5f), removeActor()));
                lblTimer.addAction(sequence(moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), removeActor()));
                btnDone.addAction(sequence(moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight() * 0.75f, 0.5f), removeActor()));
                btnNope.addAction(sequence(moveTo(btnNope.getX(), stageUI.screenBottom() - btnNope.getHeight() * 0.75f, 0.5f), removeActor()));
            }
        });

        // Tinted with the bait fish colour, so fishColor must be picked before this button is
        // built.
        btnBait = new ImgBtn(islandGame, "btnBlank1", "imgBtnBaitFish", false, fishColor);
        btnBait.setSize(btnBait.getWidth() * 0.75f, btnBait.getHeight() * 0.75f);
        btnBait.setScale(0.75f);
        btnBait.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each throw costs 1.5 kg of fish, and baited stays true afterwards, so only one
                // bait can be thrown per round; a thrown dynamite or no living sharks also block
                // it.
                if (!baited && !dynaThrown && !bAllSharksAreDead) { // prevent multiple clicks from bringing more than one fish
                    islandGame.playMenuClick();
                    islandGame.saveManager.setCurFishKG(islandGame.saveManager.getCurFishKG() - 1.5f);

                    whooshSound.play(islandGame.settingsManager.getSfxVolume(), 2f, 0.0f);

                    // get a random position to throw the bait.
                    // keep trying until you find a spot not too close to a log
                    boolean foundOpenArea = false;
                    // Bait Y is kept above the buttons: with a 100 px Nope button, minYAdjChance
                    // is (50 + 100) / 100 = 1.5 m, so Y falls in [1.5, 6.7) m while X falls in
                    // [1.0, 10.4) m.
                    float buttonHeight = btnNope.getHeight();
                    float minBaitY = 50f;
                    float minYAdjChance = (minBaitY + buttonHeight) / PIXELS_TO_METERS;
                    // Draws repeat until the point lies at least √10 ≈ 3.16 m from every log,
                    // collected or not; dst2 compares the squared distance, which avoids a square
                    // root.
                    while (!foundOpenArea) {
                        foundOpenArea = true;
                        randomBaitX = islandGame.randomzier.nextFloat() * 9.4f + 1.0f;
                        randomBaitY = (6.7f - minYAdjChance) * islandGame.randomzier.nextFloat() + minYAdjChance;
                        // check against logs
                        for (int i = 0; i < logs.size; i++) {
                            Vector2 dv = logs.get(i).getBody().getPosition();
                            if (dv.dst2(randomBaitX, randomBaitY) < 10) {
                                foundOpenArea = false;
                                break;
                            }
                        }
                    }
                    // The fish spins between 720 and 1260 degrees while shrinking to 15% over
                    // tossTime, and it lands centred on the target converted to pixels.
                    float rotAmount = islandGame.randomzier.nextFloat() * 540 + 720;
                    stageUI.addActor(baitFish);
                    ParallelAction throwBaitAction = parallel(moveTo(randomBaitX * PIXELS_TO_METERS - baitFish.getWidth() / 2, randomBaitY * PIXELS_TO_METERS - baitFish.getHeight() / 2, tossTime, Interpolation.sineOut), rotateBy(rotAmount, tossTime, Interpolation.sineOut), scaleTo(0.15f, 0.15f, tossTime, Interpolation.sineOut));
                    baitFish.addAction(throwBaitAction);
                    baited = true;
                    if (instructionsDlg.isShowing) {
                        instructionsDlg.remove();
                    }
                }
            }
        });

        btnSpear = new ImgBtn(islandGame, "btnBlank1", "imgBtnSpear", false, Color.WHITE);
        btnSpear.setSize(btnSpear.getWidth() * 0.75f, btnSpear.getHeight() * 0.75f);
        btnSpear.setScale(0.75f);
        btnSpear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The spear is spent before a target is chosen; if no shark is alive, the spear is
                // still used up and bAllSharksAreDead is set.
                if (islandGame.saveManager.getNumSpears() > 0 && !bAllSharksAreDead) { //prevent clicking when no spears are left
                    if (!dynaThrown) {
                        if (instructionsDlg.isShowing) {
                            instructionsDlg.remove();
                        }
                        islandGame.playMenuClick();
                        islandGame.saveManager.setNumSpears(islandGame.saveManager.getNumSpears() - 1);
                        lblNumSpears.setText(String.valueOf(islandGame.saveManager.getNumSpears()));
                        lblNumSpears.pack();
                        lblNumSpears.setPosition(btnSpear.getWidth() - lblNumSpears.getWidth(), 30);

                        // add possible shark actors to spearable array first ...
                        spearableSharks.clear();
                        // Sharks inside at least one attack zone are preferred, so a spear first
                        // removes a threat to an item. A random one of them is killed and flagged
                        // so render() draws its spear.
                        for (Shark shark : sharks) {
                            if (shark.attackZoneCount > 0 && !shark.isDead) {
                                spearableSharks.add(shark);
                            }
                        }

                        if (spearableSharks.size > 0) {
                            Shark shark = spearableSharks.random();
                            shark.killShark();
                            shark.setDeathBySpear(true);

                            sharkDataBody = (BodyUserData) (shark).getBody().getUserData(); // get the user data back
                            fishHit.play(islandGame.settingsManager.getSfxVolume());

                            // clean up for death.
                            for (int m = 0; m < logs.size; m++) {
                                // This is the same attack-list cleanup render() performs for
                                // poisoned sharks, so the items this shark was guarding can be
                                // tapped without a warning.
                                for (int i = 0; i < logs.get(m).sharksIndicesInAttackZone.size; i++) {
                                    if (logs.get(m).sharksIndicesInAttackZone.get(i).equals(sharkDataBody.uniqueID)) {
                                        logs.get(m).sharksIndicesInAttackZone.removeIndex(i);
                                    }
                                }
                            }
                            for (int i = 0; i < bottle.sharksIndicesInAttackZone.size; i++) {
                                if (bottle.sharksIndicesInAttackZone.get(i).equals(sharkDataBody.uniqueID)) {
                                    bottle.sharksIndicesInAttackZone.removeIndex(i);
                                }
                            }
                            for (int i = 0; i < wilson.sharksIndicesInAttackZone.size; i++) {
                                if (wilson.sharksIndicesInAttackZone.get(i).equals(sharkDataBody.uniqueID)) {
                                    wilson.sharksIndicesInAttackZone.removeIndex(i);
                                }
                            }

                        } else {
                            // no sharks in attack zones, pick from all living sharks instead
                            spearableSharks.clear();
                            // Fallback when no shark is threatening anything: any living shark is
                            // picked instead.
                            for (Shark shark : sharks) {
                                if (!shark.isDead) {
                                    spearableSharks.add(shark);
                                }
                            }

                            if (spearableSharks.size > 0) {
                                Shark shark = spearableSharks.random();
                                shark.killShark();
                                shark.setDeathBySpear(true);

                                sharkDataBody = (BodyUserData) (shark).getBody().getUserData(); // get the user data back
                                fishHit.play(islandGame.settingsManager.getSfxVolume());

                                // clean up for death.
                                for (int m = 0; m < logs.size; m++) {
                                    for (int i = 0; i < logs.get(m).sharksIndicesInAttackZone.size; i++) {
                                        if (logs.get(m).sharksIndicesInAttackZone.get(i).equals(sharkDataBody.uniqueID)) {
                                            logs.get(m).sharksIndicesInAttackZone.removeIndex(i);
                                        }
                                    }
                                }
                                for (int i = 0; i < bottle.sharksIndicesInAttackZone.size; i++) {
                                    if (bottle.sharksIndicesInAttackZone.get(i).equals(sharkDataBody.uniqueID)) {
                                        bottle.sharksIndicesInAttackZone.removeIndex(i);
                                    }
                                }
                                for (int i = 0; i < wilson.sharksIndicesInAttackZone.size; i++) {
                                    if (wilson.sharksIndicesInAttackZone.get(i).equals(sharkDataBody.uniqueID)) {
                                        wilson.sharksIndicesInAttackZone.removeIndex(i);
                                    }
                                }
                            } else {
                                // no sharks left.
                                bAllSharksAreDead = true;
                            }
                        }
                    }
                }
            }
        });

        btnPoisonBottle = new ImgBtn(islandGame, "btnBlank1", "imgBtnPoisonBottle", false, Color.WHITE);
        btnPoisonBottle.setSize(btnPoisonBottle.getWidth() * 0.75f, btnPoisonBottle.getHeight() * 0.75f);
        btnPoisonBottle.setScale(0.75f);
        btnPoisonBottle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Picks a drop point by priority. First comes a random spot within 0.8 m of
                // Wilson, if he is in the water and not yet poisoned. Next comes the bottle under
                // the same conditions, then the first unpoisoned log still in the water, and last
                // the exact position of a random living shark. A bottle is spent and thrown only
                // when a point was found.
                if (islandGame.saveManager.getNumPoisonBottles() > 0 && !bAllSharksAreDead) {
                    if (!dynaThrown) {
                        boolean OkToDrop = false;
                        if (!poisonedWilson && !foundWilson && !wilson.isMarkedForRemoval()){
                            // theta is uniform around the circle, and r = 0.8·√u spreads points
                            // evenly over the disc's area; without the square root they would
                            // bunch at the centre. Example: u = 0.25 gives r = 0.4 m.
                            double theta = islandGame.randomzier.nextDouble()*2*Math.PI;
                            double r = 0.8f*Math.sqrt(islandGame.randomzier.nextDouble());
                            randomBaitX = wilson.getBody().getPosition().x + (float)(r * Math.cos(theta));
                            randomBaitY = wilson.getBody().getPosition().y + (float)(r * Math.sin(theta));
                            poisonedWilson = true;
                            OkToDrop = true;
                        } else if (poisonedBottle || bottle.isMarkedForRemoval()) {
                            // Logs are tried only while fewer have been poisoned than exist.
                            // Collected logs are skipped, so if every unpoisoned log has been
                            // collected a living shark is chosen instead.
                            if (poisonedLogs.size < logs.size) {
                                // pick the first log that hasn't been poisoned yet.
                                boolean foundRandomLog = false;
                                // The loop keeps going after a match, but foundRandomLog lets only
                                // the first candidate be used.
                                for (int i = 0; i < numLogs; i++){
                                    if (!logs.get(i).isMarkedForRemoval() && !poisonedLogs.contains(logs.get(i), false)){
                                        if (!foundRandomLog) {
                                            foundRandomLog = true;
                                            poisonedLogs.add(logs.get(i));
                                            double theta = islandGame.randomzier.nextDouble() * 2 * Math.PI;
                                            double r = 0.8f * Math.sqrt(islandGame.randomzier.nextDouble());
                                            randomBaitX = logs.get(i).getBody().getPosition().x + (float) (r * Math.cos(theta));
                                            randomBaitY = logs.get(i).getBody().getPosition().y + (float) (r * Math.sin(theta));

                                            OkToDrop = true;
                                        }
                                    }
                                }
                            }
                            if (!OkToDrop) { // no unpoisoned log is left in the water
                                // choose a living shark instead.
                                spearableSharks.clear();
                                for (int i = 0; i < sharks.size; i++){
                                    if (!sharks.get(i).isDead) {
                                        spearableSharks.add(sharks.get(i));
                                    }
                                }
                                if (spearableSharks.size > 0) {
                                    Shark shark = spearableSharks.random();
                                    randomBaitX = shark.getBody().getPosition().x;
                                    randomBaitY = shark.getBody().getPosition().y;
                                    OkToDrop = true;
                                } else {
                                    bAllSharksAreDead = true;
                                }
                            }
                        } else {
                            double theta = islandGame.randomzier.nextDouble()*2*Math.PI;
                            double r = 0.8f*Math.sqrt(islandGame.randomzier.nextDouble());
                            randomBaitX = bottle.getBody().getPosition().x + (float)(r * Math.cos(theta));
                            randomBaitY = bottle.getBody().getPosition().y + (float)(r * Math.sin(theta));
                            poisonedBottle = true;
                            OkToDrop = true;
                        }

                        if (OkToDrop) {
                            islandGame.playMenuClick();
                            islandGame.saveManager.setNumPoisonBottles(islandGame.saveManager.getNumPoisonBottles() - 1);
                            lblNumPoisonBottles.setText(String.valueOf(islandGame.saveManager.getNumPoisonBottles()));
                            lblNumPoisonBottles.pack();
                            lblNumPoisonBottles.setPosition(btnPoisonBottle.getWidth() - lblNumPoisonBottles.getWidth(), 30);

                            whooshSound.play(islandGame.settingsManager.getSfxVolume(), 2f, 0.0f);
                            float spinAmount = islandGame.randomzier.nextFloat() * 540 + 720;
                            // The bottle actor is thrown on stageUI, runs its own
                            // actionLandInWater on arrival and then leaves the stage; from then on
                            // render() draws it while it emits poison.
                            stageUI.addActor(poisonBottles.get(curPoisonBottleIndex));
                            SequenceAction throwAndDropBottle = sequence(parallel(
                                            moveTo(randomBaitX * PIXELS_TO_METERS - poisonBottles.get(curPoisonBottleIndex).getWidth() / 2, randomBaitY * PIXELS_TO_METERS - poisonBottles.get(curPoisonBottleIndex).getHeight() / 2, tossTime, Interpolation.sineOut),
                                            rotateBy(spinAmount, tossTime, Interpolation.sineOut),
                                            scaleTo(0.5f, 0.5f, tossTime, Interpolation.sineOut)),
                                    run(poisonBottles.get(curPoisonBottleIndex).actionLandInWater),
                                    removeActor());
                            poisonBottles.get(curPoisonBottleIndex).addAction(throwAndDropBottle);
                            curPoisonBottleIndex++;
                            if (instructionsDlg.isShowing) {
                                instructionsDlg.remove();
                            }
                        }
                    }
                }
            }
        });

        // Runs when the throw reaches the centre: a splash, then dynaSet so render() draws the
        // floating stick, then the actor leaves the stage and the explosion follows one second
        // later. The rest of this sequence only advances because render() calls throwDyna.act()
        // while dynaSet is true and the blast has not yet happened.
        actionDynaLandInWater = new Runnable(){
            @Override
            public void run() {
                bloopSplashSound.play(islandGame.settingsManager.getSfxVolume());
                dynaSet = true;
                throwDyna.addAction(sequence(removeActor(), delay(1.0f), Actions.run(actionExplodeDynamite)));
            }
        };

        // Plays a camera shake, a whiteout that flashes four times for 0.05 s each, and a circle
        // that grows 40× while fading over 0.4 s. Every shark still alive is killed. Dead or
        // alive, each shark is pushed by an impulse along the line from the dynamite's lower-left
        // corner, in meters, to its centre. All attack lists are emptied, so every item can be
        // tapped without a warning.
        actionExplodeDynamite = new Runnable(){
            @Override
            public void run() {
                shakeCamera();
                explodeSound.play(islandGame.settingsManager.getSfxVolume(), 0.5f, 0f);
                dynaExploded = true;
                stageUI.addActor(whiteout);
                whiteout.toFront();
                whiteout.addAction(sequence(repeat(4, sequence(alpha(1), delay(0.05f), alpha(0))), removeActor()));

                stageUI.addActor(explodeCircle);
                explodeCircle.addAction(
                        sequence(alpha(0.5f),
                                 parallel(scaleBy(40f, 40f, 0.4f), alpha(0.0f, 0.4f)),
                                 removeActor()));

                Vector2 dv = new Vector2(throwDyna.getX()/PIXELS_TO_METERS, throwDyna.getY()/PIXELS_TO_METERS);
                Vector2 iv = new Vector2();
                for (Shark shark : sharks) {
                    if (!shark.isDead) {
                        shark.killShark();
                    }
                    iv.set(shark.getBody().getWorldCenter().x - dv.x, shark.getBody().getWorldCenter().y - dv.y);
                    // setLength gives every shark a push of 0.025 whatever its distance; only the
                    // direction depends on its position.
                    iv.setLength(0.025f);
                    shark.getBody().applyLinearImpulse(iv, shark.getBody().getWorldCenter(), true);
                }

                for (int i = 0; i < logs.size; i++) {
                    logs.get(i).sharksIndicesInAttackZone.clear();
                }
                for (int i = 0; i < bottle.sharksIndicesInAttackZone.size; i++) {
                    bottle.sharksIndicesInAttackZone.clear();
                }
                for (int i = 0; i < wilson.sharksIndicesInAttackZone.size; i++) {
                    wilson.sharksIndicesInAttackZone.clear();
                }

                bAllSharksAreDead = true;
            }
        };
        btnDynamite = new ImgBtn(islandGame, "btnBlank1", "imgBtnDynamite", false, Color.WHITE);
        btnDynamite.setSize(btnDynamite.getWidth() * 0.75f, btnDynamite.getHeight() * 0.75f);
        btnDynamite.setScale(0.75f);
        btnDynamite.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only one throw per round is allowed, and none once every shark is dead. The
                // stick is spent at once and thrown to (570, 360) in pixels over tossTime.
                if (!dynaThrown && !bAllSharksAreDead) { // prevent spamming the dyna button
                    islandGame.playMenuClick();
                    islandGame.saveManager.setNumDynamite(islandGame.saveManager.getNumDynamite() - 1);

                    whooshSound.play(islandGame.settingsManager.getSfxVolume(), 2f, 0.0f);
                    float spinAmount = islandGame.randomzier.nextFloat() * 540 + 720;
                    stageWorld.addActor(throwDyna);
                    stageUI.addActor(throwDyna);
                    throwDyna.addAction(sequence(parallel(moveTo(570 - throwDyna.getWidth() / 2, 360 - throwDyna.getHeight() / 2, tossTime, Interpolation.sineOut), rotateBy(spinAmount, tossTime, Interpolation.sineOut), scaleTo(0.25f, 0.25f, tossTime, Interpolation.sineOut)), run(actionDynaLandInWater)));
                    dynaThrown = true;
                    if (instructionsDlg.isShowing) {
                        instructionsDlg.remove();
                    }
                }
            }
        });

        // order group
        stageUI.addActor(sharkJaws);

        // query callback for detecting when a log, wilson or the bottle is touched.
        callback = new QueryCallback() {
            // Returning false ends the AABB query at the first touch-zone fixture that really
            // contains testPoint; returning true passes over fixtures of other kinds, or ones
            // whose bounds overlap the box without containing the point.
            @Override
            public boolean reportFixture(Fixture fixture) {
                BodyUserData ud = (BodyUserData)fixture.getBody().getUserData();
                if (ud.name.equals("logMouseHitZone") || ud.name.equals("wilsonMouseHitZone") || ud.name.equals("bottleMouseHitZone")) {
                    if (fixture.testPoint(testPoint.x, testPoint.y)) {
                        hitBody = fixture.getBody();
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        };

        setupHourglass();

        setupHandPointer();

        // set up the input processor which gathers and passes touch input from both stages
        setupInputMultiplexer();

        // set the stage view to suit the specific screen
        defaultRed = 0;
        // Background clear colour for this screen: no red, with green and blue near 0.45 and 0.68.
        defaultGreen = 0.45098039215f;
        defaultBlue = .67843137254f;
        defaultAlpha = 1;

        // Invisible snap proxies for every log, Wilson and the bottle are added to stageWorld even
        // when marked for removal; populateSnappableActors filters those out.
        for (int i = 0; i < logs.size; i++) {
            stageWorld.addActor(logs.get(i).getInvisibleSnappableActor());
        }
        stageWorld.addActor(wilson.getInvisibleSnappableActor());
        stageWorld.addActor(bottle.getInvisibleSnappableActor());
    }

    /**
     * Element type of collisionsToMakeSticky: two bodies and an array of contact points.
     */
    public class StickyInfo {
        Body bodyA;
        Body bodyB;
        Vector2[] contactPoints;

        /**
         * Stores the given points array itself, not a copy, so later changes to that array show
         * through.
         */
        public StickyInfo(Body bodyA, Body bodyB, Vector2[] points) {
            this.bodyA = bodyA;
            this.bodyB = bodyB;
            this.contactPoints = points;
        }
    }
}
