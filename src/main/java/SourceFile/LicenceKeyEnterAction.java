package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Enter in the key field of the licence dialog submits the key. While the field is still empty,
 * Enter keeps the action the field had before.
 */
final class LicenceKeyEnterAction extends AbstractAction {
    private final LicenceKeyDialog dialog;
    private final Action previous;

    LicenceKeyEnterAction(LicenceKeyDialog dialog, Action previous) {
        this.dialog = dialog;
        this.previous = previous;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!dialog.keyArea.getText().trim().isEmpty()) {
            dialog.submit();
        } else if (previous != null) {
            previous.actionPerformed(e);
        }
    }
}
