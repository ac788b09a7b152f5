package SourceFile;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

    /**
     * Containing frame.
     */
    private ScanViewFrame frame;

    /**
     * Create a listener for the specified frame.
     *
     * @param frame given frame
     */
    ResizeListener(ScanViewFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        // Every resize event triggers a full refresh, which may queue a new load task.
        this.frame.refresh();
    }
}
