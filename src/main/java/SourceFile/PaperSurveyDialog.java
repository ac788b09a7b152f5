/*
 * Paper-survey dialog that turns off the participant count and the copy template and uses the
 * anonymous filename variables. mergeAll goes to the superclass as addLanguage2, and false is
 * always passed as allowsOnlyUnrated.
 */
package SourceFile;

import java.util.List;

import javax.swing.JDialog;

public class PaperSurveyDialog extends PaperQuestionnaireDialog {
    public PaperSurveyDialog(JDialog parent, GenerationMode mode, List<Course2> courses, boolean mergeAll, boolean allowUnrated) {
        super(parent, mode, courses, mergeAll, false);
    }

    @Override
    protected String getFilenamePatternKey() {
        return "cpq.filename.pattern"; //$NON-NLS-1$
    }

    /**
     * This is final and is read by the inherited copies-settings factory.
     */
    @Override
    protected final boolean hasParticipantCount() {
        return false;
    }

    @Override
    protected final boolean hasCopyTemplateOption() {
        return false;
    }

    @Override
    protected String getFilenameHelp() {
        return FileNameGenerator.buildHelpBasic(true);
    }

    @Override
    protected List<String> getVariableNames() {
        return AddressFormatter.getAnonymousKeys();
    }
}
