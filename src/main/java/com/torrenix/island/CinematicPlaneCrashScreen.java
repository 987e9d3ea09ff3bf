/*
 * Plays a short, non-interactive rain scene over layered waves, with a skip button that fades the
 * screen to black and then opens the island main screen. show() builds the world stage (six wave
 * layers and rain drops), the skip button and the blackout image. On its first pass, render() sets
 * the wave bounds, places the skip button and starts a fade-in from black. After that it draws the
 * sky and all three stages every frame. A skip click only sets screenToLoad; render acts on it
 * once stageUIDoneActing is true, and show() must run before the first render because render uses
 * btnSkip and blackout.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class CinematicPlaneCrashScreen extends AbstractScreen {
    boolean scrollsRolledOut = false;
    ImgBtn btnSkip;
    float elapsedTime = 0;
    /**
     * 0 means stay on this screen; 1 is set by the skip click and leads to the island main screen,
     * and it is reset to 0 there so the switch runs once.
     */
    private int screenToLoad = 0;
    private boolean bottlingDone=false, showSummary=false;
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);
    boolean doneButtonIn = false;
    boolean backButtonIn = true;
    boolean bottleSent = false;
    boolean bottleFlyingOff = false;
    boolean addButtons = true;
    /**
     * Fixed at 5 by the constructor; it chooses the sky, the wave layers and the rain amount (20
     * drops for 5, 5 drops for 4, none for any other value).
     */
    private Integer curWeatherIndex;
    /**
     * Built on render's first pass, the same pass that adds btnSkip to the UI stage, so the skip
     * click always finds it set.
     */
    private Runnable actionFadeToBlack;
    private Image blackout;
    private Array<RainDrop>    rainDrops;
    private Array<RainDropHit> rainDropHits;


    // Constructor.

    public CinematicPlaneCrashScreen(final IslandGame the_game) {
        islandGame = the_game;
         curWeatherIndex = 5;  // heavy rain

    }

    // Override Screen Methods.

    public void dispose() {
        super.dispose();
        unloadCinematicPlaneCrashAssets();
    }

    public void hide() {
        super.hide();
    }

    public void pause() {
        super.pause();
    }

    public void populateSnappableActors() {
        snappableActors.clear();
    }

    public void render(float delta) {
        super.render(delta);

        if(!wavesInitiallySetup) {
            wavesInitiallySetup = true;
            // Wave bounds reach horizontalPad past both edges of the 1140-wide layout, with an
            // extra 100 on the left.
            waveBoundLeft = -horizontalPad - 100;
            waveBoundRight = 1140 + horizontalPad;
            setupWaveLayers(curWeatherIndex, 0);
        }

        if(bUpdateUIData) {
            bUpdateUIData = false;
            updateUIData();
        }

        // Runs once, here rather than in show(), and positions its actors from the UI stage's
        // screen edges.
        if(addButtons) {
            addButtons = false;

            btnSkip.setPosition(stageUI.screenRight() - btnSkip.getWidth() * 0.75f, stageUI.screenBottom());
            stageUI.addActor(btnSkip);

            blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // The blackout starts opaque, fades out over 1.8 seconds and then removes itself, so
            // the scene fades in from black.
            blackout.addAction(Actions.sequence(Actions.alpha(1.0f), Actions.alpha(0.0f, 1.8f), Actions.removeActor()));
            stageUI.addActor(blackout);

            actionFadeToBlack = new Runnable () {
                public void run () {
                    // Fades the same Image back to opaque over 1 second; any fade-in still running
                    // is cleared first, and it is re-added because the fade-in sequence may have
                    // removed it from the stage.
                    blackout.clearActions();
                    blackout.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.alpha(1.0f, 1)));
                    stageUI.addActor(blackout);
                }
            };

        }

        // The sky is drawn before the stages so every stage actor paints over it.
        drawSkyBackground(200, curWeatherIndex);

        stageWorld.act(delta);
        stageWorld.draw();
        stageUI.act(delta);
        stageUI.draw();
        stageUI2.act(delta);
        stageUI2.draw();

        // Only leave the screen once the UI stage has finished acting.
        if(stageUIDoneActing) {
            // Case 1 stores weather index 3 before leaving; any other value does nothing, so the
            // scene keeps playing.
            switch(screenToLoad) {
                case 1:
                    screenToLoad = 0;
                    islandGame.saveManager.setCurWeatherIndex(3);
                    islandGame.ShowIslandMainScreen(0,false,false,IslandMainScreen.FLAG_HOT_SUN_WASHUP);
                    break;
            }
        }
    } // render()

    public void resize(int width, int height) {
        super.resize(width, height);
    }

    public void resume() {
        super.resume();
    }

    public void show() {
        super.show();

        blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
        blackout.setTouchable(Touchable.disabled);

        // Create stageWorld.
        CustomStage dragCallbackStageWorld = new CustomStage(islandGame,viewport) {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return super.touchDown(screenX, screenY, pointer, button);
            }
            @Override
            public boolean keyUp(int keycode) {
                return false;
            }
        };

        stageWorld = dragCallbackStageWorld;
        Color redColor = new Color(Color.WHITE);
        stageWorld.addActor(waveLayers.get(0));
        stageWorld.addActor(waveLayers.get(1));
        stageWorld.addActor(waveLayers.get(2));
        stageWorld.addActor(waveLayers.get(3));
        stageWorld.addActor(waveLayers.get(4));
        stageWorld.addActor(waveLayers.get(5));
        // Weather 4 gets light rain (5 drops) and weather 5 gets heavy rain (20 drops).
        if(curWeatherIndex == 4)
            addRainDrops(5);
        else if(curWeatherIndex == 5)
            addRainDrops(20);

        btnSkip = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.RED);
        btnSkip.setScale(0.75f);
        btnSkip.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();
                // The button slides out first and then the fade to black runs; screenToLoad
                // changes at once, but render waits for stageUIDoneActing before it switches
                // screens.
                btnSkip.addAction(Actions.sequence(Actions.moveTo(btnSkip.getX(),stageUI.screenBottom() - btnSkip.getHeight() * 0.75f,0.5f),Actions.run(actionFadeToBlack)));
                screenToLoad = 1;
            }
        });

        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
    } // show()

    public void reloadScreen() {
    }

    public void updateUIData() {
    } // updateUIData()

    private void addRainDropHits(int amountTotal) {
        // Integer division sends the first half to the wide 1140x100 region and the rest to the
        // 570x200 region; for example, 5 hits give 2 wide and 3 narrow.
        int index=0, firstGroupOfSmalls=amountTotal/2;
        rainDropHits = new Array<RainDropHit>();
        for(index=0 ; index<firstGroupOfSmalls ; index++) {
            rainDropHits.add(new RainDropHit(islandGame,0.5f,0.5f,null));
            rainDropHits.get(index).setHitRegion(new Rectangle(0, 0, 1140, 100));
            stageWorld.addActor(rainDropHits.get(index));
        }
        for(; index<amountTotal ; index++) {
            rainDropHits.add(new RainDropHit(islandGame,0.5f,0.5f,null));
            rainDropHits.get(index).setHitRegion(new Rectangle(0, 0, 570, 200));
            stageWorld.addActor(rainDropHits.get(index));
        }
    }

    private void addRainDrops(int howManyDrops) {
        // One random draw decides the size for every drop, so a scene has either all large or all
        // small drops.
        boolean largeSizeRaindrops = islandGame.getRandomBoolean(0.5f);

        // Each call replaces the array, but drops added by an earlier call stay on the stage.
        rainDrops = new Array<RainDrop>();
        for(int index=0 ; index<howManyDrops ; index++) {
            rainDrops.add(new RainDrop(islandGame,largeSizeRaindrops));
            stageWorld.addActor(rainDrops.get(index));
        }
    }

}
