/*
 * Runs the main island screen, holding its UI buttons, dialogs, runnables and Box2D physics state.
 * The constructor stores the entry flag, the coin count and the mail flag, then copies the saved
 * progress values into fields. It then builds a physics world with downward gravity and installs a
 * contact listener. That listener reads each body's BodyUserData name to track whether the raft
 * touches sea water or land, and starts a looping splash sound. Helpers draw a translucent
 * rectangle, spawn rain drops and fill a parcel with random items based on the hut's maximum
 * phase.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

/**
 * Screen state lives in instance fields that the constructor, the contact listener and the helpers
 * below all share; the listener writes raftInWater, raftTouchingLand, fixturePairs and
 * waterSplashSoundID during world steps.
 */
public class IslandMainScreen extends AbstractScreen {
	// region | Members - consts

	public static final int FLAG_NONE = 0;
	/**
	 * Entry flags passed to the constructor and kept in flag; each has a distinct value, so one
	 * int can select how the screen is entered.
	 */
	public static final int FLAG_HOT_SUN_WASHUP = 1;
	public static final int FLAG_RAFT_SINK_WASHUP = 2;
	public static final int FLAG_RAFT_RETURN = 3;
	public static final int FLAG_FISHING_RETURN = 4;
	public static final int FLAG_STOKEFIRE_RETURN = 5;
	public static final int FLAG_ZOOMOUT_FROM_CAMPFIRE = 6;
	public static final int FLAG_ZOOMOUT_FROM_CASTAWAY_FACE = 7;

	/**
	 * Navigation indices for the more-help dialog, numbered 0 to 10 with no gaps.
	 */
	private static final int MORE_HELP_NAV_FLAG_DAY_COUNTER = 0;
	private static final int MORE_HELP_NAV_FLAG_WATER = 1;
	private static final int MORE_HELP_NAV_FLAG_FISH = 2;
	private static final int MORE_HELP_NAV_FLAG_BOTTLE = 3;
	private static final int MORE_HELP_NAV_FLAG_FIRE = 4;
	private static final int MORE_HELP_NAV_FLAG_WOOD = 5;
	private static final int MORE_HELP_NAV_FLAG_REST = 6;
	private static final int MORE_HELP_NAV_FLAG_HELP_BUTTONS = 7;
	private static final int MORE_HELP_NAV_FLAG_COINS = 8;
	private static final int MORE_HELP_NAV_FLAG_SETTINGS = 9;
	private static final int MORE_HELP_NAV_FLAG_BUILDHUT = 10;

	/**
	 * Scale between screen pixels and physics metres; at 100, a 250 pixel width is 2.5 metres in
	 * the world.
	 */
	public static final float PIXELS_TO_METERS = 100f;

	// endregion

	// region | Members - variables

	private Image navPointerArrow;

	private Table dayIndicatorHolder = new Table();
	private TextButton dayIndicator;
	private boolean daySummaryExpanded;
	InfoWindowClass daySummary;
	private float daySummaryStartWidth, daySummaryStartHeight;

	private Table prevDayIndicatorHolder = new Table();
	private TextButton prevDayIndicator;
	private Sprite sunnyDay;

	private Image sun;

	private BouncyArrow bouncyArrow;

	private Image blackout;
	private Image whiteout;

	private String strWeather;

	private ImgBtn btnHelp;
	private ImgBtn btnSettings;
	private Label lblNumRafts;
	private Label lblNumGifts;
	private ImgBtn btnBuildHut;
	private ImgBtn btnRafts;
	private ImgBtn btnGifts;
	private ImgBtn btnActions;
	private ImgBtn btnCrafting;
	private ImgBtn btnCoins;
	private ImgBtn btnScreenshot;
	private ImgBtn btnBeardShave;
	private ImgBtn btnCancelRaftLaunch;

	private Image wilson;
	private boolean raftReadyForLaunch = true;
	private boolean buttonsDisabled = true;

	private Array<ImgBtn> buttonArray1 = new Array<ImgBtn>();
	private Array<ImgBtn> buttonArray2 = new Array<ImgBtn>();

	private Boolean isToolbar1Open = false;
	private Boolean isToolbar2Open = false;

	private Array<RainDrop> rainDrops;

	private ThoughtBubble tb;

	private int screenToLoad = 0;

	/**
	 * Grey tints that keep full alpha: 0.75 darkens each channel to three quarters, and 0.5
	 * darkens it to half.
	 */
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

// actions
	private Runnable actionsEnableParallaxSun;
	private Land land;

