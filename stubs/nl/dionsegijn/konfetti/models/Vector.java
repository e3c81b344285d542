package nl.dionsegijn.konfetti.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Stand-in for the confetti library's two-dimensional vector. In the calls that take a mask, bit 1
 * stands for x and bit 2 for y: a set bit takes the default instead of the value.
 */
public final class Vector {
    private float x;
    private float y;

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The default of both coordinates is 0. */
    public Vector(float x, float y, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 0.0F : x, (defaultsMask & 2) != 0 ? 0.0F : y);
    }

    /** A copy of source; the defaults are source's own coordinates. */
    public static Vector copy$default(Vector source, float x, float y, int defaultsMask, Object marker) {
        return new Vector((defaultsMask & 1) != 0 ? source.x : x, (defaultsMask & 2) != 0 ? source.y : y);
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final void add(Vector other) {
        x += other.x;
        y += other.y;
    }

    public final void mult(float factor) {
        x *= factor;
        y *= factor;
    }

    public final void div(float divisor) {
        x /= divisor;
        y /= divisor;
    }
}
