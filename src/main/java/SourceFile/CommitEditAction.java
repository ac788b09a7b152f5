/*
 * Refresh callback that copies the dialog's edited text back into the form's comment area while
 * the editor session is disabled.
 */
package SourceFile;

final class CommitEditAction implements Refreshable2 {
    private AbstractEditor session;
    private CommentTextArea textField;
    private TextEditDialog dialog;

    CommitEditAction(final AbstractEditor focus,
            final CommentTextArea component, final TextEditDialog edit) {
        this.session = focus;
        this.textField = component;
        this.dialog = edit;
    }

    /** {@inheritDoc} */
    @Override
    public final void refresh() {
        this.session.disable();
        this.textField.setTextInternal(this.dialog.textField.getText(), true);
        this.session.enable();
        // fireIfChanged runs only after enable(), so the session is active again when change
        // listeners see the new text.
        this.textField.fireIfChanged();
    }
}
