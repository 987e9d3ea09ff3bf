/*
 * Runs one endless side-scrolling round in which a sheep physics body starts welded to a static
 * axle, is launched on each accepted touch, flies past recycled column pairs collecting coins, and
 * ends when it touches the ground or a column, or when the cancel button is clicked. The contact
 * listener plays sounds and queues fixture pairs in pendingContacts, and render drains that queue
 * after stepping the world, so coin collection runs outside the physics callbacks. The value 0.5f
 * in sheep.stateTime marks a finished flight. render reacts to it by setting sleepTriggered,
 * sliding in a popup, and later setting sleepEndScheduled. Dismissing the expanded popup sets
 * pendingAction to 5, and render then commits rewards and starts the next level. spawnRequested
 * pauses the physics stepping and the updates while the instruction dialog is up.
 */
package app.game;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import e3.ContactListener;
import f2.Sound;
import f3.WeldJointDef;
import g3.Actor;
import g3.Group;
import g3.InputEvent;
import h3.Actions;
import i3.Image;
import i3.Label;
import render.tiled.ChangeListener;
import render.tiled.ClickListener;
import k2.Color;
import k3.Array;
import l2.TextureAtlas;
import z2.Vector2;
import z2.Vector3;

public class GameScreen3 extends GameScreen {
    /**
     * Ordered pair of fixtures used as the queue entry in pendingContacts. The listener always
     * puts the coconut fixture first, or the sheep fixture first for coin pairs. Because equals is
     * order-sensitive, this normalisation is what lets the duplicate checks recognise a contact
     * reported with A and B swapped.
     */
    public class ContactPair {
        Fixture fixtureA;
        Fixture fixtureB;

        public ContactPair(Fixture fx1, Fixture fx2) {
            fixtureA = fx1;
            fixtureB = fx2;
        }

        public Fixture getFixtureA() {
            return fixtureA;
        }

        public Fixture getFixtureB() {
            return fixtureB;
        }

        /**
         * Equal only when both slots match position by position, so (x, y) and (y, x) are
         * different pairs. A null fixtureA throws NullPointerException here.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ContactPair))
                return false;
            ContactPair _other = (ContactPair) other;
            return fixtureA.equals(_other.getFixtureA()) && fixtureB.equals(_other.getFixtureB());
        }

        /**
         * XOR is symmetric, so swapped pairs share a hash even though equals tells them apart.
         * That is still consistent, because equal pairs always hash the same.
         */
        @Override
        public int hashCode() {
            return fixtureA.hashCode() ^ fixtureB.hashCode();
        }
    }

    /**
     * Both cloud counters advance by 1140 each time a cloud of their layer is recycled in render.
     */
    private float frontCloudX = 2280f;
    private float backCloudX = 2280f;
    /**
     * Starts at 0. create advances it by each crate's T() while laying out ten crates, and render
     * advances it by 150 per recycled crate pair.
     */
    private float crateX;
    /**
     * One index shared by rightCrates and leftCrates, so the crates at the same index always move
     * together.
     */
    private int rightCrateIndex = 0;
    /**
     * Points at the lower column of the pair that is next to scroll off. It steps by 2 and wraps
     * to 0.
     */
    private int columnIndex = 0;
    private int frontCloudIndex = 0;
    private int backCloudIndex = 0;
    /**
     * 0 means nothing is pending. 5 is set when the expanded result popup is dismissed, and render
     * then commits rewards and changes level once firstFrame and componentRegistry.B0() allow it.
     */
    private int pendingAction = 0;
    /**
     * Set once per round, by render when stateTime reaches 0.5f or by the cancel button. After
     * that, touches no longer update the touch point or launch the sheep.
     */
    private boolean sleepTriggered = false;
    /**
     * Guards the one-time scheduling of the popup slide-in in render. While it is set, the back
     * key no longer opens the instruction dialog.
     */
    private boolean sleepEndScheduled = false;
    /**
     * The first accepted touch hands weldJoint to world.P exactly once. Later touches skip that
     * step.
     */
    private boolean firstTouchPending = true;
    Array<FallingBlock> fallingBlocks = new Array<FallingBlock>();
    Array<CoinPickup> coinPickups = new Array<CoinPickup>();
    Array<Block> columns = new Array<Block>();
    Array<Block> rightCrates = new Array<Block>();
    Array<Block> leftCrates = new Array<Block>();
    Image coinIcon;
    Label scoreLabel;
    Array<Image> frontClouds = new Array<Image>();
    Array<Image> backClouds = new Array<Image>();
    private Vector2 pivot = new Vector2(0.5f, 0.0f);
    /**
     * Filled by the contact callbacks and emptied completely at each render pass.
     */
    Array<ContactPair> pendingContacts = new Array<ContactPair>();

    /**
     * Touch position converted from screen to world units by unprojecting through the viewport and
     * dividing by 100, the same pixel-to-world factor used for every body position here.
     */
    private float touchWorldX;
    private float touchWorldY;
    Color tintLight = new Color(0.75f, 0.75f, 0.75f, 1);
    Color tintDark = new Color(0.5f, 0.5f, 0.5f, 1);
    private Image whiteout;
    private Image columnImage;
    Group scoreGroup;
    private Sound cocoHitSound;
    private Sound softHitSound;
    private Sound cocoSplatSound;
    private Sound whooshSound;
    private Integer survivalReward = 0;
    public Integer spearReward = 0;
    public Integer bottleReward = 0;
    public Integer logReward = 0;

    Group hudPanelA = new Group();
    Group hudPanelB = new Group();
    Group hudPanelC = new Group();
    int coinCount = 0;
    PopupPanel popupPanel;
    boolean hudVisible = true;
    boolean needsLayout = true;
    boolean newRecord = false;
    Integer pendingReward = 0;

