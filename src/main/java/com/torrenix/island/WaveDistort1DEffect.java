/*
 * Applies a screen-space shader effect built from screenspace.vert and waveDistort1D.frag. Each
 * field mirrors a shader uniform; the setters store the value and push it at once, and rebind()
 * uploads them all again inside program.begin/end. update() advances the time uniform and wraps
 * it, and render() binds the source buffer's texture to unit 0 before drawing into the
 * destination.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.crashinvaders.vfx.VfxRenderContext;
import com.crashinvaders.vfx.effects.ChainVfxEffect;
import com.crashinvaders.vfx.effects.ShaderVfxEffect;
import com.crashinvaders.vfx.framebuffer.VfxFrameBuffer;
import com.crashinvaders.vfx.framebuffer.VfxPingPongWrapper;
import com.crashinvaders.vfx.gl.VfxGLUtils;

public class WaveDistort1DEffect extends ShaderVfxEffect implements ChainVfxEffect {
	private static final String U_TEXTURE0 = "u_texture0";
	private static final String U_AMOUNT = "u_amount";
	private static final String U_TIME = "u_time";
	private static final String U_XFREQ = "u_xfreq";
	private static final String U_XOFFSET = "u_xoffset";
	private static final String U_SPEED = "u_speed";

	private float amount;
	private float time = 0;
	private float waveCount = 0;
	private float speed;
	private float xoffset = 0;

	/**
	 * Stays (0, 0) until setResolution is called; resize() does not change it.
	 */
	private Vector2 uRes = new Vector2();

	public WaveDistort1DEffect() {
		// The defaults give amount 1, speed 1, wave count 1 and x offset 0.
		this(1f, 1f, 1f);
	}

	public WaveDistort1DEffect(float amount, float speed, float waveCount) {
		this(amount, speed, waveCount, 0);
	}

	public WaveDistort1DEffect(float amount, float speed, float waveCount, float xoffset) {

		super(VfxGLUtils.compileShader(Gdx.files.internal("shaders/screenspace.vert"), Gdx.files.internal("shaders/waveDistort1D.frag")));

		this.amount = amount;
		this.speed = speed;
		this.waveCount = waveCount;
		this.xoffset = xoffset;

		rebind();
	}

	public float getAmount() {
		return amount;
	}

	public float getSpeed() {
		return speed;
	}

	public float getTime() {
		return time;
	}

	public float getWaveCount() {
		return waveCount;
	}

	public float getXoffset() {
		return xoffset;
	}

	@Override
	public void rebind() {
		super.rebind();
		program.begin();
		// The sampler is tied to texture unit 0, which render() binds the source to.
		program.setUniformi(U_TEXTURE0, 0);
		setUniform(U_TIME, time);
		setUniform(U_AMOUNT, amount);
		setUniform(U_SPEED, speed);
		setUniform(U_XFREQ, waveCount);
		setUniform(U_XOFFSET, xoffset);
		setUniform("u_resolution", new Vector2(uRes.x, uRes.y));
		program.end();
	}

	@Override
	public void render(VfxRenderContext batch, VfxPingPongWrapper buffers) {
		// Reads from buffers.getSrcBuffer() and writes into buffers.getDstBuffer().
		render(batch, buffers.getSrcBuffer(), buffers.getDstBuffer());
	}

	public void render(VfxRenderContext batch, VfxFrameBuffer src, VfxFrameBuffer dst) {
		//Bind source buffer texture to 0 texture unit.
		src.getTexture().bind(0);

		renderShader(batch, dst);
	}

	@Override
	public void resize(final int width, final int height) {
	}

	public void setAmount(float amount) {
		this.amount = amount;
		setUniform(U_AMOUNT, amount);
	}

	public void setResolution(float width, float height) {
		uRes.set(width, height);
		setUniform("u_resolution", new Vector2(width, height));
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		setUniform(U_SPEED, speed);
	}

	public void setTime(float time) {
		this.time = time;
		setUniform(U_TIME, time);
	}

	public void setWaveCount(float waveCount) {
		this.waveCount = waveCount;
		setUniform(U_XFREQ, waveCount);
	}

	public void setXoffset(float xoffset) {
		this.xoffset = xoffset;
		setUniform(U_XOFFSET, xoffset);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// Time wraps before reaching 20: at 19.99 with delta 0.02 it resets to 0 and is then set
		// to 0.02.
		if(time + delta > 20)
			time = 0;
		setTime(time + delta);
	}
}
