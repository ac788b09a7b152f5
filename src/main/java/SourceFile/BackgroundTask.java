/*
 * Base for long-running work that subclasses define through execute, getName and
 * progressDialogLevel. Progress comes in several shapes: a fraction of a total, a position inside
 * a min..max band, or a plain percentage. All of them funnel into one method that clamps the
 * value, applies any override texts and hands a ParallelCourseConfig to the progress consumer.
 * Cancellation is cooperative: preExecute clears a flag, cancel sets it, and execute must poll
 * checkCanceled to stop. Finished, error and cancel events go to whichever listeners and
 * ActionDialog have been set.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;
import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public abstract class BackgroundTask implements ImportProgressListener {
    public static final int PROGRESS_DIALOG_LEVEL_DELAYED = 0;
    public static final int PROGRESS_DIALOG_LEVEL_SINGLE = 1;
    public static final int PROGRESS_DIALOG_LEVEL_DOUBLE = 2;
    public static final int PROGRESS_DIALOG_LEVEL_NONE = 3;
    /**
     * When set through setOverrideMessages, these replace the title and message of every later
     * progress update.
     */
    private String overrideProgressTitle;
    private String overrideProgressMessage;
    private ErrorLogger errorListener;
    private CancelListener canceledListener;
    private String succeededMsg;
    private String failedMsg;
    protected String statusMsg;
    protected ResultConsumer progressListener;
    private Executable finishedListener;
    /**
     * One-shot finished listener: it runs on the next finished event and is then cleared, and a
     * cancel or error event discards it without running it.
     */
    private Executable volatileFinishedListener;
    private ActionDialog actionDia;
    /**
     * Elapsed milliseconds as computed by setExecutionTime.
     */
    private long lastExecutionTime;
    /**
     * Set by cancel, cleared by preExecute and polled by checkCanceled.
     */
    private boolean canceled;

    static {
        Logger.getLogger(BackgroundTask.class);
    }

    public BackgroundTask() {
    }

    @Override
    public void fireProgress(final double current, final double total, final String title, final String message) {
        // Maps current/total onto the band 0..100, so 3 of 4 gives 75.
        this.fireProgress(current, total, 0, 100, title, message);
    }

    public void fireProgress(final double current, final int min, final int max, final String title, final String message) {
        // Treats current as a percentage of the min..max band: current 50 with min 20 and max 60
        // gives 40.
        this.fireProgress(current, 100.0D, min, max, title, message);
    }

    public void fireProgress(final double current, final double total, final int min, final int max, final String title, final String message) {
        this.fireProgress(current, total, (double) min, (double) max, title, message);
    }

    @Override
    public void fireProgress(final double current, final double total, final double min, final double max, final String title, final String message) {
        // Linear interpolation truncated by the int cast: current 1, total 3, min 10, max 40 gives
        // 10 + 30 * 1 / 3 = 20. A total of zero yields NaN or an infinity, which the cast turns
        // into 0 or an extreme int that the clamp then brings back into range.
        this.fireProgress((int) (min + (max - min) * current / total), title, message);
    }

    @Override
    public void fireProgress(final int current, final int total, final int min, final int max, final String title, final String message) {
        // The int arguments are widened so the fraction is computed in floating point instead of
        // by integer division.
        this.fireProgress((double) current, (double) total, min, max, title, message);
    }

    @Override
    public void fireProgress(final int progress, final String title, final String message) {
        this.fireProgress(progress, title, message, null);
    }

    public void fireProgress(final int progress, final String title, final String message, final JComponent comp) {
        // progress is kept between 1 and 99
        int fixedProgress = Math.max(Math.min(progress, 99), 1);
        String fixedTitle = this.overrideProgressTitle != null ? this.overrideProgressTitle : title;
        String fixedMessage = this.overrideProgressMessage != null ? this.overrideProgressMessage : message;
        ParallelCourseConfig update = new ParallelCourseConfig();
        update.progress = fixedProgress;
        update.title = fixedTitle;
        update.message = fixedMessage;
        update.level = 1;
        update.component = comp;
        if (fixedProgress == 0) {
            update.level = 0;
        }

        if (fixedProgress >= 100) {
            update.level = 2;
        }

        // Without a consumer the update is built and then dropped.
        if (this.progressListener != null) {
            this.progressListener.accept(update);
        }
    }

    public void setProgressListener(final ResultConsumer progressListener) {
        this.progressListener = progressListener;
    }

    public abstract void execute();

    public abstract String getName();

    public String getImageIconName() {
        return null;
    }

    public abstract int progressDialogLevel();

    public boolean isSendingAdditionalProgressComponent() {
        return false;
    }

    public BackgroundTask getSecondaryAction() {
        return null;
    }

    public boolean cancelable() {
        return false;
    }

    public final void cancel() {
        // Only subclasses that override cancelable to return true can be cancelled; for all others
        // this throws UnsupportedOperationException.
        if (!this.cancelable()) {
            throw new UnsupportedOperationException();
        } else {
            this.canceled = true;
        }
    }

    public void preExecute() {
        // Must run before each execute so that a cancel left over from an earlier run does not
        // stop the new one.
        this.canceled = false;
    }

    public void fireCancelEvent(final String msg) {
        if (this.canceledListener != null) {
            this.canceledListener.actionCanceled(msg);
        }

        if (this.actionDia != null) {
            this.actionDia.notifyCanceled(msg);
        }

        // The one-shot finished listener is discarded here without running.
        if (this.volatileFinishedListener != null) {
            this.volatileFinishedListener = null;

        }
    }

    public void fireErrorEvent(final String msg, final Throwable ex) {
        if (this.errorListener != null) {
            this.errorListener.logError(msg, ex);
        }

        if (this.actionDia != null) {
            this.actionDia.notifyError(msg, ex);
        }

        if (this.volatileFinishedListener != null) {
            this.volatileFinishedListener = null;
        }

    }

    public void fireErrorEvent() {
        this.fireErrorEvent(null, null);
    }

    public String succeededMessage() {
        if (this.succeededMsg != null) {
            return this.succeededMsg;
        } else {
            String actionName = this.getName();
            // A null name gives a null message instead of the default text.
            return actionName == null ? null : Messages.getDefaultMessage("action.in.executed", actionName);
        }
    }

    public void fireFinishedEvent() {
        if (this.finishedListener != null) {
            this.finishedListener.execute();
        }

        if (this.volatileFinishedListener != null) {
            // Cleared after running, so it fires for this finished event only.
            this.volatileFinishedListener.execute();
            this.volatileFinishedListener = null;
        }

        if (this.actionDia != null) {
            this.actionDia.notifyCompleted();
        }
    }

    public String failedMessage() {
        return this.failedMsg != null ? this.failedMsg : Messages.getDefaultMessage("action.in.failed", this.getName());
    }

    public void setErrorListener(final ErrorLogger errorListener) {
        this.errorListener = errorListener;
    }

    public void setCanceledListener(final CancelListener canceledListener) {
        this.canceledListener = canceledListener;
    }

    public void setVolatileFinishedListener(final Executable r) {
        this.volatileFinishedListener = r;
    }

    public void setFinishedListener(final Executable r) {
        this.finishedListener = r;
    }

    protected Executable getFinishedListener() {
        return this.finishedListener;
    }

    public void setSucceededMessage(final String succeededMsg) {
        this.succeededMsg = succeededMsg;
    }

    public void setFailedMessage(final String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public void setActionDia(final ActionDialog actionDia) {
        this.actionDia = actionDia;
    }

    @SneakyThrows
    public void checkCanceled(final String progressMessage) {
        if (this.canceled) {
            // SneakyThrows lets ValidationMessage leave without a throws clause, so it propagates
            // out of the subclass's work loop and carries the given message.
            throw new ValidationMessage(progressMessage);
        }
    }

    @Override
    @SneakyThrows
    public void checkCanceled() {
        if (this.canceled) {
            throw new ValidationMessage();
        }
    }

    public void setOverrideMessages(final String progressTitle, final String progressMessage) {
        this.overrideProgressTitle = progressTitle;
        this.overrideProgressMessage = progressMessage;
    }

    public void setExecutionTime(final long startTime) {
        // startTime must be a System.currentTimeMillis reading: a start of 1000 and a call at 1500
        // store 500.
        this.lastExecutionTime = System.currentTimeMillis() - startTime;
    }

    public long getLastExecutionTime() {
        return this.lastExecutionTime;
    }
}
