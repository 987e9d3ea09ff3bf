/*
 * A swimming creature made of a Box2D DynamicBody in the current screen's world, with a skeleton
 * drawn on top of that body. The constructor picks kind 2 when rollChance(0.1f) is true, then
 * calls randomizeSpawn to choose direction, speed, size band, colour variant and start point. It
 * then loads the matching skeleton data, starts swim01 looping on track 0, tints the slots and
 * builds the body. Each frame, n advances animationState by delta scaled with timeScale, and swim
 * pushes the body along its angle. A copies the body's values onto the skeleton and renders it
 * with a separate batch.
 */
package app.game;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.Iterator;

public class Fish extends g3.d_2 {
    private LevelScreen game;
    private int fishId;

    t3.b_2 animationState;
    private t3.p_2 skeletonData;
    t3.n_2 skeleton;
    private t3.s_2 skeletonRenderer;
    private l2.n_2 batch;
    private float elapsed = 0;

    private boolean movingRight = true;
    Matrix4 savedTransform;

    public float timeScale = 1.0f;

    private World world;
    private Body body;

    private z2.n_2 spawnPosition;

    private k2.b_2 tint = k2.b_2.e;

    public float sizeScale = 1.0f;
    public float density = 0.1f;
    private int variant = 1;
    private float baseSize = 0;

    private int kind = 1;// 2 = poison fish

    private boolean active = true;

    float scaleX = 1f;
    float scaleY = 1f;

    public float speedFactor = 1f;

    public float minX;
    public float maxX;

    public boolean dead = false;

    public Fish(LevelScreen app, boolean spawnAnywhere, int key, float minX, float maxX){
        this.game = app;
        this.fishId = key;
        this.minX = minX;
        this.maxX = maxX;

        world = app.getCurrentScreen().world;

        if(app.rollChance(0.1f)){
            kind = 2;
        }else{
            kind = 1;
        }

        // randomizeSpawn reads kind to force size band 2, so kind must be set first. It also sets
        // variant, the scales and spawnPosition, which are used below and by createBody.
        randomizeSpawn(spawnAnywhere);

        if(kind == 2){
            skeletonData = app.componentRegistry.D("data/fish/fishPoison.json", t3.p_2.class);
            tint = k2.b_2.e;
        }else  {
            skeletonData = app.componentRegistry.D("data/fish/fishRegular.json", t3.p_2.class);

            // variant is drawn from 1 to 8, so one of these branches always matches for kind 1.
            // Kind 2 keeps k2.b_2.e.
            if(variant == 1){
                tint = k2.b_2.F;
            }else if(variant == 2){
                tint = k2.b_2.t;
            }else if(variant == 3){
                tint = new k2.b_2(1.0f, 0.6f, 0.0f, 1.0f);
            }else if(variant == 4){
                tint = new k2.b_2(0.7f, 0.0f, 0.8f, 1.0f);
            }else if(variant == 5){
                tint = new k2.b_2(1.0f, 0.58f, 0.68f, 1.0f);
            }else if(variant == 6){
                tint = k2.b_2.r;
            }else if(variant == 7){
                tint = k2.b_2.y;
            }else if(variant == 8){
                tint = k2.b_2.K;
            }
        }

        t3.c_2 stateData = new t3.c_2(skeletonData);
        skeletonRenderer = app.getCurrentScreen().physicsSpace;
        batch = app.getCurrentScreen().debugRenderer;
        skeleton = new t3.n_2(skeletonData);

        animationState = new t3.b_2(stateData);
        animationState.r(0, "swim01", true);

        animationState.p()
                .d("swim01", "death01", 0.025f);

        // scaleX is negative here when randomizeSpawn chose a leftward fish.
        skeleton.f().l(scaleX, scaleY);

        // applySkinTint needs the skeleton made above, and createBody needs spawnPosition and the
        // scales, so these calls come last.
        applySkinTint();
        createBody();
    }

    @Override
    public void A(l2.b_2 b, float parentAlpha) {
        super.A(b, parentAlpha);
        // The body.o() components are multiplied by 100, undoing the division by 100 in
        // randomizeSpawn. A value of (3.5, 1.2) puts the skeleton at (350, 120).
        skeleton.i(body.o().a * 100f, body.o().b * 100f);
        skeleton.f().j((float) Math.toDegrees(body.g()));

        // b.end() is called before the separate batch is used, and b.c0() after it, so the two
        // batches never run at the same time.
        b.end();

        // savedTransform is copied into the separate batch only when both b0() and L().n1() are
        // true. Otherwise that batch keeps whatever it had before.
        if(b0() && L().n1()){
            savedTransform = b.I();
            batch.a0(savedTransform);
        }

        batch.c0();
        skeleton.u();
        skeletonRenderer.a(batch, skeleton);
        batch.end();
        b.c0();
    }

