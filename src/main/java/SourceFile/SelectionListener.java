package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Follows the row selection of a table view: when the user has finished changing the selection,
 * the edits of the previously selected entry are written back and the views are switched to the
 * new selection.
 */
final class SelectionListener implements ListSelectionListener {

    private final AbstractTableView page;

    SelectionListener(AbstractTableView page) {
        this.page = page;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        page.commitPendingValue();
        if (page.table.getSelectedRowCount() > 0) {
            page.onSelectionChanged();
        } else if (page.listener != null) {
            page.listener.execute();
        }
    }
}
