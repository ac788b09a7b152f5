package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ignores the barcode warning of the page shown in the correction panel: the page is given the
 * barcode of the exam and saved, so it is no longer held back for a wrong barcode. The other pages
 * with problems keep their warning.
 */
final class IgnorePageBarcodeWarningListener implements ActionListener {

    private final CorrectionPanel panel;

    IgnorePageBarcodeWarningListener(CorrectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.currentPage == null || !KlausMain.isProfessionalLicence()) {
            return;
        }
        String barcode128 = AbstractCreatePaper.truncate(Application.getExamDefinition().getName10());
        String error = BarcodeDecoder.validate(barcode128);
        if (error != null) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.bc128.tab.invalid.bc128", error));
            return;
        }
        panel.currentPage.setBarcode128(barcode128);
        panel.saveCurrentPage();
        panel.updateButtonStates();
        panel.pageList.repaint();
        panel.selectQuestion(-1, true);
        panel.updateView();
    }
}
