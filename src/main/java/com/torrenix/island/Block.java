/*
 * Models a breakable block as a dynamic Box2D body and draws it with an animation frame chosen by
 * its health. Positions convert at 100 pixels per world unit: the start position is divided by 100
 * when the body is built, and the body position is multiplied by 100 when drawing. explode()
 * starts a splash particle effect at the block. After that, update() advances the effect and
 * draw() renders it.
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
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Block {

    private IslandGame islandGame;
    private int uniqueID;
    private World world;
    private Body blockBody;
    private ParticleEffect explosion;
    Rectangle collisionBounds;
    private TextureAtlas blockAtlas;
    private Animation<TextureRegion> blockAnimation;

    private float elapsedTime = 0;
    public float health = 1;
    public float maxVelocity = 1f;

    float blockStartX, blockStartY, blockStartAngle;
    float blockWidth, blockHeight;
    float blockScaleX = 1f, blockScaleY = 1f;
    public boolean dead = false;

    private boolean isExplode = false;

    public Block(IslandGame islandGame, float blockStartX, float blockStartY, float blockStartAngle, int uID) {
        this.islandGame = islandGame;
        this.world = islandGame.getAbstractScreen().world;
        this.uniqueID = uID;

        this.blockStartX = blockStartX;
        this.blockStartY = blockStartY;
        this.blockStartAngle = blockStartAngle;

        explosion = new ParticleEffect();
        explosion.load(Gdx.files.internal("data/effects/splash2.txt"), Gdx.files.internal("data/effects"));

        blockAtlas = islandGame.assetManager.get("data/dream/block.txt", TextureAtlas.class);
        blockAnimation = new Animation<TextureRegion>(0.2f, blockAtlas.getRegions());
        // REVERSED mode maps a state time of 0 to the last atlas region and larger state times to
        // earlier regions.
        blockAnimation.setPlayMode(Animation.PlayMode.REVERSED);

        // setup dimensions and animation
        blockWidth = blockAtlas.getRegions().get(0).getRegionWidth();
        blockHeight = blockAtlas.getRegions().get(0).getRegionHeight();


        // Must come after blockWidth and blockHeight are set, because the box fixture is sized
        // from them.
        setupBodyAndFixture();

    }

    public void dispose() {
        explosion.dispose();

    }

    public void draw(Batch batch) {

        if(health > 0){
            batch.setColor(Color.WHITE);
            // Health is passed as the animation state time. With 0.2 s frames, health 1 gives step
            // 5, counted back from the end of the regions by REVERSED mode.
            TextureRegion blockTxtReg = blockAnimation.getKeyFrame(health, false);
            batch.draw(blockTxtReg,
                    blockBody.getPosition().x * 100 - blockWidth / 2,
                    blockBody.getPosition().y * 100 - blockHeight / 2 ,
                    blockWidth / 2 , blockHeight / 2,
                    blockWidth , blockHeight,
                    blockScaleX, blockScaleY,
                    (float) Math.toDegrees(blockBody.getAngle())
            );
        }

        if(isExplode) {
            explosion.draw(batch);
        }

    }

    public void explode() {
        isExplode = true;
        explosion.setPosition(blockBody.getPosition().x * 100, blockBody.getPosition().y * 100);
        explosion.start();
    }

    public Body getBody() { return blockBody; }

    public void setupBodyAndFixture() {

        // Destroying any existing body first lets this method rebuild the block at its start
        // position and angle without leaving a second body in the world.
        if(blockBody != null) {
            world.destroyBody(blockBody);
        }

        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.DynamicBody;
        // Pixel start values become world units, e.g. 570 px gives 5.7. The angle is converted
        // from degrees to radians.
        bdef.position.set(blockStartX /100, blockStartY /100);
        bdef.angle = (float) Math.toRadians(blockStartAngle);
        blockBody = world.createBody(bdef);


        PolygonShape shape = new PolygonShape();
        shape.setAsBox((blockWidth ) / 2 / 100, (blockHeight ) / 2 / 100);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.density = 35f;
        fdef.restitution = 0.1f;
        fdef.friction = 1;

        blockBody.createFixture(fdef);
        blockBody.setUserData(new BodyUserData(uniqueID, "BlockBody"));
        // Box2D copies the shape into the fixture, so the native shape can be freed right after
        // createFixture.
        shape.dispose();

    }

    public void update(float dt) {

        elapsedTime += dt;

        if(isExplode) {
            explosion.update(dt);
        }


    }

}