	private Sound scrapeSound;
	/**
	 * A value of -1 means no sound id is held; the listener uses the same -1 rule for
	 * waterSplashSoundID before it starts a loop.
	 */
	private long scrapeSoundID = -1;
	private Sound waterSplashSound;
	private long waterSplashSoundID = -1;
	private Sound parcelSound;
	private Sound snapshotSound;

	public Castaway castaway;
	/**
	 * Set by the contact listener when the raft begins or ends contact with the sea body.
	 */
	private boolean raftInWater = false;
	/**
	 * Set by the contact listener when the raft begins or ends contact with the land body.
	 */
	private boolean raftTouchingLand = false;
	private boolean readyToBoard = false;
	private boolean enableWorldPhysics = true;

	// raft
	private boolean pushRaft = false;
	private float raftInWaterPushVelocity = 0f;
	private float maxRaftVelocity = 0.6f;
	/**
	 * Sea and raft fixtures that are in contact, always stored with the sea fixture first, so that
	 * endContact can build an equal pair and remove it.
	 */
	Array<FixturePair> fixturePairs = new Array<FixturePair>();

	private RaftObject raft;

	/**
	 * Entry flag from the constructor, compared against the FLAG_ constants.
	 */
	private int flag = 0;
	private boolean startCinematic = false;

	public int closestPathIndex = 0;

	private Group testgroup = new Group();

	Vector2 intersect = new Vector2();
	boolean bInter = false;
	Vector3 worldCoordsV3 = new Vector3();
	Vector2 worldCoords = new Vector2();
	private Rectangle wilsonBounds;
	private boolean bTouchdown = false;
	private Runnable actionShowObjectiveDlg;

	private Actor invisibleSnappableActorTreeBounds = new Actor();

	private Vector3 touchWorldV3 = new Vector3();
	private Vector3 dragWorldV3 = new Vector3();
	private Vector2 touchCameraActorPos = new Vector2();

	private Parcel parcel;
	private Runnable actionOpenParcel;
	private Runnable actionPreOpenParcel;
	private Array<CollectibleObject> parcelItems = new Array<CollectibleObject>();
	private final Array<Integer> itemPool = new Array<Integer>();
	Rectangle beachBounds = new Rectangle(590, 87, 80, 13);
	private Body seaWaterBody;
	public ToolbarVerticalClass toolbar;
	private Runnable actionOpenToolbars;
	private Runnable actionCloseToolbars;
	private Runnable actionSetToolbarsOpen;
	private Runnable actionSetToolbarsClosed;

	private IslandObject myIsland;
	private CollectibleObject test;
	private CollectibleObject test2;
	private CollectibleObject test3;
	private CampireObject campfire;

	private boolean parallaxSun = true;

	private boolean dayCallToAction = true;
	private Meter raftHP;

	private Timer.Task adRewardTask;
	private Runnable actionPanDownFromSun;
	private Integer selectedHut = 0;
	public boolean bComposeScreenshot = false;
	private Runnable actionShowBtnCancelRaftLaunch;
	private Runnable actionEnablePhysics;
	private Runnable actionCastawaySitUpFromWashedUp;
	private Runnable actionZoomOutFromFace;
	private Runnable actionZoomOutFromCampfire;
	private Runnable actionRewardItems;
	private Runnable actionCastawaySitUpFromWashedUp2;

	private float moveX;
	private MoveToAction dayToTopMiddle;

	// endregion

	// region | screens

	public static final int SCREEN_TITLE = 6;
	public static final int SCREEN_RELOAD = 7;
	public static final int SCREEN_BUILDHUT = 20;
	public static final int SCREEN_CRAFTING = 21;
	public static final int SCREEN_BEARDSHAVE = 22;

	// endregion

	// region | popups

	private InventoryDialog inventoryDlg;
	public ShopDialog shopDlg;
	private CreditsDialog creditsDlg;
	private SettingsDialog settingsDlg;
	private MoreSettingsDialog moreSettingsDlg;
	private OptOutDialog optOutDlg;
	private ShopConfirmItemBuyDialog confirmBuyItemDlg;
	private FoundCoinsDialog foundCoinsDlg;
	private FireFullyStokedDialog fireFullyStokedDlg;
	private NoLogsDialog noLogsDlg;
	private MoreHelpNavDialog moreHelpNavDlg;
	private StatisticsDialog statsDlg;
	private Integer wiggleCount = 0;
	private Boolean wiggleReward = false;
	private LocalAchievementsDialog localAchievementsDlg;
	private UnlockedItemsDialog unlockedItemsDlg;
	private ScreenshotReviewDialog screenshotReviewDlg;
	private ObjectiveDialog objectiveDlg;
	private YesNoDialog shopYesNoDlg;
	private YesNoDialog moreHelpYesNoDlg;
	private LanguageDialog languageDlg;
	private YesNoDialog watchAdYesNoDlg;
	private YesNoDialog coinsYesNoDlg;

