/*
 * MarkPageCorrectedAction marks every question of the current recognized page as corrected, saves
 * it, and refreshes the list and selection. When markAllCorrected returns a non-null list of
 * free-text numbers, it shows them in a note.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MarkPageCorrectedAction extends AbstractAction {
    private CorrectionPanel panel;

    MarkPageCorrectedAction(CorrectionPanel pabllp) {
        this.panel = pabllp;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Without a current page, or for a page that is not recognition data, the action does
        // nothing.
        if (panel.currentPage != null && panel.currentPage.isRecoPageData()) {
            String freetextNumbers = panel.currentPage.getRecoPageData().markAllCorrected();
            panel.savePage();
            panel.pageList.repaint();
            panel.refreshSelection();
            // The note appears only after saving and refreshing, so the page is already stored
            // when the user sees it.
            if (freetextNumbers != null) {
                UiFactory.showHtmlDialog(Messages.getDefaultMessage("generic.note"), Messages.getDefaultMessage("reco.er.can.not.mark.page.as.corrected", freetextNumbers));
            }
        }
    }
}
