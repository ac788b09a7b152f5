package SourceFile;

import java.util.List;

/**
 * Table model over a list of row objects, whose columns come from getColumns or createColumns.
 * The key under which the column settings are stored goes by several names in the models; each
 * model overrides one of them, and the defaults pass the call on down to the class name.
 */
public abstract class AbstractFilteredTableModel extends BaseTableModel {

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
    Object getRow(int row) {
        return getRows().get(row);
    }

    public Object getValueAt8(int row) {
        return getRowValue(row);
    }

    @Override
    public TableColumn2[] getColumns() {
        return createColumns();
    }

    /**
     * Builds the column definitions; models override this or getColumns.
     */
    public TableColumn2[] createColumns() {
        return super.getColumns();
    }

    /**
     * Builds the columns again from their definitions and the stored settings and tells the table.
     */
    public void rebuildColumns() {
        applyColumnSettings();
        fireTableStructureChanged();
    }

    @Override
    protected String getModelName() {
        return getTableKey();
    }

    public String getTableKey() {
        return getTableId();
    }

    public String getTableId() {
        return getClassName();
    }

    public String getClassName() {
        return getModelClassName();
    }

    public String getModelClassName() {
        return getClass().getName();
    }

    /** Saves a row after it was edited in the table. */
    public void commitValue(Object row) {
        if (row instanceof Loadable) {
            ((Loadable) row).isReady();
        }
    }

    @Override
    protected void onRowUpdated(Object row) {
        commitValue(row);
    }
}
