/*
 * Runs a timed physics round in which the player aims and fires coconuts from a fixed launch point
 * at a randomly chosen stack of blocks that holds collectible items and sheep. show() builds the
 * stages, HUD, sounds, the Box2D ground and wall, the first pinned coconut and one of three
 * stacks. render() then steps the world, aims the arrow, reloads coconuts, moves collected items
 * to the HUD, checks the end conditions and draws everything. The contact listener only records
 * what touched during a step, and postStepRoutines and render apply damage, removals and pickups
 * after it. The round ends on timeout, when nothing is left to clear, or through the wake button;
 * the next tap then adds the round's totals to the save data and switches to the sleep screen.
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
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Screen holding the Box2D world, the coconut queue and the per-round tallies; body positions are
 * in meters and are multiplied by PIXELS_TO_METERS wherever they are drawn or turned into UI
 * positions.
 */
public class DreamScreen extends AbstractScreen
{
	/**
	 * Item codes drawn from itemPool.pickRandom(); the stack builders turn each listed code into a
	 * DreamItem and any other code, ITEM_SHEEP included, into a Sheep.
	 */
	public static final int ITEM_BOTTLE = 1, ITEM_DYNAMITE = 4, ITEM_POISON_BOTTLE = 5, ITEM_SHEEP = 0, ITEM_SPEAR = 2, ITEM_WOOD = 3;
	/**
	 * Scale between Box2D meters and stage pixels: a body at x 1.5 m is placed at 150 px, and
	 * pointer positions are divided by it to get meters.
	 */
	public static final float PIXELS_TO_METERS = 100f;
	/**
	 * HUD refresh callbacks built in show(); each runs when a collected item's fly-to-HUD
	 * animation reaches its slot.
	 */
	private Runnable actionUpdatelblBottleHUD, actionUpdatelblDynamiteHUD, actionUpdatelblPoisonBottlesHUD, actionUpdatelblSpearHUD, actionUpdatelblWoodHUD;
	/**
	 * Static body the waiting coconut is pinned to; attachCoconutToAxel creates a new one for
	 * every coconut it loads.
	 */
	private Body bodyRotationAxel;
	Image bottleHUD;
	private ImgBtn btnHelp;
	ImgBtn btnWake;
	private Sprite cloudsBack, cloudsFront;
	private Sound cocoHit;
	private Sound cocoSplat;
	private Image directionArrow;
	/**
	 * Summary panel created by whichever end path fires first; while its windowIn flag is set, the
	 * next tap, action button or back key leaves for the sleep screen.
	 */
	SummaryImgBtn dreamSummary;
	Image dynamiteHUD;
	private float elapsedTime;
	/**
	 * Blocks, items and sheep still to clear: set by the stack builder, lowered for each destroyed
	 * block or sheep and each collected item, and the round ends when it reaches zero.
	 */
	Integer entityCount;
	Body groundBody;
	private Sprite horizon;
	private InstructionsDialog instructionsDlg;
	/**
	 * Revolute joint holding the waiting coconut at the launch point; destroying it is what frees
	 * the coconut for the launch impulse.
	 */
	private RevoluteJoint launchJoint;
	Label lblBottleHUD, lblDynamiteHUD, lblPoisonBottlesHUD, lblSpearHUD, lblTimer, lblWoodHUD;
	/**
	 * mouseWorldX and mouseWorldY hold the last pointer position in meters; the arrow and the
	 * launch direction are both computed from them.
	 */
	private float maxPitch, minPitch, mouseWorldX, mouseWorldY;
	Image poisonBottlesHUD;
	private Image rainbow;
	private Sound softHit;
	Image spearHUD;
	private Image whiteout;
	Image woodHUD;
	
	/**
	 * Set by the first launch; the countdown does not run before it.
	 */
	private boolean firstTap = false;
	/**
	 * Pending screen switch handled at the end of render: 5 waits for asset loading and goes to
	 * the sleep screen, 7 rebuilds the dream screen, 0 means none.
	 */
	private int screenToLoad = 0;
	/**
	 * dreamDone stops aiming and launching once any end path fires; showSummary makes the summary
	 * slide in only once.
	 */
	private boolean dreamDone = false, showSummary = false;
	Array<Sheep> sheep = new Array<Sheep>();
	Array<CoconutDream> coconuts = new Array<CoconutDream>();
	Array<Block> blocks = new Array<Block>();
	Array<DreamItem> items = new Array<DreamItem>();
	/**
	 * Filled by postSolve during the world step and drained by render, which moves each listed
	 * item from the world stage to the HUD.
	 */
	Array<DreamItem> itemsToBeCollected = new Array<DreamItem>();
	/**
	 * HUD row beside the timer; a kind's group is added the first time that kind is collected, so
	 * kinds appear in pickup order.
	 */
	private HorizontalGroup itemsGroup = new HorizontalGroup();
	