    private ConfirmDialog instructDialog;
    private IconButton helpButton;
    IconButton cancelButton;
    Sheep sheep;
    private WeldJoint weldJoint;
    private Body axelBody;
    private float elapsedTime;
    private float timerOffset = 0.0f;
    private Array<Sound> sheepSounds = new Array<Sound>();
    /**
     * x in pixels of the next column pair. The four pairs built in create sit at 1000, 1400, 1800
     * and 2200, which leaves this value at 2600.
     */
    private float nextColumnX = 1000f;
    private int levelOffset;
    public SlotTable slotTable;
    private Integer initialValue;
    Vector2 gravity;

    /**
     * Builds one lower and one upper column at nextColumnX, plus a coin, and advances nextColumnX
     * by 400. The offset lies in [0, 290). The upper column's y adds the height of the column just
     * appended, which is the lower one, plus 200. The coin's y then uses half the height of the
     * upper column. For example, an offset of 100 with a column height of 400 gives an upper y of
     * 700 and a coin y of 100 + 200 + 100 = 400.
     */
    private void spawnColumnPair() {
        float randomVerticalOffset = 0f + app.random.nextFloat() * (300 - 10);
        columns.a(new Block(app, nextColumnX, randomVerticalOffset, "data/dream/column.png", columns.b));
        columns.a(new Block(app, nextColumnX, randomVerticalOffset + (columns.get(columns.b - 1).H() + 200),
                "data/dream/column.png", columns.b));
        coinPickups.a(new CoinPickup(app, nextColumnX,
                randomVerticalOffset + columns.get(columns.b - 1).H() / 2 + 100, 0f, coinPickups.b));
        nextColumnX += 400.0f;
    }

