/*
 * Runs a timed crate-hopping minigame in which the world scrolls left under a castaway who only
 * moves up and down. Input handlers set queued-hop flags; render starts a queued hop only after
 * the previous jump's time has passed, then moves crates, clouds and waves, recycles crates that
 * leave the screen and checks coin and clock pickups. Landing on a type-0 crate sets
 * castawayHealth to 0.5, which freezes input and the timer and triggers a splash and the summary;
 * the timer running out or the wake button also ends the run. Dismissing the summary sets
 * screenToLoad to 5, so render saves SP and the coin record and opens the sleep screen once assets
 * are loaded. show must run before render, because it builds the stage, crates, castaway, dialog
 * and buttons that render uses.
 */
package com.torrenix.island;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class DreamScreen3 extends AbstractScreen {

	final public static int ITEM_SHEEP = 0;
    final public static int ITEM_BOTTLE = 1;
    final public static int ITEM_SPEAR = 2;
    final public static int ITEM_WOOD = 3;

	/**
	 * In game UI elements
	 */
    ImgBtn btnWake;

    private ImgBtn btnHelp;
    private InstructionsDialog instructionsDlg;

	/**
	 * Stays null until the run ends by timeout, fall or wake button; the input handlers test it
	 * for null and windowIn before treating a tap as dismissing the summary.
	 */
	SummaryImgBtn dreamSummary;

	private Sound splashSound;

	Integer entityCount;
    private Image whiteout;

    /**
     * Starts at 1 and is only ever set to exactly 0.5, which marks a landing on a type-0 crate;
     * every check compares against 0.5, so any other value means the castaway is still playing.
     */
    float castawayHealth = 1;
    
    Image coinHUD;
    Label lblCoinsHUD;

    Integer columnCounter = 0;

	/**
	 * Puts the camera back at 570,360, the same point show uses to centre the instructions dialog,
	 * before the dream's assets are unloaded.
	 */
	public void dispose () {
		super.dispose();
		camera.position.set(570f, 360f, 0);
        for (int i = crates.size - 1; i >= 0; i--){
            crates.removeIndex(i);
	    }
        for (int i = 0; i < splashes.size; i++){
            splashes.get(i).splash.dispose();
        }
		unloadDream3Assets();
    }

    //******************************************
 	//          IslandGame Specific            *
 	//******************************************
    //sounds
 	private Sound whoosh;

    //input
    private boolean queuedSingleHop;
    /**
     * Set by the input handlers and cleared by render when the hop starts; if both flags are set,
     * the single hop runs first and the double hop waits for the next ready frame.
     */
    private boolean queuedDoubleHop;

 	//sprite & actors
    Array<Image> backClouds = new Array<Image>();
    /**
     * Two copies of the same texture laid end to end; render moves whichever one has fully left
     * the screen to the right of the other, so the strip never shows a gap.
     */
    Array<Image> frontCloudsBottom = new Array<Image>();

    /**
     * An invisible actor in stageWorld that gets the same horizontal move as the crates on every
     * hop, so its per-frame change in x measures the scroll speed for the shader waves.
     */
    private Actor dummyActor = new Actor();

 	private Castaway castaway;
    
    private float elapsedTime;
    
    //in-game colors
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);
    
    /**
     * The SP earned in this run; it is shown in the heads-up when the castaway falls and added to
     * the saved SP when the sleep screen loads.
     */
    private Integer totalSP = 0;
    public Integer totalSpears = 0;
    public Integer totalBottles = 0;
    public Integer totalWood = 0;
    
    Group coinsHUDGroup = new Group();
    int totalCoins = 0;

    //Screens
    private boolean dreamDone = false;
    private boolean showSummary = false;

	/**
	 * Set false once the wake button's slide below the screen has finished.
	 */
	boolean buttonIn = true;
	/**
	 * Makes render do its layout once, on the first frame, when stageUI's screen edges can be
	 * read.
	 */
	boolean addButtons = true;
	boolean newHighScore = false;
	
    //level generation variables
    private float skyX;

    /**
     * The countdown does not start until the first hop.
     */
    private boolean firstTap = false;

    /**
     * Ten crates spaced 160 apart and used as a ring: the leftmost one is moved to the right end,
     * so index plus one (wrapping past the last) is always the next crate to the right.
     */
    Array<Crate> crates = new Array<Crate>();
    /**
     * Index of the crate furthest right; a recycled crate is placed 160 beyond it. show leaves it
     * at 9.
     */
    private int rightCrateIndex = 0;

    //jump vars
    private float jumpTime = 0.25f;
    /**
     * Starts equal to jumpTime so the very first hop is not blocked; each hop resets it to 0.
     */
    private float elapsedJumpTime = jumpTime;
    private boolean isJumping = false;
    
    //time
    private float timeLeft = 50; //seconds
    
    /**
     * Counts type-1 crates placed since the last coin; at 5 the crate becomes type 2. The clock
     * counter turns a crate into type 3 at 20, but only on a crate the coin rule did not claim,
     * and it keeps counting past 20 until that happens.
     */
    private int crateCounterUntilCoin = 0;
    private int crateCounterUntilClock = 0;
    /**
     * Coins carried in from earlier dreams; added to totalCoins when control passes to the sleep
     * screen.
     */
    private int curDreamCoins;

    /**
     * Index of the crate under the castaway; 0 at the start, because crate 0 and the castaway are
     * both placed at x = 120.
     */
    private int crateIndexLanding = 0;

    /**
     * Read at the start of every render so the frame's scroll can be measured at its end.
     */
    private float lastDummyActorX;

    Array<ParticleEffectActor> splashes = new Array<ParticleEffectActor>();
    
    //game screen loading info
    private int screenToLoad = 0;
    
    private float mouseWorldX;
    private float mouseWorldY;

    /**
     * Worked out at the end of render and applied to the shader wave offsets on the next frame, so
     * the waves trail the crates by one frame.
     */
    private float dummyActorMoveAmtX;

    public LotteryPool itemPool;

    //******************************************
    //    Constructor(s) & UI data functions   *
    //******************************************
	//Class constructor
	public DreamScreen3(final IslandGame islandGame, int oldDreamCoins) {
		//store local reference to game
		this.islandGame = islandGame;
		// curDreamCoins starts at 0, so this just stores the coins passed in.
		curDreamCoins += oldDreamCoins;
		//set up SP lottery pool
		itemPool = new LotteryPool(islandGame, 100);
	}

	public void reloadScreen() {
	}

	public void updateUIData(){

	}
    
    //******************************************
 	//              Game logic                 *
 	//******************************************
    public class HSL {
        /**
         * Alpha is kept apart from h, s and l and copied through to the Color that toRGB returns.
         */
        private float a;
        /**
         * All three components run from 0 to 1; hue is a fraction of a full turn, not degrees.
         */
        public float h, s, l;

        public HSL() {
            this(0, 0, 0, 1);
        }

        public HSL(float h, float s, float l, float a) {
            this.h = h;
            this.s = s;
            this.l = l;
            this.a = a;
        }

        // Converting HSL color components to RGB
        private float hue2rgb(float p, float q, float t) {
            // t is wrapped into 0..1 once, then mapped to a piecewise ramp: rising from p to q
            // below 1/6, flat at q up to 1/2, falling back to p by 2/3, and p after that.
            if (t < 0)
                t += 1f;
            if (t > 1)
                t -= 1f;
            if (t < 1f / 6f)
                return p + (q - p) * 6f * t;
            if (t < 1f / 2f)
                return q;
            if (t < 2f / 3f)
                return p + (q - p) * (2f / 3f - t) * 6f;
            return p;
        }

        // Converting RGB color to HSL
        private Vector3 rgbToHsl(Color c) {
            float r = c.r, g = c.g, b = c.b;
            // Ties fall through to the later comparisons, which still pick the true maximum: for r
            // = g = 1 and b = 0, r > g fails, g > b holds, and max is g = 1.
            float max = (r > g) && (r > b) ? r : (g > b) ? g : b;  // maximum of r, g, b
            float min = (r < g) && (r < b) ? r : (g < b) ? g : b;  // minimum of r, g, b
            float d = max - min;
            float h = 0, s = 0, l = (max + min) / 2f;

            if (max == min) {
                h = s = 0; // achromatic
            } else {
                // Saturation is measured against the lightness; for l above 0.5 the denominator is
                // 2 - max - min, so fully saturated light colours still reach 1.
                s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
                if ((r > g) && (r > b)) {
                    // Adds 6 when g < b so red-dominant hues stay positive before the divide by 6;
                    // for (1, 0, 0.5), h = -0.5 + 6 = 5.5, which becomes about 0.917.
                    h = (g - b) / d + (g < b ? 6f : 0f);
                } else if (g > b) {
                    h = (b - r) / d + 2f;
                } else {
                    h = (r - g) / d + 4f;
                }
                h /= 6f;
            }
            return new Vector3(h, s, l);
        }

        public Color toRGB() {
            float r, g, b;
            if (s == 0) {
                r = g = b = l; // achromatic
            } else {
                // q and p are the upper and lower bounds of each channel's ramp; for l = 0.5 and s
                // = 1, q = 1 and p = 0, giving fully saturated channels.
                float q = l < 0.5f ? l * (1f + s) : l + s - l * s;
                float p = 2f * l - q;
                // The three channels sample the same ramp a third of a turn apart; the shifted t
                // is wrapped inside hue2rgb.
                r = hue2rgb(p, q, h + 1f / 3f);
                g = hue2rgb(p, q, h);
                b = hue2rgb(p, q, h - 1f / 3f);
            }
            return new Color(r, g, b, a);
        }

        /**
         * Built from an RGB colour so render can change only the lightness and convert back.
         */
        public HSL(Color color) {
            Vector3 hsl = rgbToHsl(color);
            this.h = hsl.x;
            this.s = hsl.y;
            this.l = hsl.z;
            this.a = color.a;
        }
    }

    /**
     * Moves everything except the castaway left by one crate spacing over jumpTime, while the
     * castaway does a 30-unit up-and-down arc in the same time. It then moves the landing index on
     * by one and, if that crate is type 0, flags the fall at once, at the start of the hop rather
     * than when it lands.
     */
    private void performSingleHop(){
    	//increment castaway Sprite
        castaway.jump01();
        //increment SP
        totalSP += 1;

        // move all objects in the world -x coords
        for (int i = 0; i < crates.size; i++){
            Crate crate = crates.get(i);
            // 160 equals the spacing show and the recycler give the crates, so one single hop
            // lines the next crate up under the castaway.
            crate.addAction(Actions.moveBy(-160f, 0f, jumpTime, Interpolation.sine));
        }

        Action jumpActionUp = Actions.moveBy(0, 30f, jumpTime/2f, Interpolation.sineOut);
        Action jumpActionDown = Actions.moveBy(0, -30f, jumpTime/2f, Interpolation.sineIn);
        castaway.addAction(Actions.sequence(jumpActionUp, jumpActionDown));

        // The background layers move by fractions of 160 (9.6, 19.2, 40, 80, 160 are 0.06, 0.12,
        // 0.25, 0.5 and 1.0 of it), the same factors render uses on the first five shader wave
        // offsets.
        backClouds.get(0).addAction(Actions.moveBy(-9.599999f, 0f, jumpTime, Interpolation.sine));
        backClouds.get(1).addAction(Actions.moveBy(-9.599999f, 0f, jumpTime, Interpolation.sine));

        // Wave sprites are moved by actions only when shader waves are off; with shader waves,
        // render shifts their offsets from dummyActor's movement.
        if (!shaderWavesEnabled) {
            waveLayers.get(0).addAction(Actions.moveBy(-9.599999f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(1).addAction(Actions.moveBy(-19.199999f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(2).addAction(Actions.moveBy(-40f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(3).addAction(Actions.moveBy(-80f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(4).addAction(Actions.moveBy(-160f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(5).addAction(Actions.moveBy(-320f, 0f, jumpTime, Interpolation.sine));
        }

        // dummyActor must move by the same amount as the crates, since its change in x drives the
        // shader waves.
        dummyActor.addAction(Actions.moveBy(-160f, 0, jumpTime, Interpolation.sine));
        frontCloudsBottom.get(0).addAction(Actions.moveBy(-320f, 0f, jumpTime, Interpolation.sine));
        frontCloudsBottom.get(1).addAction(Actions.moveBy(-320f, 0f, jumpTime, Interpolation.sine));
        
        // Resetting the jump timer is what stops render from starting another hop until this one's
        // actions have finished.
        elapsedJumpTime = 0f;
        if (!firstTap) {
            firstTap = true;
        }

        // Wraps at the end of the ring; because recycling keeps index order matching left-to-right
        // order, the next index is always the next crate to the right.
        crateIndexLanding++;
        if (crateIndexLanding > crates.size - 1)
            crateIndexLanding = 0;

        // Type 0 is the crate that ends the run; setting health to 0.5 stops the hop gate, the
        // timer and input, and starts the sinking and splash in render.
        if (crates.get(crateIndexLanding).getCrateType() == Crate.GAP)
            castawayHealth = 0.5f;
    }

    /**
     * Same as the single hop but twice the height and twice the distance (320 = two crate
     * spacings), so the crate in between is passed over.
     */
    private void performDoubleHop(){
        //increment castaway Sprite
        castaway.jump01();
        totalSP += 2;

        Action jumpActionUp = Actions.moveBy(0, 60f, jumpTime / 2f, Interpolation.sineOut);
        Action jumpActionDown = Actions.moveBy(0, -60f, jumpTime / 2f, Interpolation.sineIn);
        castaway.addAction(Actions.sequence(jumpActionUp, jumpActionDown));


        // move all objects in the world -x coords
        for (int i = 0; i < crates.size; i++){
            Crate crate = crates.get(i);
            crate.addAction(Actions.moveBy(-320f, 0f, jumpTime, Interpolation.sine));
        }

        backClouds.get(0).addAction(Actions.moveBy(-19.199999f, 0f, jumpTime, Interpolation.sine));
        backClouds.get(1).addAction(Actions.moveBy(-19.199999f, 0f, jumpTime, Interpolation.sine));

        if (!shaderWavesEnabled) {
            waveLayers.get(0).addAction(Actions.moveBy(-19.199999f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(1).addAction(Actions.moveBy(-38.399998f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(2).addAction(Actions.moveBy(-80f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(3).addAction(Actions.moveBy(-160f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(4).addAction(Actions.moveBy(-320f, 0f, jumpTime, Interpolation.sine));
            waveLayers.get(5).addAction(Actions.moveBy(-640f, 0f, jumpTime, Interpolation.sine));
        }

        dummyActor.addAction(Actions.moveBy(-320f, 0, jumpTime, Interpolation.sine));
        frontCloudsBottom.get(0).addAction(Actions.moveBy(-640f, 0f, jumpTime, Interpolation.sine));
        frontCloudsBottom.get(1).addAction(Actions.moveBy(-640f, 0f, jumpTime, Interpolation.sine));

        elapsedJumpTime = 0f;
        if (!firstTap) {
            firstTap = true;
        }

        // The index moves on twice, and only the second crate's type is checked, so a double hop
        // clears a type-0 crate; from index 9 it goes to 0 and then 1, and crate 1 decides the
        // landing.
        crateIndexLanding++;
        if (crateIndexLanding > crates.size - 1)
            crateIndexLanding = 0;
        crateIndexLanding++;
        if (crateIndexLanding > crates.size - 1)
            crateIndexLanding = 0;

        if (crates.get(crateIndexLanding).getCrateType() == Crate.GAP)
            castawayHealth = 0.5f;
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
    public void render(float delta) {
		super.render(delta);

        // Taken before any actor acts so the difference worked out at the end of the frame covers
        // all of this frame's movement.
        lastDummyActorX = dummyActor.getX();

		// Done once, on the first frame, with bounds widened by horizontalPad so the wave layers
		// cover the full screen width.
		if (!wavesInitiallySetup) {
			wavesInitiallySetup = true;
			waveBoundLeft = - horizontalPad - 100f;
			waveBoundRight = horizontalPad + 1140f;
			setupWaveLayers(3, 0);
		}

		if (bUpdateUIData){
			bUpdateUIData = false;
			updateUIData();
		}
		// While paused neither clock moves, so no hop can become ready and the hop gate below
		// stays shut.
		if (!isPaused){
            elapsedTime += delta;
            elapsedJumpTime += delta;
        }
        // A hop starts only when alive, the previous jump's time is up and time remains; with
        // nothing queued, the castaway is put back in its idle pose on every ready frame.
        if (castawayHealth != 0.5f && elapsedJumpTime >= jumpTime && timeLeft >= 0){
            if (queuedSingleHop) {
                whoosh.play(islandGame.settingsManager.getSfxVolume());
                performSingleHop();
                queuedSingleHop = false;
            }
            else if (queuedDoubleHop) {
                whoosh.play(islandGame.settingsManager.getSfxVolume());
                performDoubleHop();
                queuedDoubleHop = false;
            }
            else {
                castaway.setToGiddyIdle();
            }
        }
        // After a fall, a new 30-unit downward move is added every frame once the jump time has
        // passed; the moves overlap, so the castaway keeps sinking.
        if (elapsedJumpTime >= jumpTime && castawayHealth == 0.5){
            castaway.addAction(Actions.sequence(Actions.moveBy(0, -30f, 0.25f, Interpolation.linear)));
        }

		//update timer
        if (firstTap && castawayHealth != 0.5f && timeLeft >= 0){
            if (!isPaused)
                timeLeft -= delta;
        }

        //if time runs out, show game over screen
        if (timeLeft < 0 && !dreamDone){
        	dreamDone = true;
            dreamSummary = new SummaryImgBtn(islandGame, "imgBtnClock", islandGame.languageStrings.get("timeRanOutFullyRested"), "", Color.WHITE, false, false);
            stageUI.addActor(dreamSummary);
            dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2, stageUI.screenBottom());
			
			MoveToAction cancelIn = new MoveToAction(){
				@Override
				public void end() {
					super.end();
					buttonIn = false;
				}
			};
			// btnWake is scaled to 0.75 in show, so lowering it by 0.75 of its height moves its
			// top edge to the bottom of the screen.
			cancelIn.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight()*0.75f);
			cancelIn.setDuration(0.5f);
			btnWake.addAction(cancelIn);
        }

		//add any action buttons IN STATE BASED
		if (addButtons){
			addButtons = false;

			// The clouds are placed from the visible left edge, which can be left of 0 on wide
			// screens, and the second copy is butted against the first.
			frontCloudsBottom.get(0).setX(stageUI.screenLeft());
			frontCloudsBottom.get(1).setX(frontCloudsBottom.get(0).getX() + frontCloudsBottom.get(0).getWidth());
			backClouds.get(0).setX(stageUI.screenLeft());
			backClouds.get(1).setX(backClouds.get(0).getX() + backClouds.get(0).getWidth());

            //Prepare whiteout box
            whiteout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            //Add whiteout box
            whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            stageUI.addActor(whiteout);
            //Setup whiteout box
            AlphaAction whiteoutDisappear = new AlphaAction(){
                @Override
                public void end() {
                    super.end();
                    whiteout.remove();
                }
            };
            whiteoutDisappear.setAlpha(0);
            whiteoutDisappear.setDuration(1.0f);
            whiteout.addAction(whiteoutDisappear);
			
			// btnWake is placed at the bottom-left corner; the temporary variable refers to the
			// same button.
			ImgBtn btnTemp = btnWake;
			btnTemp.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			btnWake = btnTemp;

            coinsHUDGroup = new Group();
            lblCoinsHUD = new Label("0", islandGame.uiSkin, "large");
            // coinHUD is scaled by 0.65, so its drawn width is 0.65 of getWidth; the label sits 20
            // units past that, and the group is sized to fit both at the scaled height.
            lblCoinsHUD.setPosition(coinHUD.getWidth() * 0.65f + 20f, 0);
            coinsHUDGroup.addActor(coinHUD);
            coinsHUDGroup.addActor(lblCoinsHUD);
            coinsHUDGroup.setSize(lblCoinsHUD.getWidth() + (coinHUD.getWidth() * 0.65f + 5f), coinHUD.getHeight() * 0.65f);
            // Pinned to the top-left corner, with its top edge at the top of the screen.
            coinsHUDGroup.setPosition(stageUI.screenLeft(), stageUI.screenTop() - coinsHUDGroup.getHeight());
            stageUI.addActor(coinsHUDGroup);

			btnHelp.setPosition(stageUI.screenRight() - btnHelp.getWidth() * btnHelp.getScaleX(), stageUI.screenTop() - btnHelp.getHeight() * btnHelp.getScaleY() - 5f);

            // The instructions open automatically only while the setting allows it and the session
            // count for this dream is within maxDreamSessionShowInstructions; opening them pauses
            // the game.
            if (islandGame.settingsManager.getShowInstructionsDream3() && islandGame.getSessionPlayedDreamCount(2) <= maxDreamSessionShowInstructions) {
                instructionsDlg.setPosition(stageUI.screenMiddleX() - instructionsDlg.getWidth()/2, stageUI.screenMiddleY() - instructionsDlg.getHeight()/2);
                stageUI.addActor(instructionsDlg);
                snappingModeEnabled = true;
                instructionsDlg.isShowing = true;
                repopulateSnappableActors = true;
                isPaused = true;
            }

			repopulateSnappableActors = true;
		}
        else {
            btnWake.setX(stageUI.screenLeft());
            coinsHUDGroup.setX(stageUI.screenLeft());
        }
        // Each shader layer shifts by a fraction of last frame's scroll; higher factors belong to
        // the layers drawn in front, giving the parallax.
        if (wavesInitiallySetup && shaderWavesEnabled) {
            waveLayers1D.get(0).setxOffset(waveLayers1D.get(0).getxOffset() - (dummyActorMoveAmtX * 0.06f));
            waveLayers1D.get(1).setxOffset(waveLayers1D.get(1).getxOffset() - (dummyActorMoveAmtX * 0.12f));
            waveLayers1D.get(2).setxOffset(waveLayers1D.get(2).getxOffset() - (dummyActorMoveAmtX * 0.25f));
            waveLayers1D.get(3).setxOffset(waveLayers1D.get(3).getxOffset() - (dummyActorMoveAmtX * 0.5f));
            waveLayers1D.get(4).setxOffset(waveLayers1D.get(4).getxOffset() - (dummyActorMoveAmtX * 1.0f));
            waveLayers1D.get(5).setxOffset(waveLayers1D.get(5).getxOffset() - (dummyActorMoveAmtX * 1.5f));
        }
        // These actors are not on stageWorld, so they are acted here by hand, and only while not
        // paused.
        if (!isPaused) {
            //update phase 1 of stage
            waveLayers.get(0).act(delta);
            waveLayers.get(1).act(delta);
            waveLayers.get(2).act(delta);
            waveLayers.get(3).act(delta);
            castaway.act(delta);
            waveLayers.get(4).act(delta);
            waveLayers.get(5).act(delta);

            backClouds.get(0).act(delta);
            backClouds.get(1).act(delta);
            frontCloudsBottom.get(0).act(delta);
            frontCloudsBottom.get(1).act(delta);

            for (int i = 0; i < crates.size; i++) {
                Crate crate = crates.get(i);
                crate.act(delta);
            }
            // Splashes are created only after a fall, so they are acted and drawn only then.
            if (castawayHealth == 0.5f) {
                for (int i = 0; i < splashes.size; i++) {
                    ParticleEffectActor splash = splashes.get(i);
                    splash.act(delta);
                }
            }

            //check for collectable collisions
            for (int i = 0; i < crates.size; i++) {
                if (castaway.collisionBounds.overlaps(crates.get(i).itemCollisionBounds)) {
                    if (crates.get(i).getCrateType() == Crate.CRATE_CLOCK && !crates.get(i).itemCollected()) {
                        // nextFloat is in 0..1, so a clock adds between 2 and just under 5
                        // seconds; for example 48 + 3.5 = 51.5 is cut back to the 50-second
                        // maximum.
                        timeLeft += (islandGame.randomzier.nextFloat() * 3f + 2f);
                        if (timeLeft > 50)
                            timeLeft = 50;
                        crates.get(i).collectItem();
                    } else if (crates.get(i).getCrateType() == Crate.CRATE_COIN && !crates.get(i).itemCollected()) {
                        totalCoins++;

                        crates.get(i).collectItem();
                        islandGame.playCoinSound();

                        lblCoinsHUD.setText(String.valueOf(totalCoins));
                        lblCoinsHUD.pack();
                        // Only marks that this run has passed the saved record; the record itself
                        // is written when the sleep screen loads.
                        if (!newHighScore && totalCoins > islandGame.saveManager.getDream3MaxCoins()){
                            newHighScore = true;
                        }
                    }
                }
            // A crate whose right edge is left of 0 is moved 160 past the rightmost crate, keeping
            // the even spacing.
            if (crates.get(i).getX() + crates.get(i).getWidth() < 0) {
                    crates.get(i).setPosition(crates.get(rightCrateIndex).getX() + 160f, crates.get(i).getY());
                    // A type-0 crate is placed only after a crate that is not type 0, so two never
                    // sit side by side and a double hop can always clear one. Otherwise the crate
                    // is normal or, on the counters, a coin or clock.
                    if (crates.get(rightCrateIndex).getCrateType() != Crate.GAP) {
                        if (islandGame.getRandomBoolean(0.5f)) {
                            crates.get(i).setCrateType(Crate.GAP);
                        } else {
                            crates.get(i).setCrateType(Crate.CRATE);
                            crateCounterUntilCoin++;
                            crateCounterUntilClock++;
                            if (crateCounterUntilCoin >= 5) {
                                crates.get(i).setCrateType(Crate.CRATE_COIN);
                                crateCounterUntilCoin = 0;
                            } else if (crateCounterUntilClock >= 20) {
                                crates.get(i).setCrateType(Crate.CRATE_CLOCK);
                                crateCounterUntilClock = 0;
                            }
                        }
                    } else {
                        crates.get(i).setCrateType(Crate.CRATE);
                        crateCounterUntilCoin++;
                        crateCounterUntilClock++;
                        if (crateCounterUntilCoin >= 5) {
                            crates.get(i).setCrateType(Crate.CRATE_COIN);
                            crateCounterUntilCoin = 0;
                        } else if (crateCounterUntilClock >= 20) {
                            crates.get(i).setCrateType(Crate.CRATE_CLOCK);
                            crateCounterUntilClock = 0;
                        }
                    }
                    // The moved crate is now the rightmost, so the next one recycled is placed
                    // after it.
                    rightCrateIndex = i;
                }
            }
        }
        //paralax controller for back clouds
        if (backClouds.get(0).getX() + backClouds.get(0).getWidth() < 0){
            backClouds.get(0).setX(backClouds.get(1).getX() + backClouds.get(1).getWidth());
        }
        if (backClouds.get(1).getX() + backClouds.get(1).getWidth() < 0){
            backClouds.get(1).setX(backClouds.get(0).getX() + backClouds.get(0).getWidth());
        }
        //paralax controller for front clouds
        if (frontCloudsBottom.get(0).getX() + frontCloudsBottom.get(0).getWidth() < 0){
            frontCloudsBottom.get(0).setX(frontCloudsBottom.get(1).getX() + frontCloudsBottom.get(1).getWidth());
        }
        if (frontCloudsBottom.get(1).getX() + frontCloudsBottom.get(1).getWidth() < 0){
            frontCloudsBottom.get(1).setX(frontCloudsBottom.get(0).getX() + frontCloudsBottom.get(0).getWidth());
        }

        // Runs once per run because it sets dreamDone. The castaway's world position is converted
        // to screen and then UI coordinates so the SP heads-up appears over it.
        if (castawayHealth == 0.5f && !dreamDone && !isPaused) {
            final Vector2 targetTextGLViewSpace = new Vector2(castaway.getX(), castaway.getY());

            Vector2 targetTextScreenSpace = stageWorld.stageToScreenCoordinates(targetTextGLViewSpace);

            Vector2 targetTextUISpace = stageUI.screenToStageCoordinates(targetTextScreenSpace);
            stageUI.addActor(new SPHeadsUp(islandGame, totalSP, targetTextUISpace.x, targetTextUISpace.y, "default"));

            // The splash sound and three emitters, 15 units apart at y = 112, are delayed 0.3
            // seconds so they come after the sinking has started.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    splashSound.play(islandGame.settingsManager.getSfxVolume());
                    splashes.add(new ParticleEffectActor(castaway.getX(), 112f));
                    splashes.add(new ParticleEffectActor(castaway.getX() - 15f, 112f));
                    splashes.add(new ParticleEffectActor(castaway.getX() + 15f, 112f));
                }
            }, 0.3f);

            dreamDone = true;
            dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", islandGame.languageStrings.get("fullyRested"), "", Color.WHITE, false, false);
            stageUI.addActor(dreamSummary);
            dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2, stageUI.screenBottom());

            MoveToAction cancelIn = new MoveToAction(){
                @Override
                public void end() {
                    super.end();
                    buttonIn = false;
                }
            };
            cancelIn.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight()*0.75f);
            cancelIn.setDuration(0.5f);
            btnWake.addAction(cancelIn);
        }

        //draw sky
        drawSkyBackground(200, 3);

        batch.begin();

        backClouds.get(0).draw(batch, 1);
        backClouds.get(1).draw(batch, 1);

        waveLayers.get(0).draw(batch, 1);
        waveLayers.get(1).draw(batch, 1);
        waveLayers.get(2).draw(batch, 1);
        waveLayers.get(3).draw(batch, 1);
        for (int i = 0; i < crates.size; i++) {
            Crate crate = crates.get(i);
            crate.draw(batch, 1);
        }
        //draw the castaway
        castaway.draw(batch, 1);
        // Splashes and the two nearest wave layers are drawn after the castaway, so the castaway
        // looks as if it sinks behind the water.
        if (castawayHealth == 0.5f) {
            for (int i = 0; i < splashes.size; i++) {
                ParticleEffectActor splash = splashes.get(i);
                splash.draw(batch, 1);
            }
        }
        waveLayers.get(4).draw(batch, 1.00f);
        waveLayers.get(5).draw(batch, 1);

        batch.end();

        // Runs once after the run ends. The summary starts just below the screen, waits one
        // second, slides to the middle over 0.5 seconds, and only then sets windowIn, which allows
        // taps to dismiss it.
        if (dreamDone && !showSummary) {
            showSummary = true;
            dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2, stageUI.screenBottom() - dreamSummary.getHeight());
            Runnable wordWhiteDrop = new Runnable() {
                @Override
                public void run() {
                    dreamSummary.windowIn = true;
                    // Compared with the saved record again here; the record is still not written
                    // until the sleep screen loads.
                    if (totalCoins > islandGame.saveManager.getDream3MaxCoins())
                        islandGame.showDream2NewHighScore(totalCoins);
                }
            };
            Runnable summaryIn = new Runnable() {
            	@Override
            	public void run() {
					islandGame.playMenuSlideIn();
				}
			};
            dreamSummary.addAction(Actions.sequence(Actions.delay(1f), Actions.run(summaryIn), Actions.moveTo(dreamSummary.getX(), stageUI.screenMiddleY() - dreamSummary.getHeight()/2, 0.5f), Actions.run(wordWhiteDrop)));

            // The instructions dialog is removed if it is showing, so it does not sit over the
            // summary.
            if (instructionsDlg.isShowing)
                instructionsDlg.remove();

        }

        // Acting stageWorld is what runs dummyActor's move actions; when paused they stop, as the
        // hand-acted sprites above do.
        if (!isPaused) {
            //enable main game stages to update
            stageWorld.act(delta);
        }
        stageWorld.draw();

        batch.begin();

        //parallax clouds bottom sections
        frontCloudsBottom.get(0).draw(batch, 1);
        frontCloudsBottom.get(1).draw(batch, 1);

        batch.end();

        //Update & draw UI
        stageUI.act(delta);
        stageUI.draw();

        // The bar is 10 units per second, so a full 50 seconds fills 500. The colour runs from red
        // to green and is then set to lightness 0.5; at 40 seconds the width is 400, RGB (0.2,
        // 0.8, 0) becomes HSL (0.292, 1, 0.4), and setting l = 0.5 gives (0.25, 1, 0).
        float fullBarWidth = timeLeft * 10f;
        float cur = fullBarWidth / 500f;
        Color timeColor = new Color(Color.GREEN);
        timeColor.r = 1 - cur;
        timeColor.g = cur;
        timeColor.b = 0;

        HSL timeHSL = new HSL(timeColor);
        timeHSL.l = 0.5f;

        timeColor = timeHSL.toRGB();
        // The bar is inset 10 units at top and bottom within the coin HUD's height, so it lines up
        // with the coin counter.
        float barHeight = coinsHUDGroup.getHeight() - 20f;
        float barYOffset = 10f;
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.rect(stageUI.screenMiddleX() - 250f, coinsHUDGroup.getY() + barYOffset, fullBarWidth, barHeight, timeColor, timeColor, timeColor, timeColor);
        shapeRenderer.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        // The outline is always the full 500 width, so the empty part of the bar shows as a frame.
        shapeRenderer.rect(stageUI.screenMiddleX() - 250f, coinsHUDGroup.getY() + barYOffset, 500f, barHeight, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);
        shapeRenderer.end();

        stageUI2.act(delta);
        stageUI2.draw();

        // Reached only after the summary is dismissed. assetManager.update is polled each frame
        // until loading finishes, and only then are SP, the leaderboard, achievements and the coin
        // record updated before switching screens.
        if (screenToLoad != 0 && stageUIDoneActing) {
            switch (screenToLoad) {
                case 5:
                    if (islandGame.assetManager.update()){
                        screenToLoad = 0;
                        //increment total player SP with earned SP from this hop
                        islandGame.saveManager.setSP(islandGame.saveManager.getSP() + totalSP);
                        islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                        islandGame.actionResolver.updateAchievementsSleep();
                        if (totalCoins > islandGame.saveManager.getDream3MaxCoins())
                            islandGame.saveManager.setDream3MaxCoins(totalCoins);
                        islandGame.ShowSleepScreen(curDreamCoins + totalCoins, false);
                    }
                    break;
            }
        }

        // Measured after every act call, so it is this frame's full scroll; it is applied to the
        // waves on the next frame.
        dummyActorMoveAmtX = dummyActor.getX() - lastDummyActorX;
    }
    
    /**
     * Lets a ParticleEffect be placed and updated like an actor; act copies the actor's position
     * into the effect before advancing it.
     */
    public class ParticleEffectActor extends Actor {
        ParticleEffect splash;

        /**
         * Creates an effect with nothing loaded; the splashes use the two-argument constructor
         * instead.
         */
        public ParticleEffectActor() {
            splash = new ParticleEffect();
        }

        public void act(float delta) {
            splash.setPosition(getX(), getY());
            splash.update(delta);
            super.act(delta); // Always call act on Actor.
        }

        public void draw(Batch batch, float parentAlpha) {
            // The batch is shared with the sprites, so tint and blending are set before the effect
            // draws.
            batch.setColor(Color.WHITE);
            batch.enableBlending();
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            splash.draw(batch);
        }

        /**
         * Loads the splash effect, widens the first emitter's horizontal scale range, and starts
         * it at once, so it plays from the moment it is created.
         */
        public ParticleEffectActor(float x, float y){
            splash = new ParticleEffect();
            splash.load(Gdx.files.internal("data/effects/cocoSplash.txt"), Gdx.files.internal("data/effects"));
            splash.getEmitters().first().getXScale().setHigh(50f, 100f);
            setPosition(x, y);
            splash.start();
        }
    }

    /**
     * If the summary is in, a press dismisses it and starts loading the sleep screen. A press is
     * also queued as a double hop when the game is ready; input is accepted from 0.67 of the jump
     * time (about 0.17 s of 0.25 s), so a press late in a jump fires as soon as the jump ends.
     */
    @Override
    public void onReleasedACTIONBUTTON() {

        if (dreamSummary != null && dreamSummary.windowIn){
            islandGame.playMenuSlideOut();
            Runnable wordWhiteRise = new Runnable() {
                @Override
                public void run() {
                    dreamSummary.windowIn = false;
                }
            };
            dreamSummary.addAction(Actions.sequence(Actions.moveTo(dreamSummary.getX(), stageUI.screenBottom() - dreamSummary.getHeight(), 0.5f), Actions.run(wordWhiteRise)));

            loadSleepAssets();
            screenToLoad = 5;
        }
        if (!isPaused && castawayHealth != 0.5f && elapsedJumpTime >= jumpTime * 0.67f && timeLeft >= 0) {
            queuedDoubleHop = true;
        }
        super.onReleasedACTIONBUTTON();
    }

    /**
     * Left queues a double hop, under the same readiness rules as the action button.
     */
    @Override
    public void onReleasedLEFT() {
        super.onReleasedLEFT();
        if (!isPaused && castawayHealth != 0.5f && elapsedJumpTime >= jumpTime * 0.67f && timeLeft >= 0) {
            queuedDoubleHop = true;
        }
    }

    /**
     * Right queues a single hop; it is the only key that does.
     */
    @Override
    public void onReleasedRIGHT() {
        super.onReleasedRIGHT();
        if (!isPaused && castawayHealth != 0.5f && elapsedJumpTime >= jumpTime * 0.67f && timeLeft >= 0) {
            queuedSingleHop = true;
        }
    }

    @Override
    public void onReleasedUP() {
        super.onReleasedUP();
        if (!isPaused && castawayHealth != 0.5f && elapsedJumpTime >= jumpTime * 0.67f && timeLeft >= 0) {
            queuedDoubleHop = true;
        }
    }

    /**
     * While the dialog is showing, its close button is the only snapping target; otherwise the
     * list is left empty.
     */
    public void populateSnappableActors() {
        snappableActors.clear();

        if (instructionsDlg != null && instructionsDlg.isShowing) {
            snappableActors.add(instructionsDlg.btnClose.image);
        }

        snapToFirstSnappableActorIndex = true;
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
     * Replaces stageWorld with one that handles back or escape and screen taps, then loads the
     * sprites, builds the crate ring, places the castaway and creates the dialog and buttons.
     */
    @Override
	public void show () {
        super.show();

        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public void act(float delta) {
                super.act(delta);
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back or escape first dismisses the summary if it is in; otherwise it opens the
                // instructions, but only while playing and before the summary has been shown.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    if (dreamSummary != null && dreamSummary.windowIn) {
                        islandGame.playMenuSlideOut();
                        Runnable wordWhiteRise = new Runnable() {
                            @Override
                            public void run() {
                                dreamSummary.windowIn = false;
                            }
                        };
                        dreamSummary.addAction(Actions.sequence(Actions.moveTo(dreamSummary.getX(), stageUI.screenBottom() - dreamSummary.getHeight(), 0.5f), Actions.run(wordWhiteRise)));

                        loadSleepAssets();
                        screenToLoad = 5;
                    }

                    //bring up instructions dialog
                    if (instructionsDlg != null && !isPaused && !showSummary) {
                        instructionsDlg.setPosition(stageUI.screenMiddleX() - instructionsDlg.getWidth() / 2, stageUI.screenMiddleY() - instructionsDlg.getHeight() / 2);
                        stageUI.addActor(instructionsDlg);
                        snappingModeEnabled = true;
                        instructionsDlg.isShowing = true;
                        repopulateSnappableActors = true;
                        isPaused = true;
                    }
                }
                // Returns false, so the key event is not marked as handled here.
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Tapping anywhere while the summary is in dismisses it, the same way as the
                // action button.
                if (dreamSummary != null && dreamSummary.windowIn){
                    islandGame.playMenuSlideOut();
                    Runnable wordWhiteRise = new Runnable() {
                        @Override
                        public void run() {
                            dreamSummary.windowIn = false;
                        }
                    };
                    dreamSummary.addAction(Actions.sequence(Actions.moveTo(dreamSummary.getX(), stageUI.screenBottom() - dreamSummary.getHeight(), 0.5f), Actions.run(wordWhiteRise)));

                    loadSleepAssets();
                    screenToLoad = 5;
                }
                else {

                    if (!isPaused && !dreamDone) {
                        // The tap is unprojected to world x and compared with the UI stage's
                        // middle: the left half queues a double hop, the right half a single hop,
                        // under the same 0.67 readiness rule as the keys.
                        Vector3 coords = camera.unproject(new Vector3(screenX, screenY, 0));
                        final float posX = coords.x;

                        //full screen anywhere tap
                        if (castawayHealth != 0.5f && elapsedJumpTime >= jumpTime * 0.67f && timeLeft >= 0) {
                            if (posX < stageUI.screenMiddleX()) {
                                queuedDoubleHop = true;
                            } else {
                                queuedSingleHop = true;
                            }
                        }
                    }
                }
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };

		splashSound = islandGame.assetManager.get("data/sound/bottle_splash.ogg", Sound.class);
        whiteout = new Image(islandGame.assetManager.get("data/common/whiteout1x1.png", Texture.class));

        //UI
        coinHUD = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        coinHUD.setScale(0.65f);

        //load sounds
        whoosh = islandGame.assetManager.get("data/sound/whoosh.ogg", Sound.class);

        // The second cloud copy starts one width to the right of the first, so the pair covers
        // twice the texture width.
        frontCloudsBottom.add(new Image(islandGame.assetManager.get("data/dream/frontCloud.png", Texture.class)));
        frontCloudsBottom.add(new Image(islandGame.assetManager.get("data/dream/frontCloud.png", Texture.class)));
        frontCloudsBottom.get(1).setX(frontCloudsBottom.get(0).getWidth());
        frontCloudsBottom.get(0).setY(-20f);
        frontCloudsBottom.get(1).setY(-20f);

        backClouds.add(new Image(islandGame.assetManager.get("data/dream/backCloud.png", Texture.class)));
        backClouds.add(new Image(islandGame.assetManager.get("data/dream/backCloud.png", Texture.class)));
        backClouds.get(1).setX(backClouds.get(0).getWidth());
        backClouds.get(0).setY(206f);
        backClouds.get(1).setY(206f);

        // Crate 0 sits at the castaway's x = 120 and nine more follow 160 apart, out to x = 1560.
        // With the coin counter starting at 1, crates 4 and 9 become coins, the clock counter ends
        // at 10, and rightCrateIndex ends at 9.
        crates.add(new Crate(islandGame, 120f, 140f, Crate.CRATE));
        crateCounterUntilCoin++;
        crateCounterUntilClock++;
        for (int i = 0; i < 9; i++) {
            crates.add(new Crate(islandGame, crates.get(crates.size - 1).getX() + 160f, 140f, Crate.CRATE));
            crateCounterUntilCoin++;
            crateCounterUntilClock++;
            if (crateCounterUntilCoin >= 5) {
                // The crate just added sits at index i + 1, because the list held i + 1 crates
                // before the add.
                crates.get(i + 1).setCrateType(Crate.CRATE_COIN);
                crateCounterUntilCoin = 0;
            }
            rightCrateIndex++;
        }

        // Added to stageWorld so stageWorld.act runs its move actions; its starting x becomes the
        // baseline for the first frame's scroll.
        stageWorld.addActor(dummyActor);
        lastDummyActorX = dummyActor.getX();

        Color castawayColor = Color.WHITE;
        // Placed on crate 0 at (120, 140), matching crateIndexLanding = 0.
        castaway = new Castaway(islandGame, castawayColor, 1f/6f, null);
        castaway.setPosition(120f, 140f);
        castaway.faceRight();
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        castaway.setActionMode(Castaway.NOTHING);

        castaway.setToGiddyIdle();

        // The dialog text differs between touch and desktop/web platforms; both versions turn off
        // snapping and hide the hand pointer whenever the dialog is removed.
        if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS){
            instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructCrateHopTitle"), islandGame.languageStrings.get("instructCrateHopDescAndroid"), true){
                @Override
                public boolean remove() {
                    snappingModeEnabled = false;
                    handPointer.setVisible(false);
                    return super.remove();
                }
            };
        }
        else if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_DESKTOP || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_HTML) {
            instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructCrateHopTitle"), islandGame.languageStrings.get("instructCrateHopDescDesktop"), true){
                @Override
                public boolean remove() {
                    snappingModeEnabled = false;
                    handPointer.setVisible(false);
                    return super.remove();
                }
            };
        }
        instructionsDlg.setPosition(570f - instructionsDlg.getWidth()/2f, 360f - instructionsDlg.getHeight()/2f);

        // The checkbox is the inverse of the setting, and every change is written straight back to
        // settingsManager.
        instructionsDlg.checkBoxDontShowAgain.setChecked(!islandGame.settingsManager.getShowInstructionsDream3());

        instructionsDlg.checkBoxDontShowAgain.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                islandGame.settingsManager.setShowInstructionsDream3(!instructionsDlg.checkBoxDontShowAgain.isChecked());
            }
        });

        // Opens the instructions and pauses, the same as the automatic opening on the first frame.
        btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, castawayColor);
        btnHelp.setScale(0.4f);
        btnHelp.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                instructionsDlg.setPosition(stageUI.screenMiddleX() - instructionsDlg.getWidth()/2, stageUI.screenMiddleY() - instructionsDlg.getHeight()/2);
                stageUI.addActor(instructionsDlg);
                snappingModeEnabled = true;
                instructionsDlg.isShowing = true;
                repopulateSnappableActors = true;
                isPaused = true;
            }
        });

        // Ends the run with the same summary as a fall, but without the splash or the SP heads-up;
        // castawayHealth stays 1.
        btnWake = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, new Color(Color.rgba8888(1, 0, 0, 1)));
        btnWake.setScale(0.75f);
        btnWake.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
				
				dreamDone = true;
				dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", islandGame.languageStrings.get("fullyRested"), "", Color.WHITE, false, false);
				stageUI.addActor(dreamSummary);
				dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2, stageUI.screenBottom());
				
				MoveToAction cancelIn = new MoveToAction(){
					@Override
					public void end() {
						super.end();
						buttonIn = false;
					}
				};
				cancelIn.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight()*0.75f);
				cancelIn.setDuration(0.5f);
				btnWake.addAction(cancelIn);
            }
        });

        setupHourglass();

        setupHandPointer();

        setupInputMultiplexer();

        // Snapping stays off until the instructions dialog is opened.
        snappingModeEnabled = false;
	}
}
