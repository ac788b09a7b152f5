/*
 * JTable over the owner's answer model that looks up editors and renderers per cell from the
 * model's column definitions, matched by title, and pads the model with empty rows when a value is
 * written below its last row.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class AnswerTable extends JTable {
    private AnswerListEditor owner;

    AnswerTable(AnswerListEditor owner) {
        super(owner.model);
        this.owner=owner;
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {
		if (value==null) {
			return;
		}

		// Null values are ignored. When row is past the end, addEmptyRowAfter(-1) is called once
		// per missing row first: with 3 rows and row 4, diff is 2, so two calls are made before
		// the value is stored.
		int numrows= getRowCount();
		int diff= row-numrows+1;
		while (diff-->0) {
			owner.model.addEmptyRowAfter(-1);
		}
		super.setValueAt(value,row,col);

	}

    @Override
    public final TableCellEditor getCellEditor(int row, int col) {
        // The first definition whose title collates equal to the view column name decides; its
        // per-row editor wins, and a null editor or no match falls back to JTable's class-based
        // editor.
        TableColumn2[] cols= owner.model.getColumnDefinitions();
			    for (int i = 0, length = cols.length; i < length; i++) {
				    TableColumn2 column= cols[i];
				    if (Messages.equalsCollated(column.getTitle(),getColumnName(col))) {
					    TableCellEditor tce= column.getEditor(row);
					    if (tce!=null) {
						return tce;
					    }
					    else {
						    return super.getCellEditor(row, col);
					    }
				    }
			    }
			    return super.getCellEditor(row,col);

    }


    @Override
    public final TableCellRenderer getCellRenderer(int row, int col) {
        TableColumn2[] cols= owner.model.getColumnDefinitions();
        for (int i = 0, length = cols.length; i < length; i++) {
            TableColumn2 column= cols[i];
            if (Messages.equalsCollated(column.getTitle(),getColumnName(col))) {
                TableCellRenderer tcr= column.getRenderer(row);
                if (tcr!=null) {
                    // For enabled columns the renderer is prepared once to measure its preferred
                    // height, and the row height of the whole table is raised to it; heights only
                    // grow here, never shrink.
                    if (column.isEnabled()) {
                        Component tc = prepareRenderer(tcr, row, col);
                        int height= tc.getPreferredSize().height;
                        if (height>getRowHeight()) {
                            setRowHeight(height);
                        }
                    }
                    return tcr;
                }
                else {
                    return super.getCellRenderer(row, col);
                }
            }
        }
        return super.getCellRenderer(row,col);

    }

}
