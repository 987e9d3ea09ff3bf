/*
 * Plays a scripted ending where a kraken rises beside the player's saved island, then records the
 * rescue and moves to the congratulations screen. show() builds the world stage and its input
 * handlers, loads the kraken images and theme, pauses game music and calls setupIslandStage() to
 * dress the island for the saved weather and game mode. It then queues rise-then-bob actions for
 * the head and tentacles. render() runs the stages each frame, fades in from a blackout once,
 * slides the summary in at 12 seconds, and does the save, leaderboard and screen change once an
 * exit has been requested and UI actions have finished.
 */
package com.torrenix.island;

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
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class RescueKrakenScreen extends AbstractScreen {

    /**
     * A non-zero marker stored in screenToLoad; render() treats 0 as "no transition pending", so
     * this value must stay non-zero.
     */
    public static final int SCREEN_TITLE = 6;
    /**
     * Set by the input handlers when the summary is dismissed; render() consumes it and resets it
     * to 0 so the exit work runs once.
     */
    private int screenToLoad = 0;
    /**
     * One-shot flag so the opening fade from the blackout is set up on the first render frame
     * only.
     */
    private boolean addButtons = true;

    InfoWindowClass rescueSummary;

    Color colorDark = new Color(0.75f,0.75f,0.75f,1.0f);
    Color colorDarkest = new Color(0.5f,0.5f,0.5f,1.0f);

    /**
     * Seconds since the screen first rendered, summed from render deltas; gates manual summary
     * opening at 6 s and automatic opening at 12 s.
     */
    private float elapsedTime = 0.0f;

    private IslandObject myIsland;

    //stuff for scenery in the background
    Integer curWeatherIndex;
    private Sprite sun;

    //stuff for this specific rescue

    private boolean musicPaused = false;
    /**
     * Created in show() and placed below the water in setupIslandStage(); show() then queues
     * actions that raise them.
     */
    private Image krakenHead, krakenTentacle1, krakenTentacle2, krakenTentacle3, krakenTentacle4, krakenTentacle5;
    private Music krakenTheme;

    private Image blackout;
    private Image wilson;

    /**
     * Read once in the constructor; when true, setupIslandStage() makes wilson visible again after
     * hiding it.
     */
    private boolean foundWilson;

    private Castaway castaway;
    private Array<RainDrop> rainDrops;
    private CampireObject campfire;
    private Array<RainDropHit> rainDropHits;
    private RaftObject raft;
    private Land land;

    /**
     * Makes sure the automatic slide-in at 12 seconds happens only once.
     */
    private boolean showSummary;



    /**
     * Weather and the wilson flag are read from the save here, so later changes to the save are
     * not seen by this screen.
     */
    public RescueKrakenScreen(IslandGame g) {
        islandGame = g;
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
        foundWilson = islandGame.saveManager.getFoundWilson();
    }

    /**
     * Builds rainYea drops that all share one 50% roll for hard rain, adds each to the world stage
     * and replaces the rainDrops array, removing earlier drops from the stage; 0 gives an empty array.
     */
    private void addRainDrops(int rainYea)
    {
        boolean hardRain = islandGame.getRandomBoolean(0.5f);
        if(rainDrops != null)
            for(int i = 0; i < rainDrops.size; ++i)
                rainDrops.get(i).remove();
        rainDrops = new Array<RainDrop>();
        for(int i = 0; i < rainYea; ++i)
        {
            rainDrops.add(new RainDrop(islandGame, hardRain));
            // get(i) is the drop just added, because the array starts empty on every call.
            stageWorld.addActor(rainDrops.get(i));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs after the base class disposes its own resources.
        unloadRescueKrakenAssets();
    }

    @Override
    public void hide() {
        super.hide();

    }

    @Override
    public void onReleasedACTIONBUTTON() {
        if (stageUIDoneActing) {
            // A press while the summary is showing starts the exit: the blackout is tinted white
            // and re-added on top of the UI.
            if (rescueSummary.windowIn) {
                blackout.setColor(Color.WHITE);
                stageUI.addActor(blackout);
                AlphaAction a = new AlphaAction()
                {
                    @Override
                    public void end() {
                        super.end();
                        stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                    }
                };
                a.setAlpha(0.0f);
                // Reversed, the action runs from alpha 0 up to the starting alpha of 1 over 1.5 s,
                // a fade to white; end() then adds the SP heads-up once the screen is covered.
                a.setReverse(true);
                a.setDuration(1.5f);
                blackout.addAction(a);
                // Set now, but render() acts on it only once stageUIDoneActing is true again.
                screenToLoad = SCREEN_TITLE;
            }else if(!rescueSummary.windowIn) {
                // Presses before 6 seconds are ignored, so the opening rise can't be skipped
                // straight away.
                if (elapsedTime >= 6.0f)
                    rescueSummary.SlideIn();
            }
        }
        // The base handler is always called, whether or not this screen acted on the press.
        super.onReleasedACTIONBUTTON();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void populateSnappableActors() {
        // No actors are added, so nothing can be snapped to; show() also turns snapping off.
        snappableActors.clear();

    }

    @Override
    public void render(float arg0) {
        super.render(arg0);
        // Wave layers are built on the first frame; bounds reach 100 units past the left pad and
        // past 1140 plus the pad on the right, so waves cover the padded screen edges.
        if(!wavesInitiallySetup)
        {
            wavesInitiallySetup = true;
            waveBoundLeft = 0 - horizontalPad - 100;
            waveBoundRight = 1140 + horizontalPad;
            setupWaveLayers(curWeatherIndex, 0);
        }

        if(bUpdateUIData)
        {
            bUpdateUIData = false;
            updateUIData();
        }

        // Updated before the 12-second and exit checks below, so they see this frame's time.
        elapsedTime += arg0;

        drawSkyBackground(200, curWeatherIndex);

        if(addButtons)
        {
            // Cleared first so the opening fade is built once: the blackout is placed at the UI
            // stage's bottom-left, faded to alpha 0 over 1.5 s, then removed so the exit fade can
            // add it again.
            addButtons = false;

            blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(blackout);
            AlphaAction a = new AlphaAction()
            {
                @Override
                public void end() {
                    super.end();
                    blackout.remove();
                }
            };
            a.setAlpha(0.0f);
            a.setDuration(1.5f);
            blackout.addAction(a);
        }

        // World, UI and second UI stage are drawn in that order, so each later stage draws over
        // the earlier ones.
        stageWorld.act(arg0);
        stageWorld.draw();

        stageUI.act(arg0);
        stageUI.draw();

        stageUI2.act(arg0);
        stageUI2.draw();

        // Opens the summary by itself at 12 seconds if the player has not already dismissed the
        // scene.
        if(!showSummary && elapsedTime >= 12.0f)
        {
            showSummary = true;
            rescueSummary.SlideIn();
        }

        if(screenToLoad != 0 && stageUIDoneActing)
        {
            if(screenToLoad == SCREEN_TITLE)
            {
                // The kraken theme stops; the game music resumes only if show() paused it.
                krakenTheme.stop();
                if(musicPaused)
                    islandGame.music.play();

                // Reset at once so the save and leaderboard work below runs a single time.
                screenToLoad = 0;

                islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);
                islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                islandGame.actionResolver.unlockAchievementKraken();
                // The kraken count is increased before the total is summed, so the rescue total
                // includes this rescue: with other counts summing to 4 and a kraken count of 1, 6
                // is submitted.
                islandGame.saveManager.setRescuedKraken(islandGame.saveManager.getRescuedKraken() + 1);
                islandGame.saveManager.setLastGameOver(11);

                islandGame.actionResolver.submitLeaderboardRescues(islandGame.saveManager.getRescuedAliens() +
                        islandGame.saveManager.getRescuedKraken() +
                        islandGame.saveManager.getRescuedLuckDragon() +
                        islandGame.saveManager.getRescuedMermaid() +
                        islandGame.saveManager.getRescuedPirates() +
                        islandGame.saveManager.getRescuedShip());

                // The day count is captured before it is reset to 0, so the congratulations screen
                // receives the finished run's length.
                int days = islandGame.saveManager.getCurDay();
                islandGame.saveManager.setCurDay(0);
                // Cloud save runs after every save change above, so it includes this rescue.
                if(islandGame.actionResolver.isSignedIn()) {
                    islandGame.actionResolver.saveToCloud();
                }
                if(islandGame.actionResolver.isFacebookLoggedIn()) {
                    islandGame.actionResolver.submitFacebookSP();
                }
                islandGame.ShowCongratulationsScreen(days, true, false);
            }
        }
    }

    @Override
    public void reloadScreen() {

    }

    @Override
    public void resize(int arg0, int arg1) {
        super.resize(arg0, arg1);
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Takes the castaway, campfire, raft and land from the saved island and styles them for this
     * scene; the kraken images must already exist, because they are tinted and positioned here.
     */
    public void setupIslandStage()
    {
        //setup the island
        myIsland = islandGame.saveManager.getCurIsland();

        castaway = myIsland.castaway;
        wilson = myIsland.wilson;
        campfire = myIsland.campfire;
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
        raft = myIsland.raft;
        land = myIsland.land;
        // tree sway depends on the weather
        switch(curWeatherIndex){
            case 0:
                break;
            case 1:
                for(int i = 0; i < myIsland.trees.size; ++i)
                    myIsland.trees.get(i).setAnimation(0, 0.5f);
                break;
            case 2:
                for(int i = 0; i < myIsland.trees.size; ++i)
                    myIsland.trees.get(i).setAnimation(0, 1.0f);
                break;
            case 3:
                for(int i = 0; i < myIsland.trees.size; ++i)
                    myIsland.trees.get(i).setAnimation(0, 0.5f);
                break;
            case 4:
                for(int i = 0; i < myIsland.trees.size; ++i)
                    myIsland.trees.get(i).setAnimation(0, 1.0f);
                break;
            case 5:
                for(int i = 0; i < myIsland.trees.size; ++i)
                    myIsland.trees.get(i).setAnimation(1, 1.0f);
                break;
        }

        // One tint is applied to the island and every kraken piece so they match the weather
        // lighting.
        myIsland.setColor(getWeatherTintColor());
        krakenHead.setColor(getWeatherTintColor());
        krakenTentacle1.setColor(getWeatherTintColor());
        krakenTentacle2.setColor(getWeatherTintColor());
        krakenTentacle3.setColor(getWeatherTintColor());
        krakenTentacle4.setColor(getWeatherTintColor());
        krakenTentacle5.setColor(getWeatherTintColor());

        // Beard comes from days of growth in endurance mode and from a fixed state in escape mode;
        // other modes leave the castaway as is.
        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        else if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());

        // Props are hidden first, then only the ones that belong in this mode are faded back; the
        // later alpha action wins because both are instant and queued in order.
        wilson.addAction(Actions.alpha(0));
        campfire.addAction(Actions.alpha(0));
        raft.addAction(Actions.alpha(0));
        raft.castaway.addAction(Actions.alpha(0));

        if(foundWilson)
            wilson.addAction(Actions.alpha(1.0f));

        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            campfire.addAction(Actions.alpha(1.0f));

            islandGame.startFireLoop();
        }

        // The castaway stands at x 800 facing left, toward the kraken pieces placed between x 100
        // and 550.
        castaway.faceLeft();
        castaway.setPosition(800, 140);
        castaway.setActionMode(Castaway.SCARED_KRAKEN);

        // The hut is restyled only in endurance mode and only when one exists with a unique ID.
        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
            myIsland.getHut().setColor(getWeatherTintColor());
            myIsland.getHut().setXOffset(0);
            myIsland.getHut().resetPositions();
            myIsland.getHut().phasePieces(0);
        }

        myIsland.populateIslandLayers();
        stageWorld.addActor(myIsland);

        // Heavier weather gets more splash hits on the island: 10 at index 4, 20 at index 5.
        if(islandGame.saveManager.getCurWeatherIndex() == 4)
            myIsland.addRainDropHits(10);
        else if(islandGame.saveManager.getCurWeatherIndex() == 5)
            myIsland.addRainDropHits(20);

        //raining loop
        if(curWeatherIndex == 4)
            addRainDrops(5);
        else if(curWeatherIndex == 5)
            addRainDrops(20);
        else
            islandGame.stopRainLoop();

        // The wave layers must be on the island before the kraken pieces are inserted, because
        // they are used as anchors below.
        myIsland.addWaveLayers(waveLayers);

        // Start positions are below the water line; show() moves them up, e.g. the head from y -50
        // to 130.
        krakenTentacle4.setPosition(400, -160);
        krakenHead.setPosition(120, -50);
        krakenTentacle1.setPosition(200, -300);
        krakenTentacle5.setPosition(550, -170);
        krakenTentacle2.setPosition(100, -140);
        krakenTentacle3.setPosition(350, -170);

        // addActorBefore puts each piece before the given wave layer in draw order, so that layer
        // draws over the piece's lower part and the kraken seems to rise out of the sea.
        myIsland.addActorBefore(waveLayers.get(2), krakenTentacle1);
        myIsland.addActorBefore(waveLayers.get(2), krakenTentacle5);
        myIsland.addActorBefore(waveLayers.get(3), krakenTentacle2);
        myIsland.addActorBefore(waveLayers.get(3), krakenTentacle3);
        myIsland.addActorBefore(waveLayers.get(1), krakenHead);
        myIsland.addActorBefore(waveLayers.get(0), krakenTentacle4);

    }

    @Override
    public void show() {
        super.show();
        // The world stage repeats the action-button logic for keys and taps, so every input path
        // dismisses the scene the same way.
        stageWorld = new CustomStage(islandGame, viewport)
        {
            @Override
            public boolean keyUp(int keyCode) {

                // BACK, DPAD_CENTER, ENTER and SPACE all count as the action button; false is
                // returned, so the key is never marked as handled.
                switch (keyCode) {
                    case Input.Keys.BACK:
                    case Input.Keys.DPAD_CENTER:
                    case Input.Keys.ENTER:
                    case Input.Keys.SPACE:
                        if (stageUIDoneActing) {
                            if (rescueSummary.windowIn) {
                                blackout.setColor(Color.WHITE);
                                stageUI.addActor(blackout);
                                AlphaAction a = new AlphaAction() {
                                    @Override
                                    public void end() {
                                        super.end();
                                        stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                                    }
                                };
                                a.setAlpha(0.0f);
                                a.setReverse(true);
                                a.setDuration(1.5f);
                                blackout.addAction(a);
                                screenToLoad = SCREEN_TITLE;
                            }else if(!rescueSummary.windowIn) {
                                if (elapsedTime >= 6.0f)
                                    rescueSummary.SlideIn();
                            }
                        }
                        break;
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {

                camera.unproject(new Vector3(screenX, screenY, 0));

                if (stageUIDoneActing) {
                    if (rescueSummary.windowIn) {
                        blackout.setColor(Color.WHITE);
                        stageUI.addActor(blackout);
                        AlphaAction a = new AlphaAction() {
                            @Override
                            public void end() {
                                super.end();
                                stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                            }
                        };
                        a.setAlpha(0.0f);
                        a.setReverse(true);
                        a.setDuration(1.5f);
                        blackout.addAction(a);
                        screenToLoad = SCREEN_TITLE;
                    }else if(!rescueSummary.windowIn) {
                        if (elapsedTime >= 6.0f)
                            rescueSummary.SlideIn();
                    }
                }
                // Calls the stage's own touch handling so actors still receive the tap.
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };

        // One Texture variable is reused for each lookup; every asset must already be loaded,
        // because AssetManager.get throws for assets that are not.
        Texture kraken = islandGame.assetManager.get("data/rescue/krakenHead2.png", Texture.class);
        krakenHead = new Image(kraken);
        kraken = islandGame.assetManager.get("data/rescue/krakenTentacle1.png", Texture.class);
        krakenTentacle1 = new Image(kraken);
        // A bottom origin makes the tentacle rotations below pivot at the base, like a limb waving
        // from the water.
        krakenTentacle1.setOrigin(Align.bottom);
        kraken = islandGame.assetManager.get("data/rescue/krakenTentacle2.png", Texture.class);
        krakenTentacle2 = new Image(kraken);
        krakenTentacle2.setOrigin(Align.bottom);
        kraken = islandGame.assetManager.get("data/rescue/krakenTentacle3.png", Texture.class);
        krakenTentacle3 = new Image(kraken);
        krakenTentacle3.setOrigin(Align.bottom);
        kraken = islandGame.assetManager.get("data/rescue/krakenTentacle4.png", Texture.class);
        krakenTentacle4 = new Image(kraken);
        krakenTentacle4.setOrigin(Align.bottom);
        kraken = islandGame.assetManager.get("data/rescue/krakenTentacle5.png", Texture.class);
        krakenTentacle5 = new Image(kraken);
        krakenTentacle5.setOrigin(Align.bottom);

        kraken = islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class);
        blackout = new Image(kraken);
        krakenTheme = islandGame.assetManager.get("data/sound/kraken_theme.ogg", Music.class);

        Texture sunTExture = islandGame.assetManager.get("data/common/sun.png", Texture.class);
        sun = new Sprite(sunTExture);
        sun.setPosition(80, 230);

        Texture wilsonTexture = islandGame.assetManager.get("data/common/wilsonIslandObject.png", Texture.class);
        wilson = new Image(wilsonTexture);
        // Origin is bottom-centre, so any scaling or rotation is anchored at its feet.
        wilson.setOrigin(wilson.getWidth() / 2, 0);
        wilson.setPosition(900, 170);

        // The current day is the single argument formatted into the localized krakenSummary text.
        Object[] params = new Object[1];
        params[0] = islandGame.saveManager.getCurDay();

        rescueSummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default", islandGame.languageStrings.format("krakenSummary", params), true, true);

        // Game music is paused only if it was playing, and the flag records that, so render()
        // resumes only music it paused.
        if(islandGame.music.isPlaying())
        {
            islandGame.music.pause();
            musicPaused = true;
        }

        krakenTheme.play();
        // The theme's volume follows the sound-effects setting, not a music setting.
        krakenTheme.setVolume(islandGame.settingsManager.getSfxVolume());


        // Must follow the image creation above, because setupIslandStage tints and positions the
        // kraken pieces.
        setupIslandStage();

        //raining loop
        if(curWeatherIndex == 4)
            addRainDrops(5);
        else if(curWeatherIndex == 5)
            addRainDrops(20);

        // Added hidden; it slides in on input after 6 s or by itself at 12 s.
        stageUI.addActor(rescueSummary);

        // The head rises from y -50 to 130 over 6 s, the same length as the 6-second input gate,
        // then end() starts an endless bob between y 50 and 80, 2 s each way.
        MoveToAction krakenH = new MoveToAction()
        {
            @Override
            public void end() {
                super.end();
                krakenHead.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(120, 50, 2.0f, Interpolation.sine), Actions.moveTo(120, 80, 2.0f, Interpolation.sine))));
            }
        };
        krakenH.setPosition(120, 130);
        krakenH.setDuration(6.0f);
        krakenHead.addAction(krakenH);

        // Tentacle 1 rises from y -300 to 100 in 3 s, then bobs between 50 and 100 at 3.5 s each
        // way.
        MoveToAction krakenT1 = new MoveToAction()
        {
            @Override
            public void end() {
                super.end();
                krakenTentacle1.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(200, 50, 3.5f, Interpolation.sine), Actions.moveTo(200, 100, 3.5f, Interpolation.sine))));
            }
        };
        krakenT1.setPosition(200, 100);
        krakenT1.setDuration(3.0f);
        krakenTentacle1.addAction(krakenT1);

        // Runs alongside the move as a separate action: swings to 10°, back, to -10° and back, an
        // 8-second cycle with no end.
        krakenTentacle1.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(10.0f, 2.0f, Interpolation.sineOut),
                Actions.rotateTo(0.0f, 2.0f, Interpolation.sineIn), Actions.rotateTo(-10.0f, 2.0f, Interpolation.sineOut),
                Actions.rotateTo(0.0f, 2.0f, Interpolation.sineIn))));

        // Tentacle 2 rises from y -140 to 120 over 5 s, then bobs between 90 and 120 at 4 s each
        // way.
        MoveToAction krakenT2 = new MoveToAction()
        {
            @Override
            public void end() {
                super.end();
                krakenTentacle2.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(100, 90, 4.0f, Interpolation.sine), Actions.moveTo(100, 120, 4.0f, Interpolation.sine))));
            }
        };
        krakenT2.setPosition(100, 120);
        krakenT2.setDuration(5.0f);
        krakenTentacle2.addAction(krakenT2);

        // A faster, wider sway: ±15° with 1.5 s steps, a 6-second cycle.
        krakenTentacle2.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(15.0f, 1.5f, Interpolation.sineOut),
                Actions.rotateTo(0.0f, 1.5f, Interpolation.sineIn), Actions.rotateTo(-15.0f, 1.5f, Interpolation.sineOut),
                Actions.rotateTo(0.0f, 1.5f, Interpolation.sineIn))));

        // Tentacle 3 rises from y -170 to 110 in 4 s and stays there, while it curls to -40° and
        // back every 6 s.
        krakenTentacle3.addAction(Actions.moveTo(350, 110, 4.0f, Interpolation.sineOut));
        krakenTentacle3.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(-40.0f, 3.0f, Interpolation.sine),
                Actions.rotateTo(0.0f, 3.0f, Interpolation.sine))));

        // Tentacle 4 is the slowest to surface, taking 6.5 s from y -160 to 120; it curls to -40°
        // and back every 9 s.
        krakenTentacle4.addAction(Actions.moveTo(400, 120, 6.5f, Interpolation.sineOut));
        krakenTentacle4.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(-40.0f, 4.5f, Interpolation.sine),
                Actions.rotateTo(0.0f, 4.5f, Interpolation.sine))));

        // Tentacle 5 rises from y -170 to 120 over 5 s, then bobs between 90 and 120.
        MoveToAction krakenT5 = new MoveToAction()
        {
            @Override
            public void end() {
                super.end();
                krakenTentacle5.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(550, 90, 4.0f, Interpolation.sine), Actions.moveTo(550, 120, 4.0f, Interpolation.sine))));
            }
        };
        krakenT5.setPosition(550, 120);
        krakenT5.setDuration(5.0f);
        krakenTentacle5.addAction(krakenT5);

        krakenTentacle5.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(10.0f, 2.0f, Interpolation.sineOut),
                Actions.rotateTo(0.0f, 2.0f, Interpolation.sineIn), Actions.rotateTo(-10.0f, 2.0f, Interpolation.sineOut),
                Actions.rotateTo(0.0f, 2.0f, Interpolation.sineIn))));

        // Called last, after the world stage, summary and kraken actors all exist.
        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
        // Snapping stays off, which matches the empty snappable actor list.
        snappingModeEnabled = false;
    }

    @Override
    public void updateUIData() {

    }

}
