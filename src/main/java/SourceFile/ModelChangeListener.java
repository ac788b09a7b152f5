package SourceFile;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Keeps a table view usable when its rows change: if the change left nothing selected, the first
 * row is selected so the edit views show an entry again.
 */
final class ModelChangeListener implements TableModelListener {

    private final AbstractTableView page;

    ModelChangeListener(AbstractTableView page) {
        this.page = page;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (page.table == null || e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
            return;
        }
        if (page.table.getSelectedRowCount() == 0 && page.table.getRowCount() > 0) {
            page.selectFirstRow();
        }
    }
}
