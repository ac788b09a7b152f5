/*
 * Closing the demo selection window ends the whole application with exit status 0, not just that
 * window.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DemoSelectionCloseListener extends WindowAdapter {

    private DemoSelectionFrame demoSelectionFrame;

    DemoSelectionCloseListener(DemoSelectionFrame demoSelectionFrame) {
        super();
        this.demoSelectionFrame = demoSelectionFrame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        AppContext.exit(0);
    }
}
