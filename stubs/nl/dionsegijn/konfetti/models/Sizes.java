package nl.dionsegijn.konfetti.models;

import android.content.res.Resources;

/**
 * Stand-in for the confetti library's size helper.
 */
public final class Sizes {

    private Sizes() {
    }

    /** The size in pixels, by the screen's density. */
    public static float sizeInPx(Size size) {
        return size.getSizeInDp() * Resources.getSystem().getDisplayMetrics().density;
    }
}
