/*
 * Plays the UFO rescue ending: the UFO descends over the darkened island, slides over to the
 * castaway, beams him up and flies off, and then a summary window slides in. show() builds the
 * input stage, loads assets, builds the island through setupIslandStage() and starts the UFO's
 * moves. render() checks the UFO's position each frame to start the beam, and the two Runnables
 * chain the fly-off and the completion flag. Taps, the action button, or Enter, Space, Back and
 * DPAD_CENTER either skip to the summary or, once it is shown, fade to white and set screenToLoad,
 * which render() uses to record the rescue and open the congratulations screen.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class RescueUFOScreen extends AbstractScreen {

    // Constants
    public final static int SCREEN_TITLE = 6;

    // Fields
    InfoWindowClass rescueSummary;
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f); // create new dark color for later drawing
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f); // create new even darker color for later drawing


    /**
     * Guards the automatic slide-in in render(), so the summary is slid in only once after the UFO
     * sequence ends.
     */
    private boolean showSummary;

    private CampireObject campfire;
    private Array<RainDrop> rainDrops;
    private Array<RainDropHit> rainDropHits;
    private IslandObject myIsland;
    private RaftObject raft;
    private Land land;
    private Castaway castaway;
    private Image wilson;
    private UFO ufo;
    private Sprite sun;
    private Image blackout;
    private Music ufoSound;

    /**
     * ufoFlyOff is run at the end of the castaway's beam-up sequence, and it queues
     * ufoSequenceCompleted at the end of the UFO's climb, so the two always run in that order.
     */
    private Runnable ufoFlyOff;
    private Runnable ufoSequenceCompleted;

    // 0 means no screen change is pending
    private int screenToLoad = 0;
    /**
     * Stays true only until the first render(), which uses it to add the fade-in blackout once.
     */
    private boolean addButtons = true;
    /**
     * Becomes true once the UFO reaches x 780, the end of its sideways move. Before that, input
     * can't open the summary.
     */
    private boolean canSkip = false;
    private boolean ufoSequenceDone = false;
    /**
     * beamUp latches the arrival check so the beam-up sequence starts only once. beamOn only
     * controls drawing the beam and is cleared by ufoFlyOff.
     */
    private boolean beamUp = false;
    private boolean beamOn = false;
    /**
     * Read once in the constructor and used by setupIslandStage() to decide whether wilson is
     * shown.
     */
    private boolean foundWilson;

    // Constructor
    public RescueUFOScreen(IslandGame islandGame) {
        this.islandGame = islandGame;
        foundWilson = this.islandGame.saveManager.getFoundWilson();
    }

    // Class Methods
    @Override
    public void dispose() {
        super.dispose();
        // Dispose screen-specific assets
        unloadRescueUFOAssets();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON() {
        // This is the same handling as keyUp and touchDown in show(). Input is ignored while
        // stageUIDoneActing is false.
        if (stageUIDoneActing) {
            if (rescueSummary.windowIn) {
                blackout.setColor(Color.WHITE);
                stageUI.addActor(blackout);
                // The blackout is white with alpha 1. With setReverse(true) the action's percent
                // runs from 1 to 0, so the alpha goes from 0 up to 1 over 1.5 s, which is a fade
                // to white. When it ends, a +500 SP notice is added centred on (570, 360).
                AlphaAction fadeOut = new AlphaAction() {
                    @Override
                    public void end() {
                        super.end();
                        stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                    }
                };
                fadeOut.setAlpha(0f);
                fadeOut.setReverse(true);
                fadeOut.setDuration(1.5f);
                blackout.addAction(fadeOut);
                // render() switches screens once screenToLoad is nonzero and stageUIDoneActing
                // holds.
                screenToLoad = SCREEN_TITLE;
            } else if (!rescueSummary.windowIn && canSkip) rescueSummary.SlideIn();
        }
        super.onReleasedACTIONBUTTON();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void populateSnappableActors() {
        snappableActors.clear();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // setup waves on 1st loop
        if (!wavesInitiallySetup) {
            wavesInitiallySetup = true;
            float extendWaves = 100f;
            // Waves reach horizontalPad plus 100 beyond 0 on the left and beyond 1040 on the
            // right. For example, with horizontalPad 0 they span -100 to 1140.
            waveBoundLeft = 0f - horizontalPad - extendWaves;
            waveBoundRight = 1040f + horizontalPad + extendWaves;
            setupWaveLayers(4, 0f);
        }

        // update UI-only elements and render them
        if (bUpdateUIData) {
            bUpdateUIData = false;
            updateUIData();
        }
        drawSkyBackground(200f, 5);

        if (addButtons) {

            addButtons = false;

            blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(blackout);

            // The fade runs from the blackout's current alpha down to 0 over 1.5 s. It then
            // removes the blackout so that it no longer sits over the scene.
            AlphaAction fadeIn = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    blackout.remove();
                }
            };
            fadeIn.setAlpha(0f);
            fadeIn.setDuration(1.5f);
            blackout.addAction(fadeIn);
        }

        stageWorld.act(delta);
        stageWorld.draw();

        // UFO Beam Up
        if (beamOn) {
            // Blending must be on for the beam's alpha gradient, and it is turned off again right
            // after the beam is drawn.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The beam is a box 100 wide centred on the UFO's x. It starts 120 below the UFO's y
            // and runs 230 further down, fading from opaque white to alpha 0.1. With the UFO at
            // (780, 500) it covers y 380 down to 150, over the castaway at (780, 160).
            shapeRenderer.rect(ufo.getX()-50, ufo.getY()-120, 100, -230f, Color.WHITE, Color.WHITE, new Color(1f, 1f, 1f, 0.1f), new Color(1f, 1f, 1f, 0.1f));
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }

        // calculate UFO finish line and if so begin beamUp actions
        if (ufo.getX() == 780f && ufo.getY() == 500f && !beamUp) {
            beamUp = true;
            beamOn = true;
            castaway.beamUp();
            castaway.addAction(Actions.sequence(
                    Actions.delay(1f),
                    Actions.moveTo(castaway.getX(), castaway.getY() + 220f, 10f, Interpolation.sineOut),
                    Actions.run(ufoFlyOff)
            ));
        }

        // UFO
        batch.begin();
        // The UFO is acted and drawn by hand with the batch rather than through a stage. It is
        // drawn after the world stage and the beam, so it appears on top of both.
        ufo.act(delta);
        ufo.draw(batch, 1f);
        batch.end();

        // draw UI elements
        stageUI.act(delta);
        stageUI.draw();
        stageUI2.act(delta);
        stageUI2.draw();

        // The fly-off keeps x at 780, so canSkip stays true from here on.
        if (ufo.getX() == 780f) {
            canSkip = true;
        }

        if (!showSummary && ufoSequenceDone) {
            showSummary = true;
            rescueSummary.SlideIn();
        }

        // advance to the next screen
        if (screenToLoad != 0 && stageUIDoneActing) {

            // screenToLoad is reset first so this block runs only once.
            switch (screenToLoad) {
                case SCREEN_TITLE:
                    ufoSound.stop();
                    // check/run any final cleanup before switching screens
                    screenToLoad = 0;
                    // The alien rescue count is incremented before it is added into the rescue
                    // leaderboard total below.
                    islandGame.saveManager.setRescuedAliens(islandGame.saveManager.getRescuedAliens() + 1);
                    islandGame.saveManager.setLastGameOver(10);
                    islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);
                    islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                    islandGame.actionResolver.unlockAchievementAliens();
                    // The rescues leaderboard gets the sum of all six rescue counters.
                    islandGame.actionResolver.submitLeaderboardRescues(islandGame.saveManager.getRescuedAliens() + islandGame.saveManager.getRescuedKraken() + islandGame.saveManager.getRescuedLuckDragon() + islandGame.saveManager.getRescuedMermaid() + islandGame.saveManager.getRescuedPirates() + islandGame.saveManager.getRescuedShip());
                    // The day is read before setCurDay(0) so the congratulations screen gets the
                    // day this run ended on.
                    int day = islandGame.saveManager.getCurDay();
                    islandGame.saveManager.setCurDay(0);
                    if (islandGame.actionResolver.isSignedIn()) islandGame.actionResolver.saveToCloud();
                    if (islandGame.actionResolver.isFacebookLoggedIn()) islandGame.actionResolver.submitFacebookSP();
                    islandGame.ShowCongratulationsScreen(day, true, false);

                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void reloadScreen() {
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void setupIslandStage() {

        // The saved island's own actors are reused. Trees are set to animation 0 with 0.5f, and
        // both the island and the new castaway are tinted with colorDarkest.
        myIsland = islandGame.saveManager.getCurIsland();
        wilson = myIsland.wilson;
        campfire = myIsland.campfire;
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
        raft = myIsland.raft;
        land = myIsland.land;
        for (int j = 0; j < myIsland.trees.size; j++) {
            myIsland.trees.get(j).setAnimation(0, 0.5f);
        }
        myIsland.setColor(colorDarkest);

        castaway = new Castaway(islandGame, colorDarkest, 1/6f, null);

        // update Castaway information
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        } else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        }

        // reset visibility of images
        wilson.addAction(Actions.alpha(0f));
        campfire.addAction(Actions.alpha(0f));
        raft.addAction(Actions.alpha(0f));
        raft.castaway.addAction(Actions.alpha(0f));
        myIsland.castaway.addAction(Actions.alpha(0f));

        // make wilson visible if applicable
        if (foundWilson) {
            wilson.addAction(Actions.alpha(1f));
        }

        // make campfire visible and start its sound in endurance mode
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            campfire.addAction(Actions.alpha(1f));
            islandGame.startFireLoop();
        }

        // move and post actor in the game world
        castaway.faceLeft();
        // x 780 matches the UFO's final x, so the beam lands on him.
        castaway.setPosition(780f, 160f);
        castaway.setActionMode(Castaway.CELEBRATE_UFO);

        // update hut and its pieces such as parallax layers
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
            myIsland.getHut().setColor(getWeatherTintColor());
            myIsland.getHut().setXOffset(0f);
            myIsland.getHut().resetPositions();
            myIsland.getHut().phasePieces(0f);
        }

        myIsland.populateIslandLayers();
        stageWorld.addActor(myIsland);
        stageWorld.addActor(castaway);

        // start the UFO above the top of the screen
        ufo.setPosition(570f, ufo.getHeight()/2 + 720f);

        myIsland.addWaveLayers(waveLayers);
    }

    @Override
    public void show() {
        super.show();

        // setup the custom stage for key presses and touches
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp(int keyCode) {
                if (keyCode == Input.Keys.BACK ||
                        keyCode == Input.Keys.DPAD_CENTER ||
                        keyCode == Input.Keys.ENTER ||
                        keyCode == Input.Keys.SPACE)
                    if (stageUIDoneActing) {
                        if (rescueSummary.windowIn) {
                            blackout.setColor(Color.WHITE);
                            stageUI.addActor(blackout);
                            AlphaAction fadeOut = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();
                                    stageUI.addActor(new SPHeadsUp(RescueUFOScreen.this.islandGame, 500, 570, 360, "large"));
                                }
                            };
                            fadeOut.setAlpha(0f);
                            fadeOut.setReverse(true);
                            fadeOut.setDuration(1.5f);
                            blackout.addAction(fadeOut);
                            screenToLoad = SCREEN_TITLE;
                        } else if (!rescueSummary.windowIn && canSkip) rescueSummary.SlideIn();
                    }
                // Returning false leaves the key event unhandled by this stage.
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // translate the screen position to world coordinates
                RescueUFOScreen.this.camera.unproject(new Vector3(screenX, screenY, 0f));
                if (stageUIDoneActing) {
                    if (rescueSummary.windowIn) {
                        blackout.setColor(Color.WHITE);
                        stageUI.addActor(blackout);
                        AlphaAction fadeOut = new AlphaAction() {
                            @Override
                            public void end() {
                                super.end();
                                stageUI.addActor(new SPHeadsUp(RescueUFOScreen.this.islandGame, 500, 570, 360, "large"));
                            }
                        };
                        fadeOut.setAlpha(0f);
                        fadeOut.setReverse(true);
                        fadeOut.setDuration(1.5f);
                        blackout.addAction(fadeOut);
                        screenToLoad = SCREEN_TITLE;
                    } else if (!rescueSummary.windowIn && canSkip) rescueSummary.SlideIn();
                }
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };

        ufo = new UFO(islandGame);
        ufoSound = islandGame.assetManager.get("data/sound/ufo.ogg", Music.class);

        Texture blackoutTexture = islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class);
        blackout = new Image(blackoutTexture);

        Texture sunTexture = islandGame.assetManager.get("data/common/sun.png", Texture.class);
        sun = new Sprite(sunTexture);
        sun.setPosition(80f, 230f);

        Texture wilsonTexture = islandGame.assetManager.get("data/common/wilsonIslandObject.png", Texture.class);
        wilson = new Image(wilsonTexture);
        wilson.setOrigin(wilson.getWidth()/2, 0f);
        wilson.setPosition(900f, 170f);

        // setup the screen panel information
        Object[] args;
        // The summary text is the UFOSummary language string formatted with the current day.
        args = new Object[]{islandGame.saveManager.getCurDay()};
        String rescueSummaryText = islandGame.languageStrings.format("UFOSummary", args);
        rescueSummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default", rescueSummaryText, true, true);

        // This runs after ufo is created, since it positions the UFO, and before the summary is
        // added to stageUI.
        setupIslandStage();
        stageUI.addActor(rescueSummary);

        // Only sets the flag; render() sees it on the next frame and slides in the summary.
        ufoSequenceCompleted = new Runnable() {
            @Override
            public void run() {
                ufoSequenceDone = true;
            }
        };

        ufoFlyOff = new Runnable() {
            @Override
            public void run() {
                beamOn = false;
                castaway.remove();
                // The UFO climbs straight back to its starting height above the screen over 5 s,
                // then flags completion.
                ufo.addAction(Actions.sequence(
                        Actions.moveTo(ufo.getX(), ufo.getHeight()/2 + 720f, 5f, Interpolation.sineOut),
                        Actions.run(ufoSequenceCompleted)
                ));
            }
        };
        // ufo.getX() is read here, after setupIslandStage() placed the UFO at x 570. The UFO first
        // drops straight down to y 500, then slides to x 780, with each leg taking 5 s with
        // sineOut.
        SequenceAction s = Actions.sequence(
                Actions.moveTo(ufo.getX(), 500f, 5f, Interpolation.sineOut),
                Actions.moveTo(780f, 500f, 5f, Interpolation.sineOut)
        );
        ufo.addAction(s);
        ufoSound.play();
        // Volume and looping are set right after play starts, using the current SFX volume.
        ufoSound.setVolume(islandGame.settingsManager.getSfxVolume());
        ufoSound.setLooping(true);

        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();

        // snapping mode is not used on this screen
        snappingModeEnabled = false;
    }

    @Override
    public void updateUIData() {
    }
}
