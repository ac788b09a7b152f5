package SourceFile;

import java.util.List;

/**
 * Helpers for the numeric value lists of answer scales.
 */
public final class ScaleUtils {

    private ScaleUtils() {
    }

    /**
     * A class scale holds the lower bounds of its classes in the first half of the list and the
     * upper bounds in the second half (e.g. 0, 10, 20, 9, 19, 29). For such a list the upper bound
     * of the last class is the end value of the scale; any other list has none (null).
     */
    public static Integer findEndValue(List scaleValues) {
        if (scaleValues == null || scaleValues.size() < 4 || scaleValues.size() % 2 != 0)
            return null;
        int n = scaleValues.size() / 2;
        for (int i = 0; i < n; i++) {
            if (!(scaleValues.get(i) instanceof Integer) || !(scaleValues.get(n + i) instanceof Integer))
                return null;
            int lower = ((Integer) scaleValues.get(i)).intValue();
            int upper = ((Integer) scaleValues.get(n + i)).intValue();
            if (upper < lower)
                return null;
            if (i + 1 < n) {
                if (!(scaleValues.get(i + 1) instanceof Integer))
                    return null;
                int nextLower = ((Integer) scaleValues.get(i + 1)).intValue();
                if (nextLower <= lower || upper >= nextLower)
                    return null;
            }
        }
        return (Integer) scaleValues.get(scaleValues.size() - 1);
    }
}
