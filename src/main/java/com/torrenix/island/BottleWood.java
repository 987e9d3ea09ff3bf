/*
 * Builds a bottle image whose pose comes from Box2D. A static sensor polygon sits at a random
 * start point, and two dynamic circle sensors are welded to it: a 0.5-radius mouse hit zone and a
 * 0.8-radius attack zone. A static water sensor box is joined to the bottle by a weak friction
 * joint. Each act() copies the body's angle and position into the image at 100 pixels per world
 * unit. It also copies them to an invisible actor of the same size, which is never added to a
 * stage here. markForRemoval() flags the bottle and destroys its four bodies.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class BottleWood extends Image {

    private World world;
    private IslandGame islandGame;

    Body bottleBody;
    Rectangle collisionBounds;
    public float startX, startY;
    private float startAngle = 0;
    private boolean markedForRemoval = false;
    private Actor invisibleSnappableActor;

    public Array<Integer> sharksIndicesInAttackZone = new Array<Integer>();

    private Body bottleAttackZoneSensorBody, bottleMouseHitZoneBody, bodyWater;

    public BottleWood(IslandGame islandGame) {
        super(islandGame.assetManager.get("data/wood/bottle.png", Texture.class));
        // A centered origin makes the image rotate about its middle, matching the body angle it
        // copies.
        setOrigin(getWidth() / 2, getHeight() / 2);

        this.islandGame = islandGame;
        world = islandGame.getAbstractScreen().world;

        // Must run before the body definitions below read startX, startY and startAngle. Calling
        // it later does not move bodies that already exist.
        randomizeStartPosition();

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        bd.position.set(startX, startY);
        bd.angle = (float) Math.toRadians(startAngle);

        bottleBody = world.createBody(bd);

        float bottleHeight = getHeight();
        float bottleWidth = getWidth();

        PolygonShape shape = new PolygonShape();
        // Eight vertices in world units give an outline spanning x -0.17 to 0.17 and y -0.34 to 0,
        // about 34×34 pixels, hanging below the body origin.
        shape.set(new Vector2[]{new Vector2(0.17f,-0.17f), new Vector2(0.119f,-0.289f), new Vector2(0f,-0.34f), new Vector2(-0.119f,-0.289f), new Vector2(-0.17f,-0.17f), new Vector2(-0.119f,-0.051f), new Vector2(0f,0f), new Vector2(0.119f,-0.051f)});

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.001f;
        fixtureDef.restitution = 0.05f;
        fixtureDef.friction = 8f;
        fixtureDef.isSensor = true;
        // Box2D pairs two fixtures only when each one's category shares a bit with the other's
        // mask. As a sensor, this fixture reports overlaps but never pushes other bodies.
        fixtureDef.filter.categoryBits = 12840;
        fixtureDef.filter.maskBits = 513;

        bottleBody.setUserData(new BodyUserData(9999, "BottleBody"));
        bottleBody.createFixture(fixtureDef);

        shape.dispose();

        // define a mouse hit zone
        BodyDef bdHitZone = new BodyDef();
        bdHitZone.type = BodyDef.BodyType.DynamicBody;
        bdHitZone.position.set(startX, startY);
        bdHitZone.angle = (float) Math.toRadians(startAngle);
        bottleMouseHitZoneBody = world.createBody(bdHitZone);

        CircleShape shape2 = new CircleShape();
        shape2.setPosition(new Vector2(0,-.05f));
        shape2.setRadius(0.5f);

        FixtureDef fdefHitZone = new FixtureDef();
        fdefHitZone.shape = shape2;
        fdefHitZone.friction = 0f;
        fdefHitZone.restitution = 0.8f;
        fdefHitZone.density = 0.001f;
        // Category and mask are both 16, so this zone pairs only with fixtures whose category
        // includes 16 and whose mask includes 16.
        fdefHitZone.filter.categoryBits = 16;
        fdefHitZone.filter.maskBits = 16;
        fdefHitZone.isSensor = true;

        bottleMouseHitZoneBody.createFixture(fdefHitZone);
        bottleMouseHitZoneBody.setUserData(new BodyUserData(8888, "bottleMouseHitZone"));

        shape2.dispose();

        BodyDef bdSensor = new BodyDef();
        bdSensor.type = BodyDef.BodyType.DynamicBody;
        bdSensor.position.set(startX, startY);
        bdSensor.angle = (float) Math.toRadians(startAngle);
        bottleAttackZoneSensorBody = world.createBody(bdSensor);

        CircleShape shape3 = new CircleShape();
        shape3.setPosition(new Vector2(0,-.05f));
        shape3.setRadius(0.8f);

        fdefHitZone = new FixtureDef();
        fdefHitZone.shape = shape3;
        fdefHitZone.friction = 0f;
        fdefHitZone.restitution = 0f;
        fdefHitZone.density = 0.001f;
        fdefHitZone.filter.categoryBits = 16;
        // Mask 1 limits this zone to fixtures whose category includes 1 and whose mask includes
        // 16. Both zones use id 8888, so only the name string tells them apart.
        fdefHitZone.filter.maskBits = 1;
        fdefHitZone.isSensor = true;

        bottleAttackZoneSensorBody.createFixture(fdefHitZone);
        bottleAttackZoneSensorBody.setUserData(new BodyUserData(8888, "bottleAttackZone"));

        // tether to hit zone body as well
        WeldJointDef wjd = new WeldJointDef();
        wjd.bodyA = bottleBody;
        wjd.bodyB = bottleMouseHitZoneBody;
        wjd.frequencyHz = 0;
        world.createJoint(wjd);

        wjd = new WeldJointDef();
        wjd.bodyA = bottleBody;
        wjd.bodyB = bottleAttackZoneSensorBody;
        wjd.frequencyHz = 0;
        world.createJoint(wjd);

        // define the water body
        bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        // Half-extents of 5.7 by 3.6, centered at (5.7, 3.6), cover 0 to 11.4 by 0 to 7.2 world
        // units, which is 1140 by 720 pixels.
        bd.position.set(5.7f, 3.6f);
        bodyWater = world.createBody(bd);

        PolygonShape shapeWater = new PolygonShape();
        shapeWater.setAsBox(5.7f, 3.6f);

        FixtureDef fdWater = new FixtureDef();
        fdWater.shape = shapeWater;
        fdWater.density = 0f;
        fdWater.restitution = 0f;
        fdWater.friction = 0f;
        fdWater.isSensor = true;

        bodyWater.setFixedRotation(true);
        bodyWater.createFixture(fdWater);
        bodyWater.setUserData(new BodyUserData(0, "WaterBody"));

        shapeWater.dispose();

        FrictionJointDef fjd = new FrictionJointDef();
        fjd.bodyA = bottleBody;
        fjd.bodyB = bodyWater;
        fjd.collideConnected = true;
        // The joint resists movement relative to the water with at most 0.003 force. A max torque
        // of 0 means it never resists rotation.
        fjd.maxForce = 0.003f;
        fjd.maxTorque = 0.0f;

        world.createJoint(fjd);

        invisibleSnappableActor = new Actor();
        invisibleSnappableActor.setSize(getWidth(),getHeight());
        invisibleSnappableActor.setOrigin(Align.center);  // keeps rotation around the center

    }

    // stage based drawing / updating ... act is called first ...
    @Override
    public void act(float dt) {
        super.act(dt);

        setRotation((float) Math.toDegrees(bottleBody.getAngle()));
        // The body position is the bottle's center and the image position is its lower-left
        // corner, so half the size is taken off. For example, a body at (9.6, 5.3) with a 40×60
        // image gives (940, 500).
        setPosition(bottleBody.getPosition().x * 100 - getWidth() / 2, bottleBody.getPosition().y * 100 - getHeight() / 2 );

        invisibleSnappableActor.setPosition(getX(), getY());
        invisibleSnappableActor.setRotation(getRotation());

    }

    // called after act ...
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }

    public Body getAttackZoneSensorBody() { return bottleAttackZoneSensorBody; }
    public Body getBody() { return bottleBody; }
    public boolean isMarkedForRemoval() {
        return markedForRemoval;
    }
    public Actor getInvisibleSnappableActor() { return invisibleSnappableActor; }

    public void markForRemoval() {
        markedForRemoval = true;
        // Destroying a body also destroys its joints, so the welds and the friction joint go with
        // these bodies.
        world.destroyBody(bottleBody);
        world.destroyBody(bottleAttackZoneSensorBody);
        world.destroyBody(bottleMouseHitZoneBody);
        world.destroyBody(bodyWater);
    }

    public void randomizeStartPosition() {

        // Values are nextFloat() scaled by 9.6, 5.3 and 360 and offset by 0.9, 1.5 and 0.
        // They are in world units, which act() scales by 100 for drawing.
        float xPos = islandGame.randomzier.nextFloat() * 9.6f + 0.9f;
        float yPos = islandGame.randomzier.nextFloat() * 5.3f + 1.5f;
        float angleAdj =  islandGame.randomzier.nextFloat() * 360f + 0f;

        startX = xPos;
        startY = yPos;
        startAngle = angleAdj;

    }

}
