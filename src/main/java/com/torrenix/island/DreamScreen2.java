/*
 * Runs a side-scrolling Box2D minigame in which each tap flaps a sheep upward through the gaps
 * between recycled column pairs, collecting coins until the sheep touches the ground or a column.
 * show builds the stages, sounds, sheep, columns, crates and clouds, and welds the sheep to a
 * static body until the first tap. The contact listener set up in the constructor plays impact
 * sounds, ends the run by setting the sheep's health to 0.5, and queues sheep/coin fixture pairs.
 * render steps the world, drains that queue to destroy collected coins, moves off-screen columns,
 * crates and clouds back to the right, and draws everything. After the run ends a summary slides
 * in; dismissing it loads sleep assets and, once the UI stage has finished acting, saves the
 * totals and switches to the sleep screen.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class DreamScreen2 extends AbstractScreen {
	public static final int ITEM_SHEEP = 0;
	public static final int ITEM_BOTTLE = 1;
	public static final int ITEM_SPEAR = 2;
	public static final int ITEM_WOOD = 3;
	/**
	 * Pixel positions are divided by this to get Box2D meters and multiplied by it to go back, so
	 * 370 px becomes 3.7 m.
	 */
	public static final float PIXELS_TO_METERS = 100f;

	private Body bodyRotationAxel;
	Image bottleHUD;
	ImgBtn btnWake;
	private float elapsedTime;

	Integer entityCount;

	SummaryImgBtn dreamSummary;
	Sheep sheep;

	private float mouseWorldX;

	private float mouseWorldY;

	/**
	 * Pixel x of the next column pair. It starts at 1000 and moves 400 per pair, so the four pairs
	 * made in show sit at 1000, 1400, 1800 and 2200, which leaves it at 2600 for the first pair
	 * that gets recycled.
	 */
	private float newColX = 1000;
	/**
	 * Pixel x of the next crate slot. In show it advances by one crate width per crate, and by 150
	 * each time a crate is recycled in render.
	 */
	private float newCrateX;
	private float newFrontCloudX = 2280;
	private float newBackCloudX = 2280;
	
	Image spearHUD;
	Image woodHUD;

	/**
	 * Index of the leftmost element in each recycled ring (crates, columns, front and back
	 * clouds); each index wraps to 0 when it passes the end of its list.
	 */
	private int leftCrateIndex = 0;
	private int leftColIndex = 0;
	private int leftFrontCloudIndex = 0;
	private int leftBackCloudIndex = 0;

	// Screen to load once the UI stage is done acting: 0 = none, 5 = sleep screen
	private int screenToLoad = 0;

	// determines if player has indicated he wants to quit sleeping
	private boolean dreamDone = false;
	/**
	 * Set when the summary slide-in is scheduled, so render schedules it only once even though
	 * dreamDone stays true afterwards.
	 */
	private boolean showSummary = false;
	
	/**
	 * True until the first unpaused tap destroys startJoint; the flag stops a second destroyJoint
	 * on a joint that no longer exists.
	 */
	private boolean firstTap = true;
	
	Array<Block> blocks = new Array<Block>();
	Array<ItemCoin> itemCoins = new Array<ItemCoin>();
	/**
	 * Holds column pairs stored next to each other: the lower column at an even index and the
	 * upper one at the following odd index, which is how randomNewColumnPosition moves them two at
	 * a time.
	 */
	Array<ColumnCrate> columns = new Array<ColumnCrate>();
	Array<ColumnCrate> topCrates = new Array<ColumnCrate>();
	Array<ColumnCrate> bottomCrates = new Array<ColumnCrate>();
	Array<Image> frontCloudsBottom = new Array<Image>();
	Array<Image> backCloudsBottom = new Array<Image>();
	Image coinHUD;

	// Sound effects
	private Sound cocoHit;
	private Sound softHit;
	private Sound cocoSplat;
	private Sound whoosh;

	// Sounds (3) for when the sheep gets hit
	private Array<Sound> sheepHit = new Array<Sound>();
	
	private Vector2 sheepImpulse = new Vector2(0.5f, 0);

	/**
	 * Filled by the contact listener while the world steps and drained in render after the step,
	 * because Box2D does not allow bodies to be destroyed inside its contact callbacks.
	 */
	Array<FixturePair> fixturePairs = new Array<FixturePair>();

	private Image startColumn;
	private WeldJoint startJoint;

	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1.0f);

	/**
	 * Run totals added to the saved values only when the screen switches to the sleep screen.
	 */
	private Integer totalSP = 0;
	public Integer totalSpears = 0;
	public Integer totalBottles = 0;
	public Integer totalWood = 0;
	
	Group spearsHUDGroup = new Group();
	Label lblSpearHUD;
	Group bottlesHUDGroup = new Group();
	Label lblBottleHUD;
	Group woodHUDGroup = new Group();
	Label lblWoodHUD;
	Group coinsHUDGroup = new Group();
	Label lblCoinsHUD;
	int totalCoins = 0;
		
	/**
	 * Cleared when the wake button's slide-off action ends.
	 */
	boolean buttonIn = true;
	/**
	 * One-shot flag: render does the first-frame layout and HUD setup while it is true, then
	 * clears it.
	 */
	boolean addButtons = true;
	/**
	 * Set the first time the coins picked up this run exceed the saved maximum for this dream.
	 */
	boolean newHighScore = false;
	private Image whiteout;
	Integer columnCounter = 0;
	
	private float skyX = 0;
	
	/**
	 * Coins carried in from the constructor argument; at the switch to the sleep screen they are
	 * added to the coins picked up here.
	 */
	private int curDreamCoins;
	
	public LotteryPool itemPool;
	private Integer curWeatherIndex;
	Vector2 gravity;
	
	private InstructionsDialog instructionsDlg;
	private ImgBtn btnHelp;

	/**
	 * Sets up only the physics world and the listener here; all assets and bodies are created
	 * later in show, so show must run before render.
	 */
	public DreamScreen2(IslandGame islandGame, int totalCoins) {
		super();
		this.islandGame = islandGame;
		// curDreamCoins starts at 0, so after this line it equals the totalCoins argument.
		curDreamCoins += totalCoins;
		
		itemPool = new LotteryPool(islandGame, 100);
		
		curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

		gravity = new Vector2(0, -25.0f);
		// Gravity of -25 m/s² on y; the second argument, false, stops bodies from ever going to
		// sleep.
		world = new World(gravity, false);

		// Installed before show creates any bodies, so every contact from the first step onward
		// goes through the listener.
		createCollisionListener();
	}

	/**
	 * Appends one lower column, one upper column and one coin at newColX, then moves newColX 400
	 * px to the right.
	 */
	private void addNewColumn() {
		// Random base height in [0, 290) px that sets where the gap between this pair sits.
		float y = islandGame.randomzier.nextFloat() * 290f + 0f;
		columns.add(new ColumnCrate(islandGame, newColX, y,
				"data/dream/column.png", columns.size));
		// The upper column is placed one column height plus 200 px above the lower one; e.g. with
		// y = 100 its y is height + 300. getHeight here reads the lower column, which was just
		// appended.
		columns.add(new ColumnCrate(islandGame, newColX, columns.get(columns.size-1).getHeight() + 200 + y,
				"data/dream/column.png", columns.size));
		// The coin goes at y + half a column height + 100, inside the gap. Its last argument is
		// itemCoins.size, the coin's position in itemCoins, and render looks coins up in that list
		// by uniqueID; coins are only ever appended in this class, so positions never shift.
		itemCoins.add(new ItemCoin(islandGame, newColX, y + columns.get(columns.size-1).getHeight()/2 + 100, 0, itemCoins.size));
		newColX += 400f;
	}

	/**
	 * Builds the listener that picks a sound by the names in each body's BodyUserData. Each pair
	 * of body types needs two branches, because Box2D may report either body as A.
	 */
	private void createCollisionListener() {
		world.setContactListener(new ContactListener() {
			
			// Inclusive index range into sheepHit: nextInt(maxNum - minNum + 1) + minNum gives 0,
			// 1 or 2, so sheepHit must hold three sounds.
			int minNum = 0;
			int maxNum = 2;
			
			// Random pitch range: (1.2 - 0.8) * nextFloat() + 0.8 gives a value in [0.8, 1.2).
			float minPitch = 0.8f;
			float maxPitch = 1.2f;

			@Override
			public void beginContact(Contact contact) {
				// Play impact sounds and collect coins depending on which bodies touched
				Fixture fixtureA = contact.getFixtureA();
				Fixture fixtureB = contact.getFixtureB();

				Body bodyA = fixtureA.getBody();
				Body bodyB = fixtureB.getBody();

				// Every body in the world must carry a BodyUserData with a non-null name, or the
				// cast or the equals calls below throw inside the physics step.
				BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
				BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();
				
				// Only contacts whose shapes actually overlap count; contacts that are merely near
				// each other report false here.
				if (contact.isTouching()) {
					if (bodyUserDataA.name.equals("GroundBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						float vol = 0.5f;

						// Below a squared speed of 10 the volume scales as len2 / 10, so len2 = 4
						// gives 0.4 and 9.9 gives 0.99; from 10 up it is 0.5. The result is
						// multiplied by the player's effects volume.
						if (bodyB.getLinearVelocity().len2() < 10f) {
							vol = bodyB.getLinearVelocity().len2() / 10f;
						} else {
							vol = 0.5f;
						}
						
						softHit.play(vol * islandGame.settingsManager
								.getSfxVolume().floatValue());
					} else if (bodyUserDataA.name.equals("CoconutBody")
								&& bodyUserDataB.name.equals("GroundBody")) {
						float vol = 0.5f;

						if (bodyA.getLinearVelocity().len2() < 10f) {
							vol = bodyA.getLinearVelocity().len2() / 10f;
						} else {
							vol = 0.5f;
						}

						softHit.play(vol * islandGame.settingsManager
								.getSfxVolume().floatValue());
					} else if (bodyUserDataA.name.equals("BlockBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						float vol = 0.25f;

						// Coconut-on-block hits use len2 / 40, so below the threshold the volume
						// runs from 0 to just under 0.25; e.g. len2 = 8 gives 0.2.
						if (bodyB.getLinearVelocity().len2() < 10f) {
							vol = bodyB.getLinearVelocity().len2() / 40f;
						} else {
							vol = 0.25f;
						}
						
						cocoHit.play(
								vol * islandGame.settingsManager.getSfxVolume().floatValue(),
								(maxPitch - minPitch)
										* islandGame.randomzier.nextFloat()
										+ minPitch,
								0);
					} else if (bodyUserDataA.name.equals("CoconutBody") 
							&& bodyUserDataB.name.equals("BlockBody")) {
						float vol = 0.25f;

						if (bodyA.getLinearVelocity().len2() < 10f) {
							vol = bodyA.getLinearVelocity().len2() / 40f;
						} else {
							vol = 0.25f;
						}

						cocoHit.play(
								vol * islandGame.settingsManager.getSfxVolume().floatValue(),
								(maxPitch - minPitch)
										* islandGame.randomzier.nextFloat()
										+ minPitch,
								0);
					} else if (bodyUserDataA.name.equals("CoconutBody") 
							&& bodyUserDataB.name.equals("CoconutBody")) {
						float vol = 0.25f;

						// For two coconuts the mean of both squared speeds drives the volume; e.g.
						// 6 and 10 average to 8, which gives 8 / 40 = 0.2.
						if ((bodyA.getLinearVelocity().len2() + bodyB.getLinearVelocity().len2()) / 2 < 10f) {
							vol = ((bodyA.getLinearVelocity().len2() + bodyB.getLinearVelocity().len2()) / 2) / 40f;
						} else {
							vol = 0.25f;
						}

						cocoHit.play(
								vol * islandGame.settingsManager.getSfxVolume().floatValue(),
								(maxPitch - minPitch)
										* islandGame.randomzier.nextFloat()
										+ minPitch,
								0);
					} else if (bodyUserDataA.name.equals("CoconutBody") 
							&& bodyUserDataB.name.equals("SheepBody")) {
						float vol = 0.5f;

						// Picks one of the three sheep sounds at random.
						Sound hit = sheepHit.get(islandGame.randomzier.nextInt(maxNum - minNum + 1) + minNum);

						hit.play(
								vol * islandGame.settingsManager.getSfxVolume().floatValue(),
								(maxPitch - minPitch)
										* islandGame.randomzier.nextFloat()
										+ minPitch,
								0);
					} else if (bodyUserDataA.name.equals("SheepBody") 
							&& bodyUserDataB.name.equals("CoconutBody")) {
						float vol = 0.5f;

						Sound hit = sheepHit.get(islandGame.randomzier.nextInt(maxNum - minNum + 1) + minNum);

						hit.play(vol * islandGame.settingsManager.getSfxVolume().floatValue(),
								(maxPitch - minPitch)
										* islandGame.randomzier.nextFloat()
										+ minPitch,
								0);
					} else if (bodyUserDataA.name.equals("SheepBody")
							&& bodyUserDataB.name.equals("GroundBody")) {
						float vol = 0.5f;

						if (bodyA.getLinearVelocity().len2() < 10f) {
							// Slow
							vol = bodyA.getLinearVelocity().len2() / 10f;
						} else {
							// Fast
							vol = 0.5f;
						}

						softHit.play(vol * islandGame.settingsManager
								.getSfxVolume().floatValue());
						
						// A health of exactly 0.5 is the end-of-run marker that render, the camera
						// and the tap handlers check. It is only ever assigned as this literal, so
						// the exact float comparison holds.
						sheep.health = 0.5f;
						// Releases the rotation lock set in show, so the sheep can tumble after
						// the crash.
						sheep.getBody().setFixedRotation(false);
					} else if (bodyUserDataA.name.equals("GroundBody")
							&& bodyUserDataB.name.equals("SheepBody")) {
						float vol = 0.5f;

						if (bodyB.getLinearVelocity().len2() < 10f) {
							// Slow
							vol = bodyB.getLinearVelocity().len2() / 10f;
						} else {
							// Fast
							vol = 0.5f;
						}

						softHit.play(vol * islandGame.settingsManager
								.getSfxVolume().floatValue());
						
						sheep.health = 0.5f;
						sheep.getBody().setFixedRotation(false);
					} else if (bodyUserDataA.name.equals("SheepBody")
							&& bodyUserDataB.name.equals("ColumnBody")) {
						float vol = 0.5f;

						if (bodyA.getLinearVelocity().len2() < 10f) {
							// Slow
							vol = bodyA.getLinearVelocity().len2() / 10f;
						} else {
							// Fast
							vol = 0.5f;
						}

						softHit.play(vol * islandGame.settingsManager
								.getSfxVolume().floatValue());
						
						// Only the first column hit flashes the whiteout and bleats; once health
						// is 0.5, later touches just play the soft hit.
						if (sheep.health != 0.5f) {
							whiteout.setPosition(stageUI.screenLeft(),
									stageUI.screenBottom());

							stageUI.addActor(whiteout);
							
							// Shows the whiteout at full alpha for 0.05 s, then removes it from
							// the stage.
							whiteout.addAction(Actions.sequence(Actions.alpha(1.0f), Actions.delay(0.05f), Actions.removeActor()));

							Sound hit = sheepHit.get(islandGame.randomzier.nextInt(maxNum - minNum + 1) + minNum);

							hit.play(0.5f * islandGame.settingsManager.getSfxVolume().floatValue(),
									(maxPitch - minPitch)
											* islandGame.randomzier.nextFloat()
											+ minPitch,
									0);
						}
						
						sheep.health = 0.5f;
						sheep.getBody().setFixedRotation(false);
					} else if (bodyUserDataA.name.equals("ColumnBody")
							&& bodyUserDataB.name.equals("SheepBody")) {
						float vol = 0.5f;

						if (bodyB.getLinearVelocity().len2() < 10f) {
							// Slow
							vol = bodyB.getLinearVelocity().len2() / 10f;
						} else {
							// Fast
							vol = 0.5f;
						}

						softHit.play(vol * islandGame.settingsManager
								.getSfxVolume().floatValue());
						
						if (sheep.health != 0.5f) {
							whiteout.setPosition(stageUI.screenLeft(),
									stageUI.screenBottom());

							stageUI.addActor(whiteout);

							whiteout.addAction(Actions.sequence(Actions.alpha(1.0f), Actions.delay(0.05f), Actions.removeActor()));

							Sound hit = sheepHit.get(islandGame.randomzier.nextInt(maxNum - minNum + 1) + minNum);

							hit.play(0.5f * islandGame.settingsManager.getSfxVolume().floatValue(),
									(maxPitch - minPitch)
											* islandGame.randomzier.nextFloat()
											+ minPitch,
									0);
						}
						
						sheep.health = 0.5f;
						sheep.getBody().setFixedRotation(false);
					} else if (bodyUserDataA.name.equals("SheepBody")
							&& bodyUserDataB.name.equals("ItemCoinBody")) {
						// The ordered pair (sheep, coin) is queued once per contact; contains
						// compares with equals because of the false argument. render later
						// destroys the coin's body.
						if (!fixturePairs.contains(
								new FixturePair(fixtureA, fixtureB), false)) {
							// play coin pickup sound
							islandGame.playCoinSound();
							fixturePairs.add(new FixturePair(fixtureA,
									fixtureB));
							// Disabling the contact for this step lets the sheep pass through the
							// coin instead of bouncing off it.
							contact.setEnabled(false);
						}
                        
					} else if (bodyUserDataA.name.equals("ItemCoinBody")
							&& bodyUserDataB.name.equals("SheepBody")) {
						if (!fixturePairs.contains(
								new FixturePair(fixtureB, fixtureA), false)) {
							// play coin pickup sound
							islandGame.playCoinSound();

							fixturePairs.add(new FixturePair(fixtureB,
									fixtureA));
							contact.setEnabled(false);
						}

					}
				}
			}

			@Override
			public void endContact(Contact contact) {
				Fixture fixtureA = contact.getFixtureA();
				Fixture fixtureB = contact.getFixtureB();

				Body bodyA = fixtureA.getBody();
				Body bodyB = fixtureB.getBody();

				BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
				BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
				Fixture fixtureA = contact.getFixtureA();
				Fixture fixtureB = contact.getFixtureB();
				Body bodyA = fixtureA.getBody();
				Body bodyB = fixtureB.getBody();

				BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
				BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();
			}

			@Override
			public void postSolve(Contact contact,
					ContactImpulse impulse) {
				// Record each touching pair once, with the coconut fixture first
				Fixture fixtureA = contact.getFixtureA();
				Fixture fixtureB = contact.getFixtureB();

				Body bodyA = fixtureA.getBody();
				Body bodyB = fixtureB.getBody();

				BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
				BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();

				// Queues every touching coconut contact with the coconut fixture first, skipping
				// pairs already queued. render removes each pair it visits but acts only on
				// sheep/coin pairs.
				if (contact.isTouching()) {
					if (bodyUserDataA.name.equals("GroundBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureB,
								fixtureA), false)) {
							fixturePairs
									.add(new FixturePair(fixtureB, fixtureA));
						}
					} else if (bodyUserDataA.name.equals("CoconutBody")
								&& bodyUserDataB.name.equals("GroundBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureA,
								fixtureB), false)) {
							fixturePairs
									.add(new FixturePair(fixtureA, fixtureB));
						}
					} else if (bodyUserDataA.name.equals("BlockBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureB,
								fixtureA), false)) {
							fixturePairs
									.add(new FixturePair(fixtureB, fixtureA));
						}
					} else if (bodyUserDataA.name.equals("CoconutBody") 
							&& bodyUserDataB.name.equals("BlockBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureA,
								fixtureB), false)) {
							fixturePairs
									.add(new FixturePair(fixtureA, fixtureB));
						}
					} else if (bodyUserDataA.name.equals("ItemSpearBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureB,
								fixtureA), false)) {
							fixturePairs
									.add(new FixturePair(fixtureB, fixtureA));
						}
					} else if (bodyUserDataA.name.equals("CoconutBody")
							&& bodyUserDataB.name.equals("ItemSpearBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureA,
								fixtureB), false)) {
							fixturePairs
									.add(new FixturePair(fixtureA, fixtureB));
						}
					} else if (bodyUserDataA.name.equals("ItemBottleBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureB,
								fixtureA), false)) {
							fixturePairs
									.add(new FixturePair(fixtureB, fixtureA));
						}
					} else if (bodyUserDataA.name.equals("CoconutBody")
							&& bodyUserDataB.name.equals("ItemBottleBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureA,
								fixtureB), false)) {
							fixturePairs
									.add(new FixturePair(fixtureA, fixtureB));
						}
					} else if (bodyUserDataA.name.equals("SheepBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureB,
								fixtureA), false)) {
							fixturePairs
									.add(new FixturePair(fixtureB, fixtureA));
						}
					} else if (bodyUserDataA.name.equals("CoconutBody")
							&& bodyUserDataB.name.equals("SheepBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureA,
								fixtureB), false)) {
							fixturePairs
									.add(new FixturePair(fixtureA, fixtureB));
						}
					} else if (bodyUserDataA.name.equals("ItemWoodBody")
							&& bodyUserDataB.name.equals("CoconutBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureB,
								fixtureA), false)) {
							fixturePairs
									.add(new FixturePair(fixtureB, fixtureA));
						}
					} else if (bodyUserDataA.name.equals("CoconutBody")
							&& bodyUserDataB.name.equals("ItemWoodBody")) {
						if (!fixturePairs.contains(new FixturePair(fixtureA,
								fixtureB), false)) {
							fixturePairs
									.add(new FixturePair(fixtureA, fixtureB));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Reuses the column pair at leftColIndex instead of creating new bodies: it moves both to
	 * newColX with a new random gap height and adds a fresh coin. With four pairs, leftColIndex
	 * cycles 0, 2, 4, 6, 0.
	 */
	private void randomNewColumnPosition() {
		float y = islandGame.randomzier.nextFloat() * 290f + 0f;
		// Box2D takes meters, so pixel positions are divided by 100; e.g. newColX = 2600 becomes
		// 26 m.
		columns.get(leftColIndex).getBody().setTransform(newColX / PIXELS_TO_METERS,
				y / PIXELS_TO_METERS, 0.0f);
		columns.get(leftColIndex + 1).getBody().setTransform(newColX / PIXELS_TO_METERS,
				(columns.get(columns.size-1).getHeight() + 200 + y) / PIXELS_TO_METERS, 0.0f);
		// Each recycled pair gets a new ItemCoin appended at the end of itemCoins, so the list
		// grows by one per recycle and uniqueID lookups stay valid.
		itemCoins.add(new ItemCoin(islandGame, newColX, y +
				columns.get(columns.size-1).getHeight()/2 + 100, 0, itemCoins.size));
		newColX += 400f;
		
		// Moves to the next pair; a pair takes two slots.
		leftColIndex += 2;
		
		if (leftColIndex >= columns.size)
			leftColIndex = 0;
	}
	
	// Centroid of the polygon relative to the origin; the signed area is
	// stored in areaHolder[0]
	public Vector2 ComputeCentroid(Array<Vector2> vertices,
			Array<Float> areaHolder) {
		// Sums a fan of triangles from the origin to each edge, adding each triangle's signed area
		// and its area-weighted vertex sum, then divides by the total area. Square
		// (0,0),(1,0),(1,1),(0,1): the edge areas are 0, 0.5, 0.5 and 0, the total is 1, and both
		// sums come to 0.5, so the result is (0.5, 0.5).
		int count = vertices.size;

		Vector2 c = new Vector2();

		// areaHolder must already hold at least one element, since Array.set needs an existing
		// index 0.
		areaHolder.set(0, 0.0f);

		for (int i = 0; i < count; ++i) {
			Vector2 p2 = vertices.get(i);
			Vector2 p3 = i + 1 < count ? vertices.get(i + 1) : vertices.get(0);

			// Half the cross product of the two vertices is the signed area of the triangle
			// (origin, p2, p3); it is positive when the edge runs counterclockwise around the
			// origin.
			float triangleArea = 0.5f * cross(p2, p3);
			float oneThird = (1.0f / 3.0f);

			areaHolder.set(0, areaHolder.get(0) + triangleArea);

			// below we are dividing by area at the end to give us a true
			// centroid
			c.x = (p2.x + p3.x) * (triangleArea * oneThird) + c.x;
			c.y = (p2.y + p3.y) * (triangleArea * oneThird) + c.y;
		}

		// Centroid
		if (areaHolder.get(0) > 0.0000001) {
			// Only a positive total area above 1e-7 is divided out. Clockwise or degenerate
			// polygons return (0, 0), while areaHolder still holds the signed sum.
			c.x = (float) ((1.0 / areaHolder.get(0)) * c.x);
			c.y = (float) ((1.0 / areaHolder.get(0)) * c.y);

			return new Vector2(c.x, c.y);
		} else {
			return new Vector2(0, 0);
		}
	}

	/**
	 * The 2D cross product z-component: positive when p2 lies counterclockwise from p1, zero when
	 * they are parallel.
	 */
	public float cross(Vector2 p1, Vector2 p2) {
		return (p1.x * p2.y) - (p1.y * p2.x);
	}

	/**
	 * Tears down the run: restores the camera, drops queued pairs and blocks, disposes the physics
	 * world and unloads this dream's assets.
	 */
	@Override
	public void dispose() {
		super.dispose();
		
		// Returns the shared camera to (570, 360), the centre that show also uses to place the
		// instructions dialog.
		camera.position.set(570f, 360f, 0.0f);
		
		for(int i = fixturePairs.size - 1; i >= 0; --i) {
			fixturePairs.removeIndex(i);
		}

		for(int i = blocks.size - 1; i >= 0; --i) {
			blocks.removeIndex(i);
		}
		
		// Frees every body, fixture and joint of this world; no Fixture or Body taken from it may
		// be used afterwards.
		world.dispose();
		
		unloadDream2Assets();
	}

	// Clips the polygon of the first fixture against the polygon of the
	// second fixture; the resulting intersection polygon is left in intersects
	public boolean findIntersectionOfFixtures(Fixture fixture1,
			Fixture fixture2, Array<Vector2> intersects) {
		// Works only when both shapes are polygons. intersects is appended to rather than cleared,
		// so the caller passes an empty list, which ends up holding the overlap in world
		// coordinates.
		if (fixture1.getShape().getType() == Shape.Type.Polygon
				&& fixture2.getShape().getType() == Shape.Type.Polygon) {
			PolygonShape p1 = (PolygonShape) fixture1.getShape();
			PolygonShape p2 = (PolygonShape) fixture2.getShape();

			// add vertices from polygon 1
			Vector2 vert = new Vector2(); // reused to avoid allocations
			// vert is reused for each local vertex, and getWorldPoint applies the body's position
			// and angle.
			for (int k = 0; k < p1.getVertexCount(); k++) {
				// add the polygon shape vertex coordinate to the fixture
				p1.getVertex(k, vert);
				// Transform the local coordinate to the world coordinate
				Vector2 concreteWorldVertex = fixture1.getBody().getWorldPoint(
						vert);
				intersects.add(new Vector2(concreteWorldVertex.x,
						concreteWorldVertex.y));
			}

			// arrays used for the edge clipping
			Array<Vector2> clippedPolygon = intersects;
			// clippedPolygon is the same object as intersects, so each clipping pass rewrites the
			// caller's list in place.
			Array<Vector2> clipperPolygon = new Array<Vector2>();

			// add vertices from polygon 2
			for (int k1 = 0; k1 < p2.getVertexCount(); k1++) {
				// add the polygon shape vertex coordinate to the fixture
				p2.getVertex(k1, vert);
				// Transform the local coordinate to the world coordinate
				Vector2 concreteWorldVertex1 = fixture2.getBody().getWorldPoint(
						vert);
				clipperPolygon.add(new Vector2(concreteWorldVertex1.x,
						concreteWorldVertex1.y));
			}

			// Starting c1 at the last vertex makes the first clip edge run from the last vertex to
			// the first, so every edge of the clipper polygon is used once.
			Vector2 c1 = clipperPolygon.get(clipperPolygon.size - 1);

			for (int j = 0; j < clipperPolygon.size; j++) {
				Vector2 c2 = clipperPolygon.get(j);

				// When nothing is left to clip there is no overlap, so the method returns false
				// with intersects empty.
				if (clippedPolygon.size <= 0)
					return false;

				// Snapshot of the current polygon, taken because clippedPolygon is about to be
				// cleared and rebuilt from it.
				Array<Vector2> inputPoly = new Array<Vector2>();
				inputPoly.addAll(clippedPolygon);

				clippedPolygon.clear();

				// s1 starts at the last input vertex so the closing edge (last to first) is tested
				// first.
				Vector2 s1 = inputPoly.peek();

				for (int i = 0; i < inputPoly.size; i++) {
					Vector2 e1 = inputPoly.get(i);
					// For each input edge s1 to e1: if both ends are inside, keep e1; if it
					// enters, add the crossing point and then e1; if it leaves, add only the
					// crossing point; if both are outside, add nothing.
					if (inside(c1, c2, e1)) {
						if (!inside(c1, c2, s1)) {
							clippedPolygon.add(new Vector2(intersection(c1, c2,
									s1, e1)));
						}
						clippedPolygon.add(e1);
					} else if (inside(c1, c2, s1)) {
						clippedPolygon.add(new Vector2(intersection(c1, c2, s1,
								e1)));
					}
					s1 = e1;
				}

				c1 = c2;
			}
			// True can still come back with an empty intersects when the final edge removes every
			// vertex.
			return true;

		} else {
			// error invalid polygons entered
			return false;
		}
	}

	@Override
	public void hide() {
		super.hide();
	}

	// Returns true if p is inside edge c1-c2
	public boolean inside(Vector2 c1, Vector2 c2, Vector2 p) {
		// True when p lies strictly to the left of the directed edge c1 to c2; e.g. c1 = (0,0), c2
		// = (1,0), p = (0,1) gives 1 > 0. For a counterclockwise clipper this is the interior, and
		// points exactly on the edge count as outside.
		return ((c2.x - c1.x) * (p.y - c1.y)) > ((c2.y - c1.y) * (p.x - c1.x));
	}

	// Intersection point of the line through c1-c2 and the line through s1-e1
	public Vector2 intersection(Vector2 c1, Vector2 c2, Vector2 s1, Vector2 e1) {

		// cross(a,b) = a.x * b.y - a.y * b.x
		// p = (cross(c1,c2) * (s1 - e1) - cross(s1,e1) * (c1 - c2)) / cross(c1 - c2, s1 - e1)
		Vector2 v1 = new Vector2(c1.x - c2.x, c1.y - c2.y);
		Vector2 v2 = new Vector2(s1.x - e1.x, s1.y - e1.y);
		Vector2 v3 = new Vector2(c1.x * c2.y - c1.y * c2.x, s1.x * e1.y - s1.y
				* e1.x);
		// Example: c1 = (0,0), c2 = (2,0), s1 = (1,-1), e1 = (1,1) gives v1 = (-2,0), v2 = (0,-2),
		// v3 = (0,2) and d = 1/4, so x = 4/4 = 1 and y = 0, which is the point (1,0). Parallel
		// lines make the denominator zero, so d and the result are not finite.
		float d = (float) (1.0 / (v1.x * v2.y - v1.y * v2.x));
		float x = (v2.x * v3.x - v3.y * v1.x) * d;
		float y = (v3.x * v2.y - v3.y * v1.y) * d;

		return new Vector2(x, y);
	}
	
	/**
	 * An ordered pair of fixtures used as a queue entry between the contact callbacks and render.
	 */
	public class FixturePair extends Object {
		Fixture first;
		Fixture second;
		
		public FixturePair(Fixture pair1, Fixture pair2) {
			first = pair1;
			second = pair2;
		}
		
		/**
		 * Two pairs are equal when both fixtures match in the same order.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof FixturePair)) return false;
			
			FixturePair pair = (FixturePair) obj;
						
			// (a, b) and (b, a) are not equal, which is why the listener always stores the pair in
			// a fixed role order.
			return this.first.equals(pair.getFirst()) && this.second.equals(pair.getSecond());
		}
		
		public Fixture getFirst() {
			return first;
		}
		
		public Fixture getSecond() {
			return second;
		}
				
		@Override
		public int hashCode() {			
			// XOR is symmetric, so (a, b) and (b, a) share a hash even though they are unequal;
			// equal pairs still always share a hash.
			return first.hashCode() ^ second.hashCode();
		}
	}

	/**
	 * Does the same as a tap on the world stage. If the summary is fully in, it slides it out and
	 * requests the sleep screen. Otherwise, while the run is live and the game is not paused, it
	 * frees the sheep on the first press and flaps it on every press.
	 */
	@Override
	public void onPressedACTIONBUTTON() {
		if (dreamSummary != null && dreamSummary.windowIn) {
			// Summary slide out sound effect
			islandGame.playMenuSlideOut();
			
			Runnable moveSummaryCBFinished = new Runnable() {
				@Override
				public void run() {
					dreamSummary.windowIn = false;
				}
			};
			
			// The window moves fully below the screen bottom over 0.5 s, and windowIn is cleared
			// only after the move ends.
			dreamSummary.addAction(Actions.sequence(
					Actions.moveTo(
							dreamSummary.getX(),
							stageUI.screenBottom() - dreamSummary.getHeight(), 
							0.5f),
					Actions.run(moveSummaryCBFinished)));

				// Starts queuing the sleep screen's assets; render polls the asset manager and
				// switches only when loading has finished and screenToLoad is 5.
				loadSleepAssets();
				screenToLoad = 5;
		} else if (!dreamDone) {
			// The first unpaused press destroys the weld that has held the sheep on its start
			// column since show; a press while paused leaves firstTap true, so a later press can
			// still free it.
			if (firstTap) {
				if (!isPaused) {
					firstTap = false;
					world.destroyJoint(startJoint);
				}
			}
			
			if (sheep.health != 0.5f) {
				if (!isPaused) {
					whoosh.play(islandGame.settingsManager.getSfxVolume().floatValue());
					// Resetting the angle and velocity before the impulse means every flap gives
					// the same lift, (1.25, 3.9) N·s at the centre, however fast the sheep was
					// falling.
					sheep.getBody().setTransform(sheep.getBody().getPosition(), 0.0f);
					sheep.getBody().setLinearVelocity(0, 0);
					sheep.getBody().applyLinearImpulse(
							new Vector2(1.25f, 3.9f),
							sheep.getBody().getPosition(), true);
				}
			}
		}
		
		// Called on every path, including the summary and paused ones.
		super.onPressedACTIONBUTTON();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void populateSnappableActors() {
		// Rebuilds the controller-navigation targets; only the instructions dialog's close button
		// is offered, and only while the dialog is showing.
		snappableActors.clear();
	
		if (instructionsDlg != null) {
			if (instructionsDlg.isShowing) {
				snappableActors.add(instructionsDlg.btnClose.image);
			}
		}
		
		snapToFirstSnappableActorIndex = true;
	}
	
	@Override
	public void postStepRoutines(float dt) {
		super.postStepRoutines(dt);
	}
	
	@Override
	public void render(float dt) {
		// While the run is live the camera follows the sheep, 200 px ahead of its position
		// converted to pixels; after the crash it holds lastCamPos. The y value is always 360.
		if (sheep.health != 0.5f) {
			cameraActor.setPosition(sheep.getBody().getPosition().x * PIXELS_TO_METERS + 200f, 
					360f);
		} else {
			cameraActor.setPosition(lastCamPos.x, 360f);
		}

		float btnWidthMod;
		float btnHeightMod; 
		float margin = 5f;
		
		// The base render runs before this screen's updates, so stage sizes such as screenLeft are
		// valid for the first-frame layout below.
		super.render(dt);
		
		if (bUpdateUIData) {
			bUpdateUIData = false;
			updateUIData();
		}

		// First-frame setup, run once because the flag is cleared immediately: layout that needs
		// the stage edges, the fade-in, the coin HUD and the optional instructions.
		if (addButtons) {
			addButtons = false;
			
			// Lines the two cloud images up edge to edge from the current left edge of the screen;
			// the leapfrog below relies on this.
			frontCloudsBottom.get(0).setX(stageWorld.screenLeft());
			frontCloudsBottom.get(1).setX(frontCloudsBottom.get(0).getX() + frontCloudsBottom.get(0).getWidth());
			
			backCloudsBottom.get(0).setX(stageWorld.screenLeft());
			backCloudsBottom.get(1).setX(backCloudsBottom.get(0).getX() + backCloudsBottom.get(0).getWidth());
			
			// Scale the whiteout image to appropriate size
			btnWidthMod = (stageUI.screenRight() - stageUI.screenLeft());
			btnHeightMod = stageUI.screenTop();
			
			// Stretches the one-pixel whiteout texture over the whole UI stage area.
			whiteout.setSize(btnWidthMod, btnHeightMod - stageUI.screenBottom());
			
			whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());

			stageUI.addActor(whiteout);
			
			// Fades the whiteout from its current alpha to 0 over 1 s, then removes it from the
			// stage when the action ends.
			AlphaAction action = new AlphaAction() {
				@Override
				public void end() {
					super.end();
					
					whiteout.remove();
				}
			};
			
			action.setAlpha(0.0f);
			action.setDuration(1.0f);
			
			whiteout.addAction(action);

			btnWake.setPosition(stageUI.screenLeft(), stageUI.screenBottom());

			// The coin icon and its count are grouped and pinned to the top-left corner; the label
			// starts at "0" and render updates it for each coin.
			coinsHUDGroup = new Group();
			
			lblCoinsHUD = new Label(String.valueOf("0"), islandGame.uiSkin, "large");
			lblCoinsHUD.setPosition(coinHUD.getWidth() * coinHUD.getScaleX() + 20f, 0);
			
			coinsHUDGroup.addActor(coinHUD);
			coinsHUDGroup.addActor(lblCoinsHUD);
			
			// Width is the scaled icon plus a 5 px gap plus the label; height is the scaled icon
			// height.
			coinsHUDGroup.setSize(coinHUD.getWidth() * coinHUD.getScaleX() + 5f + lblCoinsHUD.getWidth(), coinHUD.getHeight() * coinHUD.getScaleY());
			coinsHUDGroup.setPosition(stageUI.screenLeft(), stageUI.screenTop() - coinsHUDGroup.getHeight());
			
			stageUI.addActor(coinsHUDGroup);
			
			btnHelp.setPosition(stageUI.screenRight() - btnHelp.getWidth() * btnHelp.getScaleX(), stageUI.screenTop() - btnHelp.getHeight() * btnHelp.getScaleY() - margin);
			
			// The instructions open automatically only when the player has not turned them off and
			// this dream has been played no more than maxDreamSessionShowInstructions times this
			// session; opening them pauses the game.
			if (islandGame.settingsManager.getShowInstructionsDream2()
					&& islandGame.getSessionPlayedDreamCount(1) <= maxDreamSessionShowInstructions) {
				instructionsDlg.setPosition(stageUI.screenMiddleX() - instructionsDlg.getWidth() *0.5f,
						stageUI.screenMiddleY() - instructionsDlg.getHeight() *0.5f);

				stageUI.addActor(instructionsDlg);
				snappingModeEnabled = true;
				instructionsDlg.isShowing = true;
				repopulateSnappableActors = true;
				isPaused = true;
			}

			// perform physics step
			stepWorld(world, dt);
			
			// The sheep, blocks and world stage are advanced once on this first frame even when
			// the instructions have just paused the game.
			sheep.update(dt);
			
			// Points the sheep along its velocity, e.g. a velocity of (1, 1) gives 45° converted
			// to radians; this stops after the crash so it can tumble freely.
			if (sheep.health != 0.5f) {
				sheep.getBody().setTransform(sheep.getBody().getPosition(),
						(float) Math.toRadians(sheep.getBody().getLinearVelocity().angleDeg()));
			}
			
			for (int i = 0; i < blocks.size; i++) {
				blocks.get(i).update(dt);
			}
			
			stageWorld.act(dt);
			repopulateSnappableActors = true;
		}

		// perform physics step
		if (!isPaused)
			stepWorld(world, dt);
		
		// When the leftmost column's body x in pixels is more than half a column width left of the
		// screen edge, that pair is moved back to the right.
		if (columns.get(leftColIndex).getBody().getPosition().x * PIXELS_TO_METERS < stageWorld.screenLeft() - columns.get(leftColIndex).getWidth()/2) {
			randomNewColumnPosition();
	    }
		
		// The two cloud images leapfrog each other: once the left one's right edge passes the
		// screen's left edge, it is placed at the other one's right edge. With width W and the
		// other cloud at x, it moves to x + W, and the index flips between 0 and 1.
		if ((frontCloudsBottom.get(leftFrontCloudIndex).getX() + frontCloudsBottom.get(leftFrontCloudIndex).getWidth()) < (stageWorld.screenLeft())) {
			int nextLeftFrontCloudIndex = leftFrontCloudIndex + 1;
			
			if (nextLeftFrontCloudIndex >= frontCloudsBottom.size)
				nextLeftFrontCloudIndex = 0;
			
			frontCloudsBottom.get(leftFrontCloudIndex).setX(frontCloudsBottom.get(nextLeftFrontCloudIndex).getX() + frontCloudsBottom.get(nextLeftFrontCloudIndex).getWidth());
			newFrontCloudX += 1140f;
			leftFrontCloudIndex++;
			
			if (leftFrontCloudIndex >= frontCloudsBottom.size)
				leftFrontCloudIndex = 0;
	    }
		
		if ((backCloudsBottom.get(leftBackCloudIndex).getX() + backCloudsBottom.get(leftBackCloudIndex).getWidth()) < (stageWorld.screenLeft())) {
			int nextLeftBackCloudIndex = leftBackCloudIndex + 1;
			
			if (nextLeftBackCloudIndex >= backCloudsBottom.size)
				nextLeftBackCloudIndex = 0;
			
			backCloudsBottom.get(leftBackCloudIndex).setX(backCloudsBottom.get(nextLeftBackCloudIndex).getX() + backCloudsBottom.get(nextLeftBackCloudIndex).getWidth());
			newBackCloudX += 1140f;
			leftBackCloudIndex++;
			
			if (leftBackCloudIndex >= backCloudsBottom.size)
				leftBackCloudIndex = 0;
	    }
		
		// Crates recycle one column at a time: the top and bottom crate at the same index move
		// together to newCrateX, each keeping its own y.
		if (topCrates.get(leftCrateIndex).getBody().getPosition().x * PIXELS_TO_METERS < stageWorld.screenLeft() - topCrates.get(leftCrateIndex).getWidth()/2) {
			topCrates.get(leftCrateIndex).getBody().setTransform(newCrateX / PIXELS_TO_METERS,
						topCrates.get(leftCrateIndex).getBody().getPosition().y, 0.0f);
			bottomCrates.get(leftCrateIndex).getBody().setTransform(newCrateX / PIXELS_TO_METERS,
					bottomCrates.get(leftCrateIndex).getBody().getPosition().y, 0.0f);
			newCrateX += 150;
			leftCrateIndex++;
			if (leftCrateIndex > topCrates.size - 1)
				leftCrateIndex = 0;
		}

		elapsedTime += dt;
		
		// The first frame that sees the end-of-run health sets up the end state once: it creates
		// the summary, slides the wake button and the three item HUD groups off screen, and closes
		// the instructions.
		if (sheep.health == 0.5f) {
			if (!dreamDone) {
				dreamDone = true; 
				
				// This creates the summary and places it at the bottom of the screen; the block
				// that sets showSummary then moves it below the screen and slides it in.
				dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", 
						islandGame.languageStrings.get("fullyRested"), 
						"", Color.WHITE,
						false, false);
				
				stageUI.addActor(dreamSummary);
				dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth() / 2, stageUI.screenBottom());
				
				MoveToAction wakeAction = new MoveToAction() {
					@Override
					public void end() {
						super.end();
						
						buttonIn = false;
					}
				};
				
				// The wake button slides down until it is fully below the screen bottom, taking
				// its scale into account.
				wakeAction.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight() * btnWake.getScaleY());
				wakeAction.setDuration(0.5f);
				
				btnWake.addAction(wakeAction);
				
				// The item HUD groups move up to y = 720 over 0.5 s.
				spearsHUDGroup.addAction(Actions.moveTo(spearsHUDGroup.getX(), 720f, 0.5f));
				bottlesHUDGroup.addAction(Actions.moveTo(bottlesHUDGroup.getX(), 720f, 0.5f));
				woodHUDGroup.addAction(Actions.moveTo(woodHUDGroup.getX(), 720f, 0.5f));
				
				if (instructionsDlg.isShowing)
					instructionsDlg.remove();
			}
		}

		// Process the fixture pairs collected by the contact listener
		// (coin pickups by the sheep)
		for (int i = fixturePairs.size - 1; i >= 0; --i) {
			// Each visited pair is removed from the queue. Only (sheep, coin) pairs have an
			// effect: the coin is marked dead, its explode animation starts, its body is
			// destroyed, and the coin counter and label go up.
			FixturePair fixturePair = fixturePairs.removeIndex(i);
			try {
				BodyUserData bud1 = (BodyUserData) fixturePair.getFirst()
						.getBody().getUserData();
				BodyUserData bud2 = (BodyUserData) fixturePair.getSecond()
						.getBody().getUserData();

				if (bud1 != null && bud2 != null) {
					if (bud1.name.equals("SheepBody") && bud2.name.equals("ItemCoinBody")) {
						// The coin's uniqueID is used as its position in itemCoins.
						itemCoins.get(bud2.uniqueID).health = 0;
						itemCoins.get(bud2.uniqueID).explode();
						world.destroyBody(itemCoins.get(bud2.uniqueID).getBody());
						
						totalCoins++;
						lblCoinsHUD.setText(String.valueOf(totalCoins));
						lblCoinsHUD.pack();
						
						// Only compares; the saved maximum itself is written when the screen
						// switches.
						if (!newHighScore && totalCoins > islandGame.saveManager.getDream2MaxCoins())
							newHighScore = true;
					}
				}
			} catch (ClassCastException cce) {
				cce.printStackTrace();
			}
		}

		// Per-frame updates are skipped while paused, so the sheep, blocks and coins freeze along
		// with the physics step.
		if (!isPaused) {
			sheep.update(dt);
			
			if (sheep.health != 0.5f) {
				sheep.getBody().setTransform(sheep.getBody().getPosition(),
						(float) Math.toRadians(sheep.getBody().getLinearVelocity().angleDeg()));
			}
			
			for (int i = 0; i < blocks.size; i++) {
				blocks.get(i).update(dt);
			}
			
			for (int i = 0; i < itemCoins.size; i++) {
				itemCoins.get(i).update(dt);
			}
		}
		
		// Draw order, back to front: sky, back clouds, sheep, blocks, coins, then the world stage
		// (columns, crates, front clouds, start column), then the two UI stages.
		drawSkyBackground(150, 3);

		// The batch draws the objects that are not on the stage; the stage actors are drawn
		// afterwards, over them.
		batch.begin();
		
		backCloudsBottom.get(0).draw(batch, 1f);
		backCloudsBottom.get(1).draw(batch, 1f);
		
		sheep.draw(batch);
		
		for (int i = 0; i < blocks.size; i++) {
			blocks.get(i).draw(batch);
		}
		
		for (int i = 0; i < itemCoins.size; i++) {
			itemCoins.get(i).draw(batch);
		}
		
		batch.end();
		
		// Runs once after the run ends, whether by crash or by the wake button.
		if (dreamDone && !showSummary) {
			showSummary = true;
			
			// Starts the summary just below the bottom edge so it can slide up.
			dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth() * 0.5f, 
					stageUI.screenBottom() - dreamSummary.getHeight());
			
			Runnable showHighScoreCB = new Runnable() {
				@Override
				public void run() {
					dreamSummary.windowIn = true;
					
					if (totalCoins > islandGame.saveManager.getDream2MaxCoins()) {
						islandGame.showDream2NewHighScore(totalCoins);
					}
				}
			};
			
			Runnable slideSummaryCBStarted = new Runnable() {
				@Override
				public void run() {
					// Summary slide in sound effect
					islandGame.playMenuSlideIn();
				}
			};
			
			// After a 1 s pause the slide-in sound plays, the summary rises to the vertical centre
			// over 0.5 s, and only then is windowIn set, so taps can dismiss it only once it has
			// arrived.
			dreamSummary.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(slideSummaryCBStarted),
					Actions.moveTo(dreamSummary.getX(), stageUI.screenMiddleY() - dreamSummary.getHeight() *0.5f, 0.5f),
					Actions.run(showHighScoreCB)));
			
			if (instructionsDlg.isShowing)
				instructionsDlg.remove();
		}
		
		// Columns and crates are stage actors, so they stop moving while paused along with the
		// physics.
		if (!isPaused) {
			stageWorld.act(dt);
		}

		stageWorld.draw();

		// The UI stages act even while paused, so dialogs and HUD slides still animate.
		stageUI.act(dt); // update the stage for effect animations
		stageUI.draw();

		stageUI2.act(dt);
		stageUI2.draw();

		// The screen change/loading functionality is the last thing in the
		// render() method
		if (screenToLoad != 0 && stageUIDoneActing) {
			// The switch happens only after stageUIDoneActing, so the summary slide-out finishes
			// first.
			if (screenToLoad == 5) {
				// update() loads a little more each frame and returns true once every queued asset
				// is ready; until then this block does nothing.
				if (islandGame.assetManager.update()) {
					screenToLoad = 0;
					// Adds the run's totals to the saved values, submits the new SP total and
					// updates achievements, then records a new coin high score if there is one.
					islandGame.saveManager.setSP(islandGame.saveManager
							.getSP() + totalSP);
					islandGame.saveManager
							.setNumSpears(islandGame.saveManager
									.getNumSpears() + totalSpears);
					islandGame.saveManager
					.setNumBottles(islandGame.saveManager
							.getNumBottles() + totalBottles);
					islandGame.saveManager
					.setCurLogs(islandGame.saveManager
							.getCurLogs() + totalWood);
					islandGame.actionResolver
							.submitLeaderboardSP(islandGame.saveManager
									.getSP());
					islandGame.actionResolver.updateAchievementsSleep();

					// Check to see if total coins is higher than max record for this dream
					if (totalCoins > islandGame.saveManager.getDream2MaxCoins())
						islandGame.saveManager.setDream2MaxCoins(totalCoins);

					// Hands over the carried-in coins plus the coins picked up this run.
					islandGame.ShowSleepScreen(curDreamCoins + totalCoins, false);
				}
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void resume() {
		super.resume();
	}

	/**
	 * Builds everything the run needs: the world stage with its input handling, assets, sheep,
	 * start anchor, columns, crates, clouds, dialogs and buttons. The input multiplexer is set up
	 * last, after these exist.
	 */
	@Override
	public void show() {
		super.show();
		
		// The world stage also routes input: taps flap or dismiss the summary, the back key opens
		// the instructions, and pointer moves update the pointer's physics coordinates.
		stageWorld = new CustomStage(islandGame, viewport) {
			@Override
			public void act(float delta) {
				super.act(delta);
			}

			@Override
			public boolean keyUp(int keycode) 
			{
				// BACK or ESCAPE dismisses a summary that has fully arrived.
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					if (dreamSummary != null && dreamSummary.windowIn) {
						// Summary slide out sound effect
						islandGame.playMenuSlideOut();
						
						Runnable moveSummaryCBFinished = new Runnable() {
							@Override
							public void run() {
								dreamSummary.windowIn = false;
							}
						};
						
						dreamSummary.addAction(Actions.sequence(
								Actions.moveTo(
										dreamSummary.getX(),
										stageUI.screenBottom() - dreamSummary.getHeight(), 
										0.5f),
								Actions.run(moveSummaryCBFinished)));

							loadSleepAssets();
							screenToLoad = 5;
					} 
					
					// Outside the summary and when not already paused, BACK or ESCAPE opens the
					// instructions and pauses.
					if(instructionsDlg != null) {
						if (!isPaused && !showSummary) {
							instructionsDlg.setPosition(stageUI.screenMiddleX() - instructionsDlg.getWidth()*0.5f,
									stageUI.screenMiddleY() - instructionsDlg.getHeight()*0.5f);

							stageUI.addActor(instructionsDlg);
							snappingModeEnabled = true;
							instructionsDlg.isShowing  = true;
							repopulateSnappableActors = true;
							isPaused = true;
						}
					}
				}

				return false;
			}

			@Override
			public boolean mouseMoved(int x, int y) {
				// Pointer moves are stored in meters while the run is live: the camera turns
				// screen pixels into world pixels, which are then divided by 100.
				if (!dreamDone) {
					// Convert the screen coordinates to physics coordinates
					mouseWorldX = camera.unproject(new Vector3(x, y, 0)).x
							/ PIXELS_TO_METERS;
					mouseWorldY = camera.unproject(new Vector3(x, y, 0)).y
							/ PIXELS_TO_METERS;
				}
				
				return super.mouseMoved(x, y);
			}

			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				// A tap dismisses a summary that has fully arrived; otherwise it does the same as
				// the action button: the first unpaused tap frees the sheep and each unpaused tap
				// flaps it.
				if (dreamSummary != null && dreamSummary.windowIn) {
					// Summary slide out sound effect
					islandGame.playMenuSlideOut();
					
					Runnable moveSummaryCBFinished = new Runnable() {
						@Override
						public void run() {
							dreamSummary.windowIn = false;
						}
					};
					
					dreamSummary.addAction(Actions.sequence(
							Actions.moveTo(
									dreamSummary.getX(),
									stageUI.screenBottom() - dreamSummary.getHeight(), 
									0.5f),
							Actions.run(moveSummaryCBFinished)));

						loadSleepAssets();
						screenToLoad = 5;
				} else {
					if (!dreamDone) {
						// Convert the screen coordinates to physics coordinates
						mouseWorldX = camera.unproject(new Vector3(x, y, 0)).x
								/ PIXELS_TO_METERS;
						mouseWorldY = camera.unproject(new Vector3(x, y, 0)).y
								/ PIXELS_TO_METERS;
						
						if (firstTap) {
							if (!isPaused) {
								firstTap = false;
								world.destroyJoint(startJoint);
							} 
						}
						
						if (sheep.health != 0.5f) {
							if (!isPaused) {
								whoosh.play(islandGame.settingsManager.getSfxVolume().floatValue());
								sheep.getBody().setTransform(sheep.getBody().getPosition(), 0.0f);
								sheep.getBody().setLinearVelocity(0, 0);
								sheep.getBody().applyLinearImpulse(
										new Vector2(1.25f, 3.9f),
										sheep.getBody().getPosition(), true);
							}						
						}	
					}
				}

				return super.touchDown(x, y, pointer, button);
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				if (!dreamDone) {
					// Convert the screen coordinates to physics coordinates
					mouseWorldX = camera.unproject(new Vector3(x, y, 0)).x
							/ PIXELS_TO_METERS;
					mouseWorldY = camera.unproject(new Vector3(x, y, 0)).y
							/ PIXELS_TO_METERS;
				}
				
				return super.touchDragged(x, y, pointer);
			}

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				if (!dreamDone) {
					// Convert the screen coordinates to physics coordinates
					mouseWorldX = camera.unproject(new Vector3(x, y, 0)).x
							/ PIXELS_TO_METERS;
					mouseWorldY = camera.unproject(new Vector3(x, y, 0)).y
							/ PIXELS_TO_METERS;
				}
				
				return super.touchUp(x, y, pointer, button);
			}
		};
		
		// A one-pixel white texture that render stretches to full screen for the fade-in and the
		// crash flash.
		whiteout = new Image(islandGame.assetManager.get("data/common/whiteout1x1.png",
				Texture.class));
		
		TextureAtlas imgbtns = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
		
		// The coin HUD icon drawn at 0.65 scale; render's first frame uses this scale to size the
		// coin group.
		coinHUD = new Image(imgbtns.findRegion("imgBtnCoin"));
		coinHUD.setScale(0.65f);

		startColumn = new Image(islandGame.assetManager.get("data/dream/column.png",
				Texture.class));
		cocoHit = islandGame.assetManager.get("data/sound/coco_hit.ogg", Sound.class);
		softHit = islandGame.assetManager.get("data/sound/soft_hit.ogg", Sound.class);
		cocoSplat = islandGame.assetManager.get("data/sound/coco_splat.ogg", Sound.class);
		whoosh = islandGame.assetManager.get("data/sound/whoosh.ogg", Sound.class);
		
		// Two copies of each cloud texture placed edge to edge, which the leapfrog in render
		// needs.
		frontCloudsBottom.add(new Image(islandGame.assetManager.get("data/dream/frontCloud.png",
				Texture.class)));
		frontCloudsBottom.add(new Image(islandGame.assetManager.get("data/dream/frontCloud.png",
				Texture.class)));
		frontCloudsBottom.get(1).setX(frontCloudsBottom.get(0).getWidth());
		
		backCloudsBottom.add(new Image(islandGame.assetManager.get("data/dream/backCloud.png",
				Texture.class)));
		backCloudsBottom.add(new Image(islandGame.assetManager.get("data/dream/backCloud.png",
				Texture.class)));
		backCloudsBottom.get(1).setX(backCloudsBottom.get(0).getWidth());

		// Assets sounds
		sheepHit.add(islandGame.assetManager.get("data/sound/sheep1.ogg", Sound.class));
		// Exactly three sheep sounds are loaded, which matches the index range 0 to 2 used by the
		// contact listener.
		sheepHit.add(islandGame.assetManager.get("data/sound/sheep2.ogg", Sound.class));
		sheepHit.add(islandGame.assetManager.get("data/sound/sheep3.ogg", Sound.class));
		
		// The sheep starts at (370, 360) px with its rotation locked; the lock is released only
		// when it hits the ground or a column.
		sheep = new Sheep(islandGame, 370, 360, 0.0f, true, 0);
		sheep.getBody().setFixedRotation(true);
		
		// The start column is centred under the sheep, with its top at the sheep's lower edge: 360
		// minus half the sheep's height.
		startColumn.setPosition(
				370 - startColumn.getWidth() / 2,
				360 - startColumn.getHeight() - sheep.sheepHeight/2);

		stageWorld.addActor(startColumn);
		
		// Static anchor body that holds the sheep in place until the first tap
		BodyDef bodyDefRot = new BodyDef();
		// A static body at the sheep's position that serves as the anchor for the start weld.
		bodyDefRot.type = BodyDef.BodyType.StaticBody;
		bodyDefRot.position
				.set(sheep.getBody().getPosition().x,
						sheep.getBody().getPosition().y);
		bodyDefRot.angle = (float) Math.toRadians(0);

		bodyRotationAxel = world.createBody(bodyDefRot);
		bodyRotationAxel.setUserData("RotationAxelBody");

		// Weld the sheep to the static anchor body
		WeldJointDef jointDefChild = new WeldJointDef();
		jointDefChild.bodyA = sheep.getBody();
		jointDefChild.bodyB = bodyRotationAxel;
		jointDefChild.collideConnected = true;
		// initialize overwrites bodyA and bodyB, so the anchor ends up as bodyA and the sheep as
		// bodyB, welded at the anchor's centre.
		jointDefChild.initialize(jointDefChild.bodyB, jointDefChild.bodyA,
				jointDefChild.bodyB.getWorldCenter());

		// Kept so the first tap can destroy it and let gravity act on the sheep.
		startJoint = (WeldJoint) world.createJoint(jointDefChild);
		
		// Four pairs are created, eight columns in all; randomNewColumnPosition cycles through
		// them by pairs.
		addNewColumn();
		addNewColumn();
		addNewColumn();
		addNewColumn();
		
		for (int i = 0; i < columns.size; i++) {
			stageWorld.addActor(columns.get(i));
		}
		
		// Ten top crates at y = 720 and ten bottom crates at y = 70, laid edge to edge starting
		// from newCrateX.
		for (int i = 0; i < 10; i++) {
			topCrates.add(new ColumnCrate(islandGame, newCrateX, 720,
					"data/dream/crate.png", columns.size));
			bottomCrates.add(new ColumnCrate(islandGame, newCrateX, 70,
					"data/dream/crate.png", columns.size));

			newCrateX += topCrates.get(topCrates.size - 1).getWidth();
			stageWorld.addActor(topCrates.get(i));
			stageWorld.addActor(bottomCrates.get(i));
		}
		
		stageWorld.addActor(frontCloudsBottom.get(0));
		stageWorld.addActor(frontCloudsBottom.get(1));
		
		// Setup the instructions dialog
		if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID
				|| islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS) {
			// The instruction text depends on the platform: touch text on Android and iOS,
			// keyboard and mouse text on desktop and HTML.
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructSleepyTitle"),
					islandGame.languageStrings.get("instructSleepyDescAndroid"),
					true) {
			  @Override
			    public boolean remove() {
				// However the dialog closes, snapping mode is turned off and the hand pointer
				// hidden.
				snappingModeEnabled = false;
				handPointer.setVisible(false);
				return super.remove();
			    }
			};
		} else if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_DESKTOP
				|| islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_HTML) {
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructSleepyTitle"),
					islandGame.languageStrings.get("instructSleepyDescDesktop"),
					true) {
			  @Override
			    public boolean remove() {
				snappingModeEnabled = false;
				handPointer.setVisible(false);
				return super.remove();
			    }
			};
		}
			
		// Centred on (570, 360) until it is shown; each place that shows it re-centres it on the
		// UI stage.
		instructionsDlg.setPosition(570f - instructionsDlg.getWidth() *0.5f,
				360f - instructionsDlg.getHeight() *0.5f);
		
		// The check box is stored inverted: checking "don't show again" sets the show-instructions
		// setting to false.
		instructionsDlg.checkBoxDontShowAgain.setChecked(!islandGame.settingsManager.getShowInstructionsDream2());
		instructionsDlg.checkBoxDontShowAgain.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				islandGame.settingsManager.setShowInstructionsDream2(!instructionsDlg.checkBoxDontShowAgain.isChecked());
			}
		});
		
		// The help button reopens the instructions at any time and pauses the game; render pins it
		// to the top-right corner on the first frame.
		btnHelp = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnHelp", false, Color.WHITE);
		btnHelp.setScale(0.4f);
		btnHelp.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				instructionsDlg.setPosition(stageUI.screenMiddleX() - instructionsDlg.getWidth()*0.5f,
						stageUI.screenMiddleY() - instructionsDlg.getHeight()*0.5f);
				
				stageUI.addActor(instructionsDlg);
				snappingModeEnabled = true;
				instructionsDlg.isShowing  = true;
				repopulateSnappableActors = true;
				isPaused = true;
			}
		});
		
		// The wake button ends the run early in the same way as a crash, but without touching
		// sheep health; render's showSummary block then slides the summary in.
		btnWake = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false,
                new Color(Color.rgba8888( 1, 0, 0,1f)) );
		btnWake.setScale(0.75f);
		btnWake.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				
				// Setting this first makes the tap handlers and render's crash check ignore the
				// run from now on.
				dreamDone = true;
				
				dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", 
						islandGame.languageStrings.get("fullyRested"), 
						"", Color.WHITE,
						false, false);
				
				stageUI.addActor(dreamSummary);
				dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth() / 2, stageUI.screenBottom());
				
				MoveToAction wakeAction = new MoveToAction() {
					@Override
					public void end() {
						super.end();
						
						buttonIn = false;
					}
				};
				
				wakeAction.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight() * btnWake.getScaleY());
				wakeAction.setDuration(0.5f);
				
				btnWake.addAction(wakeAction);
				
				spearsHUDGroup.addAction(Actions.moveTo(spearsHUDGroup.getX(), 720f, 0.5f));
				bottlesHUDGroup.addAction(Actions.moveTo(bottlesHUDGroup.getX(), 720f, 0.5f));
				woodHUDGroup.addAction(Actions.moveTo(woodHUDGroup.getX(), 720f, 0.5f));
			}
		});

		// Setup the instruction hand pointer
		setupHourglass();
		setupHandPointer();
		// Set up after the stages and handPointer exist, since the instructions dialog's remove
		// override uses handPointer.
		setupInputMultiplexer();
		
		// Snapping is off until the instructions open; opening them turns it on.
		snappingModeEnabled = false;
	}

	@Override
	public void reloadScreen() {

	}

	@Override
	public void updateUIData() {
		
	}

	/**
	 * Wraps a ParticleEffect as a stage actor, so the effect follows the actor's position and is
	 * drawn in stage order.
	 */
	public class ParticleEffectActor extends Actor {

		ParticleEffect splash = new ParticleEffect();

		@Override
		public void act(float dt) {
			// The effect is moved to the actor's position before each update, so actions that move
			// the actor carry the effect with it.
			splash.setPosition(getX(), getY());
			splash.update(dt);
			super.act(dt);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.setColor(Color.WHITE);
			batch.enableBlending();
			// Normal alpha blending is set on every draw, because other drawing in the same batch
			// may have changed the blend mode.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			splash.draw(batch);
		}
	}

	// Spawns splash particle effects at the given contact points when the
	// bottle body moves fast enough
	public class SplashInfo extends Actor {
		/**
		 * Bottle and Water are the two bodies in contact, and contactPoints are in meters.
		 */
		Body Bottle;
		Body Water;
		int numContactPoints;
		Vector2[] contactPoints;
		Array<ParticleEffectActor> splashes = new Array<ParticleEffectActor>();

		// constructor
		public SplashInfo(Body Bottle, Body Water, Vector2[] contactPoints,
				int numContactPoints) {
			this.Bottle = Bottle;
			this.Water = Water;
			this.contactPoints = contactPoints;

			// Splashes spawn only when the bottle moves at 2 m/s or more; slower contacts create
			// no effects, and getNumParticles then returns 0.
			if (Bottle.getLinearVelocity().len() >= 2) {
				for (int i = 0; i < numContactPoints; i++) {
					splashes.add(new ParticleEffectActor());
					splashes.get(i).splash.load(
							Gdx.files.internal("data/effects/splash2.txt"),
							Gdx.files.internal("data/effects"));
					// load a starting position
					splashes.get(i).setPosition(contactPoints[i].x * PIXELS_TO_METERS, contactPoints[i].y
							* PIXELS_TO_METERS);

					float[] colors = splashes.get(i).splash.getEmitters().get(0)
							.getTint().getColors();

					for (int k = 0; k < colors.length; ++k) {
						// Weather index 1 sets every tint channel to 0.95, and indices 4 and 5 set
						// them to 0.75; any other index keeps the tint loaded from the file.
						if (curWeatherIndex == 1) {
							colors[k] = 0.95f;
						} else if (curWeatherIndex == 4 || curWeatherIndex == 5) {
							colors[k] = 0.75f;
						}
					}
					
					splashes.get(i).splash.getEmitters().get(0).getTint()
							.setColors(colors);

					// scale the splash size with the bottle speed
					splashes.get(i)
							.splash
							.getEmitters()
							.get(0)
							.getXScale()
							.setHighMin(
									Bottle.getLinearVelocity().len()
											* 0.12f
											* splashes.get(i).splash.getEmitters()
											.get(0).getXScale().getHighMin());
					// As with the high min above, the high max of the x scale is multiplied by
					// speed × 0.12, so 5 m/s gives 0.6 of the loaded value and 10 m/s gives 1.2.
					splashes.get(i)
							.splash
							.getEmitters()
							.get(0)
							.getXScale()
							.setHighMax(
									Bottle.getLinearVelocity().len()
											* 0.12f
											* splashes.get(i).splash.getEmitters()
											.get(0).getXScale().getHighMax());

					// contactPoints must hold at least numContactPoints entries, since each splash
					// reads contactPoints[i].
					splashes.get(i).splash.start();
					stageWorld.addActor(splashes.get(i));
				}
			}
		}

		/**
		 * Adds up the live particles of the first emitter of every splash; it returns 0 when no
		 * splash was spawned.
		 */
		public int getNumParticles() {
			int totalActive = 0;
			
			for (int i = 0; i < splashes.size; i++) {
				totalActive += splashes.get(i).splash.getEmitters().get(0)
						.getActiveCount();
			}
			
			return totalActive;
		}
	}
}
