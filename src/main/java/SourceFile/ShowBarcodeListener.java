/*
 * ShowBarcodeListener sets the panel's question index to -7, turns on the zoom toggle, and redraws
 * the current page.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowBarcodeListener implements ActionListener {
    private CorrectionPanel panel;

    ShowBarcodeListener(CorrectionPanel abllp) {
        this.panel = abllp;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Both values are set before showCurrentPage, which reads them during the redraw.
        panel.questionIndex = -7;
        panel.zoomInToggle.setSelected(true);
        panel.showCurrentPage();
    }
}
