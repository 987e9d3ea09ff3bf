/*
 * Animates one segment of a looping wave row with a skeleton animation and draws a solid band of
 * water beneath it. All pieces of a layer are children of one group in the screen's waveLayers.
 * The screen's waveLayerLeftIndex and waveLayerRightIndex record which child is currently leftmost
 * and rightmost in each layer. When a piece leaves the screen's wave bounds, it moves itself to
 * the opposite end of the row and updates those two indexes. This wraps the row into an endless
 * strip.
 */
package com.torrenix.island;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WavePiece extends Actor {
    private PolygonSpriteBatch polyBatch;
    public AnimationState animationState;
    private Skeleton skeleton;

    private IslandGame islandGame;
    private AbstractScreen parentAbstractScreen;
    private SkeletonRenderer skeletonRenderer;
    private ShapeRenderer shapeRenderer;
    private float animationSpeed = 1.0f;

    private int waveLayerIndex, wavePieceIndex, weatherIndex;
    private Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f); //darkened
    private Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

    /**
     * waveLayerIndex picks the group in waveLayers. wavePieceIndex must be this piece's own
     * position among that group's children, because the wrap logic stores it as the new end index.
     */
    public WavePiece(IslandGame islandGame, SkeletonRenderer skeletonRenderer, PolygonSpriteBatch polyBatch, ShapeRenderer shapeRenderer, int waveLayerIndex, int wavePieceIndex, int weatherIndex, String animationName, float animationSpeed) {
        this.islandGame = islandGame;
        this.animationSpeed = animationSpeed;
        this.weatherIndex = weatherIndex;
        this.skeletonRenderer = skeletonRenderer;
        this.polyBatch = polyBatch;
        this.shapeRenderer = shapeRenderer;
        this.waveLayerIndex = waveLayerIndex;
        this.wavePieceIndex = wavePieceIndex;

        SkeletonData skeletonData = islandGame.assetManager.get("data/wave_piece/wavePiece.json", SkeletonData.class);
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);

        animationState = new AnimationState(animationStateData);
        // The animation loops on track 0 and is sped up or slowed by animationSpeed through the
        // time scale.
        animationState.setAnimation(0, animationName, true);
        animationState.setTimeScale(animationSpeed);

        // The unscaled size comes from the skeleton's bounds. The overridden getters below apply
        // the actor's scale on top.
        setWidth(skeleton.getData().getWidth());
        setHeight(skeleton.getData().getHeight());

        try {
            // Draw reads the wave bounds and index lists from this screen, so it needs the cast to
            // succeed.
            parentAbstractScreen = (AbstractScreen)islandGame.getScreen();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Indexes outside 1 to 5 keep the actor's default color.
        switch (weatherIndex) {
            case 1:
                setColor(colorDark);
                break;
            case 2:
                setColor(Color.WHITE);
                break;
            case 3:
                setColor(Color.WHITE);
                break;
            case 4:
                setColor(colorDarkest);
                break;
            case 5:
                setColor(colorDarkest);
                break;
        }
    }

    @Override
    public void act(float delta) {
        // The animation state is advanced and posed onto the skeleton here. Draw then only copies
        // the actor transform and renders.
        animationState.update(delta);
        animationState.apply(skeleton);
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //Loop the waves
        if (getX() >= parentAbstractScreen.waveBoundRight) {
            // The spacing uses this piece's width, so the row stays gap-free only while all pieces
            // share one size.
            setX(parentAbstractScreen.waveLayers.get(waveLayerIndex).getChildren().get(parentAbstractScreen.waveLayerLeftIndex.get(waveLayerIndex)).getX() - getWidth());
            parentAbstractScreen.waveLayerLeftIndex.set(waveLayerIndex, wavePieceIndex);

            int index;
            if (wavePieceIndex - 1 < 0) index = parentAbstractScreen.waveLayers.get(waveLayerIndex).getChildren().size - 1;
            else index = wavePieceIndex - 1;
            parentAbstractScreen.waveLayerRightIndex.set(waveLayerIndex, index);
        }
        // This is the mirror case: the piece moves one width right of the rightmost piece. The
        // next child, wrapping from the last back to 0, becomes the leftmost.
        if (getX() + getWidth() <= parentAbstractScreen.waveBoundLeft) {
            setX(parentAbstractScreen.waveLayers.get(waveLayerIndex).getChildren().get(parentAbstractScreen.waveLayerRightIndex.get(waveLayerIndex)).getX() + getWidth());
            parentAbstractScreen.waveLayerRightIndex.set(waveLayerIndex, wavePieceIndex);

            int index;
            if (wavePieceIndex + 1 > parentAbstractScreen.waveLayers.get(waveLayerIndex).getChildren().size - 1) index = 0;
            else index = wavePieceIndex + 1;
            parentAbstractScreen.waveLayerLeftIndex.set(waveLayerIndex, index);
        }

        // The skeleton and the shape renderer use their own batches, so the stage batch is paused
        // and resumed after both are done.
        batch.end();

    //Draw the animation with polyBatch:
        polyBatch.begin();

        skeleton.setX(getX());
        skeleton.setY(getY());
        skeleton.getRootBone().setRotation(getRotation());
        skeleton.getRootBone().setScaleX(getScaleX());
        skeleton.getRootBone().setScaleY(getScaleY());
        // The actor's weather tint is applied to the skeleton so the animation matches the band
        // color.
        skeleton.setColor(getColor());
        skeleton.updateWorldTransform();
        skeletonRenderer.draw(polyBatch, skeleton);

        polyBatch.end();

    //Draw solid color under the animation with shapeRenderer:
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // A 100-unit band fills the area under the piece, darker for weather 1 and darker still
        // for 4 and 5. Other indexes draw no band.
        switch (weatherIndex) {
            case 1:
                shapeRenderer.rect(getX(), getY() - 100, getWidth(), 100,
                        Color.valueOf("006692"), Color.valueOf("006692"), Color.valueOf("006692"), Color.valueOf("006692"));
                break;
            case 2:
                shapeRenderer.rect(getX(), getY() - 100, getWidth(), 100,
                    Color.valueOf("0088c3"), Color.valueOf("0088c3"), Color.valueOf("0088c3"), Color.valueOf("0088c3"));
                break;
            case 3:
                shapeRenderer.rect(getX(), getY() - 100, getWidth(), 100,
                    Color.valueOf("0088c3"), Color.valueOf("0088c3"), Color.valueOf("0088c3"), Color.valueOf("0088c3"));
                break;
            case 4:
                shapeRenderer.rect(getX(), getY() - 100, getWidth(), 100,
                    Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"));
                break;
            case 5:
                shapeRenderer.rect(getX(), getY() - 100, getWidth(), 100,
                    Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"));
                break;
        }
        shapeRenderer.end();

        batch.begin();
    }

    @Override
    public float getHeight() {
        // Returning scaled sizes makes the wrap spacing and the band width follow the actor's
        // scale. A width of 300 at scale 2 gives 600.
        float originalHeight = super.getHeight();
        return getScaleY() * originalHeight;
    }

    @Override
    public float getWidth() {
        float originalWidth = super.getWidth();
        return getScaleX() * originalWidth;
    }
}
