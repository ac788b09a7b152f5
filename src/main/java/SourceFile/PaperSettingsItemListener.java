/*
 * On any item state change in the settings list, calls refresh7 on the panel's parent, which is
 * used without a null check.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PaperSettingsItemListener implements ItemListener {
    private PaperSettingsPanel2 panel;

    PaperSettingsItemListener(PaperSettingsPanel2 p) {
        panel = p;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        panel.parent.refresh7();
    }
}
