package app.game;

/**
 * Renders a dashed line between two points.
 */
public class DashedLineRenderer {
	public k2.m_2 context;
	k2.p_2 dotTexture, dashTexture, squareTexture, circleTexture;
	public x2.h_2 mesh;

	public DashedLineRenderer(c2.d_2 assetManager,k2.m_2 context) {
		this.context = context;
		
		dashTexture = assetManager.D("data/line_renderer/dashedline.png",k2.p_2.class);
		dotTexture = assetManager.D("data/line_renderer/linedot.png",k2.p_2.class);
		squareTexture = assetManager.D("data/line_renderer/whitesquare.png",k2.p_2.class);
		circleTexture = assetManager.D("data/line_renderer/whitecircle8x8.png",k2.p_2.class);
		squareTexture.U(k2.p_2.b_2.Nearest,k2.p_2.b_2.Nearest);;
		dotTexture.U(k2.p_2.b_2.Nearest,k2.p_2.b_2.Nearest);;
		// Repeat on the first axis lets the 0..tx value written in drawSegment run past 1;
		// ClampToEdge holds the 0..1 value across the line.
		dotTexture.i0(k2.p_2.c_2.Repeat, k2.p_2.c_2.ClampToEdge);
		
		dashTexture.U(k2.p_2.b_2.Nearest, k2.p_2.b_2.Nearest);
		dashTexture.i0(k2.p_2.c_2.Repeat, k2.p_2.c_2.ClampToEdge);
		
		
		circleTexture.U(k2.p_2.b_2.Nearest,k2.p_2.b_2.Nearest);;
		circleTexture.i0(k2.p_2.c_2.Repeat, k2.p_2.c_2.ClampToEdge);
		

		mesh = new x2.h_2(false, true, 1);
		
	}

	
	private void drawSegment(final float lineWidth, final k2.b_2 lineColor, final z2.n_2 point0,final z2.n_2 point1) {
		// 5 is the triangle strip primitive
		mesh.i(context.f,5);
		// The divisor is 8 * lineWidth: width 4 gives 32, so a first term of 160 yields tx = 5.
		final float tx = z2.n_2.c(point0.a,point0.b,point1.a,point1.b) / (64f * lineWidth / 8f);
		// (y1 - y0, x0 - x1) is perpendicular to the segment direction; point0 equal to point1
		// gives a zero vector here.
		final z2.n_2 normalVector = new z2.n_2()
				.p(point1.b - point0.b, point0.a - point1.a)
				.k();
		final float w = lineWidth * 0.5f;
		final float normalX = normalVector.a * w;
		final float normalY = normalVector.b * w;
		
		final float colorPacked = lineColor.o();

		// Corners on the +normal side carry 1 and those on the -normal side 0 as the second value;
		// point0 corners carry 0 and point1 corners tx as the first.
		mesh.e(colorPacked);
		mesh.l(0, 1);
		mesh.g(point0.a + normalX, point0.b + normalY, 0);
		mesh.e(colorPacked);
		mesh.l(0, 0);
		mesh.g(point0.a - normalX, point0.b - normalY, 0);
		mesh.e(colorPacked);
		mesh.l(tx, 1);
		mesh.g(point1.a + normalX, point1.b + normalY, 0);

		mesh.e(colorPacked);
		mesh.l(tx, 0);
		mesh.g(point1.a - normalX, point1.b - normalY, 0);
		mesh.e(colorPacked);
		mesh.l(tx, 1);
		mesh.g(point1.a + normalX, point1.b + normalY, 0);
		mesh.e(colorPacked);
		mesh.l(0, 1);
		mesh.g(point0.a + normalX, point0.b + normalY, 0);
		mesh.e(colorPacked);
		mesh.l(tx, 0);
		mesh.g(point1.a - normalX, point1.b - normalY, 0);
		mesh.e(colorPacked);
		mesh.l(0, 0);
		mesh.g(point0.a - normalX, point0.b - normalY, 0);

		mesh.end();
	}
	
	
	public void draw(final float width, final k2.b_2 color, final z2.n_2 start, final z2.n_2 end) {
		dashTexture.J();
		drawSegment(width,color,start, end);
	}
		
		
	public void dispose() {
		// Only the mesh is released here; the textures are not.
		mesh.dispose();
	}
}
