package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A toolbar button of a table that runs an action for the selected row, or tells why the action
 * cannot be applied to it. The action is reused on every click.
 */
final class QuestionButtonListener implements ActionListener {
    private final AbstractTableView page;
    private final BaseActionDialog2 action;

    QuestionButtonListener(AbstractTableView page, BaseActionDialog2 action) {
        this.page = page;
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object selected = page.getValue();
        final String reason = action.format2(selected);
        if (reason != null) {
            UiFactory.showErrorMessage(reason);
        } else {
            action.target = selected;
            ActionRunner.execute(action);
        }
    }
}
