/*
 * Opens the designer view's weights dialog for a selected multiple-choice block. When
 * copyText(true) returns true, the action stops before the selection is read.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class EditSelectedListener implements ActionListener {

    private DesignerView owner;

    EditSelectedListener(final DesignerView view) {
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
        Block q;
        MultipleChoiceQuestion mc;
        // Only the first selected item counts, so the list must not be empty. A block whose
        // asMultipleChoice() yields null leaves the dialog closed.
        q = (Block) l.get(0);
        if ((mc = q.asMultipleChoice()) == null) {
            return;
        }
        this.owner.weightsDialog.setArgument((Object) mc);
        this.owner.weightsDialog.setVisible(true);
    }

}
