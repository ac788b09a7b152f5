/*
 * Reacts to the show button by calling selectQuestion with a fixed negative index, selecting the
 * panel's zoom-in toggle and then updating the view.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualBarcodeShowListener implements ActionListener {

    private ManualBarcodePanel owner;

    ManualBarcodeShowListener(ManualBarcodePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.selectQuestion(-7, true);
        this.owner.zoomInToggle.setSelected(true);
        this.owner.updateView();
    }
}
