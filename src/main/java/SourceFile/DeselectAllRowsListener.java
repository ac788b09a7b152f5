/*
 * Excludes every item at once by adding the whole rows list to the shared excludedRows set, then
 * repaints the row table. The group checkboxes and selectedKeys are left as they were.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class DeselectAllRowsListener implements
        ActionListener {
  private JTable table;

  private GroupedSelectionModel group;

  DeselectAllRowsListener(
          final GroupedSelectionModel group,
          final JTable rowTable) {
    this.group = group;
    this.table = rowTable;
  }

  @Override
  public final void actionPerformed(
          final ActionEvent aae) {
    group.excludedRows
            .addAll(group.rows);
    table.repaint();
  }
}
