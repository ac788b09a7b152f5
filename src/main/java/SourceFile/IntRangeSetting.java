package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * A count setting that never reads below zero; a negative or unreadable stored value counts as 0.
 */
public class IntRangeSetting extends IntegerSetting {

    public IntRangeSetting(@NonNls String key, String label, int defaultValue, String doc) {
        super(key, label, defaultValue, doc);
    }

    @Override
    public Integer getInteger(Evaluation evaluation) {
        return Integer.valueOf(Math.max(0, super.getInteger(evaluation).intValue()));
    }
}
