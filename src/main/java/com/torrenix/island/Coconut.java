/*
 * A coconut image tied to a dynamic Box2D body. The constructor builds an octagonal fixture sized
 * from the texture. Each act() copies the body's angle and position back into the actor, at 100
 * pixels per world unit. explode() starts a splash particle effect at the body's center; after
 * that act() updates the effect and draw() renders it. The image itself is drawn only while health
 * is above zero.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Coconut extends Image {
    // Public members.
    public float health = 1.0f;
    Body raftCoconutBody1;

    // Private members.
    private IslandGame islandGame;
    private boolean isExplode = false;
    private ParticleEffect explosion;
    private World world;
    private int uniqueID;

    Rectangle collisionBounds;

    // Constructor.
    public Coconut(IslandGame islandGame, World world, float x, float y, int uniqueID) {
        super(islandGame.assetManager.get("data/raft/raftCoconut.png", Texture.class));
        Vector2[] verticesCoconut = new Vector2[8];
        // A centered origin makes setRotation spin the image around its middle, which is where the
        // body's position sits.
        this.setOrigin(this.getWidth()/2, this.getHeight()/2);

        this.islandGame = islandGame;
        this.world = world;
        this.uniqueID = uniqueID;

        explosion = new ParticleEffect();
        explosion.load(Gdx.files.internal("data/effects/cocoSplash.txt"), Gdx.files.internal("data/effects"));

        // init coconut
        // Create the Box2D body and define properties.
        BodyDef raftCoconutBodyDef1 = new BodyDef();
        raftCoconutBodyDef1.type = BodyDef.BodyType.DynamicBody;
        // Pixels become world units by dividing by 100; for example, x = 250 gives 2.5.
        raftCoconutBodyDef1.position.set(new Vector2(x / 100, y / 100));
        raftCoconutBodyDef1.angle = (float) Math.toRadians(0);
        // Create the body.
        raftCoconutBody1 = world.createBody(raftCoconutBodyDef1);

        // Create the fixture.
        // The polygon shape is used only for the collisions.
        float raftCoconutWidth1 = this.getWidth() / 2.0f / 100;
        float raftCoconutHeight1 = this.getHeight() / 2.0f / 100;

        PolygonShape raftCoconutShape1 = new PolygonShape();
        // Eight points with the diagonals at 0.7 of the half extents (close to the 45-degree
        // point) form an octagon that roughly follows the coconut's oval.
        verticesCoconut[0] = new Vector2(raftCoconutWidth1, 0);
        verticesCoconut[1] = new Vector2(raftCoconutWidth1 * 0.7f, -raftCoconutHeight1 * 0.7f);
        verticesCoconut[2] = new Vector2(0, -raftCoconutHeight1);
        verticesCoconut[3] = new Vector2(-raftCoconutWidth1 * 0.7f, -raftCoconutHeight1 * 0.7f);
        verticesCoconut[4] = new Vector2(-raftCoconutWidth1, 0);
        verticesCoconut[5] = new Vector2(-raftCoconutWidth1 * 0.7f, raftCoconutHeight1 * 0.7f);
        verticesCoconut[6] = new Vector2(0, raftCoconutHeight1);
        verticesCoconut[7] = new Vector2(raftCoconutWidth1 * 0.7f, raftCoconutHeight1 * 0.7f);
        raftCoconutShape1.set(verticesCoconut);

        // Create the FixtureDef.
        FixtureDef raftCoconutFixtureDef1 = new FixtureDef();
        raftCoconutFixtureDef1.shape = raftCoconutShape1;
        raftCoconutFixtureDef1.density = 1f;
        raftCoconutFixtureDef1.restitution = 0.0f;
        raftCoconutFixtureDef1.friction = 15.00f;
        // Category 8 with mask 15 means it can collide with fixtures in categories 1, 2, 4 and 8,
        // provided their own masks include 8.
        raftCoconutFixtureDef1.filter.categoryBits = 8;
        raftCoconutFixtureDef1.filter.maskBits = 15;

        // The id and the "CoconutBody" tag let code that receives only the Body tell which coconut
        // it is.
        BodyUserData bodyUserData = new BodyUserData(uniqueID,"CoconutBody");

        // Set raftCoconutFixtureDef1.
        raftCoconutBody1.setUserData(bodyUserData);
        raftCoconutBody1.createFixture(raftCoconutFixtureDef1);

        // The fixture keeps its own copy of the shape, so the native shape can be freed once
        // createFixture returns.
        raftCoconutShape1.dispose();
    }

    // Override Methods.

    public void act(float delta) {
        super.act(delta);
        if(isExplode) explosion.update(delta);

        // Animate.
        this.setRotation((float) Math.toDegrees(raftCoconutBody1.getAngle()));
        // Box2D positions the body by its center, but the actor's position is its bottom-left
        // corner, so half the size is subtracted after scaling up by 100.
        this.setPosition(raftCoconutBody1.getPosition().x * 100 - this.getWidth() / 2, raftCoconutBody1.getPosition().y * 100 - this.getHeight() / 2);
    }

    public void draw(Batch batch, float parentAlpha) {
        // Health only hides the image; the splash is still drawn after health drops to zero.
        if(health > 0)
            super.draw(batch,parentAlpha);
        if(isExplode) explosion.draw(batch);
    }

    // Public methods.

    public void explode() {
        isExplode = true;
        // The splash is placed at the body's center, converted to pixels.
        explosion.setPosition(raftCoconutBody1.getPosition().x*100,raftCoconutBody1.getPosition().y*100);
        explosion.start();
    }

    public Body getBody() {
        return this.raftCoconutBody1;
    }

    public void dispose() {
        explosion.dispose();
    }
}
