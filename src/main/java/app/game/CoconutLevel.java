/*
 * Runs a timed physics round in which coconuts are fired from a fixed launch point at one of three
 * randomly chosen stacks of FallingBlock pieces topped with sheep and item pickups. The
 * constructor builds the Box2D world and registers a contact listener, and create then builds the
 * scene, two static bodies and the chosen layout. The listener only queues coconut hits into
 * contactPairs and collectedItems; onStep turns the queued pairs into damage and score, and render
 * turns collected items into HUD counts. render also re-arms a new coconut after each shot, runs
 * the 15-second countdown, turns the aim arrow, and ends the round when time or targets run out.
 * When the end dialog is dismissed, pendingAction 5 adds the results to the player's saved totals
 * and starts the next level.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;

/**
 * Sheep, blocks and items are built with the current size of their own list as their last
 * argument, and onStep and the contact listener index those lists with the id read from a body's
 * BodyUserData, so each entity's id has to match its position in its list for as long as its body
 * is in world.
 */
public class CoconutLevel extends GameScreen{

  /**
   * Cleared on the first render call; the block it guards sizes the intro whiteout, places the HUD
   * and rows, may open the instructions, and runs one physics step and entity update.
   */
  boolean firstFrame12 = true;
  private float elapsedTime;
  /**
   * Holds the single joint that pins the waiting coconut; attachRotationJoint passes any earlier
   * rotationBody to world.O before it builds a new one.
   */
  private RevoluteJoint rotationJoint;
  private Body rotationBody;
  /**
   * Pointer position in world units: viewport.b output divided by 100, the same factor render uses
   * to turn body positions back into pixels.
   */
  private float aimX;
  private float aimY;
  public SlotTable ammo;
  /**
   * Entities placed by the spawnLayout methods; sheep and blocks are updated and drawn by hand in
   * render, while items go through backgroundStage.
   */
  k3.c_2<Sheep> sheep = new k3.c_2<>();
  k3.c_2<Coconut2> coconuts = new k3.c_2<>();
  k3.c_2<FallingBlock> blocks = new k3.c_2<>();
  k3.c_2<DroppedItem> items = new k3.c_2<>();
  /**
   * Items struck by a coconut, filled by the contact listener and read by render, which turns each
   * one into a HUD count.
   */
  k3.c_2<DroppedItem> collectedItems = new k3.c_2<>();
  /**
   * Coconut hits queued by the contact listener with the coconut fixture first; onStep takes the
   * pairs out as it processes them.
   */
  k3.c_2<ContactPair> contactPairs = new k3.c_2<>();
  k2.b_2 lightColor = new k2.b_2(0.75f, 0.75f, 0.75f, 1f);
  k2.b_2 darkColor = new k2.b_2(0.5f, 0.5f, 0.5f, 1f);
  private Integer zeroScore = 0;
  /**
   * True from a shot until render re-arms a fresh coconut; while it is true neither launch path
   * fires and launchTimer accumulates.
   */
  private boolean coconutLaunched = false;
  private float launchTimer = 0f;
  private Integer score = zeroScore;
  private final CoconutPool coconutPool = new CoconutPool(50);
  /**
   * Set by the first shot and not cleared again; the countdown in render does not start until it
   * is true.
   */
  private boolean launched = false;
  private int levelSeed;
  public int spearCount = 0;
  public int bottleCount = 0;
  public int woodCount = 0;
  public int dynamiteCount = 0;
  public int poisonCount = 0;
  private float launchAngle = 45f;
  private float arrowAngleDiff = 0f;
  /**
   * Seconds left in the round; it counts down only after the first shot, after the intro fade, and
   * while spawnRequested is false.
   */
  Float timeLeft = 15f;
  boolean timeUp = false;
  g3.h_2 spearGroup = new g3.h_2();
  g3.h_2 bottleGroup = new g3.h_2();
  g3.h_2 woodGroup = new g3.h_2();
  g3.h_2 dynamiteGroup = new g3.h_2();
  g3.h_2 poisonGroup = new g3.h_2();
  i3.j_2 spearCountLabel;
  i3.j_2 bottleCountLabel;
  i3.j_2 woodCountLabel;
  i3.j_2 dynamiteCountLabel;
  i3.j_2 poisonCountLabel;
  i3.g_2 spearIcon;
  i3.g_2 bottleIcon;
  i3.g_2 woodIcon;
  i3.g_2 dynamiteIcon;
  i3.g_2 poisonIcon;
  boolean introFinished = false;
  i3.j_2 timerLabel;
  /**
   * Blocks plus items plus sheep of the chosen layout; lowered when a block or sheep is destroyed
   * or an item is collected, and the round ends once it reaches zero.
   */
  Integer remainingTargets;
  private i3.g_2 whiteoutImage;
  private IconButton helpButton;
  private ConfirmDialog instructPopup;
  PopupPanel sleepDialog;
  IconButton cancelButton;
  z2.n_2 gravity;
  Body groundBody;
  private i3.g_2 rainbowImage;
  /**
   * HUD group that receives one icon group per item kind, added the first time that kind is
   * collected.
   */
  private i3.f_2 hud = new i3.f_2();
  boolean buttonsVisible = true;
  /**
   * Each updater makes its HUD group visible and rewrites its count label; render runs one at the
   * end of a collected item's fly-in animation.
   */
  private Runnable spearUpdater, woodUpdater, bottleUpdater, poisonUpdater, dynamiteUpdater;
  private i3.g_2 arrowImage;
  private f2.b_2 cocoHitSound, cocoSplatSound, hitSound;
  private k3.c_2<f2.b_2> sheepSounds = new k3.c_2<>();
  /**
   * Five actors placed at y 200 to 600 on the first frame; onRound lists them as renderables
   * whenever the instruction popup is not showing.
   */
  private g3.d_2 row1 = new g3.d_2(), row2 = new g3.d_2(), row3 = new g3.d_2(), row4 = new g3.d_2(), row5 = new g3.d_2();
  private l2.o_2 cloudsFrontSprite, cloudsBackSprite;
  private Integer initialScore;

  /**
   * Contructs a new coconut level.
   *
   */
  public CoconutLevel(LevelScreen level, int levelSeed) {
    this.app = level;
    this.levelSeed += levelSeed;
    this.sleepRequested = false;
    // The SlotTable is given size 100; the layout methods call setRandomEmpty and getRandomSlot on
    // it to decide what sits on each target spot.
    this.ammo = new SlotTable(level, 100);
    this.initialScore = app.playerData.getCurWeatherIndex();
    // Gravity of -10 on y. The world must exist before setupContactListener runs, because that
    // method registers its listener through world.U.
    gravity = new z2.n_2(0, -10f);
    world = new World(gravity, true);
    setupContactListener();
  }

  /**
   * Pool of Coconut2 instances: render passes finished coconuts to c, and the launch paths call f
   * for the next one.
   */
  private class CoconutPool extends k3.m0_2<Coconut2> {
    private int nextId = 0;

    public CoconutPool(int intitialCapacity) {
      super(intitialCapacity);
    }

    /**
     * Ids are pre-incremented, so the first coconut built gets id 1, the next 2, and so on; every
     * new one is created at 150, 200, the launch point.
     */
    @Override
    protected Coconut2 e() {
      int id = ++nextId;
      return new Coconut2(app, 150,200, id);
    }
  }

  /**
   * Attaches a rotation joint before launcing coconut
   *
   * @param coconutBody the body associated with the coconut
   */
  private void attachRotationJoint(final Body coconutBody) {
    if (rotationBody != null)
      world.O(rotationBody);
    // Create a static body for the joint
    BodyDef staticDef = new BodyDef();
    staticDef.a = BodyDef.BodyType.StaticBody;
    // The axle body is placed at the coconut's current position with zero angle, and the joint
    // anchor is read back from that body through q().
    staticDef.b.p(coconutBody.o().a, coconutBody.o().b);
    staticDef.c = (float) Math.toRadians(0);
    rotationBody = world.k(staticDef);
    rotationBody.B("RotationAxelBody");
    // Define a revolute joint between the coconut and the static body
    f3.h_2 joint = new f3.h_2();
    joint.b = coconutBody;
    joint.c = rotationBody;
    joint.d = true;
    z2.n_2 centerMass = joint.c.q();
    joint.a(joint.c, joint.b, centerMass);
    // Both launch paths pass this joint to world.P just before a shot, so a new joint has to be
    // built for each coconut that waits at the launch point.
    rotationJoint = (RevoluteJoint) world.l(joint);
  }

