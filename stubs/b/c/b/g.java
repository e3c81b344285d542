package b.c.b;

/**
 * Stand-in for the decompiled confetti library's parameter check.
 */
public final class g {

    private g() {
    }

    /** Throws when a parameter that must not be null is null. */
    public static void a(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter " + name + " must not be null");
        }
    }
}
