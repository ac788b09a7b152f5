package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A single-entry action of a table's popup menu: shows the action for the selected row, or tells
 * why it cannot be applied to it.
 */
final class ActionItemListener implements ActionListener {
    private final AbstractTableView page;
    private final BaseActionDialog2 action;

    ActionItemListener(AbstractTableView page, BaseActionDialog2 action) {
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
            // as the buttons of the actions tab do: the dialog gets the selection and is shown
            action.target = selected;
            ActionRunner.execute(action);
        }
    }
}
