/*
 * Builds one question's distribution from a DataSet: rowKeys holds the answer counts per option,
 * rowValues holds the question's values and rowNames holds the option labels. For numeric
 * questions, recompute uses FormatHelper to derive one of two sets of statistics. Unpaired, it
 * derives the median, the quartiles and the median label; paired, it derives the weighted average
 * and the standard deviation. The getters report the set that the paired flag selects.
 * getConsolidatedRow wraps consolidatedValues, which is set from outside, as a
 * ConsolidatedStatisticRow.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public final class StatisticRow extends StatisticsBase {

    public List rowValues;

    List rowNames;

    public List rowKeys;

    public List consolidatedValues;

    public List extraValues;

    private int sampleCount;

    public DataSet source;

    public Question4 profile;

    public StatisticsBase consolidatedRow;

    private String label;

    private double mean;

    private double upperBound;

    private double lowerBound;

    public boolean paired;

    private double pairedMean;

    private double pairedSpread;

    public StatisticRow(DataSet stats, Question4 question) {
        // Uses the question's own options as the row names.
        this(stats, question, question.options);
    }

    public StatisticRow(DataSet stats, Question4 question, String sampleData[]) {
        source = stats;
        profile = question;
        rowValues = question.values;
        rowNames = new Vector();
        rowNames.addAll(Arrays.asList(sampleData));
        rowKeys = stats.getAnswerCounts(question, question.numeric);
        // for numeric questions the last entry holds the sample count
        if(question.numeric) {
            // Trims the counts list in place, so getAnswerCounts must return a modifiable list;
            // getOffset later reports the removed value.
            sampleCount = ((Integer)rowKeys.remove(rowKeys.size() - 1)).intValue();
        }
        recompute();
    }

    public final void setPaired(boolean newPaired) {
        // Recomputes only when the flag really changes.
        if(paired == newPaired) return;
        paired = newPaired;
        recompute();
    }

    @Override
    public final List getWeights() {
        return rowValues;
    }

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final double getDeviation() {
        if(paired) return pairedSpread;
        // Half the distance between the quartiles; quartiles 2 and 6 give 2.
        return (upperBound - lowerBound) / 2D;
    }

    @Override
    public final int getMaximum() {
        // Style 1 options are numbers: options {"1","5"} give 5 here and 1 as the minimum, and a
        // non-numeric option throws NumberFormatException. Other styles count by index, so 4
        // options span 0 to 3.
        if(profile.style == 1) return Integer.parseInt(profile.options[profile.options.length - 1]);
        else return profile.options.length - 1;
    }

    @Override
    public final int getMinimum() {
        if(profile.style == 1) return Integer.parseInt(profile.options[0]);
        else return 0;
    }

    @Override
    public final List getValues() {
        // Fetched lazily with numeric set to false, so no trailing sample count is removed from
        // this list.
        if(rowKeys == null) rowKeys = source.getAnswerCounts(profile, false);
        return rowKeys;
    }

    @Override
    public final List getKeys() {
        return rowNames;
    }

    @Override
    public final Object getObject() {
        return label;
    }

    @Override
    public final double[] getSeries() {
        if(paired) return (new double[] {
            pairedMean, pairedSpread
        });
        else return (new double[] {
            mean, lowerBound, upperBound
        });
    }

    @Override
    public final double getScale() {
        return 1.0D;
    }

    @Override
    public final double getMean() {
        if(paired) return pairedMean;
        else return mean;
    }

    @Override
    public final int getOffset() {
        return sampleCount;
    }

    @Override
    public final boolean isSpecial() {
        return profile.required;
    }

    public final StatisticsBase getConsolidatedRow() {
        // Created once consolidated values exist, and cached from then on; until then this returns
        // null. The wrapper reads consolidatedValues on every call, so a new list is still seen.
        if(consolidatedRow == null && consolidatedValues != null) consolidatedRow = new ConsolidatedStatisticRow(this);
        return consolidatedRow;
    }

    public void recompute() {
        // For non-numeric questions, mean, bounds and label keep their current values.
        if(profile.numeric) {
            mean = FormatHelper.weightedMedian(rowValues, rowKeys);
            if(paired) {
                pairedMean = FormatHelper.weightedAverage(rowValues, rowKeys);
                pairedSpread = FormatHelper.weightedStandardDeviation(rowValues, rowKeys);
                // The early return leaves the quartiles and label from the last unpaired run
                // untouched.
                return;
            }
            upperBound = FormatHelper.weightedUpperQuartile(rowValues, rowKeys);
            lowerBound = FormatHelper.weightedLowerQuartile(rowValues, rowKeys);
            label = (String)FormatHelper.weightedMedianItem(rowNames, rowKeys);
        }
    }

}
