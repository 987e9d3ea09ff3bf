/*
 * Runs one island character: each update advances its skeletal animation, then an integer `state`
 * decides which behaviour, if any, starts next, and each behaviour passes a Runnable callback into
 * o(...). The callbacks pick a resting animation, queue a random wait, and usually set `state`
 * back to 1. In state 1, the next behaviour is drawn from `inventory`, a pool of numbered ids
 * filled once at construction. Public methods such as throwBottle, sitCheer or walkTo call v() and
 * then set `state` themselves, so outside callers steer the same machine. Drawing pauses the
 * caller's batch, renders the skeleton through `stage`, recomputes `bounds`, and then restores the
 * batch.
 */
package app.game;

import com.badlogic.gdx.math.Matrix4;
import com.torrenix.island.IslandObject;

import java.util.List;

/**
 * U(), W(), o(...), v(), E(), t0, L0, C0 and the other unqualified calls below are not declared in
 * this class, so they are inherited from g3.d_2 or its supertypes.
 */
public class Climber extends g3.d_2 {
    /**
     * `elapsedTime` grows by every delta passed to n() and is not reset anywhere in this class.
     */
    private float elapsedTime = 0, scale = 1.0f;
    private boolean enabled = true;
    /**
     * Behaviour code read by n(). Value 0 has no branch there, so nothing new starts. 1 draws from
     * `inventory`; 2 and 5 are the cheer sets; 3 runs after the walk to the stone; 4 is sitting; 6
     * and 8 both use the scared set; 7 waits for the fixed point; 9 is sleeping and 10 is waking;
     * 11 waits at the first waypoint; 12 returns to 1; 13 is the throw loop; 14 is the alternate
     * idle set.
     */
    private int state = 0;
    /**
     * `baseScale` is replaced by the constructor's `size`. `facingScale` is set to plus or minus
     * `baseScale` by faceRight or faceLeft, and `verticalScale` stays equal to `baseScale`.
     */
    private float baseScale = 0.5f, facingScale = baseScale, verticalScale = baseScale;
    float x, y;
    private z2.m_2 hitbox = new z2.m_2();
    private z2.n_2 target = new z2.n_2(), velocity = new z2.n_2();
    private k3.r_2 timer = new k3.r_2();
    /**
     * True while the character moves along the hut waypoints. State 11 sets it. The walk choice in
     * n() clears it when retreating from index 0, and setFollowing can set it from outside.
     */
    private boolean following = false;
    /**
     * Index into island.getHut().getWaypoints(). advanceWaypoint and retreatWaypoint change it by
     * at most one per call and keep it within 0 and the last index.
     */
    private int waypointIndex = 0;
    /**
     * Pool of behaviour ids read by inventory.l() in state 1 of n(). Id 4 (walking) has fifteen
     * copies, and id 15 has ten when the mode is MODE_ELEVEN.
     */
    private k3.c_2<Integer> inventory = new k3.c_2<>();
    private boolean visible = true;
    /**
     * A single reused instance: getHeadPosition overwrites it and returns the same object, so a
     * caller that keeps the reference sees it change on the next call.
     */
    private z2.n_2 headPosition = new z2.n_2();
    private Game world;
    private IslandObject island;
    private t3.s_2 renderer;
    private l2.n_2 stage;
    private x2.q_2 shapes;
    public t3.b_2 animationState;
    t3.n_2 skeleton;
    /**
     * Public so that other classes can queue them. Each one resets the animation at index 0, and
     * only onIdleDone and thinkDone change `state`.
     */
    public Runnable onIdleDone, thinkDone, idleDone, idleLoopDone, sittingDone, sittingIdleLoop, warmHandsDone, punchDone;
    private Runnable giddyDone, scaredDone, sleepDone, awakeDone, bottleDone, idleDone2;
    /**
     * Read once in the constructor from skeleton.e() and passed to t0.
     */
    float skeletonWidth, skeletonHeight;
    /**
     * Recomputed on every draw from U(), W() and `baseScale`. With `baseScale` 0.5 its four values
     * are U()-75, W(), 135 and 375.
     */
    public z2.m_2 bounds;
    /**
     * Holds the last matrix handed to `stage` in A. The batch.z() result is assigned last on every
     * draw, so it replaces any batch.I() value set earlier in the same call.
     */
    Matrix4 lastMatrix;

