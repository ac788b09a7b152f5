package SourceFile;

/**
 * Base of the parameter tables whose models build their own columns (getColumns, or createColumns
 * once). The displayed columns follow the stored column settings and are set up on first use,
 * after the subclass has filled its data.
 */
public abstract class DbParamTableModelBase extends BaseTableModel {

    /** Columns built by createColumns, kept for later calls. */
    private TableColumn2[] definitions;

    /** Text the rows are filtered by; null or empty shows all rows. */
    protected String filter;

    protected DbParamTableModelBase() {
        super(false);
    }

    /**
     * All columns the model offers. Built once by createColumns; models that keep their own
     * columns override this.
     */
    public TableColumn2[] getColumns() {
        if (definitions == null) {
            definitions = createColumns();
        }
        return definitions;
    }

    /**
     * Builds the columns for getColumns. Only models that do not override getColumns need it.
     */
    protected TableColumn2[] createColumns() {
        throw new UnsupportedOperationException(getClass().getName() + " does not build its columns");
    }

    @Override
    public final TableColumn2[] getColumnDefinitions() {
        return getColumns();
    }

    /** The key of the column settings; by default the model's class name. */
    @Override
    protected String getModelName() {
        return getClass().getName();
    }

    /** The title of the table; by default its settings key. */
    public String getTitle() {
        return getModelName();
    }

    /**
     * Sets the filter text and tells the table to show the rows again.
     */
    public void setFilter(String filter) {
        this.filter = filter;
        fireTableDataChanged();
    }

    /**
     * The displayed columns are built from the stored settings the first time the table asks.
     */
    @Override
    public int getColumnCount() {
        if (columns == null) {
            applyColumnSettings();
        }
        return super.getColumnCount();
    }
}
