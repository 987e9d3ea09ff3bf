/*
 * Runs one underwater spearfishing round: a Box2D world with zero gravity holds a spear, a few
 * fish and a static seabed, and scene2d stages draw the buttons, shop, dialogs and summary
 * windows. The spear either swings back and forth by itself or is aimed with the pointer or arrow
 * keys, and launching it frees it from its pivot and pushes it along its angle. The contact
 * listener only records the spear head's first hit on a fish or the seabed in a queue;
 * postStepRoutines welds the two bodies after the step, and render then builds a summary on a
 * delay. Input handlers set the screenToLoad code, and the end of render acts on it once UI
 * animations finish: save results and return to the island, start another round, or reload. show
 * must run before render, because it creates the stage, spear, fish, dialogs and effects that
 * render and the listeners use.
 */
package com.torrenix.island;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class FishScreen extends AbstractScreen
{
    /**
     * Box2D works in meters and the screen in pixels, at 100 pixels per meter; for example the
     * spear's start at 570,670 pixels is 5.7,6.7 meters, and joint anchors are multiplied back by
     * this value to place effects and pop-ups.
     */
    public static final float PIXELS_TO_METERS = 100.0f; 
    /**
     * screenToLoad value that starts another round on this screen; render's switch also handles 1
     * (back to the island) and 7 (reload), and 0 means nothing is pending.
     */
    public static final int SCREEN_FISH = 4;
    public ParticleEffect blood;
    public ShopClothingItemBtn btnPointNShoot;
    public ParticleEffect mud;
    private ParticleEffect poisonEmitter;
    /**
     * Static floor body created in show; its user data name SeabedBody is what the contact
     * listener matches for seabed hits.
     */
    Body seabedBody;
    
    private ShopConfirmItemBuyDialog confirmBuyItemDlg;
    private ImgBtn btnCancel;
    private Image seabed, seabedEdgeLeft, seabedEdgeRight, directionArrow;
    private Sound fishHit, softHit, spearShot;
    private Array<Coral> coralBack = new Array<Coral>();
    private Array<Coral> coralFront = new Array<Coral>();
    /**
     * Pending screen change, set by input handlers; it is only acted on at the end of render once
     * stageUIDoneActing is true, so slide-out animations play first.
     */
    private int screenToLoad = 0;
    /**
     * A fish's position in this array is the index the contact listener looks up through the
     * body's uniqueID, so replacements must go into the same slot.
     */
    private Array<Fish> fish = new Array<Fish>();
    private int numFish = 3;
    private float elapsedTime = 0.0f;
    /**
     * Round state: fishCaught and fishingDone come from the physics code, isWhopper and isSmallest
     * from the summary, keepAssetsPersistent decides whether dispose unloads fish assets, and
     * addButtons triggers one-time layout on the first render.
     */
    private boolean fishCaught = false, isWhopper = false, isSmallest = false, fishingDone = false, isPointAndShootMode = false, keepAssetsPersistent = false, addButtons = true, vibrateEnabled;
    private InstructionsDialog instructionsDlg;
    private InventoryDialog inventoryDlg;
    private GraphicsLineRenderer graphicsLineRenderer;
    private Spear spear;
    private YesNoDialog watchAdYesNoDlg;
    private Integer curWeatherIndex;

    public ImageButton btnSpears;    
    public Label lblNumSpears;    
    public ShopDialog shopDlg;
    /**
     * Holds the spear button, its count label and a plus symbol; whether the group is on a stage
     * tells the input handlers if a tap should leave the screen.
     */
    public Group btnSpearsGroup = new Group();
    public Image plusSymbol;
    
    SummaryImgBtn fishSummary;
    InfoWindowClass fishingSummary;
    Color fishColor = Color.WHITE, colorDark = new Color(0.75f, 0.75f, 0.75f, 1f), colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);
    /**
     * Weld between the spear head and whatever it hit; its anchor positions the blood, poison and
     * mud effects and the points pop-up.
     */
    Joint spearedJoint;
    
    /**
     * Set by the spear head's first contact with a fish or the seabed and never cleared here, so a
     * round records at most one hit.
     */
    boolean isSpeared = false;
    boolean showSummary = false;
    /**
     * Slot in fish of the hit fish; it only means something when fishCaught is true, and the
     * summary, effects and saving code all read it.
     */
    int indexOfSpearedFish = 0;
    public Integer numSpears = 0;
    /**
     * Filled inside Box2D callbacks and drained in postStepRoutines after the step, because the
     * world is locked during a step and joints cannot be created then.
     */
    Array<StickyInfo> collisionsToMakeSticky = new Array<StickyInfo>();
    
    //Point and shoot variables
    float desiredAngle;
    float torque = 0.0f;
    private Actor dummyActor;
    /**
     * Empty actor that is never drawn; it is placed at the top middle of stageUI on the first
     * frame and moved to the screen middle when a summary slides in.
     */
    private Actor invisibleSnappableActor = new Actor();
    Vector2 directionVector = new Vector2();
    private float mouseWorldX, mouseWorldY, rotationAmt = 0;
    /**
     * Start and end of the aiming line in pixels; the start is the arrow's rotation origin, taken
     * once on the first frame, and the end follows the pointer or is projected 720 pixels along
     * the arrow angle.
     */
    private Vector2 dashedLineStartPt = new Vector2(), dashedLineStartPtScalar = new Vector2(), dashedLineEndPt = new Vector2();

    /**
     * Allowed aim in degrees, counter-clockwise from the positive x axis: 215 to 325 is a
     * 110-degree fan centred on straight down (270). Body angles and the arrow use the same limits
     * minus 360, that is -145 to -35.
     */
    private float maxRotateAngle = 325.0f, minRotateAngle = 215.0f;
    
    /**
     * Reads the spear count, vibration setting and weather index from the save data and builds the
     * physics world. Point-and-shoot mode is decided only here, from whether a misc item with id
     * 9000 is equipped, so toggling that item changes the mode from the next FishScreen built.
     */
    public FishScreen (IslandGame islandGame)
    {
        this.islandGame = islandGame;

        numSpears = islandGame.saveManager.getNumSpears();
        vibrateEnabled = islandGame.saveManager.getVibration();
        for (ItemClothing item : islandGame.saveManager.misc)
        {
            if (item.getEquiped() && item.getId() == 9000)
            {
                isPointAndShootMode = true;
                break;
            }
        }
        
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

        world = new World(new Vector2(0.0f, 0.0f), true); //Global gravity is 0 because we are underwater.
        createCollisionListener();
    }

    /**
     * Registers the listener that detects the spear's first hit. All the work happens in
     * postSolve, after Box2D has resolved the contact; beginContact and endContact only read the
     * bodies and change nothing.
     */
    private void createCollisionListener() //Used to catch collisions with other bodies
    {
        world.setContactListener(new ContactListener(){
            @Override
            public void beginContact(Contact contact)
            {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                Body bodyA = fixtureA.getBody(); //This should be the spear
                Body bodyB = fixtureB.getBody(); //This should be the fish
            }

            @Override
            public void endContact(Contact contact)
            {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                Body bodyA = fixtureA.getBody(); //This should be the spear
                Body bodyB = fixtureB.getBody(); //This should be the fish
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold)
            {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse)
            {
                //It's too early to apply weld joints after collision detection... wait until the loop is ready.
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                Body bodyA = fixtureA.getBody();
                Body bodyB = fixtureB.getBody();
                // Every body in this world is expected to carry a BodyUserData whose name
                // separates spear head, spear shaft, fish and seabed; a body without one would
                // fail the cast or the name check.
                BodyUserData bodyUserDataA = (BodyUserData)bodyA.getUserData();
                BodyUserData bodyUserDataB = (BodyUserData)bodyB.getUserData();
                
                if (!isSpeared) //Fish can be speared if the spear hasn't caught a fish or hit the ground yet.
                {
                    // Box2D gives no fixed order for fixtures A and B, so each pairing is tested
                    // both ways: the fish case appears twice, and the seabed case folds both
                    // orders into one condition.
                    if (bodyUserDataA.name.equals("SpearHeadBody") && bodyUserDataB.name.equals("fish"))
                    {
                        // Only the bodies and contact points are stored here; the weld itself is
                        // made later in postStepRoutines.
                        collisionsToMakeSticky.add(new StickyInfo(bodyA, bodyB, contact.getWorldManifold().getPoints()));
                        fishCaught = true;
                        isSpeared = true;
                        // uniqueID serves as the index into fish, so this marks the hit fish dead;
                        // postStepRoutines then stops replacing it, even if it leaves the screen.
                        fish.get(bodyUserDataB.uniqueID).MakeDead();
                        indexOfSpearedFish = bodyUserDataB.uniqueID;
                        
                        blood.start();
                        // A type 2 fish also starts the poison emitter, which render draws at the
                        // weld next to the blood.
                        if (fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_POISON) poisonEmitter.start();
                    }
                    else if (bodyUserDataA.name.equals("fish") && bodyUserDataB.name.equals("SpearHeadBody"))
                    {
                        collisionsToMakeSticky.add(new StickyInfo(bodyA, bodyB, contact.getWorldManifold().getPoints()));
                        fishCaught = true;
                        isSpeared = true;
                        fish.get(bodyUserDataA.uniqueID).MakeDead();
                        indexOfSpearedFish = bodyUserDataA.uniqueID;
                        
                        blood.start();
                        if (fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_POISON) poisonEmitter.start();
                    }
                    else if (bodyUserDataA.name.equals("SpearHeadBody") && bodyUserDataB.name.equals("SeabedBody") || 
                             bodyUserDataA.name.equals("SeabedBody") && bodyUserDataB.name.equals("SpearHeadBody")) //If we hit the seabed, the fish escapes.
                    {
                        // A seabed hit is welded like a catch, but because fishCaught is false,
                        // render draws mud at the joint and the round ends as a miss.
                        collisionsToMakeSticky.add(new StickyInfo(bodyA, bodyB, contact.getWorldManifold().getPoints()));
                        fishCaught = false;
                        isSpeared = true;
                        
                        mud.start();
                    }
                }
                else
                {
                    // Once isSpeared is true, later contacts such as the welded fish or shaft
                    // touching the seabed match these branches but change nothing.
                    if (bodyUserDataA.name.equals("fish") && bodyUserDataB.name.equals("SeabedBody") || 
                        bodyUserDataA.name.equals("SeabedBody") && bodyUserDataB.name.equals("fish"))
                    {
                        //What to do in this state once collisions have happened and we hit the ground?
                    }
                    else if (bodyUserDataA.name.equals("SpearShaftBody") && bodyUserDataB.name.equals("SeabedBody"))
                    {
                        //What to do in this state once collisions have happened and we hit the ground?
                    }
                    else if (bodyUserDataA.name.equals("SeabedBody") && bodyUserDataB.name.equals("SpearShaftBody"))
                    {
                        //What to do in this state once collisions have happened and we hit the ground?
                    }
                }
            }
        });
    }

    /**
     * Back corals are updated and drawn in render before the spear and fish, and front corals
     * after everything else, so the front ones cover the action; x values below 0 or past 1140
     * fall in the horizontal padding.
     */
    private void setupSeascape ()
    {
        coralBack.add(new Coral(islandGame, "data/fish/coral3.png", 118, 208, -23.5f, 0.178f, 0.249f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral3.png", 303, 198, 15, 0.102f, 0.169f, 0.4f));

        coralBack.add(new Coral(islandGame, "data/fish/coral1.png", 893, 210, 0, 1f, 1f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral1.png", 852, 205, 30, 0.519f, 0.519f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral2.png", 709, 89, 0, -0.573f, 0.573f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral2.png", 767, 89, 0, -0.573f, 0.573f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral2.png", 968, 133, 0, 1f, 1f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral5.png", 563, 50, 0, -0.552f, 0.552f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral5.png", 707, 56, 0, 0.606f, 0.606f, 0.4f));

        coralBack.add(new Coral(islandGame, "data/fish/coral1.png", 224, 262, 0, 1f, 1f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral1.png", 234, 238, -30, 0.532f, 0.532f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral2.png", 61, 241, 0, 0.675f, 0.669f, 0.4f));

        coralBack.add(new Coral(islandGame, "data/fish/coral2.png", -188, 218, 0, 0.9f, 1.3f, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral5.png", -237, 195, 0, 1, 1, 0.4f));
        coralBack.add(new Coral(islandGame, "data/fish/coral5.png", -237, 195, 0, 0.673f, 0.673f, 0.4f));

        coralFront.add(new Coral(islandGame, "data/fish/coral4.png", -201, -23, 0, 1f, 1f, 0.2f));        
        coralFront.add(new Coral(islandGame, "data/fish/coral4.png", 733, -43, 11, 0.9f, 0.9f, 0.2f));
    }
 
    /**
     * Launches the spear at most once per round: fixed rotation keeps both parts flying straight,
     * destroying the rotation axle body releases the spear from its pivot, and the push points
     * along the shaft's current angle.
     */
    private void stopAndLaunchSpear()
    {
        // instructionsDlg.getStage() == null means the instructions dialog is not open; launching
        // is also blocked while paused or after a launch, so repeated taps do nothing.
        if (!spear.spearLaunched && !isPaused && instructionsDlg != null && instructionsDlg.getStage() == null) //Launch spear if it's not already launched and the game isn't currently paused
        {
            spear.spearLaunched = true;
            spear.stopRotation();
            spear.getBodySpearShaft().setFixedRotation(true);
            spear.getBodySpearHead().setFixedRotation(true);
            // The axle body is destroyed before the force is applied; without this the shaft would
            // stay held at its pivot.
            world.destroyBody(spear.getBodyRotationAxel());
            // Force of magnitude 10 along the shaft angle: at -90 degrees, the start angle, cos is
            // 0 and sin is -1, giving (0, -10); at -35 degrees it is about (8.19, -5.74).
            Vector2 force = new Vector2((float)Math.cos(spear.getBodySpearShaft().getAngle()) * 10.0f, (float)Math.sin(spear.getBodySpearShaft().getAngle()) * 10.0f);
            spear.getBodySpearShaft().applyForce(force, spear.getBodySpearShaft().getPosition(), true);
            spearShot.play(islandGame.settingsManager.getSfxVolume());
        }
    }

    /**
     * Only requests the reload; case 7 of render's switch does the work on a later frame.
     */
    @Override
    public void reloadScreen ()
    {
        screenToLoad = 7;
    }
    
    /**
     * Frees the particle effects, line renderer and physics world; fish assets stay loaded only
     * when the spear button started a new round, which sets keepAssetsPersistent.
     */
    @Override
    public void dispose ()
    {
        super.dispose();
        graphicsLineRenderer.dispose();
        blood.dispose();
        mud.dispose();
        poisonEmitter.dispose();
        world.dispose();

        if (!keepAssetsPersistent) unloadFishAssets();
    }

    @Override
    public void hide ()
    {
        super.hide();
    }
    
    /**
     * Action button press, with the same steps as touchDown in show: ends the round while a
     * summary is up, otherwise launches the spear, or in point-and-shoot mode fades the aiming
     * line in.
     */
    @Override
    public void onPressedACTIONBUTTON()
    {
        if (stageUIDoneActing && !shopDlg.isShowing)
        {
            // A summary can be in while the button group has no parent only after a type 1 catch,
            // because the poison and miss paths put the buttons back on stage; in that case any
            // press leaves for the island.
            if ((fishingSummary.windowIn && !btnSpearsGroup.hasParent()) || ((fishSummary != null && fishSummary.windowIn) && !btnSpearsGroup.hasParent()))
            {
                if (!shopDlg.isShowing && !btnSpearsGroup.hasParent())
                {
                    fishingSummary.SlideOut();
                    if (fishSummary != null && fishSummary.windowIn) fishSummary.SlideOut();
                    screenToLoad = 1;
                    // All three buttons slide off the bottom over half a second; btnCancel is only
                    // moved, not removed.
                    btnSpearsGroup.addAction(sequence(moveTo(btnSpearsGroup.getX(), -btnSpears.getHeight(), 0.5f), removeActor()));
                    btnCancel.addAction(moveTo(btnCancel.getX(), stageUI.screenBottom() - btnSpearsGroup.getHeight(), 0.5f));
                    btnPointNShoot.addAction(sequence(moveTo(btnPointNShoot.getX(), -btnPointNShoot.getHeight(), 0.5f), removeActor()));
                }                
            }
            if (!isPointAndShootMode)
            {
                stopAndLaunchSpear();
            }
            else
            {
                dummyActor.clearActions();
                // The dashed aiming line is drawn with dummyActor's color, so fading its alpha to
                // 0.25 over one second shows the line while the button is held.
                dummyActor.addAction(alpha(0.25f, 1.0f, Interpolation.fade));
            }
        }        
        super.onPressedACTIONBUTTON();
    }

    @Override
    public void onPressedDOWN()
    {
        super.onPressedDOWN();
        Gdx.input.setCursorCatched(true); //We don't use the mouse here, so disable it to avoid confusion.
        // usingDPad makes render drive the arrow and spear from the held keys instead of the
        // pointer.
        usingDPad = true;
        // Clearing the arrow's actions lets render queue a new rotation toward the new key
        // combination, since it only queues one while the arrow has no actions; the other
        // direction presses do the same.
        directionArrow.clearActions();
    }

    @Override
    public void onPressedLEFT()
    {
        super.onPressedLEFT();
        Gdx.input.setCursorCatched(true); //We don't use the mouse here, so disable it to avoid confusion.
        usingDPad = true;
        directionArrow.clearActions();
    }

    @Override
    public void onPressedRIGHT()
    {
        super.onPressedRIGHT();
        Gdx.input.setCursorCatched(true); //We don't use the mouse here, so disable it to avoid confusion.
        usingDPad = true;
        directionArrow.clearActions();
    }

    @Override
    public void onPressedUP()
    {
        super.onPressedUP();
        Gdx.input.setCursorCatched(true); //We don't use the mouse here, so disable it to avoid confusion.
        usingDPad = true;
        directionArrow.clearActions();
    }

    @Override
    public void onReleasedACTIONBUTTON()
    {
        // In point-and-shoot mode the release is the shot: hide the line and arrow, then launch
        // along the angle the spear already has.
        if (isPointAndShootMode)
        {
            dummyActor.clearActions();
            dummyActor.addAction(alpha(0.0f));
            directionArrow.setVisible(false);
            stopAndLaunchSpear();
        }
        super.onReleasedACTIONBUTTON();
    }

    @Override
    public void onReleasedDOWN()
    {
        // Stopping the arrow's rotation on release leaves the arrow, and the spear that followed
        // it, at whatever angle they had reached.
        super.onReleasedDOWN();
        directionArrow.clearActions();
    }

    @Override
    public void onReleasedLEFT()
    {
        super.onReleasedLEFT();
        directionArrow.clearActions();
    }

    @Override
    public void onReleasedRIGHT()
    {
        super.onReleasedRIGHT();
        directionArrow.clearActions();
    }

    @Override
    public void onReleasedUP()
    {
        super.onReleasedUP();
        directionArrow.clearActions();
    }
    
    @Override
    public void pause ()
    {
        super.pause();
    }
    
    /**
     * Rebuilds the list of actors that D-pad focus can snap to, using only the topmost open
     * dialog, checked from most nested to least. While a shop sub-dialog is up the shop itself is
     * made untouchable, and it becomes touchable again only in the branch where the shop is the
     * topmost dialog.
     */
    @Override
    public void populateSnappableActors()
    {
        snappableActors.clear();
        
        //Certain windows disabled certain forms of input.
        if (instructionsDlg != null && instructionsDlg.isShowing) //Disable input for any stage windows except this one
        {
            snappableActors.add(instructionsDlg.btnClose.image);
        }
        else if (shopDlg.notEnoughCoinsDlg != null && shopDlg.notEnoughCoinsDlg.isShowing)
        {
            // The coin, ad, confirm and unlock dialogs open over the shop, so only their own
            // buttons stay reachable.
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.notEnoughCoinsDlg.btnClose.image);
        }
        else if (watchAdYesNoDlg != null && watchAdYesNoDlg.isShowing)
        {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(watchAdYesNoDlg.btnYes.image);
            snappableActors.add(watchAdYesNoDlg.btnNo.image);
        }
        else if (shopDlg.confirmBuyItemDlg != null && shopDlg.confirmBuyItemDlg.isShowing)
        {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnClose.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnConfirm.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnMore.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnLess.image);
        }
        else if (shopDlg.confirmBuyClothingDlg != null && shopDlg.confirmBuyClothingDlg.isShowing)
        {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.confirmBuyClothingDlg.btnClose.image);
            snappableActors.add(shopDlg.confirmBuyClothingDlg.btnConfirm.image);
        }
        else if (shopDlg.unlockDlg != null && shopDlg.unlockDlg.isShowing)
        {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.unlockDlg.btnClose.image);
            snappableActors.add(shopDlg.unlockDlg.btnPayCoins);
        }
        //Final fallthrough while there are no open dialogs
        else if (shopDlg != null && shopDlg.isShowing)
        {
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
            // The shop's misc, hat, shirt and pants lists vary in size, so every button in each
            // list is added.
            for (int i = 0; i < shopDlg.btnMisc.size; ++i)
            {
                snappableActors.add(shopDlg.btnMisc.get(i));
            }
            for (int i = 0; i < shopDlg.btnHats.size; ++i)
            {
                snappableActors.add(shopDlg.btnHats.get(i));
            }
            for (int i = 0; i < shopDlg.btnShirts.size; ++i)
            {
                snappableActors.add(shopDlg.btnShirts.get(i));
            }
            for (int i = 0; i < shopDlg.btnPants.size; ++i)
            {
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
        }
        else
        {
            // With no dialog open, only the three round buttons are snappable, whether or not they
            // are on the stage at that moment.
            snappableActors.add(btnSpearsGroup);
            snappableActors.add(btnCancel.image);
            snappableActors.add(btnPointNShoot);
        }
        // Focus jumps to the first actor added, so the order of the adds above sets the default
        // selection.
        snapToFirstSnappableActorIndex = true;
    }
    
    /**
     * Runs after each physics step. It throttles fish while not paused, respawns living fish that
     * left the screen, turns the queued hit into a weld, and in swinging mode reverses the spear
     * at the ends of its arc.
     */
    @Override
    public void postStepRoutines(float delta)
    {
        super.postStepRoutines(delta);
        
        for (int i = 0; i < fish.size; ++i)
        {
            if (!isPaused) fish.get(i).throttle(delta);
        }
        
        //Replace living fish that have swum offscreen
        for (int i = 0; i < fish.size; ++i)
        {
            if (fish.get(i).dead == false)
            {
                // Fish positions are in meters and screen edges in pixels; a fish is gone once its
                // body is more than 1 meter beyond an edge, so with screenRight at 1240 pixels
                // that means x > 13.4 meters.
                if (fish.get(i).getBody().getPosition().x - 1.0f > stageUI.screenRight() / PIXELS_TO_METERS || fish.get(i).getBody().getPosition().x + 1.0f < stageUI.screenLeft() / PIXELS_TO_METERS)
                {
                    fish.get(i).RemoveFishBody();
                    // The replacement is built with index i and stored in slot i, which keeps the
                    // index the contact listener uses in step with the array; its spawn bounds lie
                    // 100 pixels outside each screen edge.
                    fish.set(i, new Fish(islandGame, false, i, stageUI.screenLeft() - 100.0f, stageUI.screenRight() + 100.0f));
                }
            }
        }
        //Go through array of collisions and resolve them
        while (collisionsToMakeSticky.size > 0)
        {
            // Taking from the front handles hits in the order they were queued; in practice
            // isSpeared limits a round to one entry.
            StickyInfo s = collisionsToMakeSticky.removeIndex(0);
            
            WeldJointDef joint = new WeldJointDef();
            joint.bodyA = s.bodyA;
            joint.bodyB = s.bodyB;
            // collideConnected keeps collision between the welded bodies, and frequencyHz 0 makes
            // the weld rigid rather than springy.
            joint.collideConnected = true;
            joint.frequencyHz = 0.0f;
            joint.dampingRatio = 0.0f;
            
            joint.referenceAngle =  (joint.bodyB.getAngle() - joint.bodyA.getAngle());
            // initialize sets the joint's bodies, local anchors and reference angle from the
            // bodies' current poses at the first contact point, so spear and target stay at the
            // relative angle they met at.
            joint.initialize(s.bodyB, s.bodyA, s.contactPoints[0]);
            spearedJoint = world.createJoint(joint);
            
            //Allow the spear and what it hit to spin once joined
            spear.getBodySpearShaft().setFixedRotation(false);
            // Rotation was fixed at launch; unlocking it on the shaft and both welded bodies lets
            // the joined pair tumble together.
            s.bodyA.setFixedRotation(false);
            s.bodyB.setFixedRotation(false);
            
            // render watches fishingDone to build the summary once.
            fishingDone = true;
            
            if (fishCaught)
            {
                // The pop-up shows the catch's points at the weld anchor converted to pixels; for
                // example 3.47 kg rounds to 3.5 and shows 350. Type 2 fish get no pop-up.
                if (fish.get(indexOfSpearedFish).getFishType() != Fish.FISHTYPE_POISON) stageUI.addActor(new SPHeadsUp(islandGame, (int)(Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f * 100f), spearedJoint.getAnchorA().x * PIXELS_TO_METERS, spearedJoint.getAnchorA().y * PIXELS_TO_METERS, "default", false));
                fishHit.play(islandGame.settingsManager.getSfxVolume());
                fishColor = fish.get(indexOfSpearedFish).getColor();
            }
            else
            {
                softHit.play(islandGame.settingsManager.getSfxVolume());
            }
        }
        
        // In swinging mode the shaft angle, in radians, is compared in degrees with -145 and -35;
        // crossing either end flips the turning direction, so the spear sweeps back and forth
        // until it is launched.
        if (!isPointAndShootMode)
        {
            //Flip the direction of the spear when it reaches certain angles
            if (Math.toDegrees(spear.getBodySpearShaft().getAngle()) <= minRotateAngle - 360.0f && !spear.spearLaunched) spear.setRotateCW(false);
            if (Math.toDegrees(spear.getBodySpearShaft().getAngle()) >= maxRotateAngle - 360.0f && !spear.spearLaunched) spear.setRotateCW(true);
        }
    }
    
    /**
     * Each frame: grant any pending ad reward, refresh UI data, do first-frame layout, draw the
     * water, step physics and aiming, build the summary once the hit is resolved, draw the world
     * and both UI stages, then carry out any pending screenToLoad.
     */
    @Override
    public void render (float delta)
    {
        super.render(delta);
        
        // A flag value of 3 is taken as the signal that a rewarded ad finished; resetting it first
        // makes the reward run only once, and the task adds the coins 0.7 seconds later.
        if (islandGame.watchAdRewardStepFlag == 3)
        {
            islandGame.watchAdRewardStepFlag = 0;
            //Avoid the jarring effect of having a coin image show up while we are in the middle of jumping around.  Add a small delay.
            Timer.schedule(new Timer.Task()
            {
                @Override
                public void run()
                {
                    islandGame.playCoinSound();
                    islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + IslandGame.AD_REWARD_COINS);
                    islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", IslandGame.AD_REWARD_COINS));
                    shopDlg.updateDialog();
                }
            }, 0.7f);
        }
        
        if (bUpdateUIData)
        {
            bUpdateUIData = false;
            updateUIData();
        }
        
        // One-time layout on the first frame, once stageUI's screen bounds are known. The buttons
        // are placed just below the visible bottom, so later moveTo actions to screenBottom slide
        // them into view.
        if (addButtons)
        {
            addButtons = false;
            btnCancel.setPosition(stageUI.screenRight() - btnCancel.getWidth() * btnCancel.getScaleX(), stageUI.screenBottom() - btnCancel.getHeight() * btnCancel.getScaleY());
            btnSpearsGroup.setPosition(btnCancel.getX() - btnSpearsGroup.getWidth(), stageUI.screenBottom() - btnSpearsGroup.getHeight());
            btnPointNShoot.setPosition(stageUI.screenLeft(), stageUI.screenBottom() - btnPointNShoot.getHeight());

            // The seabed edge images fill the horizontal padding on both sides of the
            // 1140-pixel-wide play area.
            seabedEdgeLeft.setWidth(horizontalPad);
            seabedEdgeLeft.setX(0 - horizontalPad);
            seabedEdgeRight.setWidth(horizontalPad);
            seabedEdgeRight.setX(1140);
            
            // Fish made in show were given 0 to 1140 as bounds; here they get the real screen
            // edges plus 100 pixels, the same bounds respawned fish use.
            for (int i = 0; i < fish.size; ++i)
            {
                fish.get(i).minX = stageUI.screenLeft() - 100.0f;
                fish.get(i).maxX = stageUI.screenRight() + 100.0f;
            }            
            invisibleSnappableActor.setPosition(stageUI.screenMiddleX(), stageUI.screenTop());
            stageUI.addActor(invisibleSnappableActor);
            
            // Taken only once; the arrow rotates but never moves afterwards, so this stays the
            // start of the line.
            dashedLineStartPt.set(directionArrow.getX() + directionArrow.getOriginX(), directionArrow.getY() + directionArrow.getOriginY());
            
            // Asks for populateSnappableActors to run again now that the buttons have their
            // positions.
            repopulateSnappableActors = true;
        }
                        
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Water background: a vertical two-colour gradient from y 200 up to 720, widened by the
        // padding on both sides and drawn before the world stage so everything else covers it.
        shapeRenderer.rect(0 - horizontalPad, 200, 1140 + horizontalPad * 2, 520, Color.valueOf("0a81b2"), Color.valueOf("0a81b2"), Color.valueOf("93bfc8"), Color.valueOf("93bfc8"));
        shapeRenderer.end();

        if (!isPaused)
        {
            stepWorld(world, delta);
            elapsedTime += delta;

            //If controlling spear with arrow keys instead of snap points, rotate the spear accordingly explicitly here.
            if (usingDPad && !spear.spearLaunched && isPointAndShootMode && !directionArrow.hasActions())
            {
                // Held keys pick a target angle: right or left alone aims at the ends of the arc
                // (-35 or -145), down alone aims straight down (-90), and down with right or left
                // aims about halfway between (-63 or -117).
                if (RIGHTPressed && !LEFTPressed && !DOWNPressed)
                {
                    rotationAmt = Math.abs(getAngleBetweenTwoAngles(maxRotateAngle - 360.0f, directionArrow.getRotation()));
                    // The duration is the angle still to turn divided by 150, a rate of 150
                    // degrees per second; turning from -90 to -35 is 55 degrees and takes about
                    // 0.37 seconds.
                    directionArrow.addAction(rotateTo(maxRotateAngle - 360.0f, rotationAmt / 150.0f));
                }
                else if (DOWNPressed && RIGHTPressed)
                {
                    rotationAmt = Math.abs(getAngleBetweenTwoAngles(-63.0f, directionArrow.getRotation()));
                    directionArrow.addAction(rotateTo(-63.0f, rotationAmt / 150.0f));
                }
                else if (DOWNPressed && !RIGHTPressed && !LEFTPressed)
                {
                    rotationAmt = Math.abs(getAngleBetweenTwoAngles(-90.0f, directionArrow.getRotation()));
                    directionArrow.addAction(rotateTo(-90.0f, rotationAmt / 150.0f));
                }
                else if (LEFTPressed && !RIGHTPressed && !DOWNPressed)
                {
                    rotationAmt = Math.abs(getAngleBetweenTwoAngles(minRotateAngle - 360.0f, directionArrow.getRotation()));
                    directionArrow.addAction(rotateTo(minRotateAngle - 360.0f, rotationAmt / 150.0f));
                }
                else if (DOWNPressed && LEFTPressed)
                {
                    rotationAmt = Math.abs(getAngleBetweenTwoAngles(-117.0f, directionArrow.getRotation()));
                    directionArrow.addAction(rotateTo(-117.0f, rotationAmt / 150.0f));
                }                
            }
            
            // Runs once per round, on the first unpaused frame after the hit is welded;
            // showSummary then blocks repeats and also the instructions key.
            if (fishingDone && !showSummary)
            {
                // Type 1 summaries compare the weight after rounding to one decimal: 1.46 kg
                // becomes round(14.6) = 15, then 1.5. A rounded weight of 5.0 up to but not
                // including 7.0, or below 5.0 other than exactly 1.5, gets a plain summary;
                // exactly 1.5 adds the smallest line and exactly 7.0 the whopper line.
                if (fishCaught && fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_REGULAR)
                {
                    //A 1.5 kg fish counts as the smallest, a 7 kg fish as a whopper.
                    if ((Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f) >= 5.0f && (Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f) < 7f) fishSummary = new SummaryImgBtn(islandGame, "imgBtnBaitFish", islandGame.languageStrings.format("fishSummary", Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f), "", fishColor, false, false);
                    else if ((Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f) < 5.0f)
                    {
                        if ((Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f) == 1.5f)
                        {
                            fishSummary = new SummaryImgBtn(islandGame, "imgBtnBaitFish", islandGame.languageStrings.format("fishSummary", Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f), islandGame.languageStrings.format("fishSummarySmallest"), fishColor, false, false);
                            isSmallest = true;
                        }
                        else fishSummary = new SummaryImgBtn(islandGame, "imgBtnBaitFish", islandGame.languageStrings.format("fishSummary", Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f), "", fishColor, false, false);
                    }
                    else if ((Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f) == 7.0f)
                    {
                        fishSummary = new SummaryImgBtn(islandGame, "imgBtnBaitFish", islandGame.languageStrings.format("fishSummary", Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f), islandGame.languageStrings.format("fishSummaryWhopper"), fishColor, false, false);
                        isWhopper = true;
                    }
                    // The summary is added now but slides in after 1.5 seconds; the buttons are
                    // not brought back, so the next tap or key press leaves for the island.
                    stageUI.addActor(fishSummary);
    
                    Timer.schedule(new Timer.Task()
                    {
                        @Override
                        public void run()
                        {
                            fishSummary.SlideIn();
                            invisibleSnappableActor.setPosition(stageUI.screenMiddleX(), stageUI.screenMiddleY());
                            repopulateSnappableActors = true;                            
                        }
                    }, 1.5f);                                
                }
                else if (fishCaught && fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_POISON)
                {
                    // Type 2 fish get a fixed summary in white and, unlike type 1, bring back the
                    // spear, cancel and (if owned) point-and-shoot buttons so the player can try
                    // again.
                    fishSummary = new SummaryImgBtn(islandGame, "imgBtnPoisonFish", islandGame.languageStrings.format("fishSummaryPoison", Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f), "", Color.WHITE, false, false);
                    stageUI.addActor(fishSummary);
                    // Snapping is turned on so D-pad focus can reach the buttons once they return.
                    snappingModeEnabled = true;
    
                    Timer.schedule(new Timer.Task()
                    {
                        @Override
                        public void run()
                        {
                            fishSummary.SlideIn();
                            if (instructionsDlg.isShowing) instructionsDlg.remove();
                            stageUI.addActor(btnSpearsGroup);
                            stageUI.addActor(btnCancel);
                            // The point-and-shoot button only appears if the first misc item is
                            // owned. Each slide-in ends with actionRepopulateSnappableActors, so
                            // focus targets include the button once it has arrived.
                            if (islandGame.saveManager.misc.get(0).getOwned())
                            {
                                stageUI.addActor(btnPointNShoot);
                                btnPointNShoot.addAction(sequence(moveTo(btnPointNShoot.getX(), stageUI.screenBottom(), 0.5f), Actions.run(actionRepopulateSnappableActors)));
                            }                            
                            invisibleSnappableActor.setPosition(stageUI.screenMiddleX(), stageUI.screenMiddleY());
                            btnSpearsGroup.addAction(sequence(moveTo(btnSpearsGroup.getX(), stageUI.screenBottom(), 0.5f), Actions.run(actionRepopulateSnappableActors)));
                            btnCancel.addAction(sequence(moveTo(btnCancel.getX(), stageUI.screenBottom(), 0.5f), Actions.run(actionRepopulateSnappableActors)));                            
                        }
                    }, 1.5f);                    
                }
                else
                {
                    // nextInt(8) + 1 gives 1 to 8, choosing one of eight miss messages.
                    switch (islandGame.randomzier.nextInt(8) + 1)
                    {
                    case 1:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss1"));
                        break;
                    case 2:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss2"));
                        break;
                    case 3:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss3"));
                        break;
                    case 4:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss4"));
                        break;
                    case 5:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss5"));
                        break;
                    case 6:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss6"));
                        break;
                    case 7:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss7"));
                        break;
                    case 8:
                        fishingSummary.setText(islandGame.languageStrings.get("fishSummaryMiss8"));
                        break;
                    default:
                        break;
                    }
                    
                    // This path also runs for a caught fish whose type is neither 1 nor 2; the
                    // text is still shown, but the buttons return only when nothing was caught.
                    Timer.schedule(new Timer.Task()
                    {
                        @Override
                        public void run()
                        {
                            stageUI.addActor(fishingSummary);
                            snappingModeEnabled = true;
                            fishingSummary.SlideIn();
                            if (instructionsDlg.isShowing) instructionsDlg.remove();
                            if (!fishCaught)
                            {
                                stageUI.addActor(btnSpearsGroup);
                                stageUI.addActor(btnCancel);
                                if (islandGame.saveManager.misc.get(0).getOwned())
                                {
                                    stageUI.addActor(btnPointNShoot);
                                    btnPointNShoot.addAction(sequence(moveTo(btnPointNShoot.getX(), stageUI.screenBottom(), 0.5f), Actions.run(actionRepopulateSnappableActors)));
                                }                            
                                invisibleSnappableActor.setPosition(stageUI.screenMiddleX(), stageUI.screenMiddleY());
                                btnSpearsGroup.addAction(sequence(moveTo(btnSpearsGroup.getX(), stageUI.screenBottom(), 0.5f), Actions.run(actionRepopulateSnappableActors)));
                                btnCancel.addAction(sequence(moveTo(btnCancel.getX(), stageUI.screenBottom(), 0.5f), Actions.run(actionRepopulateSnappableActors)));
                            }
                        }
                    }, 1.5f);
                }
                // Marks the summary as scheduled so this block and the instructions key both stop
                // acting.
                showSummary = true;
            }
        }
        
        // stageWorld actions, including dummyActor's fades and the arrow's rotateTo, only advance
        // while the game is not paused.
        if (!isPaused) stageWorld.act(delta);
        stageWorld.draw();

        //If pointing with arrow keys instead of snap points, set the spear's angle from the arrow here.
        if (!isPaused && !spear.spearLaunched && isPointAndShootMode && usingDPad && directionArrow.hasActions())
        {
            // While the arrow is still turning, both spear bodies are set to its angle each frame,
            // with the head placed at the shaft's position.
            spear.getBodySpearShaft().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(directionArrow.getRotation()));            
            spear.getBodySpearHead().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(directionArrow.getRotation()));            

            // The aiming line runs 720 pixels along the arrow angle; at -90 degrees from the start
            // (570, 670), the end is (570, -50).
            dashedLineEndPt.set(dashedLineStartPt.x + (float)Math.cos(Math.toRadians(directionArrow.getRotation())) * 720.0f,
                                dashedLineStartPt.y + (float)Math.sin(Math.toRadians(directionArrow.getRotation())) * 720.0f);
        }

        // Draw order sets layering: back coral, aiming line, spear, blood and poison, fish, mud,
        // then front coral on top.
        batch.begin();
        
        for (int i = 0; i < coralBack.size; ++i)
        {
            if (!isPaused) coralBack.get(i).act(delta);
            coralBack.get(i).draw(batch, 1);
        }
        
        // The line is drawn with dummyActor's color, so its alpha, set by press and release, makes
        // it visible only while aiming; it disappears once the spear is launched.
        if (!isPaused && !spear.spearLaunched && isPointAndShootMode) graphicsLineRenderer.DrawTexturedDashedLine(8, dummyActor.getColor(), dashedLineStartPt, dashedLineEndPt);
        if (!isPaused) spear.update(delta);
        spear.draw(batch);

        // Blood and poison follow the weld anchor in pixels and are drawn before the fish, so fish
        // cover them; in blood mode they are drawn, otherwise they are only updated.
        if (isSpeared && fishCaught)
        {
            if (!isPaused) blood.update(delta);
            blood.setPosition(spearedJoint.getAnchorA().x * PIXELS_TO_METERS, spearedJoint.getAnchorA().y * PIXELS_TO_METERS);
            if (islandGame.isBloodMode()) blood.draw(batch);
            if (fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_POISON)
            {
                if (!isPaused) poisonEmitter.update(delta);
                poisonEmitter.setPosition(spearedJoint.getAnchorA().x * PIXELS_TO_METERS, spearedJoint.getAnchorA().y * PIXELS_TO_METERS);
                if (islandGame.isBloodMode()) poisonEmitter.draw(batch);
            }
        }
        
        for (int i = 0; i < fish.size; ++i)
        {
            if (!isPaused) fish.get(i).act(delta);
            fish.get(i).draw(batch, 1);
        }

        // A seabed hit draws mud after the fish, whether or not blood mode is on.
        if (isSpeared && !fishCaught)
        {
            if (!isPaused) mud.update(delta);
            mud.setPosition(spearedJoint.getAnchorA().x * PIXELS_TO_METERS, spearedJoint.getAnchorA().y * PIXELS_TO_METERS);
            mud.draw(batch);
        }

        for (int i = 0; i < coralFront.size; ++i)
        {
            if (!isPaused) coralFront.get(i).act(delta);
            coralFront.get(i).draw(batch, 1);
        }

        batch.end();
        
        // The UI stages act even while paused, so dialogs and buttons keep responding.
        stageUI.act(delta);
        stageUI.draw();
        
        stageUI2.act(delta);
        stageUI2.draw();
                
        // Screen changes wait for stageUIDoneActing, so slide-out animations finish before this
        // screen is replaced.
        if (screenToLoad != 0 && stageUIDoneActing)
        {
            switch (screenToLoad)
            {
            case 1:
                screenToLoad = 0;
                // Results are saved only when leaving for the island: the whopper or smallest
                // counter with its achievement, then weight totals and points for type 1 fish, or
                // the poison count for type 2.
                if (isWhopper)
                {
                    islandGame.saveManager.setTotalWhoppers(islandGame.saveManager.getTotalWhoppers() + 1);
                    islandGame.actionResolver.unlockAchievementWhopper();
                }
                else if (isSmallest)
                {
                    islandGame.saveManager.setTotalSmallest(islandGame.saveManager.getTotalSmallest() + 1);
                    islandGame.actionResolver.unlockAchievementSmallest();                
                }
                
                if (fishCaught && fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_REGULAR)
                {
                    islandGame.saveManager.setTotalFishKG(islandGame.saveManager.getTotalFishKG() + fish.get(indexOfSpearedFish).getFishKG());
                    islandGame.saveManager.setCurFishKG(islandGame.saveManager.getCurFishKG() + fish.get(indexOfSpearedFish).getFishKG());
                    // Points are 100 per rounded kilogram, the same value the pop-up showed; 2.04
                    // kg rounds to 2.0 and adds 200, while the weight totals above use the
                    // unrounded value.
                    islandGame.saveManager.setSP(islandGame.saveManager.getSP() + (int)(Math.round(fish.get(indexOfSpearedFish).getFishKG() * 10) / 10.0f * 100f));
                    islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                    islandGame.actionResolver.updateAchievementsFish();
                }
                else if (fishCaught && fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_POISON)
                {
                    islandGame.saveManager.setNumPoisonFish(islandGame.saveManager.getNumPoisonFish() + 1);
                }
                islandGame.ShowIslandMainScreen(0, true, true, IslandMainScreen.FLAG_FISHING_RETURN);
                
                break;
            case SCREEN_FISH:
                // assetManager.update returns true once all queued assets are loaded, so this case
                // is retried every frame until then. Starting the new round uses one spear; a
                // poison catch is counted here too, because this path skips case 1.
                if (islandGame.assetManager.update())
                {
                    screenToLoad = 0;
                    islandGame.saveManager.setNumSpears(islandGame.saveManager.getNumSpears() - 1);
                    if (fishCaught && fish.get(indexOfSpearedFish).getFishType() == Fish.FISHTYPE_POISON)
                    {
                        islandGame.saveManager.setNumPoisonFish(islandGame.saveManager.getNumPoisonFish() + 1);
                    }
                    islandGame.ShowFishScreen();
                }
                break;
            // Reload from the R key: fish assets are queued and fully loaded before a fresh fish
            // screen is shown.
            case 7:
                screenToLoad = 0;
                loadFishAssets();
                islandGame.assetManager.finishLoading();
                islandGame.ShowFishScreen();
                break;
            default: 
                break;
            }
        }
    }
    
    @Override
    public void resize (int width, int height)
    {
        super.resize(width, height);
    }
    
    @Override
    public void resume ()
    {
        super.resume();
    }
    
    /**
     * Builds everything the round needs, in the order render relies on: the world stage with its
     * input overrides, textures and sounds, dialogs and shop hooks, effects, buttons,
     * instructions, spear, scenery, fish and the seabed body, then the shared input setup.
     */
    @Override
    public void show ()
    {
        super.show();
                        
        // The overrides route raw input: Back/Escape and R on key release, taps to launch, and
        // pointer motion to aim in point-and-shoot mode.
        stageWorld = new CustomStage(islandGame, viewport){
            @Override
            public boolean keyUp (int keyCode)
            {
                if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE)
                {
                    if (stageUIDoneActing)
                    {
                        // Back or Escape with a summary up and no buttons on stage leaves for the
                        // island and closes any open shop or instructions; the cancel button only
                        // moves down and is not removed.
                        if ((fishingSummary.windowIn && !btnSpearsGroup.hasParent()) || ((fishSummary != null && fishSummary.windowIn) && !btnSpearsGroup.hasParent()))
                        {
                            if (shopDlg.isShowing) shopDlg.remove();
                            fishingSummary.SlideOut();
                            if (instructionsDlg.isShowing) instructionsDlg.remove();
                            if (fishSummary != null && fishSummary.windowIn) fishSummary.SlideOut();                                
                            screenToLoad = 1;
                            btnSpearsGroup.addAction(sequence(moveTo(btnSpearsGroup.getX(), -btnSpears.getHeight(), 0.5f), removeActor()));
                            btnCancel.addAction(moveTo(btnCancel.getX(), stageUI.screenBottom() - btnSpearsGroup.getHeight(), 0.5f));                            
                        }
                    }
                    // Otherwise the same key opens the instructions and pauses the round, but only
                    // before any summary exists; the dialog's remove override turns snapping off
                    // again.
                    if (instructionsDlg != null) //Show instructions
                    {
                        if (!isPaused && !showSummary) //This only works if you don't already have a fish summary showing
                        {
                            stageUI.addActor(instructionsDlg);
                            snappingModeEnabled = true;
                            instructionsDlg.isShowing = true;
                            repopulateSnappableActors = true;
                            isPaused = true;
                        }
                    }                    
                }
                // R reloads the round at any time, even mid-flight.
                if (keyCode == Keys.R)
                {
                    reloadScreen();
                }
                return false;
            }
            
            // Same steps as onPressedACTIONBUTTON, for a touch or click anywhere: leave after a
            // type 1 catch, otherwise launch or start showing the aiming line.
            @Override
            public boolean touchDown (int screenX, int screenY, int pointer, int button)
            {
                if (stageUIDoneActing && !shopDlg.isShowing)
                {
                    if ((fishingSummary.windowIn && !btnSpearsGroup.hasParent()) || ((fishSummary != null && fishSummary.windowIn) && !btnSpearsGroup.hasParent()))
                    {
                        if (!shopDlg.isShowing && !btnSpearsGroup.hasParent())
                        {
                            fishingSummary.SlideOut();
                            if (fishSummary != null && fishSummary.windowIn) fishSummary.SlideOut();
                            screenToLoad = 1;
                            btnSpearsGroup.addAction(sequence(moveTo(btnSpearsGroup.getX(), -btnSpears.getHeight(), 0.5f), removeActor()));                            
                            btnCancel.addAction(moveTo(btnCancel.getX(), stageUI.screenBottom() - btnSpearsGroup.getHeight(), 0.5f));                            
                            btnPointNShoot.addAction(sequence(moveTo(btnPointNShoot.getX(), -btnPointNShoot.getHeight(), 0.5f), removeActor()));
                        }                
                    }
                    if (!isPointAndShootMode)
                    {
                        stopAndLaunchSpear();
                    }
                    else
                    {
                        dummyActor.clearActions();
                        dummyActor.addAction(alpha(0.25f, 1.0f, Interpolation.fade));
                    }
                }
                return super.touchDown(screenX, screenY, pointer, button);
            }

            // Aims the spear while a finger or button is held down, only before launch, while not
            // paused, with the instructions closed and in point-and-shoot mode.
            @Override
            public boolean touchDragged (int screenX, int screenY, int pointer)
            {
                if (!spear.spearLaunched && !isPaused && instructionsDlg != null && instructionsDlg.getStage() == null && isPointAndShootMode) //Don't move spear if it's launched or the game is currently paused
                {
                    // The pointer is unprojected through the camera into pixels, then divided by
                    // PIXELS_TO_METERS so it can be compared with body positions.
                    mouseWorldX = camera.unproject(new Vector3(screenX, screenY, 0)).x / PIXELS_TO_METERS;
                    mouseWorldY = camera.unproject(new Vector3(screenX, screenY, 0)).y / PIXELS_TO_METERS;
                    
                    // Shaft minus pointer, turned by 180 degrees, is the vector from spear to
                    // pointer; a spear at (5.7, 6.7) and pointer at (5.7, 2.0) give (0, -4.7),
                    // angle 270, straight down.
                    directionVector = new Vector2(spear.getBodySpearShaft().getPosition().x - mouseWorldX, spear.getBodySpearShaft().getPosition().y - mouseWorldY);
                    directionVector.rotateDeg(-180.0f);
                    
                    desiredAngle = directionVector.angleDeg();
            
                    // angleDeg returns 0 to 360, so the fan check needs no wrapping; a pointer
                    // outside the fan leaves spear, arrow and line as they were. The arrow takes
                    // the same angle minus 360, so 270 becomes -90, matching its start rotation
                    // and the D-pad targets.
                    if (desiredAngle >= minRotateAngle && desiredAngle <= maxRotateAngle)
                    {
                        //This is the actual rotation.
                        spear.getBodySpearShaft().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(desiredAngle));
                        spear.getBodySpearHead().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(desiredAngle));
                        
                        //Angle and length of line between target and arrow position
                        directionArrow.setRotation(desiredAngle - 360);
                        dashedLineEndPt.set(mouseWorldX * PIXELS_TO_METERS, mouseWorldY * PIXELS_TO_METERS);
                    }
                }
                return super.touchDragged(screenX, screenY, pointer);
            }

            // Same aiming as touchDragged, for a mouse moving with no button held.
            @Override
            public boolean mouseMoved (int screenX, int screenY)
            {
                if (!spear.spearLaunched && !isPaused && instructionsDlg != null && instructionsDlg.getStage() == null && isPointAndShootMode) //Don't move spear if it's launched or the game is currently paused
                {
                    mouseWorldX = camera.unproject(new Vector3(screenX, screenY, 0)).x / PIXELS_TO_METERS;
                    mouseWorldY = camera.unproject(new Vector3(screenX, screenY, 0)).y / PIXELS_TO_METERS;
                    
                    directionVector = new Vector2(spear.getBodySpearShaft().getPosition().x - mouseWorldX, spear.getBodySpearShaft().getPosition().y - mouseWorldY);
                    directionVector.rotateDeg(-180.0f);
                    
                    desiredAngle = directionVector.angleDeg();
            
                    if (desiredAngle >= minRotateAngle && desiredAngle <= maxRotateAngle)
                    {
                        //This is the actual rotation.
                        spear.getBodySpearShaft().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(desiredAngle));
                        spear.getBodySpearHead().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(desiredAngle));

                        //Angle and length of line between target and arrow position
                        directionArrow.setRotation(desiredAngle - 360);
                        dashedLineEndPt.set(mouseWorldX * PIXELS_TO_METERS, mouseWorldY * PIXELS_TO_METERS);
                    }
                }
                return super.mouseMoved(screenX, screenY);
            }

            // Releasing a touch in point-and-shoot mode aims one last time at the release point,
            // then hides the line and arrow and launches; the line's end is not updated here
            // because it is hidden.
            @Override
            public boolean touchUp (int screenX, int screenY, int pointer, int button)
            {
                if (isPointAndShootMode)
                {
                    if (!spear.spearLaunched && !isPaused && instructionsDlg != null && instructionsDlg.getStage() == null) //Don't move spear if it's launched or the game is currently paused
                    {
                        mouseWorldX = camera.unproject(new Vector3(screenX, screenY, 0)).x / PIXELS_TO_METERS;
                        mouseWorldY = camera.unproject(new Vector3(screenX, screenY, 0)).y / PIXELS_TO_METERS;
                        
                        directionVector = new Vector2(spear.getBodySpearShaft().getPosition().x - mouseWorldX, spear.getBodySpearShaft().getPosition().y - mouseWorldY);
                        directionVector.rotateDeg(-180.0f);
                        
                        desiredAngle = directionVector.angleDeg();
                
                        if (desiredAngle >= minRotateAngle && desiredAngle <= maxRotateAngle)
                        {
                            //This is the actual rotation.
                            spear.getBodySpearShaft().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(desiredAngle));
                            spear.getBodySpearHead().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(desiredAngle));
                        }
                        
                        dummyActor.clearActions();
                        dummyActor.addAction(alpha(0.0f));
                        directionArrow.setVisible(false);
                        stopAndLaunchSpear();
                    }
                }
                return super.touchUp(screenX, screenY, pointer, button);
            }
        };

        // Textures and sounds are fetched from the asset manager, which throws if they are not
        // already loaded.
        seabed = new Image(islandGame.assetManager.get("data/fish/seabed.png", Texture.class));
        seabedEdgeLeft = new Image(islandGame.assetManager.get("data/fish/seabed_edge.png", Texture.class));
        seabedEdgeRight = new Image(islandGame.assetManager.get("data/fish/seabed_edge.png", Texture.class));
        
        fishHit = islandGame.assetManager.get("data/sound/fish_hit.ogg", Sound.class);
        softHit = islandGame.assetManager.get("data/sound/soft_hit.ogg", Sound.class);
        spearShot = islandGame.assetManager.get("data/sound/spear_shot.ogg", Sound.class);
        
        // The aiming arrow uses the spear texture, centred on its origin so setRotation turns it
        // about its middle.
        directionArrow = new Image(islandGame.assetManager.get("data/fish/spear.png", Texture.class));
        directionArrow.setOrigin(Align.center);

        // Dialogs are centred on the 1140 by 720 play area: x is 570 minus half the width, y is
        // 360 minus half the height.
        inventoryDlg = new InventoryDialog(islandGame, "", islandGame.uiSkin, "default");
        inventoryDlg.setHeight(540);
        inventoryDlg.setPosition(570.0f - inventoryDlg.getWidth() / 2, 360.0f - inventoryDlg.getHeight() / 2);
        
        watchAdYesNoDlg = new YesNoDialog(islandGame, islandGame.languageStrings.format("promptWatchAd", IslandGame.AD_REWARD_COINS), islandGame.uiSkin, "default");
        watchAdYesNoDlg.setPosition(570.0f - watchAdYesNoDlg.getWidth() / 2, 360.0f - watchAdYesNoDlg.getHeight() / 2);
        watchAdYesNoDlg.btnYes.addListener(new ClickListener()
        {
            @Override
            public void clicked (InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                watchAdYesNoDlg.remove();
                islandGame.actionResolver.showVideoAd();
            }
        });
        watchAdYesNoDlg.btnNo.addListener(new ClickListener()
        {
            @Override
            public void clicked (InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                watchAdYesNoDlg.remove();
            }
        });
        
        shopDlg = new ShopDialog(islandGame, this);
        shopDlg.setPosition(325, 180);
        // Video ads are offered only on Android and iOS; on other platforms the click just plays
        // the sound.
        shopDlg.btnWatchVideoAd.addListener(new ClickListener()
        {
            @Override
            public void clicked (InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS)
                {
                    stageUI.addActor(watchAdYesNoDlg);
                    watchAdYesNoDlg.isShowing = true;
                    repopulateSnappableActors = true;
                }
            }
        });
        shopDlg.btnBuyItemSpear.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
            }
        });
        shopDlg.btnBuyItemWilson.addListener(new ClickListener()
        {
            public void clicked (InputEvent event, float x, float y)
            {
                // Buying checks the coin balance first: with enough coins a fresh confirm dialog
                // replaces any earlier one, otherwise the not-enough-coins dialog is opened or
                // brought to the front.
                if (islandGame.saveManager.getCoins() >= shopDlg.btnBuyItemWilson.getCostCoins())
                {
                    islandGame.playMenuClick();
                    if (confirmBuyItemDlg != null) confirmBuyItemDlg.remove();
                    confirmBuyItemDlg = new ShopConfirmItemBuyDialog(islandGame, shopDlg.btnBuyItemWilson, false, 0);
                    confirmBuyItemDlg.setPosition(570.0f - confirmBuyItemDlg.getWidth() / 2, 360.0f - confirmBuyItemDlg.getHeight() / 2);
                    // Confirming charges the cost, marks the item as found, and rebuilds the items
                    // table and view so the purchase shows at once.
                    confirmBuyItemDlg.btnConfirm.addListener(new ClickListener()
                    {
                        @Override
                        public void clicked (InputEvent event, float x, float y)
                        {
                            islandGame.playCoinSound();
                            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - shopDlg.btnBuyItemWilson.getCostCoins());
                            islandGame.saveManager.setFoundWilson(true);
                            islandGame.showHeadsUp(islandGame.languageStrings.get("wilsonAdded"));
                            shopDlg.constructTableItems();
                            shopDlg.setNav(ShopDialog.NAV_ITEMS);
                            shopDlg.updateDialog();
                            confirmBuyItemDlg.remove();
                        }
                    });                            
                    // The confirm dialog is added to the shop's own stage, so the shop must be on
                    // a stage when this button is clicked.
                    shopDlg.getStage().addActor(confirmBuyItemDlg);
                }
                else
                {
                    islandGame.playMenuClick();                    
                    if (!shopDlg.notEnoughCoinsDlg.isShowing)
                    {
                        stageUI.addActor(shopDlg.notEnoughCoinsDlg);
                        shopDlg.notEnoughCoinsDlg.isShowing = true;
                    }
                    else
                    {
                        shopDlg.notEnoughCoinsDlg.toFront();
                    }
                    repopulateSnappableActors = true;
                }
            }
        });            
        // Each click builds a new inventory dialog so it shows current data, removing the old one
        // first.
        shopDlg.btnInventory.addListener(new ClickListener()
        {
            @Override
            public void clicked (InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                if (inventoryDlg.hasParent()) inventoryDlg.remove();
                inventoryDlg = new InventoryDialog(islandGame, "", islandGame.uiSkin, "default");
                inventoryDlg.setPosition(570.0f - inventoryDlg.getWidth() / 2, 360.0f - inventoryDlg.getHeight() / 2);
                stageUI.addActor(inventoryDlg);
            }
        });
        
        graphicsLineRenderer = new GraphicsLineRenderer(islandGame.assetManager, camera);
        
        // The three effects load from text definitions with images from the effects folder; they
        // only start when the listener sees a hit.
        blood = new ParticleEffect();
        blood.load(Gdx.files.internal("data/effects/blood4.txt"), Gdx.files.internal("data/effects"));

        poisonEmitter = new ParticleEffect();
        poisonEmitter.load(Gdx.files.internal("data/effects/poison.txt"), Gdx.files.internal("data/effects"));
        
        mud = new ParticleEffect();
        mud.load(Gdx.files.internal("data/effects/mud3.txt"), Gdx.files.internal("data/effects"));
        
        // Shared message window for miss and poison-return summaries, with text set in render; it
        // is untouchable, so it never takes touches itself.
        fishingSummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default", "Fish summary", false, false);
        fishingSummary.setTouchable(Touchable.disabled);

        plusSymbol = new Image(islandGame.assetManager.get("data/common/plusSymbol.png", Texture.class));
        
        btnSpears = new ImageButton(islandGame.uiSkin, "btnSpears");
        lblNumSpears = new Label(String.valueOf(numSpears), islandGame.uiSkin, "default");
        // The count label and plus symbol sit near the button's right edge; only one is visible,
        // the plus symbol when there are no spears.
        lblNumSpears.setPosition(btnSpears.getWidth() - lblNumSpears.getWidth() - 30, 40);
        plusSymbol.setPosition(btnSpears.getWidth() - plusSymbol.getWidth() - 40, 35);
        
        btnSpearsGroup = new Group();
        lblNumSpears.setTouchable(Touchable.disabled);
        plusSymbol.setTouchable(Touchable.disabled);
        btnSpearsGroup.addActor(btnSpears);
        btnSpearsGroup.addActor(plusSymbol);        
        btnSpearsGroup.addActor(lblNumSpears);
        btnSpearsGroup.setSize(btnSpears.getWidth(), btnSpears.getHeight());

        if (numSpears <= 0) lblNumSpears.setVisible(false);
        else plusSymbol.setVisible(false);
        btnSpears.addListener(new ClickListener()
        {
            public void clicked (InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                shopDlg.setNav(ShopDialog.NAV_ITEMS);
                // With no spears the button opens the shop on the same tab; with spears it slides
                // the UI out and asks render to start a new round, which uses one spear.
                if (numSpears <= 0)
                {
                    stageUI.addActor(shopDlg);
                    shopDlg.isShowing = true;
                    repopulateSnappableActors = true;
                }
                else
                {
                    shopDlg.remove();
                    fishingSummary.SlideOut();
                    btnSpearsGroup.addAction(sequence(moveTo(btnSpearsGroup.getX(), stageUI.screenBottom() - btnSpearsGroup.getHeight(), 0.5f), removeActor()));
                    btnCancel.addAction(moveTo(btnCancel.getX(), stageUI.screenBottom() - btnSpearsGroup.getHeight(), 0.5f));
                    btnPointNShoot.addAction(sequence(moveTo(btnPointNShoot.getX(), -btnPointNShoot.getHeight(), 0.5f), removeActor()));

                    //Start a new fishing round once the UI has finished moving out.
                    screenToLoad = SCREEN_FISH;
                    // Keeps fish assets loaded through dispose, because the next FishScreen uses
                    // them at once.
                    keepAssetsPersistent = true;
                }
            }
        });

        // The cancel button leaves for the island, the same exit as a tap after a type 1 catch.
        btnCancel = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, new Color(Color.rgba8888(1,0,0,1f)));
        btnCancel.setScale(0.75f);
        btnCancel.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                fishingSummary.SlideOut();
                if (fishSummary != null && fishSummary.windowIn) fishSummary.SlideOut();
                screenToLoad = 1;
                btnSpearsGroup.addAction(sequence(moveTo(btnSpearsGroup.getX(), -btnSpears.getHeight(), 0.5f), removeActor()));
                btnCancel.addAction(moveTo(btnCancel.getX(), stageUI.screenBottom() - btnSpearsGroup.getHeight(), 0.5f));
                btnPointNShoot.addAction(sequence(moveTo(btnPointNShoot.getX(), -btnPointNShoot.getHeight(), 0.5f), removeActor()));
            }
        });        

        // Wraps the first misc item from the save data; clicking toggles the equipped state of id
        // 9000.
        btnPointNShoot = new ShopClothingItemBtn(islandGame, islandGame.saveManager.misc.get(0), false);
        btnCancel.setScale(0.75f);
        btnPointNShoot.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                // Toggling saves the equip state and updates the button and a heads-up;
                // isPointAndShootMode is only read in the constructor, so the mode changes from
                // the next round.
                if (!islandGame.saveManager.misc.get(0).getEquiped())
                {
                    islandGame.saveManager.equipMisc(9000);
                    btnPointNShoot.check();
                    // The heads-up is prefixed with the item's special config name when that name
                    // exists and is not empty.
                    if (islandGame.saveManager.misc.get(0).getSpecialConfig() != null && !islandGame.saveManager.misc.get(0).getSpecialConfig().name.isEmpty())
                        islandGame.showHeadsUp(islandGame.saveManager.misc.get(0).getSpecialConfig().name + " " + islandGame.languageStrings.get("itemEnabled"));
                    else
                        islandGame.showHeadsUp(islandGame.languageStrings.get("itemEnabled"));
                }
                else
                {
                    islandGame.saveManager.unequipMisc(9000);
                    btnPointNShoot.uncheck();
                    if (islandGame.saveManager.misc.get(0).getSpecialConfig() != null && !islandGame.saveManager.misc.get(0).getSpecialConfig().name.isEmpty())
                        islandGame.showHeadsUp(islandGame.saveManager.misc.get(0).getSpecialConfig().name + " " + islandGame.languageStrings.get("itemDisabled"));
                    else
                        islandGame.showHeadsUp(islandGame.languageStrings.get("itemDisabled"));
                }
                
                // The shop's items table is rebuilt so it shows the new equip state.
                shopDlg.constructTableItems();
                shopDlg.setNav(ShopDialog.NAV_ITEMS);
                shopDlg.updateDialog();
            }
        });        
        
        // The instructions text depends on the platform; both variants turn off snapping and hide
        // the hand pointer when removed.
        if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS)
        {
            instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructFishTitle"), islandGame.languageStrings.get("instructFishDescAndroid"), false) {
                @Override
                public boolean remove()
                {
                    snappingModeEnabled = false;
                    handPointer.setVisible(false);
                    return super.remove();
                }
            };                        
        }
        else if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_DESKTOP || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_HTML)
        {
            instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructFishTitle"), islandGame.languageStrings.get("instructFishDescDesktop"), false) {
                @Override
                public boolean remove()
                {
                    snappingModeEnabled = false;
                    handPointer.setVisible(false);
                    return super.remove();
                }
            };            
        }
        instructionsDlg.setPosition(570.0f - instructionsDlg.getWidth() / 2, 360.0f - instructionsDlg.getHeight() / 2);
        
        //This is invisible by default. It becomes visible when there is input from the user, and is only used for certain actions that require manipulation of a Stage element, like fading in and out.
        dummyActor = new Actor();
        // Starts fully transparent, so the aiming line is invisible until a press fades it in; it
        // must be on stageWorld for its alpha actions to run.
        dummyActor.setColor(new Color(1, 1, 1, 0));
        dummyActor.clearActions();
        stageWorld.addActor(dummyActor);
        
        // The spear starts at 570,670 pixels, top centre of the play area, pointing straight down;
        // only the last constructor argument differs between swinging and point-and-shoot mode.
        if (isPointAndShootMode) spear = new Spear(islandGame, 570, 670, 0, false);
        else spear = new Spear(islandGame, 570, 670, 0, true);
        spear.getBodySpearShaft().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(-90));            
        spear.getBodySpearHead().setTransform(spear.getBodySpearShaft().getPosition(), (float)Math.toRadians(-90));            
        spear.getBodySpearShaft().setFixedRotation(false); //Allow the spear to rotate.
        spear.getBodySpearHead().setFixedRotation(false); //Allow the spear to rotate.
        
        // Scenery order on stageWorld: the edges, then the seabed over them, then the arrow on
        // top.
        setupSeascape();        
        stageWorld.addActor(seabedEdgeLeft);
        stageWorld.addActor(seabedEdgeRight);
        stageWorld.addActor(seabed);

        directionArrow.setPosition(570 - directionArrow.getOriginX(), 670 - directionArrow.getOriginY());        
        directionArrow.setRotation(-90);
        // In swinging mode the arrow stays hidden and only the spear itself shows its direction.
        if (!isPointAndShootMode) directionArrow.setVisible(false);
        stageWorld.addActor(directionArrow);

        // Recently unlocked clothing forces every shop table to be rebuilt so the new items
        // appear.
        if (islandGame.recentlyUnlockedClothing != null && islandGame.recentlyUnlockedClothing.size > 0)
        {
            shopDlg.constructTableHats();
            shopDlg.constructTableShirts();
            shopDlg.constructTablePants();
            shopDlg.constructTableEyewear();
            shopDlg.constructTableFootwear();
            shopDlg.constructTableItems();
        }

        //Maximum number of fish in a level... 5.
        numFish = islandGame.randomzier.nextInt(4) + 2;
        for (int i = 0; i < numFish; ++i)
        {
            //Start the fish spawning immediately onscreen if we start the level.
            fish.add(new Fish(islandGame, true, i, 0.0f, 1140.0f));
        }
        
        //Floor beneath the seabed
        BodyDef myBodyDef = new BodyDef();
        myBodyDef.type = BodyDef.BodyType.StaticBody;
        // Static box centred at 5.7, 0.25 meters with half-size 9.7 by 0.25, so it spans x from
        // -4.0 to 15.4 and y from 0 to 0.5 meters, well past both screen sides.
        myBodyDef.position.set(5.7f, 0.25f);
        seabedBody = world.createBody(myBodyDef);
        PolygonShape charShape = new PolygonShape();
        charShape.setAsBox(9.7f, 0.25f);
        FixtureDef myFixtureDef = new FixtureDef();
        myFixtureDef.shape = charShape;
        myFixtureDef.density = 0;
        myFixtureDef.restitution = 0;
        myFixtureDef.friction = 1;
        seabedBody.setFixedRotation(true);
        seabedBody.createFixture(myFixtureDef);
        // The shape is disposed once the fixture exists, because Box2D fixtures keep their own
        // copy of the shape.
        seabedBody.setUserData(new BodyUserData(0, "SeabedBody"));
        
        charShape.dispose();
        
        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();

        // Snapping starts off; it is turned on when a summary, the instructions or a button return
        // needs D-pad focus.
        snappingModeEnabled = false;
    }
    
    /**
     * Refreshes the spear count and the point-and-shoot checked state from the save data, then the
     * shop. The label is only updated and shown while spears remain; at zero its previous state is
     * left as it was.
     */
    @Override
    public void updateUIData()
    {
        numSpears = islandGame.saveManager.getNumSpears();
        if (numSpears > 0)
        {
            lblNumSpears.setText(String.valueOf(numSpears));
            lblNumSpears.pack();
            lblNumSpears.setPosition(btnSpears.getWidth() - lblNumSpears.getWidth() - 30, 40);
            lblNumSpears.setVisible(true);
            plusSymbol.setVisible(false);
        }
        if (islandGame.saveManager.misc.get(0).getEquiped())
        {
            btnPointNShoot.check();
        }
        else
        {
            btnPointNShoot.uncheck();
        }
        shopDlg.updateDialog();
    }    
        
    /**
     * Signed difference angle1 minus angle2 in degrees, folded with Java's remainder: (-35, -90)
     * gives (55 + 180) % 360 - 180 = 55; render only uses the absolute value to time a rotation.
     */
    public float getAngleBetweenTwoAngles(float angle1, float angle2)
    {
        return (angle1 - angle2 + 180) % 360 - 180;
    }
    
    
    /**
     * Queued hit record: the two bodies from the contact and its world contact points, of which
     * postStepRoutines uses the first as the weld anchor.
     */
    public class StickyInfo
    {
        Body bodyA, bodyB;
        Vector2 contactPoints[];
        
        public StickyInfo (Body bodyA, Body bodyB, Vector2 contactPoints[])
        {
            this.bodyA = bodyA;
            this.bodyB = bodyB;
            this.contactPoints = contactPoints;
        }
    }
}
