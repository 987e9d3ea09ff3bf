/*
 * Runs a screen-space shader built from screenspace.vert and opacity.frag. rebind() points
 * u_texture0 at texture unit 0 and pushes the stored percent as u_percent. Rendering binds the
 * source texture to unit 0 and draws into the destination.
 */
package com.torrenix.island;

import K0.d_2;

import com.badlogic.gdx.Gdx;
import com.crashinvaders.vfx.effects.c_2;

public class OpacityEffect extends c_2 implements com.crashinvaders.vfx.effects.b_2 {
    private static final String U_PERCENT = "u_percent";
    private static final String U_TEXTURE0 = "u_texture0";

    private float percent;

    public OpacityEffect(float percent) {
        super(L0.b_2.a(Gdx.files.internal("shaders/screenspace.vert"), Gdx.files.internal("shaders/opacity.frag")));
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

    public void render(J0.b_2 batch, K0.a_2 src, K0.a_2 dst)
    {
        src.a().bind(0);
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
     * Forwards buffers.b as the source and buffers.a as the destination.
     */
    @Override
    public void render(J0.b_2 batch, d_2 buffers) {
        render(batch, buffers.b, buffers.a);
    }
}
