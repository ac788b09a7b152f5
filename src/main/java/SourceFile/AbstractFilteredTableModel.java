package SourceFile;

import java.util.List;

/**
 * Table model over a list of row objects; the models give the columns (getColumnDefinitions).
 */
public abstract class AbstractFilteredTableModel extends BaseTableModel {

    /** Whether the view offers sorting by column; see AbstractTableView.isSortable. */
    public boolean sortable = true;

    protected AbstractFilteredTableModel() {
        super();
    }

    protected AbstractFilteredTableModel(boolean applySettings) {
        super(applySettings);
    }

    /**
     * The row objects in table order.
     */
    protected abstract List getRows();

    @Override
    public int getRowCount() {
        List rows = getRows();
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getRowValue(int row) {
        return getRows().get(row);
    }

    /** The key of the column settings; by default the model's class name. */
    @Override
    protected String getModelName() {
        return getClass().getName();
    }

    /** Saves a row after it was edited in the table. */
    public void commitValue(Object row) {
        if (row instanceof Loadable) {
            ((Loadable) row).writeChanges();
        }
    }

    @Override
    protected void onRowUpdated(Object row) {
        commitValue(row);
    }
}
