package de.talvano.common.actions;

import SourceFile.Step;
import SourceFile.BackgroundTask;
import SourceFile.ActionExecutor;
import SourceFile.ActionBase;
import SourceFile.DialogRunner;
import SourceFile.AppException;
import SourceFile.BaseActionDialog2;

import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ActionRunner {

    @NonNls
    private static final Logger logger = Logger.getLogger(ActionRunner.class);

    /**
     * Shared with the worker thread and guarded by its own monitor. New actions are added at the
     * head. Lock order elsewhere is action monitor first, then this one.
     */
    private static final LinkedList queue = new LinkedList();

    private static final LinkedList runners = new LinkedList();

    /**
     * Read once at class load, so later changes to the headless property are not seen.
     */
    private static final boolean headless = GraphicsEnvironment.isHeadless();

    private static Thread thread;
    private static int threadCount = 0;

    private static Step progressDisplay;

    private static Color highlightColor;


    static {
        logger.debug("Debug enabled.");
        startThread();
    }

    public static void setProgressDisplay(Step progressDisplay) {
        ActionRunner.progressDisplay = progressDisplay;
    }

    /**
     * Only called from static init or under the queue lock, so threadCount and thread are not
     * raced. The first thread is "ActionRunner"; replacements are "ReanimatedActionRunner-1",
     * "-2", and so on.
     */
    private static void startThread() {
        final String threadName;
        if (threadCount == 0) {
            threadName = "ActionRunner";
        }
        else {
            threadName = "ReanimatedActionRunner-" + threadCount;
        }
        threadCount++;
        thread = new Thread(new ActionExecutor((byte) 0), threadName);
        thread.start();
    }

    /**
     * Replaces a worker that died, for example from an uncaught error, so queued actions are still
     * picked up.
     */
    private static void ensureThreadAlive() {
        if (!thread.isAlive()) {
            logger.error("Restarting ActionRunner-Thread");
            startThread();
        }
    }

    /**
     * <p>Adds an action to the queue and wakes the thread, if necessary.</p>
     *
     * @param action the action to queue
     */
    public static void queueAction(BackgroundTask action) {
        if (action == null) {
            return;
        }

        synchronized (queue) {
            // Duplicates are found by equals(). A rejected caller gets no signal except the log
            // entry.
            if (queue.contains(action)) {
                logger.error("duplicate action " + action.getName() + "; not executing.");
                return;
            }
            queue.addFirst(action);
            ensureThreadAlive();
            // notify() wakes a single waiter, which is enough while there is only one worker
            // thread.
            queue.notify();
        }
    }

    /** Queues the action, like queueAction. */
    public static void run(BackgroundTask action) {
        queueAction(action);
    }

    /** Queues the action, like queueAction. */
    public static void actionQueued(BackgroundTask action) {
        queueAction(action);
    }

    /**
     * <p>This method alternative to {@link #queueAction(BackgroundTask)} can be used to
     * enforce an order on actions.</p>
     * <p/>
     * <p>The method queues an action like queueAction(), but then waits
     * until the action is no longer in the queue.</p>
     * <p/>
     * <p>The method <b>never</b> returns an exit status.</p>
     *
     * @param action the action to queue.
     */
    public static void runAndWait(BackgroundTask action) {
        if (action == null) {
            return;
        }

        // wait() below releases this monitor while sleeping. The queue lock is taken inside it,
        // never the other way round.
        synchronized (action) {
            final boolean waiting;
            synchronized (queue) {

                

                // A duplicate is not queued again, but the caller still waits for the copy already
                // queued to leave.
                if (queue.contains(action)) {
                    logger.error("duplicate action " + action.getName() + "; not executing.");
                }
                else {
                    queue.addFirst(action);
                    ensureThreadAlive();
                    queue.notify();
                }
                waiting = true;
            }

            // waiting is always true. The loop ends only through the break, once the action is no
            // longer found in the queue.
            while (waiting) {
                try {
                    // The 500 ms timeout makes this poll, so it returns even if nothing ever
                    // notifies the action.
                    action.wait(500);
                }
                catch (InterruptedException e) {
                    // An interrupt does not end the wait. It is logged and polling continues.
                    logger.warn("interrupted unexpectedly", e);
                }
                synchronized (queue) {
                    if (queue.contains(action)) {
                        continue;
                    }
                    else {
                        break;
                    }
                }
            }
        }
    }


    /**
     * <p>This method is used from {@link ActionExecutor} to run an action in sync.</p>
     *
     * @param action the action to execute in sync
     */
    public static void executeAction(BackgroundTask action) {
        // The finished event fires only if preExecute, execute and the event itself complete. If
        // fireFinishedEvent throws, the error event fires as well.
        try {
            action.preExecute();
            action.execute();
            action.fireFinishedEvent();
        }
        catch (AppException e) {
            logger.info("controlled failure", e);
            action.fireErrorEvent();
        }
        catch (Throwable throwable) {
            logger.fatal("programming error in " + action.getName(), throwable);
            action.fireErrorEvent();
        }
    }

    /**
     * <p>Adds an action to the queue and wakes the thread, if necessary.</p>
     * <p>The passed object is passed to the <tt>apply()</tt> method of the
     * parameterizable action in question.</p>
     *
     * @param action the parameterizable action to queue
     * @param param  parameter for apply()
     */
    public static void queueParameterizedAction(ActionBase action, Object param) {
        if (action == null) {
            return;
        }

        synchronized (queue) {
            // The duplicate check runs before apply(), so an action that is already queued keeps
            // its parameter.
            if (queue.contains(action)) {
                logger.error("duplicate action " + action.getName() + "; not executing.");
                return;
            }
            // A null param leaves whatever argument the action already holds.
            if (param != null) {
                action.apply(param);
            }
            queue.addFirst(action);
            ensureThreadAlive();
            queue.notify();
        }
    }

    /**
     * <p>This method should be used to show dialogs which react to events in order
     * to preserve Thread-safety.</p>
     * <p>NOTE: This method does not use the {@link #queue}!</p>
     * <p>NOTE: You can use the Runner (the sub-thread in which the dialog is shown) to start actions. Note, however
     * that the actions are not enqueued via the normal {@link #queueAction(BackgroundTask)}-methode!<p>
     *
     * @param dialog The ActionDialog
     */
    public static void execute(ActionDialog dialog) {
        // Holding runners serialises runner selection and hand-over, so two callers never get the
        // same idle runner.
        synchronized (runners) {
            final DialogRunner runner = obtainRunner();
            // hand the dialog over to the runner and wake it
            DialogRunner.logger.trace("Entering LOCK 5");
            synchronized (runner.lock) {
                DialogRunner.logger.trace("Entered LOCK 5");
                // The chosen runner must not still hold a dialog. Otherwise this fails rather than
                // replace it.
                if (runner.currentDialog != null) {
                    throw new IllegalStateException();
                }
                runner.currentDialog = dialog;
                runner.currentActionDialog = dialog;
                runner.lock.notifyAll();
            }
            DialogRunner.logger.trace("Left LOCK 5");
        }
    }

    public static void showDialogWithArgument(BaseActionDialog2 dialog, Object param) {
        if (param != null) {
            dialog.setArgument(param);
        }
        execute(dialog);
    }

    /**
     * <p>This method should be used to show the {@link de.talvano.common.gui.AbstractDialog} <b>if</b>
     * the users is required to take a decision but the current thread <b>must not be blocked</b>.</p>
     * <p>NOTE: This method does not use the {@link #queue}!</p>
     * <p>NOTE: You can use the Runner (the sub-thread in which the dialog is shown) to start actions. Note, however
     * that the actions are not enqueued via the normal {@link #queueAction(BackgroundTask)}-methode!<p>
     *
     * @param dialog The Dialog in question
     */
    public static void execute(AbstractDialog dialog) {
        synchronized (runners) {
            final DialogRunner runner = obtainRunner();
            // hand the dialog over to the runner and wake it
            DialogRunner.logger.trace("Entering LOCK 4");
            synchronized (runner.lock) {
                DialogRunner.logger.trace("Entered LOCK 4");
                if (runner.currentDialog != null) {
                    throw new IllegalStateException();
                }
                runner.currentDialog = dialog;
                // Cleared so that an ActionDialog from an earlier use of this runner is not left
                // behind.
                runner.currentActionDialog = null;
                runner.lock.notifyAll();
            }
            DialogRunner.logger.trace("Left LOCK 4");
        }
    }

    /**
     * <p>This method tries to obtain a fresh DialogRunner. The return value can be used to
     * synchronize the caller thread with the runner.</p>
     *
     * @return a ready-to-use runner
     */
    private static DialogRunner obtainRunner() {
        for (Iterator iterator = runners.iterator(); iterator.hasNext();) {
            final DialogRunner candidate = (DialogRunner) iterator.next();
            if (!candidate.isDialogClosed()) continue;
            if (logger.isDebugEnabled()) {
                logger.debug("showing dialog using existing Runner " + candidate.threadName);
            }
            return candidate;
        }

        final DialogRunner runner = new DialogRunner();
        if (logger.isDebugEnabled()) {
            logger.debug("showing dialog using new Runner: " + runner.threadName);
        }
        runners.add(runner);
        return runner;
    }

    /**
     * <p>Method to check if an action is queued in the method.</p>
     * <p>One use case is in implementations of <code>setEnabled</code>.</p>
     *
     * @param action the action to check for
     * @return true if the action is queued
     */
    public static boolean isQueued(BackgroundTask action) {
        // Matches by equals(), like the duplicate check in queueAction.
        synchronized (queue) {
            return queue.contains(action);
        }
    }

    /**
     * <p>Set the highlight color to use for the current gui theme.</p>
     *
     * @param color the color to set the hightlight color to.
     */
    public static void setHighlightColor(Color color) {
        ActionRunner.highlightColor = color;
    }

    /**
     * Informs the progress display that progress was made.
     */
    public static void informProgressDisplay() {
        logger.debug("Informing progress display");
        ActionExecutor.wakeHider();
    }

    public static boolean isHeadless() {
        return headless;
    }

    /**
     * This is the live list, not a copy. Synchronise on it as this class does.
     */
    public static LinkedList getQueue() {
        return queue;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static Step getProgressDisplay() {
        return progressDisplay;
    }

    public static Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * invokes 'run' on the edt (event-dispatcher-thread) and blocks until the gui is ready again....
     *
     * @param run -
     */
    public static void invokeOnEdt(Runnable run) {
        // invokeAndWait throws if called on the event dispatch thread itself. Failures inside run
        // are logged, not passed to the caller.
        try {
            EventQueue.invokeAndWait(run);
        }
        catch (InterruptedException e) {
            logger.error(e);
        }
        catch (InvocationTargetException e) {
            logger.error(e);
        }
    }

}
