package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * A multi-entry action of a table's popup menu: shows the action for all selected rows, or tells
 * why it cannot be applied to them.
 */
final class SecondActionItemListener implements ActionListener {
    private final AbstractTableView page;
    private final BaseActionDialog2 action;

    SecondActionItemListener(AbstractTableView page, BaseActionDialog2 action) {
        this.page = page;
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final List selected = page.getSelectedItems();
        final String reason = action.format2(selected);
        if (reason != null) {
            UiFactory.showErrorMessage(reason);
        } else {
            action.target = selected;
            ActionRunner.execute(action);
        }
    }
}
