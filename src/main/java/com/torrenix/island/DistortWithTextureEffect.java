/*
 * Distorts a rendered image with a shader. The constructor builds a program from the screenspace
 * vertex shader and the distortEffect fragment shader, stores amount, size, speed and wave count,
 * and sends them as uniforms through rebind(). Each render binds the source to texture unit 0 and
 * the displacement texture to unit 7, matching the sampler uniforms, then draws into the
 * destination. update() advances time every frame, and each setter keeps its field and uniform in
 * step.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.crashinvaders.vfx.VfxRenderContext;
import com.crashinvaders.vfx.effects.ChainVfxEffect;
import com.crashinvaders.vfx.effects.ShaderVfxEffect;
import com.crashinvaders.vfx.framebuffer.VfxFrameBuffer;
import com.crashinvaders.vfx.framebuffer.VfxPingPongWrapper;
import com.crashinvaders.vfx.gl.VfxGLUtils;

/**
 * Distorts the screen using a displacement texture.
 */
public class DistortWithTextureEffect extends ShaderVfxEffect implements ChainVfxEffect {

    // --- Shader uniforms ---
    private static final String U_TEXTURE0 = "u_texture0";
    private static final String U_TEXTURE_DISPLACEMENT = "u_texture_displacement";
    private static final String U_TIME = "u_time";
    private static final String U_SIZE = "u_size";
    private static final String U_AMOUNT = "u_amount";
    private static final String U_SPEED = "u_speed";
    private static final String U_XFREQ = "u_xfreq";
    private static final String U_XOFFSET = "u_xoffset";

    // --- Uniform values container ---
    private float time = 0f;
    private float size;
    private float amount;
    private float speed;
    /**
     * Sent as u_xfreq; there is no setter, so it stays fixed after construction.
     */
    private float waveCount;
    private float xoffset = 0f;
    private Texture uDisplaceTex;
    private boolean ownsDisplaceTex;

    /**
     * Uses a size of 1 and a blank 1x1 displacement texture.
     */
    public DistortWithTextureEffect(float amount, float speed, float waveCount) {
        // Delegates with a size of 1 and a new 1x1 RGBA8888 texture as the displacement map.
        this(amount, 1f, speed, waveCount, createBlankTexture());
        ownsDisplaceTex = true;
    }

    private static Texture createBlankTexture() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (ownsDisplaceTex) {
            uDisplaceTex.dispose();
        }
    }

    public float getAmount() {
        return amount;
    }

    public float getSize() {
        return size;
    }

    public float getSpeed() {
        return speed;
    }

    public float getTime() {
        return time;
    }

    public float getXoffset() {
        return xoffset;
    }

    /**
     @param amount distortion amount
     @param size distortion size
     @param speed animation speed
     @param waveCount frequency of the wave
     @param uDisplaceTex texture used for displacement
     */
    public DistortWithTextureEffect(float amount, float size, float speed, float waveCount, Texture uDisplaceTex) {
        super(VfxGLUtils.compileShader(Gdx.files.internal("shaders/screenspace.vert"),
                                Gdx.files.internal("shaders/distortEffect.frag")));

        this.amount = amount;
        this.size = size;
        this.speed = speed;
        this.waveCount = waveCount;

        this.uDisplaceTex = uDisplaceTex;

        rebind();
    }

    @Override
    public void rebind() {
        // Re-sends every stored field, so values changed through setters carry over to the new
        // program state; the sampler units 0 and 7 must match the bind calls in render.
        super.rebind();
        program.begin();
        program.setUniformi(U_TEXTURE0, 0);
        program.setUniformi(U_TEXTURE_DISPLACEMENT, 7);
        setUniform(U_TIME, time);
        setUniform(U_AMOUNT, amount);
        setUniform(U_SIZE, size);
        setUniform(U_SPEED, speed);
        setUniform(U_XFREQ, waveCount);
        setUniform(U_XOFFSET, xoffset);
        program.end();
    }

    @Override
    public void resize(int width, int height) {}


    @Override
    public void render(VfxRenderContext batch, VfxPingPongWrapper buffers) {
        // Passes buffers.getSrcBuffer() as the source and buffers.getDstBuffer() as the destination.
        render(batch, buffers.getSrcBuffer(), buffers.getDstBuffer());
    }

    public void render(VfxRenderContext batch, VfxFrameBuffer src, VfxFrameBuffer dst)
    {
        src.getTexture().bind(0);
        uDisplaceTex.bind(7);
        renderShader(batch, dst);
    }

    public void setAmount(float amount) {
        this.amount = amount;
        setUniform(U_AMOUNT, amount);
    }

    public void setSize(float size) {
        this.size = size;
        setUniform(U_SIZE, size);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        setUniform(U_SPEED, speed);
    }

    public void setTime(float time) {
        this.time = time;
        setUniform(U_TIME, time);
    }

    public void setXoffset(float xoffset) {
        this.xoffset = xoffset;
        setUniform(U_XOFFSET, xoffset);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Goes through setTime so the uniform is updated too; for example, time 2.0 and delta
        // 0.016 give 2.016.
        setTime(time + delta);
    }
}
