/*
 * Plays the kraken rescue cutscene: create() loads the kraken images and theme music, dresses the
 * player's current island for the weather level and animates the head and five tentacles rising
 * from below it. render() fades in from black and draws the background, UI and overlay stages in
 * that order. It shows the summary dialog after 12 seconds, or earlier on input after 6. A key, a
 * touch or endWindHold while the summary is in place fades to black and sets stage to 6, and the
 * next render with firstFrame set awards points, records the rescue and advances the level.
 */
package app.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

public class KrakenScreen extends GameScreen {

    // Set to 6 once the summary is dismissed; render() then finishes the level.
    private int stage;
    private IslandPart ground;
    private Sprite sun;
    private Image blackout, head, tentacle1, tentacle2, tentacle3, tentacle4, tentacle5;
    private Image wilsonIsland;
    /**
     * True until the first render, which runs the fade-in from black once.
     */
    private boolean firstFrame4;
    private CastawayCharacter islandBadge;
    private IslandObject island;
    private CampfireGroup ship;
    private RaftController waves;
    private Array<RainSpawner> bubbles;
    /**
     * Makes render() show the summary dialog only once, at the 12 second mark.
     */
    private boolean finished;
    private Music music;
    Color lightGray = new Color(.75f, .75f, .75f, 1f);
    Color gray = new Color(.5f, .5f, .5f, 1f);
    /**
     * Seconds since the first render; gates the early summary at 6 s and the automatic one at 12
     * s.
     */
    private float elapsedTime = 0f;
    /**
     * Records that create() paused the app's own audio, so the finish step resumes it only in that
     * case.
     */
    private boolean musicPaused = false;
    /**
     * Weather index read at construction; it picks the tree wind, particle and bubble counts and
     * the wind rows.
     */
    Integer level;
    /**
     * Whether the player found Wilson, read at construction; it decides if the Wilson island is
     * shown.
     */
    private boolean hasBonus;
    SlideButton summaryDialog;
    
    public KrakenScreen(LevelScreen game) {
        super();
        stage = 0;
        firstFrame4 = true;
        app = game;
        level = app.playerData.getCurWeatherIndex();
        hasBonus = app.playerData.getFoundWilson();
    }
    
    /**
     * One coin flip sets the facing of every bubble in the batch, and each call replaces the
     * bubbles array with a new one holding count spawners added to the background stage.
     */
    private void spawnBubbles(int count) {
        boolean facingRight = app.rollChance(.5f);
        bubbles = new Array();
        for (int i = 0; i < count; ++i) {
            bubbles.add(new RainSpawner(app, facingRight));
            backgroundStage.addActor(bubbles.get(i));
        }
    }
    
