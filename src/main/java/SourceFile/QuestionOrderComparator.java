/*
 * Orders questions by their index in the exam's question list, higher index first; questions
 * missing from that list get index -1 and so sort last.
 */
package SourceFile;

import java.util.Comparator;
import java.util.List;

final class QuestionOrderComparator implements Comparator {
    private List order;
    private FreeTextScoringView view;

    QuestionOrderComparator(FreeTextScoringView freeTextView, List list) {
        view = freeTextView;
        order = list;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        Question3 q1 = (Question3) obj;
        Question3 q2 = (Question3) obj1;
        return order.indexOf(q2) - order.indexOf(q1);
    }
}
