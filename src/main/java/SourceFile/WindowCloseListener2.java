package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window ends the application with status 0 instead of reporting a choice.
 */
final class WindowCloseListener2 extends WindowAdapter {
    private SelectionDialog dialog;

    WindowCloseListener2(SelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        AppContext.exit(0);
    }
}
