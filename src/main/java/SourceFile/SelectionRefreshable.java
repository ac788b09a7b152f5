package SourceFile;

/**
 * Told by a filter panel of a table view that its input changed. An active notifier (e.g. the
 * user pressed Enter) applies the filter in any case, a passive one only when the filter was
 * modified. Afterwards the undo button shows whether a filter is in force.
 */
final class SelectionRefreshable implements Refreshable {

    private final AbstractTableView page;

    private final boolean active;

    SelectionRefreshable(AbstractTableView page, boolean active) {
        this.page = page;
        this.active = active;
    }

    @Override
    public void refresh7() {
        if (!active && page.selectionBinder != null) {
            page.selectionBinder.filterModel.markModified();
        }
        page.applyFilter(active, false);
        if (page.undoButton != null && page.currentEntry != null) {
            page.undoButton.setVisible(page.currentEntry.isApplied());
        }
    }
}
