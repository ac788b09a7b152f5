package SourceFile;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table showing the parsed import rows; the first row holds a combo box per
 * column to assign the column.
 */
final class ImportTable extends JTable {

    /** The panel. */
    final AbstractAssignColumnsStep panel;

    /**
     * ImportTable Constructor. Overwrite the GetCellEditor function in order to
     * enable the combo boxes as cell editors.
     * 
     */
    ImportTable(final AbstractAssignColumnsStep panel, final TableModel model) {
        super(model);
        this.panel = panel;
    }

    /**
     * Overwrite the getCellEditor function to use the combo boxes instead of
     * the default editors.
     * 
     * @param row
     *            the row
     * @param col
     *            the col
     * @return the cell editor
     */
    @Override
    public final TableCellEditor getCellEditor(final int row, final int col) {
        // Row 0 is the assignment row. Its editor is the ComboCell for that column, so columnViews
        // needs one entry per column.
        if (row > 0) {
            return super.getCellEditor(row, col);
        }
        else {
            return ((ComboCell) panel.columnViews.get(col)).editor;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JTable#getCellRenderer(int, int)
     */
    @Override
    public final TableCellRenderer getCellRenderer(final int row, final int col) {
        if (row > 0) {
            return AbstractAssignColumnsStep.defaultOptions;
        }
        else {
            // A new renderer is made for every call for row 0.
            return new ImportCellRenderer(this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.JTable#getPreferredScrollableViewportSize
     * ()
     */
    @Override
    public final Dimension getPreferredScrollableViewportSize() {
        // The viewport takes its preferred size from the scroll pane.
        return panel.scrollPane.getPreferredSize();
    }
}
