/*
 * Plays the hurricane death scene: the saved island is shown darkened under rain while a big wave
 * image and nine splash emitters slide right together, and as the wave's x passes fixed thresholds
 * it plays the impact sound, strips trees, castaway and Wilson, then the island groups, and
 * finally slides in a summary window. show() builds the stages and actors, render() drives the
 * threshold checks and the exit, and the three input paths (action button, keys, touch) share one
 * rule: once the summary is in and stageUIDoneActing is true, fade the blackout in and set
 * screenToLoad. On a later frame where stageUIDoneActing holds, render() stops the audio, records
 * the death in the save and opens the congratulations screen.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class DeathHurricaneScreen extends AbstractScreen {

    /**
     * Non-zero marker for screenToLoad; render() treats 0 as "no screen pending", so this value
     * must stay non-zero.
     */
    public static final int SCREEN_TITLE = 6;

    /**
     * Read once from the save in the constructor; setupIslandStage() uses it to decide whether
     * Wilson is made visible.
     */
    private boolean foundWilson;

    private Image
            blackout,
            bigWave,
            wilson;

    private IslandObject myIsland;
    private Castaway castaway;
    private CampireObject campfire;
    private RaftObject raft;
    private Land land;

    private Sound islandHit;
    private Music waves;

    private int
            screenToLoad = 0;

    /**
     * One-shot flags: addButtons runs the first-frame blackout fade in render(), hitIsland keeps
     * the impact sound to a single play, showSummary keeps the summary from sliding in more than
     * once.
     */
    private boolean
            addButtons = true,
            showSummary,
            hitIsland;

    private Array<RainDrop> rainDrops;
    private Array<RainDropHit> rainDropHits;

    InfoWindowClass daySummary;
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

    Array<ParticleEffectActor> splashes = new Array<ParticleEffectActor>();

    public DeathHurricaneScreen(IslandGame islandGame){
        this.islandGame = islandGame;
        foundWilson = islandGame.saveManager.getFoundWilson();
    }

    @Override
    public void dispose() {
        super.dispose();
        for (int i = 0; i < splashes.size; i++){
            splashes.get(i).splash.dispose();
        }
        splashes.clear();
        unloadDeathHurricaneAssets();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON(){
        // Only acts after the summary window has slid in; earlier presses fall straight through to
        // the base handler.
        if (stageUIDoneActing && daySummary.windowIn) {
            blackout.setColor(Color.WHITE);
            stageUI.addActor(blackout);
            final AlphaAction action = new AlphaAction() {
                public void end() {
                    super.end();
                }
            };
            action.setAlpha(0f);
            // Reversed with a target of 0: the tint is opaque white, so the alpha runs from 0 back
            // up to 1 over 1.5 s, fading the screen to black instead of out of it.
            action.setReverse(true);
            action.setDuration(1.5f);
            blackout.addAction(action);
            // The actual screen change waits for render(), which checks this value on every frame.
            screenToLoad = SCREEN_TITLE;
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

        // Wave bounds reach 100 px past the left padding and the horizontal padding beyond 1140 on
        // the right, so wave layers cover the whole visible width.
        if (!wavesInitiallySetup){
            wavesInitiallySetup = true;
            waveBoundLeft = 0f - (horizontalPad) - 100f;
            waveBoundRight = 1140f + (horizontalPad);
            setupWaveLayers(5, 0f);
        }

        if (bUpdateUIData){
            bUpdateUIData = false;
            updateUIData();
        }

        // First frame only: stretch the blackout over the visible UI area and fade it from opaque
        // to clear, removing it when the fade ends so it no longer covers the stages.
        if (addButtons) {
            addButtons = false;

            blackout.setSize((stageUI.screenRight() - stageUI.screenLeft()),
                    stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(blackout);
            final AlphaAction action = new AlphaAction() {
                public void end() {
                    super.end();
                    blackout.remove();
                }
            };
            action.setAlpha(0f);
            action.setDuration(1.5f);
            blackout.addAction(action);
        }

        int skyLayers = 200;
        int panSpeed = 5;
        drawSkyBackground(skyLayers, panSpeed);

        batch.begin();


        batch.end();

        // Stages are acted and drawn in this order, so UI draws over the world and stageUI2 over
        // both.
        stageWorld.act(delta);
        stageWorld.draw();

        stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

        // Big wave
        if (bigWave.getX() >= -150 && !hitIsland){
            islandHit.play(islandGame.settingsManager.getSfxVolume());
            hitIsland = true;
        }
        // From here on these removals run on every frame, not just once.
        if (bigWave.getX() >= -100) {
            for (int i = 0; i < myIsland.trees.size; i++){
                myIsland.trees.get(i).remove();
            }
            wilson.remove();
            castaway.remove();
        }
        if (bigWave.getX() >= 30) {
            myIsland.getBackGroup().remove();
            myIsland.getMainGroup().remove();
        }
        // At 1140 the wave's left edge is at the right side of the 1140-wide layout, and the
        // summary slides in once, enabling the exit input.
        if (bigWave.getX() >= 1140 && !showSummary){
            showSummary = true;
            daySummary.SlideIn();
        }

        // See if we need to load the next screen
        if (screenToLoad != 0 && stageUIDoneActing) {
            // screenToLoad is cleared first so this block runs once even though render() keeps
            // being called.
            if (screenToLoad == SCREEN_TITLE) {
                // stop music loop
                waves.stop();
                islandHit.stop();
                // reset variable
                screenToLoad = 0;
                // update save to reflect death
                islandGame.saveManager.setDeathsHurricane(islandGame.saveManager.getDeathsHurricane() + 1);
                islandGame.saveManager.setLastGameOver(7);
                // The day must be read before setCurDay(0) wipes it, because it is passed on to
                // the congratulations screen.
                int deathDay = islandGame.saveManager.getCurDay();
                islandGame.saveManager.setCurDay(0);
                // save to cloud
                if (islandGame.actionResolver.isSignedIn()) islandGame.actionResolver.saveToCloud();
                // submit to Facebook
                if (islandGame.actionResolver.isFacebookLoggedIn())  islandGame.actionResolver.submitFacebookSP();
                // set session deathcount
                islandGame.incrementSessionDeathCount();
                // show congratulations screen
                islandGame.ShowCongratulationsScreen(deathDay, false, true);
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

    private void addRainDrops(int amount){
        // One random boolean is drawn for the whole batch, so every drop gets the same value.
        boolean randomBoolean = islandGame.getRandomBoolean(0.5f);
        rainDrops = new Array<RainDrop>();
        for (int i = 0; i < amount; ++i){
            // The new Array replaces any earlier one; each drop is added to the world stage as it
            // is created, so index i is always the drop just added.
            rainDrops.add(new RainDrop(islandGame, randomBoolean));
            stageWorld.addActor(rainDrops.get(i));
        }
        islandGame.startRainLoop();
    }

    /**
     * Takes every island piece from the saved island rather than building new ones, so whatever
     * state the save holds is what the wave destroys; called from show() before the wave and
     * splashes are added, so they draw above the island.
     */
    public void setupIslandStage() {
        myIsland = islandGame.saveManager.getCurIsland();
        castaway = myIsland.castaway;
        wilson = myIsland.wilson;
        campfire = myIsland.campfire;
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
        raft = myIsland.raft;
        land = myIsland.land;
        for (int i = 0; i < myIsland.trees.size; i++){
            myIsland.trees.get(i).setAnimation(1, 1f);
        }
        myIsland.setColor(colorDarkest);

        // Texture the castaway
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        }
        else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE){
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        }

        // Set visibility of some things based on islandGame data...
        wilson.addAction(Actions.alpha(0.0f));
        campfire.addAction(Actions.alpha(0.0f));
        raft.addAction(Actions.alpha(0f));
        raft.castaway.addAction(Actions.alpha(0f));
        if (foundWilson) {
            // set alpha = 1f
            wilson.addAction(Actions.alpha(1.0f));
        }
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
            // make fire visible
            campfire.addAction(Actions.alpha(1.0f));
            // start fire loop (cuz we're at an endurance screen)
            islandGame.startFireLoop();
        }

        // Set some other positions and animations and stuff
        castaway.faceLeft();
        castaway.setPosition(800, 140);
        castaway.setActionMode(Castaway.SCARED_HURRICANE);
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            // The hut is only touched when it exists and has a unique ID; with no hut the island
            // is set up without one.
            if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                myIsland.getHut().setColor(getWeatherTintColor());
                myIsland.getHut().setXOffset(0f);
                myIsland.getHut().resetPositions();
                myIsland.getHut().phasePieces(0f);
            }
        }

        // Must come after the tinting and repositioning above and before the island is added to
        // the world stage.
        myIsland.populateIslandLayers();

        // Add things to the world
        stageWorld.addActor(myIsland);
        myIsland.addRainDropHits(40);
        myIsland.addWaveLayers(waveLayers);
    }

    @Override
    public void show(){
        super.show();

        // Both handlers repeat the exit rule from onReleasedACTIONBUTTON: nothing happens until
        // the summary is in and stageUIDoneActing is true.
        stageWorld = new CustomStage(islandGame, viewport){
            @Override
            public boolean keyUp(int keyCode) {
                // BACK, DPAD center, Enter or Space key
                switch (keyCode) {
                    case Input.Keys.BACK:
                    case Input.Keys.DPAD_CENTER:
                    case Input.Keys.ENTER:
                    case Input.Keys.SPACE:
                        if (stageUIDoneActing && daySummary.windowIn) {
                            blackout.setColor(Color.WHITE);
                            stageUI.addActor(blackout);
                            final AlphaAction action = new AlphaAction() {
                                public void end() {
                                    super.end();
                                }
                            };
                            action.setAlpha(0f);
                            action.setReverse(true);
                            action.setDuration(1.5f);
                            blackout.addAction(action);
                            screenToLoad = SCREEN_TITLE;
                        }
                        break;
                }
                // Returns false so the key event is not reported as handled.
                return false;
            }

            @Override
            public boolean touchDown (int x, int y, int pointer, int button) {
                Vector3 vector3 = new Vector3(x, y, 0);
                DeathHurricaneScreen.this.camera.unproject(vector3);


                if (stageUIDoneActing && daySummary.windowIn) {
                    blackout.setColor(Color.WHITE);
                    stageUI.addActor(blackout);
                    final AlphaAction action = new AlphaAction() {
                        public void end() {
                            super.end();
                        }
                    };
                    action.setAlpha(0f);
                    action.setReverse(true);
                    action.setDuration(1.5f);
                    blackout.addAction(action);
                    screenToLoad = SCREEN_TITLE;
                }

                // Touches always fall through to the base stage handler, whether or not the exit
                // fade was started.
                return super.touchDown(x, y, pointer, button);
            }
        };

        Texture bigWaveTex = islandGame.assetManager.get("data/common/bigWave.png", Texture.class);
        bigWave = new Image(bigWaveTex);

        Texture blackoutTex = islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class);
        blackout = new Image(blackoutTex);

        waves = islandGame.assetManager.get("data/sound/waves.ogg", Music.class);
        islandHit = islandGame.assetManager.get("data/sound/island_hit.ogg", Sound.class);

        Texture wilsonTex = islandGame.assetManager.get("data/common/wilsonIslandObject.png", Texture.class);
        wilson = new Image(wilsonTex);
        wilson.setOrigin(wilson.getWidth()/2, 0);
        wilson.setPosition(900, 170);

        // Setup some Windows we may want to show when game ends...
        Object[] params = {islandGame.saveManager.getCurDay()};
        String summaryText = islandGame.languageStrings.format("deathHurricane", params);
        daySummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default", summaryText, true, true);

        setupIslandStage();

        // Starts with the wave's right edge at x = 0, just off the left side of the layout.
        bigWave.setPosition(-bigWave.getWidth(), 0);
        stageWorld.addActor(bigWave);

        // Splash offsets are measured from the wave's starting x so each emitter sits at a fixed
        // spot on the wave; giving each one the same moveBy action below keeps them in step with
        // it.
        splashes.add(new ParticleEffectActor(bigWave.getX() + bigWave.getWidth() - 200, 0));
        splashes.add(new ParticleEffectActor(bigWave.getX() + 130, 0));
        splashes.add(new ParticleEffectActor(bigWave.getX() + 150, 50));
        splashes.add(new ParticleEffectActor(bigWave.getX() + 250, 50));
        splashes.add(new ParticleEffectActor(bigWave.getX() + bigWave.getWidth() - 600, 150));
        splashes.add(new ParticleEffectActor(bigWave.getX() + bigWave.getWidth() - 150, 350));
        splashes.add(new ParticleEffectActor(bigWave.getX() + bigWave.getWidth() - 100, 250));
        splashes.add(new ParticleEffectActor(bigWave.getX() + bigWave.getWidth() - 500, 0));
        splashes.add(new ParticleEffectActor(bigWave.getX() + bigWave.getWidth() - 700, 0));

        stageWorld.addActor(splashes.get(0));
        stageWorld.addActor(splashes.get(1));
        stageWorld.addActor(splashes.get(2));
        stageWorld.addActor(splashes.get(3));
        stageWorld.addActor(splashes.get(4));
        stageWorld.addActor(splashes.get(5));
        stageWorld.addActor(splashes.get(6));
        stageWorld.addActor(splashes.get(7));
        stageWorld.addActor(splashes.get(8));

        stageUI.addActor(daySummary);

        // Blackout starts opaque and fades to clear over 1.5 s, then removes itself.
        stageUI.addActor(blackout);
        final AlphaAction action = new AlphaAction() {
            public void end() {
                super.end();
                blackout.remove();
            }
        };
        action.setAlpha(0f);
        action.setDuration(1.5f);
        blackout.addAction(action);

        addRainDrops(20);

        // moveBy is relative and repeats forever, so the wave keeps moving right past the screen
        // instead of snapping back.
        bigWave.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        waves.play();
        // The music volume comes from the sound-effects setting, not a music setting.
        waves.setVolume(islandGame.settingsManager.getSfxVolume());

        splashes.get(0).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(1).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(2).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(3).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(4).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(5).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(6).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(7).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));
        splashes.get(8).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(1500, 0, 10f, Interpolation.linear)));

        // These base screen setups run after all actors exist, which is also why
        // snappingModeEnabled is set last.
        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();

        snappingModeEnabled = false;
    }

    @Override
    public void updateUIData(){

    }

    /**
     * Wraps a particle effect in an actor so stage actions such as moveBy can move it; each
     * instance loads its own copy of the effect file and starts it at once.
     */
    public class ParticleEffectActor extends Actor {
        ParticleEffect splash;

        public ParticleEffectActor(float x, float y){
            splash = new ParticleEffect();
            splash.load(Gdx.files.internal("data/effects/waveSplash.txt"), Gdx.files.internal("data/effects"));
            setPosition(x, y);
            splash.start();
        }

        @Override
        public void act(float delta){
            super.act(delta);
            // The effect is repositioned to the actor on every act, so it follows the actor's
            // moves.
            splash.setPosition(this.getX(), this.getY());
            splash.update(delta);
        }

        @Override
        public void draw(Batch batch, float alpha){
            // Resets the batch tint and standard alpha blending before drawing, so colours set by
            // earlier actors do not carry into the splash.
            batch.setColor(Color.WHITE);
            batch.enableBlending();
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            splash.draw(batch);
        }
    }
}