    @Override
    public k2.b_2 F() {
        return tint;
    }

    /**
     * The dead check makes repeated calls set death01 only once. The body is left as it is, and
     * swim does nothing from then on.
     */
    public void die(){
        if(!dead){
            dead = true;
            animationState.r(0, "death01", false);
        }
    }

    /**
     * Sets dead without starting death01, then hands the body to world.O. getBody still returns
     * the same reference afterwards.
     */
    public void destroyBody(){
        dead = true;
        world.O(body);
    }

    public Body getBody(){
        return body;
    }

    public float getSize(){
        return baseSize;
    }

    public int getKind(){
        return kind;
    }

    public void randomizeSpawn(boolean spawnAnywhere){
        movingRight = game.rollChance(0.5f);

        // speedFactor falls in [0.4, 1.0), and timeScale is 1.4 times that. A roll of 0.5 gives
        // speedFactor 0.7 and timeScale 0.98.
        speedFactor = (game.random.nextFloat() * 0.6f) + 0.4f;
        timeScale = speedFactor * 1.4f;

        float spawnX = 0;
        float spawnY = 0;
        float minY;
        float maxY;

        // cate chooses one of three size bands; kind 2 always uses band 2.
        int cate = game.random.nextInt(3) + 1;
        if(kind == 2){
            cate = 2;
        }


        variant = game.random.nextInt(8) + 1;

        // Each band sets sizeScale, a Y range and a random baseSize, and the scale is baseSize/7.
        // In band 1, a baseSize of 6.3 gives scale 0.9 and Y between 80 and 140.
        if(cate == 1){
            sizeScale = 0.16f;
            density = 0.1f;
            baseSize = (game.random.nextFloat() * 2.0f) + 5.0f;
            scaleX = (baseSize/7f);
            scaleY = (baseSize/7f);
            minY = 80;
            maxY = 140;
        }else if(cate == 2){
            sizeScale = 0.05f;
            density = 0.1f;
            baseSize = (game.random.nextFloat() * 2.0f) + 3.0f;
            scaleX = (baseSize/7f);
            scaleY = (baseSize/7f);
            minY = 150;
            maxY = 250;
        }else if(cate == 3){
            sizeScale = 0.02f;
            density = 0.1f;
            baseSize = (game.random.nextFloat() * 1.5f) + 1.5f;
            scaleX = (baseSize/7f);
            scaleY = (baseSize/7f);
            minY = 300;
            maxY = 350;
        }else{
            minY = 100;
            maxY = 250;
        }

        // Both coordinates are uniform within their ranges. The X range is the minX and maxX
        // passed to the constructor.
        spawnX = ((maxX - minX) * game.random.nextFloat()) + minX;
        spawnY = ((maxY - minY) * game.random.nextFloat()) + minY;

        // With spawnAnywhere the random point is used as it is. Otherwise the fish starts at minX
        // when moving right or at maxX when moving left, and only the random Y is kept. Positions
        // are divided by 100, so Y 120 becomes 1.2.
        if(spawnAnywhere){
            spawnPosition = new z2.n_2(spawnX/100f, spawnY/100f);

            if(!movingRight){
                scaleX = scaleX * -1;
            }
        }else{
            if(movingRight){
                spawnPosition = new z2.n_2(minX/100f, spawnY/100f);
            }else{
                spawnPosition = new z2.n_2(maxX/100f, spawnY/100f);
                scaleX = scaleX * -1;
            }
        }
    }

