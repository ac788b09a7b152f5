package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to all kinds of changes and re-parses the data.
 *
 */
final class ColumnInputItemListener implements ItemListener {

    /** The parent panel. */
    private AbstractAssignColumnsStep panel;

    /**
     * Listens to all kinds of changes that require a reparse of the File.
     * 
     * @param parent
     *            The parent panel.
     */
    ColumnInputItemListener(final AbstractAssignColumnsStep parent) {
        this.panel = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ItemListener#itemStateChanged
     * (java.awt.event.ItemEvent)
     */
    @Override
    public final void itemStateChanged(final ItemEvent evt) {
        // JComboBox fires both a deselect and a select event, so one change can reparse twice.
        panel.parseInput();
    }
}
