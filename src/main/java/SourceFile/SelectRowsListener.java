/*
 * Re-includes the items highlighted in the row table. The objects at those positions of the shared
 * rows list are collected and removed from excludedRows, then the table is repainted.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JTable;

final class SelectRowsListener implements
        ActionListener {
  private JTable table;

  private GroupedSelectionModel group;

  SelectRowsListener(
          final GroupedSelectionModel group,
          final JTable rowTable) {
    this.group = group;
    this.table = rowTable;
  }

  @Override
  public final void actionPerformed(
          final ActionEvent aae) {
    final int[] idxs =
            table.getSelectedRows();
    final Object[] sels =
            new Object[idxs.length];
    int pos = 0;
    for (int i = 0; i < idxs.length; i++) {
      sels[pos++] =
              group.rows.get(idxs[i]);
    }

    // Removing items that were never excluded has no effect, so highlighting already selected rows
    // is harmless. Group checkboxes are not updated here.
    GroupedSelectionModel m;
    (m = group)
            .excludedRows
            .removeAll(Arrays
                    .asList(sels));

    table.repaint();
  }
}
