package SourceFile;

/**
 * Ein TableModel, in dem jede Zeile über ein WebBox-Item identifiziert werden kann.
 */
public abstract class ItemTableModel extends AbstractFilteredTableModel {
    protected abstract WebBox getItem(int row);

    /**
     * The row value is the item itself, so callers get the same object the columns read from.
     */
    @Override
    public final Object getRowValue(int row) {
        return getItem(row);
    }

}
