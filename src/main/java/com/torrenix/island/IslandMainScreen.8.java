/*
 * Sets up the island's main screen each time it is shown. It builds a world stage whose input
 * overrides turn taps into game actions and drags into camera pans, a UI stage of dialogs and
 * toolbar buttons, a text summary of the current day, and Runnable steps that animation sequences
 * chain together through Actions.run. World taps are tested in a fixed priority order, and the
 * first hit wins. Dialogs carry an isShowing flag so repeated clicks never add them twice. Most
 * exit buttons record a screenToLoad value and run actionSlideEverythingOut, banking any found
 * coins first.
 */
package com.torrenix.island;

import static com.badlogic.gdx.scenes.scene2d.Touchable.disabled;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class IslandMainScreen extends AbstractScreen {
    /**
     * These Runnable fields are assigned inside show(). Any sequence that wraps one with run(...)
     * reads the field when the sequence is built, not when the step fires, so the field must
     * already be set at that moment.
     */
    private Runnable actionBankCoins;
    private Runnable actionCastawaySitUpFromWashedUp;
    private Runnable actionCastawaySitUpFromWashedUp2;
    private Runnable actionCloseToolbars;
    private Runnable actionEnablePhysics;
    private Runnable actionOpenParcel;
    private Runnable actionOpenToolbars;
    private Runnable actionPanDownFromSun;
    private Runnable actionPreOpenParcel;
    private Runnable actionRedoCallToAction;
    private Runnable actionRewardItems;
    private Runnable actionSetToolbarsClosed;
    private Runnable actionSetToolbarsOpen;
    private Runnable actionShowBtnCancelRaftLaunch;
    private Runnable actionShowObjectiveDlg;
    private Runnable actionShowVariousCallToActionPopups;
    private Runnable actionSlideEverythingOut;
    private Runnable actionZoomOutFromCampfire;
    private Runnable actionZoomOutFromFace;
    private Runnable actionsEnableParallaxSun;
    private Image blackout;
    private BouncyArrow bouncyArrow;
    private ImgBtn btnActions;
    private ImgBtn btnBeardShave;
    private ImgBtn btnBuildHut;
    private ImgBtn btnCancelRaftLaunch;
    private ImgBtn btnCoins;
    private ImgBtn btnCrafting;
    private ImgBtn btnGifts;
    private ImgBtn btnHelp;
    private ImgBtn btnRafts;
    private ImgBtn btnScreenshot;
    private ImgBtn btnSettings;
    private CampireObject campfire;
    public Castaway castaway;
    private YesNoDialog coinsYesNoDlg;
    private ShopConfirmItemBuyDialog confirmBuyItemDlg;
    private CreditsDialog creditsDlg;
    private TextButton dayIndicator;
    InfoWindowClass daySummary;
    private float daySummaryStartHeight;
    private float daySummaryStartWidth;
    private FireFullyStokedDialog fireFullyStokedDlg;
    private FoundCoinsDialog foundCoinsDlg;
    private InventoryDialog inventoryDlg;
    private Land land;
    private LanguageDialog languageDlg;
    private Label lblNumGifts;
    private Label lblNumRafts;
    private LocalAchievementsDialog localAchievementsDlg;
    private MoreHelpNavDialog moreHelpNavDlg;
    private YesNoDialog moreHelpYesNoDlg;
    private MoreSettingsDialog moreSettingsDlg;
    /**
     * Reset to 0 on every touchDown and touchUp. The world stage's act() only copies it.
     */
    private float moveX;
    private IslandObject myIsland;
    private Image navPointerArrow;
    private NoLogsDialog noLogsDlg;
    private ObjectiveDialog objectiveDlg;
    private OptOutDialog optOutDlg;
    private Parcel parcel;
    private Sound parcelSound;
    private RaftObject raft;
    private Meter raftHP;
    private Sound scrapeSound;
    private Runnable setNavPointerArrowVisible;
    private SettingsDialog settingsDlg;
    public ShopDialog shopDlg;
    private YesNoDialog shopYesNoDlg;
    private Sound snapshotSound;
    private StatisticsDialog statsDlg;
    private String strWeather;
    private Image sun;
    private Sprite sunnyDay;
    private ThoughtBubble tb;
    public ToolbarVerticalClass toolbar;
    private UnlockedItemsDialog unlockedItemsDlg;
    private YesNoDialog watchAdYesNoDlg;
    private Sound waterSplashSound;
    private Image whiteout;
    private Image wilson;
    /**
     * Hit area in world coordinates for the Wilson image. touchDown only tests it when foundWilson
     * is true.
     */
    private Rectangle wilsonBounds;
    private Sound wilsonHitSound;
    /**
     * Numeric destination recorded by each exit button just before the slide-out. The values used
     * in show() are 1, 2, 3, 4, 5, 6, 8, 20, 21 and 22.
     */
    private int screenToLoad;
    private Table dayIndicatorHolder;
    /**
     * While true, any non-cinematic touchDown sets pushRaft, and touchUp clears it, so the push
     * lasts exactly as long as a finger is down.
     */
    private boolean raftReadyForLaunch;
    /**
     * While true, touchDown skips every world hit test (collectibles, fruit, mailbox, fire, hut,
     * Wilson, castaway, walking). It still resets the camera timeout and cancels camera actions.
     */
    private boolean buttonsDisabled;
    /**
     * buttonArray1 gets the buttons whose presence depends on game mode and saved counts.
     * buttonArray2 always holds help and settings. The open and close runnables toggle the
     * visibility of both arrays.
     */
    private Array<ImgBtn> buttonArray1;
    private Array<ImgBtn> buttonArray2;
    /**
     * Boxed flags that the btnActions click unboxes, so they must be non-null before that button
     * is used. Only actionSetToolbarsOpen and actionSetToolbarsClosed change them here.
     */
    private Boolean isToolbar1Open;
    private Boolean isToolbar2Open;
    /**
     * Filled just before actionPreOpenParcel runs: by fillParcelItems() for mailbox mail, or by
     * the random loop in the gift button. actionOpenParcel later moves these actors into row
     * groups.
     */
    private Array<CollectibleObject> parcelItems;
    /**
     * Counts taps on Wilson. The reward fires on the tap that makes it exactly 35 while
     * wiggleReward is false, so later taps never repeat it.
     */
    private Integer wiggleCount;
    private Boolean wiggleReward;
    /**
     * Set true only by actionsEnableParallaxSun, which runs as the last step of the intro camera
     * and castaway sequences.
     */
    private boolean parallaxSun;
    private boolean dayCallToAction;
    public boolean bComposeScreenshot;
    /**
     * Holds the id returned for the playing splash sound so the cancel button can stop that one
     * instance. It is then set to -1.
     */
    private long waterSplashSoundID;
    private boolean raftInWater;
    private boolean raftTouchingLand;
    private boolean readyToBoard;
    private boolean enableWorldPhysics;
    private boolean pushRaft;
    /**
     * The cancel-launch button resets the push velocity to 0 and the raft velocity cap to 0.6.
     */
    private float raftInWaterPushVelocity;
    private float maxRaftVelocity;
    /**
     * Last walk-path index that getWalkPathIndexClosestTo returned for a tap while the castaway
     * was on the hut path.
     */
    public int closestPathIndex;
    /**
     * Out-parameter filled by intersectLinePolygon when a tap lands outside the walkable area.
     * bInter records whether that call succeeded for the current touch.
     */
    Vector2 intersect;
    boolean bInter;
    Vector3 worldCoordsV3;
    Vector2 worldCoords;
    private boolean bTouchdown;
    private Vector3 touchWorldV3;
    private Vector3 dragWorldV3;
    private Vector2 touchCameraActorPos;
    /**
     * Cleared by actionRedoCallToAction at the end of the intro sequences, in the same step that
     * sets dayCallToAction.
     */
    private boolean animateDayIncrement;
    /**
     * Shown by the found-coins dialog. It is added to the saved coin total when that dialog is
     * removed, then zeroed, so coins are banked once.
     */
    private int numFoundCoins;
    /**
     * These boxed day values are unboxed while building the day summary, so each must be non-null
     * before show() runs.
     */
    private Integer curDay;
    private Integer curWeatherIndex;
    private Float curWater;
    private Float curFishKG;
    private Integer curLogs;
    private Integer daysWithoutSleep;
    private Boolean foundWilson;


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
                        screenToLoad = 6;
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
                                E.a_2.m(islandGame.settingsManager, wilsonHitSound);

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
                                    E.a_2.l(islandGame.saveManager, 1980);
                                    // Submits the SP total read back after E.a_2.l has run.
                                    islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                                }
                            } else if (castaway.collisionBounds.contains(new Vector2(worldCoords.x, worldCoords.y))) {
                                castaway.reactToPoke();
                            } else {
                                // A tap while on the hut path steers along the path instead of
                                // walking freely, except when the castaway sits at index 0 and is
                                // not in action mode 12. The inner check skips mode 12, so such
                                // taps do nothing.
                                if(castaway.isOnWalkPath() && (castaway.getWalkPathIndex() != 0 || castaway.getActionMode() == 12)) {
                                    if (myIsland.getHut() != null) {
                                        if (myIsland.getHut().getUniqueID() != null) {
                                            if(castaway.isOnWalkPath() && castaway.getActionMode() != 12) {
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
                            shopDlg.setNav(2);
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

        // Accepting opens the shop on page 2 and adds the shop only if it is not already showing.
        shopYesNoDlg = new YesNoDialog(gameCopy, gameCopy.languageStrings.get("promptShopForBottles"), gameCopy.uiSkin, "default");
        shopYesNoDlg.setPosition(570f - shopYesNoDlg.getWidth() / 2, 360f - shopYesNoDlg.getHeight() / 2);
        shopYesNoDlg.btnYes.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                shopYesNoDlg.remove();

                shopDlg.setNav(2);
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
                screenToLoad = 6;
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
                shopDlg.setNav(1);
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
                screenToLoad = 20;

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
                screenToLoad = 21;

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
                screenToLoad = 22;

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
                E.a_2.m(islandGame.settingsManager, islandGame.seagull);
                // The parcel sound plays right after the seagull, both through E.a_2.m with the
                // settings manager.
                E.a_2.m(islandGame.settingsManager, parcelSound);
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

}
