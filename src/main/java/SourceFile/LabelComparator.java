/*
 * Orders "room (LPA)" labels as ExamRoomPanel builds them: first by the text inside the last
 * parentheses (the LPA), then by the text before " (" (the room), each in natural order.
 */
package SourceFile;

import java.util.Comparator;

final class LabelComparator implements Comparator {

    static LabelComparator INSTANCE = new LabelComparator();

    private LabelComparator() {
    }

    @Override
    public final int compare(Object o, Object o1) {
        String l1 = (String) o;
        String l2 = (String) o1;
        //split label
        Object p1 = null;
        Object p2 = null;
        // If a label does not end in a parenthesised part, the pattern does not match and the
        // whole label is compared, so "Hall" is compared against "3" taken from "Hall 2 (3)".
        p1 = l1.replaceFirst(".*\\((.*?)\\)$", "$1"); // NON-NLS
        p2 = l2.replaceFirst(".*\\((.*?)\\)$", "$1"); // NON-NLS
        //by lpa
        int cmp = NaturalOrderComparator.compareNatural((String) p1, (String) p2);
        if (cmp != 0) {
            return cmp;
        }
        p1 = l1.replaceFirst("(.*) \\(.*?\\)$", "$1"); // NON-NLS
        p2 = l2.replaceFirst("(.*) \\(.*?\\)$", "$1"); // NON-NLS
        //by room
        cmp = NaturalOrderComparator.compareNatural((String) p1, (String) p2);
        if (cmp != 0) {
            return cmp;
        }
        // Labels equal in both parts compare as 0, so a sorted set keeps only one of them.
        return 0;
    }
}
