/*
 * The central game object: it holds the state that all screens share and routes play from one
 * screen to the next. It keeps settings, player data, sounds, counters and the component registry,
 * and each screen gets this object through its constructor. A heavier transition usually stops
 * audio, asks the current GameScreen to reset its loading bar and load assets for the next scene,
 * calls componentRegistry.l(), then switches screens. The switch disposes the outgoing screen.
 * checkFailConditions and showIsland read the player's stats to choose which screen comes next.
 * The class also has geometry and random-point helpers and a square-root formula that turns
 * survival points into a level.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.torrenix.island.BuildableObject;

import java.util.Locale;
import java.util.Random;

/**
 * Every show, start, advance and restart method ends in setScreen, which is overridden below, so
 * each one disposes the screen that was current when it was called.
 */
public class LevelScreen extends Game
{

  /**
   * Created in create() after playerData, so it is still null while the GameData constructor runs.
   */
  public Settings settings;
  public c3.f_2 assets;
  /**
   * Created first in create(), ahead of playerData and settings.
   */
  public BuildableLoader transitionHelper;

  /**
   * Set in create() and again in resetStartTime(); render() measures play time from this point.
   */
  private long startTimeMs;
  /**
   * Milliseconds since startTimeMs, recomputed after every rendered frame, so it only advances
   * while frames are drawn and ignores the paused flag.
   */
  private float elapsedMs;
  private long cooldownMs = 21_600_000; // 6 hours
  private boolean paused = false;
  public PlatformServices game;

  /**
   * The level reached at launch, computed once in create() from the stored survival points.
   */
  public int startLevel;
  public Random random = new Random();
  public boolean needsRefresh = false;
  public boolean hasWon = false;
  /**
   * pendingScreens, activeRenderers, pendingItems and backupBuildings hold shared lists that are
   * filled and read by other classes; only pendingItems and backupBuildings are written here.
   */
  public Array<ScoreRecord> pendingScreens = new Array<>();
  public Array<SaveSlot> activeRenderers = new Array<>();

  /**
   * Given three class/loader pairs in the constructor; l() is called on it during most
   * asset-loading transitions.
   */
  public c2.d_2 componentRegistry = new c2.d_2();

  /**
   * ZERO is 0 and MODE_ELEVEN resolves to 1; any other value skips both branches in
   * checkFailConditions, updateHud and the day-zero reset in showIsland.
   */
  public int currentMode = 0; // compared against ZERO and MODE_ELEVEN

  /**
   * frameCounterA and cloudSaveCounter count new days up to 5, tickCounter up to 7 and dayCounter
   * up to 31. idleCounter counts new days in mode 1 since the last kraken restart, and updateCount
   * is driven by incrementCounter and resetCounterO.
   */
  public int clickCount = 0;
  private int frameCounterA = 0;
  private int cloudSaveCounter = 0;
  private int tickCounter = 0;
  private int frameCounterB = 0;
  private int dayCounter = 0;
  private int idleCounter = 0;
  private int updateCount = 0;

  /**
   * One slot per event screen: showEventA through showEventD increment indexes 0 to 3 in that
   * order. getCounter with any other index throws ArrayIndexOutOfBoundsException.
   */
  public int[] counters = {0, 0, 0, 0};

  /**
   * 25 identifiers: three each in the six fat and med groups, two each in the three thin groups,
   * and one roofing entry.
   */
  public static final String[] BUILDING_IDS =
  {
      "fat1ft0001", "fat1ft0002", "fat1ft0003",
      "fat3ft0001", "fat3ft0002", "fat3ft0003",
      "fat6ft0001", "fat6ft0002", "fat6ft0003",
      "med1ft0001", "med1ft0002", "med1ft0003",
      "med3ft0001", "med3ft0002", "med3ft0003",
      "med6ft0001", "med6ft0002", "med6ft0003",
      "thin1ft0001", "thin1ft0002", "thin3ft0001", "thin3ft0002", "thin6ft0001", "thin6ft0002",
      "roofing0001"
  };

  public x2.p_2 shaderOne;
  public x2.p_2 shaderTwo;
  public x2.p_2 shaderThree;
  public x2.p_2 shaderFour;


  public Music clickSound;
  public Music soundLoop;
  public Music musicTrack;

  public Sound buttonSound;
  public Sound tickSound;
  public Sound timerSound;
  public Sound alarmSound;
  public Sound successSound;
  public Sound warningSound;

  public i3.o_2 tileRenderer;
  public i3.o_2 dustRenderer;
  public l2.c_2 hudLabelA;
  public l2.c_2 hudLabelB;
  public l2.c_2 hudLabelC;

  public boolean isSpecialMode = false;
  public k3.t_2 gestureHandler;
  public String lastMessage = "";
  public boolean isLoading;

  public Array<ShopItem> backupBuildings = null;
  public Array<Integer> pendingItems = new Array<>();

  /**
   * Boxed constants. Aliases point to the same Integer values, so STATE_ONE_MODE and MODE_ELEVEN
   * both resolve to 1. Comparing them with the int currentMode unboxes them, so == compares
   * values.
   */
  public static final Integer TEN = 10;
  public static final Integer TWENTY = 20;
  public static final Integer FIFTY = 50;