    /**
     * Builds the skeleton and its animation pairs from the castaway data, creates every callback
     * Runnable, applies the base skin, and scales the bones to `size` before the first draw.
     */
    public Climber(Game world, k2.b_2 color, float size, IslandObject island) {
        this.scale = scale;
        v0(color);
        this.world = world;
        this.island = island;
        this.baseScale = size; facingScale = baseScale; verticalScale = baseScale;
        renderer = world.getActiveStage();
        stage = world.getScoreboard();
        shapes = world.getSceneCamera();
        // Must come after `world` is assigned, because fillInventory reads world.currentMode to
        // decide whether ids 5 and 15 are added.
        fillInventory();
        // The skeleton and the animation data are both built from this one loaded object, so the
        // animation names used throughout must exist in that JSON file.
        t3.p_2 skeletonData = world.componentRegistry.D("data/castaway/castaway.json", t3.p_2.class);
        final t3.c_2 animationData = new t3.c_2(skeletonData);
        skeleton = new t3.n_2(skeletonData);
        animationState = new t3.b_2(animationData);
        // Each d(from, to, value) call below registers a value for one ordered pair of animation
        // names. Direction matters: "walk04" to "idle01" and "idle01" to "walk04" are separate
        // entries.
        animationState.p().c(0.25f);
        animationState.v(0, 0);
        //Mix in an idle behavior
        animationState.p().d("walk04", "idle01", 0.15f);
        animationState.p().d("idle01", "walk04", 0.15f);
        animationState.p().d("think", "walk04", 0.15f);
        animationState.p().d("scratch_belly", "walk04", 0.15f);
        animationState.p().d("thrust", "walk04", 0.15f);
        animationState.p().d("wave", "walk04", 0.15f);
        animationState.p().d("warm_hands", "walk04", 0.15f);
        // Self pairs such as this cover an animation being selected again while it is already
        // current, as n() can do when it picks the same behaviour twice in a row.
        animationState.p().d("warm_hands", "warm_hands", 0.15f);
        animationState.p().d("warm_hands", "idle01", 0.15f);
        animationState.p().d("warm_hands02", "walk04", 0.15f);
        animationState.p().d("wiggle", "walk04", 0.15f);
        animationState.p().d("giggle", "walk04", 0.15f);
        animationState.p().d("walk04", "walk04", 0.15f);
        animationState.p().d("kick01", "walk04", 0.15f);
        animationState.p().d("spear_play01", "walk04", 0.15f);
        animationState.p().d("spear_play02", "walk04", 0.15f);
        animationState.p().d("thumbs_up", "walk04", 0.15f);
        animationState.p().d("lunges", "walk04", 0.15f);
        animationState.p().d("knee_raises", "walk04", 0.15f);
        animationState.p().d("bottle_play01", "walk04", 0.15f);
        animationState.p().d("air_punching01", "walk04", 0.15f);
        // Every pose that giggle() can interrupt gets a 0.40 entry toward "giggle", longer than
        // the 0.15 entries that lead back to "walk04".
        animationState.p().d("walk04", "giggle", 0.40f);
        animationState.p().d("thrust", "giggle", 0.40f);
        animationState.p().d("scratch_belly", "giggle", 0.40f);
        animationState.p().d("warm_hands", "giggle", 0.40f);
        animationState.p().d("warm_hands02", "giggle", 0.40f);
        animationState.p().d("think", "giggle", 0.40f);
        animationState.p().d("wiggle", "giggle", 0.40f);
        animationState.p().d("giggle", "giggle", 0.40f);
        animationState.p().d("kick01", "giggle", 0.40f);
        animationState.p().d("spear_play01", "giggle", 0.40f);
        animationState.p().d("spear_play02", "giggle", 0.40f);
        animationState.p().d("thumbs_up", "giggle", 0.40f);
        animationState.p().d("lunges", "giggle", 0.40f);
        animationState.p().d("knee_raises", "giggle", 0.40f);
        animationState.p().d("bottle_play01", "giggle", 0.40f);
        animationState.p().d("air_punching01", "giggle", 0.40f);
        //Mix in sitting idle behavior
        animationState.p().d("sitting_wave", "sitting_cheer", 0.40f);
        animationState.p().d("sitting_idle01", "sitting_cheer", 0.40f);
        animationState.p().d("sitting_cheer", "sitting_cheer", 0.40f);
        //Mix in giddiness behavior
        animationState.p().d("giddy_idle", "cheer01", 0.40f);
        animationState.p().d("giddy_idle", "cheer02", 0.40f);
        animationState.p().d("giddy_idle", "wiggle", 0.40f);
        animationState.p().d("giddy_idle", "point", 0.40f);
        animationState.p().d("giddy_idle", "abducted", 0.40f);
        animationState.p().d("cheer01", "abducted", 0.40f);
        animationState.p().d("cheer02", "abducted", 0.40f);
        animationState.p().d("wiggle", "abducted", 0.40f);
        animationState.p().d("point", "abducted", 0.40f);
        //Mix in scared behavior
        animationState.p().d("scared_idle01", "scared_idle02", 0.40f);
        animationState.p().d("scared_idle01", "scared_point", 0.40f);
        animationState.p().d("scared_idle01", "scared_handsup", 0.40f);
        //Mix in sleeping/awakening behavior
        animationState.p().d("sitting_sleep01", "sitting_awake", 0.05f);
        //Cheering behavior
        animationState.p().d("cheer01", "cheer02", 0.40f);
        animationState.p().d("cheer01", "thumbs_up", 0.40f);
        animationState.p().d("cheer01", "wiggle", 0.40f);
        animationState.p().d("cheer01", "cheer01", 0.40f);
        animationState.p().d("cheer02", "cheer02", 0.40f);
        animationState.p().d("cheer02", "thumbs_up", 0.40f);
        animationState.p().d("cheer02", "wiggle", 0.40f);
        animationState.p().d("cheer02", "cheer01", 0.40f);
        animationState.p().d("wiggle", "cheer02", 0.40f);
        animationState.p().d("wiggle", "thumbs_up", 0.40f);
        animationState.p().d("wiggle", "wiggle", 0.40f);
        animationState.p().d("wiggle", "cheer01", 0.40f);
        animationState.p().d("thumbs_up", "cheer02", 0.40f);
        animationState.p().d("thumbs_up", "thumbs_up", 0.40f);
        animationState.p().d("thumbs_up", "wiggle", 0.40f);
        animationState.p().d("thumbs_up", "cheer01", 0.40f);
        //Cycling between throwing animations
        animationState.p().d("bottle_idle", "bottle_throw01", 0.05f);
        animationState.p().d("bottle_throw01", "bottle_idle", 0.25f);
        animationState.p().d("bottle_throw01", "bottle_throw01", 0.05f);
        animationState.p().d("coconut_idle", "coconut_throw01", 0.05f);
        animationState.p().d("coconut_throw01", "coconut_idle", 0.25f);
        animationState.p().d("coconut_throw01", "coconut_throw01", 0.05f);
        animationState.p().d("spear_idle", "spear_throw01", 0.05f);
        animationState.p().d("spear_throw01", "spear_idle", 0.4f);
        animationState.p().d("spear_throw01", "spear_throw01", 0.05f);
        animationState.p().d("spear_throw01", "bottle_throw01", 0.05f);
        animationState.p().d("bottle_throw01", "spear_throw01", 0.05f);
        animationState.p().d("spear_throw01", "coconut_throw01", 0.05f);
        animationState.p().d("bottle_throw01", "coconut_throw01", 0.05f);
        animationState.p().d("coconut_throw01", "bottle_throw01", 0.05f);
        animationState.p().d("coconut_throw01", "spear_throw01", 0.05f);

        onIdleDone = new Runnable() {
            @Override
            public void run() {
                // Only switches `state`, so the next n() with E().b at or below zero runs the
                // state 1 chooser.
                state = 1;
            }
        };

        thinkDone = new Runnable() {
            @Override
            public void run() {
                // nextFloat() is in [0, 1), so the wait is in [0.8, 4.0). For example, 0.5 gives
                // 2.4.
                float waitTime = world.random.nextFloat() * 3.2f + 0.8f;
                animationState.r(0, "idle01", true);
                o(h3.o_2.h(waitTime));
                // Most state 1 behaviours end here, which sends the character back into the
                // chooser after the idle wait.
                state = 1;
            }
        };

        idleDone = new Runnable() {
            @Override
            public void run() {
                // The wait is in [0.8, about 1.0). This callback leaves `state` alone, so the
                // caller's state (3, 7 or 0) decides what n() does after it.
                float waitTime = world.random.nextFloat() * 0.19999999f + 0.8f;
                animationState.r(0, "idle01", true);
                o(h3.o_2.h(waitTime));
            }
        };

        idleLoopDone = new Runnable() {
            @Override
            public void run() {
                // Selects looping "idle01" with no wait and no state change.
                animationState.r(0, "idle01", true);
            }
        };


        giddyDone = new Runnable() {
            @Override
            public void run() {
                // The wait is in [0.8, 2.0). Because `state` is untouched, states 2 and 5 go
                // straight back to their cheer choosers.
                float waitTime = world.random.nextFloat() * 1.2f + 0.8f;
                animationState.r(0, "giddy_idle", true);
                o(h3.o_2.h(waitTime));
            }
        };

        scaredDone = new Runnable() {
            @Override
            public void run() {
                // The wait is in [0.8, about 1.2), and `state` stays at 6 or 8 so the scared set
                // repeats.
                float waitTime = world.random.nextFloat() * 0.40000004f + 0.8f;
                animationState.r(0, "scared_idle01", true);
                o(h3.o_2.h(waitTime));
            }
        };

        sittingDone = new Runnable() {
            @Override
            public void run() {
                // The wait is in [0.8, 4.0), and `state` stays at 4, so n() picks another sitting
                // animation afterwards.
                float waitTime = world.random.nextFloat() * 3.2f + 0.8f;
                animationState.r(0, "sitting_idle01", true);
                o(h3.o_2.h(waitTime));
            }
        };

        sittingIdleLoop = new Runnable() {
            @Override
            public void run() {
                animationState.r(0, "sitting_idle01", true);
            }
        };

        warmHandsDone = new Runnable() {
            @Override
            public void run() {
                animationState.r(0, "warm_hands", false);
            }
        };

        sleepDone = new Runnable() {
            @Override
            public void run() {
                // h(0) queues a zero-length wait, and `state` stays at 9, so n() selects the sleep
                // animation again and re-queues this callback.
                animationState.r(0, "sitting_sleep01", true);
                o(h3.o_2.h(0));
            }
        };

        awakeDone = new Runnable() {
            @Override
            public void run() {
                animationState.r(0, "sitting_awake", true);
                o(h3.o_2.h(0));
            }
        };

        bottleDone = new Runnable() {
            @Override
            public void run() {
                //Return to the idle pose of whichever throw is playing
                if (animationState.o(0).a().b().equals("spear_throw01") || animationState.o(0).a().b().equals("spear_idle")) {
                    animationState.r(0, "spear_idle", true);
                } else if (animationState.o(0).a().b().equals("bottle_throw01") || animationState.o(0).a().b().equals("bottle_idle")) {
                    animationState.r(0, "bottle_idle", true);
                } else if (animationState.o(0).a().b().equals("coconut_throw01") || animationState.o(0).a().b().equals("coconut_idle")) {
                    animationState.r(0, "coconut_idle", true);
                }
                // Queues this same Runnable again after a wait of animationState.o(0).b(), so the
                // throw/idle cycle repeats for as long as that queue is kept. State 13 also lets
                // n() restart it directly.
                o(h3.o_2.K(h3.o_2.h(animationState.o(0).b()), h3.o_2.D(bottleDone)));
            }
        };

        idleDone2 = new Runnable() {
            @Override
            public void run() {
                // Same wait range as thinkDone, [0.8, 4.0), but `state` is not changed, so state
                // 14 keeps drawing from its own idle set.
                float waitTime = world.random.nextFloat() * 3.2f + 0.8f;
                animationState.r(0, "idle01", true);
                o(h3.o_2.h(waitTime));
            }
        };

        punchDone = new Runnable() {
            @Override
            public void run() {
                // Selects "air_punching01" once and then queues a zero-length wait, leaving
                // `state` unchanged.
                animationState.r(0, "air_punching01", false);
                o(h3.o_2.h(0));
            }
        };

        //Apply the castaway skin
        skeleton.k(skeleton.e().f("naked"));
        // The bones are scaled by `baseScale` here. A reapplies `facingScale` and `verticalScale`
        // on every draw, so later facing changes take effect.
        t3.e_2 boneSetup = skeleton.f();
        boneSetup.l(baseScale,baseScale);
        skeletonWidth = skeleton.e().m();
        skeletonHeight = skeleton.e().j();
        // Uses the two measurements read just above, so those reads have to stay ahead of this
        // call.
        t0(x, y, skeletonWidth, skeletonHeight);
        L0(g3.p_2.enabled);
        bounds = new z2.m_2(U()-150*baseScale, W(), 270*baseScale, 750*baseScale);
    }


