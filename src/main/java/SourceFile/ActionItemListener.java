package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A single-entry action of a table's popup menu: applies the action to the selected row, or tells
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
            action.apply(selected);
        }
    }
}
