/*
 * Plays a cutscene in which a cruise ship sails toward the saved island, then records the rescue
 * and opens the congratulations screen. show() loads the ship, blackout and sound, builds a world
 * stage whose key and touch handlers repeat onReleasedACTIONBUTTON, dresses the island through
 * setupIslandStage, and starts the ship moving. render() fades in from the blackout once, draws
 * the three stages and slides in the summary when the ship arrives. After the player confirms and
 * the fade-out ends, it updates the save counters, leaderboards and cloud state. It then resets
 * screenToLoad to 0 so that this block does not repeat on later frames.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class RescueShipScreen extends AbstractScreen {
    /**
     * Value for screenToLoad. Choosing it makes render record the rescue and open the
     * congratulations screen, not a title screen.
     */
    public final static int
            SCREEN_TITLE                   = 6;

    /**
     * 0 means no exit is pending. Confirm input sets SCREEN_TITLE, and render puts it back to 0
     * once it has acted.
     */
    private int screenToLoad = 0;

    /**
     * One-shot flag. The first render stretches the blackout over the screen and fades it away. No
     * buttons are added.
     */
    private boolean addButtons = true;

    //scene2d actors
    private Image ship;
    /**
     * One image, stretched to the screen, serves both the opening fade-in (removed when done) and
     * the closing fade-out.
     */
    private Image blackout;
    private Image wilson;
    private IslandObject myIsland;
    private CampireObject campfire;
    private Land land;
    private RaftObject raft;
    private Castaway castaway;
    private Sprite sun;
    private Array<RainDropHit> rainDropHits;
    private Array<RainDrop> rainDrops;

    /**
     * windowIn decides what confirm input does: if the window is in, the exit starts; if not, the
     * window slides in.
     */
    InfoWindowClass rescueSummary;

    //sounds
    private Sound shipBuzz;


    //flags
    private boolean foundWilson; //true, every time they got wilson

    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f);
    Color colorDarkest = new Color(0.50f, 0.50f, 0.50f, 1.0f);

    /**
     * Read once in the constructor. Values 1 to 5 pick the tree animation and the rain density in
     * setupIslandStage.
     */
    Integer curWeatherIndex;
    /**
     * Keeps the automatic slide-in and the arrival buzz in render from firing on more than one
     * frame.
     */
    private boolean showSummary = false;



    /**
     * Only reads saved weather and the Wilson flag. Stages and actors are built later, in show().
     */
    public RescueShipScreen(IslandGame game) {
        super();
        islandGame = game;

        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

        foundWilson = islandGame.saveManager.getFoundWilson();
    }



    @Override
    public void dispose() {
        super.dispose();

        // Frees this screen's assets after the base class has cleaned up.
        unloadRescueShipAssets();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON() {
        // Input is ignored while stageUIDoneActing is false. The early slide-in test compares x
        // with -width/2, and the ship starts at -width/2 + 50, so the test passes from the first
        // frame.
        if (stageUIDoneActing) {
            if (rescueSummary.windowIn) {
                //move on to the next screen, where they exit the island
                blackout.setColor(Color.WHITE);
                stageUI.addActor(blackout);
                // Reversed, with a target of 0, the action runs from 0 up to the alpha it started
                // at. The blackout goes from clear to opaque over 1.5 s, and the heads-up appears
                // at the end. Its 500 matches the SP added in render.
                AlphaAction fadeOutExitRescueShipScreen = new AlphaAction() {
                    @Override
                    public void end() {
                        super.end();
                        stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                    }
                };
                fadeOutExitRescueShipScreen.setAlpha(0f);
                fadeOutExitRescueShipScreen.setReverse(true);
                fadeOutExitRescueShipScreen.setDuration(1.5f);
                blackout.addAction(fadeOutExitRescueShipScreen);

                // render acts on this only while stageUIDoneActing holds.
                screenToLoad = SCREEN_TITLE;
            } else if (!rescueSummary.windowIn) {
                if (ship.getX() >= -ship.getWidth()/2) {
                    rescueSummary.SlideIn();
                }
            }
        }

        // The base handler always runs, whichever branch was taken.
        super.onReleasedACTIONBUTTON();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void populateSnappableActors() {
        // Nothing on this screen can be snapped to, and show() turns snapping off.
        snappableActors.clear();
    }

    @Override
    public void render(float delta) {
        super.render(delta);



        // Waves are built on the first frame. The bounds reach past the 0 to 1140 layout by
        // horizontalPad on both sides, plus 100 more on the left.
        if (!wavesInitiallySetup) {
            wavesInitiallySetup = true;

            waveBoundLeft = 0f - horizontalPad - 100f;
            waveBoundRight = 1140f + horizontalPad;

            setupWaveLayers(curWeatherIndex, 0f);
        }



        // ========== UI DATA UPDATES ============
        if (bUpdateUIData) {
            bUpdateUIData = false;

            updateUIData();
        }

        // The sky is drawn before the stages so that every actor lands on top of it.
        drawSkyBackground(200f, curWeatherIndex);



        // ========== ADD BUTTONS ======
        if (addButtons) {
            addButtons = false;

            // stretch the blackout over the whole visible screen
            blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(blackout);
            // The blackout starts at alpha 1 and fades to 0 over 1.5 s. It then removes itself so
            // it stops drawing. The exit path adds it back.
            AlphaAction fadeInAlphaAction = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    blackout.remove();
                }
            };
            fadeInAlphaAction.setAlpha(0f);
            fadeInAlphaAction.setDuration(1.5f);
            blackout.addAction(fadeInAlphaAction);
        }



        // Draw CONTENT
        {
            // The stages are drawn back to front: world, then UI, then UI2.
            stageWorld.act(delta);
            {
                stageWorld.draw();
            }
            stageUI.act(delta);
            {
                stageUI.draw();
            }
            stageUI2.act(delta);
            {
                stageUI2.draw();
            }
        }



        if (!showSummary) {
            // The target matches the moveTo in show(). sineOut reaches it only at the end of the
            // 30 s move. For a ship 400 wide, that is x = 370, which centres the ship at 570.
            if (ship.getX() >= 570f - ship.getWidth()/2f ) {
                showSummary = true;
                rescueSummary.SlideIn();
                shipBuzz.play(islandGame.settingsManager.getSfxVolume());
            }
        }


        switch (screenToLoad) {
            case SCREEN_TITLE:
                if (stageUIDoneActing) {
                    screenToLoad = 0;

                    // Runs only after the confirm fade. Each completed rescue adds one to the ship
                    // rescue count.
                    islandGame.saveManager.setRescuedShip(islandGame.saveManager.getRescuedShip() + 1);



                    islandGame.saveManager.setLastGameOver(8);
                    // Adds a flat 500 SP, and the updated total is what goes to the leaderboard.
                    islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);


                    // submit leaderboard score
                    islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());


                    islandGame.actionResolver.unlockAchievementCruiseShip();


                    // Rescue leaderboard total: the sum of all six rescue counters, including the
                    // ship count just raised.
                    islandGame.actionResolver.submitLeaderboardRescues(islandGame.saveManager.getRescuedAliens()
                            + islandGame.saveManager.getRescuedKraken()
                            + islandGame.saveManager.getRescuedLuckDragon()
                            + islandGame.saveManager.getRescuedMermaid()
                            + islandGame.saveManager.getRescuedPirates()
                            + islandGame.saveManager.getRescuedShip()
                    );

                    // The day is read before it is reset, so the congratulations screen gets the
                    // day this run reached.
                    int curDay = islandGame.saveManager.getCurDay();
                    islandGame.saveManager.setCurDay(0);

                    // ESCAPE THE ISLAND ENDS!!
                    if (islandGame.actionResolver.isSignedIn()) {
                        islandGame.actionResolver.saveToCloud();
                    }

                    if (islandGame.actionResolver.isFacebookLoggedIn()) {
                        islandGame.actionResolver.submitFacebookSP();
                    }

                    islandGame.ShowCongratulationsScreen(curDay, true, false);
                }
                break;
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

    /**
     * Called from show() after the ship and stageWorld exist. waveLayers must hold at least two
     * entries, because the ship is inserted before index 1.
     */
    public void setupIslandStage() {


        myIsland = islandGame.saveManager.getCurIsland();

        castaway = myIsland.castaway;
        // Replaces the Image made in show() with the island's own Wilson.
        wilson = myIsland.wilson;
        campfire = myIsland.campfire;
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
        raft = myIsland.raft;
        land = myIsland.land;

        // animate the trees based on curWeather
        switch (curWeatherIndex) {
            // Weather 1 and 3 give animation 0 at 0.5, 2 and 4 give animation 0 at 1.0, and 5
            // gives animation 1 at 1.0. Any other value leaves the trees as they are.
            case 1:
                for (int a = 0; a < myIsland.trees.size; a++) {
                    myIsland.trees.get(a).setAnimation(0, 0.5f);
                }
                break;
            case 2:
                for (int a = 0; a < myIsland.trees.size; a++) {
                    myIsland.trees.get(a).setAnimation(0, 1.0f);
                }
                break;
            case 3:
                for (int a = 0; a < myIsland.trees.size; a++) {
                    myIsland.trees.get(a).setAnimation(0, 0.5f);
                }
                break;
            case 4:
                for (int a = 0; a < myIsland.trees.size; a++) {
                    myIsland.trees.get(a).setAnimation(0, 1.0f);
                }
                break;
            case 5:
                for (int a = 0; a < myIsland.trees.size; a++) {
                    myIsland.trees.get(a).setAnimation(1, 1.0f);
                }
                break;
        }

        // The ship gets the same weather tint as the island so it blends into the scene.
        myIsland.setColor(getWeatherTintColor());
        ship.setColor(getWeatherTintColor());


        // The beard grows with days in endurance mode and stays fixed in escape mode. Other modes
        // leave the castaway as is.
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        } else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        }



        // set visibility of "slow moving" island objects...
        wilson.addAction(Actions.alpha(0.0f));
        // These alpha actions are instant and run in the order added on the next act. A later
        // alpha(1) below therefore wins and shows the object.
        campfire.addAction(Actions.alpha(0.0f));
        raft.addAction(Actions.alpha(0.0f));
        raft.castaway.addAction(Actions.alpha(0.0f));



        if (foundWilson) {
            wilson.addAction(Actions.alpha(1f));
        }

        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            campfire.addAction(Actions.alpha(1f));

            // The fire sound loop runs only in endurance mode, where the campfire is shown.
            islandGame.startFireLoop();
        }



        // The castaway stands at x 800, facing left toward the ship coming in from the left.
        castaway.faceLeft();
        castaway.setActionMode(Castaway.CELEBRATE);
        castaway.setPosition(800f, 140f);



        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            // The hut is reset only when it exists and has a uniqueID. Otherwise it is left
            // untouched.
            if (myIsland.getHut() != null) {
                if (myIsland.getHut().getUniqueID() != null) {
                    myIsland.getHut().setColor(getWeatherTintColor());



                    myIsland.getHut().setXOffset(0f);
                    myIsland.getHut().resetPositions();
                    myIsland.getHut().phasePieces(0f);
                }
            }
        }



        // Layers are filled before the island joins the world stage.
        myIsland.populateIslandLayers();
        stageWorld.addActor(myIsland);



        // Splash hits on the island: 20 for weather 5 and 10 for weather 4.
        if (islandGame.saveManager.getCurWeatherIndex() == 5) {
            myIsland.addRainDropHits(20);
        } else if (islandGame.saveManager.getCurWeatherIndex() == 4) {
            myIsland.addRainDropHits(10);
        }

        // Falling drops: 20 for weather 5 and 5 for weather 4. Any other weather stops the rain
        // loop sound.
        if (curWeatherIndex == 5) {
            addRainDrops(20);
        } else if (curWeatherIndex == 4) {
            addRainDrops(5);
        } else {
            islandGame.stopRainLoop();
        }



        myIsland.addWaveLayers(waveLayers);



        // start the ship off to the left, behind the front wave layer
        ship.setPosition(0f - (ship.getWidth()/2f) + 50f, 180f);
        // Putting the ship before wave layer 1 makes that layer draw over the hull.
        myIsland.addActorBefore(waveLayers.get(1), ship);
    }

    @Override
    public void show() {
        super.show();


        // Back, centre, enter and space do the same thing as onReleasedACTIONBUTTON, on key
        // release. The handler returns false, so the key is not marked as handled.
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp(int keyCode) {

                switch(keyCode) {
                    case Input.Keys.BACK:
                    case Input.Keys.DPAD_CENTER:
                    case Input.Keys.ENTER:
                    case Input.Keys.SPACE: {


                        if (stageUIDoneActing) {
                            if (rescueSummary.windowIn) {
                                //move on to the next screen, where they exit the island
                                blackout.setColor(Color.WHITE);
                                stageUI.addActor(blackout);
                                AlphaAction fadeOutExitRescueShipScreen = new AlphaAction() {
                                    @Override
                                    public void end() {
                                        super.end();
                                        stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                                    }
                                };
                                fadeOutExitRescueShipScreen.setAlpha(0f);
                                fadeOutExitRescueShipScreen.setReverse(true);
                                fadeOutExitRescueShipScreen.setDuration(1.5f);
                                blackout.addAction(fadeOutExitRescueShipScreen);

                                screenToLoad = SCREEN_TITLE;
                            } else if (!rescueSummary.windowIn) {
                                if (ship.getX() >= -ship.getWidth()/2) {
                                    rescueSummary.SlideIn();
                                }
                            }
                        }



                    }   break;

                }

                return false;
            }


            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                RescueShipScreen.this.camera.unproject(new Vector3(screenX, screenY, 0));


                // A touch anywhere acts as confirm, and the touch is then still passed to the base
                // stage.
                if (stageUIDoneActing) {
                    if (rescueSummary.windowIn) {
                        //move on to the next screen, where they exit the island
                        blackout.setColor(Color.WHITE);
                        stageUI.addActor(blackout);
                        AlphaAction fadeOutExitRescueShipScreen = new AlphaAction() {
                            @Override
                            public void end() {
                                super.end();
                                stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                            }
                        };
                        fadeOutExitRescueShipScreen.setAlpha(0f);
                        fadeOutExitRescueShipScreen.setReverse(true);
                        fadeOutExitRescueShipScreen.setDuration(1.5f);
                        blackout.addAction(fadeOutExitRescueShipScreen);

                        screenToLoad = SCREEN_TITLE;
                    } else if (!rescueSummary.windowIn) {
                        if (ship.getX() >= -ship.getWidth()/2) {
                            rescueSummary.SlideIn();
                        }
                    }
                }



                return super.touchDown(screenX, screenY, pointer, button);
            }
        };



        // AssetManager.get throws if these files were not loaded before this screen was shown.
        ship = new Image(islandGame.assetManager.get("data/rescue/cruiseShip.png", Texture.class));
        blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
        sun = new Sprite(islandGame.assetManager.get("data/common/sun.png", Texture.class));
        shipBuzz = islandGame.assetManager.get("data/sound/ship_buzz.ogg", Sound.class);

        sun.setPosition(80f, 230f);

        wilson = new Image(islandGame.assetManager.get("data/common/wilsonIslandObject.png", Texture.class));
        wilson.setOrigin(wilson.getWidth()/2f, 0f);
        wilson.setPosition(900f, 170f);



        // The summary text is the shipSummary string, with the current day filled in.
        Object[] argsRescueSummary = {islandGame.saveManager.getCurDay()};
        String rescueSummaryString = islandGame.languageStrings.format("shipSummary", argsRescueSummary);
        rescueSummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default", rescueSummaryString, true, true);


        // Must come after the ship and stageWorld are created, because it positions the ship and
        // adds actors to stageWorld.
        setupIslandStage();


        stageUI.addActor(rescueSummary);

        // sail the ship in until it is centered at x = 570
        SequenceAction shipApproachLand = Actions.sequence(Actions.moveTo(570f - ship.getWidth()/2f, ship.getY(), 30.0f, Interpolation.sineOut));
        // A 30 s sineOut move that slows into its stop. render watches for the end position to
        // bring in the summary.
        ship.addAction(shipApproachLand);
        // The buzz plays once as the ship sets out and again when it arrives.
        shipBuzz.play(islandGame.settingsManager.getSfxVolume());

        setupHourglass();
        setupHandPointer();



        setupInputMultiplexer();
        // Set after the multiplexer is set up, so that focus snapping stays off on this screen.
        snappingModeEnabled = false;

    }

    @Override
    public void updateUIData() {

    }


    /**
     * All drops share one direction, chosen with even odds. Each call replaces the array and adds
     * the new drops to the world stage.
     */
    private void addRainDrops(int maxRainDrops) {
        boolean velocityNegative = (islandGame.getRandomBoolean(0.5f));
        rainDrops = new Array<>();
        for (int a = 0; a < maxRainDrops; a++) {
            rainDrops.add(new RainDrop(islandGame, velocityNegative));
            stageWorld.addActor(rainDrops.get(a));
        }
    }
}
