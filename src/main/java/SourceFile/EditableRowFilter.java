package SourceFile;

import javax.swing.JComponent;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/**
 * A row filter of a table view that the user sets up in its own editor panel. The views offer
 * their filters in a combo box, by label.
 */
public abstract class EditableRowFilter extends RowFilter<TableModel, Integer> {

    /** The name of the filter in the view's filter choice; unique within a view. */
    public abstract String getLabel();

    /** The panel in which the user sets up the filter. */
    public abstract JComponent createEditorPanel();

    /** Whether the filter can be used as it is set up. */
    public abstract boolean isValid();

    /** Whether the filter currently hides rows. */
    public abstract boolean isApplied();

    /** Resets the filter so that it lets every row pass. */
    public abstract void clear();

    @Override
    public String toString() {
        return getLabel();
    }
}
