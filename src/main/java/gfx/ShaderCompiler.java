/*
 * Compiles p_2 shader programs from two a_2 sources, prepending global and per-call defines,
 * logging each attempt and throwing GdxRuntimeException when the built program reports failure.
 * Class loading also selects the GlExtension: on WebGL a named class is loaded by reflection,
 * otherwise a GlFramebufferBinding is used, and getBoundFramebuffer delegates to whichever was
 * chosen. getViewport reads GL_VIEWPORT into a shared buffer and fills one shared Rectangle.
 */
package gfx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import j2.a_2;
import m3.b_2;
import x2.p_2;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ShaderCompiler {
    private static final String TAG = "b";

    private static final IntBuffer viewportBuffer;
    private static final ByteBuffer scratchBuffer;
    private static final Rectangle viewport = new Rectangle();

    /** The constant is being prepended to all compiling vertex shaders.
     * After changing this value all already compiled shaders won't be affected, and must be recompiled. */
    public static String vertexDefines = "";
    /** The constant is being prepended to all compiling fragment shaders.
     * After changing this value all already compiled shaders won't be affected, and must be recompiled. */
    public static String fragmentDefines = "";

    static public GlExtension glExtension;

    static
    {
        viewportBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asIntBuffer();
        scratchBuffer = BufferUtils.i(32);

        // A ReflectionException here becomes a GdxRuntimeException thrown from the static
        // initializer, so the class fails to initialize and none of its methods can be used.
        if (Gdx.app.getType() == b2.c_2.a_2.WebGL) {
            try {
                final Class<?> aClass = b_2.a("com.crashinvaders.vfx.gwt.GwtVfxGlExtension");
                glExtension = (GlExtension) b_2.i(aClass);
                Gdx.app.b(ShaderCompiler.class.getSimpleName(), "GWT GL Extension initialized.");
            } catch (ReflectionException e) {
                throw new GdxRuntimeException("Cannot find GwtVfxGlExtension class." +
                    "Are you sure you connected \"gdx-vfx-gwt\" library? \n" +
                    "Please visit GWT setup wiki page for instructions: https://github.com/crashinvaders/gdx-vfx/wiki/GWT-HTML-Library-Integration", e);
            }
        } else {
            glExtension = new GlFramebufferBinding();
        }
    }

    static public boolean debugEnabled = false;

    // Passes empty defines, so only vertexDefines or fragmentDefines and a newline precede each
    // source.
    static public p_2 compile(a_2 fragment, a_2 vertex) {
        return compileWithDefines(fragment, vertex, "");
    }

    static public p_2 compileWithDefines(a_2 fragment, a_2 vertex, String defines) {
        // Arguments are checked before any logging or GL work, so a failed check leaves no log
        // line.
        if (vertex == null) throw new IllegalArgumentException("Vertex shader file cannot be null.");
        if (fragment == null) throw new IllegalArgumentException("Fragment shader file cannot be null.");
        if (defines == null) throw new IllegalArgumentException("Defines cannot be null.");

        StringBuilder sb = new StringBuilder();
        sb.append("Compiling \"");
        sb.append(fragment.m());
        sb.append('/');
        sb.append(vertex.m());
        sb.append('\"');
        // Newlines in defines become commas only in the log; for example "A\nB" is logged as w/
        // (A, B).
        if (defines.length() > 0) {
            sb.append(" w/ (");
            sb.append(defines.replace("\n", ", "));
            sb.append(")");
        }
        sb.append("...");
        Gdx.app.b(TAG, sb.toString());

        // The newline keeps the first source line apart from defines that lack a trailing newline;
        // the first argument takes vertexDefines with fragment.u(), the second takes
        // fragmentDefines with vertex.u().
        p_2 program = new p_2(vertexDefines + defines + "\n" + fragment.u(),
            fragmentDefines + defines + "\n" + vertex.u());
        if (!program.q0()) {
            throw new GdxRuntimeException("Shader compile error: " + fragment.m() + "/" + vertex.m()
                + "\n" + program.n0());
        }
        return program;
    }

    /**
     * Gets the currently bound framebuffer.
     */
    public static int getBoundFramebuffer() {
        return glExtension.getBoundFramebuffer();
    }

    public static Rectangle getViewport() {
        IntBuffer viewportBuffer = ShaderCompiler.viewportBuffer;
        Gdx.gl.glGetIntegerv(2978, viewportBuffer); // GL_VIEWPORT
        // Returns the same Rectangle on every call, so a later call overwrites values a caller
        // kept; use copyFrom to retain them.
        return ShaderCompiler.viewport.set(
            viewportBuffer.get(0),
            viewportBuffer.get(1),
            viewportBuffer.get(2),
            viewportBuffer.get(3)
        );
    }
}
