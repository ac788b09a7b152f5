/*
 * Action listener attached to both export-mode radio buttons. Each click reruns the dialog's
 * updateControls, so the merge and directory controls follow the selected mode.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DestilleExportModeListener implements ActionListener {

    private DestilleExportDialog2 dialog;

    DestilleExportModeListener(DestilleExportDialog2 dialog) {
        this.dialog = dialog;
    }
                                                             
    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.updateControls();
    }

}
