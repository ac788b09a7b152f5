/*
 * FileRenameHandler brings the review panel in line with a page that has just been written. It
 * drops the cached data for the current file and moves its entries in the file lists if the
 * PageWriterTask reports a new path. It then reloads the page, re-sorts the file into the problem
 * or solved list, and adjusts the scan folder counts. Finally it refreshes the selection on the
 * Swing event thread and waits for that refresh to finish.
 */
package SourceFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class FileRenameHandler implements ErrorLogger, Executable {
    private PageWriterTask renameInfo;
    final RecoReviewPanel panel;

    public FileRenameHandler(RecoReviewPanel rrp, PageWriterTask renameInfo) {
        this.panel = rrp;
        this.renameInfo = renameInfo;
    }

    @Override
    public void execute() {
        // Both caches are invalidated under the old path, so loadCurrentPage below reads from disk
        // instead of returning stale data.
        panel.recDataFetcher.invalidate(panel.currentFile);
        panel.pageStore.invalidate(panel.currentFile);

        // the page may have been written to a new path: update the file lists
        if (renameInfo.getNewFilePath() != null) {
            File oldFile = panel.currentFile;
            panel.currentFile = new File(renameInfo.getNewFilePath());

            // Membership in each list is kept while the path changes; allFiles is always updated.
            if (panel.problemFiles.contains(oldFile)) {
                panel.problemFiles.remove(oldFile);
                panel.problemFiles.add(panel.currentFile);
            }

            if (panel.solvedFiles.contains(oldFile)) {
                panel.solvedFiles.remove(oldFile);
                panel.solvedFiles.add(panel.currentFile);
            }

            panel.allFiles.remove(oldFile);
            panel.allFiles.add(panel.currentFile);
        }

        panel.loadCurrentPage();

        panel.imagePanel.overlay = null;
        if (panel.currentPage.isRecoPageData()) {
            ScanFolders psc = AppContext.getScanFolders();

            // A page that still needs correction goes back to the problem list. Otherwise a
            // problem file not yet solved is added to solved, and one count moves from
            // panel.folderType to the page's class. The contains check keeps the count from moving
            // twice.
            if (panel.needsCorrectionFor(panel.currentPage)) {
                // update problem file lists:
                if (panel.solvedFiles.contains(panel.currentFile)) {
                    panel.solvedFiles.remove(panel.currentFile);
                }

                if (!(panel.problemFiles.contains(panel.currentFile))) {
                    panel.problemFiles.add(panel.currentFile);
                }
            } else {
                if (panel.problemFiles.contains(panel.currentFile)
                        && !(panel.solvedFiles.contains(panel.currentFile))) {
                    panel.solvedFiles.add(panel.currentFile);
                    psc.transferCount(panel.folderType, ScanFolders.classify(panel.currentPage));
                }
            }
        }

        try {
            // Blocks until the refresh has run; invokeAndWait throws if called on the event
            // dispatch thread itself. Interrupts and refresh errors are only logged.
            SwingUtilities.invokeAndWait(new FileRenameRefreshRunnable(this));
        } catch (InterruptedException e) {
            RecoReviewPanel.logger.error("", e);
        } catch (InvocationTargetException e) {
            RecoReviewPanel.logger.error("", e);
        }
    }

    @Override
    public final void logError(String msg, Throwable t) {
        // Ignores its arguments and runs the same refresh as execute.
        this.execute();
    }

}
