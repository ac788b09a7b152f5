/*
 * Passes each item event of the yes button on to every entry of the panel's listeners list, in
 * list order. Each entry must be an ItemListener, or the cast fails.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleForwardListener implements ItemListener {
    private YesNoPanel panel;

    ToggleForwardListener(YesNoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        for (Object o : panel.listeners) {
            final ItemListener listener = (ItemListener) o;
            listener.itemStateChanged(itemEvent);
        }
    }
}
