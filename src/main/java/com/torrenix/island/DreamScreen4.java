/*
 * Runs a vertical hopping minigame in which a castaway climbs an endlessly scrolling lattice of
 * four platform rows, collecting coins and alarm clocks against a 50-second timer. Key, touch and
 * button-release handlers only set queued-hop flags. On each frame, render takes one queued flag
 * after the previous hop has finished and calls performHopLeft or performHopRight; these scroll
 * every row down 200 units and update curRow and curPlatform, and rows that leave the bottom are
 * refilled by recreateRow. Running out of time, landing on a hole or pressing the wake button sets
 * dreamDone, which slides in a summary. Dismissing the summary sets screenToLoad to 5; once the
 * assets finish loading, the SP and coin totals are saved and the Sleep screen is shown.
 */
package com.torrenix.island;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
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

public class DreamScreen4 extends AbstractScreen {
	/**
	 * Doubles as the fall flag: 1 means alive and exactly 0.5 means the castaway landed on a hole;
	 * every input gate, hop, timer and end-of-dream check compares against 0.5f.
	 */
	float castawayHealth = 1f;
	/**
	 * 0 means stay; 5 is set when the summary is dismissed and makes render save results and
	 * switch to the Sleep screen once asset loading completes.
	 */
	private int screenToLoad = 0;
	private boolean dreamDone = false;
	
	/**
	 * Guards the summary slide-in in render so it is scheduled only once after dreamDone.
	 */
	private boolean showSummary = false;
	SummaryImgBtn dreamSummary;
	
	/**
	 * The timer does not count down until the first hop sets this.
	 */
	private boolean firstTap = false;
	
	private Sound whoosh;
	
	// Entities
	private Sound splashSound;
	public LotteryPool itemPool;
	
