/*
 * Runs a two-tool shaving minigame on a character's head: dragging the coconut lays foam dollops
 * inside a face polygon, and dragging the seashell scrapes overlapping dollops off so they fall
 * away. render performs one-time setup on the first frame through needsSetup, then on every frame
 * advances the sound timers, pins the beard group and the three area polygons to the head bone,
 * and acts and draws the background, UI and overlay stages in that order. Dollops are kept in one
 * list for the whole face plus lists for those dropped in the chin and cheek areas, and
 * rebuildHulls turns each list into a polygon that isFaceShaved measures. The flags nameEntered
 * and finished gate two coin payouts: the first when enough foam covers the face, the second when
 * all foam is gone after that. Buttons set pendingScreen, which render acts on only while
 * touchLocked is true.
 */
package app.game;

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
import render.tiled.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

public class BeardShaveScreen extends GameScreen {
    
    /**
     * Coins paid by showRewardAction; set to half the beard length with integer division, so a
     * length of 51 pays 25.
     */
    private Integer growReward;
    private Image coconutShave;
    private Image seashellShave;
    /**
     * Both sounds are throttled: each plays only after its timer passes a threshold, and the timer
     * is then reset to zero.
     */
    private Sound splatSound;private Sound shaveSound;
    private Sound glugSound;
    /**
     * Resting spot the coconut slides back to after a drag or an automatic application; captured
     * during first-frame setup.
     */
    private Vector2 coconutHome;
    /**
     * Filled only when difficultyLevel is 4 or 5; spawnHairs replaces the array on each call.
     */
    private Array<Bird> birds;
    Vector2 coconutPos;
    private Vector2 seashellHome;
    Vector2 seashellPos;
    private Label growCountLabel;
    Popup tutorialPanel;

