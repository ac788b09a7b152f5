package SourceFile;

/**
 * Runnable that makes the runner's current dialog visible, writing trace log entries before and
 * after.
 */
final class VisibilityTask implements Runnable {
    private DialogRunner window;
    private VisibilityTask(DialogRunner window) {
        this.window = window;
    }

    @Override
    public final void run() {
        DialogRunner.logger.trace("Setting visible");
        window.currentDialog.setVisible(true);
        DialogRunner.logger.trace("After setting visible");
    }

    /**
     * Delegates to the private constructor; the byte is unused.
     */
    VisibilityTask(DialogRunner window, byte b) {
        this(window);
    }
}
