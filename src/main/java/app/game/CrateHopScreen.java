/*
 * Runs a side-scrolling hop minigame. The hopper only moves up and down. A ring of ten crates, two
 * pairs of cloud tiles, the parallax layers and an empty tracking actor all slide left by one or
 * two crate widths per hop. Input handlers and the overridden hold and clear callbacks only queue
 * a pending hop. render() starts that hop once the previous one's moveDuration has passed, then
 * steps the hand-managed actors, applies crate pickups, drains energy and checks the three ways a
 * run ends. Ending slides restPopup in; a later tap or key press dismisses it and arms
 * exitCountdown, after which render() saves points and the hop record and starts the next level.
 * spawnRequested freezes timers, hop input and actor updates while the instruction dialog is up.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import render.tiled.ChangeListener;
import render.tiled.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class CrateHopScreen extends GameScreen {
    private Sound whooshSound;
    private Sound splashSound;
    /**
     * Despite its name, render() answers this flag with hopSmall, a one-crate 160-unit step.
     * Right-half touches and clearSpawnRequest set it.
     */
    private boolean pendingBigJump;
    /**
     * render() answers this flag with hopBig, the two-crate 320-unit step. Left-half touches,
     * endWindHold, clearLeftPressed and clearLeftRequest set it. When both flags are set,
     * pendingBigJump is served first and this one stays queued for the following hop.
     */
    private boolean pendingSmallJump;
    /**
     * scrollRoot's x captured at the start of render(), before anything moves that frame.
     */
    private float previousX;
    /**
     * How far scrollRoot moved during the last frame; it is negative while scrolling left. The
     * next frame applies it to the wind rows.
     */
    private float frameDeltaX;
    private Image flashSprite;
    private CastawayCharacter hopper;
    /**
     * Built only when a run ends. Its expanded flag is set once the slide-in finishes, and that
     * flag decides whether a tap or key dismisses it.
     */
    PopupPanel restPopup;
    private ConfirmDialog instructionDialog;
    private IconButton helpButton;
    private float elapsedTime;
    Image coinIcon;
    Label hopCountLabel;
    IconButton cancelButton;
    /**
     * 1 while playing. A hop whose landing crate is kind 0 sets it to 0.5, which blocks further
     * hops, starts sinking and ends the run. Comparing it with == 0.5 works because 0.5 is exact
     * in float.
     */
    float phase = 1;
    /**
     * Set to 5 when the expanded popup is dismissed. render() waits for exactly that value to save
     * and leave, then resets it to 0 so the exit runs once.
     */
    private int exitCountdown = 0;
    /**
     * True once the run is over by cancel, timeout or a fall. It stops taps from queuing hops and
     * keeps the other end paths from building a second popup.
     */
    private boolean ended = false;
    /**
     * Lets the popup slide-in block in render() run only once after ended turns true. keyUp also
     * refuses to reopen the instructions once it is set.
     */
    private boolean exitTriggered = false;
    /**
     * Set by the first hop; energy does not drain before then.
     */
    private boolean started = false;
    /**
     * Keeps the endless sinking action from being added more than once.
     */
    private boolean sinking = false;
    /**
     * Ten crates kept in cyclic x order, 160 units apart. Recycling preserves that order, so index
     * arithmetic modulo crates.size finds the crate under the hopper.
     */
    Array<CrateActor> crates = new Array<CrateActor>();
    Array<Image> backClouds = new Array<Image>();
    Array<Image> frontClouds = new Array<Image>();
    Color skyColorLight = new Color(0.75f, 0.75f, 0.75f, 1.0f);
    Color skyColorDark = new Color(0.5f, 0.5f, 0.5f, 1.0f);
    /**
     * Crate widths advanced: +2 per hopBig and +1 per hopSmall. It is shown in the fall score
     * popup and added to survival points on exit.
     */
    private Integer reward = 0;
    public Integer unusedInteger1 = 0;
    public Integer unusedInteger2 = 0;
    public Integer unusedInteger3 = 0;
    /**
     * Replaced by a new Group on the first frame. Its y and height also place the energy bar.
     */
    Group hud = new Group();
    /**
     * Number of kind-2 crates collected. It is shown in hopCountLabel, compared with the stored
     * best, and added to baseScore for the next level.
     */
    int hopCount = 0;
    /**
     * Cleared when the cancel button's slide-off action ends.
     */
    boolean showFlag = true;
    /**
     * One-shot guard for layout that needs uiStage's bounds, so that layout runs on the first
     * render() rather than in create().
     */
    boolean firstFrame13 = true;
    boolean bestScoreReached = false;
    Integer unusedInteger4 = 0;
    private float unusedFloat = 0.0F;
    /**
     * Index of the right-most crate. A recycled crate is placed 160 units past it and then becomes
     * the new right-most crate.
     */
    private int lastCrateIndex = 0;
    /**
     * Length of one hop's slide and arc, in seconds.
     */
    private float moveDuration = 0.25F;
    /**
     * Time since the last hop began. Starting it at moveDuration lets the first hop fire at once.
     * Input is accepted from 67% of moveDuration (about 0.1675 s), and the queued hop starts at
     * 100%.
     */
    private float hopElapsed = 0.25F;
    private boolean unusedFlag = false;
    /**
     * Seconds of play left. It drains by delta each frame and is refilled by 2 to 5 from kind-3
     * crates, capped at 50. The bar draws 10 units per second, so a full bar is 500 wide.
     */
    private float energy = 50.0F;
    /**
     * Kind-1 slots generated since the last kind-2 crate. Reaching 5 turns the crate being made
     * into kind 2 and resets the count.
     */
    private int hopsSinceCoin = 0;
    /**
     * Count toward a kind-3 crate at 20. A kind-2 crate does not reset it, and it is checked only
     * when the crate did not just become kind 2.
     */
    private int hopsSinceBonus = 0;
    /**
     * Index of the crate the hopper lands on. Each hop advances it by one per crate width and
     * wraps it to 0 past the last crate.
     */
    private int cloudIndex = 0;
    Array<CocoSplashActor> splashes = new Array<CocoSplashActor>();
    /**
     * An empty actor on backgroundStage that moves by the same amount as the crates. Its per-frame
     * change in x drives the animated wind rows.
     */
    private Actor scrollRoot;
    /**
     * Starts at 0, so the += in the constructor stores the passed score. The next level starts at
     * baseScore + hopCount.
     */
    private int baseScore;
    public SlotTable backgroundActor;

    public CrateHopScreen(LevelScreen game1, int baseScore) {
        this.scrollRoot = new Actor();
        this.app = game1;
        this.baseScore += baseScore;
        this.backgroundActor = new SlotTable(game1, 100);
    }

    /**
     * Starts a two-crate hop. Everything that scrolls slides left 320 over moveDuration while the
     * hopper rises 60 and drops back in two half-duration steps, landing on the crate two places
     * ahead. Layers move at 0.06, 0.12, 0.25, 0.5, 1 and 2 times the crate shift (for example 0.06
     * × 320 = 19.2). When windAnimated is set, the layers are left alone and render() shifts the
     * wind rows instead.
     */
    private void hopBig() {
        this.hopper.jump();
        this.reward = reward + 2;

        for (int i = 0; i < crates.size; i++) {
            CrateActor crate = crates.get(i);
            crate.addAction(Actions.moveBy(-320.0F, 0.0F, this.moveDuration, Interpolation.x));
        }

        this.hopper.addAction(Actions.sequence(Actions.moveBy(0.0F, 60.0F, this.moveDuration / 2.0F, Interpolation.z), Actions.moveBy(0.0F, -60.0F, this.moveDuration / 2.0F, Interpolation.y)));
        this.backClouds.get(0).addAction(Actions.moveBy(-19.199999F, 0F, this.moveDuration, Interpolation.x));
        this.backClouds.get(1).addAction(Actions.moveBy(-19.199999F, 0F, this.moveDuration, Interpolation.x));
        if (!windAnimated) {
            backgroundLayers.get(0).addAction(Actions.moveBy(-19.199999F, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(1).addAction(Actions.moveBy(-38.399998F, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(2).addAction(Actions.moveBy(-80f, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(3).addAction(Actions.moveBy(-160f, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(4).addAction(Actions.moveBy(-320f, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(5).addAction(Actions.moveBy(-640f, 0f, this.moveDuration, Interpolation.x));
        }

        this.scrollRoot.addAction(Actions.moveBy(-320, 0f, this.moveDuration, Interpolation.x));
        this.frontClouds.get(0).addAction(Actions.moveBy(-640f, 0f, this.moveDuration, Interpolation.x));
        this.frontClouds.get(1).addAction(Actions.moveBy(-640f, 0f, this.moveDuration, Interpolation.x));
        // Restarts the hop timer, which gates both input and the next hop.
        this.hopElapsed = 0F;
        if (!this.started) {
            this.started = true;
        }

        // Advanced twice because a 320 shift is two crate spacings. With ten crates, index 9
        // becomes 0 and then 1.
        ++this.cloudIndex;
        if (this.cloudIndex > crates.size - 1) {
            this.cloudIndex = 0;
        }

        ++this.cloudIndex;
        if (this.cloudIndex > crates.size - 1) {
            this.cloudIndex = 0;
        }

        // Landing on a kind-0 crate switches to the falling phase. render() sees phase 0.5 later
        // in this same frame and ends the run.
        if(crates.get(this.cloudIndex).getKind() == 0) {
            this.phase = 0.5f;
        }
    }

    /**
     * One-crate version of hopBig. Every shift is halved (crates 160, hopper arc 30, layers and
     * clouds likewise), reward grows by 1, and cloudIndex advances once.
     */
    private void hopSmall() {
        this.hopper.jump();
        this.reward += 1;

        for (int i = 0; i < crates.size; i++) {
            CrateActor crate = crates.get(i);
            crate.addAction(Actions.moveBy(-160.0F, 0.0F, this.moveDuration, Interpolation.x));
        }

        this.hopper.addAction(Actions.sequence(Actions.moveBy(0.0F, 30.0F, this.moveDuration / 2.0F, Interpolation.z), Actions.moveBy(0.0F, -30.0F, this.moveDuration / 2.0F, Interpolation.y)));
        this.backClouds.get(0).addAction(Actions.moveBy(-9.599999F, 0F, this.moveDuration, Interpolation.x));
        this.backClouds.get(1).addAction(Actions.moveBy(-9.599999F, 0F, this.moveDuration, Interpolation.x));
        if (!windAnimated) {
            backgroundLayers.get(0).addAction(Actions.moveBy(-9.599999F, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(1).addAction(Actions.moveBy(-19.199999F, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(2).addAction(Actions.moveBy(-40f, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(3).addAction(Actions.moveBy(-80f, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(4).addAction(Actions.moveBy(-160f, 0f, this.moveDuration, Interpolation.x));
            backgroundLayers.get(5).addAction(Actions.moveBy(-320f, 0f, this.moveDuration, Interpolation.x));
        }

        this.scrollRoot.addAction(Actions.moveBy(-160, 0f, this.moveDuration, Interpolation.x));
        this.frontClouds.get(0).addAction(Actions.moveBy(-320f, 0f, this.moveDuration, Interpolation.x));
        this.frontClouds.get(1).addAction(Actions.moveBy(-320f, 0f, this.moveDuration, Interpolation.x));
        this.hopElapsed = 0f;
        if (!this.started) {
            this.started = true;
        }

        ++this.cloudIndex;
        if (this.cloudIndex > crates.size - 1) {
            this.cloudIndex = 0;
        }

        if(crates.get(this.cloudIndex).getKind() == 0) {
            this.phase = 0.5f;
        }
    }

    /**
     * If the end popup is expanded, it slides back up, the next assets start loading and the exit
     * is armed. Then, while not paused or falling and with the hop window open, this queues the
     * hop that render() turns into hopBig.
     */
    @Override
    public void endWindHold() {
        final Actor temp = restPopup;
        if(this.restPopup != null &&  this.restPopup.expanded) {
            app.resetScoreBar();
            Runnable run4 = new Runnable() {
                @Override
                public void run() {
                    restPopup.expanded = false;
                }
            };
            // Slides the popup to uiStage's top minus its height over 0.5 s, and clears expanded
            // only after that slide.
            temp.addAction(Actions.sequence(Actions.moveTo(temp.getX(), uiStage.getTop() - restPopup.getHeight(), 0.5F), Actions.run(run4)));
            loadSleepAssets();
            this.exitCountdown = 5;
        }

        if (!spawnRequested && phase != 0.5f) {
            // energy >= 0 stops new hops once the time has run out.
            if (hopElapsed >= moveDuration * 0.67F && energy >= 0) {
                pendingSmallJump = true;
            }
        }
        super.endWindHold();
    }

    /**
     * After the base handling, queues the same hop as endWindHold under the same checks.
     */
    @Override
    public void clearLeftPressed() {
        super.clearLeftPressed();
        if (!spawnRequested && phase != 0.5f) {
            if (hopElapsed >= moveDuration * 0.67F && energy >= 0) {
                pendingSmallJump = true;
            }
        }
    }

    /**
     * Runs the base handling first so the spawnRequested test sees its result. It then queues
     * pendingBigJump, which render() turns into the one-crate hopSmall.
     */
    @Override
    public void clearSpawnRequest() {
        super.clearSpawnRequest();
        if (!spawnRequested && phase != 0.5f) {
            if (hopElapsed >= moveDuration * 0.67F && energy >= 0) {
                pendingBigJump = true;
            }
        }
    }

    /**
     * Same queuing as clearLeftPressed, done after the base clearLeftRequest.
     */
    @Override
    public void clearLeftRequest() {
        super.clearLeftRequest();
        if (!spawnRequested && phase != 0.5f) {
            if (hopElapsed >= moveDuration * 0.67F && energy >= 0) {
                pendingSmallJump = true;
            }
        }
    }

    /**
     * Does nothing here; render() still calls it whenever updatePending is set.
     */
    @Override
    public void updateGame() {
    }

    /**
     * Rebuilds windLayers so that it holds only the instruction dialog's cancel touch target while
     * the dialog is showing, then sets leftPressed.
     */
    @Override
    public void onRound() {
        windLayers.clear();
        if (instructionDialog != null && instructionDialog.isShowing) {
            windLayers.add(this.instructionDialog.cancelButton.touchTarget);
        }
        leftPressed = true;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    /**
     * Builds the input stage, loads sounds and images, lays out the first ten crates and the
     * hopper, and wires the dialog and buttons. Positions that depend on uiStage's bounds wait for
     * the first render().
     */
    @Override
    public void create() {
        super.create();

        // Game input arrives through these overrides. A tap or one of the two handled keys first
        // dismisses an expanded end popup, and only otherwise can start a hop or open the
        // instructions.
        backgroundStage = new ViewBounds(app, mainCamera) {

            @Override
            public boolean keyUp(final int keycode)
            {
                // Either key code dismisses an expanded popup and, if the run has not reached the
                // exit step, opens the instructions. Opening them sets spawnRequested, which
                // freezes play.
                if ((keycode == 4) || (keycode == 111))
                {
                    if(restPopup != null &&  restPopup.expanded) {
                        app.resetScoreBar();
                        Runnable run4 = new Runnable() {
                            @Override
                            public void run() {
                                restPopup.expanded = false;
                            }
                        };
                        restPopup.addAction(Actions.sequence(Actions.moveTo(restPopup.getX(), uiStage.getTop() - restPopup.getHeight(), 0.5F), Actions.run(run4)));
                        loadSleepAssets();
                        exitCountdown = 5;
                    }
                    if (instructionDialog != null) {
                        if(!spawnRequested && !exitTriggered) {
                            instructionDialog.setPosition(uiStage.getCenterX() - instructionDialog.getWidth() / 2, uiStage.getCenterY() - instructionDialog.getHeight() / 2);
                            uiStage.addActor(instructionDialog);
                            dialogOpen = true;
                            instructionDialog.isShowing = true;
                            rightPressed = true;
                            spawnRequested = true;
                        }
                    }
                }
                // Always reports the key as unhandled.
                return false;
            }

            @Override
            public boolean touchDown(final int x, final int y, final int pointer, final int button)
            {
                if (restPopup != null && restPopup.expanded) {
                    app.resetScoreBar();
                    Runnable run1 = new Runnable() {
                        @Override
                        public void run() {
                            restPopup.expanded = false;
                        }
                    };
                    restPopup.addAction(Actions.sequence(Actions.moveTo(restPopup.getX(), uiStage.getTop() - restPopup.getHeight(), 0.5F), Actions.run(run1)));
                    CrateHopScreen.this.loadSleepAssets();
                    CrateHopScreen.this.exitCountdown = 5;
                } else if (!CrateHopScreen.this.spawnRequested && !ended) {
                    // The touch is unprojected through the game viewport and split at uiStage's
                    // centre x. The left half queues pendingSmallJump (hopBig, 320) and the right
                    // half queues pendingBigJump (hopSmall, 160).
                    final Vector3 touchPoint = CrateHopScreen.this.viewport.unproject(new Vector3(x, y, 0));
                    if (phase != 0.5f) {
                        if (hopElapsed >= moveDuration * 0.67F && energy >= 0) {
                            if (touchPoint.x < uiStage.getCenterX()) {
                                pendingSmallJump = true;
                            } else {
                                pendingBigJump = true;
                            }
                        }
                    }
                }
                // The touch is always passed on to the base stage, whatever happened above.
                return super.touchDown(x, y, pointer, button);
            }

            @Override
            public void act(final float delta) {
                super.act(delta);
            }
        };
        splashSound = app.componentRegistry.get("data/sound/bottle_splash.ogg", Sound.class);
        flashSprite = new Image(app.componentRegistry.get("data/common/whiteout1x1.png", Texture.class));
        coinIcon = new Image(app.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        coinIcon.setScale(0.65f);
        whooshSound = app.componentRegistry.get("data/sound/whoosh.ogg", Sound.class);

        frontClouds.add(new Image(app.componentRegistry.get("data/dream/frontCloud.png", Texture.class)));
        frontClouds.add(new Image(app.componentRegistry.get("data/dream/frontCloud.png", Texture.class)));
        // Two copies of each cloud sit side by side so render() can leapfrog them into an endless
        // strip. Their x is set again against uiStage's left edge on the first frame.
        frontClouds.get(1).setX(frontClouds.get(0).getWidth());
        frontClouds.get(0).setY(-20.0F);
        frontClouds.get(1).setY(-20.0F);
        backClouds.add(new Image(app.componentRegistry.get("data/dream/backCloud.png", Texture.class)));
        backClouds.add(new Image(app.componentRegistry.get("data/dream/backCloud.png", Texture.class)));
        backClouds.get(1).setX(backClouds.get(0).getWidth());
        backClouds.get(0).setY(206.0F);
        backClouds.get(1).setY(206.0F);
        // Crate 0 sits at (120, 140), the hopper's own position, so the run starts standing on it.
        this.crates.add(new CrateActor(app, 120.0F, 140.0F, 1));
        ++hopsSinceCoin;
        ++hopsSinceBonus;

        // Adds nine crates 160 apart, at x 280 to 1560. The coin count starts at 1 from crate 0
        // and reaches 5 at i = 3 and i = 8, so crates 4 and 9 become kind 2. hopsSinceBonus ends
        // at 10 and lastCrateIndex at 9.
        for (int i = 0; i < 9; i++) {
            this.crates.add(new CrateActor(app, this.crates.get(this.crates.size - 1).getX() + 160.0F, 140.0F, 1));
            hopsSinceCoin  = hopsSinceCoin + 1 ;
            hopsSinceBonus = hopsSinceBonus + 1 ;
            if (hopsSinceCoin >= 5) {
                this.crates.get(i + 1).resetKind(2);
                hopsSinceCoin = 0;
            }
            this.lastCrateIndex += 1;
        }

        // Only scrollRoot is added to backgroundStage here, so that stage's act() runs its moveBy
        // actions. render() acts and draws the crates, clouds and hopper itself.
        this.backgroundStage.addActor(this.scrollRoot);
        this.previousX = this.scrollRoot.getX();
        // The same colour also tints the help button.
        Color characterColor = Color.e;
        new Color(characterColor);
        this.hopper = new CastawayCharacter(this.app, characterColor, 0.16666667F, null);
        this.hopper.setPosition(120.0F, 140.0F);
        this.hopper.faceLeft();

        // The outfit follows the current mode; other modes keep the default look.
        if (this.app.currentMode == LevelScreen.MODE_ELEVEN.intValue()) {
            this.hopper.applyPlayerOutfit(this.app.playerData.getMainOutfit());
        } else if (this.app.currentMode == LevelScreen.ZERO.intValue()) {
            this.hopper.applyPlayerOutfit(this.app.playerData.getAltOutfit());
        }


        this.hopper.setState(0);
        this.hopper.giddyIdle();

        // The platform value picks one of two description text keys; the title key is the same in
        // both.
        if (this.app.game.getPlatform() == LevelScreen.STATE_TWO.intValue() || this.app.game.getPlatform() == LevelScreen.STATE_THREE.intValue()) {
            instructionDialog = new ConfirmDialog(app, app.gestureHandler.get("instructCrateHopTitle"), app.gestureHandler.get("instructCrateHopDescAndroid"), true) {
                @Override
                public boolean remove() {
                    // Closing the dialog clears dialogOpen and hides islandStage.
                    dialogOpen = false;
                    islandStage.setVisible(false);
                    return super.remove();
                }
            };
        } else if (this.app.game.getPlatform() == LevelScreen.STATE_ONE.intValue() || this.app.game.getPlatform() == LevelScreen.STATE_FOUR.intValue()) {
            instructionDialog = new ConfirmDialog(app, app.gestureHandler.get("instructCrateHopTitle"), app.gestureHandler.get("instructCrateHopDescDesktop"), true) {
                @Override
                public boolean remove() {
                    dialogOpen = false;
                    islandStage.setVisible(false);
                    return super.remove();
                }
            };
        }

        // Centred on (570, 360) at first; every later opening recentres it on uiStage.
        this.instructionDialog.setPosition(570.0F - this.instructionDialog.getWidth() / 2.0F, 360.0F - this.instructionDialog.getHeight() / 2.0F);
        // The box shows the inverse of the show-instructions setting, and each change writes the
        // inverse back.
        this.instructionDialog.dontShowAgainBox.setChecked(!app.settings.isShowInstructions());
        this.instructionDialog.dontShowAgainBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                app.settings.setShowInstructions(!instructionDialog.dontShowAgainBox.isChecked());
            }
        });
        this.helpButton = new IconButton(this.app, "btnBlank1", "imgBtnHelp", false, characterColor);
        this.helpButton.setScale(0.4F);
        // Opens the instructions and sets spawnRequested, which pauses the timers, hop input and
        // actor updates in render().
        this.helpButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.updateProgressBar();
                instructionDialog.setPosition(uiStage.getCenterX() - instructionDialog.getWidth() / 2, uiStage.getCenterY() - instructionDialog.getHeight() / 2);
                uiStage.addActor(instructionDialog);
                dialogOpen = true;
                instructionDialog.isShowing = true;
                rightPressed = true;
                spawnRequested = true;
            }
        });
        this.cancelButton = new IconButton(this.app, "btnBlank1", "imgBtnCancel", false, new Color(Color.i(1.0F, 0.0F, 0.0F, 1.0F)));
        this.cancelButton.setScale(0.75F);
        // Ends the run by hand. The ended guard makes later clicks do nothing. It builds the rest
        // popup at uiStage's top and moves the cancel button to the top minus 0.75 of its height
        // over 0.5 s; render() then slides the popup in.
        this.cancelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (ended) {
                    return;
                }
                app.updateProgressBar();
                ended = true;
                restPopup = new PopupPanel(app, "imgBtnSleep", app.gestureHandler.get("fullyRested"), "", Color.e, false, false);
                uiStage.addActor(restPopup);
                restPopup.setPosition(uiStage.getCenterX() - restPopup.getWidth() / 2.0F, uiStage.getTop());
                MoveToAction hideCancel = new MoveToAction() {
                    @Override
                    public void end() {
                        super.end();
                        showFlag = false;
                    }
                };
                hideCancel.setPosition(cancelButton.getX(), uiStage.getTop() - cancelButton.getHeight() * 0.75F);
                hideCancel.setDuration(0.5F);
                cancelButton.addAction(hideCancel);
            }
        });

        this.setupLayers();
        this.setupWindRows();
        this.setupInput();
        this.dialogOpen = false;
    }

    /**
     * Resets the camera to (570, 360) and empties crates from the end so the remaining indices
     * stay valid. It then releases the layers and disposes each splash's particle effect.
     */
    @Override
    public void dispose() {
        super.dispose();
        viewport.position.set(570.0F, 360.0F, 0F);
        for (int i = this.crates.size - 1; i >= 0; i--) {
            this.crates.removeIndex(i);
        }
        this.disposeLayers();
        for (int i = 0; i < this.splashes.size; i++) {
            this.splashes.get(i).particles.dispose();
        }
    }

    /**
     * Runs the whole frame: hop scheduling, energy and end checks, manual acting and pickups for
     * crates and clouds, back-to-front drawing, the energy bar, and the exit to the next level
     * once assets are ready.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        this.previousX = this.scrollRoot.getX();
        // windDisabled acts as a done-once flag. On the first frame it spawns three wind rows
        // spanning from fallSpeed + 100 left of 0 to fallSpeed right of 1140, and after that the
        // parallax block below runs.
        if (!windDisabled) {
            windDisabled = true;
            windStartX = (0 - fallSpeed - 100);
            windEndX = 1140 + fallSpeed;
            spawnWindRows(3, 0);
        }

        if (updatePending) {
            // Cleared before updateGame so that one request runs it only once.
            updatePending = false;
            updateGame();
        }

        // Both timers stop while spawnRequested is set, so a paused hop resumes where it left off.
        if (!spawnRequested) {
            elapsedTime += delta;
            hopElapsed += delta;
        }

        // A queued hop waits until the current one has finished, and pendingBigJump is checked
        // first. With nothing queued, the hopper returns to its idle pose every frame.
        if (this.phase != 0.5f) {
            if (this.hopElapsed >= this.moveDuration && energy >= 0) {
                if (this.pendingBigJump) {
                    this.whooshSound.play(app.settings.getSoundVolume());
                    this.hopSmall();
                    this.pendingBigJump = false;
                } else if (this.pendingSmallJump) {
                    this.whooshSound.play(app.settings.getSoundVolume());
                    this.hopBig();
                    this.pendingSmallJump = false;
                } else {
                    this.hopper.giddyIdle();
                }
            }
        }

        // Sinking starts only after the fatal hop's slide has finished. The hopper then drops 30
        // units every 0.25 s for as long as the screen lives.
        if (this.hopElapsed >= this.moveDuration && this.phase == 0.5d && !this.sinking) {
            this.sinking = true;
            this.hopper.addAction(Actions.forever(Actions.moveBy(0.0F, -30.0F, 0.25F, Interpolation.a)));
        }

        // Energy drains only after the first hop, and not while falling or paused.
        if (this.started && phase != 0.5f) {
            if (this.energy >= 0 && !this.spawnRequested) {
                this.energy -= delta;
            }
        }

        // Timeout end: the same popup flow as cancel, with a clock icon and its own message.
        if (this.energy < 0 && !this.ended) {
            this.ended = true;
            this.restPopup = new PopupPanel(this.app, "imgBtnClock", this.app.gestureHandler.get("timeRanOutFullyRested"), "", Color.e, false, false);
            this.uiStage.addActor(this.restPopup);
            this.restPopup.setPosition(this.uiStage.getCenterX() - this.restPopup.getWidth() / 2.0F, this.uiStage.getTop());
            MoveToAction hideCancel = new MoveToAction() {
                @Override
                public void end() {
                    super.end();
                    showFlag = false;
                }
            };
            hideCancel.setPosition(this.cancelButton.getX(), this.uiStage.getTop() - this.cancelButton.getHeight() * 0.75F);
            hideCancel.setDuration(0.5F);
            this.cancelButton.addAction(hideCancel);
        }

        // Layout that depends on uiStage's bounds. It places the clouds, a full-screen flash that
        // fades out over 1 s and removes itself, the cancel button, the coin HUD at the bottom
        // edge and the help button. The instructions open by themselves while the setting allows
        // and app.getCounter(2) is at most instructionLimit.
        if (firstFrame13) {
            firstFrame13 = false;
            frontClouds.get(0).setX(uiStage.getLeft());
            frontClouds.get(1).setX(frontClouds.get(0).getX() + frontClouds.get(0).getWidth());
            backClouds.get(0).setX(uiStage.getLeft());
            backClouds.get(1).setX(backClouds.get(0).getX() + backClouds.get(0).getWidth());
            flashSprite.q0(uiStage.getRight() - uiStage.getLeft(), uiStage.getBottom() - uiStage.getTop());
            flashSprite.setPosition(uiStage.getLeft(), uiStage.getTop());
            uiStage.addActor(flashSprite);
            AlphaAction tween = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    flashSprite.remove();
                }
            };
            tween.setAlpha(0.0F);
            tween.setDuration(1.0F);
            flashSprite.addAction(tween);

            cancelButton.setPosition(uiStage.getLeft(), uiStage.getTop());
            hud = new Group();
            hopCountLabel = new Label("0", app.tileRenderer, "large");
            hopCountLabel.setPosition(coinIcon.getWidth() * 0.65F + 20.0F, 0.0F);
            hud.addActor(coinIcon);
            hud.addActor(hopCountLabel);
            hud.J0(coinIcon.getWidth() * 0.65F + 5.0F + hopCountLabel.getWidth(), coinIcon.getHeight() * 0.65F);
            hud.setPosition(uiStage.getLeft(), uiStage.getBottom() - hud.getHeight());
            uiStage.addActor(hud);
            helpButton.setPosition(uiStage.getRight() - helpButton.getWidth() * helpButton.getScaleX(), uiStage.getBottom() - helpButton.getHeight() * helpButton.getScaleY() - 5);
            if ((app.settings.isShowInstructions()) && (app.getCounter(2) <= instructionLimit)) {
                instructionDialog.setPosition(uiStage.getCenterX() - instructionDialog.getWidth() / 2, uiStage.getCenterY() - instructionDialog.getHeight() / 2);
                uiStage.addActor(instructionDialog);
                dialogOpen = true;
                instructionDialog.isShowing = true;
                rightPressed = true;
                spawnRequested = true;
            }
            // rightPressed is set on this first frame whether or not the dialog opened.
            rightPressed = true;
        } else {
            // Later frames keep the cancel button and HUD pinned to uiStage's left edge.
            cancelButton.setX(uiStage.getLeft());
            hud.setX(uiStage.getLeft());
        }

        // Wind rows 0 to 5 scroll by last frame's scrollRoot movement times 0.06, 0.12, 0.25, 0.5,
        // 1 and 1.5. frameDeltaX is negative while scrolling left, so each offset grows.
        if (windDisabled) {
            if (windAnimated) {
                windRows.get(0).setOffsetX(windRows.get(0).getOffsetX() - (frameDeltaX * 0.06F));
                windRows.get(1).setOffsetX(windRows.get(1).getOffsetX() - (frameDeltaX * 0.12F));
                windRows.get(2).setOffsetX(windRows.get(2).getOffsetX() - (frameDeltaX * 0.25F));
                windRows.get(3).setOffsetX(windRows.get(3).getOffsetX() - (frameDeltaX * 0.5F));
                windRows.get(4).setOffsetX(windRows.get(4).getOffsetX() - (frameDeltaX));
                windRows.get(5).setOffsetX(windRows.get(5).getOffsetX() - (frameDeltaX * 1.5F));
            }
        }

        // Clouds, layers, crates and the hopper are stepped here by hand, and only while not
        // paused. Splashes are stepped only while falling.
        if (!spawnRequested) {
            backgroundLayers.get(0).act(delta);
            backgroundLayers.get(1).act(delta);
            backgroundLayers.get(2).act(delta);
            backgroundLayers.get(3).act(delta);
            this.hopper.act(delta);
            backgroundLayers.get(4).act(delta);
            backgroundLayers.get(5).act(delta);
            this.backClouds.get(0).act(delta);
            this.backClouds.get(1).act(delta);
            this.frontClouds.get(0).act(delta);
            this.frontClouds.get(1).act(delta);

            int i;
            for (i = 0; i < this.crates.size; ++i) {
                this.crates.get(i).act(delta);
            }

            if (this.phase == 0.5) {
                for (i = 0; i < this.splashes.size; ++i) {
                    this.splashes.get(i).act(delta);
                }
            }

            for (i = 0; i < this.crates.size; ++i) {
                // Pickups happen whenever the hopper's bounds overlap a crate, including
                // mid-slide. markOpened stops a crate from paying out again on later frames.
                if (this.hopper.bounds.overlaps(this.crates.get(i).bounds)) {
                    if ((this.crates.get(i).getKind() == 3) && (!this.crates.get(i).isOpened())) {
                        // Adds 2 to 5 seconds (nextFloat 0.5 gives 3.5), then caps the total at
                        // 50.
                        energy += (app.random.nextFloat() * 3.0F) + 2.0F;
                        if (energy > 50.0F) {
                            energy = 50.0F;
                        }
                        this.crates.get(i).markOpened();
                    } else if (this.crates.get(i).getKind() == 2 && !this.crates.get(i).isOpened()) {
                        hopCount += 1;
                        this.crates.get(i).markOpened();
                        app.updateEnergyBar();
                        hopCountLabel.setText(String.valueOf(hopCount));
                        hopCountLabel.d();
                        // Flips once, the first time hopCount passes the stored best.
                        if ((!this.bestScoreReached) && (hopCount > app.playerData.getBestHopCount())) {
                            this.bestScoreReached = true;
                        }
                    }
                }

                // A crate whose right edge has passed x = 0 jumps 160 past the right-most crate
                // and gets a new kind. After a non-zero crate there is a 50% chance of kind 0;
                // after a kind-0 crate the new one is never kind 0, so two never follow each
                // other. Example: hopsSinceCoin 4 and hopsSinceBonus 22 give kind 2 now and kind 3
                // on the next kind-1 slot.
                if (this.crates.get(i).getX() + this.crates.get(i).getWidth() < 0.0F) {
                    this.crates.get(i).setPosition(this.crates.get(this.lastCrateIndex).getX() + 160.0F, this.crates.get(i).getY());
                    if (this.crates.get(this.lastCrateIndex).getKind() != 0) {
                        if (this.app.rollChance(0.5f)) {
                            this.crates.get(i).resetKind(0);
                        } else {
                            this.crates.get(i).resetKind(1);
                            hopsSinceCoin = hopsSinceCoin + 1;
                            hopsSinceBonus = hopsSinceBonus + 1;
                            if (hopsSinceCoin >= 5) {
                                this.crates.get(i).resetKind(2);
                                hopsSinceCoin = 0;
                            } else if (hopsSinceBonus >= 20) {
                                this.crates.get(i).resetKind(3);
                                hopsSinceBonus = 0;
                            }
                        }
                    } else {
                        this.crates.get(i).resetKind(1);
                        hopsSinceCoin = hopsSinceCoin + 1;
                        hopsSinceBonus = hopsSinceBonus + 1;
                        if (hopsSinceCoin >= 5) {
                            this.crates.get(i).resetKind(2);
                            hopsSinceCoin = 0;
                        } else if (hopsSinceBonus >= 20) {
                            this.crates.get(i).resetKind(3);
                            hopsSinceBonus = 0;
                        }
                    }
                    // The recycled crate becomes the new right-most one.
                    this.lastCrateIndex = i;
                }
            }
        }

        // A cloud tile that has fully left the screen moves to the right end of its partner. For
        // example, tile 0 ending at x -1 is placed at tile 1's x plus tile 1's width.
        if (this.backClouds.get(0).getX() + this.backClouds.get(0).getWidth() < 0.0F) {
            this.backClouds.get(0).setX(this.backClouds.get(1).getX() + this.backClouds.get(1).getWidth());
        }

        if (this.backClouds.get(1).getX() + this.backClouds.get(1).getWidth() < 0.0F) {
            this.backClouds.get(1).setX(this.backClouds.get(0).getX() + this.backClouds.get(0).getWidth());
        }

        if (this.frontClouds.get(0).getX() + this.frontClouds.get(0).getWidth() < 0.0F) {
            this.frontClouds.get(0).setX(this.frontClouds.get(1).getX() + this.frontClouds.get(1).getWidth());
        }

        if (this.frontClouds.get(1).getX() + this.frontClouds.get(1).getWidth() < 0.0F) {
            this.frontClouds.get(1).setX(this.frontClouds.get(0).getX() + this.frontClouds.get(0).getWidth());
        }

        Vector2 vec2;
        // Fall end. It runs on the same frame a hop onto a kind-0 crate begins, while the hopper
        // is still mid-arc. The reward popup is placed over the hopper. The splash sound and three
        // splash emitters 15 apart at y 112 follow 0.3 s later.
        if (this.phase == 0.5 && !ended && !spawnRequested) {
            // hopper position: background stage -> screen -> UI stage
            vec2 = this.backgroundStage.stageToScreenCoordinates(new Vector2(this.hopper.getX(), this.hopper.getY()));
            Vector2 vec22 = uiStage.screenToStageCoordinates(vec2);
            uiStage.addActor(new ScorePopup(this.app, this.reward, vec22.x, vec22.y, "default"));
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    CrateHopScreen.this.splashSound.play(CrateHopScreen.this.app.settings.getSoundVolume());
                    CrateHopScreen.this.splashes.add(new CocoSplashActor(hopper.getX(), 112));
                    CrateHopScreen.this.splashes.add(new CocoSplashActor(hopper.getX() - 15, 112));
                    CrateHopScreen.this.splashes.add(new CocoSplashActor(hopper.getX() + 15, 112));
                }
            }, 0.3F);
            ended = true;
            restPopup = new PopupPanel(app, "imgBtnSleep", app.gestureHandler.get("fullyRested"), "", Color.e, false, false);
            uiStage.addActor(restPopup);
            restPopup.setPosition(uiStage.getCenterX() - restPopup.getWidth() / 2.0F, uiStage.getTop());
            MoveToAction hideCancel = new MoveToAction() {
                @Override
                public void end() {
                    super.end();
                    showFlag = false;
                }
            };
            hideCancel.setPosition(cancelButton.getX(), uiStage.getTop() - cancelButton.getHeight() * 0.75F);
            hideCancel.setDuration(0.5F);
            cancelButton.addAction(hideCancel);
        }

        // Drawn back to front: tide layers, back clouds, layers 0 to 3, crates, the hopper,
        // splashes while falling, then layers 4 and 5 on top.
        drawTideLayers(200F, 3);
        shapeDrawer.begin();
        this.backClouds.get(0).draw(shapeDrawer, 1.0F);
        this.backClouds.get(1).draw(shapeDrawer, 1.0F);
        backgroundLayers.get(0).draw(shapeDrawer, 1);
        backgroundLayers.get(1).draw(shapeDrawer, 1);
        backgroundLayers.get(2).draw(shapeDrawer, 1);
        backgroundLayers.get(3).draw(shapeDrawer, 1);

        for (int i = 0; i < this.crates.size; ++i) {
            this.crates.get(i).draw(shapeDrawer, 1.0F);
        }

        this.hopper.draw(shapeDrawer, 1.0F);

        if (this.phase == 0.5) {
            for (int i = 0; i < this.splashes.size; ++i) {
                this.splashes.get(i).draw(shapeDrawer, 1.0F);
            }
        }

        backgroundLayers.get(4).draw(shapeDrawer, 1.0F);
        backgroundLayers.get(5).draw(shapeDrawer, 1);
        shapeDrawer.end();

        // Runs once per run after any end path. The popup is placed at the top minus its height.
        // After the first action in its sequence it resets the app timer, slides to the vertical
        // centre in 0.5 s, and only then marks itself expanded, so a tap or key can dismiss it
        // only after the slide.
        if (this.ended && !exitTriggered) {
            this.exitTriggered = true;
            restPopup.setPosition(uiStage.getCenterX() - restPopup.getWidth() / 2.0F, uiStage.getTop() - restPopup.getHeight());
            Runnable run1 = new Runnable() {
                @Override
                public void run() {
                    restPopup.expanded = true;
                    // A new hop record is passed to setDifficulty when the popup finishes sliding
                    // in.
                    if (hopCount > app.playerData.getBestHopCount()) {
                        app.setDifficulty(hopCount);
                    }
                }
            };
            Runnable run2 = new Runnable() {
                @Override
                public void run() {
                    CrateHopScreen.this.app.resetTimer();
                }
            };
            restPopup.addAction(Actions.sequence(Actions.h(1.0F), Actions.run(run2), Actions.moveTo(restPopup.getX(), uiStage.getCenterY() - restPopup.getHeight() / 2.0F, 0.5F), Actions.run(run1)));


            // An open instructions dialog is closed so it does not cover the popup.
            if (instructionDialog.isShowing) {
                instructionDialog.remove();
            }
        }

        // backgroundStage is acted only while not paused, so scrollRoot freezes with everything
        // else.
        if(!spawnRequested) {
            backgroundStage.act(delta);
        }
        backgroundStage.draw();
        shapeDrawer.begin();
        // Front clouds are drawn after backgroundStage, so they cover everything except the UI and
        // overlay.
        this.frontClouds.get(0).draw(shapeDrawer, 1.0F);
        this.frontClouds.get(1).draw(shapeDrawer, 1.0F);
        shapeDrawer.end();
        this.uiStage.act(delta);
        this.uiStage.draw();
        // Energy bar: the filled width is energy × 10 inside a 500-wide outline starting 250 left
        // of uiStage's centre. The colour goes from red to green as energy rises, then HslColor
        // forces its lightness to 0.5. Example: energy 25 gives width 250 and RGB (0.5, 0.5, 0),
        // which is hue 1/6 and saturation 1, turned into (1, 1, 0).
        float wid = energy * 10.0F;
        Color col1 = new Color(Color.t);
        col1.r = 1.0F - wid / 500.0F;
        col1.g = wid / 500.0F;
        col1.b = 0.0F;
        HslColor hslColor = new HslColor(col1);
        hslColor.lightness = 0.5F;
        Color col2 = hslColor.toColor();
        this.worldRenderer.begin(ShapeRenderer.ShapeType.Filled);
        this.worldRenderer.rect(this.uiStage.getCenterX() - 250.0F, this.hud.getY() + 10.0F, wid, this.hud.getHeight() - 20.0F, col2, col2, col2, col2);
        this.worldRenderer.end();
        this.worldRenderer.begin(ShapeRenderer.ShapeType.Line);
        this.worldRenderer.rect(this.uiStage.getCenterX() - 250.0F, this.hud.getY() + 10.0F, 500.0F, this.hud.getHeight() - 20.0F, Color.e, Color.e, Color.e, Color.e);
        this.worldRenderer.end();
        this.overlayStage.act(delta);
        this.overlayStage.draw();
        // Exit step. It runs only when exitCountdown is exactly 5, firstFrame is set, and
        // app.componentRegistry.update() returns true that frame. It adds reward to survival
        // points, submits and saves them, stores a new best hop count, and starts the next level
        // at baseScore + hopCount.
        if ((this.exitCountdown != 0) && (this.firstFrame) && (this.exitCountdown == 5) && (this.app.componentRegistry.update())) {
            this.exitCountdown = 0;
            IslandSave save = this.app.playerData;
            save.setSurvivalPoints(save.getSurvivalPoints() + reward);
            LevelScreen level1 = this.app;
            level1.game.submitPoints(level1.playerData.getSurvivalPoints());
            this.app.game.save();
            if (this.hopCount > this.app.playerData.getBestHopCount()) {
                this.app.playerData.setBestHopCount(this.hopCount);
            }
            this.app.startLevel(baseScore + this.hopCount, false);
        }
        // Measured after backgroundStage.act, so it holds this frame's scroll; the wind rows apply
        // it on the next frame.
        frameDeltaX = scrollRoot.getX() - previousX;
    }

    @Override
    public void checkUnlockAchievements() {
        super.checkUnlockAchievements();
    }

    /**
     * Holds a colour as hue, saturation and lightness, each 0 to 1, plus the source alpha, so one
     * component can be changed and the colour converted back.
     */
    public class HslColor {
        public float hue;
        public float saturation;
        public float lightness;
        private float alpha;

        public HslColor(Color color) {
            Vector3 hsl = toHsl(color);
            this.hue =  hsl.x;
            this.saturation = hsl.y;
            this.lightness = hsl.z;
            this.alpha = color.a;
        }

        /**
         * Returns one channel's value for hue offset t, between p and q. t is wrapped once into
         * 0..1, which is enough because toColor passes values from -1/3 to 4/3. The value ramps up
         * below 1/6, stays at q until 1/2, ramps down until 2/3, and is p after that.
         */
        private float hueToRgb(float p, float q, float t) {
            if (t < 0f) t += 1f;
            if (t > 1f) t -= 1f;
            if (t < 1f / 6f) return p + (q - p) * 6f * t;
            if (t < 1f / 2f) return q;
            if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6f;
            return p;
        }

        /**
         * Lightness is the mean of the largest and smallest channel. Saturation divides their
         * spread by max + min, or by 2 − max − min when lightness is above 0.5. Hue uses a formula
         * chosen by the largest channel, adds 6 when red is largest and green < blue so it stays
         * positive, then is divided by 6. A grey input (max == min) gives hue and saturation 0.
         */
        private Vector3 toHsl(Color color) {
            float h, s;
            float l;
            // Ties never pick red, so r equal to g above b counts as green largest; the hue
            // formula below follows the same rule.
            float max = color.r > color.g && color.r > color.b ? color.r : color.g > color.b ? color.g : color.b;
            float min = color.r < color.g && color.r < color.b ? color.r : color.g < color.b ? color.g : color.b;
            l = max + min;
            l /= 2f;
            if (max == min) {
                h = s = 0f;
            } else {
                float d = max - min;
                s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
                h = (color.r > color.g && color.r > color.b) ? (color.g - color.b) / d + (color.g < color.b ? 6f : 0f) : (color.g > color.b) ?
                        (color.b - color.r) / d + 2f : (color.r - color.g) / d + 4f;
                h /= 6f;
            }
            return new Vector3(h, s, l);
        }

        /**
         * A grey returns lightness in every channel. Otherwise q and p are the upper and lower
         * channel levels, and each channel samples hueToRgb a third of a turn apart.
         */
        public Color toColor() {
            float r, g, b;
            if (saturation == 0)
                r = g = b = lightness;
            else {
                float q = lightness < 0.5f ? lightness * (1 + saturation) : lightness + saturation - lightness * saturation;
                float p = 2 * lightness - q;
                r = hueToRgb(p, q, hue + 1f / 3f);
                g = hueToRgb(p, q, hue);
                b = hueToRgb(p, q, hue - 1f / 3f);
            }
            return new Color(r, g, b, alpha);
        }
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
     * Wraps a particle effect as an actor so it can be stepped and drawn next to the crates.
     * render() acts and draws it only while falling, and dispose() releases its effect.
     */
    public class CocoSplashActor extends Actor {
        ParticleEffect particles;

        public CocoSplashActor(float x, float y) {
            // Each instance loads the effect file itself, so one fall loads it three times.
            particles = new ParticleEffect();
            particles.load(Gdx.files.internal("data/effects/cocoSplash.txt"), Gdx.files.internal("data/effects"));
            particles.getEmitters().first().l().j(50, 100);
            setPosition(x,y);
            particles.start();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Sets the batch colour and blending before drawing the particles; parentAlpha is not
            // applied.
            batch.setColor(Color.e);
            batch.enableBlending();
            batch.setBlendFunction(770, 771);
            particles.draw(batch);
        }

        @Override
        public void act(float delta) {
            // The effect moves to the actor's position before it advances each frame.
            particles.setPosition(getX(),getY());
            particles.update(delta);
            super.act(delta);
        }
    }
}
