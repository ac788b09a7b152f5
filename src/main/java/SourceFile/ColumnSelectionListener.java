/*
 * Copies the column selection model's lead index into the header's JTableHeader.selectedColumn
 * client property, then repaints the header so the change is drawn.
 */
package SourceFile;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//tracks column selection changes to display an indicator on the selected column
final class ColumnSelectionListener implements ListSelectionListener {
  private AbstractTableView page;

  ColumnSelectionListener(AbstractTableView tablePage) {
    page = tablePage;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    ListSelectionModel model = page.table.getColumnModel().getSelectionModel();
    // Per ListSelectionModel, the lead index is -1 when there is no lead selection.
    page.table.getTableHeader().putClientProperty("JTableHeader.selectedColumn", model.getLeadSelectionIndex());
    page.table.getTableHeader().repaint();
  }
}
