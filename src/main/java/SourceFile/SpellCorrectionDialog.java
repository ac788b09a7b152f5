package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

/**
 * Dialog for correcting the texts of one catalog element (for example spelling) in its editor.
 * On OK the editor saves the element and completionListener is told, so the caller can reload
 * the element and redraw the view.
 */
final class SpellCorrectionDialog extends ZensusDialog {
    private final AbstractEditor editor;

    /** told after the corrected element was saved */
    CompletionListener completionListener;

    SpellCorrectionDialog(AbstractEditor editor) {
        this.editor = editor;
        buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return Messages.getDefaultMessage("correcttexts.name");
    }

    @Override
    public final JComponent createContent() {
        setTitle(getDialogTitle() + ": " + editor.getTitle());
        return editor.panel;
    }

    @Override
    public final void beforeShow() {
        pack();
    }

    /** Saves the editor; a message from the editor means the texts are not valid yet. */
    @Override
    public final boolean validate3() {
        editor.save();
        String error = editor.getDisplayName();
        if (error != null) {
            UiFactory.showErrorMessage(error);
            return false;
        }
        return true;
    }

    @Override
    public final void submit() {
        submitListener = completionListener;
        super.submit();
    }
}