    /**
     * Appends `id` to `inventory` `count` times. A count of 0 adds nothing.
     */
    private void addCopies(int id, int count) {
        for (int i = 0; i < count; i++) {
            inventory.a(id);
        }
    }

    /**
     * Outside MODE_ELEVEN the pool holds 27 entries: ids 1, 2 and 3 once, id 4 fifteen times, and
     * ids 6 to 14 once each. MODE_ELEVEN adds one 5 and ten 15s, for 38 entries in total.
     */
    private void fillInventory() {
        addCopies(1, 1);
        addCopies(2, 1);
        addCopies(3, 1);
        addCopies(4, 15);
        if (world.currentMode == Game.MODE_ELEVEN) {
            addCopies(5, 1);
        }
        addCopies(6, 1);
        addCopies(7, 1);
        addCopies(8, 1);
        addCopies(9, 1);
        addCopies(10, 1);
        addCopies(11, 1);
        addCopies(12, 1);
        addCopies(13, 1);
        addCopies(14, 1);
        if (world.currentMode == Game.MODE_ELEVEN) {
            addCopies(15, 10);
        }
        // Called only after every addCopies call, so it acts on the complete pool.
        inventory.u();
    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha) {
        super.A(batch, parentAlpha);
        batch.end();
        //Saved values are passed back to the batch afterwards
        int saveX = batch.Z();
        int saveY = batch.Q();
        int saveW = batch.f0();
        int saveH = batch.v();
        // When both checks pass, stage.a0 receives the batch.I() matrix. stage.h0 then always
        // receives batch.z(), whichever way these checks go.
        if (b0()) {
            if (L().n1()) {
                Matrix4 stageMatrix = batch.I();
                lastMatrix = stageMatrix;
                stage.a0(stageMatrix);
            }
        }
        Matrix4 stageMatrix = batch.z();
        lastMatrix = stageMatrix;
        stage.h0(stageMatrix);
        stage.c0();
        // The skeleton is given position, the N() value and the current facing scales before u()
        // and rendering. This means a faceLeft call made between draws appears on the next draw.
        skeleton.h(F());
        skeleton.i(U(), W());
        skeleton.f().j(N());
        skeleton.f().l(facingScale, verticalScale);
        skeleton.f().n();
        skeleton.u();
        renderer.a(stage, skeleton);
        stage.end();
        // Refreshed after rendering so that `bounds` follows the latest U() and W().
        bounds.i(U()-150*baseScale, W(), 270*baseScale, 750*baseScale);
        batch.c0();
        // `visible` is not changed anywhere in this class, so with the shown code the saved values
        // are put back on every draw.
        if(visible) {
            batch.r(saveX, saveY, saveW, saveH);
        }
    }

