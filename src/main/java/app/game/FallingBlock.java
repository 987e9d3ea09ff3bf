package app.game;

import com.badlogic.gdx.Gdx;

/**
 * Physics block drawn in pixels from a box2d body kept in world units, with 100 pixels per unit.
 */
public class FallingBlock {
    private Game game;
    private com.badlogic.gdx.physics.box2d.World world;

    private com.badlogic.gdx.physics.box2d.Body body;
    private int blockId;

    float startX;
    float startY;
    float startAngle;
    private float elapsed = 0f;
    public float opacity = 1f;

    public float speed = 1f;
    float scaleX = 1f;
    float scaleY = 1f;

    public boolean isActive = false;

    private l2.a_2<l2.t_2> blockAnimation;
    private l2.q_2 blockFrames;

    private l2.i_2 splashEffect;

    private boolean hasSplash = false;

    float blockWidth;
    float blockHeight;

    public FallingBlock(Game inGame, float x, float y, float angle, int id){
        game = inGame;
        world = inGame.getPhysicsScreen().world;
        blockId = id;

        startX = x;
        startY = y;
        startAngle = angle;

        splashEffect = new l2.i_2();
        splashEffect.l(Gdx.files.a("data/effects/splash2.txt"), Gdx.files.a("data/effects"));

        blockFrames = game.componentRegistry.D("data/dream/block.txt", l2.q_2.class);
        blockAnimation = new l2.a_2<>(0.2f, blockFrames.l());
        blockAnimation.f(l2.a_2.b_2.REVERSED);

        // The first frame's size sets both the physics box and the draw offsets.
        blockWidth = blockFrames.l().get(0).c();
        blockHeight = blockFrames.l().get(0).b();

        createBody();
    }

    public void disposeEffects(){
        splashEffect.dispose();
    }

    public void draw(l2.b_2 batch){
        // Opacity 0 or below hides the block, but the splash still draws.
        if(opacity > 0) {
            batch.L(k2.b_2.e);

            // Opacity serves as the animation time for a REVERSED animation at 0.2 per frame.
            l2.t_2 frame = blockAnimation.b(opacity, false);

            // Scales by 100 and offsets by half the frame to centre it. A body at (3, 2) with a
            // 64×64 frame draws at (268, 168).
            batch.p(frame,
                body.o().a * 100 - blockWidth/2f,
                body.o().b * 100 - blockHeight/2f,
                blockWidth/2,
                blockHeight/2,
                blockWidth,
                blockHeight,
                scaleX,
                scaleY,
                (float)Math.toDegrees(this.body.g()));
        }

        if(hasSplash) {
            splashEffect.e(batch);
        }
    }

    public com.badlogic.gdx.physics.box2d.Body getBody(){
        return body;
    }

    /**
     * Creates the block's box {@link com.badlogic.gdx.physics.box2d.Body} in the {@link com.badlogic.gdx.physics.box2d.World}.
     */
    public void createBody () {
        // Calling this again replaces the old body, so each block keeps only one body in the
        // world.
        if (body != null) {
            world.destroyBody(body);
        }
        // First we create a body definition
        com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
        // We set our body to dynamic, for something like ground which doesn't move we would set it to StaticBody
        bodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;

        // Pixels become world units: a start of (300, 200) gives (3, 2).
        bodyDef.b.p(startX/100f, startY/100f);

        bodyDef.c = (float)Math.toRadians(startAngle);

        // Create our body in the world using our body definition
        body = world.createBody(bodyDef);

        // Create a box shape from the block's half size
        com.badlogic.gdx.physics.box2d.PolygonShape square = new com.badlogic.gdx.physics.box2d.PolygonShape();
        // Half extents also go to world units: a 64×64 frame gives 0.32 by 0.32.
        square.setAsBox((float)(blockWidth/2f)/100f, (float)(blockHeight/2f)/100f);

        // Create a fixture definition to apply our shape to
        e3.c_2 fixtureDef = new e3.c_2();
        fixtureDef.a = square;
        fixtureDef.d = 35f;
        fixtureDef.c = 0.1f;
        fixtureDef.b = 1f;

        // Create our fixture and attach it to the body
        body.createFixture( fixtureDef);

        // Tags the body with blockId and the label "BlockBody".
        body.setUserData(new BodyUserData(blockId, "BlockBody"));

        // Remember to dispose of any shapes after you're done with them!
        // BodyDef and FixtureDef don't need disposing, but shapes do.
        square.dispose();
    }

    public void update(float deltaTime){
        elapsed += deltaTime;

        // The splash only advances and draws while hasSplash is set.
        if(hasSplash) {
            splashEffect.o0(deltaTime);
        }
    }
}
