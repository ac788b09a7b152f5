/*
 * Handler for CodeplanView's number output button. Unless copyText(true) returns true, it opens a
 * NumericOutputOptionsDialog for the first selected list item through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class NumberOutputAction implements ActionListener {
    private CodeplanView owner;

    NumberOutputAction(CodeplanView owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.copyText(true)) {
            return;
        }

        List selected = this.owner.listView.view.getSelectedItems();
        // Expects a non-empty selection whose first item is a NumberQuestion, which
        // NumberValidator checks on the same list.
        ActionRunner.execute(new NumericOutputOptionsDialog((NumberQuestion) selected.get(0)));
    }
}
