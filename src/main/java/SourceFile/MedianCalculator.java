package SourceFile;

import java.util.List;

/**
 * Medians of grouped answers (scale values with their answer counts).
 */
final class MedianCalculator {

    private MedianCalculator() {
    }

    /**
     * The interpolated median of grouped data: the values are the ascending scale values, counts
     * the number of answers per value. Within the class that holds the middle answer the median
     * is interpolated linearly over the class width. NaN when there are no answers.
     */
    static double interpolatedMedian(List values, List counts) {
        int n = Math.min(values.size(), counts.size());
        double total = 0;
        for (int i = 0; i < n; i++) {
            total += ((Number) counts.get(i)).doubleValue();
        }
        if (total <= 0) {
            return Double.NaN;
        }
        double half = total / 2.0;
        double below = 0;
        for (int i = 0; i < n; i++) {
            double count = ((Number) counts.get(i)).doubleValue();
            if (count > 0 && below + count >= half) {
                double value = ((Number) values.get(i)).doubleValue();
                double width = classWidth(values, i, n);
                double lowerBound = value - width / 2.0;
                return lowerBound + (half - below) / count * width;
            }
            below += count;
        }
        return ((Number) values.get(n - 1)).doubleValue();
    }

    /** The distance to the neighbouring values; 1 for a single value. */
    private static double classWidth(List values, int i, int n) {
        if (n < 2) {
            return 1.0;
        }
        if (i + 1 < n) {
            return ((Number) values.get(i + 1)).doubleValue() - ((Number) values.get(i)).doubleValue();
        }
        return ((Number) values.get(i)).doubleValue() - ((Number) values.get(i - 1)).doubleValue();
    }
}
