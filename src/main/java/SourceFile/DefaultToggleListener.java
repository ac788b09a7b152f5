/*
 * Makes a default-value panel editable while its "use default" checkbox is checked and read-only
 * while it is unchecked, on every state change.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DefaultToggleListener implements ItemListener {
    private DefaultValuePanel panel;

    DefaultToggleListener(DefaultValuePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        panel.setEditable2(panel.useDefaultCheckBox.isSelected());
    }
}
