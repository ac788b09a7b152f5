/*
 * Toggle-button handler that stores zoom mode 19 in the scan frame and calls refresh, which queues
 * a new load task for that mode or repaints when none is returned.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomFitWidthListener implements ActionListener {

    /**
     * Containing dialog.
     */
    private ScanViewFrame frame;

    ZoomFitWidthListener(ScanViewFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.frame.zoomMode = 19;
        this.frame.refresh();
    }
}
