/*
 * Paper-survey dialog variant with the generic layout, no filename help and no filename variables.
 * It passes true as mergeAll to PaperSurveyDialog, which forwards it as addLanguage2.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;

public final class GenericPaperSurveyDialog extends PaperSurveyDialog {
    public GenericPaperSurveyDialog(JDialog parent, GenerationMode mode, List<Course2> courses, boolean mergeAll) {
        super(parent, mode, courses, true, false);
    }

    @Override
    protected final QuestionnaireKind2 getLayoutMode() {
        return QuestionnaireKind2.GENERIC;
    }

    @Override
    protected final String getFilenamePatternKey() {
        return "cpq.nosurvey.filename.pattern"; //$NON-NLS-1$
    }

    @Override
    protected final String getFilenameHelp() {
        return null;
    }

    @Override
    protected final List<String> getVariableNames() {
        // Returns a new empty list on each call, so a caller may add to it without affecting other
        // callers.
        return new LinkedList<String>();
    }
}
