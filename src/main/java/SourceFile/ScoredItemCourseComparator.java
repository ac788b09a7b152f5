/*
 * Orders scored items by the natural ordering of their courses; ExamResultPdfReport sorts its
 * rejected items with it.
 */
package SourceFile;

import java.util.Comparator;

final class ScoredItemCourseComparator implements Comparator {
    private ExamResultPdfReport report;

    ScoredItemCourseComparator(ExamResultPdfReport report) {
        this.report = report;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ScoredItem pair1 = (ScoredItem) o1;
        ScoredItem pair2 = (ScoredItem) o2;
        return pair1.getCourse().compareTo(pair2.getCourse());
    }
}
