package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JTable;

/**
 * Dialog for exporting the columns of a table
 *
 * @see ColumnPrefs#buildColumnList(TableColumn2[], String)
 */
public abstract class ColumnSet extends ActionDialog {
    /**
     * the table whose columns are exported
     */
    protected JTable table;

    /**
     * The table name
     */
    protected String title;

    /**
     * Constructor, creates a dialog for the export of the table
     *
     * @param table the table to export
     * @param title the title of the table
     * @param pText unused
     */
    protected ColumnSet(JTable table, String title, boolean pText) {
        // The dialog title is a fixed message; the table title is only kept in the field for
        // subclasses.
        super(Messages.getDefaultMessage("tablexport.ti.text"));
        this.table = table;
        this.title = title;
    }
}
