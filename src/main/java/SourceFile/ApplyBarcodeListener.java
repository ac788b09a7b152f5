/*
 * Handles the apply button and the Enter key of the manual barcode field. It picks the evaluation
 * for the owner's current page, looks up a participant from the evaluation code and the typed
 * pseudonym, and writes that participant's id as the page's barcode text. It then adjusts the
 * owner's solvedFiles and problemFiles depending on whether the page still needs correction. It
 * moves the file to a classified folder when the barcode has just become valid, and it refreshes
 * the selection. Every failed lookup shows an error and leaves the page unchanged.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyBarcodeListener implements ActionListener {

    private ManualBarcodePanel owner;

    ApplyBarcodeListener(ManualBarcodePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Evaluation evaluation;
        // A null evaluation covers both cases of findPseudonym: a questionnaire with no event, or
        // no current evaluation.
        if ((evaluation = ManualBarcodePanel.findPseudonym(this.owner.currentPage)) == null) {
            UiFactory.showErrorMessage("ung\u00fcltiges Pseudonym");
        } else if (evaluation.getParticipantType() == ParticipantType.ANONYMOUS) {
            UiFactory.showErrorMessage("Anonyme Befragte haben kein Pseudony");
        } else {
            ParticipantRecord participant;
            // The lookup key is the evaluation code, an underscore, then the raw field text, so
            // the typed text must match the participant's token exactly.
            if ((participant = ParticipantRecord.findByTokenValue(evaluation.getCode() + "_" + this.owner.barcodeField.getText())) == null) {
                UiFactory.showErrorMessage("ung\u00fcltiges Pseudonym");
            } else {
                // Captured before setBarcode128 so that the check further down can see whether
                // this call changed the page from done to not done.
                boolean wasPageDone = this.owner.isPageDone(this.owner.currentPage);
                this.owner.currentPage.setBarcode128(BarcodeDecoder.toBarcodeText(participant.getId().intValue()));
                // The contains check keeps solvedFiles free of duplicates.
                if (!this.owner.needsCorrectionFor(this.owner.currentPage) && !this.owner.solvedFiles.contains(this.owner.currentFile)) {
                    this.owner.solvedFiles.add(this.owner.currentFile);
                }

                // This is the opposite of the condition above, so a page that still needs
                // correction leaves the solved list and joins the problem list once.
                if (this.owner.needsCorrectionFor(this.owner.currentPage)) {
                    if (this.owner.solvedFiles.contains(this.owner.currentFile)) {
                        this.owner.solvedFiles.remove(this.owner.currentFile);
                    }

                    if (!this.owner.problemFiles.contains(this.owner.currentFile)) {
                        this.owner.problemFiles.add(this.owner.currentFile);
                    }
                }

                // the page now has a valid barcode, so move its file to the matching folder
                if (wasPageDone && !this.owner.isPageDone(this.owner.currentPage)) {
                    ScanFolders project;
                    (project = AppContext.getProject()).moveFileToFolder(this.owner.currentFile, ScanFolders.classify(this.owner.currentPage));
                }

                // Runs on every successful lookup, whether or not the file was moved.
                this.owner.refreshSelection();
            }
        }
    }
}
