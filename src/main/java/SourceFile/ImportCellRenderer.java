package SourceFile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * CellRenderer for ImportTable.
 *
 */
final class ImportCellRenderer implements TableCellRenderer {

    /**
     * The table whose column combo boxes are rendered.
     */
    private ImportTable table;

    /**
     * ImportCellRenderer.
     * 
     * @param importTable
     *            The table the ImportCellRenderer is for, the cells refer to.
     */
    ImportCellRenderer(final ImportTable importTable) {
        this.table = importTable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.TableCellRenderer#getTableCellRendererComponent
     * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        // The cell value and selection are ignored. Every paint of the column uses the same combo
        // instance.
        return ((ComboCell) this.table.panel.columnViews.get(column)).combo;
    }
}
