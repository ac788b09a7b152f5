package SourceFile;

/**
 * <code>MinMax</code> stores an interval and provides methods to do
 * operations on the interval.
 *
 */
final class MinMax {
    private double min, max;

    private boolean initialized = false;

    public MinMax() {
        // nix tun
    }

    /**
     * Adjusts the interval to contain all values.
     * @param value
     *            value to include in the interval
     */
    public final void include(double value) {
        if (!initialized) {
            // The first value fixes both bounds. Until then min and max stay 0.
            min = max = value;
            initialized = true;
            return;
        }
        // Else-if is enough, since a value below min cannot also exceed max once min <= max.
        if (value < min) {
            min = value;
        } else if (value > max) {
            max = value;
        }
    }

    /**
     * Returns the percent value a value inside the interval has from the
     * minimum of the interval.
     * @param value
     *            value to return the distance in percent from the minimum
     * @return distance in percent in between 0 and 100.
     */
    public final double toPercent(double value) {
        // Equal bounds return 0 instead of dividing by zero.
        if (max == min)
            return 0;
        // For example, min 2, max 6, value 3 gives 25. Values outside the interval give results
        // outside 0..100.
        return (value - min) * 100 / (max - min);
    }

    @Override
    public final String toString() {
        return "MinMax (" + min + "," + max + ")"; //$NON-NLS-1$
    }
}
