package SourceFile;

/**
 * Note: all percentages are normalized to [0..1], even if they are showed as [0..100] in tableString. This
 * gives better readability of the code.
 */
public final class GradeScale {

    /** Constant for over average table index. */
    private static final double[][] overTable = {{0.92, 15}, {0.82, 14}, {0.74, 13}, {0.64, 12}, {0.56, 11},
        {0.46, 10}, {0.36, 9}, {0.28, 8}, {0.18, 7}, {0.08, 6}, {0.00, 5}};

    /** Constant for under average table index. */
    private static final double[][] underTable = {{0.2, 4}, {0.4, 3}, {0.5, 2}, {0.6, 1}, {1.0, 0}};

    /**
     * Method to get the reference value of the scale.
     * 
     * @return reference value
     */
    public static double getReferenceValue() {
        return ResultCalculator.getPointsAsDouble(Application.getExamDefinition().getTopBlock());
    }

    /**
     * Method to get threshold to schedule grades.
     * 
     * @return 78% of the average, bounded by 50% and 60% of the reference value
     */
    public static double getThreshold() {

        double elapsedSeconds = getElapsedSeconds();
        double referenceValue = getReferenceValue();

        // The threshold is 78% of the average, clamped to between 50% and 60% of the reference.
        // With reference 100: average 70 gives 54.6, average 90 gives 60, and average 50 gives 50.
        if (elapsedSeconds * 0.78 >= referenceValue * 0.6) {
            return referenceValue * 0.6;
        }

        return Math.max(elapsedSeconds * 0.78, referenceValue * 0.5);
    }

    /**
     * Method to get the average points divided by 1000.
     * 
     * @return the scaled average
     */
    public static double getElapsedSeconds() {
        // The average is divided by 1000, so the result is in the same unit as the reference
        // value.
        return ResultCalculator.getAveragePoints() / 1000d;
    }

    /**
     * Method to compute grade depending on actual and threshold deviation.
     * 
     * @param actualPointsSeconds actual value
     * 
     * @return the grade as integer 0 to 15
     * 
     */
    public static int getGrade(final double actualPointsSeconds) {

        /*
         * At or above the threshold, the grade (5 to 15) follows from the position of the actual value between
         * threshold and reference value. Below the threshold, the grade (0 to 4) follows from the relative
         * shortfall below the threshold.
         */

        double grenzwert = getThreshold();
        double normAbweichung = getReferenceValue();

        // at or above the threshold: grades 5 to 15
        if (actualPointsSeconds >= grenzwert) {
            // This is the fraction of the way from threshold to reference. For example, threshold
            // 60, reference 100 and actual 90 give 0.75, which is grade 13. Values above the
            // reference exceed 1 and give 15.
            double nwDev = interpolationFraction(grenzwert, actualPointsSeconds, normAbweichung);
            // The rows are in descending order, so the first bound that is strictly exceeded wins.
            // An actual value exactly at the threshold gives 0, exceeds no bound and falls through
            // to 5.
            for (double[] ffe : GradeScale.overTable) {
                // the first row whose bound is exceeded gives the grade
                if (nwDev > ffe[0]) {
                    return (int) ffe[1];
                }
            }

            return 5;
        }
        // below the threshold: grades 0 to 4
        else {
            // This is the shortfall relative to the threshold. For example, threshold 50 and
            // actual 35 give 0.3, and the first bound above that, 0.4, gives grade 3. The rows are
            // in ascending order.
            double relDev = (grenzwert - actualPointsSeconds) / grenzwert;
            for (double[] ffe : GradeScale.underTable) {
                // if dev < row.dev-underpercentage then it's row.note
                if (relDev < ffe[0]) {
                    return (int) ffe[1];
                }
            }

            // This is reached only when the shortfall is at least 100%, which means the actual
            // value is 0 or less.
            return 0;
        }
    }

    /**
     * Compute relative deviation of a value from a reference.
     * 
     * @param actual a
     * @param reference b
     * @return (a - b) / a
     */
    public static double relativeDeviation(final double actual, final double reference) {
        // An actual value of 0 yields an infinite or NaN result.
        double relativeDeviation = (actual - reference) / actual;
        return relativeDeviation;
    }

    /**
     * Compute relative position as x-value of 3 explicitly given positions.
     * 
     * @param start first point x0
     * @param inQuestion point in question x1
     * @param last last position x2
     * @return (x1 - x0) / (x2 - x0)
     */
    public static double interpolationFraction(final double start, final double inQuestion, final double last) {
        double interp = (inQuestion - start) / (last - start);
        return interp;
    }

    /**
     * Create HTML table showing points ranges vs Notenpunktzahl.
     * 
     * @return a HTML markup to display grade-scale
     */
    public static String buildOverTableHtml() {
        final StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("<table border=1 cellpadding=5>");
        stringBuffer.append("<th>Abweichung in %</th><th>Notepunkte</th>");

        for (double[] ffe : GradeScale.overTable) {
            // Bounds are stored as fractions and printed as whole percentages, so 0.92 appears as
            // "92".
            String entry = String.format("<tr><td>über %2.0f </td><td> %d </td></tr>", ffe[0] * 100, (int) ffe[1]);
            stringBuffer.append(entry);
        }

        stringBuffer.append("</table>");
        return stringBuffer.toString();
    }

    /**
     * Create HTML table showing points ranges vs Notenpunktzahl.
     * 
     * @return a HTML markup to display grade-scale
     */
    public static String buildUnderTableHtml() {
        final StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("<table border=1 cellpadding=5>");
        stringBuffer.append("<th>Unterschreitung in %</th><th>Notenpunktzahl</th>");

        for (int i = 0; i < 5; i++) {

            if (i == 4) {
                // The last row is written as "over 60" and not from the table's 1.0 bound, because
                // any shortfall of 60% or more already yields 0.
                String entry = String.format("<tr><td>über %2.0f </td><td> %d </td></tr>", 60D, 0);
                stringBuffer.append(entry);
            } else {
                double[] ffe = GradeScale.underTable[i];
                String entry = String.format("<tr><td>unter %2.0f </td><td> %d </td></tr>", ffe[0] * 100,
                    (int) ffe[1]);
                stringBuffer.append(entry);
            }
        }

        stringBuffer.append("</table>");
        return stringBuffer.toString();
    }
}
