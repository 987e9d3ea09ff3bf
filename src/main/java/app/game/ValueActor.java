/*
 * A Group that carries one float, starting at 0, which callers read and write through getValue and
 * setValue.
 */
package app.game;

import g3.Group;

public class ValueActor extends Group {

	private float value = 0f;

	public ValueActor() {
		super();
	}
	
	public float getValue() {
		return this.value;
	}

	public void setValue(float value) {
		this.value = value;
	}
	
}
