/*
 * Opens the owner's enlarge dialog through ActionRunner, but only after stopEditing has committed
 * any pending left-table edit; a rejected edit keeps the dialog closed.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowLargeTableListener implements ActionListener {
    private AnswerListEditor owner;

    ShowLargeTableListener(AnswerListEditor owner) {
        this.owner=owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.stopEditing()) {
            return;
        }
        ActionRunner.execute(owner.enlargeAction);
    }
}
