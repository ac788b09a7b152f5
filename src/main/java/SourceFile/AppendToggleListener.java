/*
 * Enables the order spinner of a category editor only while the "Am Ende einfügen" checkbox is
 * unchecked, and reapplies this on each checkbox state change.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AppendToggleListener implements ItemListener {
    private CategoryEditPanel panel;

    AppendToggleListener(CategoryEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        panel.orderCombo.setEnabled(!panel.appendCheckBox.isSelected());
    }
}
