/*
 * Runs the ship rescue sequence. c builds the images, the ship dialog and the island, gives
 * shipImage a movement action toward 570 - T()/2, and replaces backgroundStage with an input
 * handler. On each call, f does one-shot wind and intro setup, processes the three stages, shows
 * shipDialog when shipImage's U() reaches that target, and applies the reward once rewardStep is
 * 6. Keys, touches and endWindHold share one rule while firstFrame is true: with the dialog in
 * place they start a blackout fade and set rewardStep to 6, and otherwise they show the dialog
 * early.
 */
package app.game;

import com.badlogic.gdx.Input;
import com.torrenix.island.IslandObject;

public class RescueScene extends GameScreen {
    private l2.o_2 sunSprite;
    private i3.g_2 blackoutImage;
    private i3.g_2 shipImage, islandImage;
    private Climber islandTop;
    private IslandObject island;
    private Shore islandBase;
    private RaftController islandSide;
    private IslandPart islandLeaves;
    private k3.c_2<Bird> people;
    SlideButton shipDialog;
    private boolean shipLanded;
    private f2.b_2 buzzSound;

    /**
     * 0 means nothing is pending. Only 6 is handled, in f, which resets this to 0 before applying
     * the reward so the reward runs once.
     */
    private int rewardStep = 0;

    private boolean introPending = true;

    k2.b_2 lightGray = new k2.b_2(0.75f, 0.75f, 0.75f, 1.0f);
    k2.b_2 gray = new k2.b_2(0.5f, 0.5f, 0.5f, 1.0f);

    /**
     * Read once in the constructor from getCurWeatherIndex. setupIsland compares it with int
     * literals, which unboxes it, so it must not be null by then.
     */
    Integer islandType;
    private boolean hasBonus;

    public RescueScene(Game inGame) {
        app = inGame;
        islandType = inGame.playerData.getCurWeatherIndex();
        hasBonus = inGame.playerData.getFoundWilson();
    }

    private void spawnPeople(int numberOfPeople){

        // One roll is made per call and passed to every Bird, so a crowd is built either all with
        // isNPC true or all with it false, never mixed.
        boolean isNPC = app.rollChance(0.5f);

        // Each call replaces people with a new array. get(p) returns the Bird just added, because
        // the array starts empty and grows by one per pass.
        people = new k3.c_2<>();
        for (int p = 0; p <numberOfPeople; p++){
            people.a(new Bird(app, isNPC));
            backgroundStage.n0(people.get(p));
        }
    }

    @Override
    public void updateGame() {
    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
    }

    @Override
    public void endWindHold() {
        // This is the same rule as the key and touch handlers in c. Setting rewardStep to 6 does
        // not wait for the blackout action; f applies the reward on its next call while firstFrame
        // is true.
        if(this.firstFrame){
            if(this.shipDialog.inPlace) {
                this.blackoutImage.v0(k2.b_2.e);
                uiStage.n0(this.blackoutImage);
                h3.p_2 action = new h3.p_2() {
                    @Override
                    public void i(){
                        super.i();
                        uiStage.n0(new FloatingText(app, 500, 570f, 360f, "large"));
                    }
                };
                action.n(0);
                action.l(true);
                action.j(1.5f);
                blackoutImage.o(action);
                rewardStep = 6;
            } else if (!this.shipDialog.inPlace && this.shipImage.U() >= -this.shipImage.T()/2f){
                this.shipDialog.show();
            }
        }

        super.endWindHold();
    }

    @Override
    public void onRound(){
        roundObjects.clear();
    }


