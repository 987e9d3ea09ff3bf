/*
 * Applies the monochromeBW fragment shader as a screen-space pass, reading the source on texture
 * unit 0 and drawing into the destination.
 */
package com.torrenix.island;

import K0.d_2;

import com.badlogic.gdx.Gdx;
import com.crashinvaders.vfx.effects.c_2;

public class MonochromeBWEffect extends c_2 implements
        com.crashinvaders.vfx.effects.b_2 {

    private static final String U_TEXTURE0 = "u_texture0";

    public MonochromeBWEffect() {
        super(L0.b_2.a(Gdx.files.internal("shaders/screenspace.vert"),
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

    public void render(J0.b_2 batch, K0.a_2 src, K0.a_2 dst) {
        src.a().bind(0);

        renderShader(batch, dst);
    }

    @Override
    public void render(J0.b_2 batch, d_2 buffers) {
        render(batch, buffers.b, buffers.a);
    }
}
