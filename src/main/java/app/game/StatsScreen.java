/*
 * Builds a fixed 700 by 500 dialog that lists the player's totals, dream high scores and death
 * counts in a scrollable two-column table. The table is followed by a separator and, when
 * requested, a local achievements button. Every value is read from game.playerData, and every
 * caption from game.gestureHandler, once in the constructor, so the numbers shown are a snapshot
 * taken when the dialog is built. Two arrow buttons scroll the table while held: pressing and
 * releasing them sets flags, act() accumulates time, and draw() flings at most once every 0.1 s.
 * Cancel removes the dialog, which clears visible and tells the game it closed.
 */
package app.game;

import scene.InputEvent;
import scene.Touchable;
import ui.Button;
import ui.Dialog;
import ui.Label;
import ui.Label2;
import ui.Table;
import ui.ScrollPane;
import ui.Skin;
import graphics.Color;
import g2d.Batch;
import render.tiled.ClickListener;

public class StatsScreen extends Dialog {
	/**
	 * Set by the arrow buttons' touchDown and cleared by their touchUp; draw() flings the table
	 * while either flag is set.
	 */
	private boolean reverseHeld = false;
	private boolean playHeld = false;
	/**
	 * Always created, but only added to the layout when showLocalAchievements is true. No listener
	 * is attached to it in this class.
	 */
	public Button localAchievementsButton;
	/**
	 * Seconds since the last fling. act() adds each delta and draw() zeroes it only after a fling,
	 * so it is already at or above 0.1 when a press starts and the first fling is immediate.
	 */
	private float elapsed = 0;
	ScrollPane statsTable;
	public IconButton cancelButton;
	public IconButton playButton;
	public IconButton playReverseButton;
	/**
	 * Cleared in remove(); nothing in this class sets it to true.
	 */
	public boolean visible;
	private Game game;
	/**
	 * Placed by hand at a fixed position on the dialog instead of inside the table layout.
	 */
	private Label2 statisticsLabel;

