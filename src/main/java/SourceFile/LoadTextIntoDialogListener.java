/*
 * Opens the text edit dialog preloaded with the comment area's current text, with the editor
 * session disabled while the dialog field is filled; CommitEditAction does the reverse copy.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadTextIntoDialogListener implements ActionListener {
    private AbstractEditor session;
    private TextEditDialog dialog;
    private CommentTextArea textField;

    LoadTextIntoDialogListener(final AbstractEditor focus,
            final TextEditDialog dialog,
            final CommentTextArea component) {
        this.session = focus;
        this.dialog = dialog;
        this.textField = component;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.session.disable();
        this.dialog.textField.setText(this.textField.getText());
        this.session.enable();
        this.dialog.setVisible(true);
    }
}
