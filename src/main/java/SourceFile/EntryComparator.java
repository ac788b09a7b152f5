/*
 * Orders ImportCourse objects by category and then by title, both compared through
 * Messages.compareLocalized.
 */
package SourceFile;

import java.util.Comparator;

final class EntryComparator implements Comparator {

    private CourseImportSummaryPage page;

    EntryComparator(CourseImportSummaryPage page) {
        this.page = page;
    }

    @Override
    public final int compare(Object first, Object second) {
        ImportCourse one;
        ImportCourse two = one = (ImportCourse) first;
        two = (ImportCourse) second;
        // Objects of any other type cause a ClassCastException; titles are compared only when the
        // categories compare equal.
        int i;
        if ((i = Messages.compareLocalized(one.category, two.category)) == 0) {
            i = Messages.compareLocalized(one.title, two.title);
        }
        return i;
    }

}
