/*
 * When the panel is building and the filter field is empty, clears the page list's filter without
 * notifying the page selection listener.
 */
package SourceFile;

final class EmptyTextRefreshAction implements Refreshable {

    private CorrectionPanel owner;

    EmptyTextRefreshAction(CorrectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh7() {
        if (this.owner.building && (this.owner.filterField.getText() == null || this.owner.filterField.getText().isEmpty())) {
            // The listener is detached so that selection changes caused by clearFilter do not
            // reach pageSelectionListener. It is attached again right after.
            this.owner.pageList.removeListSelectionListener(this.owner.pageSelectionListener);
            this.owner.pageList.clearFilter();
            this.owner.pageList.addListSelectionListener(this.owner.pageSelectionListener);
        }
    }
}
