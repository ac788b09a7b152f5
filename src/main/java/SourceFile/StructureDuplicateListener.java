/*
 * Handles a duplicate action for the StructureView given at construction. The selection and
 * duplicateTask are both read from that view on every event rather than stored here.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Duplicates the current selection through duplicateTask, unless copyText(true) returns true.
 */
final class StructureDuplicateListener implements ActionListener {

    private StructureView owner;

    StructureDuplicateListener(final StructureView view) {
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
        // The whole selection goes to duplicateElements in one call.
        this.owner.duplicateTask.duplicateElements(l);
    }


}
