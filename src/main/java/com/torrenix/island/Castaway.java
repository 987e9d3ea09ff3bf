/*
 * Drives one animated castaway character on an island as a libGDX scene2d Actor. The constructor
 * loads the shared skeleton data, sets crossfade times between named animations and builds
 * Runnables that switch animations and queue delays. Each frame, act() advances the animation
 * state and runs queued actions. Once the action queue is empty, it picks the next step from
 * actionMode, so every behaviour is a chain of Actions that ends by setting a mode or leaving the
 * queue empty. Public methods such as walkTo, throwSpear or reactToPoke clear the queue and start
 * a new chain, and draw() renders the skeleton through a separate polygon batch.
 */
package com.torrenix.island;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import java.util.List;

/**
 * The actor's position, rotation, color and facing scale are pushed into the skeleton at draw
 * time. The actor's own action queue is the scheduler for animation changes and movement.
 */
public class Castaway extends Actor{

    /**
     * Supplies the renderers, asset manager, random source, game mode and save data. Random
     * choices draw from its randomzier, except MathUtils.randomBoolean in the walk branch and the
     * pool's Array.random().
     */
    private IslandGame islandGame;
    /**
     * Island whose walkable land, campfire and hut walk path provide all movement targets. Only
     * the path-related checks in act() test it for null.
     */
    private IslandObject parentIsland;
    /**
     * Renderer and batches are obtained from islandGame in the constructor, not created here.
     */
    private SkeletonRenderer skeletonRenderer;
    Skeleton skeleton;
    private PolygonSpriteBatch polyBatch;
    private ShapeRenderer shapeRenderer;
    /**
     * Scratch objects filled by getBounds(). The same Rectangle is returned on every call, so a
     * caller that keeps it sees later calls overwrite it.
     */
    private Rectangle bounds = new Rectangle();
    private Vector2 size = new Vector2();
    private Vector2 offset = new Vector2();
    private FloatArray floatArray = new FloatArray();
    public AnimationState animationState;
    private Skin baseNakedSkin;
    private MoveToAction walkToAction;
    /**
     * True while the character walks along the hut's walk path. While set, the random walk branch
     * steps along the path instead of picking a free point, and the campfire and shore trips in
     * act() are skipped.
     */
    private boolean bOnWalkPath = false;
    /**
     * Index of the walk-path point last moved to. 0 is the entrance reached by walkToPathEntrance;
     * higher indices lie further along and are reached one at a time by walkLeftOnPath.
     */
    private int walkPathIndex = 0;

    /**
     * Not assigned before the constructor's setBounds call, so that call uses 0 for x and y.
     */
    float animationX;
    float animationY;
    float animationWidth;
    float animationHeight;
    private float elapsedTime = 0;
    private float animationSpeed = 1.0f;
    private boolean actRandom = true;
    /**
     * Weighted list of behaviour numbers. An entry repeated n times is picked n times as often by
     * Array.random() in act().
     */
    private Array<Integer> randomActionsPool = new Array<Integer>();
    /**
     * These numbers serve two roles: as values of actionMode, and as entries of randomActionsPool.
     * In the pool, act() matches them by number against its own branches, so the entry SITTING (4)
     * selects the walk branch and CELEBRATE (2) selects scratch_belly, not the modes of the same
     * name.
     */
    public static final int NOTHING = 0;
    public static final int RANDOM = 1;
    public static final int CELEBRATE = 2;
    public static final int WARM_HANDS = 3;
    public static final int SITTING = 4;
    public static final int CELEBRATE_UFO = 5;
    public static final int SCARED_HURRICANE = 6;
    public static final int SPEAR_PLAY = 7;
    public static final int SCARED_KRAKEN = 8;
    public static final int SITTING_SLEEP01 = 9;
    public static final int SITTING_AWAKE = 10;
    public static final int ENTER_WALKPATH = 11;
    public static final int WALKING_PATH_POINT_TO_POINT_IN_PROGRESS = 12;
    public static final int ATTACK_MODE = 13;
    public static final int BEARD_SCREEN = 14;
    /**
     * Current behaviour driving act(). NOTHING matches no branch, so the character only finishes
     * its queued actions and then does nothing further until a public method sets another mode.
     */
    private int actionMode = NOTHING;

    /**
     * Base scale for the root bone. scaleAmtX carries the facing sign (positive faces left,
     * negative faces right) and scaleAmtY stays equal to scaleAmt.
     */
    private float scaleAmt = 0.5f;
    private float scaleAmtX = 0.5f;
    private float scaleAmtY = 0.5f;

    /**
     * Hit rectangle anchored at the actor's feet: x starts 150 scaled units left of the actor,
     * width is 270 and height 750 scaled units. At scale 0.5 that gives x minus 75, 135 wide and
     * 375 tall. It is recomputed in every draw().
     */
    public Rectangle collisionBounds;

    Matrix4 mat4; //used for PolygonSpriteBatch

    /**
     * Reused by getPosition(), which returns this same instance each time.
     */
    private Vector2 vPos = new Vector2();
    /**
     * When true, draw() restores the caller batch's blend functions captured before the skeleton
     * was drawn. Nothing in this class sets it to false.
     */
    private boolean resetBlendFunction = true;

