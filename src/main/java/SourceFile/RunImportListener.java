package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * RunImportListener.
 *
 */
final class RunImportListener implements ActionListener {

    /** The parent panel. */
    private AbstractAssignColumnsStep panel;

    /**
     * Runs the import action of the panel.
     * 
     * @param parent
     *            panel
     */
    RunImportListener(final AbstractAssignColumnsStep parent) {
        this.panel = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed
     * (java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The shared notifier gets its encoding and input overwritten on every click before it is
        // queued. fileSelection must be a FileSelectionModel.
        panel.finishedNotifier.encoding = (Encoding) panel.encodingBox.getSelectedItem();
        panel.finishedNotifier.input = (FileSelectionModel) panel.data;
        ActionRunner.actionQueued(panel.finishedNotifier);
    }
}
