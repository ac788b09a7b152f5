package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Listens for actions in the combo boxes.
 *
 */
final class ComboCellSelectionListener implements ActionListener {

    /**
     * The parent cell, to access the "index" position.
     */
    private ComboCell owner;

    /**
     * Listens for actions in the combo boxes.
     * 
     * @param cell
     *            ComboCell.
     */
    ComboCellSelectionListener(final ComboCell cell) {
        this.owner = cell;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed
     * (java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        // Events fired while the combo is being filled are ignored.
        if (!owner.panel.ready) {
            return;
        } // stop if not initialised
        AbstractExportField oldSelected = null;
        if (owner.selectedIndex >= 0) {
            oldSelected = (AbstractExportField) owner.panel.columns.get(owner.selectedIndex);
        }
        AbstractExportField newSelected = (AbstractExportField) owner.combo.getSelectedItem();
        if (!newSelected.equals(oldSelected)) {
            int oldIndex = owner.selectedIndex;
            // saving the new one.
            if (newSelected.isVisible()) {
                // If the field is not found in columns, the index stays unchanged.
                for (int i = 0; i < owner.panel.columns.size(); i++) {
                    if (newSelected.equals(owner.panel.columns.get(i))) {
                        owner.selectedIndex = i;
                        break;
                    }
                }
            }
            else {
                owner.selectedIndex = -1;
            }

            // This swaps indexes. Another cell holding the new field takes the old index, or -1,
            // so a field is assigned to at most one column.
            if (newSelected.isVisible()) {
                // update the old one for all items (find it)
                // Is only in there if it is visible.
                for (ComboCell cell : (List<ComboCell>) owner.panel.columnViews) {
                    if (cell != owner && cell.selectedIndex == owner.selectedIndex) {
                        cell.selectedIndex = oldIndex;
                        break;
                    }
                }
            }

            // All combo boxes are refreshed after the change.
            owner.panel.updateColumns();
        }
    }
}