  public static final Integer STATE_ONE = 1;
  public static final Integer STATE_TWO = 2;
  public static final Integer STATE_THREE = 3;
  public static final Integer STATE_FOUR = 4;
  public static final Integer STATE_ONE_ALIAS = STATE_ONE;
  public static final Integer STATE_TWO_ALIAS = STATE_TWO;
  public static final Integer STATE_THREE_ALIAS = STATE_THREE;
  public static final Integer STATE_FOUR_ALIAS = STATE_FOUR;
  public static final Integer STATE_FIVE = 5;
  public static final Integer STATE_SIX = 6;
  public static final Integer STATE_SEVEN = 7;
  public static final Integer STATE_EIGHT = 8;
  public static final Integer STATE_NINE = 9;
  public static final Integer TEN_ALIAS = TEN;
  public static final Integer ELEVEN = 11;
  public static final Integer TWELVE = 12;
  public static final Integer THIRTEEN = 13;
  public static final Integer FOURTEEN = 14;
  public static final Integer FIFTEEN = 15;
  public static final Integer SIXTEEN = 16;
  public static final Integer SEVENTEEN = 17;
  public static final Integer EIGHTEEN = 18;
  public static final Integer NINETEEN = 19;
  public static final Integer TWENTY_ALIAS = TWENTY;
  public static final Integer TWENTY_ONE = 21;
  public static final Integer TWENTY_TWO = 22;
  public static final Integer TWENTY_THREE = 23;
  public static final Integer TWENTY_FOUR = 24;
  public static final Integer TWENTY_FIVE = 25;
  public static final Integer TWENTY_SIX = 26;
  public static final Integer TWENTY_SEVEN = 27;
  public static final Integer TWENTY_EIGHT = 28;
  public static final Integer TWENTY_NINE = 29;
  public static final Integer THIRTY = 30;
  public static final Integer SIXTY = 60;
  public static final Integer STATE_ONE_MODE = STATE_ONE_ALIAS;
  public static final Integer STATE_TWO_MODE = STATE_TWO_ALIAS;
  public static final Integer STATE_THREE_MODE = STATE_THREE_ALIAS;
  public static final Integer STATE_FOUR_MODE = STATE_FOUR_ALIAS;
  public static final Integer ZERO = 0;
  /**
   * Declared after the chain of STATE_ONE aliases, so it is already initialised to 1 when static
   * init reaches it.
   */
  public static final Integer MODE_ELEVEN = STATE_ONE_MODE;
  public GameData playerData;


  /**
   * Runs before libGDX calls create(), so only the registry is set up here. settings, playerData
   * and the audio fields are still null until create() or other code fills them.
   */
  public LevelScreen(PlatformServices inGame)
  {
    this.game = inGame;
    // Passes three class/loader pairs to componentRegistry.w0. The third loader is built from
    // componentRegistry.j0(), so the registry must exist before this line.
    componentRegistry.w0(t3.p_2.class, new SkeletonLoader(new e2.a_2()));
    componentRegistry.w0(l2.h_2.class, new AtlasLoader(new e2.a_2()));
    componentRegistry.w0(i3.o_2.class, new l4.b_2(componentRegistry.j0()));
  }


  /**
   * Shows the localized "levelUp" text on the current GameScreen. If the screen is another type or
   * gestureHandler is null, the exception is printed and nothing is shown.
   */
  public void playLevelUpSound()
  {
    try{((GameScreen)this.getScreen()).showLargeText(gestureHandler.f("levelUp"), true, 0.5f);}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }


  /**
   * Like most asset-loading transitions, it works on the outgoing GameScreen before setScreen
   * disposes it. If the cast or a call fails, the error is printed and the switch to KrakenScreen
   * still happens.
   */
  public void showResults()
  {
      try {
          GameScreen gs = ((GameScreen)this.getScreen());
          gs.resetLoadingBar(); // Reset on THIS screen before the new one is created
          gs.loadRescueAssets();
      } catch (ClassCastException e) {
          e.printStackTrace();
      } catch (NullPointerException e) {
          e.printStackTrace();
      }

      // Called after the outgoing screen has queued its assets and before the new screen is built,
      // the same order used in every transition that loads assets.
      componentRegistry.l();
      setScreen(new KrakenScreen(this));
  }

  /**
   * Starts the looping sound only if it is stopped, then always applies the current effects
   * volume. soundLoop must already be set, because this method does not check it for null.
   */
  public void applySoundVolume()
  {
    if(!soundLoop.isPlaying())
    {
      soundLoop.play();
      soundLoop.setLooping(true);
    }

    soundLoop.setVolume(settings.getSfxVolume());
  }

  public void applyMusicVolume()
  {
    if(!musicTrack.isPlaying())
    {
      musicTrack.play();
      musicTrack.setLooping(true);
    }

    // The track is scaled by fire percent and clamped at zero, so sfx 0.8 with fire 0.5 plays at
    // 0.4, and a negative fire percent gives silence instead of a negative volume.
    musicTrack.setVolume(Math.max(0, settings.getSfxVolume() * playerData.getFirePercent()));
  }


public void showTitle()
  {
    setScreen(new IslandScreen(this));
  }

  public void showHelp()
  {
    setScreen(new BottleScreen(this));
  }

  public void showRules()
  {
    setScreen(new BottleScreen2(this));
  }

  public void showOptions()
  {
    setScreen(new CraftingScreen(this));
  }

  public void showShop(int inMode)
  {
    setScreen(new CalibrationScreen(this, inMode));
  }

  public void showSettings()
  {
    setScreen(new SettingsScreen(this));
  }

