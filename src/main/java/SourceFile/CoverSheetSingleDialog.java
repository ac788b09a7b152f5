/*
 * Cover-sheet dialog for one course. selectCourse makes the course the selection and preselects
 * the generic questionnaire it came from. getQuestionnaires wraps the selected course in a new
 * one-element list on each call. validateSettings checks print state, catalogs, result mode and
 * the existence of printed generics in that order, and returns the first message that applies, or
 * null.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;

public final class CoverSheetSingleDialog extends ListPrintDialogBase {
    public CoverSheetSingleDialog(JDialog parent, GenerationMode mode, Course2 course, boolean addLanguage2, boolean allowsOnlyUnrated) {
        super(parent, mode, course, addLanguage2, allowsOnlyUnrated);
    }

    /** The course becomes the selection, and the generic questionnaire it was made from is preselected. */
    public final void selectCourse(Course2 course) {
        setSelection(course);
        selectGenericOf(course);
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        LinkedList<Course2> result;
        (result = new LinkedList<Course2>()).add((Course2) selection);
        return result;
    }

    @Override
    public final String validateSettings(Object selection) {
        Course2 course = (Course2) selection;
        // Skipped when preview is supported. Otherwise the message depends on whether the
        // canonical-language questionnaire type is already the cover-sheet type.
        if (!supportsPreview && course.printing.isPrinted()) {
            if (course.getQuestionnaireType(Language.CANONICAL_LANGUAGE) == QuestionnaireType.TYPE_COVER_SHEET) {
                return "Für diese Veranstaltung wurde bereits ein Deckblatt gedruckt.\nUm das Deckblatt erneut zu drucken, können Sie den Knopf \"Deckblatt erneut drucken\" verwenden.\nUm einen anderen generischen Fragebogen zuzuordnen müssen Sie das gedruckte Deckblatt zuerst entwerten."; //$NON-NLS-1$
            } else {
                return "Für diese Veranstaltung wurde bereits ein Fragebogen gedruckt.\nUm einen generischen Fragebogen zuzuordnen, müssen Sie den gedruckten Fragebogen zuerst entwerten."; //$NON-NLS-1$
            }
        }

        if (!course.getAllQuestionCatalogs().isEmpty()) {
            return "Um einen generischen Fragebogen benutzen zu können, dürfen der Veranstaltung keine Fragenkataloge zugeordnet sein."; //$NON-NLS-1$
        }

        if (ParallelCourseConfig.getCourseMode(course) != ResultMode.ALL_DOZ_TOGETHER) {
            return "Deckblätter können nur erzeugt werden, wenn alle Dozenten gemeinsam bewertet werden."; //$NON-NLS-1$
        }

        // Checked last, so this message appears only for a course that passed every
        // course-specific check.
        if (Course2.findPrintedGenerics().isEmpty()) {
            return "Es existieren keine gedruckten generischen Fragebögen."; //$NON-NLS-1$
        }

        return null;
    }
}
