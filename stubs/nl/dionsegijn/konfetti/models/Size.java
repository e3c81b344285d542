package nl.dionsegijn.konfetti.models;

/**
 * Stand-in for the confetti library's particle size: the size in dp and the mass.
 */
public final class Size {
    private final int sizeInDp;
    private final float mass;

    public Size(int sizeInDp, float mass) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
    }

    public final int getSizeInDp() {
        return sizeInDp;
    }

    public final float getMass() {
        return mass;
    }
}
