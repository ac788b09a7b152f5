/*
 * Behaves like ActionDialogExecListener: each action event passes the stored dialog to
 * ActionRunner.execute, whatever the event's source, command or modifiers.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDialogRunListener implements ActionListener {
    private ActionDialog dialog;

    ActionDialogRunListener(final ActionDialog dlg) {
        this.dialog = dlg;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ActionRunner.execute(this.dialog);
    }
}
