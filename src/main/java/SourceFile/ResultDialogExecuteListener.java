package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener that executes an {@link ActionDialog} to save the contents of a {@link ResultDialogBase}.
 *
 */
final class ResultDialogExecuteListener implements ActionListener {

    /**
     * The dialog that owns the button.
     */
    private ResultDialogBase owner;

    /**
     * The save dialog to execute
     */
    private ActionDialog dialog;

    /**
     * Creates a new {@link ResultDialogExecuteListener} that executes the given {@link ActionDialog} via {@link ActionRunner}.
     *
     * @param owner  the owner of the button
     * @param dialog the dialog to present
     */
    ResultDialogExecuteListener(ResultDialogBase owner, ActionDialog dialog) {
        // One listener per button; the same dialog instance is kept for every click.
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Executes the save dialog.
     *
     * @param e the ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each click runs the same ActionDialog again through ActionRunner; nothing from the event
        // is used.
        ActionRunner.execute(dialog);
    }
}
