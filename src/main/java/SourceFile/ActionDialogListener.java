/*
 * Runs the ActionDialog given at construction through ActionRunner.execute each time the owning
 * menu item fires, reusing the same dialog instance on every click.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDialogListener implements ActionListener {
    private ActionDialog dialog;
    private ActionMenuItem menuItem;

    ActionDialogListener(ActionMenuItem menuItem, ActionDialog dialog) {
        this.menuItem = menuItem;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ActionRunner.execute(this.dialog);
    }
}
