/*
 * Base for print dialogs that offer the copy-template option and a participant count by default.
 * The final copies-settings factory passes hasParticipantCount(), so a subclass that overrides
 * that method also changes the duplex options.
 */
package SourceFile;

import javax.swing.JDialog;

public abstract class AbstractPrintDialog extends QuestionnairePrintPanel {
    protected AbstractPrintDialog(JDialog parent, GenerationMode mode, Object selection, boolean addLanguage2, boolean allowOmitted) {
        super(parent, mode, selection, addLanguage2, allowOmitted);
    }

    @Override
    protected boolean hasCopyTemplateOption() {
        return true;
    }

    @Override
    protected boolean hasParticipantCount() {
        return true;
    }

    @Override
    protected final DuplexOptionsDialog createCopiesSettings() {
        return new DuplexOptionsDialog(dialog, hasParticipantCount(), false);
    }
}
