/*
 * Print dialog for one course. Before the base validation, validateInput copies the public
 * questions list into the inherited languages field, so callers set questions beforehand.
 * validateSettings tests the course's type, catalogs, languages and print state in that order and
 * returns the first message that applies, or null.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;

public final class SingleCoursePrintDialog extends AbstractPrintDialog {
    public SingleCoursePrintDialog(JDialog parent, GenerationMode mode, Course2 course, boolean addLanguage2, boolean allowsOnlyUnrated) {
        super(parent, mode, course, addLanguage2, allowsOnlyUnrated);
    }

    /**
     * The languages to print the course's questionnaire in, as the job's language provider gives
     * them; null checks every language of the course.
     */
    public List questions;

    @Override
    public final String validateInput() {
        // Copied on every call, so any change to questions since the last validation takes effect.
        languages = questions;
        return super.validateInput();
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
        if (Course2.coverSheetTypeFilter.matches(course)) {
            return "Diese Veranstaltung verwendet einen generischen Fragebogen."; //$NON-NLS-1$
        } else if (Course2.catalogCheck.matches(course)) {
            return "Dieser Veranstaltung wurden noch keine Fragenkataloge zugeordnet."; //$NON-NLS-1$
        } else if (Course2.noLanguagesFilter.matches(course)) {
            return "Es ist für keine der für die Veranstaltung gewählten Sprachen möglich, einen Fragebogen zu erzeugen."; //$NON-NLS-1$
        } else if (course.getQuestionCatalogs().size() <= 1 && Course2.printedCheck.matches(course)) {
            return "Für diese Veranstaltung wurden bereits Fragebögen gedruckt.\nUm neue Fragebögen zu drucken, müssen die bestehenden Fragebögen\nzunächst entwertet werden.\nSie können die Fragebögen auch über den Knopf \"Fragebogen erneut drucken\"\nnoch einmal ausgeben."; //$NON-NLS-1$
        } else if (supportsPreview || !Course2.allLanguagesPrintedCheck.matches(course)) {
            return null;
        } else {
            return "Für diese Veranstaltung wurden bereits Fragebögen für alle Sprachen gedruckt.\nSie können die Frageögen entweder hier für alle Sprachen entwerten, oder im Sprachen-Reiter "
                    + "für einzelne Sprachen.\nSie können die Fragebögen auch mit \"Fragebögen erneut drucken\" nochmals ausgeben";
        }
    }
}
