package SourceFile;

import java.util.List;

import javax.swing.JDialog;

/**
 * Print options for the evaluation's generic single sheet: one anonymous sheet that is copied,
 * so there is no participant count and file names use only the anonymous variables. The checks
 * of the sheet are made by the job that shows this panel.
 */
public final class SheetPrintPanel extends AbstractPrintDialog {

    public SheetPrintPanel(JDialog parent, GenerationMode mode, List<Course2> courses, boolean outputDirEnabled) {
        super(parent, mode, courses, outputDirEnabled, false);
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        return (List<Course2>) selection;
    }

    @Override
    protected final boolean hasParticipantCount() {
        return false;
    }

    @Override
    protected final String getFilenamePatternKey() {
        return "cpq.filename.pattern.generic"; //$NON-NLS-1$
    }

    @Override
    protected final String getFilenameHelp() {
        return FileNameGenerator.buildHelpBasic(true);
    }

    @Override
    protected final List<String> getVariableNames() {
        return AddressFormatter.getAnonymousKeys();
    }

    @Override
    public final String validateSettings(Object selection) {
        return null;
    }
}