    /**
     * The color tints the whole skeleton on every draw. scaleAmt seeds all three scale fields, so
     * the character starts facing left.
     */
    public Castaway(IslandGame islandGame, Color c, float scaleAmt, IslandObject parentIsland) {

        this.animationSpeed = animationSpeed;
        this.setColor(c); //allows us to tint e.g. eye color

        this.islandGame = islandGame;
        this.parentIsland = parentIsland;

        this.scaleAmt = scaleAmt;
        this.scaleAmtX = scaleAmt;
        this.scaleAmtY = scaleAmt;

        skeletonRenderer = islandGame.getSkeletonRenderer();
        polyBatch = islandGame.getPolyBatch();
        shapeRenderer = islandGame.getShapeRenderer();

        // Must run after islandGame is assigned, because populateActionPool reads its gameMode.
        populateActionPool();

        // The skeleton data must already be loaded in the asset manager under this path.
        // AssetManager.get does not load it and throws if it is missing.
        SkeletonData skeletonData = islandGame.assetManager.get("data/castaway/castaway.json", SkeletonData.class);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        // Any pair of animations without an explicit mix below crossfades over 0.25 seconds.
        stateData.setDefaultMix(0.25f);

        skeleton = new Skeleton(skeletonData);
        animationState = new AnimationState(stateData);

        //start track 0 on the empty animation
        AnimationState.TrackEntry trackEntrySwim = animationState.setEmptyAnimation(0, 0);
        // Zeroing trackTime and delay lets the empty entry take effect immediately.
        trackEntrySwim.setTrackTime(0);
        trackEntrySwim.setDelay(0);

        // Walking blends in and out of most other animations over 0.15 seconds, quicker than the
        // default.
        animationState.getData().setMix("walk04", "idle01", 0.15f);
        animationState.getData().setMix("idle01", "walk04", 0.15f);
        animationState.getData().setMix("think", "walk04", 0.15f);
        animationState.getData().setMix("scratch_belly", "walk04", 0.15f);
        animationState.getData().setMix("thrust", "walk04", 0.15f);
        animationState.getData().setMix("wave", "walk04", 0.15f);
        animationState.getData().setMix("warm_hands", "walk04", 0.15f);
        animationState.getData().setMix("warm_hands", "warm_hands", 0.15f);
        animationState.getData().setMix("warm_hands", "idle01", 0.15f);
        animationState.getData().setMix("warm_hands02", "walk04", 0.15f);
        animationState.getData().setMix("wiggle", "walk04", 0.15f);
        animationState.getData().setMix("giggle", "walk04", 0.15f);
        animationState.getData().setMix("walk04", "walk04", 0.15f);
        animationState.getData().setMix("kick01", "walk04", 0.15f);
        animationState.getData().setMix("spear_play01", "walk04", 0.15f);
        animationState.getData().setMix("spear_play02", "walk04", 0.15f);
        animationState.getData().setMix("thumbs_up", "walk04", 0.15f);
        animationState.getData().setMix("lunges", "walk04", 0.15f);
        animationState.getData().setMix("knee_raises", "walk04", 0.15f);
        animationState.getData().setMix("bottle_play01", "walk04", 0.15f);
        animationState.getData().setMix("air_punching01", "walk04", 0.15f);

        // Transitions into giggle, the poke reaction, use a slower 0.4 second blend.
        animationState.getData().setMix("walk04", "giggle", 0.4f);
        animationState.getData().setMix("thrust", "giggle", 0.4f);
        animationState.getData().setMix("scratch_belly", "giggle", 0.4f);
        animationState.getData().setMix("warm_hands", "giggle", 0.4f);
        animationState.getData().setMix("warm_hands02", "giggle", 0.4f);
        animationState.getData().setMix("think", "giggle", 0.4f);
        animationState.getData().setMix("wiggle", "giggle", 0.4f);
        animationState.getData().setMix("giggle", "giggle", 0.4f);
        animationState.getData().setMix("kick01", "giggle", 0.4f);
        animationState.getData().setMix("spear_play01", "giggle", 0.4f);
        animationState.getData().setMix("spear_play02", "giggle", 0.4f);
        animationState.getData().setMix("thumbs_up", "giggle", 0.4f);
        animationState.getData().setMix("lunges", "giggle", 0.4f);
        animationState.getData().setMix("knee_raises", "giggle", 0.4f);
        animationState.getData().setMix("bottle_play01", "giggle", 0.4f);
        animationState.getData().setMix("air_punching01", "giggle", 0.4f);

        animationState.getData().setMix("sitting_wave", "sitting_cheer", 0.4f);
        animationState.getData().setMix("sitting_idle01", "sitting_cheer", 0.4f);
        animationState.getData().setMix("sitting_cheer", "sitting_cheer", 0.4f);

        animationState.getData().setMix("giddy_idle", "cheer01", 0.4f);
        animationState.getData().setMix("giddy_idle", "cheer02", 0.4f);
        animationState.getData().setMix("giddy_idle", "wiggle", 0.4f);
        animationState.getData().setMix("giddy_idle", "point", 0.4f);
        animationState.getData().setMix("giddy_idle", "abducted", 0.4f);

        animationState.getData().setMix("cheer01", "abducted", 0.4f);
        animationState.getData().setMix("cheer02", "abducted", 0.4f);
        animationState.getData().setMix("wiggle", "abducted", 0.4f);
        animationState.getData().setMix("point", "abducted", 0.4f);

        animationState.getData().setMix("scared_idle01", "scared_idle02", 0.4f);
        animationState.getData().setMix("scared_idle01", "scared_point", 0.4f);
        animationState.getData().setMix("scared_idle01", "scared_handsup", 0.4f);

        // A very short 0.05 second blend, so waking up leaves the sleep pose almost at once.
        animationState.getData().setMix("sitting_sleep01", "sitting_awake", 0.05f);

        animationState.getData().setMix("cheer01", "cheer02", 0.4f);
        animationState.getData().setMix("cheer01", "thumbs_up", 0.4f);
        animationState.getData().setMix("cheer01", "wiggle", 0.4f);
        animationState.getData().setMix("cheer01", "cheer01", 0.4f);

        animationState.getData().setMix("cheer02", "cheer02", 0.4f);
        animationState.getData().setMix("cheer02", "thumbs_up", 0.4f);
        animationState.getData().setMix("cheer02", "wiggle", 0.4f);
        animationState.getData().setMix("cheer02", "cheer01", 0.4f);

        animationState.getData().setMix("wiggle", "cheer02", 0.4f);
        animationState.getData().setMix("wiggle", "thumbs_up", 0.4f);
        animationState.getData().setMix("wiggle", "wiggle", 0.4f);
        animationState.getData().setMix("wiggle", "cheer01", 0.4f);

        animationState.getData().setMix("thumbs_up", "cheer02", 0.4f);
        animationState.getData().setMix("thumbs_up", "thumbs_up", 0.4f);
        animationState.getData().setMix("thumbs_up", "wiggle", 0.4f);
        animationState.getData().setMix("thumbs_up", "cheer01", 0.4f);

        // Throws blend in over 0.05 seconds so they start almost immediately, and blend back to
        // their idle more slowly. A throw can follow another throw, or switch weapon, with the
        // same short blend.
        animationState.getData().setMix("bottle_idle", "bottle_throw01", 0.05f);
        animationState.getData().setMix("bottle_throw01", "bottle_idle", 0.25f);
        animationState.getData().setMix("bottle_throw01", "bottle_throw01", 0.05f);

        animationState.getData().setMix("coconut_idle", "coconut_throw01", 0.05f);
        animationState.getData().setMix("coconut_throw01", "coconut_idle", 0.25f);
        animationState.getData().setMix("coconut_throw01", "coconut_throw01", 0.05f);

        animationState.getData().setMix("spear_idle", "spear_throw01", 0.05f);
        animationState.getData().setMix("spear_throw01", "spear_idle", 0.4f);
        animationState.getData().setMix("spear_throw01", "spear_throw01", 0.05f);

        animationState.getData().setMix("spear_throw01", "bottle_throw01", 0.05f);
        animationState.getData().setMix("bottle_throw01", "spear_throw01", 0.05f);
        animationState.getData().setMix("spear_throw01", "coconut_throw01", 0.05f);
        animationState.getData().setMix("bottle_throw01", "coconut_throw01", 0.05f);
        animationState.getData().setMix("coconut_throw01", "bottle_throw01", 0.05f);
        animationState.getData().setMix("coconut_throw01", "spear_throw01", 0.05f);

        // Starts on the plain naked skin; equipClothing later replaces it with a combined skin.
        skeleton.setSkin(skeleton.getData().findSkin("naked"));

        Bone rootBone = skeleton.getRootBone();
        float scaleX = this.scaleAmt;
        float scaleY = this.scaleAmt;
        // Both axes start positive, so the character faces left until faceRight is called.
        rootBone.setScale(scaleX, scaleY);

        SkeletonData data = skeleton.getData();

        animationWidth = data.getWidth();
        animationHeight = data.getHeight();

        setBounds(animationX, animationY, animationWidth, animationHeight);

        setTouchable(Touchable.enabled);

        collisionBounds = new Rectangle(getX() - (this.scaleAmt * 150), getY(), 270 * this.scaleAmt, 750 * this.scaleAmt);

        // Only switches the mode. The random pick happens in the next act() that finds the action
        // queue empty.
        actionSetModeRandom = new Runnable() {
            @Override
            public void run() {
                actionMode = RANDOM;
            }
        };


        // Loops idle01 and queues a delay of 0.8 to 4.0 seconds. For example, nextFloat() of 0.5
        // gives 0.5 * 3.2 + 0.8 = 2.4 seconds. RANDOM is set at once, but act() picks again only
        // after the delay has left the queue.
        actionPlayIdle = new Runnable() {
            @Override
            public void run() {
                float randomTime = islandGame.randomzier.nextFloat() * (4.0f - 0.8f) + 0.8f;
                animationState.setAnimation(0, "idle01", true);
                addAction(Actions.delay(randomTime));
                actionMode = RANDOM;
            }
        };

        // Same idle with a shorter 0.8 to 1.0 second delay and no mode change. Whatever mode the
        // caller set (WARM_HANDS, SPEAR_PLAY or NOTHING) takes over when the delay ends.
        actionPlayIdleShort = new Runnable() {
            @Override
            public void run() {
                float randomTime = islandGame.randomzier.nextFloat() * (1.0f - 0.8f) + 0.8f;
                animationState.setAnimation(0, "idle01", true);
                addAction(Actions.delay(randomTime));
            }
        };

        // Loops idle01 with no delay and no mode change, so it never holds the action queue.
        actionPlayIdleShort2 = new Runnable() {
            @Override
            public void run() {
                animationState.setAnimation(0, "idle01", true);
            }
        };

        // Giddy idle lasting 0.8 to 2.0 seconds. The celebrate modes choose a new cheer each time
        // it ends.
        actionPlayGiddyIdleShort = new Runnable() {
            @Override
            public void run() {
                float randomTime = islandGame.randomzier.nextFloat() * (2.0f - 0.8f) + 0.8f;
                animationState.setAnimation(0, "giddy_idle", true);
                addAction(Actions.delay(randomTime));
            }
        };

        // Scared idle lasting 0.8 to 1.2 seconds between scared poses. The mode stays unchanged,
        // so the scared branches keep repeating.
        actionPlayScaredIdleShort = new Runnable() {
            @Override
            public void run() {
                float randomTime = islandGame.randomzier.nextFloat() * (1.2f - 0.8f) + 0.8f;
                animationState.setAnimation(0, "scared_idle01", true);
                addAction(Actions.delay(randomTime));

            }
        };

        // Sitting idle lasting 0.8 to 4.0 seconds, after which SITTING mode picks the next sitting
        // pose.
        actionPlaySittingIdle = new Runnable() {
            @Override
            public void run() {
                float randomTime = islandGame.randomzier.nextFloat() * (4.0f - 0.8f) + 0.8f;
                animationState.setAnimation(0, "sitting_idle01", true);
                addAction(Actions.delay(randomTime));

            }
        };

        actionPlaySittingIdle2 = new Runnable() {
            @Override
            public void run() {
                animationState.setAnimation(0, "sitting_idle01", true);
            }
        };

        // Plays warm_hands once without queuing anything or changing the mode.
        actionPlayWarmHands = new Runnable() {
            @Override
            public void run() {
                animationState.setAnimation(0, "warm_hands", false);
            }
        };

        // Loops the sleep animation again. The zero delay only keeps the action queue non-empty
        // until it is next updated, after which SITTING_SLEEP01 mode restarts the cycle.
        actionPlaySittingSleep01 = new Runnable() {
            @Override
            public void run() {
                animationState.setAnimation(0, "sitting_sleep01", true);
                addAction(Actions.delay(0.0f));
            }
        };

        actionPlaySittingAwake = new Runnable() {
            @Override
            public void run() {
                animationState.setAnimation(0, "sitting_awake", true);
                addAction(Actions.delay(0.0f));
            }
        };

        // Keeps a looping idle that matches the last weapon used. A throw or idle of spear, bottle
        // or coconut is replaced by that weapon's looping idle, and any other animation is left
        // playing. It then reschedules itself after the current entry's end time, so attack mode
        // keeps idling until clearActions() drops the chain, as every throw method does.
        actionPlayIdleAttackMode = new Runnable() {
            @Override
            public void run() {

                if(animationState.getCurrent(0).getAnimation().getName().equals("spear_throw01") || animationState.getCurrent(0).getAnimation().getName().equals("spear_idle")){
                    animationState.setAnimation(0, "spear_idle", true);
                }else if(animationState.getCurrent(0).getAnimation().getName().equals("bottle_throw01") || animationState.getCurrent(0).getAnimation().getName().equals("bottle_idle")){
                    animationState.setAnimation(0, "bottle_idle", true);
                }else if(animationState.getCurrent(0).getAnimation().getName().equals("coconut_throw01") || animationState.getCurrent(0).getAnimation().getName().equals("coconut_idle")){
                    animationState.setAnimation(0, "coconut_idle", true);
                }

                addAction(Actions.sequence(Actions.delay(animationState.getCurrent(0).getAnimationEnd()), Actions.run(actionPlayIdleAttackMode)));

            }
        };

        // Same timing as actionPlayIdle but leaves actionMode unchanged, so BEARD_SCREEN picks its
        // next pose once the delay ends.
        actionPlayIdleBeardScreen = new Runnable() {
            @Override
            public void run() {
                float randomTime = islandGame.randomzier.nextFloat() * (4.0f - 0.8f) + 0.8f;
                animationState.setAnimation(0, "idle01", true);
                addAction(Actions.delay(randomTime));

            }
        };

        // Plays air_punching01 once. The zero delay only occupies the action queue until its next
        // update.
        actionPlayAirPunching = new Runnable() {
            @Override
            public void run() {
                animationState.setAnimation(0, "air_punching01", false);
                addAction(Actions.delay(0.0f));
            }
        };

    }

