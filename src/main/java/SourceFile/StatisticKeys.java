/*
 * Counts how many results fall on each key of a fixed scale and tells listeners which key changed.
 * There is one scale for significance (PValue) and one for correlation (Correlation). forType
 * picks the labels, summary labels and key values for the class. increment and decrement change
 * the count of the key equal to the given value. The listeners list is public and filled by
 * callers.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class StatisticKeys {


    private static final String[] significanceLabels
        = {"höchst signifikant", "hoch signifikant", "signifikant", "nicht signifikant", "unvergleichbar"};

    /**
     * Key values pair with labels by position: 0.05 with signifikant, 500.0 with nicht signifikant
     * and -42.0 with unvergleichbar.
     */
    private static final double[] significanceThresholds
        = {0.001, 0.01, 0.05, 500.0, -42.0};

    private static final String[] significanceSummaryLabels
        = {"höchst signifikant", "hoch signifikant", "signifikant", "nicht signifikant", "signifikanz: unvergleichbar"};

    private static final String[] correlationLabels
        = {"sehr hoch", "hoch", "mittel", "niedrig", "sehr niedrig", "keine", "unvergleichbar"};

    /**
     * Pairs by position with the labels: 1.0 with sehr hoch, 0.0 with keine and -42.0 with
     * unvergleichbar.
     */
    private static final double[] correlationThresholds
        = {1.0, 0.8, 0.6, 0.4, 0.2, 0.0, -42.0};

    private static final String[] correlationSummaryLabels
        = {"sehr hohe korrelation", "hohe korrelation", "mittlere korrelation", "niedrige korrelation",
           "sehr niedrige korrelation", "keine korrelation", "korrelation: unvergleichbar"};

    public String[] labels;

    public String[] summaryLabels;

    public int[] counts;

    private double[] thresholds;

    public List listeners = new Vector();

    public Class keyType;

    /**
     * A null type throws NullPointerException from equals; any other unsupported class throws
     * IllegalArgumentException.
     */
    public static StatisticKeys forType(Class type) {
        if(type.equals(PValue.class)) {
            return new StatisticKeys(significanceLabels, significanceSummaryLabels, significanceThresholds, type);
        }
        if(type.equals(Correlation.class)) {
            return new StatisticKeys(correlationLabels, correlationSummaryLabels, correlationThresholds, type);
        }
        throw new IllegalArgumentException("only significance and correlation keys are supported");
    }

    private StatisticKeys(String[] _labels, String[] _summary, double[] _thresholds, Class type) {
        // The label and key arrays are the static arrays themselves, so all instances of one type
        // share them; counts is new for each instance, with one slot per key.
        labels = _labels;
        counts = new int[_thresholds.length];
        thresholds = _thresholds;
        summaryLabels = _summary;
        keyType = type;
    }

    public final synchronized void increment(double p) {
        adjustCount(p, 1);
    }

    public final synchronized void decrement(double p) {
        adjustCount(p, -1);
    }

    // only values that exactly match one of the keys are counted
    private synchronized void adjustCount(double p, int dir) {
        List listenerList;
        int index;
        index = -1;
        for(int i=0; i<thresholds.length; i++) {
            // Uses exact equality: increment(0.01) raises counts[1] and reports index 1, while
            // 0.02 changes no count and notifies no one.
            if(p != thresholds[i]) continue;
            counts[i] += dir;
            index = i;
            break;
        }
        if(index == -1) return;
        for(Iterator it = (listenerList = listeners).iterator(); it.hasNext();) {
            KeyCountListener l;
            l = (KeyCountListener)it.next();
            // Listeners run while this object's lock is held, because the calling methods are
            // synchronized.
            l.onKeyCountChanged(index);
        }
    }

}
