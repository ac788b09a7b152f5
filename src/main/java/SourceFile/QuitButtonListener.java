/*
 * Quit button handler that disposes the demo selection frame first and then ends the program with
 * status 0.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuitButtonListener implements ActionListener {

    private DemoSelectionFrame demoSelectionFrame;

    QuitButtonListener(DemoSelectionFrame demoSelectionFrame) {
        this.demoSelectionFrame = demoSelectionFrame;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Disposing the frame first releases its window resources before the exit call.
        demoSelectionFrame.dispose();
        AppContext.exit(0);

    }
}
