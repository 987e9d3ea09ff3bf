/*
 * Stores a castaway walking location as a Vector2 together with an integer phase number. It
 * inherits all vector maths, and the constructors copy or set coordinates while assigning the
 * phase.
 */
package com.torrenix.island;

import com.badlogic.gdx.math.Vector2;

/**
 * A Vector2 location for walking castaways, together with a phase number.
 */
public class WalkPoint extends Vector2 {
	private static final long serialVersionUID = 2984083075147937658L;

	/**
	 * Set only by the constructors and setPhaseNum; the no-argument constructor leaves it at 0.
	 */
	private int phaseNum;

	/**
	 * Sets phaseNum to 0. Otherwise, the same as Vector2();
	 */
	public WalkPoint() {
		super();
		phaseNum = 0;
	}
	public int getPhaseNum() {
		return phaseNum;
	}
	public void setPhaseNum(int phaseNum) {
		this.phaseNum = phaseNum;
	}
	public WalkPoint(Vector2 vec2, int phaseNum) {
		super(vec2);
		this.phaseNum = phaseNum;
	}
	/**
	 * Same as Vector2(x, y), also sets phaseNum.
	 */
	public WalkPoint(float x, float y, int phaseNum) {
		super(x, y);
		this.phaseNum = phaseNum;
	}


}
