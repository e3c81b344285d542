package nl.dionsegijn.konfetti.c;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Stand-in for the decompiled confetti library's two-dimensional vector. In the calls that take a
 * mask, bit 1 stands for x and bit 2 for y: a set bit takes the default instead of the value.
 */
public final class f {
    private float x;
    private float y;

    public f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The default of both coordinates is 0. */
    public f(float x, float y, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 0.0F : x, (defaultsMask & 2) != 0 ? 0.0F : y);
    }

    /** A copy of source; the defaults are source's own coordinates. */
    public static f a(f source, float x, float y, int defaultsMask, Object marker) {
        return new f((defaultsMask & 1) != 0 ? source.x : x, (defaultsMask & 2) != 0 ? source.y : y);
    }

    public final float a() {
        return x;
    }

    public final float b() {
        return y;
    }

    public final void a(f other) {
        x += other.x;
        y += other.y;
    }

    public final void a(float factor) {
        x *= factor;
        y *= factor;
    }

    public final void b(float divisor) {
        x /= divisor;
        y /= divisor;
    }
}