    void setupIsland(){
        island = app.playerData.getCurrentIsland();
        islandTop = island.climber;
        islandImage = island.wilsonImage;
        islandBase = island.shore;
        islandBase.setFirePercent(app.playerData.getFirePercent());

        islandSide = island.raft;
        islandLeaves = island.leaves;

        // Types 1 and 3 use setGrowth(0, 0.5f), types 2 and 4 use setGrowth(0, 1f), and type 5
        // uses setGrowth(1, 1f). Any other value leaves the trees untouched.
        if(islandType == 1) {
            for (int i = 0; i < island.trees.b ; i++){
                island.trees.get(i).setGrowth(0, 0.5f);
            }
        } else if (islandType ==  2) {
            for (int i = 0; i < island.trees.b ; i++){
                island.trees.get(i).setGrowth(0, 1f);
            }
        } else if (islandType ==  3) {
            for (int i = 0; i < island.trees.b ; i++){
                island.trees.get(i).setGrowth(0, 0.5f);
            }
        } else if (islandType ==  4) {
            for (int i = 0; i < island.trees.b ; i++){
                island.trees.get(i).setGrowth(0, 1f);
            }
        } else if (islandType ==  5) {
            for (int i = 0; i < island.trees.b ; i++){
                island.trees.get(i).setGrowth(1, 1f);
            }
        }


        island.v0(this.getSceneColor());
        shipImage.v0(this.getSceneColor());

        // Modes other than these two leave the climber's beard style unchanged.
        if (app.currentMode == Game.MODE_ELEVEN){
            islandTop.setBeardStyle(app.playerData.getBeardStyle());
        } else if(app.currentMode == Game.ZERO){
            islandTop.setBeardStyle(app.playerData.getDefaultBeardStyle());
        }

        // All four actors first get h3.o_2.b(0f). islandImage, now island.wilsonImage, gets b(1f)
        // after it only when hasBonus, and islandBase gets it only in MODE_ELEVEN, so the order of
        // these calls matters.
        this.islandImage.o(h3.o_2.b(0f));
        this.islandBase.o(h3.o_2.b(0f));
        this.islandSide.o(h3.o_2.b(0f));
        this.islandSide.overlay.o(h3.o_2.b(0f));
        if (hasBonus){
            this.islandImage.o(h3.o_2.b(1f));
        }

        if(app.currentMode == Game.MODE_ELEVEN) {
            this.islandBase.o(h3.o_2.b(1f));
            app.applyMusicVolume();
        }

        islandTop.resetState();
        islandTop.setAnimationState(2);
        islandTop.C0(800f, 140f);


        // The companion and its model are both null-checked before use, and this happens only in
        // MODE_ELEVEN.
        if (app.currentMode == Game.MODE_ELEVEN && island.getCompanion()!=null) {
            if (island.getCompanion().getModel()!=null){
                island.getCompanion().v0(this.getSceneColor());
                island.getCompanion().setProgress(0f);
                island.getCompanion().restart();
                island.getCompanion().setVelocity(0f);
            }
        }

        island.initLayout();

        backgroundStage.n0(island);

        // This reads the weather index again rather than using islandType. Index 4 sets intensity
        // 10, index 5 sets 20, and other values leave it unchanged.
        if(this.app.playerData.getCurWeatherIndex() == 4){
             island.setIntensity(10);
        } else if (this.app.playerData.getCurWeatherIndex() == 5){
             island.setIntensity(20);
        }

        // Only types 4 and 5 spawn a crowd, of 5 and 20 Birds; every other type calls
        // app.stopSound instead.
        if(islandType == 4){
            spawnPeople(5);
        } else if (islandType ==  5) {
            spawnPeople(20);
        } else{
            app.stopSound();
        }

        island.attachActors(layerActors);

        // With T() of 400, C0 receives -150 here. The ship is then inserted into island relative
        // to layerActors.get(1), after attachActors has run.
        shipImage.C0(-shipImage.T()/2f + 50f, 180f);
        island.Z0(layerActors.get(1), shipImage);
    }

