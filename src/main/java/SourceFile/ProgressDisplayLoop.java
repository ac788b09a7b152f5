/*
 * Background loop that hides an ActionExecutor's progress dialog. It waits on the shared hiderLock
 * until a dialog is set, then checks every 300 ms while dialogShown is true. Once the flag is
 * false it hides the dialog, disposes it if it is a ProgressDialog2, clears the field, restarts
 * the progress display and wakes all waiters. The first wait has no timeout, so setting
 * progressDialog must be followed by a notify on hiderLock; the loop never ends.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ProgressDisplayLoop implements Runnable {
	private ActionExecutor outer;

	ProgressDisplayLoop(ActionExecutor actionExecutor) {
        outer = actionExecutor;
    }

    @Override
    public final void run() {
        while (true) {
            synchronized (ActionExecutor.hiderLock) {
                while (outer.progressDialog == null) {
                    try {
                        ActionRunner.getLogger().trace("Waiting on PROGRESS_DISPLAYER_LOCK 6");
                        // An interrupt is logged and the wait repeated, so it never stops the
                        // loop.
                        ActionExecutor.hiderLock.wait();
                        ActionRunner.getLogger().trace("Notified at PROGRESS_DISPLAYER_LOCK 6");
        
                    } catch (InterruptedException ex) {
                        ActionRunner.getLogger().warn("interrupted unexpectedly", ex);
                    }
                }
            }

            synchronized (ActionExecutor.hiderLock) {
                while (outer.dialogShown) {
                    try {
                        ActionRunner.getLogger().trace("Waiting on PROGRESS_DISPLAYER_LOCK 6");
                        // The timeout makes dialogShown be rechecked at least every 300 ms even
                        // without a notify.
                        ActionExecutor.hiderLock.wait(300L);
                        ActionRunner.getLogger().trace("Notified at PROGRESS_DISPLAYER_LOCK 6");
        
                    } catch (InterruptedException ex) {
                        ActionRunner.getLogger().warn("interrupted unexpectedly", ex);
                    }
                }
            
                outer.progressDialog.setVisible(false);
                if (outer.progressDialog instanceof ProgressDialog2) {
                    ((ProgressDialog2) outer.progressDialog).dispose();
                }
                outer.progressDialog = null;
                if (ActionRunner.getProgressDisplay() != null) {
                    ActionRunner.getProgressDisplay().start2();
                }
                // Wakes every thread waiting on hiderLock for the dialog to be gone.
                ActionExecutor.hiderLock.notifyAll();
            }
        }
    }
}
