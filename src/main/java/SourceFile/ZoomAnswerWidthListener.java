/*
 * Sets the scan frame's zoom mode to 22, the value the frame starts with and the one paired with
 * the initially selected toggle, then refreshes so the view reloads.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomAnswerWidthListener implements ActionListener {

    /**
     * Containing dialog.
     */
    private ScanViewFrame frame;

    ZoomAnswerWidthListener(ScanViewFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.frame.zoomMode = 22;
        this.frame.refresh();
    }
}
