/*
 * Orders String[] pairs by element 0, then element 1, both in natural order. ExamRoomPanel uses it
 * for (LPA, room) pairs in TreeSets, where a 0 result means a duplicate that is dropped.
 */
package SourceFile;

import java.util.Comparator;

final class PairComparator implements Comparator {

    static PairComparator INSTANCE = new PairComparator();

    private PairComparator() {
    }

    @Override
    public final int compare(Object o, Object o1) {
        String[] p1 = (String[]) o;
        String[] p2 = (String[]) o1;
        //by lpa
        int cmp = NaturalOrderComparator.compareNatural(p1[0], p2[0]);
        if (cmp != 0) {
            return cmp;
        }
        //by room
        cmp = NaturalOrderComparator.compareNatural(p1[1], p2[1]);
        if (cmp != 0) {
            return cmp;
        }
        return 0;
    }
}
