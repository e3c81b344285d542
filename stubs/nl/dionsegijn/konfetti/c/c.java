package nl.dionsegijn.konfetti.c;

/**
 * Stand-in for the decompiled confetti library's particle shapes.
 */
public enum c {
    RECT,
    CIRCLE
}
