package SourceFile;

/**
 * Starts the progress indicator.
 */
final class BusyIndicatorRunnable implements Runnable {

    /**
     * The component to display a central progress indicator on.
     */
    private Displayable progressTarget;

    /**
     * The owning visibilizer task.
     */
    private VisibilizerTask owner;

    /**
     * Creates a new runner.
     *
     * @param owner the task that owns this one.
     * @param componentToShowCentralProgressIndicatorOn the component on which
     * the progress indicator shall be displayed.
     */
    BusyIndicatorRunnable(VisibilizerTask owner, Displayable componentToShowCentralProgressIndicatorOn) {
        this.owner = owner;
        this.progressTarget = componentToShowCentralProgressIndicatorOn;
    }

    @Override
    public final void run() {
        // Marks the target busy before installing the indicator.
        progressTarget.setBusy(true);
        String loadingMessage = Messages.getDefaultMessage("actionrunner.in.generic.running");
        // The indicator shows the generic running message.
        progressTarget.setIndicator(ParallelCourseConfig.createIndicator(50, loadingMessage));
    }
}
