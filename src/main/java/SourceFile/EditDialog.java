package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

/**
 * The dialog a catalog designer part is shown in when it is not a card of the designer. Closing
 * the dialog with OK saves the part's pending edits; the part refuses if its input is invalid.
 */
final class EditDialog extends ZensusDialog {

    private final ContentPanelBase part;

    private final ChoicePanel content;

    EditDialog(ContentPanelBase part, ChoicePanel content) {
        super(part.getLabel());
        this.part = part;
        this.content = content;
        buildLayout();
    }

    @Override
    public String getDialogTitle() {
        return part == null ? "" : part.getLabel();
    }

    @Override
    protected JComponent createContent() {
        return content.panel;
    }

    @Override
    protected void beforeShow() {
        part.onShow();
    }

    /** Keeps the dialog open while the part's edits are invalid. */
    @Override
    protected boolean validate3() {
        String error = part.getEditorText();
        if (error != null) {
            UiFactory.showErrorMessage(error);
            return false;
        }
        part.onHide();
        return true;
    }
}
