package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

    /**
     * Containing frame.
     */
    private ScanViewFrame frame;

    /**
     * Creates a listener for the specified frame.
     *
     * @param frame given frame
     */
    CloseListener(ScanViewFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The frame is hidden, not disposed. The next showScan reuses it with its state and skips
        // packing.
        frame.setVisible(false);
    }
}
