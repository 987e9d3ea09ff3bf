/*
 * Extends Stage to report the visible edges as stage values shifted by user settings. Each edge
 * getter calls C0().d(), fills scratch with a screen point from Gdx.graphics, converts it with
 * C0().b, and adds one component of an offset from game.settings. Top and right use the width and
 * height point with the top-right offset, while left and bottom use 0, 0 with the bottom-left
 * offset. The centre getters average two edges.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ViewBounds extends Stage
{
	/**
	 * Shared by all four edge getters; result is reassigned to whatever C0().b returns on every
	 * call.
	 */
	private Vector3 scratch=new Vector3(), result=new Vector3();
	private Game game;
	
	public float getTop()
	{
		C0().d();
		scratch.a = (float)Gdx.graphics.getWidth();
		scratch.b = (float)Gdx.graphics.getHeight();
		scratch.c = 0.0F;
		result = C0().b(scratch);
		return this.result.b + game.settings.getTopRightOffset().b;
	}
	
	public float getLeft()
	{
		C0().d();
		scratch.a = 0;
		scratch.b = 0;
		scratch.c = 0.0F;
		result = C0().b(scratch);
		return this.result.a + game.settings.getBottomLeftOffset().a;
	}
	
	public float getCenterX()
	{
		// With left 0 and right 1080 this returns 540; both edges are recomputed on each call.
		return (getLeft() + getRight()) / 2.0F;
	}
	
	public float getCenterY()
	{
		return (getBottom() + getTop()) / 2.0F;
	}
	
	public float getRight()
	{
		C0().d();
		scratch.a = (float)Gdx.graphics.getWidth();
		scratch.b = (float)Gdx.graphics.getHeight();
		scratch.c = 0.0F;
		result = C0().b(scratch);
		return this.result.a + game.settings.getTopRightOffset().a;
	}
	
	public float getBottom()
	{
		C0().d();
		scratch.a = 0;
		scratch.b = 0;
		scratch.c = 0.0F;
		result = C0().b(scratch);
		return this.result.b + game.settings.getBottomLeftOffset().b;
	}
	
	/**
	 * game must be non-null, because every edge getter reads game.settings.
	 */
	public ViewBounds(Game game, Viewport viewportIn, Batch batchIn)
	{
		super(viewportIn, batchIn);
		this.game = game;
	}
	
	public ViewBounds(Game game, Viewport viewportIn)
	{
		super(viewportIn);
		this.game = game;
	}
}
