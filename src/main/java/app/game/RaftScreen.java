/*
 * Runs the raft launch scene. It builds the island, a sea body, three coconuts and an optional
 * Wilson into a physics world, lets touches push the raft and tap objects, and awards points once
 * the raft leaves the view. The contact listener set up in the constructor records sea and land
 * contacts in boolean flags and in splashContacts. Each frame, updateRaftPhysics reads those to
 * limit and push the raft, keep the scrape sound going, and apply buoyancy and drag by clipping
 * each floating polygon against the water polygon. render steps the world, starts the blackout,
 * then scores and changes scene once phase reaches 6.
 */
package app.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

public class RaftScreen extends GameScreen {

    // --- Sound Effects ---
    private Sound splashSound;
    private Sound scrapeSound;
    private Sound coconutHitSound;
    private Sound softHitSound;
    private Sound woodBloopSound;
    private Sound wilsonHitSound;

    // --- UI & Images ---
    QueryCallback pointQuery;
    private Image blackoutImage;
    private Image raftImage;
    private Image mastBackImage;
    private Image mastFrontImage;

    // --- Island & Group Objects ---
    private IslandPart levelObjects;
    private Array<Bird> birds;
    private CastawayCharacter seaWater;
    private IslandObject island;
    private CampfireGroup sky;
    private RaftController raftController;

    // --- Gameplay & Logic Variables ---
    private int phase = 0;
    private boolean endRequested = false;
    /**
     * Latches so that messageScreen.show runs only once.
     */
    private boolean endHandled = false;
    /**
     * Comes from playerData.hasWilson in the constructor and decides whether a Wilson body is
     * created and which points table is used.
     */
    private Boolean bonusEnabled = false;
    /**
     * Cleared by any contact between Wilson and the sea or land, and never set back to true in
     * this class, so one touch drops the bonus from 5000 to 2500 points.
     */
    private Boolean wilsonSafe = true;
    /**
     * Guards the blackout branch in render so the image and its tween are added only once.
     */
    boolean fadeStarted = false;

    // --- Physics & Environment State ---
    boolean raftInWater = false;
    boolean leftLandTouching = false;
    boolean midLandTouching = false;
    boolean rightLandTouching = false;
    /**
     * Derived from the three flags above at the start of each updateRaftPhysics call.
     */
    boolean landContact = true;

    boolean raftMoving = false;
    /**
     * Magnitude of the x value handed to the raft body's d each frame. It grows while raftMoving
     * is true and is capped by maxSlide on land or maxSlideWater in water.
     */
    float slideSpeed = 0;
    float maxSlide = 1.2f;
    float maxSlideWater = 0.6f;
    /**
     * When the absolute x of the raft body's l() reaches maxBrake (land) or maxBrakeWater (sea),
     * it is replaced by the negative cap.
     */
    float maxBrake = 1.5f;
    float maxBrakeWater = 0.9f;
    Vector2 velocity = new Vector2();
    /**
     * Pairs that are always stored sea fixture first. The b callback removes a pair by building a
     * new ContactPair with the same order, which matches because ContactPair compares both
     * fixtures.
     */
    Array<ContactPair> splashContacts = new Array<>();
    Color lightTint = new Color(0.75f, 0.75f, 0.75f, 1.0f);
    Color darkTint = new Color(0.5f, 0.5f, 0.5f, 1.0f);
    /**
     * A value of -1 means no looping instance is held. This stops repeated contacts from starting
     * a second copy of the sound.
     */
    private long scrapeSoundId = -1;
    private long splashSoundId = -1;
    Vector3 tmpVector = new Vector3();
    protected Body touchedBody = null;
    /**
     * Grows by delta_time in render. Taps apply only when it is at least 1 and reset it to 0, so
     * each second allows at most one hit.
     */
    float hitCooldown = 0f;
    /**
     * Single-slot accumulator. updateRaftPhysics puts 0f in slot 0, and after computeCentroid that
     * slot holds the signed clipped area.
     */
    Array<Float> areaSamples = new Array<>();
    private Integer stage;
    /**
     * Also used by the buoyancy code, where the lift is displaced_mass times -gravity.y, that is
     * times 10.
     */
    Vector2 gravity;
    Hurricane messageScreen;
    Body seaBody;
    Coconut coconutA;
    Coconut coconutB;
    Coconut coconutC;
    Wilson wilson;

    /**
     * The world must exist before setupContactListener attaches to it. stage and bonusEnabled are
     * read here so that create and setupIsland can use them.
     */
    public RaftScreen(Game game) {
        app = game;
        stage = game.playerData.getStage();
        bonusEnabled = game.playerData.hasWilson();
        gravity = new Vector2(0, -10);
        world = new World(gravity, true);
        setupContactListener();
    }

    /**
     * A single 0.5 chance roll is shared by every bird in the batch. Each bird is added to
     * backgroundStage, and bird sounds start after all are created.
     */
    private void spawnBirds(int count) {
        boolean windAllowed = this.app.rollChance(0.5f);
        birds = new Array<>();
        for (int i = 0; i < count; i++) {
            birds.add(new Bird(app, windAllowed));
            backgroundStage.n0(birds.get(i));
        }
        this.app.startBirdSounds();
    }

