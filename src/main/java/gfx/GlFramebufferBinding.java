/*
 * Implements GlExtension by querying the current GL context with glGetIntegerv and returning the
 * first int written into a shared buffer.
 */
package gfx;

import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GlFramebufferBinding implements GlExtension {
    /**
     * Shared by all instances and calls; 64 bytes hold 16 ints, more than this query's single
     * value.
     */
    private final static IntBuffer buffer;

    static {
        buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    @Override
    public int getBoundFramebuffer() {
        IntBuffer buffer = GlFramebufferBinding.buffer;
        Gdx.gl.glGetIntegerv(
            36006,   // GLenum pname; GL_FRAMEBUFFER_BINDING
            buffer); // GLint * params;
        return buffer.get(0);
    }
}
