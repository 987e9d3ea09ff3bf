/*
 * Shows an animated sea-and-sky scene with rain and a skip button, then moves on to the island
 * main screen. show() builds the world stage, the wave layers, the rain and the skip button. The
 * first render() call then places the button and starts the fade-in from black. Each frame draws
 * the sky, the world stage, the UI stage and the second UI stage, in that order, so later stages
 * sit on top. A skip click slides the button away, fades to black and sets screenToLoad; render()
 * makes the switch once the base screen reports stageUIDoneActing.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class BlankScreen extends AbstractScreen {

    boolean scrollsRolledOut = false;
    float elapsedTime = 0;
    ImgBtn btnSkip;
    private Array<RainDrop> rainDrops;
    private Array<RainDropHit> rainDropHits;
    private int screenToLoad = 0;  // 0 = none, 1 = IslandMainScreen
    private boolean bottlingDone = false;
    private boolean showSummary = false;
    private Integer curWeatherIndex;
    private Image blackout;
    private Runnable actionFadeToBlack;

    Color colorDark = new Color(.75f, .75f, .75f, 1f);
    Color colorDarkest = new Color(.5f, .5f, .5f, 1f);

    boolean doneButtonIn = false;
    boolean backButtonIn = true;
    boolean bottleSent = false;
    boolean bottleFlyingOff = false;

    boolean addButtons = true;

    public BlankScreen(final IslandGame game) {
        islandGame = game;
        curWeatherIndex = 5;

    }

    @Override
    public void dispose() {
        super.dispose();

        unloadCinematicPlaneCrashAssets();

    }

    /**
     * Splits num into two groups: the first num/2 hits get a 1140×100 hit region and the rest get
     * 570×200. With num 5, integer division gives 2 wide hits (indices 0 and 1) and 3 narrow ones
     * (2 to 4). i is declared outside the loops so the second loop carries on from where the first
     * stopped.
     */
    private void addRainDropHits(int num) {

        int i = 0;
        rainDropHits = new Array<RainDropHit>();

        for (i =0; i < num/2; i++) {
            rainDropHits.add(new RainDropHit(islandGame, 0.5f, 0.5f, null));
            rainDropHits.get(i).setHitRegion(new Rectangle(0 ,0, 1140, 100));
            stageWorld.addActor(rainDropHits.get(i));
        }
        for (; i < num; i++) {
            rainDropHits.add(new RainDropHit(islandGame, 0.5f, 0.5f, null));
            rainDropHits.get(i).setHitRegion(new Rectangle(0 ,0, 570, 200));
            stageWorld.addActor(rainDropHits.get(i));
        }

    }

    /**
     * One random boolean is drawn before the loop and passed to every drop, so the whole batch
     * shares the same value instead of each drop getting its own.
     */
    private void addRainDrops(int num) {

        rainDrops = new Array<RainDrop>();
        boolean randomBoolean = islandGame.getRandomBoolean(0.5f);

        for (int i = 0; i < num; i += 1) {
            rainDrops.add(new RainDrop(islandGame, randomBoolean));
            stageWorld.addActor(rainDrops.get(i));
        }

    }

    @Override
    public void hide() {
        super.hide();

    }

    @Override
    public void populateSnappableActors() {
        // Clearing the list leaves this screen with no snappable actors.
        snappableActors.clear();

    }

    @Override
    public void pause() {
        super.pause();

    }

    @Override
    public void reloadScreen() {

    }

    /**
     * Called when the screen is to be drawn. Usually this method is called repeatedly in a loop.
     * @param dt
     * The time in seconds since the last render.
     */
    @Override
    public void render(float dt) {
        super.render(dt);

        if (!wavesInitiallySetup) {
            // Runs only once; the wave bounds reach past the padded edges, e.g. with horizontalPad
            // 50 the left bound is -150 and the right bound is 1190.
            wavesInitiallySetup = true;
            waveBoundLeft = 0 - horizontalPad - 100;
            waveBoundRight = 1140 + horizontalPad;
            setupWaveLayers(curWeatherIndex, 0);
        }

        if (bUpdateUIData) {
            bUpdateUIData = false;
            updateUIData();
        }


        if (addButtons) {
            // The flag is cleared first, so positioning the button, adding it and starting the
            // fade-in happen only on the first frame after show().
            addButtons = false;
            btnSkip.setPosition(stageUI.screenRight() - btnSkip.getWidth() * 0.75f,
                    stageUI.screenBottom());
            stageUI.addActor(btnSkip);

            blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // The blackout starts fully opaque, fades to clear over 1.8 s and then removes itself
            // from the stage.
            blackout.addAction(Actions.sequence(Actions.alpha(1), Actions.alpha(0, 1.8f), Actions.removeActor()));
            stageUI.addActor(blackout);

            // The blackout was removed after the fade-in, so the runnable adds it back and fades
            // it from clear to opaque over 1 s, leaving it on screen. The skip listener reads this
            // field when clicked, so it picks up the runnable built here.
            actionFadeToBlack = new Runnable() {
                @Override
                public void run() {
                    blackout.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 1)));
                    stageUI.addActor(blackout);
                }
            };


        }

        // build the sky
        drawSkyBackground(200, curWeatherIndex);

        // calling draw on the stage applies the matrix first
        stageWorld.act(dt);
        stageWorld.draw();

        // draw the user interface last
        stageUI.act(dt);
        stageUI.draw();

        // draw up the secondary stage
        stageUI2.act(dt);
        stageUI2.draw();

        if (screenToLoad != 0) {
            if (stageUIDoneActing) {
                if (screenToLoad == 1) {
                    // screenToLoad is reset before the call so the main screen is requested only
                    // once.
                    screenToLoad = 0;
                    islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_NONE);
                }
            }
        }

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

    }

    @Override
    public void resume() {
        super.resume();

    }

    @Override
    public void show() {
        super.show();

        blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
        // A disabled actor is never a hit target, so the full-screen blackout does not swallow
        // touches.
        blackout.setTouchable(Touchable.disabled);

        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {

                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean keyUp (int keyCode) {
                // Returning false leaves key releases unhandled, so the input multiplexer offers
                // them to the next processor.
                return false;
            }
        };

        Color colorBase = new Color(Color.WHITE);

        stageWorld.addActor(waveLayers.get(0));
        stageWorld.addActor(waveLayers.get(1));
        stageWorld.addActor(waveLayers.get(2));
        stageWorld.addActor(waveLayers.get(3));
        stageWorld.addActor(waveLayers.get(4));
        stageWorld.addActor(waveLayers.get(5));

        // Weather index 4 gives 5 drops and 5 gives 20; any other index gives no rain. The
        // constructor sets 5, so this screen gets 20 drops.
        if(curWeatherIndex == 4) {
            addRainDrops(5);
        } else if (curWeatherIndex == 5) {
            addRainDrops(20);
        }

        float btnScale = .75f;

        btnSkip = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.RED);
        btnSkip.setScale(btnScale);
        btnSkip.addListener(new ClickListener () {
            public void clicked (InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();

                // The slide-out runs first and the fade-to-black starts only after it ends.
                // screenToLoad is set at once, but the switch still waits in render().
                Action move = Actions.moveTo(btnSkip.getX(), stageUI.screenBottom() - btnSkip.getHeight() * 0.75f, 0.5f);
                Action fade = Actions.run(actionFadeToBlack);
                btnSkip.addAction(Actions.sequence(move, fade));
                screenToLoad = 1;
            }
        });

        setupHourglass();
        setupHandPointer();

        // inputMultiplexer allows stage to take priority but also pass info off to game for deltaX and deltaY
        setupInputMultiplexer();
    }

    @Override
    public void updateUIData() {

    }
}
