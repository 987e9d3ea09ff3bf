/*
 * Builds a scrollable achievements listing from the game's statistics and wires up the buttons
 * that move it. The constructor reads one progress value per achievement from game.stats, chooses
 * a region from data/achievements/achievments.atlas, and passes an icon layer followed by a name
 * and description row to achievementTable.z1; once all thirty entries are in, achievementTable
 * goes into scrollPane. Twenty achievements count as done at a value of 100 or more. Eight are
 * shown as "?" with a hint until their value is above zero, and two show their real name and
 * description either way. Two held buttons raise scrollingLeft or scrollingRight; n adds each
 * delta to scrollTimer, and A reads the flags and the timer to call scrollPane.E1 at most once per
 * 0.1 of accumulated delta. The back button's listener calls m0, which tells the game through
 * achievementsClosed before the superclass m0 runs.
 */
package app.game;

import g3.h_2;
import g3.i_2;
import g3.p_2;
import i3.e0_2;
import i3.g_2;
import i3.j_2;
import i3.m_2;
import i3.o_2;
import i3.r_2;
import i3.t_2;
import render.tiled.e_2;
import l2.b_2;
import l2.q_2;

/**
 * A subclass of e0_2 whose whole content is built once, in the constructor. Progress values are
 * read from game.stats only at construction time, so a change in stats shows up only when a new
 * AchievementsScreen is built. The only state that changes afterwards is the two scroll flags,
 * scrollTimer and exiting.
 */
public class AchievementsScreen extends e0_2 {

  /**
   * Holds the Game passed to the constructor. It supplies strings, stats, assets and skin while
   * the screen is built, and the listeners use it later for buttonPressed and achievementsClosed.
   */
  private Game game;

  /**
   * The skin given to the constructor, also passed to super. It is used for the achievement
   * labels, while titleLabel takes this.game.skin instead.
   */
  private o_2 skin;

  /**
   * Public flag that this class only ever sets to false, inside m0; any code that sets it to true
   * is outside this class.
   */
  public boolean exiting;

  /**
   * Set to true by a press on playReverseButton and to false on its release. While it is true, A
   * calls scrollPane.E1 with a positive third argument.
   */
  private boolean scrollingLeft = false;
  /**
   * The counterpart of scrollingLeft for playButton. While it is true, A calls scrollPane.E1 with
   * -500 as the third argument.
   */
  private boolean scrollingRight = false;

  /**
   * Sum of the delta values passed to n since the last scroll step. A resets it to 0 only when it
   * makes an E1 call, so the value keeps growing while neither button is held.
   */
  private float scrollTimer = 0;

  /**
   * Created first in the constructor, but its listener is attached only at the very end, after the
   * other buttons have been placed.
   */
  public ImageButton backButton;

  /**
   * Collects the heading, then alternating icon layers and name rows for all thirty achievements.
   * Entries appear in the order of the z1 calls below, so any new achievement has to be inserted
   * at the position where it should be listed.
   */
  public r_2 achievementTable;

  /**
   * Built only after achievementTable is complete, which is why it is created near the end of the
   * constructor.
   */
  public m_2 scrollPane;

  /**
   * Both buttons drive scrolling through the flags, not through a click handler: each one's l
   * override is empty.
   */
  public ImageButton playButton;
  public ImageButton playReverseButton;

  /**
   * Built from this.game.skin rather than from the skin parameter, unlike the other labels.
   */
  private t_2 titleLabel;

