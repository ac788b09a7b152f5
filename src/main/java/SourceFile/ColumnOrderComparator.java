/*
 * Orders column settings by ascending stored index, so the settings parsed from preferences come
 * back in their saved display order.
 */
package SourceFile;

import java.util.Comparator;

/**
 * Comparator to sort column settings by index
 *
 */
final class ColumnOrderComparator implements Comparator {
    private ColumnPrefs prefs;


    ColumnOrderComparator(ColumnPrefs prefs) {
        this.prefs = prefs;
    }


    @Override
    public final int compare(Object o1, Object o2) {
        ColumnSetting settings1 = (ColumnSetting) o1;
        ColumnSetting settings2 = (ColumnSetting) o2;
        // For example, indexes 2 and 5 give -3, so the first setting sorts earlier.
        return settings1.index - settings2.index;
    }
}
