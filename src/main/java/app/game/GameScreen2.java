package app.game;

import com.badlogic.gdx.Gdx;

public class GameScreen2 extends GameScreen {
    private boolean initialized;

    public GameScreen2(LevelScreen app) {
        this.app = app;
    }

    /**
     * This screen does nothing here.
     */
    @Override
    public void updateGame() {

    }


    @Override
    public void onRound() {
        // A new round only clears windLayers.
        windLayers.clear();
    }

    @Override
    public void resize(int i, int i1) {
        super.resize(i, i1);
    }

    @Override
    public void create() {
        super.create();

        backgroundStage = new ViewBounds(app, mainCamera);

        created = true;

        // Assets are loaded after the background stage and the loading bar exist, in this order.
        app.componentRegistry.k();
        loadUiAssets();
        createLoadingBar();

        createIslandStage();
        loadAchievementAssets();
        loadMainAssets();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        // The loading bar is reset once, on the first render after create.
        if (!initialized) {
            initialized = true;
            resetLoadingBar();
        }

        updateLoadingBar();

        uiStage.k0(deltaTime);
        uiStage.v0();

        overlayStage.j0();
        overlayStage.v0();

        // While B0() holds, the pause menu is shown and the four shaders are compiled. Each shader
        // pairs default.vert with its own fragment file.
        if(app.componentRegistry.B0()){
            app.showPauseMenu(true, false);
            x2.p_2.B = false;
            app.whiteShader = new x2.p_2(Gdx.files.a("shaders/default.vert").u(), Gdx.files.a("shaders/white.frag").u());
            app.blueTintShader = new x2.p_2(Gdx.files.a("shaders/default.vert").u(), Gdx.files.a("shaders/blueTint.frag").u());
            app.monochromeShader = new x2.p_2(Gdx.files.a("shaders/default.vert").u(), Gdx.files.a("shaders/monochromeBW.frag").u());
            app.outlineShader = new x2.p_2(Gdx.files.a("shaders/default.vert").u(), Gdx.files.a("shaders/outline.frag").u());

            if(app.monochromeShader.q0()){
                Gdx.app.b("shaderMono", app.monochromeShader.n0());
            }else{
                Gdx.app.b("shaderMono", app.monochromeShader.n0());
            }
        }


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
