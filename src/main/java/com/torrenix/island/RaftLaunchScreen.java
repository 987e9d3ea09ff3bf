/*
 * Runs the raft launch scene, in which the player holds a touch to push the raft left off the
 * island into the sea. A Box2D world holds the land sections, the raft, three coconuts, an
 * optional Wilson body and a static sensor rectangle for the sea. show builds the touch-aware
 * stage and loads sounds, then setupIslandStage creates the actors and bodies. Each render steps
 * the world and calls doRaftSpecificChecks, which reads the flags and fixture pairs kept by the
 * contact listener to clamp speed, push the raft, drive the scrape sound and float bodies. When
 * the raft passes the left screen edge, a fade runs and the result is written to the save manager
 * before the congratulations screen opens.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class RaftLaunchScreen extends AbstractScreen
{
	/**
	 * Scale between stage pixels and Box2D meters. Touch points are divided by it, so a tap at x =
	 * 570 px becomes 5.7 m in the world.
	 */
	public static final float PIXELS_TO_METERS = 100f;

	/**
	 * Bit values for Box2D collision filtering. The water fixture uses WATER as its category and
	 * RAFT | COCONUT, 1 | 8 = 9, as its mask.
	 */
	public static final int COCONUT = 8;
	public static final int LAND = 2;

	public static final int RAFT = 1;						//Mask Bits
	/**
	 * Not a filter bit: a screenToLoad code that render turns into the congratulations screen.
	 */
	public static final int SCREEN_TITLE = 6;
	public static final int WATER = 4;						//Category Bits

	/**
	 * Read at the end of render once stageUIDoneActing is true. Only SCREEN_TITLE has a switch
	 * case, so the value 1 set when the summary window is dismissed matches nothing and stays in
	 * place.
	 */
	private int screenToLoad = 0;
	//0 = nothing, 6 = congratulations screen

	private boolean bottleTossDone = false;

	private boolean showSummary = false;

	/**
	 * foundWilson comes from save data and decides whether a WilsonRaft is built and which score
	 * is paid. rescuedWilson starts true and is cleared by any contact between Wilson and water or
	 * land.
	 */
	private Boolean foundWilson = false;
	private Boolean rescuedWilson = true;

	/**
	 * Latches the exit fade so that the blackout and its action are added only once.
	 */
	boolean fadingOut = false;
	/**
	 * raftInWater and the three land flags are written only by the contact listener.
	 * raftTouchingLand is their combined value, recomputed at the start of every
	 * doRaftSpecificChecks.
	 */
	boolean raftInWater = false;
	boolean isRaftTouchingLandLeft = false;
	boolean isRaftTouchingLandMid = false;
	boolean isRaftTouchingLandRight = false;

	boolean raftTouchingLand = true;

	/**
	 * pushRaft is true between touchDown and touchUp. raftPushVelocity is the leftward impulse
	 * applied on every check; it grows while pushRaft is true and is capped by the land or water
	 * maximum.
	 */
	boolean pushRaft = false;
	float raftPushVelocity = 0;
	float raftPushVelocityMaxLand = 1.2f;
	float raftPushVelocityMaxWater = .6f;
	/**
	 * Horizontal speed limits in m/s. Above them, the raft's x velocity is overwritten with the
	 * negated limit.
	 */
	float maxRaftLandVelocity = 1.5f;
	float maxRaftWaterVelocity = .9f;

	Vector2 raftVelocity = new Vector2();

	WilsonRaft wilson;

	/**
	 * Fixtures currently overlapping the sea, stored as (water fixture, floating fixture) with the
	 * water fixture always first. beginContact adds to it, endContact removes from it, and
	 * doRaftSpecificChecks reads it.
	 */
	Array<FixturePair> fixturePairs = new Array<FixturePair>();

	Color colorDark = new Color(.75f,.75f,.75f,1f);
	Color colorDarkest = new Color(.5f,.5f,.5f,1f);

	private Color color;

	/**
	 * -1 means no loop is playing. Any other value is the handle returned by Sound.loop, needed
	 * later to change that loop's volume or stop it.
	 */
	private long scrapeSoundID = -1;
	private long waterSplashSoundID = -1;

	/**
	 * Invisible actor placed at the middle of the screen. It is always the first snappable actor.
	 */
	private Actor dummyActor = new Actor();
	private Integer curWeatherIndex;

	private Image raftSprite;
	private Image raftMastBackSprite;
	private Image raftMastFrontSprite;

	Body seaWaterBody;

	Vector3 testPoint = new Vector3();

	/**
	 * hitBody is written by the AABB query callback during touchDown. hitCounter holds the seconds
	 * since the last tap impulse, so taps on bodies act at most once per second.
	 */
	protected Body hitBody = null;
	float hitCounter = 0;
	/**
	 * One-element out-parameter: ComputeCentroid writes the polygon area into index 0.
	 */
	Array<Float> area = new Array<Float>();

	private Image blackout;

	private Array<RainDrop> rainDrops;
	private Array<RainDropHit> rainDropHits;
	private Sound waterSplashSound;
	private Sound scrapeSound;
	private Sound cocoHit;

	private Sound wilsonHitSound;

	boolean addButtons = true;

	/**
	 * Kept as a field because buoyancy uses -gravity.y as the upward acceleration.
	 */
	Vector2 gravity;

	private CampireObject campfire;

	Coconut coco1;
	Coconut coco2;
	Coconut coco3;

	private Sound softHit;

	private Sound waterBloopSplash;

	/**
	 * Created in show. It records the body of each fixture the tap query reports, so the last
	 * reported body wins.
	 */
	QueryCallback callback;

	private IslandObject myIsland;

	private RaftObject raft;

	private Castaway castaway;
	private Land land;

	/**
	 * Slid in by render when bottleTossDone is true. A tap, a release or the Back key slides it
	 * out again.
	 */
	InfoWindowClass bottleTossSummary;

	/**
	 * The world and its contact listener are set up before show creates any body, so every contact
	 * is seen. The second World argument allows resting bodies to sleep.
	 */
	public RaftLaunchScreen (IslandGame islandGame)
	{
		this.islandGame = islandGame;

		curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

		foundWilson = islandGame.saveManager.getFoundWilson();

		gravity = new Vector2(0,-10);
		world = new World(gravity,true);

		createCollisionListener();

		
	}


	/**
	 * Creates count splash actors on stageWorld. Each call replaces the rainDropHits reference.
	 */
	private void addRainDropHits(int count) {

		rainDropHits = new Array<RainDropHit>();
		for (int i = 0; i < count; i++) {
			RainDropHit rainDropHit = new RainDropHit(islandGame, .5f, .5f, null);
			rainDropHits.add(rainDropHit);
			stageWorld.addActor(rainDropHits.get(i));
		}
	}

	/**
	 * The layer choice is made once, so every drop in the batch shares it; the rain loop starts
	 * after the drops are added.
	 */
	private void addRainDrops(int count) {

		boolean onExtendedLayer = islandGame.getRandomBoolean(.5f);

		rainDrops = new Array<RainDrop>();
		for (int i = 0; i < count; i++) {
			RainDrop rainDrop = new RainDrop(islandGame, onExtendedLayer);
			rainDrops.add (rainDrop);
			stageWorld.addActor(rainDrops.get(i));
		}
		islandGame.startRainLoop();
	}

	/**
	 * Every body must carry a BodyUserData with a non-null name, because each callback casts it
	 * and calls equals on it without checks. Box2D gives the two fixtures in no fixed order, so
	 * each pairing is tested both ways and the first match returns.
	 */
	private void createCollisionListener() {
		world.setContactListener(new ContactListener() {



			@Override
			public void beginContact(Contact contact) {
				final Fixture fixtureA = contact.getFixtureA ();
				final Fixture fixtureB = contact.getFixtureB ();
				final Body bodyA = fixtureA.getBody ();
				final Body bodyB = fixtureB.getBody ();

				final BodyUserData userDataA = (BodyUserData) bodyA.getUserData();
				final BodyUserData userDataB = (BodyUserData) bodyB.getUserData();

				// Water pairs are stored water first in both branches, so doRaftSpecificChecks can
				// always treat pair.first as the fluid.
				if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("RaftBody")){
					fixturePairs.add(new FixturePair(fixtureA,fixtureB));

					raftInWater = true;

					// The sentinel keeps repeat water contacts from stacking loops. The id is
					// reset only when the screen leaves for the congratulations screen.
					if (waterSplashSoundID == -1){
						waterSplashSoundID = waterSplashSound.loop(islandGame.settingsManager.getSfxVolume());
					}

					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("SeaWaterBody")){
					fixturePairs.add(new FixturePair(fixtureB,fixtureA));

					raftInWater = true;

					if (waterSplashSoundID == -1){
						waterSplashSoundID = waterSplashSound.loop(islandGame.settingsManager.getSfxVolume());
					}
					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("LandBodyLeft")){
					isRaftTouchingLandLeft = true;
					return;
				}

				if (userDataA.name.equals("LandBodyLeft") && userDataB.name.equals("RaftBody")){
					isRaftTouchingLandLeft = true;
					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("LandBodyRight")){
					isRaftTouchingLandRight = true;
					return;
				}
				if (userDataA.name.equals("LandBodyRight") && userDataB.name.equals("RaftBody")){
					isRaftTouchingLandRight = true;
					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("LandBodyMid")){
					isRaftTouchingLandMid = true;
					return;
				}

				if (userDataA.name.equals("LandBodyMid") && userDataB.name.equals("RaftBody")){
					isRaftTouchingLandMid = true;
					return;
				}

				if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("CoconutBody")){
					fixturePairs.add(new FixturePair(fixtureA,fixtureB));

					// Plays at a third of the sfx volume setting for each coconut entering the
					// sea.
					waterBloopSplash.play(islandGame.settingsManager.getSfxVolume()/3);
					return;
				}

				if (userDataA.name.equals("CoconutBody") && userDataB.name.equals("SeaWaterBody")){
					fixturePairs.add(new FixturePair(fixtureB,fixtureA));

					waterBloopSplash.play(islandGame.settingsManager.getSfxVolume()/3);
					return;
				}

				if ((userDataA.name.equals("LandBodyLeft") || userDataA.name.equals("LandBodyMid") || userDataA.name.equals("LandBodyRight")) && userDataB.name.equals("CoconutBody") ){
					// Coconut hitting any land section: the pitch is random between 0.8 and 1.0.
					// len2 is the squared speed, and only below 1 is it used
					// to scale the volume.
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyB.getLinearVelocity().len2();
					if (speed < 1f) impactFactor = bodyB.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("CoconutBody") && (userDataB.name.equals("LandBodyLeft") || userDataB.name.equals("LandBodyMid") || userDataB.name.equals("LandBodyRight"))){
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyA.getLinearVelocity().len2();
					if (speed < 1f) impactFactor = bodyA.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("CoconutBody")){
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyB.getLinearVelocity().len2();
					if (speed < 1f) impactFactor =  bodyB.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("CoconutBody") && userDataB.name.equals("RaftBody")){

					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyA.getLinearVelocity().len2();
					if (speed < 1f) impactFactor = bodyA.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("WilsonBody") && userDataB.name.equals("CoconutBody")){
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					// Average of both bodies' squared speeds. Below 1 it becomes the impact factor
					// itself; for example, 0.4 and 0.2 give 0.3.
					float combinedSpeed = (bodyB.getLinearVelocity().len2() + bodyA.getLinearVelocity().len2()) / 2f;

					if (combinedSpeed < 1f) impactFactor = combinedSpeed / 1f;

					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("CoconutBody") && userDataB.name.equals("WilsonBody")){

					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float combinedSpeed = (bodyB.getLinearVelocity().len2() + bodyA.getLinearVelocity().len2()) / 2f;

					if (combinedSpeed < 1f) impactFactor = combinedSpeed / 1f;

					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("CoconutBody") && userDataB.name.equals("CoconutBody")){

					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float combinedSpeed = (bodyB.getLinearVelocity().len2() + bodyA.getLinearVelocity().len2()) / 2f;

					if (combinedSpeed < 1f) impactFactor = combinedSpeed / 1f;

					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("WilsonBody")){

					fixturePairs.add(new FixturePair(fixtureA,fixtureB));

					// Wilson touching the sea marks him lost. Nothing sets rescuedWilson back to
					// true, so the payout drops from 5000 to 2500.
					rescuedWilson = false;

					waterBloopSplash.play(islandGame.settingsManager.getSfxVolume()/3);

					return;
				}

				if (userDataA.name.equals("WilsonBody") && userDataB.name.equals("SeaWaterBody")){

					fixturePairs.add(new FixturePair(fixtureB,fixtureA));

					rescuedWilson = false;

					waterBloopSplash.play(islandGame.settingsManager.getSfxVolume()/3);

					return;
				}

				if ((userDataA.name.equals("LandBodyLeft") || userDataA.name.equals("LandBodyMid") || userDataA.name.equals("LandBodyRight")) && userDataB.name.equals("WilsonBody") ){
					// Wilson touching any land section also counts as lost, as well as playing the
					// soft hit.
					rescuedWilson = false;
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyB.getLinearVelocity().len2();
					if (speed < 1f) impactFactor = bodyB.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("WilsonBody") && (userDataB.name.equals("LandBodyLeft") || userDataB.name.equals("LandBodyMid") || userDataB.name.equals("LandBodyRight"))){
					rescuedWilson = false;
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyA.getLinearVelocity().len2();
					if (speed < 1f) impactFactor = bodyA.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("WilsonBody")){
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyB.getLinearVelocity().len2();
					if (speed < 1f) impactFactor =  bodyB.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

				if (userDataA.name.equals("WilsonBody") && userDataB.name.equals("RaftBody")){
					float pitchRand = islandGame.randomzier.nextFloat() * 0.19999999f + 0.8f;
					float impactFactor = 1f;
					float speed = bodyA.getLinearVelocity().len2();
					if (speed < 1f) impactFactor = bodyA.getLinearVelocity().len2() / 1f;
					softHit.play(islandGame.settingsManager.getSfxVolume() * impactFactor, pitchRand, 0f);
					return;
				}

			}

			@Override
			public void endContact(Contact contact) {
				final Fixture fixtureA = contact.getFixtureA ();
				final Fixture fixtureB = contact.getFixtureB ();
				final Body bodyA = fixtureA.getBody ();
				final Body bodyB = fixtureB.getBody ();

				final BodyUserData userDataA = (BodyUserData) bodyA.getUserData();
				final BodyUserData userDataB = (BodyUserData) bodyB.getUserData();

				// removeValue with identity false compares with FixturePair.equals. A new pair
				// built in the same water-first order therefore finds the stored one.
				if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("RaftBody")){
					fixturePairs.removeValue(new FixturePair(fixtureA,fixtureB), false);

					// Cleared by the end of any raft–water contact, without checking whether
					// another raft fixture still overlaps.
					raftInWater = false;

					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("SeaWaterBody")){
					fixturePairs.removeValue(new FixturePair(fixtureB, fixtureA), false);

					raftInWater = false;

					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("LandBodyLeft")){
					// Each land section has its own flag, so leaving one section does not clear
					// contact with the others.
					isRaftTouchingLandLeft = false;
					return;
				}

				if (userDataA.name.equals("LandBodyLeft") && userDataB.name.equals("RaftBody")){
					isRaftTouchingLandLeft = false;
					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("LandBodyRight")){
					isRaftTouchingLandRight = false;
					return;
				}

				if (userDataA.name.equals("LandBodyRight") && userDataB.name.equals("RaftBody")){
					isRaftTouchingLandRight = false;
					return;
				}

				if (userDataA.name.equals("RaftBody") && userDataB.name.equals("LandBodyMid")){
					isRaftTouchingLandMid = false;
					return;
				}

				if (userDataA.name.equals("LandBodyMid") && userDataB.name.equals("RaftBody")){
					isRaftTouchingLandMid = false;
					return;
				}

				if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("CoconutBody")){
					// Removing the pair stops buoyancy for that coconut on the next check.
					fixturePairs.removeValue(new FixturePair(fixtureA,fixtureB), false);

					return;
				}

				if (userDataA.name.equals("CoconutBody") && userDataB.name.equals("SeaWaterBody")){
					fixturePairs.removeValue(new FixturePair(fixtureB, fixtureA), false);

					return;
				}

				if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("WilsonBody")){
					fixturePairs.removeValue(new FixturePair(fixtureA,fixtureB), false);

					return;
				}

				if (userDataA.name.equals("WilsonBody") && userDataB.name.equals("SeaWaterBody")){
					fixturePairs.removeValue(new FixturePair(fixtureB, fixtureA), false);

					return;
				}

			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
				final Fixture fixtureA = contact.getFixtureA ();
				final Fixture fixtureB = contact.getFixtureB ();
				final Body bodyA = fixtureA.getBody ();
				final Body bodyB = fixtureB.getBody ();

				final BodyUserData userDataA = (BodyUserData) bodyA.getUserData();
				final BodyUserData userDataB = (BodyUserData) bodyB.getUserData();
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
				final Fixture fixtureA = contact.getFixtureA ();
				final Fixture fixtureB = contact.getFixtureB ();
				final Body bodyA = fixtureA.getBody ();
				final Body bodyB = fixtureB.getBody ();

				final BodyUserData userDataA = (BodyUserData) bodyA.getUserData();
				final BodyUserData userDataB = (BodyUserData) bodyB.getUserData();
			}
		});
	}

	/**
	 * Area-weighted centroid of a polygon, built as a fan of triangles from the origin. An empty
	 * or degenerate list gives area 0 and the point (0, 0), which makes the buoyancy step apply
	 * zero force.
	 */
	public Vector2 ComputeCentroid(Array<Vector2> vs, Array<Float> area) {
		int count = vs.size;
		Vector2 c = new Vector2(0, 0);
		// area must already hold one element, because set(0, ...) only overwrites; the caller adds
		// 0f before calling.
		area.set(0,0.0f);
		float inv3 = 1.0f / 3.0f;

		int i = 0;
		while (i < count)
		{
			// Triangle vertices.
			Vector2 p1 = vs.get(i);
			// Pre-increment moves to the next vertex and wraps to vertex 0 on the last edge,
			// closing the polygon.
			Vector2 p2 = ++i < count ? vs.get(i) : vs.get(0);

			// Each edge p1→p2 forms a signed triangle with the origin. Its area, from
			// (p2.y*p1.x - p1.y*p2.x) * .5, is summed into area[0].
			float triangleArea = ((p2.y - 0f)*(p1.x - 0f) - (p1.y - 0f) * (p2.x - 0f)) * .5f ;
			area.set(0,area.get(0).floatValue()+triangleArea);

			// The running centroid sums are updated from the two edge coordinates weighted by
			// triangleArea / 3, the triangle-centroid weight.
			c.x = (p1.x + 0f + p2.x) * (triangleArea * inv3) + c.x;
			c.y = (p1.y + 0f + p2.y) * (triangleArea * inv3) + c.y;
		}

		// Centroid
		if (area.get(0).floatValue() > 1E-07) {
			// The accumulated sums are divided by the total area only above 1E-07, so nearly empty
			// overlaps never divide by a tiny number.
			c.x = (float) ((1.0 / area.get(0).floatValue()) * c.x);
			c.y = (float) ((1.0 / area.get(0).floatValue()) * c.y);
			return new Vector2(c.x, c.y);
		}
		else
			return new Vector2(0,0);
	}

	/**
	 * Z component of the 2D cross product; for example, (1, 0) × (0, 1) = 1.
	 */
	public float cross(Vector2 a, Vector2 b)
	{
		return a.x * b.y - a.y * b.x;
	}

	@Override
	public void dispose () {
		super.dispose();

		// The screen created this world and the coconuts' splash effects, so it disposes them here,
		// along with the raft-launch assets.
		coco1.dispose();
		coco2.dispose();
		coco3.dispose();
		world.dispose();
		unloadRaftLaunchAssets();
	}

	public void doRaftSpecificChecks(float delta) {

		// The land flags are combined into raftTouchingLand, which gates the push reset and the
		// scrape sound below.
		if (isRaftTouchingLandLeft || isRaftTouchingLandMid || isRaftTouchingLandRight){
			raftTouchingLand = true;
		} else if (!isRaftTouchingLandLeft && !isRaftTouchingLandMid && !isRaftTouchingLandRight){
			raftTouchingLand = false;
		}

		// Snapshot used to keep the y velocity while the x velocity is overwritten.
		raftVelocity = raft.getBody().getLinearVelocity();

		if (raftInWater){
			// In water, once |vx| reaches 0.9 the x velocity is set to -0.9, whatever its previous
			// sign.
			if (Math.abs(raft.getBody().getLinearVelocity().x) >= Math.abs(maxRaftWaterVelocity)) {
				raft.getBody().setLinearVelocity(new Vector2(-maxRaftWaterVelocity, raftVelocity.y));
			}

		} else if (!raftInWater){
			if (Math.abs(raft.getBody().getLinearVelocity().x) >= Math.abs(maxRaftLandVelocity)) {
				raft.getBody().setLinearVelocity(new Vector2(-maxRaftLandVelocity, raftVelocity.y));
			} else if (Math.abs(raft.getBody().getLinearVelocity().x) > 0){
				// On land, below the limit the speed is reduced by 0.8 m/s per second. For
				// example, vx = -1.0 with delta 0.016 gives -0.9872.
				float newVelocityX = Math.max(0f, Math.abs(raft.getBody().getLinearVelocity().x) - (.8f*delta));
				raft.getBody().setLinearVelocity(new Vector2(-newVelocityX, raftVelocity.y));
			}
		}


		if (pushRaft) {
			if (raftInWater) {
				// Holding the touch adds 0.9 per second in water and 0.3 per second on land.
				raftPushVelocity += delta * .9f;
			} else if (!raftInWater) {
				raftPushVelocity += delta * .3f;
			}

		}

		// Letting go while on land drops the push to zero at once. In water the last push value
		// keeps being applied.
		if (!pushRaft && raftTouchingLand){
			raftPushVelocity = 0f;
		}

		if (raftPushVelocity < 0) {
			raftPushVelocity = 0;
		}

		if (raftInWater) {
			// Caps: 0.6 in water, 1.2 on land. On the first land frame after a tap, 0.2 + 0.3 ×
			// 0.016 = 0.2048, well under the cap.
			if (raftPushVelocity > raftPushVelocityMaxWater) {
				raftPushVelocity = raftPushVelocityMaxWater;
			}

		}

		if (!raftInWater) {
			if (raftPushVelocity > raftPushVelocityMaxLand) {
				raftPushVelocity = raftPushVelocityMaxLand;
			}
		}


		// Applied every check, even at zero, at the body position; the true flag wakes the body.
		raft.getBody().applyLinearImpulse(new Vector2(-raftPushVelocity, 0), raft.getBody().getPosition(),true);


		if (raftTouchingLand) {
			if (Math.abs(raft.getBody().getLinearVelocity().x) > 0) {
				float multiplier = 1; //moving full volume above velocity
				// Below 1 m/s the scrape volume scales with speed; for example, |vx| = 0.5 plays
				// at half the sfx volume.
				if ((Math.abs(raft.getBody().getLinearVelocity().x) < 1)) multiplier = Math.abs(raft.getBody().getLinearVelocity().x)/ 1;

				// The loop starts only once, and later frames only adjust its volume through the
				// stored id.
				if (scrapeSoundID == -1){
					scrapeSoundID = scrapeSound.loop(islandGame.settingsManager.getSfxVolume()*multiplier);
				}

				scrapeSound.setVolume(scrapeSoundID, islandGame.settingsManager.getSfxVolume()*multiplier);

			} else if (Math.abs(raft.getBody().getLinearVelocity().x) <= 0){
				// A stopped raft or one off the land stops the loop and resets the id, so the next
				// scrape starts a new loop.
				scrapeSound.stop(scrapeSoundID);
				scrapeSoundID = -1;
			}

		} else if (!raftTouchingLand) {
			scrapeSound.stop(scrapeSoundID);
			scrapeSoundID = -1;
		}

		// Buoyancy for every overlapping pair. a is the water fixture and b is the floating body's
		// fixture.
		if (fixturePairs.size > 0) {
			for (FixturePair pair : fixturePairs) {

				// grab the fixtures w/o order for ease of use
				Fixture a = pair.first, b = pair.second;

				Body bodyA = a.getBody();
				Body bodyB = b.getBody();

				final BodyUserData userDataA = (BodyUserData) bodyA.getUserData();
				final BodyUserData userDataB = (BodyUserData) bodyB.getUserData();

				// polygon/polygon (interior)
				Array<Vector2> poi = new Array<Vector2>();
				// got an intersection?
				if (findIntersectionOfFixtures(a, b, poi)) {

					// Resets the one-element out-parameter before ComputeCentroid overwrites index
					// 0.
					area.clear();
					area.add(0f);

					// Find center of "imaginary" polygon
					Vector2 centroid = ComputeCentroid(poi,area);

					float density = a.getDensity();
					// Overlap area times the water density of 15. Coconuts and Wilson get 30% of
					// it, so they float higher.
					float displacedMass = area.get(0) * density;
					// lighter buoyancy for coconuts and Wilson
					if (userDataB != null){
						if (userDataB.name != null){
							if (userDataB.name.equals("CoconutBody") || userDataB.name.equals("WilsonBody")){
								displacedMass *= .3f;
							}
						}
					}

					// Upward force of displaced mass × 10, applied at the overlap centroid, so a
					// tilted body also gets a righting torque. For example, an area of 0.2 m²
					// gives 0.2 × 15 × 10 = 30.
					Vector2 buoyancy = new Vector2(gravity.x, displacedMass * -gravity.y);
					b.getBody().applyForce(buoyancy, centroid, true);

					// Final -> lame drag
					Vector2 velDir = b.getBody().getLinearVelocityFromWorldPoint(centroid).sub(a.getBody().getLinearVelocityFromWorldPoint(centroid));
					// velDir is the body's velocity relative to the water at the centroid. vel is
					// its speed, read before nor() normalizes it in place, so dragMag grows with
					// the square of the speed.
					float vel = velDir.len();
					velDir.nor();
					float dragMag = a.getDensity() * vel * vel;
					// Scaling the unit relative velocity by -dragMag gives a push against the
					// motion.
					Vector2 dragForce = velDir.scl(-dragMag);
					b.getBody().applyForce(dragForce, centroid, true);

					// Finally torque
					final BodyUserData userData = (BodyUserData) b.getBody().getUserData();
					// Spin damping scaled by the submerged area, so deeper bodies lose rotation
					// faster.
					float rotation = -b.getBody().getAngularVelocity() * area.get(0);
					b.getBody().applyTorque(rotation, true);
				}
			}
		}



	}

	/**
	 * Sutherland–Hodgman clipping of polygon fa by polygon fb, both in world coordinates, with the
	 * result left in points. Any non-polygon shape returns false and adds nothing.
	 */
	public boolean findIntersectionOfFixtures(Fixture fa, Fixture fb, Array<Vector2> points) {
		if (fa.getShape().getType() != Shape.Type.Polygon || fb.getShape().getType() != Shape.Type.Polygon)
			return false;

		PolygonShape a = (PolygonShape) fa.getShape();
		PolygonShape b = (PolygonShape) fb.getShape();
		Vector2 localA = new Vector2();
		Vector2 localB = new Vector2();
		// Polygon A is the subject polygon
		// add all the vertices of subjectPolygon to outputList
		for (int i = 0; i < a.getVertexCount(); i++) {
			a.getVertex(i, localA);
			// Vertices are turned into world coordinates, because the two fixtures belong to
			// different bodies.
			points.add(new Vector2(fa.getBody().getWorldPoint(localA)));
		}

		// clip polygon is fb
		// add all the vertices to clipPolygon
		Array<Vector2> clipPolygon = new Array<Vector2>();
		for (int i = 0; i < b.getVertexCount(); i++) {
			b.getVertex(i, localB);
			clipPolygon.add(new Vector2(fb.getBody().getWorldPoint(localB)));
		}
		// start with the last clip vertex
		Vector2 cp1 = clipPolygon.get(clipPolygon.size - 1);
		for (int j = 0; j < clipPolygon.size; j++)
		{
			Vector2 cp2 = clipPolygon.get(j);
			// nothing left to clip
			if (points.size <= 0)
				return false;

			// inputList = outputList
			Array<Vector2> inputList = new Array<Vector2>();
			inputList.addAll(points);

			// The previous output becomes this edge's input, and points is rebuilt from it.
			points.clear();

			// last on the input list
			Vector2 s_ = inputList.peek();
			for (int i2 = 0; i2 < inputList.size; i2++)
			{
				Vector2 e = inputList.get(i2);
				if (inside(cp1, cp2, e))
				{
					if (!inside(cp1, cp2, s_))
					{
						points.add(new Vector2(intersection(cp1, cp2, s_, e)));
					}
					points.add(e);
				}
				else if (inside(cp1, cp2, s_))
				{
					points.add(new Vector2(intersection(cp1, cp2, s_, e)));
				}
				s_ = e;
			}
			cp1 = cp2;
		}

		// Returns true even when the last clip edge empties the list. ComputeCentroid then yields
		// zero area.
		return true;
	}




	@Override
	public void hide () {
		super.hide();
	}
	/**
	 * True when p lies strictly to the left of the edge cp1→cp2. That side is the inside for
	 * counter-clockwise Box2D polygons, and points exactly on the edge count as outside.
	 */
	public boolean inside(Vector2 cp1, Vector2 cp2, Vector2 p)
	{
		return (cp2.x - cp1.x) * (p.y - cp1.y) > (cp2.y - cp1.y) * (p.x - cp1.x);
	}
	/**
	 * Intersection of the infinite lines through a1a2 and b1b2, using the determinant form.
	 */
	public Vector2 intersection(Vector2 a1, Vector2 a2, Vector2 b1, Vector2 b2)
	{
		Vector2 dcA = new Vector2(a1.x - a2.x, a1.y - a2.y);
		Vector2 dcB = new Vector2(b1.x - b2.x, b1.y - b2.y);

		float a1a2 = a1.x * a2.y - a1.y * a2.x;
		float b1b2 = b1.x * b2.y - b1.y * b2.x;

		// Reciprocal of the direction cross product. The clipper calls this only when s_ and e lie
		// on opposite sides of the clip edge, so the lines are not parallel there.
		float deno = (float) (1.0 / (dcA.x * dcB.y - dcA.y * dcB.x));

		return new Vector2(
		    (dcB.x * a1a2 - b1b2 * dcA.x) * deno,
		    (dcB.y * a1a2 - b1b2 * dcA.y) * deno);

    }
	
	@Override
	public void pause () {
		super.pause();
	}

	@Override
	public void populateSnappableActors() {
		// The list is rebuilt from scratch. It assumes setupIslandStage has created the raft and
		// coconuts; Wilson is added only if he exists.
		snappableActors.clear();
		snappableActors.add(dummyActor);
		if (foundWilson && wilson!=null) {
			snappableActors.add(wilson);
		}
		snappableActors.add(myIsland.raft);
		snappableActors.add(coco1);
		snappableActors.add(coco2);
		snappableActors.add(coco3);
	}

	@Override
	public void postStepRoutines(float delta) {
		super.postStepRoutines(delta);
		// Runs the same raft checks after each step reported by the base class, in addition to the
		// call in render.
		doRaftSpecificChecks(delta);
	}

	@Override
	public void render (float delta) {
		super.render(delta);

		// Feeds the one-second cooldown checked in touchDown.
		hitCounter += delta;

		// Wave bounds and layers are set up once, on the first frame; the bounds extend past the
		// 1140-wide layout by horizontalPad.
		if (!wavesInitiallySetup){
			wavesInitiallySetup = true;

			waveBoundLeft = 0f - horizontalPad - 100f;
			waveBoundRight = 1140f + horizontalPad;
			setupWaveLayers(curWeatherIndex,0);
		}

		if (bUpdateUIData){
			bUpdateUIData = false;
			updateUIData();
		}

		// The world is stepped before the checks, so the checks read this frame's contacts and
		// velocities.
		stepWorld(world,delta);

		doRaftSpecificChecks(delta);

		// One-time placement of the dummy actor, followed by a request to rebuild the snappable
		// list.
		if (addButtons) {
			addButtons = false;

			dummyActor.setPosition(stageUI.screenMiddleX(), stageUI.screenMiddleY());
			stageUI.addActor(dummyActor);

			repopulateSnappableActors = true;
		}

		drawSkyBackground (200f, curWeatherIndex);

		// showSummary keeps the window from sliding in again on every frame.
		if (bottleTossDone && !showSummary) {
			showSummary = true;

			bottleTossSummary.SlideIn();

		}


		// Exit condition: the raft's x falls left of the visible screen edge.
		if (raft.getX() < stageUI.screenLeft() && !fadingOut) {
			fadingOut = true;

			blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
			blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());

			stageUI.addActor(blackout);


			// When the fade ends, the heads-up shows the same points that the save block below
			// awards: 5000, 2500 or 1000.
			AlphaAction outAction = new AlphaAction(){
				@Override
				public void end() {
					super.end();

					if (foundWilson) {
						if (rescuedWilson) {
							stageUI.addActor(new SPHeadsUp(islandGame, 5000, 570f, 360f, "large"));
						} else {
							stageUI.addActor(new SPHeadsUp(islandGame, 2500, 570f, 360f, "large"));
						}
					} else {
						stageUI.addActor(new SPHeadsUp(islandGame, 1000, 570f, 360f, "large"));
					}
				}};

			// With reverse set, the action runs from alpha 0 back to the blackout's starting alpha
			// over 2 seconds, fading the screen to black.
			outAction.setAlpha(0f);
			outAction.setReverse(true);
			outAction.setDuration(2);

			blackout.addAction(outAction);

			screenToLoad = SCREEN_TITLE;
		}

		//always act... to step with the physics world body points and angle
		stageWorld.act(delta);
		stageWorld.draw();

		stageUI.act(delta);
		stageUI.draw();

		stageUI2.act(delta);
		stageUI2.draw();

		// Waits for stageUIDoneActing, so the save and the screen change happen only after the UI
		// actions settle.
		if (screenToLoad != 0 && stageUIDoneActing) {

			switch (screenToLoad) {
				case SCREEN_TITLE:

					waterSplashSound.stop(waterSplashSoundID);
					waterSplashSoundID = -1; //reset sound id

					screenToLoad = 0; //reset screen to load


					// Counts one more finished raft launch, which is also the value sent to the
					// raft leaderboard.
					islandGame.saveManager.setRescuedRaft(islandGame.saveManager.getRescuedRaft()+1);
					islandGame.saveManager.setLastGameOver(1);

					islandGame.actionResolver.unlockAchievementRaftCompleted();

					islandGame.actionResolver.submitLeaderboardRafts(islandGame.saveManager.getRescuedRaft());

					// Pays 5000 SP if Wilson was found and never touched water or land, 2500 if he
					// did, and 1000 without him, each followed by an SP leaderboard submit.
					if (foundWilson) {
						if (rescuedWilson) {
							islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 5000);
							islandGame.saveManager.setTotalHereWeGoWilsons(islandGame.saveManager.getTotalHereWeGoWilsons()+1);
							islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
							islandGame.actionResolver.unlockAchievementWilsonHereWeGo();
						} else {
							islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 2500);
							islandGame.saveManager.setTotalImSorryWilsons(islandGame.saveManager.getTotalImSorryWilsons()+1);
							islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
							islandGame.actionResolver.unlockAchievementWilsonImSorry();
						}
					} else {
						islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 1000);
						islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
					}


					// The current day is read before it is reset to 0, so the congratulations
					// screen can still show it.
					int lastDay = islandGame.saveManager.getCurDay();

					islandGame.saveManager.setCurDay(0);

					// Cloud save and the Facebook score submit run only for signed-in accounts.
					if (islandGame.actionResolver.isSignedIn()){
						islandGame.actionResolver.saveToCloud();
					}
					if (islandGame.actionResolver.isFacebookLoggedIn()){
						islandGame.actionResolver.submitFacebookSP();
					}

					islandGame.ShowCongratulationsScreen(lastDay, true, false);
					break;


			}
		}
	}

	@Override
	public void reloadScreen() {

	}

	@Override
	public void resize(int width, int height) {

		super.resize(width,height);
	}

	@Override
	public void resume () {
		super.resume();
	}

	/**
	 * The raft and land must already exist, because their own methods add bodies to this world.
	 */
	public void setupBox2DBodies(){
		//box2d setup
		land.createLandBody(world);
		raft.createRaftBody(world);

		//sea water body setup
		BodyDef seaWaterBodyDef = new BodyDef();
		seaWaterBodyDef.type = BodyDef.BodyType.StaticBody;
		// setAsBox takes half sizes, so the sea spans x -4.0 to 15.4 m and y -3.8 to 1.0 m, which
		// is -400 to 1540 px wide with its top at 100 px.
		seaWaterBodyDef.position.set(5.7f,-1.4f);
		seaWaterBody = world.createBody(seaWaterBodyDef);

		PolygonShape boxSeaWaterBodyShape = new PolygonShape();
		float wBoxWater = 9.7f;
		float hBoxWater = 2.4f;
		boxSeaWaterBodyShape.setAsBox(wBoxWater, hBoxWater);

		FixtureDef seaWaterBodyFixtureDef = new FixtureDef();
		seaWaterBodyFixtureDef.shape = boxSeaWaterBodyShape;
		// This density is what buoyancy multiplies by the overlap area.
		seaWaterBodyFixtureDef.density = 15;
		seaWaterBodyFixtureDef.restitution = 0;
		seaWaterBodyFixtureDef.friction = 1;
		// As a sensor it produces contacts but no collision response; floating comes only from the
		// forces in doRaftSpecificChecks.
		seaWaterBodyFixtureDef.isSensor = true;

		Filter filter = seaWaterBodyFixtureDef.filter;
		filter.categoryBits = WATER;
		// Only fixtures in the RAFT or COCONUT categories create contacts with the sea.
		filter.maskBits = RAFT | COCONUT ;

		seaWaterBody.setFixedRotation(true);
		seaWaterBody.createFixture(seaWaterBodyFixtureDef);
		boxSeaWaterBodyShape.dispose();
		// The contact listener and the buoyancy loop recognise the sea by this name.
		seaWaterBody.setUserData(new BodyUserData(0, "SeaWaterBody"));
	}

	public void setupIslandStage(){
		myIsland = islandGame.saveManager.getCurIsland();
		campfire = myIsland.campfire;
		campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());

		// The island's raft is replaced by a new RaftObject at (880, 132). The raft, its castaway
		// and the land are then taken from the island.
		myIsland.raft = new RaftObject(islandGame, getWeatherTintColor(), 880, 132, false, myIsland);
		raft = myIsland.raft;
		castaway = raft.castaway;
		land = myIsland.land;

		// Weather indices 1–5 pick a tree animation and speed. Other values leave the trees
		// unchanged.
		if (curWeatherIndex == 1) {
			for (int i2 = 0; i2 < myIsland.trees.size; i2++) {
				myIsland.trees.get(i2).setAnimation(0, .5f);
			}
		}else  if (curWeatherIndex == 2) {
			for (int i2 = 0; i2 < myIsland.trees.size; i2++) {
				myIsland.trees.get(i2).setAnimation(0, 1f);
			}
		} else  if (curWeatherIndex == 3) {
			for (int i2 = 0; i2 < myIsland.trees.size; i2++) {
				myIsland.trees.get(i2).setAnimation(0, .5f);
			}
		} else  if (curWeatherIndex == 4) {
			for (int i2 = 0; i2 < myIsland.trees.size; i2++) {
				myIsland.trees.get(i2).setAnimation(0, 1f);
			}
		} else  if (curWeatherIndex == 5) {
			for (int i2 = 0; i2 < myIsland.trees.size; i2++) {
				myIsland.trees.get(i2).setAnimation(1, 1f);
			}
		}


		myIsland.setColor(getWeatherTintColor());

		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
		} else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
			castaway.getDressed(islandGame.saveManager.getBeardStaticState());
		}


		// Hides the island's own Wilson, campfire and castaway. The raft carries its own castaway,
		// and a WilsonRaft is added separately.
		myIsland.wilson.addAction(Actions.alpha(0));

		campfire.addAction(Actions.alpha(0));

		myIsland.castaway.addAction(Actions.alpha(0));

		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
			// Endurance mode shows the fire again and starts its sound loop.
			campfire.addAction(Actions.alpha(1));
			islandGame.startFireLoop();
		}

		// Placed after the raft is created, because setupBox2DBodies calls raft.createRaftBody.
		setupBox2DBodies();
		
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){ // dont need to add the hut in the escape mode

			if (myIsland.getHut() != null) {
				if (myIsland.getHut().getUniqueID() != null) {
					myIsland.getHut().setColor(getWeatherTintColor());
					myIsland.getHut().setXOffset(0);
					myIsland.getHut().resetPositions();
					myIsland.getHut().phasePieces(0);
				}
			}
		}

		myIsland.populateIslandLayers();
		stageWorld.addActor(myIsland);

		// Heavier weather gets more splash hits: 10 for index 4 and 20 for index 5.
		if (islandGame.saveManager.getCurWeatherIndex() == 4) {
			myIsland.addRainDropHits(10);
		} else if (islandGame.saveManager.getCurWeatherIndex() == 5) {
			myIsland.addRainDropHits(20);
		}

		if (curWeatherIndex == 4) {
			addRainDrops(5);
		} else if (curWeatherIndex == 5) {
			addRainDrops(20);
		} else {
			islandGame.stopRainLoop();
		}


		myIsland.addWaveLayers(waveLayers);

		// The last argument is the coconut id that touchDown compares with BodyUserData.uniqueID
		// to pick which coconut to kick.
		coco1 = new Coconut(islandGame,world,raft.getX() + 140, 190, 1);
		coco2 = new Coconut(islandGame,world,raft.getX() + 180, 190, 2);
		coco3 = new Coconut(islandGame,world,raft.getX() + 160, 225, 3);

		coco1.setColor(getWeatherTintColor());
		coco2.setColor(getWeatherTintColor());
		coco3.setColor(getWeatherTintColor());

		// Inserted before wave layer 4, so that layer draws over the coconuts. waveLayers must
		// therefore hold at least five layers.
		myIsland.getFrontGroup().addActorBefore(waveLayers.get(4), coco1);
		myIsland.getFrontGroup().addActorBefore(waveLayers.get(4), coco2);
		myIsland.getFrontGroup().addActorBefore(waveLayers.get(4), coco3);

		if (foundWilson) {
			// Built only when Wilson was found, which is why the snappable list checks wilson for
			// null.
			wilson = new WilsonRaft(islandGame, world, raft.getX() + 90, 225);
			wilson.setColor(getWeatherTintColor());
			myIsland.getFrontGroup().addActorBefore(waveLayers.get(4), wilson);
		}

		// Physics is enabled last, after every body and actor is in place.
		raft.actionEnablePhysics.run();
	}

	@Override
	public void show() {
		super.show();

		// stageWorld handles input: touches push the raft and kick bodies, and Back or taps
		// dismiss the summary.
		stageWorld = new CustomStage(islandGame, viewport) {
			@Override
			public void act(float delta) {
				super.act(delta);
			}

			@Override
			public boolean keyUp(int keyCode) {

				// Back dismisses the summary only after the UI actions have finished and while the
				// window is in.
				if (keyCode == Keys.BACK) {
					if (stageUIDoneActing) {
						if (bottleTossSummary.windowIn) {
							bottleTossSummary.SlideOut();
							screenToLoad = 1;
						}
					}
				}
				return false;
			}

	        @Override
	        public boolean touchDown(int x, int y, int pointer, int button) {


				// Screen coordinates are unprojected to stage pixels, then divided by 100 to get
				// meters for the query.
				float touchOffsetX = camera.unproject(new Vector3(x, y, 0)).x/ PIXELS_TO_METERS;
				float touchOffsetY = camera.unproject(new Vector3(x,y,0)).y/PIXELS_TO_METERS;

				// The cheer plays only on a new press, before pushRaft becomes true.
				if (!pushRaft) {
					castaway.sittingCheer();
				}


				pushRaft = true;



				hitBody = null;
				// A ±0.0001 m box around the touch point. The callback leaves the last fixture it
				// reported in hitBody.
				world.QueryAABB(callback, touchOffsetX-.0001f, touchOffsetY-.0001f, touchOffsetX+.0001f, touchOffsetY+.0001f);
				if (hitBody != null){
					final BodyUserData userData = (BodyUserData) hitBody.getUserData();
					// Kicks are limited to one per second. The point sits 0.01 m below the centre,
					// so each kick also adds a little spin.
					if (hitCounter >= 1) {
						if (userData.name.equals("WilsonBody")) {
							wilson.getBody().applyLinearImpulse(.15f, .9f, wilson.getBody().getWorldCenter().x, (wilson.getBody().getWorldCenter().y)-.01f, true);
							wilsonHitSound.play(islandGame.settingsManager.getSfxVolume());
							hitCounter = 0;
						} else if (userData.name.equals("CoconutBody") && userData.uniqueID == 1) {
							coco1.getBody().applyLinearImpulse(.05f, .4f, coco1.getBody().getWorldCenter().x, (coco1.getBody().getWorldCenter().y)-.01f, true);
							cocoHit.play(islandGame.settingsManager.getSfxVolume()*.05f);
							hitCounter = 0;
						} else if (userData.name.equals("CoconutBody") && userData.uniqueID == 2) {
							coco2.getBody().applyLinearImpulse(.05f, .4f, coco2.getBody().getWorldCenter().x, (coco2.getBody().getWorldCenter().y)-.01f, true);
							cocoHit.play(islandGame.settingsManager.getSfxVolume()*.05f);
							hitCounter = 0;
						} else if (userData.name.equals("CoconutBody") && userData.uniqueID == 3) {
							coco3.getBody().applyLinearImpulse(.05f, .4f, coco3.getBody().getWorldCenter().x, (coco3.getBody().getWorldCenter().y)-.01f, true);
							cocoHit.play(islandGame.settingsManager.getSfxVolume()*.05f);
							hitCounter = 0;
						}
					}

				}

				if (stageUIDoneActing &&  bottleTossSummary.windowIn) {
					bottleTossSummary.SlideOut();
					screenToLoad = 1;
				}

       			// Starts a weak push at 0.2 at once, so a new press moves the raft without waiting
       			// for the push value to grow.
       			if (raftPushVelocity <= .1f){
					raftPushVelocity = .2f;
				}


	        	return super.touchDown(x, y, pointer, button);
	        }

	        @Override
	        public boolean touchUp(int x, int y, int pointer, int button) {

				// Releasing stops push growth. On land the next check then drops the push to 0.
				pushRaft = false;

				if (stageUIDoneActing &&  bottleTossSummary.windowIn) {
					bottleTossSummary.SlideOut();
					screenToLoad = 1;
				}

	        	return super.touchUp(x, y, pointer, button);
	        }


	        
        };

		// Sounds are fetched before setupIslandStage creates bodies, because contacts can start
		// playing them as soon as the world steps.
		waterSplashSound = islandGame.assetManager.get("data/sound/raft_splash.ogg", Sound.class);
		scrapeSound = islandGame.assetManager.get("data/sound/raft_scrape.ogg", Sound.class);
		cocoHit = islandGame.assetManager.get("data/sound/coco_hit.ogg", Sound.class);
		softHit = islandGame.assetManager.get("data/sound/soft_hit.ogg", Sound.class);
		waterBloopSplash = islandGame.assetManager.get("data/sound/wood_bloop_splash.ogg", Sound.class);
		wilsonHitSound = islandGame.assetManager.get("data/sound/wilson_hit.ogg", Sound.class);
		blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
		raftSprite = new Image(islandGame.assetManager.get("data/raft/raftAssembled.png", Texture.class));
		raftSprite.setOrigin(raftSprite.getWidth() / 2f, raftSprite.getHeight() / 2f);

		raftMastBackSprite = new Image(islandGame.assetManager.get("data/raft/raftMastBack.png", Texture.class));
		raftMastBackSprite.setOrigin(raftSprite.getWidth() / 2f, raftSprite.getHeight() / 2f);

		raftMastFrontSprite = new Image(islandGame.assetManager.get("data/raft/raftMastFront.png", Texture.class));
		raftMastFrontSprite.setOrigin(raftSprite.getWidth() / 2f, raftSprite.getHeight() / 2f);

		// Summary text shown once the bottle toss is done.
		bottleTossSummary = new InfoWindowClass(islandGame,"",islandGame.uiSkin,"default", "Your message is on its way!\n\r\n" +
				"\rIf you are lucky, someone will find it.",true,true);

		stageUI.addActor(bottleTossSummary);

		setupIslandStage();


		if (rainDrops == null && curWeatherIndex == 4) {
			addRainDrops(5);
		} else if (rainDrops == null && curWeatherIndex == 5) {
			addRainDrops(20);
		}

		// Returning true keeps the query going through every fixture in the box.
		callback = new QueryCallback() {
			@Override
			public boolean reportFixture(Fixture fixture) {
				hitBody = fixture.getBody();
				return true;
			}};

		// Hourglass, hand pointer and input multiplexer are set up after stageWorld exists, so its
		// input handlers can be wired in.
		setupHourglass();

		setupHandPointer();

		setupInputMultiplexer();


	}

	@Override
	public void updateUIData() {

	}

	/**
	 * Ordered pair of fixtures used as a key in fixturePairs; the water fixture is always first.
	 */
	public class FixturePair {
		Fixture first;
		Fixture second;

		public FixturePair(Fixture first, Fixture second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof FixturePair)) return false;
			FixturePair pair = (FixturePair)obj;
			// Order matters: (water, raft) does not equal (raft, water), which is why both contact
			// callbacks build pairs water first.
			return first.equals(pair.getFirst()) && second.equals(pair.getSecond());
		}

		public Fixture getFirst() {
			return first;
		}

		public Fixture getSecond() {
			return second;
		}

		@SuppressWarnings("NonFinalFieldReferencedInHashCode")
		@Override
		public int hashCode() {
			// XOR of both hashes stays consistent with equals, since equal pairs hold the same two
			// fixtures.
			return first.hashCode() ^ second.hashCode();
		}
	}

}
