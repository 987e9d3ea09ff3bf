/*
 * An actor that is one piece in a row of wave pieces kept by the current GameScreen in screen.u,
 * with per-row column indexes in screen.v and screen.w. When drawn, it first repositions itself
 * against the screen's y and x bounds and updates those indexes. It then ends the stage batch,
 * renders its t3 wave through pieceRenderer on its own batch, and draws with shapes in a colour
 * chosen by colorIndex. Last, it calls c0 on the stage batch again. T and H report the base values
 * scaled by O and P.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WavePiece extends Actor {

	/**
	 * Set in the constructor from game.d(). If the cast fails, the exception is printed and this
	 * stays null, and A needs it to be non-null.
	 */
	private GameScreen screen;
	private float scale = 1f;
    public t3.b_2 waveEffect;
	private t3.n_2 wave;
	private t3.s_2 pieceRenderer;
	private l2.n_2 batch;
	/**
	 * row selects the entry in screen.u, v and w. column is this piece's index within that row's
	 * k1() list, and that index is what gets stored in v or w.
	 */
	private int row;
	private int column;
	private Game game;
	private ShapeRenderer shapes;
	private int colorIndex;
	private Color lightColor = new Color(0.75f, 0.75f, 0.75f, 1f);
	private Color darkColor = new Color(0.5f, 0.5f, 0.5f, 1f);
	
	public WavePiece(Game game, 
			t3.s_2 pieceRenderer, l2.n_2 batch, ShapeRenderer shapes,
			int row, int column, int pColorIndex, String animName, float scale
			) {
		this.game = game;
		this.scale = scale;
		this.colorIndex = pColorIndex;
		this.pieceRenderer = pieceRenderer;
		this.batch = batch;
		this.shapes = shapes;
		this.row = row;
		this.column = column;
					
					// The wave and the effect are both built from the same loaded data. The effect
					// then receives animName and the scale, and the actor's N0 and x0 come from
					// wave.e().
					t3.p_2 particleEffectData = game.componentRegistry
		                    .D("data/wave_piece/wavePiece.json", t3.p_2.class);
					t3.c_2 data = new t3.c_2(particleEffectData);
					
					this.wave = new t3.n_2(particleEffectData);
					
					waveEffect = new t3.b_2(data);

			          waveEffect.r(0, animName,true);
					  waveEffect.w(scale);
					  
					  N0(this.wave.e().m());
					  x0(this.wave.e().j());
					  
		try {
	    screen = (GameScreen) game.d();
		} catch (ClassCastException cce) {
			cce.printStackTrace();
		} catch (NullPointerException ce) {
			ce.printStackTrace();
		}
		
		// Index 1 uses lightColor, 2 and 3 use Color.e, and 4 and 5 use darkColor; any other index
		// skips the v0 call.
		switch (colorIndex) {
		  case 1:
		    		v0(lightColor);
		    break;
		  case 2:
		    v0(Color.e);
			    break;
		  case 3:
			  v0(Color.e);
			  break;
		  case 4:
			  v0(darkColor);
			  break;
		  case 5:
			  v0(darkColor);
			  break;
		}
		
	}
	
	@Override
	public void A(Batch batchPiece, float parentAlpha) {
		// wrap the piece around to the other end of its row once it leaves the visible range
		if (U() >= screen.y) {
			// The new value is the U() of the piece at index v[row] minus this piece's T(). This
			// column then goes into v for the row.
			O0(
					((Actor)screen.u.get(row).k1().get(
							screen.v.get(row)
						)
					).U()
					- T());
			screen.v.r(row, column);
			
			// The previous column wraps from -1 to k1().b - 1, so column 0 in a row with b of 8
			// gives 7.
			int prevColumn = column - 1;
			if (prevColumn < 0) {
				prevColumn = screen.u.get(row).k1().b - 1;
			}
			screen.w.r(row, prevColumn);
		}
		
		// This mirrors the check above against screen.x. The new value is the U() of the piece at
		// w[row] plus T(), and this column goes into w.
		if (U() + T() <= screen.x) {
			O0(
					((Actor)screen.u.get(row).k1().get(
							screen.w.get(row)
						)
					).U()
					+ T());
			screen.w.r(row, column);
			// The next column wraps past k1().b - 1 back to 0, so column 7 with b of 8 gives 0.
			int nextColumn = column + 1;
			if (nextColumn > screen.u.get(row).k1().b -1) {
				nextColumn = 0;
			}
			screen.v.r(row, nextColumn);
		}
		// This end is paired with batchPiece.c0() at the close of the method; this.batch and
		// shapes are used in between.
		batchPiece.end();
		 
		this.batch.c0();
		
		// The wave takes this actor's current U/W, N, O/P and F() before wave.u() and rendering,
		// so each draw reflects the latest actor values.
		wave.i(U(),
			W()
			);
		
		wave.f()
		.j(N());
		
		wave.f()
		.l(
				O(),
				P()
	    );
		
		wave.h(F());
		wave.u();

		pieceRenderer.a(this.batch
	    		,
	    		wave
	    );
		
		this.batch.end();
	      //=======================================================
	      shapes.e(ShapeType.Filled);
			// Index 1 has its own colour, 2 and 3 share one, and 4 and 5 share another. Any other
			// index makes no m0 call between e and end.
			switch (colorIndex) {
			  case 1:
			    shapes.m0(
					    U(), 
					    W()-100f
					    ,
					    T()
					    ,
					    100f
					    , 
					    Color.r("006692"), Color.r("006692"), Color.r("006692"), Color.r("006692")
					    );
			    break;
			  case 2:
				    shapes.m0(
						    U(), 
						    W()-100f
						    ,
						    T()
						    ,
						    100f
						    , 
						    Color.r("0088c3"), Color.r("0088c3"), Color.r("0088c3"), Color.r("0088c3")
						    );
				    break;
			  case 3:
				  shapes.m0(
				    U(), 
				    W()-100f
				    ,
				    T()
				    ,
				    100f
				    , 
				    Color.r("0088c3"), Color.r("0088c3"), Color.r("0088c3"), Color.r("0088c3")
				    );
			  break;
			  case 4:
				  shapes.m0(
						  U(), 
						  W()-100f
						  ,
						  T()
						  ,
						  100f
						  , 
						  Color.r("004461"), Color.r("004461"), Color.r("004461"), Color.r("004461")
				    );
			  break;
			  case 5:
			  shapes.m0(
					  U(), 
					  W()-100f
					  ,
					  T()
					  ,
					  100f
					  , 
					  Color.r("004461"), Color.r("004461"), Color.r("004461"), Color.r("004461")
					  );
			  break;
			}
	      shapes.end();
		
		batchPiece.c0();
	}

	/**
	 * Every size check in A uses these scaled values. For example, a super T() of 200 with O() of
	 * 0.5 gives 100.
	 */
	@Override
	public float H() {
		return super.H() * P();
	}

	@Override
	public float T() {
		return super.T() * O();
	}

	@Override
	public void n(float delta) {
		// Both effect calls run before super.n, using the same wave object that A later draws.
		waveEffect.y(delta);
        waveEffect.f(wave);
        
		super.n(delta);
	}
}
