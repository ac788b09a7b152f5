/*
 * Adapts three lists to the StatisticsBase interface for the fever chart with legend. The keys
 * come from the first constructor argument, the values from the second and the weights from the
 * third. The third is null when HorizontalFeverChartWithLegend has the second value switched off.
 * All remaining statistics are constants, and getSeries builds a fresh two-element zero array per
 * call.
 */
package SourceFile;

import java.util.List;

final class HorizontalFeverDataWithLegend extends StatisticsBase {

    private List primaryValues;
    private List secondaryValues;
    private List tertiaryValues;

    /**
     * References are kept exactly as passed, so the lists stay shared with the caller.
     */
    public HorizontalFeverDataWithLegend(List primary, List secondary, List tertiary) {
        this.primaryValues = primary;
        this.secondaryValues = secondary;
        this.tertiaryValues = tertiary;
    }

    @Override
    public final List getKeys() {
        return this.primaryValues;
    }

    @Override
    public final List getValues() {
        return this.secondaryValues;
    }

    @Override
    public final List getWeights() {
        return this.tertiaryValues;
    }

    @Override
    public final Object getObject() {
        return null;
    }

    @Override
    public final double getMean() {
        return 0;
    }

    @Override
    public final double getDeviation() {
        return 0;
    }

    @Override
    public final int getCount() {
        return 8;
    }

    @Override
    public final int getMinimum() {
        return 0;
    }

    @Override
    public final int getMaximum() {
        return 0;
    }

    @Override
    public final double[] getSeries() {
        double[] series = new double[2];
        series[0] = 0.0;
        series[1] = 0.0;
        return series;
    }

    @Override
    public final double getScale() {
        return 10;
    }
}
