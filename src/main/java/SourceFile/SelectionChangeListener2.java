package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionChangeListener2 implements ItemListener {
    private Refreshable listener;
    private ActionRadioButton button;

    SelectionChangeListener2(ActionRadioButton button, Refreshable listener) {
        this.button = button;
        this.listener = listener;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Runs on both selection and deselection, since the event's state is not checked.
        this.listener.refresh7();
    }
}
