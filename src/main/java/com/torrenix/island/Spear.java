/*
 * Builds a two-body spear in the shared Box2D world, a box shaft and a diamond head welded
 * together, pinned to a static axle by a revolute joint that can act as a motor, and draws one
 * sprite over the shaft. The constructor takes the world from the game's current screen. It loads
 * the sprite before calling setupBodyAndFixture, because the fixture sizes come from the sprite's
 * pixel size. Pixel coordinates are divided by 100 to get world units and multiplied by 100 again
 * in draw. setRotateCW and the getters return nothing useful until setupBodyAndFixture has created
 * the bodies and joints.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

public class Spear {

    private Vector2 position;
    private Body bodyRotationAxel;
    private Body bodySpearHead;
    private Body bodySpearShaft;
    private RevoluteJoint motorJoint;
    /**
     * Grows by each frame's delta in update; nothing in this class resets it.
     */
    private float elapsedTime = 0;
    private boolean isRotating = true;
    /**
     * Whether the spear has been launched.
     */
    public boolean spearLaunched = false;

    private boolean applyPhysics = true;
    /**
     * Degrees per second; converted with Math.toRadians wherever it reaches the joint, so 130
     * becomes about 2.27 rad/s.
     */
    private float motorSpeed = 130f;

    private IslandGame islandGame;
    /**
     * When false the revolute joint is built with its motor off, so setRotateCW changes the stored
     * speed but nothing drives the shaft.
     */
    private boolean hasMotor;

    private World world;

    private float posX;
    private float posY;

    Sprite sprite;

    public Spear(IslandGame _g, float x, float y, float width, boolean hasMotor){

        this.islandGame = _g;
        this.hasMotor = hasMotor;
        this.world = this.islandGame.getAbstractScreen().world;

        this.posX = x;
        this.posY = y;

        // World-space start point, pixels divided by 100, so x = 250 maps to 2.5 units;
        // setupBodyAndFixture places all three bodies here.
        this.position = new Vector2(x / 100f, y / 100f);

        // The sprite must exist before setupBodyAndFixture, which reads its width and height to
        // size both fixtures.
        this.sprite = new Sprite(this.islandGame.assetManager.get("data/fish/spear.png", Texture.class));

        setupBodyAndFixture();
    }

    public void draw(Batch batcher) {

        sprite.setColor(Color.WHITE);

        // Converts the shaft body's origin back to pixels and subtracts half the sprite size so
        // the image is centred on the body: a body at (2.5, 1.0) with a 300×40 sprite draws at
        // (100, 80).
        sprite.setPosition(bodySpearShaft.getPosition().x * 100f - sprite.getWidth() / 2,
                bodySpearShaft.getPosition().y * 100f - sprite.getHeight() / 2);

        // The Sprite constructor centres its origin, so the image turns in place to match the
        // shaft angle.
        sprite.setRotation((float)Math.toDegrees(bodySpearShaft.getAngle()));

        sprite.draw(batcher);
    }

    public Body getBodyRotationAxel() {
        return bodyRotationAxel;
    }

    public Body getBodySpearHead() {
        return bodySpearHead;
    }

    public Body getBodySpearShaft() {
        return bodySpearShaft;
    }

    public RevoluteJoint getMotor(){
        return motorJoint;
    }

    public boolean isRotating() {
        return isRotating;
    }

    /**
     * Only the sign changes; the magnitude stays motorSpeed. motorJoint must already exist.
     */
    public void setRotateCW(boolean cw){
        if(cw){
            motorJoint.setMotorSpeed((float) Math.toRadians(motorSpeed));
        }
        else {
            motorJoint.setMotorSpeed((float) Math.toRadians(-motorSpeed));
        }
    }

    public void setRotating(boolean rotating) {
        isRotating = rotating;
    }

    /**
     * Can be called again: an existing shaft, head and axle are destroyed first, and destroying a Box2D
     * body also destroys the joints attached to it.
     */
    public void setupBodyAndFixture(){
        // Body and Fixture definitions

        // destroy current first, if it exists
        if(getBodySpearShaft() != null)
            world.destroyBody(getBodySpearShaft());

        if(getBodySpearHead() != null)
            world.destroyBody(getBodySpearHead());

        if(getBodyRotationAxel() != null)
            world.destroyBody(getBodyRotationAxel());

        // initiate vertices
        Vector2[] vertices = new Vector2[4];
        Vector2[] vertices2 = new Vector2[4];

        // Half extents in world units; a 300 px wide sprite gives halfWidth 1.5.
        float halfWidth = sprite.getWidth() / 2 / 100f;
        float halfHeight = sprite.getHeight() / 2 / 100f;

        // spear shaft
        BodyDef bd = new BodyDef();

        //the type of body; STATIC will not move and has infinite mass
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(position.x, position.y);
        bd.angle = (float)Math.toRadians(0);

        bodySpearShaft = world.createBody(bd);
        bodySpearShaft.setUserData(new BodyUserData(0, "SpearShaftBody"));

        // spear head attached to shaft
        BodyDef bd2 = new BodyDef();

        //the type of body; STATIC will not move and has infinite mass
        bd2.type = BodyDef.BodyType.DynamicBody;
        bd2.position.set(position.x, position.y);
        bd2.angle = (float)Math.toRadians(0);

        bodySpearHead = world.createBody(bd2);
        bodySpearHead.setUserData(new BodyUserData(0, "SpearHeadBody"));

        PolygonShape ps = new PolygonShape();

        // The shaft box runs from the tail at -halfWidth to 0.9 units short of the front and is
        // 0.07 units thinner than the sprite on each side; with halfWidth 1.5 it spans x -1.5 to
        // 0.6.
        vertices[0] = new Vector2(halfWidth - 0.9f, halfHeight - 0.07f);
        vertices[1] = new Vector2(halfWidth - 0.9f, -halfHeight + 0.07f);
        vertices[2] = new Vector2(-halfWidth, -halfHeight + 0.07f);
        vertices[3] = new Vector2(-halfWidth, halfHeight - 0.07f);

        ps.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = ps;
        //the density of the fixture; more dense objects carry more momentum when moving
        fixtureDef.density = .1f;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0f; //'0' means the object doesn't bounce when colliding with another object

        PolygonShape ps2 = new PolygonShape();

        // The head is a diamond from x 0.5 to the tip at halfWidth, widest (±0.1) at halfWidth -
        // 0.5; with halfWidth 1.5 that is 0.5 to 1.5, widest at 1.0.
        vertices2[0] = new Vector2(0.5f, 0);
        vertices2[1] = new Vector2(halfWidth - 0.5f, -.1f);
        vertices2[2] = new Vector2(halfWidth - 0f, 0);
        vertices2[3] = new Vector2(halfWidth - 0.5f, .1f);

        ps2.set(vertices2);

        FixtureDef fixtureDef2 = new FixtureDef();
        fixtureDef2.shape = ps2;
        //the density of the fixture; more dense objects carry more momentum when moving
        fixtureDef2.density = .1f;
        fixtureDef2.friction = 0f;
        fixtureDef2.restitution = 0f; //'0' means the object doesn't bounce when colliding with another object

        bodySpearShaft.createFixture(fixtureDef);
        bodySpearHead.createFixture(fixtureDef2);

        // spear weld joint
        WeldJointDef jd = new WeldJointDef();
        jd.bodyA = bodySpearHead;
        jd.bodyB = bodySpearShaft;
        jd.type = JointDef.JointType.WeldJoint;
        jd.collideConnected = true;
        // A frequency of 0 makes the weld rigid instead of spring-like.
        jd.frequencyHz = 0;
        jd.dampingRatio = 0;

        //Set the anchor point for the joint
        Vector2 worldOrigin = bodySpearHead.getWorldCenter();
        // initialize reassigns the bodies, so the shaft becomes bodyA and the head bodyB, and it
        // records their current relative angle, 0 here because both were created at angle 0.
        jd.initialize(jd.bodyB, jd.bodyA, worldOrigin);

        //Finally create the joint
        world.createJoint(jd);

        // rotation axel
        BodyDef axelBD = new BodyDef();

        //the type of body; STATIC will not move and has infinite mass
        axelBD.type = BodyDef.BodyType.StaticBody;
        axelBD.position.set(position.x, position.y);
        // A static body never moves; its 10 degree angle only sets the frame the revolute joint
        // measures from.
        axelBD.angle = (float)Math.toRadians(10);

        bodyRotationAxel = world.createBody(axelBD);
        // User data here is a plain String, not a BodyUserData like the shaft and head.
        bodyRotationAxel.setUserData("RotationAxelBody");

        // spear rotation motor joint
        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.bodyA = bodyRotationAxel;
        jointDef.bodyB = bodySpearShaft;
        jointDef.type = JointDef.JointType.RevoluteJoint;
        jointDef.collideConnected = true;
        // Without this the joint is a free pivot; maxMotorTorque and motorSpeed below only act
        // when the motor is enabled.
        if(hasMotor)
            jointDef.enableMotor = true;
        jointDef.maxMotorTorque = 200f;
        jointDef.motorSpeed = (float) Math.toRadians(motorSpeed);

        //Set the anchor point for the joint
        Vector2 worldOrigin2 = bodyRotationAxel.getWorldCenter();
        // initialize again reassigns the bodies, making the shaft bodyA and the axle bodyB. The
        // anchor is the axle centre, which is also the spear start position.
        jointDef.initialize(jointDef.bodyB, jointDef.bodyA, worldOrigin2);

        //Finally create the joint
        motorJoint = (RevoluteJoint) world.createJoint(jointDef);

        // Box2D copies shapes into fixtures, so the PolygonShapes can be disposed once
        // createFixture has run.
        ps.dispose();
        ps2.dispose();

        Vector2 p = new Vector2(position.x, position.y);
        // Turned to -90 degrees only after both joints have recorded their zero-angle reference.
        // setTransform moves only the shaft; the welded head is pulled along by the joint on later
        // steps.
        bodySpearShaft.setTransform(p, (float)Math.toRadians(-90));
    }

    /**
     * Zeroes linear and angular velocity on shaft and head; the motor's speed setting is left
     * unchanged.
     */
    public void stopRotation() {
        // stop movement just in case
        bodySpearShaft.setLinearVelocity(new Vector2(0, 0));
        bodySpearShaft.setAngularVelocity(0);
        bodySpearHead.setLinearVelocity(new Vector2(0, 0));
        bodySpearHead.setAngularVelocity(0);
    }

    public void update(float dt) {
        elapsedTime += dt;
    }
}
