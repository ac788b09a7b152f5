package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the assignment of the reference group for the grading clause; once the dialog is closed,
 * the clause is computed again from the new group.
 */
final class CreateGroupHandler implements ActionListener {

    private final GradingClausePanel panel;

    CreateGroupHandler(GradingClausePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The dialog is modal, so setVisible returns once the assignment was submitted or cancelled.
        ReferenceGroupDialog dialog = new ReferenceGroupDialog();
        dialog.setVisible(true);
        panel.refreshResults();
    }
}
