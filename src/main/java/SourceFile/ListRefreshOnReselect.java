/*
 * Re-applies the page list's filter while the panel is building, with the page selection listener
 * detached so that the refilter does not fire it.
 */
package SourceFile;

final class ListRefreshOnReselect implements Refreshable {

    private CorrectionPanel owner;

    ListRefreshOnReselect(CorrectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh7() {
        if (this.owner.building) {
            this.owner.pageList.removeListSelectionListener(this.owner.pageSelectionListener);
            this.owner.pageList.refilter();
            this.owner.pageList.addListSelectionListener(this.owner.pageSelectionListener);
        }
    }
}
