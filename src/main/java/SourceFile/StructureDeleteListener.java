/*
 * Routes a delete action on a StructureView to one of its two deletion tasks, handing over the
 * current selection unless copyText(true) has already handled the event.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class StructureDeleteListener implements ActionListener {

    private StructureView treeView;

    StructureDeleteListener(final StructureView view) {
        this.treeView = view;
    }


    /**
     * @inheritDoc
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // When copyText(true) returns true, nothing is deleted and the selection is not even read.
        if (this.treeView.copyText(true)) {
            return;
        }
        List l;
        l = this.treeView.getSelectedItems();
        // Holding Shift deletes permanently. Otherwise the elements go through the move-to-bin
        // task.
        if (Stuff.hasFlag(e.getModifiers(), ActionEvent.SHIFT_MASK)) {
            this.treeView.permanentDeleteTask.deleteElements(l);
        } else {
            this.treeView.moveToBinTask.deleteElements(l);
        }

    }

}
