/*
 * Whenever the attached control fires, hides and then disposes the dialog it was built with; the
 * owner passed in is only stored.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes the extended error dialog of the owner window.
 */
final class ExtendedDialogCloseListener implements ActionListener {

    private final OwnerWindow owner;

    private final JDialog dialog;

    ExtendedDialogCloseListener(OwnerWindow owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Hiding first takes the dialog off screen; dispose then frees its native window
        // resources.
        dialog.setVisible(false);
        dialog.dispose();
    }
}