    @Override
    public void endWindHold() {
        // When the summary is already in place this starts the closing fade; otherwise, once 6
        // seconds have passed, it brings the summary in early, matching the background stage's key
        // and touch handlers.
        if (firstFrame && summaryDialog.inPlace) {
            blackout.setColor(Color.BLACK);
            uiStage.addActor(blackout);
            // With reverse set, the tween runs from alpha 0 back up to the blackout's starting
            // alpha, 1 after setColor(BLACK), so the screen fades to black over 1.5 s and the
            // large score popup appears when it ends.
            AlphaAction newTween = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    uiStage.addActor(new ScorePopup(app, 500, 570, 360, "large"));
                }
            };
            newTween.setAlpha(0f);
            newTween.setReverse(true);
            newTween.setDuration(1.5f);
            blackout.addAction(newTween);
            stage = 6;
        } else if (firstFrame && !summaryDialog.inPlace) {
            if (elapsedTime >= 6f) {
                summaryDialog.show();
            }
        }
        super.endWindHold();
    }

    @Override
    public void updateGame() {
        
    }

    @Override
    public void onRound() {
        windLayers.clear();
    }
    
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }
    
    @Override
    public void create() {
        super.create();
        // Replaces the background stage with one whose key and touch handlers repeat the dismiss
        // logic of endWindHold; this happens before setupIsland and spawnBubbles add their actors
        // to it.
        backgroundStage = new ViewBounds(app, mainCamera) {
            

            @Override
            public boolean keyDown(int keycode) {
                // BACK, DPAD_CENTER, ENTER and SPACE all fall through to the same block; other
                // keys do nothing.
                switch(keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.DPAD_CENTER:
                    case Input.Keys.ENTER:
                    case Input.Keys.SPACE: {
                        if (firstFrame && summaryDialog.inPlace) {
                            blackout.setColor(Color.BLACK);
                            uiStage.addActor(blackout);
                            AlphaAction newTween = new AlphaAction() {
                                @Override
                                public void end() {
                                    super.end();
                                    uiStage.addActor(new ScorePopup(app, 500, 570, 360, "large"));
                                }
                            };
                            newTween.setAlpha(0f);
                            newTween.setReverse(true);
                            newTween.setDuration(1.5f);
                            blackout.addAction(newTween);
                            stage = 6;
                        } else if (firstFrame && !summaryDialog.inPlace) {
                            if (elapsedTime >= 6f) {
                                summaryDialog.show();
                            }
                        }
                        break;
                    }
                }
                // Always returns false, so the key is never reported as handled by this stage.
                return false;
            }
            
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {
                KrakenScreen.this.viewport.unproject(new Vector3(screenX, screenY, 0));
                if (firstFrame && summaryDialog.inPlace) { 
                    blackout.setColor(Color.BLACK);
                    uiStage.addActor(blackout);
                    AlphaAction newTween = new AlphaAction() {
                        @Override
                        public void end() {
                            super.end();
                            uiStage.addActor(new ScorePopup(app, 500, 570, 360, "large"));
                        }
                    };
                    newTween.setAlpha(0f);
                    newTween.setReverse(true);
                    newTween.setDuration(1.5f);
                    blackout.addAction(newTween);
                    stage = 6;
                } else if (firstFrame && !summaryDialog.inPlace) {
                    if (elapsedTime >= 6f) {
                        summaryDialog.show();
                    }
                }
                // Passes the touch on to the stage so its actors still receive it.
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };
        
        head = new Image(app.componentRegistry.<Texture> load("data/rescue/krakenHead2.png", Texture.class));
        tentacle1 = new Image(app.componentRegistry.<Texture> load("data/rescue/krakenTentacle1.png", Texture.class));
        tentacle1.setZIndex(4);
        tentacle2 = new Image(app.componentRegistry.<Texture> load("data/rescue/krakenTentacle2.png", Texture.class));
        tentacle2.setZIndex(4);
        tentacle3 = new Image(app.componentRegistry.<Texture> load("data/rescue/krakenTentacle3.png", Texture.class));
        tentacle3.setZIndex(4);
        tentacle4 = new Image(app.componentRegistry.<Texture> load("data/rescue/krakenTentacle4.png", Texture.class));
        tentacle4.setZIndex(4);
        tentacle5 = new Image(app.componentRegistry.<Texture> load("data/rescue/krakenTentacle5.png", Texture.class));
        tentacle5.setZIndex(4);
        
        // Black image reused for the opening fade-in and the closing fade to black.
        blackout = new Image(app.componentRegistry.<Texture> load("data/common/blackout1x1.png", Texture.class));
        
        music = app.componentRegistry.<Music> load("data/sound/kraken_theme.ogg", Music.class);
        
        sun = new Sprite(app.componentRegistry.<Texture> load("data/common/sun.png", Texture.class));
        sun.setPosition(80, 230);
        
        wilsonIsland = new Image(app.componentRegistry.<Texture> load("data/common/wilsonIslandObject.png", Texture.class));
        wilsonIsland.setOrigin(wilsonIsland.getWidth() / 2f, 0);
        wilsonIsland.setPosition(900, 170);
        
        // The summary text is formatted with the current day number.
        Integer day = app.playerData.getCurDay();
        summaryDialog = new SlideButton(app, "", app.tileRenderer, "default", app.gestureHandler.getFormattedText("krakenSummary", day), true, true);
        // Pauses the app's audio only if it is playing and remembers that, so render() resumes
        // exactly what it paused.
        if (app.audio.isPlaying()) {
            app.audio.pause();
            musicPaused = true;
        }
        music.play();
        music.setVolume(app.settings.getMusicVolume());
        // setupIsland needs the head and tentacles created above, since it tints, positions and
        // attaches them.
        setupIsland();

        // setupIsland already spawns bubbles for levels 4 and 5, so this null check keeps them
        // from being spawned twice; for other levels bubbles stays null and none are added.
        if (bubbles == null && level.intValue() == 4) {
            spawnBubbles(5);
        } else if (bubbles == null && level.intValue() == 5){
            spawnBubbles(20);
        }
        uiStage.addActor(summaryDialog);
        // The head rises from y = -50, set in setupIsland, to y = 130 over 6 s, then bobs between
        // y = 50 and 80 with 2 s sine legs without end, since a repeat count of -1 means forever.
        MoveToAction moveHead = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                head.addAction(Actions.repeat(-1, 
                        Actions.sequence(
                                Actions.moveTo(120, 50, 2, Interpolation.sine),
                                Actions.moveTo(120, 80, 2, Interpolation.sine)
                        )
                ));
            }
        };
        moveHead.setPosition(120, 130);
        moveHead.setDuration(6);
        head.addAction(moveHead);
        
        MoveToAction moveT1 = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                tentacle1.addAction(Actions.repeat(-1, 
                        Actions.sequence(
                                Actions.moveTo(200, 50, 3.5f, Interpolation.sine),
                                Actions.moveTo(200, 100, 3.5f, Interpolation.sine)
                        )
                ));
            }
        };
        // Tentacle 1 climbs from y = -300 to 100 in 3 s and then bobs between 50 and 100; the
        // rotation loop below starts at once and runs alongside.
        moveT1.setPosition(200, 100);
        moveT1.setDuration(3);
        tentacle1.addAction(moveT1);
        // Turns +10 degrees, holds 2 s, turns -10 degrees, holds 2 s; the net turn per cycle is
        // zero, so the angle stays within 10 degrees of its start.
        tentacle1.addAction(Actions.repeat(-1, 
                Actions.sequence(
                        Actions.rotateBy(10, 2, Interpolation.swing),
                        Actions.rotateBy(0, 2, Interpolation.linear),
                        Actions.rotateBy(-10, 2, Interpolation.swing),
                        Actions.rotateBy(0, 2, Interpolation.linear)
                )
        ));
        
        MoveToAction moveT2 = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                tentacle2.addAction(Actions.repeat(-1, 
                        Actions.sequence(
                                Actions.moveTo(100, 90, 4, Interpolation.sine),
                                Actions.moveTo(100, 120, 4, Interpolation.sine)
                        )
                ));
            }
        };
        // Tentacle 2 rises from y = -140 to 120 in 5 s, then bobs between 90 and 120 with 4 s legs
        // while swaying 15 degrees each way in 1.5 s steps.
        moveT2.setPosition(100, 120);
        moveT2.setDuration(5);
        tentacle2.addAction(moveT2);
        tentacle2.addAction(Actions.repeat(-1, 
                Actions.sequence(
                        Actions.rotateBy(15, 1.5f, Interpolation.swing),
                        Actions.rotateBy(0, 1.5f, Interpolation.linear),
                        Actions.rotateBy(-15, 1.5f, Interpolation.swing),
                        Actions.rotateBy(0, 1.5f, Interpolation.linear)
                )
        ));
        
        // Tentacles 3 and 4 rise only once, to y = 110 in 4 s and y = 120 in 6.5 s, then stay
        // there, rocking back and forth through 40 degrees with sine easing.
        tentacle3.addAction(Actions.moveTo(350, 110, 4, Interpolation.swing));
        tentacle3.addAction(Actions.repeat(-1, 
                Actions.sequence(
                        Actions.rotateBy(-40, 3, Interpolation.sine),
                        Actions.rotateBy(40, 3, Interpolation.sine)
                )
        ));
        
        tentacle4.addAction(Actions.moveTo(400, 120, 6.5f, Interpolation.swing));
        tentacle4.addAction(Actions.repeat(-1, 
                Actions.sequence(
                        Actions.rotateBy(-40, 4.5f, Interpolation.sine),
                        Actions.rotateBy(40, 4.5f, Interpolation.sine)
                )
        ));
        
        MoveToAction moveT5 = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                tentacle5.addAction(Actions.repeat(-1, 
                        Actions.sequence(
                                Actions.moveTo(550, 90, 4, Interpolation.sine),
                                Actions.moveTo(550, 120, 4, Interpolation.sine)
                        )
                ));
            }
        };
        // Tentacle 5 repeats tentacle 1's sway but rises from y = -170 to 120 in 5 s and then bobs
        // between 90 and 120.
        moveT5.setPosition(550, 120);
        moveT5.setDuration(5);
        tentacle5.addAction(moveT5);
        tentacle5.addAction(Actions.repeat(-1, 
                Actions.sequence(
                        Actions.rotateBy(10, 2, Interpolation.swing),
                        Actions.rotateBy(0, 2, Interpolation.linear),
                        Actions.rotateBy(-10, 2, Interpolation.swing),
                        Actions.rotateBy(0, 2, Interpolation.linear)
                )
        ));
        // loading is cleared only after the layers are set up and the scene has started.
        finishSetup();
        setupLayers();
        startScene();
        loading = false;
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // Kraken-specific assets are released after the base class disposes its own.
        unloadKrakenExtras();
    }
    
    @Override
    public void render(float delta) {
        super.render(delta);
        // Runs once, with windDisabled serving as the done flag; the rows span from fallSpeed +
        // 100 left of x = 0 to fallSpeed right of x = 1140, so with fallSpeed 40 that is x = -140
        // to 1180.
        if (!windDisabled) {
            windDisabled = true;
            windStartX = (0 - fallSpeed - 100);
            windEndX = (1140 + fallSpeed);
            spawnWindRows(level, 0);
        }
        // A pending update is consumed once; updateGame does nothing on this screen.
        if (updatePending) {
            updatePending = false;
            updateGame();
        }
        // Advanced before the checks below, so the 12 s summary and the 6 s input gate use time
        // that includes this frame.
        elapsedTime += delta;
        drawTideLayers(200, level);
        
        // On the first frame the blackout is stretched over the UI stage and faded from its
        // current alpha to 0 in 1.5 s, then removed from the stage when the fade ends.
        if (firstFrame4) {
            firstFrame4 = false;
            blackout.setSize(uiStage.getRight() - uiStage.getLeft(), uiStage.getBottom() - uiStage.getTop());
            blackout.setPosition(uiStage.getLeft(), uiStage.getTop());
            uiStage.addActor(blackout);
            AlphaAction fadeIn = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    blackout.remove();
                }
            };
            fadeIn.setAlpha(0);
            fadeIn.setDuration(1.5f);
            blackout.addAction(fadeIn);
        }
        
        // Background, then UI, then overlay, so each later stage draws over the earlier ones.
        backgroundStage.act(delta);
        backgroundStage.draw();
        uiStage.act(delta);
        uiStage.draw();
        overlayStage.act(delta);
        overlayStage.draw();
        // Shows the summary automatically at 12 s; the finished flag keeps show() from being
        // called again on every later frame.
        if (!finished && elapsedTime >= 12) {
            finished = true;
            summaryDialog.show();
        }
        
        // Finishing runs only on a frame where firstFrame is set, and stage is reset to 0 inside,
        // so the level is finished only once.
        if (stage != 0 && firstFrame) {
            if (stage == 6) {
                music.stop();
                if (musicPaused) {
                    app.audio.resume();
                }
                stage = 0;
               
                // Awards 500 survival points and submits the new total before the checkpoint, e.g.
                // 1200 becomes 1700 and addScore(1700) is called.
                app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + 500);
                app.game.addScore(app.playerData.getSurvivalPoints());
                app.game.checkpoint();
                app.playerData.setRescuedKraken(app.playerData.getRescuedKraken() + 1);

                app.playerData.setLastGameOver(11);
                
                // The bonus is the sum of the six counters, including the rescued kraken count
                // just incremented.
                app.game.setBonus(app.playerData.getRescuedAliens() + app.playerData.getRescuedKraken() + app.playerData.getBaseCount()
                        + app.playerData.getRescuedMermaid() + app.playerData.getRescuedPirates() + app.playerData.getRescuedShip());
                
                // The day is captured before being reset to 0, and that earlier day is what
                // advanceLevel receives.
                int prevDay = app.playerData.getCurDay();
                app.playerData.setCurDay(0);
                // Saving and clearing happen only when the game object reports they are needed,
                // and both come before the level advance.
                if (app.game.needsSave()) {
                    app.game.save();
                }
                if (app.game.isDirty()) {
                    app.game.clear();
                }
                app.advanceLevel(prevDay, true, false);
            }
        }
    }

    /**
     * Builds the scene from the player's current island: it takes the island's parts, tunes the
     * trees to the weather level, tints the kraken like the island and sets visibility by bonus
     * and mode. It then adds weather effects and hangs the kraken actors on the island's layers.
     */
    void setupIsland() {
        island = app.playerData.getCurrentIsland();
        islandBadge = island.castaway;
        wilsonIsland = island.wilson;
        ship = island.stone;
        // Fire particles scale with the player's fire percent.
        ship.spawnParticles(app.playerData.getFirePercent());
        waves = island.cloud;
        ground = island.ground;
        // Levels 1 and 3 apply tree wind (0, 0.5), levels 2 and 4 apply (0, 1) and level 5 applies
        // (1, 1); any other level leaves the trees as they are.
        if (level == 1) {
            for (int i = 0; i < island.trees.size; ++i) {
                ((TreeObject) island.trees.get(i)).applyWind(0, .5f);
            }
        } else if (level == 2) {
            for (int i = 0; i < island.trees.size; ++i) {
                ((TreeObject) island.trees.get(i)).applyWind(0, 1f);
            }
        } else if (level == 3) {
            for (int i = 0; i < island.trees.size; ++i) {
                ((TreeObject) island.trees.get(i)).applyWind(0, .5f);
            }
        } else if (level == 4) {
            for (int i = 0; i < island.trees.size; ++i) {
                ((TreeObject) island.trees.get(i)).applyWind(0, 1f);
            }
        } else if (level == 5) {
            for (int i = 0; i < island.trees.size; ++i) {
                ((TreeObject) island.trees.get(i)).applyWind(1, 1f);
            }
        }
        // Every kraken part gets the same backgroundColor tint as the island.
        island.setColor(backgroundColor());
        head.setColor(backgroundColor());
        tentacle1.setColor(backgroundColor());
        tentacle2.setColor(backgroundColor());
        tentacle3.setColor(backgroundColor());
        tentacle4.setColor(backgroundColor());
        tentacle5.setColor(backgroundColor());
        // MODE_ELEVEN uses the player's beard style and ZERO the default one; other modes keep the
        // castaway's current outfit.
        if (app.currentMode == LevelScreen.MODE_ELEVEN) {
            islandBadge.applyPlayerOutfit(app.playerData.getBeardStyle());
        } else if (app.currentMode == LevelScreen.ZERO) {
            islandBadge.applyPlayerOutfit(app.playerData.getDefaultBeardStyle());
        }
        // Instant alpha actions run in the order added, so Wilson's island ends visible only when
        // hasBonus adds alpha(1) after alpha(0), and the ship only in MODE_ELEVEN; waves and its
        // sail stay hidden.
        wilsonIsland.addAction(Actions.alpha(0));
        ship.addAction(Actions.alpha(0));
        waves.addAction(Actions.alpha(0));
        waves.sail.addAction(Actions.alpha(0));
        if (hasBonus) {
            wilsonIsland.addAction(Actions.alpha(1));
        }
        if (app.currentMode == LevelScreen.MODE_ELEVEN) {
            ship.addAction(Actions.alpha(1));
            app.applyMusicVolume();
        }
        islandBadge.faceRight();
        islandBadge.setPosition(800, 140);
        islandBadge.setState(8);
        // The hut is reset only when both it and its sprite exist, so islands without a hut are
        // skipped.
        if (app.currentMode == LevelScreen.MODE_ELEVEN && island.getHut() != null && island.getHut().getSprite() != null) {
            island.getHut().setColor(backgroundColor());
            island.getHut().setAngle(0);
            island.getHut().rebuild();
            island.getHut().setOffset(0);
        }
        island.rebuildLayers();
        backgroundStage.addActor(island);
        
        // Island particles use the weather index read again here: 10 at index 4 and 20 at index 5.
        if (app.playerData.getCurWeatherIndex().intValue() == 4) {
            island.spawnParticles(10);
        } else if (app.playerData.getCurWeatherIndex().intValue() == 5) {
            island.spawnParticles(20);
        }
        // Bubbles follow the same 5/20 split; for any other level the app's sounds are stopped
        // instead.
        if (level.intValue() == 4) {
            spawnBubbles(5);
        } else if (level.intValue() == 5){
            spawnBubbles(20);
        } else {
            app.stopSound();
        }
        // The island is given this.textures before the kraken parts are attached to entries 0 to 3
        // of it.
        island.attachChildren(this.textures);
        
        // Starting positions lie below y = 0, from -50 down to -300, and the actions set up in
        // create() move the parts upward from there.
        tentacle4.setPosition(400, -160);
        head.setPosition(120, -50);
        tentacle1.setPosition(200, -300);
        tentacle5.setPosition(550, -170);
        tentacle2.setPosition(100, -140);
        tentacle3.setPosition(350, -170);
        // Each part joins one of four layers: tentacles 1 and 5 share layer 2, tentacles 2 and 3
        // share layer 3, the head goes on layer 1 and tentacle 4 on layer 0.
        island.attachPart(this.textures.get(2), tentacle1);
        island.attachPart(this.textures.get(2), tentacle5);
        island.attachPart(this.textures.get(3), tentacle2);
        island.attachPart(this.textures.get(3), tentacle3);
        island.attachPart(this.textures.get(1), head);
        island.attachPart(this.textures.get(0), tentacle4);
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
}
