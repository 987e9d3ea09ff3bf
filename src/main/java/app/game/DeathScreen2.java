/*
 * Runs the death screen. Each frame draws a backdrop colored by difficulty, the tinted sand and
 * skull sprites and three stages. A summary dialog (sleepButton) appears either on confirm input
 * or on its own after five seconds. Confirm, key or touch input while that dialog is expanded
 * hands the blackout image to the stage with a tween and sets pendingAction to 6. Render later
 * consumes that flag, records the death, resets the day and calls app.showGameOver, so the input
 * handlers never change player data themselves. c() must run before render or input, because it
 * creates sleepButton, blackout, the sprites and the sound that both depend on.
 */
package app.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class DeathScreen2 extends GameScreen {

    private Sprite background;

    private Sprite skullOverlay;

    SummaryDialog sleepButton;
    /**
     * 0 means nothing is pending. 6 is the only value ever set and the only one render acts on,
     * after which render resets it to 0.
     */
    private int pendingAction = 0;

    private Image blackout;

    /**
     * Latch so the automatic five-second show() of sleepButton happens once.
     */
    private boolean sleepRequested = false;

    /**
     * Sum of the delta values passed to render on this screen, in seconds.
     */
    private float elapsedTime;

    /**
     * True until the first render sizes the blackout image and hands it to the stage.
     */
    private boolean firstFrame10 = true;

    Color fadeColor = new Color(0.75f, 0.75f, 0.75f, 1);

    Color darkColor = new Color(0.50f, 0.50f, 0.50f, 1);

    private Sound deathSound;

    /**
     * Holds the value returned by deathSound.E. -1 means that call has not been made yet.
     */
    private long deathSoundId = -1;

    /**
     * Read once in the constructor, so a later difficulty change in playerData does not reach this
     * screen. Render uses it to pick both the backdrop color and the sprite tint.
     */
    private Integer difficulty;

    public DeathScreen2(Game app) {
        this.app = app;

        difficulty = app.playerData.getDifficulty();
    }

    @Override
    public void onConfirm() {
        // Only the expand-or-request step is gated on inputEnabled. super.onConfirm() below runs
        // either way.
        if(inputEnabled) {
            if(sleepButton.expanded) {
                blackout.setColor(Color.e);
                stage.n0(blackout);
                h3.p_2 tween = new h3.p_2() {
                    @Override
                    public void i() {
                        super.i();
                    }
                };
                tween.n(0f);
                tween.l(true);
                tween.j(1.5f);
                blackout.o(tween);
                // Only the request is recorded here. Render does the game-over work on a frame
                // where inputEnabled is true.
                pendingAction = 6;
            } else if(!sleepButton.expanded) {
                sleepButton.show();
            }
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
            // Handles BACK, SPACE, ENTER and CENTER with the same expand-or-request step as
            // onConfirm. Returns false for every key.
            @Override
            public boolean O(int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.SPACE || keycode == Input.Keys.ENTER || keycode == Input.Keys.CENTER) {
                    if (inputEnabled) {
                        if (sleepButton.expanded) {
                            blackout.setColor(Color.e);
                            stage.n0(blackout);
                            h3.p_2 tween = new h3.p_2() {
                                @Override
                                public void i() {
                                    super.i();
                                }
                            };
                            tween.n(0f);
                            tween.l(true);
                            tween.j(1.5f);
                            blackout.o(tween);
                            pendingAction = 6;
                        } else if (!sleepButton.expanded) {
                            sleepButton.show();
                        }
                    }
                }
                return false;
            }

            // Every touch runs the same expand-or-request step, then returns the base handler's
            // result.
            @Override
            public boolean e(int screenX, int screenY, int p, int b) {
                if (inputEnabled) {
                    if (sleepButton.expanded) {
                        blackout.setColor(Color.e);
                        stage.n0(blackout);
                        h3.p_2 tween = new h3.p_2() {
                            @Override
                            public void i() {
                                super.i();
                            }
                        };
                        tween.n(0f);
                        tween.l(true);
                        tween.j(1.5f);
                        blackout.o(tween);
                        pendingAction = 6;
                    } else if (!sleepButton.expanded) {
                        sleepButton.show();
                    }
                }
                return super.e(screenX, screenY, p, b);
            }
        };

        //load artwork
        Texture texture = app.componentRegistry.D("data/common/sandBackground.png", Texture.class);
        background = new Sprite(texture);
        float screenCenterX = 570;
        float screenCenterY = 360;
        background.H(screenCenterX - background.w() / 2, screenCenterY - background.q() / 2);
        skullOverlay = new Sprite(app.componentRegistry.D("data/common/death_skull_overlay.png", Texture.class));
        blackout = new Image(app.componentRegistry.D("data/common/blackout1x1.png", Texture.class));
        deathSound = app.componentRegistry.D("data/sound/death.ogg", Sound.class);

        // Read here for the dialog text, before render can reset the day to 0.
        Integer dayScore = app.playerData.getCurDay();

        // The popup is kept in sleepButton, which the input paths and render all check through
        // expanded and show().
        final SummaryDialog popup = new SummaryDialog(app, "imgBtnSleep", app.gestureHandler.f("exhaustion"), app.gestureHandler.e("exhaustionSummary", dayScore), Color.e, false, false);
        sleepButton = popup;
        stage.n0(popup);

        //add overlays
        createLoadingBar();
        createIslandStage();

        setupGestures();

        firstFrame = false;
    }

    @Override
    public void dispose() {
        super.dispose();
        unloadIslandAssets();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The -1 check makes deathSound.E run on the first render and keeps the id it returns. If
        // E itself returns -1, the call repeats on the next frame.
        if(deathSoundId == -1) {
            deathSoundId = deathSound.E(app.settings.getSoundVolume());
        }

        elapsedTime += delta;

        // At 60 frames per second, elapsedTime passes 5 after about 300 frames. The latch then
        // stops any further show() calls.
        if(elapsedTime >= 5 && (sleepRequested == false)) {
            sleepButton.show();
            sleepRequested = true;
        }

        // renderPending is cleared before updateGame() runs. updateGame() is empty on this screen.
        if(renderPending == true) {
            renderPending = false;
            updateGame();
        }

        shapeDrawer.begin(ShapeRenderer.ShapeType.Filled);

        // Difficulties 1, 4 and 5 fill with a2974b, 2 and 3 with d9c964, and any other value draws
        // nothing. The rect runs from x = -fallSpeed with width 1140 + 2 * fallSpeed. For example,
        // fallSpeed 10 gives x -10, width 1160 and height 720.
        switch(difficulty.intValue()) {
            case 1:
                shapeDrawer.rect( 0 - fallSpeed,  0,  1140 + (fallSpeed * 2), 720, Color.valueOf("a2974b"),  Color.valueOf("a2974b"),  Color.valueOf("a2974b"),  Color.valueOf("a2974b"));
                break;
            case 2:
                shapeDrawer.rect( 0 - fallSpeed,  0,  1140 + (fallSpeed * 2), 720, Color.valueOf("d9c964"),  Color.valueOf("d9c964"),  Color.valueOf("d9c964"),  Color.valueOf("d9c964"));
                break;
            case 3:
                shapeDrawer.rect( 0 - fallSpeed,  0,  1140 + (fallSpeed * 2), 720, Color.valueOf("d9c964"),  Color.valueOf("d9c964"),  Color.valueOf("d9c964"),  Color.valueOf("d9c964"));
                break;
            case 4:
                shapeDrawer.rect( 0 - fallSpeed,  0,  1140 + (fallSpeed * 2), 720, Color.valueOf("a2974b"),  Color.valueOf("a2974b"),  Color.valueOf("a2974b"),  Color.valueOf("a2974b"));
                break;
            case 5:
                shapeDrawer.rect( 0 - fallSpeed,  0,  1140 + (fallSpeed * 2), 720, Color.valueOf("a2974b"),  Color.valueOf("a2974b"),  Color.valueOf("a2974b"),  Color.valueOf("a2974b"));
                break;
        }
        shapeDrawer.end();

        // Runs once. The blackout is stretched over the stage's visible bounds and given a tween
        // whose i() callback also calls blackout.m0().
        if(firstFrame10 == true) {
            firstFrame10 = false;
            blackout.q0(stage.getVisibleRight() - stage.getVisibleLeft(), stage.getVisibleTop() - stage.getVisibleBottom());
            blackout.C0(stage.getVisibleLeft(), stage.getVisibleBottom());
            stage.n0(blackout);
            h3.p_2 tween = new h3.p_2() {
                @Override
                public void i() {
                    super.i();
                    blackout.m0();
                }
            };
            tween.n(0);
            tween.j(1.5f);
            blackout.o(tween);
        }

        //tint the sprites on the darker sand colors
        spriteBatch.c0();
        // A copy of spriteBatch.y(), handed back to spriteBatch.L before end() so the color set
        // below does not outlast this block.
        Color saved = new Color(spriteBatch.y());
        // This local shadows the field of the same name, so the field is reached through
        // this.fadeColor. Difficulties 2, 3 and any other value keep Color.e.
        Color fadeColor = Color.e;

        switch(difficulty.intValue()) {
            case 1:
                spriteBatch.L(this.fadeColor);
                fadeColor = this.fadeColor;
                break;
            case 4:
                spriteBatch.L(this.fadeColor);
                fadeColor = this.fadeColor;
                break;
            case 5:
                spriteBatch.L(this.fadeColor);
                fadeColor = this.fadeColor;
                break;
        }

        background.setColor(fadeColor);
        background.draw(spriteBatch);

        //draw skull on top with difficulty colors
        skullOverlay.setColor(fadeColor);
        skullOverlay.draw(spriteBatch);

        spriteBatch.L(saved);
        spriteBatch.end();

        //update stages
        backgroundStage.k0(delta);
        backgroundStage.v0();
        stage.k0(delta);
        stage.v0();
        overlayStage.k0(delta);
        overlayStage.v0();

        // The game-over steps need the flag at 6 and input enabled. Otherwise the flag stays set
        // and is checked again next frame.
        int action = pendingAction;
        if (action != 0 && inputEnabled == true && action == 6) {
            //record the death and reset the current day
            pendingAction = 0;
            app.playerData.setDeathsNoSleep(app.playerData.getDeathsNoSleep() + 1);
            app.playerData.setLastGameOver(6);
            // dayScore must be read before setCurDay(0) so showGameOver gets the day reached. For
            // example, a run ending on day 12 passes 12 and leaves curDay at 0.
            int dayScore = app.playerData.getCurDay();
            app.playerData.setCurDay(0);
            // Each shutdown call has its own state check. A game that is neither active nor
            // pending goes straight to resetRun().
            if(app.game.isActive()) {
                app.game.deactivate();
            }
            if(app.game.isPending()) {
                app.game.cancelPending();
            }
            app.resetRun();
            app.showGameOver(dayScore, false, true);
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
