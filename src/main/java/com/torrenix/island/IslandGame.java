/*
 * Serves as the libGDX Game root. It owns one AssetManager, the save and settings managers, the
 * platform ActionResolver, shared fonts, shaders, sounds and one Random, and it publishes asset
 * paths, region names and numeric IDs as constants. Most instance methods forward to the current
 * screen by casting it to AbstractScreen, and they swallow a ClassCastException or
 * NullPointerException when no suitable screen exists. Screen changes go through the Show*Screen
 * methods, which stop ambient loops, may queue and block-load the next screen's assets, and then
 * call setScreen, which disposes the old screen. ShowIslandMainScreen drives the day cycle, and
 * isDeathRescue chooses the game-over or rescue screen from saved stats.
 */
package com.torrenix.island;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class IslandGame extends Game {

	//Constants
	public final static String TITLE = "Johnny's Island";
	/**
	 * WIDTH and HEIGHT give a 3:2 base size, since 960 / 640 = 1.5. The MAX pair below widens that
	 * to 1140 / 720, about 1.58.
	 */
	public final static int WIDTH = 960;
	public final static int HEIGHT = 640;
	public final static int MAX_WIDTH = 1140;		//The maximum screen size IslandGame supports.
	public final static int MAX_HEIGHT = 720;

	/**
	 * Prices are boxed Integer values. Comparing two Integer objects with == compares references,
	 * which only happens to work for cached small values, so use equals or unbox one side to int
	 * before comparing.
	 */
	public final static Integer COST_COINS_SPEAR = 10;
	public final static Integer COST_COINS_BOTTLE = 20;

	public final static Integer AD_REWARD_COINS = 50;

	/**
	 * Purchase product identifiers. The string value is what identifies a product outside this
	 * class, so renaming a constant is harmless but editing a value changes which product it
	 * refers to.
	 */
	public final static String SKU_AD_FREE = "ad_free";
	public final static String SKU_SPEARS_30 = "spears_30";
	public final static String SKU_SPEARS_60 = "spears_60";	
	public final static String SKU_BOTTLES_60 = "bottles_60";
	public final static String SKU_BOTTLES_120 = "bottles_120";
	public final static String SKU_COINSTACK1 = "coinstack1";
	public final static String SKU_COINSTACK2 = "coinstack2";
	public final static String SKU_COINSTACK3 = "coinstack3";
	public final static String SKU_COINSTACK4 = "coinstack4";
	public final static String SKU_COINSTACK5 = "coinstack5";
	public final static String SKU_COINSTACK6 = "coinstack6";
	public final static String SKU_COINSTACK7 = "coinstack7";

	public boolean loadFromCloud;
	/**
	 * Gap between gift openings, in milliseconds, read and replaced through getGiftingInterval and
	 * setGiftingInterval. The default 21600000 equals 6 × 60 × 60 × 1000, which is six hours.
	 */
	private long giftingInterval = 21600000;
	/**
	 * Starts false and changes only through setFirebaseStatus; getFirebaseStatus returns whatever
	 * was last stored.
	 */
	private boolean firebaseStatus = false;

	/**
	 * The single asset manager for the game. The constructor registers custom loaders on it, and
	 * the preload Show*Screen methods block on its finishLoading before building a screen.
	 */
	public AssetManager assetManager;

	public Skin uiSkin;
	public Skin editorSkin;
	/**
	 * Not assigned in this class. showLevelUp reads the levelUp key from it, and if the bundle is
	 * still null the NullPointerException is caught there and nothing appears.
	 */
	public I18NBundle languageStrings;

	public BitmapFont fontGooddog20;
	public BitmapFont fontGooddog30;
	public BitmapFont fontGooddog64;

	public ShaderProgram shaderBlueTint;
	public ShaderProgram shaderMono;
	public ShaderProgram shaderOutline;
	public ShaderProgram shaderWhiteTexture;

	/**
	 * One shared generator. The weather roll in ShowIslandMainScreen, getRandomBoolean and both
	 * random-point helpers all draw from it, so every random decision in this class comes from the
	 * same sequence.
	 */
	public Random randomzier = new Random();

	/**
	 * ShowIslandMainScreen sets this to true when an endurance day beats the saved streak. This
	 * class only ever sets it to true and never clears it.
	 */
	public boolean newEnduranceStreak = false;
	public boolean newSessionEnduranceStreakShown = false;

	public Array<LeaderboardUser> leaderboardUsers = new Array<>();
	public Array<InboxUser> inboxUsers = new Array<>();

	//Game modes (use game mode constants below)
	public int gameMode = 0;								//0 = escape, 1 = endurance
	/**
	 * These constants are Integer while gameMode is an int, so gameMode == GAMEMODE_ESCAPE unboxes
	 * the constant and compares numbers. A gameMode other than 0 or 1 matches neither mode branch
	 * in isDeathRescue, ShowIslandMainScreen or updateMainScreenCastaway.
	 */
	public final static Integer GAMEMODE_ESCAPE = 0;		//Original gameplay mechanic, try to escape the island before dying.
	public final static Integer GAMEMODE_ENDURANCE = 1;		//Survive as long as possible, no rescues

	//Ad stuff
	public int watchAdRewardStepFlag = 0;
	public final static Integer LOTTERY_POOL_SIZE = 60; 	//edit to update lottery pool size.

	//Game state parameters
	public int curLevel;									//the current level for the player
	/**
	 * Counts fade-in days in ShowIslandMainScreen and triggers a cloud save when it reaches 5,
	 * then resets to 0. The counter is private and never persisted here, so each new IslandGame
	 * instance starts counting from 0.
	 */
	private int dayCounter = 0;								//days since the last cloud save
	/**
	 * Works on the same five-day cycle as dayCounter, but gates the SP submission instead of the
	 * cloud save.
	 */
	private int dayCounterFirebaseDBSave = 0;
	/**
	 * Incremented once per fade-in day and reset on reaching 7, so it cycles through 1 to 6 and
	 * then back to 0.
	 */
	private int dayCounterFindCoins = 0;
	private int dayCounterDeliverMail = 0;
	/**
	 * Reaching 31 fade-in days within this game instance switches the help buttons off once; the
	 * counter then restarts at 0.
	 */
	private int dayCounterHelpButtonsOff = 0;
	/**
	 * Counts only endurance fade-in days. It must reach 5 before the kraken roll in
	 * ShowIslandMainScreen can happen, and it resets to 0 when an attack is launched.
	 */
	private int dayCounterKrakenAttack = 0;

	//Session stats
	private int sessionDeathCount = 0;
	/**
	 * Index 0 is dream 1 and index 3 is dream 4; ShowDreamScreen through ShowDreamScreen4
	 * increment indexes 0 to 3 in turn. Any other index makes the getter and incrementer throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public int[] sessionPlayedDreamCounter = {0, 0, 0, 0};	//Counts how many times dreams 1-4 have been played.

	//Build piece names
	public final static String[] ASSETS_BUILDPIECES = {
		"fat1ft0001", "fat1ft0002", "fat1ft0003",
		"fat3ft0001", "fat3ft0002", "fat3ft0003",
		"fat6ft0001", "fat6ft0002", "fat6ft0003",
		"med1ft0001", "med1ft0002", "med1ft0003",
		"med3ft0001", "med3ft0002", "med3ft0003",
		"med6ft0001", "med6ft0002", "med6ft0003",
		"thin1ft0001", "thin1ft0002",
		"thin3ft0001", "thin3ft0002",
		"thin6ft0001", "thin6ft0002",
		"roofing0001"
	};

	//Sound assets
	public final static String ASSETS_MUSIC = "data/sound/music.ogg";
	/**
	 * These are internal file paths relative to the assets root. A plain new AssetManager resolves
	 * them with its default InternalFileHandleResolver.
	 */
	public final static String ASSETS_SFX_DEATH_THEME = "data/sound/death.ogg";
	public final static String ASSETS_SFX_JAWS_THEME = "data/sound/jaws.ogg";
	public final static String ASSETS_SFX_KRAKEN_THEME = "data/sound/kraken_theme.ogg";
	public final static String ASSETS_SFX_PIRATES_THEME = "data/sound/pirates_theme.ogg";
	public final static String ASSETS_SFX_SCROLL = "data/sound/scroll.ogg";
	public final static String ASSETS_SFX_SEAGULL = "data/sound/seagull.ogg";
	public final static String ASSETS_SFX_BOTTLE_SPLASH2 = "data/sound/bottle_splash2.ogg";
	public final static String ASSETS_SFX_BOTTLE_SPLASH = "data/sound/bottle_splash.ogg";
	public final static String ASSETS_FIRE_LOOP = "data/sound/fire_loop.ogg";
	public final static String ASSETS_RAIN_LOOP = "data/sound/rain_loop.ogg";
	public final static String ASSETS_SFX_FISH_HIT = "data/sound/fish_hit.ogg";
	public final static String ASSETS_SFX_COIN = "data/sound/coin.ogg";
	public final static String ASSETS_SFX_SHARK_WARNING = "data/sound/shark_warning.ogg";
	public final static String ASSETS_SFX_CHEST_OPEN = "data/sound/chest_open.ogg";
	public final static String ASSETS_SFX_MENU_CLICK = "data/sound/menu_click.ogg";
	public final static String ASSETS_SFX_BOTTLE_OPEN = "data/sound/bottle_open.ogg";
	public final static String ASSETS_SFX_BOTTLE_CLOSE = "data/sound/bottle_close.ogg";
	public final static String ASSETS_SFX_WOOD_COLLECT_LOG = "data/sound/wood_collect_log.ogg";
	public final static String ASSETS_SFX_SPEAR_SHOT = "data/sound/spear_shot.ogg";
	public final static String ASSETS_SFX_SOFT_HIT = "data/sound/soft_hit.ogg";
	public final static String ASSETS_SFX_DREAM_ENTER = "data/sound/dream_enter.ogg";
	public final static String ASSETS_SFX_WILSON_HIT = "data/sound/wilson_hit.ogg";
	public final static String ASSETS_SFX_COCO_HIT = "data/sound/coco_hit.ogg";
	public final static String ASSETS_SFX_COCO_SPLAT = "data/sound/coco_splat.ogg";
	public final static String ASSETS_SFX_DOLLOP_SPLAT = "data/sound/dollop_splat.ogg";
	public final static String ASSETS_SFX_CHICKEN = "data/sound/chicken.ogg";
	public final static String ASSETS_SFX_WOOD_BLOOP_SPLASH = "data/sound/wood_bloop_splash.ogg";
	public final static String ASSETS_SFX_WOOD_RIPPLES = "data/sound/wood_ripples.ogg";
	public final static String ASSETS_SFX_ISLAND_HIT = "data/sound/island_hit.ogg";
	public final static String ASSETS_SFX_MENU_SLIDE_IN = "data/sound/menu_slide_in.ogg";
	public final static String ASSETS_SFX_MENU_SLIDE_OUT = "data/sound/menu_slide_out.ogg";
	public final static String ASSETS_SFX_SHIP_BUZZ = "data/sound/ship_buzz.ogg";
	public final static String ASSETS_SFX_SHEEP1 = "data/sound/sheep1.ogg";
	public final static String ASSETS_SFX_SHEEP2 = "data/sound/sheep2.ogg";
	public final static String ASSETS_SFX_SHEEP3 = "data/sound/sheep3.ogg";
	public final static String ASSETS_SFX_SNAPSHOT = "data/sound/snapshot.ogg";
	public final static String ASSETS_SFX_FIRE_INCREASE = "data/sound/fire_increase.ogg";
	public final static String ASSETS_SFX_KINDLE_CHOP = "data/sound/kindle_chop.ogg";
	public final static String ASSETS_SFX_RAFT_SPLASH = "data/sound/raft_splash.ogg";
	public final static String ASSETS_SFX_DRINK_GLUG = "data/sound/drink_glug.ogg";
	public final static String ASSETS_SFX_SHAVE = "data/sound/shave.ogg";
	public final static String ASSETS_SFX_KINDLE_PICKUP = "data/sound/kindle_pickup.ogg";
	public final static String ASSETS_SFX_WAVES = "data/sound/waves.ogg";
	public final static String ASSETS_SFX_WHOOSH = "data/sound/whoosh.ogg";
	public final static String ASSETS_SFX_WATER_FILL = "data/sound/water_fill.ogg";
	public final static String ASSETS_SFX_RAFT_SCRAPE = "data/sound/raft_scrape.ogg";
	public final static String ASSETS_SFX_UFO = "data/sound/ufo.ogg";
	public final static String ASSETS_SNORE_LOOP = "data/sound/snore_loop3.ogg";
	/**
	 * None of these fields are assigned in this class. stopFireLoop and stopRainLoop tolerate
	 * null, and playMenuClick skips a null click sound. startFireLoop, startRainLoop,
	 * playCoinSound and the slide methods call straight into their fields, so those fields must be
	 * set first.
	 */
	public Music music;
	public Music fire_loop;
	public Music rain_loop;
	public Sound dream_enter;
	public Sound coin_sound;
	public Sound menu_click;
	public Sound menu_slide_in;
	public Sound menu_slide_out;
	public Sound seagull;

	//Texture assets
	public final static String ASSETS_EXPLODE_CIRCLE = "data/effects/circle2.png";
	public final static String ASSETS_TEST_TEXTURE = "data/common/badlogic.jpg";
	public final static String ASSETS_TEST_BACKGROUND = "data/common/testBackground.png";
	public final static String ASSETS_SUN = "data/common/sun.png";
	public final static String ASSETS_LANDLEFT = "data/common/landLeft.png";
	public final static String ASSETS_LANDMIDDLE = "data/common/landMiddle.png";
	public final static String ASSETS_SUNNY_DAY = "data/common/sunnyDay.png";
	public final static String ASSETS_BIG_WAVE = "data/common/bigWave.png";
	public final static String ASSETS_BLACKOUT = "data/common/blackout1x1.png";
	public final static String ASSETS_WHITEOUT = "data/common/whiteout1x1.png";
	public final static String ASSETS_THOUGHT_BUBBLE = "data/common/thoughtBubble.png";
	public final static String ASSETS_TREE_SHRUBS_LARGE = "data/common/shrubs.png";
	public final static String ASSETS_WILSON_ISLAND = "data/common/wilsonIslandObject.png";
	public final static String ASSETS_PLUS_SYMBOL = "data/common/plusSymbol.png";
	public final static String ASSETS_GIFT_CLOSED = "data/common/gift_closed.png";
	public final static String ASSETS_CHEST_CLOSED = "data/common/chest_closed.png";
	public final static String ASSETS_PARCEL_CLOSED = "data/common/parcel_closed.png";
	public final static String ASSETS_TITLE_TEXT = "data/common/titleText.png";
	public final static String ASSETS_CHEST_OPEN = "data/common/chest_open.png";
	public final static String ASSETS_WAVE_PIECE = "data/common/wavePiece.png";
	public final static String ASSETS_FBPIC_DEFAULT = "data/common/FBPicDefault.png";
	public final static String ASSETS_FBPIC_FRAME = "data/common/FBPicFrame.png";
	public final static String ASSETS_PALMTREE = "data/common/palmTreeMaster.png";
	public final static String ASSETS_HOURGLASS = "data/common/hourglass.png";
	public final static String ASSETS_HOURGLASS_BACK = "data/common/hourglassBack.png";
	public final static String ASSETS_LANGUAGE_ICON3 = "data/common/languageIcon4.png";
	public final static String ASSETS_WATERWAVE_DISPLACEMENT = "data/common/waterWaveDisplacement3.png";
	public final static String ASSETS_RANK_ICON_TROPHY = "data/common/rankIconTrophy.png";
	public final static String ASSETS_RANK_ICON_COCONUT = "data/common/rankIconCoco.png";
	public final static String ASSETS_PARCEL_OPENED = "data/common/parcel_opened.png";
	public final static String ASSETS_SLEEP_BACKGROUND = "data/sleep/sleepBackground.png";
	public final static String ASSETS_SAND_BACKGROUND = "data/common/sandBackground.png";
	public final static String ASSETS_SAND_BACKGROUND_CRAFTING = "data/common/sandBackgroundCrafting1.png";
	public final static String ASSETS_GOOGLE_CLOUD_ICON = "data/common/cloud_save_icon.png";
	public final static String ASSETS_LINERENDERER_WHITECIRCLE = "data/line_renderer/whitecircle8x8.png";
	public final static String ASSETS_LINERENDERER_WHITESQUARE = "data/line_renderer/whitesquare.png";
	public final static String ASSETS_LINERENDERER_LINEDOT = "data/line_renderer/linedot.png";
	public final static String ASSETS_LINERENDERER_DASHEDLINE = "data/line_renderer/dashedline.png";
	public final static String ASSETS_METER_BACK = "data/common/meter_back.png";
	public final static String ASSETS_METER_FILL = "data/common/meter_fill.png";
	public final static String ASSETS_METER_OUTLINE = "data/common/meter_outline.png";
	public final static String ASSETS_BIG_BUTTON_FRAME = "data/ui/bigFrame.png";
	public final static String ASSETS_TOOLBAR_FRAME = "data/ui/toolbarFrameVertical.png";

	//Bottle Assets
	public final static String ASSETS_BOTTLE = "data/bottle/bottle.png";
	public final static String ASSETS_CORK = "data/bottle/cork.png";
	public final static String ASSETS_BOTTLE_TOSS = "data/bottle/bottle_toss.png";
	public final static String ASSETS_BOTTLE_CORKED = "data/bottle/bottle_corked.png";
	public final static String ASSETS_BOTTLE_MESSAGE_CORKED = "data/bottle/bottle_message_corked.png";
	public final static String ASSETS_BOTTLE_SHADOW = "data/bottle/bottle_shadow.png";
	public final static String ASSETS_MESSAGE_SCROLL_ATLAS_PNG = "data/bottle/messageScroll.png";

	//Water Assets
	public final static String ASSETS_WATER = "data/water/water.txt";
	public final static String ASSETS_COCOWATER_JSON = "data/water/cocowater.json";
	public final static String ASSETS_COCOWATER_ATLAS = "data/water/cocowater.atlas";

	//Coral assets
	public final static String ASSETS_CORAL_BACKGROUND_SEABED = "data/fish/coralBackgroundSeabed2.png";
	public final static String ASSETS_CORAL_FOREGROUND = "data/fish/coralForeground.png";

	//Bottle background
	public final static String ASSETS_BOTTLE_BACKGROUND = "data/bottle/bottleBackground2.png";

	//Castaway and palm tree assets
	public final static String ASSETS_CASTAWAY = "data/castaway/castaway.png";
	/**
	 * Skeleton data comes in pairs that share a base name: a .json file and an .atlas file, such
	 * as palmTreeMaster and castaway here, and the bouncyArrow, handPointer, fish and wavePiece
	 * sets further down.
	 */
	public final static String ASSETS_PALMTREE_JSON = "data/common/palmTreeMaster.json";
	public final static String ASSETS_PALMTREE_ATLAS = "data/common/palmTreeMaster.atlas";
	public final static String ASSETS_CASTAWAY_ATLAS = "data/castaway/castaway.atlas";
	public final static String ASSETS_CASTAWAY_JSON = "data/castaway/castaway.json";

	//Bouncy Arrow UI Hint
	public final static String ASSETS_BOUNCY_ARROW_JSON = "data/common/bouncyArrow.json";
	public final static String ASSETS_BOUNCY_ARROW_ATLAS = "data/common/bouncyArrow.atlas";

	//Hand pointer UI Hint
	public final static String ASSETS_HAND_POINTER_JSON = "data/common/handPointer.json";
	public final static String ASSETS_HAND_POINTER_ATLAS = "data/common/handPointer.atlas";

	//Shave assets
	public final static String ASSETS_SEASHELL_SHAVE = "data/shave/seashellShave.png";
	public final static String ASSETS_COCONUT_SHAVE = "data/shave/coconutShave.png";
	public final static String ASSETS_DOLLOP = "data/shave/dollop.png";
	public final static String ASSETS_DOLLOP_APPLICATOR = "data/shave/dollopApplicator.png";

	//Spear assets
	public final static String ASSETS_SPEAR = "data/fish/spear.png";

	//Coral assets
	public final static String ASSETS_CORAL1 = "data/fish/coral1.png";
	public final static String ASSETS_CORAL2 = "data/fish/coral2.png";
	public final static String ASSETS_CORAL3 = "data/fish/coral3.png";
	public final static String ASSETS_CORAL4 = "data/fish/coral4.png";
	public final static String ASSETS_CORAL5 = "data/fish/coral5.png";
	public final static String ASSETS_SEABED = "data/fish/seabed.png";
	public final static String ASSETS_SEABED_EDGE = "data/fish/seabed_edge.png";

	//Fish assets
	public final static String ASSETS_FISH_REGULAR = "data/fish/fishRegular.png";
	public final static String ASSETS_FISH_REGULAR_ATLAS = "data/fish/fishRegular.atlas";
	public final static String ASSETS_FISH_REGULAR_JSON = "data/fish/fishRegular.json";
	public final static String ASSETS_FISH_POISON = "data/fish/fishPoison.png";
	public final static String ASSETS_FISH_POISON_ATLAS = "data/fish/fishPoison.atlas";
	public final static String ASSETS_FISH_POISON_JSON = "data/fish/fishPoison.json";
	public final static String ASSETS_FISH_ANIMATION = "data/fish/fishAnimation.txt";
	public final static String ASSETS_FISH_EYE = "data/fish/fishEye.png";
	public final static String ASSETS_FISH_EYE_DEAD = "data/fish/fishEyeDead.png";
	public final static String ASSETS_EXCLAMATION = "data/wood/exclamation.png";

	//Wood assets
	public final static String ASSETS_WOOD_COLLECTIBLE1 = "data/collectibles/log1.png";
	public final static String ASSETS_WILSON_WOOD = "data/wood/wilson_wood.png";
	public final static String ASSETS_WILSON_WOOD_SHADOW = "data/wood/wilson_wood_shadow.png";
	public final static String ASSETS_BAIT_FISH = "data/wood/baitFish.png";
	public final static String ASSETS_SHARK_ANIMATION = "data/wood/sharkAnimation.txt";
	public final static String ASSETS_SHARK_ANIMATION_SHADOW = "data/wood/sharkAnimationShadow.txt";
	public final static String ASSETS_SHARK_WARNING = "data/wood/sharkWarning.png";
	public final static String ASSETS_WILSON_SACRIFICE = "data/wood/wilson_sacrifice.png";
	public final static String ASSETS_LOG = "data/wood/log.png";
	public final static String ASSETS_LOG_SHADOW = "data/wood/logShadow.png";
	public final static String ASSETS_COCONUT_COLLECTIBLE = "data/collectibles/coconutCollectible.png";
	public final static String ASSETS_BOTTLE_WOOD = "data/wood/bottle.png";
	public final static String ASSETS_SHARK_JAWS = "data/wood/sharkJaws.png";
	public final static String ASSETS_SHARK_DEAD = "data/wood/sharkDead.png";
	public final static String ASSETS_SHARK_DEAD_SHADOW = "data/wood/sharkDeadShadow.png";
	public final static String ASSETS_SPEAR_STAB = "data/wood/spearStab.png";

	//Sleep assets
	public final static String ASSETS_HAMMOCK = "data/sleep/hammock.png";
	public final static String ASSETS_Z = "data/sleep/Z.png";

	//Dream assets
	public final static String ASSETS_SHEEP_ATLAS = "data/dream/sheep.txt";

	//Fire assets
	public final static String ASSETS_KINDLE_LOG = "data/fire/kindleLog.png";
	public final static String ASSETS_KINDLE_LOG_CHOPPED = "data/fire/kindleLogChopped.png";
	public final static String ASSETS_FIRE_ATLAS = "data/fire/fire.txt";

	//Rain assets
	public final static String ASSETS_RAINDROP_HIT = "data/rain/rainDropHit.txt";
	public final static String ASSETS_RAINDROP = "data/rain/rainDrop.png";

	//UFO and death overlay assets
	public final static String ASSETS_UFO = "data/rescue/ufo.txt";
	public final static String ASSETS_DEATH_SKULL_OVERLAY = "data/common/death_skull_overlay.png";
	public final static String ASSETS_DEATH_COCONUTS_OVERLAY = "data/common/death_coco_overlay.png";
	public final static String ASSETS_DEATH_FISH_OVERLAY = "data/common/death_fish_overlay.png";
	public final static String ASSETS_DEATH_FIRE_OVERLAY = "data/common/death_fire_overlay.png";

	//Raft assets
	public final static String ASSETS_RAFT_LOG = "data/raft/raftLog.png";
	public final static String ASSETS_RAFT_COCONUT = "data/raft/raftCoconut.png";
	public final static String ASSETS_RAFT_BASE = "data/raft/raftAssembled.png";
	public final static String ASSETS_RAFT_BACK = "data/raft/raftMastBack.png";
	public final static String ASSETS_RAFT_FRONT = "data/raft/raftMastFront.png";

	//Dream assets
	public final static String ASSETS_CLOUD_PLATFORM = "data/dream/cloudPlatform.png";
	public final static String ASSETS_CLOUDS_BACK = "data/dream/cloudsBack.png";
	public final static String ASSETS_CLOUDS_FRONT = "data/dream/cloudsFront.png";
	public final static String ASSETS_RAINBOW = "data/dream/rainbow.png";
	public final static String ASSETS_FRONT_CLOUD = "data/dream/frontCloud.png";
	public final static String ASSETS_BACK_CLOUD = "data/dream/backCloud.png";
	public final static String ASSETS_CRATE_PLATFORM = "data/dream/cratePlatform.png";
	public final static String ASSETS_CRATE = "data/dream/crate.png";
	public final static String ASSETS_COCO_ATLAS = "data/dream/cocoAtlas.txt";
	public final static String ASSETS_DIRECTION_ARROW = "data/dream/directionArrow.png";
	public final static String ASSETS_BLOCK_ATLAS = "data/dream/block.txt";

	//Cinematic Based Assets
	public final static String ASSETS_PIRATE_SHIP = "data/rescue/pirateShip.png";
	public final static String ASSETS_CRUISE_SHIP = "data/rescue/cruiseShip.png";

	//Column, campfire and kraken assets
	public final static String ASSETS_COLUMN = "data/dream/column.png";
	public final static String ASSETS_CAMPFIRE_LOGS_ATLAS = "data/fire/campfireLogs.txt";
	public final static String ASSETS_KRAKEN_HEAD = "data/rescue/krakenHead2.png";
	public final static String ASSETS_KRAKEN_TENTACLE1 = "data/rescue/krakenTentacle1.png";
	public final static String ASSETS_KRAKEN_TENTACLE2 = "data/rescue/krakenTentacle2.png";
	public final static String ASSETS_KRAKEN_TENTACLE3 = "data/rescue/krakenTentacle3.png";
	public final static String ASSETS_KRAKEN_TENTACLE4 = "data/rescue/krakenTentacle4.png";
	public final static String ASSETS_KRAKEN_TENTACLE5 = "data/rescue/krakenTentacle5.png";

	//Award item assets
	public final static String ASSETS_NO_ACHIEVEMENT_FISH = "localNoAchievementFish";
	public final static String ASSETS_NO_ACHIEVEMENT = "localNoAchievement";


	//Item assets
	public final static String ASSETS_ITEM_FISH = "itemFish";
	public final static String ASSETS_ITEM_BOTTLE = "itemBottle";
	public final static String ASSETS_ITEM_POISON_BOTTLE = "itemPoisonBottle";
	public final static String ASSETS_ITEM_SPEAR = "itemSpear";
	public final static String ASSETS_ITEM_DREAM = "itemDream";
	public final static String ASSETS_ITEM_WOOD = "itemWood";
	public final static String ASSETS_ITEM_WATER = "itemWater";
	public final static String ASSETS_ITEM_DYNAMITE = "itemDynamite";
	public final static String ASSETS_ITEM_GIFT = "itemGift";
	public final static String ASSETS_MAILBOX_EMPTY = "mailbox_empty";
	public final static String ASSETS_MAILBOX_FULL = "mailbox_full";
	public final static String ASSETS_NEW_ENDURANCE_STREAK = "newEnduranceStreak";

	//Image button assets
	public final static String ASSETS_IMGBTN_ACTION = "imgBtnAction";
	public final static String ASSETS_IMGBTN_BACK = "imgBtnBack";
	public final static String ASSETS_IMGBTN_BAIT_FISH = "imgBtnBaitFish";
	public final static String ASSETS_IMGBTN_BEARDSHAVE = "imgBtnShave";
	public final static String ASSETS_IMGBTN_BEARD_GROW_BOTTLE = "imgBtnBeardGrowBottle";
	public final static String ASSETS_IMGBTN_BOTTLE = "imgBtnBottle";
	public final static String ASSETS_IMGBTN_CAMERA = "imgBtnCamera";
	public final static String ASSETS_IMGBTN_CANCEL = "imgBtnCancel";
	public final static String ASSETS_IMGBTN_CHICKEN = "imgBtnChicken";
	public final static String ASSETS_IMGBTN_CLOCK = "imgBtnClock";
	public final static String ASSETS_IMGBTN_COCONUT = "imgBtnCoconut";
	public final static String ASSETS_IMGBTN_COIN = "imgBtnCoin";
	/**
	 * Each COINSTACK name lines up by number with the SKU_COINSTACK product ID of the same number
	 * declared above.
	 */
	public final static String ASSETS_IMGBTN_COINSTACK1 = "imgBtnCoinStack1";
	public final static String ASSETS_IMGBTN_COINSTACK2 = "imgBtnCoinStack2";
	public final static String ASSETS_IMGBTN_COINSTACK3 = "imgBtnCoinStack3";
	public final static String ASSETS_IMGBTN_COINSTACK4 = "imgBtnCoinStack4";
	public final static String ASSETS_IMGBTN_COINSTACK5 = "imgBtnCoinStack5";
	public final static String ASSETS_IMGBTN_COINSTACK6 = "imgBtnCoinStack6";
	public final static String ASSETS_IMGBTN_COINSTACK7 = "imgBtnCoinStack7";
	public final static String ASSETS_IMGBTN_CONFIRM = "imgBtnConfirm";
	public final static String ASSETS_IMGBTN_CRAFTING = "imgBtnCrafting";
	public final static String ASSETS_IMGBTN_CRATES = "imgBtnCrates";
	public final static String ASSETS_IMGBTN_DASH = "imgBtnDash";
	public final static String ASSETS_IMGBTN_DEATH = "imgBtnDeath";
	public final static String ASSETS_IMGBTN_DREAM = "imgBtnDream";
	public final static String ASSETS_IMGBTN_DREAM_JUICE = "imgBtnDreamJuice";
	public final static String ASSETS_IMGBTN_DYNAMITE = "imgBtnDynamite";
	public final static String ASSETS_IMGBTN_EYEWEAR = "imgBtnEyewear";
	public final static String ASSETS_IMGBTN_FIRE = "imgBtnFire";
	public final static String ASSETS_IMGBTN_FOOTWEAR = "imgBtnFootwear";
	public final static String ASSETS_IMGBTN_GIFT = "imgBtnGift";
	public final static String ASSETS_IMGBTN_HAT = "imgBtnHat";
	public final static String ASSETS_IMGBTN_HELP = "imgBtnHelp";
	public final static String ASSETS_IMGBTN_HINT = "imgBtnHint";
	public final static String ASSETS_IMGBTN_HUT = "imgBtnHut";
	public final static String ASSETS_IMGBTN_INBOX = "imgBtnInbox";
	public final static String ASSETS_IMGBTN_LOCK = "imgBtnLock";
	public final static String ASSETS_IMGBTN_NO_ADS = "imgBtnNoAds";
	public final static String ASSETS_IMGBTN_PANTS = "imgBtnPants";
	public final static String ASSETS_IMGBTN_PLAY = "imgBtnPlay";
	public final static String ASSETS_IMGBTN_PLAY_REVERSE = "imgBtnPlayReverse";
	public final static String ASSETS_IMGBTN_POINTNSHOOT = "imgBtnPointNShoot";
	public final static String ASSETS_IMGBTN_POISON_BOTTLE = "imgBtnPoisonBottle";
	public final static String ASSETS_IMGBTN_POISON_FISH = "imgBtnPoisonFish";
	public final static String ASSETS_IMGBTN_RAFT = "imgBtnRaft";
	public final static String ASSETS_IMGBTN_SEASHELL = "imgBtnSeashell";
	public final static String ASSETS_IMGBTN_SETTINGS = "imgBtnSettings";
	public final static String ASSETS_IMGBTN_SETTINGS2 = "imgBtnSettings2";
	public final static String ASSETS_IMGBTN_SHARE = "imgBtnShare";
	public final static String ASSETS_IMGBTN_SHIRT = "imgBtnShirt";
	public final static String ASSETS_IMGBTN_SLEEP = "imgBtnSleep";
	public final static String ASSETS_IMGBTN_SPEAR = "imgBtnSpear";
	public final static String ASSETS_IMGBTN_STARFISH = "imgBtnStarfish";
	public final static String ASSETS_IMGBTN_TOOLBOX = "imgBtnToolbox";
	public final static String ASSETS_IMGBTN_UNLOCK = "imgBtnUnlock";
	public final static String ASSETS_IMGBTN_WATCH_AD = "imgBtnWatchAd";
	public final static String ASSETS_IMGBTN_WATER = "imgBtnWater";
	public final static String ASSETS_IMGBTN_WILSON = "imgBtnWilson";
	public final static String ASSETS_IMGBTN_WOOD = "imgBtnWood";

	//Clothing assets
	public final static String ASSETS_CLOTHING_IMGBTN_BRIEFS_LEOPARD = "imgItemBtnBriefsLeopard";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_BALLCAP_RED = "imgItemBtnHatBallcapRed";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_BIGCHEESE = "imgItemBtnHatBigCheese";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_BOWLER = "imgItemBtnHatBowler";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_BUCKET = "imgItemBtnHatBucket";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_CARTMAN = "imgItemBtnHatCartman";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_CHEF = "imgItemBtnHatChef";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_COWBOY = "imgItemBtnHatCowboy";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_CROWN = "imgItemBtnHatCrown";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_FEDORA = "imgItemBtnHatFedora";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_FIREMAN = "imgItemBtnHatFireman";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_PIMP = "imgItemBtnHatPimp";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_PIRATE = "imgItemBtnHatPirate";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_PROPELLER = "imgItemBtnHatPropeller";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_PYLON = "imgItemBtnHatPylon";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_SAFETY = "imgItemBtnHatSafety";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_SAILOR = "imgItemBtnHatSailor";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_SANTA = "imgItemBtnHatSanta";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_SEUSS = "imgItemBtnHatSeuss";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_SKIPPER = "imgItemBtnHatSkipper";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_STRAW = "imgItemBtnHatStraw";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_TOPHAT = "imgItemBtnHatTopHat";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_VIKING = "imgItemBtnHatViking";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_WALDO = "imgItemBtnHatWaldo";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_WIZARD = "imgItemBtnHatWizard";
	public final static String ASSETS_CLOTHING_IMGBTN_HAT_YELLOW = "imgItemBtnHatYellow";
	public final static String ASSETS_CLOTHING_IMGBTN_PANTS_BLUEJEANS = "imgItemBtnPantsBluejeans";
	public final static String ASSETS_CLOTHING_IMGBTN_PANTS_GRAY = "imgItemBtnPantsGray";
	public final static String ASSETS_CLOTHING_IMGBTN_PANTS_KHAKI = "imgItemBtnPantsKhaki";
	public final static String ASSETS_CLOTHING_IMGBTN_PANTS_OLIVE = "imgItemBtnPantsOlive";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_LONG_BLUESCLUES = "imgItemBtnShirtLongBluesClues";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_LONG_FREDDY = "imgItemBtnShirtLongFreddy";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_LONG_GILLIGAN = "imgItemBtnShirtLongGilligan";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_LONG_PLAID = "imgItemBtnShirtLongPlaid";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_LONG_WALDO = "imgItemBtnShirtLongWaldo";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_LONG_WHITE = "imgItemBtnShirtLongWhite";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_ALOHA_BLUE = "imgItemBtnShirtShortAlohaBlue";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_ALOHA_PINK = "imgItemBtnShirtShortAlohaPink";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_ALOHA_RED = "imgItemBtnShirtShortAlohaRed";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_CHARLIEBROWN = "imgItemBtnShirtShortCharlieBrown";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_LOGO_RAINBOW = "imgItemBtnShirtShortLogoRainbow";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_LOGO_SKULL = "imgItemBtnShirtShortLogoSkull";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_LOGO_SMILEY = "imgItemBtnShirtShortLogoSmiley";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_SHORT_WHITE = "imgItemBtnShirtShortWhite";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_TANK_BLACK = "imgItemBtnShirtTankBlack";
	public final static String ASSETS_CLOTHING_IMGBTN_SHIRT_TANK_WHITE = "imgItemBtnShirtTankWhite";
	public final static String ASSETS_CLOTHING_IMGBTN_SHORTS_BLUEJEANS = "imgItemBtnShortsBluejeans";
	public final static String ASSETS_CLOTHING_IMGBTN_SHORTS_BOXERS_WHITE = "imgItemBtnShortsBoxersWhite";
	public final static String ASSETS_CLOTHING_IMGBTN_SHORTS_GRAY = "imgItemBtnShortsGray";
	public final static String ASSETS_CLOTHING_IMGBTN_SHORTS_KHAKI = "imgItemBtnShortsKhaki";
	public final static String ASSETS_CLOTHING_IMGBTN_SHORTS_OLIVE = "imgItemBtnShortsOlive";
	public final static String ASSETS_CLOTHING_IMGBTN_SHORTS_PLAID = "imgItemBtnShortsPlaid";

	//Achievement assets
	public final static String ASSETS_ACHIEVEMENT_FISH = "localAchievementFish";
	public final static String ASSETS_ACHIEVEMENT_BOTTLE = "localAchievementBottle";
	public final static String ASSETS_ACHIEVEMENT_WOOD = "localAchievementWood";
	public final static String ASSETS_ACHIEVEMENT_WATER = "localAchievementWater";
	public final static String ASSETS_ACHIEVEMENT_SLEEP = "localAchievementSleep";
	public final static String ASSETS_ACHIEVEMENT_WILSON = "localAchievementWilson";
	public final static String ASSETS_ACHIEVEMENT_IM_SORRY_WILSON = "localAchievementImSorryWilson";
	public final static String ASSETS_ACHIEVEMENT_HERE_WE_GO_WILSON = "localAchievementHereWeGoWilson";
	public final static String ASSETS_ACHIEVEMENT_PIRATES = "localAchievementPirates";
	public final static String ASSETS_ACHIEVEMENT_UFO = "localAchievementUFO";
	public final static String ASSETS_ACHIEVEMENT_SHIP = "localAchievementShip";
	public final static String ASSETS_ACHIEVEMENT_RAFT = "localAchievementRaft";
	public final static String ASSETS_ACHIEVEMENT_KRAKEN = "localAchievementKraken";

	//Atlas assets (contains many textures within a single usable file)
	public final static String ASSETS_BUILDPIECES_ATLAS = "data/build_pieces/buildPieces.atlas";
	public final static String ASSETS_WAVEPIECE_ATLAS = "data/wave_piece/wavePiece.atlas";
	public final static String ASSETS_ITEMS_ATLAS = "data/items/items.atlas";
	public final static String ASSETS_IMGBTNS_ATLAS = "data/imgbtn/imgbtns.atlas";
	public final static String ASSETS_ACHIEVEMENTS_ATLAS = "data/achievements/achievments.atlas";
	public final static String ASSETS_UISKIN_ATLAS = "data/ui/ui.atlas";
	public final static String ASSETS_UI_EDITOR_ATLAS = "data/ui/editor/blah.atlas";
	public final static String ASSETS_9PATCHES = "data/ui/9patches.atlas";
	public final static String ASSETS_LANGUAGEBUTTONS_ATLAS = "data/ui/languagebuttons.atlas";
	public final static String ASSETS_BIGBUTTONS_ATLAS = "data/ui/bigbuttons.txt";
	public final static String ASSETS_BIG_BUTTON_ATLAS = "data/ui/bigBtnAtlas.atlas";
	public final static String ASSETS_BIG_BUTTON_DREAM_ATLAS = "data/sleep/bigDreamBtnAtlas.atlas";
	public final static String ASSETS_MESSAGE_SCROLL_ATLAS = "data/bottle/messageScroll.atlas";

	//Shader assets
	public final static String ASSETS_SHADER_FRAG_BLUE_TINT = "shaders/blueTint.frag";
	public final static String ASSETS_SHADER_FRAG_WHITE = "shaders/white.frag";
	public final static String ASSETS_SHADER_FRAG_WATERWAVE = "shaders/waterWave.frag";
	public final static String ASSETS_SHADER_FRAG_WAVEDISTORT1D = "shaders/waveDistort1D.frag";
	public final static String ASSETS_SHADER_VERT_DEFAULT = "shaders/default.vert";

	//Json assets (contain data used for skeletal JSON animations)
	public final static String ASSETS_WAVEPIECE_JSON = "data/wave_piece/wavePiece.json";
	public final static String ASSETS_MESSAGE_SCROLL_JSON = "data/bottle/messageScroll.json";

	//Particle effect assets
	public final static String ASSETS_PARTICLE_EFFECT_BLOOD = "data/effects/blood4.txt";
	public final static String ASSETS_PARTICLE_EFFECT_RIPPLES = "data/effects/ripples.txt";
	public final static String ASSETS_PARTICLE_EFFECT_RIPPLES_TOUCH = "data/effects/ripplesTouch2.txt";
	public final static String ASSETS_PARTICLE_EFFECT_SPLASH = "data/effects/splash2.txt";
	public final static String ASSETS_PARTICLE_EFFECT_WAVE_SPLASH = "data/effects/waveSplash.txt";
	public final static String ASSETS_PARTICLE_EFFECT_BAIT_BLOOD = "data/effects/baitBlood.txt";
	public final static String ASSETS_PARTICLE_EFFECT_MUD = "data/effects/mud3.txt";
	public final static String ASSETS_PARTICLE_EFFECT_DIRT_WIND = "data/effects/dirtWind.txt";
	public final static String ASSETS_PARTICLE_EFFECT_POISON = "data/effects/poison.txt";
	public final static String ASSETS_PARTICLE_EFFECT_COCO_SPLASH = "data/effects/cocoSplash.txt";
	public final static String ASSETS_PARTICLE_EFFECT_POISON_EMITTER = "data/effects/poisonEmitter.txt";
	public final static String ASSETS_PARTICLE_EFFECT_IMAGE_DIR = "data/effects";

	//Font assets
	public final static String ASSETS_FONT_GOODDOG20 = "data/ui/gooddog20.fnt";
	public final static String ASSETS_FONT_GOODDOG30 = "data/ui/gooddog30.fnt";
	public final static String ASSETS_FONT_GOODDOG64 = "data/ui/gooddog64.fnt";

	//Editor Skin
	public final static String ASSETS_UI_EDITOR_SKIN_JSON = "data/ui/editor/blah.json";

	//Skin assets
	public final static String ASSETS_UISKIN = "data/common/uiskin.json";

	//Death screen type initializers
	public final static int GAMEOVER_RAFT = 1;
	/**
	 * GAMEOVER_RAFT through GAMEOVER_KRAKEN form the unbroken run 1 to 11, so a new cause needs
	 * the next free number. isDeathRescue opens death screens directly and does not use these
	 * numbers.
	 */
	public final static int GAMEOVER_WATER = 2;
	public final static int GAMEOVER_FOOD = 3;
	public final static int GAMEOVER_FIRE = 4;
	public final static int GAMEOVER_SHARK = 5;
	public final static int GAMEOVER_SLEEP = 6;
	public final static int GAMEOVER_HURRICANE = 7;
	public final static int GAMEOVER_SHIP = 8;
	public final static int GAMEOVER_PIRATES = 9;
	public final static int GAMEOVER_UFO = 10;
	public final static int GAMEOVER_KRAKEN = 11;

	//Platform and achievement IDs
	public final static Integer PLATFORM_DESKTOP = 1;
	/**
	 * PLATFORM_DESKTOP through PLATFORM_HTML are 1 to 4.
	 */
	public final static Integer PLATFORM_ANDROID = 2;
	public final static Integer PLATFORM_IOS = 3;
	public final static Integer PLATFORM_HTML = 4;

	/**
	 * The water achievements take IDs 1 to 4.
	 */
	public final static Integer ACHIEVEMENT_LIQUIDATOR = 1;
	public final static Integer ACHIEVEMENT_RAIN_MAN = 2;
	public final static Integer ACHIEVEMENT_AQUA_MAN = 3;
	public final static Integer ACHIEVEMENT_WATER_BENDER = 4;

	/**
	 * Achievement IDs run from 1 to 30 with no gaps.
	 */
	public final static Integer ACHIEVEMENT_SUSHI_CHEF = 5;
	public final static Integer ACHIEVEMENT_SHARPSHOOTER = 6;
	public final static Integer ACHIEVEMENT_FISHER_KING = 7;
	public final static Integer ACHIEVEMENT_POSEIDON = 8;

	public final static Integer ACHIEVEMENT_MEMO_WRITER = 9;
	public final static Integer ACHIEVEMENT_SCRIBE = 10;
	public final static Integer ACHIEVEMENT_MESSENGER = 11;
	public final static Integer ACHIEVEMENT_MAILMAN = 12;

	public final static Integer ACHIEVEMENT_WOOD_COLLECTOR = 13;
	public final static Integer ACHIEVEMENT_BUSY_BEAVER = 14;
	public final static Integer ACHIEVEMENT_LUMBERJACK = 15;
	public final static Integer ACHIEVEMENT_LOG_DRIVER = 16;

	public final static Integer ACHIEVEMENT_LAZY_BONES = 17;
	public final static Integer ACHIEVEMENT_SLACKER = 18;
	public final static Integer ACHIEVEMENT_BEACH_BUM = 19;
	public final static Integer ACHIEVEMENT_NARCOLEPTIC = 20;

	public final static Integer ACHIEVEMENT_IM_SORRY_WILSON = 21;
	public final static Integer ACHIEVEMENT_HERE_WE_GO_WILSON = 22;
	public final static Integer ACHIEVEMENT_PIRATES = 23;
	public final static Integer ACHIEVEMENT_UFO = 24;
	public final static Integer ACHIEVEMENT_SHIP = 25;
	public final static Integer ACHIEVEMENT_WILSON = 26;

	public final static Integer ACHIEVEMENT_RAFT = 27;
	public final static Integer ACHIEVEMENT_WHOPPER = 28;
	public final static Integer ACHIEVEMENT_SMALLEST = 29;
	public final static Integer ACHIEVEMENT_KRAKEN = 30;

	//Ad lottery IDs
	public final static Integer LOTTERY_SHIP = 1;
	/**
	 * LOTTERY_SHIP through LOTTERY_KRAKEN use 1 to 4, the same numbers as the PLATFORM and first
	 * ACHIEVEMENT values. Compare each family only against its own constants.
	 */
	public final static Integer LOTTERY_PIRATES = 2;
	public final static Integer LOTTERY_UFO = 3;
	public final static Integer LOTTERY_KRAKEN = 4;

	//Class members
	private long startTime;
	/**
	 * Milliseconds since startTime. render recomputes it after every frame, and startTime is set
	 * in create and again by resetElapsedTime.
	 */
	private float elapsedTime;

	/**
	 * Created in create, not in the constructor. isDeathRescue, ShowIslandMainScreen and
	 * startFireLoop all dereference it, so none of them may run before create.
	 */
	public SaveManager saveManager;
	public SettingsManager settingsManager;
	/**
	 * Never created in this class; dispose only disposes it when something has assigned it.
	 */
	public PurchaseManager purchaseManager;
	public XMLManager xmlManager;
	/**
	 * The platform bridge passed to the constructor. This class uses it for the country code, the
	 * system locale, file and cloud saves, sign-in checks and leaderboard submissions.
	 */
	public ActionResolver actionResolver;
	/**
	 * Null until updateRecentlyUnlockedClothing first runs. After that call it always holds an
	 * array, which later calls clear and refill instead of replacing.
	 */
	public Array<ItemClothing> recentlyUnlockedClothing;
	/**
	 * queueHeadsUpAchievement appends to this array, and nothing in this class ever removes
	 * entries from it.
	 */
	public Array<Integer> queuedHeadsUpAchievements;


	/**
	 * An ordinary flag that this class never assigns, separate from the static isOnAndroidTV
	 * check.
	 */
	public boolean isAndroidTV = false;
	public String characterSet = "";

	/*
	 * Purpose:
	 *     Constructor for IslandGame class. Received an actionResolver from the native platform that was running the game.
	 */
	public IslandGame(ActionResolver actionResolver) {
		//Init arrays
		recentlyUnlockedClothing = null;
		// This queue starts out empty, whereas recentlyUnlockedClothing starts out null, so code
		// reading the clothing array has to allow for null until the first update.
		queuedHeadsUpAchievements = new Array<>();

		//Init actionResolver
		this.actionResolver = actionResolver;

		// Loaders are registered immediately so that every later load of SkeletonData, NinePatch
		// or Skin uses them. Without the first two, queuing those types throws, because the
		// manager has no loader for them. The third gives the stock Skin loader this manager's own
		// resolver.
		assetManager = new AssetManager();
		assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(new InternalFileHandleResolver()));
		assetManager.setLoader(NinePatch.class, new NinePatchLoader(new InternalFileHandleResolver()));

		//Skin loader
		assetManager.setLoader(Skin.class, new SkinLoader(assetManager.getFileHandleResolver()));
	}

	/*
	 * Purpose:
	 *     Return whether the game runs on an Android device without a multitouch screen.
	 */
	public static boolean isOnAndroidTV() {
		// The type check runs first, so desktop, iOS and web builds always return false. An
		// Android phone reports a multitouch screen and also gets false; only an Android device
		// without one gets true.
		return Gdx.app.getType().equals(Application.ApplicationType.Android)
				&& !Gdx.input.isPeripheralAvailable(Input.Peripheral.MultitouchScreen);
	}

	/*
	 * Purpose:
	 *     Recreate the UI skin through the current screen and flag the screen to be reloaded.
	 */
	public void RecreateSkin(String skinName, int skinIndex) {
		try {
			AbstractScreen screen = (AbstractScreen)this.getScreen();
			// The skin is built by the current screen but stored in the shared uiSkin, and
			// bReloadScreen then asks that screen to rebuild with it. With no current screen, the
			// call throws before the assignment, so uiSkin stays as it was.
			uiSkin = screen.createSkin(skinName, skinIndex);
			screen.bReloadScreen = true;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void create() {
		// Order matters here. saveManager has to exist before curLevel is derived from its stored
		// SP, and the first screen is set last so that every manager on this object is already
		// built. LOG_DEBUG also makes Gdx.app.debug output visible, such as the SP message logged
		// in ShowIslandMainScreen.
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		xmlManager = new XMLManager();
		saveManager = new SaveManager(this);
		curLevel = getLevel(saveManager.getSP());
		settingsManager = new SettingsManager(this);
		startTime = System.currentTimeMillis();

		//Catch the back key instead of letting the system handle it
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		//Finally, show the first screen
		setScreen(new AssetsLoaderScreen(this));
	}

	/*
	 * Purpose:
	 *     Allow disposing the game and disposing it's current screen if there is one running.
	 */
	@Override
	public void dispose() {
		// Asks the current screen to unload the achievement, main island and UI asset groups, then
		// disposes the purchase manager and finally the base Game. If there is no screen, or it is
		// not an AbstractScreen, unloading is skipped and disposal still carries on.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.unloadAchievementAssets();
			screen.unloadMainIslandAssets();
			screen.unloadUIAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (purchaseManager != null)
			purchaseManager.dispose();

		super.dispose();
	}

	/*
	 * Purpose:
	 *     Return the current screen as an AbstractScreen, or null if that fails.
	 */
	public AbstractScreen getAbstractScreen() {
		// In Java, casting null succeeds, so with no current screen this returns null without any
		// exception. A screen of another type throws ClassCastException, which is caught, and null
		// is returned as well.
		try {
			return (AbstractScreen)this.getScreen();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * Purpose:
	 *     Return the most recent numeric age of the user based on age the user inputted in the age gate than
	 *     can be adjusted from title menu screen settings dialog.
	 */
	public int getAge() {
		int age = 0;
		// getYear returns an Integer, so it is tested for null before being compared with 0,
		// because unboxing a null would throw. A null or 0 year both leave the age at 0.
		if (settingsManager.getYear() != null) {
			if (settingsManager.getYear() != 0) {
				Calendar cal = Calendar.getInstance();
				int currentYear = cal.get(Calendar.YEAR);
				// Only the birth year is stored, so one extra year is subtracted on the assumption
				// that this year's birthday has not passed yet. A stored year Y read in year Y +
				// 20 gives 19.
				age = currentYear - settingsManager.getYear() - 1;
			}
		}

		return age;
	}

	/*
	 * Purpose:
	 *     Return the sprite batch used by the current screen.
	 */
	public Batch getBatch() {
		Batch batch = null;

		try {
			batch = ((AbstractScreen)this.getScreen()).batch;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		return batch;
	}
	
	/*
	 * Purpose:
	 *     Receives the age of consent value for the country of the user based on the device country code.
	 */
	public int getDigitalAgeOfConsent()
	{
		// The code is upper-cased before each comparison, so "de" and "DE" both give 16. Any code
		// that is not listed falls to the default of 13, the same value GB gets explicitly. A null
		// code throws NullPointerException from toUpperCase, and this method does not catch it.
		String user_country = actionResolver.getDeviceCountryCode();
		int age_of_consent = 13;
		
		//EU
		if(user_country.toUpperCase().equals("AT"))
			age_of_consent = 14; //Austria
		else if(user_country.toUpperCase().equals("BE"))
			age_of_consent = 13; //Belgium
		else if(user_country.toUpperCase().equals("BG"))
			age_of_consent = 14; //Bulgaria
		else if(user_country.toUpperCase().equals("HR"))
			age_of_consent = 16; //Croatia
		else if(user_country.toUpperCase().equals("CY"))
			age_of_consent = 14; //Cyprus
		else if(user_country.toUpperCase().equals("CZ"))
			age_of_consent = 15; //Czech Republic
		else if(user_country.toUpperCase().equals("DK"))
			age_of_consent = 13; //Denmark
		else if(user_country.toUpperCase().equals("EE"))
			age_of_consent = 13; //Estonia
		else if(user_country.toUpperCase().equals("FI"))
			age_of_consent = 13; //Finland
		else if(user_country.toUpperCase().equals("FR"))
			age_of_consent = 15; //France
		else if(user_country.toUpperCase().equals("DE"))
			age_of_consent = 16; //Germany
		else if(user_country.toUpperCase().equals("GR"))
			age_of_consent = 15; //Greece
		else if(user_country.toUpperCase().equals("HU"))
			age_of_consent = 16; //Hungary
		else if(user_country.toUpperCase().equals("IE"))
			age_of_consent = 16; //Ireland
		else if(user_country.toUpperCase().equals("IT"))
			age_of_consent = 14; //Italy
		else if(user_country.toUpperCase().equals("LV"))
			age_of_consent = 13; //Latvia
		else if(user_country.toUpperCase().equals("LT"))
			age_of_consent = 14; //Lithuania
		else if(user_country.toUpperCase().equals("LU"))
			age_of_consent = 16; //Luxembourg
		else if(user_country.toUpperCase().equals("MT"))
			age_of_consent = 13; //Malta
		else if(user_country.toUpperCase().equals("NL"))
			age_of_consent = 16; //Netherlands
		else if(user_country.toUpperCase().equals("PL"))
			age_of_consent = 16; //Poland
		else if(user_country.toUpperCase().equals("PT"))
			age_of_consent = 13; //Portugal
		else if(user_country.toUpperCase().equals("RO"))
			age_of_consent = 16; //Romania
		else if(user_country.toUpperCase().equals("SK"))
			age_of_consent = 16; //Slovakia
		else if(user_country.toUpperCase().equals("SI"))
			age_of_consent = 15; //Slovenia
		else if(user_country.toUpperCase().equals("ES"))
			age_of_consent = 14; //Spain
		else if(user_country.toUpperCase().equals("SE"))
			age_of_consent = 13; //Sweden

		//United Kingdom
		else if(user_country.toUpperCase().equals("GB"))
			age_of_consent = 13; //United Kingdom

		//Other countries
		else {
			age_of_consent = 13;
		}

		return age_of_consent;
	}

	/**
	 * Purpose:
	 * 		Uninteresting getter method for getting last updated elapsed time.
	 */
	public float getElapsedTime() {
		return this.elapsedTime;
	}
	
	/*
	 * Purpose:
	 *     The firebase test result.
	 */
	public boolean getFirebaseStatus() {
		return firebaseStatus;
	}
	
	/*
	 * Purpose:
	 *     Returns the amount of time in milliseconds in between gift opening.
	 */
	public long getGiftingInterval() {
		return giftingInterval;
	}
	
	/*
	 * Purpose:
	 *     Convert xp value received from getSP() into a level based on the total xp stored by the user.
	 */
	public int getLevel(Integer xp) {
		// Floors the continuous level. Level L begins at xp = 1000 × L × (L − 1), so 0 xp is level
		// 1, 2000 is level 2, 6000 is level 3 and 12000 is level 4. A null xp throws while
		// unboxing.
		return (int)Math.floor(getLevelDouble(xp));
	}

	/*
	 * Purpose:
	 *     Return a double value for the level, whose decimal represents closeness to next level up.
	 */
	public double getLevelDouble(Integer xpIn) {
		// Inverts xp = 1000 × L × (L − 1) using the quadratic formula; 1000000 − 4000 × (−xp) is
		// just 1000000 + 4000 × xp. For 4000 xp, sqrt(17000000) ≈ 4123.1, plus 1000, divided by
		// 2000 gives about 2.56. Below −250 xp the square root is of a negative number and returns
		// NaN, which the int cast in getLevel turns into 0.
		return (Math.sqrt(1000000 - (4000.0 * -xpIn)) + 1000)/2000;
	}

	/*
	 * Purpose:
	 *     Return the appropriate string object resource locator for the current user setting or platform language.
	 */
	public Locale getLocale() {
		// A non-empty language setting takes priority; otherwise the platform locale is used.
		// equals is called on getLanguage's result, so that result must not be null.
		if (!settingsManager.getLanguage().equals(""))
			return settingsManager.getLocale();
		else
			return actionResolver.getSystemLocale();
	}

	/*
	 * Purpose:
	 *     Return the percent of progress the user has made towards the next level.
	 */
	public int getLevelUpPercentage(Integer xp) {
		// (level + 1 − levelDouble) is the share still missing, so 100 minus it is the share
		// reached. For 4000 xp, 3 − 2.5616 = 0.4384, which rounds to 44 and gives 56 percent. 4000
		// lies exactly halfway between the level-2 and level-3 thresholds of 2000 and 6000 xp, so
		// the percentage follows the square-root curve rather than raw xp.
		int percent = (int)Math.round((getLevel(xp) + 1 - getLevelDouble(xp)) * 100.0);
		percent = 100 - percent;
		return percent;
	}

	/*
	 * Purpose:
	 *     Return the poly sprite batch used by the current screen.
	 */
	public PolygonSpriteBatch getPolyBatch() {
		PolygonSpriteBatch polyBatch = null;

		try {
			// Returns null when the current screen is missing or not an AbstractScreen, so callers
			// must check the result before drawing with it.
			polyBatch = ((AbstractScreen)this.getScreen()).polyBatch;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		return polyBatch;
	}

	/*
	 * Purpose:
	 *     Generate a random boolean based on the probability [0,1] (true, false)
	 */
	public boolean getRandomBoolean(float chance) {
		// nextFloat is uniform over [0, 1). So a chance of 0 or less is never true, 1 or more is
		// always true, and 0.03 comes out true about 3 times in 100.
		return randomzier.nextFloat() < chance;
	}

	/*
	 * Purpose:
	 *     Generate a random point within a polygon
	 */
	public Vector2 getRandomPointInPolygon(Polygon poly) {
		Vector2 point = null;
		do {
			// This is rejection sampling: points are drawn from the bounding rectangle until one
			// lands inside the polygon. The expected number of tries is the rectangle's area
			// divided by the polygon's area. An axis-aligned rectangle succeeds on the first try,
			// and a right triangle needs about two.
			point = getRandomPointInRectagle(poly.getBoundingRectangle());
		}
		while (!poly.contains(point));

		return point;
	}

	/*
	 * Purpose:
	 *     Generate a random point within a rectangle
	 */
	public Vector2 getRandomPointInRectagle(Rectangle rect) {
		float left = rect.getX();
		float right = rect.getX() + rect.getWidth();
		float bottom = rect.getY();
		float top = rect.getY() + rect.getHeight();

		// Each axis gets its own random fraction, so x and y vary independently. The fraction and
		// that axis's two edges give the point between them.
		float px = (right - left) * randomzier.nextFloat() + left;
		float py = (top - bottom) * randomzier.nextFloat() + bottom;

		return new Vector2(px, py);
	}

	/*
	 * Purpose:
	 *     Return the quantity of deaths the user has experienced this session.
	 */
	public int getSessionDeathCount() {
		return sessionDeathCount;
	}

	/*
	 * Purpose:
	 *     Return the number of times the specified dream has been played during the session.
	 */
	public int getSessionPlayedDreamCount(int index) {
		return sessionPlayedDreamCounter[index];
	}

	/*
	 * Purpose:
	 *     Return the shape renderer currently represented by the current screen.
	 */
	public ShapeRenderer getShapeRenderer() {
		ShapeRenderer shape = null;

		try {
			shape = ((AbstractScreen)this.getScreen()).shapeRenderer;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		return shape;
	}

	/*
	 * Purpose:
	 *     Return the skeleton renderer currently represented by the current screen.
	 */
	public SkeletonRenderer getSkeletonRenderer() {
		SkeletonRenderer renderer = null;

		try {
			renderer = ((AbstractScreen)this.getScreen()).skeletonRenderer;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		return renderer;
	}

	/*
	 * Purpose:
	 *     Return an integer sum of the unicode values contained in the string parameter.
	 */
	public int getUnicodeSum(String in) {
		int result = 0;

		for (int i = 0; i < in.length(); i++) {
			// Adds one value per char index: "AB" gives 65 + 66 = 131, and an empty string gives
			// 0. Order is ignored, so "BA" gives the same sum. A null argument throws.
			result += in.codePointAt(i);
		}

		return result;
	}

	/*
	 * Purpose:
	 *     Generates a general use popup headsup over the current screen,
	 *     use liberally for most hints and feedback.
	 */
	public void showHeadsUp(String msg) {
		try {
			AbstractScreen currentScreen = (AbstractScreen)this.getScreen();
			// The explicit null check turns a missing screen into a silent no-op. The catch blocks
			// then cover a screen that is not an AbstractScreen, and any NullPointerException
			// escaping the screen's own showHeadsUp.
			if (currentScreen != null) {
				currentScreen.showHeadsUp(msg);
			}
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Increment the death count statistic variable in one session.
	 */
	public void incrementSessionDeathCount() {
		 ++sessionDeathCount;
	}

	/*
	 * Purpose:
	 *     Increment the times played statistic variable for the specified dream in one session
	 */
	public void incrementSessionPlayedDreamCount(int i) {
		++sessionPlayedDreamCounter[i];
	}

	/*
	 * Purpose:
	 *     Check whether the line crosses any edge of the polygon, storing the first intersection point found.
	 */
	public boolean intersectLinePolygon(Vector2 line1, Vector2 line2, Polygon poly, Vector2 intersectionPoint) {
		boolean result = false;
		// Transformed vertices already include the polygon's position, rotation and scale, and
		// they come as a flat x, y, x, y array.
		float[] vec = poly.getTransformedVertices();
		Vector2 vec1 = null;
		Vector2 vec2 = null;

		// i points at an edge's start vertex and j at the next vertex. j wraps to 0 at the end so
		// the closing edge is tested too: for a 4-vertex square of 8 floats, the pairs are (0,2),
		// (2,4), (4,6) and (6,0).
		for (int i = 0, j = 2; i < vec.length; i += 2, j += 2) {
			vec1 = new Vector2(vec[i], vec[i + 1]);
			if (j >= vec.length)
				j = 0;
			vec2 = new Vector2(vec[j], vec[j + 1]);
			// The loop stops at the first edge in vertex order that intersects, which need not be
			// the edge nearest line1. On a hit, intersectionPoint was passed for that edge's test.
			result = Intersector.intersectSegments(line1, line2, vec1, vec2, intersectionPoint);
			if (result)
				break;
		}

		return result;
	}

	/*
	 * Purpose:
	 *     Check whether the player has died or been rescued, and if so show the matching screen.
	 */
	public boolean isDeathRescue() {
		//If the current day is past the hurricane season, show the hurricane death screen
		if (saveManager.getCurDay().intValue() >= 31 && gameMode == GAMEMODE_ESCAPE) {
			// The order of checks decides the result when several apply. In escape mode the
			// hurricane at day 31 beats every other outcome; after that come water, food and
			// sleep, and only then rescues or the endurance fire check. A player who runs out of
			// water on day 31 therefore sees the hurricane.
			ShowDeathHurricaneScreen();
			return true;
		}
		else if (Math.round(saveManager.getCurWater() * 10.0f) / 10.0f <= 0) {
			stopRainLoop();
			ShowDeathNoWaterScreen();
			return true;
		}
		else if (Math.round(saveManager.getCurFishKG() * 10.0f) / 10.0f <= 0) {
			stopRainLoop();
			ShowDeathNoFoodScreen();
			return true;
		}
		else if (saveManager.getDaysWithoutSleep() > 7) {
			stopRainLoop();
			ShowDeathNoSleepScreen();
			return true;
		}
		else if (gameMode == GAMEMODE_ESCAPE) {					//If game mode is escape, check for rescue...
			// The ship wins when SOS reaches 6, or when any two of the three bottle messages reach
			// 3 each. Because the ship is tested first, 6 RescueMe plus 3 SOS gives the ship, not
			// the pirates. Pirates and UFO each need 6 of their own kind with no other pairing at
			// 3 or more.
			if (saveManager.getCurBottleSOS() >= 6 || (saveManager.getCurBottleSOS() >= 3 && saveManager.getCurBottleRescueMe() >= 3) || (saveManager.getCurBottleSOS() >= 3 && saveManager.getCurBottleHelp() >= 3) || (saveManager.getCurBottleRescueMe() >= 3 && saveManager.getCurBottleHelp() >= 3)) {
				ShowRescueShipScreen();
				return true;
			}
			else if (saveManager.getCurBottleRescueMe() >= 6) {
				ShowRescuePiratesScreen();
				return true;
			}
			else if (saveManager.getCurBottleHelp() >= 6) {
				ShowRescueUFOScreen();
				return true;
			}
			else if (saveManager.getCurBottleSOS() >= 2 && saveManager.getCurBottleRescueMe() >= 2 && saveManager.getCurBottleHelp() >= 2) {
				ShowRescueKrakenScreen();
				return true;
			}
			return false;
		}
		else if (gameMode == GAMEMODE_ENDURANCE) {				//if game mode is endurance, check for fire percent > 0%
			if (Math.round(saveManager.getFirePercent() * (float)100.0) <= 0) {
				stopRainLoop();
				ShowDeathNoFireScreen();
				return true;
			}
			return false;
		}
		// Reached only when gameMode is neither escape nor endurance and no stat death applied.
		return false;
	}

	/*
	 * Purpose:
	 *     Return whether or not blood mode is switched on for the current build of the game.
	 */
	public boolean isBloodMode() {
		return false;
	}

	/*
	 * Purpose:
	 *     Generate a polygon with the corners of the given rectangle.
	 */
	public Polygon makePolyFromRect(float x, float y, float width, float height) {
		// In y-up coordinates the corners run counter-clockwise from the bottom-left: (x, y), (x +
		// width, y), (x + width, y + height), (x, y + height).
		return new Polygon(
				new float[] {
					x, y,
					x + width, y,
					x + width, y + height,
					x, y + height });
	}

	/*
	 * Purpose:
	 *     Generate a polygon with the corners of the given rectangle.
	 */
	public Polygon makePolyFromRect(Rectangle rect) {
		return makePolyFromRect(rect.x, rect.y, rect.width, rect.height);
	}

	/*
	 * Purpose:
	 *     Simply finish the parent behaviour for pause bahaviour.
	 */
	@Override
	public void pause() {
		super.pause();
	}

	/*
	 * Purpose:
	 *     Pause the current screen.
	 */
	public void pauseScreen() {
		// Only the screen's isPaused flag is set here; this method stops no sounds or loops.
		try {
			((AbstractScreen)this.getScreen()).isPaused = true;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Play the coin sound.
	 */
	public void playCoinSound() {
		coin_sound.play(settingsManager.getSfxVolume());
	}

	public void playMenuClick() {
		// Does nothing until menu_click has been assigned.
		if (menu_click != null)
			menu_click.play(settingsManager.getSfxVolume());
	}

	public void playMenuSlideIn() {
		// Sound.stop halts every playing instance of this sound first, so rapid menu toggles
		// restart it instead of layering copies. playMenuSlideOut below does the same.
		menu_slide_in.stop();
		menu_slide_in.play(settingsManager.getSfxVolume());
	}

	public void playMenuSlideOut() {
		menu_slide_out.stop();
		menu_slide_out.play(settingsManager.getSfxVolume());
	}

	/*
	 * Purpose:
	 *     Queue an achievement heads up to be shown later.
	 */
	public void queueHeadsUpAchievement(int achievementID) {
		// IDs are appended in call order, and an ID that is already queued gets added again rather
		// than merged.
		queuedHeadsUpAchievements.add(achievementID);
	}

	/*
	 * Purpose:
	 *     Simply finish parent behaviour but keep track of the point in time when the last update
	 *     was called.
	 */
	@Override
	public void render() {
		// super.render draws the current screen first, so anything read through getElapsedTime
		// during that draw still holds the previous frame's value.
		super.render();
		elapsedTime = System.currentTimeMillis() - startTime;
	}

	public void repopulateSnappableActors() {
		// Only raises the screen's repopulateSnappableActors flag; no other work happens here.
		try {
			((AbstractScreen)this.getScreen()).repopulateSnappableActors = true;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Resets the time to the current system time.
	 */
	public void resetElapsedTime() {
		// elapsedTime keeps its old value until the end of the next render, which is when it is
		// recomputed from the new startTime.
		startTime = System.currentTimeMillis();
	}

	/*
	 * Purpose:
	 *     Reset the death count statistic variable in one session.
	 */
	public void resetSessionDeathCount() {
		sessionDeathCount = 0;
	}

	/*
	 * Purpose:
	 *     Simply finish the parent behaviour when the game is resumed.
	 */
	@Override
	public void resume() {
		super.resume();
	}

	/*
	 * Purpose:
	 *     Set the firebase test result.
	 */
	public void setFirebaseStatus(boolean firebaseStatus) {
		this.firebaseStatus = firebaseStatus;
	}

	/*
	 * Purpose:
	 *     Sets the amount of time in milliseconds in between gift opening.
	 */
	public void setGiftingInterval(long giftingInterval) {
		this.giftingInterval = giftingInterval;
	}

	/*
	 * Purpose:
	 *     Switch the displayed screen of the game.
	 */
	@Override
	public void setScreen(Screen screen) {
		// The outgoing screen is disposed here, before the base Game hides it and shows the new
		// one, so the old screen must not be used after this call. The caller has already
		// constructed the new screen while the old one was alive, which is why the preload methods
		// can use the old screen first.
		if (this.getScreen() != null)
			this.getScreen().dispose();
		super.setScreen(screen);
	}

	/*
	 * Purpose:
	 *     Display the new high score message for dream 2 on the current screen.
	 */
	public void showDream2NewHighScore(int score) {
		try {
			((AbstractScreen)this.getScreen()).showDream2NewHighScore(score);
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Open the facebook dialog on the title menu screen.
	 */
	public void showFBDialog() {
		try {
			AbstractScreen screen = (AbstractScreen)this.getScreen();

			// getClass().equals matches TitleMenuScreen exactly, so a subclass would be skipped
			// without any error. updateFBDlg and the IslandMainScreen helpers below use the same
			// exact-class test.
			if (screen.getClass().equals(TitleMenuScreen.class))
				((TitleMenuScreen)screen).showFBDialog();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Trigger the heads up animation to show on the current screen
	 *     for the specified achievement
	 */
	public void showHeadsUpAchievement(int achievementID) {
		try {
			((AbstractScreen)this.getScreen()).showHeadsUpAchievement(achievementID);
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//Show the google cloud loaded heads up on the current screen
	public void showHeadsUpGoogleLoaded() {

		try {
			AbstractScreen currentScreen = (AbstractScreen)this.getScreen();
			currentScreen.showHeadsUpGoogleLoaded();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//Show the google cloud saved heads up on the current screen
	public void showHeadsUpGoogleSaved() {

		try {
			AbstractScreen currentScreen = (AbstractScreen)this.getScreen();
			currentScreen.showHeadsUpGoogleSaved();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Meant to notify the user of a new island discovered; currently shows nothing.
	 */
	public void showHeadsUpIslandDiscovered(String islandID) {
		try {
			AbstractScreen currentScreen = (AbstractScreen)this.getScreen();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Generate a popup to notify the user that a new max day streak has been reached.
	 */
	public void showHeadsUpNewEnduranceStreak() {
		try {
			((AbstractScreen)this.getScreen()).showHeadsUpNewEnduranceStreak();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Show the large "level up" heads up text on the current screen.
	 */
	public void showLevelUp() {
		// The text comes from languageStrings under the levelUp key; the true flag and 0.5 are
		// passed on to showLargeTextHeadsUp unchanged.
		try {
			((AbstractScreen)this.getScreen()).showLargeTextHeadsUp(languageStrings.get("levelUp"), true, (float)0.5);
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Trigger the SP heads up animation with the given amount at the given location on the current screen.
	 */
	public void showSPHeadsUp(Integer amount, float x, float y) {
		try {
			((AbstractScreen)this.getScreen()).showSPHeadsUp(amount, x, y);
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Invoke the animation to show the specified heads up text at the specified location
	 *     of the current screen.
	 */
	public void showTextHeadsUp(String text, float x, float y) {
		try {
			((AbstractScreen)this.getScreen()).showTextHeadsUp(text, x, y);
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Start and or adjust the volume for the fire loop.
	 */
	public void startFireLoop() {
		// play and setLooping run only when the loop is not already playing, so calling this
		// repeatedly never restarts the track, while the volume is refreshed on every call.
		if (!fire_loop.isPlaying()) {
			fire_loop.play();
			fire_loop.setLooping(true);
		}
		// Volume is the SFX volume scaled by the fire level: SFX 0.8 with fire at 0.5 gives 0.4,
		// and a negative fire level is clamped to 0.
		fire_loop.setVolume(Math.max(0.0f, settingsManager.getSfxVolume() * saveManager.getFirePercent()));	//Never let the volume go negative
	}

	/*
	 * Purpose:
	 *     Start the rain loop if not already or adjust it's volume if already playing.
	 */
	public void startRainLoop() {
		// Follows the fire loop's pattern, but the rain plays at the plain SFX volume, unaffected
		// by any game stat.
		if (!rain_loop.isPlaying()) {
			rain_loop.play();
			rain_loop.setLooping(true);
		}
		rain_loop.setVolume(settingsManager.getSfxVolume());
	}

	/*
	 * Purpose:
	 *     Stop the fire sound loop if it exists.
	 */
	public void stopFireLoop() {
		// The null check lets screen switches such as ShowTitleMenuScreen call this before any
		// loop has been assigned. stopRainLoop does the same for rain.
		if (fire_loop != null) {
			fire_loop.stop();
		}
	}

	/*
	 * Purpose:
	 *     Stop if playing the rain loop noise.
	 */
	public void stopRainLoop() {
		if (rain_loop != null) {
			rain_loop.stop();
		}
	}

	/*
	 * Purpose:
	 *     Resume the current screen.
	 */
	public void unpauseScreen() {
		try {
			((AbstractScreen)this.getScreen()).isPaused = false;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Set that the next render will automatically update all of the texts and images etc in the current screen's UI.
	 */
	public void updateCurrentScreenUIData() {
		try {
			((AbstractScreen)this.getScreen()).bUpdateUIData = true;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Update the facebook dialog on the title menu screen.
	 */
	public void updateFBDlg() {
		try {
			AbstractScreen screen = (AbstractScreen)this.getScreen();

			// Both the cast and FBDlg must be valid; a null dialog throws a NullPointerException,
			// which is caught, and the update is skipped.
			if (screen.getClass().equals(TitleMenuScreen.class))
				((TitleMenuScreen)screen).FBDlg.update();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 * 		Redress the castaway on the main island screen with the beard for the current game mode.
	 */
	public void updateMainScreenCastaway() {
		try {
			AbstractScreen abstractScreen = ((AbstractScreen)this.getScreen());
			// Endurance takes the beard from the days of growth and escape uses the fixed beard
			// state; any other gameMode leaves the castaway as it is. This only runs when the
			// current screen is exactly IslandMainScreen.
			if (abstractScreen.getClass().equals(IslandMainScreen.class)) {
				IslandMainScreen gameScreen = (IslandMainScreen)abstractScreen;
				if (gameMode == GAMEMODE_ENDURANCE)
					gameScreen.castaway.getDressed(saveManager.getBeardBasedOnDaysGrowth());
				else if (gameMode == GAMEMODE_ESCAPE)
					gameScreen.castaway.getDressed(saveManager.getBeardStaticState());
			}
		}
		catch (ClassCastException cEx) {
			cEx.printStackTrace();
		}
		catch (NullPointerException nEx) {
			nEx.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Update the main screen toolbar in regards to player resource amounts
	 */
	public void updateMainScreenToolbar() {
		try {
			AbstractScreen screen = (AbstractScreen)this.getScreen();

			if (screen.getClass().equals(IslandMainScreen.class))
				((IslandMainScreen)screen).toolbar.update();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Set only the wood label of the main screen toolbar to the given amount.
	 */
	public void updateMainScreenToolbarWoodDescretely(Integer numReceived) {
		try {
			AbstractScreen screen = (AbstractScreen)this.getScreen();

			if (screen.getClass().equals(IslandMainScreen.class)) {
				IslandMainScreen mainScreen = ((IslandMainScreen)screen);
				// Only the wood label's text changes; the saved wood count and the other toolbar
				// labels stay untouched. Through string concatenation a null argument shows the
				// text "null".
				mainScreen.toolbar.lblWood.setText(""+numReceived);
			}
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Purpose:
	 *     Sets the current array of recently unlocked clothing items given the array passed in. Copies
	 *     of the given items are stored.
	 */
	public void updateRecentlyUnlockedClothing(Array<ItemClothing> recentlyUnlockedClothing) {
		// Even a null argument leaves a non-null, empty array behind. The existing array is
		// cleared and reused rather than replaced, so any other holder of the same array sees the
		// new contents.
		if (recentlyUnlockedClothing == null) {
			if (this.recentlyUnlockedClothing != null)
				this.recentlyUnlockedClothing.clear();
			else
				this.recentlyUnlockedClothing = new Array<ItemClothing>();
		}
		else {
			if (this.recentlyUnlockedClothing == null)
				this.recentlyUnlockedClothing = new Array<ItemClothing>();
			else
				this.recentlyUnlockedClothing.clear();

			ItemClothing clothingTemp = null;
			// Null entries are kept as null so indexes line up with the argument. Passing this
			// same array as the argument would clear it before the loop runs and leave it empty.
			for (ItemClothing clothing : recentlyUnlockedClothing) {
				if (clothing != null)
					clothingTemp = new ItemClothing(clothing);
				else
					clothingTemp = null;

				this.recentlyUnlockedClothing.add(clothingTemp);
			}
		}
	}

	
	public void ShowWaterScreen()
	{
		setScreen(new WaterScreen(this));
	}

	public void ShowBuildHutScreen()
	{		
		setScreen(new BuildHutScreen(this));
	}

	public void ShowIslandMainScreen(int scrollDirection, boolean bFadeIn, boolean bCheckDeaths, int main_gesture)
	{
		//On the first day, reset the island stats for the chosen game mode.
		Integer curDay = saveManager.getCurDay();
		// Day 0 marks a fresh run. Stats are reset, and the method returns without counting a day,
		// checking deaths or rolling for a kraken. curDay is an Integer, so equals(0) compares by
		// value.
		if (curDay.equals(0)) {
			if (gameMode == GAMEMODE_ESCAPE) {		//Escape mode starts from a default state.
				saveManager.setCurDay(1);
				saveManager.setCurWater(1.5f);
				saveManager.setCurFishKG(4.5f);
				saveManager.setCurLogs(0);
				saveManager.setDaysWithoutSleep(1);
				// nextInt(5) + 1 gives a weather index from 1 to 5 inclusive.
				saveManager.setCurWeatherIndex(randomzier.nextInt(5) + 1);

				saveManager.setCurBottleSOS(0);
				saveManager.setCurBottleRescueMe(0);
				saveManager.setCurBottleHelp(0);
				saveManager.setFoundWilson(false);
				saveManager.setWilsonWiggleReward(false);

				saveManager.setCurDaysBeardGrowth(51);

				//Top up bottles and spears to at least 3.
				if (saveManager.getNumBottles() < 3)
					saveManager.setNumBottles(3);

				if (saveManager.getNumSpears() < 3)
					saveManager.setNumSpears(3);

				// Bottles and spears above are only raised to at least 3, never lowered, so a
				// player holding 10 keeps 10. These four counts, by contrast, are reset to 0
				// outright.
				saveManager.setNumPoisonFish(0);
				saveManager.setNumCoconuts(0);
				saveManager.setNumSeashells(0);
				saveManager.setNumStarfish(0);

				saveManager.setCurrentIslandID("");
			}
			else if (gameMode == GAMEMODE_ENDURANCE) {

				//Configure the firePercent initially to be full so that the fire does not go out immediately.
				saveManager.setFirePercent(1.0f);
				saveManager.setCurDay(1);							//The player starts on day one in endurance mode.
				saveManager.setCurWater(1.5f);
				saveManager.setCurFishKG(4.5f);
				saveManager.setCurLogs(0);
				saveManager.setDaysWithoutSleep(1);
				saveManager.setCurWeatherIndex(randomzier.nextInt(5) + 1);

				saveManager.setCurBottleSOS(0);
				saveManager.setCurBottleRescueMe(0);
				saveManager.setCurBottleHelp(0);
				saveManager.setFoundWilson(false);
				saveManager.setWilsonWiggleReward(false);

				saveManager.setCurDaysBeardGrowth(51);

				//Top up bottles and spears to at least 3.
				if (saveManager.getNumBottles() < 3)
					saveManager.setNumBottles(3);

				if (saveManager.getNumSpears() < 3)
					saveManager.setNumSpears(3);

				saveManager.setNumPoisonFish(0);
				saveManager.setNumCoconuts(0);
				saveManager.setNumSeashells(0);
				saveManager.setNumStarfish(0);

				saveManager.setCurrentIslandID("");
			}

			// The first escape run ever forces weather index 3. The last constructor argument sits
			// where the normal path passes main_gesture: weather 3 gives FLAG_HOT_SUN_WASHUP, any
			// other weather gives FLAG_ZOOMOUT_FROM_CASTAWAY_FACE, and endurance always gives
			// FLAG_ZOOMOUT_FROM_CAMPFIRE.
			if (gameMode == GAMEMODE_ESCAPE) {

				//The first escape always starts with weather index 3, later ones are random.
				if (saveManager.numTimesEscapedIsland() == 0)
					saveManager.setCurWeatherIndex(3);

				if(saveManager.getCurWeatherIndex() == 3)
					setScreen(new IslandMainScreen(this, 0, false, bFadeIn,IslandMainScreen.FLAG_HOT_SUN_WASHUP));
				else
					setScreen(new IslandMainScreen(this, 0, false, bFadeIn,IslandMainScreen.FLAG_ZOOMOUT_FROM_CASTAWAY_FACE));
				return;
			}
			else if (gameMode == GAMEMODE_ENDURANCE) {
				setScreen(new IslandMainScreen(this, 0, false, bFadeIn,IslandMainScreen.FLAG_ZOOMOUT_FROM_CAMPFIRE));
				return;
			}
		}

		// Each call with bFadeIn true counts as one new day, so everything in this block runs once
		// per such call. Calling twice with true for the same night counts two days.
		if (bFadeIn) {

			//Gain one day!
			saveManager.incrementDay();
			// Submitted after incrementDay, so the leaderboard receives the total that includes
			// today.
			actionResolver.submitLeaderboardDays(saveManager.getTotalDays());

			//Submit new endurance high score if the streak is beaten
			if (gameMode == GAMEMODE_ENDURANCE && saveManager.getCurDay() > saveManager.getEnduranceStreak()) {
				// The record becomes today's day number, it is submitted, and newEnduranceStreak
				// is raised for whoever shows the message.
				saveManager.setEnduranceStreak(saveManager.getCurDay());
				actionResolver.submitLeaderboardEnduranceStreak(saveManager.getEnduranceStreak());
				newEnduranceStreak = true;
			}

			//Then, save to the device.
			actionResolver.saveToFile(this);

			//Save to the cloud every 5 days, only if signed in!
			if (++dayCounter >= 5) {
				// The pre-increment makes the fifth fade-in day reach 5. The save happens only
				// when signed in, but the counter resets either way, so a missed save waits
				// another five days.
				if (actionResolver.isSignedIn())
					actionResolver.saveToCloud();
				dayCounter = 0;
			}

			//Submit SP every 5 days
			if (++dayCounterFirebaseDBSave >= 5) {

				// Same five-day rhythm for the SP submission. When not logged in, the skip is only
				// logged at debug level and the counter still resets.
				if (actionResolver.isFacebookLoggedIn())
			    	actionResolver.submitFacebookSP();
				else
					Gdx.app.debug("SP Cloud Save", "Can't submit SP");

				dayCounterFirebaseDBSave = 0;
			}

			//Increment day counters.
			++dayCounterFindCoins;
			// Resets on the seventh increment, so the stored value cycles from 1 to 6 and back to
			// 0.
			if (dayCounterFindCoins >= 7)
			{
				dayCounterFindCoins = 0;
			}

			++dayCounterHelpButtonsOff;
			// After 31 fade-in days the help buttons go off. Settings are written to file only
			// when the flag actually changes from on to off.
			if (dayCounterHelpButtonsOff >= 31)
			{
				//Turn off the help buttons after 31 days
				if (settingsManager.getShowHelpButtons()) {
					settingsManager.setShowHelpButtons(false);
					actionResolver.saveSettingsToFile(this);
				}
				dayCounterHelpButtonsOff = 0;
			}

			// Only endurance days advance this counter, which feeds the kraken gate below.
			if (gameMode == GAMEMODE_ENDURANCE)
				dayCounterKrakenAttack++;
		}

		// The hut is fetched on every call, including calls without a fade-in, even though only
		// the kraken check uses it.
		BuildableObject hut = saveManager.getCurIsland().getHut();
		// Conditions are checked left to right: past day 1, endurance mode, a fade-in, at least 5
		// endurance days since the last attack, then a 3 percent roll. Next comes a hut with an
		// ID, starting at x ≤ 550, at least 80 percent built and recorded as completed, and
		// finally an item the player could lose. The roll draws a random number only when the
		// checks before it pass.
		if ( saveManager.getCurDay() > 1 && gameMode == GAMEMODE_ENDURANCE && bFadeIn && dayCounterKrakenAttack >= 5 && getRandomBoolean(0.03f)	//random kraken attack in endurance mode
				&& hut != null && hut.getUniqueID() != null && hut.getBounds().getX() <= 550f && hut.getPercentageComplete() >= 80.0f && saveManager.isHutAlreadyCompleted(hut.getUniqueID())		//the hut must be mostly built and already completed
				&& (saveManager.getNumBottles() > 0 || saveManager.getNumSpears() > 0 || saveManager.getNumCoconuts() > 0)) {		//the player must have something to lose
			

			//Let the kraken attack
			dayCounterKrakenAttack = 0;
			// scrollDirection, bFadeIn and bCheckDeaths are forwarded to the attack screen;
			// isDeathRescue is not run on this path.
			ShowKrakenAttackScreen(scrollDirection, bFadeIn, bCheckDeaths);
		}
		else {
			// With bCheckDeaths false the main screen opens even when a stat has run out; with it
			// true, a matching death or rescue screen replaces it.
			if (bCheckDeaths)
				if (isDeathRescue())
					return;		//Show the matching death or rescue screen

			//Survive another day
			setScreen(new IslandMainScreen(this, scrollDirection, false, bFadeIn, main_gesture));
		}
	}

	public void ShowTitleMenuScreen(boolean bShowFBArrow, boolean bLogin)
	{
		// Both ambient loops stop before the title screen opens.
		stopRainLoop();
		stopFireLoop();
		setScreen(new TitleMenuScreen(this, bShowFBArrow, bLogin));
	}

	public void ShowShaderTestScreen()
	{
		setScreen(new ShaderTestScreen(this));
	}

	public void ShowAgeGateScreen() {
		setScreen(new AgeGateScreen(this));
	}

	public void ShowFishScreen()
	{
		// Fish, sleep and the dream screens stop both loops, while the water, bottle, build,
		// crafting and raft screens leave them running.
		stopRainLoop();
		stopFireLoop();
		setScreen(new FishScreen(this));
	}

	public void ShowSleepScreen(int scrolldir, boolean bFadeIn)
	{
		stopRainLoop();
		stopFireLoop();
		setScreen(new SleepScreen(this, scrolldir, bFadeIn));
	}

	public void ShowDreamScreen(int scrolldir)
	{
		stopRainLoop();
		stopFireLoop();
		// Dream 1 uses counter index 0 and is the only dream preloaded here. The current screen
		// shows an hourglass and queues the dream assets before the switch. If that screen can't
		// be reached, nothing is queued, but finishLoading below still runs.
		incrementSessionPlayedDreamCount(0);
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadDreamAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		// finishLoading blocks the calling thread until every queued asset has loaded, so all of
		// it is ready before the new screen is constructed.
		assetManager.finishLoading();

		setScreen(new DreamScreen(this, scrolldir));
	}

	public void ShowDreamScreen2(int scrolldir)
	{
		stopRainLoop();
		stopFireLoop();
		// Dreams 2 to 4 use counter indexes 1 to 3 and preload nothing before switching.
		incrementSessionPlayedDreamCount(1);
		setScreen(new DreamScreen2(this, scrolldir));
	}

	public void ShowDreamScreen3(int scrolldir)
	{
		stopRainLoop();
		stopFireLoop();
		incrementSessionPlayedDreamCount(2);
		setScreen(new DreamScreen3(this, scrolldir));
	}

	public void ShowDreamScreen4(int scrolldir)
	{
		stopRainLoop();
		stopFireLoop();
		incrementSessionPlayedDreamCount(3);
		setScreen(new DreamScreen4(this, scrolldir));
	}

	public void ShowBottleScreen()
	{
		setScreen(new BottleScreen(this));
	}

	public void ShowBottleTossScreen()
	{
		setScreen(new BottleTossScreen(this));
	}

	public void ShowWoodScreen()
	{
		// Only the fire loop stops here; rain keeps playing into the wood screen.
		stopFireLoop();
		setScreen(new WoodScreen(this));
	}

	public void ShowDeathNoSleepScreen()
	{
		// Death and rescue screens share one sequence: stop the fire loop, have the old screen
		// show an hourglass and queue this screen's asset group, block in finishLoading, then
		// switch. The queuing has to happen before setScreen, because setScreen disposes the old
		// screen.
		stopFireLoop();
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadDeathNoSleepAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		assetManager.finishLoading();

		setScreen(new DeathNoSleepScreen(this));
	}

	public void ShowDeathNoWaterScreen()
	{
		// Same preload sequence, using the no-water asset group.
		stopFireLoop();
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadDeathNoWaterAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new DeathNoWaterScreen(this));
	}

	public void ShowDeathNoFoodScreen()
	{
		// Same preload sequence, using the no-food asset group.
		stopFireLoop();
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadDeathNoFoodAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new DeathNoFoodScreen(this));
	}

	public void ShowDeathSharkScreen()
	{
		// Same preload sequence, using the shark asset group.
		stopFireLoop();
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadDeathSharkAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new DeathSharkScreen(this));
	}

	public void ShowDeathNoFireScreen()
	{
		// Same preload sequence, using the no-fire asset group.
		stopFireLoop();
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadDeathNoFireAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new DeathNoFireScreen(this));
	}

	public void ShowDeathHurricaneScreen()
	{
		// Preloads the hurricane asset group through the old screen. No loop is stopped before the
		// switch.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadDeathHurricaneAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new DeathHurricaneScreen(this));
	}

	public void ShowBeardShaveScreen()
	{
		setScreen(new BeardShaveScreen(this));
	}

	public void ShowBuildableEditorScreen()
	{
		setScreen(new BuildableEditorScreen(this));
	}

	public void ShowRaftScreen(int orientation)
	{
		setScreen(new RaftScreen(this, orientation));
	}

	public void ShowRaftLaunchScreen()
	{
		stopFireLoop();
		setScreen(new RaftLaunchScreen(this));
	}

	public void ShowCraftingScreen()
	{
		setScreen(new CraftingScreen(this));
	}

	public void ShowRescueShipScreen()
	{
		// Rescues follow the preload sequence without stopping any loop; isDeathRescue calls this
		// when the ship condition matches.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadRescueShipAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new RescueShipScreen(this));
	}

	public void ShowRescuePiratesScreen()
	{
		// Same rescue preload, using the pirate asset group.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadRescuePiratesAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new RescuePiratesScreen(this));
	}

	public void ShowRescueKrakenScreen()
	{
		// Same rescue preload, using the kraken rescue asset group.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadRescueKrakenAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new RescueKrakenScreen(this));
	}

	public void ShowRescueUFOScreen()
	{
		// Same rescue preload, using the UFO asset group.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadRescueUFOAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new RescueUFOScreen(this));
	}

	public void ShowStokeFireScreen()
	{
		setScreen(new StokeFireScreen(this));
	}

	public void ShowKrakenAttackScreen(int scrollDirection, boolean bFadeIn, boolean bCheckDeaths)
	{
		// Preloads the attack assets the same way. The three arguments arrive unchanged from
		// ShowIslandMainScreen and are passed on to the attack screen.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadKrakenAttackAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new KrakenAttackScreen(this, scrollDirection, bFadeIn, bCheckDeaths));
	}

	public void ShowCinematicPlaneCrashScreen()
	{
		// Preloads the plane-crash asset group through the old screen before switching.
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadCinematicPlaneCrashAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new CinematicPlaneCrashScreen(this));
	}

	public void ShowCalibrationScreen(int id)
	{
		setScreen(new ScreenCalibrationScreen(this, id));
	}

	public void ShowCongratulationsScreen(int amount, boolean bHintAward, boolean bClothingAward)
	{
		// Stops both loops, preloads the congratulations assets, and passes amount and the two
		// award flags on unchanged.
		stopRainLoop();
		stopFireLoop();
		try {
			AbstractScreen screen = ((AbstractScreen)this.getScreen());
			screen.showHourglass();
			screen.loadCongratulationsAssets();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		assetManager.finishLoading();
		setScreen(new CongratulationsScreen(this, amount, bHintAward, bClothingAward));
	}
}