    private void setupContactListener() {
        // The listener is registered in the constructor, before create adds any bodies. Every
        // callback casts both bodies' user data to BodyUserData, so a body without such user data
        // fails with ClassCastException, or with NullPointerException on name.
        world.U(new ContactListener() {
            // soundMin and soundMax bound the index into the three sheep sounds: nextInt(3) + 0
            // gives 0, 1 or 2. Pitch is drawn uniformly from [0.8, 1.2).
            int soundMin = 0;
            int soundMax = 2;
            float minPitch = 0.8f;
            float maxPitch = 1.2f;

            @Override
            public void d(Contact contact) {
                Fixture fx1 = contact.a();
                Fixture fx2 = contact.b();
                Body bodyA = fx1.a();
                Body bodyB = fx2.a();
                BodyUserData bA = (BodyUserData) bodyA.p();
                BodyUserData bB = (BodyUserData) bodyB.p();
                // impact sounds scale with the speed of the hitting body
                if (contact.d()) {
                    if (bA.name.equals("GroundBody") && bB.name.equals("CoconutBody")) {
                        float volume = bodyB.l().i() < 10 ? bodyB.l().i() / 10 : 0.5f;
                        softHitSound.E(volume * app.settings.getSoundVolume());
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("GroundBody")) {
                        float volume = bodyA.l().i() < 10 ? bodyA.l().i() / 10 : 0.5f;
                        softHitSound.E(volume * app.settings.getSoundVolume());
                    } else if (bA.name.equals("BlockBody") && bB.name.equals("CoconutBody")) {
                        float volume = bodyB.l().i() < 10 ? bodyB.l().i() / 40 : 0.25f;
                        cocoHitSound.X(volume * app.settings.getSoundVolume(), minPitch + app.random.nextFloat() * (maxPitch - minPitch), 0);
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("BlockBody")) {
                        float volume = bodyA.l().i() < 10 ? bodyA.l().i() / 40 : 0.25f;
                        cocoHitSound.X(volume * app.settings.getSoundVolume(), minPitch + app.random.nextFloat() * (maxPitch - minPitch), 0);
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("CoconutBody")) {
                        float volume = (bodyA.l().i() + bodyB.l().i()) / 2 < 10 ? (bodyA.l().i() + bodyB.l().i()) / 2 / 40
                                : 0.25f;
                        cocoHitSound.X(volume * app.settings.getSoundVolume(), minPitch + app.random.nextFloat() * (maxPitch - minPitch), 0);
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("SheepBody")) {
                        sheepSounds.get(app.random.nextInt(soundMax - soundMin + 1) + soundMin)
                                .X(0.5f * app.settings.getSoundVolume(), minPitch + app.random.nextFloat() * (maxPitch - minPitch), 0);
                    } else if (bA.name.equals("SheepBody") && bB.name.equals("CoconutBody")) {
                        sheepSounds.get(app.random.nextInt(soundMax - soundMin + 1) + soundMin)
                                .X(0.5f * app.settings.getSoundVolume(), minPitch + app.random.nextFloat() * (maxPitch - minPitch), 0);
                    } else if (bA.name.equals("SheepBody") && bB.name.equals("GroundBody")) {
                        float volume = bodyA.l().i() < 10 ? bodyA.l().i() / 10 : 0.5f;
                        softHitSound.E(volume * app.settings.getSoundVolume());
                        sheep.stateTime = 0.5f;
                        sheep.getBody().w(false);
                    } else if (bA.name.equals("GroundBody") && bB.name.equals("SheepBody")) {
                        float volume = bodyB.l().i() < 10 ? bodyB.l().i() / 10 : 0.5f;
                        softHitSound.E(volume * app.settings.getSoundVolume());
                        sheep.stateTime = 0.5f;
                        sheep.getBody().w(false);
                    } else if (bA.name.equals("SheepBody") && bB.name.equals("ColumnBody")) {
                        float volume = bodyA.l().i() < 10 ? bodyA.l().i() / 10 : 0.5f;
                        softHitSound.E(volume * app.settings.getSoundVolume());
                        if (sheep.stateTime != 0.5f) {
                            whiteout.C0(uiStage.S0(), uiStage.R0());
                            uiStage.n0(whiteout);
                            whiteout.o(
                                    Actions.L(Actions.b(1f), Actions.h(0.05f), Actions.v()));
                            sheepSounds.get(app.random.nextInt(soundMax - soundMin + 1) + soundMin)
                                    .X(0.5f * app.settings.getSoundVolume(),
                                            minPitch + app.random.nextFloat() * (maxPitch - minPitch), 0);
                        }
                        sheep.stateTime = 0.5f;
                        sheep.getBody().w(false);
                    } else if (bA.name.equals("ColumnBody") && bB.name.equals("SheepBody")) {
                        float volume = bodyB.l().i() < 10 ? bodyB.l().i() / 10 : 0.5f;
                        softHitSound.E(volume * app.settings.getSoundVolume());
                        if (sheep.stateTime != 0.5f) {
                            whiteout.C0(uiStage.S0(), uiStage.R0());
                            uiStage.n0(whiteout);
                            whiteout.o(
                                    Actions.L(Actions.b(1f), Actions.h(0.05f), Actions.v()));
                            sheepSounds.get(app.random.nextInt(soundMax - soundMin + 1) + soundMin)
                                    .X(0.5f * app.settings.getSoundVolume(),
                                            minPitch + app.random.nextFloat() * (maxPitch - minPitch), 0);
                        }
                        sheep.stateTime = 0.5f;
                        sheep.getBody().w(false);
                    } else if (bA.name.equals("SheepBody") && bB.name.equals("ItemCoinBody")) {
                        if (!pendingContacts.f(new ContactPair(fx1, fx2), false)) {
                            app.updateEnergyBar();
                            pendingContacts.a(new ContactPair(fx1, fx2));
                            contact.e(false);
                        }
                    } else if (bA.name.equals("ItemCoinBody") && bB.name.equals("SheepBody")) {
                        if (!pendingContacts.f(new ContactPair(fx2, fx1), false)) {
                            app.updateEnergyBar();
                            pendingContacts.a(new ContactPair(fx2, fx1));
                            contact.e(false);
                        }
                    }
                }

            }

            // preSolve and b only read the bodies and user data, so no gameplay depends on them.
            @Override
            public void preSolve(Contact contact, Manifold manifold) {
                Fixture fx1 = contact.a();
                Fixture fx2 = contact.b();
                Body bodyA = fx1.a();
                Body bodyB = fx2.a();
                BodyUserData bA = (BodyUserData) bodyA.p();
                BodyUserData bB = (BodyUserData) bodyB.p();

            }

            @Override
            public void b(Contact contact) {
                Fixture fx1 = contact.a();
                Fixture fx2 = contact.b();
                Body bodyA = fx1.a();
                Body bodyB = fx2.a();
                BodyUserData bA = (BodyUserData) bodyA.p();
                BodyUserData bB = (BodyUserData) bodyB.p();

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse arg1) {
                Fixture fx1 = contact.a();
                Fixture fx2 = contact.b();
                Body bodyA = fx1.a();
                Body bodyB = fx2.a();
                BodyUserData bA = (BodyUserData) bodyA.p();
                BodyUserData bB = (BodyUserData) bodyB.p();
                // queue coconut contacts, coconut fixture first
                if (contact.d()) {
                    if (bA.name.equals("GroundBody") && bB.name.equals("CoconutBody")) {
                        if (!pendingContacts.f(new ContactPair(fx2, fx1), false)) {
                            pendingContacts.a(new ContactPair(fx2, fx1));
                        }
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("GroundBody")) {
                        if (!pendingContacts.f(new ContactPair(fx1, fx2), false)) {
                            pendingContacts.a(new ContactPair(fx1, fx2));
                        }
                    } else if (bA.name.equals("BlockBody") && bB.name.equals("CoconutBody")) {
                        if (!pendingContacts.f(new ContactPair(fx2, fx1), false)) {
                            pendingContacts.a(new ContactPair(fx2, fx1));
                        }
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("BlockBody")) {
                        if (!pendingContacts.f(new ContactPair(fx1, fx2), false)) {
                            pendingContacts.a(new ContactPair(fx1, fx2));
                        }
                    } else if (bA.name.equals("ItemSpearBody") && bB.name.equals("CoconutBody")) {
                        if (!pendingContacts.f(new ContactPair(fx2, fx1), false)) {
                            pendingContacts.a(new ContactPair(fx2, fx1));
                        }
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("ItemSpearBody")) {
                        if (!pendingContacts.f(new ContactPair(fx1, fx2), false)) {
                            pendingContacts.a(new ContactPair(fx1, fx2));
                        }
                    } else if (bA.name.equals("ItemBottleBody") && bB.name.equals("CoconutBody")) {
                        if (!pendingContacts.f(new ContactPair(fx2, fx1), false)) {
                            pendingContacts.a(new ContactPair(fx2, fx1));
                        }
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("ItemBottleBody")) {
                        if (!pendingContacts.f(new ContactPair(fx1, fx2), false)) {
                            pendingContacts.a(new ContactPair(fx1, fx2));
                        }
                    } else if (bA.name.equals("SheepBody") && bB.name.equals("CoconutBody")) {
                        if (!pendingContacts.f(new ContactPair(fx2, fx1), false)) {
                            pendingContacts.a(new ContactPair(fx2, fx1));
                        }
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("SheepBody")) {
                        if (!pendingContacts.f(new ContactPair(fx1, fx2), false)) {
                            pendingContacts.a(new ContactPair(fx1, fx2));
                        }
                    } else if (bA.name.equals("ItemWoodBody") && bB.name.equals("CoconutBody")) {
                        if (!pendingContacts.f(new ContactPair(fx2, fx1), false)) {
                            pendingContacts.a(new ContactPair(fx2, fx1));
                        }
                    } else if (bA.name.equals("CoconutBody") && bB.name.equals("ItemWoodBody")) {
                        if (!pendingContacts.f(new ContactPair(fx1, fx2), false)) {
                            pendingContacts.a(new ContactPair(fx1, fx2));
                        }
                    }
                }
            }
        });
    }

