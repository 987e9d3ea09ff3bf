/*
 * Shows an item image from the items atlas and, while hasPhysics is true, lets a Box2D body in the
 * current screen's world drive its position and rotation. The constructor places and rotates the
 * actor, then builds a dynamic box body of the same size. act copies the body's pose onto the
 * actor every frame. destroyBody, which collect also uses, removes the body and returns the actor
 * to ordinary scene2d actions.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class DreamItem extends Image {
    private float posX;
    private float posY;
    private float width;
    private float height;
    private int uniqueID;

    // Mutable. Includes position, body type, etc.
    private BodyDef itemBodyDef;
    // Shape, density, etc.
    private FixtureDef itemFixtureDef;

    // Created using this.world.createBody(itemBodyDef)
    private Body itemBody;

    // Physics objects
    private World world;

    public boolean hasPhysics = false;
    
    // Conversion constant for Box2D
    public static final float PIXELS_TO_METERS = 100f;

    private IslandGame islandGame;

    private String assetName;

    public DreamItem(IslandGame ig, String assetName, float posX, float posY, float rotation, int uniqueID) {
        super(ig.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion(assetName));
        this.islandGame = ig;
        // The world comes from whichever screen is current at construction, and the body is
        // created in it.
        this.world = this.islandGame.getAbstractScreen().world;
        this.uniqueID = uniqueID;

        this.setPosition(posX, posY);
        // The centered origin makes rotation pivot on the middle; rotation is set before
        // setupBodyAndFixture so the body's starting angle matches it.
        this.setOrigin(Align.center);
        this.setRotation(rotation);
        this.assetName = assetName;

        setupBodyAndFixture();
    }

    @Override
    public void act(float delta) {

        if (hasPhysics)
        {
            // Treats the body position as the actor's center: a body at (3, 2) m on a 64x32 actor
            // gives x = 300 − 32 = 268 and y = 200 − 16 = 184.
            this.setPosition(itemBody.getPosition().x * PIXELS_TO_METERS - this.getWidth() / 2,
                    itemBody.getPosition().y * PIXELS_TO_METERS - this.getHeight() / 2);
            this.setRotation((float) Math.toDegrees(itemBody.getAngle()));
        }
        else
        {
            // Scene2d actions run only without physics; with a body, its pose overrides the actor
            // every frame.
            super.act(delta);
        }
    }

    public void collect(float delta, float duration) {

        // Collecting only removes the physics body through destroyBody.
        destroyBody();
    }

    public void destroyBody() {

        if (itemBody != null)
        {
            this.world.destroyBody(itemBody);
            itemBody = null;
        }
        // Clearing the flag stops act from reading itemBody.
        hasPhysics = false;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
    }


    // getters and setters

    public String getAssetName() {
        return assetName;
    }

    public Body getBody() {

        return itemBody;
    }

    public boolean hasPhysics() {
        return hasPhysics;
    }
    public void setupBodyAndFixture() {
        // Destroying any existing body first keeps repeated calls from leaving extra bodies in the
        // world.
        if (itemBody != null) {this.world.destroyBody(itemBody);}

        // Body
        itemBodyDef = new BodyDef();
        itemBodyDef.type = BodyDef.BodyType.DynamicBody;
        // Box2D uses constant meters scale, not constant pixel scale. Divide ex. 300 pixels by 100
        // pixels per meter to get 3 meters.
        itemBodyDef.position.set(this.getX() / PIXELS_TO_METERS, this.getY() / PIXELS_TO_METERS);
        itemBodyDef.angle = (float) Math.toRadians(this.getRotation());

        // create the Body in the world using this definition
        itemBody = this.world.createBody(itemBodyDef);

        PolygonShape polygonShape = new PolygonShape();
        // half width and half height, converted from pixels to meters
        polygonShape.setAsBox(this.getWidth() / 2 / PIXELS_TO_METERS, this.getHeight() / 2 / PIXELS_TO_METERS);

        // Fixture (Shape + Density)
        itemFixtureDef = new FixtureDef();
        itemFixtureDef.shape = polygonShape;
        itemFixtureDef.density = 1f;
        itemFixtureDef.restitution = .1f;
        itemFixtureDef.friction = .1f;
        itemBody.createFixture(itemFixtureDef);
        // Tag the body with its id so it can be identified as an item body.
        itemBody.setUserData(new BodyUserData(this.uniqueID, "ItemBody"));
        // Box2D copies the shape into the fixture, so the shape can be disposed once the fixture
        // exists.
        polygonShape.dispose();
        hasPhysics = true;
    }
}
