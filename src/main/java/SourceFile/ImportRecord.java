/*
 * Collects the answers parsed from one import row and ties them all to a single course. Each entry
 * is an ImportedItem that wraps either a Rating or a CommentData. The first answer added fixes the
 * course, and an answer for any other course is rejected. The importer then uses getTextAnswers
 * and containsPerson, and findAnswer looks up the value stored for a given person id and question
 * id.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds imported answers for exactly one {@link Course}.
 */
public final class ImportRecord {

    /**
     * Holds ImportedItem objects in the order they were added, so the lookups below return the
     * first match.
     */
    List items = new ArrayList();
    /**
     * Stays null until the first add, then holds that answer's course; importRow passes it on when
     * saving.
     */
    Course2 course;

    ImportRecord() {
    }

    /**
     * Equality is checked with equals. On a mismatch the exception is thrown before anything is
     * added, so the record is left unchanged.
     */
    protected final void addAnswer(Rating antwort) {
        if (course == null) {
            course = antwort.course;
        } else if (!antwort.course.equals(course)) {
            throw new IllegalStateException("cannot contain multiple veranstaltungen");
        }
        items.add(new ImportedItem(antwort));
    }

    protected final void addTextAnswer(CommentData antwort) {
        if (course == null) {
            course = antwort.event;
        } else if (!antwort.event.equals(course)) {
            throw new IllegalStateException("cannot contain multiple veranstaltungen");
        }
        items.add(new ImportedItem(antwort));
    }

    /**
     * Builds a new list holding only the CommentData entries, in insertion order; it is empty when
     * the record has only ratings.
     */
    List getTextAnswers() {
        List stellId = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ImportedItem item = (ImportedItem) it.next();
            if (item.answer != null) {
                stellId.add(item.answer);
            }
        }
        return stellId;
    }

    boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returns true as soon as any rating participant or comment person equals the given person.
     * The campus import uses this to tell whether a row belongs to a new lecturer.
     */
    public final boolean containsPerson(Person person) {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ImportedItem item = (ImportedItem) it.next();
            if (item.course != null) {
                Rating antwort = item.course;
                if (antwort.participant.equals(person)) {
                    return true;
                }
            }
            if (item.answer != null) {
                CommentData antwort = item.answer;
                if (antwort.person.equals(person)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ids are compared as the strings their getId().toString() returns, and the first item whose
     * person and question both match wins. For a rating, each answer is abbreviated to 12
     * characters and the results are joined with ", ", so answers ["a", "b"] give "a, b". For a
     * comment, the text is returned as it is. The method returns null when nothing matches.
     */
    public final String findAnswer(String questionId, String persoNo) {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ImportedItem item = (ImportedItem) it.next();
            if (item.course != null) {
                Rating antwort = item.course;
                if (antwort.participant.getId().toString().equals(persoNo)) {
                    if (antwort.question.getId().toString().equals(questionId)) {
                        // join all answers
                        StringBuilder sb = new StringBuilder();
                        boolean first = true;
                        for (Iterator it2 = antwort.answers.iterator(); it2.hasNext(); ) {
                            String text = (String) it2.next();
                            if (first) {
                                first = false;
                            } else {
                                sb.append(", ");
                            }
                            sb.append(Stuff.abbreviate(text, 12));
                        }
                        return sb.toString();
                    }
                }
            }
            if (item.answer != null) {
                CommentData antwort = item.answer;
                if (antwort.person.getId().toString().equals(persoNo)) {
                    if (antwort.question.getId().toString().equals(questionId)) {
                        return antwort.text;
                    }
                }
            }
        }
        // no result
        return null;
    }

}
