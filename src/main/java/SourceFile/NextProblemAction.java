/*
 * Jumps to the next page that needs correction. If the current page is not ignored and needs
 * correction, it scrolls to the question at fault and refreshes the view. Otherwise it walks the
 * file list from the current index, wrapping round, and selects the first file whose fetched data
 * exists, is not ignored and needs correction. If none is found, the finish button is enabled.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;

final class NextProblemAction extends AbstractAction {
    private RecoReviewPanel owner;

    NextProblemAction(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AbstractRecognizedPage page;
        if (this.owner.currentPage == null) {
            return;
        }
        if (this.owner.currentPage.isIgnored() || !this.owner.needsCorrectionFor(this.owner.currentPage)) {
            RecoReviewPanel.logger.debug("Scanning for next problem");
            List<File> files = RecoReviewPanel.access$600(this.owner);
            // start at the current file and wrap around the list
            for (int i = 0; i < files.size(); ++i) {
                // Example: with 5 files and fileIndex 3 the order is 3, 4, 0, 1, 2, so the current
                // file is checked too.
                File file = files.get((this.owner.fileIndex + i) % files.size());
                if ((page = this.owner.recDataFetcher.fetchRecData(file)) == null || page.isIgnored() || !this.owner.needsCorrectionFor(page)) continue;
                RecoReviewPanel.logger.debug("Found problem in:" + this.owner.pageStore.describePage(page, file, true));
                this.owner.selectFileIndex(files.indexOf(file));
                // When the page has a page-level reason there is no question jump; otherwise
                // indexForNeedsCorrection chooses the question to select.
                if (page.getPageNeedsCorrectionReason() == null) {
                    this.owner.selectQuestion(this.owner.currentPage.indexForNeedsCorrection(), true);
                }
                this.owner.refreshSelection();
                return;
            }
            this.owner.finishButton.setEnabled(true);
            return;
        }
        RecoReviewPanel.logger.debug("Current page needs correction. Scrolling to it");
        if (this.owner.currentPage.getPageNeedsCorrectionReason() == null) {
            this.owner.selectQuestion(this.owner.currentPage.indexForNeedsCorrection(), true);
        }
        this.owner.updateView();
    }
}
