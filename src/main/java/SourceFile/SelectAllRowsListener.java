/*
 * Re-includes every item by clearing excludedRows, then repaints the row table. Group checkboxes
 * stay as they were, so a switched-off group can show unchecked while its items count as selected.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class SelectAllRowsListener implements
        ActionListener {
  private JTable table;

  private GroupedSelectionModel group;

  SelectAllRowsListener(
          final GroupedSelectionModel group,
          final JTable rowTable) {
    this.group = group;
    this.table = rowTable;
  }

  @Override
  public final void actionPerformed(
          final ActionEvent aae) {
    group.excludedRows.clear();
    table.repaint();
  }
}
