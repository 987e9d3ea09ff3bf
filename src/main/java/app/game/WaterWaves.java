/*
 * Draws a water surface, made of a wave texture with a one-colour strip below it, through a frame
 * buffer set up with a WaveDistortShader. setMode picks an actor colour and scales the shader's
 * amount, speed and x frequency from the base values given to the constructor, and n advances the
 * shader's time on every call. A calls batch.end on entry and batch.c0 before returning, so the
 * caller's batch is closed and reopened around the buffer work. setScroll feeds the shader's x
 * offset through scroll, which A passes on each draw.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import g3.Group;
import i3.Image;
import k2.Color;
import k2.PixelBuffer;
import k2.Texture;
import l2.Batch;
import o3.FrameBuffer;

public class WaterWaves extends Group {
	private LevelScreen game;
	private WaveDistortShader distortion;
	public FrameBuffer buffer;
	private Image waveSprite;
	private Image fillSprite;
	private Texture waveTexture;
	private Texture fillTexture;
	private float scroll;
	private float waveY;
	private Color lightColor = new Color(0.75f, 0.75f, 0.75f, 1f);
	private Color darkColor = new Color(0.5f, 0.5f, 0.5f, 1f);
	private int mode;
	private ViewBounds stage;
	private GameScreen currentScreen;
	private float baseAmount;
	private float baseSpeed;
	private float baseFreq;
	float batchAlpha;
	private float offsetX;
	private float offsetY;

	public WaterWaves(final LevelScreen game, 
			float waveY, float amount, float speed, float xFreq, float xOffset, 
			float height, int mode) {
		this.game = game;
		this.buffer = new FrameBuffer(PixelBuffer.Format.RGBA8888);
		this.buffer.k0(true);

		this.waveTexture = game.componentRegistry.D("data/common/wavePiece.png", Texture.class);
		
		// The 1x1 pixel buffer is needed only to create fillTexture, so it is disposed right away;
		// fillTexture itself lives until disposeBuffer.
		PixelBuffer fillBuffer = new PixelBuffer(1, 1, PixelBuffer.Format.RGBA8888);
		fillBuffer.L(Color.r("0088c3"));
		fillBuffer.B();
		
		this.fillTexture = new Texture(fillBuffer);
		fillBuffer.dispose();
		
		this.waveSprite = new Image(this.waveTexture);
		this.fillSprite = new Image(this.fillTexture);
		
		this.W0(fillSprite);
		this.W0(waveSprite);
		
		final float waveHeight = 3000f;
		final float fillHeight = 150f;
		// scaleWave is waveHeight divided by height; a height of 100 gives 30, which both images
		// receive through N0.
		float scaleWave = ((1f / height) * waveHeight);
		
		fillSprite.N0(scaleWave);
		fillSprite.P0(-fillHeight);
		fillSprite.x0(fillHeight);
		
		waveSprite.N0(scaleWave);

		// If game.d() is not a GameScreen, the stack trace is printed, currentScreen stays null
		// and construction carries on.
		try {
			this.currentScreen = (GameScreen) game.d();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		P0(waveY);
		F0(height);

		this.baseAmount = amount;
		this.baseSpeed = speed;
		this.baseFreq = xFreq;
		
		// distortion must exist before setMode, because every case of setMode calls into it.
		this.distortion = new WaveDistortShader(amount, speed, xFreq, xOffset);
		
		this.setMode(mode);
		
		// Taken from the current screen once, so the stage edges used in A come from the screen
		// active at construction.
		stage = game.getCurrentScreen().backgroundStage;

		this.distortion.setResolution(Gdx.graphics.b(), Gdx.graphics.j());
	}

	@Override
	public void A(Batch batch, float parentAlpha) { 
		batch.end();

		// offsetX is right minus the max offset's a, minus (left minus the min offset's a); with
		// left 0, right 1140, a min of -50 and a max of 50 it gives 1090 - 50 = 1040.
		offsetX = stage.getRight() - game.settings.getMaxOffset().a - 
				 (stage.getLeft() - game.settings.getMinOffset().a);

		// offsetY follows the same pattern, as bottom minus the min offset's b, minus (top minus
		// the max offset's b).
		offsetY = stage.getBottom() - game.settings.getMinOffset().b - 
				 (stage.getTop() - game.settings.getMaxOffset().b);

		this.distortion.setResolution(offsetX, offsetY);
		
		buffer.B();
		buffer.l();
		buffer.i0();
		buffer.e(distortion);
		distortion.setXOffset(scroll);
		this.batchAlpha = batch.I().b();
		batch.L(F());

		batch.c0();
		// Both textures start at the same left edge and span offsetX; the fill strip is 150 high
		// and ends at W(), matching fillHeight in the constructor.
		batch.S(waveTexture, stage.getLeft() - game.settings.getMinOffset().a, W(), offsetX, waveTexture.q0() * P()); 
		batch.S(fillTexture, stage.getLeft() - game.settings.getMinOffset().a, W() - 150, offsetX, 150);

		batch.end();
		
		buffer.P();
		buffer.k();
		buffer.j0();
		
		batch.c0();
	}

	public void setMode(int mode) {
		this.mode = mode;
		switch (mode) {
		case 1:
			v0(lightColor);
			distortion.setAmount(baseAmount * 1);
			distortion.setSpeed(baseSpeed * 1f);
			distortion.setXFreq(baseFreq * 1f);
			break;
		case 2:
			v0(Color.e);
			distortion.setAmount(baseAmount * 1.05f);
			distortion.setSpeed(baseSpeed * 1.1f);
			distortion.setXFreq(baseFreq * 1f);
			break;
		case 3:
			v0(Color.e);
			distortion.setAmount(baseAmount * 1f);
			distortion.setSpeed(baseSpeed * 1f);
			distortion.setXFreq(baseFreq * 1f);
			break;
		case 4:
			v0(darkColor);
			distortion.setAmount(baseAmount * 2);
			distortion.setSpeed(baseSpeed * 1.1f);
			distortion.setXFreq(baseFreq * 0.45f); 
			break;
		case 5:
			v0(darkColor);
			distortion.setAmount(baseAmount * 6);
			distortion.setSpeed(baseSpeed * 1.14f);
			distortion.setXFreq(baseFreq * 0.15f);
			break;
		}
	}

	public void setWaveY(float waveY) {
		this.waveY = waveY;
	}

	public void setScroll(float scroll) {
		this.scroll = scroll;
		
		// Scroll wraps by one Gdx.graphics.b() once it passes twice that value in either
		// direction; with b() at 800, 1700 becomes 900 and -1700 becomes -900.
		if (scroll > Gdx.graphics.b() * 2) {
			this.scroll -= Gdx.graphics.b();
		} else if (scroll < -Gdx.graphics.b() * 2) {
			this.scroll += Gdx.graphics.b();
		}
	}

	@Override
	public void n(float delta) {
		super.n(delta);
		distortion.update(delta);
	}
	
	/**
	 * Frees the frame buffer and the fill texture made here; waveTexture was obtained through
	 * componentRegistry.D and is not disposed here.
	 */
	public void disposeBuffer() {
		buffer.dispose();
		fillTexture.dispose();
	}

	public float getScroll() {
		return this.scroll;
	}

	public void resizeBuffer(int width, int height) {
		// Zero or negative sizes are ignored, so the buffer keeps its last size.
		if (width > 0 && height > 0) {
			buffer.a(width, height);
		}
	}

	public void setResolution(float width, float height) {
		if (width > 0 && height > 0) {
			distortion.setResolution(width, height);
		}
	}
}
