package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Common view of a statistic for the charts: keys (labels), values (counts per key) and weights
 * (scale values per key) run in parallel by index; the remaining getters give the summary figures.
 */
public abstract class StatisticsBase {

    /** Sum reported by a statistic whose total number of answers is not meaningful. */
    public static final int UNDEFINED = -1;

    /** {mean, standard deviation} of the values weighted by their counts. */
    protected static double[] pairStatistics(Vector weights, Vector values)
    {
        return new double[] {
            FormatHelper.mean(values, weights), FormatHelper.standardDeviation(values, weights)
        };
    }

    public abstract List getKeys();

    public abstract List getValues();

    public abstract List getWeights();

    public abstract Object getObject();

    public abstract double getMean();

    public abstract double getDeviation();

    public abstract int getCount();

    public abstract int getMinimum();

    public abstract int getMaximum();

    public abstract double[] getSeries();

    public abstract double getScale();

    /**
     * Number of answers the statistic stands for (N). By default the total of all values;
     * subclasses report the number of respondents where one may give several answers.
     */
    public int getSum() {
        return getTotal();
    }

    /** Total of all values (n, answers counted over every key); UNDEFINED when there are no values. */
    public int getTotal() {
        List values = getValues();
        if (values == null) {
            return UNDEFINED;
        }
        int sum = 0;
        for (Object value : values) {
            if (value instanceof Number) {
                sum += ((Number) value).intValue();
            }
        }
        return sum;
    }

    /** The counts per key, in key order. */
    public List getCounts() {
        return getValues();
    }

    /**
     * Whether the keys are plain numbers (a numeric scale rather than answer texts), so a chart
     * may label only every n-th of them.
     */
    public boolean isDegenerate() {
        List keys = getKeys();
        if (keys == null || keys.isEmpty()) {
            return false;
        }
        for (Object key : keys) {
            if (key instanceof Number) {
                continue;
            }
            if (key == null || !key.toString().trim().matches("-?\\d+([.,]\\d+)?")) {
                return false;
            }
        }
        return true;
    }

    /** Number of answers kept apart from the values (e.g. for an extra option); none by default. */
    public int getOffset() {
        return 0;
    }

    /** Whether the statistic carries such a separate count (see getOffset). */
    public boolean isSpecial() {
        return false;
    }
}
