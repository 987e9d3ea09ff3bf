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
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import static com.badlogic.gdx.scenes.scene2d.Touchable.disabled;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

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

	private String strWeather = "";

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
	private int flag = FLAG_NONE;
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

    /**
     * Mirrors the pixmap left to right in place. Each pass of the outer loop handles row i and, when
     * distinct, its partner row height-i-1, and the inner loop swaps column j with width-j-1. With an odd width
     * the centre column is never touched, so it stays where it is.
     */
    public static void flipPixmap2(Pixmap pixmap)
    {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        int h2 = (height + 1) / 2;
        int w2 = width / 2;

        for (int i = 0; i < h2; i++) {
            for (int j = 0; j < w2; j++) {
                int tmp = pixmap.getPixel(j, i);
                pixmap.drawPixel(j, i, pixmap.getPixel(width - j - 1, i));
                pixmap.drawPixel(width - j - 1, i, tmp);
                if (height - i - 1 != i) {
                    tmp = pixmap.getPixel(j, height - i - 1);
                    pixmap.drawPixel(j, height - i - 1, pixmap.getPixel(width - j - 1, height - i - 1));
                    pixmap.drawPixel(width - j - 1, height - i - 1, tmp);
                }
            }
        }
    }


    /**
     * Returns the single need to suggest. Hard shortages are tested first (fire only in endurance
     * mode, then water, fish and sleep), and a zero count for any of them returns that task at
     * once. After that, the rain check and the meter colours build a list of candidates.
     */
    private DailyTask getPriorityTask() {
        // default task
        DailyTask defaultTask = new DailyTask();
        Array<DailyTask> curTasks = new Array<DailyTask>();
        // CALCULATE DAYS LEFT PER NEED
        // WATER
        int totalDaysWater = (int)Math.floor((Math.round(islandGame.saveManager.getCurWater() * 10.0f) / 10.0) /
            islandGame.saveManager.consumeWaterAmt);
        // A stock equal to one day's use also counts as 0. For example 1.0 with a use of 1.0 gives
        // 0, so water becomes the top priority.
        if(Math.round(islandGame.saveManager.getCurWater() * 10.0f) / 10.0 <= islandGame.saveManager.consumeWaterAmt) {
            // reset calculation if the number of days is lower than 1
            totalDaysWater = 0;
        }
        DailyTask dailyTaskWater = new DailyTask("WATER", totalDaysWater);
        // FISH
        int totalDaysFish = (int)Math.floor((Math.round(islandGame.saveManager.getCurFishKG() * 10.0f) / 10.0) /
            islandGame.saveManager.consumeFoodAmt);
        if(Math.round(islandGame.saveManager.getCurFishKG() * 10.0f) / 10.0 <= islandGame.saveManager.consumeFoodAmt) {
            // reset calculation if the number of days is lower than 1
            totalDaysFish = 0;
        }
        DailyTask dailyTaskFish = new DailyTask("FISH", totalDaysFish);
        // FIRE
        int totalDaysFire = (int)(Math.round(islandGame.saveManager.getFirePercent() * 100.0f) / 100.0 /
            islandGame.saveManager.consumeFireAmt);
        if(Math.round(islandGame.saveManager.getFirePercent() * 100.0f) / 100.0 <= islandGame.saveManager.consumeFireAmt) {
            // reset calculation if the number of days is lower than 1
            totalDaysFire = 0;
        }
        DailyTask dailyTaskFire = new DailyTask("FIRE", totalDaysFire);
        // WOOD
        int totalDaysWood = (int)(Math.round(islandGame.saveManager.getCurLogs() * 1.05f * 100.0f) / 100.0);
        DailyTask dailyTaskWood = new DailyTask("WOOD", totalDaysWood);
        // SLEEP
        int totalDaysSleep = (int)(7*1.0f) - islandGame.saveManager.getDaysWithoutSleep();
        DailyTask dailyTaskSleep = new DailyTask("SLEEP", totalDaysSleep);
        // output the totals
        String debugMessage = "WATER: " + totalDaysWater + "\n FISH: " + totalDaysFish + "\n FIRE: " + totalDaysFire + "\n WOOD: " + totalDaysWood + "\n SLEEP: " + totalDaysSleep;
        Gdx.app.debug("TOTALS (DAYS LEFT)", debugMessage);
        // CHECK FIRE (ENDURANCE MODE ONLY)
        if((totalDaysFire == 0) && (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)) { return dailyTaskFire; }
        // CHECK WATER
        if(totalDaysWater != 0) {
            // CHECK FISH
            if(totalDaysFish != 0) {
                // CHECK SLEEP
                if(totalDaysSleep != 0) {
                    // CHECK RAIN DAYS
                    if((!isRaining() || (!(toolbar.meterWater.getPercentage() <= 0.5f))) && ((curWeatherIndex != 1) || (!(toolbar.meterWater.getPercentage() <= 0.25f)) || (totalDaysFish >= totalDaysWater))) {
                        // CHECK FISH/WATER METER (Green)
                        Gdx.app.debug("fishmeter", toolbar.meterFish.getValue() + "");

                        // A water meter that is not green joins the candidates, but never in
                        // weather 2 or 3.
                        if(!toolbar.meterWater.isGreen()) {
                            if((curWeatherIndex != 2) && (!(curWeatherIndex == 3))) {
                                curTasks.add(dailyTaskWater);
                            }
                        }
                        if(!toolbar.meterFish.isGreen()) {
                            curTasks.add(dailyTaskFish);
                        }
                        // CHECK WOOD (ENDURANCE MODE ONLY)
                        if(totalDaysWood == 0) {
                            // Wood is a candidate only in endurance mode, when logs are gone and
                            // the fire meter is under half.
                            if((toolbar.meterFire.getPercentage() < 0.5f) && (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)) {
                                curTasks.add(dailyTaskWood);
                            }
                        }
                        // CHECK SLEEP
                        if(totalDaysSleep < 3) {
                            curTasks.add(dailyTaskSleep);
                        }
                        // water and fish last equally long: raise the fish priority in weather 2 or 3
                        if(totalDaysWater == totalDaysFish) {
                            if((curWeatherIndex == 2) || (curWeatherIndex == 3)) {
                                // This runs before the sort, so it can change which task comes
                                // first. It has no effect on the random pick below.
                                dailyTaskFish.increasePriority();
                            }
                        }
                        // CHECK SIZE AND RETURN DECISION
                        // 1 ==========================================
                        if(curTasks.size == 1) {
                            return curTasks.first();
                        }
                        // > 1 ========================================
                        else if(curTasks.size > 1) {
                            // SORT AND RETURN FIRST
                            curTasks.sort(new DailyTaskDaysLeftPriorityRatingComparator());
                            return curTasks.first();
                        }
                        // 0 ==========================================
                        else if(curTasks.size == 0) {
                            // nothing is urgent: pick randomly from the tasks that can still be done
                            curTasks.add(dailyTaskFish);
                            curTasks.add(dailyTaskWood);
                            // only add sleep when it is running low
                            if(totalDaysSleep < 4) {
                                // The bar here is wider than the earlier cutoff of 3, so sleep
                                // becomes a filler option once 3 or fewer days remain.
                                curTasks.add(dailyTaskSleep);
                            }
                            // message in a bottle
                            if((islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) && (islandGame.saveManager.getNumBottles() > 0)) {
                                // The fire task is offered only in escape mode while the player
                                // holds at least one bottle.
                                curTasks.add(dailyTaskFire);
                            }
                            // select randomly from the curTasks array
                            DailyTask randomTask = curTasks.random();
                            Gdx.app.debug("getPriorityTask()", "RANDOMIZED");
                            // return
                            return randomTask;
                        }
                        else {
                            // Reached only if none of the size branches above matched.
                            return defaultTask;
                        }
                    }
                }
                else {
                    return dailyTaskSleep;
                }
            }
            else {
                return dailyTaskFish;
            }
        }
        else {
            return dailyTaskWater;
        }
        // water is low in the rain: water is the priority
        return dailyTaskWater;
    }


        /**
         * Weighted pick: each chance is the number of copies placed in the pool. With 70, 15 and
         * 15 that gives a 70% blank and 15% each for starfish and seashell. A zero or negative
         * chance adds nothing, and if every chance is zero, Array.random returns null.
         */
        private String getRandomLandItem(int chanceBlank, int chanceStarfish, int chanceSeashell) {
            // create array to change chances by number of added items. the more there are, the more likely
            // that it is (more of one means less of the other ultimately).
            Array<String> itemArray = new Array<String>();

            for(int i = 0; i < chanceStarfish; i++) {
                itemArray.add("imgBtnStarfish");
            }

            for(int i = 0; i < chanceSeashell; i++) {
                itemArray.add("imgBtnSeashell");
            }

            for(int i = 0; i < chanceBlank; i++) {
                itemArray.add("");
            }

            // shuffle
            itemArray.shuffle();

            return itemArray.random();
        }


        /**
         * Same copy-count weighting as for land items, using integer item ids. The ids are
         * assigned in loop order, which does not follow the parameter order; for example
         * chancePebbleKo fills id 51. The chosen id builds a new CollectibleObject.
         */
        private CollectibleObject getRandomParcelItem(int chanceStick, int chancePebble, int chanceNothing,
                                                      int chanceStarfishKo, int chanceSeashellKo,
                                                      int chanceStickKo, int chancePebbleKo) {
            // Clearing first stops weights from an earlier call carrying over.
            itemPool.clear();

            for(int i = 0; i < chanceStick; i++) {
                itemPool.add(50);
            }

            for(int i = 0; i < chancePebbleKo; i++) {
                itemPool.add(51);
            }

            for(int i = 0; i < chancePebble; i++) {
                itemPool.add(52);
            }

            for(int i = 0; i < chanceNothing; i++) {
                itemPool.add(53);
            }

            for(int i = 0; i < chanceSeashellKo; i++) {
                itemPool.add(54);
            }

            for(int i = 0; i < chanceStarfishKo; i++) {
                itemPool.add(55);
            }

            for(int i = 0; i < chanceStickKo; i++) {
                itemPool.add(56);
            }

            itemPool.shuffle();

            return new CollectibleObject(islandGame, itemPool.random());
        }


        private Vector2 getRandomPointInRect(Rectangle r) {
            // The span (x + width - x) reduces to the width, so the point is uniform over the
            // rectangle, starting at its lower-left corner.
            float x = (r.getX() + r.getWidth() - r.getX()) * islandGame.randomzier.nextFloat() + r.getX();
            float y = (r.getY() + r.getHeight() - r.getY()) * islandGame.randomzier.nextFloat() + r.getY();

            return new Vector2(x, y);

        }


        private float getRandomRotation(float min, float max) {
            // Uniform in [min, max). For example -35 to 35 gives 70 * r - 35.
            return (max - min) * islandGame.randomzier.nextFloat() + min;
        }


        private boolean isRaining() {
            return ((curWeatherIndex == 4) || (curWeatherIndex == 5));
        }


        /**
         * Slides the cancel-raft button down and re-enables the rafts button. Half a second later
         * it pans the camera left by panAmt over 2 seconds, then runs actionRedoCallToAction.
         */
        private void panCameraLeft(final float panAmt) {

            // the camera actor may not be on a stage yet, so start it at the camera position
            Runnable panCamera = new Runnable() {
                @Override
                public void run() {

                    // A detached camera actor has a stale position, so it is synced to the camera
                    // before the relative move is added.
                    if (!cameraActor.hasParent()) {
                        cameraActor.setPosition(camera.position.x, camera.position.y);
                    }

                    cameraActor.addAction(Actions.sequence(Actions.moveBy(-panAmt, 0, 2f, Interpolation.sine), Actions.run(actionRedoCallToAction)));
                }
            };

            Runnable slideBtnCancelRaftLaunch = new Runnable() {
                @Override
                public void run() {
                    btnRafts.setTouchable(Touchable.enabled);
                    // Leaves 65% of the button's height below the screen bottom, so only its top
                    // part stays visible.
                    btnCancelRaftLaunch.addAction(Actions.moveTo(btnCancelRaftLaunch.getX(), stageUI.screenBottom() - (btnCancelRaftLaunch.getHeight() * 0.65f), 0.5f));
                }
            };

            stageUI.addAction(Actions.sequence(Actions.run(slideBtnCancelRaftLaunch), Actions.delay(0.5f), Actions.run(panCamera)));
        }


        /**
         * Clears the UI before panning right: the toolbar slides off the left edge and is removed,
         * the day summary slides out, and the pan ends by showing the cancel-raft button.
         */
        private void panCameraRight(final float panAmt) {

            // the camera actor may not be on a stage yet, so start it at the camera position
            Runnable panCamera = new Runnable() {
                @Override
                public void run() {

                    if (!cameraActor.hasParent()) {
                        cameraActor.setPosition(camera.position.x, camera.position.y);
                    }

                    cameraActor.addAction(Actions.sequence(Actions.moveBy(panAmt, 0, 2f, Interpolation.sine), Actions.run(actionShowBtnCancelRaftLaunch)));
                }
            };

            // removeActor detaches the toolbar after the slide, so it has to be added back before
            // it shows again.
            toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft() - toolbar.getWidth(), toolbar.getY(), 0.5f), Actions.removeActor()));

            daySummary.SlideOut();

            // If the found-coins dialog is on screen, its coins are banked first. That adds half a
            // second, so the pan starts after 1.0 s instead of 0.5 s.
            if ((foundCoinsDlg != null) && (foundCoinsDlg.hasParent())) {
                stageUI.addAction(Actions.sequence(Actions.run(actionBankCoins), Actions.delay(0.5f), Actions.run(actionSlideEverythingOut), Actions.delay(0.5f), Actions.run(panCamera)));
            }
            else {
                stageUI.addAction(Actions.sequence(Actions.run(actionSlideEverythingOut), Actions.delay(0.5f), Actions.run(panCamera)));
            }
        }


        /**
         * Re-rolls one beach slot in place. Starfish gets 3 life and seashell gets 5, each with
         * its own scale and collision padding, a random spot in beachBounds and a random tilt. A
         * blank roll, which includes a null pick, hides the slot and marks it collected and not
         * collectable.
         */
        private void randomizeLandItem(CollectableLandItem landItem) {
            String itemToCreate = getRandomLandItem(70, 15, 15);

            if (itemToCreate == "imgBtnStarfish") {
                landItem.setMarkedForRespawn(false);
                landItem.changeImage("imgBtnStarfish");
                landItem.setDayCount(0);
                landItem.setLife(3);
                landItem.setCollectable(true);
                landItem.setCollected(false);
                Vector2 pointInRect = getRandomPointInRect(beachBounds);
                landItem.setPosition(pointInRect.x, pointInRect.y, Align.bottomLeft);
                landItem.setScaleX(0.4f);
                landItem.setScaleY(0.3f);
                landItem.setRotation(getRandomRotation(-35, 35));
                landItem.setBoundingPadX(0);
                landItem.setBoundingPadY(5);
                landItem.setVisible(true);
            }
            else if(itemToCreate == "imgBtnSeashell") {
                landItem.setMarkedForRespawn(false);
                landItem.changeImage("imgBtnSeashell");
                landItem.setDayCount(0);
                landItem.setLife(5);
                landItem.setCollectable(true);
                landItem.setCollected(false);
                Vector2 pointInRect = getRandomPointInRect(beachBounds);
                landItem.setPosition(pointInRect.x, pointInRect.y, Align.bottomLeft);
                landItem.setScaleX(0.25f);
                landItem.setScaleY(0.25f);
                landItem.setRotation(getRandomRotation(-35, 35));
                landItem.setBoundingPadX(6);
                landItem.setBoundingPadY(6);
                landItem.setVisible(true);
            }
            else {
                landItem.setMarkedForRespawn(false);
                landItem.setDayCount(0);
                landItem.setLife(1);
                landItem.setBoundingPadX(0);
                landItem.setBoundingPadY(0);
                landItem.setVisible(false);
                landItem.setCollectable(false);
                landItem.setCollected(true);
            }
        }


        /**
         * Hands over every parcel item at once. Exactly one item uses the singular message; any
         * other count, zero included, uses the formatted plural.
         */
        private void rewardParcelItems() {
            int numItems = parcelItems.size;
            // show heads up for the number of items
            if(numItems == 1) {
                islandGame.showHeadsUp(islandGame.languageStrings.get("oneItemAdded"));
            }
            else {
                islandGame.showHeadsUp(islandGame.languageStrings.format("itemsAdded", numItems));
            }

            for(CollectibleObject collectible : parcelItems) {
                collectible.collect();
            }

            // Runs after all items are collected, so the toolbar is refreshed once with the final
            // totals.
            toolbar.update();
        }


	// Step-by-step help tour: shows the help dialog and pointer arrow for a step and wires its buttons
	private void showMoreHelpNav(int currPosition) {
		// The arrow is attached to stageUI on the first call only; later calls find it already
		// parented and reuse it.
		if (!navPointerArrow.hasParent())
			stageUI.addActor(navPointerArrow);
		
		// Hidden first so the arrow does not show at its new position and rotation while the
		// dialog is still sliding. Each case turns it back on, either at once for a fresh dialog
		// or at the end of the move animation.
		navPointerArrow.setVisible(false);

		// Steps with no matching case (negative or above 10) fall through the switch untouched,
		// apart from the arrow being hidden above.
		switch (currPosition) {
			case 0 : // Day Counter
				moreHelpNavDlg.setVisibleBtnPrev(false);
				moreHelpNavDlg.setVisibleBtnNext(true);
				// The heading and description are joined with two "\n\r" pairs, which puts the
				// description two lines below the heading; the same layout is used by every step.
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("dayCounter") + "\n\r\n\r" + islandGame.languageStrings.get("dayCounterDesc"));
				// The arrow sits at screenTop - 350, which is 270 units above the dialog's lower
				// edge at screenTop - 620.
				navPointerArrow.setPosition(stageUI.screenMiddleX(), stageUI.screenTop() - 350f);
				navPointerArrow.setRotation(90f);

				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				// Every step clears all three buttons before adding new listeners; without this
				// each visit would stack another ClickListener, and one click would fire the
				// handlers of every step visited so far.
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				// Step 0 binds only Next and Close, because Prev was hidden on the line above and
				// gets no listener after the clear.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(1);
					}});
				
				// Close hides the arrow and takes the dialog off the stage, so the next
				// showMoreHelpNav call goes down the "new" branch and places it without animating.
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				// Any unfinished slide from an earlier step is cancelled here, so two moveTo
				// sequences cannot fight and the older sequence's run callbacks cannot fire after
				// the new step has started.
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					// The sequence runs in order: a 0.5-second move, then
					// setNavPointerArrowVisible, then actionRepopulateSnappableActors. The arrow
					// and the snappable list are updated only once the dialog has reached its
					// final position.
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenMiddleX() - moreHelpNavDlg.getWidth() / 2, stageUI.screenTop() - 620f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					// Subtracting half the dialog width centres it: with screenMiddleX 640 and
					// width 600, x is 340.
					moreHelpNavDlg.setPosition(stageUI.screenMiddleX() - moreHelpNavDlg.getWidth() / 2, stageUI.screenTop() - 620f);
					stageUI.addActor(moreHelpNavDlg);	
					// isShowing and repopulateSnappableActors are set only in this fresh-placement
					// branch; the animated branch instead runs actionRepopulateSnappableActors
					// after the move.
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
				
			case 1 : // Water
				// From step 1 on, Prev is shown, because there is an earlier step to return to.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("water") + "\n\r\n\r" + islandGame.languageStrings.get("waterDesc"));
				// Steps 1 to 6 all put the arrow 380 units right of screenLeft with rotation 180,
				// and only change its height (600, 480, 360, 360, 240, 120).
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 600f);
				navPointerArrow.setRotation(180f);

				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				// Prev and Next here lead straight to steps 0 and 2; the mode checks begin at step
				// 2.
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(0);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(2);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					// For steps 1 to 6 the dialog's x stays at screenLeft + 330 and only y changes
					// (215, 180, 145, 145, 110, 75), so the dialog slides down as the arrow does.
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 215f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 215f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
				
			case 2 : // Fish
				// Fish is the step where the tour branches by game mode.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("fish") + "\n\r\n\r" + islandGame.languageStrings.get("fishDesc"));
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 480f);
				navPointerArrow.setRotation(180f);

				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(1);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Escape mode goes on to step 3 and endurance mode to step 4. In any other
						// mode the click plays the sound but does not change the step.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(3);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(4);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 180f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 180f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 3 : // Sea Message Bottles - Escape mode only
				// Steps 3 and 4 share the arrow height of 360 and the dialog position, so
				// whichever one the mode selects appears in the same place.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("messageBottles") + "\n\r\n\r" + islandGame.languageStrings.get("messageBottlesDesc"));
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 360f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(2);
					}});
				
				// Both mode-specific steps rejoin the common path at step 5.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(5);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				// The target matches step 4's target, so a move between steps 3 and 4 would leave
				// the dialog where it is.
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 145f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 145f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 4 : // Fire - Endurance mode only
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("fire") + "\n\r\n\r" + islandGame.languageStrings.get("fireDesc"));
				// The arrow position and rotation are the same as in step 3, because step 4 is
				// shown in its place in endurance mode.
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 360f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(2);
					}});
				
				// As in step 3, Next goes on to the shared step 5.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(5);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 145f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 145f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 5 : // Wood
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				// The description key is picked by game mode. If the mode is neither escape nor
				// endurance, setHelpMessage is not called, and the dialog keeps the previous
				// step's text.
				if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
					moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("wood") + "\n\r\n\r" + islandGame.languageStrings.get("woodDescEscape"));
				else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
					moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("wood") + "\n\r\n\r" + islandGame.languageStrings.get("woodDescEndurance"));
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 240f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Prev follows the same mode split as step 2's Next, returning to
						// whichever of steps 3 or 4 the current mode showed.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(3);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(4);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Next goes to step 6, the last step whose arrow points from the left
						// side.
						showMoreHelpNav(6);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 110f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 110f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 6 : // Rest
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("rest") + "\n\r\n\r" + islandGame.languageStrings.get("restDesc"));
				// At 120 this is the lowest of the left-side arrow positions, matching the
				// dialog's lowest y of 75.
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 120f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(5);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Next jumps to step 8; step 6 never sends the user to step 7.
						showMoreHelpNav(8);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f,75f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 75f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 7 : // Help buttons
				moreHelpNavDlg.setVisibleBtnPrev(true);
				// Next is hidden here, so only Prev and Close are usable and the listener set
				// below leaves btnNext empty.
				moreHelpNavDlg.setVisibleBtnNext(false);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("helpButtons") + "\n\r\n\r" + islandGame.languageStrings.get("helpButtonsDesc"));
				// Steps 7, 8 and 9 all put the arrow at screenRight - 310, screenTop - 160. Only
				// its rotation changes: 0 here and 20 for steps 8 and 9.
				navPointerArrow.setPosition(stageUI.screenRight() - 310f, stageUI.screenTop() - 160f);
				navPointerArrow.setRotation(0f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Both mode branches go to step 8, so the mode check does not change the
						// result of this click.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(8);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(8);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				// Steps 7 to 10 anchor the dialog 750 units left of screenRight, so the right-side
				// steps stay the same distance from the right edge whatever the screen width.
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenTop() - 440f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenTop() - 440f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 8 : // Coins
				moreHelpNavDlg.setVisibleBtnPrev(true);
				// Next is hidden, but a listener is still bound to btnNext below.
				moreHelpNavDlg.setVisibleBtnNext(false);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("coins") + "\n\r\n\r" + islandGame.languageStrings.get("coinsDesc"));
				navPointerArrow.setPosition(stageUI.screenRight() - 310f, stageUI.screenTop() - 160f);
				navPointerArrow.setRotation(20f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(6);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Both mode branches lead to step 7, so the mode check does not change the
						// outcome.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(7);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(7);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					// This matches step 9's position. Steps 8 and 9 differ only in text and in
					// their Prev target; step 7 sits 20 units lower, at screenTop - 440.
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 9 : // Settings
				moreHelpNavDlg.setVisibleBtnPrev(true);
				// As on steps 7 and 8, Next is hidden; this step binds only Prev, which returns to
				// step 8, and Close.
				moreHelpNavDlg.setVisibleBtnNext(false);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("settings") + "\n\r\n\r" + islandGame.languageStrings.get("settingsDesc"));
				navPointerArrow.setPosition(stageUI.screenRight() - 310f, stageUI.screenTop() - 160f);
				navPointerArrow.setRotation(20f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				// Prev goes back to step 8.
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(8);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
				
			case 10 : // Build hut
				// This is the only right-side step that shows Next.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("buildHut") + "\n\r\n\r" + islandGame.languageStrings.get("buildHutDesc"));
				// This is the only step whose arrow is placed from screenBottom; the rotation of
				// -10 turns it slightly the other way from steps 8 and 9.
				navPointerArrow.setPosition(stageUI.screenRight() - 320f, stageUI.screenBottom() + 80f);
				navPointerArrow.setRotation(-10f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(8);
					}});
				
				// Prev leads to step 8 and Next to step 7.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(7);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					// Placed 10 units above screenBottom, the dialog stays pinned to the
					// lower-right corner, and the arrow sits 70 units higher at screenBottom + 80.
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenBottom() + 10f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenBottom() + 10f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
		}
	}


    @Override
    public void dispose() {
        foundCoinsDlg = null;
        shopDlg = null;
        inventoryDlg = null;
        statsDlg = null;
        creditsDlg = null;
        moreHelpNavDlg = null;
        actionShowObjectiveDlg = null;
        coinsYesNoDlg = null;
        confirmBuyItemDlg = null;
        fireFullyStokedDlg = null;
        languageDlg = null;
        localAchievementsDlg = null;
        moreSettingsDlg = null;
        noLogsDlg = null;
        objectiveDlg = null;
        optOutDlg = null;
        screenshotReviewDlg = null;
        settingsDlg = null;
        shopYesNoDlg = null;
        unlockedItemsDlg = null;
        watchAdYesNoDlg = null;

        // The arrays are emptied rather than nulled, so the references stay valid but empty after
        // dispose.
        buttonArray1.clear();
        buttonArray2.clear();

        itemPool.clear();

        if (adRewardTask != null) {
            adRewardTask.cancel();
            adRewardTask = null;
        }
        // Clears every task on the shared Timer instance, not only this screen's, so any task
        // other code scheduled there is dropped too.
        Timer.instance().clear();
        
        if (rainDrops != null) rainDrops.clear();
        
        // Destroys the physics world and every body and fixture in it, so the Fixture references
        // held in fixturePairs must not be used afterwards.
        world.dispose();

        super.dispose();
    }


    @Override
    public void hide() {
        super.hide();
    }


    @Override
    public void pause() {
        super.pause();
    }


    /**
     * Only writes output when the application's log level lets debug messages through; it reads
     * every value from saveManager and changes nothing.
     */
    public void DebugPrintSaveGameVariables() {
        Gdx.app.debug("-----SAVED GAME VARIABLES", "-----");
        Gdx.app.debug("curDay", ""+this.islandGame.saveManager.getCurDay());
        Gdx.app.debug("curWeatherIndex", ""+this.islandGame.saveManager.getCurWeatherIndex());
        Gdx.app.debug("curWater", ""+this.islandGame.saveManager.getCurWater());
        Gdx.app.debug("curFishKG", ""+this.islandGame.saveManager.getCurFishKG());
        Gdx.app.debug("curLogs", ""+this.islandGame.saveManager.getCurLogs());
        Gdx.app.debug("curBottleSOS", ""+this.islandGame.saveManager.getCurBottleSOS());
        Gdx.app.debug("curBottleRescueMe", ""+this.islandGame.saveManager.getCurBottleRescueMe());
        Gdx.app.debug("curBottleHelp", ""+this.islandGame.saveManager.getCurBottleHelp());
        Gdx.app.debug("daysWithoutSleep", ""+this.islandGame.saveManager.getDaysWithoutSleep());
        Gdx.app.debug("foundWilson", ""+this.islandGame.saveManager.getFoundWilson());
        Gdx.app.debug("-------------------------", "");
        Gdx.app.debug("totalDays", ""+this.islandGame.saveManager.getTotalDays());
        Gdx.app.debug("totalWater", ""+this.islandGame.saveManager.getTotalWater());
        Gdx.app.debug("totalFishKG", ""+this.islandGame.saveManager.getTotalFishKG());
        Gdx.app.debug("totalLogs", ""+this.islandGame.saveManager.getTotalLogs());
        Gdx.app.debug("totalBottleSOS", ""+this.islandGame.saveManager.getTotalBottleSOS());
        Gdx.app.debug("totalBottleRescueMe", ""+this.islandGame.saveManager.getTotalBottleRescueMe());
        Gdx.app.debug("totalBottleHelp", ""+this.islandGame.saveManager.getTotalBottleHelp());
        Gdx.app.debug("totalSleeps", ""+this.islandGame.saveManager.getTotalSleeps());
        Gdx.app.debug("totalWhoppers", ""+this.islandGame.saveManager.getTotalWhoppers());
        Gdx.app.debug("totalWilsons", ""+this.islandGame.saveManager.getTotalWhoppers());
        Gdx.app.debug("-------------------------", "");
        Gdx.app.debug("rescuedShip", ""+this.islandGame.saveManager.getRescuedShip());
        Gdx.app.debug("rescuedPirates", ""+this.islandGame.saveManager.getRescuedPirates());
        Gdx.app.debug("rescuedAliens", ""+this.islandGame.saveManager.getRescuedAliens());
        Gdx.app.debug("rescuedMermaid", ""+this.islandGame.saveManager.getRescuedMermaid());
        Gdx.app.debug("rescuedRaft", ""+this.islandGame.saveManager.getRescuedRaft());
        Gdx.app.debug("-------------------------", "");
        Gdx.app.debug("deathsShark", ""+this.islandGame.saveManager.getDeathsShark());
        Gdx.app.debug("deathsNoWater", ""+this.islandGame.saveManager.getDeathsNoWater());
        Gdx.app.debug("deathsNoFood", ""+this.islandGame.saveManager.getDeathsNoFood());
        Gdx.app.debug("deathsNoSleep", ""+this.islandGame.saveManager.getDeathsNoSleep());
        Gdx.app.debug("deathsHurricane", ""+this.islandGame.saveManager.getDeathsHurricane());
        Gdx.app.debug("-------------------------", "");
    }


    /**
     * Calculate cross-product between two 2d vectors
     * @param va first vector
     * @param vb second vector
     * @return cross-product
     */
    public float cross(Vector2 va, Vector2 vb) {
        // The z component of the 3D cross product; it is positive when vb turns counter-clockwise
        // from va, e.g. (1,0) and (0,1) give 1.
        return va.x * vb.y - va.y * vb.x;
    }


    /**
     * Find the centroid of a polygon and its area
     * @param poly Vector2 array
     * @param area one-element array that receives the polygon's area
     * @return centroid, or the origin if the area is too small
     */
    public Vector2 ComputeCentroid(Array<Vector2> poly, Array<Float> area) {
        // Splits the polygon into a triangle fan from the origin, sums the signed triangle areas
        // and the area-weighted triangle centroids, then divides by the total; e.g. the
        // counter-clockwise unit square (0,0),(1,0),(1,1),(0,1) gives area 1 and centroid
        // (0.5,0.5).
        int numPoints = poly.size;

        Vector2 s = new Vector2();
        s.setZero();

        // Reference point of the triangle fan
        Vector2 pRef = new Vector2();
        pRef.setZero();
        // The caller must pass an array that already has element 0, since set does not grow the
        // array.
        area.set(0, 0f);

        int j = 0;

        // Triangle vertices
        Vector2 p1 = new Vector2();
        p1.setZero();

        Vector2 p2 = new Vector2();
        p2.setZero();

        Vector2 p3;

        Vector2 e1;
        Vector2 e2;

        float D;
        float triangleArea;
        float weight;

        float inv3 = 1.0f / 3.0f;

        for (int i = 0; i < numPoints; ++i)
        {
            // Triangle vertices.
            p1 = poly.get(i);

            if ((i + 1) < numPoints) {
                p2 = poly.get(i + 1);
            }
            else {
                // j stays 0, so the last edge closes the polygon back to the first vertex.
                p2 = poly.get(j);
            }

            p3 = pRef;

            e1 = (p1.sub(p3));
            e2 = (p2.sub(p3));

            // Twice the signed area of the triangle (p1, p2, origin); it is negative for clockwise
            // winding.
            D = cross(e1, e2);

            triangleArea = 0.5f * D;

            area.set(0, area.get(0) + triangleArea);

            // Area weighted centroid
            s.x = (p1.x + p3.x + p2.x) * (triangleArea * inv3) + s.x;
            s.y = (p1.y + p3.y + p2.y) * (triangleArea * inv3) + s.y;
        }

        // A clockwise polygon has a negative total area, so it takes this branch's else path and
        // gets the origin, just like a degenerate one.
        if (area.get(0) > 1e-07) {
            s.x = (float) ((1.0 / area.get(0)) * s.x);
            s.y = (float) ((1.0 / area.get(0)) * s.y);

            Vector2 centroid = new Vector2(s.x, s.y);
            return centroid;
        }
        else
        {
            return (new Vector2(0,0));
        }
    }


    /**
     * Check whether c lies on the inner (left) side of the line from a to b
     * @param a begin vector2
     * @param b end vector2
     * @param c current vector2
     * @return whether c lies strictly to the left of the line a-b
     */
    public boolean inside(Vector2 a, Vector2 b, Vector2 c) {
        // Tests the sign of the cross product of (b-a) and (c-a); e.g. a=(0,0), b=(1,0), c=(0,1)
        // gives 1 > 0, so it returns true. Points exactly on the line count as outside.
        return (b.x - a.x) * (c.y - a.y) > (b.y - a.y) * (c.x - a.x);
    }


    /**
     * From the line end points calculate the intersection point of the two lines
     * @param a begin vector2 point 1
     * @param b end vector2 point 1
     * @param c begin vector2 point 2
     * @param d end vector2 point 2
     * @return vector 2 intersection of src and clip line
     */
    public Vector2 intersection(Vector2 a, Vector2 b, Vector2 c, Vector2 d) {
        // Solves the two infinite lines with Cramer's rule; e.g. a=(0,0), b=(2,0), c=(1,-1),
        // d=(1,1) gives det 1/4 and the point (1,0).
        Vector2 ab = new Vector2(a.x - b.x, a.y - b.y);
        Vector2 cd = new Vector2(c.x - d.x, c.y - d.y);

        float abCross = a.x * b.y - a.y * b.x;
        float cdCross = c.x * d.y - c.y * d.x;

        // Inverse of the determinant
        float det = (float) (1.0 / (ab.x * cd.y - ab.y * cd.x));

        float x = (abCross * cd.x - cdCross * ab.x) * det;
        float y = (abCross * cd.y - cdCross * ab.y) * det;

        return new Vector2(x, y);
    }


    /**
     * Sutherland–Hodgman clipping: it starts from fA's world-space vertices and clips them against
     * each edge of fB in turn, keeping the part on the inner side. This relies on fB being convex
     * and counter-clockwise, as Box2D polygons are. Results are appended to outputVertices, so the
     * caller should pass an empty array. It returns false when either shape is not a polygon or
     * the polygon empties before an edge is processed.
     */
    public boolean findIntersectionOfFixtures(Fixture fA, Fixture fB, Array<Vector2> outputVertices)
    {
        if(fA.getShape().getType() == Shape.Type.Polygon &&
           fB.getShape().getType() == Shape.Type.Polygon)
        {
            // It's ok to cast as polygon shape because we checked for it above
            PolygonShape polyA = (PolygonShape)fA.getShape();
            PolygonShape polyB = (PolygonShape)fB.getShape();
            // Just temp vertices to store points as we retrieve them from the polygon
            Vector2 vertexA = new Vector2();
            Vector2 vertexB = new Vector2();

            // the output list starts with all of fA's vertices
            // in world coordinates
            for (int i = 0; i < polyA.getVertexCount(); i++)
            {
                // Retrieve the i-th vertex of polygon A
                polyA.getVertex(i, vertexA);
                // Translate vertex to world coordinates
                outputVertices.add(new Vector2(fA.getBody().getWorldPoint(vertexA)));
            }

            // the list of vertices to clip fA's vertices against
            // (box2d returns the vertices in a ccw order)
            Array<Vector2> clipVertices = new Array<Vector2>();

            for (int i = 0; i < polyB.getVertexCount(); i++)
            {
                // Retrieve the i-th vertex of polygon B
                polyB.getVertex(i, vertexB);
                // Translate vertex to world coordinates
                clipVertices.add(new Vector2(fB.getBody().getWorldPoint(vertexB)));
            }

            // Starts with the closing edge, from the last vertex back to the first, so that all
            // edges are covered.
            Vector2 cp1 = clipVertices.get(clipVertices.size - 1);
            for (int j = 0; j < clipVertices.size; j++)
            {
                Vector2 cp2 = clipVertices.get(j);
                // This check runs before each edge, so if the last edge clips everything away, the
                // method still returns true with an empty list, and ComputeCentroid then yields
                // area 0 and the origin.
                if (outputVertices.size == 0)
                {
                    return false;
                }

                Array<Vector2> inputList = new Array<Vector2>();
                // Snapshot of the current polygon; outputVertices is refilled from it for this
                // edge.
                inputList.addAll(outputVertices);

                // make sure outputVertices is empty,
                // as we will be filling it with the result
                // of the next clipping operation
                outputVertices.clear();

                // s is the last point in the input list
                Vector2 s = inputList.peek();
                for (int i = 0; i < inputList.size; i++)
                {
                    Vector2 e = inputList.get(i);
                    // Four cases per input edge s to e: both points inside keeps e; entering keeps
                    // the crossing point and then e; leaving keeps only the crossing point; both
                    // outside keeps nothing.
                    if (inside(cp1, cp2, e))
                    {
                        if (!inside(cp1, cp2, s))
                        {
                            outputVertices.add(new Vector2(intersection(cp1, cp2, s, e)));
                        }

                        // Stores the same Vector2 instance, not a copy, so these output points
                        // share objects with earlier lists.
                        outputVertices.add(e);
                    } else if (inside(cp1, cp2, s))
                    {
                        outputVertices.add(new Vector2(intersection(cp1, cp2, s, e)));
                    }

                    s = e;
                }

                cp1 = cp2;
            }

            // both fixtures are polygons; outputVertices holds the clipped polygon
            return true;
        }

        // not both polygons
        return false;
    }


    public void doRaftSpecificChecks() {
        // Buoyancy and drag for every pair of overlapping fixtures
        if (fixturePairs.size > 0) {
            for (FixturePair fixturePair : fixturePairs) {
                Fixture fixtureRaft = fixturePair.getFirst();
                Fixture fixtureOther = fixturePair.getSecond();

                // Get intersection points
                Array<Vector2> offsetVertices = new Array<>();
                // The raft fixture is clipped against the other fixture, so the resulting polygon
                // lies in world coordinates.
                if (findIntersectionOfFixtures(fixtureRaft, fixtureOther, offsetVertices)) {
                    // Centroid and area of the overlapping polygon
                    Array<Float> area = new Array<>();
                    area.add(0f);
                    Vector2 centroid = ComputeCentroid(offsetVertices, area);

                    float density = fixtureRaft.getDensity();
                    // Upward force equals the overlap area times the density times -gravity.y;
                    // e.g. gravity (0,-10), area 2 and density 1 give (0,20). Applying it at the
                    // centroid, not the body centre, makes a partly submerged body tilt.
                    Vector2 buoyancyVector = new Vector2(gravity.x, area.get(0) * density * -gravity.y);
                    fixtureOther.getBody().applyForce(buoyancyVector, centroid, true);

                    // Linear drag, from the relative velocity of both bodies at the centroid
                    Vector2 relativeVelocity = fixtureOther.getBody()
                            .getLinearVelocityFromWorldPoint(centroid)
                        .sub(
                            fixtureRaft.getBody()
                                .getLinearVelocityFromWorldPoint(centroid)
                        );

                    float forwardVelocity = relativeVelocity.len();
                    relativeVelocity.nor();
                    Vector2 dragVector = relativeVelocity.mulAdd(
                        relativeVelocity,
                        -density * forwardVelocity * forwardVelocity
                    );
                    fixtureOther.getBody().applyForce(dragVector, centroid, true);

                    BodyUserData userData = (BodyUserData) fixtureOther.getBody().getUserData();

                    // Angular drag, scaled by area
                    float force = -fixtureOther.getBody().getAngularVelocity() * area.get(0);
                    fixtureOther.getBody().applyTorque(force, true);
                }
            }
        }

        // Cap the raft's speed while it is in the water
        if (raftInWater && raft.getBody().getLinearVelocity().len() >= maxRaftVelocity) {
            Vector2 curVelocity = raft.getBody().getLinearVelocity();
            Vector2 newVelocity = new Vector2(maxRaftVelocity, curVelocity.y);

            raft.getBody().setLinearVelocity(newVelocity);
        }

        // Increase or decrease raft in water push velocity based on raftInWater
        if (raftInWater && pushRaft) {
            raftInWaterPushVelocity += 0.01f;
        }
        else if (!raftInWater && pushRaft) {
            // On land, each call applies an impulse of 0.7 in x. Recording the resulting speed
            // means the in-water push starts from the speed the raft had on entering the water.
            raft.getBody().applyLinearImpulse(new Vector2(0.7f, 0), raft.getBody().getPosition(), true);
            raftInWaterPushVelocity = raft.getBody().getLinearVelocity().len();
        }

        // This push applies whenever the raft is in the water and under the cap, even when
        // pushRaft is false.
        if (raftInWater && !(raft.getBody().getLinearVelocity().len() >= maxRaftVelocity)) {
            raft.getBody().applyLinearImpulse(new Vector2(raftInWaterPushVelocity, 0), raft.getBody().getPosition(), true);
        }

        if (raftTouchingLand && raft.getBody().getLinearVelocity().len2() > 0f) {
            // Play scrape sound
            float volume = 1.f;
            // Volume scales with squared speed below 10; e.g. a squared speed of 5 gives 0.5, and
            // it is then multiplied by the sound-effects volume setting.
            if (raft.getBody().getLinearVelocity().len2() < 10) {
                volume = raft.getBody().getLinearVelocity().len2() / 10f;
            }

            // The loop starts only once; later calls just adjust the volume of the same instance.
            if (scrapeSoundID == -1) {
                scrapeSoundID = scrapeSound.loop(volume * this.islandGame.settingsManager.getSfxVolume());
            }
            scrapeSound.setVolume(scrapeSoundID, volume * this.islandGame.settingsManager.getSfxVolume());
        }
        else if (scrapeSoundID != -1) {
            // Stop sound
            scrapeSound.stop(scrapeSoundID);
            scrapeSoundID = -1;
        }
    }


    /**
     * Stops input on the seven toolbar buttons and the four screen buttons; every one of them must
     * already be created, or a NullPointerException follows.
     */
    public void disableButtons() {
        this.toolbar.btnWater.setTouchable(Touchable.disabled);
        this.toolbar.btnFish.setTouchable(Touchable.disabled);
        this.toolbar.btnBottle.setTouchable(Touchable.disabled);
        this.toolbar.btnBottleOutline.setTouchable(Touchable.disabled);
        this.toolbar.btnFire.setTouchable(Touchable.disabled);
        this.toolbar.btnWood.setTouchable(Touchable.disabled);
        this.toolbar.btnSleep.setTouchable(Touchable.disabled);
        btnBuildHut.setTouchable(Touchable.disabled);
        btnCrafting.setTouchable(Touchable.disabled);
        btnBeardShave.setTouchable(Touchable.disabled);
        btnRafts.setTouchable(Touchable.disabled);

        this.buttonsDisabled = true;
    }


    /**
     * Reverses disableButtons for the same eleven buttons.
     */
    public void enableButtons() {
        this.toolbar.btnWater.setTouchable(Touchable.enabled);
        this.toolbar.btnFish.setTouchable(Touchable.enabled);
        this.toolbar.btnBottle.setTouchable(Touchable.enabled);
        this.toolbar.btnBottleOutline.setTouchable(Touchable.enabled);
        this.toolbar.btnFire.setTouchable(Touchable.enabled);
        this.toolbar.btnWood.setTouchable(Touchable.enabled);
        this.toolbar.btnSleep.setTouchable(Touchable.enabled);
        btnBuildHut.setTouchable(Touchable.enabled);
        btnCrafting.setTouchable(Touchable.enabled);
        btnBeardShave.setTouchable(Touchable.enabled);
        btnRafts.setTouchable(Touchable.enabled);

        this.buttonsDisabled = false;
    }


    /**
     * Returns a new Pixmap flipped vertically, leaving src unchanged; row y takes row height-1-y,
     * so with height 4 row 0 comes from row 3. The caller owns the result and must dispose it.
     */
    public Pixmap flipPixmap(Pixmap src) {
        final int width = src.getWidth();
        final int height = src.getHeight();
        Pixmap flipped = new Pixmap(width, height, src.getFormat());

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                flipped.drawPixel(x, y, src.getPixel(x, height - y - 1));
            }
        }

        return flipped;
    }


    @Override
    public void populateSnappableActors() {
        // Clearing first makes the list describe only the present state; without it, controls of a
        // dialog that has since closed would stay snappable alongside the new ones.
        snappableActors.clear();
        // Checked first, so its yes/no buttons take over even while the shop is open. Disabling
        // shop touch here keeps taps from reaching shop controls behind it.
        if (watchAdYesNoDlg != null && watchAdYesNoDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(watchAdYesNoDlg.btnYes.image);
            snappableActors.add(watchAdYesNoDlg.btnNo.image);
        } else if (screenshotReviewDlg != null && screenshotReviewDlg.isShowing) {
            snappableActors.add(screenshotReviewDlg.btnClose.image);
            snappableActors.add(screenshotReviewDlg.btnShare.image);
        } else if (noLogsDlg != null && noLogsDlg.isShowing) {
            snappableActors.add(noLogsDlg.btnClose.image);
        } else if (fireFullyStokedDlg != null && fireFullyStokedDlg.isShowing) {
            snappableActors.add(fireFullyStokedDlg.btnClose.image);
        } else if (moreHelpNavDlg != null && moreHelpNavDlg.isShowing) {
            // Next and previous are added only while visible, so a hidden navigation button is
            // never a snap target; close is always added.
            if (moreHelpNavDlg.btnNext.isVisible()) {
                snappableActors.add(moreHelpNavDlg.btnNext.image);
            }
            if (moreHelpNavDlg.btnPrev.isVisible()) {
                snappableActors.add(moreHelpNavDlg.btnPrev.image);
            }
            snappableActors.add(moreHelpNavDlg.btnClose.image);
        } else if (objectiveDlg != null && objectiveDlg.isShowing) {
            snappableActors.add(objectiveDlg.btnClose.image);
            snappableActors.add(objectiveDlg.checkBoxDontShowAgain);
            snappableActors.add(objectiveDlg.btnHint.image);
            snappableActors.add(objectiveDlg.btnMoreHelp);
        } else if (moreHelpYesNoDlg != null && moreHelpYesNoDlg.isShowing) {
            snappableActors.add(moreHelpYesNoDlg.btnYes.image);
            snappableActors.add(moreHelpYesNoDlg.btnNo.image);
        } else if (unlockedItemsDlg != null && unlockedItemsDlg.isShowing) {
            snappableActors.add(unlockedItemsDlg.btnClose.image);
        } else if (foundCoinsDlg != null && foundCoinsDlg.isShowing) {
            snappableActors.add(foundCoinsDlg.btnClose.image);
        } else if (shopDlg.notEnoughCoinsDlg != null && shopDlg.notEnoughCoinsDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.notEnoughCoinsDlg.btnClose.image);
        } else if (shopYesNoDlg != null && shopYesNoDlg.isShowing) {
            snappableActors.add(shopYesNoDlg.btnYes.image);
            snappableActors.add(shopYesNoDlg.btnNo.image);
        } else if (coinsYesNoDlg != null && coinsYesNoDlg.isShowing) {
            snappableActors.add(coinsYesNoDlg.btnYes.image);
            snappableActors.add(coinsYesNoDlg.btnNo.image);
        } else if (shopDlg.confirmBuyItemDlg != null && shopDlg.confirmBuyItemDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnClose.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnConfirm.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnMore.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnLess.image);
        } else if (shopDlg.confirmBuyClothingDlg != null && shopDlg.confirmBuyClothingDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.confirmBuyClothingDlg.btnClose.image);
            snappableActors.add(shopDlg.confirmBuyClothingDlg.btnConfirm.image);
        } else if (shopDlg.unlockDlg != null && shopDlg.unlockDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.unlockDlg.btnClose.image);
            snappableActors.add(shopDlg.unlockDlg.btnPayCoins);
        } else if (shopDlg != null && shopDlg.isShowing) {
            shopDlg.setTouchable(Touchable.enabled);
            snappableActors.add(shopDlg.btnClose.image);
            snappableActors.add(shopDlg.btnScrollUp.image);
            snappableActors.add(shopDlg.btnScrollDown.image);
            snappableActors.add(shopDlg.btnWatchVideoAd);
            snappableActors.add(shopDlg.btnCoinStack1);
            snappableActors.add(shopDlg.btnCoinStack2);
            snappableActors.add(shopDlg.btnCoinStack3);
            snappableActors.add(shopDlg.btnCoinStack4);
            snappableActors.add(shopDlg.btnCoinStack5);
            snappableActors.add(shopDlg.btnCoinStack6);
            snappableActors.add(shopDlg.btnCoinStack7);
            snappableActors.add(shopDlg.btnNoAds);
            snappableActors.add(shopDlg.btnBuyItemBottle);
            snappableActors.add(shopDlg.btnBuyItemSpear);
            snappableActors.add(shopDlg.btnBuyItemDream);
            snappableActors.add(shopDlg.btnBuyItemDynamite);
            snappableActors.add(shopDlg.btnBuyItemPoisonBottle);
            snappableActors.add(shopDlg.btnBuyItemWilson);
            // Every entry of the misc, hat, shirt and pants arrays is added with no visibility
            // test, so the list grows with the array sizes. For example, 3 hats and 4 shirts add 7
            // actors.
            for (int i = 0; i < shopDlg.btnMisc.size; i++) {
                snappableActors.add(shopDlg.btnMisc.get(i));
            }
            for (int i = 0; i < shopDlg.btnHats.size; i++) {
                snappableActors.add(shopDlg.btnHats.get(i));
            }
            for (int i = 0; i < shopDlg.btnShirts.size; i++) {
                snappableActors.add(shopDlg.btnShirts.get(i));
            }
            for (int i = 0; i < shopDlg.btnPants.size; i++) {
                snappableActors.add(shopDlg.btnPants.get(i));
            }
            snappableActors.add(shopDlg.btnNavCoins.image);
            snappableActors.add(shopDlg.btnNavHats.image);
            snappableActors.add(shopDlg.btnNavItems.image);
            snappableActors.add(shopDlg.btnNavHats.image);
            snappableActors.add(shopDlg.btnNavShirts.image);
            snappableActors.add(shopDlg.btnNavPants.image);
            snappableActors.add(shopDlg.btnNavEyewear.image);
            snappableActors.add(shopDlg.btnNavFootwear.image);
            snappableActors.add(shopDlg.btnNavMisc.image);
        } else if (localAchievementsDlg != null && localAchievementsDlg.isShowing) {
            snappableActors.add(localAchievementsDlg.btnClose.image);
            snappableActors.add(localAchievementsDlg.btnScrollDown.image);
            snappableActors.add(localAchievementsDlg.btnScrollUp.image);
        } else if (inventoryDlg != null && inventoryDlg.isShowing) {
            snappableActors.add(inventoryDlg.btnClose.image);
        } else if (creditsDlg != null && creditsDlg.isShowing) {
            snappableActors.add(creditsDlg.btnClose.image);
            snappableActors.add(creditsDlg.btnPrivacyPolicy);
            snappableActors.add(creditsDlg.btnScrollUp.image);
            snappableActors.add(creditsDlg.btnScrollDown.image);
        } else if (languageDlg != null && languageDlg.isShowing) {
            snappableActors.add(languageDlg.btnClose.image);
            snappableActors.add(languageDlg.btnEnglish);
            snappableActors.add(languageDlg.btnFrench);
            snappableActors.add(languageDlg.btnIndonesian);
            snappableActors.add(languageDlg.btnPortugueseBR);
            snappableActors.add(languageDlg.btnSpanish);
            snappableActors.add(languageDlg.btnVietnamese);
            snappableActors.add(languageDlg.btnRussian);
            snappableActors.add(languageDlg.btnThai);
            snappableActors.add(languageDlg.btnScrollUp.image);
            snappableActors.add(languageDlg.btnScrollDown.image);
        } else if (statsDlg != null && statsDlg.isShowing) {
            snappableActors.add(statsDlg.btnClose.image);
            snappableActors.add(statsDlg.btnScrollUp.image);
            snappableActors.add(statsDlg.btnScrollDown.image);
            snappableActors.add(statsDlg.btnLocalAchievements);
        } else if (moreSettingsDlg != null && moreSettingsDlg.isShowing) {
            snappableActors.add(moreSettingsDlg.btnClose.image);
            snappableActors.add(moreSettingsDlg.checkBoxShowHelpButtons);
            snappableActors.add(moreSettingsDlg.checkBoxRandomDreams);
            snappableActors.add(moreSettingsDlg.checkBoxSharkIndicators);
            snappableActors.add(moreSettingsDlg.checkBoxVibration);
            snappableActors.add(moreSettingsDlg.checkBoxNotifySpecialAbility);
            snappableActors.add(moreSettingsDlg.btnStats);
            snappableActors.add(moreSettingsDlg.btnScreenCalibration);
            snappableActors.add(moreSettingsDlg.btnCredits);
        } else if (optOutDlg != null && optOutDlg.isShowing) {
            snappableActors.add(optOutDlg.btnClose.image);
            snappableActors.add(optOutDlg.checkBoxOptOut);
            snappableActors.add(optOutDlg.btnPrivacyPolicy);
        } else if (settingsDlg != null && settingsDlg.isShowing) {
            snappableActors.add(settingsDlg.btnClose.image);
            snappableActors.add(settingsDlg.checkBoxSounds);
            snappableActors.add(settingsDlg.checkBoxMusic);
            snappableActors.add(settingsDlg.btnLanguage);
            snappableActors.add(settingsDlg.btnCredits);
            snappableActors.add(settingsDlg.btnPrivacyPolicy);
            snappableActors.add(settingsDlg.btnStats);
            snappableActors.add(settingsDlg.btnMoreSettings);
            snappableActors.add(settingsDlg.btnOptOut);
            snappableActors.add(settingsDlg.btnScreenCalibration);
            snappableActors.add(settingsDlg.checkBoxShowHelpButtons);
            snappableActors.add(settingsDlg.btnBack);
        } else { // game proper
            // Visibility is read on each call, so a button hidden since the last call drops out of
            // the list.
            for (int i = 0; i < buttonArray1.size; i++) {
                if (buttonArray1.get(i).isVisible()) {
                    snappableActors.add(buttonArray1.get(i));
                }
            }
            for (int i = 0; i < buttonArray2.size; i++) {
                if (buttonArray2.get(i).isVisible()) {
                    snappableActors.add(buttonArray2.get(i));
                }
            }

            // add regular buttons
            snappableActors.add(toolbar.btnWaterGroup);
            snappableActors.add(toolbar.btnFishGroup);
            snappableActors.add(toolbar.btnBottle);
            snappableActors.add(toolbar.btnBottleOutline);
            snappableActors.add(toolbar.btnFireGroup);
            snappableActors.add(toolbar.btnWoodGroup);
            snappableActors.add(toolbar.btnSleepGroup);
            snappableActors.add(btnActions);
            snappableActors.add(btnCoins);
            snappableActors.add(btnCancelRaftLaunch);

            // trees, collectibles, etc
            for (int i = 0; i < myIsland.trees.size; i++) {
                if (myIsland.trees.get(i).isFruitPickable()) {
                    snappableActors.add(myIsland.trees.get(i).getInvisibleSnappableActor());
                }
            }
            // Same rule as trees: only objects reporting isCollectable() contribute their
            // invisible actor. For example, 5 objects with 2 collectable add 2 actors.
            for (int i = 0; i < myIsland.collectibleObjects.size; i++) {
                if (myIsland.collectibleObjects.get(i).isCollectable()) {
                    snappableActors.add(myIsland.collectibleObjects.get(i).getInvisibleSnappableActor());
                }
            }

            // The checks are nested so that getUniqueID and getMailbox are called only on a
            // non-null hut with a non-null ID. The mailbox becomes a target only while hasMail()
            // is true.
            if (myIsland.getHut() != null) {
                if (myIsland.getHut().getUniqueID() != null) {
                    if (myIsland.getHut().getMailbox().hasMail()) {
                        snappableActors.add(myIsland.getHut().getMailbox());
                    }
                }
            }

            // if we already found wilson, add a wilson snappableActor
            if (foundWilson) {
                if (wilson != null) {
                    snappableActors.add(wilson);
                }
            }
        }
    } // populateSnappableActors()


    /**
     * The base step routines run first and doRaftSpecificChecks second, so the raft checks see the
     * state the base routines leave behind.
     */
    @Override
    public void postStepRoutines(float delta) {
        super.postStepRoutines(delta);
        doRaftSpecificChecks();
    }

	
	@Override
	public void reloadScreen() {
		// Slides the toolbar off the left edge over 0.5 s and then removes it from the stage.
		toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft() - toolbar.getWidth(), toolbar.getY(), 0.5f), Actions.removeActor()));
		daySummary.SlideOut();
		
		showHourglass();
		
		// reload this screen once the UI has finished acting
		screenToLoad = SCREEN_RELOAD;
		
		// bank any found coins before sliding everything out
		if(foundCoinsDlg != null && foundCoinsDlg.hasParent())
			stageUI.addAction(Actions.sequence(Actions.run(actionBankCoins),Actions.delay(0.5f),Actions.run(actionSlideEverythingOut)));
		else
			stageUI.addAction(Actions.run(actionSlideEverythingOut));
	}

	
	@Override
	public void render (float delta) {
		super.render(delta);
		
		// drift the camera back to the castaway when idle
		autoCamTimeoutElapsed += delta;
		// Checked every 4 seconds; the timer resets whether or not the camera moves.
		if(autoCamTimeoutElapsed > 4f) {
			autoCamTimeoutElapsed = 0f;
			// Drifts only when no touch is active or pending and no cinematic is playing. It moves
			// to the castaway's x at a fixed height of 360 over 2.5 s.
			if(!bTouchdown && !isCinematicMode && !Gdx.input.isTouched())
				cameraActor.addAction(Actions.moveTo(castaway.getX(), 360f, 2.5f, Interpolation.sine));
		}
		
		if(camMoveAmtX != 0f || camMoveAmtY != 0f) {
			// Shifts the body by a hundredth of the camera move, e.g. camMoveAmtX 50 gives +0.5.
			// Zeroing both velocities stops the physics step from adding drift on top of the
			// teleport.
			seaWaterBody.setTransform(new Vector2(0f + seaWaterBody.getPosition().x + camMoveAmtX/100f, seaWaterBody.getPosition().y), 0f);
			seaWaterBody.setLinearVelocity(new Vector2(0f,0f));
			seaWaterBody.setAngularVelocity(0f);

			// Parallax: a 50-unit camera move shifts the sun by 45.
			if(parallaxSun)
				sun.setX(sun.getX() + camMoveAmtX*0.9f);
		}
		
		
		//Waves
		if(!wavesInitiallySetup) {
		
			// One-time setup on the first frame; the bounds reach 100 beyond the left padding and
			// extend to 1140 plus the padding on the right.
			wavesInitiallySetup = true;
			waveBoundLeft = 0f-horizontalPad-100f;
			waveBoundRight = horizontalPad + 1140f;
			
			setupWaveLayers(curWeatherIndex, 0f);
			
			Gdx.app.debug("prevWeather,curWeather:", ""+islandGame.saveManager.getPrevWeatherIndex()+","+islandGame.saveManager.getCurWeatherIndex());
			
		}
		
		// Step 3 is consumed and reset to 0 here, so each reward is granted once. Any reward still
		// pending is cancelled, so at most one is waiting.
		if(islandGame.watchAdRewardStepFlag == 3) {
			islandGame.watchAdRewardStepFlag = 0;
    		if(adRewardTask != null)
	    		adRewardTask.cancel();
			// After a 0.7 s delay it adds AD_REWARD_COINS, shows a notice and refreshes an open
			// shop so its coin total stays current.
			adRewardTask = Timer.schedule(new Timer.Task() {
	    		@Override
	    		public void run() {
	    			
	    			islandGame.playCoinSound();
	    			islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + IslandGame.AD_REWARD_COINS);
	    			
	    			islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded",IslandGame.AD_REWARD_COINS));
    				
	    			if(shopDlg != null) shopDlg.updateDialog();
				
	    			adRewardTask = null;
	    		}
	    	}, 0.7f);
			
		}


		// Each flag is cleared before its handler runs, so a request set once is handled once.
		if(bUpdateUIData) {
			bUpdateUIData = false;
			updateUIData();
		}
		
		if(bReloadScreen) {
			bReloadScreen = false;
			reloadScreen();
		}

		if(enableWorldPhysics)
			stepWorld(world, delta);
		
		
		// One-shot trigger; cleared here so the cinematic starts on only one frame.
		if(startCinematic) {
			startCinematic = false;
			switch(flag) {
				case FLAG_HOT_SUN_WASHUP: { // fade in from white, pan down from the sun, then sit up
					
					// The white overlay is stretched to the full visible width and anchored at the
					// bottom-left, so it covers the view.
					whiteout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
					whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
					// Starts opaque, fades over 1.8 s, then runs the pan and the sit-up in that
					// order.
					whiteout.addAction(Actions.sequence(Actions.alpha(1f),Actions.alpha(0f,1.8f),Actions.run(actionPanDownFromSun),Actions.run(actionCastawaySitUpFromWashedUp)));
					stageUI.addActor(whiteout);
					
				}	break;
				case FLAG_ZOOMOUT_FROM_CAMPFIRE: { // fade in from white, then zoom out from the campfire
					
					whiteout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
					whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
					// Uses a longer 2.1 s fade with fade easing before the zoom-out.
					whiteout.addAction(Actions.sequence(Actions.alpha(1f),Actions.alpha(0f,2.1f,Interpolation.fade),Actions.run(actionZoomOutFromCampfire)));
					stageUI.addActor(whiteout);
					
				}	break;
				case FLAG_ZOOMOUT_FROM_CASTAWAY_FACE: { // fade in from white, zoom out from the face, then sit up
					
					whiteout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
					whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
					whiteout.addAction(Actions.sequence(Actions.alpha(1f),Actions.alpha(0f,1.8f),Actions.run(actionZoomOutFromFace),Actions.run(actionCastawaySitUpFromWashedUp2)));
					stageUI.addActor(whiteout);
					
				}	break;
				default:
					break;
			
			}
		
		}

		
		// One-shot; set again later if the day intro should replay.
		if(dayCallToAction) {
			dayCallToAction = false;
			
			enableButtons();
			
			
			// end is overridden so the rest of the UI slides in exactly when the day indicator
			// reaches the top.
			dayToTopMiddle = new MoveToAction() {
				@Override
				public void end() {
					super.end();
					
					islandGame.playMenuSlideIn();
					
					// Starts just off the left edge, vertically centred. Once it has slid in, the
					// call-to-action popups run.
					toolbar.setPosition(stageUI.screenLeft() - toolbar.getWidth(), stageUI.screenMiddleY() - toolbar.getHeight()/2f);
	    			stageUI.addActor(toolbar);

	    			toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft(), toolbar.getY(), 0.5f),
	    					Actions.run(actionShowVariousCallToActionPopups)));
	    			
	    			// Starts at the top edge and drops to 0.65 of its height plus 5 below the top.
	    			btnCoins.setPosition(stageUI.screenRight() - btnCoins.getWidth()*0.65f, stageUI.screenTop());
            		stageUI.addActor(btnCoins);
	    			btnCoins.addAction(Actions.moveTo(btnCoins.getX(), stageUI.screenTop() - btnCoins.getHeight()*0.65f - 5f, 0.5f));
	    			
	    			// first row: along the bottom, left of the actions button
	    			for (int i = buttonArray1.size-1; i >= 0; i--) {
	            		// With size 3 and a scaled width of 100, index 2 sits at right−200 and
	            		// index 0 at right−400, so index 0 is farthest left.
	            		buttonArray1.get(i).setPosition(stageUI.screenRight() - btnActions.getWidth()*btnActions.getScaleX() - btnActions.getWidth()*btnActions.getScaleX() * (buttonArray1.size-i), stageUI.screenBottom());
	            		buttonArray1.get(i).setVisible(false);
	            		stageUI.addActor(buttonArray1.get(i));
	        		}
	    			
	    			// second row: stacked upwards above the actions button
	    			for (int i = 0; i < buttonArray2.size; i++) {
	            		// y grows as the index falls: with size 2 and a scaled height of 80, index
	            		// 0 is at bottom+160 and index 1 at bottom+80.
	            		buttonArray2.get(i).setPosition(stageUI.screenRight() - buttonArray2.get(i).getWidth() * 0.65f, stageUI.screenBottom() + btnActions.getHeight()*btnActions.getScaleY() * (buttonArray2.size-i));
	            		buttonArray2.get(i).setVisible(false);
	            		stageUI.addActor(buttonArray2.get(i));
	        		}
	    			
	    			// Starts 0.65 of its height below the bottom edge and rises to it over 0.5 s.
	    			btnActions.setPosition(stageUI.screenRight() - btnActions.getWidth()*0.65f, stageUI.screenBottom() - btnActions.getHeight()*0.65f);
            		stageUI.addActor(btnActions);
	    			btnActions.addAction(Actions.moveTo(btnActions.getX(), stageUI.screenBottom(), 0.5f));
				}
			};
			
			dayToTopMiddle.setDuration(0.5f);
			// Target is centred horizontally, 10 below the top edge.
			dayToTopMiddle.setPosition(stageUI.screenMiddleX() - dayIndicatorHolder.getWidth()/2f, stageUI.screenTop() - dayIndicatorHolder.getHeight() - 10f);
			
			// Day 1 has no previous day, so the flip animation is skipped there.
			if(animateDayIncrement && curDay != 1) {
				prevDayIndicator = new TextButton(islandGame.languageStrings.format("dayIndicator", curDay-1), islandGame.uiSkin, "large");
				prevDayIndicator.padBottom(55f);
				prevDayIndicator.setTouchable(Touchable.disabled);
				prevDayIndicatorHolder.add(prevDayIndicator).maxHeight(115f);
				// Transform must be on for the scale action to show on a Table; height excludes
				// the 55 bottom padding.
				prevDayIndicatorHolder.setTransform(true);
				prevDayIndicatorHolder.setSize(prevDayIndicator.getWidth(), prevDayIndicator.getHeight()-55f);
				// Top-left origin makes the Y-scale collapse toward the top edge.
				prevDayIndicatorHolder.setOrigin(Align.topLeft);
				prevDayIndicatorHolder.setPosition(stageUI.screenMiddleX() - prevDayIndicatorHolder.getWidth()/2f, stageUI.screenMiddleY() - prevDayIndicatorHolder.getHeight()/2f);
				stageUI.addActor(prevDayIndicatorHolder);
			
				// The new indicator starts collapsed and grows in over the old one.
				dayIndicatorHolder.setScaleY(0f);
				dayIndicatorHolder.setPosition(stageUI.screenMiddleX() - dayIndicatorHolder.getWidth()/2f, stageUI.screenMiddleY() - dayIndicatorHolder.getHeight()/2f);
				stageUI.addActor(dayIndicatorHolder);

				prevDayIndicatorHolder.addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(1f, 0f,0.25f)));
				// Both start after 0.5 s: the old one collapses over 0.25 s while the new one
				// expands. After another 0.5 s the new one moves to the top.
				dayIndicatorHolder.addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(1f, 1f,0.25f), Actions.delay(0.5f), dayToTopMiddle));
			
			
			} else {
				dayIndicatorHolder.setPosition(stageUI.screenMiddleX() - dayIndicatorHolder.getWidth()/2f, stageUI.screenMiddleY() - dayIndicatorHolder.getHeight()/2f);
				stageUI.addActor(dayIndicatorHolder);

				dayIndicatorHolder.addAction(Actions.sequence(Actions.delay(0.5f), dayToTopMiddle));
			}

		}
		
		// The sky is drawn first; the stages then draw world, UI and UI2 in that order, so each
		// layer covers the one before.
		drawSkyBackground(200f, curWeatherIndex);
		
		stageWorld.act( delta );
		stageWorld.draw();
		
		stageUI.act( delta );
		stageUI.draw();
		
		stageUI2.act( delta );
		stageUI2.draw();
		
		
		// Waits for every UI slide-out to finish before leaving.
		if(screenToLoad != 0 && stageUIDoneActing) {
			
			// Commits again on every frame spent waiting for assets.
			islandGame.saveManager.commitIslandChanges();
			
			waterSplashSound.stop(waterSplashSoundID);
			waterSplashSoundID = -1;
			
			switch(screenToLoad) {
			case 1: //water screen
				// update() returns true only once loading is complete. Until then screenToLoad
				// stays set and this block repeats on the next frame.
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowWaterScreen();
				}
				break;
			case 2: //fish screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowFishScreen();
				}
				break;
			case 3: //bottle screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowBottleScreen();
				}
				break;
			case 4: //wood screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowWoodScreen();
				}
				break;
			case 5: //sleep screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowSleepScreen(0, true);
				}
				break;
			case SCREEN_TITLE: //title screen
					// The title screen does not wait for assets. It saves locally, then to the
					// cloud and the social service only when the player is signed in to each.
					islandGame.actionResolver.saveToFile(islandGame);
					if(islandGame.actionResolver.isSignedIn())
					islandGame.actionResolver.saveToCloud();
					if(islandGame.actionResolver.isFacebookLoggedIn())
					islandGame.actionResolver.submitFacebookSP();
					screenToLoad = 0;
					islandGame.ShowTitleMenuScreen(false, false);
				break;
			case SCREEN_RELOAD: //reload this screen
				screenToLoad = 0;
				// Found coins are passed on so the reloaded screen keeps them.
				islandGame.ShowIslandMainScreen(numFoundCoins, false, false, FLAG_NONE);
				
				break;
			case 8: //stoke fire screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowStokeFireScreen();
				}
			
				break;
			case SCREEN_BUILDHUT: //build hut screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowBuildHutScreen();
				}
			
				break;
			case SCREEN_CRAFTING: //crafting screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowCraftingScreen();
				}
			
				break;
			case SCREEN_BEARDSHAVE: //beard screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowBeardShaveScreen();
				}
			
				break;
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
	 * Needs land and raft already taken from the island, which setupIslandStage does before
	 * calling this after the castaway and camera are placed.
	 */
	public void setupBox2DBodies(){
		land.createLandBody(world);
		
		raft.createRaftBody(world);
		
		// Create a seawaterBody and transform (also sets position):	
	      BodyDef bdef = new BodyDef();
	      
	      bdef.type = BodyDef.BodyType.StaticBody;
	      bdef.position.set(5.7f,-1.4f);
	      seaWaterBody = world.createBody(bdef);
	      
	   // Create a seawaterShape and transform (also sets width & height):
	      PolygonShape seaWaterShape = new PolygonShape();
	      // setAsBox takes half extents, so the box is 19.4 by 4.8 world units centred on the body
	      // at 5.7, -1.4: x runs from -4.0 to 15.4 and y from -3.8 to 1.0.
	      seaWaterShape.setAsBox(9.7f, 2.4f);
	 
	      // Create a seawaterFixtureDef with shape and physics properties:
	      FixtureDef seaWaterFixtureDef = new FixtureDef();
	      seaWaterFixtureDef.shape = seaWaterShape;
	      seaWaterFixtureDef.density = 15f;
	      seaWaterFixtureDef.restitution = 0f;
	      seaWaterFixtureDef.friction = 1f;
	      seaWaterFixtureDef.isSensor = true;  // sensor: reports contacts instead of physical collisions
	      // Box2D lets two fixtures touch only when each one's category bits share a bit with the
	      // other's mask bits, so this sensor reports only fixtures whose mask has bit value 4 and
	      // whose category overlaps 9.
	      seaWaterFixtureDef.filter.categoryBits = 4;			// I am a contact object
		  seaWaterFixtureDef.filter.maskBits = 9;
	      seaWaterBody.setFixedRotation(true);
	      seaWaterBody.createFixture(seaWaterFixtureDef);
	      
	      // Don't forget the user data...
	      BodyUserData seaWaterData = new BodyUserData(0, "SeaWaterBody");
	      seaWaterBody.setUserData(seaWaterData);
	}

	
	public void setupIslandStage() {
		
		// Runs before the current island is read, so save changes it makes are in place when
		// getCurIsland returns.
		islandGame.saveManager.portOverOldHutSaves();
		
		myIsland = islandGame.saveManager.getCurIsland();
		
		castaway = myIsland.castaway;	// set up a global Castaway for convenience
		
		wilson = myIsland.wilson;
		wilsonBounds = myIsland.getWilsonBounds();
		campfire = myIsland.campfire;
		
		campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
		
		raft = myIsland.raft;
		land = myIsland.land;
		
		
		// Apply weather effects to objects:
		switch (curWeatherIndex){
		case 0:
			break;
		case 1:
			for (int i = 0; i < myIsland.trees.size; i++) {
				myIsland.trees.get(i).setAnimation(0, 0.5f);
			}
			break;
		case 2:
			for (int i = 0; i < myIsland.trees.size; i++) {
				myIsland.trees.get(i).setAnimation(0, 1.0f);
			}
			break;
		case 3:
			stageWorld.addActor(sun);
			for (int i = 0; i < myIsland.trees.size; i++) {
				myIsland.trees.get(i).setAnimation(0, 0.5f);
			}
			break;
		case 4:
			for (int i = 0; i < myIsland.trees.size; i++) {
				myIsland.trees.get(i).setAnimation(0, 1.0f);
			}
			break;
		case 5:
			for (int i = 0; i < myIsland.trees.size; i++) {
				myIsland.trees.get(i).setAnimation(1, 1.0f);
			}
			break;
		}
		
		myIsland.setColor(this.getWeatherTintColor());
		
		// Endurance takes the beard from days of growth, escape takes a fixed one, and any other
		// mode leaves the castaway as loaded.
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
		} else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
			castaway.getDressed(islandGame.saveManager.getBeardStaticState());
		}
		
		// Every prop starts transparent. Wilson's two alpha actions run in order on the same
		// actor, so when foundWilson is true the later value 1 wins.
		wilson.addAction(Actions.alpha(0f));  // start off invisible...
		campfire.addAction(Actions.alpha(0f));
		raft.addAction(Actions.alpha(0f));
		raft.castaway.addAction(Actions.alpha(0f));
		if (foundWilson) wilson.addAction(Actions.alpha(1f));
		
		// Only endurance shows the campfire and starts the fire loop; in other modes it stays
		// transparent.
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			campfire.addAction(Actions.alpha(1f));
			islandGame.startFireLoop();
		}

		switch(flag){
		case FLAG_HOT_SUN_WASHUP:  // START CINEMATIC, CAMERA ON THE SUN:
			startCinematic = true;
			dayCallToAction = false;
			
			castaway.setPosition(720f, 145f);
			cameraActor.setPosition(sun.getX()+sun.getWidth()/2, sun.getY()+sun.getHeight()/2);
			cameraActor.setScale(0.25f);
			stageWorld.addActor(cameraActor);
			
			castaway.animationState.clearTracks();
			castaway.faceLeft();
			castaway.setActionMode(Castaway.NOTHING);
			castaway.animationState.setAnimation(0, "prone", true);		// prone in the sand...
			parallaxSun = false;
			
			break;
		case FLAG_ZOOMOUT_FROM_CASTAWAY_FACE:  // START CINEMATIC, CAMERA ON THE CASTAWAY:
			startCinematic = true;
			dayCallToAction = false;
			
			castaway.setPosition(720f, 145f);
			castaway.animationState.clearTracks();
			castaway.faceLeft();
			castaway.setActionMode(Castaway.NOTHING);
			castaway.animationState.setAnimation(0, "prone", true);		// prone in the sand...
			
			cameraActor.setPosition(castaway.getX()+80, castaway.getY()+20);
			cameraActor.setScale(0.09f);
			stageWorld.addActor(cameraActor);
			
			break;
		case FLAG_RAFT_SINK_WASHUP:
		case FLAG_RAFT_RETURN:
			break;
		case FLAG_FISHING_RETURN:
			this.isCinematicMode = false;
			
			castaway.setPosition(690f, 120f);
			castaway.animationState.clearTracks();
			castaway.faceLeft();
			castaway.setActionMode(Castaway.NOTHING);
			castaway.animationState.setAnimation(0, "spear_play02", false);
			// delay wraps the idle action, so actionPlayIdleShort runs once the animation's
			// duration has passed, and actionSetModeRandom follows it. getCurrent(0) is the entry
			// just set on track 0, so it is not null here.
			castaway.addAction(Actions.sequence(Actions.delay(castaway.animationState.getCurrent(0).getAnimationEnd(),
					Actions.run(castaway.actionPlayIdleShort)),
					Actions.run(castaway.actionSetModeRandom)
					));
			
			cameraActor.setPosition(castaway.getX(), 360f);
			cameraActor.setScale(1.0f);
			stageWorld.addActor(cameraActor);
			break;
		case FLAG_STOKEFIRE_RETURN:  // castaway warms his hands at the campfire
			this.isCinematicMode = false;
			
			// Worked example: a campfire at x 400, y 100 and width 60 puts the castaway at 362,
			// 81.25, left of the fire and facing right toward it.
			castaway.setPosition(campfire.getX() - campfire.getWidth()/2 - 8, campfire.getY()-38.75f+20);
			castaway.animationState.clearTracks();
			castaway.faceRight();
			castaway.setActionMode(Castaway.NOTHING);
			castaway.animationState.setAnimation(0, "warm_hands02", false);
			castaway.addAction(Actions.sequence(Actions.delay(castaway.animationState.getCurrent(0).getAnimationEnd(),
					Actions.run(castaway.actionPlayIdleShort)),
					Actions.run(castaway.actionSetModeRandom)
					));
			
			cameraActor.setPosition(castaway.getX(), 360f);
			cameraActor.setScale(1.0f);
			stageWorld.addActor(cameraActor);
			break;
		case FLAG_ZOOMOUT_FROM_CAMPFIRE:
			startCinematic = true;
			dayCallToAction = false;
			
			castaway.setPosition(campfire.getX() - campfire.getWidth()/2 - 8, campfire.getY()-38.75f+20);
			castaway.animationState.clearTracks();
			castaway.faceRight();
			castaway.setActionMode(Castaway.NOTHING);
			castaway.animationState.setAnimation(0, "idle01", true);
			cameraActor.setPosition(campfire.getX(), campfire.getY()+16);
			cameraActor.setScale(0.05f);
			stageWorld.addActor(cameraActor);
			break;
		// Turns cinematic mode off, puts the castaway at a random spot in action mode RANDOM, and sets
		// the camera to full scale at his x and a height of 360.
		default:  // STANDARD DISPLAY INITIALIZATION
			isCinematicMode = false;
			
			castaway.setRandomPosition();
			castaway.setActionMode(Castaway.RANDOM);
			cameraActor.setPosition(castaway.getX(), 360f);
			cameraActor.setScale(1.0f);
			stageWorld.addActor(cameraActor);
		}
		

		setupBox2DBodies();
		
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			// Only a hut with a unique ID is tinted and reset; any other hut is left as loaded.
			if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
				// tint what hut is there to match the curWeather environment:
				myIsland.getHut().setColor(this.getWeatherTintColor());
				myIsland.getHut().setXOffset(0f);
				myIsland.getHut().resetPositions();
				myIsland.getHut().phasePieces(0f);
			}
		}
		
		
		myIsland.populateIslandLayers();
		// Added after the camera actor and any sun, so it draws above them.
		stageWorld.addActor(myIsland);		// make sure it's on top via Z-order

		// Update weather effects:
		if (islandGame.saveManager.getCurWeatherIndex() == 4) {
			myIsland.addRainDropHits(10);
		}  else if (islandGame.saveManager.getCurWeatherIndex() == 5) {
			myIsland.addRainDropHits(20);
		}
		
		// Let's control the rain loop, depending which curWeatherIndex is playing currently:
		if (this.curWeatherIndex.intValue() == 4) {
			addRainDrops(5);
		} else if (this.curWeatherIndex.intValue() == 5) {
			addRainDrops(20);
		} else {
			islandGame.stopRainLoop();
		}
		
		myIsland.addWaveLayers(waveLayers);
	}



    @Override
    public void show() {
        super.show();
        // Widens horizontalPad by 800, the same distance btnRafts pans the camera right and the
        // cancel-launch button pans it back left.
        horizontalPad = horizontalPad + 800f;
        stageWorld = new CustomStage(islandGame, viewport, batch) {
            @Override
            public void act(float delta) {
                super.act(delta);
                float moveCopy = moveX;
            }

            @Override
            public boolean keyUp(int keyCode) {
                // BACK acts only once stageUIDoneActing is true and the toolbar is still attached.
                // After the slide-out removes the toolbar, later BACK presses do nothing.
                if (keyCode == Input.Keys.BACK) {
                    if (stageUIDoneActing && toolbar.hasParent()) {
                        // If the found-coins dialog is open, it is removed first, which starts its
                        // 0.4 s coin flight. The 0.5 s delay lets that flight finish before
                        // everything slides out.
                        if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                            stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                                    run(actionSlideEverythingOut)));
                        } else {
                            stageUI.addAction(run(actionSlideEverythingOut));
                        }
                        screenToLoad = SCREEN_TITLE;
                    }
                } else if (keyCode == Input.Keys.H) {
                    showHint();
                }

                // Always reports the key as unhandled, whichever branch ran.
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Marks a touch in progress. touchUp clears it, and so does a tap that collects an
                // item or picks fruit.
                bTouchdown = true;
                touchWorldV3.set(screenX, screenY, 0f);
                moveX = 0f;

                // Records where the camera actor stood when the finger went down, before this
                // touch can move it.
                touchCameraActorPos.set(cameraActor.getX(), cameraActor.getY());

                // camera.unproject turns the screen pixel into world coordinates, flipping y
                // because screen y grows downward. All the hit tests below use worldCoords.
                touchWorldV3 = camera.unproject(new Vector3(screenX, screenY, 0f));
                worldCoordsV3 = camera.unproject(new Vector3(screenX, screenY, 0f));
                worldCoords.set(worldCoordsV3.x, worldCoordsV3.y);
                bInter = false;

                // In cinematic mode the world ignores taps entirely, but the event still reaches
                // super.touchDown at the end.
                if (!isCinematicMode) {
                    if(raftReadyForLaunch) {
                        pushRaft = true;
                    }


                    // Any tap resets the auto-camera timer and cancels a camera move already in
                    // progress, so the player's tap takes over from any automatic pan.
                    autoCamTimeoutElapsed = 0f;
                    cameraActor.clearActions();

                    if (!buttonsDisabled) {

                        // First priority: the first collectible whose bounds hold the point and
                        // that is collectable gets collected. The toolbar refreshes its counts and
                        // the handler returns. A non-collectable hit falls through to the next
                        // check.
                        for (int l = 0; l < myIsland.collectibleObjects.size; l++) {
                            if (myIsland.collectibleObjects.get(l).getBounds().contains(worldCoords.x, worldCoords.y)) {
                                if (myIsland.collectibleObjects.get(l).isCollectable()) {
                                    myIsland.collectibleObjects.get(l).collect();
                                    toolbar.update();
                                    bTouchdown = false;
                                    return super.touchDown(screenX, screenY, pointer, button);
                                }
                            }
                        }

                        // Second priority: pickable fruit. The dropped fruit actor becomes
                        // snappable in place of the tree's invisible snappable placeholder, which
                        // is removed.
                        for (int l = 0; l < myIsland.trees.size; l++) {
                            if (myIsland.trees.get(l).getFruitBounds().contains(worldCoords.x, worldCoords.y)) {

                                if (myIsland.trees.get(l).isFruitPickable()) {
                                    snappableActors.add(myIsland.trees.get(l).dropFruit());
                                    snappableActors.removeValue(myIsland.trees.get(l).getInvisibleSnappableActor(), false);

                                    bTouchdown = false;
                                    return super.touchDown(screenX, screenY, pointer, button);
                                }
                            }
                        }

                        // Third priority: the mailbox. It needs a hut with a unique id, pending
                        // mail, a tap inside the mailbox polygon and endurance mode. Any failed
                        // check falls through to the campfire test.
                        if (myIsland.getHut() != null) {
                            if (myIsland.getHut().getUniqueID() != null) {
                                if(myIsland.getHut().getMailbox().hasMail()) {
                                    if (myIsland.getHut().getMailbox().getPolyBounds().contains(new Vector2(worldCoords.x, worldCoords.y))){
                                        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
                                            // Open the parcel
                                            myIsland.getHut().readMail();
                                            // Restores the parcel's closed image, because the gift
                                            // button swaps it to the gift image.
                                            parcel.setClosedImageAssetFN("data/common/parcel_closed.png");
                                            parcel.clearActions();

                                            // The parcel lives on stageUI, so the mailbox's world
                                            // position, offset by (-10, -7), goes through screen
                                            // coordinates into UI coordinates.
                                            Vector2 vec = stageWorld.stageToScreenCoordinates(new Vector2(myIsland.getHut().getMailbox().getX() - 10, myIsland.getHut().getMailbox().getY() - 7));
                                            vec = stageUI.screenToStageCoordinates(vec);
                                            // These actions have no duration, so the parcel
                                            // appears at the mailbox already tilted and scaled.
                                            // actionPreOpenParcel then animates it to the screen
                                            // centre from there.
                                            parcel.addAction(parallel(alpha(1f), scaleTo(0.45f, 0.45f), rotateTo(38f), moveTo(vec.x, vec.y)));

                                           islandGame.playMenuClick();
                                            // Once read, the mailbox is no longer offered as a
                                            // snappable target.
                                            snappableActors.removeValue(myIsland.getHut().getMailbox(), false);

                                            // Must fill parcelItems before actionPreOpenParcel,
                                            // whose final step lays those items out.
                                            fillParcelItems();

                                            actionPreOpenParcel.run();

                                            return super.touchDown(screenX, screenY, pointer, button);
                                        }
                                    }
                                }
                            }
                        }

                        // Fourth priority: the campfire, only in endurance mode and only when the
                        // castaway is not already on a walk path. Otherwise the hut, Wilson,
                        // castaway and walk checks follow.
                        if (campfire.getBounds().contains(new Vector2(worldCoords.x, worldCoords.y))
                                && islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE
                                && !castaway.isOnWalkPath()) {
                            castaway.walkToFire();
                        } else {
                            if (myIsland.getHut() != null) {
                                if (myIsland.getHut().getUniqueID() != null){
                                    if(myIsland.getHut().getWalkPath().size > 0) {
                                        if (!castaway.isOnWalkPath()) {
                                            if (myIsland.getHut().getBounds().contains(new Vector2(worldCoords.x, worldCoords.y))) {
                                                if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
                                                    // The hut's entrance path is usable only once the
                                                    // hut's current phase reaches the phase number of
                                                    // the path's first point. For example, phase 2
                                                    // against a first-point phase of 3 ignores the tap.
                                                    if(myIsland.getHut().getCurPhase() >= myIsland.getHut().getWalkPath().get(0).getPhaseNum()) {
                                                        castaway.walkToPathEntrance();
                                                        return super.touchDown(screenX, screenY, pointer, button);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Wilson takes priority over poking the castaway, and only after
                            // foundWilson is set by the shop purchase.
                            if (wilsonBounds.contains(new Vector2(worldCoords.x, worldCoords.y)) && foundWilson) {
                                wilsonHitSound.play(islandGame.settingsManager.getSfxVolume());

                                // Clearing first restarts the wobble on each tap instead of
                                // queueing wobbles. The sequence tilts to -5, then 5, then 0
                                // degrees, 0.2 s each.
                                wilson.clearActions();
                                wilson.addAction(sequence(rotateTo(-5f, 0.2f, Interpolation.fade), rotateTo(5f, 0.2f, Interpolation.fade), rotateTo(0f, 0.2f, Interpolation.fade)));

                                wiggleCount++;
                                if (wiggleCount == 35 && !wiggleReward) {
                                    // The point at the top centre of Wilson is converted from
                                    // world to UI coordinates so the heads-up appears above him on
                                    // stageUI.
                                    Vector2 vec = stageWorld.stageToScreenCoordinates(new Vector2(wilson.getX() + (wilson.getWidth() / 2), wilson.getY() + wilson.getHeight()));
                                    vec = stageUI.screenToStageCoordinates(vec);
                                    stageUI.addActor(new SPHeadsUp(islandGame, 1980, vec.x, vec.y, "default"));
                                    // Both the saved flag and the field are set, so the != check
                                    // above blocks any second reward.
                                    islandGame.saveManager.setWilsonWiggleReward(true);
                                    wiggleReward = true;
                                    islandGame.saveManager.setSP(islandGame.saveManager.getSP() + 1980);
                                    // Submits the SP total read back after the reward was added.
                                    islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                                }
                            } else if (castaway.collisionBounds.contains(new Vector2(worldCoords.x, worldCoords.y))) {
                                castaway.reactToPoke();
                            } else {
                                // A tap while on the hut path steers along the path instead of
                                // walking freely, except when the castaway sits at index 0 and is
                                // not in mode WALKING_PATH_POINT_TO_POINT_IN_PROGRESS. The inner check
                                // skips that mode, so such taps do nothing.
                                if(castaway.isOnWalkPath() && (castaway.getWalkPathIndex() != 0 || castaway.getActionMode() == Castaway.WALKING_PATH_POINT_TO_POINT_IN_PROGRESS)) {
                                    if (myIsland.getHut() != null) {
                                        if (myIsland.getHut().getUniqueID() != null) {
                                            if(castaway.isOnWalkPath() && castaway.getActionMode() != Castaway.WALKING_PATH_POINT_TO_POINT_IN_PROGRESS) {
                                                closestPathIndex = myIsland.getHut().getWalkPathIndexClosestTo(worldCoords.x, worldCoords.y);
                                                // Compares path indices. With the castaway at index
                                                // 2, a tap nearest index 5 calls walkLeftOnPath. A
                                                // tap nearest index 2 or lower calls
                                                // walkRightOnPath.
                                                if (closestPathIndex > castaway.getWalkPathIndex()) {
                                                    castaway.walkLeftOnPath();
                                                } else  {
                                                    castaway.walkRightOnPath();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Free walking always drops the castaway off any walk path
                                    // first.
                                    castaway.setOnWalkPath(false);

                                    // A tap inside the walkable polygon is walked to directly. A
                                    // tap outside it takes the branch below.
                                    if (myIsland.land.getBoundsWalkable().contains(worldCoords.x, worldCoords.y)) {
                                        castaway.walkTo(worldCoords.x, worldCoords.y);
                                    } else {
                                        // Walk to where the line towards the touch leaves the walkable area
                                        if (intersect != null && worldCoords != null) {
                                            // Tests the line from the castaway to the tap against
                                            // the walkable polygon and writes the crossing point
                                            // into intersect. No walk starts if the call returns
                                            // false.
                                            if (islandGame.intersectLinePolygon(castaway.getPosition(), worldCoords, myIsland.land.getBoundsWalkable(), intersect)) {
                                                bInter = true;

                                                if (intersect != null) {
                                                    castaway.walkTo(intersect.x, intersect.y);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                // Every branch that returns ends with super.touchDown, so actors on the world
                // stage still receive the touch.
                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                // Drags pan only horizontally. The current pointer position and that position plus
                // this frame's delta are both unprojected, and the camera moves by the negated
                // world distance. If the pair unprojects 10 units apart to the right, the camera
                // moves by -10.
                if (!isCinematicMode) {
                    // Reads Gdx.input rather than screenX and screenY, so the pan follows the
                    // first pointer.
                    touchWorldV3.set(Gdx.input.getX(), Gdx.input.getY(), 0f);
                    dragWorldV3.set(touchWorldV3.x + Gdx.input.getDeltaX(), touchWorldV3.y + Gdx.input.getDeltaY(), 0f);
                    dragWorldV3 = camera.unproject(dragWorldV3);
                    touchWorldV3 = camera.unproject(touchWorldV3);

                    autoCamTimeoutElapsed = 0f;
                    cameraActor.addAction(moveBy(-(dragWorldV3.x - touchWorldV3.x), 0f));
                }

                return super.touchDragged(screenX, screenY, pointer);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // Clears every per-touch value so the next touchDown starts from zero.
                bTouchdown = false;
                moveX = 0f;
                dragWorldV3.set(0f, 0f, 0f);
                touchWorldV3.set(0f, 0f, 0f);
                autoCamTimeoutElapsed = 0f;


                // Ends the raft push started in touchDown while raftReadyForLaunch is set.
                pushRaft = false;

                return super.touchUp(screenX, screenY, pointer, button);
            }
        };

        IslandGame gameCopy = this.islandGame;

        tb = new ThoughtBubble(islandGame, 0f, 0f, "imgBtnCoin", false);
        bouncyArrow = new BouncyArrow(islandGame, skeletonRenderer, polyBatch, shapeRenderer);

        // These 1x1 textures only become visible blocks once they are sized up.
        blackout = new Image(gameCopy.assetManager.get("data/common/blackout1x1.png", Texture.class));
        whiteout = new Image(gameCopy.assetManager.get("data/common/whiteout1x1.png", Texture.class));

        sunnyDay = new Sprite(gameCopy.assetManager.get("data/common/sunnyDay.png", Texture.class));
        sun = new Image(gameCopy.assetManager.get("data/common/sun.png", Texture.class));
        sun.setPosition(80f, 230f);
        sun.setColor(Color.WHITE);

        wilsonHitSound = gameCopy.assetManager.get("data/sound/wilson_hit.ogg", Sound.class);

        // The closed-image path set here is swapped at runtime: the gift button sets the gift
        // image and the mailbox tap sets the parcel image back.
        parcel = new Parcel(islandGame, 0f, 0f, 0f, 1f, 1f, "data/common/parcel_closed.png", "data/common/parcel_opened.png");
        parcelSound = gameCopy.assetManager.get("data/sound/scroll.ogg", Sound.class);

        snapshotSound = gameCopy.assetManager.get("data/sound/snapshot.ogg", Sound.class);

        navPointerArrow = new Image(gameCopy.assetManager.get("data/dream/directionArrow.png", Texture.class));
        // Wrapped in a Runnable so an action sequence can reveal the arrow at a chosen step.
        setNavPointerArrowVisible = (new Runnable() {
            @Override
            public void run() {
                navPointerArrow.setVisible(true);
            }});

        scrapeSound = gameCopy.assetManager.get("data/sound/raft_scrape.ogg", Sound.class);
        waterSplashSound = gameCopy.assetManager.get("data/sound/raft_splash.ogg", Sound.class);

        settingsDlg = new SettingsDialog(gameCopy, "", gameCopy.uiSkin, "default", true);
        // Every dialog centred with this formula sits on the point (570, 360). A dialog 400 wide
        // and 300 tall lands at (370, 210).
        settingsDlg.setPosition(570f - settingsDlg.getWidth() / 2, 360f - settingsDlg.getHeight() / 2);

        moreSettingsDlg = new MoreSettingsDialog(gameCopy, "", gameCopy.uiSkin, "default");
        moreSettingsDlg.setPosition(570f - moreSettingsDlg.getWidth() / 2, 360f - moreSettingsDlg.getHeight() / 2);

        optOutDlg = new OptOutDialog(gameCopy, "", gameCopy.uiSkin, "default");
        optOutDlg.setPosition(570f - optOutDlg.getWidth() / 2, 360f - optOutDlg.getHeight() / 2);

        languageDlg = new LanguageDialog(islandGame, "", islandGame.uiSkin, "default");

        localAchievementsDlg = new LocalAchievementsDialog(gameCopy, "", gameCopy.uiSkin, "default");
        localAchievementsDlg.setPosition(570f - localAchievementsDlg.getWidth() / 2, 360f - localAchievementsDlg.getHeight() / 2);

        objectiveDlg = new ObjectiveDialog(gameCopy, "", gameCopy.uiSkin, "default");
        // The height is set before positioning, because the centring formula reads the height.
        objectiveDlg.setHeight(540f);
        objectiveDlg.setPosition(570f - objectiveDlg.getWidth() / 2, 360f - objectiveDlg.getHeight() / 2);

        // The checkbox means the opposite of the stored setting: a stored "show objective" of true
        // leaves the box unchecked.
        if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            objectiveDlg.checkBoxDontShowAgain.setChecked(!islandGame.settingsManager.getShowObjectiveEscape());
        } else if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            objectiveDlg.checkBoxDontShowAgain.setChecked(!islandGame.settingsManager.getShowObjectiveEndurance());
        }
        // Writes the inverse back to the setting for the current mode only, so escape and
        // endurance keep separate preferences.
        objectiveDlg.checkBoxDontShowAgain.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
                    islandGame.settingsManager.setShowObjectiveEscape(!objectiveDlg.checkBoxDontShowAgain.isChecked());
                } else if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
                    islandGame.settingsManager.setShowObjectiveEndurance(!objectiveDlg.checkBoxDontShowAgain.isChecked());
                }
            }
        });
        // Turns the help buttons on and saves settings before opening the help pages at index 0.
        objectiveDlg.btnMoreHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                objectiveDlg.remove();
                islandGame.settingsManager.setShowHelpButtons(true);
                islandGame.actionResolver.saveSettingsToFile(islandGame);

                showMoreHelpNav(0);
            }
        });
        objectiveDlg.btnHint.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                showHint();
            }
        });

        noLogsDlg = new NoLogsDialog(gameCopy, "", gameCopy.uiSkin, "default");
        noLogsDlg.setPosition(570f - noLogsDlg.getWidth() / 2, 360f - noLogsDlg.getHeight() / 2);

        fireFullyStokedDlg = new FireFullyStokedDialog(gameCopy, "", gameCopy.uiSkin, "default");
        fireFullyStokedDlg.setPosition(570f - fireFullyStokedDlg.getWidth() / 2, 360f - fireFullyStokedDlg.getHeight() / 2);

        // The prompt text is formatted with IslandGame.AD_REWARD_COINS when the dialog is built,
        // not when it is shown.
        watchAdYesNoDlg = new YesNoDialog(gameCopy, gameCopy.languageStrings.format("promptWatchAd", IslandGame.AD_REWARD_COINS), gameCopy.uiSkin, "default");
        watchAdYesNoDlg.setPosition(570f - watchAdYesNoDlg.getWidth() / 2, 360f - watchAdYesNoDlg.getHeight() / 2);
        watchAdYesNoDlg.btnYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                watchAdYesNoDlg.remove();
                // The dialog is removed before the ad call so it is gone when play returns to the
                // screen.
                islandGame.actionResolver.showVideoAd();
            }
        });
        watchAdYesNoDlg.btnNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                watchAdYesNoDlg.remove();
            }
        });

        shopDlg = new ShopDialog(gameCopy, this);
        shopDlg.setPosition(325f, 180f);
        shopDlg.btnWatchVideoAd.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // On platforms other than Android and iOS, this click only plays the menu sound.
                if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS) {
                    watchAdYesNoDlg.isShowing = true;
                    stageUI.addActor(watchAdYesNoDlg);
                    repopulateSnappableActors = true;

                }
            }
        });
        shopDlg.btnBuyItemWilson.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The coin check happens before the confirm dialog appears. With 120 coins and a
                // cost of 100 the confirm shows; with 80 the not-enough-coins dialog shows
                // instead.
                if(islandGame.saveManager.getCoins() >= shopDlg.btnBuyItemWilson.getCostCoins()) {
                    islandGame.playMenuClick();

                    // Only one confirm dialog exists at a time; a previous one is detached before
                    // the replacement is built.
                    if (confirmBuyItemDlg != null) {
                        confirmBuyItemDlg.remove();
                    }
                    confirmBuyItemDlg = new ShopConfirmItemBuyDialog(islandGame, shopDlg.btnBuyItemWilson, false, 0);
                    confirmBuyItemDlg.setPosition(570f - confirmBuyItemDlg.getWidth() / 2, 360f - confirmBuyItemDlg.getHeight() / 2);
                    // Confirming deducts the cost, saves the found flag, shows Wilson and rebuilds
                    // the item table, which lets the shop reflect the purchase on its item page.
                    confirmBuyItemDlg.btnConfirm.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            islandGame.playCoinSound();
                            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - shopDlg.btnBuyItemWilson.getCostCoins());
                            islandGame.saveManager.setFoundWilson(true);
                            islandGame.showHeadsUp(islandGame.languageStrings.get("wilsonAdded"));
                            wilson.setVisible(true);
                            foundWilson = true;
                            shopDlg.constructTableItems();
                            shopDlg.setNav(ShopDialog.NAV_ITEMS);
                            shopDlg.updateDialog();
                            confirmBuyItemDlg.remove();
                        }
                    });

                    confirmBuyItemDlg.isShowing = true;
                    stageUI.addActor(confirmBuyItemDlg);
                    repopulateSnappableActors = true;
                } else {
                    islandGame.playMenuClick();
                    // If the not-enough-coins dialog is already up, it is only brought to the
                    // front rather than added again.
                    if(!shopDlg.notEnoughCoinsDlg.isShowing) {
                        stageUI.addActor(shopDlg.notEnoughCoinsDlg);
                        shopDlg.notEnoughCoinsDlg.isShowing = true;
                    } else {
                        shopDlg.notEnoughCoinsDlg.toFront();
                    }
                    repopulateSnappableActors = true;
                }
            }
        });
        shopDlg.btnInventory.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // The inventory dialog is rebuilt on each click so it shows current contents. Any
                // copy already attached is detached first.
                if (inventoryDlg.hasParent()) {
                    inventoryDlg.remove();
                }
                inventoryDlg = new InventoryDialog(islandGame, "", islandGame.uiSkin, "default");
                inventoryDlg.setPosition(570f - inventoryDlg.getWidth() / 2, 360f - inventoryDlg.getHeight() / 2);
                stageUI.addActor(inventoryDlg);
                inventoryDlg.isShowing = true;
                repopulateSnappableActors = true;
            }
        });
        shopDlg.btnSettings.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!settingsDlg.isShowing) {
                    islandGame.playMenuClick();
                    stageUI.addActor(settingsDlg);
                    settingsDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        });

        // Accepting opens the shop on the items page and adds the shop only if it is not already showing.
        shopYesNoDlg = new YesNoDialog(gameCopy, gameCopy.languageStrings.get("promptShopForBottles"), gameCopy.uiSkin, "default");
        shopYesNoDlg.setPosition(570f - shopYesNoDlg.getWidth() / 2, 360f - shopYesNoDlg.getHeight() / 2);
        shopYesNoDlg.btnYes.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                shopYesNoDlg.remove();

                shopDlg.setNav(ShopDialog.NAV_ITEMS);
                if (!shopDlg.isShowing) {
                    stageUI.addActor(shopDlg);
                    shopDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        });
        shopYesNoDlg.btnNo.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                shopYesNoDlg.remove();
            }
        });

        // Shown by actionShowVariousCallToActionPopups after two or more deaths in a session.
        // Accepting enables help buttons, saves settings and opens the help pages.
        moreHelpYesNoDlg = new YesNoDialog(gameCopy, gameCopy.languageStrings.get("promptNeedMoreHelp"), gameCopy.uiSkin, "default");
        moreHelpYesNoDlg.setPosition(570f - moreHelpYesNoDlg.getWidth() / 2, 360f - moreHelpYesNoDlg.getHeight() / 2);
        moreHelpYesNoDlg.btnYes.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                moreHelpYesNoDlg.remove();

                islandGame.settingsManager.setShowHelpButtons(true);
                islandGame.actionResolver.saveSettingsToFile(islandGame);

                showMoreHelpNav(0);
            }
        });
        moreHelpYesNoDlg.btnNo.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                moreHelpYesNoDlg.remove();
            }
        });

        moreHelpNavDlg = new MoreHelpNavDialog(gameCopy, gameCopy.languageStrings.get("moreHelp"), true, true);
        moreHelpNavDlg.setPosition(570f - moreHelpNavDlg.getWidth() / 2, 360f - moreHelpNavDlg.getHeight() / 2);
        // These listeners only add the click sound to the navigation buttons.
        moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
            }
        });
        moreHelpNavDlg.btnNext.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
            }
        });

        coinsYesNoDlg = new YesNoDialog(gameCopy, gameCopy.languageStrings.get("promptShopForCoins"), gameCopy.uiSkin, "default");
        coinsYesNoDlg.setPosition(570f - coinsYesNoDlg.getWidth() / 2, 360f - coinsYesNoDlg.getHeight() / 2);
        // Accepting opens the shop without changing its current page.
        coinsYesNoDlg.btnYes.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                coinsYesNoDlg.remove();

                if (!shopDlg.isShowing) {
                    stageUI.addActor(shopDlg);
                    shopDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        });
        coinsYesNoDlg.btnNo.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                coinsYesNoDlg.remove();
            }
        });

        // Converts the stored volume by dividing by 100 to the 0 to 1 range that Music uses; a
        // setting of 75 gives 0.75.
        islandGame.music.setVolume(islandGame.settingsManager.getMusicVolume() / 100f);

        creditsDlg = new CreditsDialog(gameCopy, "", gameCopy.uiSkin, "default");
        creditsDlg.setPosition(570f - creditsDlg.getWidth() / 2, 360f - creditsDlg.getHeight() / 2);

        statsDlg = new StatisticsDialog(gameCopy, "", gameCopy.uiSkin, "default", true);
        statsDlg.setPosition(570f - statsDlg.getWidth() / 2, 360f - statsDlg.getHeight() / 2);

        inventoryDlg = new InventoryDialog(gameCopy, "", gameCopy.uiSkin, "default");
        // Height is fixed at 540 before centring, which puts the dialog's bottom at 360 - 270 =
        // 90.
        inventoryDlg.setHeight(540f);
        inventoryDlg.setPosition(570f - inventoryDlg.getWidth() / 2, 360f - inventoryDlg.getHeight() / 2);

        settingsDlg.btnCredits.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageUI.addActor(creditsDlg);
                creditsDlg.isShowing = true;
                repopulateSnappableActors = true;

            }
        });
        moreSettingsDlg.btnCredits.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageUI.addActor(creditsDlg);
                creditsDlg.isShowing = true;
                repopulateSnappableActors = true;

            }
        });
        // A fresh statistics dialog is built each time it opens, so its local-achievements
        // listener has to be attached to each new instance.
        settingsDlg.btnStats.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                if (!statsDlg.isShowing) {
                    statsDlg = new StatisticsDialog(islandGame, "", islandGame.uiSkin, "default", true);
                    statsDlg.setPosition(570f - statsDlg.getWidth() / 2, 360f - statsDlg.getHeight() / 2);
                    stageUI.addActor(statsDlg);
                    statsDlg.isShowing = true;
                    repopulateSnappableActors = true;

                    statsDlg.btnLocalAchievements.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            islandGame.playMenuClick();
                            if (!localAchievementsDlg.isShowing) {
                                // The local achievements dialog is likewise rebuilt on each open,
                                // so it reflects the current saved state.
                                localAchievementsDlg = new LocalAchievementsDialog(islandGame, "", islandGame.uiSkin, "default");
                                localAchievementsDlg.setPosition(570f - localAchievementsDlg.getWidth() / 2, 360f - localAchievementsDlg.getHeight() / 2);
                                stageUI.addActor(localAchievementsDlg);
                                localAchievementsDlg.isShowing = true;
                                repopulateSnappableActors = true;
                            }
                        }
                    });
                }
            }
        });
        moreSettingsDlg.btnStats.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                if (!statsDlg.isShowing) {
                    statsDlg = new StatisticsDialog(islandGame, "", islandGame.uiSkin, "default", true);
                    statsDlg.setPosition(570f - statsDlg.getWidth() / 2, 360f - statsDlg.getHeight() / 2);
                    stageUI.addActor(statsDlg);
                    statsDlg.isShowing = true;
                    repopulateSnappableActors = true;

                    statsDlg.btnLocalAchievements.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            islandGame.playMenuClick();
                            if (!localAchievementsDlg.isShowing) {
                                localAchievementsDlg = new LocalAchievementsDialog(islandGame, "", islandGame.uiSkin, "default");
                                localAchievementsDlg.setPosition(570f - localAchievementsDlg.getWidth() / 2, 360f - localAchievementsDlg.getHeight() / 2);
                                stageUI.addActor(localAchievementsDlg);
                                localAchievementsDlg.isShowing = true;
                                repopulateSnappableActors = true;
                            }
                        }
                    });
                }
            }
        });
        settingsDlg.btnMoreSettings.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                if (!moreSettingsDlg.isShowing) {
                    // Unlike the fixed (570, 360) centring, this uses the UI stage's current
                    // middle, so it follows that stage's visible area.
                    moreSettingsDlg.setPosition(stageUI.screenMiddleX() - moreSettingsDlg.getWidth() / 2, stageUI.screenMiddleY() - moreSettingsDlg.getHeight() / 2);
                    stageUI.addActor(moreSettingsDlg);
                    moreSettingsDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        });
        settingsDlg.btnOptOut.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                if (!optOutDlg.isShowing) {
                    optOutDlg.setPosition(stageUI.screenMiddleX() - optOutDlg.getWidth() / 2, stageUI.screenMiddleY() - optOutDlg.getHeight() / 2);
                    stageUI.addActor(optOutDlg);
                    optOutDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        });
        settingsDlg.btnScreenCalibration.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Both settings dialogs open the same calibration screen with the argument 1.
                islandGame.ShowCalibrationScreen(1);

            }
        });
        moreSettingsDlg.btnScreenCalibration.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.ShowCalibrationScreen(1);

            }
        });
        settingsDlg.btnInventory.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                if (!inventoryDlg.isShowing) {
                    inventoryDlg = new InventoryDialog(islandGame, "", islandGame.uiSkin, "default");
                    inventoryDlg.setPosition(570f - inventoryDlg.getWidth() / 2, 360f - inventoryDlg.getHeight() / 2);
                    stageUI.addActor(inventoryDlg);
                    inventoryDlg.isShowing = true;
                    repopulateSnappableActors = true;
                }
            }
        });
        // Leaves the screen the same way as the BACK key, but without the stageUIDoneActing and
        // toolbar checks, and it removes the settings dialog first.
        settingsDlg.btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                settingsDlg.remove();
                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
                screenToLoad = SCREEN_TITLE;
            }
        });

        settingsDlg.btnLanguage.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                if(!languageDlg.isShowing) {
                    languageDlg = new LanguageDialog(islandGame, "", islandGame.uiSkin, "default");
                    languageDlg.setPosition(570f - languageDlg.getWidth() / 2, 360f - languageDlg.getHeight() / 2);
                    stageUI.addActor(languageDlg);
                    languageDlg.isShowing = true;
                    repopulateSnappableActors = true;
                }
            }
        });

        btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, Color.WHITE);
        // ImgBtn buttons are scaled to 0.65. getHeight stays unscaled, which is why slide-out
        // targets multiply by 0.65.
        btnHelp.setScale(0.65f);

        btnCoins = new ImgBtn(islandGame, "btnBlank1", "imgBtnCoin", false, Color.WHITE);
        btnCoins.setScale(0.65f);
        btnCoins.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The shop's page is set even when the shop is already open, but the coin sound
                // plays only when it opens.
                shopDlg.setNav(ShopDialog.NAV_COINS);
                if (!shopDlg.isShowing) {
                    islandGame.playCoinSound();
                    stageUI.addActor(shopDlg);
                    shopDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        });

        btnBuildHut = new ImgBtn(islandGame, "btnBlank1", "imgBtnHut", false, Color.WHITE);
        btnBuildHut.setScale(0.65f);
        // Follows the shared exit pattern: disable buttons, show the hourglass, start loading the
        // next screen's assets, record screenToLoad, then slide the UI out.
        btnBuildHut.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                showHourglass();
                loadBuildHutAssets();
                screenToLoad = SCREEN_BUILDHUT;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
            }
        });

        btnCrafting = new ImgBtn(islandGame, "btnBlank1", "imgBtnCrafting", false, Color.WHITE);
        btnCrafting.setScale(0.65f);
        btnCrafting.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                showHourglass();
                loadCraftingAssets();
                screenToLoad = SCREEN_CRAFTING;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
            }
        });

        btnBeardShave = new ImgBtn(islandGame, "btnBlank1", "imgBtnShave", false, Color.WHITE);
        btnBeardShave.setScale(0.65f);
        btnBeardShave.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                showHourglass();
                loadBeardShaveAssets();
                screenToLoad = SCREEN_BEARDSHAVE;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }

            }
        });

        btnActions = new ImgBtn(islandGame, "btnBlank1", "imgBtnAction", false, Color.WHITE);
        btnActions.setScale(0.65f);
        btnActions.addListener((new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Clearing actions drops any pending zero-delay step from an earlier toggle before
                // the new one is queued.
                btnActions.clearActions();
                // Only isToolbar1Open decides the toggle; the two flags are always set together.
                if(isToolbar1Open) {
                    actionCloseToolbars.run();
                } else {
                    actionOpenToolbars.run();
                }
            }
        }));

        btnCancelRaftLaunch = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.RED);
        btnCancelRaftLaunch.setScale(0.65f);
        btnCancelRaftLaunch.addListener((new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame .playMenuClick();
                // The button stays untouchable until actionShowBtnCancelRaftLaunch shows it again.
                btnCancelRaftLaunch.setTouchable(disabled);

                // Reset variables, sound
                waterSplashSound.stop(waterSplashSoundID);
                // -1 marks that no splash instance is being tracked.
                waterSplashSoundID = -1;
                scrapeSound.stop(scrapeSoundID);
                scrapeSoundID = -1;
                enableWorldPhysics = false;
                raftInWater = false;
                raftTouchingLand = false;
                readyToBoard = false;
                pushRaft = false;
                raftInWaterPushVelocity = 0f;
                maxRaftVelocity = 0.6f;

                // Remove raft
                raft.addAction(sequence(alpha(0f, 0.5f)));

                // Pan screen center
                panCameraLeft(800f);
            }
        }));

        btnScreenshot = new ImgBtn(islandGame, "btnBlank1", "imgBtnCamera", false, Color.WHITE);
        btnScreenshot.setScale(0.65f);
        btnScreenshot.addListener((new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Only raises the public flag; the screenshot is composed outside this method.
                bComposeScreenshot = true;
            }
        }));

        btnGifts = new ImgBtn(islandGame, "btnBlank1", "imgBtnGift", false, Color.WHITE);
        btnGifts.setScale(0.65f);
        btnGifts.addListener((new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Disabled until actionRewardItems re-enables it at the end of the opening
                // animation, so a second gift cannot start mid-animation.
                btnGifts.setTouchable(disabled);

                // Show the parcel as a gift
                parcel.setClosedImageAssetFN("data/common/gift_closed.png");
                // Decrement count of gifts
                islandGame.saveManager.setNumGifts( islandGame.saveManager.getNumGifts() - 1);
                // When the last gift is used, the count label hides and the button slides just
                // below the screen, the same way actionSlideEverythingOut hides buttons.
                if(islandGame.saveManager.getNumGifts() == 0) {
                    lblNumGifts.setVisible(false);
                    btnGifts.addAction(moveTo(btnGifts.getX(), stageUI.screenBottom() - (btnGifts.getHeight() * 0.65f), 0.5f));
                }
                // The label is re-packed after its text changes so the right-aligned position uses
                // the new width. A 100-wide button with a 20-wide label puts it at x = 100 - 20 -
                // 35 = 45.
                lblNumGifts.setText(String.valueOf(islandGame.saveManager.getNumGifts()));
                lblNumGifts.pack();
                lblNumGifts.setPosition(btnGifts.getWidth() - lblNumGifts.getWidth() - 35f, 30f);
                // The parcel starts 70 left of and 35 below the gift button before being animated
                // to the centre.
                Vector2 parcelPoint = new Vector2();
                parcelPoint.set(btnGifts.getX() - 70f, btnGifts.getY() - 35f);
                parcel.clearActions();
                // These actions have no durations, so the parcel appears at once at that point
                // with scale 0.38.
                parcel.addAction(
                        parallel(alpha(1f), scaleTo(0.38f, 0.38f), rotateTo(0f), moveTo(parcelPoint.x, parcelPoint.y)));

                // Reset list of parcel items
                parcelItems.clear();
                // Create a random list of gifts
                int count = islandGame.randomzier.nextInt(3) + 2;
                // nextInt(3) returns 0 to 2, so each gift holds 2 to 4 items. Escape and endurance
                // pass different argument lists to getRandomParcelItem.
                for (int i = 0; i < count; i++) {
                    if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
                        parcelItems.add(getRandomParcelItem(59, 20, 16, 8, 0, 8, 5));
                    } else {
                        parcelItems.add(getRandomParcelItem(55, 16, 16, 8, 8, 8, 5));
                    }
                }

                // Runs the same opening animation that mailbox parcels use.
                actionPreOpenParcel.run();
            }
        }));

        lblNumGifts = new Label(String.valueOf(islandGame.saveManager.getNumGifts()), islandGame.uiSkin, "default");
        lblNumGifts.pack();
        lblNumGifts.setPosition(btnGifts.getWidth() - lblNumGifts.getWidth() - 35f, 30f);
        lblNumGifts.setTouchable(disabled);
        btnGifts.addActor(lblNumGifts);
        // The label is created even with no gifts, but it is hidden. In that case btnGifts never
        // joins buttonArray1.
        if(islandGame.saveManager.getNumGifts() == 0) {
            lblNumGifts.setVisible(false);
        }

        btnRafts = new ImgBtn(islandGame, "btnBlank1", "imgBtnRaft", false, Color.WHITE);
        btnRafts.setScale(0.65f);
        btnRafts.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                panCameraRight(800f);
            }
        });

        lblNumRafts = new Label(String.valueOf(islandGame.saveManager.getNumRafts()), islandGame.uiSkin, "default");
        lblNumRafts.pack();
        lblNumRafts.setPosition(btnRafts.getWidth() - lblNumRafts.getWidth() - 35f, 30f);
        lblNumRafts.setTouchable(disabled);
        btnRafts.addActor(lblNumRafts);
        // Same rule for rafts: the label is hidden at zero, and only a positive count adds
        // btnRafts to the toolbar in endurance mode.
        if(islandGame.saveManager.getNumRafts() == 0) {
            lblNumRafts.setVisible(false);
        }
        // The meter starts from the saved raft hit points out of a maximum of 100.
        raftHP = new Meter(islandGame, 35f, 75f, islandGame.saveManager.getCurRaftHP(), 100f);
        btnRafts.addActor(raftHP);

        btnSettings = new ImgBtn(islandGame, "btnBlank1", "imgBtnSettings2", false, Color.WHITE);
        btnSettings.setScale(0.65f);
        btnSettings.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                if (!settingsDlg.isShowing) {
                    stageUI.addActor(settingsDlg);
                    settingsDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        });

        // The toolbar contents depend on mode and counts when show() runs. Endurance with 1 gift
        // and 2 rafts gives gifts, rafts, crafting, hut and shave; escape with no gifts gives only
        // crafting.
        if(islandGame.saveManager.getNumGifts() > 0) {
            buttonArray1.add(btnGifts);
        }
        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            if(islandGame.saveManager.getNumRafts() > 0) {
                buttonArray1.add(btnRafts);
            }
        }

        buttonArray1.add(btnCrafting);

        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            buttonArray1.add(btnBuildHut);
        }

        if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            buttonArray1.add(btnBeardShave);
        }

        buttonArray2.add(btnHelp);
        buttonArray2.add(btnSettings);

        String strDaysWithoutSleep = "";

        Integer tempCurDay = curDay;
        String daysText;
        // "1 day" for a single day, otherwise the count followed by two spaces and "days", for
        // example "3  days".
        if(tempCurDay > 1) {
            daysText = tempCurDay + "  days";
        } else {
            daysText = tempCurDay + " day";
        }
        // The checks cover every integer: 3 or fewer is well rested, 4, 5 and 6 each get their own
        // line, and 7 or more is exhausted.
        if(daysWithoutSleep <= 3) {
            strDaysWithoutSleep = "You are well rested.";
        }
        if(daysWithoutSleep == 4) {
            strDaysWithoutSleep = "You are a little weary.";
        }
        if(daysWithoutSleep == 5) {
            strDaysWithoutSleep = "You are quite tired.";
        }
        if(daysWithoutSleep == 6) {
            strDaysWithoutSleep = "You are very tired.";
        }
        if(daysWithoutSleep >= 7) {
            strDaysWithoutSleep = "You are exhausted!";
        }

        // Indices 1 to 5 each pick a line. Any other value leaves strWeather at whatever it held
        // before.
        switch(curWeatherIndex) {
            case 1:
                strWeather = "Cool, cloudy day";
                break;
            case 2:
                strWeather = "Warm and breezy";
                break;
            case 3:
                strWeather = "Very hot and sunny!";
                break;
            case 4:
                strWeather = "Light showers";
                break;
            case 5:
                strWeather = "Pouring rain";
                break;
        }

        // Water is rounded to one decimal place: 2.46 litres becomes Math.round(24.6) / 10 = 2.5.
        // Fish is rounded to whole days: 3.6 becomes 4.
        if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            daySummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default",
                    "You've been on the island for " + " " + daysText + "\n" +
                            strWeather + "\n" +
                            "You have " + " " + (Math.round(curWater * 10f) / 10.0f) + " " + " litres of water " + "\n" +
                            "and food for " + " " + (int)(Math.round(curFishKG * 1f) / 1.0f) + " " + " days.\n" +
                            strDaysWithoutSleep + "\n" +
                            "You have " + " " + curLogs + " " +" logs for a raft.", true, true);
        } else if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            // Endurance adds the fire level as a rounded percentage: a fire percent of 0.456
            // prints 46%.
            daySummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default",
                    "You've been on the island for " + " " + daysText + "\n" +
                            strWeather + "\n" +
                            "You have " + " " + (Math.round(curWater * 10f) / 10.0f) + " " + " litres of water " + "\n" +
                            "and food for " + " " + (int)(Math.round(curFishKG * 1f) / 1.0f) + " " + " days.\n" +
                            strDaysWithoutSleep + "\n" +
                            "You have " + " " + curLogs + " " +" logs for your fire.\n" +
                            "Your fire is at " + " " + Math.round(islandGame.saveManager.getFirePercent() * 100f) + "%", true, true);
        }
        // This first y is provisional; it is recomputed below once dayIndicator's height is known.
        daySummary.setY(720f - daySummary.getHeight() - 50f);
        daySummary.setX(100f);
        // The size is stored before scaling, while the window still has its laid-out dimensions.
        daySummaryStartWidth = daySummary.getWidth();
        daySummaryStartHeight = daySummary.getHeight();
        // Scale 0 hides the summary. With a top-left origin, any later scale-up grows it out of
        // its top-left corner.
        daySummary.setOrigin(Align.topLeft);
        daySummary.setScale(0f);

        dayIndicator = new TextButton(islandGame.languageStrings.format("dayIndicator", curDay), islandGame.uiSkin, "large");
        dayIndicator.padBottom(55f);
        dayIndicator.setTouchable(disabled);
        // The indicator's cell is capped at 115 in height.
        dayIndicatorHolder.add(dayIndicator).maxHeight(115f);
        dayIndicatorHolder.setTransform(true);
        // The holder's height excludes the 55 bottom pad, so the padded area below the text falls
        // outside the holder.
        dayIndicatorHolder.setSize(dayIndicator.getWidth(), dayIndicator.getHeight() - 55f);
        dayIndicatorHolder.setOrigin(Align.bottomLeft);

        // Places the summary 50 below the indicator. With an indicator 115 tall and a summary 200
        // tall, y = 720 - 115 - 200 - 50 = 355.
        daySummary.setY(720f - dayIndicator.getHeight() - daySummary.getHeight() - 50f);

        actionBankCoins = new Runnable() {
            @Override
            public void run() {
                // Calls the overridden remove() of the found-coins dialog, which flies the coin to
                // the coins button and banks the coins.
                foundCoinsDlg.remove();
            }
        };

        // Moves every HUD element off-screen in 0.5 s. The toolbar and day indicator are also
        // detached after the move; the buttons stay attached, just out of view.
        actionSlideEverythingOut = new Runnable() {
            @Override
            public void run() {
                cameraActor.clearActions();
                toolbar.addAction(sequence(moveTo(stageUI.screenLeft() - toolbar.getWidth(), toolbar.getY(), 0.5f), removeActor()));
                bouncyArrow.remove();
                islandGame.playMenuSlideOut();
                dayIndicatorHolder.addAction(sequence(moveTo(dayIndicatorHolder.getX(), stageUI.screenTop(), 0.5f), removeActor()));
                // screenBottom minus 0.65 times the unscaled height is exactly the button's drawn
                // height below the bottom edge, so the button ends just out of sight.
                btnHelp.addAction(moveTo(btnHelp.getX(), stageUI.screenBottom() - (btnHelp.getHeight() * 0.65f), 0.5f));
                btnCoins.addAction(moveTo(btnCoins.getX(), stageUI.screenTop(), 0.5f));
                btnBuildHut.addAction(moveTo(btnBuildHut.getX(), stageUI.screenBottom() - (btnBuildHut.getHeight() * 0.65f), 0.5f));
                btnCrafting.addAction(moveTo(btnCrafting.getX(), stageUI.screenBottom() - (btnCrafting.getHeight() * 0.65f), 0.5f));
                btnBeardShave.addAction(moveTo(btnBeardShave.getX(), stageUI.screenBottom() - (btnBeardShave.getHeight() * 0.65f), 0.5f));
                btnActions.addAction(moveTo(btnActions.getX(), stageUI.screenBottom() - (btnActions.getHeight() * 0.65f), 0.5f));
                btnGifts.addAction(moveTo(btnGifts.getX(), stageUI.screenBottom() - (btnGifts.getHeight() * 0.65f), 0.5f));
                btnRafts.addAction(moveTo(btnRafts.getX(), stageUI.screenBottom() - (btnRafts.getHeight() * 0.65f), 0.5f));
                btnScreenshot.addAction(moveTo(btnScreenshot.getX(), stageUI.screenBottom() - (btnScreenshot.getHeight() * 0.65f), 0.5f));
                btnSettings.addAction(moveTo(btnSettings.getX(), stageUI.screenBottom() - (btnSettings.getHeight() * 0.65f), 0.5f));

                objectiveDlg.remove();
            }
        };

        // Built after actionSlideEverythingOut is defined. That Runnable reads toolbar only when
        // it runs, so the order here is fine.
        toolbar = new ToolbarVerticalClass(islandGame, islandGame.uiSkin);

        btnHelp.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                actionShowObjectiveDlg.run();
            }
        });

        // Each toolbar activity button uses the shared exit pattern with its own screenToLoad
        // value: water 1, fish 2, bottle 3, wood 4, sleep 5.
        toolbar.btnWater.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                showHourglass();
                loadWaterAssets();
                screenToLoad = 1;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
            }
        });
        toolbar.btnFish.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                showHourglass();
                loadFishAssets();
                screenToLoad = 2;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
            }
        });
        toolbar.btnBottle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                showHourglass();
                loadBottleAssets();
                screenToLoad = 3;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
            }
        });
        // The bottle outline does not leave the screen; it only offers to open the shop.
        toolbar.btnBottleOutline.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                if(!shopYesNoDlg.isShowing) {
                    stageUI.addActor(shopYesNoDlg);
                    shopYesNoDlg.isShowing = true;
                    repopulateSnappableActors = true;
                }
            }
        });
        toolbar.btnFire.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // Stoking needs at least one log and a fire below 100% after rounding. A fire
                // percent of 0.996 rounds to 100 and shows the fully-stoked dialog instead.
                if(islandGame.saveManager.getCurLogs() > 0) {
                    if (Math.round(islandGame.saveManager.getFirePercent() * 100f) < 100) {
                        disableButtons();
                        showHourglass();
                        loadStokeFireAssets();
                        screenToLoad = 8;

                        if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                            stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                                    run(actionSlideEverythingOut)));
                        } else {
                            stageUI.addAction(run(actionSlideEverythingOut));
                        }
                    } else {
                        if (!fireFullyStokedDlg.isShowing) {
                            stageUI.addActor(fireFullyStokedDlg);
                            fireFullyStokedDlg.isShowing = true;
                            repopulateSnappableActors = true;
                        }
                    }
                } else {
                    // With no logs, the no-logs dialog appears once until its isShowing flag is
                    // cleared.
                    if(!noLogsDlg.isShowing) {
                        stageUI.addActor(noLogsDlg);
                        noLogsDlg.isShowing = true;
                        repopulateSnappableActors = true;
                    }
                }
            }
        });
        toolbar.btnWood.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                showHourglass();
                loadWoodAssets();
                screenToLoad = 4;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
            }
        });
        toolbar.btnSleep.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                disableButtons();
                int numDreams = islandGame.saveManager.getNumDreams();

                showHourglass();
                loadSleepAssets();
                screenToLoad = 5;

                if (foundCoinsDlg != null && foundCoinsDlg.hasParent()) {
                    stageUI.addAction(sequence(run(actionBankCoins), delay(0.5f),
                            run(actionSlideEverythingOut)));
                } else {
                    stageUI.addAction(run(actionSlideEverythingOut));
                }
            }
        });

        // The parcel flies to just above centre at full scale in 0.5 s, pauses 0.1 s, then shrinks
        // to 0.75 while rocking ±25 degrees twice for 0.4 s. It settles for 0.1 s and opens, about
        // 1.1 s in all.
        actionPreOpenParcel = new Runnable() {
            @Override
            public void run() {
                btnGifts.setTouchable(disabled);
                // Resets the parcel to its closed image first, since a previous opening left it
                // showing the opened image.
                parcel.Close();
                stageUI.addActor(parcel);
                // Move, zoom and rotate the parcel to screen center
                parcel.addAction(sequence(parallel(rotateTo(0f, 0.5f), scaleTo(1f, 1f, 0.5f),
                        moveTo(stageUI.screenMiddleX() - parcel.getWidth() / 2f, stageUI.screenMiddleY() - parcel.getHeight(), 0.5f)), delay(0.1f),
                        parallel(scaleTo(0.75f, 0.75f, 0.4f),
                                repeat(2, sequence(rotateTo(-25f, 0.1f), rotateTo(25f, 0.1f)))),
                        parallel(rotateTo(0f, 0.1f), scaleTo(1f, 1f, 0.1f)),
                        Actions.run(actionOpenParcel)));
            }
        };

        actionOpenParcel = new Runnable() {
            @Override
            public void run() {
                // Play sounds
                islandGame.seagull.play(islandGame.settingsManager.getSfxVolume());
                // The parcel sound plays right after the seagull, both at the sfx volume from the
                // settings manager.
                parcelSound.play(islandGame.settingsManager.getSfxVolume());
                // Open the parcel
                parcel.toFront();
                // Switches the parcel to its opened image; the parcel then waits 0.2 s and fades
                // out over 1 s.
                parcel.Open();
                parcel.addAction(sequence(delay(0.2f), alpha(0f, 1f, Interpolation.sineIn)));

                // Lay out the items in the parcel
                VerticalGroup vg = new VerticalGroup();
                // Items are placed three per row. j counts items in the current row, and a full
                // row is pushed into the vertical group before a new one starts.
                Array<HorizontalGroup> itemRows = new Array<HorizontalGroup>();
                itemRows.add(new HorizontalGroup());
                int j = 0;
                for (int i = 0; i < parcelItems.size; i++) {
                    // Process 3 items per row
                    if (j >= 3) {
                        // With 4 items, items 0 to 2 fill the first row. At i = 3 that row is
                        // pushed, and item 3 starts the second row.
                        vg.addActor(itemRows.peek());
                        itemRows.add(new HorizontalGroup());
                        j = 0;
                    }
                    itemRows.peek().addActor(parcelItems.get(i));
                    j++;
                }
                // Pushes the last row, even when parcelItems is empty, in which case the group
                // holds one empty row.
                vg.addActor(itemRows.peek());

                vg.pack();
                stageUI.addActor(vg);
                vg.setOrigin(Align.center);
                // The group starts 60 below centre and rises 40 during its pop-in, ending 20 below
                // centre.
                vg.setPosition(stageUI.screenMiddleX() - (vg.getWidth() / 2), stageUI.screenMiddleY() - (vg.getHeight() / 2) - 60f);
                // The group snaps to 0.4 scale, grows to full size in 0.1 s while rising, and
                // holds for 0.25 s. It then shrinks and fades over 0.4 s while actionRewardItems
                // runs at the start of that shrink.
                vg.addAction(sequence(scaleTo(0.4f, 0.4f), parallel(scaleTo(1f, 1f, 0.1f), moveBy(0f, 40f, 0.1f)), delay(0.25f), parallel(Actions.run(actionRewardItems), scaleTo(0f, 0f, 0.4f, Interpolation.sineIn), alpha(0f, 0.4f, Interpolation.sineIn))));
            }
        };

        actionRedoCallToAction = new Runnable() {
            @Override
            public void run() {
                // Leaving cinematic mode is what lets touchDown act on the world again.
                isCinematicMode = false;
                animateDayIncrement = false;
                dayCallToAction = true;
            }
        };

        actionPanDownFromSun = new Runnable() {
            @Override
            public void run() {
                // The camera returns to (570, 360) at scale 1 over 2 s, both easing with a sine
                // curve.
                cameraActor.addAction(sequence(parallel(moveTo(570f, 360f, 2f, Interpolation.sine),
                        scaleTo(1f, 1f, 2f, Interpolation.sine))));
            }
        };

        actionZoomOutFromFace = new Runnable() {
            @Override
            public void run() {
                // Zooms in to 0.15 over 3 s, then moves to (570, 360) while returning to scale 1
                // over 1.5 s.
                cameraActor.addAction(sequence(scaleTo(0.15f, 0.15f, 3f, Interpolation.sine),
                        parallel(moveTo(570f, 360f, 1.5f, Interpolation.sine), scaleTo(1f, 1f, 1.5f, Interpolation.sine))));
            }
        };

        actionZoomOutFromCampfire = new Runnable() {
            @Override
            public void run() {
                // Castaway timeline: warm hands at 2.5 s, the short idle after the warm_hands
                // animation finishes, then random mode 1.2 s later.
                castaway.addAction(sequence(delay(2.5f, Actions.run(castaway.actionPlayWarmHands)),
                        delay(castaway.getAnimationDuration("warm_hands"), Actions.run(castaway.actionPlayIdleShort2)),
                        delay(1.2f, Actions.run(castaway.actionSetModeRandom))));
                // Camera timeline: 4 s to scale 0.25, then up to 2 s back to centre at scale 1.
                // Only then does play resume and the sun parallax turn on.
                cameraActor.addAction(sequence(scaleTo(0.25f, 0.25f, 4f, Interpolation.sine),
                        parallel(moveTo(570f, 360f, 2f, Interpolation.sine), scaleTo(1f, 1f, 1.5f, Interpolation.sine)),
                        Actions.run(actionRedoCallToAction),
                        Actions.run(actionsEnableParallaxSun)));
            }
        };

        actionCastawaySitUpFromWashedUp = new Runnable() {
            @Override
            public void run() {
                // Sitting idle after 5 s, air punching 2 s later, the short idle once
                // air_punching01 ends, then random mode. Play resumes right after, about 7 s plus
                // the punch animation in total.
                castaway.addAction(sequence(delay(5f, Actions.run(castaway.actionPlaySittingIdle2)),
                        delay(2f, Actions.run(castaway.actionPlayAirPunching)),
                        delay(castaway.getAnimationDuration("air_punching01"), Actions.run(castaway.actionPlayIdleShort)),
                        Actions.run(castaway.actionSetModeRandom),
                        Actions.run(actionRedoCallToAction),
                        Actions.run(actionsEnableParallaxSun)));
            }
        };

        actionCastawaySitUpFromWashedUp2 = new Runnable() {
            @Override
            public void run() {
                // Same steps as the sequence above, with the first two delays shortened to 3 s and
                // 1.5 s.
                castaway.addAction(sequence(delay(3f, Actions.run(castaway.actionPlaySittingIdle2)),
                        delay(1.5f, Actions.run(castaway.actionPlayAirPunching)),
                        delay(castaway.getAnimationDuration("air_punching01"), Actions.run(castaway.actionPlayIdleShort)),
                        Actions.run(castaway.actionSetModeRandom),
                        Actions.run(actionRedoCallToAction),
                        Actions.run(actionsEnableParallaxSun)));
            }
        };

        actionsEnableParallaxSun = new Runnable() {
            @Override
            public void run() {
                parallaxSun = true;
            }
        };

        actionShowObjectiveDlg = new Runnable() {
            @Override
            public void run() {
                // The dialog is re-centred on each show. Its text is chosen for the current mode,
                // and in any other mode nothing is added.
                objectiveDlg.setPosition(570f - objectiveDlg.getWidth() / 2, 360f - objectiveDlg.getHeight() / 2);
                if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
                    objectiveDlg.lblObjective.setText(islandGame.languageStrings.get("objDescEscape"));
                    stageUI.addActor(objectiveDlg);
                    objectiveDlg.isShowing = true;
                } else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
                    objectiveDlg.lblObjective.setText(islandGame.languageStrings.get("objDescEndurance"));
                    stageUI.addActor(objectiveDlg);
                    objectiveDlg.isShowing = true;
                }
                repopulateSnappableActors = true;
            }
        };

        actionShowVariousCallToActionPopups = new Runnable() {
            @Override
            public void run() {
                // The found-coins dialog appears only when coins were found. Its removal, not its
                // appearance, adds them to the save.
                if (numFoundCoins > 0) {
                    islandGame.playCoinSound();
                    // The override runs the coin flight and banking inside remove(), so every path
                    // that removes the dialog banks the coins.
                    foundCoinsDlg = new FoundCoinsDialog(islandGame, numFoundCoins, islandGame.uiSkin, "default") {
                        @Override
                        public boolean remove() {
                            // Fly the coin to the coins button, then bank the found coins
                            coinImage.setPosition(getX() + 60f, getY() + 50f);
                            coinImage.setOrigin(Align.center);
                            Runnable bankFoundCoins = new Runnable() {
                                @Override
                                public void run() {
                                    IslandMainScreen.this.islandGame.playCoinSound();
                                    int coins = IslandMainScreen.this.islandGame.saveManager.getCoins();
                                    IslandMainScreen.this.islandGame.saveManager.setCoins(numFoundCoins + coins);
                                    shopDlg.updateDialog();
                                    numFoundCoins = 0;
                                }
                            };
                            // The coin flies toward the coins button's spot at the top right,
                            // shrinking to the same 0.65 scale as the buttons, in 0.4 s before the
                            // coins are added.
                            float targetX = stageUI.screenRight() - btnCoins.getWidth() * 0.65f + 5f;
                            float targetY = stageUI.screenTop() - coinImage.getHeight();
                            coinImage.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(targetX, targetY, 0.4f, Interpolation.sineIn),
                                    Actions.scaleTo(0.65f, 0.65f, 0.4f, Interpolation.sineIn)), Actions.run(bankFoundCoins), Actions.removeActor()));
                            stageUI.addActor(coinImage);
                            // super.remove() runs after the coin actor has been added to stageUI,
                            // so the coin keeps animating after the dialog is gone.
                            return super.remove();
                        }
                    };
                    foundCoinsDlg.setPosition(stageUI.screenMiddleX() - foundCoinsDlg.getWidth() / 2, stageUI.screenMiddleY() - foundCoinsDlg.getHeight() / 2);
                    foundCoinsDlg.isShowing = true;
                    stageUI.addActor(foundCoinsDlg);
                    // Keeps an opening parcel above the new dialog.
                    if (parcel.hasParent()) {
                        parcel.toFront();
                    }
                    repopulateSnappableActors = true;
                }
                // unlockablesSyncd ensures the unlockables sync and shop table rebuild happen only
                // once while it stays true.
                if (!unlockablesSyncd) {
                    unlockablesSyncd = true;
                    Array unlockedItems = islandGame.saveManager.syncUnlockables();
                    shopDlg.constructTableHats();
                    shopDlg.constructTableShirts();
                    shopDlg.constructTablePants();
                    shopDlg.constructTableEyewear();
                    shopDlg.constructTableFootwear();
                    shopDlg.constructTableItems();
                    if (unlockedItems.size > 0) {
                        islandGame.updateRecentlyUnlockedClothing(unlockedItems);
                        // The unlocked-items dialog appears only above level 1; the
                        // recently-unlocked list is updated either way.
                        if (islandGame.getLevel(islandGame.saveManager.getSP()) > 1) {
                            unlockedItemsDlg = new UnlockedItemsDialog(islandGame, unlockedItems);
                            unlockedItemsDlg.setPosition(stageUI.screenMiddleX() - unlockedItemsDlg.getWidth() / 2, stageUI.screenMiddleY() - unlockedItemsDlg.getHeight() / 2);
                            stageUI.addActor(unlockedItemsDlg);
                            unlockedItemsDlg.isShowing = true;
                            repopulateSnappableActors = true;
                        }
                    }
                }
                Array recentlyUnlockedClothing = islandGame.recentlyUnlockedClothing;
                // Any recently unlocked clothing rebuilds the shop tables and puts its count on
                // the coins button as a badge.
                if (recentlyUnlockedClothing != null && recentlyUnlockedClothing.size > 0) {
                    shopDlg.constructTableHats();
                    shopDlg.constructTableShirts();
                    shopDlg.constructTablePants();
                    shopDlg.constructTableEyewear();
                    shopDlg.constructTableFootwear();
                    shopDlg.constructTableItems();
                    btnCoins.setBadge("" + islandGame.recentlyUnlockedClothing.size);
                }
                // On day 1 or earlier, the objective dialog appears 0.3 s later.
                if (islandGame.saveManager.getCurDay() <= 1) {
                    stageUI.addAction(sequence(delay(0.3f), Actions.run(actionShowObjectiveDlg)));
                }
                // Two or more deaths this session swap the objective dialog for the more-help
                // prompt, and the count is reset so the prompt is not repeated.
                if (islandGame.getSessionDeathCount() >= 2) {
                    objectiveDlg.remove();
                    stageUI.addActor(moreHelpYesNoDlg);
                    moreHelpYesNoDlg.isShowing = true;
                    repopulateSnappableActors = true;
                    islandGame.resetSessionDeathCount();
                }
                repopulateSnappableActors = true;
            }
        };

        actionShowBtnCancelRaftLaunch = new Runnable() {
            @Override
            public void run() {
                // The cancel button starts one scaled height below the screen and slides up to the
                // bottom edge in 0.5 s.
                actionEnablePhysics.run();
                btnCancelRaftLaunch.setTouchable(Touchable.enabled);
                btnCancelRaftLaunch.setPosition(stageUI.screenRight() - btnCancelRaftLaunch.getWidth() * 0.65f,
                        stageUI.screenBottom() - btnCancelRaftLaunch.getHeight() * 0.65f);
                stageUI.addActor(btnCancelRaftLaunch);
                btnCancelRaftLaunch.addAction(moveTo(btnCancelRaftLaunch.getX(), stageUI.screenBottom(), 0.5f));
                // Physics is off while the raft is hidden and moved to (1250, 160), then back on
                // once the 0.5 s fade-in completes.
                raft.addAction(sequence(Actions.run(raft.actionDisablePhysics), alpha(0f), moveTo(1250f, 160f),
                        alpha(1f, 0.5f), Actions.run(raft.actionEnablePhysics)));
            }
        };

        actionEnablePhysics = new Runnable() {
            @Override
            public void run() {
                // Accumulated forces are cleared before enableWorldPhysics is set.
                world.clearForces();
                enableWorldPhysics = true;
            }
        };

        actionRewardItems = new Runnable() {
            @Override
            public void run() {
                // Runs during the item group's shrink, then re-enables the gift button that
                // actionPreOpenParcel or its click disabled.
                rewardParcelItems();
                btnGifts.setTouchable(Touchable.enabled);
            }
        };

        actionOpenToolbars = new Runnable() {
            @Override
            public void run() {
                // Opening walks the arrays from last to first, while closing walks first to last;
                // only visibility changes either way.
                for(int i = buttonArray1.size -1; i >= 0; i--) {
                    buttonArray1.get(i).setVisible(true);
                }
                for(int i = buttonArray2.size -1; i >= 0; i--) {
                    buttonArray2.get(i).setVisible(true);
                }

                // delay(0) defers the flag change to btnActions' next act, so isToolbar1Open flips
                // a frame after the buttons change visibility.
                btnActions.addAction(delay(0f, Actions.run(actionSetToolbarsOpen)));
            }
        };

        actionCloseToolbars = new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < buttonArray1.size; i++) {
                    buttonArray1.get(i).setVisible(false);
                }
                for(int i = 0; i < buttonArray2.size; i++) {
                    buttonArray2.get(i).setVisible(false);
                }

                btnActions.addAction(delay(0f, Actions.run(actionSetToolbarsClosed)));
            }
        };

        actionSetToolbarsOpen = new Runnable() {
            @Override
            public void run() {
                isToolbar1Open = true;
                isToolbar2Open = true;
                repopulateSnappableActors = true;
            }
        };

        actionSetToolbarsClosed = new Runnable() {
            @Override
            public void run() {
                isToolbar1Open = false;
                isToolbar2Open = false;
                repopulateSnappableActors = true;
            }
        };

        // These setup calls run after every dialog, button and Runnable above has been created.
        setupIslandStage();
        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
    }

	
    /**
     * Keep in main screen only, as it requires bouncy arrow actor
     */
    public void showHint() {
        /*
         * get the highest priority task
         * show an arrow pointing it out
         */
        String task = getPriorityTask().getName();
       
        // The arrow's x is always screenLeft()+120, and its y drops by 120 per task, from 600 for
        // WATER down to 120 for SLEEP, so each task gets its own row.
        if( task.equals("WATER") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 600);
            stageUI.addActor(bouncyArrow);
          
        }else if ( task.equals("FISH") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 480);
            stageUI.addActor(bouncyArrow);
            
        }else if ( task.equals("FIRE") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 360);
            stageUI.addActor(bouncyArrow);
            
        }else if ( task.equals("WOOD") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 240);
            stageUI.addActor(bouncyArrow);
            
        }else if ( task.equals("SLEEP") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 120);
            stageUI.addActor(bouncyArrow);
            
        }else {
            // An unknown task name only logs a message and leaves the arrow where it was.
            Gdx.app.debug("showHint()", "nothing picked");
        }
    }

	
    public void showHint2() {
        
        // Each task is keyed by a scaled meter score: sleep divided by 3, wood by 5, and fire by
        // .7 only in endurance mode, while water and fish use their percentages. For example, a
        // wood value of 10 gives a key of 2.0. Two tasks with equal scores share one key, so the
        // later put replaces the earlier name.
        Map<Float,String> totalsMap = new HashMap<Float,String>();
        totalsMap.put( toolbar.meterSleep.getValue()/3, "SLEEP");
        totalsMap.put( toolbar.meterWood.getValue()/5, "WOOD");
        if( islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE ){
            totalsMap.put( toolbar.meterFire.getValue()/.7f, "FIRE");
        }
        totalsMap.put( toolbar.meterWater.getPercentage(),"WATER");
        totalsMap.put(toolbar.meterFish.getPercentage(),"FISH");
        
        Gdx.app.debug("totals", 
                "WATER: " + toolbar.meterWater.getPercentage() + 
                "\n FISH:"+ toolbar.meterFish.getPercentage() + 
                "\n FIRE:"+ toolbar.meterFire.getValue()/.8f + 
                "\n WOOD:"+ toolbar.meterWood.getValue()/5 + 
                "\n SLLEP:" + toolbar.meterSleep.getValue()/3
                );
        
        // A TreeMap orders Float keys ascending, so the first entry holds the lowest score. For
        // example, sleep 6/3=2.0 and wood 5/5=1.0 put WOOD first.
        Map<Float,String> sorted = new TreeMap( totalsMap );
        String highPri = sorted.entrySet().iterator().next().getValue().toString();  
        
    }


    /**
     * Callback when save data is updated
     */
    @Override
    public void updateUIData() {
        Gdx.app.debug("updateUIData", "save data has changed and UI needs to be updated");
        //sliding out the toolbar
        toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft()-toolbar.getWidth(), toolbar.getY(), .5f) , Actions.removeActor()));
        daySummary.SlideOut();
        screenToLoad=SCREEN_RELOAD;       
    }
}
