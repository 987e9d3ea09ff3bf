/*
 * Runs the end-of-run reward sequence and then lets the player pick the next mode. The sequence is
 * a chain of callbacks. The first render fades a full-stage blackout out. The end of that fade
 * fades in the title, the title's fade fades in the reward label, and the label's fade opens a
 * play-again dialog. Yes either runs the chest animation (onBonusAccepted, onChestOpened,
 * onCoinsAwarded, onContinue, setupChoices) or goes straight to setupChoices. No, like either mode
 * button, fades the blackout in and sets pendingAction, which render acts on after drawing. The
 * constructor only stores arguments, so create must run before render or any callback, because it
 * builds every actor and runnable they use.
 */
package app.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import render.tiled.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

public class RewardScreen extends GameScreen {
    /**
     * rewardDays is the coin amount chosen in create from days, the escape flag and the current
     * mode; days is the run length passed to the constructor.
     */
    private int rewardDays, days;
    /**
     * trialMode is read from playerData.getFoundWilson() at construction; fromMenu is forwarded to
     * showPauseMenu when the No path finishes.
     */
    private boolean fromMenu, trialMode;
    boolean daysEscaped;
    private PlayAgainDialog bonusPanel;
    private Image closedChest, openChest, blackout, coinButton;
    /**
     * Set to 1 by either mode button and to 6 by the No button. Render clears it back to 0 before
     * acting, so each value is handled once.
     */
    private int pendingAction = 0;
    private IslandObject island;
    /**
     * These four references are taken from the current island in setupIsland and are made fully
     * transparent there.
     */
    private CampfireGroup islandPlayer;
    private Raft islandShadow;
    private Image islandBase;
    private CastawayCharacter islandActor;
    private ModeSelectDialog mainPanel;
    private UnlockDialog lockedPanel;
    private NotEnoughCoinsDialog unlockPanel;
    private Sound chestSound;
    private Image lockButton;
    private Label titleLabel, rewardLabel, amountLabel;
    private AlphaAction titleFadeIn, bonusPanelAction;
    /**
     * Callback chain: onBonusAccepted runs onChestOpened at the end of its move, which runs
     * onCoinsAwarded, which runs onContinue. The last three are only reachable from the first.
     */
    private Runnable onBonusAccepted, onChestOpened, onCoinsAwarded, onContinue;
    Color lightGray = new Color(.75f, .75f, .75f, 1);
    Color gray = new Color(.5f, .5f, .5f, 1);
    /**
     * Set true when the opening blackout fade ends and false again during the chest sequence.
     */
    private boolean titleShown = false;
    /**
     * Set true once rewardDays has been added to the player's coins in onCoinsAwarded.
     */
    private boolean coinsAwarded = false;
    /**
     * Set true whenever the blackout is faded back in to leave the screen.
     */
    private boolean chestShown = false;
    /**
     * One-shot guard for render's opening blackout fade. It is cleared on the first render and
     * never set again.
     */
    boolean firstFrame15 = true;

