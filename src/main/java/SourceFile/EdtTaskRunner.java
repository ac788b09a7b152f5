/*
 * Executable that shows the panel's current page on the Swing event thread and blocks until that
 * finishes; interruption and exceptions from showCurrentPage are logged rather than rethrown.
 */
package SourceFile;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

final class EdtTaskRunner implements Executable {
    final RecoReviewPanel owner;

    EdtTaskRunner(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void execute() {
        try {
            // Must not be called on the event thread itself, where invokeAndWait throws an Error.
            SwingUtilities.invokeAndWait(new EdtRunnable(this));
        } catch (InterruptedException e) {
            RecoReviewPanel.logger.error("interrupt", e);
        } catch (InvocationTargetException e) {
            RecoReviewPanel.logger.error("unknown", e);
        }
    }
}
