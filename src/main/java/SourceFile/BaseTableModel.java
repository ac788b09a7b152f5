package SourceFile;

import java.util.Collection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Base class to hold information about a table - column names and descriptions.
 * Implementations must only provide the data of a cell, not the column names.
 * Some column-related methods take a <code>column</code> parameter. This is
 * the index into the currently displayed columns ({@link #columns}).
 *
 */
public abstract class BaseTableModel extends AbstractTableModel implements ColumnTableModel {

    static {
        Logger.getLogger(BaseTableModel.class);
    }

    /** Renderer of cells that cannot be edited: gray text, tooltip when truncated. */
    public static final BaseCellRenderer grayStyle = new BaseCellRenderer(java.awt.Color.GRAY, null, true);

    /**
     * A helper class for persisting column settings. Models that support column configurations should use
     * this class to store their column setups
     */
    protected ColumnPrefs columnPrefs;

    /**
     * The table columns
     */
    protected TableColumn2[] columns;

    // --------------------------------------------------
    // Construction and initialization
    // --------------------------------------------------

    /**
     * Creates the model and applies the column settings immediately.
     */
    protected BaseTableModel() {
        this(true);
    }

    /**
     * Implementations should take care to build their internal data stores
     * before calling this. This allows subclasses to perform an initialization
     * and then call {@link #applyColumnSettings()} to build the columns.
     *
     * @param applySettings Whether to apply column settings immediately
     */
    protected BaseTableModel(boolean applySettings) {
        // Called from the constructor, so a subclass override of getModelName runs before the
        // subclass's own fields are initialised and must not depend on them.
        columnPrefs = new ColumnPrefs(getModelName());
        if (applySettings) {
            // Same for getColumnDefinitions and getSavedSettings; subclasses that need their own
            // state for these pass false and call applyColumnSettings later.
            applyColumnSettings();
        }
    }

    /**
     * Name of the model used internally to store and restore column
     * configurations.
     *
     * @return a name of the model
     */
    @NonNls
    protected abstract String getModelName();

    /**
     * Applies column settings. This method looks for column setting
     * information in the user prefs store (using {@link #getSavedSettings()}).
     * <p/>
     * Columns that are not selectable are always shown and put in front of
     * the configured columns.
     */
    protected void applyColumnSettings() {
        // fetch the settings from the configuration
        ArrayList colsel = columnPrefs.buildColumnList(getColumnDefinitions(), getSavedSettings());
        // non selectable columns that have not been placed yet; these columns
        // will be put at the front
        Set s = new HashSet();

        // build the column array depending on the colsel order
        ArrayList list = new ArrayList();

        // The stored widths are written into these definition objects themselves.
        TableColumn2[] definitions = getColumnDefinitions();
        // collect all non selectable columns
        for (TableColumn2 definition : definitions) {
            if (!definition.isSelectable()) {
                s.add(definition);
            }
        }

        // Each setting takes the first definition with a collated-equal title not yet listed;
        // settings matching no definition are ignored.
        for (Object aColsel : colsel) {
            ColumnSetting tc = (ColumnSetting) aColsel;
            for (TableColumn2 definition : definitions) {
                String title = definition.getTitle();
                if (Messages.equalsCollated(title, tc.name)) {
                    // this is the one
                    TableColumn2 definition0 = definition;
                    if (!list.contains(definition0)) {
                        definition0.fixedWidth = tc.fixedWidth;
                        list.add(definition0);
                        // A non-selectable column already placed by the settings keeps that place
                        // and is not added again at the front.
                        s.remove(definition0);
                        break;
                    }
                }
            }
        }
        // now add all columns that were not selectable at the front
        for (Object aS : s) {
            TableColumn2 column = (TableColumn2) aS;
            list.add(0, column);
        }

        // set the columns according to the settings in the configuration
        columns = new TableColumn2[list.size()];
        // The array is empty when no setting matches a definition and every definition is
        // selectable.
        for (int i = 0; i < columns.length; i++) {
            columns[i] = (TableColumn2) list.get(i);
        }
    }

    /**
     * Returns the settings in the format from
     * {@link ColumnPrefs#buildSettingsString(List)}
     *
     * @return a column settings string
     */
    protected String getSavedSettings() {
        // Stored in the user preferences under the key of the column preferences.
        return AppPreferences.getProperty(columnPrefs.prefsKey);
    }

    /**
     * Returns the current column definitions of the model only, as opposed to
     * {@link #columns}
     *
     * @return the available columns
     */
    public abstract TableColumn2[] getColumnDefinitions();


    // --------------------------------------------------
    // TableModel interface
    // --------------------------------------------------

    /**
     * get the number of columns
     *
     * @return the number of columns
     */
    @Override
    public int getColumnCount() {
        // applyColumnSettings must have run before this and the other index-based methods are
        // used; until then columns is null.
        return columns.length;
    }

    /**
     * Return the value at the specific column in a given row (record).
     *
     * @param rowIndex Index of the row
     * @param columnIndex Index of column
     * @return the value
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return columns[columnIndex].getValue(rowIndex);
    }

    /**
     * Sets the value of a column in the row specified by rowIndex.
     *
     * @param aValue the new value
     * @param rowIndex Index of the row to set
     * @param columnIndex Index of column to set
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // A non-null result from formatValue is an error message: it is reported and the value is
        // neither compared nor stored.
        String error = columns[columnIndex].formatValue(rowIndex, aValue);
        if (error != null) {
            // tell users that the value cannot be saved
            MessageBus.reportError(error);
            return;
        }

        // if the value of the field changed
        Object oldValue = columns[columnIndex].getValue(rowIndex);
        // Null-safe inequality: null to null is no change, otherwise equals() decides. Only real
        // changes reach setValue, onRowUpdated and the update event.
        if ((oldValue == null && aValue != null) || (oldValue != null && !oldValue.equals(aValue))) {
            // object has changed, propagate it
            columns[columnIndex].setValue(aValue, rowIndex);

            // Fetched after setValue, so onRowUpdated sees the row with the new value.
            Object row = getRowValue(rowIndex);
            onRowUpdated(row);

            // update the model
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }


    /**
     * Callback called after a value of a row was changed by editing the table.
     *
     * @param row object representing the row that was updated
     */
    protected void onRowUpdated(Object row) {
        // does nothing here, virtual fct
    }

    /**
     * Get the name of a specific column
     *
     * @param columnIndex Index of the column
     * @return the column name
     */
    @Override
    public String getColumnName(int columnIndex) {
        return columns[columnIndex].getTitle();
    }

    /**
     * @param rowIndex Index of the row
     * @param columnIndex Index of the column
     * @return <code>true</code> if the <code>editable</code> flag is set and
     * the cell is editable, or the column is set to always editable
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        // && binds tighter than ||, so frozen columns are editable even when editable is false.
        return editable && aColumn.isCellEditable(rowIndex) || aColumn.isFrozen();
    }

    /**
     * @param columnIndex Index of the column
     * @return The class instance of the column
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public Class getColumnClass(int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        return aColumn.getType();
    }


    // --------------------------------------------------
    // Own methods
    // --------------------------------------------------
    /**
     * Whether the cells of this model may be edited.
     */
    public boolean editable = true;

    /** Text describing the table's content, shown with it; null for none. */
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Told that the data named by notification changed; by default the rows are shown again. */
    public void refresh(String notification) {
        fireTableDataChanged();
    }

    /**
     * @param columnIndex Index of the column
     * @return The comparator of the column or null
     */
    @SuppressWarnings({"unchecked"})
    public final Comparator getComparator(int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        return aColumn.getComparator();
    }

    /**
     * @param columnIndex Index of the column
     * @return A cell describer for the cell value
     */
    public final TextDescriber getCellDescriber(int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        return aColumn.getRenderHint();
    }

    /**
     * Return the row object for a row in the table.
     *
     * @param rowIndex the rowIndex in the table
     * @return the row's value
     */
    public abstract Object getRowValue(int rowIndex);

    /**
     * Get the number of rows in the model
     *
     * @return the number of rows
     */
    @Override
    public abstract int getRowCount();

    /**
     * @param columnIndex Index of the column
     * @return The column width in pixels
     */
    public final int getColumnWidth(int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        return aColumn.getWidth();
    }

    /**
     * Returns the page size of the column, used as its maximum display width.
     *
     * @param columnIndex the column index
     * @return the page size
     */
    public final int getPageSizeAt(int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        return aColumn.getPageSize();
    }


    /**
     * @param columnIndex Index of the column
     * @return whether a maximum width is set for the column
     */
    public final boolean isMaxWidthSet(int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        // -1 means no maximum width.
        if (aColumn.getMaxWidth() != -1) {
            return true;
        }
        return false;
    }

    /**
     * @param columnIndex Index of the column
     * @return the columns maximum width or -1
     */
    public final int getMaxWidth(int columnIndex) {
        TableColumn2 aColumn = columns[columnIndex];
        return aColumn.getMaxWidth();
    }

    /**
     * Sets the visibility of a table column. If enabled, the column will try to
     * insert itself at the same index it holds in {@link #getColumnDefinitions}
     * . If it cannot find a matching index, it will prepend the column.
     *
     * @param column the column to modify
     * @param enable <code>true</code> or <code>false</code>, depending on the
     * current state
     * @return <code>false</code> if the column could <i>not</i> be removed. It
     * is not allowed for tables to be structured without any columns
     */
    public final boolean setColumnVisible(TableColumn2 column, boolean enable) {
        // Only hiding the last shown column is refused. Enabling a shown column or hiding a hidden
        // one returns true and still fires the structure change.
        if (!enable && columns.length == 1) {
            // removing the column would lead to a table with no columns which is not allowed
            return false;
        }
        if (enable) {
            if (!containsColumn(column)) {
                TableColumn2[] cols = new TableColumn2[columns.length + 1];
                // insert column
                int insertIndex = indexOfColumn(column, getColumnDefinitions());
                // -1 when the column is not among the definitions; it is then put first.
                if (insertIndex < 0) {
                    // insert column as the first one
                    cols[0] = column;
                    System.arraycopy(columns, 0, cols, 1, columns.length);
                } else {
                    if (insertIndex >= columns.length) {
                        // insert the column as last one
                        System.arraycopy(columns, 0, cols, 0, columns.length);
                        cols[cols.length - 1] = column;
                    } else {
                        // try to insert at the index position, assuming the
                        // array is sorted correctly
                        System.arraycopy(columns, 0, cols, 0, insertIndex);
                        cols[insertIndex] = column;
                        System.arraycopy(columns, insertIndex, cols, insertIndex + 1, columns.length - insertIndex);
                    }
                }
                columns = cols;
            }
        } else {
            if (containsColumn(column)) {
                // remove the column
                TableColumn2[] cols = new TableColumn2[columns.length - 1];
                int index = indexOfColumn(column, columns);
                System.arraycopy(columns, 0, cols, 0, index);
                // Shifts the tail one slot left: removing index 1 of 4 copies elements 2..3 into
                // slots 1..2.
                System.arraycopy(columns, index + 1, cols, index + 1 - 1, columns.length - (index + 1));
                columns = cols;
            }
        }
        // this will repaint the table
        fireTableStructureChanged();
        return true;
    }

    /**
     * Locates the index of the column in the array
     *
     * @param column the column to locate
     * @param cols the array of columns to search in
     * @return index in the array or -1
     */
    private static int indexOfColumn(TableColumn2 column, TableColumn2[] cols) {
        for (int i = 0; i < cols.length; i++) {
            TableColumn2 tc = cols[i];
            if (tc.equals(column)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks for all available columns whether they are visible in this model.
     * Useful to determine the state of a column selection, e.g. to create a menu.
     *
     * @return a boolean array representing the visible columns
     */
    public final boolean[] getVisibleFlags() {
        // Flags follow the order of getColumnDefinitions, not the display order.
        TableColumn2[] allCols = getColumnDefinitions();
        boolean[] flags = new boolean[allCols.length];
        for (int i = 0; i < allCols.length; i++) {
            flags[i] = containsColumn(allCols[i]);
        }
        return flags;
    }

    /**
     * Checks whether the column is displayed in the table
     *
     * @param column the column to test
     * @return <code>true</code> when the column is displayed,
     * <code>false</code> otherwise
     */
    private boolean containsColumn(TableColumn2 column) {
        for (TableColumn2 contained : columns) {
            if (column.equals(contained)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The column's render hint as a CellRenderer, or null when the column has none.
     */
    @Override
    public final CellRenderer getRenderer(int columnIndex) {
        final TextDescriber hint = getCellDescriber(columnIndex);
        if (hint == null || hint instanceof CellRenderer) {
            return (CellRenderer) hint;
        }
        return new CellRenderer() {
            @Override
            public String describe(Object value) {
                return hint.describe(value);
            }
        };
    }

    /**
     * The row objects the view had selected before its last reload; models that mark the
     * selection (e.g. in renderers) read it from here.
     */
    protected Collection selectedRows = java.util.Collections.emptyList();

    public void setSelectedRows(Collection rows) {
        selectedRows = rows;
    }

    public final Object getRowAt(int rowIndex) {
        return getRowValue(rowIndex);
    }

    public final int getPreferredWidth(int columnIndex) {
        return getColumnWidth(columnIndex);
    }

    /**
     * The displayed column, which gives the editor of each of its rows.
     */
    public final TableColumn2 getColumnEditor(int columnIndex) {
        return columns[columnIndex];
    }

    /**
     * Whether the displayed column gets a ColumnCellEditor. Some columns allow editing per row
     * (isCellEditable(row)), so every existing column gets one; the table asks isCellEditable before
     * it edits, and the editor falls back to the table's default where the column gives none.
     */
    public final boolean hasCellEditor(int columnIndex) {
        return columnIndex >= 0 && columnIndex < columns.length && columns[columnIndex] != null;
    }

    /**
     * Stores the column selection and order chosen in the column menu.
     */
    public final void updateColumns(TableColumnModel cols) {
        saveColumnSettings(cols);
    }

    /**
     * Takes over the current widths of the table's columns without storing the settings.
     */
    public final void applyColumnModel(TableColumnModel cols) {
        List l = new LinkedList();
        for (int i = 0; i < cols.getColumnCount(); i++) {
            l.add(cols.getColumn(i));
        }
        applyColumnWidths(l);
    }

    /**
     * Saves the column settings for the current model. If a column in
     * <code>cols</code> cannot be found it is silently discarded.
     *
     * As side-effect, stores the current column width for the displayed columns.
     *
     * @param cols the current column model of the table, containing actual
     * column widths and order
     */
    public final void saveColumnSettings(TableColumnModel cols) {
        // The column model holds the on-screen order, which becomes the stored index of each
        // column.
        int n = cols.getColumnCount();
        List l = new LinkedList();
        for (int i = 0; i < n; i++) {
            TableColumn c = cols.getColumn(i);
            l.add(c);
        }
        // build settings string and save it
        saveSettings(ColumnPrefs.buildSettingsString(l));
        // this uses/requires the current order of the table to specify the settings
        applyColumnWidths(l);

        MessageBus.reportInfo(Messages.getDefaultMessage("generic.in.colselection.saved")); //$NON-NLS-1$
    }

    /**
     * Copies the widths of the given table columns to the matching model columns.
     *
     * @param cols the list of columns to store
     */
    private void applyColumnWidths(List cols) {
        // for each TableColumn in the list
        for (Object o : cols) {
            TableColumn colSel = (TableColumn) o;
            // find the model column it is for
            for (final TableColumn2 c : columns) {

                // String.valueOf turns a null header into "null" instead of throwing; the first
                // collated match takes the width.
                if (!Messages.equalsCollated(c.getTitle(), String.valueOf(colSel.getHeaderValue()))) {
                    continue;
                }
                // save the width
                c.fixedWidth = colSel.getWidth();
                break;
            }
        }
    }

    /**
     * Stores a string containing the column setting for this model in the
     * configuration. The string should be in the format as specified in
     * {@link ColumnPrefs#buildSettingsString(java.util.List)}
     *
     * @param settings the settings string
     */
    protected void saveSettings(String settings) {
        AppPreferences.set(columnPrefs.prefsKey, settings);
    }
}
