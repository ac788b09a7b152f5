/*
 * Closes a dialog when its cancel button is pressed. An AbstractDialog goes through its own
 * closeDialog, and any other JDialog is hidden and then disposed.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public final class DialogCancelButtonListener implements ActionListener {

    private JDialog dialog;
    private OwnerWindow owner;

    DialogCancelButtonListener(OwnerWindow ownr, JDialog dlg) {
        owner = ownr;
        dialog = dlg;
    }

    /**
     * Cancel button of an AbstractDialog: closes it through closeDialog, which also tells its
     * cancel listener.
     */
    public DialogCancelButtonListener(AbstractDialog dlg) {
        dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (dialog instanceof AbstractDialog) {
            ((AbstractDialog) dialog).closeDialog();
            // Returning here keeps an AbstractDialog from also being hidden and disposed below.
            return;
        }
        dialog.setVisible(false);
        dialog.dispose();
    }
}