	// endregion

	// region | actions (1)

	private Runnable actionSlideEverythingOut;
	private Runnable setNavPointerArrowVisible;
	private Runnable actionBankCoins;
	private Runnable actionRedoCallToAction;
	private Runnable actionShowVariousCallToActionPopups;

	/**
	 * Boxed copies of saved progress, filled once in the constructor from saveManager.
	 */
	private Integer curDay;
	private Integer curWeatherIndex;
	private Float curWater;
	private Float curFishKG;
	private Integer curLogs;
	private Integer curBottleSOS;
	private Integer curBottleRescueMe;
	private Integer curBottleHelp;

	private Integer daysWithoutSleep;
	private Boolean foundWilson;

	private boolean animateDayIncrement = false;

	private Sound wilsonHitSound;
	private int numFoundCoins;

	private boolean deliverMail;

	private Vector2 gravity;

	// endregion

	// endregion

	// region | Lifecycle
	public IslandMainScreen(IslandGame islandGame, int numFoundCoins, boolean deliverMail, boolean animateDayIncrement, int flag) {
		// The superclass constructor runs first, so fields it sets, such as shouldShowAdOnHide,
		// are overwritten here afterwards.
		super();

		this.islandGame = islandGame;
		this.animateDayIncrement = animateDayIncrement;
		this.flag = flag;

		shouldShowAdOnHide = false;
		this.numFoundCoins = numFoundCoins;
		this.deliverMail = deliverMail;

		// Snapshots the saved values at construction time; later changes to the save are not
		// reflected in these fields unless they are reloaded.
		curDay = islandGame.saveManager.getCurDay();
		curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
		curWater = islandGame.saveManager.getCurWater();
		curFishKG = islandGame.saveManager.getCurFishKG();
		curLogs = islandGame.saveManager.getCurLogs();
		curBottleSOS = islandGame.saveManager.getCurBottleSOS();
		curBottleRescueMe = islandGame.saveManager.getCurBottleRescueMe();
		curBottleHelp = islandGame.saveManager.getCurBottleHelp();

		daysWithoutSleep = islandGame.saveManager.getDaysWithoutSleep();
		foundWilson = islandGame.saveManager.getFoundWilson();
		wiggleReward = islandGame.saveManager.getWilsonWiggleReward();
		selectedHut = islandGame.saveManager.getSelectedHut();

		// Gravity of -10 on y pulls bodies downward; the second World argument lets resting bodies
		// sleep.
		gravity = new Vector2(0, -10);
		world = new World(gravity, true);
		// The listener is registered only after world exists, because setContactListener is called
		// on it.
		createCollisionListener();
	}

	private void createCollisionListener() {
		// Every body in this world must carry a BodyUserData with a non-null name, since both
		// callbacks cast the user data and call equals on name without checks.
		world.setContactListener(new ContactListener() {

			@Override
			public void beginContact(Contact contact) {
				Fixture fixtureA = contact.getFixtureA();
				Fixture fixtureB = contact.getFixtureB();
				Body bodyA = fixtureA.getBody();
				Body bodyB = fixtureB.getBody();

				BodyUserData bA = (BodyUserData) bodyA.getUserData();
				BodyUserData bB = (BodyUserData) bodyB.getUserData();

				// Box2D may report the two fixtures in either order, so each pairing is tested
				// both ways; the sea fixture always goes first in the stored pair.
				if (bA.name.equals("SeaWaterBody") && bB.name.equals("RaftBody")) {
					fixturePairs.add(new FixturePair(fixtureA, fixtureB));
					raftInWater = true;
					// Starts the splash loop only when no id is held, so repeated contacts do not
					// stack several looping sounds at once.
					if (waterSplashSoundID == -1) {
						waterSplashSoundID = waterSplashSound.loop(islandGame.settingsManager.getSfxVolume());
					}
				} else if (bA.name.equals("RaftBody") && bB.name.equals("SeaWaterBody")) {
					fixturePairs.add(new FixturePair(fixtureB, fixtureA));
					raftInWater = true;
					if (waterSplashSoundID == -1) {
						waterSplashSoundID = waterSplashSound.loop(islandGame.settingsManager.getSfxVolume());
					}
				} else if (bA.name.equals("RaftBody") && bB.name.equals("LandBody")) {
					raftTouchingLand = true;
				} else if (bA.name.equals("LandBody") && bB.name.equals("RaftBody")) {
					raftTouchingLand = true;
				}
			}

			@Override
			public void endContact(Contact contact) {
				Fixture fixtureA = contact.getFixtureA();
				Fixture fixtureB = contact.getFixtureB();
				Body bodyA = fixtureA.getBody();
				Body bodyB = fixtureB.getBody();

				BodyUserData bA = (BodyUserData) bodyA.getUserData();
				BodyUserData bB = (BodyUserData) bodyB.getUserData();

				if (bA.name.equals("SeaWaterBody") && bB.name.equals("RaftBody")) {
					// removeValue with identity false compares with FixturePair.equals, so this
					// new pair matches the stored one when it holds the same two fixtures in the
					// same order.
					fixturePairs.removeValue(new FixturePair(fixtureA, fixtureB), false);
					raftInWater = false;
				} else if (bA.name.equals("RaftBody") && bB.name.equals("SeaWaterBody")) {
					fixturePairs.removeValue(new FixturePair(fixtureB, fixtureA), false);
					raftInWater = false;
				} else if (bA.name.equals("RaftBody") && bB.name.equals("LandBody")) {
					raftTouchingLand = false;
				} else if (bA.name.equals("LandBody") && bB.name.equals("RaftBody")) {
					raftTouchingLand = false;
				}
			}

			// The pre-solve and post-solve hooks are left empty, so the physics solver is not
			// altered.
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

		});
	}

