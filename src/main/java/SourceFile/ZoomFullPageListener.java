package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomFullPageListener implements ActionListener {

    /**
     * Containing dialog.
     */
    private ScanViewFrame frame;

    /**
     * Create a listener for the specified dialog.
     *
     * @param frame given dialog
     */
    ZoomFullPageListener(ScanViewFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // zoomMode must be set before refresh, which passes it to createLoadTask.
        this.frame.zoomMode = 18;
        this.frame.refresh();
    }
}
