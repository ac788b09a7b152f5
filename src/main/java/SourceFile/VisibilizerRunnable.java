package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Endless worker ("ProgressDialogVisibilizer") of an ActionExecutor: once the executor marks its
 * progress display as shown, the display is activated and made visible on the event thread.
 * Each display is shown once.
 */
final class VisibilizerRunnable implements Runnable {
    private final ActionExecutor owner;

    VisibilizerRunnable(ActionExecutor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Displayable shown = null;
        while (true) {
            Displayable display;
            synchronized (ActionExecutor.visibilizerLock) {
                // Polls every 300 ms as well, since not every change of the flags notifies.
                while (!owner.dialogShown || owner.progressDialog == null || owner.progressDialog == shown) {
                    try {
                        ActionExecutor.visibilizerLock.wait(300L);
                    } catch (InterruptedException e) {
                        ActionRunner.getLogger().warn("interrupted unexpectedly", e);
                    }
                }
                display = owner.progressDialog;
            }
            shown = display;
            if (display instanceof Displayable) {
                ActionRunner.invokeOnEdt(new ProgressDisplayRunner(this, display));
            }
        }
    }
}