    // moves the column pair that scrolled off screen to the front
    private void recycleColumn() {
        float randomVerticalOffset = 0f + app.random.nextFloat() * (300 - 10);
        columns.get(columnIndex).getBody().z((nextColumnX) / 100, randomVerticalOffset / 100, 0);
        // The height is read from the array's last column, not the recycled one. All columns share
        // column.png.
        columns.get(columnIndex + 1).getBody().z((nextColumnX) / 100,
                (columns.get(columns.b - 1).H() + 200 + randomVerticalOffset) / 100, 0);
        coinPickups.a(new CoinPickup(app, nextColumnX, randomVerticalOffset + columns.get(columns.b - 1).H() / 2 + 100, 0f,
                coinPickups.b));
        nextColumnX += 400.0f;
        // With eight columns the lower-column index cycles 0, 2, 4, 6, 0. This relies on the
        // column count being even.
        columnIndex += 2;
        if (columnIndex >= columns.b)
            columnIndex = 0;
    }

    /**
     * levelOffset starts at 0, so the += simply stores the argument. render later passes
     * levelOffset + coinCount to startLevel.
     */
    public GameScreen3(final LevelScreen _app, int _levelOffset) {
        app = _app;
        levelOffset += _levelOffset;
        slotTable = new SlotTable(app, 100);
        initialValue = app.playerData.getInitialValue();
        gravity = new Vector2(0, -25f);
        world = new World(gravity, false);
        setupContactListener();
    }

