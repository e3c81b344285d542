package b.c.b;

/**
 * Stand-in for the decompiled confetti library's marker type, which tells the constructors that
 * take a mask of defaults from the others. Callers pass null.
 */
public final class d {

    private d() {
    }
}
