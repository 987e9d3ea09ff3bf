/*
 * Models a floating piece of wood whose image follows a Box2D body. The constructor picks a random
 * start, then builds a dynamic polygon body. It welds two circular sensor bodies to it and adds a
 * static water sensor body, with a friction joint that drags the wood against it, and it loads
 * four ripple particle effects. Each frame, act copies the body's angle and position onto the
 * image, multiplying world units by 100 to get pixels. draw places three ripples around the body's
 * centre, draws the image and moves an invisible actor to match. markForRemoval destroys the
 * bodies and sets the flag that isMarkedForRemoval reports.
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
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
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

public class WilsonWood extends Image {

    private IslandGame islandGame;
    private World world;

    /**
     * Main physics body; act and draw read its position and angle every frame, and both sensor
     * bodies are welded to it.
     */
    Body wilsonBody;
    private Body wilsonMouseHitZoneBody;
    private Body wilsonAttackZoneSensorBody;
    private Body waterBody;

    Rectangle collisionBounds;
    /**
     * Created empty here; this class never adds to or reads from it.
     */
    public Array<Integer> sharksIndicesInAttackZone;
    private boolean markedForRemoval;

    /**
     * Start position in world units, set by randomizeStartPosition and used as the position of all
     * three bodies at creation.
     */
    public float startX;
    public float startY;
    /**
     * Start angle in degrees, in the range 0 to 360 once randomizeStartPosition has run.
     */
    private float startAngle;

    /**
     * All four load the same effect file; act updates all four each frame.
     */
    public ParticleEffect ripples1;
    public ParticleEffect ripples2;
    public ParticleEffect ripples3;
    public ParticleEffect ripples4;

    /**
     * Same size and centre origin as the wood image; draw copies the image's position and rotation
     * onto it each frame.
     */
    private Actor invisibleSnappableActor;


    public WilsonWood(IslandGame islandGame) {

        // The texture must already be loaded in the asset manager, since get returns a loaded
        // asset and does not load it.
        super(islandGame.assetManager.get("data/wood/wilson_wood.png", Texture.class));

        // set the origin of the image to the center so that rotation matches the Box2D body,
        // whose position is the center of the object
        setOrigin(this.getWidth()/2, this.getHeight()/2);

        this.islandGame = islandGame;
        // Every body and joint built below goes into this world, taken from the current screen.
        world = islandGame.getAbstractScreen().world;

        sharksIndicesInAttackZone = new Array<Integer>();

        markedForRemoval = false; // set to false by default

        this.startAngle = 0f;

        // Fills startX, startY and startAngle before the body definitions read them, so the angle
        // of 0 set just above is always replaced.
        randomizeStartPosition();

        /*****
         BODY CREATION:
         *****/
        // body definition
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
        bodyDef.position.set(startX, startY);
        // Box2D takes angles in radians, while startAngle is held in degrees.
        bodyDef.angle = (float) Math.toRadians(this.startAngle);

        // create body from the definition and add it to world
        this.wilsonBody = world.createBody(bodyDef);

        float w = this.getWidth();
        float h =  this.getHeight();

        PolygonShape polygonShape = new PolygonShape();

        // The outline spans x from -0.17 to 0.17 and y from -0.34 to 0, so it lies below the body
        // origin with its centroid near local (0, -0.17). Eight is Box2D's default maximum vertex
        // count for one polygon.
        Vector2[] vertices = new Vector2[8];

        vertices[0] = new Vector2(0.17f, -0.17f);      // lower right
        vertices[1] = new Vector2(0.119f, -0.289f);   // bottom
        vertices[2] = new Vector2(0f, -0.34f);      // bottom
        vertices[3] = new Vector2(-0.119f, -0.289f);   // lower left
        vertices[4] = new Vector2(-0.17f, -0.17f);   //left middle
        vertices[5] = new Vector2(-0.119f, -0.051f);   // upper left
        vertices[6] = new Vector2(0f, 0f);      // top
        vertices[7] = new Vector2(0.119f, -0.051f);   //upper right

        polygonShape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        // The octagon's area is about 0.081, so the mass is about 0.00008. At that mass, the
        // friction joint's 0.003 maximum force can slow the wood by up to about 37 units per
        // second squared.
        fixtureDef.density = 0.001f; // affects mass - more dense = more massive
        fixtureDef.restitution = 0.05f; // higher the value, the more bounce-back (a ball); 0 = no bounce-back; 1 = full bounce back
        fixtureDef.friction = 8f;

        // set the category/mask bits
        fixtureDef.filter.categoryBits = 12840;
        fixtureDef.filter.maskBits = 513;

        // create fixture and attach to body
        wilsonBody.setUserData(new BodyUserData(8888, "WilsonBody"));
        wilsonBody.createFixture(fixtureDef);

        // dispose of shape
        polygonShape.dispose();

        /*****
         MOUSE HIT ZONE SENSOR BODY CREATION:
         *****/

        // create body def
        BodyDef zoneSensorBodyDef = new BodyDef();
        zoneSensorBodyDef.type = BodyType.DynamicBody;
        zoneSensorBodyDef.position.set(startX, startY);
        zoneSensorBodyDef.angle = (float) Math.toRadians(this.startAngle);

        this.wilsonMouseHitZoneBody = world.createBody(zoneSensorBodyDef);

        CircleShape zoneShape = new CircleShape();
        // The circle sits 0.05 below the body origin with radius 0.5, so it covers more than the
        // wood's outline.
        zoneShape.setPosition(new Vector2(0, -0.05f));
        zoneShape.setRadius( 0.5f);

        FixtureDef zoneSensorFixtureDef = new FixtureDef();
        zoneSensorFixtureDef.shape = zoneShape;
        zoneSensorFixtureDef.friction = 0;
        zoneSensorFixtureDef.restitution = 0.8f;
        zoneSensorFixtureDef.density = 0.001f;

        // set the category/mask bits
        zoneSensorFixtureDef.filter.categoryBits = 16;
        // With category and mask both 16, this sensor overlaps only fixtures whose category and
        // mask each include the 16 bit.
        zoneSensorFixtureDef.filter.maskBits = 16;

        // A sensor reports overlaps but produces no collision response.
        zoneSensorFixtureDef.isSensor = true;

        // create fixture and attach to body
        this.wilsonMouseHitZoneBody.createFixture(zoneSensorFixtureDef);
        this.wilsonMouseHitZoneBody.setUserData(new BodyUserData(8888, "wilsonMouseHitZone"));

        // dispose of shape
        zoneShape.dispose();

        /*****
         ATTACK ZONE SENSOR BODY:
         *****/

        BodyDef zoneSensorAttackBodyDef = new BodyDef();
        zoneSensorAttackBodyDef.type = BodyType.DynamicBody;
        zoneSensorAttackBodyDef.position.set(startX, startY);
        zoneSensorAttackBodyDef.angle = (float) Math.toRadians(this.startAngle);

        this.wilsonAttackZoneSensorBody = world.createBody(zoneSensorAttackBodyDef);

        CircleShape zoneShape2 = new CircleShape();
        zoneShape2.setPosition(new Vector2(0, -0.05f));
        // A wider ring than the mouse hit zone: radius 0.8 against 0.5, with the same offset.
        zoneShape2.setRadius( 0.8f);

        FixtureDef zoneSensorAttackFixtureDef = new FixtureDef();
        zoneSensorAttackFixtureDef.shape = zoneShape2;
        zoneSensorAttackFixtureDef.friction = 0;
        zoneSensorAttackFixtureDef.restitution = 0;
        zoneSensorAttackFixtureDef.density = 0.001f;

        // set the category/mask bits
        zoneSensorAttackFixtureDef.filter.categoryBits = 16;
        // It senses fixtures whose category includes bit 1 and whose mask includes 16.
        zoneSensorAttackFixtureDef.filter.maskBits = 1;

        zoneSensorAttackFixtureDef.isSensor = true;

        // create fixture and attach to body
        this.wilsonAttackZoneSensorBody.createFixture(zoneSensorAttackFixtureDef);
        this.wilsonAttackZoneSensorBody.setUserData(new BodyUserData(8888, "wilsonAttackZone"));

        // dispose of shape
        zoneShape2.dispose();

        /*****
         JOINTS:
         *****/

        // create mouse hit zone joint
        WeldJointDef weldMouseHitZoneJointDef = new WeldJointDef();
        weldMouseHitZoneJointDef.bodyA = this.wilsonBody;
        weldMouseHitZoneJointDef.bodyB = this.wilsonMouseHitZoneBody;
        // A frequency of 0 makes the weld rigid rather than springy. Both anchors default to each
        // body's origin, and all bodies start at the same position, so the sensors stay on the
        // wood's origin.
        weldMouseHitZoneJointDef.frequencyHz = 0;

        // create joint and attach to the world
        world.createJoint(weldMouseHitZoneJointDef);

        // create attack zone joint
        WeldJointDef weldAttackZoneJointDef = new WeldJointDef();
        weldAttackZoneJointDef.bodyA = this.wilsonBody;
        weldAttackZoneJointDef.bodyB = this.wilsonAttackZoneSensorBody;
        weldAttackZoneJointDef.frequencyHz = 0;


        world.createJoint(weldAttackZoneJointDef);

        // Each wood instance creates its own water body. The box's half extents equal its centre,
        // so it spans from (0, 0) to (11.4, 7.2).
        BodyDef waterBodyDef = new BodyDef();
        waterBodyDef.type = BodyType.StaticBody;
        waterBodyDef.position.set(5.7f, 3.6f);

        this.waterBody = world.createBody(waterBodyDef);

        PolygonShape waterShape = new PolygonShape();
        waterShape.setAsBox(5.7f, 3.6f);

        FixtureDef waterFixtureDef = new FixtureDef();
        waterFixtureDef.shape = waterShape;
        waterFixtureDef.density = 0f; // affects mass - more dense = more massive
        waterFixtureDef.restitution = 0;
        waterFixtureDef.friction = 0;
        waterFixtureDef.isSensor = true;

        waterBody.setFixedRotation(true);
        waterBody.createFixture(waterFixtureDef);
        waterBody.setUserData(new BodyUserData(0, "WaterBody"));

        // dispose of shape
        waterShape.dispose();

        // friction against the water body slows the wood down
        FrictionJointDef frictionJointDef = new FrictionJointDef();
        // The water body is static, so up to maxForce opposes the wood's whole linear velocity.
        frictionJointDef.bodyA = this.wilsonBody;
        frictionJointDef.bodyB = waterBody;
        frictionJointDef.collideConnected = true;
        frictionJointDef.maxForce = 0.003f;
        // With zero torque, spinning is not damped; only sliding is slowed.
        frictionJointDef.maxTorque = 0;

        world.createJoint(frictionJointDef);



        // Each load reads the effect definition and takes its images from data/effects; start
        // begins emitting right away.
        this.ripples1 = new ParticleEffect();
        ripples1.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
        ripples1.start();

        this.ripples2 = new ParticleEffect();
        ripples2.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
        ripples2.start();

        this.ripples3 = new ParticleEffect();
        ripples3.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
        ripples3.start();

        this.ripples4 = new ParticleEffect();
        ripples4.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
        ripples4.start();

        invisibleSnappableActor = new Actor();
        invisibleSnappableActor.setSize(this.getWidth(), this.getHeight());

        // A centre origin makes rotations copied from the image turn this actor about the same
        // point.
        invisibleSnappableActor.setOrigin(Align.center);

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        this.ripples1.update(delta);
        this.ripples2.update(delta);
        this.ripples3.update(delta);
        this.ripples4.update(delta);

        // The body angle is in radians and actor rotation is in degrees.
        this.setRotation((float) Math.toDegrees(this.wilsonBody.getAngle()));

        // Multiplying by 100 turns world units into pixels, and subtracting half the size puts the
        // image's centre on the body position. For example, a body at (5, 3) with a 40 by 40 image
        // gives (480, 280).
        this.setPosition((this.wilsonBody.getPosition().x * 100) - this.getWidth() / 2, (this.wilsonBody.getPosition().y * 100) - this.getHeight()/2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Each ripple sits 0.15 units from the body's centre of mass, in a direction taken from
        // the body angle. At angle 0, ripples1 points to 180 degrees and lands 15 pixels left of
        // centre.
        Vector2 vector2Ripples1 = new Vector2(0.15f, 0f);
        float vY = (float) Math.toDegrees((double) this.wilsonBody.getAngle()) + 180f;
        vector2Ripples1.setAngle(vY);

        this.ripples1.setPosition((this.wilsonBody.getWorldCenter().x + vector2Ripples1.x) * 100f, (this.wilsonBody.getWorldCenter().y + vector2Ripples1.y) * 100f);

        this.ripples1.draw(batch);



        Vector2 vector2Ripples2 = new Vector2(0.15f, 0f);
        // A quarter turn clockwise from the heading; at angle 0 it lands 15 pixels below centre.
        float vY2 = (float) Math.toDegrees((double) this.wilsonBody.getAngle()) - 90f;
        vector2Ripples2.setAngle(vY2);

        this.ripples2.setPosition((this.wilsonBody.getWorldCenter().x + vector2Ripples2.x) * 100f, (this.wilsonBody.getWorldCenter().y + vector2Ripples2.y) * 100f);

        this.ripples2.draw(batch);


        Vector2 vector2Ripples3 = new Vector2(0.15f, 0f);
        // Along the heading itself; at angle 0 it lands 15 pixels right of centre.
        float vY3 = (float) Math.toDegrees((double) this.wilsonBody.getAngle());
        vector2Ripples3.setAngle(vY3);

        this.ripples3.setPosition((this.wilsonBody.getWorldCenter().x + vector2Ripples3.x) * 100f, (this.wilsonBody.getWorldCenter().y + vector2Ripples3.y) * 100f);

        this.ripples3.draw(batch);

        // The wood is drawn after the ripples, so it covers them.
        super.draw(batch, parentAlpha);

        // and set position / rotation
        this.invisibleSnappableActor.setPosition(this.getX(), this.getY());
        this.invisibleSnappableActor.setRotation(this.getRotation());
    }

    public Body getAttackZoneSensorBody() {
        return this.wilsonAttackZoneSensorBody;
    }

    public Body getBody() {
        return this.wilsonBody;
    }

    public Actor getInvisibleSnappableActor() {
        return invisibleSnappableActor;
    }

    // should we remove this object from the play state?
    public boolean isMarkedForRemoval() {
        return this.markedForRemoval;
    }

    /**
     * Destroying a body also destroys its fixtures and the weld and friction joints attached to
     * it. Box2D does not allow this while the world is stepping, so it must run outside a step and
     * its contact callbacks.
     */
    public void markForRemoval() {

        this.markedForRemoval = true;

        world.destroyBody(this.wilsonBody);
        world.destroyBody(this.wilsonAttackZoneSensorBody);
        world.destroyBody(this.wilsonMouseHitZoneBody);
        world.destroyBody(this.waterBody);
        this.ripples1.dispose();
        this.ripples2.dispose();
        this.ripples3.dispose();
        this.ripples4.dispose();


    }

    /**
     * Only rewrites the start fields; bodies that already exist do not move. With every draw at
     * 0.5: x = 8.7 × 0.5 + 0.9 = 5.25, y = 3.8 × 0.5 + 1.5 = 3.4, and angle = 180.
     */
    public void randomizeStartPosition() {

        float xMax = 9.6f;
        float xMin = 0.9f;
        float xRange = xMax - xMin;
        // Scales a draw in 0 to 1 onto the range 0.9 to 9.6, which lies inside the water box's
        // width of 11.4.
        float xScaled = (xRange * islandGame.randomzier.nextFloat()) + xMin;
        this.startX = xScaled;

        float yMax = 5.3f;
        float yMin = 1.5f;
        float yRange = yMax - yMin;
        float yScaled = (yRange * islandGame.randomzier.nextFloat()) + yMin;
        this.startY = yScaled;

        float angleMax = 360;
        float angleMin = 0;
        float angleRange = angleMax - angleMin;
        float angleScaled = (angleRange * islandGame.randomzier.nextFloat()) + angleMin;
        this.startAngle = angleScaled;

    }
}
