package SourceFile;

/**
 * Ein TableModel, in dem jede Zeile über ein BoxFactory-Item identifiziert werden kann.
 */
public abstract class ItemTableModel extends AbstractFilteredTableModel {
    protected abstract BoxFactory getItem(int row);

    /**
     * The row value is the item itself, so callers get the same object the columns read from.
     */
    @Override
    public final Object getRowValue(int row) {
        return getItem(row);
    }

}
