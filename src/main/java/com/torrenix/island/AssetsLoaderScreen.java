/*
 * Shows a loading screen while the game's asset manager loads everything, then hands over to the
 * title menu. show() builds a fresh world stage, empties the asset manager and queues the UI,
 * achievement and main island assets, setting up the hourglass and hand pointer in between. Each
 * render() draws the two UI stages and advances loading by one update() step; when update()
 * reports completion, it opens the title menu and compiles four shaders into fields of the game.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class AssetsLoaderScreen extends AbstractScreen {
    /**
     * False until the first render(), which then shows the hourglass once; setupHourglass() in
     * show() has already run by then.
     */
    private boolean initialized;
    private boolean created;

    public AssetsLoaderScreen(IslandGame islandGame) {
        this.islandGame = islandGame;
    }

    @Override
    public void updateUIData() {

    }

    @Override
    public void reloadScreen() {

    }


    @Override
    public void populateSnappableActors() {
        // A new round only clears snappableActors.
        snappableActors.clear();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void show() {
        super.show();

        stageWorld = new CustomStage(islandGame, viewport);

        created = true;
        // The achievements sync and its heads-up wait for the title screen, once their atlas is loaded.
        achievementsSyncd = true;

        // clear() unloads every asset and drops any queued loads, so each visit starts loading
        // from nothing; it has to run before the load calls below queue new work.
        islandGame.assetManager.clear();
        loadUIAssets();
        setupHourglass();

        setupHandPointer();
        loadAchievementAssets();
        loadMainIslandAssets();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        if (!initialized) {
            initialized = true;
            showHourglass();
        }

        updateHourglass();

        stageUI.act(deltaTime);
        stageUI.draw();

        // act() with no argument uses the frame's delta time capped at 1/30 s, while stageUI gets
        // deltaTime as passed in.
        stageUI2.act();
        stageUI2.draw();

        // Once update() reports everything loaded, the title menu is shown and the four shaders
        // are compiled. Each shader pairs default.vert with its own fragment file.
        if(islandGame.assetManager.update()){
            islandGame.ShowTitleMenuScreen(true, false);
            // With pedantic off, setting a uniform that a shader does not declare is ignored
            // instead of throwing.
            ShaderProgram.pedantic = false;
            islandGame.shaderWhiteTexture = new ShaderProgram(Gdx.files.internal("shaders/default.vert").readString(), Gdx.files.internal("shaders/white.frag").readString());
            islandGame.shaderBlueTint = new ShaderProgram(Gdx.files.internal("shaders/default.vert").readString(), Gdx.files.internal("shaders/blueTint.frag").readString());
            islandGame.shaderMono = new ShaderProgram(Gdx.files.internal("shaders/default.vert").readString(), Gdx.files.internal("shaders/monochromeBW.frag").readString());
            islandGame.shaderOutline = new ShaderProgram(Gdx.files.internal("shaders/default.vert").readString(), Gdx.files.internal("shaders/outline.frag").readString());

            if(islandGame.shaderMono.isCompiled()){
                Gdx.app.log("shaderMono", islandGame.shaderMono.getLog());
            }else{
                Gdx.app.log("shaderMono", islandGame.shaderMono.getLog());
            }
        }


    }

    @Override
    public void hide() {
        super.hide();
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
