/*
 * Handles the close box of SelectionDialog, whose default close operation does nothing, by exiting
 * the application with status 0 instead of calling finish.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SelectionDialogExitListener extends WindowAdapter {
    private SelectionDialog dialog;

    SelectionDialogExitListener(SelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        AppContext.exit(0);
    }
}
