package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class EditQuestionDialog extends ZensusDialog {
    private static final Logger LOG = Logger.getLogger(EditQuestionDialog.class);
    private AbstractEditor editor;

    private Block question;
    private boolean cancelled;

    /** Told after the dialog was submitted, e.g. to insert the new element; may be null. */
    Refreshable2 callback;

    public EditQuestionDialog(AbstractEditor editor) {
        this.editor = editor;
        this.buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return "Neue Frage anlegen";
    }

    /**
     * Saves the editor before asking for the error. A non-null display name is used as the error
     * text and fails validation.
     */
    @Override
    public final boolean validate3() {
        this.editor.save();
        String error;
        if ((error = this.editor.getDisplayName()) != null) {
            UiFactory.showErrorMessage(error);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The cancelled flag is set after closing, so getEditedQuestion returns null until beforeShow
     * clears it again.
     */
    @Override
    public final void closeDialog() {
        super.closeDialog();
        this.cancelled = true;
    }

    @Override
    public final JComponent createContent() {
        this.setTitle(this.editor.getTitle());
        return this.editor.panel;
    }

    @Override
    public final void beforeShow() {
        // Each time the dialog is shown, the editor is reset and cancelled is cleared. The dialog
        // is packed last so sizing uses the refreshed fields.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Resetting fields in editor " + this.editor);
        }

        this.editor.refresh3();
        this.cancelled = false;
        if (this.callback != null) {
            setSubmitListener(this.callback::refresh);
        }
        this.pack();
    }

    public final Block getEditedQuestion() {
        if (this.cancelled) {
            return null;
        } else {
            return this.editor.getItem();
        }
    }

    /**
     * Applies the block's language first. The editor is then bound to the block's catalog, not
     * given the block itself.
     */
    public final void setQuestion(Block question) {
        this.question = question;
        AbstractEditor currentEditor = this.editor;
        currentEditor.setLanguage(question.language);
        this.editor.bindModel(question.getCatalog());
    }

    /** Empties the editor's fields for a new element. */
    public final void clear() {
        this.editor.refresh2();
    }

    /** Lets the editor work on the given block; same as setQuestion. */
    public final void setBlock(AbstractQuestionBlock block) {
        setQuestion(block);
    }

    @Override
    public final JComponent getFocusComponent() {
        return this.editor.getComponent();
    }

    @Override
    public final String getMinWidthConstraint(JScrollPane pane) {
        // Adds the vertical scrollbar's preferred width to the preferred size. For example, a
        // 15-pixel scrollbar gives "pref+15".
        return "pref+" + pane.getVerticalScrollBar().getPreferredSize().width;
    }
}
