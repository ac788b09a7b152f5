package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Macht das Eingabefeld für den Namen des generischen Fragebogens aktiv oder inaktiv. */
final class GenericToggleListener implements ActionListener {
    /**
     * Erzeuge interaktiven Listener.
     *
     * @param panel Seite mit Checkbox und Eingabefeld.
     */
    GenericToggleListener(final EmailComposeStep2 panel) {
        owner = panel;
    }

    private EmailComposeStep2 owner;

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Editable exactly while the box is checked. Both fields exist, because the listener is
        // added only when the feature is on.
        owner.genericNameField.setEditable(owner.genericCheckBox.isSelected());
    }
}