    /**
     * When the result popup is expanded, a hold slides it back down over 0.5s, clears expanded
     * when the slide finishes, and sets pendingAction to 5. Otherwise, during a live round, it
     * releases the weld on the first touch and launches the sheep. The touch-down handler e in
     * create runs the same steps, so keep the two in step.
     */
    @Override
    public void startWindHold() {
        if (popupPanel != null && popupPanel.expanded) {
            app.hideAction();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    popupPanel.expanded = false;
                }
            };
            popupPanel.o(Actions.K(
                    Actions.p(popupPanel.U(), uiStage.R0() - popupPanel.H(), 0.5f),
                    Actions.D(r)));
            clearOverlays();
            pendingAction = 5;
        } else if (!sleepTriggered) {
            if (firstTouchPending && !spawnRequested) {
                firstTouchPending = false;
                world.P(weldJoint);
            }
            // A launch needs a living sheep and no open instruction dialog. Touches made while
            // spawnRequested is set neither launch nor release the weld.
            if (sheep.stateTime != 0.5f && !spawnRequested) {
                whooshSound.E(app.settings.getSoundVolume());
                sheep.getBody().A(sheep.getBody().o(), 0.0f);
                sheep.getBody().x(0.0f, 0.0f);
                sheep.getBody().d(new Vector2(1.25f, 3.9f), sheep.getBody().o(), true);
            }
        }
        super.startWindHold();
    }

    @Override
    public void updateGame() {
    }

    /**
     * windLayers is rebuilt each round so that it holds only the open dialog's cancel icon.
     */
    @Override
    public void onRound() {
        windLayers.clear();
        // Only a showing dialog adds its cancel icon to windLayers.
        if (instructDialog != null && instructDialog.isShowing) {
            windLayers.a(instructDialog.cancelButton.icon);
        }
        leftPressed = true;
    }

    @Override
    public void onStep(float delta) {
        super.onStep(delta);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void create() {
        super.create();

            // backgroundStage subclass whose input overrides record the touch point while the
            // round is live and then defer to the base handlers.
            backgroundStage = new ViewBounds(app, stageViewport) {
                @Override
                public boolean B(int screenX, int screenY) {
                    if (!sleepTriggered) {
                        touchWorldX = viewport.b(new Vector3(screenX, screenY, 0)).a / 100;
                        touchWorldY = viewport.b(new Vector3(screenX, screenY, 0)).b / 100;
                    }
                    return super.B(screenX, screenY);
                }

                @Override
                public boolean D(int screenX, int screenY, int pointer, int button) {
                    if (!sleepTriggered) {
                        touchWorldX = viewport.b(new Vector3(screenX, screenY, 0)).a / 100;
                        touchWorldY = viewport.b(new Vector3(screenX, screenY, 0)).b / 100;
                    }
                    return super.D(screenX, screenY, pointer, button);
                }

                @Override
                public boolean O(int keycode) {
                    // back or escape key
                    if (keycode == 4 || keycode == 111) {

                        if (popupPanel != null && popupPanel.expanded) {
                            GameScreen3.this.app.hideAction();
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    popupPanel.expanded = false;
                                }
                            };
                            popupPanel.o(Actions.K(
                                    Actions.p(popupPanel.U(), uiStage.R0() - popupPanel.H(), 0.5f),
                                    Actions.D(r)));
                            clearOverlays();
                            pendingAction = 5;
                        }
                        if (instructDialog != null && !spawnRequested && !sleepEndScheduled) {
                            instructDialog.C0(uiStage.T0() - instructDialog.T() / 2,
                                    uiStage.U0() - instructDialog.H() / 2);
                            uiStage.n0(instructDialog);
                            dialogOpen = true;
                            instructDialog.isShowing = true;
                            rightPressed = true;
                            // Setting spawnRequested pauses stepPhysics and the actor updates in
                            // render until the dialog clears it.
                            spawnRequested = true;
                        }
                    }
                    return false;
                }

                // Touch-down: either dismisses the expanded result popup, or, during a live round,
                // records the touch and launches the sheep as startWindHold does.
                @Override
                public boolean e(int screenX, int screenY, int pointer, int button) {
                    if (popupPanel != null && popupPanel.expanded) {
                        GameScreen3.this.app.hideAction();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                popupPanel.expanded = false;
                            }
                        };
                        popupPanel.o(Actions.K(
                                Actions.p(popupPanel.U(), uiStage.R0() - popupPanel.H(), 0.5f),
                                Actions.D(r)));
                        clearOverlays();
                        pendingAction = 5;
                    } else if (!sleepTriggered) {
                        touchWorldX = viewport.b(new Vector3(screenX, screenY, 0)).a / 100;
                        touchWorldY = viewport.b(new Vector3(screenX, screenY, 0)).b / 100;
                        if (firstTouchPending && !spawnRequested) {
                            firstTouchPending = false;
                            world.P(weldJoint);
                        }
                        if (sheep.stateTime != 0.5f && !spawnRequested) {
                            whooshSound.E(GameScreen3.this.app.settings.getSoundVolume());
                            sheep.getBody().A(sheep.getBody().o(), 0.0f);
                            sheep.getBody().x(0.0f, 0.0f);
                            sheep.getBody().d(new Vector2(1.25f, 3.9f), sheep.getBody().o(), true);
                        }
                    }
                    return super.e(screenX, screenY, pointer, button);
                }

                @Override
                public void k0(float delta) {
                    super.k0(delta);
                }

                @Override
                public boolean l(int screenX, int screenY, int pointer) {
                    if (!sleepTriggered) {
                        touchWorldX = viewport.b(new Vector3(screenX, screenY, 0)).a / 100;
                        touchWorldY = viewport.b(new Vector3(screenX, screenY, 0)).b / 100;
                    }
                    return super.l(screenX, screenY, pointer);
                }
            };

            whiteout = new Image(app.componentRegistry.D("data/common/whiteout1x1.png", k2.Texture.class));
            coinIcon = new Image(app.componentRegistry.D("data/imgbtn/imgbtns.atlas", TextureAtlas.class).k("imgBtnCoin"));
            coinIcon.F0(0.65f);
            columnImage = new Image(app.componentRegistry.D("data/dream/column.png", k2.Texture.class));
            cocoHitSound = app.componentRegistry.D("data/sound/coco_hit.ogg", Sound.class);
            softHitSound = app.componentRegistry.D("data/sound/soft_hit.ogg", Sound.class);
            cocoSplatSound = app.componentRegistry.D("data/sound/coco_splat.ogg", Sound.class);
            whooshSound = app.componentRegistry.D("data/sound/whoosh.ogg", Sound.class);
            frontClouds.a(new Image(app.componentRegistry.D("data/dream/frontCloud.png", k2.Texture.class)));
            frontClouds.a(new Image(app.componentRegistry.D("data/dream/frontCloud.png", k2.Texture.class)));
            // Each second cloud copy is placed by the first copy's T(). render re-places both
            // layers relative to S0() on the first frame.
            frontClouds.get(1).O0(frontClouds.get(0).T());
            backClouds.a(new Image(app.componentRegistry.D("data/dream/backCloud.png", k2.Texture.class)));
            backClouds.a(new Image(app.componentRegistry.D("data/dream/backCloud.png", k2.Texture.class)));
            backClouds.get(1).O0(backClouds.get(0).T());
            sheepSounds.a(app.componentRegistry.D("data/sound/sheep1.ogg", Sound.class));
            sheepSounds.a(app.componentRegistry.D("data/sound/sheep2.ogg", Sound.class));
            sheepSounds.a(app.componentRegistry.D("data/sound/sheep3.ogg", Sound.class));

            // The sheep starts at (370, 360) with w(true). The column image is placed centred
            // under it, its top half a frame height below the sheep's centre.
            sheep = new Sheep(app, 370.0f, 360.0f, 0.0f, true, 0);
            sheep.getBody().w(true);
            columnImage.C0(370.0f - columnImage.T() / 2, 360.0f - columnImage.H() - sheep.frameHeight / 2);
            backgroundStage.n0(columnImage);
            // Static body created at the sheep's current o() position with angle 0, acting as the
            // anchor for the weld below.
            BodyDef axelBodyDef = new BodyDef();
            axelBodyDef.type = BodyDef.BodyType.StaticBody;
            axelBodyDef.b.p(sheep.getBody().o().a, sheep.getBody().o().b);
            axelBodyDef.c = (float) Math.toRadians(0);
            axelBody = world.k(axelBodyDef);
            axelBody.B("RotationAxelBody");
            // Weld the sheep to a static axle body
            WeldJointDef jd = new WeldJointDef();
            jd.b = sheep.getBody();
            jd.c = axelBody;
            jd.d = true;
            jd.a(jd.c, jd.b, jd.c.q());
            // Kept so the first touch can pass this exact joint to world.P.
            weldJoint = (WeldJoint) world.l(jd);
            // Four pairs create eight columns and four coins before any column is added to
            // backgroundStage in the loop that follows.
            spawnColumnPair();
            spawnColumnPair();
            spawnColumnPair();
            spawnColumnPair();
            for (int i = 0; i < columns.b; i++) {
                backgroundStage.n0(columns.get(i));
            }
            // Ten crate pairs in two rows at y 720 and y 70, laid edge to edge by advancing crateX
            // by each right crate's T().
            for (int i = 0; i < 10; i++) {
                rightCrates.a(new Block(app, crateX, 720, "data/dream/crate.png", columns.b));
                leftCrates.a(new Block(app, crateX, 70, "data/dream/crate.png", columns.b));
                crateX += rightCrates.get(rightCrates.b - 1).T();
                backgroundStage.n0(rightCrates.get(i));
                backgroundStage.n0(leftCrates.get(i));
            }
            backgroundStage.n0(frontClouds.get(0));
            backgroundStage.n0(frontClouds.get(1));
            // The dialog text differs between platform groups. Any platform value other than these
            // four leaves instructDialog null, and the positioning call after this block then
            // fails.
            if (app.game.getPlatform() == LevelScreen.STATE_TWO.intValue()
                    || app.game.getPlatform() == LevelScreen.STATE_THREE.intValue()) {
                instructDialog = new ConfirmDialog(app, app.bundle.f("instructSleepyTitle"),
                        app.bundle.f("instructSleepyDescAndroid"), true) {
                    @Override
                    public boolean m0() {
                        dialogOpen = false;
                        islandStage.M0(false);
                        return super.m0();
                    }
                };
            } else if (app.game.getPlatform() == LevelScreen.STATE_ONE.intValue()
                    || app.game.getPlatform() == LevelScreen.STATE_FOUR.intValue()) {
                instructDialog = new ConfirmDialog(app, app.bundle.f("instructSleepyTitle"),
                        app.bundle.f("instructSleepyDescDesktop"), true) {
                    @Override
                    public boolean m0() {
                        dialogOpen = false;
                        islandStage.M0(false);
                        return super.m0();
                    }
                };
            }
            instructDialog.C0(570.0f - instructDialog.T() / 2, 360.0f - instructDialog.H() / 2);
            // The checkbox and the showInstructions setting are kept as inverses: the box starts
            // as !isShowInstructions(), and each change stores !d2().
            instructDialog.dontShowAgainBox.h2(!app.settings.isShowInstructions());
            instructDialog.dontShowAgainBox.q(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    app.settings.setShowInstructions(!instructDialog.dontShowAgainBox.d2());
                }
            });
            helpButton = new IconButton(app, "btnBlank1", "imgBtnHelp",
                    false, k2.Color.e);
            helpButton.F0(0.40f);
            // Opens the instruction dialog centred on uiStage. Like the back key, this sets
            // spawnRequested, which pauses physics.
            helpButton.q(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    app.updateProgressBar();
                    instructDialog.C0(uiStage.T0() - instructDialog.T() / 2,
                            uiStage.U0() - instructDialog.H() / 2);
                    uiStage.n0(instructDialog);
                    dialogOpen = true;
                    instructDialog.isShowing = true;
                    rightPressed = true;
                    spawnRequested = true;
                }
            });
            cancelButton = new IconButton(app, "btnBlank1", "imgBtnCancel",
                    false, new k2.Color(k2.Color.i(1f, 0f, 0f, 1f)));
            cancelButton.F0(0.75f);
            // Manual end of the round, with the same popup and HUD slide as render's stateTime
            // check. The sleepTriggered guard makes a second click do nothing.
            cancelButton.q(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (sleepTriggered) {
                        return;
                    }
                    app.updateProgressBar();
                    sleepTriggered = true;
                    popupPanel = new PopupPanel(app, "imgBtnSleep", app.bundle.f("fullyRested"), "", k2.Color.e, false,
                            false);
                    uiStage.n0(popupPanel);
                    popupPanel.C0(uiStage.T0() - popupPanel.T() / 2, uiStage.R0());
                    // Custom move action whose completion clears hudVisible. It moves the cancel
                    // button three quarters of its height below R0() over 0.5s.
                    h3.u_2 slideOut = new h3.u_2() {
                        @Override
                        public void i() {
                            super.i();
                            hudVisible = false;
                        }
                    };
                    slideOut.n(cancelButton.U(), uiStage.R0() - cancelButton.H() * 0.75f);
                    slideOut.j(0.5f);
                    cancelButton.o(slideOut);
                    // All three HUD panels move to y 720 over 0.5s at their current x.
                    hudPanelA.o(
                            Actions.p(hudPanelA.U(), 720, 0.5f));
                    hudPanelB.o(Actions.p(hudPanelB.U(), 720, 0.5f));
                    hudPanelC.o(Actions.p(hudPanelC.U(), 720, 0.5f));
                }
            });

            // Island assets are loaded before prepareScene and unloaded after it. dialogOpen is
            // cleared last.
            loadIslandAssets();
            prepareScene();
            unloadIslandAssets2();

            dialogOpen = false;
        
    }

    /**
     * Tears down after the base dispose: resets the viewport camera to (570, 360, 0), walks both
     * lists from the last index down to 0, then disposes the world before unloading the dream
     * assets.
     */
    @Override
    public void dispose() {
        super.dispose();
        viewport.a.m(570, 360, 0.0f);
        for (int i = pendingContacts.b - 1; i >= 0; i--) {
            pendingContacts.m(i);
        }
        for (int i = fallingBlocks.b - 1; i >= 0; i--) {
            fallingBlocks.m(i);
        }
        world.dispose();
            unloadDreamAssets();
    }

    @Override
    public void render(float delta) {
        if (sheep.stateTime != 0.5f) {
            camera.C0(sheep.getBody().o().a * 100 + 200.0f, 360);
        } else {
            camera.C0(lastWorldPosition.a, 360);
        }
        super.render(delta);

        if (updateRequested) {
            updateRequested = false;
            updateGame();
        }
        // One-time layout on the first render, done here because it depends on the stage bounds.
        // It places clouds and the whiteout fade, builds the coin score group, positions the help
        // button and may open the instructions.
        if (needsLayout) {
            needsLayout = false;
            frontClouds.get(0).O0(backgroundStage.S0());
            frontClouds.get(1).O0(frontClouds.get(0).U() + frontClouds.get(0).T());
            backClouds.get(0).O0(backgroundStage.S0());
            backClouds.get(1).O0(backClouds.get(0).U() + backClouds.get(0).T());
            whiteout.q0(uiStage.V0() - uiStage.S0(), uiStage.W0() - uiStage.R0());
            whiteout.C0(uiStage.S0(), uiStage.R0());
            uiStage.n0(whiteout);
            // Removes the whiteout when the fade completes, so the full-screen overlay does not
            // stay on uiStage.
            h3.p_2 fade = new h3.p_2() {
                @Override
                public void i() {
                    super.i();
                    whiteout.m0();
                }
            };
            fade.n(0f);
            fade.j(1f);
            whiteout.o(fade);
            cancelButton.C0(uiStage.S0(), uiStage.R0());
            scoreGroup = new Group();
            scoreLabel = new Label("0", app.skin, "large");
            scoreLabel.C0((coinIcon.T() * 0.65f) + 20, 0);
            scoreGroup.W0(coinIcon);
            scoreGroup.W0(scoreLabel);
            scoreGroup.J0((coinIcon.T() * 0.65f) + 5 + scoreLabel.T(), coinIcon.H() * 0.65f);
            scoreGroup.C0(uiStage.S0(), uiStage.W0() - scoreGroup.H());
            uiStage.n0(scoreGroup);
            helpButton.C0(uiStage.V0() - helpButton.T() * helpButton.O(),
                    uiStage.W0() - (helpButton.H() * helpButton.P()) - 5);
            // The instructions open automatically only while the setting is on and
            // app.getCounter(1) is at most INSTRUCT_THRESHOLD.
            if (app.settings.isShowInstructions() && app.getCounter(1) <= INSTRUCT_THRESHOLD) {
                instructDialog.C0(uiStage.T0() - instructDialog.T() / 2,
                        uiStage.U0() - instructDialog.H() / 2);
                uiStage.n0(instructDialog);
                dialogOpen = true;
                instructDialog.isShowing = true;
                rightPressed = true;
                spawnRequested = true;
            }
            // One step and update run even if the dialog has just set spawnRequested, so the scene
            // is settled before the first paused frame.
            stepPhysics(world, delta);
            sheep.update(delta);
            if (sheep.stateTime != 0.5f)
                sheep.getBody().A(sheep.getBody().o(), (float) Math.toRadians(sheep.getBody().l().b()));
            for (int i = 0; i < fallingBlocks.b; i++) {
                fallingBlocks.get(i).update(delta);
            }
            backgroundStage.k0(delta);
            rightPressed = true;
        }
        // Physics advances only while no instruction dialog is requested.
        if (!spawnRequested)
            stepPhysics(world, delta);
        // Only the lower column of the current pair is tested. The pair is recycled once its
        // centre x, in pixels, is more than half a column width left of the stage's S0().
        if (columns.get(columnIndex).getBody().o().a * 100 < backgroundStage.S0()
                - columns.get(columnIndex).T() / 2) {
            recycleColumn();
        }
        // Leapfrog scrolling. When a cloud's U() + T() falls below S0(), it is moved to its
        // neighbour's U() + T(). With two clouds, index 0 jumps behind 1 and then 1 behind 0.
        if (frontClouds.get(frontCloudIndex).U() + frontClouds.get(frontCloudIndex).T() < backgroundStage.S0()) {
            int neighborIndex = frontCloudIndex + 1 < frontClouds.b ? frontCloudIndex + 1 : 0;
            frontClouds.get(frontCloudIndex).O0(
                    frontClouds.get(neighborIndex).U() + frontClouds.get(neighborIndex).T());
            frontCloudX += 1140;
            frontCloudIndex++;
            if (frontCloudIndex >= frontClouds.b)
                frontCloudIndex = 0;
        }
        if (backClouds.get(backCloudIndex).U() + backClouds.get(backCloudIndex).T() < backgroundStage.S0()) {
            int neighborIndex = backCloudIndex + 1 < backClouds.b ? backCloudIndex + 1 : 0;
            backClouds.get(backCloudIndex).O0(
                    backClouds.get(neighborIndex).U() + backClouds.get(neighborIndex).T());
            backCloudX += 1140;
            backCloudIndex++;
            if (backCloudIndex >= backClouds.b)
                backCloudIndex = 0;
        }
        // The crate pair at the shared index jumps to crateX, keeping its own y, and crateX
        // advances by 150.
        if (rightCrates.get(rightCrateIndex).getBody().o().a * 100 < backgroundStage.S0()
                - rightCrates.get(rightCrateIndex).T() / 2) {
            rightCrates.get(rightCrateIndex).getBody().z((crateX) / 100, rightCrates.get(rightCrateIndex).getBody().o().b, 0);
            leftCrates.get(rightCrateIndex).getBody().z((crateX) / 100, leftCrates.get(rightCrateIndex).getBody().o().b, 0);
            crateX += 150;
            rightCrateIndex++;
            if (rightCrateIndex > rightCrates.b - 1)
                rightCrateIndex = 0;
        }
        elapsedTime += delta;
        // The flight-end marker set by the contact listener triggers the same popup and HUD slide
        // as the cancel button, and also closes an open instruction dialog.
        if (sheep.stateTime == 0.5f && !sleepTriggered) {
            sleepTriggered = true;
            popupPanel = new PopupPanel(app, "imgBtnSleep", app.bundle.f("fullyRested"), "", k2.Color.e, false, false);
            uiStage.n0(popupPanel);
            popupPanel.C0(uiStage.T0() - popupPanel.T() / 2, uiStage.R0());
            h3.u_2 slideOut = new h3.u_2() {
                @Override
                public void i() {
                    super.i();
                    hudVisible = false;
                }
            };
            slideOut.n(cancelButton.U(), uiStage.R0() - cancelButton.H() * 0.75f);
            slideOut.j(0.5f);
            cancelButton.o(slideOut);
            hudPanelA.o(
                    Actions.p(hudPanelA.U(), 720, 0.5f));
            hudPanelB.o(Actions.p(hudPanelB.U(), 720, 0.5f));
            hudPanelC.o(Actions.p(hudPanelC.U(), 720, 0.5f));
            if (instructDialog.isShowing) {
                instructDialog.m0();
            }
        }

        // Drains the whole queue each frame. Only sheep–coin pairs with both user data non-null
        // act: the coin is found by bB.id in coinPickups, collected, its body passed to world.O,
        // and the score label updated. A ClassCastException is printed and the loop continues with
        // the next pair.
        while (pendingContacts.b > 0) {
            ContactPair pair = pendingContacts.m(0);
            try {
                BodyUserData bA = ((BodyUserData) pair.getFixtureA().a().p());
                BodyUserData bB = ((BodyUserData) pair.getFixtureB().a().p());
                if (bA != null && bB != null) {
                    if (bA.name.equals("SheepBody") && bB.name.equals("ItemCoinBody")) {
                        coinPickups.get(bB.id).pulseScale = 0f;
                        coinPickups.get(bB.id).collect();
                        world.O(coinPickups.get(bB.id).getBody());
                        coinCount++;
                        scoreLabel.g1(String.valueOf(coinCount));
                        scoreLabel.d();
                        // newRecord is set once when the count first passes the stored best for
                        // this mode. It is not cleared again during the round.
                        if (!newRecord && coinCount > app.playerData.getDream2MaxCoins()) {
                            newRecord = true;
                        }
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }

        // Actor updates pause together with physics while the dialog is requested.
        if (!spawnRequested) {
            sheep.update(delta);
            if (sheep.stateTime != 0.5f)
                sheep.getBody().A(sheep.getBody().o(), (float) Math.toRadians(sheep.getBody().l().b()));
            for (int i = 0; i < fallingBlocks.b; i++) {
                fallingBlocks.get(i).update(delta);
            }
            for (int i = 0; i < coinPickups.b; i++) {
                coinPickups.get(i).update(delta);
            }
        }

        // Back clouds and actors are drawn through shapeDrawer between c0() and end(), after the
        // tide layers.
        drawTideLayers(150.0f, 3);
        shapeDrawer.c0();
        backClouds.get(0).A(shapeDrawer, 1f);
        backClouds.get(1).A(shapeDrawer, 1f);

        sheep.draw(shapeDrawer);
        for (int i = 0; i < fallingBlocks.b; i++) {
            fallingBlocks.get(i).draw(shapeDrawer);
        }
        for (int i = 0; i < coinPickups.b; i++) {
            coinPickups.get(i).draw(shapeDrawer);
        }
        shapeDrawer.end();

        // Runs once per round. The popup is placed just below R0(), waits 1s, calls resetTimer,
        // slides to vertical centre over 0.5s, and only then becomes expanded. For example, with
        // U0() at 360 and a popup height of 200, it rests at y 260.
        if (sleepTriggered && !sleepEndScheduled) {
            sleepEndScheduled = true;
            popupPanel.C0(uiStage.T0() - popupPanel.T() / 2, uiStage.R0() - popupPanel.H());
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    popupPanel.expanded = true;
                    // setDifficulty receives the coin count only when it beats the stored best.
                    if (coinCount > app.playerData.getDream2MaxCoins()) {
                        app.setDifficulty(coinCount);
                    }
                }
            };
            Runnable q = new Runnable() {
                @Override
                public void run() {
                    app.resetTimer();
                }
            };
            popupPanel.o(Actions.M(Actions.h(1.0f),
                    Actions.D(q),
                    Actions.p(popupPanel.U(),
                            uiStage.U0() - popupPanel.H() / 2,
                            0.5f),
                    Actions.D(r)));
            if (instructDialog.isShowing) {
                instructDialog.m0();
            }
        }

        if (!spawnRequested) {
            backgroundStage.k0(delta);
        }
        backgroundStage.v0();
        uiStage.k0(delta);
        uiStage.v0();

        overlayStage.k0(delta);
        overlayStage.v0();
        // The commit waits for firstFrame and componentRegistry.B0(). pendingAction is cleared
        // inside, so rewards are added exactly once. The four item totals, the score submission,
        // the save and the best-coin update all happen before startLevel switches away.
        if (pendingAction != 0) {
            if (firstFrame) {
                if (pendingAction == 5) {
                    if (app.componentRegistry.B0()) {
                        pendingAction = 0;
                        app.playerData.setSurvivalCount(app.playerData.getSurvivalCount() + survivalReward);
                        app.playerData.setSpearCount(app.playerData.getSpearCount() + spearReward);
                        app.playerData.setBottleCount(app.playerData.getBottleCount() + bottleReward);
                        app.playerData.setLogCount(app.playerData.getLogCount() + logReward);
                        app.game.submitScore(app.playerData.getSurvivalCount());
                        app.game.save();
                        if (coinCount > app.playerData.getDream2MaxCoins())
                            app.playerData.setDream2MaxCoins(coinCount);
                        app.startLevel(levelOffset + coinCount, false);
                    }
                }
            }
        }

    }

    @Override
    public void hide() {
        super.hide();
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
