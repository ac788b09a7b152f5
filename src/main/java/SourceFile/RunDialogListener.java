package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.AbstractDialog;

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
     * Runs the dialog through the action runner. */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ActionRunner.execute(this.dialog);
    }
}