    /**
     * Uses spawnPosition and the current scales. Calling it again after randomizeSpawn rebuilds
     * the body for the new values, and any previous body is passed to world.O first.
     */
    public void createBody(){
        if(body != null){
            world.O(body);
        }

        // create fish body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.b.p(spawnPosition.a, spawnPosition.b);

        bodyDef.c = (float) Math.toRadians(0);

        body = world.k(bodyDef);
        // Tags the body with fishId and the string "fish".
        body.B(new BodyData(fishId, "fish"));
        body.w(true);

        // Three circles and one polygon make up the body. The circle offsets are scaled by scaleX,
        // but the radii use scaleY only. A negative scaleX therefore mirrors the offsets while the
        // radii stay positive.
        CircleShape frontCircle = new CircleShape();
        frontCircle.k(new z2.n_2(0.78f * scaleX, -0.13f * scaleY));
        frontCircle.j(0.2f * scaleY);

        // create a fixture and apply fixture def to this body instance
        e3.c_2 fixtureDef = new e3.c_2();
        fixtureDef.a = frontCircle;
        fixtureDef.b = 0f;
        fixtureDef.c = 0.2f;
        fixtureDef.d = density;
        body.f(fixtureDef);

        CircleShape middleCircle = new CircleShape();
        middleCircle.k(new z2.n_2(0.55f * scaleX, -0.08f * scaleY));
        middleCircle.j(0.35f * scaleY);

        // create a fixture and apply fixture def to this body instance
        e3.c_2 middleDef = new e3.c_2();
        middleDef.a = middleCircle;
        middleDef.b = 0f;
        middleDef.c = 0.2f;
        middleDef.d = density;
        body.f(middleDef);

        CircleShape backCircle = new CircleShape();
        backCircle.k(new z2.n_2(0.3f * scaleX, -0.06f * scaleY));
        backCircle.j(0.4f * scaleY);

        // create a fixture and apply fixture def to this body instance
        e3.c_2 backDef = new e3.c_2();
        backDef.a = backCircle;
        backDef.b = 0f;
        backDef.c = 0.2f;
        backDef.d = density;
        body.f(backDef);

        PolygonShape shape = new PolygonShape();
        z2.n_2[] vs = new z2.n_2[]{new z2.n_2(0.1f, 0.28f), new z2.n_2(0.1f, -0.45f), new z2.n_2(-0.6f, -0.06f), new z2.n_2(-0.6f, 0.05f)};

        // Vertices are scaled in place, so a negative scaleX mirrors the polygon. For example,
        // (-0.6, 0.05) at a scale of -0.8 becomes (0.48, 0.04).
        for (int i = 0; i < vs.length; ++i) {
            vs[i].a = scaleX * vs[i].a;
            vs[i].b = scaleY * vs[i].b;
        }
        shape.B(vs); //set the scaled vertex array in the shape
        // this fixture defines the shape, surface characteristics and weight of the body
        e3.c_2 finDef = new e3.c_2();
        finDef.a = shape;
        finDef.b = 0f;
        finDef.c = 0.2f;
        finDef.d = density;
        body.f(finDef);

        // The shapes are disposed only after every body.f call has used them.
        frontCircle.dispose();
        middleCircle.dispose();
        backCircle.dispose();
        shape.dispose();
    }

    public void swim(float delta) {
        if(dead) return;

        // moveFactor grows with delta. At a delta of 0.016 it is 0.0016 before the direction is
        // applied.
        float moveFactor = delta * 0.1f;

        // Once body.l().g() reaches speedFactor, the vector goes through t(speedFactor) and is
        // written back with body.y.
        if(body.l().g() >= speedFactor){
            z2.n_2 vel = body.l();

            vel.t(speedFactor);

            body.y(vel);
        }

        // The push follows body.g() through cos and sin, and l(180) is applied to it for leftward
        // fish.
        float wantedX = moveFactor * (float) Math.cos(body.g());
        float wantedY = moveFactor * (float) Math.sin(body.g());
        z2.n_2 fishDirection = new z2.n_2(wantedX, wantedY);

        if(movingRight == false){
            fishDirection.l(180);
        }

        // The push is applied at body.o(), the same values that A uses to place the skeleton.
        body.d(fishDirection, body.o(), true);
    }

    public void applySkinTint(){
        new k3.c_2<t3.u_2>();

        Iterator iterator = skeleton.g().iterator();
        while(iterator.hasNext()){
            t3.u_2 slot = (t3.u_2) iterator.next();
            // Every slot gets the tint except those whose c().c() equals "eye". equals is called
            // on that value, so a null there would throw.
            if(!slot.c().c().equals("eye")){
                slot.b().n(tint);
            }
        }
    }

    @Override
    public void n(float delta) {
        super.n(delta);
        elapsed = elapsed + delta;
        // animationState gets w(timeScale) before y(delta), then f(skeleton), in that order each
        // frame.
        animationState.w(timeScale);
        animationState.y(delta);
        animationState.f(skeleton);
    }
}
