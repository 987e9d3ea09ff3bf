/*
 * Runs the fire-stoking round on the island. The player drags up to five log actors onto the
 * campfire's light, and each log that lands there uses up one saved log, adds 0.2 to the saved
 * fire percent and to the campfire heat, updates the percent label and raises the music volume.
 * create builds the background stage and calls setupIsland to take the island pieces from saved
 * progress. It then builds the log slots, buttons and help dialog. Each render draws the three
 * stages, highlights logs over the fire and ends the round when the fire reaches 100% or no logs
 * remain. It also turns a queued nextAction into a turn advance once screenReady is set.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import render.tiled.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

/**
 * Screen state lives in fields shared by the input listeners, the slot Runnables and render. The
 * listeners only change flags and nextAction, and render acts on those flags in the frames that
 * follow.
 */
public class IslandScreen extends GameScreen {

	boolean isReady = false;
	/**
	 * Seconds since rendering started, summed from each frame's deltaTime.
	 */
	float elapsedTime = 0;
	private Sound pickupSound;
	
	/**
	 * The campfire taken from the island. Its light bounds are the drop target for every log, and
	 * its heat rises by 0.2 per burned log.
	 */
	private CampfireGroup islandActor;

	/**
	 * Five log slots laid out left to right. A slot is put on the stage only when the saved log
	 * count is at least its position, so with 3 logs only the first three appear.
	 */
	private KindleLogActor firstSlot;
	private KindleLogActor secondSlot;
	private KindleLogActor thirdSlot;
	private KindleLogActor fourthSlot;
	private KindleLogActor fifthSlot;

	private IslandObject islandObject;
	private Raft islandSprite;
	private Image islandPart;
	private CastawayCharacter treeActor;
	
	/**
	 * Tap-mode completions, one per slot. Each runs after its log has slid into the fire, applies
	 * the same burn updates as a direct drop, and sets rightPressed.
	 */
	private Runnable firstSlotAction;
	private Runnable secondSlotAction;
	private Runnable thirdSlotAction;
	private Runnable fourthSlotAction;
	private Runnable fifthSlotAction;
	
	/**
	 * Filled only by spawnLogs, which runs on levels 4 and 5; on other levels it stays null.
	 */
	private Array<RainSpawner> logs;

	PopupPanel completionPanel;
	Label percentLabel;
	private ConfirmDialog instructionPanel;

	/**
	 * Queued screen change, read at the end of render: 0 means none, and 1 and 3 both call
	 * advanceTurn once screenReady is true. The switch runs after all three stages have been
	 * drawn.
	 */
	private int nextAction = 0;

	/**
	 * True from the moment a log burns until the next log is picked up. render uses it to reveal
	 * the confirm button, and touchUp uses it to tell whether a tap still needs to slide the log
	 * in.
	 */
	private boolean dropPending = false;
	/**
	 * Set once the round ends with a full fire or no logs left. It blocks further log pickups and
	 * drags, and it keeps render from building a second completion panel.
	 */
	private boolean completed = false;

	Color dimColor = new Color(0.75f, 0.75f, 0.75f, 1);
	Color darkColor = new Color(0.5f, 0.5f, 0.5f, 1);

	/**
	 * Pointer position inside the log at touchDown. All five slots share it, so a new press on any
	 * slot overwrites it.
	 */
	float dragOffsetX, dragOffsetY;

	/**
	 * Set by the override of i on the confirm button's slide-in MoveToAction. From then on, burned
	 * logs no longer call app.resetTimer and the confirm reveal in render stops.
	 */
	boolean confirmAnimDone = false;
	/**
	 * Cleared by the override of i on the back button's slide-out action in render. While it is
	 * true, the device back key still slides the back button away and queues nextAction 3.
	 */
	boolean backVisible = true;
	/**
	 * Both flags are set together by the confirm click. confirmed also refuses further log pickups
	 * and repeat clicks, and each flag on its own stops the confirm reveal in render.
	 */
	boolean confirmPressed = false;
	boolean confirmed = false;

	private int maxWait = 0x1388;

	IconButton backButton;
	IconButton confirmButton;
	private IconButton helpButton;

	/**
	 * Separate from the inherited firstFrame flag. This one places the back button, percent label
	 * and help button during the first render, using the stage's edges from that frame.
	 */
	boolean firstFrame2 = true;
	/**
	 * Level read once in the constructor; it picks wind, rain and tide layers. It is unboxed in
	 * switch statements, so it must not be null.
	 */
	private Integer levelIndex;
	private boolean tutorialEnabled;

	/**
	 * Level and tutorial flag are read from saved progress only here, so later changes to progress
	 * do not reach these two fields.
	 */
	public IslandScreen(Game app) {
		super();
		this.app = app;
		this.levelIndex = app.progress.getLevel();
		this.tutorialEnabled = app.progress.isTutorialEnabled();
	}

