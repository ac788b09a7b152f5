package SourceFile;

import java.util.List;

/**
 * Table model whose rows are the items of a list (getChildren); the columns read from the items.
 * The column settings are stored under getModelName.
 */
public abstract class ItemTableModelBase extends BaseTableModel {

    protected ItemTableModelBase() {
        super();
    }

    protected ItemTableModelBase(boolean applySettings) {
        super(applySettings);
    }

    /** The row items in table order. */
    protected abstract List getChildren();

    @Override
    public int getRowCount() {
        List children = getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getRowValue(int row) {
        return getChildren().get(row);
    }

    /** The key under which the table's column settings are stored; by default the class name. */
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
