/*
 * Dissolves the question blocks among the structure view's selected items via dissolveAction,
 * unless copyText(true) returns true first.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class UnwrapBlockListener implements ActionListener {

    private StructureView owner;

    UnwrapBlockListener(final StructureView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (this.owner.copyText(true)) {
            return;
        }
        List l;
        l = this.owner.getSelectedItems();
        this.owner.dissolveAction.dissolveBlocks(l);
    }


}
