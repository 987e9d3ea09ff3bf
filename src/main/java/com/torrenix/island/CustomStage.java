/*
 * A stage that reports the visible world edges and centre by unprojecting screen corners through
 * its camera and adding per-device calibration offsets from the settings manager. Screen y points
 * down, so pixel (0,0) gives the world top-left and (width, height) the bottom-right. Every edge
 * query updates the camera first, and each middle value calls two edge queries, so results follow
 * the current camera position.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public class CustomStage extends Stage {
    /**
     * Scratch vectors reused by every query; unproject writes its result into screenXY and returns
     * it, so unprojectedXY ends up as the same object.
     */
    private Vector3 screenXY = new Vector3();
    private Vector3 unprojectedXY = new Vector3();
    private IslandGame islandGame;

    public CustomStage(IslandGame islandGame) {
        this.islandGame = islandGame;
    }

    public CustomStage(IslandGame islandGame, Viewport viewport) {
        super(viewport);
        this.islandGame = islandGame;
    }

    public CustomStage(IslandGame islandGame, Viewport viewport, Batch batch) {
        super(viewport, batch);
        this.islandGame = islandGame;
    }

    public float screenBottom() {
        this.getCamera().update();

        screenXY.x = Gdx.graphics.getWidth();
        screenXY.y = Gdx.graphics.getHeight();
        screenXY.z = 0;

        unprojectedXY = this.getCamera().unproject(screenXY);

        // The bottom-right corner supplies y here, shifted by the bottom-right calibration offset.
        return unprojectedXY.y + islandGame.settingsManager.getScreenCalibBottomRight().y;
    }

    public float screenLeft() {
        this.getCamera().update();

        screenXY.x = 0;
        screenXY.y = 0;
        screenXY.z = 0;

        unprojectedXY = this.getCamera().unproject(screenXY);

        return unprojectedXY.x + islandGame.settingsManager.getScreenCalibTopLeft().x;
    }

    public float screenMiddleX() {
        float middleX = 0;

        // A left edge of 0 and a right edge of 800 give 400.
        middleX = (this.screenRight() + this.screenLeft()) / 2;

        return middleX;
    }

    public float screenMiddleY() {
        float middleY = 0;

        middleY = (this.screenTop() + this.screenBottom()) / 2;

        return middleY;
    }

    public float screenRight() {
        this.getCamera().update();

        screenXY.x = Gdx.graphics.getWidth();
        screenXY.y = Gdx.graphics.getHeight();
        screenXY.z = 0;

        unprojectedXY = this.getCamera().unproject(screenXY);

        return unprojectedXY.x + islandGame.settingsManager.getScreenCalibBottomRight().x;
    }

    public float screenTop() {
        this.getCamera().update();

        screenXY.x = 0;
        screenXY.y = 0;
        screenXY.z = 0;

        unprojectedXY = this.getCamera().unproject(screenXY);

        return unprojectedXY.y + islandGame.settingsManager.getScreenCalibTopLeft().y;
    }
}