  /**
   * Passes title, skin and windowStyleName straight to e0_2, then builds the whole listing. The
   * order of steps matters: the table is filled before scrollPane wraps it, and the buttons are
   * placed last, where their arguments are read from this screen's T() and H().
   */
  public AchievementsScreen(Game game, String title, o_2 skin, String windowStyleName) {
    super(title, skin, windowStyleName);

    g2(false);

    this.game = game;
    this.skin = skin;

    Z1(false);
    J0(700, 500);

    // Uses the "btnBlank1" and "imgBtnCancel" names with the constant k2.b_2.e. The listener that
    // closes the screen is added only after the buttons have been placed.
    backButton = new ImageButton(this.game, "btnBlank1", "imgBtnCancel", false, k2.b_2.e);
    backButton.F0(0.4f);

    achievementTable = new r_2();

    // title
    achievementTable.X1().g().d(2);
    // Heading entries come first: the localized "achievements" string, then a line of dashes. Each
    // is preceded by X1().g().d(2) and followed by .a(1).b(), while the achievement entries use
    // different calls.
    j_2 title2 = new j_2(this.game.strings.f("achievements"), skin, "default");
    achievementTable.z1(title2).a(1).b();
    achievementTable.X1().g().d(2);
    // A plain string literal, not looked up through game.strings, so it is the same in every
    // language.
    title2 = new j_2("----------------", skin, "default");
    achievementTable.z1(title2).a(1).b();

    // stats
    Integer statPercent = this.game.stats.getLiquidatorProgress();
    h_2 progressLayer = new h_2();
    // Auto-unboxing of the Integer happens here, so a null from the getter would throw
    // NullPointerException. Example: 100 or 150 shows the finished icon with no number, and 99
    // falls to the else branch and shows "99%".
    if (statPercent >= 100) {
      // The liquidator, rainMan, aquaMan and waterBender blocks all use the localAchievementWater
      // region. The atlas is fetched through game.assets.D once per icon, with q_2.class as the
      // second argument.
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWater"));
      groupImage.J0(100, 100);
      progressLayer.W0(groupImage);
    } else {
      // An incomplete achievement gets the shared localNoAchievement region, plus a label showing
      // the raw integer followed by "%". A value of 0 therefore shows "0%".
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent + "%", skin, "default");
      // The arguments are half of groupImage.T() minus half of label.T(), and the same with H().
      // With T() values of 100 and 40, the first argument is 50 - 20 = 30. The label's own T() and
      // H() are read after its text is set, so the result depends on the percent string.
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      // groupImage goes into the layer before label, and every locked block in this constructor
      // keeps that order.
      progressLayer.W0(groupImage);
      progressLayer.W0(label);
    }

    // Second block (rainMan): the same logic and region as the first, and it pairs with the second
    // name row added below.
    Integer statPercent2 = this.game.stats.getRainManProgress();
    h_2 progressLayer2 = new h_2();
    if (statPercent2 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWater"));
      groupImage.J0(100, 100);
      progressLayer2.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent2 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer2.W0(groupImage);
      progressLayer2.W0(label);
    }

    // Third block (aquaMan), again using the water region when complete.
    Integer statPercent3 = this.game.stats.getAquaManProgress();
    h_2 progressLayer3 = new h_2();
    if (statPercent3 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWater"));
      groupImage.J0(100, 100);
      progressLayer3.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent3 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer3.W0(groupImage);
      progressLayer3.W0(label);
    }

    // Fourth block (waterBender), the last one to use localAchievementWater.
    Integer statPercent4 = this.game.stats.getWaterBenderProgress();
    h_2 progressLayer4 = new h_2();
    if (statPercent4 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWater"));
      groupImage.J0(100, 100);
      progressLayer4.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent4 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer4.W0(groupImage);
      progressLayer4.W0(label);
    }

    // From sushiChef to poseidon, the finished region becomes localAchievementFish. The 100
    // threshold and the percent label are unchanged.
    Integer statPercent5 = this.game.stats.getSushiChefProgress();
    h_2 progressLayer5 = new h_2();
    if (statPercent5 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementFish"));
      groupImage.J0(100, 100);
      progressLayer5.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent5 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer5.W0(groupImage);
      progressLayer5.W0(label);
    }

    // sharpshooter block, using the fish region.
    Integer statPercent6 = this.game.stats.getSharpshooterProgress();
    h_2 progressLayer6 = new h_2();
    if (statPercent6 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementFish"));
      groupImage.J0(100, 100);
      progressLayer6.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent6 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer6.W0(groupImage);
      progressLayer6.W0(label);
    }

    // fisherKing block, using the fish region.
    Integer statPercent7 = this.game.stats.getFisherKingProgress();
    h_2 progressLayer7 = new h_2();
    if (statPercent7 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementFish"));
      groupImage.J0(100, 100);
      progressLayer7.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent7 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer7.W0(groupImage);
      progressLayer7.W0(label);
    }

