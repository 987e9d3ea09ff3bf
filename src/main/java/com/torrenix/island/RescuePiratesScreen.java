/*
 * Plays a pirate-rescue cutscene. It draws the saved island under the current weather, slides a
 * pirate ship in from the left over 30 seconds, and then shows a summary window. A confirm input
 * (action button, listed keys or a touch) is handled the same way in three places: the first
 * confirm opens the summary early, and a confirm while the summary is shown fades the UI to white
 * and sets screenToLoad. render picks up that request once stageUIDoneActing is true, grants the
 * reward, updates the save and leaderboards, and opens the congratulations screen. show must build
 * the ship, blackout and summary before setupIslandStage and the first render use them.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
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

public class RescuePiratesScreen extends AbstractScreen {

    /**
     * 0 means no transition is pending. The confirm handlers set it to SCREEN_TITLE, and render
     * resets it to 0 after acting, so the reward block runs once per request.
     */
    private int                 screenToLoad          = 0;
    /**
     * render compares screenToLoad against this value, and that branch ends by calling
     * ShowCongratulationsScreen.
     */
    public final static int     SCREEN_TITLE          = 6;
    /**
     * One-shot flag: the first render sizes the blackout image to the UI area and fades it out.
     */
    private boolean             addButtons            = true;

    InfoWindowClass rescueSummary;

    /**
     * True only if the game's own music was playing when show paused it, so render resumes it only
     * in that case.
     */
    private boolean                 musicPaused = false;
    private Music                   piratesTheme;

    private IslandObject            myIsland;
    private Castaway                castaway;
    private Land                    land;
    private RaftObject              raft;
    private CampireObject           campfire;
    private Image                   wilson;
    private Image                   ship;
    private Array<RainDrop>         rainDrops;
    private Array<RainDropHit>      rainDropHits;

    /**
     * Read once in the constructor. It selects the tree animation, rain, tint, sky and wave setup.
     * Values 1 to 5 change the trees; any other value leaves them as they are and stops the rain
     * loop.
     */
    Integer                         curWeatherIndex;
    private boolean                 foundWilson;

    /**
     * A 1x1 texture stretched over the whole UI area. It is used for the opening fade-out and
     * again for the closing fade to white.
     */
    private Image                   blackout;

    /**
     * Makes the automatic SlideIn in render happen only once, when the ship reaches its
     * destination.
     */
    private boolean                 showSummary;

    private Sprite                  sun;

    Color colorDark         = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest      = new Color(0.5f, 0.5f, 0.5f, 1);

    /**
     * Only save-derived flags are read here; all actors and assets are created later in show.
     */
    public RescuePiratesScreen (final IslandGame islandGame){
        this.islandGame = islandGame;

        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
        foundWilson = islandGame.saveManager.getFoundWilson();
    }

    /**
     * Replaces rainDrops with intensity new drops. One random flag, drawn with probability 0.5, is
     * shared by every drop in the batch. Because the array starts empty, get(i) is the drop just
     * added. An intensity of 0 leaves an empty array.
     */
    private void addRainDrops (int intensity) {

        boolean randomBoolean = islandGame.getRandomBoolean(0.5f);
        rainDrops = new Array<RainDrop>();
        for(int i = 0 ; i < intensity ; i++){
            rainDrops.add(new RainDrop(islandGame, randomBoolean));
            stageWorld.addActor(rainDrops.get(i));
        }
    }

    @Override
    public void dispose () {
        // The parent is disposed before this screen's rescue assets are unloaded.
        super.dispose();
        unloadRescuePiratesAssets();
    }

    @Override
    public void hide () {
        super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON () {
        // With the summary shown, the white blackout is re-added and animated. setAlpha(0) with
        // setReverse(true) makes the percent run from 1 to 0, so alpha climbs from 0 to the
        // white's 1 over 1.5 s, and the heads-up actor is added when it ends.
        if(stageUIDoneActing){
            if(rescueSummary.windowIn){
                blackout.setColor(Color.WHITE);
                stageUI.addActor(blackout);
                AlphaAction action = new AlphaAction(){
                    @Override
                    public void end () {
                        super.end();
                        stageUI.addActor(new SPHeadsUp(islandGame, 500, 570, 360, "large"));
                    }
                };
                action.setAlpha(0);
                action.setReverse(true);
                action.setDuration(1.5f);
                blackout.addAction(action);
                // Set at once, but render acts on it only while stageUIDoneActing is true.
                screenToLoad = SCREEN_TITLE;
            }
            else if(!rescueSummary.windowIn && ship.getX() >= -ship.getWidth()/4){
                rescueSummary.SlideIn();
            }
        }

        // The parent handler runs whether or not a branch above fired.
        super.onReleasedACTIONBUTTON();
    }

    @Override
    public void pause () {
        super.pause();
    }

    @Override
    public void populateSnappableActors () {
        // Nothing is registered for snapping; show also turns snappingModeEnabled off.
        snappableActors.clear();
    }

    @Override
    public void render (float delta) {

        super.render(delta);

        // Waves are set up lazily on the first frame, with bounds past both pads. For example,
        // horizontalPad 50 gives -150 and 1190.
        if(!wavesInitiallySetup){
            wavesInitiallySetup = true;
            waveBoundLeft = 0 - horizontalPad - 100;
            waveBoundRight = horizontalPad + 1140;

            setupWaveLayers(curWeatherIndex, 0);
        }

        if(bUpdateUIData){
            bUpdateUIData = false;
            updateUIData();
        }

        // The sky is drawn before the stages so every actor appears on top of it.
        drawSkyBackground(200, curWeatherIndex);

        if(addButtons){
            addButtons = false;

            // Size and position come from the UI stage's visible edges, so the blackout covers the
            // whole visible screen.
            blackout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(blackout);

            // Fades from the current alpha to 0 over 1.5 s, then removes itself from the stage.
            // The exit handlers re-add it later.
            AlphaAction action = new AlphaAction(){
                @Override
                public void end() {
                    super.end();
                    blackout.remove();
                }
            };
            action.setAlpha(0);
            action.setDuration(1.5f);

            blackout.addAction(action);
        }

        //draw ui and actors
        stageWorld.act(delta);
        // The world, UI and UI2 stages are drawn in that order, so each later stage draws over the
        // earlier ones.
        stageWorld.draw();
        stageUI.act(delta);
        stageUI.draw();
        stageUI2.act(delta);
        stageUI2.draw();

        // 570 - width/2 is exactly the moveTo target set in show, so this fires when the 30 s
        // slide finishes.
        if(!showSummary && ship.getX() >= 570 - ship.getWidth()/2 ){
            showSummary = true;
            rescueSummary.SlideIn();
        }

        if(screenToLoad != 0 && stageUIDoneActing){
            if(screenToLoad == SCREEN_TITLE){
                // The pirate theme stops, and the game music resumes only if show paused it.
                piratesTheme.stop();
                if(musicPaused) islandGame.music.play();
                screenToLoad = 0;

                // rescue reward
                islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 500);

                // Submitted after the 500 is added, so the leaderboard receives the new total.
                islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                islandGame.actionResolver.unlockAchievementPirates();

                // Incremented before the total below is summed, so the submitted rescue count
                // includes this rescue.
                islandGame.saveManager.setRescuedPirates(islandGame.saveManager.getRescuedPirates() + 1);
                islandGame.saveManager.setLastGameOver(9);
                islandGame.actionResolver.submitLeaderboardRescues(islandGame.saveManager.getRescuedAliens()
                        +
                        islandGame.saveManager.getRescuedKraken()
                        +
                        islandGame.saveManager.getRescuedLuckDragon()
                        +
                        islandGame.saveManager.getRescuedMermaid()
                        +
                        islandGame.saveManager.getRescuedPirates()
                        +
                        islandGame.saveManager.getRescuedShip()
                );

                // The day count is captured before it is reset to 0, and then passed to the
                // congratulations screen.
                int days = islandGame.saveManager.getCurDay();

                islandGame.saveManager.setCurDay(0);

                // Cloud save and Facebook submission each run only when the matching sign-in check
                // is true.
                if(islandGame.actionResolver.isSignedIn()) islandGame.actionResolver.saveToCloud();
                if(islandGame.actionResolver.isFacebookLoggedIn()) islandGame.actionResolver.submitFacebookSP();

                islandGame.ShowCongratulationsScreen(days, true, false);
            }
        }
    }

    @Override
    public void reloadScreen () {}

    @Override
    public void updateUIData () {}

    @Override
    public void resize (int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume () {
        super.resume();
    }

    /**
     * Takes the castaway, wilson, campfire, raft and land from the saved island. It needs ship to
     * exist already and waveLayers to hold at least two entries.
     */
    public void setupIslandStage(){
        myIsland = islandGame.saveManager.getCurIsland();
        castaway = myIsland.castaway;
        wilson = myIsland.wilson;
        campfire = myIsland.campfire;
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
        raft = myIsland.raft;
        land = myIsland.land;

        //tree state based on weather
        if(curWeatherIndex==1){
            for(int i = 0 ; i < myIsland.trees.size ; i++){
                myIsland.trees.get(i).setAnimation(0, 0.5f);
            }
        }
        else if(curWeatherIndex ==2){
            for(int i = 0 ; i < myIsland.trees.size ; i++){
                myIsland.trees.get(i).setAnimation(0, 1.0f);
            }
        }
        else if(curWeatherIndex==3){
            for(int i = 0 ; i < myIsland.trees.size ; i++){
                myIsland.trees.get(i).setAnimation(0, 0.5f);
            }
        }
        else if(curWeatherIndex==4){
            for(int i = 0 ; i < myIsland.trees.size ; i++){
                myIsland.trees.get(i).setAnimation(0, 1.0f);
            }
        }
        else if(curWeatherIndex==5){
            for(int i = 0 ; i < myIsland.trees.size ; i++){
                myIsland.trees.get(i).setAnimation(1, 1.0f);
            }
        }

        // The island and ship share the same weather tint, so they match.
        myIsland.setColor(getWeatherTintColor());
        ship.setColor(getWeatherTintColor());

        // The outfit source depends on game mode; other modes leave the castaway as loaded.
        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        }
        else if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE){
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        }

        // Everything is hidden first. The instant alpha actions run in the order they were added,
        // so a later alpha(1) wins. Wilson reappears only if found and the campfire only in
        // endurance mode; the raft and its castaway stay hidden.
        wilson.addAction(Actions.alpha(0));
        campfire.addAction(Actions.alpha(0));
        raft.addAction(Actions.alpha(0));
        raft.castaway.addAction(Actions.alpha(0));

        if(foundWilson)  wilson.addAction(Actions.alpha(1));
        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
            campfire.addAction(Actions.alpha(1));
            islandGame.startFireLoop();
        }

        castaway.faceLeft();
        castaway.setActionMode(Castaway.CELEBRATE);

        // The castaway faces left, toward where the ship enters.
        castaway.setPosition(800, 140);

        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
            // The hut is adjusted only when one exists and has an id.
            if(myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null){
                myIsland.getHut().setColor(getWeatherTintColor());
                myIsland.getHut().setXOffset(0);
                myIsland.getHut().resetPositions();
                myIsland.getHut().phasePieces(0);
            }
        }

        //add actors and background decorations
        myIsland.populateIslandLayers();
        stageWorld.addActor(myIsland);

        // Rain hits use the weather index read fresh from the save: 10 for weather 4 and 20 for
        // weather 5.
        if(islandGame.saveManager.getCurWeatherIndex()==4){
            myIsland.addRainDropHits(10);
        }
        else if(islandGame.saveManager.getCurWeatherIndex()==5){
            myIsland.addRainDropHits(20);
        }

        // Weather 4 gets 5 falling drops and weather 5 gets 20. Every other weather stops the rain
        // sound loop.
        if(curWeatherIndex==4){
            addRainDrops(5);
        }
        else if(curWeatherIndex==5){
            addRainDrops(20);
        }
        else{
            islandGame.stopRainLoop();
        }

        myIsland.addWaveLayers(waveLayers);

        // The ship starts with half its width left of x 0 plus 50. Inserting it before wave layer
        // 1 makes that layer draw in front of the hull.
        ship.setPosition(-ship.getWidth()/2 + 50, 170);
        myIsland.addActorBefore(waveLayers.get(1), ship);
    }

    @Override
    public void show () {

        super.show();

        // The world stage is replaced with one whose keyUp and touchDown repeat the confirm logic
        // of onReleasedACTIONBUTTON.
        stageWorld = new CustomStage(islandGame, viewport){
            @Override
            public boolean keyUp (int keyCode) {
                if(keyCode == Keys.BACK
                        ||  keyCode == Keys.DPAD_CENTER
                        || keyCode == Keys.ENTER
                        || keyCode == Keys.SPACE) {

                    if(stageUIDoneActing){
                        if(rescueSummary.windowIn){

                            blackout.setColor(Color.WHITE);
                            stageUI.addActor(blackout);
                            AlphaAction action = new AlphaAction(){
                                @Override
                                public void end () {
                                    super.end();
                                    stageUI.addActor(new SPHeadsUp(RescuePiratesScreen.this.islandGame, 500, 570, 360, "large"));
                                }
                            };
                            action.setAlpha(0);
                            action.setReverse(true);
                            action.setDuration(1.5f);
                            blackout.addAction(action);
                            screenToLoad = SCREEN_TITLE;
                        }
                        else if(!rescueSummary.windowIn && ship.getX() >= -ship.getWidth()/4){
                            rescueSummary.SlideIn();
                        }
                    }
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }

            @Override
            public boolean touchDown (int screenX, int screenY, int pointer, int button) {

                RescuePiratesScreen.this.camera.unproject(new Vector3(screenX, screenY, 0));

                if(stageUIDoneActing){
                    if(rescueSummary.windowIn){
                        blackout.setColor(Color.WHITE);
                        stageUI.addActor(blackout);
                        AlphaAction action = new AlphaAction(){
                            @Override
                            public void end () {
                                super.end();
                                stageUI.addActor(new SPHeadsUp(RescuePiratesScreen.this.islandGame, 500, 570, 360, "large"));
                            }
                        };
                        action.setAlpha(0);
                        action.setReverse(true);
                        action.setDuration(1.5f);
                        blackout.addAction(action);
                        screenToLoad = SCREEN_TITLE;
                    }
                    else if(!rescueSummary.windowIn && ship.getX() >= -ship.getWidth()/4){
                        rescueSummary.SlideIn();
                    }
                }

                // The parent touch handling still runs after the confirm logic.
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };

        // AssetManager.get throws if the asset was not loaded beforehand, so these rescue assets
        // must already be loaded.
        ship = new Image(islandGame.assetManager.get("data/rescue/pirateShip.png", Texture.class));

        blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png",Texture.class));

        piratesTheme = islandGame.assetManager.get("data/sound/pirates_theme.ogg", Music.class);

        sun = new Sprite(islandGame.assetManager.get("data/common/sun.png", Texture.class));
        sun.setPosition(80, 230);

        wilson = new Image(islandGame.assetManager.get("data/common/wilsonIslandObject.png", Texture.class));
        // The origin is set to bottom center before positioning.
        wilson.setOrigin(wilson.getWidth()/2, 0);
        wilson.setPosition(900, 170);

        // The summary text is formatted with the current day, which render later resets to 0.
        rescueSummary = new InfoWindowClass(islandGame, "",
                islandGame.uiSkin,
                "default",
                islandGame.languageStrings.format("piratesSummary", islandGame.saveManager.getCurDay()),
                true, true);

        if(islandGame.music.isPlaying()) {
            islandGame.music.pause();
            musicPaused = true;
        }
        // The theme's volume follows the sound-effects setting, not a music setting.
        piratesTheme.play();
        piratesTheme.setVolume(islandGame.settingsManager.getSfxVolume());

        // Called after ship, blackout and wilson are created, since it tints and places them.
        setupIslandStage();

        stageUI.addActor(rescueSummary);

        // The ship slides to x = 570 - width/2, centering it on 570, over 30 seconds with sineOut
        // easing while keeping its y.
        SequenceAction action = Actions.sequence(Actions.moveTo(570 - ship.getWidth()/2, ship.getY(), 30, Interpolation.sineOut));
        ship.addAction(action);

        setupHourglass();
        setupHandPointer();

        // The input multiplexer is set after stageWorld is replaced, so the custom key and touch
        // handlers receive input.
        setupInputMultiplexer();

        snappingModeEnabled = false;
    }
}
