/*
 * Runs the water-collection screen. The constructor draws a random fill target from a range set by
 * difficulty. c() sets up three WaterActor tanks that start one after another. Render advances a
 * timer until the target is passed, then stops the tanks and their sounds and shows a ScorePopup
 * and the waterButton panel. Input while the panel is expanded hides it and sets advanceRequested
 * to 1, which render consumes to add water and points, submit the score and advance the turn.
 * fillTarget ties these steps together: it sets the fill duration, the popup value and position,
 * and the reward.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;

public class WaterScreen extends GameScreen {

    private Sprite background;
    PopupPanel waterButton;
    /**
     * Filled only by spawnBubbles, on difficulties 4 and 5.
     */
    private k3.c_2<Bird> bubbles;
    /**
     * 0 means nothing is pending. 1 is set by input while the panel is expanded and cleared by
     * render once acted on.
     */
    private int advanceRequested = 0;
    private Sound waterSound;
    private float fillTarget = 1.75f;
    private float fillTimer = 0;
    private float holdTimer = 0;
    private float idleTimer = 0;
    private float delayTimer = 0;
    /**
     * filled is set once fillTimer passes fillTarget. popupShown makes the popup and show() happen
     * only once.
     */
    private boolean filled = false;
    private boolean popupShown = false;
    private long lastSoundId = -1;
    private WaterActor waterTank1;
    private WaterActor waterTank2;
    private WaterActor waterTank3;

    Color fillColor = new Color(0.75f, 0.75f, 0.75f, 1);
    Color emptyColor = new Color(0.5f, 0.5f, 0.5f, 1);

    private Integer difficulty;

    public WaterScreen(Game app) {
        this.app = app;

        difficulty = app.playerData.getDifficulty();

        float max = 2.75f;
        float min = 0.75f;
        switch(difficulty.intValue()) {
            case 1 -> { min = 0.75f; max = 2.75f; }
            case 2 -> { min = 0.40f; max = 1f; }
            case 3 -> { min = 0.30f; max = 0.75f; }
            case 4 -> { min = 2.00f; max = 3f; }
            case 5 -> { min = 2.85f; max = 3f; }
            // Any other difficulty value uses the widest range, 0 to 3.
            default -> { min = 0f; max = 3f; }
        }

        // With nextFloat in [0, 1), the target lands in [min, max). For example, difficulty 2 with
        // nextFloat 0.5 gives 0.5 * 0.6 + 0.4 = 0.7.
        fillTarget = (app.random.nextFloat() * (max - min)) + min;
    }

    /**
     * One random size is drawn per call, so every bubble added in that call shares it.
     * backgroundStage must already exist, which c() ensures before calling this.
     */
    private void spawnBubbles(int countPerCorner) {
        boolean large = app.randomChance(0.5f);
        bubbles = new k3.c_2<>();
        for (int i = 0; i < countPerCorner; i++) {
            bubbles.a(new Bird(app, large));
            // get(i) returns the Bird just added, because the list is created fresh on each call.
            backgroundStage.n0(bubbles.get(i));
        }
    }

    @Override
    public void onConfirm() {
        // There is no inputEnabled check here. Render only acts on advanceRequested while
        // inputEnabled is true, so the request waits until then.
        if (waterButton.expanded) {
            waterButton.hide();
            advanceRequested = 1;
        }
        super.onConfirm();
    }

    @Override
    public void updateGame() {

    }

    @Override
    public void onRound() {
        overlayActors.clear();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void c() {
        super.c();

        //background stage with key and touch handling
        backgroundStage = new GameInput(app, mainCamera) {
            // The four confirm keys hide an expanded panel and request the advance. Returns false
            // for every key.
            @Override
            public boolean O(int keycode) {
                if(keycode == Input.Keys.BACK || keycode == Input.Keys.SPACE || keycode == Input.Keys.ENTER || keycode == Input.Keys.CENTER) {
                    if(waterButton.expanded) {
                        waterButton.hide();
                        advanceRequested = 1;
                    }
                }
                return false;
            }

            // Every touch does the same hide-and-request step, then returns the base handler's
            // result.
            @Override
            public boolean e(int screenX, int screenY, int p, int b) {
                if (waterButton.expanded) {
                    waterButton.hide();
                    advanceRequested = 1;
                }
                return super.e(screenX, screenY, p, b);
            }
        };

        //load artwork
        Texture texture = app.componentRegistry.D("data/common/sandBackground.png", Texture.class);
        background = new Sprite(texture);
        float centerX = 570;
        float centerY = 360;
        background.H(centerX - background.w() / 2, centerY - background.q() / 2);
        waterSound = app.componentRegistry.D("data/sound/water_fill.ogg", Sound.class);

        waterTank1 = new WaterActor(app, physicsSpace, skeletonBatch, shapeDrawer);
        backgroundStage.n0(waterTank1);
        waterTank1.M0(true);
        // Tanks are placed at (130, 270), (400, 50) and (630, 300), each shifted by half its T()
        // and H().
        waterTank1.C0(130 + waterTank1.T()/2, 270 + waterTank1.H()/2);

        // Add second water tank actor
        waterTank2 = new WaterActor(app, physicsSpace, skeletonBatch, shapeDrawer);
        backgroundStage.n0(waterTank2);
        waterTank2.M0(true);
        waterTank2.C0(400 + waterTank2.T()/2, 50 + waterTank2.H()/2);

        // Add third water tank actor
        waterTank3 = new WaterActor(app, physicsSpace, skeletonBatch, shapeDrawer);
        backgroundStage.n0(waterTank3);
        waterTank3.M0(true);
        waterTank3.C0(630 + waterTank3.T()/2, 300 + waterTank3.H()/2);

        // each tank starts the next one when its animation finishes
        waterTank1.animationState.d(new AnimationStateListener() {
            @Override
            public void event(TrackEntry event, Event actor) {}
            @Override
            public void b(TrackEntry event) {}
            @Override
            public void c(TrackEntry event) {}
            // Stores the id returned by waterSound.E in startTime, which render later passes to
            // waterSound.H once filling ends.
            @Override
            public void d(TrackEntry event) {
                waterTank1.startTime = waterSound.E(app.settings.getSoundVolume());
            }
            @Override
            public void e(TrackEntry event) {}
            @Override
            public void f(TrackEntry event) {
                waterTank2.startFill();
            }
        });

        waterTank2.animationState.d(new AnimationStateListener() {
            @Override
            public void event(TrackEntry event, Event actor) {}
            @Override
            public void b(TrackEntry event) {}
            @Override
            public void c(TrackEntry event) {}
            @Override
            public void d(TrackEntry event) {
                waterTank2.startTime = waterSound.E(app.settings.getSoundVolume());
            }
            @Override
            public void e(TrackEntry event) {}
            @Override
            public void f(TrackEntry event) {
                waterTank3.startFill();
            }
        });

        waterTank3.animationState.d(new AnimationStateListener() {
            @Override
            public void event(TrackEntry event, Event actor) {}
            @Override
            public void b(TrackEntry event) {}
            @Override
            public void c(TrackEntry event) {}
            @Override
            public void d(TrackEntry event) {
                waterTank3.startTime = waterSound.E(app.settings.getSoundVolume());
            }
            @Override
            public void e(TrackEntry event) {}
            // Tank 3's f() is empty, so the chain of tanks ends here.
            @Override
            public void f(TrackEntry event) {
            }
        });

        // The summary shows fillTarget rounded to one decimal. For example, 1.76 gives
        // Math.round(17.6) = 18, which becomes 1.8.
        waterButton = new PopupPanel(app, "imgBtnWater", app.gestureHandler.e("waterSummary", Math.round(fillTarget * 10f) / 10f), "", Color.e, false, false);
        stage.n0(waterButton);

        //add bubbles on the harder difficulties
        if(difficulty == 4) {
            spawnBubbles(5);
        } else if(difficulty == 5) {
            spawnBubbles(20);
        }

        //add overlays
        createLoadingBar();
        createIslandStage();

        setupGestures();

        firstFrame = false;

        // Tank 1 is started last so the chain begins only after all three listeners are attached.
        waterTank1.startFill();
    }

    @Override
    public void dispose() {
        super.dispose();
        unloadWaterAssets();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        Gdx.gl.glClearColor(255, 0, 255, 1);

        if(renderPending == true) {
            renderPending = false;
            updateGame();
        }

        shapeDrawer.begin(ShapeRenderer.ShapeType.Filled);

        // Fills the visible area of backgroundStage, so it follows the stage's bounds rather than
        // a fixed width. Difficulties 1, 4 and 5 use a2974b, 2 and 3 use d9c964, and any other
        // value draws nothing.
        switch(difficulty.intValue()) {
            case 1:
                shapeDrawer.rect(backgroundStage.getVisibleLeft(), backgroundStage.getVisibleBottom(), backgroundStage.getVisibleRight() - backgroundStage.getVisibleLeft(), backgroundStage.getVisibleTop() - backgroundStage.getVisibleBottom(), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            case 2:
                shapeDrawer.rect(backgroundStage.getVisibleLeft(), backgroundStage.getVisibleBottom(), backgroundStage.getVisibleRight() - backgroundStage.getVisibleLeft(), backgroundStage.getVisibleTop() - backgroundStage.getVisibleBottom(), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
                break;
            case 3:
                shapeDrawer.rect(backgroundStage.getVisibleLeft(), backgroundStage.getVisibleBottom(), backgroundStage.getVisibleRight() - backgroundStage.getVisibleLeft(), backgroundStage.getVisibleTop() - backgroundStage.getVisibleBottom(), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
                break;
            case 4:
                shapeDrawer.rect(backgroundStage.getVisibleLeft(), backgroundStage.getVisibleBottom(), backgroundStage.getVisibleRight() - backgroundStage.getVisibleLeft(), backgroundStage.getVisibleTop() - backgroundStage.getVisibleBottom(), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            case 5:
                shapeDrawer.rect(backgroundStage.getVisibleLeft(), backgroundStage.getVisibleBottom(), backgroundStage.getVisibleRight() - backgroundStage.getVisibleLeft(), backgroundStage.getVisibleTop() - backgroundStage.getVisibleBottom(), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
        }

        shapeDrawer.end();

        //tint the sprites on the darker sand colors
        spriteBatch.c0();
        Color saved = new Color(spriteBatch.y());
        Color fadeColor = Color.e;

        // Only difficulties 1, 4 and 5 replace Color.e with fillColor. The chosen color is also
        // passed to each tank's v0.
        switch(difficulty.intValue()) {
            case 1:
                spriteBatch.L(fillColor);
                fadeColor = fillColor;
                break;
            case 4:
                spriteBatch.L(fillColor);
                fadeColor = fillColor;
                break;
            case 5:
                spriteBatch.L(fillColor);
                fadeColor = fillColor;
                break;
        }

        background.setColor(fadeColor);
        background.draw(spriteBatch);

        waterTank1.v0(fadeColor);
        waterTank2.v0(fadeColor);
        waterTank3.v0(fadeColor);

        // Once the fill time has passed, stop the tanks and their sounds
        fillTimer += delta / 2f;
        // fillTimer gains half of each delta, so a fillTarget of 0.7 is passed after about 1.4
        // seconds. Once passed, this check stays true, so the stop calls below repeat on every
        // later frame.
        if(fillTimer > fillTarget) {
            filled = true;

            waterSound.H(lastSoundId);

            waterTank1.stopFill();
            waterTank2.stopFill();
            waterTank3.stopFill();

            //stop each tank's fill sound
            waterSound.H(waterTank1.startTime);
            waterSound.H(waterTank2.startTime);
            waterSound.H(waterTank3.startTime);
        }

        spriteBatch.L(saved);
        spriteBatch.end();

        // Show popup after completion
        if(filled && !popupShown) {
            // The branches test the rounded value r: r ≤ 1 passes 300, 456; 1 < r ≤ 2 passes 570,
            // 236; otherwise 800, 486. For example, 0.46 rounds to 0.5 and shows 50 in the first
            // branch. 1.04 rounds to 1.0, so it also takes the first branch.
            if((Math.round(fillTarget * 10f) / 10f) <= 1f) {
                stage.n0(new ScorePopup(app, (int)(((Math.round(fillTarget * 10) / 10f)) * 100), 300, 456, "default"));
            } else if((Math.round(fillTarget * 10f) / 10f) > 1f && (Math.round(fillTarget * 10) / 10f) <= 2f) {
                stage.n0(new ScorePopup(app, (int)(((Math.round(fillTarget * 10) / 10f)) * 100), 570, 236, "default"));
            } else {
                stage.n0(new ScorePopup(app, (int)(((Math.round(fillTarget * 10) / 10f)) * 100), 800, 486, "default"));
            }

            popupShown = true;
            // show() comes after the popup. Only once the panel is expanded can input set
            // advanceRequested.
            waterButton.show();
        }

        //update stages
        backgroundStage.k0(delta);
        backgroundStage.v0();
        stage.k0(delta);
        stage.v0();
        overlayStage.k0(delta);
        overlayStage.v0();

        int requestId = advanceRequested;
        // Acts only when the flag is 1 and input is enabled. Otherwise the flag stays set for a
        // later frame.
        if(requestId != 0 && inputEnabled == true && requestId == 1) {
            //add standard reward for water collection
            advanceRequested = 0;
            // The water totals get the raw fillTarget, while points get the rounded value times
            // 100. For example, 1.46 adds about 1.46 water and 150 points.
            app.playerData.setCurWater(app.playerData.getCurWater() + fillTarget);
            app.playerData.setTotalWater(app.playerData.getTotalWater() + fillTarget);
            app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + ((int)(((Math.round(fillTarget * 10) / 10f)) * 100)));
            // The score passed to app.game is the running survivalPoints total, not just this
            // screen's reward.
            app.game.setScore(app.playerData.getSurvivalPoints());
            app.game.submitScore();
            app.advanceTurn(0, true, true, 0);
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