    // Faces
    private Polygon faceArea;
    /**
     * Built in local coordinates during first-frame setup, then moved and rotated onto the beard
     * group every frame so that contains() checks use the current head pose.
     */
    private Polygon chinArea;
    private Polygon cheekArea;
    /**
     * A six-zero triangle has a bounding rectangle of zero area, so isFaceShaved reads 0% for a
     * hull in this reset state.
     */
    private Polygon faceHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
    private Polygon chinHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
    private Polygon cheekHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});

    // Zones
    private Rectangle seashellBounds = new Rectangle();
    private Rectangle leftZone = new Rectangle(140.0f, 405.0f, 231.0f, 230.0f);
    private Rectangle rightZone = new Rectangle(450.0f, 175.0f, 577.0f, 460.0f);
    private Rectangle chinZone = new Rectangle(100.0f, 50.0f, 307.0f, 306.0f);

    /**
     * Seconds since the splat, shave and glug sounds last played; render adds delta to each one
     * every frame.
     */
    private float splatTimer;
    private float soundTimer;
    private float glugTimer;
    /**
     * Set by each growth step and cleared by enableGrowButton; while it is true, render plays the
     * glug sound at most once per 0.4 s.
     */
    private boolean growReady;
    float elapsedTime = 0;
    private float characterScale = 1.0f;
    /**
     * nameEntered marks that the first, full-foam reward was paid; finished marks the second,
     * foam-removed reward. The grow button clears both so a new round can pay again.
     */
    private boolean nameEntered = false;
    private boolean finished = false;
    /**
     * False during the grow sequence; the coconut's touchDown then returns false, so the
     * applicator cannot be dragged.
     */
    private boolean inputEnabled = true;
    /**
     * 0 means nothing pending; 1 comes from confirm or closing the tutorial, 3 from back. render
     * consumes it only while touchLocked.
     */
    private int pendingScreen = 0;
    private boolean introStarted = false;
    private boolean overlayShown = false;
    private ImageButton backButton;
    private ImageButton confirmButton;
    boolean confirmHidden;
    boolean growHidden = true;
    boolean coconutFinished;
    boolean seashellFinished;
    private Image coinImage;
    /**
     * Cleared at the end of first-frame setup in render so that the setup runs only once.
     */
    boolean needsSetup = true;
    Color lightGray = new Color(0.75f, 0.75f, 0.75f, 1);
    Color grayColor = new Color(0.5f, 0.5f, 0.5f, 1);
    private Rectangle headBounds = new Rectangle();
    private Climber character;
    private int maxScore = 5000;
    private int bonusCoins = 0;
    /**
     * An invisible actor on backgroundStage that exists only to host delayed action sequences,
     * such as reward triggers and the grow steps.
     */
    private Actor actionGroup = new Actor();
    /**
     * Touch point local to the tool at touchDown; both tool listeners share it, and only one tool
     * is dragged at a time.
     */
    private Vector2 dragStart = new Vector2();
    /**
     * World-space pointer written by backgroundStage's touch overrides before the event reaches
     * actors, so the tool listeners read the current position.
     */
    private Vector2 pointerPos = new Vector2();
    private boolean drinkDone = false;
    private boolean shaveFinished = false; 
    private boolean coconutDragging;
    private boolean seashellDragging;
    private boolean coconutStarted = false;
    private boolean coconutTouched = false;
    private boolean groomDone = false;
    private boolean rinseDone = false;
    private Vector2 dropPoint = new Vector2();
    /**
     * Parent of the foam dollops; render places it on the head bone each frame so the foam moves
     * with the head.
     */
    private Group beard = new Group();
    /**
     * The chin and cheek lists hold the same Dollop instances as dollops, so removals must remove
     * from all three, compared by identity.
     */
    private SnapshotArray<Dollop> dollops = new SnapshotArray<>();
    private SnapshotArray<Dollop> leftDollops = new SnapshotArray<>();
    private SnapshotArray<Dollop> rightDollops = new SnapshotArray<>();
    /**
     * Distance a tool jumped when snapped onto the pointer; the coconut's touchDragged adds it to
     * each drag step.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    private Label rewardLabel;
    
    private ImageButton growButton;
    private ImageButton helpButton;
    
    /**
     * Size of the last placed dollop; the coconut uses half of this width as the minimum spacing
     * between new dollops.
     */
    private float dollopWidth;
    private float dollopHeight;
    
    /**
     * Read once in the constructor; it decides how many birds spawn and which tide layers are
     * drawn.
     */
    private Integer difficultyLevel;
    private InstructionDialog instructionDialog;
    
    public BeardShaveScreen(final Game islandGame){
        
        super();
        app = islandGame;

        // Difficulty is fixed for the screen's lifetime; a later change in playerData does not
        // reach this instance.
        difficultyLevel = app.playerData.getDifficulty();
    }

    /**
     * A single coin flip picks the side for every bird spawned in this call, so all n birds share
     * one side.
     */
    private void spawnHairs(int n) {
        boolean spawnLeft = app.rollChance(.5f);
        birds = new Array<Bird>();
        for (int i = 0; i < n; i++) {
            birds.add(new Bird(app, spawnLeft));
            uiStage.addActor(birds.get(i));
        }
    }

    @Override
    public void updateGame(){}

    /**
     * pack() must run before positioning because the label's width changes with the digit count;
     * it is right-aligned 35 units inside the button.
     */
    private void refreshGrowCount() {
        growCountLabel.setText(String.valueOf(app.playerData.getGrowBottles()));
        growCountLabel.pack();
        growCountLabel.setPosition(growButton.getWidth() - growCountLabel.getWidth() - 35, 30.0f);
    }

    /**
     * Each hull takes dollop centers as vertices in insertion order; only its bounding rectangle
     * is read later, so the vertex order makes no difference there.
     */
    private void rebuildHulls() {
        // Polygon needs at least three points, so lists with fewer than three dollops fall back to
        // the zero-area placeholder.
        if (dollops.size >= 3) {
            float[] vertices = new float[dollops.size * 2];
            int count = 0;
            for (int i = 0; i < dollops.size; i++) {
                // Center of the dollop, computed as its x plus half its width; for example, x=10
                // with width 40 gives 30.
                vertices[count] = dollops.get(i).getX() + dollops.get(i).getWidth() / 2;
                vertices[count + 1] = dollops.get(i).getY() + dollops.get(i).getHeight() / 2;
                count += 2;
            }
            faceHull.setVertices(vertices);
        } else {
            faceHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }

        if (leftDollops.size >= 3) {
            float[] vertices = new float[leftDollops.size * 2];
            int count = 0;
            for (int i = 0; i < leftDollops.size; i++) {
                vertices[count] = leftDollops.get(i).getX() + leftDollops.get(i).getWidth() / 2;
                vertices[count + 1] = leftDollops.get(i).getY() + leftDollops.get(i).getHeight() / 2;
                count += 2;
            }
            chinHull.setVertices(vertices);
        } else {
            chinHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }

        if (rightDollops.size >= 3) {
            float[] vertices = new float[rightDollops.size * 2];
            int count = 0;
            for (int i = 0; i < rightDollops.size; i++) {
                vertices[count] = rightDollops.get(i).getX() + rightDollops.get(i).getWidth() / 2;
                vertices[count + 1] = rightDollops.get(i).getY() + rightDollops.get(i).getHeight() / 2;
                count += 2;
            }
            cheekHull.setVertices(vertices);
        } else {
            cheekHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
    }

    /**
     * While the instruction dialog is showing, windLayers holds only its cancel button; otherwise
     * it holds both tools and the four buttons.
     */
    @Override
    public void onRound() {
        windLayers.clear();
        if (instructionDialog != null && instructionDialog.isShowing) {
            windLayers.add(instructionDialog.cancelButton.actor);
        } else {
            windLayers.add(coconutShave);
            windLayers.add(seashellShave);
            windLayers.add(backButton);
            windLayers.add(confirmButton);
            windLayers.add(growButton);
            windLayers.add(helpButton);
        }
        leftPressed = true;

    }

    /**
     * Builds the rectangle from the point h0 writes and the scaled size, so a seashell shrunk to
     * 0.65 yields a smaller box.
     */
    private Rectangle boundsOf(Image actor) {
        Vector2 pos = new Vector2();
        actor.h0(pos);
        return new Rectangle(pos.x, pos.y,
                actor.getWidth() * actor.getScaleX(),
                actor.getHeight() * actor.getScaleY());
    }

    /**
     * Coverage is the hull's bounding-box area over the area polygon's area. The chin polygon's
     * area is 3312.5, so its box needs about 1988 to reach 60%; the cheek polygon is a 50x50
     * square, so a 40x25 box reaches exactly 40%.
     */
    private boolean isFaceShaved() {
        float percent = faceHull.getBoundingRectangle().area() / faceArea.area() * 100.0f;
        float percent1 = chinHull.getBoundingRectangle().area() / chinArea.area() * 100.0f;
        float percent2 = cheekHull.getBoundingRectangle().area() / cheekArea.area() * 100.0f;
        // Math.round truncates each percentage to an int before the comparison, so 89.6 rounds up
        // to 90 and passes.
        return Math.abs(Math.round(percent)) >= 90.0f &&
                Math.abs(Math.round(percent1)) >= 60.0f &&
                Math.abs(Math.round(percent2)) >= 40.0f;
    }

    /**
     * x and y are world-space pointer coordinates; a splat sound plays at most once per 0.4 s
     * however fast dollops are placed.
     */
    private void spawnDollop(float x, float y) {
        if (splatTimer >= 0.4f) {
            splatSound.play(app.settings.getSoundVolume());
            splatTimer = 0;
        }
        dollops.add(new Dollop(app));
        dollops.peek().setOrigin(Align.center);
        dollops.peek().setRotation(180);
        dollopWidth = dollops.peek().getWidth();
        dollopHeight = dollops.peek().getHeight();
        // The dollop is placed, centered, at the beard origin minus the pointer, together with the
        // 180-degree rotation set above.
        dollops.peek().setPosition(beard.getX() - x, beard.getY() - y, Align.center);
        System.out.print("\nshavingDollops.add(new ShavingDollop(islandGame, " + dollops.peek().getX() + "f" +
                ", " + dollops.peek().getY() + "f));");
        beard.addActor(dollops.peek());
        // The chin and cheek tests are independent, so a dollop dropped where the two polygons
        // overlap joins both lists.
        if (chinArea.contains(x, y)) {
            leftDollops.add(dollops.peek());
        }
        if (cheekArea.contains(x, y)) {
            rightDollops.add(dollops.peek());
        }
        rebuildHulls();
    }

    /**
     * clearActions lets a second payout restart the animation instead of stacking with an earlier
     * one still running.
     */
    private void playCoinReward() {
        coinImage.clearActions();
        coinImage.setScale(0.6f);
        coinImage.setPosition(beard.getX() - coinImage.getWidth() / 2, beard.getY() + 100.0f);
        uiStage.addActor(coinImage);
        // The rise target reads getX/getY when the action is built, after setPosition, so the coin
        // climbs 50 units above its start while growing from 0.6 to full scale over 0.25 s.
        coinImage.addAction(Actions.sequence(
                Actions.moveTo(beard.getX() - coinImage.getWidth() / 2, beard.getY() + 100.0f),
                Actions.scaleTo(0.6f, 0.6f),
                Actions.alpha(1.0f),
                Actions.parallel(
                        Actions.moveTo(coinImage.getX(), coinImage.getY() + 50.0f, 0.25f),
                        Actions.scaleTo(1.0f, 1.0f, 0.25f)),
                Actions.run(showRewardAction)));
    }

    /**
     * Swaps the coconut back from the applicator texture to its own image, and pack() resizes the
     * actor to match.
     */
    private Runnable touchHeldAction = new Runnable() {
        @Override
        public void run() {
            Texture dollopTexture = app.componentRegistry.get("data/shave/coconutShave.png", Texture.class);
            coconutShave.setDrawable(new SpriteDrawable(new Sprite(dollopTexture)));
            coconutShave.pack();
        }
    };

    /**
     * Run from each dollop's pop-in sequence; the shared timer keeps dozens of near-simultaneous
     * pops to one sound per 0.4 s.
     */
    private Runnable dollopSplatAction = new Runnable() {
        @Override
        public void run() {
            if (splatTimer >= 0.4f) {
                splatSound.play(app.settings.getSoundVolume());
                splatTimer = 0;
            }
        }
    };

    /**
     * Same throttle for the scrape sound, at one play per 0.3 s.
     */
    private Runnable shaveSoundAction = new Runnable() {
        @Override
        public void run() {
            if (soundTimer >= 0.3f) {
                shaveSound.play(app.settings.getSoundVolume());
                soundTimer = 0;
            }
        }
    };

    /**
     * Pays the first reward after the automatic foam run, skipping any round that has already paid
     * and any beard look equal to the empty string. It resets the beard length to 0 and refreshes
     * the look.
     */
    private Runnable startAction = new Runnable() {
        @Override
        public void run() {
            if (nameEntered || finished) {
                return;
            }
            if (!app.playerData.getBeardLook().equals("")) {
                nameEntered = true;
                app.playerData.setBeardLength(0);
                character.setLook(app.playerData.getBeardLook());
                playCoinReward();
            }
        }
    };

    /**
     * Pays the second reward only after the first one and only once; endShave runs together with
     * it.
     */
    private Runnable finishAction = new Runnable() {
        @Override
        public void run() {
            if (nameEntered && !finished) {
                finished = true;
                playCoinReward();
                character.endShave();
            }
        }
    };

    /**
     * Ends the glug loop and re-enables the grow button only if bottles remain; at zero the button
     * has already slid away.
     */
    private Runnable enableGrowButton = new Runnable() {
        @Override
        public void run() {
            growReady = false;
            if (app.playerData.getGrowBottles() > 0) {
                growButton.setTouchable(Touchable.enabled);
            }
        }
    };

    /**
     * Rebuilds the hulls because clearDollopsAction reset them during the grow sequence.
     */
    private Runnable resumeInput = new Runnable() {
        @Override
        public void run() {
            inputEnabled = true;
            rebuildHulls();
        }
    };

    /**
     * Each step adds 6 and clamps at 51, so 48 becomes 54 and is then cut to 51. Ten steps from 0
     * reach 51 after the ninth, and growReward follows the length each step.
     */
    private Runnable applyGrowth = new Runnable() {
        @Override
        public void run() {
            if (app.playerData.getBeardLength() < 51) {
                app.playerData.setBeardLength(app.playerData.getBeardLength() + 6);
            }
            if (app.playerData.getBeardLength() > 51) {
                app.playerData.setBeardLength(51);
            }
            growReady = true;
            character.setLook(app.playerData.getBeardLook());
            growReward = app.playerData.getBeardLength() / 2;
        }
    };

    /**
     * Slides the coconut onto the beard over 0.3 s, then places the full preset foam; it is
     * triggered by the L key or by releasing while touchHeld.
     */
    private Runnable coconutShaveAction = new Runnable() {
        @Override
        public void run() {
            coconutShave.addAction(Actions.sequence(
                    Actions.moveTo(beard.getX(), beard.getY(), 0.3f),
                    Actions.run(spawnDollopsAction)));
        }
    };

    /**
     * Refills only the whole-face list, so the chin and cheek lists stay empty; startAction then
     * pays without consulting isFaceShaved.
     */
    private Runnable spawnDollopsAction = new Runnable() {
        @Override
        public void run() {
            dollops.clear();
            leftDollops.clear();
            rightDollops.clear();
            beard.u();
            dollops.add(new Dollop(app, 83.746765f, 1.5541687f));
            dollops.add(new Dollop(app, 91.746765f, -26.890259f));
            dollops.add(new Dollop(app, 79.30231f, 6.887512f));
            dollops.add(new Dollop(app, 69.524536f, 41.55417f));
            dollops.add(new Dollop(app, 57.08008f, 75.33194f));
            dollops.add(new Dollop(app, -26.475464f, 92.220856f));
            dollops.add(new Dollop(app, 33.968994f, 73.5542f));
            dollops.add(new Dollop(app, 2.8579102f, 54.887512f));
            dollops.add(new Dollop(app, 36.63562f, 77.99863f));
            dollops.add(new Dollop(app, -78.031006f, 62.887512f));
            dollops.add(new Dollop(app, -83.36438f, 26.443085f));
            dollops.add(new Dollop(app, -60.253235f, 56.665283f));
            dollops.add(new Dollop(app, -22.919922f, 76.220856f));
            dollops.add(new Dollop(app, 41.08008f, 75.33194f));
            dollops.add(new Dollop(app, 11.746765f, 52.220856f));
            dollops.add(new Dollop(app, -2.4754639f, 10.443054f));
            dollops.add(new Dollop(app, -1.5865479f, 48.665283f));
            dollops.add(new Dollop(app, -1.5865479f, 85.10974f));
            dollops.add(new Dollop(app, 65.968994f, 41.55417f));
            dollops.add(new Dollop(app, 49.08008f, 8.665283f));
            dollops.add(new Dollop(app, 37.524597f, -25.112488f));
            dollops.add(new Dollop(app, 14.413391f, -54.4458f));
            dollops.add(new Dollop(app, -22.919922f, -66.00137f));
            dollops.add(new Dollop(app, -58.475464f, -74.00134f));
            dollops.add(new Dollop(app, -94.91992f, -76.66806f));
            dollops.add(new Dollop(app, -115.36438f, -6.445801f));
            dollops.add(new Dollop(app, -79.80884f, -11.779144f));
            dollops.add(new Dollop(app, -43.36438f, -11.779144f));
            dollops.add(new Dollop(app, -28.253235f, 23.776398f));
            dollops.add(new Dollop(app, -29.14209f, -15.334717f));
            dollops.add(new Dollop(app, 2.8579102f, -33.112488f));
            dollops.add(new Dollop(app, -32.697693f, -31.334686f));
            dollops.add(new Dollop(app, -74.475464f, -39.334717f));
            dollops.add(new Dollop(app, -37.14209f, -14.445801f));
            dollops.add(new Dollop(app, 6.413452f, -1.1124878f));
            dollops.add(new Dollop(app, 28.635681f, 33.5542f));
            dollops.add(new Dollop(app, 6.9819946f, 38.74524f));
            dollops.add(new Dollop(app, 27.36493f, 75.443756f));
            dollops.add(new Dollop(app, 57.08008f, 55.776398f));
            dollops.add(new Dollop(app, 62.413452f, 16.665283f));
            dollops.add(new Dollop(app, 36.63562f, -8.223633f));
            dollops.add(new Dollop(app, 53.524536f, -47.334717f));
            dollops.add(new Dollop(app, 17.968994f, -64.2236f));
            dollops.add(new Dollop(app, -19.364319f, -71.33469f));
            dollops.add(new Dollop(app, -60.253235f, -71.33469f));
            dollops.add(new Dollop(app, -97.58661f, -66.89026f));
            dollops.add(new Dollop(app, -110.03107f, -30.445831f));
            dollops.add(new Dollop(app, -98.57776f, 18.488312f));
            dollops.add(new Dollop(app, -78.031006f, -10.890289f));
            dollops.add(new Dollop(app, -38.91992f, -12.66803f));
            dollops.add(new Dollop(app, 2.8579102f, -8.223633f));
            dollops.add(new Dollop(app, -16.697693f, -39.334717f));
            dollops.add(new Dollop(app, -52.253296f, -46.4458f));
            Vector2 p = new Vector2();
            Vector2 desiredPos = new Vector2();
            ParallelAction sequenceAction = new SequenceAction();
            for (int i = 0; i < dollops.size; i++) {
                // Every preset coordinate is shifted by the same offset of 32.5 and 36 before use.
                dollops.get(i).moveBy(32.5f, 36.0f);
                // Random delay in [0, 0.8) seconds; each dollop starts invisible and pops in with
                // a throttled splat after its delay.
                float delay = app.random.nextFloat()* (0.8f - 0.0f) + 0.0f;
                dollops.get(i).addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.delay(delay),
                                Actions.run(dollopSplatAction),
                                Actions.alpha(1)));
                beard.addActor(dollops.get(i));
                // SequenceAction extends ParallelAction, so these 0.01 s moves run one after
                // another and sweep the coconut across every dollop.
                p = getStagePosition(dollops.get(i));
                desiredPos = backgroundStage.L0(p);
                sequenceAction.addAction(Actions.moveTo(desiredPos.x, desiredPos.y, 0.01f));

            }
            coconutShave.addAction(sequenceAction);
            dollopWidth = (float) dollops.peek().getWidth();
            dollopHeight = (float) dollops.peek().getHeight();
            // The 0.8 s delay matches the largest pop-in delay, so the reward fires once every
            // dollop can be visible.
            actionGroup.addAction(Actions.sequence(
                    Actions.delay(0.8f),
                    Actions.run(startAction)));
            // Runs alongside the sweep; after 1 s the coconut slides home over 0.2 s and gets its
            // own texture back.
            coconutShave.addAction(Actions.sequence(
                    Actions.delay(1),
                    Actions.moveTo(coconutHome.x, coconutHome.y, 0.2f),
                    Actions.run(touchHeldAction)));
        }
    };

    /**
     * Slides the seashell onto the beard over 0.3 s before scraping all the foam; it is triggered
     * by the S key or by releasing while touchHeld.
     */
    private Runnable seashellAction = new Runnable() {
        @Override
        public void run() {
            seashellShave.addAction(Actions.sequence(
                    Actions.moveTo(beard.getX(), beard.getY(), 0.3f),
                    Actions.run(seashellShaveAction)));
        }
    };

    private Runnable seashellShaveAction = new Runnable() {
        @Override
        public void run() {
            // begin()/end() bracket the edits so the SnapshotArrays handle changes made while they
            // are being walked.
            if (dollops.size > 0) {
                dollops.begin();
                leftDollops.begin();
                rightDollops.begin();

                Vector2 p = new Vector2();
                Vector2 desiredPos = new Vector2();
                ParallelAction sequenceAction = new SequenceAction();
                for (int i = 0; i < dollops.size; i++) {
                    p = new Vector2();
                    // Re-parents the dollop to backgroundStage at the point h0 writes into p and
                    // clears its rotation before it falls.
                    dollops.get(i).h0(p);
                    backgroundStage.addActor(dollops.get(i));
                    dollops.get(i).setPosition(p.x, p.y);
                    dollops.get(i).setRotation(0);

                    // The false argument compares by identity, matching how the same instances
                    // were added to the sublists.
                    if (leftDollops.contains(dollops.get(i), false)) {
                        leftDollops.removeValue(dollops.get(i), false);
                    }
                    if (rightDollops.contains(dollops.get(i), false)) {
                        rightDollops.removeValue(dollops.get(i), false);
                    }
                    // Marking the dollop stops a seashell drag from processing it again while it
                    // is still falling.
                    dollops.get(i).markShaved();

                    // Random start in [0, 0.6) seconds, then a 0.55 s drop to y = -80, after which
                    // the actor removes itself from the stage.
                    float delay = app.random.nextFloat()* (0.6f - 0.0f) + 0.0f;
                    dollops.get(i).addAction(
                            Actions.sequence(
                                    Actions.delay(delay),
                                    Actions.run(shaveSoundAction),
                                    Actions.moveTo(p.x, -80, 0.55f, Interpolation.y),
                                    Actions.removeActor()));
                    p = getStagePosition(dollops.get(i));
                    desiredPos = backgroundStage.L0(p);
                    // Offsets by half the seashell size so the shell's center, not its corner,
                    // visits each dollop.
                    desiredPos = new Vector2(desiredPos.x - seashellShave.getWidth()/2, desiredPos.y - seashellShave.getHeight()/2);
                    sequenceAction.addAction(Actions.moveTo(desiredPos.x, desiredPos.y, 0.01f));
                    // i is stepped back after m(i) so the next pass reads the same index again.
                    dollops.m(i);
                    i--;
                }
                seashellShave.addAction(sequenceAction);
                dollops.end();
                leftDollops.end();
                rightDollops.end();
                faceHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
                chinHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
                cheekHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
            }
            // The 0.6 s delay matches the largest drop delay used above.
            actionGroup.addAction(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.run(finishAction)));
            seashellShave.addAction(Actions.sequence(
                    Actions.delay(1),
                    Actions.moveTo(seashellHome.x, seashellHome.y, 0.2f),
                    Actions.run(seashellReturnAction)));
        }
    };

    /**
     * Undoes the 0.65 scale applied while the seashell was being dragged.
     */
    private Runnable seashellReturnAction = new Runnable() {
        @Override
        public void run() {
            seashellShave.setScale(1);
            seashellShave.pack();
        }
    };

    /**
     * Same removal as the seashell sweep but silent, with no tool movement and delays only up to
     * 0.25 s; the back and grow buttons use it.
     */
    private Runnable clearDollopsAction = new Runnable() {
        @Override
        public void run() {
            if (dollops.size > 0) {
                dollops.begin();
                leftDollops.begin();
                rightDollops.begin();

                Vector2 p = new Vector2();
                for (int i = 0; i < dollops.size; i++) {
                    p = new Vector2();
                    dollops.get(i).h0(p);
                    backgroundStage.addActor(dollops.get(i));
                    dollops.get(i).setPosition(p.x, p.y);
                    dollops.get(i).setRotation(0);

                    if (leftDollops.contains(dollops.get(i), false)) {
                        leftDollops.removeValue(dollops.get(i), false);
                    }
                    if (rightDollops.contains(dollops.get(i), false)) {
                        rightDollops.removeValue(dollops.get(i), false);
                    }
                    dollops.get(i).markShaved();

                    float delay = app.random.nextFloat()* (0.25f - 0.0f) + 0.0f;
                    dollops.get(i).addAction(
                            Actions.sequence(
                                    Actions.delay(delay),
                                    Actions.moveTo(p.x, -80, 0.55f, Interpolation.y),
                                    Actions.removeActor()));
                    dollops.m(i);
                    i--;
                }
                dollops.end();
                leftDollops.end();
                rightDollops.end();
                faceHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
                chinHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
                cheekHull = new Polygon(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
            }
        }
    };

    /**
     * Both the coin and the label fade over 1.25 s after 0.25 s and then remove themselves;
     * growReward is added to the coin balance here.
     */
    private Runnable showRewardAction = new Runnable() {
        @Override
        public void run() {
            app.updateEnergyBar();
            rewardLabel = new Label("" + String.valueOf(growReward), app.tileRenderer, "large");
            rewardLabel.setPosition(coinImage.getX() + coinImage.getWidth() + 10, coinImage.getY() + coinImage.getHeight()/2 - rewardLabel.getHeight()/2);
            uiStage.addActor(rewardLabel);
            coinImage.addAction(Actions.sequence(
                    Actions.delay(0.25f),
                    Actions.alpha(0, 1.25f),
                    Actions.removeActor()));
            rewardLabel.addAction(Actions.sequence(
                    Actions.delay(0.25f),
                    Actions.alpha(0, 1.25f),
                    Actions.removeActor()));
            app.playerData.setCoins(app.playerData.getCoins() + growReward);
        }
    };

    @Override
    public void resize(final int width, final int height) {
        super.resize(width, height);
    }

    /**
     * The actors built here must exist before render's first-frame setup, which positions them and
     * adds them to stages.
     */
    @Override
    public void create(){
        super.create();

        splatSound = app.componentRegistry.get("data/sound/dollop_splat.ogg", Sound.class);
        shaveSound = app.componentRegistry.get("data/sound/shave.ogg", Sound.class);
        glugSound = app.componentRegistry.get("data/sound/drink_glug.ogg", Sound.class);
        coconutShave = new Image(app.componentRegistry.get("data/shave/coconutShave.png", Texture.class));
        coconutShave.setOrigin(Align.center);
        seashellShave = new Image(app.componentRegistry.get("data/shave/seashellShave.png", Texture.class));
        seashellShave.setOrigin(Align.center);

        coinImage = new Image(app.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        
        // L and S start the automatic foam and scrape runs; each key path returns false.
        backgroundStage = new GameInput(app, mainCamera) {
            @Override
            public boolean keyDown(int keycode) {
                switch (keycode) {
                    case Input.Keys.BACK:
                        break;
                    case Input.Keys.NUM_1:
                        break;
                    case Input.Keys.L:
                        coconutShaveAction.run();
                        return false;
                    case Input.Keys.A:
                        break;
                    case Input.Keys.S:
                        seashellAction.run();
                        return false;
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // pointerPos is set before super dispatches the touch to actors, so the tool
                // listeners below see this touch's position.
                Vector3 pointerPosition = viewport.unproject(new Vector3(screenX, screenY, 0));
                pointerPos.set(pointerPosition.x, pointerPosition.y);
                // Closing an expanded tutorial while touch is locked queues pendingScreen 1 for
                // render to act on.
                if (touchLocked) {
                    if (tutorialPanel != null && tutorialPanel.expanded) {
                        tutorialPanel.close();
                        pendingScreen = 1;
                    }
                }
                // headBounds is the character's bounds object, assigned during first-frame setup.
                if(headBounds.contains(new Vector2(pointerPosition.x, pointerPosition.y))) {
                    character.onHeadTapped();
                }
                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                Vector3 pointerPosition = viewport.unproject(new Vector3(screenX, screenY, 0));
                pointerPos.set(pointerPosition.x, pointerPosition.y);
                return super.touchDragged(screenX, screenY, pointer);
            }
        };
        backgroundStage.addActor(actionGroup);

        coconutShave.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false during the grow sequence means this listener gets no drag or
                // release events for the touch.
                if (!inputEnabled) {
                    return false;
                }
                if (islandStage.isActive()) {
                    coconutTouched = true;
                    coconutStarted = false;
                }
                // Switches to the applicator texture; pack() resizes the actor before the
                // centering below uses its width.
                rebuildHulls();
                coconutShave.toFront();
                coconutShave.clearActions();
                dragStart.set(x, y);
                coconutDragging = true;
                Texture dollopTexture = app.componentRegistry.get("data/shave/dollopApplicator.png", Texture.class);
                coconutShave.setDrawable(new SpriteDrawable(new Sprite(dollopTexture)));
                coconutShave.pack();
                Vector2 objectPoint = new Vector2(coconutShave.getX(), coconutShave.getY());
                // Snaps the applicator so its center sits under the pointer; the jump distance is
                // kept as dragOffset.
                Vector2 desiredPos = new Vector2(pointerPos.x - coconutShave.getWidth()/2, pointerPos.y - coconutShave.getHeight()/2);
                coconutShave.addAction(Actions.moveTo(desiredPos.x, desiredPos.y, 0));
                dragOffsetX = desiredPos.x - objectPoint.x;
                dragOffsetY = desiredPos.y - objectPoint.y;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // x and y are local to the coconut, so x - dragStart.x is the pointer's movement
                // relative to the actor since touchDown.
                coconutShave.moveBy(dragOffsetX + x - dragStart.x, dragOffsetY + y - dragStart.y);
                coconutPos = new Vector2((float)coconutShave.getX() + coconutShave.getWidth()/2, (float)coconutShave.getY() + coconutShave.getHeight()/2);
                // Foam is placed only while the applicator's center is inside the face polygon.
                if (faceArea.contains(coconutPos)) {
                    if (dollops.size > 0) {
                        Vector2 foo = new Vector2();
                        dollops.peek().h0(foo);
                        foo.set(foo.x + (dollopWidth / 2), foo.y + (dollopHeight / 2));
                        // The next dollop needs the pointer at least half a dollop width from the
                        // last dollop's center; with width 40 that means 20 units.
                        if (Math.abs(pointerPos.dst(foo)) >= dollopWidth * 0.5f) {
                            spawnDollop(pointerPos.x, pointerPos.y);
                        }
                    } else {
                        spawnDollop(pointerPos.x, pointerPos.y);
                    }
                }
                // Same first-reward gate as startAction, but reached by manual foaming that meets
                // isFaceShaved's thresholds.
                if (isFaceShaved() && !nameEntered && !finished) {
                    if (!app.playerData.getBeardLook().equals("")) {
                        nameEntered = true;
                        app.playerData.setBeardLength(0);
                        character.setLook(app.playerData.getBeardLook());
                        playCoinReward();
                    }
                }
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A held touch triggers the automatic application; otherwise the tool slides home
                // over 0.2 s and its texture is restored.
                if (touchHeld) {
                    coconutShaveAction.run();
                }else{
                    coconutShave.addAction(Actions.sequence(Actions.moveTo(coconutHome.x, coconutHome.y, 0.2f), Actions.run(touchHeldAction)));
                }
                coconutDragging = false;
                rebuildHulls();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        seashellShave.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                seashellShave.clearActions();
                dragStart.set(x, y);
                seashellDragging = true;
                seashellShave.toFront();
                // Shrinks the shell while it is dragged, which also shrinks the bounds used for
                // its overlap test.
                seashellShave.setScale(0.65f);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                seashellShave.moveBy(x - dragStart.x, y - dragStart.y);
                seashellPos = new Vector2((float)seashellShave.getX() + seashellShave.getWidth()/2, (float)seashellShave.getY() + seashellShave.getHeight()/2);
                // Object's X and Y.
                Vector2 objectPoint = new Vector2(seashellShave.getX(), seashellShave.getY());
                Vector2 desiredPos = new Vector2(pointerPos.x - seashellShave.getWidth()/2, pointerPos.y - seashellShave.getHeight()/2);
                seashellShave.addAction(Actions.moveTo(desiredPos.x, desiredPos.y, 0));
                // The distance from Pointer to Object.
                dragOffsetX = desiredPos.x - objectPoint.x;
                dragOffsetY = desiredPos.y - objectPoint.y;
                // Recomputed after the move so overlap is tested at the shell's new place.
                seashellBounds.set(boundsOf(seashellShave));
                dollops.begin();
                leftDollops.begin();
                rightDollops.begin();
                // Unshaved dollops that overlap are removed at once and fall with no delay,
                // throttled to one scrape sound per 0.3 s.
                for (int i = 0; i < dollops.size; i++) {
                    if (!dollops.get(i).isShaved()) {
                        if (seashellBounds.overlaps(boundsOf(dollops.get(i)))) {
                            if (soundTimer >= 0.3f) {
                                shaveSound.play(app.settings.getSoundVolume());
                                soundTimer = 0;
                            }
                            Vector2 p = new Vector2();
                            dollops.get(i).h0(p);
                            backgroundStage.addActor(dollops.get(i));
                            dollops.get(i).setPosition(p.x, p.y);
                            dollops.get(i).setRotation(0);
                            if (leftDollops.contains(dollops.get(i), false)) {
                                leftDollops.removeValue(dollops.get(i), false);
                            }
                            if (rightDollops.contains(dollops.get(i), false)) {
                                rightDollops.removeValue(dollops.get(i), false);
                            }
                            dollops.get(i).markShaved();
                            dollops.get(i).addAction(Actions.sequence(
                                    Actions.moveTo(p.x, -80, 0.55f, Interpolation.y),
                                    Actions.removeActor()));
                            dollops.m(i);
                            i--;

                        }
                    }
                }
                dollops.end();
                leftDollops.end();
                rightDollops.end();

                // Emptying the foam after the first reward pays the second reward exactly once.
                if (dollops.size == 0 && nameEntered) {
                    if (!finished) {
                        finished = true;
                        playCoinReward();
                        character.endShave();
                    }
                }
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (touchHeld) {
                    seashellAction.run();
                }else{
                    seashellShave.addAction(Actions.sequence(Actions.moveTo(seashellHome.x, seashellHome.y, 0.2f), Actions.run(seashellReturnAction)));
                }
                seashellDragging = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Clears any foam, ends the shave if the first reward was paid, slides the buttons away
        // and queues screen 3.
        backButton = new ImageButton(app, "btnBlank1", "imgBtnBack",
                false, Color.e);
        backButton.setScale(0.75f);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.updateProgressBar();
                clearDollopsAction.run();
                if (nameEntered) {
                    character.endShave();
                }
                app.resetScoreBar();
                backButton.addAction(Actions.moveTo(
                        backButton.getX(),
                        ((uiStage.R0() - backButton.getHeight()*0.75f)), 0.5f));
                confirmButton.addAction(Actions.moveTo(
                        confirmButton.getX(),
                        (uiStage.R0() - confirmButton.getHeight()*0.75f), 0.5f));
                growButton.addAction(Actions.sequence(Actions.moveTo(
                        growButton.getX(),
                        (uiStage.R0() - growButton.getHeight()*0.75f), 0.5f),
                        Actions.removeActor()));
                helpButton.addAction(Actions.sequence(Actions.moveTo(
                        helpButton.getX(),
                        (uiStage.W0()), 0.5f),
                        Actions.removeActor()));
                pendingScreen = 3;
            }
        });

        // Shows a floating amount next to the button, adds bonusCoins to the points, slides the
        // buttons away and queues screen 1.
        confirmButton = new ImageButton(app, "btnBlank1", "imgBtnConfirm",
                false, new Color(Color.rgba8888( 0.0f, 1.0f, 0.0f, 1.0f)));
        confirmButton.setScale(0.75f);
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.updateProgressBar();
                app.resetScoreBar();


                uiStage.addActor(new FloatingText(app, bonusCoins,
                        confirmButton.getX() + confirmButton.getWidth()*confirmButton.getScaleX()/2,
                        confirmButton.getY() + confirmButton.getHeight()*confirmButton.getScaleY(),
                        "default"));

                app.playerData.setPoints(app.playerData.getPoints() + bonusCoins);
                backButton.addAction(Actions.moveTo(
                        backButton.getX(),
                        ((uiStage.R0() - backButton.getHeight()*0.75f)), 0.5f));
                confirmButton.addAction(Actions.moveTo(
                        confirmButton.getX(),
                        (uiStage.R0() - confirmButton.getHeight()*0.75f), 0.5f));
                helpButton.addAction(Actions.sequence(Actions.moveTo(
                        helpButton.getX(),
                        (uiStage.R0() - helpButton.getHeight()*helpButton.getScaleY()), 0.5f),
                        Actions.removeActor()));
                pendingScreen = 1;
            }
        });

        instructionDialog = new InstructionDialog(app,
                app.gestureHandler.get("instructBeardShaveTitle"),
                app.gestureHandler.get("instructBeardShaveDesc"),
                false);
        // Centers the dialog on the point (570, 360).
        instructionDialog.setPosition(570 - instructionDialog.getWidth()/2,
               360 - instructionDialog.getHeight()/2);

        helpButton = new ImageButton(app, "btnBlank1", "imgBtnHelp",
                false, Color.e);
        helpButton.setScale(0.4f);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.updateProgressBar();
                uiStage.addActor(instructionDialog);
                // With isShowing set, onRound limits windLayers to the dialog's cancel button.
                instructionDialog.isShowing = true;
                pendingTap = true;
            }
        });

        // Works only below the 51 cap: it spends a bottle, locks the button until enableGrowButton
        // runs, and hides it when none remain.
        growButton = new ImageButton(app, "btnBlank1", "imgBtnBeardGrowBottle",
                false, Color.e);
        growButton.setScale(0.75f);
        growButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (app.playerData.getBeardLength() < 51) {
                    app.updateProgressBar();
                    app.playerData.setGrowBottles(app.playerData.getGrowBottles() - 1);
                    refreshGrowCount();
                    growButton.setTouchable(Touchable.disabled);

                    if (app.playerData.getGrowBottles() == 0) {
                        growButton.addAction(Actions.sequence(Actions.moveTo(
                                growButton.getX(),
                                (uiStage.R0() - growButton.getHeight()*0.75f), 0.5f),
                                Actions.removeActor()));
                    }
                    inputEnabled = false;
                    // Clearing both reward flags lets the regrown beard pay out again.
                    nameEntered = false;
                    finished = false;
                    character.startGrowing();
                    // Clears the foam, waits 1 s, runs ten growth steps 0.1 s apart and then
                    // unlocks input, so the sequence lasts about 2 s.
                    actionGroup.addAction(Actions.sequence(
                            Actions.run(clearDollopsAction),
                            Actions.delay(1),
                            Actions.repeat(10, Actions.sequence(Actions.delay(0.1f), Actions.run(applyGrowth))),
                            Actions.run(enableGrowButton),
                            Actions.run(resumeInput)));
                }
            }
        });

        character = new Climber(
                app, Color.e, characterScale, null);
        // The look comes from the beard look in MODE_ELEVEN and from the default look in ZERO;
        // other modes keep the look the character was built with.
        if (app.currentMode == Game.MODE_ELEVEN) {
            character.setLook(app.playerData.getBeardLook());
        } else if (app.currentMode == Game.ZERO) {
            character.setLook(app.playerData.getDefaultLook());
        }

        character.setPose(14);
        // Plays a short wave on track 1, then mixes to an empty animation over 0.25 s so the track
        // releases afterwards.
        character.animationState.setAnimation(1, "wave_short", false);
        character.animationState.addEmptyAnimation(1, 0.25f, 0f);

        createLoadingBar();
        createIslandStage();
        setupGestures();
    }

    @Override
    public void render(final float delta){
        super.render(delta);
        if (needsLoad) {
            needsLoad = false;
            updateGame();
        }
        if (needsSetup) {
            // growReward is set here, so a payout before any growth step uses the stored beard
            // length.
            growReward = app.playerData.getBeardLength() / 2;
            character.setPosition(800, -400);
            backgroundStage.addActor(character);
            headBounds = character.bounds;
            seashellShave.setPosition(250, 250);
            seashellHome = new Vector2(seashellShave.getX(), seashellShave.getY());
            backgroundStage.addActor(seashellShave);
            backgroundStage.addActor(beard);

            float scale = 1.0f;
            // Local polygon vertices scaled by 1.0; they are later positioned and rotated with the
            // beard group.
            faceArea = new Polygon(new float[]{-68.85f * scale, 13.15f * scale, 28.10f * scale, 28.80f * scale, 46.70f * scale, 9.45f * scale, 36 * scale, -40.65f * scale, -1.40f * scale, -65.20f * scale, -50 * scale, -55.20f * scale});
            chinArea = new Polygon(new float[]{-45 * scale, 10 * scale, 10 * scale, 10 * scale, 15 * scale, -45 * scale, -45 * scale, -50 * scale});
            cheekArea = new Polygon(new float[]{-15 * scale, 15 * scale, 35 * scale, 15 * scale, 35 * scale, -35 * scale, -15 * scale, -35 * scale});
            faceArea.g(-character.getTilt() * 3);
            chinArea.g(-character.getTilt() * 3);
            cheekArea.g(-character.getTilt() * 3);

            coconutShave.setPosition(200, 400);
            coconutHome = new Vector2(coconutShave.getX(), coconutShave.getY());
            backgroundStage.addActor(coconutShave);
            if (difficultyLevel == 4) {
                spawnHairs(5);
            } else if (difficultyLevel == 5) {
                spawnHairs(20);
            }
            needsSetup = false;
            backButton.setPosition(uiStage.V0() - (backButton.getWidth() * 0.75f), uiStage.R0());
            uiStage.addActor(backButton);

            growButton.setPosition(uiStage.S0(), uiStage.R0());
            growCountLabel = new Label(String.valueOf(app.playerData.getGrowBottles()), app.tileRenderer, "default");
            growCountLabel.setTouchable(Touchable.disabled);
            growButton.addActor(growCountLabel);
            refreshGrowCount();
            // The grow button is shown only if bottles are left; the help button only if help is
            // enabled in settings.
            if (app.playerData.getGrowBottles() > 0) {
                uiStage.addActor(growButton);
            }

            helpButton.setPosition(uiStage.V0() - (helpButton.getWidth() * helpButton.getScaleX()),
                    uiStage.W0() - (helpButton.getHeight() * helpButton.getScaleY()) - 5);
            if (app.settings.isHelpEnabled()) {
                uiStage.addActor(helpButton);
            }

            pendingTap = true;
        }

        drawTideLayers(backgroundStage.R0() - 10, difficultyLevel);
        shapeDrawer.begin();
        Color pfcol = shapeDrawer.getColor();
        Color mifcol = Color.e;
        switch(difficultyLevel) {
            case 1:
                shapeDrawer.setColor(lightGray);
                break;
            case 4:
                shapeDrawer.setColor(lightGray);
                break;
            case 5:
                shapeDrawer.setColor(lightGray);
                break;
        }

        // Sound timers accumulate every frame; for example, after 0.25 s and 0.2 s frames,
        // splatTimer is 0.45 and the next splat can play.
        elapsedTime += delta;
        splatTimer += delta;
        soundTimer += delta;
        glugTimer += delta;
        shapeDrawer.setColor(pfcol);
        shapeDrawer.end();
        if (glugTimer >= 0.4f) {
            if (growReady) {
                glugSound.play(app.settings.getSoundVolume());
                glugTimer = 0;
            }
        }



        if (introStarted && !confirmHidden && !overlayShown && !coconutFinished && !seashellFinished) {
            // The anonymous MoveToAction subclasses override end() so each flag flips only after
            // its 0.5 s slide finishes.
            MoveToAction confirmAction = new MoveToAction() {
                @Override
                public void end() {
                    super.end();
                    confirmHidden = true;
                }
            };
            confirmAction.setPosition(confirmButton.getX(), uiStage.R0());
            confirmAction.setDuration(0.5f);
            confirmButton.addAction(confirmAction);

            MoveToAction growAction = new MoveToAction() {
                @Override
                public void end() {
                    super.end();
                    growHidden = false;
                }
            };
            growAction.setPosition(backButton.getX(), uiStage.R0() - backButton.getHeight()*0.75f);
            growAction.setDuration(0.5f);
            backButton.addAction(growAction);
        }
        // Acting first means the head bone read below reflects this frame's pose before the beard
        // is pinned to it.
        backgroundStage.act(delta);
        // The beard is placed from the skeleton entry looked up by "head", with 90 degrees added
        // to the rotation read from it.
        beard.setPosition(character.skeleton.a("head").g(), character.skeleton.a("head").h());
        beard.setRotation(character.skeleton.a("head").f() + 90);
        // The area polygons follow the beard, so foam placement and chin or cheek membership track
        // the moving head.
        faceArea.setPosition(beard.getX(), beard.getY());
        faceArea.setRotation(beard.getRotation());
        chinArea.setPosition(beard.getX(), beard.getY());
        chinArea.setRotation(beard.getRotation());
        cheekArea.setPosition(beard.getX(), beard.getY());
        cheekArea.setRotation(beard.getRotation());
        // Hull placement does not affect isFaceShaved, which reads only the bounding-box area, and
        // that area stays the same under a 180-degree turn.
        faceHull.setPosition(300, 600);
        faceHull.setRotation(180);
        chinHull.setPosition(300, 600);
        chinHull.setRotation(180);
        cheekHull.setPosition(300, 600);
        cheekHull.setRotation(180);
        backgroundStage.draw();

        // The UI and overlay stages are drawn after the background stage, so they appear on top of
        // it.
        uiStage.act(delta);
        uiStage.draw();

        overlayStage.act(delta);
        overlayStage.draw();

        // Both codes reset pendingScreen to 0 first, so advanceTurn runs once per request.
        if (pendingScreen != 0 && touchLocked) {
            switch (pendingScreen) {
                case 1:
                    pendingScreen = 0;
                    app.advanceTurn(0, false, false, 0);
                    break;
                case 3:
                    pendingScreen = 0;
                    app.advanceTurn(0, false, false, 0);
                    break;
            }
        }
    }


    @Override
    public void checkUnlockAchievements() {
        super.checkUnlockAchievements();
    }

    @Override
    public void pause() {
        super.pause();
    }
    @Override
    public void resume() {
        super.resume();
    }

    /**
     * The shave assets are unloaded after super.dispose has run.
     */
    @Override
    public void dispose() {
        super.dispose();
        unloadShaveAssets();
    }
}
