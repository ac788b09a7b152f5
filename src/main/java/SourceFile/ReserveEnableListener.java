/*
 * Action handler for the participant-count radio button: enables the reserve fields and disables
 * the fixed copy count in the dialog.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReserveEnableListener implements ActionListener {

    /**
     * Containing dialog.
     */
    private DuplexOptionsDialog dialog;

    ReserveEnableListener(DuplexOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.setCountEnabled(true);
    }

}
