package SourceFile;

import java.awt.Component;

import de.talvano.common.gui.dialogs.ActionDialog;

/**
 * Mail form of the mail dialogs: recipients, subject and text, started from the dialog's stored
 * context. Remembers subject and text when asked to.
 */
public abstract class MailEditor extends MailEditorPanel {

    protected MailEditor(Object context, boolean recipientsEditable, Component owner, ActionDialog dialog) {
        super(recipientsEditable, false, context, true, owner, dialog);
    }

    /** Stores subject and text in the dialog's context, for the next use. */
    public final void saveText() {
        if (template instanceof MailEditorContext) {
            ((MailEditorContext) template).save(subjectField.getText(), bodyArea.getText());
        }
    }
}
