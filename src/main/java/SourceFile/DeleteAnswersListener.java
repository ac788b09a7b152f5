/*
 * Delete button handler: commits any pending edit, removes all selected rows from the owner's
 * model and keeps the selection at the first selected index.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

final class DeleteAnswersListener implements ActionListener {
    private JTable table;
    private AnswerListEditor owner;

    DeleteAnswersListener(AnswerListEditor owner, JTable table) {
        this.owner=owner;
        this.table=table;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        TableCellEditor tce = table.getCellEditor();
        if (tce!=null && !tce.stopCellEditing()) {
            return;
        }
        int row= table.getSelectedRow();
        if (row<0) {
            return;
        }
        owner.model.removeRows(table.getSelectedRows());
        // With five rows and rows 2 and 3 deleted, three remain and index 2 is selected; deleting
        // the last row leaves the selection untouched.
        if (row<table.getRowCount()) {
            table.changeSelection(row,0,false,false);
        }


    }
}
