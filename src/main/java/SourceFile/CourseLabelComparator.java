/*
 * Sorts Course2 objects by Application.formatParticipantName, passing both names through
 * Messages.toLowerCaseLocalized before NaturalOrderComparator.compareNatural; any other element
 * type throws ClassCastException.
 */
package SourceFile;

import java.util.Comparator;

final class CourseLabelComparator implements Comparator {
    @Override
    public final int compare(final Object o1, final Object o2) {
        final Course2 g1 = (Course2) o1;
        final Course2 g2 = (Course2) o2;
        String e1 = Messages.toLowerCaseLocalized(
                Application.formatParticipantName(
                g1));
        String e2 = Messages.toLowerCaseLocalized(
                Application.formatParticipantName(
                g2));
        return NaturalOrderComparator.compareNatural(e1, e2);
    }
}
