/*
 * Calls refresh7 only when the combo's selection really changes, comparing it by equals with
 * lastSelected. Events are ignored while updatesEnabled is false, as during
 * EmptyAwareComboBox.fillItems.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionListener implements ActionListener {
    private Refreshable callback;
    private AutoSizeComboBox comboBox;

    ComboSelectionListener(AutoSizeComboBox comboBox, Refreshable callback) {
        this.comboBox = comboBox;
        this.callback = callback;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!this.comboBox.updatesEnabled) {
            return;
        }
        final Object selectedItem = this.comboBox.getSelectedItem();
        // E.g. null to "A" and "A" to "B" fire, while "A" to an equal "A" or null to null do not.
        if (this.comboBox.lastSelected == null && selectedItem != null || this.comboBox.lastSelected != null && !this.comboBox.lastSelected.equals(selectedItem)) {
            this.callback.refresh7();
        }
        this.comboBox.lastSelected = selectedItem;
    }
}
