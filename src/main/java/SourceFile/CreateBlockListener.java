/*
 * Groups the structure view's selected items into a block with groupAction.groupElements, but does
 * nothing when copyText(true) returns true first.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class CreateBlockListener implements ActionListener {

    private StructureView owner;

    CreateBlockListener(final StructureView view) {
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
        List list;
        list = this.owner.getSelectedItems();
        this.owner.groupAction.groupElements(list);
    }


}