    /**
     * Advances at most one step, and only while a later waypoint exists and hut progress has
     * reached that waypoint's getIndex(). For example, with 3 waypoints and index 1, it moves to 2
     * once progress is at least waypoint 2's index; at index 2 it does nothing.
     */
    public void advanceWaypoint() {
        if (waypointIndex < island.getHut().getWaypoints().b - 1) {
            if (island.getHut().getProgress() >= island.getHut().getWaypoints().get(waypointIndex + 1).getIndex()) {
                waypointIndex++;
                walkTo(island.getHut().getWaypoints().get(waypointIndex).a, island.getHut().getWaypoints().get(waypointIndex).b);
            }
        }
    }

    /**
     * Calls v() first, then starts walking toward (x, y). If the current animation is "warm_hands"
     * or "thrust", the start is delayed by 0.4. On arrival, thinkDone runs.
     */
    public void walkTo(float x, float y) {
        v();
        Runnable startWalking = new Runnable() {
            @Override
            public void run() {
                // faceLeft is chosen when x is greater than U(); equal or smaller values choose
                // faceRight.
                if (x > U()) {
                    faceLeft();
                } else {
                    faceRight();
                }
                float distance = new z2.n_2(U(), W()).d(new z2.n_2(x, y));
                // The third argument is the d() result between the two points divided by 60. For
                // example, a result of 300 gives 5, so farther targets get proportionally larger
                // values.
                o(h3.o_2.K(h3.o_2.p(x, y, distance/60), h3.o_2.D(thinkDone)));
                // State 12 sends n() back to 1 once E().b reaches zero or less.
                state = 12;
            }
        };
        // Both branches switch index 0 to "walk04". They differ only in the 0.4 delay added when
        // leaving "warm_hands" or "thrust".
        if ((animationState.o(0) != null && animationState.o(0).a().b().equals("warm_hands")) ||
                (animationState.o(0) != null && animationState.o(0).a().b().equals("thrust"))) {
            if (animationState.o(0) != null && !animationState.o(0).a().b().equals("walk04")) {
                animationState.r(0, "walk04", true);
            }
            o(h3.o_2.K(h3.o_2.h(0.4f), h3.o_2.D(startWalking)));
        } else {
            if (animationState.o(0) != null && !animationState.o(0).a().b().equals("walk04")) {
                animationState.r(0, "walk04", true);
            }
            o(h3.o_2.D(startWalking));
        }
    }

