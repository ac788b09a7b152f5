package SourceFile;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of a table view. Rows are as high as their tallest cell, and a view with user sorting
 * gets sortable columns.
 */
final class QuestionnaireTable extends JTable {

    private final AbstractTableView view;

    QuestionnaireTable(AbstractTableView view, TableModel model) {
        super(model);
        this.view = view;
        setAutoCreateRowSorter(view.isSortingEnabled());
        setFillsViewportHeight(true);
    }

    /** Grows the row to the preferred height of the rendered cell, never shrinking it. */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        Dimension size = c.getPreferredSize();
        if (size.height > getRowHeight(row)) {
            setRowHeight(row, size.height);
        }
        return c;
    }

    /**
     * Each cell is drawn by its model column's own renderer for the row (a render hint's, the
     * points' decimals and dash for none); a column without one draws by the JTable default.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = ((BaseTableModel) getModel()).columns[convertColumnIndexToModel(column)]
                .getRenderer(convertRowIndexToModel(row));
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }

    /** The owning view. */
    AbstractTableView getView() {
        return view;
    }
}
