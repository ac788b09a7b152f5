/*
 * Reacts to the ignore toggle by marking or unmarking the current page as ignored, and keeps the
 * solved set and folder counts in step. Ignoring a problem file adds it to the solved set, and the
 * file is moved to the IGNORED folder. Un-ignoring removes a problem file from the solved set and
 * calls transferCount with IGNORED and the folder that ScanFolders.classify picks for the page.
 * Nothing happens when no page is loaded or when the flag already matches, so a repeated event
 * cannot act twice.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class IgnoreCheckListener implements ItemListener {
    private RecoReviewPanel owner;

    IgnoreCheckListener(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        // Set to 1 only when the page's ignored state actually changed, which gates the repaint
        // and selection refresh.
        int n = 0;
        boolean selected = this.owner.ignoreToggle.isSelected();
        ScanFolders project = AppContext.getProject();
        if (selected) {
            if (this.owner.currentPage == null) return;
            if (this.owner.currentPage.isIgnored()) return;
            this.owner.currentPage.setIgnored(true);
            n = 1;
            if (this.owner.problemFiles.contains(this.owner.currentFile) && !this.owner.solvedFiles.contains(this.owner.currentFile)) {
                this.owner.solvedFiles.add(this.owner.currentFile);
            }
            project.moveFileToFolder(this.owner.currentFile, FolderType.IGNORED);
        } else {
            if (this.owner.currentPage == null) return;
            if (!this.owner.currentPage.isIgnored()) return;
            this.owner.currentPage.setIgnored(false);
            n = 1;
            if (this.owner.problemFiles.contains(this.owner.currentFile) && this.owner.solvedFiles.contains(this.owner.currentFile)) {
                this.owner.solvedFiles.remove(this.owner.currentFile);
            }
            project.transferCount(FolderType.IGNORED, ScanFolders.classify(this.owner.currentPage));
        }
        if (n == 0) return;
        this.owner.pageList.repaint();
        this.owner.refreshSelection();
    }

    IgnoreCheckListener(RecoReviewPanel panel, byte b) {
        this(panel);
    }
}
