/*
 * Checks and prepares cover-sheet generation for a whole list of courses. The selection is a List
 * of Course2. selectCourses sets it and preselects the generic questionnaire of the first course,
 * and getQuestionnaires hands back that same list. validateSettings runs its checks in a fixed
 * order and returns the message of the first one that fails, or null when generation may go ahead.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.JDialog;

public final class CoverSheetBatchDialog extends ListPrintDialogBase {
    public CoverSheetBatchDialog(JDialog parent, GenerationMode mode, List<Course2> courses, boolean addLanguage2, boolean allowsOnlyUnrated) {
        super(parent, mode, courses, addLanguage2, allowsOnlyUnrated);
    }

    /** The courses become the selection; the generic questionnaire of the first one is preselected. */
    public final void selectCourses(List<Course2> courses) {
        setSelection(courses);
        // An empty list passes null to selectGenericOf, since there is no first course to take a
        // generic questionnaire from.
        selectGenericOf(courses.isEmpty() ? null : courses.get(0));
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        // Unchecked cast: selection must hold a List whose elements are Course2, or a
        // ClassCastException follows when they are used.
        return (List<Course2>) selection;
    }

    @Override
    protected final boolean hasSingleFileOption() {
        return true;
    }

    @Override
    public final String validateSettings(Object selection) {
        List<Course2> courses = (List<Course2>) selection;
        List<Course2> cleanedCourses;
        // The already-printed check runs only when preview is not supported. cleanedCourses is
        // reused by each branch to hold the courses the current check picked out, and that list
        // goes into the message.
        if (!supportsPreview && !(cleanedCourses = Course2.printedCheck.filter(courses)).isEmpty()) {
            return Stuff.formatListMessage("Für mindestens eine Veranstaltung wurden bereits ein Deckblatt oder Fragebögen gedruckt.",      //$NON-NLS-1$
                        "Um ein Deckblatt erneut zu drucken, können Sie den Knopf \"Deckblatt erneut drucken\" verwenden.\nUm einen anderen generischen Fragebogen zuzuordnen müssen Sie das gedruckte Deckblatt zuerst entwerten.", //$NON-NLS-1$
                        cleanedCourses, null, false);
        } else if (!(cleanedCourses = Course2.catalogCheck.filterRejected(courses)).isEmpty()) {
            return Stuff.formatListMessage("Mindestens einer Veranstaltung sind Fragenkataloge zugeordnet", //$NON-NLS-1$
            "Um einen generischen Fragebogen benutzen zu können, dürfen den Veranstaltungen keine Fragenkataloge zugeordnet sein.", //$NON-NLS-1$
            cleanedCourses, null, false);
        } else {
            for (Course2 course : courses) {
                // A single course with any other result mode fails the whole batch.
                if (ParallelCourseConfig.getCourseMode(course) != ResultMode.ALL_DOZ_TOGETHER) {
                    return "Deckblätter können nur erzeugt werden, wenn alle Dozenten gemeinsam bewertet werden."; //$NON-NLS-1$
                }
            }

            // This is reached only after every course passed the per-course checks, so its message
            // stands alone.
            if (Course2.findPrintedGenerics().isEmpty()) {
                return "Es existieren keine gedruckten generischen Fragebögen."; //$NON-NLS-1$
            }

            return null;
        }
    }
}