    // Plays the unlock sound and swaps the lock icon for the unlocked one
    private Runnable unlockButtonRunnable = new Runnable() {
        @Override
        public void run() {
            chestSound.play(app.settings.getSoundVolume());
            TextureRegion unlockRegion = new TextureRegion(app.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnUnlock"));
            // The atlas region is wrapped in a further TextureRegion so the drawable holds its own
            // region instance.
            lockButton.setDrawable(new TextureRegionDrawable(new TextureRegion(unlockRegion)));
        }
    };

    /**
     * Runs as the last step before removal in playUnlockAnimation, so both mode buttons respond
     * again once the lock has fallen away.
     */
    private Runnable enableButtonRunnable = new Runnable() {
        @Override
        public void run() {
            mainPanel.escapeButton.setTouchable(Touchable.enabled);
            mainPanel.enduranceButton.setTouchable(Touchable.enabled);
        }
    };

    /**
     * Runs first in playUnlockAnimation, so neither mode button can be clicked while the lock is
     * shaking or falling.
     */
    private Runnable disableButtonRunnable = new Runnable() {
        @Override
        public void run() {
            mainPanel.escapeButton.setTouchable(Touchable.disabled);
            mainPanel.enduranceButton.setTouchable(Touchable.disabled);
        }
    };

    /**
     * Only stores arguments. Assets, labels and the reward amount are built later in create, which
     * reads days and daysEscaped.
     */
    public RewardScreen(IslandGame game, int days, boolean _daysEscaped, boolean fromMenu) {
        app = game;
        this.days = days;
        this.fromMenu = fromMenu;
        daysEscaped = _daysEscaped;

        trialMode = game.playerData.getFoundWilson();
    }

    /**
     * Lifts the lock icon out of the endurance button onto uiStage without moving it on screen,
     * then animates it. First it scales up by 0.25 over 0.75 s while shaking through 5 repeats of
     * four 0.03 s rotations, which is 0.6 s, so the parallel step lasts 0.75 s. Then it swaps to
     * the unlock icon with sound, waits 0.4 s, and over 0.5 s drops 300 units, tilts to 45 degrees
     * and fades out before being removed, about 1.65 s in total.
     */
    private void playUnlockAnimation() {
        Vector2 lockPos = new Vector2();
        // lockPos starts at (0,0), the icon's own bottom-left corner. It must be converted before
        // addActor, because adding to uiStage detaches the icon from the endurance button and its
        // local frame would change.
        lockButton.localToStageCoordinates(lockPos);
        uiStage.addActor(lockButton);
        lockButton.setPosition(lockPos.x, lockPos.y);
        lockButton.toFront();
        lockButton.addAction(
                Actions.sequence(
                        Actions.run(disableButtonRunnable),
                        Actions.parallel(
                                Actions.scaleBy(.25f, .25f, .75f, Interpolation.pow4Out),
                                Actions.repeat(5, Actions.sequence(
                                        Actions.rotateTo(10f, .03f),
                                        Actions.rotateTo(0, .03f),
                                        Actions.rotateTo(-10, .03f),
                                        Actions.rotateTo(0, .03f)
                                ))
                        ),
                        Actions.run(unlockButtonRunnable),
                        Actions.delay(.4f),
                        Actions.parallel(
                                Actions.moveBy(0, -300, .5f, Interpolation.pow4In),
                                Actions.rotateTo(45, .5f),
                                Actions.alpha(0, .5f, Interpolation.pow4In)
                        ),
                        Actions.run(enableButtonRunnable),
                        Actions.removeActor()
                )
        );
    }


    /**
     * Centres the mode panel on (570,360), the same point the island group is placed at, and wires
     * both mode buttons. It is called from onContinue and from the Yes button when neither escape
     * nor MODE_ELEVEN applies.
     */
    private void setupChoices() {


        mainPanel.setPosition(570 - mainPanel.getWidth() / 2, 360 - mainPanel.getHeight() / 2);

        // Escape choice: switches to mode ZERO, slides the panel up to the stage top over 0.5 s
        // and fades the blackout in over 1.5 s. Setting pendingAction to 1 makes render reset the
        // day and advance the turn.
        mainPanel.escapeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.updateProgressBar();
                app.currentMode = IslandGame.ZERO;
                mainPanel.addAction(Actions.moveTo(mainPanel.getX(), uiStage.getTop(), .5f));
                // Blackout is reset to transparent black before the new fade. act(.1f) advances
                // any actions still attached to it by a tenth of a second first.
                blackout.setColor(0, 0, 0, 0);
                blackout.act(.1f);
                blackout.addAction(Actions.alpha(1, 1.5f));
                uiStage.addActor(blackout);
                chestShown = true;
                pendingAction = 1;
            }
        });

        mainPanel.enduranceButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.updateProgressBar();

                // While endurance is locked, each click builds a fresh UnlockDialog priced at 100
                // coins instead of starting the mode.
                if (!app.playerData.getUnlockedEnduranceMode()) {

                    lockedPanel = new UnlockDialog(app);
                    lockedPanel.itemLabel.setText(app.gestureHandler.get("lockedModeMessage"));

                    lockedPanel.priceLabel.setText(" 100");

                    lockedPanel.setPosition(570 - lockedPanel.getWidth() / 2, 360 - lockedPanel.getHeight() / 2);

                    if (!lockedPanel.showingPrompt) {
                        lockedPanel.priceLabel.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {

                                // Buying needs at least 100 coins. For example, 120 coins leaves
                                // 20, plays the unlock animation and stores the unlocked flag.
                                // With fewer coins the not-enough-coins dialog is centred on the
                                // stage, or raised if already open. Either way the price prompt is
                                // removed afterwards.
                                if (app.playerData.getCoins() >= 100) {
                                    app.updateEnergyBar();
                                    app.playerData.setCoins(app.playerData.getCoins() - 100);

                                    playUnlockAnimation();
                                    app.playerData.setUnlockedEnduranceMode(true);
                                } else {
                                    app.updateProgressBar();
                                    if (!unlockPanel.isOpen) {
                                        unlockPanel.setPosition(uiStage.getMidX() - unlockPanel.getWidth() / 2, uiStage.getMidY() - unlockPanel.getHeight() / 2);
                                        uiStage.addActor(unlockPanel);

                                        unlockPanel.isOpen = true;
                                    } else
                                        unlockPanel.toFront();

                                    rightPressed = true;
                                }
                                lockedPanel.remove();
                            }
                        });

                        uiStage.addActor(lockedPanel);
                        lockedPanel.showingPrompt = true;
                        rightPressed = true;
                    } else
                        lockedPanel.toFront();
                } else {
                    // Endurance already unlocked: selects MODE_ELEVEN, slides the panel to y 720,
                    // clears hasWon and starts the same blackout exit with pendingAction 1.
                    app.currentMode = IslandGame.MODE_ELEVEN;

                    mainPanel.addAction(Actions.moveTo(mainPanel.getX(), 720, .5f));

                    app.hasWon = false;

                    blackout.setColor(0,0,0,0);
                    blackout.act(.1f);
                    blackout.addAction(Actions.alpha(1, 1.5f));
                    uiStage.addActor(blackout);
                    chestShown = true;
                    pendingAction = 1;
                }
            }
        });

        // The lock icon becomes a child of the endurance button, 20 units in from its corner, so
        // it moves with the button until playUnlockAnimation lifts it out.
        lockButton.setPosition(20, 20);
        mainPanel.enduranceButton.addActor(lockButton);

        // The panel must be on the stage before playUnlockAnimation below runs. Otherwise the
        // lock's stage coordinates are computed outside the stage hierarchy.
        uiStage.addActor(mainPanel);
        mainPanel.isShowing = true;
        rightPressed = true;
        // Unlock rules on showing the panel. Exactly 2 endurance items plays the unlock animation
        // now. More than 2 items, or a current endurance day above 0, unlocks silently and drops
        // the icon. For example, 1 item and day 0 leaves the mode locked with the icon shown.
        if (!app.playerData.getUnlockedEnduranceMode()) {
            if (app.playerData.getTotalEnduranceItems() == 2) {
                playUnlockAnimation();
                app.playerData.setUnlockedEnduranceMode(true);
            } else if (app.playerData.getTotalEnduranceItems() > 2 || app.playerData.getCurDayEndurance() > 0) {
                lockButton.remove();
                app.playerData.setUnlockedEnduranceMode(true);
            }
        } else
            lockButton.remove();
    }

    /**
     * Prepares the island backdrop from the player's current island. The island group is centred
     * at (570,360), every tree gets the same wind setting and the whole island is tinted gray. The
     * base, stone, cloud, its sail and the character are made fully transparent on their next act.
     * The layers are rebuilt before the island is added and its children are attached to actors,
     * which render later grays.
     */
    void setupIsland() {

        island = app.playerData.getCurrentIsland();

        islandActor = island.wilson;
        islandBase = island.wilsonSprite;
        islandPlayer = island.stone;
        islandPlayer.setFireHeat(app.playerData.getFirePercent());
        islandShadow = island.cloud;

        backgroundStage.addActor(islandGroup);
        islandGroup.setPosition(570, 360);

        for (int i = 0; i < island.trees.size; i++)
            ((TreeObject) island.trees.get(i)).applyWind(0, .5f);

        island.setColor(gray);

        // Outfit depends on the current mode
        if (app.currentMode == IslandGame.MODE_ELEVEN)
            islandActor.applyPlayerOutfit(app.playerData.getBeardStyle());
        else if (app.currentMode == IslandGame.ZERO)
            islandActor.applyPlayerOutfit(app.playerData.getDefaultBeardStyle());

        // Tracks are cleared before the looping idle animation is set, so no earlier animation
        // keeps playing. The character is placed at (690,120) facing right.
        islandActor.animationState.clearTracks();
        islandActor.setState(0);
        islandActor.faceRight();
        islandActor.setPosition(690, 120);
        islandActor.animationState.setAnimation(0, "idle01", true);

        islandBase.addAction(Actions.alpha(0));
        islandPlayer.addAction(Actions.alpha(0));
        islandShadow.addAction(Actions.alpha(0));
        islandShadow.sail.addAction(Actions.alpha(0));
        islandActor.addAction(Actions.alpha(0));

        // The hut is reset to level 0 with no progress and tinted gray, but only when both the hut
        // and its sprite exist.
        if (island.getHut() != null) {
            if (island.getHut().getSprite() != null) {
                island.getHut().setColor(gray);
                island.getHut().setLevel(0);

                island.getHut().refresh();
                island.getHut().setProgress(0);
            }
        }

        island.rebuildLayers();
        backgroundStage.addActor(island);
        island.attachChildren(actors);
    }


    /**
     * Intentionally empty here; render calls it once whenever updatePending is set.
     */
    @Override
    public void updateGame() {

    }

    /**
     * Rebuilds windLayers from the frontmost open panel only, checked in priority order:
     * play-again dialog, not-enough-coins dialog, unlock prompt, then the mode panel. The mode
     * panel is disabled first and re-enabled only when it is the one chosen, so its buttons cannot
     * be clicked behind another dialog.
     */
    @Override
    public void onRound() {
        windLayers.clear();

        mainPanel.setTouchable(Touchable.disabled);

        // Add buttons that should be affected by wind
        if (bonusPanel != null && bonusPanel.hasParent()) {
            windLayers.add(bonusPanel.yesButton);
            windLayers.add(bonusPanel.noButton);
        } else if (unlockPanel != null && unlockPanel.isOpen) {
            windLayers.add(unlockPanel.cancelButton.actor);
        } else if (lockedPanel != null && lockedPanel.showingPrompt) {
            lockedPanel.setTouchable(Touchable.enabled);
            windLayers.add(lockedPanel.cancelButton.actor);
            windLayers.add(lockedPanel.priceLabel);
        } else if (mainPanel != null && mainPanel.isShowing) {
            mainPanel.setTouchable(Touchable.enabled);
            windLayers.add(mainPanel.escapeButton);
            windLayers.add(mainPanel.enduranceButton);
        }

        leftPressed = true;
    }

    @Override
    public void resize (int width, int height) {
        super.resize(width, height);
    }

    /**
     * Order matters here. backgroundStage must exist before setupIsland adds the island to it.
     * Assets come from componentRegistry, and all runnables and actions are built before render
     * can trigger them.
     */
    @Override
    public void create () {

        super.create();


        // Key presses are never consumed by this stage, while touches are handled by the GameInput
        // default.
        backgroundStage = new GameInput(app, mainCamera) {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return super.touchDown(screenX, screenY, pointer, button);
            }

        };

        Texture blackoutTexture = app.componentRegistry.get("data/common/blackout1x1.png", Texture.class);
        blackout = new Image(blackoutTexture);

        Texture chestOpenTexture = app.componentRegistry.get("data/common/chest_open.png", Texture.class);
        openChest = new Image(chestOpenTexture);

        Texture chestClosedTexture = app.componentRegistry.get("data/common/chest_closed.png", Texture.class);
        closedChest = new Image(chestClosedTexture);

        AtlasRegion coinRegion = app.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin");
        coinButton = new Image(coinRegion);

        AtlasRegion lockRegion = app.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnLock");
        lockButton = new Image(lockRegion);
        lockButton.setTouchable(Touchable.disabled);
        // The origin is centred so the scale and rotation in playUnlockAnimation pivot on the
        // icon's middle. Being untouchable, touches on it fall through to the endurance button
        // beneath.
        lockButton.setOrigin(Align.center);

        chestSound = app.componentRegistry.get("data/sound/chest_open.ogg", Sound.class);

        unlockPanel = new NotEnoughCoinsDialog(app, "", app.tileRenderer, "default");
        unlockPanel.setPosition(570 - unlockPanel.getWidth() / 2, 360 - unlockPanel.getHeight() / 2);

        titleLabel = new Label(app.gestureHandler.get("congratulations"), app.tileRenderer, "large");
        titleLabel.setPosition(50, 500);

        mainPanel = new ModeSelectDialog(app, "", app.tileRenderer, "default");
        mainPanel.setMovable(false);

        // Reward in mode ZERO. A 1-day run pays 1 coin, and this check comes first, so escaping on
        // day 1 also pays 1. An escape otherwise pays (30 - days) * 2, so escaping on day 12 pays
        // 36 and on day 30 pays 0. Plain survival pays days.
        if (app.currentMode == IslandGame.ZERO) {

            if (days == 1) {
                rewardLabel = new Label(app.gestureHandler.get("congratsOneDay"), app.tileRenderer, "default");
                rewardDays = days;
            } else if (daysEscaped) {
                rewardLabel = new Label(app.gestureHandler.format("congratsDaysEscaped", days), app.tileRenderer, "default");
                rewardDays = (30 - days) * 2;
            } else {
                rewardLabel = new Label(app.gestureHandler.format("congratsDaysSurvived", days), app.tileRenderer, "default");
                rewardDays = days;
            }
        } else if (app.currentMode == IslandGame.MODE_ELEVEN) {
            if (days == 1)
                rewardLabel = new Label(app.gestureHandler.get("congratsOneDay"), app.tileRenderer, "default");
            else
                rewardLabel = new Label(app.gestureHandler.format("congratsDaysSurvived", days), app.tileRenderer, "default");

            rewardDays = days;
        }

        // Places the reward label directly below the title, at x 50 with its top edge at the
        // title's y of 500.
        rewardLabel.setPosition(titleLabel.getX(), titleLabel.getY() - rewardLabel.getHeight());

        app.playerData.getCurDay();


        setupIsland();

        // Centres the open chest on (570,360) using the closed chest's width and height.
        openChest.setPosition(570 - closedChest.getWidth() / 2, 360 - closedChest.getHeight() / 2);

        // When the title finishes fading in, the reward label is restarted from zero alpha and
        // fades in over 1 s with bonusPanelAction. The 255 components are clamped by Color, so
        // this is white with no alpha.
        titleFadeIn = new AlphaAction() {
            @Override
            public void end() {
                super.end();

                rewardLabel.setColor(255, 255, 255, 0);
                bonusPanelAction.setAlpha(1f);
                bonusPanelAction.setDuration(1f);
                rewardLabel.addAction(bonusPanelAction);
                uiStage.addActor(rewardLabel);
            }
        };

        // Shows rewardDays beside the coin and adds it to the player's coins; for example, 50
        // coins plus a reward of 36 gives 86. After 0.25 s both coin and number fade over 1 s, and
        // the coin's sequence then runs onContinue to show the mode panel.
        onCoinsAwarded = new Runnable() {
            @Override
            public void run() {

                amountLabel = new Label("" + rewardDays, app.tileRenderer, "large");

                app.updateEnergyBar();

                // The number sits 10 units right of the coin, vertically centred on it.
                amountLabel.setPosition(coinButton.getX() + (coinButton.getWidth()) + 10, coinButton.getY() + (coinButton.getHeight() / 2) - amountLabel.getHeight() / 2);
                uiStage.addActor(amountLabel);
                app.playerData.setCoins(app.playerData.getCoins() + rewardDays);
                coinsAwarded = true;

                coinButton.addAction(Actions.sequence(Actions.delay(.25f), Actions.alpha(0, 1), Actions.run(onContinue)));
                amountLabel.addAction(Actions.sequence(Actions.delay(.25f), Actions.alpha(0, 1)));
            }
        };

        onContinue = new Runnable() {
            @Override
            public void run() {
                setupChoices();

            }
        };

        // Only reached from Yes in escape or MODE_ELEVEN, the one case where the closed chest was
        // put on stage. The chest tints to white and returns to scale 1 over 1 s. It moves onto
        // the open chest's spot in 0.4 s and 0.25 s later runs onChestOpened.
        onBonusAccepted = new Runnable() {
            @Override
            public void run() {

                // Move closed chest onto the open chest
                titleShown = false;

                closedChest.addAction(
                        Actions.parallel(
                                Actions.color(Color.WHITE, 1),
                                Actions.scaleTo(1f, 1f, 1f),
                                Actions.sequence(
                                        Actions.moveTo(openChest.getX(), openChest.getY(), .4f),
                                        Actions.delay(.25f),
                                        Actions.run(onChestOpened)
                                )
                        )
                );
            }
        };

        // Replaces the closed chest with the open one and brings title and reward label forward at
        // full opacity, cancelling their fades. Re-adding an actor to uiStage places it on top of
        // the draw order.
        onChestOpened = new Runnable() {
            @Override
            public void run() {

                chestSound.play(app.settings.getSoundVolume());
                // Remove closed chest
                closedChest.remove();
                closedChest.clearActions();
                titleShown = false;
                titleLabel.clearActions();
                titleLabel.setColor(Color.WHITE);
                uiStage.addActor(titleLabel);

                rewardLabel.clearActions();
                rewardLabel.setColor(Color.WHITE);
                uiStage.addActor(rewardLabel);

                uiStage.addActor(openChest);

                // The coin starts at scale 0.4, centred on the chest 100 units above its bottom.
                // In 0.25 s it moves left to the chest's edge, 30 units higher, while growing back
                // to scale 1, then coins are awarded.
                coinButton.scaleBy(-.6f);
                coinButton.setPosition(openChest.getX() + (openChest.getWidth() / 2) - (coinButton.getWidth() / 2), openChest.getY() + 100);
                uiStage.addActor(coinButton);
                coinButton.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(
                                        openChest.getX() - (coinButton.getWidth() / 2),
                                        coinButton.getY() + 30,
                                        .25f),
                                Actions.scaleTo(1f, 1f, .25f)
                        ),
                        Actions.run(onCoinsAwarded)
                ));
            }
        };

        // When the reward label has faded in, this builds the centred play-again dialog and fades
        // it and both buttons from zero alpha over 1 s. In escape or MODE_ELEVEN the closed chest
        // is also faded in, untouchable, at the bottom centre 30 units above the stage bottom.
        bonusPanelAction = new AlphaAction() {
            @Override
            public void end() {

                bonusPanel = new PlayAgainDialog(app);
                bonusPanel.setPosition(uiStage.getMidX() - bonusPanel.getWidth() / 2, uiStage.getMidY() - bonusPanel.getHeight() / 2);

                bonusPanel.setColor(1, 1, 1, 0);
                bonusPanel.yesButton.setColor(1, 1, 1, 0);
                bonusPanel.noButton.setColor(1, 1, 1, 0);

                bonusPanel.addAction(Actions.sequence(Actions.delay(0), Actions.alpha(1, 1)));
                bonusPanel.yesButton.addAction(Actions.sequence(Actions.delay(0), Actions.alpha(1, 1)));
                bonusPanel.noButton.addAction(Actions.sequence(Actions.delay(0), Actions.alpha(1, 1)));

                uiStage.addActor(bonusPanel);

                if (daysEscaped || app.currentMode == IslandGame.MODE_ELEVEN) {
                    closedChest.setTouchable(Touchable.disabled);
                    closedChest.setColor(1, 1, 1, 0);
                    closedChest.addAction(Actions.sequence(Actions.moveTo(uiStage.getMidX() - (closedChest.getWidth() / 2), uiStage.getBottom() + 30), Actions.delay(0), Actions.alpha(1, 1)));
                    uiStage.addActor(closedChest);
                }

                // Yes: in escape or MODE_ELEVEN it opens the chest, which awards coins before the
                // mode panel appears. Otherwise it goes straight to the mode panel with no coin
                // award.
                bonusPanel.yesButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        app.updateProgressBar();
                        bonusPanel.remove();

                        // If escape mode, skip choosing, go straight to chest
                        if (daysEscaped || app.currentMode == IslandGame.MODE_ELEVEN)
                            onBonusAccepted.run();
                        else
                            setupChoices();
                    }
                });

                // No: the chest slides below the stage bottom in 0.25 s and is removed. The
                // blackout fades in, and pendingAction 6 makes render reset the day and open the
                // pause menu.
                bonusPanel.noButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        app.updateProgressBar();
                        bonusPanel.remove();

                        // Drop closed chest out of view
                        closedChest.addAction(
                                Actions.sequence(
                                        Actions.moveTo(closedChest.getX(), uiStage.getBottom() - closedChest.getHeight(), .25f),
                                        Actions.removeActor()
                                )
                        );

                        // Show darkening background
                        blackout.setColor(0, 0, 0, 0);
                        blackout.act(.1f);
                        blackout.addAction(Actions.alpha(1, 1.5f));
                        uiStage.addActor(blackout);
                        chestShown = true;
                        pendingAction = 6;
                    }
                });
                bonusPanel.isShowing = true;
                rightPressed = true;
            }
        };

        createLoadingBar();
        createIslandStage();

        setupGestures();
    }


    /**
     * Base cleanup runs first, then the chest assets are released.
     */
    @Override
    public void dispose() {
        super.dispose();

        unloadChestAssets();
    }

    /**
     * Per frame: base render, one-time wind setup, any pending updateGame, one-time opening fade,
     * the shape-drawn backdrop, the three stages in back-to-front order, then any pending exit
     * action.
     */
    @Override
    public void render(float delta) {

        super.render(delta);

        // Runs only on the first render, because the flag is set inside and nothing shown clears
        // it. Wind spans from 100 units plus fallSpeed left of 0 to fallSpeed past 1140, with 3
        // rows spawned. Every child of each island actor is tinted gray.
        if (!windDisabled) {
            windDisabled = true;

            // set initial x positions
            windStartX = 0 - fallSpeed - 100;
            windEndX = 1140 + fallSpeed;
            spawnWindRows(3, 0);

            // Change all colored elements to gray
            for (int a = 0; a < actors.size; a++)
                for (int b = 0; b < actors.get(a).getChildren().size; b++)
                    actors.get(a).getChildren().get(b).setColor(gray);
        }

        if (updatePending) {
            updatePending = false;
            updateGame();
        }

        if (firstFrame15) {
            firstFrame15 = false;

            // scaleBy adds the stage's width and height to the current scale of 1, so a one-unit
            // image is stretched to cover the stage from its bottom-left corner.
            blackout.scaleBy(uiStage.getRight() - uiStage.getLeft(), uiStage.getTop() - uiStage.getBottom());
            blackout.setPosition(uiStage.getLeft(), uiStage.getBottom());
            uiStage.addActor(blackout);


            // The blackout fades to transparent over 1.5 s. Its end removes it and starts the
            // title's 1 s fade-in, which begins the rest of the sequence.
            AlphaAction fade = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    blackout.remove();
                    titleShown = true;

                    titleLabel.setColor(255, 255, 255, 0);
                    titleFadeIn.setAlpha(1f);
                    titleFadeIn.setDuration(1f);
                    titleLabel.addAction(titleFadeIn);
                    uiStage.addActor(titleLabel);
                }
            };

            fade.setAlpha(.0f);
            fade.setDuration(1.5f);
            blackout.addAction(fade);
        }

        // Backdrop drawn before the stages so they paint over it. A gradient sky fills y 200 to
        // 720 above a solid water band from 0 to 200. A radius-100 circle is centred on the
        // horizon at x 200, and an 8-unit shaded strip covers the seam. Every strip extends
        // fallSpeed past each side, so fallSpeed 50 gives x from -50 with width 1240.
        worldRenderer.begin(ShapeType.Filled);
        worldRenderer.rect(0 - fallSpeed, 200, (1140) + (fallSpeed * 2), 520, Color.valueOf("cc7a00"), Color.valueOf("cc7a00"), Color.valueOf("660000"), Color.valueOf("660000"));
        worldRenderer.setColor(Color.valueOf("ffff99"));
        worldRenderer.circle(200, 200, 100);

        worldRenderer.rect(0 - fallSpeed, 0, (1140) + (fallSpeed * 2), 200, Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("004461"));
        worldRenderer.rect(0 - fallSpeed, 198, (1140) + (fallSpeed * 2), 8, Color.valueOf("004461"), Color.valueOf("004461"), Color.valueOf("002e43"), Color.valueOf("002e43"));
        worldRenderer.end();

        backgroundStage.act(delta);
        backgroundStage.draw();
        uiStage.act(delta);
        uiStage.draw();
        overlayStage.act(delta);
        overlayStage.draw();

        // Exit actions run after drawing and only when the inherited firstFrame flag is set. Case
        // 1 resets the day, updates the game and advances the turn. Case 6 resets and updates
        // likewise, opens and displays the game only when it reports available or loaded, then
        // shows the pause menu.
        if (pendingAction != 0 && firstFrame) {
            switch (pendingAction) {
                case 1:
                    pendingAction = 0;
                    app.playerData.setCurDay(0);
                    app.game.update(app);
                    app.advanceTurn(0, false, false, 0);
                    break;
                case 6:
                    pendingAction = 0;
                    app.playerData.setCurDay(0);
                    app.game.update(app);
                    if (app.game.isAvailable())
                        app.game.open();
                    if (app.game.isLoaded())
                        app.game.display();
                    app.showPauseMenu(true, fromMenu);
                    break;
            }
        }
    }

    /**
     * These overrides delegate unchanged to GameScreen.
     */
    @Override
    public void checkUnlockAchievements() {
        super.checkUnlockAchievements();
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
