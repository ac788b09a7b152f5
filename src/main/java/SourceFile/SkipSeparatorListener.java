/*
 * Moves an AutoSizeComboBox's selection off the special item returned by access$800, stepping in
 * the direction the user moved. It records the resulting index in unusedCount for the next event
 * and does nothing when the combo has no such item.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SkipSeparatorListener implements ActionListener {
    private AutoSizeComboBox comboBox;

    private SkipSeparatorListener(AutoSizeComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (AutoSizeComboBox.access$800(this.comboBox) == null) {
            return;
        }
        Object selectedItem = this.comboBox.getSelectedItem();
        int selectedIndex = this.comboBox.getSelectedIndex();
        while (selectedItem == AutoSizeComboBox.access$800(this.comboBox)) {
            // unusedCount holds the previous index: moving up keeps stepping up, otherwise down;
            // e.g. from index 3 onto the item at 2 selects 1, and from 1 onto 2 selects 3.
            if (this.comboBox.unusedCount > selectedIndex) {
                selectedIndex--;
            } else {
                selectedIndex++;
            }
            this.comboBox.setSelectedIndex(selectedIndex);
            selectedItem = this.comboBox.getSelectedItem();
            this.comboBox.unusedCount = selectedIndex;
        }
        this.comboBox.unusedCount = selectedIndex;
    }

    // The byte parameter only gives this accessor constructor its own signature.
    SkipSeparatorListener(AutoSizeComboBox comboBox, byte unused) {
        this(comboBox);
    }
}
