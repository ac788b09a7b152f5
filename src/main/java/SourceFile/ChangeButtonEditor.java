package SourceFile;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Editor of the change-button column: a click on the row's button ends the edit and opens the
 * dialog that changes the row's answer range; when the dialog is submitted, its input is written into
 * the row's range and the row is repainted.
 */
final class ChangeButtonEditor extends DefaultCellEditor {

    final AnswerRangeTableModel2 table;

    /** The row whose button was pressed last. */
    int row;

    private final JButton button;

    private ChangeAnswerRangeAction dialog;

    ChangeButtonEditor(AnswerRangeTableModel2 table, JCheckBox checkBox) {
        super(checkBox);
        this.table = table;
        button = new JButton("ändern");
        button.setOpaque(true);
        button.addActionListener(new StopEditingListener(this, table));
        button.addActionListener(new OpenDialogListener());
        setClickCountToStart(1);
    }

    @Override
    public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int rowIndex,
            int column) {
        row = rowIndex;
        button.setForeground(jTable.getSelectionForeground());
        button.setBackground(jTable.getSelectionBackground());
        button.setEnabled(table.editable);
        return button;
    }

    /** The cell holds the answer range itself. */
    @Override
    public Object getCellEditorValue() {
        return row < table.getRowCount() ? table.getRow(row) : null;
    }

    /** Ends the edit; public so the button's listener can call it. */
    @Override
    public void fireEditingStopped() {
        super.fireEditingStopped();
    }

    /** Opens the change dialog for the range in the current row. */
    void openDialog() {
        if (row >= table.getRowCount()) {
            return;
        }
        AnswerRange range = table.getRow(row);
        if (dialog == null) {
            dialog = new ChangeAnswerRangeAction();
            final RowUpdateNotifier notifier = new RowUpdateNotifier(this);
            dialog.setSubmitListener(new CompletionListener() {
                public void refresh() {
                    AnswerRange changed = table.getRow(row);
                    changed.secondary = dialog.getValues().secondary;
                    dialog.primaryScale.saveToItem(changed);
                    notifier.refresh();
                }
            });
        }
        dialog.setValues(range);
        dialog.setVisible(true);
    }

    private final class OpenDialogListener implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            openDialog();
        }
    }
}
