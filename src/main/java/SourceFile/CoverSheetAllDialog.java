package SourceFile;

import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;

/**
 * Cover sheet options of the mail wizard without a preselection: the courses are chosen later in
 * the wizard, so only the choice of the printed generic questionnaire is checked here.
 */
public final class CoverSheetAllDialog extends ListPrintDialogBase {

    public CoverSheetAllDialog(JDialog parent, GenerationMode mode, boolean supportsPreview) {
        super(parent, mode, null, false, supportsPreview);
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        return selection instanceof List ? (List<Course2>) selection : Collections.<Course2>emptyList();
    }

    @Override
    public final String validateSettings(Object selection) {
        if (Course2.findPrintedGenerics().isEmpty()) {
            return "Es existieren keine gedruckten generischen Fragebögen."; //$NON-NLS-1$
        }
        return null;
    }
}
