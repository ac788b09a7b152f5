package SourceFile;

import java.util.List;

import javax.swing.DefaultCellEditor;

/**
 * Combo Cell.
 *
 */
public final class ComboCell {

    /**
     * Index into the columns list, or -1 if unused.
     */
    int selectedIndex;

    /**
     * Reference to the model
     */
    final AbstractAssignColumnsStep panel;

    /**
     * Editor for the Combo Cell. Set once.
     */
    DefaultCellEditor editor;

    /**
     * The Combo Box for the AutoSizeComboBox. Set once.
     */
    public AutoSizeComboBox combo;

    /**
     * ComboCell.
     * 
     * @param guiModel
     *            Model, used for accessing the ExportFields lists.
     * @param i
     *            The index of the column in the table.
     */
    private ComboCell(final AbstractAssignColumnsStep guiModel, final int i) {
        this.panel = guiModel;
        this.selectedIndex = i;

        combo = new AutoSizeComboBox();
        // The listener does nothing while the panel is not ready.
        combo.addActionListener(new ComboCellSelectionListener(this));

        editor = new DefaultCellEditor(combo);
    }

    /**
     * Updates the Combo Box.
     * 
     * @param fields
     *            All possible fields
     * @param unused
     *            The unused option
     */
    public final void update(final List fields, final AbstractExportField unused) {
        combo.removeAllItems();
        combo.setItems(fields);
        // The unused option always comes last in the list.
        combo.addItem(unused);
        AbstractExportField selectedItem;
        // -1 selects the unused option. Any other index must be valid in panel.columns.
        if (selectedIndex >= 0) {
            selectedItem = (AbstractExportField) panel.columns.get(selectedIndex);
        }
        else {
            selectedItem = unused;
        }
        combo.setSelectedItem(selectedItem);
        combo.setToolTipText(selectedItem.key());
    }

    /**
     * The marker is ignored.
     */
    ComboCell(final AbstractAssignColumnsStep guiModel, final int i, final byte marker) {
        this(guiModel, i);
    }
}