  public void showCredits()
  {
    setScreen(new CreditsScreen(this));
  }

  public void showStats()
  {
    setScreen(new StatsScreen(this));
  }


  /**
   * Reached from checkFailConditions when at least six RescueMe bottles are collected without an
   * earlier bottle rule matching.
   */
  public void showSixStars()
  {
      try {
          GameScreen gs = ((GameScreen)this.getScreen());
          gs.resetLoadingBar();
          gs.loadPirateAssets();
      } catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new IslandRescueScreen(this));
  }
  public void showWinScreen()
  {
      try {
          GameScreen gs = ((GameScreen)this.getScreen());
          gs.resetLoadingBar();
          gs.loadWaveAssets();
      } catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new IslandLevelScreen(this));
  }

  /**
   * Stops only the music, leaving the sound loop to the caller; checkFailConditions calls
   * stopSound first for this purpose.
   */
  public void showFailed()
  {
    stopMusic();
      try {
          GameScreen gs = ((GameScreen)this.getScreen());
          gs.resetLoadingBar();
          gs.loadDeathShortAssets();
      } catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new DeathScreen3(this));
  }

  public void showBonusScreen()
  {
    stopMusic();
      try {
          GameScreen gs = ((GameScreen)this.getScreen());
          gs.resetLoadingBar();
          gs.loadDeathFishAssets();
      } catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new StarvationScreen(this));
  }

  /**
   * Unlike the other three event methods, this one loads assets on the outgoing screen and calls
   * componentRegistry.l(); all four count their visit in counters before switching.
   */
  public void showEventA( int inDay)
  {
    stopSound();
    stopMusic();
    incrementCounterAt(0);

      try {
          GameScreen gs = ((GameScreen)this.getScreen());
          gs.resetLoadingBar();
          gs.loadDreamCloudAssets();
      } catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      // Switch to the new screen
      componentRegistry.l();
      setScreen(new CoconutLevel(this, inDay));
  }

  /**
   * Only stops audio, counts at index 1 and switches; no assets are queued on the outgoing screen.
   */
  public void showEventB( int inDay)
  {
    stopSound();
    stopMusic();
    incrementCounterAt(1);
    //Switch to the new screen
    setScreen(new GameScreen3(this, inDay));
  }
  public void showEventC( int inDay)
  {
    stopSound();
    stopMusic();
    incrementCounterAt(2);
    //Switch to the new screen
    setScreen(new CrateScreen(this, inDay));
  }

  public void showEventD( int inDay)
  {
    stopSound();
    stopMusic();
    incrementCounterAt(3);
    //Switch to the new screen
    setScreen(new CloudClimbScreen(this, inDay));
  }

  public void updateBoard()
  {
    try{((GameScreen)this.getScreen()).showEnduranceStreak();}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * Casting a null screen to GameScreen succeeds, so the explicit null check is what skips the
   * call when no screen is set.
   */
  public void showToast(String inString)
  {
    try
    {
      GameScreen screen = (GameScreen)this.getScreen();
      if (screen != null)
      {
        screen.showHeadsUp(inString);
      }
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * Forwards the code and position to the current GameScreen's integer heads-up display; this
   * makes no sound call itself.
   */
  public void playSoundEffect(Integer inCode, float inX, float inY)
  {
    try
    {
      ((GameScreen)this.getScreen()).addHeadsUpInteger(inCode, inX, inY);
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * Acts only when the current screen is exactly IslandScreen3 (subclasses fail the getClass
   * check) and sets the player's amount from beard style data that depends on the mode.
   */
  public void updateHud()
  {
    try {
      GameScreen scn = (GameScreen)this.getScreen();
      if (!scn.getClass().equals(IslandScreen3.class)) return;
      IslandScreen3 islandSn = (IslandScreen3)scn;
      // Mode 1 uses the current beard style and returns early; mode 0 uses the default style; any
      // other mode changes nothing.
      if (currentMode == MODE_ELEVEN)
      {
        islandSn.player.setAmount(playerData.getBeardStyle());
          return;
      }
      if (currentMode == ZERO)
      {
        islandSn.player.setAmount(playerData.getDefaultBeardStyle());
      }
    } catch(ClassCastException ce) {
      ce.printStackTrace();
    }
    catch(NullPointerException ne)
    {
       ne.printStackTrace();
    }
  }


  /**
   * Called from showIsland with isNewDay and checkConditions passed as hasBeard and
   * reverseGravity, and those values are handed on unchanged to KrakenBattleScreen.
   */
  public void restartLevel( int inDay, boolean hasBeard, boolean reverseGravity)
  {
      try {
          GameScreen gs = (GameScreen)this.getScreen();
          gs.resetLoadingBar();
          gs.loadIslandAssets();
      } catch (ClassCastException e) {
          e.printStackTrace();
      } catch (NullPointerException e) {
          e.printStackTrace();
      }

      // Switch to the new screen
     componentRegistry.l();
      setScreen(new KrakenBattleScreen(this, inDay, hasBeard, reverseGravity));
  }

  public void showEnd()
  {
    stopSound();
    stopMusic();
    setScreen(new FishingScreen(this));
  }
  public void showLoseScreen()
  {
    stopMusic();
      try
      {
          GameScreen gs = (GameScreen)this.getScreen();
          gs.resetLoadingBar();
          gs.loadDeathCrashAssets();
      }
      catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new DeathScreen(this));
  }
  public void showLevelEnd()
  {
    stopMusic();
      try
      {
          GameScreen gs = (GameScreen)this.getScreen();
          gs.resetLoadingBar();
          gs.loadDeathBaseAssets();
      }
      catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new DeathScreen2(this));
  }
  public void showPenalty()
  {
    stopMusic();
      try
      {
          GameScreen gs = (GameScreen)this.getScreen();
          gs.resetLoadingBar();
          gs.loadDeathCocoAssets();
      }
      catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new DehydrationScreen(this));
  }

  public void showLoading()
  {
    setScreen(new BeardShaveScreen(this));
  }


  /**
   * The checks run in a fixed order and the first one that matches switches screen and returns
   * true. Callers must stop their own flow on true, because the old screen is already disposed.
   */
  public boolean checkFailConditions()
  {
    // Only mode 0 has a day limit: reaching day 31 wins before any resource checks, so a player
    // with no water on day 31 still wins.
    if (playerData.getCurDay() >= 31 && currentMode == ZERO)
    {
      showWinScreen();
      return true;
    }
    // Water is rounded to one decimal before the test: 0.04 rounds to 0.0 and fails, while 0.05
    // rounds to 0.1 and survives. The fish check below works the same way.
    if (Math.round(playerData.getCurWater() * 10f) / 10f <= 0f)
    {
      stopSound();
      showPenalty();
      return true;
    }
    if (Math.round(playerData.getCurFishKg() * 10f) / 10f <= 0f)
    {
      stopSound();
      showBonusScreen();
      return true;
    }
    // Fails after eight or more days without sleep; exactly seven still passes.
    if (playerData.getDaysWithoutSleep() > 7)
    {
      stopSound();
      showLevelEnd();
      return true;
    }
    // Bottle rules are tested in order. Six SOS, or at least three of any two kinds, wins first,
    // so SOS 3 with Help 3 goes to RescueScene even though Help alone might qualify later. Six
    // RescueMe or six Help count only when no pair already matched.
    if (currentMode == ZERO)
    {
      if (playerData.getCurBottleSos() >= 6
          || (playerData.getCurBottleSos() >= 3 && playerData.getCurBottleRescueMe() >= 3)
          || (playerData.getCurBottleSos() >= 3 && playerData.getCurBottleHelp() >= 3)
          || (playerData.getCurBottleRescueMe() >= 3 && playerData.getCurBottleHelp() >= 3))
      {
        showFiveStars();
        return true;
      }
      if (playerData.getCurBottleRescueMe() >= 6)
      {
        showSixStars();
        return true;
      }
      if (playerData.getCurBottleHelp() >= 6)
      {
        showFourStars();
        return true;
      }
      // The weakest win: at least two of every bottle type, reached only when no stronger
      // combination matched.
      if (playerData.getCurBottleSos() >= 2 && playerData.getCurBottleRescueMe() >= 2 && playerData.getCurBottleHelp() >= 2)
      {
        showResults();
        return true;
      }
    }
    else if (currentMode == MODE_ELEVEN)
    {
      // Fire percent is rounded to a whole percent: 0.004 becomes round(0.4) = 0 and loses, while
      // 0.005 rounds to 1 and survives.
      if (Math.round(playerData.getFirePercent() * 100f) <= 0)
      {
        stopSound();
        showLoseScreen();
        return true;
      }

    }
    return false;
  }

  /**
   * Stops both audio channels before entering SleepScene, unlike showCutscene, which leaves audio
   * playing.
   */
  public void startLevel( int inDay, boolean hasBeard)
  {
    stopSound();
    stopMusic();
    setScreen(new SleepScene( this, inDay, hasBeard));
  }

  public void showMenu()
  {
    stopMusic();
    setScreen(new RaftScreen(this));
  }

  public void showIntro()
  {
    stopMusic();
    setScreen(new IntroScreen(this));
  }

  public void showCutscene( int inDay)
  {
    setScreen(new RaftLevelScreen( this, inDay));
  }

  public void advanceLevel( int inDay, boolean hasBeard, boolean reverseGravity)
  {
    stopSound();
    stopMusic();

      try{
          GameScreen gs = (GameScreen)this.getScreen();
          gs.resetLoadingBar();
          gs.loadChestAssets();
      } catch (ClassCastException ce) { ce.printStackTrace(); }
      catch (NullPointerException ne) { ne.printStackTrace(); }


      componentRegistry.l();
      setScreen(new RewardScreen( this, inDay, hasBeard, reverseGravity));
  }

  /**
   * Central day flow. Day 0 resets the run for the mode and opens the island scene directly. A new
   * day updates stats, submits scores, saves, and steps the periodic counters. In mode 1 it may
   * then divert to the kraken battle. Otherwise it runs the end checks if asked, and finally opens
   * IslandScreen3 with the given day and scene.
   */
  public void showIsland(int inDay, boolean isNewDay, boolean checkConditions, int inScene)
  {
    // Day 0 starts a fresh run for the current mode
    if (playerData.getCurDay().equals(0))
    {
      if (currentMode == ZERO)
      {
        playerData.setCurDay(1);
        playerData.setCurWater(1.5f);
        playerData.setCurFishKg(4.5f);
        playerData.setCurHunger(0);
        playerData.setDaysWithoutSleep(1);
        // nextInt(5) + 1 yields a weather value from 1 to 5.
        playerData.setCurWeather(random.nextInt(5) + 1);
        playerData.setCurBottleSos(0);
        playerData.setCurBottleRescueMe(0);
        playerData.setCurBottleHelp(0);
        playerData.setFireStarted(Boolean.FALSE);
        playerData.setSleeping(Boolean.FALSE);
        playerData.setCurEnergy(51);
        if (playerData.getCurHarpoons() < 3) playerData.setCurHarpoons(3);
        if (playerData.getCurSpears() < 3) playerData.setCurSpears(3);
        playerData.setCurNets(0);
        playerData.setCurKnives(0);
        playerData.setCurRopes(0);
        playerData.setCurTorches(0);
        playerData.setDailyMessage("");
      }
      else if (currentMode == MODE_ELEVEN)
      {
        // Mode 1 also refills fire to 1.0 before the shared reset. The rest of its reset matches
        // mode 0 line for line, including topping harpoons and spears up to at least 3 while
        // keeping larger stocks.
        playerData.setFirePercent(1.0f);
        playerData.setCurDay(1);
        playerData.setCurWater(1.5f);
        playerData.setCurFishKg(4.5f);
        playerData.setCurHunger(0);
        playerData.setDaysWithoutSleep(1);
        playerData.setCurWeather(random.nextInt(5) + 1);
        playerData.setCurBottleSos(0);
        playerData.setCurBottleRescueMe(0);
        playerData.setCurBottleHelp(0);
        playerData.setFireStarted(Boolean.FALSE);
        playerData.setSleeping(Boolean.FALSE);
        playerData.setCurEnergy(51);
        if (playerData.getCurHarpoons() < 3) playerData.setCurHarpoons(3);
        if (playerData.getCurSpears() < 3) playerData.setCurSpears(3);
        playerData.setCurNets(0);
        playerData.setCurKnives(0);
        playerData.setCurRopes(0);
        playerData.setCurTorches(0);
        playerData.setDailyMessage("");
      }
      // The first game ever in mode 0 forces weather 3. Weather 3 opens scene 1 and every other
      // weather opens scene 7, while mode 1 always opens scene 6; in all cases IslandScreen3 gets
      // day 0.
      if (currentMode == ZERO)
      {
        if (playerData.getGamesPlayed() == 0) playerData.setCurWeather(3);
        if (playerData.getCurWeather() == 3)
        {
          setScreen(new IslandScreen3(this, 0, false, isNewDay, 1));
          return;
        }
        setScreen(new IslandScreen3(this, 0, false, isNewDay, 7));
        return;
      }
      if (currentMode == MODE_ELEVEN)
      {
        setScreen(new IslandScreen3(this, 0, false, isNewDay, 6));
        return;
      }
    }
    // Skipped on day 0, because every day-zero branch for modes 0 and 1 returns before this point.
    if (isNewDay)
    {
      playerData.updateDailyStats();
      game.submitTotalDays(playerData.getTotalDays());
      // The best day is only tracked in mode 1. needsRefresh is raised for other code to react to
      // the new record.
      if (currentMode == MODE_ELEVEN && playerData.getCurDay() > playerData.getBestDay())
      {
        playerData.setBestDay(playerData.getCurDay());
        game.submitBestDay(playerData.getBestDay());
        needsRefresh = true;
      }
      game.saveProgress(this);
      // Pre-increment makes the ad check fire on every fifth new day, and only if an ad is ready;
      // the counter resets either way.
      if (++frameCounterA >= 5)
      {
        if (game.isAdReady()) game.showAd();
        frameCounterA = 0;
      }
      // Every fifth new day, survival points are submitted if signed in; otherwise the attempt is
      // only logged. The counter resets in both cases.
      if (++cloudSaveCounter >= 5)
      {
        if (game.isSignedIn()) game.submitSurvivalPoints();
        else Gdx.app.log("SP Cloud Save", "Can't submit SP");
        cloudSaveCounter = 0;
      }
      // Only wraps from 7 back to 0; this class does not read it anywhere else.
      if (++tickCounter >= 7)
      {
        tickCounter = 0;
      }
      // Every 31 new days the rate prompt is shown once, and the setting is cleared first so it is
      // not shown again.
      if (++dayCounter >= 31)
      {
        if (settings.shouldShowRatePrompt())
        {
          settings.setShowRatePrompt(Boolean.FALSE);
          game.showRatePrompt(this);
        }
        dayCounter = 0;
      }
      // Counts mode 1 days toward the five needed before the kraken event can roll.
      if (currentMode == MODE_ELEVEN)
      {
        idleCounter++;
      }
    }
    // Fetched on every call, but only used by the mode 1 event test below.
    BuildableObject object = playerData.getIsland().getNearestBuildable();
    // All conditions must hold: mode 1 past day 1 on a new day, at least five idle days, a 3%
    // roll, and a nearest buildable that has a resource type, x at most 550 and durability of at
    // least 80. The player must also hold that resource and at least one harpoon, spear or knife.
    // Short-circuit order means the random roll is only drawn once the cheaper tests pass.
    if (playerData.getCurDay() > 1 && currentMode == MODE_ELEVEN && isNewDay && idleCounter >= 5 && rollChance(0.03f)
        && object != null && object.getResourceType() != null && object.getBounds().getX() <= 550f
        && object.getDurability() >= 80f && playerData.hasResource(object.getResourceType())
        && (playerData.getCurHarpoons() > 0 || playerData.getCurSpears() > 0 || playerData.getCurKnives() > 0))
    {
      idleCounter = 0;
      restartLevel(inDay, isNewDay, checkConditions);
      return;
    }
    // When checkConditions is false the end checks are skipped entirely and the island screen
    // always opens.
    if (checkConditions && checkFailConditions()) return;
    setScreen(new IslandScreen3(this, inDay, false, isNewDay, inScene));
  }

  /**
   * Reached from the strongest bottle rule in checkFailConditions.
   */
  public void showFiveStars()
  {
      try {
          GameScreen gs = (GameScreen)this.getScreen();
          gs.resetLoadingBar();
          gs.loadCruiseAssets();
      } catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new RescueScene(this));
  }

  public void showFourStars()
  {
      try {
          GameScreen gs = (GameScreen)this.getScreen();
          gs.resetLoadingBar();
          gs.loadUfoAssets();
      } catch (ClassCastException e) { e.printStackTrace(); }
      catch (NullPointerException e) { e.printStackTrace(); }

      componentRegistry.l();
      setScreen(new IslandScreen2(this));
  }

  /**
   * Sets flags directly on the current GameScreen; enableFastMode does the same, and both are
   * ignored with a printed trace if the screen is another type.
   */
  public void enableHardMode()
  {
    try{((GameScreen)this.getScreen()).rightPressed = true;}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  public void enableFastMode()
  {
    try{((GameScreen)this.getScreen()).fastMode = true;}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  public void clearText(String inString)
  {
    try{GameScreen gs = (GameScreen)this.getScreen();
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  public void playNamedSound(String inName, float inX, float inY)
  {
    try{((GameScreen)this.getScreen()).addHeadsUpText(inName, inX, inY);}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * On success the renderer is stored here and the screen is told it is ready. On failure
   * tileRenderer keeps its previous value.
   */
  public void loadTileRenderer(String inName, int inIndex)
  {
    try{GameScreen gs = (GameScreen)this.getScreen();
      tileRenderer = gs.createTileRenderer(inName, inIndex);
      gs.tileRendererReady = true;
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * Stopping first ends any playing instances, so repeated calls restart the alarm instead of
   * stacking it. resetTimer does the same with timerSound.
   */
  public void resetScoreBar()
  {
    alarmSound.stop();
    alarmSound.play(settings.getSfxVolume());
  }

  public void resetCounterO()
  {
    updateCount = 0;
  }

  public void resetTimer()
  {
    timerSound.stop();
    timerSound.play(settings.getSfxVolume());
  }
  /**
   * Clears the current GameScreen's spawn request; it does nothing if the screen is not a
   * GameScreen.
   */
  public void clearPendingFlag()
  {
    try{GameScreen gs = (GameScreen)this.getScreen();
      gs.spawnRequested = false;;
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * The cast to GameScreen runs first, so a screen of another type throws and is logged before the
   * exact-class IslandScreen3 test is reached.
   */
  public void refreshTimer()
  {
    try{GameScreen gs = (GameScreen)this.getScreen();
      if (!gs.getClass().equals(IslandScreen3.class)) return;
      ((IslandScreen3)gs).hud.refresh();
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * Acts only on an exact GameMenuScreen; reloadPanel below follows the same pattern for its
   * sign-in panel.
   */
  public void refreshGameplay()
  {
    try
    {
      GameScreen gs = (GameScreen)this.getScreen();
      if (!gs.getClass().equals(GameMenuScreen.class)) return;
      ((GameMenuScreen)gs).showProfileOrSignIn();
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * Codes are autoboxed and appended in call order, and duplicates are kept.
   */
  public void addPendingItem(int inCode)
  {
    pendingItems.add(inCode);
  }

  public void reloadPanel()
  {
    try
    {
      GameScreen gs = (GameScreen)this.getScreen();
      if (!gs.getClass().equals(GameMenuScreen.class)) return;
      ((GameMenuScreen)gs).signInPanel.refresh();
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  public void updateEnergyBar()
  {
    successSound.play(settings.getSfxVolume());
  }

  /**
   * Unlike updateEnergyBar, this tolerates an unset tickSound.
   */
  public void updateProgressBar()
  {
    if(tickSound != null) tickSound.play(settings.getSfxVolume());
  }

  public void setDifficulty(int inDifficulty)
  {
    try{((GameScreen)this.getScreen()).showHighScoreCoins(inDifficulty);}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  public void setScoreText(Integer inValue)
  {
    try{GameScreen gs = (GameScreen)this.getScreen();
      if (!gs.getClass().equals(IslandScreen3.class)) return;
      ((IslandScreen3)gs).hud.scoreLabel.setText(""+inValue);
    }
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
  }

  /**
   * Both stop methods null-check, so they can run before audio is loaded, for example from early
   * transitions.
   */
  public void stopSound()
  {
    if (soundLoop != null) soundLoop.stop();
  }
  public void stopMusic()
  {
    if (musicTrack != null) musicTrack.stop();
  }

  /**
   * Only stored for isPaused(); render() keeps advancing play time regardless.
   */
  public void setPaused(boolean inPause)
  {
    paused = inPause;
  }

  /**
   * Restarts the play-time clock; getPlayTime reflects this after the next rendered frame.
   */
  public void resetStartTime()
  {
    startTimeMs = System.currentTimeMillis();
  }
  /**
   * The default is 21,600,000 ms; this class only stores it for other code to read through
   * getCooldownMs.
   */
  public void setCooldownMs(long inCooldown)
  {
    cooldownMs = inCooldown;
  }
  public void showPauseMenu(boolean checkForGestures, boolean checkForKeyboard)
  {
    stopSound();
    stopMusic();
    setScreen(new GameMenuScreen(this, checkForGestures, checkForKeyboard));
  }






  /**
   * Milliseconds as a float, last updated at the end of render().
   */
  public float getPlayTime()
  {
    return elapsedMs;
  }

  /**
   * No bounds check: the index must be 0 to 3.
   */
  public int getCounter(int inIndex)
  {
    return counters[inIndex];
  }

  public boolean isPaused()
  {
    return paused;
  }

  public void incrementCounterAt(int index)
  {
    counters[index]++;
  }

  public void incrementCounter() {updateCount++;}

  /**
   * A null input leaves backupBuildings as an empty list, never null. Otherwise the list is
   * rebuilt in input order, with a new ShopItem built from each item and null entries kept in
   * place so indexes still line up.
   */
  public void copyBuildings(Array<ShopItem> inBuildings)
  {
    if (inBuildings == null)
    {
      if(backupBuildings != null)backupBuildings.clear();
      else backupBuildings = new Array<>();
      return;
    }
    if(backupBuildings == null) backupBuildings = new Array<>();
    else backupBuildings.clear();

    for (ShopItem item : inBuildings)
    {
      if (item == null)
      {
        backupBuildings.add(null);
        continue;
      }
      backupBuildings.add(new ShopItem(item));
    }
  }

  public long getCooldownMs()
  {
    return cooldownMs;
  }

  public int getUpdateCount()
  {
    return updateCount;
  }

  public boolean isCheatEnabled()
  {
    return false;
  }

  /**
   * Returns null instead of throwing when the current screen is missing or not a GameScreen. The
   * four getters below behave the same, returning one field of the screen.
   */
  public GameScreen getGameScreen()
  {
    try{return (GameScreen)this.getScreen();}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
    return null;
  }

  public l2.n_2 getActiveStage()
  {
    try{return ((GameScreen)this.getScreen()).physicsSpace;}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
    return null;
  }


  public l2.b_2 getSceneCamera()
  {
    try{return ((GameScreen)this.getScreen()).worldRenderer;}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
    return null;
  }

  public x2.q_2 getWallet()
  {
    try{return((GameScreen)this.getScreen()).shapeDrawer;}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
    return null;
  }

  public t3.s_2 getScoreboard()
  {
    try{return ((GameScreen)this.getScreen()).debugRenderer;}
    catch(ClassCastException ce) {ce.printStackTrace();}
    catch(NullPointerException ne) {ne.printStackTrace();}
    return null;
  }

  /**
   * Tests segment p1–p2 against every edge of the polygon and returns on the first hit, leaving
   * that point in out. It reads getVertices, the polygon's local coordinates, so the vertices must
   * already be in the same space as p1 and p2, as with makeRectPolygon.
   */
  public boolean polygonIntersects(Vector2 p1, Vector2 p2, Polygon poly, Vector2 out)
  {
    float[] vertices = poly.getVertices();
    // i walks each vertex and j the next one. For a square (8 floats), the last pass has i = 6 and
    // j = 8, j wraps to 0, and the closing edge back to the first vertex is tested.
    for (int i = 0, j = 2; i < vertices.length; i += 2, j += 2)
    {
      Vector2 p3 = new Vector2(vertices[i], vertices[i + 1]);
      if (j >= vertices.length) j = 0;
      Vector2 p4 = new Vector2(vertices[j], vertices[j + 1]);
      if (Intersector.intersectSegments(p1, p2, p3, p4, out)) return true;
    }
    return false;
  }

  /**
   * probability is a fraction from 0 to 1: 0.03 gives true on about 3% of calls, because nextFloat
   * is uniform in [0, 1).
   */
  public boolean rollChance(float probability) {
    // Returns true 'probability' percentage of the time
    return random.nextFloat() < probability;
  }

  /**
   * Vertices run counter-clockwise from the bottom-left corner: (x,y), (x+w,y), (x+w,y+h),
   * (x,y+h).
   */
  public Polygon makeRectPolygon(float inX, float inY, float inWidth, float inHeight)
  {
    return new Polygon(new float[] { inX, inY, inX + inWidth, inY, inX + inWidth, inY + inHeight, inX, inY + inHeight });
  }

  public Polygon makeRectPolygonFromRect(Rectangle inRect)
  {
    return makeRectPolygon(inRect.x, inRect.y, inRect.width, inRect.height);
  }

  /**
   * Gets a random point anywhere inside a Polygon.
   * @param boundary The safe area.
   * @return A random Vector2 guaranteed to be inside 'boundary'.
   */
  public Vector2 randomPointInPolygon(Polygon boundary) {
    // Rejection sampling: the expected number of tries is the box area divided by the polygon
    // area, so a triangle filling half its box needs about two. A polygon with no interior area
    // inside its box never ends the loop.
    Vector2 point;
    // Get the bounding box dimensions
    Rectangle bounds = boundary.getBoundingRectangle();

    // We loop until we find a point that fits inside the polygon's shape
    do {
      // Get a purely random point inside the rectangle
      point = randomPointInRect(bounds);
    }
    while (!boundary.contains(point));

    return point;
  }

  /**
   * Gets a random point anywhere inside a Rectangle.
   * @param bounds The rectangle to source from.
   * @return A random Vector2 guaranteed to be inside 'bounds'.
   */
  public Vector2 randomPointInRect(Rectangle bounds) {
    // 1. Get the dimensions from the Rectangle fields
    float minX = bounds.x;
    // With x = 10 and width = 30, finalX = 10 + r * 30 for r in [0, 1), so x ranges over 10 up to
    // but not including 40. The same holds for y.
    float maxX = bounds.x + bounds.width;
    float minY = bounds.y;
    float maxY = bounds.y + bounds.height;

    // 2. Generate a random float between 0 and 1
    float randomX = random.nextFloat();
    float randomY = random.nextFloat();

    // 3. Scale those random floats to the rectangle's dimensions
    // Formula: min + (random * (max - min))
    float finalX = minX + (randomX * (maxX - minX));
    float finalY = minY + (randomY * (maxY - minY));

    // 4. Return the new random point, offset by the rect's starting position
    return new Vector2(finalX, finalY);
  }

  /**
   * Adds the code point at each char index, so anagrams such as "ab" and "ba" both give 97 + 98 =
   * 195, and large totals wrap around int overflow.
   */
  public int hashString(String inString)
  {
    int sum = 0;
    // For a surrogate pair, index i gives the full code point and index i+1 gives the low
    // surrogate alone, so both are added.
    for (int i = 0; i < inString.length(); i++)
    {
      sum += inString.codePointAt(i);
    }
    return sum;
  }

  /**
   * The floor of the level curve: 0 points gives 1.0 and level 1; level 2 starts at 2000 points
   * and level 3 at 6000, i.e. level L needs 1000·L·(L−1).
   */
  public int getLevel(Integer inSurvivalPoints)
  {
    double levels = getLevelProgress(inSurvivalPoints);
    return (int)Math.floor(levels);
  }

  /**
   * Returns percent through the current level. For 500 points the curve is about 1.366, so level 1
   * has 0.634 remaining, round(63.4) = 63, and the result is 100 − 63 = 37.
   */
  public int getProgressPercent(Integer inSurvivalPoints)
  {
    int levels = getLevel(inSurvivalPoints);
    double levelsTwo = getLevelProgress(inSurvivalPoints);
    double levelsThree = (levels + 1 - levelsTwo);
    int progress = 100 - (int)Math.round(levelsThree * 100f);
    return progress;
  }

  /**
   * An empty language setting defers to the platform's locale; any other value uses the locale
   * stored in settings.
   */
  public Locale getLocale()
  {
    if (settings.getLanguage().equals("")) return game.getLocale();
    else return(settings.getLocale());
  }

  /**
   * Computes (sqrt(4000·y + 1,000,000) + 1000) / 2000, the inverse of y = 1000·L·(L−1). Below −250
   * points the square root argument is negative and the result is NaN. A null argument fails on
   * unboxing.
   */
  public double getLevelProgress(Integer inSurvivalPoints)
  {
    double y = inSurvivalPoints;

    // The two minus signs cancel, so this is 4000·y + 1,000,000.
    double chunkOne = -4000.0 * -y + 1000000.0;
    double chunkTwo = Math.sqrt(chunkOne);
    double chunkThree = 1000.0;
    double chunkFour = chunkTwo + chunkThree;
    double chunkFive = 2000.0;
    double chunkSix = chunkFour / chunkFive;

    return chunkSix;
  }

  /**
   * libGDX calls this once the application is ready. The order matters: playerData must exist
   * before startLevel reads its survival points, and the first screen is set last, after all
   * shared state is built.
   */
  @Override
  public void create ()
  {
    Gdx.app.setLogLevel(Application.LOG_DEBUG);
    transitionHelper = new BuildableLoader();
    playerData = new GameData(this);
    startLevel = getLevel(playerData.getSurvivalPoints());
    settings = new Settings(this);

    startTimeMs = System.currentTimeMillis();
    // Catching BACK keeps the Android back button from closing the app, so screens can handle it
    // themselves.
    Gdx.input.setCatchKey(Keys.BACK, true);

    setScreen(new GameScreen2(this));


  }

  /**
   * super.render draws the current screen first, so elapsedMs is always one frame behind any reads
   * made during that frame.
   */
  @Override
  public void render()
  {
    super.render();
    elapsedMs = System.currentTimeMillis() - startTimeMs;
  }

  @Override
  public void resume()
  {
    super.resume();
  }

  @Override
  public void pause()
  {
    super.pause();
  }

  /**
   * The outgoing screen is disposed before Game.setScreen switches to the new one. Any work on the
   * old screen, such as loading-bar resets and asset loads, must happen before this call.
   */
  @Override
  public void setScreen (Screen screen)
  {
    if(this.getScreen() != null) this.getScreen().dispose();
    super.setScreen(screen);
  }

  /**
   * The current screen unloads its asset groups before the shared assets object is disposed. A
   * non-GameScreen or missing screen skips that step with a printed trace.
   */
  @Override
  public void dispose ()
  {
      try {
          GameScreen gs = (GameScreen)this.getScreen();
          gs.unloadAchievementAssets();
          gs.unloadMainList();
          gs.unloadUiAssets();
      } catch (ClassCastException e) {
          e.printStackTrace();
      } catch (NullPointerException e) {
          e.printStackTrace();
      }

      // assets is only disposed when it was set, so exiting before it is created does not throw.
      if (assets != null) {
          assets.dispose();
      }

      super.dispose();
  }

}
