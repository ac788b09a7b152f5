/*
 * Presents the panel's parsed rows as a table, with an extra row 0 above them where ImportTable
 * shows one column-assignment combo box per column. Row i > 0 reads parsedRows entry i - 1, the
 * column count comes from the panel's maxColumns, and short rows are padded with empty strings.
 * Only row 0 can be edited.
 */
package SourceFile;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel for attributes.
 *
 */
final class ImportTableModel extends AbstractTableModel {

    /**
     * Reference to the model.
     */
    private AbstractAssignColumnsStep panel;

    /**
     * ImportTableModel.
     */
    private ImportTableModel(final AbstractAssignColumnsStep panel) {
        super();

        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public final int getRowCount() {
        // The extra row holds the combo boxes, so no parsed rows still gives one row.
        return panel.parsedRows.size() + 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public final int getColumnCount() {
        return panel.maxColumns;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.AbstractTableModel#getColumnName (int)
     */
    @Override
    public final String getColumnName(final int col) {
        // Headers count from 1: column 0 shows the message followed by "1".
        return Messages.getDefaultMessage("importfile.it.column", new Object[0]) + (col + 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.AbstractTableModel#getColumnClass (int)
     */
    @Override
    public final Class getColumnClass(final int col) {
        return String.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.AbstractTableModel#isCellEditable (int, int)
     */
    @Override
    public final boolean isCellEditable(final int row, final int col) {
        // Row 0 is editable so the combo editors can open.
        if (row == 0)
            return true;
        else
            return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int,
     * int)
     */
    @Override
    public final Object getValueAt(final int rowIndex, final int columnIndex) {
        if (rowIndex == 0) {
            // Row 0 has no data; ImportTable renders the combo box there.
            return "";
        }
        else {
            // Table row 3 reads parsedRows entry 2.
            List rowData = (List) panel.parsedRows.get(rowIndex - 1);
            if (columnIndex >= rowData.size()) {
                return ""; // one of the rows is too short
            }
            else {
                return rowData.get(columnIndex);
            }
        }
    }

    /**
     * The marker byte is ignored.
     */
    ImportTableModel(final AbstractAssignColumnsStep panel, final byte marker) {
        this(panel);
    }
}
