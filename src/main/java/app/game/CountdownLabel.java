/*
 * Shows a live hours:minutes:seconds countdown to the moment baseTime + durationMillis, both in
 * epoch milliseconds. The label starts stopped and shows dashes every frame until start() is
 * called. While it runs, act() recomputes the remainder from the wall clock, rewrites and repacks
 * the text, and fires a change event.
 */
package app.game;

import scene.Touchable;
import ui.Label;
import g2d.Batch;
import render.tiled.ChangeListener;

public class CountdownLabel extends Label {
	public long remainingMillis;
	private boolean running;
	private Game game;
	private long baseTime;
	private long durationMillis;

	public CountdownLabel(Game game, long baseTime, long durationMillis) {
		super("00:00:00", game.tileRenderer, "default");
		running = false;
		this.game = game;
		this.baseTime = baseTime;
		this.durationMillis = durationMillis;
		// Computed once here so getRemainingMillis() has a value before the first running frame;
		// after that it only changes while running.
		remainingMillis = baseTime + durationMillis - System.currentTimeMillis();
		setTouchable(Touchable.disabled);
		setWrap(true);
		setAlignment(1);
	}

	@Override
	public void draw(final Batch spritebatch, final float f0) {
		super.draw(spritebatch, f0);
	}

	public long getRemainingMillis() {
		return remainingMillis;
	}

	public boolean isRunning() {
		return running;
	}

	public void setBaseTime(long baseTime) {
		this.baseTime = baseTime;
	}

	public void start() {
		running = true;
	}

	@Override
	public void act(final float f0) {
		super.act(f0);
		if (running) {
			remainingMillis = baseTime + durationMillis - System.currentTimeMillis();
			// Example: 3,725,000 ms gives 5 s, 2 min and 1 h, shown as 01:02:05. Hours wrap at 24,
			// so whole days are not shown.
			long seconds = remainingMillis / 1000 % 60;
			long minutes = (remainingMillis / (60 * 1000)) % 60;
			long hours = (remainingMillis / (60 * 60 * 1000)) % 24;
			setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
			pack();
			fire(new ChangeListener.ChangeEvent());
		} else {
			setText("--:--:--");
		}
	}

	public void stop() {
		running = false;
	}
}
