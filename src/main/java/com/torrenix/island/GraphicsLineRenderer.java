/*
 * Draws a coloured strip of a given width between two points, with a texture tiled along its
 * length, through an immediate-mode mesh projected by the camera passed in. The constructor
 * fetches four textures from an asset manager that must already hold them and sets their filtering
 * and wrapping. DrawTexturedDashedLine binds the dash texture and then drawSegment() builds and
 * flushes the strip.
 */
package com.torrenix.island;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;

/**
 * Renders a dashed line between two points.
 */
public class GraphicsLineRenderer {
	public OrthographicCamera context;
	Texture dotTexture, dashTexture, squareTexture, circleTexture;
	public ImmediateModeRenderer20 mesh;

	public GraphicsLineRenderer(AssetManager assetManager,OrthographicCamera context) {
		this.context = context;
		
		dashTexture = assetManager.get("data/line_renderer/dashedline.png",Texture.class);
		dotTexture = assetManager.get("data/line_renderer/linedot.png",Texture.class);
		squareTexture = assetManager.get("data/line_renderer/whitesquare.png",Texture.class);
		circleTexture = assetManager.get("data/line_renderer/whitecircle8x8.png",Texture.class);
		squareTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);;
		dotTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);;
		// Repeat on U lets texture coordinates above 1 repeat the image along the line, while V
		// stays clamped across its width.
		dotTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		
		dashTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		dashTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		
		
		circleTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);;
		circleTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		

		// No normals, per-vertex colours and one texture coordinate set, matching the color() and
		// texCoord() calls before each vertex().
		mesh = new ImmediateModeRenderer20(false, true, 1);
		
	}

	
	private void drawSegment(final float lineWidth, final Color lineColor, final Vector2 point0,final Vector2 point1) {
		mesh.begin(context.combined,GL20.GL_TRIANGLE_STRIP);
		// The texture repeats once per 8 × lineWidth units of length: a 160-unit segment at width
		// 4 gives 160 / 32 = 5 repeats.
		final float tx = Vector2.dst(point0.x,point0.y,point1.x,point1.y) / (64f * lineWidth / 8f);
		// (dy, -dx) is perpendicular to the segment; normalised and scaled by half the width, it
		// puts the two long edges lineWidth apart. If both points coincide, nor() leaves the zero
		// vector and the strip collapses.
		final Vector2 normalVector = new Vector2()
				.set(point1.y - point0.y, point0.x - point1.x)
				.nor();
		final float w = lineWidth * 0.5f;
		final float normalX = normalVector.x * w;
		final float normalY = normalVector.y * w;
		
		final float colorPacked = lineColor.toFloatBits();

		// The first four vertices form the quad: v is 1 on the +normal edge and 0 on the other,
		// and u runs from 0 to tx.
		mesh.color(colorPacked);
		mesh.texCoord(0, 1);
		mesh.vertex(point0.x + normalX, point0.y + normalY, 0);
		mesh.color(colorPacked);
		mesh.texCoord(0, 0);
		mesh.vertex(point0.x - normalX, point0.y - normalY, 0);
		mesh.color(colorPacked);
		mesh.texCoord(tx, 1);
		mesh.vertex(point1.x + normalX, point1.y + normalY, 0);

		mesh.color(colorPacked);
		mesh.texCoord(tx, 0);
		mesh.vertex(point1.x - normalX, point1.y - normalY, 0);
		mesh.color(colorPacked);
		mesh.texCoord(tx, 1);
		mesh.vertex(point1.x + normalX, point1.y + normalY, 0);
		mesh.color(colorPacked);
		mesh.texCoord(0, 1);
		mesh.vertex(point0.x + normalX, point0.y + normalY, 0);
		mesh.color(colorPacked);
		mesh.texCoord(tx, 0);
		mesh.vertex(point1.x - normalX, point1.y - normalY, 0);
		mesh.color(colorPacked);
		mesh.texCoord(0, 0);
		mesh.vertex(point0.x - normalX, point0.y - normalY, 0);

		mesh.end();
	}
	
	
	public void DrawTexturedDashedLine(final float width, final Color color, final Vector2 start, final Vector2 end) {
		// The bound texture is what the mesh samples when end() in drawSegment() flushes, so
		// binding must come first.
		dashTexture.bind();
		drawSegment(width,color,start, end);
	}
		
		
	/**
	 * Only the mesh is released here; the textures belong to the asset manager.
	 */
	public void dispose() {
		mesh.dispose();
	}
}
