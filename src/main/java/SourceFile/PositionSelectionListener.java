package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Updates the enabled state of the file name text field when the position
 * selection changes.
 */
final class PositionSelectionListener implements ItemListener {

    /**
     * The owning option panel that owns this handler.
     */
    private ExtraDocumentOption owner;

    /**
     * Creates a new item listener for the given owner option panel.
     *
     * @param owner the owning option panel.
     */
    PositionSelectionListener(ExtraDocumentOption owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the enabled state of the file path input.
     *
     * @param e the event happened in the position combo of the owning option
     * panel.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Also fires while refreshPositionItems adds or removes items, which keeps the file field
        // state in sync with every rebuild.
        owner.updateTextFieldState();
    }
}
