/*
 * Forwards every item state change to refresh7; a button-group switch deselects one button and
 * selects another, giving two events.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RadioButtonSelectionListener implements ItemListener {
    private Refreshable listener;
    private ActionRadioButton button;

    RadioButtonSelectionListener(ActionRadioButton button, Refreshable listener) {
        this.button = button;
        this.listener = listener;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        this.listener.refresh7();
    }
}