	/**
	 * Replaces the spawner list with amt new spawners on the background stage. One random coin
	 * flip is made first and passed to every spawner, so all of them share the same boolean for
	 * the round. With amt 0 the list is empty.
	 */
	private void spawnLogs(int amt) {
		boolean bl = app.randomChance(0.5f);
		logs = new Array<RainSpawner>();
		for(int i = 0; i < amt; i++) {
			logs.add(new RainSpawner(app, bl));
			backgroundStage.addActor(logs.get(i));
		}
	}

	@Override
	public void onRound() {
		// Rebuilds windLayers from scratch each round. While the help dialog is showing, only its
		// cancel button is listed. Otherwise each slot whose hasDeadChildren is false is listed,
		// then the help, confirm and back buttons in that order.
		windLayers.clear();
		if(instructionPanel != null && instructionPanel.isShowing) {
			windLayers.add(instructionPanel.cancelButton.actor);
		}
		else {
			if(!firstSlot.hasDeadChildren())
				windLayers.add(firstSlot);
			if(!secondSlot.hasDeadChildren())
				windLayers.add(secondSlot);
			if(!thirdSlot.hasDeadChildren())
				windLayers.add(thirdSlot);
			if(!fourthSlot.hasDeadChildren())
				windLayers.add(fourthSlot);
			if(!fifthSlot.hasDeadChildren())
				windLayers.add(fifthSlot);
			windLayers.add(helpButton);
			windLayers.add(confirmButton);
			windLayers.add(backButton);
		}

		leftPressed = true;
	}

