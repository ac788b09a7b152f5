/*
 * Background cleanup that ends a review session. It does nothing when no rec list is loaded.
 * Pending files are saved first, because writeRecFile writes the cached page data that the steps
 * below throw away. The page cache is cleared under the controller's monitor, as in loadPageData.
 * It reports progress through itself and uses a delayed progress dialog.
 */
package SourceFile;

final class SaveResultsAction extends BackgroundTask {
    private CrossesViewController controller;

    private SaveResultsAction(CrossesViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void execute() {
        CrossesViewController.logger.debug("Executing cleanup");
        if (this.controller.recFileList == null) {
            return;
        }
        this.controller.savePendingFiles(this);

        this.controller.recFileList = null;
        this.controller.processedFiles.clear();
        this.controller.candidates = null;
        this.controller.imageCache.clear();
        synchronized(this.controller) {
            this.controller.pageDataCache.clear();
        }

        this.controller.stateMap.clear();
    }

    @Override
    public final String getName() {
        return "Ergebnisse speichern";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    // Accessor constructor used by the controller.
    SaveResultsAction(CrossesViewController controller, byte unused) {
        this(controller);
    }
}
