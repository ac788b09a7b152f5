/*
 * Runnable for the event queue that moves keyboard focus into the confirm dialog's password field
 * once pending events have run.
 */
package SourceFile;

final class FocusPasswordFieldTask implements Runnable {
    private PasswordConfirmDialog dialog;

    FocusPasswordFieldTask(PasswordConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.confirmField.requestFocusInWindow();
    }
}
