package SourceFile;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public abstract class TableColumn2 {

    static {
        Logger.getLogger(TableColumn2.class);
    }

    private static final BaseCellRenderer booleanRenderer = new BaseCellRenderer(true);
    private static final NumberCellEditor doubleEditor = new NumberCellEditor(2);
    /**
     * A value of 0 or less means the default width is used.
     */
    int fixedWidth = 0;

    public abstract Object getValue(int i);

    public abstract String getTitle();

    /**
     * setRawValue throws unless it is overridden, so editable columns must override one of the
     * two.
     */
    public void setValue(Object value, int i) {
        setRawValue(value, i);
    }

    protected void setRawValue(Object value, int i) {
        throw new UnsupportedOperationException();
    }

    public boolean isEditable() {
        return false;
    }

    /**
     * Per-row editability defaults to the column-wide flag.
     */
    protected boolean isCellEditable(int rowIndex) {
        return this.isEditable();
    }

    protected boolean isFrozen() {
        return false;
    }

    /**
     * the type of the model Object returned by the Model. Used for renderer and editor choice for
     * base types.
     * 
     * @return the type of this column
     */
    /**
     * Type of the column's values. Columns override this or getColumnClass.
     */
    protected Class getType() {
        return getColumnClass();
    }

    public Class getColumnClass() {
        throw new IllegalStateException(getClass().getName() + " defines no column type");
    }

    protected int getDefaultWidth() {
        return 100;
    }

    protected int getWidth() {
        if (fixedWidth > 0) {
            return fixedWidth;
        }
        return getDefaultWidth();
    }

    protected int getMaxWidth() {
        return -1;
    }

    protected boolean isSortable() {
        return true;
    }

    protected int getPageSize() {
        return 500;
    }

    /**
     * Final, so subclasses customise output through formatCell; null means no custom text.
     */
    public final String formatValue(int row, Object value) {
        return formatCell(row, value);
    }

    protected String formatCell(int row, Object value) {
        return null;
    }

    public Comparator getComparator() {
        return null;
    }

    /**
     * returns the cell renderer for this type or null to use the default. This part will be
     * overridden by the specialized column implementation
     * 
     * @param row
     * @return a specialized renderer for this column or null
     */
    public TableCellRenderer getRenderer(int row) {
        // A render hint takes priority over the choice based on type.
        TextDescriber d = this.getRenderHint();
        if (d != null) {
            return new BaseCellRenderer(true, d);
        }
        // Boolean columns return null and so use the default renderer.
        if (this.getType().equals(Boolean.class)) {
            return null;
        }
        return booleanRenderer;
    }

    /**
     * subclasses must override if a editor is needed in addition to the defaults.
     * 
     * @param r
     *            the row of the editor or ignored
     * @return an editor or null if no editor
     */
    public TableCellEditor getEditor(int r) {
        // Double and Float columns share one static editor instance.
        if (this.getType().equals(Double.class) || this.getType().equals(Float.class)) {
            return doubleEditor;
        }
        return null;
    }

    /**
     * tells whether columns may be selected to show/hide
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * for use in column selection when no headline is there.
     */
    public String getLabel() {
        return this.getTitle();
    }

    /** Tooltip of the column header; the title unless a column explains itself further. */
    public String getToolTip() {
        return this.getTitle();
    }

    @Override
    public int hashCode() {
        // Titles that differ as plain strings may still be equal under the localized comparison.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof TableColumn2)) {
            return false;
        }
        TableColumn2 other = (TableColumn2)o;
        return Messages.equalsLocalized(this.getTitle(), other.getTitle());
    }

    public boolean isEnabled() {
        return false;
    }

    public TextDescriber getRenderHint() {
        return null;
    }
}
