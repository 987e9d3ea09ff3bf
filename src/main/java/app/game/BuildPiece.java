/*
 * An image actor for one build piece, whose picture is taken from the buildPieces atlas by piece
 * name and which keeps a polygon and a bounds rectangle alongside it. The constructor and
 * setPieceImage build the polygon as a rectangle in local space and then copy the actor's current
 * values onto it, and n copies those values again on every call. A draws with a grey level taken
 * from tint and, for a short window after flash, with the screen's flashShader. The initial*
 * fields hold a pose that saveInitialState can overwrite with the current one.
 */
package app.game;

import i3.Image;
import k2.Color;
import l2.Batch;
import l2.Sprite;
import l2.TextureAtlas;
import render.tiled.SpriteDrawable;
import x2.ShaderProgram;
import z2.Polygon;
import z2.Rectangle;

public class BuildPiece extends Image {
	private boolean flashing = false;
	private float flashTimer = 0f;
	private LevelScreen game;
	private Polygon polygon;
	private ShaderProgram savedState;

	private String pieceName;
	private float initialX;
	private float initialY;
	private float initialRotation;
	private float initialScaleX;
	private float initialScaleY;
	private int pieceType;
	private float tint;
	private Rectangle bounds;
	
	public BuildPiece(LevelScreen game, 
			String pieceName,
			float initialX, float initialY, 
			float initialRotation, 
			int pieceType,
			float tint,
			float initialScaleX, float initialScaleY) {
		
		super(game.componentRegistry.D("data/build_pieces/buildPieces.atlas", TextureAtlas.class).k(pieceName));
		this.game = game;
			
		this.pieceName = pieceName;
		this.initialX = initialX;
		this.initialY = initialY;
		this.initialRotation = initialRotation;
		this.initialScaleX = initialScaleX;
		this.initialScaleY = initialScaleY;
		this.pieceType = pieceType;
		this.tint = tint;
		O0(initialX);
		P0(initialY);
		
		A0(1);
		E0(initialRotation);
		G0(initialScaleX, initialScaleY);

		this.bounds = new Rectangle(U(), W(), T(), H());
		// The vertices form a rectangle anchored at the origin; placement, rotation and scale are
		// set on the polygon afterwards instead of being built into the vertices.
		float[] vertices = new float[] {
            0, 0,
            bounds.c, 0,
            bounds.c,
            bounds.d,
            0, bounds.d
		};
		
		this.polygon = new Polygon(vertices);
		this.polygon.h(J(), K());
		this.polygon.i(U(), W());
		this.polygon.j(initialRotation);
		this.polygon.k(initialScaleX, initialScaleY);
	}

	@Override
	public void A(Batch batch, float parentAlpha) {
		
		// baseColor is copied before the tint is applied so it can be put back at the end, which
		// means code reading the actor's colour outside draw sees its untinted value.
		Color baseColor = new Color(F());
		Color tinted = new Color(F());
		// tint goes into each of the first three channels and 1 into the fourth, so a tint of 0.5
		// draws the piece at half brightness.
		tinted.f(tint, tint, tint, 1f);
		v0(tinted);
		
		if (flashing) {
			// The batch's current shader is saved and set back after the flashed draw so that
			// later draws in the same batch do not keep flashShader.
			savedState = batch.N();
			batch.Y(game.flashShader);
			super.A(batch, parentAlpha);
			batch.Y(savedState);
		} else {
			super.A(batch, parentAlpha);
		}
		
		v0(baseColor);
	}

	public String getPieceName() {
		return this.pieceName;
	}

	public float getTint() {
		return this.tint;
	}

	public int getPieceType() {
		return this.pieceType;
	}
	
	public Polygon getPolygon() {
		return this.polygon;
	}

	public float getInitialRotation() {
		return this.initialRotation;
	}
	
	public float getInitialScaleX() {
		return this.initialScaleX;
	}

	public float getInitialScaleY() {
		return this.initialScaleY;
	}

	public float getInitialX() {
		return this.initialX;
	}

	public float getInitialY() {
		return this.initialY;
	}
	
	/**
	 * Replaces the constructor's pose with the current one, so later reads of the initial* getters
	 * return these values.
	 */
	public void saveInitialState() {
		this.initialX = this.U();
		this.initialY = this.W();
		this.initialRotation = this.N();
		this.initialScaleX = this.O();
		this.initialScaleY = this.P();
	}

	public void setPieceImage(String pieceName) {
		final Sprite buildPieceSprite = new Sprite(
				game.componentRegistry.D("data/build_pieces/buildPieces.atlas", TextureAtlas.class)
				.k(pieceName));
		
	    b1(new SpriteDrawable(buildPieceSprite));
	    N0(buildPieceSprite.w());
	    x0(buildPieceSprite.q());
		
		A0(1);
		// Rebuilt from the values just set from the new sprite rather than reusing the old
		// vertices, which were sized for the previous image.
		this.polygon = new Polygon(new float[] { 0, 0, T(), 0, T(), H(), 0, H() });
		this.polygon.h(J(), K());
		this.polygon.i(U(), W());
		this.polygon.j(N());
		this.polygon.k(O(), P());
		this.pieceName = pieceName;
	}
	
	@Override
	public void n(float delta) {
		super.n(delta);
		
		// bounds and polygon are refreshed after super.n so that any changes made during it show
		// up in them on the same call.
		this.bounds.i(U(), W(), T(), H());
		
		this.polygon.i(U(), W());
		this.polygon.j(N());
		this.polygon.k(O(), P());
		
		// At about 0.0167 per call, flashTimer reaches 0.1 on the sixth call after flash, which
		// ends the flash.
		flashTimer += delta;
		if (flashTimer >= 0.1f) {
			flashing = false;
		}
	}

	public void setTint(float tint) {
		this.tint = tint;
	}

	public void setPieceType(int v) {
		this.pieceType = v;
	}

	public void flash() {
		flashTimer = 0f;
		flashing = true;
	}
}