  /**
   * Spawns next layout number one
   */
  private void spawnLayoutOne() {
    // Codes used with ammo: 1 is a bottle, 2 a spear, 3 wood, 4 dynamite and 5 a poison bottle,
    // the same mapping the item chains below use. In mode ZERO the bottle code gets 5 calls when
    // the player already holds 3 or more bottles and 40 otherwise; MODE_ELEVEN does the same for
    // wood using the log count; other modes add neither.
    if (app.currentMode == LevelScreen.ZERO) {
      if (app.playerData.getNumBottles() >= 3) {
        for (int i = 0; i < 5; i++) {
          ammo.setRandomEmpty(1);
        }
      } else {
        for (int i = 0; i < 40; i++) {
          ammo.setRandomEmpty(1);
        }
      }
    } else if (app.currentMode == LevelScreen.MODE_ELEVEN) {
      if (app.playerData.getCurLogs() >= 3) {
        for (int i = 0; i < 5; i++) {
          ammo.setRandomEmpty(3);
        }
      } else {
        for (int i = 0; i < 40; i++) {
          ammo.setRandomEmpty(3);
        }
      }
    }
    // Spears get 20 calls, or 40 when fewer than 3 are held; then 5 poison and 2 dynamite calls
    // follow in every mode. Example: mode ZERO with 0 bottles and 1 spear makes 40 + 40 + 5 + 2 =
    // 87 calls.
    if (app.playerData.getNumSpears() >= 3) {
      for (int i = 0; i < 20; i++) {
        ammo.setRandomEmpty(2);
      }
    } else {
      for (int i = 0; i < 40; i++) {
        ammo.setRandomEmpty(2);
      }
    }
    for (int i = 0; i < 5; i++) {
      ammo.setRandomEmpty(5);
    }
    for (int i = 0; i < 2; i++) {
      ammo.setRandomEmpty(4);
    }
    // Fifteen blocks in a stepped stack: rows at y 205, 280, 355, 430, 505 and 580, 75 apart,
    // alternating 90 and 0 degree rotation. Each row starts 65 further right, so the rows narrow
    // from four pieces to one. Each block takes the current blocks.b, which gives ids 0 to 14 in
    // order.
    blocks.a(new FallingBlock(app, 605, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 735, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 865, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 995, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 670, 280, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 800, 280, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 930, 280, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 735, 355, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 865, 355, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 995, 355, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 800, 430, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 930, 430, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 865, 505, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 995, 505, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 930, 580, 0f, blocks.b));
    // Six target spots, each filled from one getRandomSlot draw: codes 1 to 5 become the matching
    // DroppedItem, and any other value becomes a Sheep. Items and sheep take the size of their own
    // list as id, so a sheep spawned after two items still gets id 0.
    int temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 930, 480, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 930, 480, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 930, 480, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 930, 480, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 930, 480, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 930, 480, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 800, 330, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 800, 330, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 800, 330, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 800, 330, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 800, 330, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 800, 330, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 930, 330, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 930, 330, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 930, 330, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 930, 330, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 930, 330, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 930, 330, 0f, false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 670, 180, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 670, 180, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 670, 180, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 670, 180, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 670, 180, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 670, 180, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 800, 180, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 800, 180, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 800, 180, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 800, 180, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 800, 180, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 800, 180, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 930, 180, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 930, 180, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 930, 180, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 930, 180, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 930, 180, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 930, 180, 0f,  false, sheep.b));
    }
    // Only items are given to backgroundStage; sheep and blocks are drawn directly in render.
    for (int i = 0; i < items.b; i++) {
      backgroundStage.n0(items.get(i));
    }
    // Example: 15 blocks and six spots give 21, whatever the split between items and sheep.
    remainingTargets = blocks.b + items.b + sheep.b;
  }

  /**
   * Spawns next layout number two
   */
  private void spawnLayoutTwo() {
    // The ammo setup is the same as in spawnLayoutOne; only the blocks and target spots differ.
    if (app.currentMode == LevelScreen.ZERO) {
      if (app.playerData.getNumBottles() >= 3) {
        for (int i = 0; i < 5; i++) {
          ammo.setRandomEmpty(1);
        }
      } else {
        for (int i = 0; i < 40; i++) {
          ammo.setRandomEmpty(1);
        }
      }
    } else if (app.currentMode == LevelScreen.MODE_ELEVEN) {
      if (app.playerData.getCurLogs() >= 3) {
        for (int i = 0; i < 5; i++) {
          ammo.setRandomEmpty(3);
        }
      } else {
        for (int i = 0; i < 40; i++) {
          ammo.setRandomEmpty(3);
        }
      }
    }
    if (app.playerData.getNumSpears() >= 3) {
      for (int i = 0; i < 20; i++) {
        ammo.setRandomEmpty(2);
      }
    } else {
      for (int i = 0; i < 40; i++) {
        ammo.setRandomEmpty(2);
      }
    }
    for (int i = 0; i < 5; i++) {
      ammo.setRandomEmpty(5);
    }
    for (int i = 0; i < 2; i++) {
      ammo.setRandomEmpty(4);
    }
    // Twelve blocks: a narrow tower of paired uprights and caps around x 620, with rows about 76
    // apart from y 205 to 584, plus a two-upright frame capped at x 820.
    blocks.a(new FallingBlock(app, 605, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 635, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 620, 281, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 565, 356, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 675, 356, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 620, 432, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 605, 508, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 635, 508, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 620, 584, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 765, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 875, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 820, 281, 0f, blocks.b));
    // Four spots here, so with 12 blocks remainingTargets starts at 16.
    int temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 620, 328, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 620, 328, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 620, 328, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 620, 328, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 620, 328, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 620, 328, 0f, false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 620, 630, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 620, 630, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 620, 630, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 620, 630, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 620, 630, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 620, 630, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 820, 180, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 820, 180, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 820, 180, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 820, 180, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 820, 180, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 820, 180, 0f, false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 820, 328, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 820, 328, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 820, 328, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 820, 328, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 820, 328, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 820, 328, 0f,  false, sheep.b));
    }
    for (int i = 0; i < items.b; i++) {
      backgroundStage.n0(items.get(i));
    }
    remainingTargets = blocks.b + items.b + sheep.b;
  }

  /**
   * Spawns next layout number three
   */
  private void spawnLayoutThree() {
    // The ammo setup is the same as in spawnLayoutOne.
    if (app.currentMode == LevelScreen.ZERO) {
      if (app.playerData.getNumBottles() >= 3) {
        for (int i = 0; i < 5; i++) {
          ammo.setRandomEmpty(1);
        }
      } else {
        for (int i = 0; i < 40; i++) {
          ammo.setRandomEmpty(1);
        }
      }
    } else if (app.currentMode == LevelScreen.MODE_ELEVEN) {
      if (app.playerData.getCurLogs() >= 3) {
        for (int i = 0; i < 5; i++) {
          ammo.setRandomEmpty(3);
        }
      } else {
        for (int i = 0; i < 40; i++) {
          ammo.setRandomEmpty(3);
        }
      }
    }
    if (app.playerData.getNumSpears() >= 3) {
      for (int i = 0; i < 20; i++) {
        ammo.setRandomEmpty(2);
      }
    } else {
      for (int i = 0; i < 40; i++) {
        ammo.setRandomEmpty(2);
      }
    }
    for (int i = 0; i < 5; i++) {
      ammo.setRandomEmpty(5);
    }
    for (int i = 0; i < 2; i++) {
      ammo.setRandomEmpty(4);
    }
    // Eleven blocks: three uprights at y 205 carrying two caps at 280, then two more
    // upright-and-cap tiers around x 735 that rise to y 580.
    blocks.a(new FallingBlock(app, 605, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 735, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 865, 205, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 670, 280, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 800, 280, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 670, 355, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 800, 355, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 735, 430, 0f, blocks.b));
    blocks.a(new FallingBlock(app, 670, 505, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 800, 505, 90f, blocks.b));
    blocks.a(new FallingBlock(app, 735, 580, 0f, blocks.b));
    // Five spots, three above each other at x 735 and two at y 180; with 11 blocks
    // remainingTargets starts at 16.
    int temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 735, 630, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 735, 630, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 735, 630, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 735, 630, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 735, 630, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 735, 630, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 735, 480, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 735, 480, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 735, 480, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 735, 480, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 735, 480, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 735, 480, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 735, 330, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 735, 330, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 735, 330, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 735, 330, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 735, 330, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 735, 330, 0f, false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 670, 180, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 670, 180, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 670, 180, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 670, 180, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 670, 180, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 670, 180, 0f,  false, sheep.b));
    }
    temp = ammo.getRandomSlot();
    if (temp == 1) {
      items.a(new DroppedItem(app, "itemBottle", 800, 180, 0f, items.b));
    } else if (temp == 2) {
      items.a(new DroppedItem(app, "itemSpear", 800, 180, 0f, items.b));
    } else if (temp == 3) {
      items.a(new DroppedItem(app, "itemWood", 800, 180, 0f, items.b));
    } else if (temp == 4) {
      items.a(new DroppedItem(app, "itemDynamite", 800, 180, 0f, items.b));
    } else if (temp == 5) {
      items.a(new DroppedItem(app, "itemPoisonBottle", 800, 180, 0f, items.b));
    } else {
      sheep.a(new Sheep(app, 800, 180, 0f,  false, sheep.b));
    }
    for (int i = 0; i < items.b; i++) {
      backgroundStage.n0(items.get(i));
    }
    remainingTargets = blocks.b + items.b + sheep.b;
  }

  /**
   * Couples a coconut fixture with the fixture it hit. Equality needs both fixtures equal in the
   * same order, so (A, B) and (B, A) are different pairs; the listener therefore builds every pair
   * coconut first.
   */
  public class ContactPair {
    Fixture fixtureA, fixtureB;
    
    public ContactPair(Fixture fixtureA, Fixture fixtureB) {
      this.fixtureA = fixtureA;
      this.fixtureB = fixtureB;
    }
    
    public Fixture fixtureA() {
      return fixtureA;
    }
    
    public Fixture fixtureB() {
      return fixtureB;
    }
    
    @Override
    public boolean equals(Object o) {
      if (!(o instanceof ContactPair)) {
        return false;
      }
      ContactPair other = (ContactPair) o;
      return this.fixtureA.equals(other.fixtureA()) && this.fixtureB.equals(other.fixtureB());
    }
    
    /**
     * XOR gives (A, B) and (B, A) the same hash even though equals tells them apart; equal pairs
     * still hash equally.
     */
    @Override
    public int hashCode() {
      return fixtureA.hashCode() ^ fixtureB.hashCode();
    }
  }

  /**
   * Registers a single listener object on world. Its method c queues hits for onStep and render to
   * process later, and its method d plays impact sounds at once.
   */
  private void setupContactListener() {
    e3.a_2 cd = new e3.a_2() {
      // Sheep sound indices 0 to 2 pick among the three sounds create loads; pitch is drawn evenly
      // from 0.8 up to 1.2.
      int minSoundIndex = 0;
      int maxSoundIndex = 2;
      float minPitch = 0.8f;
      float maxPitch = 1.2f;

      @Override
      public void a(Contact contact, Manifold oldManifold) {
        Fixture fixtureA = contact.a();
        Fixture fixtureB = contact.b();
        Body bodyA = fixtureA.a();
        Body bodyB = fixtureB.a();
        BodyUserData uDA = (BodyUserData)bodyA.p();
        BodyUserData uDB = (BodyUserData)bodyB.p();
      }

      @Override
      public void b(Contact contact) {
        Fixture fixtureA = contact.a();
        Fixture fixtureB = contact.b();
        Body bodyA = fixtureA.a();
        Body bodyB = fixtureB.a();
        BodyUserData uDA = (BodyUserData)bodyA.p();
        BodyUserData uDB = (BodyUserData)bodyB.p();
      }

      @Override
      public void c(Contact contact, ContactImpulse oldImpulse)
      {
        Fixture fixtureA = contact.a();
        Fixture fixtureB = contact.b();
        Body bodyA = fixtureA.a();
        Body bodyB = fixtureB.a();
        BodyUserData bodA = (BodyUserData)bodyA.p();
        BodyUserData bodB = (BodyUserData)bodyB.p();

        // Every branch needs contact.d() to be true. Whichever of contact.a() and contact.b()
        // holds the coconut, the pair is stored coconut first, and it is added only when
        // contactPairs.f, called with false, returns false. Coconut-on-coconut contacts are not
        // queued.
        if (contact.d() == true) {
          // The second static body built in create is also named GroundBody, so coconut hits on it
          // are queued and sounded exactly like hits on the ground.
          if (bodA.name.equals("GroundBody") && bodB.name.equals("CoconutBody")) {
            if (!contactPairs.f(new ContactPair(fixtureB, fixtureA), false))
              contactPairs.a(new ContactPair(fixtureB, fixtureA));
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("GroundBody")) {
            if (!contactPairs.f(new ContactPair(fixtureA, fixtureB), false))
              contactPairs.a(new ContactPair(fixtureA, fixtureB));
          } else if (bodA.name.equals("BlockBody") && bodB.name.equals("CoconutBody")) {
            if (!contactPairs.f(new ContactPair(fixtureB, fixtureA), false))
              contactPairs.a(new ContactPair(fixtureB, fixtureA));
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("BlockBody")) {
            if (!contactPairs.f(new ContactPair(fixtureA, fixtureB), false))
              contactPairs.a(new ContactPair(fixtureA, fixtureB));
          } else if (bodA.name.equals("SheepBody") && bodB.name.equals("CoconutBody")) {
            if (!contactPairs.f(new ContactPair(fixtureB, fixtureA), false))
              contactPairs.a(new ContactPair(fixtureB, fixtureA));
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("SheepBody")) {
            if (!contactPairs.f(new ContactPair(fixtureA, fixtureB), false))
              contactPairs.a(new ContactPair(fixtureA, fixtureB));
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("ItemBody")) {
            if (!collectedItems.f(items.get(bodB.id), true))
              collectedItems.a(items.get(bodB.id));
          } else if (bodA.name.equals("ItemBody") && bodB.name.equals("CoconutBody")) {
            if (!collectedItems.f(items.get(bodA.id), true))
              collectedItems.a(items.get(bodA.id));
          }
        }
      }

      // Plays sounds only and changes no game state. hitSound, cocoHitSound and sheepSounds are
      // filled in create, so this relies on create having run before the world is stepped.
      @Override
      public void d(Contact contact) {
        Fixture fixtureA = contact.a();
        Fixture fixtureB = contact.b();
        Body bodyA = fixtureA.a();
        Body bodyB = fixtureB.a();

        BodyUserData bodA = (BodyUserData)bodyA.p();
        BodyUserData bodB = (BodyUserData)bodyB.p();

        if (contact.d() == true) {
          if (bodA.name.equals("GroundBody") && bodB.name.equals("CoconutBody")) {
            float normalizedSpeed = 0.5f;
            // Below 10 the volume is that value divided by 20, so 4 gives 0.2. From 10 up it is
            // fixed at 0.5.
            if (bodyB.l().i() < 10f) {
              normalizedSpeed = bodyB.l().i()/20f;
            }
            hitSound.E(normalizedSpeed * app.settings.getSoundVolume() * 1);
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("GroundBody")) {
            float normalizedSpeed = 0.5f;
            if (bodyA.l().i() < 10f) {
              normalizedSpeed = bodyA.l().i()/20f;
            }
            hitSound.E(normalizedSpeed * app.settings.getSoundVolume() * 1);
          } else if (bodA.name.equals("BlockBody") && bodB.name.equals("CoconutBody")) {
            // Blocks use the coconut's l().i() value over 40, capped at 0.25, so 6 gives 0.15.
            // Coconut pairs use the average of both bodies, so 4 and 8 average to 6 and also give
            // 0.15. Every volume is then multiplied by the sound setting.
            float normalizedSpeed = 0.25f;
            if (bodyB.l().i() < 10f) {
              normalizedSpeed = bodyB.l().i()/40f;
            }
            cocoHitSound.X(normalizedSpeed * app.settings.getSoundVolume() * 1, minPitch + (app.random.nextFloat() * (maxPitch - minPitch)), 0);
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("BlockBody")) {
            float normalizedSpeed = 0.25f;
            if (bodyA.l().i() < 10f) {
              normalizedSpeed = bodyA.l().i()/40f;
            }
            cocoHitSound.X(normalizedSpeed * app.settings.getSoundVolume() * 1, minPitch + (app.random.nextFloat() * (maxPitch - minPitch)), 0);
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("CoconutBody")) {
            float avgSpeed = 0.25f;
            if (((bodyA.l().i() + bodyB.l().i())/2) < 10f) {
              avgSpeed = ((bodyA.l().i() + bodyB.l().i())/2f)/40f;
            }
            cocoHitSound.X(avgSpeed * app.settings.getSoundVolume() * 1, minPitch + (app.random.nextFloat() * (maxPitch - minPitch)), 0);
          } else if (bodA.name.equals("CoconutBody") && bodB.name.equals("SheepBody")) {
            // nextInt(3) plus 0 gives index 0, 1 or 2 into sheepSounds, so one of the three bleats
            // plays at half volume before the sound setting is applied.
            float bleat = 0.5f;
            sheepSounds.get(app.random.nextInt(maxSoundIndex - minSoundIndex + 1) + minSoundIndex).X(bleat * app.settings.getSoundVolume() * 1, minPitch + (app.random.nextFloat() * (maxPitch - minPitch)), 0);
          } else if (bodA.name.equals("SheepBody") && bodB.name.equals("CoconutBody")) {
            float bleat = 0.5f;
            sheepSounds.get(app.random.nextInt(maxSoundIndex - minSoundIndex + 1) + minSoundIndex).X(bleat * app.settings.getSoundVolume() * 1, minPitch + (app.random.nextFloat() * (maxPitch - minPitch)), 0);
          }
        }
      }
    };
    world.U(cd);      
  }

  /**
   * onShow, onResume and onActivate all catch the cursor and set aiming, so render turns the arrow
   * toward fixed angles instead of following aimX and aimY.
   */
  @Override
  public void onShow() {
    super.onShow();
    Gdx.input.setCursorCatched(true);
    aiming = true;
    arrowImage.v();
  }

  @Override
  public void onResume() {
    super.onResume();
    Gdx.input.setCursorCatched(true);
    aiming = true;
    arrowImage.v();
  }

  @Override
  public void onActivate() {
    super.onActivate();
    Gdx.input.setCursorCatched(true);
    aiming = true;
    arrowImage.v();
  }

  @Override
  public void updateInput() {
    // Calls launchCoconut on each input update while input is free, no popup holds spawnRequested
    // and the round is not over. launchCoconut fires only when no coconut is waiting to be
    // re-armed, so repeated calls give at most one shot per re-arm.
    if (!inputBlocked && !sleeping && !spawnRequested) {
      Gdx.input.setCursorCatched(true);
      launchCoconut();
    }
    // Any input update while the end dialog is shown closes it and sets pendingAction 5, which
    // render turns into saving the results and starting the next level.
    if (sleepDialog != null && sleepDialog.shown) {
      sleepDialog.close();
      dismissPopup();
      pendingAction = 5;
    }
    super.updateInput();
  }

  /**
   * onHide, onPause and onDeactivate repeat only the arrowImage.v() call of the show paths; they
   * leave aiming and the cursor unchanged.
   */
  @Override
  public void onHide() {
    super.onHide();
    arrowImage.v();
  }

  @Override
  public void onPause() {
    super.onPause();
    arrowImage.v();
  }

  @Override
  public void onDeactivate() {
    super.onDeactivate();
    arrowImage.v();
  }

  @Override
  public void updateGame() {
    
  }

  private boolean sleeping = false;
  private boolean finished = false;

  @Override
  public void onRound() {
    renderables.clear();
    // While the popup is showing, only its cancel button is in renderables. Otherwise the five
    // rows are.
    if (instructPopup != null && instructPopup.isShowing) {
      renderables.a(instructPopup.cancelButton.I);
    } else {
      renderables.a(row1);
      renderables.a(row2);
      renderables.a(row3);
      renderables.a(row4);
      renderables.a(row5);
    }
    renderablesReady = true;
  }

  /**
   * Turns queued pairs into damage. Each pair costs its coconut 0.25 health, so four recorded
   * contacts remove 1.0. A block loses vel / 100 opacity and a sheep loses vel / 100 health, so
   * vel 25 removes 0.25. A block at zero opacity scores 20 and a sheep at zero health scores 10;
   * either one then shows floating text, has its body passed to world.O, and lowers
   * remainingTargets.
   */
  @Override
  public void onStep(float delta) {
    super.onStep(delta);
    for (int i = 0; i < contactPairs.b; i++) {
      // Each pair is taken out of the list as it is handled
      ContactPair pair = contactPairs.m(i--);
      try {
        BodyUserData userDataA = (BodyUserData)pair.fixtureA().a().p();
        BodyUserData userDataB = (BodyUserData)pair.fixtureB().a().p();

        // Pairs whose bodies have no user data are dropped with no effect; their entry is already
        // taken, so they are not retried.
        if (userDataA == null || userDataB == null) {
          continue;
        }
        
        // Only pairs with a coconut first cause damage; ground pairs match neither branch below
        // and only cost the coconut health.
        if (userDataA.name.equals("CoconutBody")) {
          Coconut2 cap = (Coconut2)userDataA.getData();
          float vel = pair.fixtureA().a().l().i();
          cap.health = cap.health - 0.25f;
          if (cap.health <= 0) {
            // The splat pitch is 0.8 plus a random share of about 0.4, so it falls between 0.8 and
            // about 1.2.
            cap.splat();
            cocoSplatSound.X(app.settings.getSoundVolume() * 0.25f, app.random.nextFloat() * 0.40000004f + 0.8f, 0);
          }
          if (userDataB.name.equals("BlockBody")) {
            // vel is read from the coconut's body, fixture A, not from the block's.
            blocks.get(userDataB.id).opacity -= vel/100f;
            if (blocks.get(userDataB.id).opacity <= 0f) {
                // Floating text is placed at the body position multiplied by 100, from world units
                // back to pixels.
                uiStage.n0(new FloatingText(app, 20, blocks.get(userDataB.id).getBody().o().a * 100f, blocks.get(userDataB.id).getBody().o().b * 100f, "default"));
                score += 20;
                world.O(blocks.get(userDataB.id).getBody());
                remainingTargets--;
              }
          } else if (userDataB.name.equals("SheepBody")) {
            sheep.get(userDataB.id).health -= vel/100f;
            if (sheep.get(userDataB.id).health <= 0f) {
              uiStage.n0(new FloatingText(app, 10, sheep.get(userDataB.id).getBody().o().a * 100f, sheep.get(userDataB.id).getBody().o().b * 100f, "default"));
              score += 10;
              world.O(sheep.get(userDataB.id).getBody());
              remainingTargets--;
            }
          }
        }
      } catch (ClassCastException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 0 means nothing is pending; render handles 5, which saves results and restarts, and 7, which
   * exits and calls showEventA.
   */
  private int pendingAction = 0;

  @Override
  public void resize(int width, int height)
  {
    backgroundStage.H0().o(width, height, true);
    uiStage.H0().o(width, height, true);
    // 570 and 360 are the centre of the 1140 by 720 layout that every drawing call in this class
    // uses.
    viewport.a.m(1140 / 2, 720 / 2, 0);
  }

  @Override
  public void create()
  {
    super.create();

    // In backgroundStage's overrides, B, e and l only refresh aimX and aimY while the round is
    // running, and D also fires a coconut.
    backgroundStage = new GameInput(app, inputViewport) {
        @Override
        public boolean B(int x, int y) {
          if (!sleeping) {
            aimX = viewport.b(new z2.o_2(x, y, 0)).a/100f;
            aimY = viewport.b(new z2.o_2(x, y, 0)).b/100f;
          }
          return super.B(x, y);
        }
        
        @Override
        public boolean D(int x, int y, int pointer, int button) {
          // Clicks are ignored once the round ends, while spawnRequested is set, and whenever
          // islandStage.e0() is true.
          if (!sleeping && !spawnRequested && !islandStage.e0()) {
            aimX = viewport.b(new z2.o_2(x, y, 0)).a/100f;
            aimY = viewport.b(new z2.o_2(x, y, 0)).b/100f;

            // If no coconut is waiting, one is taken from the pool at the launch point and pinned,
            // the same steps launchCoconut uses.
            if (coconuts.b == 0) {
              Coconut2 c = coconutPool.f();
              c.spawn(150, 200);
              coconuts.a(c);
              coconuts.peek().getBody().w(true);
              attachRotationJoint(coconuts.peek().getBody());
            }

            // (1.5, 2) is the launch point 150, 200 divided by 100, so dir runs from the pointer
            // to the launch point before m(-180) is applied. b() then gives an angle in degrees,
            // which both the coconut and the arrow take.
            z2.n_2 dir = new z2.n_2(1.5f - aimX, 2f - aimY);
            dir.m(-180);
            float temp = dir.b();
            if (!coconutLaunched)
              coconuts.peek().getBody().A(coconuts.peek().getBody().o(), (float)Math.toRadians(temp));
            arrowImage.E0(temp);

            // The shot uses a vector of length 10 along the coconut's own angle g(), passed to d
            // at the body's position; for example angle 0 gives (10, 0). coconutLaunched then
            // blocks further shots until render re-arms, and a shot also closes the instruction
            // popup if it is up.
            if (!coconutLaunched) {
              coconuts.peek().getBody().w(false);
              world.P(rotationJoint);
              z2.n_2 normalizedVector = new z2.n_2((float)Math.cos(coconuts.peek().getBody().g()) * 10, (float)Math.sin(coconuts.peek().getBody().g()) * 10);
              coconuts.peek().getBody().d(normalizedVector,coconuts.peek().getBody().o(), true);
              coconutLaunched = true;
              if (!launched) launched = true;
              if (instructPopup.isShowing) {
                instructPopup.m0();
              }
            }
          }
          return super.D(x, y, pointer, button);
        }
        
        @Override
        public boolean e(int x, int y, int pointer, int button) {
          if (sleepDialog != null && sleepDialog.shown) {
            sleepDialog.close();
            dismissPopup();
            pendingAction = 5;
          } else {
            if (!sleeping) {
              aimX = viewport.b(new z2.o_2(x, y, 0)).a/100f;
              aimY = viewport.b(new z2.o_2(x, y, 0)).b/100f;
            }
          }
          return super.e(x, y, pointer, button);
        }
        
        @Override
        public boolean l(int modelX, int modelY, int pointer) {
          if (!sleeping) {
            aimX = viewport.b(new z2.o_2(modelX, modelY, 0)).a/100f;
            aimY = viewport.b(new z2.o_2(modelX, modelY, 0)).b/100f;
          }

          return super.l(modelX, modelY, pointer);
        }
        
        @Override
        public void k0(float delta) {
          super.k0(delta);
        }
        
        @Override
        public boolean O(int keyCode) {
          // back or escape key
          if (keyCode == 4 || keyCode == 111) {
            if (sleepDialog != null && sleepDialog.shown) {
              sleepDialog.close();
              dismissPopup();
              pendingAction = 5;
            }
            // Opening the instructions sets spawnRequested, which pauses physics, the timer and
            // entity updates in render, and sets inputBlocked; the popup's m0 override clears
            // inputBlocked again. Nothing opens once the round has finished.
            if (instructPopup != null && !spawnRequested && !finished) {
              uiStage.n0(instructPopup);
              inputBlocked = true;
              instructPopup.isShowing = true;
              focusDirty = true;
              spawnRequested = true;
            }
          }
          return false;
        }
    };

    // Both cloud sprites are centred on the 1140 by 720 layout by subtracting half their size from
    // the midpoint.
    l2.o_2 cloudsFront = new l2.o_2(app.manager.D("data/dream/cloudsFront.png", k2.p_2.class));
    cloudsFrontSprite = cloudsFront;
    cloudsFrontSprite.H(1140 / 2 - cloudsFrontSprite.w() / 2, 720 / 2 - cloudsFrontSprite.q() / 2);

    l2.o_2 cloudsBack = new l2.o_2(app.manager.D("data/dream/cloudsBack.png", k2.p_2.class));
    cloudsBackSprite = cloudsBack;
    cloudsBackSprite.H(1140 / 2 - cloudsBackSprite.w() / 2, 720 / 2 - cloudsBackSprite.q() / 2);

    k2.p_2 whiteoutTexture = app.manager.D("data/common/whiteout1x1.png", k2.p_2.class);
    whiteoutImage = new i3.g_2(whiteoutTexture);

    k2.p_2 rainbowTx = app.manager.D("data/dream/rainbow.png", k2.p_2.class);
    rainbowImage = new i3.g_2(rainbowTx);
    rainbowImage.z0(rainbowImage.T() / 2, rainbowImage.H() / 2);
    rainbowImage.E0(90);
    rainbowImage.C0(300, -200);

    arrowImage = new i3.g_2(app.manager.D("data/dream/directionArrow.png", k2.p_2.class));
    arrowImage.A0(1);

    // Shows the time to one decimal: Math.round(15 * 10) / 10 gives 15.0.
    timerLabel = new i3.j_2(String.valueOf(Math.round(timeLeft * 10f)/10f), app.font, "large");
    timerLabel.C0(100, 640 - timerLabel.H());

    spearIcon = new i3.g_2(app.manager.D("data/items/items.atlas", l2.q_2.class).k("itemSpear"));
    bottleIcon = new i3.g_2(app.manager.D("data/items/items.atlas", l2.q_2.class).k("itemBottle"));
    woodIcon = new i3.g_2(app.manager.D("data/items/items.atlas", l2.q_2.class).k("itemWood"));
    dynamiteIcon = new i3.g_2(app.manager.D("data/items/items.atlas", l2.q_2.class).k("itemDynamite"));
    poisonIcon = new i3.g_2(app.manager.D("data/items/items.atlas", l2.q_2.class).k("itemPoisonBottle"));

    cocoHitSound = app.manager.D("data/sound/coco_hit.ogg", f2.b_2.class);
    hitSound = app.manager.D("data/sound/soft_hit.ogg", f2.b_2.class);
    cocoSplatSound = app.manager.D("data/sound/coco_splat.ogg", f2.b_2.class);
    sheepSounds.a(app.manager.D("data/sound/sheep1.ogg", f2.b_2.class));
    sheepSounds.a(app.manager.D("data/sound/sheep2.ogg", f2.b_2.class));
    sheepSounds.a(app.manager.D("data/sound/sheep3.ogg", f2.b_2.class));

    // The instruction text depends on the platform: STATE_TWO and STATE_THREE get the Android
    // text, and STATE_ONE and STATE_FOUR get the desktop text. Closing either popup through m0
    // frees input and calls islandStage.M0(false) before the normal close.
    if (app.game.getPlatform() == LevelScreen.STATE_TWO || app.game.getPlatform() == LevelScreen.STATE_THREE) {
      instructPopup = new ConfirmDialog(app, app.strings.get("instructStackAttackTitle"), app.strings.get("instructStackAttackDescAndroid"), true) {
          @Override
          public boolean m0() {
            inputBlocked = false;
            islandStage.M0(false);
            return super.m0();
          }
      };
    } else if (app.game.getPlatform() == LevelScreen.STATE_ONE || app.game.getPlatform() == LevelScreen.STATE_FOUR) {
      instructPopup = new ConfirmDialog(app, app.strings.get("instructStackAttackTitle"), app.strings.get("instructStackAttackDescDesktop"), true) {
          @Override
          public boolean m0() {
            inputBlocked = false;
            islandStage.M0(false);
            return super.m0();
          }
      };
    }
    instructPopup.C0(1140 / 2 - instructPopup.T() / 2, 720 / 2 - instructPopup.H() / 2);
    // The box is stored inverted: checked means the instructions are hidden, and the listener
    // writes the inverse back to settings.
    instructPopup.checkBox.h2(!app.settings.isShowInstructions());
    instructPopup.checkBox.q(new j3.d_2() {
        @Override
        public void b(j3.d_2.a_2 e, g3.d_2 a) {
          app.settings.setShowInstructions(!instructPopup.checkBox.d2());
        }
    });

    // The help button opens the same popup, with the same flags, as the back or escape key.
    helpButton = new IconButton(app, "btnBlank1", "imgBtnHelp", false, k2.b_2.e);
    helpButton.F0(0.4f);
    helpButton.q(new j3.e_2() {
        @Override
        public void l(g3.i_2 b, float x, float y) {
          app.playClickSound();
          uiStage.n0(instructPopup);
          inputBlocked = true;
          instructPopup.isShowing = true;
          focusDirty = true;
          spawnRequested = true;
        }
    });

    cancelButton = new IconButton(app, "btnBlank1", "imgBtnCancel", false, new k2.b_2(k2.b_2.i(1f, 0, 0, 1f)));
    cancelButton.F0(0.75f);
    cancelButton.q(new j3.e_2() {
        @Override
        public void l(g3.i_2 b, float x, float y) {
          // timeUp stops a second press from restarting the end sequence once the round has ended
          // by any route.
          if (timeUp) {
            return;
          }
          app.playClickSound();
          // Ends the round early. sleeping stops aim updates and makes render show sleepDialog
          // once; sleepRequested is set to true only on this path.
          timeUp = true;
          sleeping = true;
          sleepRequested = true;
          sleepDialog = new PopupPanel(app, "imgBtnSleep", app.strings.get("fullyRested"), "", k2.b_2.e, false, false);
          uiStage.n0(sleepDialog);

          h3.u_2 finish = new h3.u_2() {
              @Override 
              public void i() {
                super.i();
                buttonsVisible =  false;
              }
          };
          // The time-out path in render repeats these exit animations exactly; only the
          // cleared-stage ending sends the button to -height instead.
          finish.n(cancelButton.U(), uiStage.R0() - cancelButton.H() * 0.75f);
          finish.j(0.5f);
          cancelButton.o(finish);
          timerLabel.o(h3.o_2.K(h3.o_2.p(timerLabel.U(), uiStage.W0(), 0.5f), h3.o_2.v()));
          hud.o(h3.o_2.K(h3.o_2.p(hud.U(), uiStage.W0(), 0.5f), h3.o_2.v()));
        }
    });
    uiStage.n0(timerLabel);

    // Each HUD group holds its icon and a count label placed 12 units in from the icon's right
    // edge and 8 up, and the group takes the icon's size. Example: a 64-wide icon and a 20-wide
    // label put the label at x 32.
    spearGroup = new g3.h_2();
    spearCountLabel = new i3.j_2(String.valueOf(spearCount), app.font, "small");
    spearCountLabel.C0(spearIcon.T() - spearCountLabel.T() - 12f, 8);

    spearGroup.W0(spearIcon);
    spearGroup.W0(spearCountLabel);
    spearGroup.N0(spearIcon.T());
    spearGroup.x0(spearIcon.H());

    bottleGroup = new g3.h_2();
    bottleCountLabel = new i3.j_2(String.valueOf(bottleCount), app.font, "small");
    bottleCountLabel.C0(bottleIcon.T() - bottleCountLabel.T() - 12f, 8);

    bottleGroup.W0(bottleIcon);
    bottleGroup.W0(bottleCountLabel);
    bottleGroup.N0(bottleIcon.T());
    bottleGroup.x0(bottleIcon.H());

    woodGroup = new g3.h_2();
    woodCountLabel = new i3.j_2(String.valueOf(woodCount), app.font, "small");
    woodCountLabel.C0(woodIcon.T() - woodCountLabel.T() - 12f, 8);

    woodGroup.W0(woodIcon);
    woodGroup.W0(woodCountLabel);
    woodGroup.N0(woodIcon.T());
    woodGroup.x0(woodIcon.H());

    dynamiteGroup = new g3.h_2();
    dynamiteCountLabel = new i3.j_2(String.valueOf(dynamiteCount), app.font, "small");
    dynamiteCountLabel.C0(dynamiteIcon.T() - dynamiteCountLabel.T() - 12f, 8);

    dynamiteGroup.W0(dynamiteIcon);
    dynamiteGroup.W0(dynamiteCountLabel);
    dynamiteGroup.N0(dynamiteIcon.T());
    dynamiteGroup.x0(dynamiteIcon.H());

    poisonGroup = new g3.h_2();
    poisonCountLabel = new i3.j_2(String.valueOf(poisonCount), app.font, "small");
    poisonCountLabel.C0(poisonIcon.T() - poisonCountLabel.T() - 12f, 8);

    poisonGroup.W0(poisonIcon);
    poisonGroup.W0(poisonCountLabel);
    poisonGroup.N0(poisonIcon.T());
    poisonGroup.x0(poisonIcon.H());

    hud.x0(woodIcon.H());

    // Each updater re-measures and moves its label after changing the text, because a count going
    // from 9 to 10 makes the label wider.
    spearUpdater = new Runnable() {
        @Override
        public void run() {
          spearGroup.M0(true);
          spearCountLabel.g1(spearCount + "");
          spearCountLabel.d();
          spearCountLabel.C0(spearIcon.T() - spearCountLabel.T() - 12f, 8);
        }
    };

    woodUpdater = new Runnable() {
        @Override
        public void run() {
          woodGroup.M0(true);
          woodCountLabel.g1(woodCount + "");
          woodCountLabel.d();
          woodCountLabel.C0(woodIcon.T() - woodCountLabel.T() - 12f, 8);
        }
    };

    bottleUpdater = new Runnable() {
        @Override
        public void run() {
          bottleGroup.M0(true);
          bottleCountLabel.g1(bottleCount + "");
          bottleCountLabel.d();
          bottleCountLabel.C0(bottleIcon.T() - bottleCountLabel.T() - 12f, 8);
        }
    };

    poisonUpdater = new Runnable() {
        @Override
        public void run() {
          poisonGroup.M0(true);
          poisonCountLabel.g1(poisonCount + "");
          poisonCountLabel.d();
          poisonCountLabel.C0(poisonIcon.T() - poisonCountLabel.T() - 12f, 8);
        }
    };

    dynamiteUpdater = new Runnable() {
        @Override
        public void run() {
          dynamiteGroup.M0(true);
          dynamiteCountLabel.g1(dynamiteCount + "");
          dynamiteCountLabel.d();
          dynamiteCountLabel.C0(dynamiteIcon.T() - dynamiteCountLabel.T() - 12f, 8);
        }
    };

    // Sets up the first waiting coconut and centres the arrow on it, converting the body position
    // from world units to pixels by multiplying by 100.
    coconutPool.b(50);
    Coconut2 c = coconutPool.f();
    c.spawn(150, 200);
    coconuts.a(c);
    coconuts.peek().getBody().w(true);
    arrowImage.C0((coconuts.peek().getBody().o().a * 100)-(arrowImage.T()/2f), (coconuts.peek().getBody().o().b * 100)-(arrowImage.H()/2f));
    attachRotationJoint(coconuts.peek().getBody());

    // The starting aim is one world unit to the right of the coconut, at the same height.
    aimX = coconuts.peek().getBody().o().a + 1f;
    aimY = coconuts.peek().getBody().o().b;

    // Static ground at (5.7, -1); 5.7 is 570 pixels divided by 100, the horizontal centre of the
    // layout.
    BodyDef bd = new BodyDef();
    bd.a = BodyDef.BodyType.StaticBody;
    bd.b.p(5.7f, -1f);
    groundBody = world.k(bd);
    PolygonShape ps = new PolygonShape();
    ps.D(9.7f, 2.4f);
    e3.c_2 fdef = new e3.c_2();
    fdef.a =ps;
    fdef.d = 15;
    fdef.c = 0;
    fdef.b = 1f;
    groundBody.w(true);
    groundBody.f(fdef);
    groundBody.B(new BodyUserData(0, "GroundBody"));
    ps.dispose();

    // Second static body at x 11.6, which is 1160 pixels, just past the right edge of the 1140
    // layout. It carries the GroundBody name too, so the contact listener treats it as ground.
    BodyDef bb = new BodyDef();
    bb.a = BodyDef.BodyType.StaticBody;
    bb.b.p(11.6f, 3.6f);
    Body blockBody = world.k(bb);
    PolygonShape bs = new PolygonShape();
    bs.D(1f, 3.6f);
    e3.c_2 bdef = new e3.c_2();
    bdef.a = bs;
    bdef.d = 15f;
    bdef.c = 0;
    bdef.b = 1f;
    blockBody.w(true);
    blockBody.f(bdef);
    blockBody.B(new BodyUserData(0, "GroundBody"));
    bs.dispose();
    // nextInt(3) + 1 gives 1, 2 or 3 with equal chance, choosing one layout. The layouts must run
    // after backgroundStage is built above, because each one passes its items to it.
    int t = app.random.nextInt(3) + 1;
    if (t == 1)
      spawnLayoutOne();
    else if (t == 2)
      spawnLayoutTwo();
    else if (t == 3)
      spawnLayoutThree();
    h3.a0_2 spin = new h3.a0_2() {
      @Override
      public void i() {
        super.i();
      }
    };
    spin.j(2f);
    spin.n(-60f);
    rainbowImage.o(h3.o_2.L(h3.o_2.b(0f), h3.o_2.b(1f), spin));
    loadIslandAssets();
    loadSeaAssets();
    loadRaftAssets();
    // Input is opened last, once the world, the coconut and the layout exist.
    inputBlocked = false;
  }

  @Override
  public void dispose() {
    // Sheep, coconuts and blocks are each disposed before world.dispose, and the level's assets
    // are released last through unloadDreamCoco.
    super.dispose();
    for (int i = 0; i < contactPairs.b; i++) {
      contactPairs.m(i);
    }
    for (int i = 0; i < sheep.b; i++) {
      sheep.get(i).dispose();
      sheep.m(i--);
    }
    for (int i = 0; i < coconuts.b; i++) {
      coconuts.get(i).dispose();
      coconuts.m(i--);
    }
    for (int i = 0; i < blocks.b; i++) {
      blocks.get(i).dispose();
      blocks.m(i--);
    }
    world.dispose();
    unloadDreamCoco();
  }

  float normalizeAngle(float moduloValue, float arrowDirection) {
    // Signed gap from the current angle to the target, wrapped by adding 180, taking % 360 and
    // subtracting 180. Example: target 80 with the arrow at 45 gives 215 % 360 - 180 = 35; target
    // 1 with the arrow at 45 gives 136 - 180 = -44.
    float result = (moduloValue - arrowDirection + 180f) % 360f - 180f;
    return result;
  }

  /**
   * Launch path used by updateInput. It follows the same spawn and launch steps as the D override,
   * but the angle comes from the arrow's current rotation N() instead of the pointer, and the
   * instruction popup is left alone.
   */
  void launchCoconut() {
    if (coconuts.b == 0) {
      Coconut2 c = coconutPool.f();
      c.spawn(150, 200);
      coconuts.a(c);
      coconuts.peek().getBody().w(true);
      attachRotationJoint(coconuts.peek().getBody());
    }
    // The waiting coconut is turned to the arrow's current angle.
    if (!coconutLaunched)
      coconuts.peek().getBody().A(coconuts.peek().getBody().o(), (float)Math.toRadians(arrowImage.N()));
    if (!coconutLaunched) {
      coconuts.peek().getBody().w(false);
      world.P(rotationJoint);
      // Same launch vector as in D: length 10 along the body angle, so an angle of pi / 2 gives
      // (0, 10).
      z2.n_2 normalizedVector = new z2.n_2((float)Math.cos(coconuts.peek().getBody().g()) * 10, (float)Math.sin(coconuts.peek().getBody().g()) * 10);
      coconuts.peek().getBody().d(normalizedVector,coconuts.peek().getBody().o(), true);
      coconutLaunched = true;
      if (!launched) launched = true;
    }
  }

  @Override
  public void render(float delta)
  {
    // Each frame runs, in this order: the one-time intro setup, re-arming, physics and the timer,
    // the arrow, the timer label, collected items, the end checks, entity updates, drawing,
    // stages, coconut recycling and pending actions.
    super.render(delta);
    if (updatePending) {
      updatePending = false;
      updateGame();
    }

    // One-time setup on the first frame
    if (firstFrame12)  {
      firstFrame12 = false;
      // The whiteout spans S0 to V0 across and R0 to W0 up on uiStage. When its fade action
      // completes, it is removed and introFinished lets the countdown start.
      whiteoutImage.q0(uiStage.V0() - uiStage.S0(), uiStage.W0() - uiStage.R0());
      whiteoutImage.C0(uiStage.S0(), uiStage.R0());
      uiStage.n0(whiteoutImage);

      h3.p_2 finishFade = new h3.p_2() {
          @Override
          public void i() {
            super.i();
            whiteoutImage.m0();
            introFinished = true;
          }
      };
      finishFade.n(0f);
      finishFade.j(1f);
      whiteoutImage.o(finishFade);
      cancelButton.C0(uiStage.S0(), uiStage.R0());
      helpButton.C0(uiStage.V0() - helpButton.T() * helpButton.O(), uiStage.W0() - helpButton.H() * helpButton.P() - 5f);

      // The instructions open on their own only if they are enabled in settings and
      // app.getCounter(0) is at most unlockThreshold. This sets spawnRequested, which keeps the
      // world paused in later frames.
      if (app.settings.isShowInstructions())
        if (app.getCounter(0) <= unlockThreshold) {
          uiStage.n0(instructPopup);
          inputBlocked = true;
          instructPopup.isShowing = true;
          focusDirty = true;
          spawnRequested = true;
        }
      
      timerLabel.C0(uiStage.S0() + 20, uiStage.W0() - timerLabel.H());
      // The HUD is placed 30 units to the right of the timer label's right edge.
      hud.C0(timerLabel.U() + timerLabel.T() + 30, uiStage.W0() - hud.H());
      uiStage.n0(hud);
      row1.C0(uiStage.T0(), 200);
      row2.C0(uiStage.T0(), 300);
      row3.C0(uiStage.T0(), 400);
      row4.C0(uiStage.T0(), 500);
      row5.C0(uiStage.T0(), 600);
      uiStage.n0(row1);
      uiStage.n0(row2);
      uiStage.n0(row3);
      uiStage.n0(row4);
      uiStage.n0(row5);

      focusDirty = true;

      // This step and update run even when the instructions have just set spawnRequested.
      stepPhysics(world, delta);
      for (int i = 0; i < coconuts.b; i++) {
        coconuts.get(i).update(delta);
      }

      for (int i = 0; i < sheep.b; i++) {
        sheep.get(i).update(delta);
      }

      for (int i = 0; i < blocks.b; i++) {
        blocks.get(i).update(delta);
      }

      rainbowImage.n(delta);
      backgroundStage.k0(delta);
    }

    // The re-arm timer runs only after a shot. At 60 frames per second, with delta about 0.0167,
    // 0.13 s is reached on the eighth frame (0.133 s). The shot coconut stays in coconuts until it
    // reports isFinished.
    if (coconutLaunched) launchTimer += delta;

    // Re-arms: a fresh pooled coconut is pinned at the launch point, and coconutLaunched and
    // launchTimer are cleared so the next shot can fire.
    if (launchTimer >= .13f) {
      Coconut2 c = coconutPool.f();
      c.spawn(150, 200);
      coconuts.a(c);
      attachRotationJoint(coconuts.peek().getBody());
      coconuts.peek().getBody().w(true);
      coconutLaunched = false;
      launchTimer = 0f;
    }
    // spawnRequested pauses the world step, elapsedTime and the countdown together.
    if (!spawnRequested) {
      stepPhysics(world, delta);
      elapsedTime += delta;

      if (launched && !timeUp && introFinished) {
        timeLeft -= delta;
      }
    }
    if (!spawnRequested) {
      // Without aiming, the arrow follows the pointer; with aiming, which the show and resume
      // paths set, it turns toward fixed angles.
      if (!aiming) {
        z2.n_2 b = new z2.n_2(1.5f - aimX, 2f - aimY);
        b.m(180f);
        float angle = b.b();
        arrowImage.E0(b.b());
      } else {
        // A new turn starts only while arrowImage.Z() is false. Right alone aims at 80, both keys
        // at 45 and left alone at 1; with touchLocked, left gives -45 and no key gives -80. The
        // duration is the gap over 150, so turning from 45 to 80 takes 35 / 150, about 0.23 s, a
        // steady 150 degrees per second.
        if (!arrowImage.Z()) {
          if (rightPressed && !leftPressed && !touchLocked) {
            arrowAngleDiff = Math.abs(normalizeAngle(80f, arrowImage.N()));
            arrowImage.o(h3.o_2.B(80f, arrowAngleDiff / 150f));
          } else if (rightPressed && leftPressed) {
            arrowAngleDiff = Math.abs(normalizeAngle(45f, arrowImage.N()));
            arrowImage.o(h3.o_2.B(45f, arrowAngleDiff / 150f));
          } else if (leftPressed && !rightPressed && !touchLocked) {
            arrowAngleDiff = Math.abs(normalizeAngle(1f, arrowImage.N()));
            arrowImage.o(h3.o_2.B(1f, arrowAngleDiff / 150f));
          } else if (touchLocked && leftPressed) {
            arrowAngleDiff = Math.abs(normalizeAngle(-45f, arrowImage.N()));
            arrowImage.o(h3.o_2.B(-45f, arrowAngleDiff / 150f));
          }
          else if (touchLocked && !leftPressed && !rightPressed) {
            arrowAngleDiff = Math.abs(normalizeAngle(-80f, arrowImage.N()));
            arrowImage.o(h3.o_2.B(-80f, arrowAngleDiff / 150f));
          }
        }
      }
    }
    // Rounded to tenths, so 4.96 becomes 5.0. The label is not updated below zero, and it takes
    // k2.b_2.F from 5.0 down.
    if (Math.round(timeLeft * 10f)/10f >= 0f) {
      timerLabel.g1(String.valueOf(Math.round(timeLeft * 10f)/10f));
    }
    if (Math.round(timeLeft * 10f)/10f <= 5f) {
      timerLabel.v0(k2.b_2.F);
    }
    // Each collected item loses its body, moves to uiStage and flies to its HUD group. The first
    // item of a kind adds the group hidden, and the updater shows the group and the new count once
    // the 0.5 s animation ends. The count itself rises at once, before the label catches up.
    for (int i = 0; i < collectedItems.b; i++) {
      if (collectedItems.get(i).getItemName().equals("itemBottle")) {
        collectedItems.get(i).destroyBody();
        collectedItems.get(i).m0();
        uiStage.n0(collectedItems.get(i));
        if (bottleCount == 0) {
          bottleGroup.M0(false);
          hud.W0(bottleGroup);
        }
        bottleCount++;
        collectedItems.get(i).o(h3.o_2.L(h3.o_2.s(h3.o_2.p(hud.U() + bottleGroup.U(), hud.W(), .5f), h3.o_2.B(0f, .5f)), h3.o_2.D(bottleUpdater), h3.o_2.v()));
      } else if (collectedItems.get(i).getItemName().equals("itemWood")) {
        collectedItems.get(i).destroyBody();
        collectedItems.get(i).m0();
        uiStage.n0(collectedItems.get(i));
        if (woodCount == 0) {
          woodGroup.M0(false);
          hud.W0(woodGroup);
        }
        woodCount++;
        collectedItems.get(i).o(h3.o_2.L(h3.o_2.s(h3.o_2.p(hud.U() + woodGroup.U(), hud.W(), .5f), h3.o_2.B(0f, .5f)), h3.o_2.D(woodUpdater), h3.o_2.v()));
      } else if (collectedItems.get(i).getItemName().equals("itemSpear")) {
        collectedItems.get(i).destroyBody();
        collectedItems.get(i).m0();
        uiStage.n0(collectedItems.get(i));
        if (spearCount == 0) {
          spearGroup.M0(false);
          hud.W0(spearGroup);
        }
        spearCount++;
        collectedItems.get(i).o(h3.o_2.L(h3.o_2.s(h3.o_2.p(hud.U() + spearGroup.U(), hud.W(), .5f), h3.o_2.B(0f, .5f)), h3.o_2.D(spearUpdater), h3.o_2.v()));
      } else if (collectedItems.get(i).getItemName().equals("itemDynamite")) {
        collectedItems.get(i).destroyBody();
        collectedItems.get(i).m0();
        uiStage.n0(collectedItems.get(i));
        if (dynamiteCount == 0) {
          dynamiteGroup.M0(false);
          hud.W0(dynamiteGroup);
        }
        dynamiteCount++;
        collectedItems.get(i).o(h3.o_2.L(h3.o_2.s(h3.o_2.p(hud.U() + dynamiteGroup.U(), hud.W(), .5f), h3.o_2.B(0f, .5f)), h3.o_2.D(dynamiteUpdater), h3.o_2.v()));
      } else if (collectedItems.get(i).getItemName().equals("itemPoisonBottle")) {
        collectedItems.get(i).destroyBody();
        collectedItems.get(i).m0();
        uiStage.n0(collectedItems.get(i));
        if (poisonCount == 0) {
          poisonGroup.M0(false);
          hud.W0(poisonGroup);
        }
        poisonCount++;
        collectedItems.get(i).o(h3.o_2.L(h3.o_2.s(h3.o_2.p(hud.U() + poisonGroup.U(), hud.W(), .5f), h3.o_2.B(0f, .5f)), h3.o_2.D(poisonUpdater), h3.o_2.v()));
      }
      // Each processed item also lowers remainingTargets and clears the inherited firstFrame flag.
      collectedItems.m(i);
      remainingTargets--;
      firstFrame = false;
    }

    // Time runs out when the rounded time reaches 0.0, and 0.04 already rounds to 0.0. The check
    // also needs the inherited firstFrame flag and runs only while timeUp is still false.
    if (!timeUp && Math.round(timeLeft * 10f)/10f <= 0f && firstFrame) {
      timeUp =  true;
      sleeping = true;
      sleepDialog = new PopupPanel(app, "imgBtnClock", app.strings.get("timeRanOutFullyRested"), "", k2.b_2.e, false, false);
      uiStage.n0(sleepDialog);

      h3.u_2 finish = new h3.u_2() {
          @Override 
          public void i() {
            super.i();
            buttonsVisible =  false;
          }
      };
      finish.n(cancelButton.U(), uiStage.R0() - cancelButton.H() * 0.75f);
      finish.j(0.5f);
      cancelButton.o(finish);
      timerLabel.o(h3.o_2.K(h3.o_2.p(timerLabel.U(), uiStage.W0(), .5f), h3.o_2.v()));
      hud.o(h3.o_2.K(h3.o_2.p(hud.U(), uiStage.W0(), .5f), h3.o_2.v()));
    }
    
    // Clearing every target ends the round with its own message, and the cancel button goes to
    // -height instead of the time-up position. This check tests finished, not timeUp.
    if (remainingTargets <= 0 && !finished) {
      timeUp = true;
      sleeping = true;
      sleepDialog = new PopupPanel(app, "imgBtnSleep", app.strings.get("clearedEverythingFullyRested"), "", k2.b_2.e, false, false);
      uiStage.n0(sleepDialog);

      h3.u_2 finish = new h3.u_2() {
          @Override 
          public void i() {
            super.i();
            buttonsVisible =  false;
          }
      };
      finish.n(cancelButton.U(), -cancelButton.H());
      finish.j(0.5f);
      cancelButton.o(finish);
      timerLabel.o(h3.o_2.K(h3.o_2.p(timerLabel.U(), uiStage.W0(), .5f), h3.o_2.v()));
      hud.o(h3.o_2.K(h3.o_2.p(hud.U(), uiStage.W0(), .5f), h3.o_2.v()));
    }
    // Coconut, sheep and block updates pause with spawnRequested, like physics.
    if (!spawnRequested) {
      for (int i = 0; i < coconuts.b; i++) {
        coconuts.get(i).update(delta);
      }

      for (int i = 0; i < sheep.b; i++) {
        sheep.get(i).update(delta);
      }

      for (int i = 0; i < blocks.b; i++) {
        blocks.get(i).update(delta);
      }
    }

    // Three filled rectangles are drawn back to front: a full backdrop widened by fallSpeed on
    // each side, the area from y 200 up to 720, and the strip below y 200. Example: fallSpeed 10
    // makes the backdrop span x -10 to 1150.
    worldRenderer.e(x2.q_2.a_2.Filled);
    float f = fallSpeed;
    worldRenderer.m0(0f - f, 0f, 1140f + f * 2f, 720f, k2.b_2.r("ebebeb"),k2.b_2.r("ebebeb"),k2.b_2.r("ebebeb"),k2.b_2.r("ebebeb"));
    worldRenderer.m0(0f, 200f, 1140f , 520f, k2.b_2.r("93bfc8"),k2.b_2.r("93bfc8"),k2.b_2.r("0a81b2"),k2.b_2.r("0a81b2"));
    worldRenderer.m0(0f, 0f, 1140f , 200f, k2.b_2.r("93bfc8"),k2.b_2.r("93bfc8"),k2.b_2.r("93bfc8"),k2.b_2.r("93bfc8"));

    worldRenderer.end();
    shapeDrawer.c0();
    // Back clouds, rainbow, arrow, coconuts, living sheep and blocks share one shapeDrawer pass;
    // items are then drawn by backgroundStage, and the front clouds are drawn over them.
    cloudsBackSprite.o(shapeDrawer);
    if (!spawnRequested) rainbowImage.n(delta);
    rainbowImage.A(shapeDrawer, 1);
    arrowImage.n(delta);
    arrowImage.A(shapeDrawer, 1);
    for (int i = 0; i < coconuts.b; i++) {
      coconuts.get(i).draw(shapeDrawer);
    }
    for (int i = 0; i < sheep.b; i++) {
      // Sheep with health at or below zero are not drawn.
      if (sheep.get(i).health > 0f) {
        sheep.get(i).draw(shapeDrawer);
      }
    }
    for (int i = 0; i < blocks.b; i++) {
      blocks.get(i).draw(shapeDrawer);
    }
    shapeDrawer.end();

    // finished makes this run once: the end dialog is shown on the first frame after sleeping is
    // set, and an open instruction popup is closed.
    if (sleeping && !finished) {
      finished = true;
      sleepDialog.show();
      if (instructPopup.isShowing) {
        instructPopup.m0();
      }
    }
    if (!spawnRequested) {
      backgroundStage.k0(delta);
    }
    backgroundStage.v0();
    shapeDrawer.c0();
    
    cloudsFrontSprite.o(shapeDrawer);
    shapeDrawer.end();
    uiStage.k0(delta);
    uiStage.v0();

    stage.k0(delta);
    stage.v0();
    // Coconuts that report isFinished are reset, handed back to coconutPool through c, and passed
    // to coconuts.o.
    for (Coconut2 co : coconuts) {
      if (co.isFinished()) {
        co.reset();
        coconutPool.c(co);
        coconuts.o(co, true);
      }
    }
    if (pendingAction != 0 && firstFrame) {
      switch (pendingAction) {
        // Case 5 waits until app.manager.B0() is true. It then adds the score and every item count
        // to the player's totals, submits the new survival points, saves, and starts the next
        // level with levelSeed.
        case 5:
        if (app.manager.B0()) {
          // pendingAction is cleared only once B0() succeeds, so the case is tried again each
          // frame until then.
          pendingAction = 0;
          app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + score);
          app.playerData.setNumSpears(app.playerData.getNumSpears() + spearCount);
          app.playerData.setNumBottles(app.playerData.getNumBottles() + bottleCount);
          app.playerData.setCurLogs(app.playerData.getCurLogs() + woodCount);
          app.playerData.setNumDynamite(app.playerData.getNumDynamite() + dynamiteCount);
          app.playerData.setNumPoisonBottles(app.playerData.getNumPoisonBottles() + poisonCount);
          app.game.submitScore(app.playerData.getSurvivalPoints());
          app.game.save();
          app.startLevel(levelSeed, false);
        }
        break;
        // Case 7 clears itself at once, exits the level, calls app.manager.l(), and then shows the
        // event for levelSeed.
        case 7:
        pendingAction = 0;
        exitLevel();
        app.manager.l();
        app.showEventA(levelSeed);
        break;
      }
    }
  }

  @Override
  public void onEnterState() {
    super.onEnterState();
  }

  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void resume() {
    super.resume();
  }
}
