package SourceFile;

/**
 * Runs on the event thread after an action failed: its progress display is switched off and
 * hidden, so the window is usable again while the error is reported.
 */
final class FailureCleanupTask implements Runnable {

    private final ActionExecutor owner;

    private final Displayable display;

    FailureCleanupTask(ActionExecutor owner, Displayable display) {
        this.owner = owner;
        this.display = display;
    }

    @Override
    public void run() {
        display.setActive(false);
        display.setVisible(false);
    }
}
