/*
 * Mutable integer rectangle whose set and copyFrom overwrite all four fields and return the same
 * instance, so calls can be chained and one object reused.
 */
package gfx;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Rectangle {
    public int x, y;
    public int width, height;

    public Rectangle set (int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public Rectangle copyFrom (Rectangle other) {
        return set(other.x, other.y, other.width, other.height);
    }

    @Override public String toString () {
        return "x=" + x +
            ", y=" + y +
            ", width=" + width +
            ", height=" + height;
    }
}
