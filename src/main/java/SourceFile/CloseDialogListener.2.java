package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CloseDialogListener implements ActionListener {

    private JDialog dialog;
    private OwnerWindow owner;

    CloseDialogListener(OwnerWindow ownr, JDialog dlg) {
        owner = ownr;
        dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
