/*
 * Runs a screen-space shader built from screenspace.vert and opacity.frag. rebind() points
 * u_texture0 at texture unit 0 and pushes the stored percent as u_percent. Rendering binds the
 * source texture to unit 0 and draws into the destination.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.crashinvaders.vfx.VfxRenderContext;
import com.crashinvaders.vfx.effects.ChainVfxEffect;
import com.crashinvaders.vfx.effects.ShaderVfxEffect;
import com.crashinvaders.vfx.framebuffer.VfxFrameBuffer;
import com.crashinvaders.vfx.framebuffer.VfxPingPongWrapper;
import com.crashinvaders.vfx.gl.VfxGLUtils;

public class OpacityEffect extends ShaderVfxEffect implements ChainVfxEffect {
    private static final String U_PERCENT = "u_percent";
    private static final String U_TEXTURE0 = "u_texture0";

    private float percent;

    public OpacityEffect(float percent) {
        super(VfxGLUtils.compileShader(Gdx.files.internal("shaders/screenspace.vert"), Gdx.files.internal("shaders/opacity.frag")));
        this.percent = percent;
        // The shader gets its first uniform values here, right after percent is stored.
        rebind();
    }

    @Override
    public void rebind() {
        super.rebind();
        program.begin();
        program.setUniformi(U_TEXTURE0, 0);
        setUniform(U_PERCENT, percent);
        program.end();
    }

    public void render(VfxRenderContext batch, VfxFrameBuffer src, VfxFrameBuffer dst)
    {
        src.getTexture().bind(0);
        renderShader(batch, dst);
    }

    /**
     * Only stores the value. The shader sees it after the next rebind(), because rebind is the
     * only place u_percent is set.
     */
    public void setOpacity (float percent) {
        this.percent = percent;
    }

    /**
     * Forwards buffers.getSrcBuffer() as the source and buffers.getDstBuffer() as the destination.
     */
    @Override
    public void render(VfxRenderContext batch, VfxPingPongWrapper buffers) {
        render(batch, buffers.getSrcBuffer(), buffers.getDstBuffer());
    }
}
