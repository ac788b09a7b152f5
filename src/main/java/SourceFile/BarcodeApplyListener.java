/*
 * Applies a barcode typed into the correction panel to the current page. When this clears the
 * page's correction reason, the file is recorded as solved and one count moves from the ID-invalid
 * folder to the analysed folder; after that the question selection is reset and the view is
 * redrawn.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BarcodeApplyListener implements ActionListener {

    private CorrectionPanel owner;

    BarcodeApplyListener(CorrectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // A null result means there is nothing to apply, and the listener then does nothing at
        // all.
        String barcode = CorrectionPanel.getBarcodeInput(this.owner);
        if (barcode != null) {
            // Read before the barcode is set, so only a change from needing correction to not
            // needing it triggers the count transfer.
            boolean hadCorrectionReason = this.owner.currentPage.getPageNeedsCorrectionReason() != null;
            this.owner.currentPage.setBarcode128(barcode);
            if (hadCorrectionReason && this.owner.currentPage.getPageNeedsCorrectionReason() == null) {
                this.owner.solvedFiles.add(this.owner.currentFile);
                AppContext.getProject().transferCount(FolderType.ID_INVALID, FolderType.ANALYSED);
            }

            this.owner.questionIndex = 0;
            this.owner.updateButtonStates();
            this.owner.pageList.repaint();
            this.owner.selectQuestion(-1, true);
            this.owner.updateView();
        }
    }
}
