/*
 * A screen-space shader effect that mixes the image with a color by a percentage, using the
 * colorMix fragment shader. Color and percent are stored in fields and are pushed to the program
 * only in rebind. The two-argument render passes buffers.getSrcBuffer() as the source and
 * buffers.getDstBuffer() as the target.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.crashinvaders.vfx.VfxRenderContext;
import com.crashinvaders.vfx.effects.ChainVfxEffect;
import com.crashinvaders.vfx.effects.ShaderVfxEffect;
import com.crashinvaders.vfx.framebuffer.VfxFrameBuffer;
import com.crashinvaders.vfx.framebuffer.VfxPingPongWrapper;
import com.crashinvaders.vfx.gl.VfxGLUtils;

public class ColorizeEffect extends ShaderVfxEffect implements ChainVfxEffect {

	private static final String U_TEXTURE0 = "u_texture0";
	private static final String U_PERCENT = "u_percent";
	private static final String U_COLOR = "u_color";
	private Vector3 uColor;
	private float percent;

	public ColorizeEffect(Vector3 uColor, float percent) {
		super(VfxGLUtils.compileShader(Gdx.files.internal("shaders/screenspace.vert"), Gdx.files.internal("shaders/colorMix.frag")));
		this.uColor = uColor;
		this.percent = percent;
		// Pushes the initial uniforms at once so the first render uses them.
		rebind();
	}

	@Override
	public void rebind() {
		super.rebind();
		program.begin();
		// Sampler unit 0 matches the bind(0) in render.
		program.setUniformi(U_TEXTURE0, 0);
		setUniform(U_PERCENT, percent);
		setUniform(U_COLOR, uColor);
		program.end();

	}

	public void render(VfxRenderContext batch, VfxFrameBuffer buffer, VfxFrameBuffer target) {
		buffer.getTexture().bind(0);
		renderShader(batch, target);
	}

	/**
	 * Takes effect only after the next rebind, since the uniform is written there.
	 */
	public void setColor(Vector3 uColor) {
		this.uColor = uColor;
	}
	public void setPercent(float percent) {
		this.percent = percent;
	}

	@Override
	public void render(VfxRenderContext batch, VfxPingPongWrapper buffers) {
		render(batch, buffers.getSrcBuffer(), buffers.getDstBuffer());
	}

}