    // poseidon block, the last of the four fish-region blocks.
    Integer statPercent8 = this.game.stats.getPoseidonProgress();
    h_2 progressLayer8 = new h_2();
    if (statPercent8 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementFish"));
      groupImage.J0(100, 100);
      progressLayer8.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent8 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer8.W0(groupImage);
      progressLayer8.W0(label);
    }

    // memoWriter, scribe, messenger and mailman use localAchievementBottle when they reach 100.
    Integer statPercent9 = this.game.stats.getMemoWriterProgress();
    h_2 progressLayer9 = new h_2();
    if (statPercent9 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementBottle"));
      groupImage.J0(100, 100);
      progressLayer9.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent9 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer9.W0(groupImage);
      progressLayer9.W0(label);
    }

    // scribe block, using the bottle region.
    Integer statPercent10 = this.game.stats.getScribeProgress();
    h_2 progressLayer10 = new h_2();
    if (statPercent10 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementBottle"));
      groupImage.J0(100, 100);
      progressLayer10.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent10 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer10.W0(groupImage);
      progressLayer10.W0(label);
    }

    // messenger block, using the bottle region.
    Integer statPercent11 = this.game.stats.getMessengerProgress();
    h_2 progressLayer11 = new h_2();
    if (statPercent11 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementBottle"));
      groupImage.J0(100, 100);
      progressLayer11.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent11 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer11.W0(groupImage);
      progressLayer11.W0(label);
    }

    // mailman block, the last to use localAchievementBottle.
    Integer statPercent12 = this.game.stats.getMailmanProgress();
    h_2 progressLayer12 = new h_2();
    if (statPercent12 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementBottle"));
      groupImage.J0(100, 100);
      progressLayer12.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent12 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer12.W0(groupImage);
      progressLayer12.W0(label);
    }

    // woodCollector, busyBeaver, lumberjack and logDriver use localAchievementWood.
    Integer statPercent13 = this.game.stats.getWoodCollectorProgress();
    h_2 progressLayer13 = new h_2();
    if (statPercent13 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWood"));
      groupImage.J0(100, 100);
      progressLayer13.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent13 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer13.W0(groupImage);
      progressLayer13.W0(label);
    }

    // busyBeaver block, using the wood region.
    Integer statPercent14 = this.game.stats.getBusyBeaverProgress();
    h_2 progressLayer14 = new h_2();
    if (statPercent14 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWood"));
      groupImage.J0(100, 100);
      progressLayer14.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent14 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer14.W0(groupImage);
      progressLayer14.W0(label);
    }

    // lumberjack block, using the wood region.
    Integer statPercent15 = this.game.stats.getLumberjackProgress();
    h_2 progressLayer15 = new h_2();
    if (statPercent15 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWood"));
      groupImage.J0(100, 100);
      progressLayer15.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent15 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer15.W0(groupImage);
      progressLayer15.W0(label);
    }

    // logDriver block, the last to use localAchievementWood.
    Integer statPercent16 = this.game.stats.getLogDriverProgress();
    h_2 progressLayer16 = new h_2();
    if (statPercent16 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWood"));
      groupImage.J0(100, 100);
      progressLayer16.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent16 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer16.W0(groupImage);
      progressLayer16.W0(label);
    }

    // lazyBones, slacker, beachBum and narcoleptic use localAchievementSleep.
    Integer statPercent17 = this.game.stats.getLazyBonesProgress();
    h_2 progressLayer17 = new h_2();
    if (statPercent17 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementSleep"));
      groupImage.J0(100, 100);
      progressLayer17.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent17 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer17.W0(groupImage);
      progressLayer17.W0(label);
    }

    // slacker block, using the sleep region.
    Integer statPercent18 = this.game.stats.getSlackerProgress();
    h_2 progressLayer18 = new h_2();
    if (statPercent18 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementSleep"));
      groupImage.J0(100, 100);
      progressLayer18.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent18 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer18.W0(groupImage);
      progressLayer18.W0(label);
    }

