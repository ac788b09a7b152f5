/*
 * Moves the file list selection one step down; nothing happens when no item is selected.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextItemAction extends AbstractAction {
    private RecoReviewPanel owner;

    NextItemAction(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        int n;
        if ((n = this.owner.pageList.getSelectedIndex()) == -1) {
            return;
        }
        // On the last item n + 1 equals the size; JList.setSelectedIndex ignores indexes at or
        // past the end.
        if (n < this.owner.pageList.getModel().getSize()) {
            this.owner.pageList.setSelectedIndex(n + 1);
        }
    }
}
