/*
 * Flips allSelected on each press and sets every box to the new value. updateToggleText then
 * recomputes the flag and the button text from the boxes. Example: with two of three boxes
 * checked, allSelected is false, so a press checks all three.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleAllListener implements ActionListener {
    private SelectableListPanel panel;

    ToggleAllListener(SelectableListPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.allSelected = !panel.allSelected;
        for (int i = 0; i < panel.items.size(); i++) {
            final BoundCheckBox checkBox = (BoundCheckBox) panel.checkBoxes.get(i);
            checkBox.setSelected(panel.allSelected);
        }
        panel.updateToggleText();
    }
}