	/**
	 * showLocalAchievements only changes the bottom rows; the stats table is built the same way
	 * either way.
	 */
	public StatsScreen(final Game game, java.lang.String title, final Skin skin, java.lang.String windowStyleName,
			boolean showLocalAchievements) {
		super(title, skin, windowStyleName);
		this.game = game;
		this.setMovable(false);
		this.setModal(false);
		this.setSize(700, 500);
		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.BLACK);
		cancelButton.setScale(0.4f);
		localAchievementsButton = new Button(skin, "btnLocalAchievements");
		final Table innerStatsTable = new Table();
		// Section headers and their dashed underlines span both columns. Each data row after them
		// pairs a caption label in the first column with its value, converted by String.valueOf,
		// in the second.
		innerStatsTable.row().fillX().colspan(2);
		final Label headerTotals = new Label(game.gestureHandler.getString("txtTotals"), skin, "default");
		innerStatsTable.add(headerTotals).align(1).expandX();
		innerStatsTable.row().fillX().colspan(2);
		// The underline is a plain dashed label on its own two-column row, not a drawn line.
		final Label headerTotalsTitleUnderline = new Label("----------", skin, "default");
		innerStatsTable.add(headerTotalsTitleUnderline).align(1).expandX();
		innerStatsTable.row().fillX();
		final Label tPoints = new Label(game.gestureHandler.getString("txtSurvivalPoints"), skin, "default");
		innerStatsTable.add(tPoints).align(8).left();
		final Label sPoints = new Label(String.valueOf(game.playerData.getSurvivalPoints()), skin, "default");
		innerStatsTable.add(sPoints).align(16).right();
		innerStatsTable.row().fillX();
		final Label tEnduranceStreakDays = new Label(game.gestureHandler.getString("txtEnduranceStreakDays"), skin,
				"default");
		innerStatsTable.add(tEnduranceStreakDays).align(8).left();
		final Label enduranceStreakDays = new Label(String.valueOf(game.playerData.getEnduranceStreakDays()), skin,
				"default");
		innerStatsTable.add(enduranceStreakDays).align(16).right();
		innerStatsTable.row().fillX();
		final Label tDaysOnIsland = new Label(game.gestureHandler.getString("txtDaysOnIsland"), skin, "default");
		innerStatsTable.add(tDaysOnIsland).align(8).left();
		final Label daysOnIsland = new Label(String.valueOf(game.playerData.getDaysOnIsland()), skin, "default");
		innerStatsTable.add(daysOnIsland).align(16).right();
		innerStatsTable.row().fillX();
		final Label tWater = new Label(game.gestureHandler.getString("txtWater"), skin, "default");
		innerStatsTable.add(tWater).align(8).left();
		// Rounded to one decimal place: a water value of 3.46 becomes Math.round(34.6) = 35, and
		// dividing by 10f gives 3.5.
		final Label water = new Label(String.valueOf(Math.round(10 * game.playerData.getWater()) / 10f), skin,
				"default");
		innerStatsTable.add(water).align(16).right();
		innerStatsTable.row().fillX();
		final Label tFish = new Label(game.gestureHandler.getString("txtFish"), skin, "default");
		innerStatsTable.add(tFish).align(8).left();
		// Uses the same one-decimal rounding as water; for example, 7.04 becomes 70 / 10f = 7.0.
		final Label fish = new Label(String.valueOf(Math.round(10 * game.playerData.getFish()) / 10f), skin,
				"default");
		innerStatsTable.add(fish).align(16).right();
		innerStatsTable.row().fillX();
		final Label tBMs = new Label(game.gestureHandler.getString("txtBottledMessages"), skin, "default");
		innerStatsTable.add(tBMs).align(8).left();
		// The count shown is the sum of the three bottled message counters; for example, 2 + 1 + 0
		// shows 3.
		final Label bMs = new Label(String.valueOf(
				game.playerData.getFirstBottledMessageCount() + game.playerData.getSecondBottledMessageCount()
						+ game.playerData.getThirdBottledMessageCount()), skin,
				"default");
		innerStatsTable.add(bMs).align(16).right();
		innerStatsTable.row().fillX();
		final Label tLogs = new Label(game.gestureHandler.getString("txtLogs"), skin, "default");
		innerStatsTable.add(tLogs).align(8).left();
		final Label logs = new Label(String.valueOf(game.playerData.getLogs()), skin, "default");
		innerStatsTable.add(logs).align(16).right();
		innerStatsTable.row().fillX();
		final Label tSleeps = new Label(game.gestureHandler.getString("txtSleeps"), skin, "default");
		innerStatsTable.add(tSleeps).align(8).left();
		final Label sleeps = new Label(String.valueOf(game.playerData.getSleeps()), skin, "default");
		innerStatsTable.add(sleeps).align(16).right();
		innerStatsTable.row().fillX();
		final Label tRescues = new Label(game.gestureHandler.getString("txtRescues"), skin, "default");
		innerStatsTable.add(tRescues).align(8).left();
		// Rescues are totalled over all six rescue counters, so the row shows one combined number
		// instead of a count for each kind.
		final Label rescues = new Label(String.valueOf(
				game.playerData.getFirstRescueCount() + game.playerData.getSecondRescueCount()
						+ game.playerData.getThirdRescueCount() + game.playerData.getFourthRescueCount()
						+ game.playerData.getFifthRescueCount() + game.playerData.getSixthRescueCount()),
				skin, "default");
		innerStatsTable.add(rescues).align(16).right();
		innerStatsTable.row().fillX();
		final Label tRafts = new Label(game.gestureHandler.getString("txtRafts"), skin, "default");
		innerStatsTable.add(tRafts).align(8).left();
		final Label rafts = new Label(String.valueOf(game.playerData.getRafts()), skin, "default");
		innerStatsTable.add(rafts).align(16).right();
		innerStatsTable.row().fillX();
		// The three streak rows reuse these caption strings and show the matching counter from
		// playerData.
		final Label highStreak1 = new Label(game.gestureHandler.getString("itsAWhopper"), skin, "default");
		innerStatsTable.add(highStreak1).align(8).left();
		final Label highStreak2 = new Label(String.valueOf(game.playerData.getWhopperCount()), skin, "default");
		innerStatsTable.add(highStreak2).align(16).right();
		innerStatsTable.row().fillX();
		final Label highStreak3 = new Label(game.gestureHandler.getString("bullseyeShot"), skin, "default");
		innerStatsTable.add(highStreak3).align(8).left();
		final Label highStreak4 = new Label(String.valueOf(game.playerData.getBullseyeShotCount()), skin,
				"default");
		innerStatsTable.add(highStreak4).align(16).right();
		innerStatsTable.row().fillX();
		final Label highStreak5 = new Label(game.gestureHandler.getString("myBuddyAndMe"), skin, "default");
		innerStatsTable.add(highStreak5).align(8).left();
		final Label highStreak6 = new Label(String.valueOf(game.playerData.getBuddyAndMeCount()), skin, "default");
		innerStatsTable.add(highStreak6).align(16).right();
		// padTop(20) on the header row sets each new section apart from the rows above it.
		innerStatsTable.row().fillX().colspan(2).padTop(20);
		final Label headerDreamHighScores = new Label(game.gestureHandler.getString("txtDreamHighScores"), skin,
				"default");
		innerStatsTable.add(headerDreamHighScores).align(1).expandX();
		innerStatsTable.row().fillX().colspan(2);
		final Label headerDreamHighScoresTitleUnderline = new Label("----------", skin, "default");
		innerStatsTable.add(headerDreamHighScoresTitleUnderline).align(1).expandX();
		innerStatsTable.row().fillX();
		// The dream high score captions reuse the instruction title strings.
		final Label tSleepyHighScore = new Label(game.gestureHandler.getString("instructSleepyTitle"), skin,
				"default");
		innerStatsTable.add(tSleepyHighScore).align(8).left();
		final Label sleepyHighScore = new Label(String.valueOf(game.playerData.getSleepyHighScore()), skin,
				"default");
		innerStatsTable.add(sleepyHighScore).align(16).right();
		innerStatsTable.row().fillX();
		final Label tCrateHopHighScore = new Label(game.gestureHandler.getString("instructCrateHopTitle"), skin,
				"default");
		innerStatsTable.add(tCrateHopHighScore).align(8).left();
		final Label crateHopHighScore = new Label(String.valueOf(game.playerData.getCrateHopHighScore()), skin,
				"default");
		innerStatsTable.add(crateHopHighScore).align(16).right();
		innerStatsTable.row().fillX();
		final Label tCloudClimbHighScore = new Label(game.gestureHandler.getString("instructCloudClimbTitle"), skin,
				"default");
		innerStatsTable.add(tCloudClimbHighScore).align(8).left();
		final Label cloudClimbHighScore = new Label(String.valueOf(game.playerData.getCloudClimbHighScore()), skin,
				"default");
		innerStatsTable.add(cloudClimbHighScore).align(16).right();
		innerStatsTable.row().fillX().colspan(2).padTop(20);
		final Label headerDeaths = new Label(game.gestureHandler.getString("txtDeaths"), skin, "default");
		innerStatsTable.add(headerDeaths).align(1).expandX();
		innerStatsTable.row().fillX().colspan(2);
		final Label headerDeathsTitleUnderline = new Label("----------", skin, "default");
		innerStatsTable.add(headerDeathsTitleUnderline).align(1).expandX();
		innerStatsTable.row().fillX();
		// Each death row shows one counter per cause. Unlike messages and rescues, none of them is
		// summed.
		final Label tShark = new Label(game.gestureHandler.getString("sharkDeath"), skin, "default");
		innerStatsTable.add(tShark).align(8).left();
		final Label shark = new Label(String.valueOf(game.playerData.getSharkDeaths()), skin, "default");
		innerStatsTable.add(shark).align(16).right();
		innerStatsTable.row().fillX();
		final Label tDehydration = new Label(game.gestureHandler.getString("dehydration"), skin, "default");
		innerStatsTable.add(tDehydration).align(8).left();
		final Label dehydration = new Label(String.valueOf(game.playerData.getDehydrationDeaths()), skin,
				"default");
		innerStatsTable.add(dehydration).align(16).right();
		innerStatsTable.row().fillX();
		final Label tStarvation = new Label(game.gestureHandler.getString("starvation"), skin, "default");
		innerStatsTable.add(tStarvation).align(8).left();
		final Label starvation = new Label(String.valueOf(game.playerData.getStarvationDeaths()), skin, "default");
		innerStatsTable.add(starvation).align(16).right();
		innerStatsTable.row().fillX();
		final Label tExhaustion = new Label(game.gestureHandler.getString("exhaustion"), skin, "default");
		innerStatsTable.add(tExhaustion).align(8).left();
		final Label exhaustion = new Label(String.valueOf(game.playerData.getExhaustionDeaths()), skin, "default");
		innerStatsTable.add(exhaustion).align(16).right();
		innerStatsTable.row().fillX();
		final Label tHurricane = new Label(game.gestureHandler.getString("hurricane"), skin, "default");
		innerStatsTable.add(tHurricane).align(8).left();
		final Label hurricane = new Label(String.valueOf(game.playerData.getHurricaneDeaths()), skin, "default");
		innerStatsTable.add(hurricane).align(16).right();
		// The inner table is wrapped in a scroll pane so the long list fits inside the dialog.
		// This pane is what the arrow buttons fling.
		statsTable = new ScrollPane(innerStatsTable, skin, "default");
		statsTable.setHeight(200);
		this.defaults().space(0);
		this.row().expand().fill().colspan(2).expandX().align(1);
		this.add(statsTable);
		playButton = new IconButton(game, "btnBlank1", "imgBtnPlay", false, Color.BLACK);
		playButton.setScale(0.5f);
		// flipped and turned so the arrow points down
		playButton.icon.setOrigin(1);
		playButton.icon.setScaleY(-1);
		playButton.icon.setRotation(-90);
		playButton.addListener(new ClickListener() {

			// Does nothing; the arrow acts only through the held state set in touchDown and
			// cleared in touchUp.
			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
			}

			@Override
			public boolean touchDown(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				StatsScreen.this.game.onButtonClick();
				// game.onButtonClick() runs once per press, not once per fling.
				StatsScreen.this.playHeld = true;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				StatsScreen.this.playHeld = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
		playReverseButton = new IconButton(game, "btnBlank1", "imgBtnPlayReverse", false, Color.BLACK);
		playReverseButton.setScale(0.5f);
		// flipped and turned so the arrow points up
		playReverseButton.icon.setOrigin(1);
		playReverseButton.icon.setScaleY(-1);
		playReverseButton.icon.setRotation(270);
		playReverseButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
			}

			@Override
			public boolean touchDown(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				StatsScreen.this.game.onButtonClick();
				StatsScreen.this.reverseHeld = true;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				StatsScreen.this.reverseHeld = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// When the achievements button is shown, the separator row spans two columns and is
		// followed by a row holding the button. Otherwise the separator row has no colspan and the
		// row after it is left empty.
		if (showLocalAchievements) {
			this.row().colspan(2).align(4).expandX().height(15);
			final Label headerButtonsTitleUnderline = new Label(
					"---------------------------------------------------------------------------", game.tileRenderer,
					"default");
			this.add(headerButtonsTitleUnderline).align(1);
			this.row();
			this.add(localAchievementsButton).width(100).align(8);
		} else {
			this.row().align(4).expandX().height(15);
			final Label headerButtonsTitleUnderline = new Label(
					"---------------------------------------------------------------------------", game.tileRenderer,
					"default");
			this.add(headerButtonsTitleUnderline).align(1);
			this.row();
		}
		statisticsLabel = new Label2(game.gestureHandler.getString("statistics"), game.tileRenderer, "default");
		statisticsLabel.setTouchable(Touchable.disabled);
		statisticsLabel.setHeight(90);
		// With the height of 500 set earlier, this puts the title at (30, 440), 60 below the top
		// edge. toFront then makes it draw above the other children.
		statisticsLabel.setPosition(30, getHeight() - 60);
		this.addActor(statisticsLabel);
		statisticsLabel.toFront();
		// Positions come from the 700 by 500 size set earlier: play at (650, 40), the reverse
		// arrow stacked half a play-button height above it, and cancel at (650, 450).
		playButton.setPosition(getWidth() - 50, 40);
		this.addActor(playButton);
		playReverseButton.setPosition(playButton.getX(), playButton.getY() + playButton.getHeight() * 0.5f);
		this.addActor(playReverseButton);
		cancelButton.setPosition(getWidth() - 50, getHeight() - 50);
		cancelButton.setTouchable(Touchable.enabled);
		this.addActor(cancelButton);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				StatsScreen.this.game.onButtonClick();
				StatsScreen.this.remove();
			}
		});
	}

	@Override
	public void draw(final Batch spriteBatch, final float deltaTime) {
		// while an arrow button is held, fling the list again every 0.1 s
		if (reverseHeld && elapsed >= 0.1f) {
			// Reverse passes +500 and play passes -500, so the two arrows fling in opposite
			// directions. If both are held, this branch zeroes elapsed first and the play branch
			// waits.
			statsTable.fling(1, 0, 500);
			elapsed = 0;
		}
		if (playHeld && elapsed >= 0.1f) {
			statsTable.fling(1, 0, -500);
			elapsed = 0;
		}
		super.draw(spriteBatch, deltaTime);
	}

	@Override
	public boolean remove() {
		// The cancel button closes through here, so the flag and the game's closed notice change
		// together with the removal.
		visible = false;
		game.onDialogClosed();
		return super.remove();
	}

	@Override
	public void act(final float deltaTime) {
		// Paces draw(): a fling needs at least 0.1 s accumulated here.
		elapsed += deltaTime;
		super.act(deltaTime);
	}
}
