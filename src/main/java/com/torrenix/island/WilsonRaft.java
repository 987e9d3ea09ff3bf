/*
 * Shows a small floating object whose position and rotation come from a dynamic physics body. The
 * constructor builds a centered, quarter-scale image. It creates the body with a convex
 * eight-sided fixture, converting pixel coordinates to physics units at 100 per unit. Each act
 * copies the body's angle and position back onto the actor. Color changes are pushed to the child
 * image.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class WilsonRaft extends Group {
    private IslandGame islandGame;
    private World world;
    Rectangle collisionBounds;

    private float startAngle = 0;
    public Image image;
    Body wilsonBody;
    public float startX, startY;

    private boolean markedForRemoval = false;

    public WilsonRaft(IslandGame islandGame, World world, float startX, float startY) {
        image = new Image(islandGame.assetManager.get("data/common/wilsonIslandObject.png", Texture.class));
        // Offsetting the image by its own origin centers it on the group's origin, so rotation
        // turns around the middle of the picture.
        image.setOrigin(Align.center);
        image.setPosition(-image.getOriginX(), -image.getOriginY());
        addActor(image);

        setScale(0.25f);
        setOrigin(Align.center);

        this.islandGame = islandGame;
        this.world = world;

        //Wilson body physics
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        // Pixels become physics units at 100 to 1: a start of (320, 150) puts the body at (3.2,
        // 1.5).
        startX = startX / 100f;
        startY = startY / 100f;
        bodyDef.position.set(startX, startY);
        bodyDef.angle = (float)Math.toRadians(startAngle);

        wilsonBody = world.createBody(bodyDef);

        getWidth();
        getHeight();

        PolygonShape shape = new PolygonShape();
        // The eight points form a convex ring about 0.58 units wide, centered near (0, -0.3) below
        // the body origin rather than on it.
        Vector2[] vertices = {
            new Vector2(0.29f, -0.3f),
            new Vector2(0.203f, -0.503f),
            new Vector2(0, -0.59000003f),
            new Vector2(-0.203f, -0.503f),
            new Vector2(-0.29f, -0.3f),
            new Vector2(-0.203f, -0.09700002f),
            new Vector2(0, -0.01000002f),
            new Vector2(0.203f, -0.09700002f)
        };
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.7f;
        fixtureDef.restitution = 0.25f;
        fixtureDef.friction = 15f;
        // Category 8 with mask 15 lets this fixture collide with fixtures whose categories use
        // bits 1, 2, 4 or 8.
        fixtureDef.filter.categoryBits = 8;
        fixtureDef.filter.maskBits = 15;

        BodyUserData bodyUserData = new BodyUserData(8888, "WilsonBody");

        wilsonBody.setUserData(bodyUserData);
        wilsonBody.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the shape can be released right after
        // createFixture.
        shape.dispose();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    //Set the position
        setRotation((float)Math.toDegrees(wilsonBody.getAngle()));
        // Body units are scaled back to pixels and the actor is moved back by half its size. A
        // body at (3.2, 1.5) places the actor at 320 - width/2, 150 - height/2.
        setPosition(wilsonBody.getPosition().x * 100f - getWidth() / 2,
            wilsonBody.getPosition().y * 100f - getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public Body getBody() {
        return wilsonBody;
    }

    @Override
    public void setColor(Color color) {
        // The image draws with its own color, so the tint is copied to every child for it to show.
        super.setColor(color);
        for (int i = 0; i < getChildren().size; i++) getChildren().get(i).setColor(color);
    }
}
