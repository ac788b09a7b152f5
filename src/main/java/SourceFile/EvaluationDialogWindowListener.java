/*
 * Window hooks for EvaluationSelectionDialog. Activation clears evalSaved and focuses the combo
 * box. Closing the window runs closeDialog, and its lock cleanup, only if no evaluation was saved
 * since the last activation.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EvaluationDialogWindowListener extends WindowAdapter {
    private EvaluationSelectionDialog dialog;

    EvaluationDialogWindowListener(EvaluationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        dialog.evalSaved = false;

        dialog.evalSelector.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        if (!dialog.evalSaved) {
            dialog.closeDialog();
        }
    }
}
