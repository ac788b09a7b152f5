/*
 * Handler for AnswerRangeView's spelling button. Unless copyText(true) returns true, it sets the
 * shared correction action's catalog to the table's selected item and shows correction dialogs for
 * the selected rows. These are the same inputs AnswerRangeTextValidator checks.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class SpellingCorrectAction implements ActionListener {
    private AnswerRangeView owner;

    SpellingCorrectAction(AnswerRangeView owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.copyText(true)) {
            return;
        }

        List selected = owner.tableView.view.getSelectedItems();
        owner.correctTexts.catalog = owner.tableView.view.getSelectedItem();
        owner.correctTexts.showCorrectionDialogs(selected);
    }
}