    // beachBum block, using the sleep region.
    Integer statPercent19 = this.game.stats.getBeachBumProgress();
    h_2 progressLayer19 = new h_2();
    if (statPercent19 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementSleep"));
      groupImage.J0(100, 100);
      progressLayer19.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent19 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer19.W0(groupImage);
      progressLayer19.W0(label);
    }

    // narcoleptic, the twentieth and last percentage-based block. After it, the layers are added
    // to the table.
    Integer statPercent20 = this.game.stats.getNarcolepticProgress();
    h_2 progressLayer20 = new h_2();
    if (statPercent20 >= 100) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementSleep"));
      groupImage.J0(100, 100);
      progressLayer20.W0(groupImage);
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2(statPercent20 + "%", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      progressLayer20.W0(groupImage);
      progressLayer20.W0(label);
    }

    // N0(110) is called on this first layer only; progressLayer2 through progressLayer20 receive
    // no such call.
    progressLayer.N0( 110 );
    // Each achievement adds two consecutive entries: X1().g().m(100) followed by the icon layer
    // with .a(8).o(), then a nested r_2 holding the name and description. Every achievement entry
    // below repeats this pairing.
    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer).a(8).o();

    // One variable is reused for every name row, but each achievement assigns it a new r_2.
    // Nothing added earlier is changed by the reassignment.
    r_2 newRow;
    newRow = new r_2();
    newRow.X1();
    // The name is looked up under the bare key with the "default" style. The description uses the
    // same key plus "Desc" with the "small" style; for example, "liquidator" and "liquidatorDesc".
    title2 = new j_2(this.game.strings.f("liquidator"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("liquidatorDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    // The finished name row goes into achievementTable straight after its icon layer, so the two
    // stay next to each other in the order of the listing.
    achievementTable.z1(newRow).a(8).o();

    // progressLayer2 is matched with the rainMan keys. The pairing depends only on the order of
    // these statements, so moving a name block without its layer would put icons under the wrong
    // names.
    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer2).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("rainMan"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("rainManDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer3).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("aquaMan"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("aquaManDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer4).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("waterBender"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("waterBenderDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    // The fifth layer is matched with sushiChef, the first fish-region entry.
    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer5).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("sushiChef"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("sushiChefDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer6).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("sharpshooter"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("sharpshooterDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer7).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("fisherKing"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("fisherKingDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer8).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("poseidon"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("poseidonDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    // The ninth layer is matched with memoWriter, the first bottle-region entry.
    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer9).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("memoWriter"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("memoWriterDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer10).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("scribe"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("scribeDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer11).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("messenger"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("messengerDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer12).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("mailman"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("mailmanDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    // The thirteenth layer is matched with woodCollector, the first wood-region entry.
    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer13).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("woodCollector"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("woodCollectorDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer14).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("busyBeaver"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("busyBeaverDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer15).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("lumberjack"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("lumberjackDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer16).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("logDriver"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("logDriverDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    // The seventeenth layer is matched with lazyBones, the first sleep-region entry.
    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer17).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("lazyBones"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("lazyBonesDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer18).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("slacker"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("slackerDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer19).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("beachBum"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("beachBumDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    // progressLayer20 is matched with narcoleptic, the last of the percentage achievements.
    achievementTable.X1().g().m(100);
    achievementTable.z1(progressLayer20).a(8).o();

    newRow = new r_2();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("narcoleptic"), skin, "default");
    newRow.z1(title2).a(8).o();
    newRow.X1();
    title2 = new j_2(this.game.strings.f("narcolepticDesc"), skin, "small");
    newRow.z1(title2).a(8).o();
    achievementTable.z1(newRow).a(8).o();

    // hidden achievements

    h_2 achievementLayer = new h_2();
    // Hidden achievements use a different rule: any value above 0 counts as unlocked, and no
    // percentage is ever shown. For example, 1 unlocks, while 0 or a negative value keeps the
    // entry hidden.
    if(this.game.stats.getMyBuddyAndMeProgress() > 0) {
      // The unlocked icon uses a region of its own, localAchievementWilson, instead of one of the
      // shared group regions.
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementWilson"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      // Here the layer and its row are added inside each branch, while the percentage blocks build
      // the layer first and add it later.
      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("myBuddyAndMe"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("myBuddyAndMeDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      // While the achievement is locked, the shared locked region is shown with a "?" label,
      // centred with the same half-difference arithmetic as the percent labels.
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      // Every locked hidden entry shows the same "hiddenAchievement" title, so only the hint text
      // below it tells them apart. The hint key is the achievement key plus "Hint".
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("myBuddyAndMeHint"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();

    }

    // A new h_2 is assigned before each hidden block, so every block passes a separate instance to
    // achievementTable.z1.
    achievementLayer = new h_2();
    // hereWeGoWilson, unlocked when its progress is above 0, with the region
    // localAchievementHereWeGoWilson.
    if(this.game.stats.getHereWeGoWilsonProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementHereWeGoWilson"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hereWeGoWilson"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hereWeGoWilsonDesc"), skin, "small");
      // h1(true), N0(360) and D(360) are applied only to the description labels of hereWeGoWilson
      // and sorryWilson, in both their unlocked and locked branches. The other hidden entries
      // leave their descriptions as created.
      title2.h1(true);
      title2.N0( 360);
      newRow.z1(title2).D(360).a(8).o();
      achievementTable.z1(newRow).a(8).o();
      // achievementTable.d() is called here, only in the unlocked branch of this block.
      achievementTable.d();
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      // The locked branch applies the same three calls with 360 to the hint label, so the
      // description and the hint are treated the same way.
      title2 = new j_2(this.game.strings.f("hereWeGoWilsonHint"), skin, "small");
      title2.h1(true);
      title2.N0( 360);
      newRow.z1(title2).D(360).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // sorryWilson uses the region localAchievementImSorryWilson, which does not match its key
    // name.
    if(this.game.stats.getSorryWilsonProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementImSorryWilson"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("sorryWilson"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("sorryWilsonDesc"), skin, "small");
      title2.h1(true);
      title2.N0( 360);
      newRow.z1(title2).D(360).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      // As with hereWeGoWilson, the hint label receives h1(true), N0(360) and D(360).
      title2 = new j_2(this.game.strings.f("sorryWilsonHint"), skin, "small");
      title2.h1(true);
      title2.N0( 360);
      newRow.z1(title2).D(360).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // cruisingTheCaribbean, which uses localAchievementShip when unlocked. From here on, the
    // hidden blocks add their description labels with no extra calls.
    if(this.game.stats.getCruisingTheCaribbeanProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementShip"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("cruisingTheCaribbean"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("cruisingTheCaribbeanDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("cruisingTheCaribbeanHint"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // walkThePlank, which uses localAchievementPirates when unlocked.
    if(this.game.stats.getWalkThePlankProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementPirates"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("walkThePlank"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("walkThePlankDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("walkThePlankHint"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // intergalacticGuineaPig, which uses localAchievementUFO when unlocked.
    if(this.game.stats.getIntergalacticGuineaPigProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementUFO"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("intergalacticGuineaPig"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("intergalacticGuineaPigDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("intergalacticGuineaPigHint"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // releaseTheKraken, which uses localAchievementKraken when unlocked.
    if(this.game.stats.getReleaseTheKrakenProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementKraken"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("releaseTheKraken"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("releaseTheKrakenDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("releaseTheKrakenHint"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // completedRaft, which uses localAchievementRaft and is the last of the eight entries that
    // hide behind "?".
    if(this.game.stats.getCompletedRaftProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementRaft"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("completedRaft"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("completedRaftDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      j_2 label = new j_2("?", skin, "default");
      label.C0((groupImage.T() / 2) - (label.T() / 2), (groupImage.H() / 2) - (label.H() / 2));

      achievementLayer.W0(groupImage);
      achievementLayer.W0(label);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("hiddenAchievement"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("completedRaftHint"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // itsAWhopper also unlocks above 0, with the shared localAchievementFish region, but it is not
    // hidden.
    if(this.game.stats.getItsAWhopperProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementFish"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("itsAWhopper"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("itsAWhopperDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      // While itsAWhopper is locked, only the locked icon is shown, with no "?" label. Its real
      // name and description keys still appear in both branches, so only the icon changes.
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("itsAWhopper"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("itsAWhopperDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    achievementLayer = new h_2();
    // bullseyeShot follows the itsAWhopper pattern: unlocked above 0 with the fish region, and the
    // same name and description whether locked or not.
    if(this.game.stats.getBullseyeShotProgress() > 0) {
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localAchievementFish"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("bullseyeShot"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("bullseyeShotDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    } else {
      // As with itsAWhopper, the locked state changes only the region, with no label added.
      g_2 groupImage = new g_2(this.game.assets.D("data/achievements/achievments.atlas", q_2.class).k("localNoAchievement"));
      groupImage.J0(100, 100);
      achievementLayer.W0(groupImage);

      achievementTable.X1().g().m(100);
      achievementTable.z1(achievementLayer).a(8).o();

      newRow = new r_2();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("bullseyeShot"), skin, "default");
      newRow.z1(title2).a(8).o();
      newRow.X1();
      title2 = new j_2(this.game.strings.f("bullseyeShotDesc"), skin, "small");
      newRow.z1(title2).a(8).o();
      achievementTable.z1(newRow).a(8).o();
    }

    // Created after the last achievement entry, so achievementTable is already complete when it is
    // passed in with the skin and the "default" style.
    scrollPane = new m_2(achievementTable, skin, "default");
    // x0(200) is applied to scrollPane right after construction.
    scrollPane.x0(200);

    // H1().s(0) is called on this screen before scrollPane is added to it.
    H1().s(0);

    // The scrollPane entry is the only one this screen adds through its own X1/z1 chain. The title
    // and the buttons are passed to W0 instead.
    X1().d(2).f().h();
    z1(scrollPane);

    // play button
    playButton = new ImageButton(this.game, "btnBlank1", "imgBtnPlay", false, k2.b_2.e);
    // The scroll buttons use F0(0.5f), while backButton uses 0.4f.
    playButton.F0(0.5f);
    playButton.icon.A0(1);
    playButton.icon.I0(-1);
    // playButton's icon gets E0(-90), and playReverseButton's icon gets E0(270). Both icons also
    // get A0(1) and I0(-1).
    playButton.icon.E0( -90 );

    // The listener works as a hold: i raises scrollingRight and k lowers it, and A repeats the
    // scroll step while the flag stays up.
    playButton.q(new e_2() {
      @Override
      public boolean i( final i_2 actor, final float x, final float y, int pointer, int button ) {
        // The game is notified before the flag is set, on every i call, not just on the first
        // press of a hold.
        game.buttonPressed();
        scrollingRight = true;

        // Returns whatever e_2's own i returns, so the base listener's result for the press is
        // kept.
        return super.i( actor, x, y, pointer, button );
      }

      @Override
      public void k( final i_2 actor, final float x, final float y, int pointer, int button ) {
        // Clearing the flag here is the only way scrolling to the right stops. The superclass k is
        // still called afterwards.
        scrollingRight = false;
        super.k( actor, x, y, pointer, button );
      }

      // This empty override stops e_2's own l from running for this button. Scrolling depends only
      // on the i and k pair.
      @Override
      public void l( final i_2 actor, final float x, final float y ) {
      }
    } );

    // play reverse button
    playReverseButton = new ImageButton(this.game, "btnBlank1", "imgBtnPlayReverse", false, k2.b_2.e);
    playReverseButton.F0(0.5f);
    playReverseButton.icon.A0(1);
    playReverseButton.icon.I0(-1);
    playReverseButton.icon.E0( 270 );

    // Mirrors the playButton listener, using scrollingLeft, which A turns into E1 calls with +500.
    playReverseButton.q(new e_2() {
      @Override
      public boolean i( final i_2 actor, final float x, final float y, int pointer, int button ) {
        // As with playButton, the game is notified first and then the flag is raised.
        game.buttonPressed();
        scrollingLeft = true;

        return super.i( actor, x, y, pointer, button );
      }

      @Override
      public void k( final i_2 actor, final float x, final float y, int pointer, int button ) {
        // Releasing playReverseButton stops left scrolling. A press on the other button does not
        // clear this flag.
        scrollingLeft = false;
        super.k( actor, x, y, pointer, button );
      }

      // An empty l override, as on playButton, so e_2's own l does not run here either.
      @Override
      public void l( final i_2 actor, final float x, final float y ) {
      }
    } );

    // Reuses the localized "achievements" string that also heads the table, but takes
    // this.game.skin rather than the constructor's skin.
    titleLabel = new t_2(this.game.strings.f("achievements"), this.game.skin, "default");
    // titleLabel gets p_2.disabled, while backButton later gets p_2.enabled.
    titleLabel.L0(p_2.disabled);
    titleLabel.x0(90);
    // The second argument is H() minus 60, so it is read from this screen after everything above
    // has run. For example, if H() returned 500 the argument would be 440.
    titleLabel.C0(30, H() - 60f);

    // W0 is called on the screen itself, not on achievementTable, so the title is outside
    // scrollPane. U0 is called immediately after it has been added.
    W0(titleLabel);
    titleLabel.U0();

    // The first argument is 50 less than this screen's T(); for example, a T() of 700 gives 650.
    // backButton uses the same first argument.
    playButton.C0(T() - 50f, 40f);
    W0(playButton);

    // The arguments are read from playButton after its own C0 call, so this line must stay below
    // that one. For example, if playButton.W() returned 40 and playButton.H() returned 80, the
    // second argument would be 40 + 40 = 80.
    playReverseButton.C0(playButton.U(), playButton.W() + playButton.H() * 0.5f);
    W0(playReverseButton);

    // Uses the same first argument as playButton and 50 less than H() as the second, so with H()
    // at 500 it is 450.
    backButton.C0(T() - 50f, H() - 50.0f);
    backButton.L0(p_2.enabled);
    W0(backButton);

    // Unlike the scroll buttons, backButton overrides only l. That override notifies the game and
    // then runs this screen's m0.
    backButton.q(new e_2() {
      @Override
      public void l( final i_2 actor, final float x, final float y ) {
        game.buttonPressed();
        // Qualified with AchievementsScreen.this so the call reaches the enclosing screen's m0
        // from inside the anonymous e_2 subclass, which runs the achievementsClosed path below.
        AchievementsScreen.this.m0();
      }
    } );
  }

  /**
   * Runs whenever m0 is called, including from the back button. Its state changes and the game
   * notification happen before the superclass m0 does its own work.
   */
  @Override
  public boolean m0(  ) {
    // Resets the public exiting flag, so any later reader sees false after a close.
    exiting = false;
    // The game is told that the screen is closing before super.m0 runs.
    game.achievementsClosed();

    // The boolean from e0_2's m0 is passed back unchanged.
    return super.m0( );
  }


  /**
   * Both scroll checks run before super.A, so the E1 step happens before the superclass handles
   * the call. The timer threshold is in the same units as the delta values that n adds.
   */
  @Override
  public void A( final b_2 batch, final float delta ) {
    // while a scroll button is held, scroll the pane every 0.1 seconds
    if( scrollingLeft && scrollTimer >= 0.1 ) {
      // A positive third argument, 500, is used while playReverseButton is held; playButton uses
      // -500.
      scrollPane.E1( 1f, 0f, 500);
      // Resetting here also blocks the right-scroll check in the same call. If both flags are true
      // with scrollTimer at 0.15, only the left step runs, because the timer is 0 when the second
      // check is reached.
      scrollTimer = 0;
    }


    if( scrollingRight && scrollTimer >= 0.1 ) {
      // The right step uses -500 with the same 1f and 0f as the left step, and it runs only if the
      // left branch did not just reset the timer.
      scrollPane.E1( 1f, 0f, -500);
      // Each step starts a new 0.1 wait. With a delta of 0.016 per n call, the timer reaches 0.112
      // after seven calls, so a held button steps roughly every seventh A call.
      scrollTimer = 0;
    }

    // The superclass A receives the same batch and delta after any scroll step.
    super.A( batch, delta );
  }



  /**
   * The only place scrollTimer grows. Because A resets it only after an E1 call, time passed with
   * no button held builds up, and the first A call after a press scrolls at once.
   */
  @Override
  public void n( final float delta ) {
    // The delta is added before the superclass n runs, so an A call that follows sees the updated
    // total.
    scrollTimer += delta;
    // e0_2's own n still receives the unchanged delta after the timer has been updated.
    super.n( delta );


  }



}
