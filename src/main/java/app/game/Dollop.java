/*
 * An image actor for a dollop drawn from dollop.png, with a wiped flag that starts false and that
 * only wipe changes, setting it to true. Both constructors apply A0(1) and E0(180), and the second
 * one also passes x and y to D0.
 */
package app.game;

import i3.Image;
import k2.Texture;
import z2.Rectangle;

public class Dollop extends Image {
	private LevelScreen game;
	private Rectangle bounds = new Rectangle();
	private boolean wiped = false;
	
	public Dollop(LevelScreen game) {
		super(game.componentRegistry.D("data/shave/dollop.png", Texture.class));
		this.game = game;
		A0(1);
		E0(180);
	}

	public boolean isWiped() {
		return this.wiped;
	}

	public void wipe() {
		this.wiped = true;
	}
	
	public Dollop(LevelScreen game, float x, float y) {
		super(game.componentRegistry.D("data/shave/dollop.png", Texture.class));
		this.game = game;
		A0(1);
		E0(180);
		D0(x, y, 1);
	}

}
