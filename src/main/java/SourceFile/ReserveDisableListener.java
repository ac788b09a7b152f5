/*
 * Action handler for the "enter count directly" radio button: disables the reserve fields and
 * re-enables the fixed copy count in the dialog.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReserveDisableListener implements ActionListener {

    /**
     * Containing dialog.
     */
    private DuplexOptionsDialog dialog;

    ReserveDisableListener(DuplexOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.setCountEnabled(false);
    }

}
