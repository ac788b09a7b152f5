/*
 * Each instance starts its own named thread at construction, running DialogRunnerLoop with a
 * VisibilityTask bound to this runner. lock guards currentDialog, which isDialogClosed reads with
 * trace logging around the lock. The two static access methods clear currentDialog or
 * currentActionDialog, ignore their dialog argument and always return null.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class DialogRunner {
    public static final Logger logger = Logger.getLogger(DialogRunner.class);
    public final Object lock = new Object();
    private static int counter = 0;
    public AbstractDialog currentDialog;
    public ActionDialog currentActionDialog;

    @NonNls
    public String threadName;

    public DialogRunner() {
        // The static counter numbers runners in creation order, e.g. the first thread is named
        // "DialogRunner0" and the next "DialogRunner1".
        this.threadName = new StringBuilder("DialogRunner").append(counter++).toString();
        VisibilityTask view = new VisibilityTask(this, (byte) 0);
        new Thread(new DialogRunnerLoop(this, view), this.threadName).start();
    }

    public final boolean isDialogClosed() {
        boolean closed;
        try {
            logger.trace("Entering LOCK 3");
            synchronized (this.lock) {
                logger.trace("Entered LOCK 3");
                closed = this.currentDialog == null;
            }
        } finally {
            logger.trace("Left LOCK 3");
        }
        return closed;
    }

    static AbstractDialog access$900(DialogRunner runner, AbstractDialog dialog) {
        runner.currentDialog = null;
        return null;
    }

    static ActionDialog access$1000(DialogRunner runner, ActionDialog dialog) {
        runner.currentActionDialog = null;
        return null;
    }
}
