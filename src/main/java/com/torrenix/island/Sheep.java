/*
 * Simulates a sheep as a Box2D dynamic body made of three circle fixtures, one for the body and
 * two for the legs. It draws an animation frame chosen from its health value, and can play a
 * splash particle effect in its place. World units are meters at 100 pixels per meter, so start
 * positions are divided by 100 when the body is built, and body positions are multiplied by 100
 * when drawing. The expected order of calls is construct (which builds the body), then update and
 * draw each frame, then explode to start the splash, and dispose when finished.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Sheep {
    private IslandGame islandGame;

    private ParticleEffect explosion;

    private float elapsedTime = 0;

    /**
     * Doubles as the animation's state time in draw, so it selects a frame rather than acting as
     * elapsed time; at zero or below the sheep is not drawn.
     */
    public float health = 1f;

    // Body and fixture
    private World world;
    private Body sheepBody;

    private TextureAtlas sheepAtlas;
    private Animation<TextureRegion> sheepAnimation;
    float sheepStartX;
    float sheepStartY;
    float sheepStartAngle;

    private int uniqueID;

    float sheepWidth;
    float sheepHeight;
    Rectangle collisionBounds;

    /**
     * Not read anywhere in this class.
     */
    public float maxVelocity = 1f;
    float sheepScaleX = 1f;
    float sheepScaleY = 1f;
    public boolean dead = false;


    public void dispose() {
        // Frees only the particle effect; the atlas belongs to the asset manager.
        explosion.dispose();
    }

    // explode
    private boolean isExplode = false;

    private boolean isFlipped = false;

    public Sheep(IslandGame islandGame, float startX, float startY, float startAngle, boolean isFlipped, int uniqueIDint){
        this.islandGame = islandGame;
        world = islandGame.getAbstractScreen().world;
        uniqueID = uniqueIDint;
        sheepStartX = startX;
        sheepStartY = startY;
        sheepStartAngle = startAngle;

        if(isFlipped){
            // A negative X scale mirrors the drawn sprite, and it also mirrors the fixture offsets
            // in setupBodyAndFixture.
            sheepScaleX = -1f;
        }

        // explosion
        explosion = new ParticleEffect();
        explosion.load(Gdx.files.internal("data/effects/splash2.txt"), Gdx.files.internal("data/effects"));

        // animation
        sheepAtlas = islandGame.assetManager.get("data/dream/sheep.txt", TextureAtlas.class);
        // Each frame lasts one third of a second of state time, and REVERSED counts frames from
        // the end of the region list.
        sheepAnimation = new Animation<TextureRegion>(.33333334f, sheepAtlas.getRegions());
        sheepAnimation.setPlayMode(Animation.PlayMode.REVERSED);
        // Sizes come from the first region, so every frame is assumed to share its dimensions.
        sheepWidth = sheepAtlas.getRegions().get(0).getRegionWidth();
        sheepHeight = sheepAtlas.getRegions().get(0).getRegionHeight();

        setupBodyAndFixture();
    }

    public void draw(Batch batch) {

        if (health > 0) {
            batch.setColor(Color.WHITE);
            // With REVERSED play, lower health moves toward the end of the region list: health 0.5
            // gives index 1 (0.5 divided by about 0.333), which plays as the second-to-last
            // region.
            TextureRegion keyframe = sheepAnimation.getKeyFrame(health, false);

            // The body position is in meters and is scaled to pixels, and the half-size offset
            // centers the sprite on the body. Rotation uses the body angle converted to degrees.
            batch.draw(keyframe, sheepBody.getPosition().x * 100f - sheepWidth / 2f, sheepBody.getPosition().y * 100f - sheepHeight / 2f, sheepWidth / 2f, sheepHeight / 2f,  sheepWidth, sheepHeight, sheepScaleX, sheepScaleY, (float) Math.toDegrees(sheepBody.getAngle()));

        }

        if (isExplode) {
            explosion.draw(batch);
        }

    }

    public void explode(){
        isExplode = true;
        // The splash is placed at the body's pixel position as it stands at the moment of the
        // call; it does not follow the body afterward.
        explosion.setPosition(sheepBody.getPosition().x * 100f, sheepBody.getPosition().y * 100f);
        explosion.start();
    }

    public Body getBody() {
        return sheepBody;
    }

    public void setupBodyAndFixture() {

        // body
        if (sheepBody != null) {
            // Destroying any existing body first lets this method be called again to rebuild the
            // sheep at its start position without leaving the old body in the world.
            world.destroyBody(sheepBody);
        }

        BodyDef sheepBd = new BodyDef();
        sheepBd.type = BodyDef.BodyType.DynamicBody;
        sheepBd.position.set(sheepStartX / 100f, sheepStartY / 100f);
        // The body always starts at zero rotation.
        sheepBd.angle = (float)Math.toRadians(0.0);
        sheepBody = world.createBody(sheepBd);
        sheepBody.setUserData(new BodyUserData(uniqueID, "SheepBody"));

        CircleShape bodyCircle = new CircleShape();
        bodyCircle.setPosition(new Vector2(0.03f * sheepScaleX, 0.04f));
        // The radius is half the sprite width in meters, minus 0.07 m; for example, a 60 px wide
        // sheep gets a 0.23 m radius.
        bodyCircle.setRadius(sheepWidth / 2f / 100f - 0.07f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyCircle;
        fixtureDef.density = 2f;
        fixtureDef.restitution = 0.5f;
        fixtureDef.friction = 0.1f;
        sheepBody.createFixture(fixtureDef);

        // front leg
        CircleShape frontLegCircle = new CircleShape();
        frontLegCircle.setPosition(new Vector2(-0.08f * sheepScaleX, -0.25f));
        frontLegCircle.setRadius(0.1f);

        FixtureDef frontLegFixtureDef = new FixtureDef();
        frontLegFixtureDef.shape = frontLegCircle;
        frontLegFixtureDef.density = 1f;
        frontLegFixtureDef.restitution = 0.5f;
        frontLegFixtureDef.friction = 0.1f;
        sheepBody.createFixture(frontLegFixtureDef);

        // back leg
        CircleShape backLegCircle = new CircleShape();
        backLegCircle.setPosition(new Vector2(0.15f * sheepScaleX, -0.25f));
        backLegCircle.setRadius(0.1f);

        FixtureDef backLegFixtureDef = new FixtureDef();
        backLegFixtureDef.shape = backLegCircle;
        backLegFixtureDef.density = 1f;
        backLegFixtureDef.restitution = 0.5f;
        backLegFixtureDef.friction = 0.1f;
        sheepBody.createFixture(backLegFixtureDef);

        // Box2D copies the shapes into the fixtures, so the native shape objects can be freed once
        // all fixtures exist.
        bodyCircle.dispose();
        frontLegCircle.dispose();
        backLegCircle.dispose();
    }

    public void update(float delta) {
        elapsedTime += delta;

        if (isExplode) {
            // The effect only advances after explode(), which keeps it in step with draw.
            explosion.update(delta);
        }
    }
}
