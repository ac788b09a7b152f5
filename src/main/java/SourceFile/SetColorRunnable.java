/*
 * Passes the progress dialog to the ActionRunner progress display and shows it. It then applies
 * the ActionRunner highlight colour to the dialog's progress bars.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Color;

/**
 * Zeigt den Fortschrittsdialog an und übernimmt die Hervorhebungsfarbe.
 */
final class SetColorRunnable implements Runnable {
    private ProgressDialog dialog;
    private ActionExecutor executor;

    SetColorRunnable(ActionExecutor executor, ProgressDialog dialog) {
        this.executor = executor;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ActionRunner.getProgressDisplay().accept(dialog);
        dialog.setVisible(true);
        final Color color = ActionRunner.getHighlightColor();
        // Stored even when null; the bars are recoloured only for a non-null colour, and the
        // secondary bar only if it exists.
        dialog.color = color;
        if (color != null) {
            dialog.progressBar.setForeground(color);
            if (dialog.secondaryProgressBar != null) {
                dialog.secondaryProgressBar.setForeground(color);
            }
        }
    }
}
