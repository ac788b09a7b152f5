package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Told when the user changed the columns in a table view's table menu: the columns get their
 * widths and editors again and columns the model does not know are dropped.
 */
final class TableMenuListener implements ActionListener {

    private final AbstractTableView page;

    TableMenuListener(AbstractTableView page) {
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        columnsChanged();
    }

    void columnsChanged() {
        page.removeUnknownColumns();
        page.configureColumns();
    }
}
