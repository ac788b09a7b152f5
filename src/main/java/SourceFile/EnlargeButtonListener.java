/*
 * Opens the enlarged answers dialog after committing the main table's edit and copying the main
 * model into the secondary one; a refused edit cancels opening.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnlargeButtonListener implements ActionListener {
    private AnswerTablesPanel owner;

    EnlargeButtonListener(AnswerTablesPanel owner) {
        this.owner=owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.commitEdits()) {
            return;
        }
        owner.secondaryModel.copyFrom(owner.mainModel);
        ActionRunner.execute(owner.enlargedDialog);
    }
}
