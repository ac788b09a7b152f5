/*
 * Bound to the Escape key of SelectionDialog; ends the application through AppContext.exit(0)
 * instead of calling finish.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectionDialogEscapeAction extends AbstractAction {
    private SelectionDialog dialog;

    SelectionDialogEscapeAction(SelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AppContext.exit(0);
    }
}
