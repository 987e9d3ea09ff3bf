/*
 * Applies the monochromeBW fragment shader as a screen-space pass, reading the source on texture
 * unit 0 and drawing into the destination.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.crashinvaders.vfx.VfxRenderContext;
import com.crashinvaders.vfx.effects.ChainVfxEffect;
import com.crashinvaders.vfx.effects.ShaderVfxEffect;
import com.crashinvaders.vfx.framebuffer.VfxFrameBuffer;
import com.crashinvaders.vfx.framebuffer.VfxPingPongWrapper;
import com.crashinvaders.vfx.gl.VfxGLUtils;

public class MonochromeBWEffect extends ShaderVfxEffect implements
        ChainVfxEffect {

    private static final String U_TEXTURE0 = "u_texture0";

    public MonochromeBWEffect() {
        super(VfxGLUtils.compileShader(Gdx.files.internal("shaders/screenspace.vert"),
                Gdx.files.internal("shaders/monochromeBW.frag")));
        rebind();
    }

    @Override
    public void rebind() {
        super.rebind();
        program.begin();
        // Unit 0 must match the bind(0) in render. rebind also runs in the constructor, so it is
        // set before the first pass.
        program.setUniformi(U_TEXTURE0, 0);
        program.end();
    }

    public void render(VfxRenderContext batch, VfxFrameBuffer src, VfxFrameBuffer dst) {
        src.getTexture().bind(0);

        renderShader(batch, dst);
    }

    @Override
    public void render(VfxRenderContext batch, VfxPingPongWrapper buffers) {
        render(batch, buffers.getSrcBuffer(), buffers.getDstBuffer());
    }
}