    /**
     * Does nothing at index 0. Otherwise it steps back one waypoint and walks there, with no
     * progress check.
     */
    public void retreatWaypoint() {
        if (waypointIndex > 0) {
            waypointIndex--;
            walkTo(island.getHut().getWaypoints().get(waypointIndex).a, island.getHut().getWaypoints().get(waypointIndex).b);
        }
    }

    /**
     * Identical to walkTo except that it sets `state` to 1 instead of 12 when the walk starts.
     */
    public void walkToPoint(float x, float y) {
        v();
        Runnable startWalking = new Runnable() {
            @Override
            public void run() {
                if (x > U()) {
                    faceLeft();
                } else {
                    faceRight();
                }
                float distance = new z2.n_2(U(), W()).d(new z2.n_2(x, y));
                o(h3.o_2.K(h3.o_2.p(x, y, distance/60), h3.o_2.D(thinkDone)));
                state = 1;
            }
        };
        if ((animationState.o(0) != null && animationState.o(0).a().b().equals("warm_hands")) ||
                (animationState.o(0) != null && animationState.o(0).a().b().equals("thrust"))) {
            if (animationState.o(0) != null && !animationState.o(0).a().b().equals("walk04")) {
                animationState.r(0, "walk04", true);
            }
            o(h3.o_2.K(h3.o_2.h(0.4f), h3.o_2.D(startWalking)));
        } else {
            if (animationState.o(0) != null && !animationState.o(0).a().b().equals("walk04")) {
                animationState.r(0, "walk04", true);
            }
            o(h3.o_2.D(startWalking));
        }
    }

