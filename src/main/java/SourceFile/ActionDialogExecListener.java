/*
 * Listener that, on every action event, hands the action dialog given at construction to
 * ActionRunner.execute and ignores the event's source and details.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDialogExecListener implements ActionListener {
    private ActionDialog dialog;

    ActionDialogExecListener(final ActionDialog dlg) {
        this.dialog = dlg;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ActionRunner.execute(this.dialog);
    }
}
