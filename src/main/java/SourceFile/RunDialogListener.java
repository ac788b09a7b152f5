package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Action listener for opening dialog. */
final class RunDialogListener implements ActionListener{
    /**
     * One dialog instance is held; every click executes that same instance again.
     */
    private AbstractDialog dialog;

    RunDialogListener(final AbstractDialog dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc}
     * Runs the dialog through the action runner; an action dialog's task runs once it is confirmed. */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (this.dialog instanceof ActionDialog) {
            ActionRunner.execute((ActionDialog) this.dialog);
        } else {
            ActionRunner.execute(this.dialog);
        }
    }
}
