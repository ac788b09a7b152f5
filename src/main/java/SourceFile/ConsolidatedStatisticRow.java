/*
 * Presents a StatisticRow's consolidated counts as a series of their own, reusing the row's
 * weights, keys, count and bounds. Each statistic is computed on demand by passing rowValues and
 * consolidatedValues to FormatHelper. The row's paired flag chooses between the weighted average
 * with standard deviation and the weighted median with quartiles.
 */
package SourceFile;

import java.util.List;

final class ConsolidatedStatisticRow extends StatisticsBase {

    private StatisticRow row;

    ConsolidatedStatisticRow(StatisticRow set) {
        row = set;
    }

    @Override
    public final List getWeights() { return row.rowValues; }

    @Override
    public final int getCount() { return row.getCount(); }

    @Override
    public final double getDeviation() {
        // Unpaired, the spread is half the distance between the quartiles, e.g. 2 and 5 give 1.5;
        // abs makes their order irrelevant.
        if(row.paired) return FormatHelper.weightedStandardDeviation(row.rowValues, row.consolidatedValues);
        else return Math.abs(lowerQuartile() - upperQuartile()) / 2D;
    }

    @Override
    public final int getMaximum() {
        return row.getMaximum();
    }

    @Override
    public final int getMinimum() { return row.getMinimum(); }

    @Override
    public final List getValues() {
        return row.consolidatedValues;
    }

    @Override
    public final List getKeys() { return row.getKeys(); }

    /**
     * Picks the median item of the row's names, weighted by the consolidated counts.
     */
    @Override
    public final Object getObject() { return FormatHelper.weightedMedianItem(row.rowNames, row.consolidatedValues); }

    @Override
    public final double[] getSeries() {
        // Paired rows give two numbers, mean and deviation; unpaired rows give three, the median
        // and both quartiles, in the same layout as StatisticRow.getSeries.
        if(row.paired) return (new double[] {
            getMean(), getDeviation()
        });
        else return (new double[] {
            getMean(), lowerQuartile(), upperQuartile()
        });
    }

    @Override
    public final double getScale() {
        return 1.0D;
    }

    @Override
    public final double getMean() {
        double avg;
        if(row.paired) avg = FormatHelper.weightedAverage(row.rowValues, row.consolidatedValues);
        else avg = FormatHelper.weightedMedian(row.rowValues, row.consolidatedValues);
        return avg;
    }

    private double upperQuartile() {
        return FormatHelper.weightedUpperQuartile(row.rowValues, row.consolidatedValues);
    }

    private double lowerQuartile() {
        return FormatHelper.weightedLowerQuartile(row.rowValues, row.consolidatedValues);
    }

}
