/*
 * Runs an outline shader from screenspace.vert and outline.frag. It passes an outline offset, a
 * colour and two values derived from the resolution: the inverse viewport and a step. uRes starts
 * at (0,0), so the rebind in the constructor sends an infinite inverse and a step of 0. Real
 * values arrive once setResolution is called.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.crashinvaders.vfx.VfxRenderContext;
import com.crashinvaders.vfx.effects.ChainVfxEffect;
import com.crashinvaders.vfx.effects.ShaderVfxEffect;
import com.crashinvaders.vfx.framebuffer.VfxFrameBuffer;
import com.crashinvaders.vfx.framebuffer.VfxPingPongWrapper;
import com.crashinvaders.vfx.gl.VfxGLUtils;

public class OutlineEffect extends ShaderVfxEffect implements ChainVfxEffect {
    private static final String U_TEXTURE0 = "u_texture0";
    private static final String U_VIEWPORT_INVERSE = "u_viewportInverse";
    private static final String U_OFFSET = "u_offset";
    private static final String U_STEP = "u_step";
    private static final String U_COLOR = "u_color";

    private Vector2 uViewportInverse = new Vector2();
    private float uStep;
    private float outlineSize;
    private Vector3 uColor;
    private Vector2 uRes = new Vector2();

    public OutlineEffect(float outlineSize, Vector3 uColor) {
        super(VfxGLUtils.compileShader(Gdx.files.internal("shaders/screenspace.vert"),
                Gdx.files.internal("shaders/outline.frag")));
        this.outlineSize = outlineSize;
        this.uColor = uColor;
        rebind();
    }

    @Override
    public void rebind() {
        super.rebind();
        program.begin();
        program.setUniformi(U_TEXTURE0, 0);
        // This is 1 divided by each dimension. A 1280×720 resolution gives (0.00078, 0.00139).
        setUniform(U_VIEWPORT_INVERSE, new Vector2(1f / uRes.x, 1f / uRes.y));
        // The step grows with width up to a cap of 1. A width of 35 gives 0.5, and any width of 70
        // or more gives 1.
        setUniform(U_STEP, Math.min(1f, uRes.x / 70f));
        setUniform(U_OFFSET, outlineSize);
        setUniform(U_COLOR, uColor);
        program.end();
    }

    public void render(VfxRenderContext batch, VfxFrameBuffer src, VfxFrameBuffer dst)
    {
        src.getTexture().bind(0);
        renderShader(batch, dst);
    }

    /**
     * Stores only the colour reference. It reaches u_color on the next rebind().
     */
    public void setColor(Vector3 color) {
        this.uColor = color;
    }

    /**
     * Pushes the derived uniforms at once and records uRes, so a later rebind() recomputes the
     * same values.
     */
    public void setResolution(float width, float height) {
        uRes.set(width, height);
        setUniform(U_VIEWPORT_INVERSE, new Vector2(1f / width, 1f / height));
        setUniform(U_STEP, Math.min(1f, width / 70f));
    }

    @Override
    public void render(VfxRenderContext batch, VfxPingPongWrapper buffers) {
        // Forwards buffers.getSrcBuffer() as the source and buffers.getDstBuffer() as the destination.
        render(batch, buffers.getSrcBuffer(), buffers.getDstBuffer());
    }
}
