/*
 * Start button handler that passes every click to the frame's confirmSelection, whose effect
 * depends on the current mode.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartButtonListener implements ActionListener {

    private DemoSelectionFrame demoSelectionFrame;

    StartButtonListener(DemoSelectionFrame demoSelectionFrame) {
        this.demoSelectionFrame = demoSelectionFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        demoSelectionFrame.confirmSelection();
    }
}