    /**
     * Each handler unpacks both fixtures, their bodies and the BodyData cast from p(), then
     * matches on body names. Every rule is written for both orders because either body can arrive
     * as fixture A.
     */
    private void setupContactListener() {
        world.setContactListener(new ContactListener() {
            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
                // Reads both bodies and their data but changes no state.
                Fixture fa = contact.a(), fb = contact.b();
                Body ba = fa.a(), bb = fb.a();
                BodyData ba_data = (BodyData) ba.p(), bb_data = (BodyData) bb.p();
            }

            // Fixtures stopped touching
            @Override
            public void b(Contact contact) {
                Fixture fa = contact.a(), fb = contact.b();
                Body ba = fa.a(), bb = fb.a();
                BodyData ba_data = (BodyData) ba.p(), bb_data = (BodyData) bb.p();
                if (ba_data.name.equals("SeaWaterBody") && bb_data.name.equals("RaftBody")) {
                    splashContacts.o(new ContactPair(fa, fb), false);
                    raftInWater = false;
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("SeaWaterBody")) {
                    splashContacts.o(new ContactPair(fb, fa), false);
                    raftInWater = false;
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("LandBodyLeft")) {
                    leftLandTouching = false;
                } else if (ba_data.name.equals("LandBodyLeft") && bb_data.name.equals("RaftBody")) {
                    leftLandTouching = false;
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("LandBodyRight")) {
                    rightLandTouching = false;
                } else if (ba_data.name.equals("LandBodyRight") && bb_data.name.equals("RaftBody")) {
                    rightLandTouching = false;
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("LandBodyMid")) {
                    midLandTouching = false;
                } else if (ba_data.name.equals("LandBodyMid") && bb_data.name.equals("RaftBody")) {
                    midLandTouching = false;
                } else if (ba_data.name.equals("SeaWaterBody") && bb_data.name.equals("CoconutBody")) {
                    splashContacts.o(new ContactPair(fa, fb), false);
                } else if (ba_data.name.equals("CoconutBody") && bb_data.name.equals("SeaWaterBody")) {
                    splashContacts.o(new ContactPair(fb, fa), false);
                } else if (ba_data.name.equals("SeaWaterBody") && bb_data.name.equals("WilsonBody")) {
                    splashContacts.o(new ContactPair(fa, fb), false);
                } else if (ba_data.name.equals("WilsonBody") && bb_data.name.equals("SeaWaterBody")) {
                    splashContacts.o(new ContactPair(fb, fa), false);
                }
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
                Fixture fa = contact.a(), fb = contact.b();
                Body ba = fa.a(), bb = fb.a();
                BodyData ba_data = (BodyData) ba.p(), bb_data = (BodyData) bb.p();
            }

            // Fixtures started touching
            @Override
            public void d(Contact contact) {
                Fixture fa = contact.a(), fb = contact.b();
                Body ba = fa.a(), bb = fb.a();
                BodyData ba_data = (BodyData) ba.p(), bb_data = (BodyData) bb.p();
                // Records the raft as floating and starts the splash loop only if no instance id
                // is held. That id is kept until the scoring block stops the sound and resets it.
                if (ba_data.name.equals("SeaWaterBody") && bb_data.name.equals("RaftBody")) {
                    splashContacts.add(new ContactPair(fa, fb));
                    raftInWater = true;
                    if (splashSoundId == -1) splashSoundId = splashSound.o(app.settings.getSoundVolume());
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("SeaWaterBody")) {
                    splashContacts.add(new ContactPair(fb, fa));
                    raftInWater = true;
                    if (splashSoundId == -1) splashSoundId = splashSound.o(app.settings.getSoundVolume());
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("LandBodyLeft")) {
                    leftLandTouching = true;
                } else if (ba_data.name.equals("LandBodyLeft") && bb_data.name.equals("RaftBody")) {
                    leftLandTouching = true;
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("LandBodyRight")) {
                    rightLandTouching = true;
                } else if (ba_data.name.equals("LandBodyRight") && bb_data.name.equals("RaftBody")) {
                    rightLandTouching = true;
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("LandBodyMid")) {
                    midLandTouching = true;
                } else if (ba_data.name.equals("LandBodyMid") && bb_data.name.equals("RaftBody")) {
                    midLandTouching = true;
                } else if (ba_data.name.equals("SeaWaterBody") && bb_data.name.equals("CoconutBody")) {
                    splashContacts.add(new ContactPair(fa, fb));
                    // A coconut landing in the sea becomes a buoyancy pair and plays the bloop at
                    // a third of the sound volume.
                    woodBloopSound.E(app.settings.getSoundVolume() / 3);
                } else if (ba_data.name.equals("CoconutBody") && bb_data.name.equals("SeaWaterBody")) {
                    splashContacts.add(new ContactPair(fb, fa));
                    woodBloopSound.E(app.settings.getSoundVolume() / 3);
                } else if ((ba_data.name.equals("LandBodyLeft") || ba_data.name.equals("LandBodyMid") || ba_data.name.equals("LandBodyRight")) && bb_data.name.equals("CoconutBody")) {
                    // Volume scales with the coconut body's l().i(), clamped to 1. For example,
                    // 0.4 gives 40% volume and 2.5 gives full volume. Pitch is random in roughly
                    // 0.8 to 1.0.
                    float v = bb.l().i() < 1f ? bb.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("CoconutBody") && (bb_data.name.equals("LandBodyLeft") || bb_data.name.equals("LandBodyMid") || bb_data.name.equals("LandBodyRight"))) {
                    float v = ba.l().i() < 1f ? ba.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("CoconutBody")) {
                    float v = bb.l().i() < 1f ? bb.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("CoconutBody") && bb_data.name.equals("RaftBody")) {
                    float v = ba.l().i() < 1f ? ba.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("WilsonBody") && bb_data.name.equals("CoconutBody")) {
                    // Uses the average over both bodies, clamped to 1. For example, (0.6 + 1.8) /
                    // 2 = 1.2, which plays at full volume.
                    float imp = (ba.l().i() + bb.l().i()) / 2f < 1f ? (ba.l().i() + bb.l().i()) / 2f / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * imp, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("CoconutBody") && bb_data.name.equals("WilsonBody")) {
                    float imp = (ba.l().i() + bb.l().i()) / 2f < 1f ? (ba.l().i() + bb.l().i()) / 2f / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * imp, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("CoconutBody") && bb_data.name.equals("CoconutBody")) {
                    float imp = (ba.l().i() + bb.l().i()) / 2f < 1f ? (ba.l().i() + bb.l().i()) / 2f / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * imp, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("SeaWaterBody") && bb_data.name.equals("WilsonBody")) {
                    splashContacts.add(new ContactPair(fa, fb));
                    // Wilson in the water both floats through splashContacts and costs the bonus.
                    wilsonSafe = false;
                    woodBloopSound.E(app.settings.getSoundVolume() / 3);
                } else if (ba_data.name.equals("WilsonBody") && bb_data.name.equals("SeaWaterBody")) {
                    splashContacts.add(new ContactPair(fb, fa));
                    wilsonSafe = false;
                    woodBloopSound.E(app.settings.getSoundVolume() / 3);
                } else if ((ba_data.name.equals("LandBodyLeft") || ba_data.name.equals("LandBodyMid") || ba_data.name.equals("LandBodyRight")) && bb_data.name.equals("WilsonBody")) {
                    // Any landing of Wilson on one of the three land bodies also costs the bonus,
                    // regardless of speed.
                    wilsonSafe = false;
                    float v = bb.l().i() < 1f ? bb.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("WilsonBody") && (bb_data.name.equals("LandBodyLeft") || bb_data.name.equals("LandBodyMid") || bb_data.name.equals("LandBodyRight"))) {
                    wilsonSafe = false;
                    float v = ba.l().i() < 1f ? ba.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("RaftBody") && bb_data.name.equals("WilsonBody")) {
                    float v = bb.l().i() < 1f ? bb.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                } else if (ba_data.name.equals("WilsonBody") && bb_data.name.equals("RaftBody")) {
                    float v = ba.l().i() < 1f ? ba.l().i() / 1f : 1f;
                    softHitSound.X(app.settings.getSoundVolume() * v, app.random.nextFloat() * 0.19999999f + 0.8f, 0f);
                }
            }
        });
    }

    /**
     * render calls this whenever updatePending is set; here it does nothing.
     */
    @Override public void updateGame() {}

    @Override
    public void onRound() {
        // Clears the wind layers at each round start.
        windLayers.clear();
    }

    /**
     * Area-weighted centroid of a polygon, found by fanning triangles from the origin. Each edge
     * p1 to p2 forms a triangle of signed area 0.5·(p1 × p2), and its centroid (p1 + p2) / 3 is
     * weighted by that area. For the unit square (0,0),(1,0),(1,1),(0,1), two triangles of area
     * 0.5 give a total of 1 and a centroid of (0.5, 0.5). areaSamples must already hold one
     * element. Slot 0 ends with the signed area, which is negative for clockwise vertices.
     */
    Vector2 computeCentroid(Array<Vector2> vs, Array<Float> areaSamples) {
        int count = vs.size;
        Vector2 c = new Vector2();
        areaSamples.r(0, 0f);
        float inv3 = 1.0f / 3.0f;
        for (int i = 0; i < count; ++i) {
            Vector2 p1 = vs.get(i);
            // Wraps the last vertex back to the first so the closing edge is included.
            Vector2 p2 = ((i + 1) < count) ? vs.get(i + 1) : vs.get(0);
            float e1x = p1.x - 0;
            float e1y = p1.y - 0;
            float e2x = p2.x - 0;
            float e2y = p2.y - 0;
            float D = e1x * e2y - e1y * e2x;
            float triangleArea = 0.5f * D;
            areaSamples.r(0, areaSamples.get(0) + triangleArea);
            c.x += triangleArea * inv3 * (0 + p1.x + p2.x);
            c.y += triangleArea * inv3 * (0 + p1.y + p2.y);
        }
        // Areas of at most 1e-7, including negative ones from clockwise input, return (0,0) rather
        // than dividing by a near-zero area.
        if (areaSamples.get(0) > 1e-7) {
            c.x *= 1.0 / areaSamples.get(0);
            c.y *= 1.0 / areaSamples.get(0);
            return new Vector2(c.x, c.y);
        } else {
            return new Vector2(0, 0);
        }
    }

    @Override
    public void onStep(float delta_time) {
        super.onStep(delta_time);
        updateRaftPhysics(delta_time);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void create() {
        super.create();

        // Input handling for the background stage. Releasing a touch ends pushing. Releasing, BACK
        // or pressing while the message is showing and loaded is true hides it and sets phase 1.
        backgroundStage = new GameInput(app, viewport) {
            // Touch released
            @Override
            public boolean D(int x, int y, int pointer, int button) {
                // With raftMoving false, slideSpeed stops growing and is zeroed if the raft
                // touches land. In water it keeps its value.
                raftMoving = false;
                if(loaded == true && messageScreen.showing == true){
                    messageScreen.hide();
                    phase = 1;
                }
                return super.D(x, y, pointer, button);
            }

            @Override
            public boolean O(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    if(loaded == true && messageScreen.showing == true){
                        messageScreen.hide();
                        phase = 1;
                    }
                }
                return false;
            }

            // Touch pressed
            @Override
            public boolean e(int x, int y, int pointer, int button) {
                // Screen coordinates are passed through camera.b and divided by 100 before
                // querying the physics world.
                float touch_x = camera.b(new Vector3(x, y, 0)).x / 100f;
                float touch_y = camera.b(new Vector3(x, y, 0)).y / 100f;
                // startPushing fires only on the first press after a release, not on every press.
                if(!raftMoving){
                    seaWater.startPushing();
                }
                raftMoving = true;
                touchedBody = null;
                // The query box is ±0.0001 around the touch point, so only fixtures at that spot
                // report.
                world.e(pointQuery, touch_x - 0.0001f, touch_y - 0.0001f, touch_x + 0.0001f, touch_y + 0.0001f);
                if (touchedBody != null) {
                    BodyData body_data = (BodyData) touchedBody.p();
                    // The ids 1 to 3 match the ids given to coconutA, coconutB and coconutC in
                    // setupIsland.
                    if(hitCooldown >= 1f){
                        if (body_data.name.equals("WilsonBody")) {
                            // Wilson is passed larger values (0.15, 0.9) than a coconut (0.05,
                            // 0.4), at a point 0.01 below the body's q() position. Its hit sound
                            // plays at full volume, while coconuts play at 5%.
                            wilson.getBody().c(0.15f, 0.9f, wilson.getBody().q().x, wilson.getBody().q().y - 0.01f, true);
                            wilsonHitSound.E(app.settings.getSoundVolume());
                            hitCooldown = 0f;
                        } else if (body_data.name.equals("CoconutBody") && body_data.id == 1) {
                            coconutA.getBody().c(0.05f, 0.4f, coconutA.getBody().q().x, coconutA.getBody().q().y - 0.01f, true);
                            coconutHitSound.E(app.settings.getSoundVolume() * 0.05f);
                            hitCooldown = 0f;
                        } else if (body_data.name.equals("CoconutBody") && body_data.id == 2) {
                            coconutB.getBody().c(0.05f, 0.4f, coconutB.getBody().q().x, coconutB.getBody().q().y - 0.01f, true);
                            coconutHitSound.E(app.settings.getSoundVolume() * 0.05f);
                            hitCooldown = 0f;
                        } else if (body_data.name.equals("CoconutBody") && body_data.id == 3) {
                            coconutC.getBody().c(0.05f, 0.4f, coconutC.getBody().q().x, coconutC.getBody().q().y - 0.01f, true);
                            coconutHitSound.E(app.settings.getSoundVolume() * 0.05f);
                            hitCooldown = 0f;
                        }
                    }
                }
                if(loaded == true && messageScreen.showing == true){
                    messageScreen.hide();
                    phase = 1;
                }
                // Jumps a near-stopped push to 0.2 instead of ramping from zero. At the water rate
                // of 0.9 per second, that ramp would take about 0.22 s.
                if (slideSpeed <= 0.1f) {
                    slideSpeed = 0.2f;
                }
                return super.e(x, y, pointer, button);
            }

            @Override
            public void act(float dt) {
                super.act(dt);
            }
        };

        // These must load before the first world step in render, because the contact listener
        // plays them.
        splashSound = app.componentRegistry.get("data/sound/raft_splash.ogg", Sound.class);
        scrapeSound = app.componentRegistry.get("data/sound/raft_scrape.ogg", Sound.class);
        coconutHitSound = app.componentRegistry.get("data/sound/coco_hit.ogg", Sound.class);
        softHitSound = app.componentRegistry.get("data/sound/soft_hit.ogg", Sound.class);
        woodBloopSound = app.componentRegistry.get("data/sound/wood_bloop_splash.ogg", Sound.class);
        wilsonHitSound = app.componentRegistry.get("data/sound/wilson_hit.ogg", Sound.class);

        blackoutImage = new Image(app.componentRegistry.get("data/common/blackout1x1.png", Texture.class));
        raftImage = new Image(app.componentRegistry.get("data/raft/raftAssembled.png", Texture.class));
        raftImage.z0(raftImage.T() / 2, raftImage.H() / 2);
        mastBackImage = new Image(app.componentRegistry.get("data/raft/raftMastBack.png", Texture.class));
        // Both mast images take their values from raftImage's size, not their own.
        mastBackImage.z0(raftImage.T() / 2, raftImage.H() / 2);
        mastFrontImage = new Image(app.componentRegistry.get("data/raft/raftMastFront.png", Texture.class));
        mastFrontImage.z0(raftImage.T() / 2, raftImage.H() / 2);

        // Added now but shown only by render once endRequested is true.
        messageScreen = new Hurricane(app, "", app.skin, "default", "Your message is on its way!\n\r\n\rIf you are lucky, someone will find it.", true, true);
        uiStage.n0(messageScreen);

        // Runs before the bird check below. setupIsland already spawns birds for stages 4 and 5,
        // so birds is no longer null and that check does not spawn again.
        setupIsland();

        if (birds == null && stage == 4) {
            spawnBirds(5);
        } else if (birds == null && stage == 5) {
            spawnBirds(20);
        }

        pointQuery = new QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                touchedBody = fixture.a();
                return true;
            }
        };

        createLoadingBar();
        createIslandStage();
        setupGestures();
    }

    @Override
    public void dispose() {
        // The coconuts are disposed before the world that holds their bodies, then the raft extras
        // are unloaded.
        super.dispose();
        coconutA.dispose();
        coconutB.dispose();
        coconutC.dispose();
        world.dispose();
        unloadRaftExtras();
    }

    @Override
    public void render(float delta_time) {
        super.render(delta_time);
        hitCooldown += delta_time;

        // windDisabled false means the wind rows have not been spawned yet. Flipping it makes this
        // run once. The range extends past the view by fallSpeed plus margins; for example,
        // fallSpeed 50 gives -150 to 1190.
        if (windDisabled == false) {
            windDisabled = true;
            windStartX = 0 - fallSpeed - 100.0f;
            windEndX = fallSpeed + 1140.0f;
            spawnWindRows(stage, 0);
        }

        if (updatePending) {
            updatePending = false;
            updateGame();
        }

        // The step comes first so that contact flags changed during it are already in effect for
        // updateRaftPhysics in the same frame.
        stepPhysics(world, delta_time);
        updateRaftPhysics(delta_time);
        updateWind(200.0f, stage);

        if (endRequested && !endHandled) {
            endHandled = true;
            messageScreen.show();
        }

        // Once the raft has left the view, fade to black and show the score
        if (raftController.getRaftX() < uiStage.getViewLeft() && !fadeStarted) {
            fadeStarted = true;
            blackoutImage.q0(uiStage.getViewRight() - uiStage.getViewLeft(), uiStage.getViewTop() - uiStage.getViewBottom());
            blackoutImage.C0(uiStage.getViewLeft(), uiStage.getViewBottom());
            uiStage.n0(blackoutImage);

            // The anonymous subclass overrides i() to add a FloatingText of 5000, 2500 or 1000,
            // following the same bonus rules as the scoring block. It receives 0.0f, true and 2.0f
            // through n, l and j, then is handed to blackoutImage.o.
            h3.p_2 blackoutTween = new h3.p_2() {
                @Override
                public void i() {
                    super.i();

                    if (bonusEnabled == true) {
                        if (wilsonSafe == true) {
                            uiStage.n0(new FloatingText(app, 5000, 570, 360, "large"));
                        } else {
                            uiStage.n0(new FloatingText(app, 2500, 570, 360, "large"));
                        }
                    } else {
                        uiStage.n0(new FloatingText(app, 1000, 570, 360, "large"));
                    }
                }
            };
            blackoutTween.n(0.0f);
            blackoutTween.l(true);
            blackoutTween.j(2.0f);
            blackoutImage.o(blackoutTween);
            // Because the phase check sits further down in this same call, scoring runs in the
            // frame the blackout starts if loaded is true, not after the fade.
            phase = 6;
        }

        backgroundStage.act(delta_time);
        backgroundStage.v0();
        uiStage.act(delta_time);
        uiStage.v0();
        overlayStage.act(delta_time);
        overlayStage.v0();

        if (phase != 0 && loaded == true) {

          if (phase == 6) {
                // Stops the splash loop started by the contact listener and clears the id.
                splashSound.H(splashSoundId);
                splashSoundId = -1;
                phase = 0;
                app.playerData.setRescuedRaft(app.playerData.getRescuedRaft() + 1);
                this.app.playerData.setRaftSent(1);
                this.app.game.unlockRaftAchievement();
                this.app.game.submitRaftCount(this.app.playerData.getRescuedRaft());

                // Wilson untouched gives 5000 points and a HereWeGo count, Wilson touched gives
                // 2500 and an ImSorry count, and no Wilson gives 1000. Each branch submits the new
                // total.
                if (bonusEnabled == true) {
                    if (wilsonSafe == true) {
                        app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + 5000);
                        app.playerData.setTotalHereWeGoWilsons(app.playerData.getTotalHereWeGoWilsons() + 1);
                        app.game.submitSurvivalPoints(app.playerData.getSurvivalPoints());
                        app.game.unlockHereWeGoWilson();
                    } else {
                        app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + 2500);
                        app.playerData.setTotalImSorryWilsons(app.playerData.getTotalImSorryWilsons() + 1);
                        app.game.submitSurvivalPoints(app.playerData.getSurvivalPoints());
                        app.game.unlockImSorryWilson();
                    }
                } else {
                    app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + 1000);
                    app.game.submitSurvivalPoints(app.playerData.getSurvivalPoints());
                }
                // The next screen is read and then reset to 0 before advancing, so the stored
                // value is used once.
                int nextSceneName = app.playerData.getNextScreen();
                app.playerData.setNextScreen(0);

                if (this.app.game.isAdReady()) this.app.game.showAd();
                if (this.app.game.isReviewDue()) this.app.game.showReview();
                this.app.advanceLevel(nextSceneName, true, false);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    // Applies raft drag and the scrape sound, then buoyancy and drag from polygon clipping.
    void updateRaftPhysics(float delta_time) {

        // The two branches cover every case, so landContact always ends up equal to the OR of the
        // three land flags.
        if (leftLandTouching == true || midLandTouching == true || rightLandTouching == true) {
            landContact = true;
        } else if (leftLandTouching == false && midLandTouching == false && rightLandTouching == false) {
            landContact = false;
        }

        velocity = raftController.getBody().l();

        // The raft body's l().x is limited by passing a new value to y. In water, an absolute x of
        // 0.9 or more becomes -0.9. On land, 1.5 or more becomes -1.5. Otherwise any nonzero x
        // becomes minus its magnitude less 0.8·dt, floored at 0; for example, x = 1.0 with dt =
        // 0.016 becomes -0.9872.
        if (raftInWater == true) {
            if (Math.abs(raftController.getBody().l().x) >= Math.abs(maxBrakeWater)) {
                raftController.getBody().y(new Vector2(-maxBrakeWater, velocity.y));
            }
        } else if (raftInWater == false) {
            if (Math.abs(raftController.getBody().l().x) >= Math.abs(maxBrake)) {
                raftController.getBody().y(new Vector2(-maxBrake, velocity.y));
            } else if (Math.abs(raftController.getBody().l().x) > 0) {
                raftController.getBody().y(new Vector2(-Math.max(0f, Math.abs(raftController.getBody().l().x) - (delta_time * 0.8f)), velocity.y));
            }
        }

        // slideSpeed ramps at 0.9 per second in water and 0.3 per second on land. From 0.2 it
        // reaches the water cap of 0.6 in about 0.44 s and the land cap of 1.2 in about 3.3 s.
        if (raftMoving == true && raftInWater == true) {
            slideSpeed = slideSpeed + (delta_time * 0.9f);
        } else if (raftMoving == true && raftInWater == false) {
            slideSpeed = slideSpeed + (delta_time * 0.3f);
        }

       // Only a release while touching land zeroes the push. A release in open water leaves
       // slideSpeed unchanged, so the same value keeps being applied.
       if(raftMoving == false && landContact == true){
           slideSpeed = 0f;
       }

        if (slideSpeed < 0){
            slideSpeed = 0f;
        }

        if(raftInWater == true && slideSpeed > maxSlideWater){
            slideSpeed = maxSlideWater;
        }

        if(raftInWater == false && slideSpeed > maxSlide){
            slideSpeed = maxSlide;
        }

        // (-slideSpeed, 0) is handed to the raft body's d every frame, at the body's o() and with
        // true, even when slideSpeed is 0.
        raftController.getBody().d(new Vector2(-slideSpeed, 0), raftController.getBody().o(), true);

        // Scrape volume is the absolute l().x clamped to 1, so 0.5 plays at half volume. The loop
        // starts once, then its volume is updated through C each frame. It stops when x is 0 or
        // the raft leaves land.
        if (landContact == true && Math.abs(raftController.getBody().l().x) > 0) {
            float impact_vol;
            if (Math.abs(raftController.getBody().l().x) < 1) {
                impact_vol = Math.abs(raftController.getBody().l().x) / 1;
            } else {
                impact_vol = 1;
            }
            if (scrapeSoundId == -1) {
                scrapeSoundId = scrapeSound.o(app.settings.getSoundVolume() * impact_vol);
            }
            scrapeSound.C(scrapeSoundId, app.settings.getSoundVolume() * impact_vol);
        } else if(landContact == true && Math.abs(raftController.getBody().l().x) <= 0){
            scrapeSound.H(scrapeSoundId);
            scrapeSoundId = -1;
        }
        else if (landContact == false){
            scrapeSound.H(scrapeSoundId);
            scrapeSoundId = -1;
        }

        // Buoyancy for each sea/object pair. The overlap of the two polygons gives an area and a
        // centroid. Lift is fa.b() × area upward, scaled by 0.3 for coconuts and Wilson, and
        // applied at the centroid. For example, b() = 15 and area 0.2 give lift (0, 30), or (0, 9)
        // for a coconut.
        if (splashContacts.size > 0) {
            for (ContactPair spc : splashContacts) {
                Fixture fa = spc.getFixtureA(), fb = spc.getFixtureB();
                Body ba = fa.a(), bb = fb.a();
                BodyData ba_data = (BodyData) ba.p(), bb_data = (BodyData) bb.p();
                Array<Vector2> localVertices = new Array<>();
                if (clipPolygons(fa, fb, localVertices)) {
                    areaSamples.clear();
                    areaSamples.add(0f);
                    Vector2 centroid = computeCentroid(localVertices, areaSamples);
                    float displaced_mass = fa.b() * areaSamples.get(0);
                    if(bb_data != null && (bb_data.name != null && (bb_data.name.equals("CoconutBody")|| bb_data.name.equals("WilsonBody")))){
                        displaced_mass = displaced_mass * 0.3f;
                    }
                    Vector2 lift = new Vector2(gravity.x, displaced_mass * -gravity.y);
                    fb.a().b(lift, centroid, true);
                    // velDir is built from both bodies' m(centroid). Its g() becomes vel, and
                    // after k() it gives the direction. The drag size is -fa.b()·vel², so doubling
                    // vel quadruples it.
                    Vector2 velDir = fb.a().m(centroid).w(fa.a().m(centroid));
                    float vel = velDir.g();
                    velDir.k();
                    float drag_mag = -fa.b() * vel * vel;
                    Vector2 drag = new Vector2().j(velDir, drag_mag);
                    fb.a().b(drag, centroid, true);
                    BodyData data = (BodyData) fb.a().p();
                    // The turning term is proportional to the submerged area times the floating
                    // body's h().
                    float angular_drag = -areaSamples.get(0) * fb.a().h();
                    fb.a().e(angular_drag, true);
                }
            }
        }
    }

    // Clips fixtureA's polygon against the edges of fixtureB's polygon; the result goes into localVertices.
    boolean clipPolygons(Fixture fixtureA, Fixture fixtureB, Array<Vector2> localVertices) {
        // Only polygon pairs are clipped. Any other shape yields false and no buoyancy.
        if (!(fixtureA.d().e() == Shape.Type.Polygon && fixtureB.d().e() == Shape.Type.Polygon)) {
            return false;
        }
        PolygonShape pSA = (PolygonShape) fixtureA.d();
        PolygonShape pSB = (PolygonShape) fixtureB.d();
        Vector2 v = new Vector2();
        // Both polygons are converted through each body's r() before clipping, so both vertex
        // lists are in the same coordinates.
        for (int i = 0; i < pSA.l(); i++) {
            pSA.k(i, v);
            Vector2 wv = fixtureA.a().r(v);
            localVertices.add(new Vector2(wv));
        }
        Array<Vector2> localVertices2 = new Array<>();
        for (int i = 0; i < pSB.l(); i++) {
            pSB.k(i, v);
            Vector2 wv = fixtureB.a().r(v);
            localVertices2.add(new Vector2(wv));
        }
        // Sutherland–Hodgman clipping: each edge of B, starting with the closing edge from its
        // last vertex, trims the current list. Keeping the left side means B's vertices must run
        // counter-clockwise. For example, the square (0,0)–(2,2) clipped by the edge (1,-1)→(1,3)
        // keeps only x < 1, giving the 1×2 half.
        Vector2 wv1 = localVertices2.get(localVertices2.size - 1);
        for (int i = 0; i < localVertices2.size; i++) {
            Vector2 wv2 = localVertices2.get(i);
            // An empty list means no overlap, so the method returns false early and no force is
            // applied.
            if (localVertices.size <= 0) {
                return false;
            }
            Array<Vector2> vertexlist = new Array<>();
            vertexlist.addAll(localVertices);
            localVertices.clear();
            Vector2 wvS = vertexlist.peek();
            for (int v2_idx = 0; v2_idx < vertexlist.size; v2_idx++) {
                Vector2 wvE = vertexlist.get(v2_idx);
                // E inside: if the previous vertex S was outside, the crossing point is added
                // first, then E. E outside but S inside: only the crossing point is added.
                if (isInsideEdge(wv1, wv2, wvE)) {
                    if (!isInsideEdge(wv1, wv2, wvS)) {
                        localVertices.add(new Vector2(intersectEdges(wv1, wv2, wvS, wvE)));
                    }
                    localVertices.add(wvE);
                } else if (isInsideEdge(wv1, wv2, wvS)) {
                    localVertices.add(new Vector2(intersectEdges(wv1, wv2, wvS, wvE)));
                }
                wvS = wvE;
            }
            wv1 = wv2;
        }
        return true;
    }

    // True if wvP lies to the left of the edge from wv1 to wv2.
    boolean isInsideEdge(Vector2 wv1, Vector2 wv2, Vector2 wvP) {
        return (((wv2.x - wv1.x) *
                (wvP.y - wv1.y)) >
                ((wv2.y - wv1.y) *
                        (wvP.x - wv1.x)));
    }

    // Intersection point of the line through wv1, wv2 with the line through wvA, wvB.
    Vector2 intersectEdges(Vector2 wv1, Vector2 wv2, Vector2 wvA, Vector2 wvB) {
        Vector2 v1 = new Vector2(wv1.x - wv2.x, wv1.y - wv2.y);
        Vector2 v2 = new Vector2(wvA.x - wvB.x, wvA.y - wvB.y);
        float n1 = (wv1.x * wv2.y - wv1.y * wv2.x);
        float n2 = (wvA.x * wvB.y - wvA.y * wvB.x);
        float divisor = (float) (1.0 / (v1.x * v2.y - v1.y * v2.x));
        return new Vector2(
                (n1 * v2.x - v1.x * n2) * divisor,
                (n1 * v2.y - v1.y * n2) * divisor);
    }

    @Override
    public void pause() {
        super.pause();
    }

    void createGround() {
        // The land and raft bodies are created before the sea.
        levelObjects.createPhysics(world);
        raftController.createPhysics(world);
        BodyDef bodyDef = new BodyDef();
        bodyDef.a = BodyType.StaticBody;
        bodyDef.b.p(5.7f, -1.4f);
        // A static body is placed at (5.7, -1.4) with a box from rectangle.D(9.7, 2.4).
        seaBody = world.k(bodyDef);
        PolygonShape rectangle = new PolygonShape();
        rectangle.D(9.7f,  2.4f);
        FixtureDef body_fix = new FixtureDef();
        body_fix.a = rectangle;
        body_fix.d = 15.0f;
        body_fix.c = 0.0f;
        body_fix.b = 1.0f;
        body_fix.e = true;
        body_fix.f.a = 0x0004;
        body_fix.f.b = 0x0001 | 0x0008;
        seaBody.w(true);
        seaBody.f(body_fix);
        // The shape is disposed only after seaBody.f has used it.
        rectangle.dispose();
        // The name must match the "SeaWaterBody" strings that the contact listener compares
        // against.
        seaBody.B(new BodyData(0, "SeaWaterBody"));
    }

    /**
     * Builds the scene from the saved island. The RaftController must exist before createGround,
     * which calls its createPhysics. Coconuts and Wilson come after, placed relative to getRaftX.
     * onReady runs last, once every object is in place.
     */
    void setupIsland() {

        island = this.app.playerData.getIsland();

        sky = island.sky;
        sky.setTimeOfDay(this.app.playerData.getTimeOfDay());

        island.raft = new RaftController(this.app, backgroundColor(), 880f, 132f, false, island);
        raftController = island.raft;
        seaWater = raftController.castaway;

        levelObjects = island.land;

        // Stages 1 and 3 use (0, 0.5), stages 2 and 4 use (0, 1), and stage 5 uses (1, 1). Other
        // stages leave the trees as they are.
        if (stage == 1) {
            for (int e = 0; e < island.trees.size; e++) {
                ((TreeObject) island.trees.get(e)).setAppearance(0, 0.5f);
            }
        } else if (stage == 2) {
            for (int e = 0; e < island.trees.size; e++) {
                ((TreeObject) island.trees.get(e)).setAppearance(0, 1f);
            }
        } else if (stage == 3) {
            for (int e = 0; e < island.trees.size; e++) {
                ((TreeObject) island.trees.get(e)).setAppearance(0, 0.5f);
            }
        } else if (stage == 4) {
            for (int e = 0; e < island.trees.size; e++) {
                ((TreeObject) island.trees.get(e)).setAppearance(0, 1f);
            }
        } else if (stage == 5) {
            for (int e = 0; e < island.trees.size; e++) {
                ((TreeObject) island.trees.get(e)).setAppearance(1, 1f);
            }
        }

        island.v0(backgroundColor());

        // MODE_ELEVEN uses the chosen costume and ZERO the default. Other modes leave the costume
        // unchanged.
        if(this.app.currentMode == Game.MODE_ELEVEN.intValue()) {seaWater.setCostume((this.app.playerData.getCostume()));}

        else if(this.app.currentMode == Game.ZERO.intValue()) {seaWater.setCostume((this.app.playerData.getDefaultCostume()));}

        island.upperLayer.o(Actions.b(0f));
        sky.o(Actions.b(0f));
        island.lowerLayer.o(Actions.b(0f));

        // Only MODE_ELEVEN passes Actions.b(1f) to the sky and starts ambient sounds.
        if(this.app.currentMode == Game.MODE_ELEVEN.intValue()){
            sky.o(Actions.b(1f));
            this.app.startAmbientSounds();
        }

        createGround();

        if(this.app.currentMode == Game.MODE_ELEVEN.intValue()) {
            if (island.getFeature() != null) {
                if (island.getFeature().getSprite() != null) {
                    island.getFeature().v0(backgroundColor());
                    island.getFeature().setProgress(0f);
                    island.getFeature().reset();
                    island.getFeature().setElapsed(0f);
                }
            }
        }

        island.refresh();
        backgroundStage.n0(island);

        // Stage 4 sets weather intensity 10 and stage 5 sets 20. These match the bird counts below
        // of 5 and 20.
        if (this.app.playerData.getStage() == 4) {
            island.setWeatherIntensity(10);
        } else if (this.app.playerData.getStage() == 5) {
            island.setWeatherIntensity(20);
        }

        if (stage == 4) {
            spawnBirds(5);
        } else if (stage == 5) {
            spawnBirds(20);
        } else {
            // Every stage other than 4 and 5 silences bird sounds from a previous scene.
            this.app.stopBirdSounds();
        }

        island.setLayers(layers);

        // The x offsets are 140, 180 and 160 from the raft. The ids 1 to 3 are what the tap
        // handler uses to pick the coconut.
        coconutA = new Coconut(this.app, world, raftController.getRaftX() + 140, 190f, 1);
        coconutB = new Coconut(this.app, world, raftController.getRaftX() + 180, 190f, 2);
        coconutC = new Coconut(this.app, world, raftController.getRaftX() + 160, 225f, 3);
        coconutA.v0(backgroundColor());
        coconutB.v0(backgroundColor());
        coconutC.v0(backgroundColor());
        island.getLayerGroup().Z0(layers.get(4), coconutA);
        island.getLayerGroup().Z0(layers.get(4), coconutB);
        island.getLayerGroup().Z0(layers.get(4), coconutC);

        // Without the bonus, wilson stays null and no WilsonBody exists for contacts or taps to
        // match.
        if(bonusEnabled) {
            wilson = new Wilson(this.app, world, raftController.getRaftX() + 90, 225f);
            wilson.v0(backgroundColor());
            island.getLayerGroup().Z0(layers.get(4), wilson);
        }

        raftController.onReady.run();
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Ordered pair of fixtures. equals needs the same order, so (sea, raft) never equals (raft,
     * sea). That is why both listener callbacks always put the sea fixture first.
     */
    public class ContactPair{
        Fixture a;
        Fixture b;

        public ContactPair(Fixture a, Fixture b){
            this.a = a;
            this.b = b;
        }

        public Fixture getFixtureA(){
            return this.a;
        }

        public Fixture getFixtureB(){
            return this.b;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof ContactPair)) { return false; }
            ContactPair c = (ContactPair) obj;
            return (this.a.equals(c.getFixtureA()) && this.b.equals(c.getFixtureB()));
        }

        @Override
        public int hashCode() {
            // XOR is symmetric, so a pair and its reverse share a hash. Equal pairs still always
            // hash equally.
            return this.a.hashCode() ^ this.b.hashCode();
        }
    }
}
