/*
 * A centered, untouchable label that counts down to startTime plus the timer length, measured
 * against the system clock. While started, each act recomputes the remaining milliseconds, shows
 * them as HH:MM:SS and fires a ChangeEvent for listeners. When stopped, it shows dashes instead.
 * Start time and length can be changed at any time and are used on the next act.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

public class CountdownLabel extends Label {

	private IslandGame islandGame;

	private long startTime;
	private long timerLengthMilliseconds;
	public long timeLeft;

	private boolean timerStarted = false;


	public CountdownLabel(IslandGame islandGame,long startTime, long timerLengthMilliseconds) {
		// 00:00:00
		super("00:00:00", islandGame.uiSkin, "default");

		this.islandGame = islandGame;

		this.startTime = startTime;
		this.timerLengthMilliseconds = timerLengthMilliseconds;
		// Computed once here so getTimeLeftMilliseconds has a value before the timer starts.
		timeLeft = startTime + timerLengthMilliseconds - System.currentTimeMillis();

		setTouchable(Touchable.disabled);
		setFillParent(true);
		setAlignment(Align.center);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (timerStarted) {
			timeLeft = startTime + timerLengthMilliseconds - System.currentTimeMillis();
			// E.g. 3,725,000 ms left gives 1 hour, 2 minutes, 5 seconds, shown as 01:02:05; hours
			// wrap at 24, so 25 hours shows as 01.
			long seconds = (timeLeft / 1000) % 60;
			long minutes = (timeLeft / (60 * 1000)) % 60;
			long hours = (timeLeft / (60 * 60 * 1000)) % 24;

			setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
			pack();

			// Fired on every frame while running, so listeners are called each frame, not only
			// when the text changes.
			fire(new ChangeListener.ChangeEvent());
		} else {
			// Overwrites the initial 00:00:00 on the first act before start.
			setText("--:--:--");
		}

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public long getStartTime() {
		return startTime;
	}

	public long getTimeLeftMilliseconds() {
		return timeLeft;
	}

	public long getTimerLengthMilliseconds() {
		return timerLengthMilliseconds;
	}

	public boolean isTimerStarted() {
		return timerStarted;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTimerLengthMilliseconds(long timerLengthMilliseconds) {
		this.timerLengthMilliseconds = timerLengthMilliseconds;
	}

	public void startTimer() {
		timerStarted = true;
	}

	public void stopTimer() {
		timerStarted = false;
	}

}
