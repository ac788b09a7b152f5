/*
 * Print dialog for paper questionnaires of a list of courses, with a single-file option.
 * validateSettings tries four course filters in order: cover-sheet type, missing catalogs, already
 * printed and no usable language. It returns the message for the first filter that finds courses,
 * naming them through Stuff.formatListMessage; null means all checks passed. The message texts are
 * looked up in Messages by key.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.JDialog;

public class PaperQuestionnaireDialog extends AbstractPrintDialog {
    public PaperQuestionnaireDialog(JDialog parent, GenerationMode mode, List<Course2> courses, boolean addLanguage2, boolean allowsOnlyUnrated) {
        super(parent, mode, courses, addLanguage2, allowsOnlyUnrated);
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        // The selection must be a List of Course2.
        return (List<Course2>) selection;
    }

    @Override
    protected final boolean hasSingleFileOption() {
        return true;
    }

    /**
     * Checks for problems with the selected items. Returns the error message to show or null if there was no problem.
     */
    @Override
    public final String validateSettings(Object items) {
        List<Course2> courses = (List<Course2>) items;
        List<Course2> cleanedCourses;
        // Runs first, so a course that uses a cover sheet is reported as such even if it also
        // lacks catalogs.
        if (!(cleanedCourses = Course2.coverSheetTypeFilter.filter(courses)).isEmpty()) {
            return Stuff.formatListMessage(Messages.getDefaultMessage("paperquestoptions.hascoversheet.er"), null, cleanedCourses, null, false); //$NON-NLS-1$
        } else if (!(cleanedCourses = Course2.catalogCheck.filter(courses)).isEmpty() ) {
            return Stuff.formatListMessage(Messages.getDefaultMessage("paperquestoptions.nocats.er"), Messages.getDefaultMessage("paperquestoptions.nocats.he"), cleanedCourses, null, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else if (!supportsPreview && !(cleanedCourses = Course2.printedCheck.filter(courses)).isEmpty()) {
            return Stuff.formatListMessage(Messages.getDefaultMessage("paperquestoptions.alreadyprinted.er"), Messages.getDefaultMessage("paperquestoptions.alreadyprinted.he"), cleanedCourses, null, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else if (!(cleanedCourses = Course2.noLanguagesFilter.filter(courses)).isEmpty() ) {
            return Stuff.formatListMessage(Messages.getDefaultMessage("paperquestoptions.nousablelanguage.er"), null, cleanedCourses, null, false ); //$NON-NLS-1$
        } else {
            return null;
        }
    }
}
