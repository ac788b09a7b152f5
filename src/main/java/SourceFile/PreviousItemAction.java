/*
 * Moves the file list selection one step up; with no selection (-1) or with the first item
 * selected (0) nothing changes.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousItemAction extends AbstractAction {
    private RecoReviewPanel owner;

    PreviousItemAction(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        int n;
        if ((n = this.owner.pageList.getSelectedIndex()) > 0) {
            this.owner.pageList.setSelectedIndex(n - 1);
        }
    }
}
