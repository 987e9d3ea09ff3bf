/*
 * A BuildPiece that shows one of two assets depending on whether it holds mail. setHasMail swaps
 * the asset filename and keeps the flag in step with it. Every other override only delegates to
 * BuildPiece, so drawing, bounds, brightness, phase and start-position behaviour are BuildPiece's
 * own.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;

public class Mailbox extends BuildPiece {

    // == attributes ==
    private int layerNum = 4;
    private boolean bHasMail = false;

    // == constructor ==
    public Mailbox(IslandGame islandGame, float x, float y, int levelNum) {
        // Always starts with the empty-mailbox asset, matching bHasMail false.
        super(islandGame, "mailbox_empty", x, y, 0f, levelNum, 1f, 0.5f, 0.5f);
    }

    // == public methods ==
    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public String getAssetFilename() {
        return super.getAssetFilename();
    }

    @Override
    public Rectangle getBounds() {
        return super.getBounds();
    }

    @Override
    public float getBrightness() {
        return super.getBrightness();
    }

    public int getLayerNum() {
        return layerNum;
    }

    public void setLayerNum(int layerNum) {
        this.layerNum = layerNum;
    }

    @Override
    public int getPhaseNum() {
        return super.getPhaseNum();
    }

    @Override
    public Polygon getPolyBounds() {
        return super.getPolyBounds();
    }

    @Override
    public float getStartRotation() {
        return super.getStartRotation();
    }

    @Override
    public float getStartScaleX() {
        return super.getStartScaleX();
    }

    @Override
    public float getStartScaleY() {
        return super.getStartScaleY();
    }

    @Override
    public float getStartX() {
        return super.getStartX();
    }

    @Override
    public float getStartY() {
        return super.getStartY();
    }

    public boolean hasMail() {
        return bHasMail;
    }

    @Override
    public void saveStartPositions() {
        super.saveStartPositions();
    }

    @Override
    public void setAssetFilename(String assetFilename) {
        super.setAssetFilename(assetFilename);
    }

    @Override
    public void setBrightness(float brightness) {
        super.setBrightness(brightness);
    }

    /**
     * Asset and flag change together, so hasMail() and the displayed asset always agree after this
     * call.
     */
    public void setHasMail(boolean bHasMail) {
        if (bHasMail) {
            setAssetFilename("mailbox_full");
            this.bHasMail = true;
        } else {
            setAssetFilename("mailbox_empty");
            this.bHasMail = false;
        }
    }

    @Override
    public void setPhaseNum(int phaseNum) {
        super.setPhaseNum(phaseNum);
    }
}