	Array<Crate> crates = new Array<Crate>();
	/**
	 * Rows 0 and 2 hold three platforms and rows 1 and 3 hold four, offset by half a gap (100
	 * units), so each row forms a zigzag with the rows above and below it; the arrays are indexed
	 * by column.
	 */
	Array<Platform> row0 = new Array<Platform>();
	Array<Platform> row1 = new Array<Platform>();
	Array<Platform> row2 = new Array<Platform>();
	Array<Platform> row3 = new Array<Platform>();
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);
	private int topRow = 3;
	private boolean topRowCreated = true;
	
	/**
	 * Accumulated across hops and added to the saved SP when leaving for the Sleep screen.
	 */
	private Integer totalSP = 0;
	public static final int ITEM_SHEEP		= 0;
	public static final int ITEM_BOTTLE		= 1;
	public static final int ITEM_SPEAR		= 2;
	public static final int ITEM_WOOD		= 3;

	public Integer totalSpears = 0;
	public Integer totalBottles = 0;
	public Integer totalWood = 0;
	
	ImgBtn btnWake;
	
	private Image whiteout;
	Image coinHUD;
	Label lblCoinsHUD;
	
	Group coinsHUDGroup = new Group();
	
	int totalCoins = 0;
	
	boolean buttonIn = true;
	boolean addButtons = true;
	boolean newHighScore = false;
	
	private Castaway castaway;
	
	Integer entityCount;
	Integer columnCounter = 0;
	
	private float skyX = 0f;
	
	private int rightCrateIndex = 0;
	//==============================
	private float jumpTime = 0.25f;
	/**
	 * Starts equal to jumpTime so the first input is accepted without waiting for a hop to finish;
	 * each hop resets it to 0.
	 */
	private float elapsedJumpTime = jumpTime;
	private boolean isJumping = false;
	
	/**
	 * Set by input and consumed by render once the current hop is over; queuedSingleHop leads to
	 * performHopRight and queuedDoubleHop to performHopLeft.
	 */
	private boolean queuedDoubleHop;
	private boolean queuedSingleHop;
	
	private ImgBtn btnHelp;
	
	private InstructionsDialog instructionsDlg;
	
	private float mouseWorldX;
	private float mouseWorldY;
	
	/**
	 * Seconds remaining; clock pickups add to it but it is capped at 50, which also fixes the time
	 * bar's full width of 500.
	 */
	private float timeLeft = 50f;
	private float elapsedTime;
	
	/**
	 * Both counters are shared between the initial crate setup in show and recreateRow, so the
	 * count carries over from the starting layout into generated rows.
	 */
	private int crateCounterUntilCoin = 0;
	private int crateCounterUntilClock = 0;
	/**
	 * Index into crates of the crate under the castaway, wrapped to 0 past the end.
	 */
	private int crateIndexLanding = 0;
	
	/**
	 * Row (0 to 3) and column of the platform the castaway stands on; the start values match the
	 * castaway's initial x of 570, which is row0 column 1.
	 */
	private int curRow = 0;
	private int curPlatform = 1;
	
	private int rowToRecreate = 0;
	
	Array<ParticleEffectActor> splashes = new Array<ParticleEffectActor>();
	private int curDreamCoins;
	
	//==============================
	
	public DreamScreen4 (IslandGame app, int curDreamCoins) {
		islandGame = app;
		// The field starts at 0, so this just stores the coins passed in; they are added to this
		// dream's coins when the Sleep screen is shown.
		this.curDreamCoins += curDreamCoins;
	}

	@Override
	public void reloadScreen () {
	}

	@Override
	public void updateUIData () {
	}
	
	// Returns true if the given row, col is where a crate resides; false otherwise (hole)
	private boolean isPlatform(int row, int col){
		// Columns outside 0 to 3 count as holes, which lets callers pass a column that went past
		// either edge after a hop.
		if ((col <0) || (col>3)) return false;
		
		// Rows 0 and 2 only have three platforms
		if (((row==0) || (row==2)) && (col>=3)) return false;
		
		// A crate type of 0 marks a hole; any other type (1 plain, 2 coin, 3 clock) is a place to
		// stand.
		switch (row){
			case 0: if (row0.get(col).getCrateType() == Platform.CLOUD) return false;
			break;
			case 1: if (row1.get(col).getCrateType() == Platform.CLOUD) return false;
				break;
			case 2: if (row2.get(col).getCrateType() == Platform.CLOUD) return false;
				break;
			case 3: if (row3.get(col).getCrateType() == Platform.CLOUD) return false;
				break;
		}
		
		return true;
	}
	
	
	/**
	 * Hops up and to the left: the world scrolls down one row while the castaway moves 100 units
	 * left, so it lands on the up-left neighbour in the zigzag. Example: from row 0 column 1 (x
	 * 570) the column stays 1 and it lands on row 1 column 1 (x 470).
	 */
	private void performHopLeft(){
		castaway.faceLeft();
		castaway.jump01();
		
		totalSP += 1;
		
		// Every platform slides 200 units down over jumpTime; the castaway never moves vertically
		// except for the bounce, so scrolling the rows is what makes it climb.
		for (int i=0; i<3; i++){
			row0.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
			row2.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
		}
		for (int i=0; i<4; i++){
			row1.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
			row3.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
		}
		
		// Both actions run in parallel: an 80-unit up-and-down arc over the full hop while the
		// horizontal move finishes in half the hop time.
		castaway.addAction(Actions.sequence(Actions.moveBy(0f, 80f, jumpTime/2f, Interpolation.sineOut), Actions.moveBy(0f, -80f, jumpTime/2f, Interpolation.sineIn)));
		castaway.addAction(Actions.sequence(Actions.moveBy(-100f, 0f, jumpTime/2f, Interpolation.sine)));
		// Restarting the hop clock blocks further hops in render until jumpTime (0.25 s) has
		// passed.
		elapsedJumpTime = 0f;
		if (!firstTap) { firstTap = true; }
		
		// Moving up-left from a four-wide row (1 or 3) to a three-wide row lowers the column by
		// one; from a three-wide row the column number stays the same. Column -1 means the
		// castaway jumped off the left edge.
		if((curRow==1) || (curRow==3)) curPlatform --;
		if (curPlatform<0) castawayHealth = .5f;
		
		// Rows cycle 0,1,2,3,0 because the row that scrolls off the bottom is reused at the top.
		curRow ++;
		if (curRow > 3) curRow = 0;
		
		// Checked against the new row after the index update, so a hop onto a hole or past an edge
		// marks the fall.
		if (!isPlatform(curRow, curPlatform)) castawayHealth = .5f;
		
		// Any hop closes the instructions dialog, which also turns off snapping through its remove
		// override.
		instructionsDlg.remove();
	}
	
	/**
	 * Mirror of performHopLeft: moving up-right from a three-wide row raises the column by one,
	 * and from a four-wide row it keeps the column. Example: from row 0 column 1 (x 570) it
	 * becomes column 2 and lands on row 1 column 2 (x 670).
	 */
	private void performHopRight(){
		castaway.faceRight();
		castaway.jump01();
		totalSP += 1;
		
		for (int i=0; i<3; i++){
			row0.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
			row2.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
		}
		for (int i=0; i<4; i++){
			row1.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
			row3.get(i).addAction(Actions.moveBy(0f, -200f, jumpTime, Interpolation.sine));
		}
		castaway.addAction(Actions.sequence(Actions.moveBy(0f, 80f, jumpTime/2f, Interpolation.sineOut), Actions.moveBy(0f, -80f, jumpTime/2f, Interpolation.sineIn)));
		castaway.addAction(Actions.sequence(Actions.moveBy(100f, 0f, jumpTime/2f, Interpolation.sine)));
		elapsedJumpTime = 0f;
		if (!firstTap) { firstTap = true; }
		
		if((curRow==0) || (curRow==2)) curPlatform ++;
		
		// Falling off the right side: column 4, or column 3 on a four-wide row, which has no
		// up-right neighbour because the three-wide row above ends at column 2.
		if((curPlatform>3) || ((curPlatform==3) && ((curRow==1) || (curRow==3))))  castawayHealth = .5f;
		
		curRow ++;
		if (curRow > 3) curRow = 0;
		
		if (!isPlatform(curRow, curPlatform)) castawayHealth = .5f;
		
		instructionsDlg.remove();
	}
	
	/**
	 * Works on the horizontal crates strip rather than the rows: all crates slide 320 units left,
	 * which is two 160-unit crate spacings, and the landing index advances twice with wrap-around.
	 */
	private void performDoubleHop(){
		castaway.jump01();
		totalSP += 2;		
		int index = 0;
		while (index < crates.size){
			crates.get(index++).addAction(Actions.moveBy(-320f, 0f, jumpTime, Interpolation.sine));
		}
		castaway.addAction(Actions.sequence(Actions.moveBy(0f, 60f, jumpTime/2f, Interpolation.sineOut), Actions.moveBy(0f, -60f, jumpTime/2f, Interpolation.sineIn)));
		elapsedJumpTime = 0f;
		if (!firstTap) {
			firstTap = true;
		}
		
		if (++crateIndexLanding > crates.size-1) crateIndexLanding = 0;
		if (++crateIndexLanding > crates.size-1) crateIndexLanding = 0;
		
		// Type 0 at the landing crate marks a fall, as it does for platforms.
		if (crates.get(crateIndexLanding).getCrateType() == Crate.GAP) castawayHealth = .5f;
		
		instructionsDlg.remove();
	}
	
	/**
	 * Like performDoubleHop but moves crates by one 160-unit spacing and advances the landing
	 * index once.
	 */
	private void performSingleHop(){
		
		castaway.jump01();
		totalSP += 1;
		int index = 0;
		while (index < crates.size){
			crates.get(index++).addAction(Actions.moveBy(-160f, 0f, jumpTime, Interpolation.sine));
		}
		castaway.addAction(Actions.sequence(Actions.moveBy(0f, 30f, jumpTime/2f, Interpolation.sineOut), Actions.moveBy(0f, -30f, jumpTime/2f, Interpolation.sineIn)));
		elapsedJumpTime = 0f;
		if (!firstTap) {
			firstTap = true;
		}
		
		if (++crateIndexLanding > crates.size-1) crateIndexLanding = 0;
		
		if (crates.get(crateIndexLanding).getCrateType() == Crate.GAP) castawayHealth = .5f;
		
		instructionsDlg.remove();
	}
	
	
	/**
	 * Refills the given row, which has just been moved to the top, from the row directly below it
	 * in the cycle (row0 from row3, row1 from row0, and so on). The row is first cleared to holes,
	 * then every solid platform below gets one solid platform above it, so a path upward always
	 * exists. One coin flip per call decides whether all of them lead up-left (1) or up-right (2).
	 */
	private void recreateRow(int row){
		int newPlatCreator;
		// Counted once per call, not per new platform, so coin and clock spacing is measured in
		// rows generated.
		crateCounterUntilCoin ++;	// Decides when next to create a coin
		crateCounterUntilClock ++;	// Decides when next to create an alarm clock
		
		
		// nextInt(2)+1 gives 1 or 2.
		newPlatCreator = islandGame.randomzier.nextInt(2)+1;
		switch (row){
			// Row3 column i sits at x 270+200i; row0 column i-1 is 100 to its left and column i is
			// 100 to its right. Edge columns have only one neighbour, so column 0 always goes
			// right and column 3 always goes left regardless of the flip.
			case 0: for (int i=0; i<3; i++) row0.get(i).setCrateType(Platform.CLOUD);
					for (int i=0; i<4; i++){
						if (row3.get(i).getCrateType() !=Platform.CLOUD){
							if (newPlatCreator == 1){
								if (i>0) row0.get(i-1).setCrateType(selectPlatformType());
								else row0.get(i).setCrateType(selectPlatformType());
							}
							else if (newPlatCreator == 2){
								if (i<=2) row0.get(i).setCrateType(selectPlatformType());
								else row0.get(i-1).setCrateType(selectPlatformType());
							}
						}
					}
					break;
			// Row0 column i at x 370+200i has row1 columns i and i+1 on either side, so both
			// choices are always in range.
			case 1: for (int i=0; i<4; i++) row1.get(i).setCrateType(Platform.CLOUD);
					for (int i=0; i<3; i++) {
						if (row0.get(i).getCrateType() !=Platform.CLOUD){
							if (newPlatCreator ==1) row1.get(i).setCrateType(selectPlatformType());
							else if (newPlatCreator == 2) row1.get(i+1).setCrateType(selectPlatformType());
						}
					}
					break;
		
			// Same pattern as row 0, from the four-wide row1 into the three-wide row2.
			case 2: for (int i=0; i<3; i++) row2.get(i).setCrateType(Platform.CLOUD);
					for (int i=0; i<4; i++){
						if (row1.get(i).getCrateType() !=Platform.CLOUD){
							if (newPlatCreator == 1){
								if (i>0) row2.get(i-1).setCrateType(selectPlatformType());
								else row2.get(i).setCrateType(selectPlatformType());
							}
							else if (newPlatCreator == 2){
								if (i<=2) row2.get(i).setCrateType(selectPlatformType());
								else row2.get(i-1).setCrateType(selectPlatformType());
							}
						}
					}
					break;
			// Same pattern as row 1, from the three-wide row2 into the four-wide row3.
			case 3: for (int i=0; i<4; i++) row3.get(i).setCrateType(Platform.CLOUD);
					for (int i=0; i<3; i++){
						if (row2.get(i).getCrateType() !=Platform.CLOUD){
							if (newPlatCreator ==1) row3.get(i).setCrateType(selectPlatformType());
							else if (newPlatCreator == 2) row3.get(i+1).setCrateType(selectPlatformType());
						}						
					}
					break;
		}
	}
	
	/**
	 * A coin takes priority over a clock: when both counters are due, only the coin is returned
	 * and the clock counter stays due. Example: with the coin counter at 5 and the clock counter
	 * at 20, the first platform of a row gets 2 and the coin counter resets; the next platform in
	 * the same row gets 3.
	 */
	private int selectPlatformType(){
		// No 5 platforms in a row without a coin
		if (crateCounterUntilCoin>=5) {
			crateCounterUntilCoin = 0; // reset counter
			return Platform.CRATE_COIN; // Coin
		}
		// Only one alarm clock every ~20 crates
		if (crateCounterUntilClock>=20){
			crateCounterUntilClock = 0; // reset counter
			return Platform.CRATE_CLOCK; // Alarm Clock
		}
		
		// default
		return Platform.CRATE;
	}
	
	/**
	 * Each frame runs the game logic, then draws the sky, rows and castaway with the screen's own
	 * batch and shape renderer, then the world and UI stages, then the time bar, and finally
	 * handles the pending screen switch. Hop, timer and actor updates stop while isPaused, but
	 * drawing and stageUI keep running.
	 */
	@Override
	public void render (float delta) {
		super.render(delta);
		
		if (bUpdateUIData) {
			bUpdateUIData = false;
			updateUIData();
		}
		
		// Both clocks freeze while paused, so a hop in progress and the elapsed time resume where
		// they stopped.
		if (!isPaused) {
			elapsedTime += delta;
			elapsedJumpTime += delta;
		}
		
		// Act
		//================================
		// JUMPING
		if ((castawayHealth != .5f) && (elapsedJumpTime >= jumpTime) && (timeLeft >= 0f)){
			if (queuedSingleHop){
				whoosh.play(islandGame.settingsManager.getSfxVolume());
				queuedSingleHop = false;
				performHopRight();
			}
			else if (queuedDoubleHop){
				whoosh.play(islandGame.settingsManager.getSfxVolume());
				queuedDoubleHop = false;
				performHopLeft();
			}
			
			else castaway.setToGiddyIdle();
		}
		
		// DEAD
		// KILL CASTAWAY OVER HOLE
		if ((elapsedJumpTime >= jumpTime) && (castawayHealth == .5f)){
			// This condition stays true every frame after a fall, so a new 30-unit drop is added
			// each frame and the castaway keeps sinking.
			castaway.addAction(Actions.sequence(Actions.moveBy(0f, -30f, .25f, Interpolation.linear)));
		}
		
		// REDUCE TIME LEFT IF ALIVE
		if (firstTap && (castawayHealth != .5f) && (timeLeft>=0f) && !isPaused) 	timeLeft -= delta;
		
		// The dreamDone check makes the time-out ending run once; it creates the summary button at
		// the bottom edge and slides the wake button down out of view.
		if (timeLeft < 0f && !dreamDone){
			dreamDone = true;
			dreamSummary = new SummaryImgBtn(islandGame, "imgBtnClock", islandGame.languageStrings.get("timeRanOutFullyRested"), "", Color.WHITE, false, false);
			stageUI.addActor(dreamSummary);
			dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2f, stageUI.screenBottom());
			
			// When the slide finishes, buttonIn is cleared.
			MoveToAction moveCancelStopButtonSleep = new MoveToAction(){
				@Override
				public void end () {
					super.end();
					buttonIn = false;
				}
			};
			moveCancelStopButtonSleep.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight()*.75f);
			moveCancelStopButtonSleep.setDuration(0.5f);
			btnWake.addAction(moveCancelStopButtonSleep);			
		}
			
		
		// Render
		//================================
		
		if (addButtons){
			// Runs once, on the first rendered frame: fades a full-screen whiteout to transparent
			// over one second and then removes it, lays out the wake button, coin HUD and help
			// button, and may open the instructions.
			addButtons = false;
			
			whiteout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
			whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			stageUI.addActor(whiteout);
			AlphaAction whiteOutFade = new AlphaAction(){
				public void end () {
					super.end();
					whiteout.remove();
				}
			};
			whiteOutFade.setAlpha(0f);
			whiteOutFade.setDuration(1f);
			whiteout.addAction(whiteOutFade);
			
			btnWake.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
	
			coinsHUDGroup = new Group();
			
			lblCoinsHUD = new Label("0", islandGame.uiSkin, "large");
			lblCoinsHUD.setPosition((coinHUD.getWidth() * 0.65f) + 20f, 0);
			
			coinsHUDGroup.addActor(coinHUD);
			coinsHUDGroup.addActor(lblCoinsHUD);
			// The coin image is drawn at scale 0.65 while its reported width is unscaled, so the
			// group size is computed from the scaled width plus the label width.
			coinsHUDGroup.setSize((coinHUD.getWidth() * 0.65f) + 5f + lblCoinsHUD.getWidth(), coinHUD.getHeight() * 0.65f);
			coinsHUDGroup.setPosition(stageUI.screenLeft(), stageUI.screenTop() - coinsHUDGroup.getHeight());
			stageUI.addActor(coinsHUDGroup);
			
			// Right-aligned using the scaled size, since the help button is drawn at scale 0.4.
			btnHelp.setPosition(stageUI.screenRight() - (btnHelp.getWidth() * btnHelp.getScaleX()), stageUI.screenTop() - (btnHelp.getHeight() * btnHelp.getScaleY()) - 5f);
			
			//show instructions if it is checked in settings menu and we are not over the session play limit
			if (islandGame.settingsManager.getShowInstructionsDream4() &&
					(islandGame.getSessionPlayedDreamCount(3) <= maxDreamSessionShowInstructions)){
				instructionsDlg.setPosition(stageUI.screenMiddleX() - (instructionsDlg.getWidth()/2f), stageUI.screenMiddleY() - (instructionsDlg.getHeight()/2f));
				stageUI.addActor(instructionsDlg);
				// Opening the dialog pauses the game and turns on snapping, which
				// populateSnappableActors fills with the dialog's close button.
				snappingModeEnabled = true;
				instructionsDlg.isShowing = true;
				repopulateSnappableActors = true;
				isPaused = true;
			}
			
			repopulateSnappableActors = true;
		}
		else {
			// After the first frame, these follow the left screen edge every frame.
			btnWake.setX(stageUI.screenLeft());
			coinsHUDGroup.setX(stageUI.screenLeft());
		}
		
		// Row actors are not on a stage, so their actions (the scroll from each hop) only advance
		// through these explicit act calls.
		if (!isPaused) {
			castaway.act(delta);
			
			for (int i=0; i<3; i++){
				row0.get(i).act(delta);
				row2.get(i).act(delta);
			}
			for (int i=0; i<4; i++){
				row1.get(i).act(delta);
				row3.get(i).act(delta);
			}
	
			int index = 0;
			while(index < crates.size) {
				crates.get(index++).act(delta);
			}
			
			// if any are off screen, move them to the top & recreate
			for (int i=0; i<3; i++){
				// A platform is recycled when it reaches -60, which is where the bottom row (y
				// 140) ends up after one 200-unit scroll. It is placed 200 above the row that was
				// above it; for example, row0 at -60 with row3 at 540 moves to 740. recreateRow is
				// called for each platform that crossed, so a whole row triggers it three or four
				// times in the same frame, and each call advances the coin and clock counters and
				// re-rolls the row.
				if (row0.get(i).getY() <= -60f){
					row0.get(i).setPosition(row0.get(i).getX(), row3.get(0).getY()+200f);
					recreateRow(0);
				}
				if (row2.get(i).getY() <= -60f){
					row2.get(i).setPosition(row2.get(i).getX(), row1.get(0).getY()+200f);
					recreateRow(2);
				}
			}
			
			for (int i=0; i<4; i++){
				if (row1.get(i).getY() <= -60f){
					row1.get(i).setPosition(row1.get(i).getX(), row0.get(0).getY()+200f);
					recreateRow(1);
				}
				if (row3.get(i).getY() <= -60f){
					row3.get(i).setPosition(row3.get(i).getX(), row2.get(0).getY()+200f);
					recreateRow(3);
				}
			}
			
			// Check for Collisions with Items
			//================================
			if ((curPlatform>=0) && (curPlatform<=3) && !((((curRow==0) || (curRow==2)) && (curPlatform>=3)))){
				switch (curRow){
					// Each case is identical except for the row array; an item counts only once
					// because itemCollected is checked before collecting.
					case 0:	if (castaway.collisionBounds.overlaps(row0.get(curPlatform).itemCollisionBounds)){
								if ((row0.get(curPlatform).getCrateType() == Platform.CRATE_CLOCK) && (!row0.get(curPlatform).itemCollected())){
									// A clock adds between 2 and 5 seconds (nextFloat is below 1),
									// capped at 50: for example, 48.5 plus 3.1 would give 51.6 and
									// becomes 50.
									timeLeft = timeLeft + (islandGame.randomzier.nextFloat()*3f) + 2f;
									if (timeLeft > 50f) timeLeft = 50f;
									
									row0.get(curPlatform).collectItem();
								}
								else if ((row0.get(curPlatform).getCrateType() == Platform.CRATE_COIN) && (!row0.get(curPlatform).itemCollected())){
									// The label is repacked so its width matches the new digit
									// count.
									this.totalCoins ++;
									row0.get(curPlatform).collectItem();
									islandGame.playCoinSound();
									
									lblCoinsHUD.setText(String.valueOf(totalCoins));
									lblCoinsHUD.pack();
									
									// Only flags that the saved record has been beaten; the saved
									// maximum itself is written when leaving for the Sleep screen.
									if ( !newHighScore && (totalCoins > islandGame.saveManager.getDream4MaxCoins() ) ) {
										this.newHighScore = true;
									}
									
								}							
							}
							break;
					case 1:	if (castaway.collisionBounds.overlaps(row1.get(curPlatform).itemCollisionBounds)){
								if ((row1.get(curPlatform).getCrateType() == Platform.CRATE_CLOCK) && (!row1.get(curPlatform).itemCollected())){
									timeLeft = timeLeft + (islandGame.randomzier.nextFloat()*3f) + 2f;
									if (timeLeft > 50f) timeLeft = 50f;
									
									row1.get(curPlatform).collectItem();
								}
								else if ((row1.get(curPlatform).getCrateType() == Platform.CRATE_COIN) && (!row1.get(curPlatform).itemCollected())){
									this.totalCoins ++;
									row1.get(curPlatform).collectItem();
									islandGame.playCoinSound();
									
									lblCoinsHUD.setText(String.valueOf(totalCoins));
									lblCoinsHUD.pack();
									
									if ( !newHighScore && (totalCoins > islandGame.saveManager.getDream4MaxCoins() ) ) {
										this.newHighScore = true;
									}
									
								}							
							}
							break;
					case 2:	if (castaway.collisionBounds.overlaps(row2.get(curPlatform).itemCollisionBounds)){
								if ((row2.get(curPlatform).getCrateType() == Platform.CRATE_CLOCK) && (!row2.get(curPlatform).itemCollected())){
									timeLeft = timeLeft + (islandGame.randomzier.nextFloat()*3f) + 2f;
									if (timeLeft > 50f) timeLeft = 50f;
									
									row2.get(curPlatform).collectItem();
								}
								else if ((row2.get(curPlatform).getCrateType() == Platform.CRATE_COIN) && (!row2.get(curPlatform).itemCollected())){
									this.totalCoins ++;
									row2.get(curPlatform).collectItem();
									islandGame.playCoinSound();
									
									lblCoinsHUD.setText(String.valueOf(totalCoins));
									lblCoinsHUD.pack();
									
									if ( !newHighScore && (totalCoins > islandGame.saveManager.getDream4MaxCoins() ) ) {
										this.newHighScore = true;
									}
									
								}							
							}
							break;
					case 3:	if (castaway.collisionBounds.overlaps(row3.get(curPlatform).itemCollisionBounds)){
								if ((row3.get(curPlatform).getCrateType() == Platform.CRATE_CLOCK) && (!row3.get(curPlatform).itemCollected())){
									timeLeft = timeLeft + (islandGame.randomzier.nextFloat()*3f) + 2f;
									if (timeLeft > 50f) timeLeft = 50f;
									
									row3.get(curPlatform).collectItem();
								}
								else if ((row3.get(curPlatform).getCrateType() == Platform.CRATE_COIN) && (!row3.get(curPlatform).itemCollected())){
									this.totalCoins ++;
									row3.get(curPlatform).collectItem();
									islandGame.playCoinSound();
									
									lblCoinsHUD.setText(String.valueOf(totalCoins));
									lblCoinsHUD.pack();
									
									if ( !newHighScore && (totalCoins > islandGame.saveManager.getDream4MaxCoins() ) ) {
										this.newHighScore = true;
									}
									
								}							
							}
							break;
				}
			}
		}
			
		// Fall ending: runs once because dreamDone is set here, shows the SP total at the
		// castaway's position and starts the same summary and wake-button slide as the time-out
		// ending.
		if ((castawayHealth == .5f) && !dreamDone && !isPaused) {
			
			SPHeadsUp sphu = new SPHeadsUp(islandGame, totalSP, castaway.getX(), castaway.getY(), "default");
			stageUI.addActor(sphu);
			
			dreamDone = true;
			dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", islandGame.languageStrings.get("fullyRested"), "", Color.WHITE, false, false);
			stageUI.addActor(dreamSummary);
			dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2f, stageUI.screenBottom());
			
			MoveToAction moveCancelStopButtonSleep = new MoveToAction(){
				@Override
				public void end () {
					super.end();
					buttonIn = false;
				}
			};
			moveCancelStopButtonSleep.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight()*.75f);
			moveCancelStopButtonSleep.setDuration(0.5f);
			btnWake.addAction(moveCancelStopButtonSleep);			
		}
		
		
		// GAMEWORLD
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// Sky: a vertical gradient from y 200 to 720 across the 1140-unit world width, widened by
		// horizontalPad on each side; the second rect fills the band below it with one flat color.
		shapeRenderer.rect(0f-horizontalPad, 200f, (horizontalPad *2f) + 1140f, 520f, Color.valueOf("93bfc8"), Color.valueOf("93bfc8"), Color.valueOf("0a81b2"), Color.valueOf("0a81b2"));
		shapeRenderer.rect(0f-horizontalPad, 0f, (horizontalPad *2f) + 1140f, 200f, Color.valueOf("93bfc8"), Color.valueOf("93bfc8"), Color.valueOf("93bfc8"), Color.valueOf("93bfc8"));
		shapeRenderer.end();
		
		batch.begin();
		
		// The three-wide rows are drawn first, then the four-wide rows, then the castaway on top.
		for (int i=0; i<3; i++){
			row0.get(i).draw(batch, 1f);
			row2.get(i).draw(batch, 1f);
		}
		
		for (int i=0; i<4; i++){
			row1.get(i).draw(batch, 1f);
			row3.get(i).draw(batch, 1f);
		}
		
		castaway.draw(batch, 1f);
		
		batch.end();
		
		// Shared by all three endings: the summary is parked just below the screen, then after one
		// second the slide-in sound plays and it moves to the vertical middle over 0.5 s. Only
		// then is it marked windowIn, which makes taps and back keys dismiss it.
		if (dreamDone && !showSummary){
			showSummary = true;
			dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2f, stageUI.screenBottom() - dreamSummary.getHeight());
			Runnable showHighScore = new Runnable() {
				@Override 
				public void run() { 
					// Compares against the saved maximum, which still holds the old value here, so
					// the alert shows only for a real new record.
					dreamSummary.windowIn = true;
					// Show alert if high score.
					if ( totalCoins > islandGame.saveManager.getDream4MaxCoins() ) {
						islandGame.showDream2NewHighScore(totalCoins);	
					}
					
				}
			};

			Runnable slideIn = new Runnable() {
				@Override 
				public void run() { 
					islandGame.playMenuSlideIn(); 
				}
			};
			
			dreamSummary.addAction(Actions.sequence(Actions.delay(1f), Actions.run(slideIn), Actions.moveTo(dreamSummary.getX(), stageUI.screenMiddleY() - dreamSummary.getHeight()/2f, 0.5f), Actions.run(showHighScore)));
			instructionsDlg.remove();
		}
		
		// stageWorld stops acting while paused, while stageUI keeps acting so dialogs and buttons
		// still animate.
		if (!isPaused) stageWorld.act(delta);
		
		stageWorld.draw();
		stageUI.act(delta);
		stageUI.draw();
		
		// Timebar
		float barWidth = timeLeft * 10f;
		// The bar is 10 units wide per second, up to 500 at 50 s. Red falls and green rises with
		// width: at 25 s the width is 250, giving r 0.5, g 0.5, b 0.
		Color barColor = new Color(Color.GREEN);
		barColor.r = 1f - (barWidth/500f);
		barColor.g = barWidth/500f;
		barColor.b = 0f;
		
		// Forcing lightness to 0.5 turns that mix into a saturated color: (0.5, 0.5, 0) has hue
		// 1/6 and saturation 1, and converts back to about (1, 1, 0).
		HSL hslColor = new HSL(barColor);
		hslColor.l = 0.5f;
		Color barColorLightened = hslColor.toRGB();
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// The fill is inset 10 units from the top and bottom of the coin HUD row so it lines up
		// with the HUD; the outline that follows always has the full 500 width.
		shapeRenderer.rect(stageUI.screenMiddleX()-250f, (this.coinsHUDGroup.getY() + 10f), barWidth, this.coinsHUDGroup.getHeight()-20f, barColorLightened, barColorLightened, barColorLightened, barColorLightened);
		shapeRenderer.end();
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.rect(stageUI.screenMiddleX()-250f, (this.coinsHUDGroup.getY() + 10f), 500f, this.coinsHUDGroup.getHeight()-20f, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);
		shapeRenderer.end();
		
		stageUI2.act(delta);
		stageUI2.draw();
		
		// Transition to Sleep menu
		//======================================
		if (screenToLoad != 0 && stageUIDoneActing) {
			
			// Waits for stageUI actions to finish and for the Sleep assets queued by
			// loadSleepAssets to load; update returns false while loading, so this check repeats
			// on later frames. screenToLoad is cleared first so the save happens only once.
			if (screenToLoad == 5 && islandGame.assetManager.update()) {
				screenToLoad = 0;
				// Update save data here
				
				SaveManager saveManager = islandGame.saveManager;
				// Adds this dream's SP to the saved total before submitting the new total to the
				// leaderboard.
				int oldSP = saveManager.getSP();
				saveManager.setSP((oldSP + totalSP));
				
				// Submit score to leaderboard
				islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
				islandGame.actionResolver.updateAchievementsSleep();
				
				if (totalCoins > islandGame.saveManager.getDream4MaxCoins() ) {
					islandGame.saveManager.setDream4MaxCoins(totalCoins); 
				}
				
				// The coins passed into the constructor are added to this dream's coins.
				islandGame.ShowSleepScreen(curDreamCoins + totalCoins, false);
			}
		}
	}

	/**
	 * Builds the world stage with its input handlers, loads sounds and textures from the asset
	 * manager, lays out the starting crates, rows and castaway, and creates the instructions
	 * dialog and the help and wake buttons. Fields set here are used by render, so show has to run
	 * before the first frame.
	 */
	@Override 
	public void show () {
		super.show();
		
		stageWorld = new CustomStage(islandGame, viewport) {
	    	@Override
			public void act (float delta) {
				super.act(delta);
			}
	    	
	    	@Override
	    	public boolean keyUp (int keycode) {
	    		if (keycode == Keys.LEFT) {
	    			// Key releases only queue hops; a hop can be queued once two thirds of the
	    			// current one (about 0.17 s) has passed, so a tap near the end of a hop is
	    			// buffered rather than lost.
	    			if (!isPaused && (castawayHealth != .5f) && (elapsedJumpTime >= jumpTime*0.67f) && (timeLeft >= 0f)){
						queuedDoubleHop = true;
					}
	    		}
	    		else if (keycode == Keys.RIGHT) {
					if (!isPaused && (castawayHealth != .5f) && (elapsedJumpTime >= jumpTime*0.67f) && (timeLeft >= 0f)){
						queuedSingleHop = true;
					}
	    		}
	    		else if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					// Back or Escape while the summary is fully in slides it out, queues the Sleep
					// assets and requests the switch in render.
					if (dreamSummary != null && dreamSummary.windowIn) {
						islandGame.playMenuSlideOut();
						Runnable hideGameOverWindow = new Runnable() { 
							public void run() { 
								dreamSummary.windowIn = false; 
							} 
						};
						
						dreamSummary.addAction(Actions.sequence(
								Actions.moveTo(dreamSummary.getX(), stageUI.screenBottom() - dreamSummary.getHeight(), 0.5f),
								Actions.run(hideGameOverWindow))
						);
						
						loadSleepAssets();   // preload the Sleep menu's assets
						screenToLoad = 5; 
					}
					// Otherwise, during play, the same keys reopen the instructions dialog and
					// pause.
					if(instructionsDlg != null){
						if (!isPaused && !showSummary){
							instructionsDlg.setPosition(stageUI.screenMiddleX() - (instructionsDlg.getWidth()/2f), stageUI.screenMiddleY() - (instructionsDlg.getHeight()/2f));
							stageUI.addActor(instructionsDlg);
							snappingModeEnabled = true;
							instructionsDlg.isShowing = true;
							repopulateSnappableActors = true;
							isPaused = true;
						}
					}
				}

				// Returning false leaves the key event unhandled, so other processors still see
				// it.
				return false;
	    	}
	    	
	    	@Override
	    	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
	    		// A touch anywhere dismisses the summary once it is in; during play, a touch right
	    		// of the castaway queues a right hop and any other touch queues a left hop.
	    		if (dreamSummary != null && dreamSummary.windowIn) {
					islandGame.playMenuSlideOut();
					Runnable hideGameOverWindow = new Runnable() { 
						public void run() { 
							dreamSummary.windowIn = false; 
						} 
					};
					
					dreamSummary.addAction(Actions.sequence(
							Actions.moveTo(dreamSummary.getX(), stageUI.screenBottom() - dreamSummary.getHeight(), 0.5f),
							Actions.run(hideGameOverWindow))
					);
					
					loadSleepAssets();   // preload the Sleep menu's assets
					screenToLoad = 5;
					
				}
				else if (!isPaused && !dreamDone) {
					
					// Screen coordinates are unprojected through the camera so they can be
					// compared with the castaway's world x.
					Vector3 touchWorld = DreamScreen4.this.camera.unproject(new Vector3(screenX, screenY, 0f));
					if ((castawayHealth != .5f) && (elapsedJumpTime >= jumpTime*0.67f) && (timeLeft >= 0f)){
						
						if (touchWorld.x > castaway.getPosition().x)		{ 
							queuedSingleHop = true;							
						}
						else if(!queuedDoubleHop){ 					
							queuedDoubleHop = true;
						}
					}
				}
	    		// Passed on to the stage so UI actors under the touch still receive it.
	    		return super.touchDown(screenX, screenY, pointer, button);
	    	}
		};
		
		splashSound = islandGame.assetManager.get("data/sound/bottle_splash.ogg", Sound.class);
		
		whiteout = new Image(islandGame.assetManager.get("data/common/whiteout1x1.png", Texture.class));
		
		TextureAtlas imgBtnAtlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
		
		coinHUD = new Image(imgBtnAtlas.findRegion("imgBtnCoin"));
		coinHUD.setScale(0.65f);
		
		whoosh = islandGame.assetManager.get("data/sound/whoosh.ogg", Sound.class);
		
		// Create crates
		crates.add(new Crate(islandGame, 0 + 120f,		140, Crate.CRATE));
		// The first crate is counted before the loop, so the counters reach 5 on the fourth loop
		// pass.
		crateCounterUntilCoin ++;
		crateCounterUntilClock ++;
		// Nine more crates follow at 160-unit spacing (x 120 to 1560). The coin counter hits 5 at
		// i 3 and i 8, so crates 4 and 9 become coins; the clock counter ends at 10.
		for (int i=0; i<9; i++){
			crates.add(new Crate(islandGame, crates.get(crates.size-1).getX() + 160f,		140, Crate.CRATE));
			crateCounterUntilCoin ++;
			crateCounterUntilClock ++;
			if (crateCounterUntilCoin >= 5) {
				crates.get(i+1).setCrateType(Crate.CRATE_COIN);
				crateCounterUntilCoin =0;
			}
			rightCrateIndex ++;
			
		}
		
		// Create Row 0 (bottom)
		row0.add(new Platform(islandGame, 0+370f,	140, Platform.CLOUD));
		// Rows are spaced 200 units apart starting at y 140; three-wide rows use x 370, 570, 770
		// and four-wide rows use x 270, 470, 670, 870. The starting solid platforms form a zigzag
		// path: row0 col 1, row1 col 1, row2 col 1, row3 col 2.
		row0.add(new Platform(islandGame, 0+570f,	140, Platform.CRATE));
		row0.add(new Platform(islandGame, 0+770f,	140, Platform.CLOUD));
		
		// Create Row 1
		row1.add(new Platform(islandGame, 0+270f,	340, Platform.CLOUD));
		row1.add(new Platform(islandGame, 0+470f,	340, Platform.CRATE));
		row1.add(new Platform(islandGame, 0+670f,	340, Platform.CLOUD));
		row1.add(new Platform(islandGame, 0+870f,	340, Platform.CLOUD));
		
		// Create Row 2
		row2.add(new Platform(islandGame, 0+370f,	540, Platform.CLOUD));
		row2.add(new Platform(islandGame, 0+570f,	540, Platform.CRATE));
		row2.add(new Platform(islandGame, 0+770f,	540, Platform.CLOUD));
		
		// Create Row 3
		row3.add(new Platform(islandGame, 0+270f,	740, Platform.CLOUD));
		row3.add(new Platform(islandGame, 0+470f,	740, Platform.CLOUD));
		row3.add(new Platform(islandGame, 0+670f,	740, Platform.CRATE));
		row3.add(new Platform(islandGame, 0+870f,	740, Platform.CLOUD));
		
		
		//================================
		
		// Setup castaway
		Color castawayInitialColor = Color.WHITE;
		
		// Placed on row0 column 1, matching curRow 0 and curPlatform 1.
		castaway = new Castaway(islandGame, castawayInitialColor, 0.16666667f, null);
		castaway.setPosition(570f, 140f);
		castaway.faceRight();
		
		// Dressing depends on the game mode; for any other mode getDressed is not called.
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
		}
		else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
			castaway.getDressed(islandGame.saveManager.getBeardStaticState());
		}
		
		castaway.setActionMode(Castaway.NOTHING);
		castaway.setToGiddyIdle();
		
		//========================================
		if ((islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID) || (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS)) {
			// Only the four listed platforms create the dialog, with different text for touch and
			// desktop-style input. The remove override turns snapping off and hides the hand
			// pointer whenever the dialog is removed, including the removal on each hop.
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructCloudClimbTitle"), islandGame.languageStrings.get("instructCloudClimbDescAndroid"), true) {
	    		@Override
				public boolean remove () {
	    			snappingModeEnabled = false;
	    			handPointer.setVisible(false);
					return super.remove();
				}
	    	};
		}
		else if ((islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_DESKTOP) || (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_HTML)) {
			instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructCloudClimbTitle"), islandGame.languageStrings.get("instructCloudClimbDescDesktop"), true) {
	    		@Override
				public boolean remove () {
	    			snappingModeEnabled = false;
	    			handPointer.setVisible(false);
					return super.remove();
				}
	    	};
		}
		// Default position centred on world point (570, 360); it is recentred on the UI stage each
		// time it is shown.
		instructionsDlg.setPosition(570f - (instructionsDlg.getWidth()/2f), 360f - (instructionsDlg.getHeight()/2f));
		
		// The checkbox shows the inverse of the stored setting, and toggling it writes the inverse
		// back.
		instructionsDlg.checkBoxDontShowAgain.setChecked(!islandGame.settingsManager.getShowInstructionsDream4());
		instructionsDlg.checkBoxDontShowAgain.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				islandGame.settingsManager.setShowInstructionsDream4( !instructionsDlg.checkBoxDontShowAgain.isChecked() );
			}
		});
		
		// Clicking help reopens the dialog and pauses, the same as the Back key during play.
		btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, castawayInitialColor);
		btnHelp.setScale(0.4f);
		btnHelp.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				instructionsDlg.setPosition(stageUI.screenMiddleX() - (instructionsDlg.getWidth()/2f), stageUI.screenMiddleY() - (instructionsDlg.getHeight()/2f));
				islandGame.playMenuClick();
				stageUI.addActor(instructionsDlg);
				snappingModeEnabled = true;
				instructionsDlg.isShowing = true;
				repopulateSnappableActors = true;
				isPaused = true;
			}
		});
		
		// The wake button ends the dream immediately, showing the same summary as a fall but
		// without the SP popup.
		btnWake = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, new Color(Color.rgba8888(1f, 0f, 0f, 1f)));
		btnWake.setScale(0.75f);
		btnWake.addListener(new ClickListener() {
			@Override 
			public void clicked (InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				dreamDone = true;
				dreamSummary = new SummaryImgBtn(islandGame, "imgBtnSleep", islandGame.languageStrings.get("fullyRested"), "", Color.WHITE, false, false);
				stageUI.addActor(dreamSummary);
				dreamSummary.setPosition(stageUI.screenMiddleX() - dreamSummary.getWidth()/2f, stageUI.screenBottom());
				
				MoveToAction moveCancelStopButtonSleep = new MoveToAction(){
					@Override
					public void end () {
						super.end();
						buttonIn = false;
					}
				};
				moveCancelStopButtonSleep.setPosition(btnWake.getX(), stageUI.screenBottom() - btnWake.getHeight()*.75f);
				moveCancelStopButtonSleep.setDuration(0.5f);
				btnWake.addAction(moveCancelStopButtonSleep);
			}
		});
		
		this.setupHourglass();
		
		setupHandPointer();
		this.setupInputMultiplexer();
		
		// Snapping starts off; it is turned on only when the instructions dialog opens.
		snappingModeEnabled = false;
	}
	
	/**
	 * Same gate as the Left key in keyUp: queues a left hop once two thirds of the current hop has
	 * passed.
	 */
	@Override
	public void onReleasedLEFT() {
		super.onReleasedLEFT();
		if (!isPaused && (castawayHealth != .5f) && (elapsedJumpTime >= jumpTime*0.67f) && (timeLeft >= 0f)) {
			this.queuedDoubleHop = true;
		}
	}

	/**
	 * Same gate as the Right key in keyUp: queues a right hop.
	 */
	@Override
	public void onReleasedRIGHT() {
		super.onReleasedRIGHT();
		if (!isPaused && (castawayHealth != .5f) && (elapsedJumpTime >= jumpTime*0.67f) && (timeLeft >= 0f)) {
			this.queuedSingleHop = true;
		}
	}

	/**
	 * Dismisses the summary exactly like touchDown and Back, then lets the base class handle the
	 * release.
	 */
	@Override
	public void onReleasedACTIONBUTTON() {
		if (dreamSummary != null && dreamSummary.windowIn) {
			islandGame.playMenuSlideOut();
			Runnable hideGameOverWindow = new Runnable() { 
				public void run() { 
					dreamSummary.windowIn = false; 
				} 
			};
			
			dreamSummary.addAction(Actions.sequence(
					Actions.moveTo(dreamSummary.getX(), stageUI.screenBottom() - dreamSummary.getHeight(), 0.5f),
					Actions.run(hideGameOverWindow))
			);
			
			loadSleepAssets();   // preload the Sleep menu's assets
			screenToLoad = 5;
		}
		super.onReleasedACTIONBUTTON();
	}
	
	/**
	 * Only the instructions dialog's close button is offered for snapping, and only while the
	 * dialog is showing; otherwise the list is left empty.
	 */
	@Override
	public void populateSnappableActors() {
		snappableActors.clear();
		if ((instructionsDlg != null) && instructionsDlg.isShowing) {
			snappableActors.add(instructionsDlg.btnClose.image);
		}
		
		snapToFirstSnappableActorIndex = true;
	}

	@Override
	public void hide () {
	   	super.hide();
	}

	@Override
	public void pause () {
		super.pause();
	}

	@Override
	public void resume () {
		super.resume();
	}

	@Override
	public void resize (int width, int height) {
		super.resize(width, height);
	}
	
	/**
	 * After the base disposal, empties the row arrays and unloads this minigame's assets.
	 */
	@Override
	public void dispose () {
		super.dispose();
		
		// Reset the camera focus
		camera.position.set(570f, 360f, 0);
		
		int index = 0;
		
		while (index < crates.size) {
			crates.removeIndex(index);
		}
		
		row0.clear();
		row2.clear();
		row1.clear();
		row3.clear();
		
		unloadDream4Assets();
	}
	
	/**
	 * Holds a color as hue, saturation and lightness, each in 0..1, plus alpha, so the time bar
	 * can change lightness and convert back with toRGB.
	 */
	public class HSL {
	    public float h;
	    public float s;
	    public float l;
	    /**
	     * Alpha is carried through the conversion unchanged.
	     */
	    private float a;

	    public HSL() {
	        this(0, 0, 0, 1f);
	    }
	   
	    /**
	     * RGB to HSL: lightness is the mean of the largest and smallest channel, saturation is
	     * their spread relative to lightness, and hue is a sector value 0..6 chosen by the
	     * dominant channel, then divided by 6.
	     */
	    private Vector3 rgbToHsl(Color color) {
	        float h, s, l;

	        float max = color.r > color.g && color.r > color.b ? color.r : (color.g > color.b ? color.g : color.b);
	        float min = color.r < color.g && color.r < color.b ? color.r : (color.g < color.b ? color.g : color.b);

	        l = (max + min) / 2f;

	        // Grey (all channels equal) has no hue or saturation; this branch also avoids dividing
	        // by a d of 0.
	        if (max == min){
	            s = h = 0f;
	        }
	        else {
	            float d = max - min;
	            s = l > 0.5f ? d / (2f - max - min) : d / (max + min);

	            // Red wins only when strictly greater than both other channels; ties fall through
	            // to the green or blue branches. The +6 keeps hue non-negative when green is below
	            // blue.
	            if (color.r > color.g && color.r > color.b) {
	                h = (color.g - color.b) / d + (color.g < color.b ? 6f : 0f);
	            }
	            else if (color.g > color.b) {
	                h = (color.b - color.r) / d + 2f;
	            }
	            else {
	                h = (color.r - color.g) / d + 4f;
	            }
	            h = h / 6f;
	        }
	        return new Vector3(h, s, l);
	    }
	   
	    /**
	     * Inverse of rgbToHsl: q and p are the upper and lower channel bounds for the given
	     * lightness and saturation, and each channel samples hue2rgb a third of the hue circle
	     * apart.
	     */
	    public Color toRGB() {
	        float r, g, b;         

	        if (s == 0f) {   
	        	
	            r = g = b = l; 
	        }
	        else {       	
	        	// Example: l 0.5 and s 1 give q 1 and p 0, so each channel is 0, 1 or on a linear
	        	// ramp between them.
	        	float q = l < 0.5f ? l * (1f + s) : l + s - l * s;
	            float p = 2f * l - q;
	            r = hue2rgb(p, q, h + (1f/3f));    
	            g = hue2rgb(p, q, h);
	            b = hue2rgb(p, q, h - (1f/3f));
	        }
	        
	        return new Color(r, g, b, a);
	    }
	   
	    // Computes one RGB channel from the hue offset t
	    private float hue2rgb(float p, float q, float t) {
	        // t is wrapped into 0..1 once, which covers h in 0..1 with offsets of one third.
	        if (t < 0f) 	t += 1f;
	        if (t > 1f) 	t -= 1f;      
	        if (t < 1f/6f) 	return p + (q - p) * 6f * t;
	        if (t < 1f/2f) 	return q;
	        if (t < 2f/3f) 	return p + (q - p) * (2f/3f - t) * 6f;
	        return p;
	    }
	    
	    /**
	     * Converts once at construction; later edits to h, s or l only take effect through toRGB.
	     */
	    public HSL(Color color) {
	        Vector3 hsl = rgbToHsl(color);
	        this.h = hsl.x;
	        this.s = hsl.y;
	        this.l = hsl.z;
	        this.a = color.a;
	    }
	    
	    public HSL(float h, float s, float l, float a) {
	        this.h = h;
	        this.s = s;
	        this.l = l;           
	        this.a = a;
	    }  
	}
	
	/**
	 * Wraps a ParticleEffect as a scene2d actor so it follows the actor's position and is stepped
	 * by act.
	 */
	public class ParticleEffectActor extends Actor {

		ParticleEffect splash;
		
		public ParticleEffectActor() {
			super();
			splash = new ParticleEffect();
		}
		
		public ParticleEffectActor(float x, float y) {
			super();
			splash = new ParticleEffect();
			// Loads the splash effect definition and its images from the internal effects folder,
			// then starts it.
			splash.load(Gdx.files.internal("data/effects/cocoSplash.txt"), Gdx.files.internal("data/effects"));
			// Only the first emitter's X scale upper range is changed, to 50..100.
			splash.getEmitters().first().getXScale().setHigh(50f, 100f);
			setPosition(x, y);
			splash.start();
		}
		
		@Override
		public void act (float delta) {
			// The effect is repositioned each frame before updating, so actions that move the
			// actor move the emitter too.
			splash.setPosition(getX(), getY());
			splash.update(delta);
			super.act(delta);
		}

		@Override
		public void draw (Batch batch, float parentAlpha) {
			// Resets the batch tint and sets standard alpha blending before drawing the effect;
			// parentAlpha is not applied.
			batch.setColor(Color.WHITE);
			batch.enableBlending();
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			splash.draw(batch);
		}
	}

}
