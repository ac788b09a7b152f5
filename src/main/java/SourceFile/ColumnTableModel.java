package SourceFile;

/**
 * A table model whose columns tell how their values are written as text, e.g. for an export.
 */
public interface ColumnTableModel {

    /**
     * How the values of the displayed column are written as text, or null when their plain
     * string form is used.
     */
    CellRenderer getRenderer(int columnIndex);
}
