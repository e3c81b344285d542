package nl.dionsegijn.konfetti.c;

import android.content.res.Resources;

/**
 * Stand-in for the decompiled confetti library's size helper.
 */
public final class e {

    private e() {
    }

    /** The size in pixels, by the screen's density. */
    public static float a(d size) {
        return size.a() * Resources.getSystem().getDisplayMetrics().density;
    }
}
