/*
 * Plays a raindrop splash animation once, hides it, waits a random time and plays it again at a
 * new random point inside hitRegion. act() drives the cycle: when the non-looping animation ends,
 * the actor moves, hides and updates its bounds polygon. While hidden, respawnCounter counts up
 * until it reaches respawnTime, a random value below one second. hitRegion comes from the parent
 * island's walkable land or a fixed rectangle, and setHitRegion() can replace it.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class RainDropHit extends Actor {
    private TextureAtlas rainDropHit;
    private Animation<TextureRegion> rainDropHitAnimation;

    /**
     * Animation time while visible; it is multiplied by animationSpeed before the frame lookup.
     */
    private float elapsedTime   = 0;

    float animationX, animationY;

    float animationWidth, animationHeight;

    private IslandGame islandGame;

    private ShapeRenderer shapeRenderer;

    private Polygon polyBounds;

    public Polygon hitRegion;

    private IslandObject parentIsland;

    private float respawnCounter = 0;
    /**
     * randomPosition() in the constructor replaces the initial 3.0 with a value in [0, 1).
     */
    private float respawnTime = 3.0f;

    private float animationSpeed = 1.0f;

    private Vector2 stageCordinates = new Vector2();

    public RainDropHit (IslandGame game, float speed, float objectScale, IslandObject parentObjectScene) {
        super();

        islandGame = game;
        parentIsland = parentObjectScene;

        animationSpeed = speed;

        shapeRenderer = islandGame.getShapeRenderer();

        rainDropHit = islandGame.assetManager.get("data/rain/rainDropHit.txt", TextureAtlas.class);
        // Each atlas region is one frame of 0.04 seconds, and the first region's size becomes the
        // actor's size.
        rainDropHitAnimation = new Animation<>(0.040000003f, rainDropHit.getRegions());

        animationX = getX();
        animationY = getY();

        this.setScale(objectScale);
        this.animationWidth = rainDropHit.getRegions().get(0).getRegionWidth();
        this.animationHeight = rainDropHit.getRegions().get(0).getRegionHeight();

        this.setSize(animationWidth, animationHeight);
        this.setOrigin(Align.center);

        // Bounds polygon at the given scale; act() later folds in the parent's scale.
        polyBounds = islandGame.makePolyFromRect(0, 0, animationWidth, animationHeight);
        polyBounds.setOrigin(this.getOriginX(), this.getOriginY());
        polyBounds.setScale(this.getScaleX(), this.getScaleY());

        this.setTouchable(Touchable.enabled);

        // Without a parent island, splashes fall within a fixed 580 by 67 rectangle at (670, 100).
        if (parentObjectScene == null) {
            hitRegion = islandGame.makePolyFromRect(670, 100, 580, 67);
        } else {
            hitRegion = parentObjectScene.land.getBoundsWalkable();
        }

        randomPosition();

        animationX = getX();
        animationY = getY();

        this.setBounds(animationX, animationY, animationWidth, animationHeight);

        polyBounds.setPosition(this.getX() - this.getOriginX(), this.getY() - this.getOriginY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (respawnCounter >= respawnTime) {
            this.setVisible(true);
        }

        // Example: at speed 2, a 10-frame animation (0.4 s) ends after 0.2 s of real time. The
        // bounds use the parent's scale, so the actor must be inside a group when this runs.
        if (rainDropHitAnimation.isAnimationFinished(elapsedTime * animationSpeed)) {
            elapsedTime = 0;
            respawnCounter = 0;
            randomPosition();
            this.setVisible(false);

            polyBounds.setPosition(this.getX() - this.getOriginX(), this.getY() - this.getOriginY());
            polyBounds.setRotation(this.getRotation());
            polyBounds.setScale(this.getScaleX() * this.getParent().getScaleX(), this.getScaleY() * this.getParent().getScaleY());
        }

        // Only one counter advances per frame, so animation time stays frozen while hidden.
        if (this.isVisible()) {
            elapsedTime += delta;
        } else {
            respawnCounter += delta;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(Color.WHITE);
        // Draws the frame without looping, offset by the origin and scaled about it, with rotation
        // fixed at 0.
        batch.draw(rainDropHitAnimation.getKeyFrame(elapsedTime * animationSpeed, false),
                this.getX() - this.getOriginX(), this.getY() - this.getOriginY(),
                this.getOriginX(),  this.getOriginY(),
                animationWidth, animationHeight,
                this.getScaleX(), this.getScaleY(),
                0);

        if (this.getDebug()) {
            // ShapeRenderer cannot draw inside an open batch, so the batch is ended and restarted
            // around the outlines.
            batch.end();
            drawBounds();
            batch.begin();
        }
    }

    /**
     * Teal outlines the spawn region and yellow the bounds; a red dot marks the actor position.
     */
    public void drawBounds() {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.TEAL);
        shapeRenderer.polygon(hitRegion.getTransformedVertices());
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.YELLOW);
        shapeRenderer.polygon(polyBounds.getTransformedVertices());
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.circle(this.getX(), this.getY(), 2);
        shapeRenderer.end();
    }

    public float getAnimationSpeed() {
        return animationSpeed;
    }

    public Polygon getBounds() {
        return polyBounds;
    }

    @Override
    public void positionChanged() {
        super.positionChanged();
    }

    public void randomPosition() {
        Vector2 randomSpawnPos = islandGame.getRandomPointInPolygon(hitRegion);

        respawnTime = islandGame.randomzier.nextFloat() * (1f - 0f) + 0f;

        this.setPosition(randomSpawnPos.x, randomSpawnPos.y);
    }

    public void setAnimationSpeed(float animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    /**
     * Replaces the spawn region; each later respawn picks its point from the new region.
     */
    public void setHitRegion(Rectangle hitRegion) {
        this.hitRegion = islandGame.makePolyFromRect(hitRegion);
    }

}
