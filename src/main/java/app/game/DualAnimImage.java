/*
 * An Image that swaps between two textures loaded by path from componentRegistry, keeping a
 * Rectangle in step with its U, W, T and H values. playPrimary and playSecondary rebuild the
 * drawable from the stored path and record which one is showing.
 */
package app.game;

import i3.Image;
import render.tiled.SpriteDrawable;
import k2.Texture;
import l2.Batch;
import l2.Sprite;
import z2.Rectangle;

public class DualAnimImage extends Image {

	private Game game;
	private String primaryAnim;
	private String secondaryAnim;
	private boolean showingSecondary = false;
	private Rectangle bounds;
	
	private float posX;
	private float posY;
	private float rotation;
	private float width;
	private float height;
	
	public DualAnimImage(Game game, float x, float y, float rotation, float width, float height, String primaryAnim, String secondaryAnim) {
		super(game.componentRegistry.D(primaryAnim, Texture.class));
		this.game = game;
		this.primaryAnim = primaryAnim;
		this.secondaryAnim = secondaryAnim;
		
		this.posX = x;
		this.posY = y;
		this.rotation = rotation;
		this.width = width;
		this.height = height;
		this.O0(posX);
		this.P0(posY);
		this.A0(1);
		this.E0(rotation);
		this.G0(width, height);
		bounds = new Rectangle(U(), W(), T(), H());
	}
	
	@Override
	public void A(Batch batch, float parentAlpha) {
		super.A(batch, parentAlpha);
	}
	
	/**
	 * Each call builds a new Sprite from the texture at primaryAnim. A path changed through
	 * setPrimaryAnim therefore shows only on the next playPrimary.
	 */
	public void playPrimary() {
		Sprite anim = new Sprite(game.componentRegistry.D(primaryAnim, Texture.class));
		b1(new SpriteDrawable(anim));
		this.N0(anim.w());
		this.x0(anim.q());
		this.A0(1);
		showingSecondary = false;
	}
	public void playSecondary() {
		Sprite anim = new Sprite(game.componentRegistry.D(secondaryAnim, Texture.class));
		b1(new SpriteDrawable(anim));
		this.N0(anim.w());
		this.x0(anim.q());
		this.A0(1);
		showingSecondary = true;
	}
	
	public void setPrimaryAnim(String newAnim) {
		this.primaryAnim = newAnim;
	}
	
	@Override
	public void n(float delta) {
		super.n(delta);
		
		// bounds is refreshed after the base n, so it reflects any change made during that call.
		this.bounds.i(this.U(), this.W(), this.T(), this.H());
	}
	
}
