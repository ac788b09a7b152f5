/*
 * Catalog check across all courses of the current evaluation, independent of any selection.
 * getQuestionnaires and validateSettings both rebuild the course list from AppContext on each
 * call. They therefore reflect courses added or changed after the dialog was built.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.JDialog;

public final class EvaluationCatalogCheckDialog extends AbstractPrintDialog {
    public EvaluationCatalogCheckDialog(JDialog parent, GenerationMode mode, boolean addLanguage2, boolean allowsOnlyUnrated, boolean hasSingleFileOption) {
        super(parent, mode, null, addLanguage2, allowsOnlyUnrated);
        this.singleFileOption = hasSingleFileOption;
    }

    @Override
    protected final boolean hasSingleFileOption() {
        // Returns false if called from the superclass constructor, because the field is assigned
        // only after super returns.
        return singleFileOption;
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        return Course2.getCoursesOf(AppContext.getAllCourses());
    }

    /**
     * Returns null on success, or an error message string if a problem was found.
     */
    @Override
    public final String validateSettings(Object selection) {
        List<Course2> currentList;
        List<Course2> faultyList;
        if ((currentList = Course2.getCoursesOf(AppContext.getAllCourses())).isEmpty()) {
            return "Es sind noch keine Veranstaltungen angelegt."; //$NON-NLS-1$
        } else if (!(faultyList = Course2.catalogCheck.filter(currentList)).isEmpty()) {
            return Stuff.formatListMessage("Mindestens einer Veranstaltung dieser Evaluation sind keine Fragenkataloge zugeordnet.", //$NON-NLS-1$
                        "Ordnen Sie allen Veranstaltungen Fragenkataloge zu.", //$NON-NLS-1$
                        faultyList, null, false);
        } else {
            return null;
        }
    }

    private boolean singleFileOption = false;
}
