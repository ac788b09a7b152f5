/*
 * Runs text correction on the structure view's selection. Unless copyText(true) returns true, the
 * items from collectSelection(true) go to the view's correctAction.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class CorrectTextsListener implements ActionListener {


    private StructureView owner;

    CorrectTextsListener(final StructureView view) {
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
        list = this.owner.collectSelection(true);
        this.owner.correctAction.correctAll(list);

    }


}