    @Override
    public void dispose(){
        super.dispose();
        this.unloadCruiseAssets();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void checkUnlockAchievements() {
        super.checkUnlockAchievements();
    }

    @Override
    public void c() {
        super.c();

        // Anonymous GameInput whose O and e apply the same firstFrame rule as endWindHold.
        backgroundStage = new GameInput(app, mainCamera) {
            @Override
            public boolean O(int keyCode){
                // BACK, DPAD_CENTER, ENTER and SPACE are treated alike. O returns false for every
                // key, so it never reports a key as handled.
                if(keyCode == Input.Keys.BACK || keyCode == Input.Keys.DPAD_CENTER || keyCode == Input.Keys.ENTER || keyCode == Input.Keys.SPACE) {
                    if(firstFrame){
                        if(shipDialog.inPlace) {
                            blackoutImage.v0(k2.b_2.e);
                            uiStage.n0(blackoutImage);
                            h3.p_2 action = new h3.p_2() {
                                @Override
                                public void i(){
                                    super.i();
                                    uiStage.n0(new FloatingText(app, 500, 570f, 360f, "large"));
                                }
                            };
                            action.n(0);
                            action.l(true);
                            action.j(1.5f);
                            blackoutImage.o(action);
                            rewardStep = 6;
                        } else if (!shipDialog.inPlace && shipImage.U() >= -shipImage.T()/2f){
                            shipDialog.show();
                        }
                    }
                }

                return false;
            }

            @Override
            public boolean e(int x, int y, int pointer, int button) {
                viewport.b(new z2.o_2(x, y, 0f));

                if(firstFrame){
                    if(shipDialog.inPlace) {
                        blackoutImage.v0(k2.b_2.e);
                        uiStage.n0(blackoutImage);
                        h3.p_2 action = new h3.p_2() {
                            @Override
                            public void i(){
                                super.i();
                                uiStage.n0(new FloatingText(app, 500, 570f, 360f, "large"));
                            }
                        };
                        action.n(0);
                        action.l(true);
                        action.j(1.5f);
                        blackoutImage.o(action);
                        rewardStep = 6;
                    } else if (!shipDialog.inPlace && shipImage.U() >= -shipImage.T()/2f){
                        shipDialog.show();
                    }
                }

                // Unlike O, e passes touches on to the base e and returns its result.
                return super.e(x, y, pointer, button);
            }
        };


        shipImage = new i3.g_2(app.componentRegistry.D("data/rescue/cruiseShip.png", k2.p_2.class));

        blackoutImage = new i3.g_2(app.componentRegistry.D("data/common/blackout1x1.png", k2.p_2.class));

        sunSprite = new l2.o_2(app.componentRegistry.D("data/common/sun.png", k2.p_2.class));
        this.buzzSound = this.app.componentRegistry.D("data/sound/ship_buzz.ogg", f2.b_2.class);

        sunSprite.H(80, 230);

        islandImage= new i3.g_2(app.componentRegistry.D("data/common/wilsonIslandObject.png", k2.p_2.class));
        islandImage.z0(islandImage.T()/2f, 0);
        islandImage.C0(900f, 170f);

        shipDialog = new SlideButton(app, "", app.tileRenderer, "default", app.gestureHandler.e("shipSummary",
            app.playerData.getCurDay()), true, true);
        // This must follow the creation of shipImage and the new backgroundStage, because
        // setupIsland colors and places shipImage and adds the island to backgroundStage.
        this.setupIsland();

        uiStage.n0(shipDialog);

        // The first target, 570 - T()/2, is the same bound f compares U() against to set
        // shipLanded and show the dialog.
        h3.e0_2 rescueShipAction = h3.o_2.J(h3.o_2.q(570f - shipImage.T()/2f, shipImage.W(), 30f, z2.e_2.z));
        shipImage.o(rescueShipAction);

        this.buzzSound.E(app.settings.getSoundVolume());

        this.createLoadingBar();
        this.createIslandStage();

        this.setupGestures();
        this.assetsLoaded = false;
    }

    @Override
    public void f(float delta) {
        super.f(delta);

        // windDisabled acts as a one-time latch: only the first call sets it and spawns wind rows.
        // The rows run from -fallSpeed - 100 to 1140 + fallSpeed; with fallSpeed 50 that is -150
        // to 1190.
        if(!this.windDisabled) {
            this.windDisabled = true;
            this.windStartX = 0 - fallSpeed - 100F;
            this.windEndX = 1140 + fallSpeed;
            this.spawnWindRows(islandType, 0);
        }

        if (updatePending) {
            updatePending = false;
            updateGame();
        }

        this.drawTideLayers(200F, islandType);

        // One-shot: blackoutImage is sized from the uiStage values S0 to V0 and R0 to W0, added,
        // and its action's i calls blackoutImage.m0.
        if (introPending){
            introPending = false;
            blackoutImage.q0(uiStage.V0() - uiStage.S0(), uiStage.W0() - uiStage.R0());
            blackoutImage.C0(uiStage.S0(), uiStage.R0());
            uiStage.n0(blackoutImage);
            h3.p_2 action = new h3.p_2() {
                @Override
                public void i(){
                    super.i();
                    blackoutImage.m0();
                }
            };
            action.n(0);
            action.j(1.5f);
            blackoutImage.o(action);
        }

        backgroundStage.k0(delta);
        backgroundStage.v0();
        uiStage.k0(delta);
        uiStage.v0();
        overlayStage.k0(delta);
        overlayStage.v0();

        // shipLanded latches, so the dialog is shown and buzzSound.E is called only on the first
        // call where U() reaches the action's target.
        if(!this.shipLanded && this.shipImage.U() >= 570f - shipImage.T()/2f){
            this.shipLanded = true;
            this.shipDialog.show();
            this.buzzSound.E(app.settings.getSoundVolume());
        }

        // This is handled only while firstFrame is true; otherwise rewardStep stays 6 and is
        // checked again on later calls.
        if (rewardStep != 0 && this.firstFrame) {
            switch (rewardStep) {
                case 6:
                    // Rescue reward: count the rescue, add points, then move on to the next level
                    rewardStep = 0;

                    app.playerData.setRescuedShip(app.playerData.getRescuedShip() + 1);
                    app.playerData.setLastOutcome(8);
                    // Adds 500 to the stored points, so 1200 becomes 1700, and that new value is
                    // what setScore receives.
                    app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + 500);

                    app.game.setScore(app.playerData.getSurvivalPoints());
                    app.game.save();

                    // Sums six counters, including the ship count just incremented. For example,
                    // counts of 1, 0, 2, 0 and 1 plus a ship count that went from 2 to 3 give 7.
                    app.game.setTotalScore(
                        app.playerData.getRescuedAliens() +
                            app.playerData.getRescuedKraken() +
                            app.playerData.getBaseCount() +
                            app.playerData.getRescuedMermaid() +
                            app.playerData.getRescuedPirates() +
                            app.playerData.getRescuedShip()
                    );

                    // The day is captured before setCurDay(0) clears it, so advanceLevel receives
                    // the old value, such as 37, while the stored day becomes 0.
                    int year = app.playerData.getCurDay();

                    app.playerData.setCurDay(0);

                    // Pending data is flushed and dirty state persisted before advanceLevel runs.
                    if (app.game.hasPendingSave()) app.game.flushPending();
                    if (app.game.isDirty()) app.game.persist();

                    app.advanceLevel(year, true, false);
                    break;
            }
        }
    }
}
