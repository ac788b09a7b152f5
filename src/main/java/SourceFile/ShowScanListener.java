package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ShowScanListener implements Callback2 {

    /**
     * Containing frame.
     */
    private ScanViewFrame frame;

    /**
     * Create a listener for the specified frame.
     *
     * @param frame given frame
     */
    ShowScanListener(ScanViewFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void execute() {
        // This queues the frame's one shared ScanTask, which makes the view refresh again after
        // loading.
        ActionRunner.queueAction(this.frame.task);
    }
}
