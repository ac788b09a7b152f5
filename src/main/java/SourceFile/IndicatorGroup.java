/*
 * Pairs a representative indicator with the set of question ids it uses and a map from importance
 * to indicator id. Groups are ordered by the representative's place.
 */
package SourceFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class IndicatorGroup implements Comparable {
    public HashMap idsByImportance = new HashMap();
    public IndicatorItem indicator;
    public Set questionIds;

    public IndicatorGroup(IndicatorItem indi, HashSet questIds) {
        this.indicator = indi;
        this.questionIds = questIds;
    }

    public final HashMap getAllNames() {
        return indicator.getAllNames();
    }

    /**
     * Negative when this group's indicator has the lower place; for example, places 2 and 5 give
     * -3.
     */
    public final int compareTo(Object o) {
        final IndicatorGroup ig = (IndicatorGroup)o;
        final IndicatorGroup i1 = this;
        return i1.indicator.getPlace() - ig.indicator.getPlace();
    }

}