    /**
     * Has no effect outside MODE_ELEVEN. The target is 8 left of, and 20 above, values read from
     * the stone's bounds.
     */
    public void walkToShelter() {
        if (world.currentMode == Game.MODE_ELEVEN) {
            v();
            float targetX = island.stone.getBounds().d().f()-8;
            float targetY = island.stone.getBounds().f()+20;
            // An exact float comparison. Only an exact match skips the walk and plays "warm_hands"
            // straight away.
            if (U() != targetX || W() != targetY) {
                if (animationState.o(0) != null && !animationState.o(0).a().b().equals("walk04")) {
                    animationState.r(0, "walk04", true);
                }
                if (targetX > U()) {
                    faceLeft();
                } else {
                    faceRight();
                }
                float distance = new z2.n_2(U(), W()).d(new z2.n_2(targetX, targetY));
                o(h3.o_2.K(h3.o_2.p(targetX, targetY, distance/60), h3.o_2.D(idleDone)));
                // State 3 makes n() play "warm_hands" facing left after idleDone's wait ends, and
                // then return to state 1.
                state = 3;
            } else {
                faceLeft();
                animationState.r(0, "warm_hands", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
                state = 1;
            }
        }
    }

    /**
     * Walks to waypoint 0 with nothing queued after the move. The state 11 branch of n() takes
     * over on arrival and waits for hut progress before it sets `following`.
     */
    public void walkToFirstWaypoint() {
        float targetX = island.getHut().getWaypoints().get(0).a;
        float targetY = island.getHut().getWaypoints().get(0).b;
        v();
        Runnable startWalking = new Runnable() {
            @Override
            public void run() {
                if (targetX > U()) {
                    faceLeft();
                } else {
                    faceRight();
                }
                float distance = new z2.n_2(U(), W()).d(new z2.n_2(targetX, targetY));
                o(h3.o_2.J(h3.o_2.p(targetX, targetY, distance/60)));
                state = 11;
            }
        };
        if ((animationState.o(0) != null && animationState.o(0).a().b().equals("warm_hands")) ||
                (animationState.o(0) != null && animationState.o(0).a().b().equals("thrust"))) {
            if (animationState.o(0) != null && !animationState.o(0).a().b().equals("walk04")) {
                animationState.r(0, "walk04", true);
            }
            o(h3.o_2.K(h3.o_2.h(0.4f), h3.o_2.D(startWalking)));
        } else {
            if (animationState.o(0) != null && !animationState.o(0).a().b().equals("walk04")) {
                animationState.r(0, "walk04", true);
            }
            o(h3.o_2.D(startWalking));
        }
    }

    /**
     * State 0 has no branch in n(), so after "abducted" plays nothing new is chosen until `state`
     * is changed from outside.
     */
    public void abduct() {
        v();
        animationState.r(0, "abducted", false);
        state = 0;
    }

    /**
     * Uses index 1, so it layers on top of whatever index 0 is showing, with the c(1, 0, 0) values
     * applied to that index.
     */
    public void growBeardDrink() {
        animationState.r(1, "beard_grow_drink", false);
        animationState.c(1, 0, 0);
    }

    /**
     * Builds a fresh skin named "custom", starting from "naked" and adding each non-empty part.
     * head, torso, legs, feet, hands and beard must not be null because isEmpty() is called on
     * each; `accessories` may be null.
     */
    public void applyOutfit(String head, String torso, String legs, String feet, String hands, List<String> accessories, String beard) {
        t3.t_2 skin = new t3.t_2("custom");
        skin.a(skeleton.e().f("naked"));
        if (!head.isEmpty()) {
            skin.a(skeleton.e().f(head));
        }
        if (!torso.isEmpty()) {
            skin.a(skeleton.e().f(torso));
        }
        if (!legs.isEmpty()) {
            skin.a(skeleton.e().f(legs));
        }
        if (!feet.isEmpty()) {
            skin.a(skeleton.e().f(feet));
        }
        if (!hands.isEmpty()) {
            skin.a(skeleton.e().f(hands));
        }
        if (accessories != null && !accessories.isEmpty()) {
            for (String element : accessories) {
                if (!element.isEmpty()) {
                    // Each accessory string must parse as an integer, or Integer.parseInt throws
                    // NumberFormatException. Every shop item whose slot matches and whose
                    // description is non-empty is added, so two items with the same slot both
                    // contribute.
                    for (ShopItem item : world.playerData.shopItems) {
                        if (item.getSlot()==Integer.parseInt(element) && !(item.getDescription().isEmpty())) {
                            skin.a(skeleton.e().f(item.getDescription()));
                        }
                    }
                }
            }
        }
        if (!beard.isEmpty()) {
            skin.a(skeleton.e().f(beard));
        }
        // The new skin replaces the previous one completely. Parts left out of this call therefore
        // disappear rather than carry over.
        skeleton.k(skin);
        skeleton.l();
    }

    public void faceRight() {
        facingScale = baseScale;
        skeleton.f().l(facingScale, verticalScale);
    }

    public void faceLeft() {
        // The negative X scale mirrors the bones. The value is kept in `facingScale` so that A
        // reapplies it on every draw.
        facingScale = -baseScale;
        skeleton.f().l(facingScale, verticalScale);
    }

    public int getState() {
        return state;
    }

    public float getAnimationDuration(String animationName) {
        return animationState.p().b().a(animationName).a();
    }

    public void applyPlayerOutfit(String beard) {
        applyOutfit(world.playerData.getHead(), world.playerData.getTorso(), world.playerData.getLegs(), world.playerData.getFeet(), world.playerData.getHands(), world.playerData.getAccessories(), beard);
    }

    public z2.n_2 getHeadPosition() {
        // Offset by 1 from W(). The method returns the shared `headPosition` instance rather than
        // a new object.
        headPosition.p(U(), W() + 1);
        return headPosition;
    }

    public float getScale() {
        return baseScale;
    }

    public int getWaypointIndex() {
        return waypointIndex;
    }

    public boolean isFollowing() {
        return following;
    }

    public void jump() {
        animationState.r(0, "jump01", false);
    }

    /**
     * nextInt(4)+1 gives 1 to 4. Whichever animation is chosen, idleDone follows and `state`
     * becomes 0, so the character settles on looping "idle01" until something else changes
     * `state`.
     */
    public void cheer() {
        v();
        int number = world.random.nextInt(4) + 1;
        if (number == 1) {
            animationState.r(0, "cheer01", false);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone)));
        }
        else if (number == 2) {
            animationState.r(0, "cheer02", false);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone)));
        }
        else if (number == 3) {
            animationState.r(0, "wiggle", false);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone)));
        }
        else if (number == 4) {
            animationState.r(0, "thumbs_up", false);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone)));
        }
        state = 0;
    }

    @Override
    public void n(float delta) {
        animationState.y(delta);
        animationState.f(skeleton);
        elapsedTime += delta;
        super.n(delta);
        if (state == 1 && E().b <= 0) {
            // Ids that are drawn but whose condition fails (5, 9, 12 and 15) start nothing and
            // leave `state` at 1, so the next update draws again.
            int number = inventory.l();
            if (number == 1) {
                animationState.r(0, "think", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 2) {
                animationState.r(0, "scratch_belly", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 3) {
                animationState.r(0, "thrust", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 4) {
                animationState.r(0, "walk04", true);
                if (following) {
                    // While following, z2.g_2.o() decides the direction. Leaving index 0 clears
                    // `following` before retreatWaypoint, which then does nothing at index 0. An
                    // advance that is not yet allowed leaves only "walk04" set.
                    if (z2.g_2.o()) {
                        faceLeft();
                        if (waypointIndex == 0) {
                            following = false;
                        }
                        retreatWaypoint();
                    } else {
                        faceRight();
                        advanceWaypoint();
                    }
                } else {
                    z2.n_2 currentPosition = new z2.n_2(U(), W());
                    // Picks a random point inside the ground polygon; the move to it then follows
                    // the same faceLeft/faceRight rule and distance/60 calculation as walkTo.
                    z2.n_2 newPosition = world.randomPointInPolygon(island.ground.getPolygon());
                    if (newPosition.a > U()) {
                        faceLeft();
                    } else {
                        faceRight();
                    }
                    float distance = currentPosition.d(newPosition);
                    o(h3.o_2.K(h3.o_2.p(newPosition.a, newPosition.b, distance/60), h3.o_2.D(thinkDone)));
                }
            } else if (number == 5) {
                if (world.currentMode == Game.MODE_ELEVEN && !following) {
                    z2.n_2 currentPosition = new z2.n_2(U(), W());
                    // The same stone-relative target as walkToShelter, reached here from the
                    // chooser. It is used only in MODE_ELEVEN and only when not following.
                    z2.n_2 newPosition = new z2.n_2(island.stone.getBounds().d().f()-8, island.stone.getBounds().f()+20);
                    float distance = currentPosition.d(newPosition);
                    animationState.r(0, "walk04", true);
                    if (newPosition.a > U()) {
                        faceLeft();
                    } else {
                        faceRight();
                    }
                    o(h3.o_2.K(h3.o_2.p(newPosition.a, newPosition.b, distance/60), h3.o_2.D(idleDone)));
                    state = 3;
                }
            } else if (number == 6) {
                animationState.r(0, "wave", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 7) {
                animationState.r(0, "wiggle", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 8) {
                animationState.r(0, "kick01", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 9) {
                if (!following) {
                    animationState.r(0, "walk04", true);
                    // A fixed target. State 7 below acts only when U() and W() equal exactly 690
                    // and 120, so stopping anywhere else leaves the character in state 7.
                    z2.n_2 newPosition = new z2.n_2(690,120);
                    if (newPosition.a > U()) {
                        faceLeft();
                    } else {
                        faceRight();
                    }
                    float distance = new z2.n_2(U(), W()).d(newPosition);
                    o(h3.o_2.K(h3.o_2.p(newPosition.a, newPosition.b, distance/60), h3.o_2.D(idleDone)));
                    state = 7;
                }
            } else if (number == 10) {
                animationState.r(0, "thumbs_up", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 11) {
                animationState.r(0, "air_punching01", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 12) {
                // "lunges" plays only when U() is above 740; anywhere else this draw starts
                // nothing.
                if (U() > 740) {
                    animationState.r(0, "lunges", false);
                    o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
                }
            } else if (number == 13) {
                animationState.r(0, "bottle_play01", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 14) {
                animationState.r(0, "knee_raises", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            } else if (number == 15) {
                // Starts the route only from index 0, with the hut and route present, at least one
                // waypoint, and progress already at waypoint 0's index.
                if (!following && waypointIndex == 0 && world.currentMode == Game.MODE_ELEVEN) {
                    if ((island != null) && (island.getHut() != null) && (island.getHut().getRoute() != null)) {
                        if ((island.getHut().getWaypoints().b > 0) && (island.getHut().getProgress() >= island.getHut().getWaypoints().get(0).getIndex())) {
                            walkToFirstWaypoint();
                        }
                    }
                }
            }
        } else if (state == 2 && E().b <= 0) {
            // nextInt(3)+1 gives 1 to 3. giddyDone keeps `state` at 2, so cheers repeat with short
            // waits.
            int number = world.random.nextInt(3) + 1;
            if (number == 1) {
                animationState.r(0, "cheer01", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(giddyDone)));
            }
            else if (number == 2) {
                animationState.r(0, "cheer02", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(giddyDone)));
            }
            else if (number == 3) {
                animationState.r(0, "wiggle", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(giddyDone)));
            }
        } else if (state == 5 && E().b <= 0) {
            // Like state 2, but it draws 1 to 4 so that "point" is also possible.
            int number = world.random.nextInt(4) + 1;
            if (number == 1) {
                animationState.r(0, "cheer01", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(giddyDone)));
            }
            else if (number == 2) {
                animationState.r(0, "cheer02", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(giddyDone)));
            }
            else if (number == 3) {
                animationState.r(0, "wiggle", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(giddyDone)));
            }
            else if (number == 4) {
                animationState.r(0, "point", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(giddyDone)));
            }
        } else if (state == 3 && E().b <= 0) {
            faceLeft();
            animationState.r(0, "warm_hands", false);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            state = 1;
        } else if (state == 7 && E().b <= 0 && U()==690 && W()==120) {
            faceRight();
            animationState.r(0, "spear_play01", false);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
            state = 1;
        } else if (state == 11 && E().b <= 0) {
            // If progress has not reached waypoint 0, `state` stays 11 and this check repeats on
            // each qualifying update.
            if ((island != null) && (island.getHut() != null) && (island.getHut().getRoute() != null)) {
                if (island.getHut().getProgress() >= island.getHut().getWaypoints().get(0).getIndex()) {
                    following = true;
                    advanceWaypoint();
                    state = 1;
                }
            }
        } else if (state == 12 && E().b <= 0) {
            state = 1;
        } else if (state == 4 && E().b <= 0) {
            // nextInt(2)+1 gives 1 or 2. sittingDone keeps `state` at 4.
            int number = world.random.nextInt(2) + 1;
            if (number == 1) {
                animationState.r(0, "sitting_idle01", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(sittingDone)));
            }
            else if (number == 2) {
                animationState.r(0, "sitting_wave", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(sittingDone)));
            }
        } else if (state == 6 && E().b <= 0) {
            int number = world.random.nextInt(3) + 1;
            if (number == 1) {
                animationState.r(0, "scared_idle02", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(scaredDone)));
            }
            else if (number == 2) {
                animationState.r(0, "scared_point", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(scaredDone)));
            }
            else if (number == 3) {
                animationState.r(0, "scared_handsup", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(scaredDone)));
            }
        } else if (state == 8 && E().b <= 0) {
            // Same animation set and callback as state 6.
            int number = world.random.nextInt(3) + 1;
            if (number == 1) {
                animationState.r(0, "scared_idle02", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(scaredDone)));
            }
            else if (number == 2) {
                animationState.r(0, "scared_point", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(scaredDone)));
            }
            else if (number == 3) {
                animationState.r(0, "scared_handsup", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(scaredDone)));
            }
        } else if (state == 9 && E().b <= 0) {
            faceRight();
            // sleepDone re-selects "sitting_sleep01" with a zero wait, and `state` stays 9, so
            // this branch runs again on the next qualifying update.
            animationState.r(0, "sitting_sleep01", true);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(sleepDone)));

        } else if (state == 10 && E().b <= 0) {
            faceRight();
            animationState.r(0, "sitting_awake", true);
            o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(awakeDone)));
        } else if (state == 13 && E().b <= 0) {
            // Restarts the throw/idle cycle directly whenever state 13 reaches this branch.
            bottleDone.run();
        } else if (state == 14 && E().b <= 0) {
            // nextInt(4)+1 gives 1 to 4. idleDone2 leaves `state` at 14, so this idle set keeps
            // cycling.
            int number = world.random.nextInt(4) + 1;
            if (number == 1) {
                animationState.r(0, "idle01", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone2)));
            }
            else if (number == 2) {
                animationState.r(0, "scratch_belly", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone2)));
            }
            else if (number == 3) {
                animationState.r(0, "idle02", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone2)));
            }
            else if (number == 4) {
                animationState.r(0, "idle03", false);
                o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(idleDone2)));
            }
        }
    }

    /**
     * Interrupts index 0 with "giggle" and then returns to the state 1 chooser through thinkDone.
     */
    public void giggle() {
        v();
        animationState.r(0, "giggle", false);
        o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(thinkDone)));
        state = 1;
    }

    /**
     * Uses index 1 with c(1, 0.25f, 0) and no v() call, so whatever is queued and selected at
     * index 0 keeps going.
     */
    public void playGiggle() {
        animationState.r(1, "giggle", false);
        animationState.c(1, 0.25f, 0);
    }

    /**
     * Calls v() before storing the new value, then leaves it to n() to start the behaviour for
     * that state.
     */
    public void setState(int state) {
        v();
        this.state = state;
    }

    public void setFollowing(boolean value) {
        following = value;
    }

    /**
     * Moves to a random point in the ground polygon. It turns left on a 0.5 roll and otherwise
     * keeps the current facing, without calling faceRight.
     */
    public void lookAtPlayer() {
        z2.n_2 position = world.randomPointInPolygon(island.ground.getPolygon());
        C0(position.a, position.b);
        if (world.rollChance(0.5f)) {
            faceLeft();
        }
    }

    public void giddyIdle() {
        // Does nothing when index 0 is empty or already on "giddy_idle", so repeated calls do not
        // restart the loop.
        if (animationState.o(0) != null && !animationState.o(0).a().b().equals("giddy_idle")) {
            animationState.r(0, "giddy_idle", true);
        }
    }

    /**
     * Starts the throw loop from "bottle_idle". bottleDone then alternates according to whichever
     * name is current.
     */
    public void playBottleIdle() {
        v();
        animationState.r(0, "bottle_idle", false);
        o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(bottleDone)));
        state = 13;
    }

    /**
     * Both names go to index 1. "rub_face" is selected first and "thumbs_up" is added after it by
     * the a(...) call with a final argument of 0.
     */
    public void rubFace() {
        animationState.r(1, "rub_face", false);
        animationState.a(1, "thumbs_up", false, 0);
        animationState.c(1, 0.25f, 0);
    }

    /**
     * State 4 makes n() alternate between "sitting_idle01" and "sitting_wave" after sittingDone's
     * wait.
     */
    public void sitCheer() {
        v();
        animationState.r(0, "sitting_cheer", false);
        o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(sittingDone)));
        state = 4;
    }

    /**
     * All three throw methods set state 13 and share bottleDone, which returns to the idle pose
     * matching the current throw.
     */
    public void throwBottle() {
        v();
        animationState.r(0, "bottle_throw01", false);
        o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(bottleDone)));
        state = 13;
    }

    public void throwCoconut() {
        v();
        animationState.r(0, "coconut_throw01", false);
        o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(bottleDone)));
        state = 13;
    }

    public void throwSpear() {
        v();
        animationState.r(0, "spear_throw01", false);
        o(h3.o_2.i(animationState.o(0).b(), h3.o_2.D(bottleDone)));
        state = 13;
    }

    /**
     * Nothing is queued here; state 10 makes n() select looping "sitting_awake" with awakeDone as
     * its follow-up.
     */
    public void sitAwake() {
        v();
        animationState.r(0, "sitting_awake", false);
        state = 10;
    }

}
