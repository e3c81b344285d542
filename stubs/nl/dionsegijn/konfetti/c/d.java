package nl.dionsegijn.konfetti.c;

/**
 * Stand-in for the decompiled confetti library's particle size: a() the size in dp, b() the mass.
 */
public final class d {
    private final int size;
    private final float mass;

    public d(int size, float mass) {
        this.size = size;
        this.mass = mass;
    }

    public final int a() {
        return size;
    }

    public final float b() {
        return mass;
    }
}
