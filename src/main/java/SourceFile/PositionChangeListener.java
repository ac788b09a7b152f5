package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refreshes the offered positions when the print mode changes.
 */
final class PositionChangeListener implements ItemListener {

    /**
     * The owning option panel that owns this handler.
     */
    private ExtraDocumentOption owner;

    /**
     * Creates a new change listener for the given option panel.
     *
     * @param owner the owning option panel to be notified about this handler.
     */
    PositionChangeListener(ExtraDocumentOption owner) {
        // Keeps a reference to the owner so mode changes can rebuild its position list.
        this.owner = owner;
    }

    /**
     * Refreshes the position combo to fitting values.
     *
     * @param e the event that happened in the print option.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Rebuilds the positions for any item event, whatever its state change.
        owner.refreshPositionItems();
    }

}
