package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the id typed in the review panel to the current page. The text is "id.page", for example
 * "1234.2"; the rotation is taken from the rotation box. A page that no longer needs correction
 * moves from the problem list to the solved list and its file to the matching folder.
 */
final class ApplyIdListener implements ActionListener {
    private RecoReviewPanel owner;

    ApplyIdListener(RecoReviewPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AbstractRecognizedPage page = owner.currentPage;
        if (page == null) {
            return;
        }
        String text = owner.idField.getText().trim();
        int dot = text.indexOf('.');
        int id;
        int pageNo;
        try {
            id = Integer.parseInt(dot < 0 ? text : text.substring(0, dot));
            pageNo = dot < 0 ? page.getPage() : Integer.parseInt(text.substring(dot + 1));
        } catch (NumberFormatException e) {
            UiFactory.showErrorMessage("Ung\u00fcltige Id: " + text + " (erwartet: Id.Seite, z.B. 1234.2)");
            return;
        }
        if (id <= 0 || pageNo <= 0) {
            UiFactory.showErrorMessage("Ung\u00fcltige Id: " + text + " (erwartet: Id.Seite, z.B. 1234.2)");
            return;
        }

        // Read before the id changes, because the folder move below compares before and after.
        boolean wasPageDone = owner.isPageDone(page);
        page.setId(id);
        page.metaInformation.page = pageNo;
        page.metaInformation.rotated = Boolean.valueOf(RecoReviewPanel.rotated180Text.equals(owner.rotationCombo.getSelectedItem()));

        if (owner.needsCorrectionFor(page)) {
            owner.solvedFiles.remove(owner.currentFile);
            if (!owner.problemFiles.contains(owner.currentFile)) {
                owner.problemFiles.add(owner.currentFile);
            }
        } else if (!owner.solvedFiles.contains(owner.currentFile)) {
            owner.solvedFiles.add(owner.currentFile);
        }

        if (wasPageDone != owner.isPageDone(page)) {
            AppContext.getProject().moveFileToFolder(owner.currentFile, ScanFolders.classify(page));
        }
        owner.refreshSelection();
    }
}
