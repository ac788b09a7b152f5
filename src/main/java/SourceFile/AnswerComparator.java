package SourceFile;

import java.util.Comparator;

/**
 * Orders the printed answer fields of a question so that the fields of one answer follow each
 * other (for a K-prim item its yes and its no field): by answer id, then page, then from top to
 * bottom and left to right.
 */
final class AnswerComparator implements Comparator {

    /**
     * @param renderer the sheet renderer whose positions are sorted; positions are already in
     *                 its page coordinates, so nothing else is taken from it
     */
    AnswerComparator(AbstractCreatePaper renderer) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final PrintPosition p1 = (PrintPosition) o1;
        final PrintPosition p2 = (PrintPosition) o2;
        int result = Integer.compare(p1.answerId, p2.answerId);
        if (result == 0) {
            result = Integer.compare(p1.page, p2.page);
        }
        if (result == 0) {
            result = Float.compare(p1.y, p2.y);
        }
        if (result == 0) {
            result = Float.compare(p1.x, p2.x);
        }
        return result;
    }
}
