/*
 * Shows the shark-death screen. show() builds a world stage with its own key and touch handling,
 * loads the sand, skull, blackout and sound assets, and adds a death summary window. Each render
 * fills a sand color chosen by weather, draws the tinted sprites, then acts and draws three
 * stages. The first frame fades the blackout away. The summary slides in after five seconds or on
 * the first press, and a press while it is in fades to black and queues the title transition,
 * which render runs once the UI stage is done acting.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class DeathSharkScreen extends AbstractScreen {
    private Image blackout;
    /**
     * One-shot flag: the first render sizes the blackout, starts its fade-away, then clears this.
     */
    private boolean addButtons = true;
    /**
     * Pending screen change; 0 means none, and render acts on it only after stageUIDoneActing is
     * true.
     */
    private int screenToLoad = 0;
    public static final int SCREEN_TITLE = 6;

    private Sound deathTheme;

    private Sprite sandBackground;
    SummaryImgBtnDeath deathSummary;

    private Integer curWeatherIndex;

    private Sprite deathSkull;
    /**
     * Seconds since the first render, used to slide the summary in automatically at five seconds.
     */
    private float elapsedTime;
    /**
     * Set when the timed slide-in fires so that it fires only once.
     */
    private boolean showSummary = false;

    /**
     * Tint for the sand and skull sprites under weather indices 1, 4 and 5.
     */
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1.0f);
    /**
     * Sound id from the first play; -1 means not yet played, and Sound.play also returns -1 on
     * failure, so a failed play is tried again next frame.
     */
    private long playedSound = -1;

    public DeathSharkScreen(final IslandGame islandGame) {
        super();
        this.islandGame = islandGame;
        // The weather index is read once here, so both weather switches in render use the value
        // from when the screen was created.
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Asset unloading runs after the base class has disposed.
        unloadDeathSharkAssets();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON() {
        // Same logic as keyUp and touchDown in show(). With the summary in, a press fades to black
        // and queues the title screen; otherwise it slides the summary in early. Presses are
        // ignored while the UI stage is still acting.
        if(stageUIDoneActing == true){
            if(deathSummary.windowIn == true){
                // A white tint keeps the blackout texture's own colors, and re-adding the actor
                // puts it on top of the UI stage.
                blackout.setColor(Color.WHITE);
                stageUI.addActor(blackout);
                AlphaAction blackoutAction = new AlphaAction() {
                    @Override public void end () {
                        super.end();
                    }
                };
                blackoutAction.setAlpha(0.0f);
                // AlphaAction takes its start alpha, 1 from WHITE, when it begins; reversed, it
                // runs from the target 0 back up to 1, so the blackout fades in over 1.5 seconds.
                blackoutAction.setReverse(true);
                blackoutAction.setDuration(1.5f);
                blackout.addAction(blackoutAction);
                // render performs the change once the UI stage has finished acting.
                screenToLoad = SCREEN_TITLE;
            }
            else if(deathSummary.windowIn == false){
                deathSummary.SlideIn();
            }
        }
        super.onReleasedACTIONBUTTON();
    }

    @Override
    public void pause()
    {
        super.pause();
    }

    @Override
    public void populateSnappableActors() {
        // Nothing on this screen takes part in snapping, and show() also turns snapping mode off.
        snappableActors.clear();

    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);
        if(playedSound == -1){
            playedSound = deathTheme.play(islandGame.settingsManager.getSfxVolume());
        }

        elapsedTime+= deltaTime;
        // Fires once at the five-second mark; at about 0.0167 s per frame that is roughly 300
        // frames.
        if(elapsedTime >= 5 && !showSummary){
            deathSummary.SlideIn();
            showSummary = true;
        }


        // updateUIData is empty on this screen, so this only clears the flag.
        if(bUpdateUIData){
            bUpdateUIData = false;
            updateUIData();
        }


        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Indices 1, 4 and 5 get one sand color and 2 and 3 the other; any other value draws no
        // fill. The rect spans the 1140x720 design area, widened by horizontalPad on each side.
        switch(curWeatherIndex){
            case 1:
            case 4:
            case 5:
                shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (2 * horizontalPad), 720, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            case 2:
            case 3:
                shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (2 * horizontalPad), 720, Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
                break;
        }
        shapeRenderer.end();

        if(addButtons){
            addButtons = false;
            // stretch the blackout over the visible UI area
            float blackoutScalar = (stageUI.screenRight() - stageUI.screenLeft()) / blackout.getWidth();
            blackout.setWidth(stageUI.screenRight() - stageUI.screenLeft());
            blackout.setHeight(1440 * blackoutScalar);
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenTop() - blackout.getHeight());
            // This call sets the final position: the bottom-left corner at the visible
            // bottom-left, with the large height reaching past the top.
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(blackout);
            // Fades the blackout from opaque to clear over 1.5 seconds, then removes it so it no
            // longer sits over the UI.
            AlphaAction blackoutAction = new AlphaAction() {
                @Override public void end () {
                    super.end();
                    blackout.remove();
                }
            };
            blackoutAction.setAlpha(0.0f);
            blackoutAction.setDuration(1.5f);
            blackout.addAction(blackoutAction);
        }



        batch.begin();
        // The batch color is saved and restored after drawing so the tint does not carry over to
        // later batch users.
        Color prevBatchColor = batch.getColor().cpy();
        Color curTextColor = Color.WHITE;
        // Same grouping as the fill: indices 1, 4 and 5 darken the batch and sprites to 0.75 gray;
        // the rest keep white, which leaves the textures unchanged.
        switch(curWeatherIndex){
            case 1:
            case 4:
            case 5:
                batch.setColor(colorDark);
                curTextColor = colorDark;
                break;
        }

        sandBackground.setColor(curTextColor);
        sandBackground.draw(batch);

        deathSkull.setColor(curTextColor);
        deathSkull.draw(batch);

        batch.setColor(prevBatchColor);
        batch.end();


        // Stages draw after the sprites, so the world, then the UI with the summary and blackout,
        // then UI2 sit on top in that order.
        stageWorld.act(deltaTime);
        stageWorld.draw();
        stageUI.act(deltaTime);
        stageUI.draw();
        stageUI2.act(deltaTime);
        stageUI2.draw();

        if(screenToLoad != 0 && stageUIDoneActing == true){
            switch(screenToLoad){
                case SCREEN_TITLE:
                    // Cleared first so the transition runs only once even if render is called
                    // again before the screen changes.
                    screenToLoad = 0;
                    islandGame.saveManager.setDeathsShark(islandGame.saveManager.getDeathsShark() + 1);
                    islandGame.saveManager.setLastGameOver(5);
                    // The day is read before it is reset to 0 so that the congratulations screen
                    // still gets the number of days survived.
                    int currentDay = islandGame.saveManager.getCurDay();
                    islandGame.saveManager.setCurDay(0);
                    // The cloud save and the Facebook submit run only when the matching account is
                    // connected, and they follow the save changes above.
                    if (islandGame.actionResolver.isSignedIn()) {
                        islandGame.actionResolver.saveToCloud();
                    }
                    if(islandGame.actionResolver.isFacebookLoggedIn()){
                        islandGame.actionResolver.submitFacebookSP();
                    }
                    islandGame.incrementSessionDeathCount();
                    islandGame.ShowCongratulationsScreen(currentDay,false,true);
                    break;
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume()
    {
        super.resume();
    }

    @Override
    public void show() {
        super.show();
        // create the actor stage
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp(int keycode) {
                switch(keycode){
                    // BACK is handled the same as the confirm keys.
                    case Input.Keys.BACK:
                    case Input.Keys.DPAD_CENTER:
                    case Input.Keys.ENTER:
                    case Input.Keys.SPACE:
                        if(stageUIDoneActing == true){
                            if(deathSummary.windowIn == true){
                                blackout.setColor(Color.WHITE);
                                stageUI.addActor(blackout);
                                AlphaAction blackoutAction = new AlphaAction() {
                                    @Override
                                    public void end() {
                                        super.end();
                                    }
                                };
                                blackoutAction.setAlpha(0.0f);
                                blackoutAction.setReverse(true);
                                blackoutAction.setDuration(1.5f);
                                blackout.addAction(blackoutAction);
                                screenToLoad = SCREEN_TITLE;
                            } else if (deathSummary.windowIn == false){
                                deathSummary.SlideIn();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false reports the key as unhandled, so other input processors can
                // still receive it.
                return false;
            }

            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                if (stageUIDoneActing == true) {
                    if (deathSummary.windowIn == true) {
                        blackout.setColor(Color.WHITE);
                        stageUI.addActor(blackout);
                        AlphaAction blackoutAction = new AlphaAction() {
                            @Override public void end () {
                                super.end();
                            }
                        };
                        blackoutAction.setAlpha(0.0f);
                        blackoutAction.setReverse(true);
                        blackoutAction.setDuration(1.5f);
                        blackout.addAction(blackoutAction);
                        screenToLoad = SCREEN_TITLE;
                    } else if (deathSummary.windowIn == false) {
                        deathSummary.SlideIn();
                    }
                }
                // Touches always go on to the base stage as well, whatever was done above.
                return super.touchDown(x,y,pointer,button);
            }
        };

        // AssetManager.get throws for assets that are not loaded, so all four assets must be
        // loaded before show() runs.
        Texture bgTexture = islandGame.assetManager.get("data/common/sandBackground.png", Texture.class);
        sandBackground = new Sprite(bgTexture);
        // Centers the sand sprite on (570, 360), the middle of the 1140x720 area the fill covers.
        sandBackground.setPosition(570.0f - (sandBackground.getWidth() / 2), 360.0f - (sandBackground.getHeight() / 2));

        Texture deathSkullTexture = islandGame.assetManager.get("data/common/death_skull_overlay.png", Texture.class);
        deathSkull = new Sprite(deathSkullTexture);

        Texture blackoutImage = islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class);

        blackout = new Image(blackoutImage);

        // Gets the number of days survived
        Integer daysSurvived = islandGame.saveManager.getCurDay();
        deathTheme= islandGame.assetManager.get("data/sound/death.ogg", Sound.class);

        Color redText = Color.WHITE;
        deathSummary = new SummaryImgBtnDeath(islandGame,
                                              "imgBtnDeath",
                                              islandGame.languageStrings.get("sharkDeath"),
                                              islandGame.languageStrings.format("sharkDeathSummary", daysSurvived),
                                              redText,
                                              false,
                                              false);
        // On exactly one day the summary is rebuilt with the one-day text; the instance built
        // above is dropped, and only this one goes on the stage.
        if(daysSurvived == 1){
            deathSummary = new SummaryImgBtnDeath(islandGame,
                                                  "imgBtnDeath",
                                                  islandGame.languageStrings.get("sharkDeath"),
                                                  islandGame.languageStrings.get("sharkDeathSummaryOneDay"),
                                                  redText,
                                                  false,
                                                  false);
        }

        stageUI.addActor(deathSummary);

        // set up hourglass
        setupHourglass();
        setupHandPointer();
        // set up controller input processing
        setupInputMultiplexer();

        snappingModeEnabled = false;
    }

    @Override
    public void updateUIData()
    {

    }

    @Override
    public void reloadScreen() {

    }
}