	// endregion

	// region | Utility methods

	/**
	 * draws a filled white rectangle that is half transparent on its left side and opaque on its right side
	 */
	private void drawRectangle(float x, float y, float width, float height) {
		// Blending with source alpha is switched on so that the 0.5 alpha corners show the scene
		// underneath instead of drawing solid white.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// Each call opens and closes its own filled batch, so it must not be called while
		// shapeRenderer is already begun.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

		Color bottomColor = new Color(1, 1, 1, 0.5f);
		Color topColor = new Color(1, 1, 1, 0.5f);
		Color rightTopColor = new Color(1, 1, 1, 1f);
		Color rightBottomColor = new Color(1, 1, 1, 1f);

		// ShapeRenderer interpolates the four corner colours across the rectangle, giving a
		// gradient between the 0.5 alpha and the fully opaque corners.
		shapeRenderer.rect(x, y, width, height, bottomColor, topColor, rightTopColor, rightBottomColor);

		shapeRenderer.end();
	}

	/**
	 * Holds an ordered pair of fixtures so that contact tracking can add and remove pairs from an
	 * Array by value.
	 */
	public class FixturePair {
		Fixture first, second;

		public FixturePair(Fixture a, Fixture b) {
			this.first = a;
			this.second = b;
		}

		@Override
		public boolean equals(Object obj) {
			// Order matters: (a, b) equals (a, b) but not (b, a), which is why the listener always
			// puts the sea fixture first.
			if (!(obj instanceof FixturePair)) {
				return false;
			} else {
				FixturePair a = (FixturePair) obj;
				return first.equals(a.getFirst()) && second.equals(a.getSecond());
			}
		}

		@Override
		public int hashCode() {
			// XOR gives equal pairs equal hashes, keeping hashCode consistent with equals; a
			// reversed pair hashes the same but still compares unequal.
			return first.hashCode() ^ second.hashCode();
		}

		public Fixture getFirst() {
			return first;
		}

		public Fixture getSecond() {
			return second;
		}
	}

	private void addRainDrops(int numDrops) {
		// One random choice is made per call, so every drop in this batch shares the same variant,
		// each variant having a 50 percent chance.
		boolean useFirstDrop = islandGame.getRandomBoolean(0.5f);
		// Replaces the list with a fresh one, so get(i) always returns the drop that was just
		// added.
		rainDrops = new Array<>();
		for (int i = 0; i < numDrops; i++) {
			rainDrops.add(new RainDrop(islandGame, useFirstDrop));
			stageWorld.addActor(rainDrops.get(i));
		}
		// The rain sound loop starts even when numDrops is 0.
		islandGame.startRainLoop();
	}

	/**
	 * fill the parcel with one random item per ten phases of the hut
	 */
	private void fillParcelItems() {
		// Floor division by 10 gives one item per full ten phases; for example, a max phase of 35
		// gives 3 items, and a max phase of 9 gives 0, which leaves the parcel empty.
		int centurionCount = (int) Math.floor(myIsland.getHut().getMaxPhase() / 10);

		// Clearing first makes repeat calls replace the contents instead of appending to them.
		parcelItems.clear();

		for (int i = 0; i < centurionCount; i++) {
			// The same fixed argument list is used for every item, so each draw is independent and
			// the same item can appear more than once.
			parcelItems.add(getRandomParcelItem(55, 16, 16, 8, 8, 8, 5));
		}
	}

	// endregion
}
