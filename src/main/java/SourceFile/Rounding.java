package SourceFile;

/**
 * The precision points are entered and rounded to.
 */
public enum Rounding {
    /** Whole points. */
    ONE(1.0);

    private final double step;

    Rounding(double step) {
        this.step = step;
    }

    /** The smallest difference between two values, e.g. for the step of a number field. */
    public double getStep() {
        return step;
    }
}
