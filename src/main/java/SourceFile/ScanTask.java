package SourceFile;

/**
 * This task is queued when a load task finishes and runs one more refresh of the frame. One
 * instance is shared per frame.
 */
final class ScanTask extends BackgroundTask {

    /**
     * Containing frame.
     */
    private ScanViewFrame frame;

    /**
     * Create a scan task for a scan view frame (refresh).
     *
     * @param frame frame to refresh
     */
    ScanTask(ScanViewFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void execute() {
        this.frame.refresh();
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("openimage.it.show.scan", new Object[0]);
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

}
