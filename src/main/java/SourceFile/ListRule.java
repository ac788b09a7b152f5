/*
 * Result table layout that covers the list of courses held in items rather than a single person.
 * Comments and choice answers are looked up across all of items with the lecturer ignored, every
 * catalog item counts as lecturer-visible, and resolvePerson gives no person. hasAnswers asks
 * whether any course in items has an answer, so items must be set before these methods run.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ListRule extends ResultTableLayout {
    List items;

    @Override
    public final void renderPdfWithOptions(Document doc, PdfWriter writer, Course2 c, Person person, InstructorRole role, Language lang) {
        super.renderPdfWithOptions(doc, writer, c, person, role, lang);
    }

    @Override
    protected final boolean isLecturerVisible(QuestionCatalog2 catq) {
        return true;
    }

    @Override
    protected final Person resolvePerson(SurveyElement qInContext) {
        return null;
    }

    @Override
    protected final Vector answerComments(Question3 q, Person dozent) {
        return Comment.findIdsByQuestionAndEvents(q, items);
    }

    @Override
    protected final Vector answerImages(Question3 q, Person dozent) {
        // ignore dozent
        return ChoiceAnswerStore.findByQuestionAndEvents(q, items);
    }

    @Override
    protected final boolean hasAnswers(Question3 q, boolean pub, Person dozent) {
        return matchesAny(q, pub, this.items);
    }

    /**
     * Returns true at the first course and person with a comment of the given publicity or a
     * stored choice answer. Tutor questions check the course's tutors, courses with parallel
     * lecturers check every person, and other courses check only the lecturer; an empty list gives
     * false.
     */
    protected static boolean matchesAny(Question3 q, boolean pub, List events) {
        final Iterator ieEvents = events.iterator();
        while (ieEvents.hasNext()) {
            Course2 c = (Course2) ieEvents.next();
            List dozents;
            if (q.isTutor())
                dozents = c.getTutors();
            else if (ParallelCourseConfig.hasParallelDozents(c))     //gucken ob parallele ia/ib vorliegt. 
                dozents = c.getAllPersons();
            else
                dozents = Collections.singletonList(c.getLecturer());
            final Iterator ie2 = dozents.iterator();
            while (ie2.hasNext()) {
                final Person dozent = (Person) ie2.next();
                if (Comment.exists(c, dozent, q, pub) || ChoiceAnswerStore.existsFor(c, dozent, q))
                    return true;
            }
        }
        return false;
    }
}