	/**
	 * Coconut contacts recorded in postSolve, coconut fixture first, and applied in
	 * postStepRoutines; Box2D locks the world during a step, so bodies cannot be destroyed from
	 * inside the callbacks.
	 */
	Array<FixturePair> fixturePairs = new Array<FixturePair>();
	
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);
	
	/**
	 * Holds 0 and is used to seed totalSP below.
	 */
	private Integer curCoconutLaunchIndex = 0;
	/**
	 * True from a launch until render loads the next coconut 0.13 s later; while set, taps and the
	 * action button still turn the coconut but do not fire.
	 */
	private boolean addNewCoconutForLaunch = false;
	/**
	 * Seconds since the last launch, counted only while a reload is pending.
	 */
	private float launchDelayCounter = 0f;
	
	/**
	 * Score earned this round, 20 per destroyed block and 10 per destroyed sheep, added to the
	 * saved SP when leaving for the sleep screen; starts at 0.
	 */
	private Integer totalSP = curCoconutLaunchIndex;
	
	/**
	 * Items collected this round, each added to its saved count when leaving for the sleep screen;
	 * a count of zero tells render that kind's HUD group is not yet in itemsGroup.
	 */
	public int totalSpears = 0;
	public int totalBottles = 0;
	public int totalWood = 0;
	public int totalDynamite = 0;
	public int totalPoisonBottles = 0;
	
	private float targetAngle = 45f;
	/**
	 * Degrees the arrow still has to turn in D-pad mode; the rotate action lasts rotationAmt / 150
	 * seconds, a steady 150 degrees per second.
	 */
	private float rotationAmt = 0f;
	/**
	 * Seconds left in the round, counted down only while unpaused, after the first launch and
	 * after the opening fade.
	 */
	Float timerCounter = 15f;
	/**
	 * Set by every end path; it stops the countdown and keeps the timeout end from firing again.
	 */
	boolean timerFinished;
	/**
	 * Set when the opening whiteout fade ends, so the countdown cannot start during the fade.
	 */
	boolean timerStarted;
	/**
	 * Icon-plus-count groups for the HUD; show() replaces these instances with the ones it builds.
	 */
	Group spearsHUDGroup = new Group();
	Group bottlesHUDGroup = new Group();
	Group woodHUDGroup = new Group();
	Group dynamiteHUDGroup = new Group();
	Group poisonBottlesHUDGroup = new Group();
	
	/**
	 * Cleared when the wake button finishes sliding off screen.
	 */
	boolean buttonIn = true;
	/**
	 * One-shot flag for the first render, where layout that needs the UI stage's bounds is done.
	 */
	boolean addButtons = true;
	/**
	 * Three hit sounds loaded in show(); beginContact picks index 0, 1 or 2 at random.
	 */
	private Array<Sound> sheepHit = new Array<Sound>();
	
	/**
	 * Invisible targets placed at the screen's middle x from 200 to 600 px, offered as snapping
	 * targets while the instructions dialog is closed.
	 */
	private Actor invisibleSnappableActor1 = new Actor();
	private Actor invisibleSnappableActor2 = new Actor();
	private Actor invisibleSnappableActor3 = new Actor();
	private Actor invisibleSnappableActor4 = new Actor();
	private Actor invisibleSnappableActor5 = new Actor();
	
	/**
	 * Recycles coconuts: launches obtain them and render frees those that have finished exploding;
	 * show() fills it with 50 up front.
	 */
	private final CoconutPool coconutPool = new CoconutPool(50);
	
	/**
	 * Coins carried through unchanged to the next dream or sleep screen.
	 */
	private int curDreamCoins;
	
	/**
	 * Weighted lottery the stack builders fill with tokens and draw slot contents from.
	 */
	public LotteryPool itemPool;
	
	/**
	 * Read once at construction; SplashInfo uses it to choose a particle tint.
	 */
	private Integer curWeatherIndex;
	
    Vector2 gravity;
    
	/**
	 * Creates the physics world with a downward gravity of 10 m/s² and sleeping bodies allowed,
	 * then hooks the contact listener, which needs the world to exist; stages, bodies and assets
	 * are built later in show().
	 */
	public DreamScreen(final IslandGame islandGame, final int coins)
	{
		super();
		
		this.islandGame = islandGame;
		// curDreamCoins starts at 0, so this simply stores coins.
		curDreamCoins += coins;
		itemPool = new LotteryPool(islandGame, 100);
		curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
		
		gravity = new Vector2(0, -10);
		world = new World(gravity, true);
		
		createCollisionListener();
	}
	
	/**
	 * Pins the given coconut to a new static body at its current position through a revolute joint
	 * and keeps both in fields; the coconut stays put until launch destroys launchJoint, while its
	 * angle can still be set with setTransform for aiming.
	 */
	private void attachCoconutToAxel(Body coconutBody)
	{
		if (bodyRotationAxel != null)
			world.destroyBody(bodyRotationAxel);
		BodyDef axelBodyDef = new BodyDef(); //implicitly initialized to defaults
		axelBodyDef.type = BodyDef.BodyType.StaticBody;
		axelBodyDef.position.set(coconutBody.getPosition().x, coconutBody.getPosition().y);
		axelBodyDef.angle = (float) Math.toRadians(0);
		bodyRotationAxel = world.createBody(axelBodyDef);
		bodyRotationAxel.setUserData("RotationAxelBody");
		
		// Create a joint definition and connect the two bodies.
		RevoluteJointDef jointDef = new RevoluteJointDef();
		jointDef.bodyA = coconutBody; // body1
		jointDef.bodyB = bodyRotationAxel; // body2
		// Lets the two joined bodies collide with each other.
		jointDef.collideConnected = true;
		Vector2 worldAnchor = jointDef.bodyB.getWorldCenter();
		// initialize() overwrites the two assignments above, making the axel bodyA and the coconut
		// bodyB, and computes both local anchors from the axel's centre, which is the coconut's
		// position.
		jointDef.initialize(jointDef.bodyB, jointDef.bodyA, worldAnchor);
		// Only the most recent joint is kept; launch code destroys whichever joint this field
		// holds.
		launchJoint = (RevoluteJoint) world.createJoint(jointDef);
	}
	
	/**
	 * Fills the lottery, lays fifteen blocks in six rows 75 px apart alternating 90 and 0 degree
	 * rotations, then draws a token for each of six slots and puts a DreamItem or a Sheep there.
	 * Each block, item and sheep is given the current size of its list, which is the index it
	 * receives; postStepRoutines and postSolve look bodies up by uniqueID as an index into these
	 * lists, so the two must stay equal.
	 */
	private void createBlockStack1()
	{
		//create item pool
		if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
		{
			// Escape mode gives bottles 40 tokens while the save holds fewer than 3, otherwise 5;
			// in a mode that is neither escape nor endurance no bottle or wood tokens are added.
			if (islandGame.saveManager.getNumBottles() >= 3)
			{
				//bottles
				for (int x = 0; x < 5; x++)
					itemPool.AddToken(ITEM_BOTTLE);
			}
			else
			{
				for (int x = 0; x < 40; x++)
					itemPool.AddToken(ITEM_BOTTLE);
			}
		}
		else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
		{
			// Endurance mode weights wood the same way, by the saved log count.
			if (islandGame.saveManager.getCurLogs() >= 3)
			{
				//logs (wood)
				for (int x = 0; x < 5; x++)
					itemPool.AddToken(ITEM_WOOD);
			}
			else
			{
				for (int x = 0; x < 40; x++)
					itemPool.AddToken(ITEM_WOOD);
			}
		}
		
		// Spears get 40 tokens below 3 saved, else 20. Example: escape mode with 1 bottle and 5
		// spears yields 40 bottle, 20 spear, 5 poison and 2 dynamite tokens, 67 in all.
		if (islandGame.saveManager.getNumSpears() >= 3)
		{
			//spears
			for (int x = 0; x < 20; x++)
				itemPool.AddToken(ITEM_SPEAR);
		}
		else
		{
			for (int x = 0; x < 40; x++)
				itemPool.AddToken(ITEM_SPEAR);
		}
		
		//poison bottles
		for (int x = 0; x < 5; x++)
			itemPool.AddToken(ITEM_POISON_BOTTLE);
		
		//dynamite
		for (int x = 0; x < 2; x++)
			itemPool.AddToken(ITEM_DYNAMITE);
		
		//row 1, left to right
		blocks.add(new Block(islandGame, 605f, 205f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 735f, 205f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 865f, 205f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 995f, 205f, 90f, blocks.size));
		
		//row 2, left to right
		blocks.add(new Block(islandGame, 670f, 280f, 0f, blocks.size));
		blocks.add(new Block(islandGame, 800f, 280f, 0f, blocks.size));
		blocks.add(new Block(islandGame, 930f, 280f, 0f, blocks.size));
		
		//row 3, left to right
		blocks.add(new Block(islandGame, 735f, 355f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 865f, 355f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 995f, 355f, 90f, blocks.size));
		
		//row 4, left to right
		blocks.add(new Block(islandGame, 800f, 430f, 0f, blocks.size));
		blocks.add(new Block(islandGame, 930f, 430f, 0f, blocks.size));
		
		//row 5, left to right
		blocks.add(new Block(islandGame, 865f, 505f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 995f, 505f, 90f, blocks.size));
		
		//row 6, left to right
		blocks.add(new Block(islandGame, 930f, 580f, 0f, blocks.size));

		// Each slot draws independently, so several slots can hold the same kind.
		int itemType = itemPool.pickRandom();
		//add bottle, spear, wood, dynamite, poison bottle or sheep to some of the blocks
		//top item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			// Items are placed at block-stack positions in pixels, 50 px above the block row they
			// sit on.
			items.add(new DreamItem(islandGame, "itemBottle", 930f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 930f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 930f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 930f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 930f, 480f, 0f, items.size));
		}
		else
		{//sheep
			// Any code not matched above lands here, so the slot always receives something.
			sheep.add(new Sheep(islandGame, 930f, 480f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//left item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 800f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 800f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 800f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 800f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 800f, 330f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 800f, 330f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//right item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 930f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 930f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 930f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 930f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 930f, 330f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 930f, 330f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//bottom left item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 670f, 180f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 670f, 180f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//bottom middle item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 800f, 180f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 800f, 180f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//bottom right item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 930f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 930f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 930f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 930f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 930f, 180f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 930f, 180f, 0f, false, sheep.size));
		}
		
		//add actors to world
		for (int y = 0; y < items.size; y++)
			stageWorld.addActor(items.get(y));
		
		// Only items were added to stageWorld; blocks and sheep are drawn directly in render.
		// Example: 15 blocks, 4 items and 2 sheep give an entityCount of 21.
		entityCount = items.size + blocks.size + sheep.size;
	}
	
	/**
	 * Same lottery and layout scheme as createBlockStack1 with a different shape: a nine-block
	 * tower on the left and a three-block arch on the right, with four item slots.
	 */
	private void createBlockStack2()
	{
		//create item pool
		if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
		{
			if (islandGame.saveManager.getNumBottles() >= 3)
			{
				//bottles
				for (int x = 0; x < 5; x++)
					itemPool.AddToken(ITEM_BOTTLE);
			}
			else
			{
				for (int x = 0; x < 40; x++)
					itemPool.AddToken(ITEM_BOTTLE);
			}
		}
		else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
		{
			if (islandGame.saveManager.getCurLogs() >= 3)
			{
				//logs (wood)
				for (int x = 0; x < 5; x++)
					itemPool.AddToken(ITEM_WOOD);
			}
			else
			{
				for (int x = 0; x < 40; x++)
					itemPool.AddToken(ITEM_WOOD);
			}
		}
		
		if (islandGame.saveManager.getNumSpears() >= 3)
		{
			//spears
			for (int x = 0; x < 20; x++)
				itemPool.AddToken(ITEM_SPEAR);
		}
		else
		{
			for (int x = 0; x < 40; x++)
				itemPool.AddToken(ITEM_SPEAR);
		}
		
		//poison bottles
		for (int x = 0; x < 5; x++)
			itemPool.AddToken(ITEM_POISON_BOTTLE);
		
		//dynamite
		for (int x = 0; x < 2; x++)
			itemPool.AddToken(ITEM_DYNAMITE);
		
		//row 1, left to right
		blocks.add(new Block(islandGame, 605f, 205f, 90f, blocks.size));
		// Two upright blocks 30 px apart form each pillar of the left tower.
		blocks.add(new Block(islandGame, 635f, 205f, 90f, blocks.size));
		
		//row 2, left to right
		blocks.add(new Block(islandGame, 620f, 281f, 0f, blocks.size));
		
		//row 3, left to right
		blocks.add(new Block(islandGame, 565f, 356f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 675f, 356f, 90f, blocks.size));
		
		//row 4, left to right
		blocks.add(new Block(islandGame, 620f, 432f, 0f, blocks.size));
		
		//row 5, left to right
		blocks.add(new Block(islandGame, 605f, 508f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 635f, 508f, 90f, blocks.size));
		
		//row 6, left to right
		blocks.add(new Block(islandGame, 620f, 584f, 0f, blocks.size));
		
		// Right-hand arch: two uprights and one block laid across them.
		blocks.add(new Block(islandGame, 765f, 205f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 875f, 205f, 90f, blocks.size));
		
		blocks.add(new Block(islandGame, 820f, 281f, 0f, blocks.size));

		// Four slots are drawn here, two inside the tower, one on top of it and one under the
		// arch.
		int itemType = itemPool.pickRandom();
		//add bottle, spear, wood, dynamite, poison bottle or sheep to some of the blocks
		//top item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 620f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 620f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 620f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 620f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 620f, 328f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 620f, 328f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//left item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 620f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 620f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 620f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 620f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 620f, 630f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 620f, 630f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//right item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 820f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 820f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 820f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 820f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 820f, 180f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 820f, 180f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//bottom middle item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 820f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 820f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 820f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 820f, 328f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 820f, 328f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 820f, 328f, 0f, false, sheep.size));
		}
		
		//add actors to world
		for (int y = 0; y < items.size; y++)
			stageWorld.addActor(items.get(y));
		
		entityCount = items.size + blocks.size + sheep.size;
	}
	
	/**
	 * Same lottery and layout scheme with an eleven-block pyramid and five item slots, three
	 * stacked up the middle column and two on the bottom row.
	 */
	private void createBlockStack3()
	{
		//create item pool
		if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
		{
			if (islandGame.saveManager.getNumBottles() >= 3)
			{
				//bottles
				for (int x = 0; x < 5; x++)
					itemPool.AddToken(ITEM_BOTTLE);
			}
			else
			{
				for (int x = 0; x < 40; x++)
					itemPool.AddToken(ITEM_BOTTLE);
			}
		}
		else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
		{
			if (islandGame.saveManager.getCurLogs() >= 3)
			{
				//logs (wood)
				for (int x = 0; x < 5; x++)
					itemPool.AddToken(ITEM_WOOD);
			}
			else
			{
				for (int x = 0; x < 40; x++)
					itemPool.AddToken(ITEM_WOOD);
			}
		}
		
		if (islandGame.saveManager.getNumSpears() >= 3)
		{
			//spears
			for (int x = 0; x < 20; x++)
				itemPool.AddToken(ITEM_SPEAR);
		}
		else
		{
			for (int x = 0; x < 40; x++)
				itemPool.AddToken(ITEM_SPEAR);
		}
		
		//poison bottles
		for (int x = 0; x < 5; x++)
			itemPool.AddToken(ITEM_POISON_BOTTLE);
		
		//dynamite
		for (int x = 0; x < 2; x++)
			itemPool.AddToken(ITEM_DYNAMITE);
		
		//row 1, left to right
		blocks.add(new Block(islandGame, 605f, 205f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 735f, 205f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 865f, 205f, 90f, blocks.size));
		
		//row 2, left to right
		blocks.add(new Block(islandGame, 670f, 280f, 0f, blocks.size));
		blocks.add(new Block(islandGame, 800f, 280f, 0f, blocks.size));
		
		//row 3, left to right
		blocks.add(new Block(islandGame, 670f, 355f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 800f, 355f, 90f, blocks.size));
		
		//row 4, left to right
		blocks.add(new Block(islandGame, 735f, 430f, 0f, blocks.size));
		
		//row 5, left to right
		blocks.add(new Block(islandGame, 670f, 505f, 90f, blocks.size));
		blocks.add(new Block(islandGame, 800f, 505f, 90f, blocks.size));
		
		//row 6, left to right
		blocks.add(new Block(islandGame, 735f, 580f, 0f, blocks.size));

		// The top slot sits above the highest block at 630 px.
		int itemType = itemPool.pickRandom();
		//add bottle, spear, wood, dynamite, poison bottle or sheep to some of the blocks
		//top item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 735f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 735f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 735f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 735f, 630f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 735f, 630f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 735f, 630f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//left item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 735f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 735f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 735f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 735f, 480f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 735f, 480f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 735f, 480f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//right item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 735f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 735f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 735f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 735f, 330f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 735f, 330f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 735f, 330f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//bottom left item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 670f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 670f, 180f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 670f, 180f, 0f, false, sheep.size));
		}
		
		itemType = itemPool.pickRandom();
		//bottom middle item
		if (itemType == ITEM_BOTTLE)
		{//bottle
			items.add(new DreamItem(islandGame, "itemBottle", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_SPEAR)
		{//spear
			items.add(new DreamItem(islandGame, "itemSpear", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_WOOD)
		{//wood
			items.add(new DreamItem(islandGame, "itemWood", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_DYNAMITE)
		{//dynamite
			items.add(new DreamItem(islandGame, "itemDynamite", 800f, 180f, 0f, items.size));
		}
		else if (itemType == ITEM_POISON_BOTTLE)
		{//poison bottle
			items.add(new DreamItem(islandGame, "itemPoisonBottle", 800f, 180f, 0f, items.size));
		}
		else
		{//sheep
			sheep.add(new Sheep(islandGame, 800f, 180f, 0f, false, sheep.size));
		}
		
		//add actors to world
		for (int y = 0; y < items.size; y++)
			stageWorld.addActor(items.get(y));
		
		entityCount = items.size + blocks.size + sheep.size;
	}
	
	/**
	 * Create game collision listener
	 */
	private void createCollisionListener()
	{
		world.setContactListener(new ContactListener() {
			// maxNum and minNum bound the random sheep sound index; minPitch and maxPitch shadow
			// the screen's fields of the same names, giving a pitch range of 0.8 to 1.2.
			int maxNum = 2;
			int minNum = 0;
			float minPitch = 0.8f;
			float maxPitch = 1.2f;
						
			/**
			 * Called when two fixtures begin to touch; plays the matching hit sound.
			 */
			@Override
			public void beginContact(Contact contact)
			{
		     	// Box2D delivers the two fixtures in either order, so each pairing below is tested
		     	// both ways round.
		     	Fixture fixtureA = contact.getFixtureA();
		     	Fixture fixtureB = contact.getFixtureB(); //These two objects are the ones you collided
		     	
		     	Body bodyA = fixtureA.getBody();
		     	Body bodyB = fixtureB.getBody();
		     	
		     	BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
		     	BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();
		     	
				// Skips contacts whose shapes only overlap in their bounding boxes.
				if (contact.isTouching())
				{
					// Coconut hitting ground or the right wall, which carry the same tag.
					if (bodyUserDataA.name.equals("GroundBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						float volScale = 0.5f;
						// Soft landings scale with squared speed: 2 m/s gives 4 / 20 = 0.2 of the
						// sound-effect volume, reaching 0.5 at the threshold; at a squared speed
						// of 10 or more the scale is a flat 0.5.
						if (bodyB.getLinearVelocity().len2() < 10)
							volScale = bodyB.getLinearVelocity().len2() / 20f;
						
						softHit.play(islandGame.settingsManager.getSfxVolume() * volScale);
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("GroundBody"))
					{
						float volScale = 0.5f;
						if (bodyA.getLinearVelocity().len2() < 10)
							volScale = bodyA.getLinearVelocity().len2() / 20f;
						
						softHit.play(islandGame.settingsManager.getSfxVolume() * volScale);
					}
					else if (bodyUserDataA.name.equals("BlockBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						// Block hits use a quarter volume, fading for slow hits: 2 m/s gives 4 /
						// 40 = 0.1, reaching 0.25 at the threshold.
						float volScale = 0.25f;
						if (bodyB.getLinearVelocity().len2() < 10)
							volScale = bodyB.getLinearVelocity().len2() / 40f;
						
						// Pitch is drawn uniformly from 0.8 up to 1.2 so repeated hits do not
						// sound identical.
						cocoHit.play(islandGame.settingsManager.getSfxVolume() * volScale, (maxPitch - minPitch) * islandGame.randomzier.nextFloat() + minPitch, 0);
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("BlockBody"))
					{
						float volScale = 0.25f;
						if (bodyA.getLinearVelocity().len2() < 10)
							volScale = bodyA.getLinearVelocity().len2() / 40f;
						
						cocoHit.play(islandGame.settingsManager.getSfxVolume() * volScale, (maxPitch - minPitch) * islandGame.randomzier.nextFloat() + minPitch, 0);
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						float volScale = 0.25f;
						// Two coconuts average their squared speeds: 3 and 1 m/s give (9 + 1) / 2
						// = 5, so a scale of 5 / 40 = 0.125.
						if ((bodyA.getLinearVelocity().len2() + bodyB.getLinearVelocity().len2()) / 2f < 10)
							volScale = ((bodyA.getLinearVelocity().len2() + bodyB.getLinearVelocity().len2()) / 2f) / 40f;
						
						cocoHit.play(islandGame.settingsManager.getSfxVolume() * volScale, (maxPitch - minPitch) * islandGame.randomzier.nextFloat() + minPitch, 0);
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("SheepBody"))
					{
						// minNum 0 plus nextInt(3) picks index 0, 1 or 2, matching the three
						// sounds loaded in show().
						int index = minNum + islandGame.randomzier.nextInt(maxNum - minNum + 1);
						sheepHit.get(index).play(islandGame.settingsManager.getSfxVolume() * 0.5f, (maxPitch - minPitch) * islandGame.randomzier.nextFloat() + minPitch, 0);
					}
					else if (bodyUserDataA.name.equals("SheepBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						int index = minNum + islandGame.randomzier.nextInt(maxNum - minNum + 1);
						sheepHit.get(index).play(islandGame.settingsManager.getSfxVolume() * 0.5f, (maxPitch - minPitch) * islandGame.randomzier.nextFloat() + minPitch, 0);
					}
				}
			}
			
			/**
			 * Called when two fixtures stop touching
			 */
			@Override
			public void endContact(Contact contact)
			{
		     	// Reads both bodies' user data without using it, so it still needs BodyUserData on
		     	// both.
		     	Fixture fixtureA = contact.getFixtureA();
		     	Fixture fixtureB = contact.getFixtureB(); //These two objects are the ones you collided
		     	
		     	Body bodyA = fixtureA.getBody();
		     	Body bodyB = fixtureB.getBody();
		     	
		     	BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
		     	BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();
			}
			
			/**
			 * Called after a contact is solved; queues coconut hits and items to collect.
			 */
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse)
			{				
		     	// Runs inside the step after the solver, so it only records contacts; damage and
		     	// removal wait for postStepRoutines and render.
		     	Fixture fixtureA = contact.getFixtureA();
		     	Fixture fixtureB = contact.getFixtureB(); //These two objects are the ones you collided
		     	
		     	Body bodyA = fixtureA.getBody();
		     	Body bodyB = fixtureB.getBody();

		     	BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
		     	BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();

				// Only contacts with real touching points are recorded.
				if (contact.isTouching())
				{
					if (bodyUserDataA.name.equals("GroundBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						// The coconut fixture always goes first so postStepRoutines can treat
						// getFirst() as the coconut; contains with identity false uses
						// FixturePair.equals, so one pair is queued at most once until it is
						// processed.
						if (!fixturePairs.contains(new FixturePair(fixtureB, fixtureA), false))
						{
							fixturePairs.add(new FixturePair(fixtureB, fixtureA));
						}
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("GroundBody"))
					{
						if (!fixturePairs.contains(new FixturePair(fixtureA, fixtureB), false))
						{
							fixturePairs.add(new FixturePair(fixtureA, fixtureB));
						}
					}
					else if (bodyUserDataA.name.equals("BlockBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						if (!fixturePairs.contains(new FixturePair(fixtureB, fixtureA), false))
						{
							fixturePairs.add(new FixturePair(fixtureB, fixtureA));
						}
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("BlockBody"))
					{
						if (!fixturePairs.contains(new FixturePair(fixtureA, fixtureB), false))
						{
							fixturePairs.add(new FixturePair(fixtureA, fixtureB));
						}
					}
					else if (bodyUserDataA.name.equals("SheepBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						if (!fixturePairs.contains(new FixturePair(fixtureB, fixtureA), false))
						{
							fixturePairs.add(new FixturePair(fixtureB, fixtureA));
						}
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("SheepBody"))
					{
						if (!fixturePairs.contains(new FixturePair(fixtureA, fixtureB), false))
						{
							fixturePairs.add(new FixturePair(fixtureA, fixtureB));
						}
					}
					else if (bodyUserDataA.name.equals("CoconutBody") && bodyUserDataB.name.equals("ItemBody"))
					{
						// uniqueID indexes items; the identity check skips an item already queued,
						// as when a coconut stays in contact over several sub-steps before render
						// drains the list.
						if (!itemsToBeCollected.contains(items.get(bodyUserDataB.uniqueID), true))
							itemsToBeCollected.add(items.get(bodyUserDataB.uniqueID));
					}
					else if (bodyUserDataA.name.equals("ItemBody") && bodyUserDataB.name.equals("CoconutBody"))
					{
						if (!itemsToBeCollected.contains(items.get(bodyUserDataA.uniqueID), true))
							itemsToBeCollected.add(items.get(bodyUserDataA.uniqueID));
					}
				} 
			}
			
			/**
			 * Called before a contact is solved
			 */
			@Override
			public void preSolve(Contact contact, Manifold oldManifold)
			{
		     	// Reads both bodies' user data and leaves the contact unchanged.
		     	Fixture fixtureA = contact.getFixtureA();
		     	Fixture fixtureB = contact.getFixtureB(); //These two objects are the ones you collided
		     	
		     	Body bodyA = fixtureA.getBody();
		     	Body bodyB = fixtureB.getBody();
		     	
		     	BodyUserData bodyUserDataA = (BodyUserData) bodyA.getUserData();
		     	BodyUserData bodyUserDataB = (BodyUserData) bodyB.getUserData();
			}		
		});
	}
	
	/**
	 * Places six items at three spots with no blocks or sheep and without filling the lottery;
	 * entityCount becomes items plus blocks.
	 */
	private void createTestStack()
	{
		//poison bottle
		items.add(new DreamItem(islandGame, "itemPoisonBottle", 930f, 480f, 0f, items.size));
		stageWorld.addActor(items.peek());
		//dynamite
		items.add(new DreamItem(islandGame, "itemDynamite", 930f, 480f, 0f, items.size));
		stageWorld.addActor(items.peek());
		//poison bottle
		items.add(new DreamItem(islandGame, "itemPoisonBottle", 730f, 480f, 0f, items.size));
		stageWorld.addActor(items.peek());
		//spear
		items.add(new DreamItem(islandGame, "itemSpear", 730f, 480f, 0f, items.size));
		stageWorld.addActor(items.peek());
		//dynamite
		items.add(new DreamItem(islandGame, "itemDynamite", 530f, 480f, 0f, items.size));
		stageWorld.addActor(items.peek());
		//bottle
		items.add(new DreamItem(islandGame, "itemBottle", 530f, 480f, 0f, items.size));
		stageWorld.addActor(items.peek());
		
		// Sheep are not counted here, unlike the stack builders.
		entityCount = items.size + blocks.size;
	}
	
	/**
	 * Disposes sheep, coconuts, pooled coconuts and blocks before the world, then unloads the
	 * dream assets; world.dispose() frees every remaining body and joint with it.
	 */
	@Override
	public void dispose()
	{	
		super.dispose();
		
		fixturePairs.clear();
		
		for (int x = 0; x < sheep.size; x++)
			sheep.get(x).dispose();
		sheep.clear();
		
		for (int x = 0; x < coconuts.size; x++)
			coconuts.get(x).dispose();
		coconuts.clear();
		if (coconutPool != null)
			coconutPool.clear();
		
		for (int x = 0; x < blocks.size; x++)
			blocks.get(x).dispose();
		blocks.clear();
		
		// Any use of world after this point is invalid, so this must stay after the entity loops.
		world.dispose();
		
		unloadDreamAssets();
	}
	
	@Override
	public void hide()
	{
		super.hide();
	}
		
	/**
	 * Fires from the action button, aiming by the arrow's current rotation rather than a pointer
	 * position. If no coconut is on screen one is obtained and pinned first. The coconut is turned
	 * to the arrow angle, and when no reload is pending its joint is destroyed and an impulse of
	 * 10 along that angle is applied.
	 */
	public void launchCoco()
	{
		//recreate a coconut for this properly timed launch
		if (coconuts.size == 0)
		{
			CoconutDream coco = coconutPool.obtain();
			coco.init(150, 200);
			coconuts.add(coco);
			coconuts.peek().getBody().setFixedRotation(true);
			attachCoconutToAxel(coconuts.peek().getBody());
		}
		
		// Turning the pinned coconut keeps its launch angle and the arrow in step.
		if (!addNewCoconutForLaunch)
			coconuts.peek().getBody().setTransform(coconuts.peek().getBody().getPosition(), (float)Math.toRadians(directionArrow.getRotation()));
		
		if (!addNewCoconutForLaunch)
		{
			// Rotation stays locked while the coconut is pinned and is released so it can spin in
			// flight.
			coconuts.peek().getBody().setFixedRotation(false);

			// Must happen before the impulse; with the joint still in place the coconut would be
			// held at the launch point.
			world.destroyJoint(launchJoint);

			// Example: an arrow at 45 degrees gives an impulse of about (7.07, 7.07).
			Vector2 velocity = new Vector2((float)Math.cos(coconuts.peek().getBody().getAngle()) * 10, (float) Math.sin(coconuts.peek().getBody().getAngle()) * 10);
			coconuts.peek().getBody().applyLinearImpulse(velocity, coconuts.peek().getBody().getPosition(), true);

			// Starts the 0.13 s reload delay counted in render.
			addNewCoconutForLaunch = true;
			
			if (!firstTap)
				firstTap = true;
		}
	}
	
	/**
	 * Switches aiming to the D-pad: render then turns the arrow toward fixed angles instead of
	 * following the pointer, and clearing the running rotation lets render start a new one for the
	 * current key combination.
	 */
	@Override
	public void onPressedDOWN()
	{
		super.onPressedDOWN();
		
		// Hides and captures the pointer so it no longer competes with D-pad aiming.
		Gdx.input.setCursorCatched(true);
		usingDPad = true;
		directionArrow.clearActions();
	}

	/**
	 * Same switch to D-pad aiming as onPressedDOWN.
	 */
	@Override
	public void onPressedRIGHT()
	{
		super.onPressedRIGHT();
		
		Gdx.input.setCursorCatched(true);
		usingDPad = true;
		directionArrow.clearActions();
	}

	/**
	 * Same switch to D-pad aiming as onPressedDOWN.
	 */
	@Override
	public void onPressedUP()
	{
		super.onPressedUP();
		
		Gdx.input.setCursorCatched(true);
		usingDPad = true;
		directionArrow.clearActions();
	}
	
	/**
	 * Launches unless the snapping UI is active, the round has ended or the game is paused; when
	 * the summary is open the same press dismisses it and queues the sleep screen.
	 */
	@Override
	public void onReleasedACTIONBUTTON()
	{
		if (!snappingModeEnabled && !dreamDone && !isPaused)
		{
			Gdx.input.setCursorCatched(true);

			launchCoco();
		}

		// After an end path has fired, launching is skipped above and this press only leaves the
		// round.
		if (dreamSummary != null && dreamSummary.windowIn)
		{
			dreamSummary.SlideOut();
			
			loadSleepAssets();
			screenToLoad = 5;
		}
		
		// The base handler runs last, after this screen's launch and dismissal logic.
		super.onReleasedACTIONBUTTON();
	}
	
	/**
	 * Stops the arrow where it is when a direction key is released.
	 */
	@Override
	public void onReleasedDOWN()
	{
		super.onReleasedDOWN();
		
		directionArrow.clearActions();
	}

	/**
	 * Stops the arrow where it is when a direction key is released.
	 */
	@Override
	public void onReleasedRIGHT()
	{
		super.onReleasedRIGHT();
		
		directionArrow.clearActions();
	}

	/**
	 * Stops the arrow where it is when a direction key is released.
	 */
	@Override
	public void onReleasedUP()
	{
		super.onReleasedUP();
		
		directionArrow.clearActions();
	}
	
	@Override
	public void pause()
	{
		super.pause();
	}
		
	/**
	 * Rebuilds the snapping targets: only the dialog's close button while the instructions show,
	 * otherwise the five invisible column targets.
	 */
	@Override
	public void populateSnappableActors()
	{
		snappableActors.clear();
		
		if (instructionsDlg != null && instructionsDlg.isShowing)
		{
			snappableActors.add(instructionsDlg.btnClose.image);
		}
		else
		{
			snappableActors.add(invisibleSnappableActor1);
			snappableActors.add(invisibleSnappableActor2);
			snappableActors.add(invisibleSnappableActor3);
			snappableActors.add(invisibleSnappableActor4);
			snappableActors.add(invisibleSnappableActor5);
		}
		
		// Makes the snapping start from the first target in the new list.
		snapToFirstSnappableActorIndex = true;
	}

	/**
	 * Applies the coconut contacts queued by postSolve now that the step is over and bodies may be
	 * destroyed. Each pair costs the coconut 0.25 health and, when the other body is a block or
	 * sheep, costs that body the coconut's squared speed over 100. A block or sheep at zero health
	 * has its body destroyed, scores SP with a floating popup and lowers entityCount.
	 */
	@Override
	public void postStepRoutines(float dt)
	{
		super.postStepRoutines(dt);
		
		for (int x = 0; x < fixturePairs.size; x++)
		{
			// Takes the pair out of the queue as it is processed.
			FixturePair pair = fixturePairs.removeIndex(x--);
			
			try
			{
				BodyUserData bodyUserDataA = (BodyUserData) pair.getFirst().getBody().getUserData(); 
			   	BodyUserData bodyUserDataB = (BodyUserData) pair.getSecond().getBody().getUserData();
				
				// Pairs whose bodies lack user data are dropped without effect.
				if (bodyUserDataA != null && bodyUserDataB != null)
				{
					if (bodyUserDataA.name.equals("CoconutBody"))
					{
						CoconutDream dreamCoco = (CoconutDream) bodyUserDataA.getObject();
						
						// Squared speed sets the damage: a coconut at 5 m/s deals 25 / 100 = 0.25
						// health.
						float particleSpawnVel = pair.getFirst().getBody().getLinearVelocity().len2();

						// Every recorded contact counts, including ground hits; a coconut starting
						// at health 1 explodes on its fourth.
						dreamCoco.health -= 0.25f;

						if (dreamCoco.health <= 0f)
						{
							dreamCoco.explode();
							// Splat at quarter volume with a pitch between 0.8 and 1.2.
							cocoSplat.play(islandGame.settingsManager.getSfxVolume() * 0.25f, 0.8f + (islandGame.randomzier.nextFloat() * (1.2f - 0.8f)), 0);
						}
						
						if (bodyUserDataB.name.equals("BlockBody"))
						{
							// Damage accumulates across hits, so several slow hits can destroy a
							// block that one hard hit would.
							blocks.get(bodyUserDataB.uniqueID).health -= particleSpawnVel / 100f;
							
							if (blocks.get(bodyUserDataB.uniqueID).health <= 0f)
							{
								// The popup is placed at the body's position converted from meters
								// to pixels.
								stageUI.addActor(new SPHeadsUp(islandGame, 20, blocks.get(bodyUserDataB.uniqueID).getBody().getPosition().x * PIXELS_TO_METERS, blocks.get(bodyUserDataB.uniqueID).getBody().getPosition().y * PIXELS_TO_METERS, "default"));
								
								totalSP += 20;
								
								// The Block object stays in blocks, so the indexes other bodies'
								// uniqueIDs point to remain valid.
								world.destroyBody(blocks.get(bodyUserDataB.uniqueID).getBody());
								
								entityCount--;
							}
						}
						else if (bodyUserDataB.name.equals("SheepBody"))
						{
							// Sheep take damage the same way as blocks but score 10 instead of 20.
							sheep.get(bodyUserDataB.uniqueID).health -= particleSpawnVel / 100f;
							
							if (sheep.get(bodyUserDataB.uniqueID).health <= 0f)
							{
								stageUI.addActor(new SPHeadsUp(islandGame, 10, sheep.get(bodyUserDataB.uniqueID).getBody().getPosition().x * PIXELS_TO_METERS, sheep.get(bodyUserDataB.uniqueID).getBody().getPosition().y * PIXELS_TO_METERS, "default"));
								
								totalSP += 10;
								
								world.destroyBody(sheep.get(bodyUserDataB.uniqueID).getBody());
								entityCount--;
							}
						}
					}
				}
			}
			catch (ClassCastException cce)
			{
				// Raised when the coconut body's object is not a CoconutDream; the pair is dropped
				// and the loop continues.
				cce.printStackTrace();
			}
		}
	}
	
	/**
	 * render rebuilds the dream screen once the UI stage is done acting.
	 */
	@Override
	public void reloadScreen()
	{
		screenToLoad = 7;
	}
	
	/**
	 * Per frame: one-time layout, coconut reload, physics step and countdown, arrow aiming, timer
	 * label, item pickup, end checks, entity updates, drawing, returning exploded coconuts to the
	 * pool and finally any queued screen switch. Items queued by this frame's step are drained
	 * later in the same frame.
	 */
	@Override
	public void render(float delta)
	{
        super.render(delta);
        
		// updateUIData is empty on this screen, so this only clears the flag.
		if (bUpdateUIData)
		{
			bUpdateUIData = false;
			updateUIData();
		}
		
		// Runs once in the first frame because it needs the UI stage's screen bounds.
		if (addButtons)
		{
			addButtons = false;
						
			// A 1x1 white image stretched over the whole visible UI area.
			whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
			whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			stageUI.addActor(whiteout);
			// Fades the white cover out over one second; its end removes the image and lets the
			// countdown start.
			AlphaAction fadeOut = new AlphaAction()
			{
				@Override
				public void end()
				{
					super.end();
					
					whiteout.remove();
					
					timerStarted = true;
				}
			};
			fadeOut.setAlpha(0f);
			fadeOut.setDuration(1f);
			whiteout.addAction(fadeOut);
			
			//add wake button
			btnWake.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			
			// Top-right corner, using the scaled size and a 5 px margin.
			btnHelp.setPosition(stageUI.screenRight() - (btnHelp.getWidth() * btnHelp.getScaleX()), stageUI.screenTop() - (btnHelp.getHeight() * btnHelp.getScaleY()) - 5);
			
			// Shows the instructions automatically while the setting is on and this session's
			// dream count is within the limit, pausing the round until the dialog closes.
			if (islandGame.settingsManager.getShowInstructionsDream1() && islandGame.getSessionPlayedDreamCount(0) <= maxDreamSessionShowInstructions)
			{
				stageUI.addActor(instructionsDlg);
				
				snappingModeEnabled = true;
				instructionsDlg.isShowing = true;
				repopulateSnappableActors = true;
				isPaused = true;
			}
			
			lblTimer.setPosition(stageUI.screenLeft() + 20, stageUI.screenTop() - lblTimer.getHeight());
			// The item row sits 30 px to the right of the timer, aligned to the top edge.
			itemsGroup.setPosition(lblTimer.getX() + lblTimer.getWidth() + 30, stageUI.screenTop() - itemsGroup.getHeight());
			stageUI.addActor(itemsGroup);
			
			// Five targets at 100 px intervals down the middle of the screen.
			invisibleSnappableActor1.setPosition(stageUI.screenMiddleX(), 200);
			invisibleSnappableActor2.setPosition(stageUI.screenMiddleX(), 300);
			invisibleSnappableActor3.setPosition(stageUI.screenMiddleX(), 400);
			invisibleSnappableActor4.setPosition(stageUI.screenMiddleX(), 500);
			invisibleSnappableActor5.setPosition(stageUI.screenMiddleX(), 600);
			
			stageUI.addActor(invisibleSnappableActor1);
			stageUI.addActor(invisibleSnappableActor2);
			stageUI.addActor(invisibleSnappableActor3);
			stageUI.addActor(invisibleSnappableActor4);
			stageUI.addActor(invisibleSnappableActor5);
			
			repopulateSnappableActors = true;
			
			// In this first frame the world is also stepped and entities updated here, in addition
			// to the regular step below.
			stepWorld(world, delta);
			
			for (int x = 0; x < coconuts.size; x++)
				coconuts.get(x).update(delta);
			for (int x = 0; x < sheep.size; x++)
				sheep.get(x).update(delta);
			for (int x = 0; x < blocks.size; x++)
				blocks.get(x).update(delta);
				
			rainbow.act(delta);
			stageWorld.act(delta);
		}
		
		//if coconut pool is set to recreate a new coconut for a more realistic launch
		if (addNewCoconutForLaunch)
		{//add coconut every 0.13 seconds automatically
			// Only accumulates after a launch; the check below then loads the next coconut.
			launchDelayCounter += delta;
		}
		// Example: at 60 frames per second eight frames, about 0.133 s, pass before the next
		// coconut appears.
		if (launchDelayCounter >= 0.13f)
		{
			CoconutDream coco = coconutPool.obtain();
			coco.init(150, 200);
			coconuts.add(coco);
			
			// The new coconut is pinned and rotation-locked like the first one.
			attachCoconutToAxel(coconuts.peek().getBody());
			coconuts.peek().getBody().setFixedRotation(true);
			
			addNewCoconutForLaunch = false;
			launchDelayCounter = 0;
		}
		
		if (!isPaused)
		{
			// Pausing freezes both the physics and the countdown.
			stepWorld(world, delta);
			elapsedTime += delta;
			
			// The countdown needs a first launch, the end of the opening fade and no finished
			// timer.
			if (firstTap && !timerFinished && timerStarted)
			{
				timerCounter -= delta;
			}
		}
		
		if (!isPaused)
		{
			// Point the arrow away from the pointer position
			if (!usingDPad)
			{
				// Aims from the fixed point (1.5, 2) m toward the pointer: a pointer at (3, 3)
				// gives a gap of (-1.5, -1), which the 180 degree turn makes (1.5, 1), an angle of
				// about 33.7 degrees.
				float gapX = 1.5f - mouseWorldX;
				float gapY = 2f - mouseWorldY;
				Vector2 normalizedVector = new Vector2(gapX, gapY);
				
				normalizedVector.rotateDeg(180);
				
				directionArrow.setRotation(normalizedVector.angleDeg());
			}
			else
			{
				// A new rotation starts only when none is running, and key handlers clear the
				// running one, so each key change retargets the arrow.
				if (!directionArrow.hasActions())
				{
					// UP alone aims at 80 degrees, UP with RIGHT 45, RIGHT alone 1, DOWN with
					// RIGHT -45 and DOWN alone -80; other combinations leave the arrow still.
					if (UPPressed && !RIGHTPressed && !DOWNPressed)
					{
						// Duration is the turn size over 150: turning from 1 to 80 degrees takes
						// 79 / 150, about 0.53 s.
						rotationAmt = Math.abs(getAngleBetweenTwoAngles(80, directionArrow.getRotation()));
						directionArrow.addAction(Actions.rotateTo(80, rotationAmt / 150f));
					}
					else if (UPPressed && RIGHTPressed)
					{
						rotationAmt = Math.abs(getAngleBetweenTwoAngles(45, directionArrow.getRotation()));
						directionArrow.addAction(Actions.rotateTo(45, rotationAmt / 150f));
					}
					else if (RIGHTPressed && !UPPressed && !DOWNPressed)
					{
						rotationAmt = Math.abs(getAngleBetweenTwoAngles(1, directionArrow.getRotation()));
						directionArrow.addAction(Actions.rotateTo(1, rotationAmt / 150f));
					}
					else if (DOWNPressed && RIGHTPressed)
					{
						rotationAmt = Math.abs(getAngleBetweenTwoAngles(-45, directionArrow.getRotation()));
						directionArrow.addAction(Actions.rotateTo(-45, rotationAmt / 150f));
					}
					else if (DOWNPressed && !RIGHTPressed && !UPPressed)
					{
						rotationAmt = Math.abs(getAngleBetweenTwoAngles(-80, directionArrow.getRotation()));
						directionArrow.addAction(Actions.rotateTo(-80, rotationAmt / 150f));
					}
				}
			}
		}
		
		// Rounds to tenths, so 4.96 shows as 5.0; small negatives such as -0.04 still round to 0,
		// and the label stops updating from -0.1 on.
		if (Math.round(timerCounter * 10f) / 10f >= 0)
			lblTimer.setText(String.valueOf(Math.round(timerCounter * 10f) / 10f));
		// The label turns red from 5.0 seconds left.
		if (Math.round(timerCounter * 10f) / 10f <= 5)
			lblTimer.setColor(Color.RED);
		
		// Each queued item loses its physics body and moves from the world stage to the UI stage,
		// then flies to its kind's slot in the HUD row.
		for (int x = 0; x < itemsToBeCollected.size; x++)
		{
			// The kind is taken from the item's asset name; a name not matched below is still
			// removed from the queue and counted off entityCount.
			if (itemsToBeCollected.get(x).getAssetName().equals("itemBottle"))
			{
				itemsToBeCollected.get(x).destroyBody();
				itemsToBeCollected.get(x).remove();
				stageUI.addActor(itemsToBeCollected.get(x));
				
				// The first item of a kind adds its HUD group hidden; the callback run on arrival
				// makes it visible, so the icon and count appear together.
				if (totalBottles == 0)
				{
					bottlesHUDGroup.setVisible(false);
					itemsGroup.addActor(bottlesHUDGroup);
				}
				
				totalBottles++;
				
				// Moves to the group's slot in the row over 0.5 s while turning upright, then
				// updates the count label and removes the flying copy.
				itemsToBeCollected.get(x).addAction(Actions.sequence(Actions.parallel(Actions.moveTo(itemsGroup.getX() + bottlesHUDGroup.getX(), itemsGroup.getY(), 0.5f), Actions.rotateTo(0, 0.5f)), Actions.run(actionUpdatelblBottleHUD), Actions.removeActor()));
			}
			else if (itemsToBeCollected.get(x).getAssetName().equals("itemWood"))
			{
				itemsToBeCollected.get(x).destroyBody();
				itemsToBeCollected.get(x).remove();
				stageUI.addActor(itemsToBeCollected.get(x));
				
				if (totalWood == 0)
				{
					woodHUDGroup.setVisible(false);
					itemsGroup.addActor(woodHUDGroup);
				}
				
				totalWood++;
				
				itemsToBeCollected.get(x).addAction(Actions.sequence(Actions.parallel(Actions.moveTo(itemsGroup.getX() + woodHUDGroup.getX(), itemsGroup.getY(), 0.5f), Actions.rotateTo(0, 0.5f)), Actions.run(actionUpdatelblWoodHUD), Actions.removeActor()));
			}
			else if (itemsToBeCollected.get(x).getAssetName().equals("itemSpear"))
			{
				itemsToBeCollected.get(x).destroyBody();
				itemsToBeCollected.get(x).remove();
				stageUI.addActor(itemsToBeCollected.get(x));
				
				if (totalSpears == 0)
				{
					spearsHUDGroup.setVisible(false);
					itemsGroup.addActor(spearsHUDGroup);
				}
				
				totalSpears++;
				
				itemsToBeCollected.get(x).addAction(Actions.sequence(Actions.parallel(Actions.moveTo(itemsGroup.getX() + spearsHUDGroup.getX(), itemsGroup.getY(), 0.5f), Actions.rotateTo(0, 0.5f)), Actions.run(actionUpdatelblSpearHUD), Actions.removeActor()));
			}
			else if (itemsToBeCollected.get(x).getAssetName().equals("itemDynamite"))
			{
				itemsToBeCollected.get(x).destroyBody();
				itemsToBeCollected.get(x).remove();
				stageUI.addActor(itemsToBeCollected.get(x));
				
				if (totalDynamite == 0)
				{
					dynamiteHUDGroup.setVisible(false);
					itemsGroup.addActor(dynamiteHUDGroup);
				}
				
				totalDynamite++;

				itemsToBeCollected.get(x).addAction(Actions.sequence(Actions.parallel(Actions.moveTo(itemsGroup.getX() + dynamiteHUDGroup.getX(), itemsGroup.getY(), 0.5f), Actions.rotateTo(0, 0.5f)), Actions.run(actionUpdatelblDynamiteHUD), Actions.removeActor()));
			}
			else if (itemsToBeCollected.get(x).getAssetName().equals("itemPoisonBottle"))
			{
				itemsToBeCollected.get(x).destroyBody();
				itemsToBeCollected.get(x).remove();
				stageUI.addActor(itemsToBeCollected.get(x));
				
				if (totalPoisonBottles == 0)
				{
					poisonBottlesHUDGroup.setVisible(false);
					itemsGroup.addActor(poisonBottlesHUDGroup);
				}
				
				totalPoisonBottles++;

				itemsToBeCollected.get(x).addAction(Actions.sequence(Actions.parallel(Actions.moveTo(itemsGroup.getX() + poisonBottlesHUDGroup.getX(), itemsGroup.getY(), 0.5f), Actions.rotateTo(0, 0.5f)), Actions.run(actionUpdatelblPoisonBottlesHUD), Actions.removeActor()));
			}
			
			// Removing the entry here means each item is processed only once.
			itemsToBeCollected.removeIndex(x);
			entityCount--;
			// Cleared so the timeout end and any pending screen switch wait until the flying items
			// have finished.
			stageUIDoneActing = false;
		}
		
		// Timeout end: fires once when the rounded timer reaches 0.0 and no UI actions are
		// running.
		if (!timerFinished && Math.round(timerCounter * 10f) / 10f <= 0 && stageUIDoneActing)
		{
			timerFinished = true;
			dreamDone = true;			
			// Summary with a clock image and the time-ran-out text.
			dreamSummary = new SummaryImgBtn(islandGame, "imgBtnClock", islandGame.languageStrings.get("timeRanOutFullyRested"), "", Color.WHITE, false, false);
			stageUI.addActor(dreamSummary);

			MoveToAction moveBtnWake = new MoveToAction()
			{
				@Override
				public void end()
				{
					super.end();
					
					buttonIn = false;
				}
			};
			// The wake button slides downward off the screen over half a second.
			moveBtnWake.setPosition(btnWake.getX(), stageUI.screenBottom() - (btnWake.getHeight() * 0.75f));
			moveBtnWake.setDuration(0.5f);
			
			btnWake.addAction(moveBtnWake);
			
			// Timer label and item row slide to the top edge and are removed when they arrive.
			lblTimer.addAction(Actions.sequence(Actions.moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), Actions.removeActor()));
			itemsGroup.addAction(Actions.sequence(Actions.moveTo(itemsGroup.getX(), stageUI.screenTop(), 0.5f), Actions.removeActor()));
		}
		
		// Cleared end: showSummary, set further down in this same frame, keeps it from firing
		// again.
		if (entityCount <= 0 && !showSummary)
		{
			timerFinished = true;
			dreamDone = true;
			
			dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", islandGame.languageStrings.get("clearedEverythingFullyRested"), "", Color.WHITE, false, false);
			stageUI.addActor(dreamSummary);
			
			MoveToAction moveBtnWake = new MoveToAction()
			{
				@Override
				public void end()
				{
					super.end();
					
					buttonIn = false;
				}
			};
			// Moves the wake button its full height below y 0.
			moveBtnWake.setPosition(btnWake.getX(), -btnWake.getHeight());
			moveBtnWake.setDuration(0.5f);
			
			btnWake.addAction(moveBtnWake);
			
			lblTimer.addAction(Actions.sequence(Actions.moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), Actions.removeActor()));
			itemsGroup.addAction(Actions.sequence(Actions.moveTo(itemsGroup.getX(), stageUI.screenTop(), 0.5f), Actions.removeActor()));
		}
		
		// Paused frames do not update entities.
		if (!isPaused)
		{
			for (int x = 0; x < coconuts.size; x++)
				coconuts.get(x).update(delta);
			for (int x = 0; x < sheep.size; x++)
				sheep.get(x).update(delta);
			for (int x = 0; x < blocks.size; x++)
				blocks.get(x).update(delta);	
		}
		
		// Draw shape renderers
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		
		// Background for the full 1140 by 720 area, widened by horizontalPad on each side to cover
		// the viewport margins.
		shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), 720, Color.valueOf("ebebeb"), Color.valueOf("ebebeb"), Color.valueOf("ebebeb"), Color.valueOf("ebebeb"));
		
		// ShapeRenderer takes colors as bottom-left, bottom-right, top-right, top-left, so the
		// band from 200 px up is a vertical gradient; the band below it is a single color.
		shapeRenderer.rect(0, 200, 1140, 520, Color.valueOf("93bfc8"), Color.valueOf("93bfc8"), Color.valueOf("0a81b2"), Color.valueOf("0a81b2"));

		shapeRenderer.rect(0, 0, 1140, 200, Color.valueOf("93bfc8"), Color.valueOf("93bfc8"), Color.valueOf("93bfc8"), Color.valueOf("93bfc8"));
		
		shapeRenderer.end();
		
		batch.begin();
		// Draw order from back to front: rear clouds, rainbow, arrow, coconuts, sheep, blocks,
		// then the world stage's items, front clouds and the UI stages.
		cloudsBack.draw(batch);
		if (!isPaused)
			rainbow.act(delta);
		rainbow.draw(batch, 1f);
		directionArrow.act(delta);
		directionArrow.draw(batch, 1f);
		for (int x = 0; x < coconuts.size; x++)
			coconuts.get(x).draw(batch);
		for (int x = 0; x < sheep.size; x++)
		{
			// Sheep whose health has reached zero are not drawn because their bodies have been
			// destroyed.
			if (sheep.get(x).health > 0f)
				sheep.get(x).draw(batch);
		}
		for (int x = 0; x < blocks.size; x++)
			blocks.get(x).draw(batch);
		batch.end();
		
		// Slides the summary in once, whichever end path set dreamDone, and closes the
		// instructions if they are open.
		if (dreamDone && !showSummary)
		{
			showSummary = true;
			
			dreamSummary.SlideIn();
			if (instructionsDlg.isShowing)
				instructionsDlg.remove();
		}
		
		// World-stage actors freeze while paused but are still drawn.
		if (!isPaused)
			stageWorld.act(delta);
		
		stageWorld.draw();
		
		batch.begin();
		cloudsFront.draw(batch);
		batch.end();
		
		// The UI stages keep acting while paused so dialogs and buttons keep working.
		stageUI.act(delta);
		stageUI.draw();
		stageUI2.act(delta);
		stageUI2.draw();
		
		// return exploded coconuts to the pool
		for (CoconutDream coconut : coconuts)
		{
			// Exploded coconuts go back to the pool reset; once none remain, the next launch
			// obtains and pins a fresh one.
			if (coconut.isExplodingDone())
			{
				coconut.reset();
				coconutPool.free(coconut);
				coconuts.removeValue(coconut, true);				
			}
		}
		
		// Waits for UI actions such as the summary's slide-out to finish before switching.
		if (screenToLoad != 0 && stageUIDoneActing)
		{
			if (screenToLoad == 7)
			{
				screenToLoad = 0;
				
				// A restart loads the dream assets synchronously before building the new screen
				// with the same coins.
				loadDreamAssets();
				
				islandGame.assetManager.finishLoading();
				islandGame.ShowDreamScreen(curDreamCoins);
			}
			else if (screenToLoad == 5)
			{
				// update() is polled each frame and returns true once all queued assets are
				// loaded, so the totals are saved exactly once before switching.
				if (islandGame.assetManager.update())
				{
					screenToLoad = 0;
					
					// Round totals are added to the saved values, then the new SP is sent to the
					// leaderboard.
					islandGame.saveManager.setSP(islandGame.saveManager.getSP() + totalSP);
					islandGame.saveManager.setNumSpears(islandGame.saveManager.getNumSpears() + totalSpears);
					islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() + totalBottles);
					islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() + totalWood);
					islandGame.saveManager.setNumDynamite(islandGame.saveManager.getNumDynamite() + totalDynamite);
					islandGame.saveManager.setNumPoisonBottles(islandGame.saveManager.getNumPoisonBottles() + totalPoisonBottles);
					islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
					islandGame.actionResolver.updateAchievementsSleep();
					
					islandGame.ShowSleepScreen(curDreamCoins, false);
				}
			}
		}
	}
	
	/**
	 * Updates both viewports with camera centring, then puts the world camera back at the centre
	 * of the 1140 by 720 play area.
	 */
	@Override
	public void resize(int width, int height)
	{
		stageWorld.getViewport().update(width, height, true);
		stageUI.getViewport().update(width, height, true);
		
		camera.position.set(1140 / 2f, 720 / 2f, 0);
	}
	
	@Override
	public void resume()
	{
		super.resume();
	}
	
	/**
	 * Builds everything the round needs in a fixed order: the world stage with its input
	 * overrides, images, sounds, dialog, buttons and HUD, the first pinned coconut, the ground and
	 * right wall, then one of three random stacks. The stack builders add items to stageWorld, so
	 * they must come after it is created.
	 */
	@Override
	public void show()
	{
		super.show();
		
		// Input on the world stage records the pointer in meters, launches on release and
		// dismisses the summary.
		stageWorld = new CustomStage(islandGame, viewport)
		{
			@Override
			public void act(float delta)
			{
				super.act(delta);
			}
			
			@Override
			public boolean keyUp(int keyCode)
			{
				// Back or Escape leaves through an open summary, or else opens the instructions
				// and pauses while the round is still running.
				if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE)
				{
					if (dreamSummary != null && dreamSummary.windowIn)
					{
						dreamSummary.SlideOut();
						
						loadSleepAssets();
						screenToLoad = 5;
					}
					
					if (instructionsDlg != null)
					{
						if (!isPaused && !showSummary)
						{
							stageUI.addActor(instructionsDlg);

							snappingModeEnabled = true;
							instructionsDlg.isShowing = true;
							repopulateSnappableActors = true;
							isPaused = true;	
						}
					}
				}
				
				// Returning false leaves the key unhandled for other input processors.
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY)
			{
				if (!dreamDone)
				{		
					// unproject maps the screen point into world pixels with y pointing up;
					// dividing by PIXELS_TO_METERS gives meters.
					mouseWorldX = camera.unproject(new Vector3(screenX, screenY, 0)).x / PIXELS_TO_METERS;
					mouseWorldY = camera.unproject(new Vector3(screenX, screenY, 0)).y / PIXELS_TO_METERS;
				}
				
				return super.mouseMoved(screenX, screenY);
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button)
			{	
				// A tap while the summary is open only leaves the round; otherwise it just records
				// the pointer.
				if (dreamSummary != null && dreamSummary.windowIn)
				{
					dreamSummary.SlideOut();
					
					loadSleepAssets();
					screenToLoad = 5;
				}
				else
				{
					if (!dreamDone)
					{
						mouseWorldX = camera.unproject(new Vector3(screenX, screenY, 0)).x / PIXELS_TO_METERS;
						mouseWorldY = camera.unproject(new Vector3(screenX, screenY, 0)).y / PIXELS_TO_METERS;
					}
				}
				
				return super.touchDown(screenX, screenY, pointer, button);
			}
			
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer)
			{
				if (!dreamDone)
				{
					mouseWorldX = camera.unproject(new Vector3(screenX, screenY, 0)).x / PIXELS_TO_METERS;
					mouseWorldY = camera.unproject(new Vector3(screenX, screenY, 0)).y / PIXELS_TO_METERS;
				}
				
				return super.touchDragged(screenX, screenY, pointer);
			}
			
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button)
			{
				// Launching needs a running, unpaused round and a hidden hand pointer, which is
				// shown when the snapping UI is in use.
				if (!dreamDone && !isPaused && !handPointer.isVisible())
				{
					mouseWorldX = camera.unproject(new Vector3(screenX, screenY, 0)).x / PIXELS_TO_METERS;
					mouseWorldY = camera.unproject(new Vector3(screenX, screenY, 0)).y / PIXELS_TO_METERS;
					//create a coconut to launch
					if (coconuts.size == 0)
					{
						// Loads and pins a coconut if all previous ones have exploded and been
						// returned to the pool.
						CoconutDream coco = coconutPool.obtain();
						coco.init(150, 200);
						coconuts.add(coco);
						coconuts.peek().getBody().setFixedRotation(true);
						attachCoconutToAxel(coconuts.peek().getBody());
					}
					
					// Vector from the pointer to the launch point turned 180 degrees, pointing from
					// the launch point toward the pointer: launch point (1.5, 2) and pointer at (3,
					// 3) give (1.5, 1), about 33.7 degrees.
					Vector2 direction = new Vector2(1.5f - mouseWorldX, 2f - mouseWorldY);
					direction.rotateDeg(-180);
					
					float angle = direction.angleDeg();
					
					if (!addNewCoconutForLaunch)
						coconuts.peek().getBody().setTransform(coconuts.peek().getBody().getPosition(), (float) Math.toRadians(angle));

					// The arrow is set from the same angle so both show the same direction.
					directionArrow.setRotation(angle);				

					// While a reload is pending the tap only turns the arrow.
					if (!addNewCoconutForLaunch)
					{
						coconuts.peek().getBody().setFixedRotation(false);

						world.destroyJoint(launchJoint);
						
						Vector2 velocity = new Vector2((float) Math.cos(coconuts.peek().getBody().getAngle()) * 10, (float) Math.sin(coconuts.peek().getBody().getAngle()) * 10);
						coconuts.peek().getBody().applyLinearImpulse(velocity, coconuts.peek().getBody().getPosition(), true);

						addNewCoconutForLaunch = true;
						
						if (!firstTap)
							firstTap = true;
						
						// The first launch also closes the instructions if they are open.
						if (instructionsDlg.isShowing)
							instructionsDlg.remove();
					}
				}
				
				return super.touchUp(screenX, screenY, pointer, button);
			}
		};

		// Both cloud layers are centred in the 1140 by 720 play area.
		Sprite tempSprite = new Sprite(islandGame.assetManager.get("data/dream/cloudsFront.png", Texture.class));
		cloudsFront = tempSprite;
		cloudsFront.setPosition(1140 / 2f - cloudsFront.getWidth() / 2f, 720 / 2f - cloudsFront.getHeight() / 2f);
		
		tempSprite = new Sprite(islandGame.assetManager.get("data/dream/cloudsBack.png", Texture.class));
		cloudsBack = tempSprite;
		cloudsBack.setPosition(1140 / 2f - cloudsBack.getWidth() / 2f, 720 / 2f - cloudsBack.getHeight() / 2f);
		
		whiteout = new Image(islandGame.assetManager.get("data/common/whiteout1x1.png", Texture.class));
		
		rainbow = new Image(islandGame.assetManager.get("data/dream/rainbow.png", Texture.class));
		rainbow.setOrigin(rainbow.getWidth() / 2f, rainbow.getHeight() / 2f);
		// The rainbow starts turned 90 degrees about its centre and is later animated to -60.
		rainbow.setRotation(90);
		rainbow.setPosition(300f, -200f);
		
		directionArrow = new Image(islandGame.assetManager.get("data/dream/directionArrow.png", Texture.class));
		// Centre origin makes the arrow rotate in place around the launch point.
		directionArrow.setOrigin(Align.center);
		
		// Shows 15.0 at start, the initial timerCounter rounded to tenths.
		lblTimer = new Label(String.valueOf(Math.round(timerCounter * 10f) / 10f), islandGame.uiSkin, "large");
		lblTimer.setPosition(100, 640 - lblTimer.getHeight());
		
		spearHUD = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemSpear"));
		bottleHUD = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemBottle"));
		woodHUD = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemWood"));
		dynamiteHUD = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemDynamite"));
		poisonBottlesHUD = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemPoisonBottle"));
		
		cocoHit = islandGame.assetManager.get("data/sound/coco_hit.ogg", Sound.class);
		softHit = islandGame.assetManager.get("data/sound/soft_hit.ogg", Sound.class);
		cocoSplat = islandGame.assetManager.get("data/sound/coco_splat.ogg", Sound.class);
		
		sheepHit.add(islandGame.assetManager.get("data/sound/sheep1.ogg", Sound.class));
		sheepHit.add(islandGame.assetManager.get("data/sound/sheep2.ogg", Sound.class));
		sheepHit.add(islandGame.assetManager.get("data/sound/sheep3.ogg", Sound.class));
		
		// Only the description text differs by platform; each dialog's remove() also leaves
		// snapping mode and hides the hand pointer whenever it is closed.
		if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS)
		{
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructStackAttackTitle"), islandGame.languageStrings.get("instructStackAttackDescAndroid"), true)
			{
				@Override
				public boolean remove()
				{
					snappingModeEnabled = false;
					handPointer.setVisible(false);
					
					return super.remove();
				}
			};
		}
		else if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_DESKTOP || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_HTML)
		{
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructStackAttackTitle"), islandGame.languageStrings.get("instructStackAttackDescDesktop"), true)
			{
				@Override
				public boolean remove()
				{
					snappingModeEnabled = false;
					handPointer.setVisible(false);
					
					return super.remove();
				}
			};
		}

		instructionsDlg.setPosition(1140 / 2f - instructionsDlg.getWidth() / 2f, 720 / 2f - instructionsDlg.getHeight() / 2f);
		// The checkbox shows the inverse of the show-instructions setting, and its listener writes
		// the inverse back.
		instructionsDlg.checkBoxDontShowAgain.setChecked(!islandGame.settingsManager.getShowInstructionsDream1());
		instructionsDlg.checkBoxDontShowAgain.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				islandGame.settingsManager.setShowInstructionsDream1(!instructionsDlg.checkBoxDontShowAgain.isChecked());
			}
		});
		
		btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, Color.WHITE);
		// Opening help pauses the round and enables snapping until the dialog is closed.
		btnHelp.setScale(0.4f);
		btnHelp.addListener((new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				islandGame.playMenuClick();
				
				stageUI.addActor(instructionsDlg);

				snappingModeEnabled = true;
				instructionsDlg.isShowing = true;
				repopulateSnappableActors = true;
				isPaused = true;	
			}
		}));
		
		// Ends the round on click with the fully-rested text, following the same steps as the
		// timeout and cleared ends.
		btnWake = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, new Color(Color.rgba8888(1f, 0f, 0f, 1f)));
		btnWake.setScale(0.75f);
		btnWake.addListener((new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				islandGame.playMenuClick();
				
				// Setting dreamDone makes render slide the summary in on the next frame.
				timerFinished = true;
				dreamDone = true;
				dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", islandGame.languageStrings.get("fullyRested"), "", Color.WHITE, false, false);
				stageUI.addActor(dreamSummary);
				
				MoveToAction moveBtnWake = new MoveToAction()
				{
					@Override
					public void end()
					{
						super.end();
						
						buttonIn = false;
					}
				};
				moveBtnWake.setPosition(btnWake.getX(), stageUI.screenBottom() - (btnWake.getHeight() * 0.75f));
				moveBtnWake.setDuration(0.5f);
				
				btnWake.addAction(moveBtnWake);
				
				lblTimer.addAction(Actions.sequence(Actions.moveTo(lblTimer.getX(), stageUI.screenTop(), 0.5f), Actions.removeActor()));
				itemsGroup.addAction(Actions.sequence(Actions.moveTo(itemsGroup.getX(), stageUI.screenTop(), 0.5f), Actions.removeActor()));
			}
		}));
		
		stageUI.addActor(lblTimer);
		
		// Replaces the group built at field initialisation, so the runnables below refer to this
		// one.
		spearsHUDGroup = new Group();
		lblSpearHUD = new Label(String.valueOf(totalSpears), islandGame.uiSkin, "small");
		// Count label centred over the icon, shifted 8 px right and 12 px up.
		lblSpearHUD.setPosition(spearHUD.getWidth() / 2f - lblSpearHUD.getWidth() / 2f + 8, 12);
		spearsHUDGroup.addActor(spearHUD);
		spearsHUDGroup.addActor(lblSpearHUD);
		spearsHUDGroup.setWidth(spearHUD.getWidth());
		spearsHUDGroup.setHeight(spearHUD.getHeight());
		
		bottlesHUDGroup = new Group();
		lblBottleHUD = new Label(String.valueOf(totalBottles), islandGame.uiSkin, "small");
		lblBottleHUD.setPosition(bottleHUD.getWidth() / 2f - lblBottleHUD.getWidth() / 2f + 8, 12);
		bottlesHUDGroup.addActor(bottleHUD);
		bottlesHUDGroup.addActor(lblBottleHUD);
		bottlesHUDGroup.setWidth(bottleHUD.getWidth());
		bottlesHUDGroup.setHeight(bottleHUD.getHeight());
		
		woodHUDGroup = new Group();
		lblWoodHUD = new Label(String.valueOf(totalWood), islandGame.uiSkin, "small");
		lblWoodHUD.setPosition(woodHUD.getWidth() / 2f - lblWoodHUD.getWidth() / 2f + 8, 12);
		woodHUDGroup.addActor(woodHUD);
		woodHUDGroup.addActor(lblWoodHUD);
		woodHUDGroup.setWidth(woodHUD.getWidth());
		woodHUDGroup.setHeight(woodHUD.getHeight());
		
		dynamiteHUDGroup = new Group();
		lblDynamiteHUD = new Label(String.valueOf(totalDynamite), islandGame.uiSkin, "small");
		lblDynamiteHUD.setPosition(dynamiteHUD.getWidth() / 2f - lblDynamiteHUD.getWidth() / 2f + 8, 12);
		dynamiteHUDGroup.addActor(dynamiteHUD);
		dynamiteHUDGroup.addActor(lblDynamiteHUD);
		dynamiteHUDGroup.setWidth(dynamiteHUD.getWidth());
		dynamiteHUDGroup.setHeight(dynamiteHUD.getHeight());
		
		poisonBottlesHUDGroup = new Group();
		lblPoisonBottlesHUD = new Label(String.valueOf(totalPoisonBottles), islandGame.uiSkin, "small");
		lblPoisonBottlesHUD.setPosition(poisonBottlesHUD.getWidth() / 2f - lblPoisonBottlesHUD.getWidth() / 2f + 8, 12);
		poisonBottlesHUDGroup.addActor(poisonBottlesHUD);
		poisonBottlesHUDGroup.addActor(lblPoisonBottlesHUD);
		poisonBottlesHUDGroup.setWidth(poisonBottlesHUD.getWidth());
		poisonBottlesHUDGroup.setHeight(poisonBottlesHUD.getHeight());
		
		// The row takes the wood icon's height, which the top alignment in the first render uses.
		itemsGroup.setHeight(woodHUD.getHeight());
		
		// Each callback shows its group, sets the new count and repacks the label, since "10" is
		// wider than "9", before centring it again.
		actionUpdatelblSpearHUD = new Runnable() {
			@Override
			public void run()
			{
				spearsHUDGroup.setVisible(true);
				lblSpearHUD.setText("" + totalSpears);
				lblSpearHUD.pack();
				lblSpearHUD.setPosition(spearHUD.getWidth() / 2f - lblSpearHUD.getWidth() / 2f + 8, 12);
			}
			};

		actionUpdatelblWoodHUD = new Runnable() {
			@Override
			public void run()
			{
				woodHUDGroup.setVisible(true);
				lblWoodHUD.setText("" + totalWood);
				lblWoodHUD.pack();
				lblWoodHUD.setPosition(woodHUD.getWidth() / 2f - lblWoodHUD.getWidth() / 2f + 8, 12);
			}
			};

		actionUpdatelblBottleHUD = new Runnable() {
			@Override
			public void run()
			{
				bottlesHUDGroup.setVisible(true);
				lblBottleHUD.setText("" + totalBottles);
				lblBottleHUD.pack();
				lblBottleHUD.setPosition(bottleHUD.getWidth() / 2f - lblBottleHUD.getWidth() / 2f + 8, 12);
			}
			};

		actionUpdatelblPoisonBottlesHUD = new Runnable() {
			@Override
			public void run()
			{
				poisonBottlesHUDGroup.setVisible(true);
				lblPoisonBottlesHUD.setText("" + totalPoisonBottles);
				lblPoisonBottlesHUD.pack();
				lblPoisonBottlesHUD.setPosition(poisonBottlesHUD.getWidth() / 2f - lblPoisonBottlesHUD.getWidth() / 2f + 8, 12);
			}
			};

		actionUpdatelblDynamiteHUD = new Runnable() {
			@Override
			public void run()
			{
				dynamiteHUDGroup.setVisible(true);
				lblDynamiteHUD.setText("" + totalDynamite);
				lblDynamiteHUD.pack();
				lblDynamiteHUD.setPosition(dynamiteHUD.getWidth() / 2f - lblDynamiteHUD.getWidth() / 2f + 8, 12);
			}
			};
		
		// Pre-creates 50 coconuts so launches mostly reuse pooled objects.
		coconutPool.fill(50);
		CoconutDream coco = coconutPool.obtain();
		coco.init(150, 200);
		coconuts.add(coco);
		coconuts.peek().getBody().setFixedRotation(true);
		// Centres the arrow image on the coconut's pixel position.
		directionArrow.setPosition(coconuts.peek().getBody().getPosition().x * PIXELS_TO_METERS - (directionArrow.getWidth() / 2f), coconuts.peek().getBody().getPosition().y * PIXELS_TO_METERS - (directionArrow.getHeight() / 2f));
		attachCoconutToAxel(coconuts.peek().getBody());
		
		// Seeds the aim point one meter to the right of the first coconut.
		mouseWorldX = coconuts.peek().getBody().getPosition().x + 1;
		mouseWorldY = coconuts.peek().getBody().getPosition().y;
				
		// Ground box with half extents 9.7 by 2.4 centred at (5.7, -1): it spans x -4 to 15.4 m
		// and its top is at 1.4 m, 140 px. Static bodies have no mass, so the density is not used
		// for them.
		BodyDef bodyDef = new BodyDef(); //implicitly initialized to defaults
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(5.7f, -1f);
		groundBody = world.createBody(bodyDef);			
		PolygonShape groundBox = new PolygonShape();
		groundBox.setAsBox(9.7f, 2.4f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = groundBox;
		fixtureDef.density = 15f; 
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 1f;
		groundBody.setFixedRotation(true);
		groundBody.createFixture(fixtureDef);
		// Tagged so the listener plays ground sounds and postSolve records coconut hits on it.
		groundBody.setUserData(new BodyUserData(0, "GroundBody"));
		groundBox.dispose();
		
		bodyDef = new BodyDef(); //implicitly initialized to defaults
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// Right wall half extents 1 by 3.6 centred at (11.6, 3.6): x 10.6 to 12.6 m and y 0 to 7.2
		// m, so its inner face is at 1060 px and it reaches the 720 px top. It carries the ground
		// tag too.
		bodyDef.position.set(11.6f, 3.6f);
		Body rightWallBody = world.createBody(bodyDef);			
		groundBox = new PolygonShape();
		groundBox.setAsBox(1f, 3.6f);
		fixtureDef = new FixtureDef();
		fixtureDef.shape = groundBox;
		fixtureDef.density = 15f; 
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 1f;
		rightWallBody.setFixedRotation(true);
		rightWallBody.createFixture(fixtureDef);
		rightWallBody.setUserData(new BodyUserData(0, "GroundBody"));
		groundBox.dispose();
		
		// nextInt(3) + 1 gives 1, 2 or 3, each stack equally likely.
		int itemStackIndex = islandGame.randomzier.nextInt(3) + 1;
		
		if (itemStackIndex == 1)
			createBlockStack1();
		else if (itemStackIndex == 2)
			createBlockStack2();
		else if (itemStackIndex == 3)
			createBlockStack3();
		
		RotateToAction rotate = new RotateToAction()
		{
			@Override
			public void end()
			{
				super.end();
			}
		};
		// Turns the rainbow from 90 to -60 degrees over two seconds.
		rotate.setDuration(2);
		rotate.setRotation(-60);
		
		// The two alpha actions have no duration, so the rainbow is at full alpha when the
		// rotation starts.
		rainbow.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1), rotate));
		
		setupHourglass();
		setupHandPointer();
		setupInputMultiplexer();
		
		snappingModeEnabled = false;
		
		// Matches the 0.13 s reload delay used in render.
		repeatInterval = 0.13f;
	}
	
	/**
	 * Returns angleA minus angleB shifted by 180, taken modulo 360 and shifted back; render uses
	 * its absolute value as the degrees to turn. Examples: 80 and -45 give 125, and 80 and 10 give
	 * 70.
	 */
	public float getAngleBetweenTwoAngles(float angleA, float angleB)
	{
	    float differenceAngle = angleA - angleB;
	    return ((differenceAngle + 180) % 360) - 180;
	}
	
	/**
	 * Nothing on this screen needs refreshing here; render still calls it when bUpdateUIData is
	 * set.
	 */
	@Override
	public void updateUIData()
	{
		
	}
	
	/**
	 * Pool whose new coconuts start at (150, 200) and get ids 1, 2, 3 and so on; as an inner class
	 * it reads islandGame from the screen.
	 */
	public class CoconutPool extends Pool<CoconutDream>
	{
		private int counter = 0;

		public CoconutPool(int intialAmount)
		{
			super(intialAmount);
		}

		@Override
		public CoconutDream newObject()
		{
			// counter += 1 yields the incremented value, so the first id is 1.
			return new CoconutDream(islandGame, 150, 200, counter += 1);
		}
	}
	
	/**
	 * Ordered pair of fixtures; postSolve puts the coconut fixture first.
	 */
	public class FixturePair
	{
		Fixture first;
		Fixture second;

		public FixturePair(Fixture first, Fixture second)
		{
			this.first = first;
			this.second = second;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (!(obj instanceof FixturePair))
				return false;

			FixturePair pair = (FixturePair) obj;

			// Order matters: (coconut, block) does not equal (block, coconut).
			return this.first.equals(pair.getFirst()) && this.second.equals(pair.getSecond());
		}

		public Fixture getFirst()
		{
			return first;
		}

		public Fixture getSecond()
		{
			return second;
		}

		/**
		 * XOR is symmetric, but pairs that are equal also share a hash, which is all equals needs.
		 */
		@Override
		public int hashCode()
		{
			return first.hashCode() ^ second.hashCode();
		}
	}
	
	/**
	 * Wraps a ParticleEffect so it can live on a stage: act moves the effect to the actor's
	 * position and advances it, and draw renders it.
	 */
	public class ParticleEffectActor extends Actor
	{
		ParticleEffect splash = new ParticleEffect();
		
		@Override
		public void act(float delta)
		{
			// The effect follows the actor, so moving the actor moves future particles.
			splash.setPosition(getX(), getY());
			
			splash.update(delta);
			
			super.act(delta);
		}
		
		@Override
		public void draw (Batch batch, float parentAlpha)
		{
			// Resets the batch tint and sets normal alpha blending before drawing the particles.
			batch.setColor(Color.WHITE);
			batch.enableBlending();
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			splash.draw(batch);
		}
	}
	
	/**
	 * Builds one splash effect per contact point when the bottle moves fast enough and adds them
	 * to the world stage; closetContactPoints must not exceed the length of allContactPoints.
	 */
	public class SplashInfo extends Actor
	{
		int numContactPoints;
		Array<ParticleEffectActor> splashes = new Array<ParticleEffectActor>();
		Body Bottle;
		Body Water;
		Vector2[] contactPoints;
		
		public SplashInfo(Body bottle, Body water, Vector2[] allContactPoints, int closetContactPoints)
		{
			Bottle = bottle;
			Water = water;
			contactPoints = allContactPoints;
			
			// Below 2 m/s no splash is created and getNumParticles returns 0.
			if (bottle.getLinearVelocity().len() >= 2)
			{
				for (int x = 0; x < closetContactPoints; x++)
				{
					splashes.add(new ParticleEffectActor());

					// Each splash loads the effect file, with its images looked up in the same
					// folder.
					splashes.get(x).splash.load(Gdx.files.internal("data/effects/splash2.txt"), Gdx.files.internal("data/effects"));
					splashes.get(x).setPosition(contactPoints[x].x * PIXELS_TO_METERS, contactPoints[x].y * PIXELS_TO_METERS);

					// The first emitter's tint values are overwritten per weather index; other
					// indexes keep the file's values.
					float[] colors = splashes.get(x).splash.getEmitters().get(0).getTint().getColors();
					
					for (int y = 0; y < colors.length; y++)
					{
						if (curWeatherIndex == 1)
							colors[y] = 0.95f;
						else if (curWeatherIndex == 4 || curWeatherIndex == 5)
							colors[y] = 0.75f;	
					}
					
					splashes.get(x).splash.getEmitters().get(0).getTint().setColors(colors);
					
					// Particle size scales with the bottle's speed: 5 m/s multiplies the high
					// scale range by 0.6, 10 m/s by 1.2.
					splashes.get(x).splash.getEmitters().get(0).getXScale().setHighMin(Bottle.getLinearVelocity().len() * 0.12f * splashes.get(x).splash.getEmitters().get(0).getXScale().getHighMin());
					splashes.get(x).splash.getEmitters().get(0).getXScale().setHighMax(Bottle.getLinearVelocity().len() * 0.12f * splashes.get(x).splash.getEmitters().get(0).getXScale().getHighMax());
					
					splashes.get(x).splash.start();
					
					stageWorld.addActor(splashes.get(x));
				}
			}
		}
		
		/**
		 * Sums the live particles of every splash's first emitter.
		 */
		public int getNumParticles()
		{
			int particles = 0;
			
			for (int x = 0; x < splashes.size; x++)
				particles += splashes.get(x).splash.getEmitters().get(0).getActiveCount();
			
			return particles;
		}
	}
}
