/*
 * A poolable coconut that draws itself straight to a Batch. It is backed by a Box2D body in the
 * current screen's world, which stays inactive until init() places it. Its frame comes from a
 * reversed atlas animation indexed by health rather than time, so lowering health changes the
 * picture. explode() disables the body and starts a splash. draw() sees when the splash has
 * completed and sets the flag read by isExplodingDone(). update() must run every frame, since it
 * is the only place the splash advances. The pool's reset() parks the body, inactive, at its start
 * point with health 0.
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
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;

public class CoconutDream implements Pool.Poolable {
    // Public members.
    public float health = 1.0f;
    Body cocoBody;
    Rectangle collisionBounds;

    // Private members.
    private float elapsedTime=0;
    private IslandGame islandGame;
    private boolean isExplode = false;
    private boolean isDoneExploding = false;
    private ParticleEffect explosion;
    private World world;
    private int uniqueID;
    /**
     * The constructor's position is kept so reset() can return the body here.
     */
    float startX, startY;
    float cocoScaleX=1, cocoScaleY=1;

    private TextureAtlas cocoAtlas;
    private Animation<TextureRegion> cocoAnimation;
    float cocoWidth, cocoHeight;

    // Constructor.
    public CoconutDream(IslandGame islandGame, float x, float y, int uniqueID) {
        this.islandGame = islandGame;
        // The world is taken from whichever screen is current at construction, and the body lives
        // in that world from then on.
        this.world = islandGame.getAbstractScreen().world;
        this.uniqueID = uniqueID;
        this.startX = x;
        this.startY = y;

        explosion = new ParticleEffect();
        explosion.load(Gdx.files.internal("data/effects/cocoSplash.txt"), Gdx.files.internal("data/effects"));

        cocoAtlas = islandGame.assetManager.get("data/dream/cocoAtlas.txt", TextureAtlas.class);
        // Frames last 0.2 and play in reverse. draw() passes health as the time, so with six
        // regions, health 0.5 gives index 2, reversed to region 6 - 1 - 2 = 3; health 1 or more
        // clamps to region 0.
        cocoAnimation = new Animation<TextureRegion>(0.2f, cocoAtlas.getRegions());
        cocoAnimation.setPlayMode(Animation.PlayMode.REVERSED);
        // Every frame is drawn at the first region's size.
        cocoWidth = cocoAtlas.getRegions().get(0).getRegionWidth();
        cocoHeight = cocoAtlas.getRegions().get(0).getRegionHeight();

        createBody(x,y, uniqueID);
        // Kept inactive so the body does not simulate until init() places it.
        cocoBody.setActive(false);
    }

    // Public methods.

    public void createBody(float x, float y, int uniqueID) {
        // Create the Box2D body and define properties.
        BodyDef cocoBodyDef = new BodyDef();
        cocoBodyDef.type = BodyDef.BodyType.DynamicBody;
        cocoBodyDef.position.set(new Vector2(x / 100, y / 100));
        cocoBodyDef.angle = (float) Math.toRadians(0);
        // Create the body.
        cocoBody = world.createBody(cocoBodyDef);

        // Create the fixture.
        // The polygon shape is used only for the collisions.
        Vector2[] verticesCoconut = new Vector2[8];
        // These locals hide the pixel-size fields and hold half extents in world units.
        float cocoWidth = this.cocoWidth / 2.0f / 100;
        float cocoHeight = this.cocoHeight / 2.0f / 100;

        PolygonShape raftCollectibleShape = new PolygonShape();
        verticesCoconut[0] = new Vector2(cocoWidth, 0);
        verticesCoconut[1] = new Vector2(cocoWidth * 0.7f, -cocoHeight * 0.7f);
        verticesCoconut[2] = new Vector2(0, -cocoHeight);
        verticesCoconut[3] = new Vector2(-cocoWidth * 0.7f, -cocoHeight * 0.7f);
        verticesCoconut[4] = new Vector2(-cocoWidth, 0);
        verticesCoconut[5] = new Vector2(-cocoWidth * 0.7f, cocoHeight * 0.7f);
        verticesCoconut[6] = new Vector2(0, cocoHeight);
        verticesCoconut[7] = new Vector2(cocoWidth * 0.7f, cocoHeight * 0.7f);
        raftCollectibleShape.set(verticesCoconut);

        // Create the FixtureDef.
        FixtureDef raftCollectibleFixtureDef = new FixtureDef();
        raftCollectibleFixtureDef.shape = raftCollectibleShape;
        // Heavier and bouncier than the raft Coconut's fixture (density 5.5 against 1, restitution
        // 0.5 against 0).
        raftCollectibleFixtureDef.density = 5.5f;
        raftCollectibleFixtureDef.restitution = 0.5f;
        raftCollectibleFixtureDef.friction = 15.00f;
        raftCollectibleFixtureDef.filter.categoryBits = 8;
        raftCollectibleFixtureDef.filter.maskBits = 15;

        BodyUserData bodyData = new BodyUserData(uniqueID,"CoconutBody");

        // Storing this object in the user data lets contact code reach the CoconutDream from its
        // Body.
        bodyData.setObject(this);

        // Set raftCollectibleFixtureDef.
        cocoBody.setUserData(bodyData);
        cocoBody.createFixture(raftCollectibleFixtureDef);

        raftCollectibleShape.dispose();
    }

    public void destroyBody() {
        // Destroys the body in the world captured at construction.
        world.destroyBody(cocoBody);
    }

    public void dispose() {
        explosion.dispose();
    }

    public void draw(Batch batch) {
        // Once the splash completes, the coconut is marked done and the effect is reset so the
        // next explode() starts it fresh.
        if(explosion.isComplete()) {
            isDoneExploding = true;
            isExplode = false;
            explosion.reset();
        }
        // The image is hidden while the splash plays and whenever health is zero or less.
        if(health > 0 && !isExplode) {
            batch.setColor(Color.WHITE);
            TextureRegion currentFrame = cocoAnimation.getKeyFrame(health, false);
            // Drawn centered on the body, with the origin at the middle so the rotation turns it
            // around its center.
            batch.draw(currentFrame,
                    cocoBody.getPosition().x * 100 - cocoWidth / 2,
                    cocoBody.getPosition().y * 100 - cocoHeight / 2,
                    cocoWidth / 2,
                    cocoHeight / 2,
                    cocoWidth,
                    cocoHeight,
                    cocoScaleX,
                    cocoScaleY,
                    (float) Math.toDegrees(cocoBody.getAngle()));
        }
        if(isExplode) explosion.draw(batch);
    }

    public void explode() {
        // The body is disabled immediately, so it stops colliding while the splash plays.
        cocoBody.setActive(false);
        isExplode = true;
        isDoneExploding = false;
        explosion.setPosition(cocoBody.getPosition().x * 100,cocoBody.getPosition().y * 100);
        explosion.start();
    }

    public Body getBody() {
        return this.cocoBody;
    }

    public void init(float screenX, float screenY) {
        isExplode = false;
        isDoneExploding = false;
        explosion.reset();
        health = 1;
        // Screen pixels become world units; for example, (300, 450) gives (3, 4.5), with the angle
        // reset to 0.
        this.cocoBody.setTransform(screenX / 100, screenY / 100, 0.0f);
        cocoBody.setActive(true);
    } // init()

    public boolean isExplodingDone() {
        // True only after draw() has seen the splash complete following explode(); init() and
        // reset() clear it.
        if(isDoneExploding)
            return true;
        else
            return false;
    }

    @Override
    public void reset() {
        isExplode = false;
        isDoneExploding = false;
        explosion.reset();
        // Health 0 keeps draw() from showing the coconut until init() sets it back to 1.
        health = 0;
        cocoBody.setActive(false);
        cocoBody.setTransform(startX / 100, startY / 100, 0.0f);
    } // reset()

    public void update(float delta) {
        elapsedTime += delta;
        // The splash advances only here, so if update() is skipped it never completes and
        // isExplodingDone() stays false.
        if(isExplode) explosion.update(delta);
    }
}