	@Override
	public void updateGame() {
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void create() {

		super.create();

		pickupSound = app.componentRegistry.get("data/sound/kindle_pickup.ogg", Sound.class);

		// Shows the saved fire percent rounded to a whole number, so 0.4 gives "40%". This
		// position is temporary, because the first render moves the label to the stage's top left.
		percentLabel = new Label(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%", app.tileRenderer, "large");
		percentLabel.setPosition(100, 640 - percentLabel.getHeight());

		// Background stage with screen-level input: the back key and any touch first close an
		// expanded completion panel, and neither handler runs its own action before screenReady.
		backgroundStage = new ViewBounds(app, mainCamera) {
			@Override
			public boolean keyDown(int keycode) {
				// With the completion panel open, the back key closes it and queues nextAction 1.
				// Otherwise, while the back button is still shown, it clears the score bar, slides
				// the button below the bottom edge and queues nextAction 3. Returning false leaves
				// the key unhandled for other input processors.
				if(keycode == Input.Keys.BACK) {
					if(screenReady) {
						if(completionPanel != null && completionPanel.expanded) {
							completionPanel.hide();
							nextAction = 1;
						}
						else {
							if(backVisible) {
								app.resetScoreBar();
								backButton.addAction(moveTo(backButton.getX(), -backButton.getHeight(), 0.5f));
								nextAction = 3;
							}
						}
					}
				}
				return false;
			}
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if(screenReady) {
					if(completionPanel != null && completionPanel.expanded) {
						completionPanel.hide();
						nextAction = 1;
					}
				}
				// Passing the touch on lets actors on this stage still receive it after the panel
				// has been closed.
				return super.touchDown(screenX, screenY, pointer, button);
			}
		};

		// Must run here: setupIsland adds actors to backgroundStage, so that stage must already
		// exist, and it sets islandActor, which the log slots below are positioned from.
		setupIsland();

		// These Runnables read the slot fields only when they run, so they can be made before the
		// slots exist.
		firstSlotAction = new Runnable() {

			@Override
			public void run() {

				// Same updates as a direct drop in touchUp. From a fire of 0.6 the label goes to
				// "80%", and the music volume becomes the settings volume times (percent + 1), so
				// 0.5 × 1.8 = 0.9.
				dropPending = true;
				// Move the log off screen.
				firstSlot.hide();
				firstSlot.setPosition(-firstSlot.getWidth(), firstSlot.getY());
				// Update logs remaining.
				app.progress.setCurLogs(app.progress.getCurLogs()-1);
				app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
				islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
				percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
				app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
				if(!confirmAnimDone)
					app.resetTimer();
				rightPressed = true;
			}
		};

		secondSlotAction = new Runnable() {

			@Override
			public void run() {
				dropPending = true;
				// Move the log off screen.
				secondSlot.hide();
				secondSlot.setPosition(-secondSlot.getWidth(), secondSlot.getY());
				// Update logs remaining.
				app.progress.setCurLogs(app.progress.getCurLogs()-1);
				app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
				islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
				percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
				app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
				if(!confirmAnimDone)
					app.resetTimer();
				rightPressed = true;
			}
		};

		thirdSlotAction = new Runnable() {

			@Override
			public void run() {
				dropPending = true;
				// Move the log off screen.
				thirdSlot.hide();
				thirdSlot.setPosition(-thirdSlot.getWidth(), thirdSlot.getY());
				// Update logs remaining.
				app.progress.setCurLogs(app.progress.getCurLogs()-1);
				app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
				islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
				percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
				app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
				if(!confirmAnimDone)
					app.resetTimer();
				rightPressed = true;
			}
		};

		fourthSlotAction = new Runnable() {

			@Override
			public void run() {
				dropPending = true;
				// Move the log off screen.
				fourthSlot.hide();
				fourthSlot.setPosition(-fourthSlot.getWidth(), fourthSlot.getY());
				// Update logs remaining.
				app.progress.setCurLogs(app.progress.getCurLogs()-1);
				app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
				islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
				percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
				app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
				if(!confirmAnimDone)
					app.resetTimer();
				rightPressed = true;
			}
		};
		
		fifthSlotAction = new Runnable() {

			@Override
			public void run() {
				dropPending = true;
				// Move the log off screen.
				fifthSlot.hide();
				fifthSlot.setPosition(-fifthSlot.getWidth(), fifthSlot.getY());
				// Update logs remaining.
				app.progress.setCurLogs(app.progress.getCurLogs()-1);
				app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
				islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
				percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
				app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
				if(!confirmAnimDone)
					app.resetTimer();
				rightPressed = true;
			}
		};

		// The first slot is created 70 right of and 10 below the campfire's origin. Each later
		// slot starts 4 units right of the previous slot's right edge, all at the first slot's
		// height.
		firstSlot = new KindleLogActor(app, islandActor.getX() + 70, islandActor.getY() - 10, 0.25f);
		firstSlot.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Pickup is ignored after confirm or round end, but returning true still claims
				// the touch, so this listener keeps getting the drag and release events for it.
				if(!confirmed && !completed) {
					firstSlot.toFront();
					dragOffsetX = x;
					dragOffsetY = y;
					// Picking up a log resets dropPending, lifts the log 25 units, plays the
					// pickup sound at the settings volume and closes the help dialog.
					firstSlot.setActive(true);
					dropPending = false;
					pickupSound.play(app.settings.getVolume());
					firstSlot.moveBy(0, 25);
					instructionPanel.onHide();
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Moves the log by the pointer's shift from the grab point, plus 25 to undo the
				// lift's effect on local coordinates. Grabbed at (10,10), the lift puts the
				// pointer at local (10,-15); dragging to local (30,-15) gives moveBy(20, -15-10+25
				// = 0), so the log follows sideways and stays raised.
				if(!confirmed && !completed)
					firstSlot.moveBy(x - dragOffsetX, y - dragOffsetY + 25);
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				firstSlot.setActive(false);
				// A release whose bounds overlap the fire light burns the log at once. dropPending
				// is set, the log hides and is parked just past the left edge, one log is used,
				// and fire percent and heat each rise by 0.2. Any other release starts the log's
				// return.
				if(firstSlot.getBounds().overlaps(islandActor.getLight().getBounds())) {
					dropPending = true;
					// Move the log off screen.
					firstSlot.hide();
					firstSlot.setPosition(-firstSlot.getWidth(), firstSlot.getY());
					// Update logs remaining.
					app.progress.setCurLogs(app.progress.getCurLogs()-1);
					app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
					islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
					
					percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
					app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
					// The round timer is reset on each burn only until the confirm button has
					// finished sliding in.
					if(!confirmAnimDone)
						app.resetTimer();
				}
				else {
					firstSlot.startReturn();
				}
				// If the release did not burn the log, slide it into the fire, then apply it.
				if(tapMode && !dropPending && !confirmed && !completed) {
					// Only in tapMode, and only when the release did not burn the log. The target
					// centres the log on the light: light x 500, light width 100 and log width 40
					// give x = 530. The slide takes 0.25 seconds, and the slot's Runnable then
					// does the burn.
					firstSlot.addAction(sequence(
							moveTo(islandActor.getLight().getBounds().getX() + islandActor.getLight().getBounds().getWidth() / 2 - firstSlot.getWidth() / 2,
							islandActor.getLight().getBounds().getY() + islandActor.getLight().getBounds().getHeight() / 2 - firstSlot.getHeight() / 2, 0.25f, Interpolation.a),
							delay(0f),
							Actions.run(firstSlotAction)
							));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Slots are attached only up to the saved log count. Unattached slots still exist and are
		// still checked for highlight in render.
		if(app.progress.getCurLogs() >= 1)
			backgroundStage.addActor(firstSlot);

		secondSlot = new KindleLogActor(app, firstSlot.getX() + firstSlot.getWidth() + 4, firstSlot.getY(), 0.25f);
		secondSlot.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(!confirmed && !completed) {
					secondSlot.toFront();
					dragOffsetX = x;
					dragOffsetY = y;
					secondSlot.setActive(true);
					dropPending = false;
					pickupSound.play(app.settings.getVolume());
					secondSlot.moveBy(0, 25);
					instructionPanel.onHide();
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(!confirmed && !completed)
					secondSlot.moveBy(x - dragOffsetX, y - dragOffsetY + 25);
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				secondSlot.setActive(false);
				if(secondSlot.getBounds().overlaps(islandActor.getLight().getBounds())) {
					dropPending = true;
					// Move the log off screen.
					secondSlot.hide();
					secondSlot.setPosition(-secondSlot.getWidth(), secondSlot.getY());
					// Update logs remaining.
					app.progress.setCurLogs(app.progress.getCurLogs()-1);
					app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
					islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
					
					percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
					app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
					if(!confirmAnimDone)
						app.resetTimer();
				}
				else {
					secondSlot.startReturn();
				}
				// If the release did not burn the log, slide it into the fire, then apply it.
				if(tapMode && !dropPending && !confirmed && !completed) {
					secondSlot.addAction(sequence(
							moveTo(islandActor.getLight().getBounds().getX() + islandActor.getLight().getBounds().getWidth() / 2 - secondSlot.getWidth() / 2,
							islandActor.getLight().getBounds().getY() + islandActor.getLight().getBounds().getHeight() / 2 - secondSlot.getHeight() / 2, 0.25f, Interpolation.a),
							delay(0f),
							Actions.run(secondSlotAction)
							));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		if(app.progress.getCurLogs() >= 2)
			backgroundStage.addActor(secondSlot);

		thirdSlot = new KindleLogActor(app, secondSlot.getX() + secondSlot.getWidth() + 4, firstSlot.getY(), 0.25f);
		thirdSlot.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(!confirmed && !completed) {
					thirdSlot.toFront();
					dragOffsetX = x;
					dragOffsetY = y;
					thirdSlot.setActive(true);
					dropPending = false;
					pickupSound.play(app.settings.getVolume());
					thirdSlot.moveBy(0, 25);
					instructionPanel.onHide();
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(!confirmed && !completed)
					thirdSlot.moveBy(x - dragOffsetX, y - dragOffsetY + 25);
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				thirdSlot.setActive(false);
				if(thirdSlot.getBounds().overlaps(islandActor.getLight().getBounds())) {
					dropPending = true;
					// Move the log off screen.
					thirdSlot.hide();
					thirdSlot.setPosition(-thirdSlot.getWidth(), thirdSlot.getY());
					// Update logs remaining.
					app.progress.setCurLogs(app.progress.getCurLogs()-1);
					app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
					islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
					
					percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
					app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
					if(!confirmAnimDone)
						app.resetTimer();
				}
				else {
					thirdSlot.startReturn();
				}
				// If the release did not burn the log, slide it into the fire, then apply it.
				if(tapMode && !dropPending && !confirmed && !completed) {
					thirdSlot.addAction(sequence(
							moveTo(islandActor.getLight().getBounds().getX() + islandActor.getLight().getBounds().getWidth() / 2 - thirdSlot.getWidth() / 2,
							islandActor.getLight().getBounds().getY() + islandActor.getLight().getBounds().getHeight() / 2 - thirdSlot.getHeight() / 2, 0.25f, Interpolation.a),
							delay(0f),
							Actions.run(thirdSlotAction)
							));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		if(app.progress.getCurLogs() >= 3)
			backgroundStage.addActor(thirdSlot);

		fourthSlot = new KindleLogActor(app, thirdSlot.getX() + thirdSlot.getWidth() + 4, firstSlot.getY(), 0.25f);
		fourthSlot.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(!confirmed && !completed) {
					fourthSlot.toFront();
					dragOffsetX = x;
					dragOffsetY = y;
					fourthSlot.setActive(true);
					dropPending = false;
					pickupSound.play(app.settings.getVolume());
					fourthSlot.moveBy(0, 25);
					instructionPanel.onHide();
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(!confirmed && !completed)
					fourthSlot.moveBy(x - dragOffsetX, y - dragOffsetY + 25);
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				fourthSlot.setActive(false);
				if(fourthSlot.getBounds().overlaps(islandActor.getLight().getBounds())) {
					dropPending = true;
					// Move the log off screen.
					fourthSlot.hide();
					fourthSlot.setPosition(-fourthSlot.getWidth(), fourthSlot.getY());
					// Update logs remaining.
					app.progress.setCurLogs(app.progress.getCurLogs()-1);
					app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
					islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
					
					percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
					app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
					if(!confirmAnimDone)
						app.resetTimer();
				}
				else {
					fourthSlot.startReturn();
				}
				// If the release did not burn the log, slide it into the fire, then apply it.
				if(tapMode && !dropPending && !confirmed && !completed) {
					fourthSlot.addAction(sequence(
							moveTo(islandActor.getLight().getBounds().getX() + islandActor.getLight().getBounds().getWidth() / 2 - fourthSlot.getWidth() / 2,
							islandActor.getLight().getBounds().getY() + islandActor.getLight().getBounds().getHeight() / 2 - fourthSlot.getHeight() / 2, 0.25f, Interpolation.a),
							delay(0f),
							Actions.run(fourthSlotAction)
							));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		if(app.progress.getCurLogs() >= 4)
			backgroundStage.addActor(fourthSlot);

		fifthSlot = new KindleLogActor(app, fourthSlot.getX() + fourthSlot.getWidth() + 4, firstSlot.getY(), 0.25f);
		fifthSlot.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(!confirmed && !completed) {
					fifthSlot.toFront();
					dragOffsetX = x;
					dragOffsetY = y;
					fifthSlot.setActive(true);
					dropPending = false;
					pickupSound.play(app.settings.getVolume());
					fifthSlot.moveBy(0, 25);
					instructionPanel.onHide();
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(!confirmed && !completed)
					fifthSlot.moveBy(x - dragOffsetX, y - dragOffsetY + 25);
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				fifthSlot.setActive(false);
				if(fifthSlot.getBounds().overlaps(islandActor.getLight().getBounds())) {
					dropPending = true;
					// Move the log off screen.
					fifthSlot.hide();
					fifthSlot.setPosition(-fifthSlot.getWidth(), fifthSlot.getY());
					// Update logs remaining.
					app.progress.setCurLogs(app.progress.getCurLogs()-1);
					app.progress.setFirePercent(app.progress.getFirePercent() + 0.2f);
					islandActor.setLogHeat(islandActor.getHeat() + 0.2f);
					
					percentLabel.setText(String.valueOf(Math.round(app.progress.getFirePercent() * 100)) + "%");
					app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
					if(!confirmAnimDone)
						app.resetTimer();
				}
				else {
					fifthSlot.startReturn();
				}
				// If the release did not burn the log, slide it into the fire, then apply it.
				if(tapMode && !dropPending && !confirmed && !completed) {
					fifthSlot.addAction(sequence(
							moveTo(islandActor.getLight().getBounds().getX() + islandActor.getLight().getBounds().getWidth() / 2 - fifthSlot.getWidth() / 2,
							islandActor.getLight().getBounds().getY() + islandActor.getLight().getBounds().getHeight() / 2 - fifthSlot.getHeight() / 2, 0.25f, Interpolation.a),
							delay(0f),
							Actions.run(fifthSlotAction)
							));
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		if(app.progress.getCurLogs() >= 5)
			backgroundStage.addActor(fifthSlot);

		// Raises the attached slots to the top of their parent in slot order, so later slots draw
		// over earlier ones and over actors added before them, such as the island and rain
		// spawners.
		firstSlot.toFront();
		secondSlot.toFront();
		thirdSlot.toFront();
		fourthSlot.toFront();
		fifthSlot.toFront();

		backButton = new IconButton(app, "btnBlank1", "imgBtnBack", false, Color.e);
		backButton.setIconScale(0.75f);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Slides the back and confirm buttons and the help button below the bottom edge
				// and the percent label above the top over 0.5 seconds, then queues nextAction 3.
				app.updateProgressBar();
				app.resetScoreBar();
				backButton.addAction(moveTo(backButton.getX(), stage.getBottom() - backButton.getHeight() * 0.75f, 0.5f));
				confirmButton.addAction(moveTo(confirmButton.getX(), stage.getBottom() - confirmButton.getHeight() * 0.75f, 0.5f));
				percentLabel.addAction(moveTo(percentLabel.getX(), stage.getTop(), 0.5f));
				helpButton.addAction(sequence(moveTo(helpButton.getX(), stage.getBottom() - helpButton.getHeight() * helpButton.getScale(), 0.5f), Actions.v()));
				nextAction = 3;
			}
		});

		// Help dialog text comes from the string table. The dialog is centred on (570, 360) and is
		// added to the stage only when the help button is clicked.
		instructionPanel = new ConfirmDialog(app, app.strings.get("instructStokeTitle"), app.strings.get("instructStokeDesc"), false);
		instructionPanel.setPosition(570 - instructionPanel.getWidth() / 2, 360 - instructionPanel.getHeight() / 2);

		helpButton = new IconButton(app, "btnBlank1", "imgBtnHelp", false, Color.e);
		helpButton.setIconScale(0.4f);
		helpButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				app.updateProgressBar();
				// The help click only shows the dialog. Picking up any log, or the round ending,
				// calls onHide to close it.
				stage.addActor(instructionPanel);
				// isShowing marks the dialog as open, which onRound uses to limit windLayers to its
				// cancel button.
				instructionPanel.isShowing = true;
				rightPressed = true;
			}
		});

		confirmButton = new IconButton(app, "btnBlank1", "imgBtnConfirm", false, new Color(Color.i(0, 1, 0, 1)));
		confirmButton.setIconScale(0.75f);
		confirmButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Works once: confirmed stays true, so later clicks do nothing, and log pickups
				// are refused from then on. The click queues nextAction 1 and slides the confirm
				// and help buttons off the bottom.
				if(!confirmed) {
					app.updateProgressBar();
					app.resetScoreBar();
					confirmed = true;
					confirmPressed = true;
					nextAction = 1;
					confirmButton.addAction(moveTo(confirmButton.getX(), stage.getBottom() - confirmButton.getHeight() * 0.75f, 0.5f));
					helpButton.addAction(sequence(moveTo(helpButton.getX(), stage.getBottom() - helpButton.getHeight() * helpButton.getScale(), 0.5f), Actions.v()));
				}
			}
		});
		// Sets the music volume from the saved percent with the same rule each burn uses, so a
		// screen opened at 40% starts at 1.4 times the settings volume.
		app.musicTrack.setVolume(app.settings.getVolume() * (app.progress.getFirePercent() + 1));
		createLoadingBar();
		createIslandStage();
		setupGestures();
	}

	@Override
	public void dispose() {
		super.dispose();
		unloadBottleAssets();
	}

	@Override
	public void render(float deltaTime) {
		super.render(deltaTime);
		// First frame only: the wind rows span from fallSpeed plus 100 units left of the origin to
		// fallSpeed past x 1140. For example, fallSpeed 50 gives -150 to 1190. The rows for this
		// level are then spawned.
		if(!firstFrame) {
			firstFrame = true;
			windStartX = 0 - fallSpeed - 100.0f;
			windEndX = 1140 + fallSpeed;
			spawnWindRows(levelIndex, 0);
		}

		// A pending update from the base screen is consumed once here; updateGame does nothing on
		// this screen.
		if(pendingUpdate) {
			pendingUpdate = false;
			updateGame();
		}

		if(firstFrame2) {
			firstFrame2 = false;
			// The back button sits at the bottom right with a quarter of its width past the right
			// edge. The help button is added only when app.settings.isEnabled returns true.
			backButton.setPosition(stage.getRight() - backButton.getWidth() * 0.75f, stage.getBottom());
			stage.addActor(backButton);
			percentLabel.setPosition(stage.getLeft() + 20, stage.getTop() - percentLabel.getHeight());
			stage.addActor(percentLabel);
			helpButton.setPosition(stage.getLeft(), stage.getBottom());
			if(app.settings.isEnabled())
				stage.addActor(helpButton);
			rightPressed = true;
		}


		drawTideLayers(200, levelIndex);

		shapeDrawer.begin();

		// The drawer's colour is saved, tinted for levels 1, 4 and 5, and restored before end, so
		// the drawer leaves this block with the colour it had.
		Color tempDraw = shapeDrawer.getColor();
		Color baseColor = Color.e;
		switch(levelIndex) {
		case 1:
			shapeDrawer.setColor(dimColor);
			break;
		case 4:
			shapeDrawer.setColor(dimColor);
			break;
		case 5:
			shapeDrawer.setColor(dimColor);
			break;
		}
		elapsedTime += deltaTime;
		shapeDrawer.setColor(tempDraw);

		shapeDrawer.end();

		// Every slot, attached or not, is highlighted while its bounds overlap the fire light, so
		// a dragged log shows when releasing it would burn it.
		if(firstSlot.getBounds().overlaps(islandActor.getLight().getBounds()))
			firstSlot.setHighlighted(true);
		else
			firstSlot.setHighlighted(false);

		if(secondSlot.getBounds().overlaps(islandActor.getLight().getBounds()))
			secondSlot.setHighlighted(true);
		else
			secondSlot.setHighlighted(false);

		if(thirdSlot.getBounds().overlaps(islandActor.getLight().getBounds()))
			thirdSlot.setHighlighted(true);
		else
			thirdSlot.setHighlighted(false);
		
		if(fourthSlot.getBounds().overlaps(islandActor.getLight().getBounds()))
			fourthSlot.setHighlighted(true);
		else
			fourthSlot.setHighlighted(false);
		
		if(fifthSlot.getBounds().overlaps(islandActor.getLight().getBounds()))
			fifthSlot.setHighlighted(true);
		else
			fifthSlot.setHighlighted(false);

		// Check goal.
		if(!completed && (Math.round(app.progress.getFirePercent() * 100) >= 100)) {
			// Rounding lets a sum of 0.2 steps that lands just below 1.0 in float count as 100%.
			// The full-fire check comes first, so a last log that both empties the pile and
			// reaches 100% shows the full panel. With 1 log at 0.8, for example, the drop gives 0
			// logs and 100%.
			completed = true;
			// Either outcome builds a completion panel, slides the back, confirm and help buttons
			// off the bottom and closes the help dialog. completed keeps this from running again.
			completionPanel = new PopupPanel(app, "imgBtnFire", app.strings.get("fullyStoked"), "", Color.e, false, false);
			stage.addActor(completionPanel);
			completionPanel.show();
			backButton.addAction(sequence(moveTo(backButton.getX(), stage.getBottom() - backButton.getHeight() * 0.75f, 0.5f), Actions.v()));
			confirmButton.addAction(sequence(moveTo(confirmButton.getX(), stage.getBottom() - confirmButton.getHeight() * 0.75f, 0.5f), Actions.v()));
			helpButton.addAction(sequence(moveTo(helpButton.getX(), stage.getBottom() - helpButton.getHeight() * helpButton.getScale(), 0.5f), Actions.v()));
			instructionPanel.onHide();
		} // If logs are depleted without enough spark.
		else if(!completed && (app.progress.getCurLogs() <= 0)) {
			// Out of logs below 100%: the same wind-down, but with the wood icon and the
			// collectMoreLogs message. Closing the panel by a touch or the back key queues
			// nextAction 1.
			completed = true;
			completionPanel = new PopupPanel(app, "imgBtnWood", app.strings.get("collectMoreLogs"), "", Color.e, false, false);
			stage.addActor(completionPanel);
			completionPanel.show();
			backButton.addAction(sequence(moveTo(backButton.getX(), stage.getBottom() - backButton.getHeight() * 0.75f, 0.5f), Actions.v()));
			confirmButton.addAction(sequence(moveTo(confirmButton.getX(), stage.getBottom() - confirmButton.getHeight() * 0.75f, 0.5f), Actions.v()));
			helpButton.addAction(sequence(moveTo(helpButton.getX(), stage.getBottom() - helpButton.getHeight() * helpButton.getScale(), 0.5f), Actions.v()));
			instructionPanel.onHide();
		}

		// Runs after a burn and before confirm. The confirm button is placed just below the bottom
		// edge and slid up to it over 0.5 seconds, while the back button slides down. The
		// overrides of i set confirmAnimDone and backVisible, and confirmAnimDone is one of the
		// flags this condition tests.
		if(dropPending && !confirmAnimDone && !completed && !confirmPressed && !confirmed) {
			confirmButton.setPosition(stage.getRight() - confirmButton.getWidth() * 0.75f, stage.getBottom() - confirmButton.getHeight() * 0.75f);
			stage.addActor(confirmButton);
			MoveToAction at = new MoveToAction() {
				@Override
				public void i() {
					super.i();
					confirmAnimDone = true;
				}
			};
			at.setPosition(confirmButton.getX(), stage.getBottom());
			at.setDuration(0.5f);
			confirmButton.addAction(at);

			MoveToAction bt = new MoveToAction() {
				@Override
				public void i() {
					super.i();
					backVisible = false;
				}
			};
			bt.setPosition(backButton.getX(), stage.getBottom() - backButton.getHeight() * 0.75f);
			bt.setDuration(0.5f);
			backButton.addAction(sequence(bt, Actions.v()));
		}

		// Stages draw in the order background, main, overlay, so each later stage appears on top
		// of the earlier ones.
		backgroundStage.act(deltaTime);
		backgroundStage.draw();

		stage.act(deltaTime);
		stage.draw();

		overlayStage.act(deltaTime);
		overlayStage.draw();


		// Runs after drawing. It waits while screenReady is false and clears nextAction before the
		// call, so advanceTurn runs once per request. Codes 1 and 3 make the same call.
		switch(nextAction) {
		case 0:
			break;
		case 1:
			if(screenReady) {
				nextAction = 0;
				app.advanceTurn(0, false, false, 5);
			}
			break;
		case 3:
			if(screenReady) {
				nextAction = 0;
				app.advanceTurn(0, false, false, 5);
			}
			break;
		}
	}

	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	}

	/**
	 * Takes the castaway, sprite, campfire and raft from the saved island and prepares them. The
	 * campfire's heat starts at the saved fire percent. create must call this after
	 * backgroundStage exists.
	 */
	void setupIsland() {
		islandObject = app.progress.getIsland();
		treeActor = islandObject.castaway;
		islandPart = islandObject.wilsonSprite;
		islandActor = islandObject.stone;
		islandActor.setFireHeat(app.progress.getFirePercent());
		islandSprite = islandObject.cloud;
		backgroundStage.addActor(buildPreview);
		// The build preview is shown at quarter scale, 70 right of and 42 above the campfire's
		// origin.
		buildPreview.setScale(0.25f);
		buildPreview.setPosition(islandActor.getX() + 70, islandActor.getY() + 42);

		// Apply wind to the trees for this level.
		switch(levelIndex) {
		// Levels 1 and 3 use applyWind(0, 0.5), levels 2 and 4 use (0, 1), and level 5 uses (1,
		// 1). Any other level leaves the trees as they are. Every entry of trees is cast to
		// TreeObject, so all entries must be of that type.
		case 1:
			for(int i = 0; i < islandObject.trees.size; i++) {
				((TreeObject) islandObject.trees.get(i)).applyWind(0, 0.5f);
			}
			break;
		case 2:
			for(int i = 0; i < islandObject.trees.size; i++) {
				((TreeObject) islandObject.trees.get(i)).applyWind(0, 1f);
			}
			break;
		case 3:
			for(int i = 0; i < islandObject.trees.size; i++) {
				((TreeObject) islandObject.trees.get(i)).applyWind(0, 0.5f);
			}
			break;
		case 4:
			for(int i = 0; i < islandObject.trees.size; i++) {
				((TreeObject) islandObject.trees.get(i)).applyWind(0, 1f);
			}
			break;
		case 5:
			for(int i = 0; i < islandObject.trees.size; i++) {
				((TreeObject) islandObject.trees.get(i)).applyWind(1, 1f);
			}
			break;
		}

		islandObject.setColor(backgroundColor());

		// The outfit comes from the main or alt save slot according to play mode; any other mode
		// keeps the castaway's current outfit.
		if(app.playMode == Game.PLAY_MODE_MAIN) {
			treeActor.applyPlayerOutfit(app.progress.getOutfit());
		}
		else if(app.playMode == Game.PLAY_MODE_ALT) {
			treeActor.applyPlayerOutfit(app.progress.getAltOutfit());
		}

		// Castaway reset: animation cleared, state 0, facing right at (690, 120), looping idle01.
		treeActor.animationState.clear();
		treeActor.setState(0);
		treeActor.faceRight();
		treeActor.setPosition(690, 120);
		treeActor.animationState.setAnimation(0, "idle01", true);

		// All pieces start transparent. islandPart returns to full alpha only with the tutorial
		// flag, and the campfire only in main play mode, which also starts the fire ambience.
		islandPart.addAction(alpha(0f));
		islandActor.addAction(alpha(0f));
		islandSprite.addAction(alpha(0f));
		islandSprite.sail.addAction(alpha(0f));
		treeActor.addAction(alpha(0f));
		if(tutorialEnabled)
			islandPart.addAction(alpha(1f));
		if(app.playMode == Game.PLAY_MODE_MAIN) {
			islandActor.addAction(alpha(1f));
			app.playFireAmbience();
		}

		// The hut is reset only when it exists and is on a stage: it is tinted, set to progress 0,
		// refreshed and hidden with alpha 0.
		if(islandObject.getHut() != null) {
			if(islandObject.getHut().getStage() != null) {
				islandObject.getHut().setColor(backgroundColor());
				islandObject.getHut().setProgress(0.0f);
				islandObject.getHut().refresh();
				islandObject.getHut().setAlpha(0);
			}
		}

		// Layers are rebuilt before the island is added to the stage and its children are attached
		// to the batch.
		islandObject.rebuildLayers();
		backgroundStage.addActor(islandObject);
		islandObject.attachChildren(batch);

		// Particles: 10 on level 4, 20 on level 5, none otherwise. This reads the level from
		// progress again rather than using levelIndex.
		if(app.progress.getLevel() == 4) {
			islandObject.spawnParticles(10);
		}
		else if (app.progress.getLevel() == 5) {
			islandObject.spawnParticles(20);
		}

		// Rain: 5 spawners on level 4 and 20 on level 5. On every other level the rain ambience is
		// stopped.
		if(levelIndex == 4) {
			spawnLogs(5);
		} else if (levelIndex == 5) {
			spawnLogs(20);
		} else {
			app.stopRainAmbience();
		}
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
