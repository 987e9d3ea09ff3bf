/*
 * Holds a mesh for one screen-covering quad, built from a static vertex array, loaded once per
 * instance and drawn as a triangle fan with the shader passed to render.
 */
package util;

import k2.l_2;
import k2.t_2;

import x2.p_2;

/**
 * This class holds resources needed to render a fullscreen quad.
 */
public class FullScreenQuad {

    private static final float[] VERTICES;

    static {
        // Four vertices of x, y, u, v: clip-space corners from -1 to 1 paired with texture
        // coordinates from 0 to 1, counter-clockwise from bottom-left, so a four-vertex fan covers
        // the square.
        VERTICES = new float[4 * 4];
        float uMax = 1;
        float uMin = 0;
        float vMin = uMin;
        float vMax = uMax;
        int idx = 0;
        VERTICES[idx++] = -1f;
        VERTICES[idx++] = -1f;
        VERTICES[idx++] = uMin;
        VERTICES[idx++] = vMin;

        VERTICES[idx++] = uMax;
        VERTICES[idx++] = -1f;
        VERTICES[idx++] = uMax;
        VERTICES[idx++] = vMin;

        VERTICES[idx++] = uMax;
        VERTICES[idx++] = 1f;
        VERTICES[idx++] = uMax;
        VERTICES[idx++] = vMax;

        VERTICES[idx++] = -1f;
        VERTICES[idx++] = 1f;
        VERTICES[idx++] = uMin;
        VERTICES[idx++] = vMax;
    }

    private final l_2 mesh;

    public FullScreenQuad() {
        this(
            new t_2(1, 2, "a_position"),
            new t_2(16, 2, "a_texCoord0")
        );
    }

    /**
     * Custom attributes must still describe two position floats followed by two texture floats per
     * vertex to match VERTICES.
     */
    public FullScreenQuad(t_2 ... attributes)
    {
        super();

        mesh = new l_2(true, 4, 0, attributes);
        mesh.t0(VERTICES);
    }

    public void dispose()
    {
        mesh.dispose();
    }

    public void render(p_2 shader) {
        mesh.p0(shader, 6, 0, 4); // GL_TRIANGLE_FAN
    }

}