    /**
     * Appends the action weight times; a weight of 0 or less adds nothing.
     */
    private void addActionToPool(int action, int weight){
        for(int i = 0; i<weight; i++){
            randomActionsPool.add(action);
        }
    }

    /**
     * Draws collisionBounds as a white outline in its own ShapeRenderer begin/end pass. It must
     * not be called while that renderer is already inside a pass.
     */
    private void drawCollisionBounds(){
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.WHITE);
        shapeRenderer.rect(collisionBounds.x, collisionBounds.y, collisionBounds.width, collisionBounds.height);
        shapeRenderer.end();
    }

    //pool entries are the ids of the random actions picked in act()
    private void populateActionPool(){
        // Counting the weights gives 27 entries, or 38 in endurance mode. Value 4 has 15 of them,
        // so act() chooses the walk branch in 15 of 27 picks (about 56%) outside endurance and 15
        // of 38 (about 39%) in it.
        addActionToPool(RANDOM, 1);
        addActionToPool(CELEBRATE, 1);
        addActionToPool(WARM_HANDS, 1);
        addActionToPool(SITTING, 15);
        if(islandGame.gameMode == islandGame.GAMEMODE_ENDURANCE) {
            addActionToPool(CELEBRATE_UFO, 1);
        }
        addActionToPool(SCARED_HURRICANE, 1);
        addActionToPool(SPEAR_PLAY, 1);
        addActionToPool(SCARED_KRAKEN, 1);
        addActionToPool(SITTING_SLEEP01, 1);
        addActionToPool(SITTING_AWAKE, 1);
        addActionToPool(ENTER_WALKPATH, 1);
        addActionToPool(WALKING_PATH_POINT_TO_POINT_IN_PROGRESS, 1);
        addActionToPool(ATTACK_MODE, 1);
        addActionToPool(BEARD_SCREEN, 1);
        if(islandGame.gameMode == islandGame.GAMEMODE_ENDURANCE) {
            // Value 15 has no named constant. In act() it starts the walk to the hut's walk-path
            // entrance, which act() allows only in endurance mode; it is added only then, with
            // weight 10.
            addActionToPool(15, 10);
        }

        // Shuffling keeps the weights unchanged, since random() picks any index uniformly.
        randomActionsPool.shuffle();
    }

    /**
     * Advances and applies the animation before super.act() runs the queued actions, so an
     * animation set by an action this frame is first applied on the next frame. Then, only when
     * the queue is empty, the branch for actionMode starts the next step. Most steps queue a delay
     * equal to the animation's end time followed by a Runnable, which keeps the queue busy until
     * the animation finishes.
     */
    @Override
    public void act(float delta) {

        animationState.update(delta);
        animationState.apply(skeleton);
        elapsedTime += delta;
        super.act(delta);

        // If the picked value's extra conditions fail, nothing is queued and the next act() picks
        // again. The same happens for a value with no branch.
        if(actionMode == RANDOM && getActions().size <= 0) {

            int randomActionInt = randomActionsPool.random();
            // Values 1, 2, 3, 6, 7, 8, 10, 11, 13 and 14 each play a one-shot animation, wait for
            // its end time, then return to idle and RANDOM through actionPlayIdle.
            if (randomActionInt == 1) {

                animationState.setAnimation(0, "think", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));
            } else if (randomActionInt == 2) {
                animationState.setAnimation(0, "scratch_belly", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));
            } else if (randomActionInt == 3) {
                animationState.setAnimation(0, "thrust", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));
            } else if (randomActionInt == 4) {

                // Value 4 is walking. walk04 is set first, so the path helpers below find walk04
                // as current and start moving without their 0.4 second wait.
                animationState.setAnimation(0, "walk04", true);

                // On the path, a coin flip picks the direction: right steps back toward the
                // entrance, left steps further along. Going right at index 0 leaves the path
                // without moving. That case, and a left step that cannot advance, queue nothing,
                // so the next frame picks again while walk04 keeps looping.
                if (bOnWalkPath) {

                    if (MathUtils.randomBoolean()) {
                        faceRight();
                        if (walkPathIndex == 0) {
                            bOnWalkPath = false;
                        }
                        walkRightOnPath();
                    } else {
                        faceLeft();
                        walkLeftOnPath();
                    }

                } else {

                    Vector2 begVector = new Vector2(getX(), getY());
                    // Off the path, the target is a random point inside the island's walkable
                    // polygon.
                    Vector2 pickedVector = islandGame.getRandomPointInPolygon(parentIsland.land.getBoundsWalkable());

                    if (pickedVector.x > getX()) {
                        faceRight();
                    } else {
                        faceLeft();
                    }

                    // The duration is distance / 60, so the character moves 60 units per second;
                    // for example, a 300-unit walk takes 5 seconds.
                    float distance = begVector.dst(pickedVector);
                    addAction(Actions.sequence(Actions.moveTo(pickedVector.x, pickedVector.y, distance / 60), Actions.run(actionPlayIdle)));

                }

            } else if (randomActionInt == 5 && islandGame.gameMode == islandGame.GAMEMODE_ENDURANCE && !bOnWalkPath) {
                //walk to campfire
                Vector2 begVector = new Vector2(getX(), getY());
                // The target sits 8 units left of the campfire's bounding-rectangle x and 20 above
                // its bounds y, the same spot walkToFire uses.
                Vector2 pickedVector = new Vector2(parentIsland.campfire.getBounds().getBoundingRectangle().getX() - 8, parentIsland.campfire.getBounds().getY() + 20);
                float distance = begVector.dst(pickedVector);
                animationState.setAnimation(0, "walk04", true);
                if (pickedVector.x > getX()) {
                    faceRight();
                } else {
                    faceLeft();
                }
                addAction(Actions.sequence(Actions.moveTo(pickedVector.x, pickedVector.y, distance / 60), Actions.run(actionPlayIdleShort)));

                // Set now, but act() acts on it only after the walk and the short idle have
                // emptied the queue.
                actionMode = WARM_HANDS;

            } else if (randomActionInt == 6) {

                animationState.setAnimation(0, "wave", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 7) {

                animationState.setAnimation(0, "wiggle", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 8) {

                animationState.setAnimation(0, "kick01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 9 && !bOnWalkPath) {

                //walk to shore
                animationState.setAnimation(0, "walk04", true);
                // The shore spot (690, 120) is fixed. SPEAR_PLAY mode later checks for exact
                // arrival at it.
                if (690 > getX()) {
                    faceRight();
                } else {
                    faceLeft();
                }
                Vector2 begVector = new Vector2(getX(), getY());
                Vector2 pickedVector = new Vector2(690, 120);
                float distance = begVector.dst(pickedVector);
                addAction(Actions.sequence(Actions.moveTo(690, 120, distance / 60), Actions.run(actionPlayIdleShort)));

                actionMode = SPEAR_PLAY;

            } else if (randomActionInt == 10) {

                animationState.setAnimation(0, "thumbs_up", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 11) {

                animationState.setAnimation(0, "air_punching01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 12 && getX() > 740) {

                // Lunges only happen while the actor's x is greater than 740; elsewhere this pick
                // queues nothing.
                animationState.setAnimation(0, "lunges", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 13) {

                animationState.setAnimation(0, "bottle_play01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 14) {

                animationState.setAnimation(0, "knee_raises", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            } else if (randomActionInt == 15 && !bOnWalkPath && walkPathIndex == 0 && islandGame.gameMode == islandGame.GAMEMODE_ENDURANCE && parentIsland != null && parentIsland.getHut() != null && parentIsland.getHut().getUniqueID() != null && parentIsland.getHut().getWalkPath().size > 0 && parentIsland.getHut().getCurPhase() >= parentIsland.getHut().getWalkPath().get(0).getPhaseNum()) {

                // The conditions above ensure the hut's walk path is non-empty and its first
                // point's phase is reached, so walkToPathEntrance can read point 0.
                walkToPathEntrance();

            }

        }else
        if(actionMode == CELEBRATE && getActions().size <= 0){

            // nextInt(3) + 1 gives 1 to 3, one per pose. The mode stays CELEBRATE, so a new pose
            // follows each giddy idle until another mode is set.
            int randomPose = islandGame.randomzier.nextInt(3) + 1;

            if(randomPose == 1){
                animationState.setAnimation(0, "cheer01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayGiddyIdleShort)));
            }else if(randomPose == 2){
                animationState.setAnimation(0, "cheer02", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayGiddyIdleShort)));
            }else if(randomPose == 3){
                animationState.setAnimation(0, "wiggle", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayGiddyIdleShort)));
            }

        }else
        if(actionMode == CELEBRATE_UFO && getActions().size <= 0){

            // Same as CELEBRATE with a fourth pose, point, so nextInt(4) + 1 gives 1 to 4.
            int randomPose = islandGame.randomzier.nextInt(4) + 1;

            if(randomPose == 1){
                animationState.setAnimation(0, "cheer01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayGiddyIdleShort)));
            }else if(randomPose == 2){
                animationState.setAnimation(0, "cheer02", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayGiddyIdleShort)));
            }else if(randomPose == 3){
                animationState.setAnimation(0, "wiggle", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayGiddyIdleShort)));
            }else if(randomPose == 4){
                animationState.setAnimation(0, "point", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayGiddyIdleShort)));
            }

        }else
        if(actionMode == WARM_HANDS && getActions().size <= 0){

            // Reached after walking to the fire and idling briefly. The character faces right,
            // warms hands once, then returns to random behaviour.
            faceRight();
            animationState.setAnimation(0, "warm_hands", false);
            float randomTime = animationState.getCurrent(0).getAnimationEnd();
            addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));

            actionMode = RANDOM;

        }else
        if(actionMode == WALKING_PATH_POINT_TO_POINT_IN_PROGRESS && getActions().size <= 0){

            // A path step (the walk plus its idle) has finished, so random picks resume.
            actionMode = RANDOM;

        }else
        if(actionMode == SPEAR_PLAY && getActions().size <= 0){

            // Exact float comparison: spear play starts only when the position equals (690, 120).
            // Otherwise the mode stays SPEAR_PLAY and the check repeats every frame.
            if(getX() == 690 && getY() == 120) {
                faceLeft();
                animationState.setAnimation(0, "spear_play01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));
                actionMode = RANDOM;
            }

        }else if(actionMode == ENTER_WALKPATH && getActions().size <= 0){

            // Runs after walkToPathEntrance's move ends. Once the hut's phase reaches the first
            // point's phase, the character joins the path and tries to step to index 1. Until then
            // the mode stays ENTER_WALKPATH and the check repeats every frame.
            if(parentIsland != null && parentIsland.getHut() != null && parentIsland.getHut().getUniqueID() != null && parentIsland.getHut().getCurPhase() >= parentIsland.getHut().getWalkPath().get(0).getPhaseNum()) {
                bOnWalkPath = true;
                walkLeftOnPath();
                actionMode = RANDOM;

            }

        }else
        if(actionMode == SITTING && getActions().size <= 0){

            // nextInt(2) + 1 gives 1 or 2. Sitting poses alternate with sitting idles until the
            // mode changes.
            int randomPose = islandGame.randomzier.nextInt(2) + 1;

            if(randomPose == 1){
                animationState.setAnimation(0, "sitting_idle01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();

                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlaySittingIdle)));

            }else if(randomPose == 2){
                animationState.setAnimation(0, "sitting_wave", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlaySittingIdle)));

            }

        }else if(actionMode == SCARED_HURRICANE && getActions().size <= 0){

            // nextInt(3) + 1 gives one of three scared poses, each followed by a short scared
            // idle.
            int randomPose = islandGame.randomzier.nextInt(3) + 1;

            if(randomPose == 1){
                animationState.setAnimation(0, "scared_idle02", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayScaredIdleShort)));
            }else if(randomPose == 2){
                animationState.setAnimation(0, "scared_point", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayScaredIdleShort)));
            }else if(randomPose == 3){
                animationState.setAnimation(0, "scared_handsup", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayScaredIdleShort)));
            }

        }else if(actionMode == ATTACK_MODE && getActions().size <= 0){

            // Runs the attack idle directly. It queues its own follow-up, so this branch fires
            // again only after the queue is cleared without a mode change, as
            // setActionMode(ATTACK_MODE) does.
            actionPlayIdleAttackMode.run();

        }else if(actionMode == SCARED_KRAKEN && getActions().size <= 0){

            // Same poses and timing as SCARED_HURRICANE.
            int randomPose = islandGame.randomzier.nextInt(3) + 1;

            if(randomPose == 1){
                animationState.setAnimation(0, "scared_idle02", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayScaredIdleShort)));
            }else if(randomPose == 2){
                animationState.setAnimation(0, "scared_point", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayScaredIdleShort)));
            }else if(randomPose == 3){
                animationState.setAnimation(0, "scared_handsup", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayScaredIdleShort)));
            }

        }else if(actionMode == SITTING_SLEEP01 && getActions().size <= 0){

            // Faces left and loops sleep. After the end time, actionPlaySittingSleep01 restarts
            // it, and once the queue empties this branch runs again.
            faceLeft();
            animationState.setAnimation(0, "sitting_sleep01", true);
            float randomTime = animationState.getCurrent(0).getAnimationEnd();
            addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlaySittingSleep01)));

        }else if(actionMode == SITTING_AWAKE && getActions().size <= 0){

            faceLeft();
            // Same cycle as sleep, using sitting_awake and actionPlaySittingAwake.
            animationState.setAnimation(0, "sitting_awake", true);
            float randomTime = animationState.getCurrent(0).getAnimationEnd();
            addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlaySittingAwake)));

        }else if(actionMode == BEARD_SCREEN && getActions().size <= 0){

            // nextInt(4) + 1 selects idle01, scratch_belly, idle02 or idle03, each followed by the
            // beard-screen idle.
            int randomPose = islandGame.randomzier.nextInt(4) + 1;

            if(randomPose == 1){
                animationState.setAnimation(0, "idle01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleBeardScreen)));
            }else if(randomPose == 2){
                animationState.setAnimation(0, "scratch_belly", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleBeardScreen)));
            }else if(randomPose == 3){
                animationState.setAnimation(0, "idle02", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleBeardScreen)));
            }else if(randomPose == 4){
                animationState.setAnimation(0, "idle03", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleBeardScreen)));
            }

        }

    }

    /**
     * All of these are assigned in the constructor. The public ones let other code queue them with
     * Actions.run.
     */
    public Runnable actionSetModeRandom;
    public Runnable actionPlayIdle;
    public Runnable actionPlayIdleShort;
    public Runnable actionPlayIdleShort2;
    private Runnable actionPlayGiddyIdleShort;
    private Runnable actionPlayScaredIdleShort;
    public Runnable actionPlaySittingIdle;
    public Runnable actionPlaySittingIdle2;
    public Runnable actionPlayWarmHands;
    private Runnable actionPlaySittingSleep01;
    private Runnable actionPlaySittingAwake;
    private Runnable actionPlayIdleAttackMode;
    private Runnable actionPlayIdleBeardScreen;
    public Runnable actionPlayAirPunching;

    /**
     * Ends the caller's batch so the skeleton can be drawn with the separate polygon batch, then
     * begins the caller's batch again. Blend functions are captured before drawing and reapplied
     * afterwards, so the caller's batch continues with the settings it had.
     */
    @Override
    public void draw(Batch batch, float parentAlpha){

        super.draw(batch, parentAlpha);

        batch.end();

        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        int srcA = batch.getBlendSrcFuncAlpha();
        int dstA = batch.getBlendDstFuncAlpha();

        // The parent's transform matrix is copied only when the parent applies a transform;
        // otherwise polyBatch keeps the transform it already had.
        if(hasParent() && getParent().isTransform()) {
            mat4 = batch.getTransformMatrix();
            polyBatch.setTransformMatrix(mat4);
        }
        // The projection is copied every time, so the skeleton uses the same camera as the
        // caller's batch.
        mat4 = batch.getProjectionMatrix();
        polyBatch.setProjectionMatrix(mat4);

        polyBatch.begin();

        // Actor state is pushed into the skeleton each frame, so moveTo actions, rotation, tint
        // and the facing set by faceLeft or faceRight all reach the drawn skeleton.
        skeleton.setColor(getColor());
        skeleton.setPosition(getX(), getY());

        skeleton.getRootBone().setRotation(getRotation());
        Bone rootBone = skeleton.getRootBone();
        rootBone.setScale(this.scaleAmtX, this.scaleAmtY);
        // World transforms are recomputed after the root changes, so the renderer sees this
        // frame's position, rotation and scale.
        skeleton.getRootBone().updateWorldTransform();
        skeleton.updateWorldTransform();

        skeletonRenderer.draw(polyBatch, skeleton);

        polyBatch.end();

        // Follows the position of this draw; code that reads collisionBounds between draws sees
        // the last drawn position.
        collisionBounds.set(getX() - (this.scaleAmt * 150), getY(), 270 * this.scaleAmt, 750 * this.scaleAmt);

        batch.begin();

        if(resetBlendFunction)
        batch.setBlendFunctionSeparate(src,dst,srcA,dstA);

    }

    /**
     * Debug drawing: a white outline of getBounds() and a red dot of radius 2 at the actor's
     * origin, each in its own ShapeRenderer pass.
     */
    public void drawBounds(){

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.WHITE);
        shapeRenderer.rect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.circle(getX(), getY(), 2);
        shapeRenderer.end();

    }

    /**
     * Uses track 1, separate from track 0, which all behaviour code drives, and then queues an
     * empty animation with a zero mix duration to end track 1 after the drink.
     */
    public void drinkBeardGrow(){
        animationState.setAnimation(1, "beard_grow_drink", false);
        animationState.addEmptyAnimation(1, 0, 0);
    }

    /**
     * Builds a fresh skin named custom from the naked base plus every non-empty skin id, looking
     * each one up with findSkin; an empty string means that slot is not worn. The result replaces
     * the current skin, and slots are reset to the setup pose so the new attachments show.
     */
    public void equipClothing(String idHat, String idShirt, String idPants, String idEyewear, String idFootwear, List<String> idMiscSkins, String biGroot){

        Skin base = new Skin("custom");
        base.addSkin(skeleton.getData().findSkin("naked"));

        if(!idHat.isEmpty()) {
            base.addSkin(skeleton.getData().findSkin(idHat));
        }

        if(!idShirt.isEmpty()) {
            base.addSkin(skeleton.getData().findSkin(idShirt));
        }

        if(!idPants.isEmpty()) {
            base.addSkin(skeleton.getData().findSkin(idPants));
        }

        if(!idEyewear.isEmpty()) {
            base.addSkin(skeleton.getData().findSkin(idEyewear));
        }

        if(!idFootwear.isEmpty()) {
            base.addSkin(skeleton.getData().findSkin(idFootwear));
        }

        // A null or empty misc list adds nothing. Each misc id is parsed as an integer and
        // compared with every item in saveManager.misc, adding the skin of each match whose skin
        // name is non-empty. A non-numeric id throws NumberFormatException.
        if(idMiscSkins != null && !idMiscSkins.isEmpty()) {
            for (String idString : idMiscSkins) {
                if(!idString.isEmpty()){
                    for(ItemClothing item : islandGame.saveManager.misc){
                        if(item.getId() == Integer.parseInt(idString) && !item.getSkin().isEmpty()){
                            base.addSkin(skeleton.getData().findSkin(item.getSkin()));
                        }
                    }
                }
            }
        }

        if(!biGroot.isEmpty()) {
            base.addSkin(skeleton.getData().findSkin(biGroot));
        }

        skeleton.setSkin(base);
        skeleton.setSlotsToSetupPose();

    }

    /**
     * Sets rub_face on track 1 and adds thumbs_up after it on the same track, then queues an
     * empty animation that mixes track 1 out over 0.25 seconds after thumbs_up. The action queue
     * and mode are untouched.
     */
    public void shaveComplete(){
        animationState.setAnimation(1, "rub_face", false);
        animationState.addAnimation(1, "thumbs_up", false, 0f);
        animationState.addEmptyAnimation(1, 0.25f, 0);
    }

    /**
     * Interrupts any behaviour and plays one sitting cheer, then settles into SITTING mode through
     * a sitting idle.
     */
    public void sittingCheer(){
        clearActions();
        animationState.setAnimation(0, "sitting_cheer", false);
        float randomTime = animationState.getCurrent(0).getAnimationEnd();
        addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlaySittingIdle)));
        actionMode = SITTING;
    }

    /**
     * Reads the five equipped slot skins and the misc ids from saveManager; bigGrootSkin passes
     * straight through as the last skin layer.
     */
    public void getDressed(String bigGrootSkin) {
        this.equipClothing(islandGame.saveManager.getEquipedHatSkin(), islandGame.saveManager.getEquipedShirtSkin(), islandGame.saveManager.getEquipedPantsSkin(), islandGame.saveManager.getEquipedEyewearSkin(), islandGame.saveManager.getEquipedFootwearSkin(), islandGame.saveManager.getEquipedMiscSkins(), bigGrootSkin);
    }

    /**
     * Clears everything and sets NOTHING, so after abducted plays once, no behaviour follows.
     */
    public void beamUp(){
        clearActions();
        animationState.setAnimation(0, "abducted", false);
        actionMode = NOTHING;
    }

    /**
     * Returns the shared vPos, one unit above the actor's y. Copy it if it must survive the next
     * call.
     */
    public Vector2 getPosition(){
        vPos.set(getX(), getY()+1);
        return vPos;
    }

    /**
     * The horizontal extent and size come from the skeleton's current attachments, but the
     * rectangle's bottom is the actor's y rather than the skeleton's offset y.
     */
    public Rectangle getBounds(){

        skeleton.getBounds(offset, size, floatArray);

        bounds.set(offset.x, getY(), size.x, size.y);

        return bounds;
    }

    /**
     * Plays jump01 once without touching the action queue or mode, so a pending queued step can
     * replace it.
     */
    public void jump01(){

        animationState.setAnimation(0, "jump01", false);
    }

    /**
     * Clears the queue and plays one of four poses chosen by nextInt(4) + 1, followed by a short
     * idle. Mode NOTHING means random behaviour does not resume until another mode is set.
     */
    public void performRandomCelebration(){
        clearActions();

        int randomPose = islandGame.randomzier.nextInt(4) + 1;

        if(randomPose == 1){
            animationState.setAnimation(0, "cheer01", false);
            float randomTime = animationState.getCurrent(0).getAnimationEnd();
            addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleShort)));

        }else if(randomPose == 2){
            animationState.setAnimation(0, "cheer02", false);
            float randomTime = animationState.getCurrent(0).getAnimationEnd();
            addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleShort)));

        }else if(randomPose == 3){
            animationState.setAnimation(0, "wiggle", false);
            float randomTime = animationState.getCurrent(0).getAnimationEnd();
            addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleShort)));

        }else if(randomPose == 4){
            animationState.setAnimation(0, "thumbs_up", false);
            float randomTime = animationState.getCurrent(0).getAnimationEnd();
            addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleShort)));
        }

        actionMode = NOTHING;

    }

    /**
     * A poke interrupts anything, plays giggle, then returns to idle and RANDOM.
     */
    public void reactToPoke(){
        clearActions();
        animationState.setAnimation(0, "giggle", false);
        float randomTime = animationState.getCurrent(0).getAnimationEnd();
        addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));
        actionMode = RANDOM;
    }

    /**
     * Unlike reactToPoke, this keeps the action queue and mode; the giggle goes on track 1.
     */
    public void reactToPokeBeardShaveScreen(){
        animationState.setAnimation(1, "giggle", false);
        animationState.addEmptyAnimation(1, 0.25f, 0);
    }

    public int getWalkPathIndex(){
        return walkPathIndex;
    }

    /**
     * Steps back one point toward the entrance and does nothing at index 0. No phase check is
     * needed, because reaching a higher index already required each earlier point's phase.
     */
    public void walkRightOnPath(){

        if(walkPathIndex > 0){
            walkPathIndex--;
            walkOnPathToPoint(parentIsland.getHut().getWalkPath().get(walkPathIndex).x, parentIsland.getHut().getWalkPath().get(walkPathIndex).y);
        }

    }

    /**
     * Steps one point further only if a next point exists and the hut's current phase has reached
     * that point's phase number. For example, on a 3-point path at index 1 it advances to index 2
     * only when getCurPhase() is at least point 2's phase; at index 2 it never advances.
     */
    public void walkLeftOnPath(){

        if(walkPathIndex < parentIsland.getHut().getWalkPath().size-1 && parentIsland.getHut().getCurPhase() >= parentIsland.getHut().getWalkPath().get(walkPathIndex+1).getPhaseNum()){
            walkPathIndex++;
            walkOnPathToPoint(parentIsland.getHut().getWalkPath().get(walkPathIndex).x, parentIsland.getHut().getWalkPath().get(walkPathIndex).y);
        }


    }

    /**
     * Clears the queue and walks to (x, y), setting WALKING_PATH_POINT_TO_POINT_IN_PROGRESS so
     * act() resumes RANDOM after arrival and the idle. The distance is measured when the inner
     * Runnable runs, not when this method is called, so the duration still gives 60 units per
     * second after any wait.
     */
    public void walkOnPathToPoint(final float x, final float y){

        clearActions();

        Runnable walk = new Runnable() {
            @Override
            public void run() {

                if(x > getX()){
                    faceRight();
                }else{
                    faceLeft();
                }

                float distance = new Vector2(getX(), getY()).dst(new Vector2(x, y));
                addAction(Actions.sequence(Actions.moveTo(x, y, distance / 60), Actions.run(actionPlayIdle)));
                actionMode = WALKING_PATH_POINT_TO_POINT_IN_PROGRESS;

            }
        };

        // When the current animation is warm_hands or thrust, walk04 starts and the move waits 0.4
        // seconds; otherwise the move is queued immediately. If track 0 is empty, neither branch
        // changes the animation.
        if((animationState.getCurrent(0) != null) && (animationState.getCurrent(0).getAnimation().getName().equals("warm_hands")) || (animationState.getCurrent(0) != null) && animationState.getCurrent(0).getAnimation().getName().equals("thrust")) {
            if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                animationState.setAnimation(0, "walk04", true);
            }

            addAction(Actions.sequence(Actions.delay(0.4f) , Actions.run(walk)));

        }else {
            if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                animationState.setAnimation(0, "walk04", true);
            }
            addAction(Actions.run(walk));
        }

    }

    /**
     * Same as walkOnPathToPoint, except the mode becomes RANDOM, so random picks resume once the
     * walk and its idle end.
     */
    public void walkTo(final float x, final float y){

        clearActions();

        Runnable walk = new Runnable() {
            @Override
            public void run() {

                if(x > getX()){
                    faceRight();
                }else{
                    faceLeft();
                }

                float distance = new Vector2(getX(), getY()).dst(new Vector2(x, y));
                addAction(Actions.sequence(Actions.moveTo(x, y, distance / 60), Actions.run(actionPlayIdle)));
                actionMode = RANDOM;
            }
        };

        if(animationState.getCurrent(0) != null && animationState.getCurrent(0).getAnimation().getName().equals("warm_hands") || (animationState.getCurrent(0) != null && animationState.getCurrent(0).getAnimation().getName().equals("thrust"))) {
            if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                animationState.setAnimation(0, "walk04", true);
            }

            addAction(Actions.sequence(Actions.delay(0.4f) , Actions.run(walk)));

        }else {
            if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                animationState.setAnimation(0, "walk04", true);
            }
            addAction(Actions.run(walk));
        }

    }

    /**
     * Walks to point 0 of the hut path and sets ENTER_WALKPATH. No idle follows the move, so the
     * queue empties on arrival and act() performs the entry check on the next frame. Point 0 is
     * read before anything else, so the walk path must be non-empty.
     */
    public void walkToPathEntrance(){

        final float x =  parentIsland.getHut().getWalkPath().get(0).x;
        final float y =  parentIsland.getHut().getWalkPath().get(0).y;

        clearActions();

        Runnable walk = new Runnable() {
            @Override
            public void run() {

                if(x > getX()){
                    faceRight();
                }else{
                    faceLeft();
                }

                float distance = new Vector2(getX(), getY()).dst(new Vector2(x, y));
                addAction(Actions.sequence(Actions.moveTo(x, y, distance / 60)));
                actionMode = ENTER_WALKPATH;
            }
        };

        if(animationState.getCurrent(0) != null && animationState.getCurrent(0).getAnimation().getName().equals("warm_hands") || (animationState.getCurrent(0) != null && animationState.getCurrent(0).getAnimation().getName().equals("thrust"))) {
            if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                animationState.setAnimation(0, "walk04", true);
            }

            addAction(Actions.sequence(Actions.delay(0.4f) , Actions.run(walk)));

        }else {
            if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                animationState.setAnimation(0, "walk04", true);
            }
            addAction(Actions.run(walk));
        }

    }

    public void walkToShoreSpearPlay(){

        // An ongoing spear_play01 is not interrupted.
        if(animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("spear_play01")){
            clearActions();
        }

        // Already at the spot: spear play starts unless it is already playing. Otherwise the
        // character walks there, and SPEAR_PLAY mode starts spear play after the short idle.
        if(getX() == 690 && getY() == 120){
            if(animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("spear_play01")) {
                faceLeft();
                animationState.setAnimation(0, "spear_play01", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));
                actionMode = RANDOM;
            }
        }else{
            if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                animationState.setAnimation(0, "walk04", true);
            }

            if(690 > getX()){
                faceRight();
            }else{
                faceLeft();
            }

            float distance = new Vector2(getX(), getY()).dst(new Vector2(690, 120));
            addAction(Actions.sequence(Actions.moveTo(690, 120, distance / 60), Actions.run(actionPlayIdleShort)));
            actionMode = SPEAR_PLAY;
        }
    }

    /**
     * Does nothing outside endurance mode. If the character is already exactly at the fire spot,
     * it warms hands immediately; otherwise it walks over and leaves WARM_HANDS mode to play the
     * animation after arrival.
     */
    public void walkToFire(){

        if(islandGame.gameMode == islandGame.GAMEMODE_ENDURANCE) {

            clearActions();

            float x = parentIsland.campfire.getBounds().getBoundingRectangle().getX() - 8;
            float y = parentIsland.campfire.getBounds().getY() + 20;

            if(getX() == x && getY() == y) {

                faceRight();
                animationState.setAnimation(0, "warm_hands", false);
                float randomTime = animationState.getCurrent(0).getAnimationEnd();
                addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdle)));
                actionMode = RANDOM;

            }else{

                if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("walk04")) {
                    animationState.setAnimation(0, "walk04", true);
                }

                if(x > getX()){
                    faceRight();
                }else{
                    faceLeft();
                }

                Vector2 begVector = new Vector2(getX(), getY());
                Vector2 pickedVector = new Vector2(x, y);
                float distance = begVector.dst(pickedVector);

                addAction(Actions.sequence(Actions.moveTo(x, y, distance / 60), Actions.run(actionPlayIdleShort)));

                actionMode = WARM_HANDS;

            }

        }

    }

    /**
     * Positive X scale draws the skeleton facing left. scaleAmtX is stored, so draw() reapplies
     * the facing every frame.
     */
    public void faceLeft() {
        scaleAmtX = this.scaleAmt;
        Bone rootBone = skeleton.getRootBone();
        rootBone.setScale(scaleAmtX, scaleAmtY);

    }

    /**
     * Negative X scale mirrors the skeleton to face right; for example, a scale of 0.5 becomes
     * -0.5 on X while Y stays 0.5.
     */
    public void faceRight() {
        scaleAmtX = -this.scaleAmt;
        Bone rootBone = skeleton.getRootBone();
        rootBone.setScale(scaleAmtX, scaleAmtY);

    }

    /**
     * Enters attack mode holding the bottle: bottle_idle plays once, then the attack idle chain
     * keeps it looping.
     */
    public void setToIdleAttackMode(){
        clearActions();

        animationState.setAnimation(0, "bottle_idle", false);
        float randomTime = animationState.getCurrent(0).getAnimationEnd();
        addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleAttackMode)));
        actionMode = ATTACK_MODE;
    }

    /**
     * Switches only when giddy_idle is not already current, so repeated calls do not restart it.
     * Nothing happens if track 0 is empty.
     */
    public void setToGiddyIdle() {
        if (animationState.getCurrent(0) != null && !animationState.getCurrent(0).getAnimation().getName().equals("giddy_idle")) {
            animationState.setAnimation(0, "giddy_idle", true);
        }

    }

    /**
     * After the throw, actionPlayIdleAttackMode finds bottle_throw01 current and settles into a
     * looping bottle_idle.
     */
    public void throwBottle(){
        clearActions();
        animationState.setAnimation(0, "bottle_throw01", false);
        float randomTime = animationState.getCurrent(0).getAnimationEnd();
        addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleAttackMode)));
        actionMode = ATTACK_MODE;
    }

    /**
     * After the throw, the attack idle chain settles into a looping spear_idle.
     */
    public void throwSpear(){
        clearActions();
        animationState.setAnimation(0, "spear_throw01", false);
        float randomTime = animationState.getCurrent(0).getAnimationEnd();
        addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleAttackMode)));
        actionMode = ATTACK_MODE;
    }

    /**
     * After the throw, the attack idle chain settles into a looping coconut_idle.
     */
    public void throwCoconut(){
        clearActions();
        animationState.setAnimation(0, "coconut_throw01", false);
        float randomTime = animationState.getCurrent(0).getAnimationEnd();
        addAction(Actions.sequence(Actions.delay(randomTime), Actions.run(actionPlayIdleAttackMode)));
        actionMode = ATTACK_MODE;
    }

    /**
     * Plays sitting_awake once. When the queue is next empty, SITTING_AWAKE mode loops it.
     */
    public void wakeUp(){
        clearActions();
        animationState.setAnimation(0, "sitting_awake", false);
        actionMode = SITTING_AWAKE;
    }

    /**
     * Clearing actions first lets the new mode's branch in act() run on the next frame instead of
     * waiting for queued steps. Any chain that would later set its own mode is dropped.
     */
    public void setActionMode(int actionMode){
        this.clearActions();
        this.actionMode = actionMode;
    }

    public int getActionMode(){
        return actionMode;
    }

    /**
     * Faces right with probability 0.5; otherwise the current facing is kept, not forced to the
     * left.
     */
    public void setRandomPosition(){

        Vector2 pickedVector = islandGame.getRandomPointInPolygon(parentIsland.land.getBoundsWalkable());
        setPosition(pickedVector.x, pickedVector.y);
        if(islandGame.getRandomBoolean(0.5f)) faceRight();
    }

    public float getScaleAmt() {
        return scaleAmt;
    }

    /**
     * Resets scaleAmtX to positive, so the character faces left until the next faceRight(). The
     * skeleton picks up the new scale at the next draw().
     */
    public void setScaleAmt(float scaleAmt) {
        this.scaleAmt = scaleAmt;
        this.scaleAmtX = scaleAmt;
        this.scaleAmtY = scaleAmt;
    }

    /**
     * Only sets the flag; walkPathIndex is left unchanged.
     */
    public void setOnWalkPath(boolean bOnWalkPath){
        this.bOnWalkPath = bOnWalkPath;
    }

    public boolean isOnWalkPath(){
        return bOnWalkPath;
    }

    /**
     * Looks the animation up by name in the skeleton data that animationState was built from.
     */
    public float getAnimationDuration(String animationName){
        SkeletonData skeletonData = animationState.getData().getSkeletonData();
        Animation animation = skeletonData.findAnimation(animationName);
        return animation.getDuration();
    }

    public void setAnimationSpeed(float animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    public float getAnimationSpeed() {
        return animationSpeed;
    }

}
