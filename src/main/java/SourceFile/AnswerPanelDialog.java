package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Shows the answers of an answer list editor in a large table. The table works on the editor's
 * model, so edits made here show in the editor at once.
 */
public class AnswerPanelDialog extends ZensusDialog {

    private final AnswerListEditor editor;
    private JTable table;

    public AnswerPanelDialog(AnswerListEditor editor) {
        super("Antworten");
        this.editor = editor;
        initDialog();
    }

    @Override
    public String getDialogTitle() {
        return "Antworten";
    }

    @Override
    protected JComponent createContent() {
        table = new AnswerTable(editor);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        return UiFactory.createScrollPane((Component) table);
    }

    /** Pending cell input is taken over before the dialog closes. */
    @Override
    protected boolean validate3() {
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        return true;
    }

    @Override
    protected void beforeShow() {
        editor.model.fireTableDataChanged();
    }

    @Override
    public boolean hasCancelButton() {
        return false;
    }
}
