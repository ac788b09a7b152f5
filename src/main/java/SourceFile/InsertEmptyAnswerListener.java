/*
 * Insert button handler: after committing any edit it adds count empty rows after the selected
 * row, selects the row after the selection and focuses the table.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

final class InsertEmptyAnswerListener implements ActionListener {
    private JTable table;
    private int count;
    private AnswerListEditor owner;

    InsertEmptyAnswerListener(AnswerListEditor owner, JTable table,int count) {
        this.owner=owner;
        this.table=table;
        this.count=count;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        TableCellEditor tce = table.getCellEditor();
        if (tce!=null && !tce.stopCellEditing()) {
            return;
        }
        int row= table.getSelectedRow();
        for (int i = 0; i < count; i++) {
            owner.model.addEmptyRowAfter(row);
        }

        // Without a selection row is -1; with five rows and count 1 there are six afterwards, so
        // row becomes 4 and index 5 is selected.
        if (row<0) {
            row=table.getRowCount()-count-1;
        }
        table.changeSelection(row+1,0,false,false);
        table.requestFocusInWindow();
    }
}
