/*
 * Draws an actor that can briefly flash: after startFlash, each draw swaps the game's flash shader
 * into the batch around the inherited draw, then puts back whatever shader the batch had before.
 * Each update adds the frame delta to a timer and clears the flag once 0.1 seconds have passed. It
 * also passes four inherited values to bobAnimator.
 */
package app.game;

public class RaftFlashActor extends i3.g_2 {

	private x2.p_2 previousShader;
	private boolean flashing = false;
	private float flashTime = 0;

	private Game game;
	
	private float baseX;
	private float baseY;
	private float baseWidth;
	private float baseHeight;
	private float baseDepth;

	private z2.m_2 bobAnimator;

	public RaftFlashActor(Game game, String resource, float x, float y, float width, float height, float depth) {
		super(game.componentRegistry.D(resource, k2.p_2.class));

		this.game = game;
		
		baseX = x;
		baseY = y;
		baseWidth = width;
		baseHeight = height;
		baseDepth = depth;
		
		O0(x);
		P0(y);
		A0(1);
		E0(width);
		G0(height, depth);
		
		bobAnimator = new z2.m_2(U(), W(), T(), H());
	}

	@Override
	public void A(l2.b_2 batch, float parentAlpha) {
		if (flashing) {
			// Draw with the flash shader, then restore the previous one
			previousShader = batch.N();
			batch.Y(game.flashShader);
			super.A(batch, parentAlpha);
			batch.Y(previousShader);
		} else {
			super.A(batch, parentAlpha);
		}
	}

	public void startFlash() {
		// Resetting the timer lets a repeated call restart the full 0.1 second window rather than
		// ending early.
		flashTime = 0;
		flashing = true;
	}
	
	@Override
	public void n(float delta) {
		super.n(delta);
		// Keep the bounds in step with the actor
		bobAnimator.i(U(), W(), T(), H());
		
		flashTime += delta;
		// At a delta of about 0.0167 per frame, around six updates reach the threshold.
		if (flashTime >= 0.1F) {
			flashing = false;
		}
	}
}
