/*
 * A screen-space shader effect that mixes the image with a color by a percentage, using the
 * colorMix fragment shader. Color and percent are stored in fields and are pushed to the program
 * only in rebind. The two-argument render passes buffers.b as the source and buffers.a as the
 * target.
 */
package com.torrenix.island;

import K0.a_2;
import K0.d_2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.crashinvaders.vfx.effects.c_2;

public class ColorizeEffect extends c_2 implements com.crashinvaders.vfx.effects.b_2 {

	private static final String U_TEXTURE0 = "u_texture0";
	private static final String U_PERCENT = "u_percent";
	private static final String U_COLOR = "u_color";
	private Vector3 uColor;
	private float percent;

	public ColorizeEffect(Vector3 uColor, float percent) {
		super(L0.b_2.a(Gdx.files.internal("shaders/screenspace.vert"), Gdx.files.internal("shaders/colorMix.frag")));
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

	public void render(J0.b_2 batch, a_2 buffer, a_2 target) {
		buffer.a().bind(0);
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
	public void render(J0.b_2 batch, d_2 buffers) {
		render(batch, buffers.b, buffers.a);
	}

}
