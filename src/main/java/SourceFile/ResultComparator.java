/*
 * Orders participants for the result table. It first compares the field chosen by the
 * announcement's columnKey: title, numeric ID number, or questionnaire ID. It then compares last
 * name, first name and course name through Messages.compareLowercased. columnKey is read on every
 * comparison, so the order follows whatever key the announcement holds at that moment. Distinct
 * participants that still tie are ordered by identity hash, so a TreeSet keeps both.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Comparator;

/**
 * Compares participants by the column selected in the result announcement, then by last name, first name and name.
 */
final class ResultComparator implements Comparator {

    /** The actual result announcement. It stores the key of the column used to compare participants. */
    private ResultAnnouncementPdf announcement;

    ResultComparator(ResultAnnouncementPdf announcement) {
        this.announcement = announcement;
    }

    /** Compares a participant's result to another. */
    private int compareResults(Course2 course1, Course2 course2) {
        int equality = 0;

        if (Messages.equalsCollated(this.announcement.columnKey, ResultAnnouncementPdf.ALIAS_TITLE)) {
            equality = Messages.compareLowercased(course1.getLecturer().getTitle(), course2.getLecturer().getTitle());
        } else if (Messages.equalsCollated(this.announcement.columnKey, ResultAnnouncementPdf.ID_NUMBER_TITLE)) {
            try {
                // IDs are compared as numbers, so "9" sorts before "10"; if either fails to parse,
                // this step counts as a tie and the names decide.
                equality = (int)Math.signum(Long.parseLong(course1.getKvvId()) - Long.parseLong(course2.getKvvId()));
            } catch (NumberFormatException e) {
                equality = 0;
            }
        } else if (Messages.equalsCollated(this.announcement.columnKey, ResultAnnouncementPdf.QUESTIONNAIRE_ID_TITLE)) {
            equality = course1.getQuestionnaireId(Language.getDefaultLanguage()).intValue() - course2.getQuestionnaireId(Language.getDefaultLanguage()).intValue();
        }
        // Each later key is consulted only while every earlier one ties.
        if (equality == 0) {
            equality = Messages.compareLowercased(course1.getLecturer().getLastName(), course2.getLecturer().getLastName());
        }
        if (equality == 0) {
            equality = Messages.compareLowercased(course1.getLecturer().getFirstName(), course2.getLecturer().getFirstName());
        }
        if (equality == 0) {
            equality = Messages.compareLowercased(course1.getName(), course2.getName());
        }
        // A nonzero result for distinct objects keeps the sorted set in ResultAnnouncementPdf from
        // discarding one of them; the same object still compares as 0, and each such tie is
        // logged.
        if (equality == 0 && course1 != course2) {
            ResultAnnouncementPdf.LOGGER.error("two equals");
            return System.identityHashCode(course1) < System.identityHashCode(course2) ? -1 : 1;
        }
        return equality;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // The raw Comparator interface takes Object, so an argument that is not a Course2 raises
        // ClassCastException here.
        return compareResults((Course2)o1, (Course2)o2);
    }
}
