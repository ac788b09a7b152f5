/*
 * Deselects the groups the user has highlighted in the group table. Each highlighted index is
 * turned into its key. The key is marked as switched off in selectedKeys, and its items are added
 * to excludedRows. Both tables are then repainted.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JTable;

final class DeselectGroupsListener implements
        ActionListener {
  private JTable table;

  private JTable otherTable;

  private GroupedSelectionModel group;

  DeselectGroupsListener(
          final GroupedSelectionModel group,
          final JTable groupTable,
          final JTable rowTable) {
    this.group = group;
    this.table = groupTable;
    this.otherTable = rowTable;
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
      // View indices from the table are used directly as positions in keys, so they match only
      // while the group table shows keys in model order.
      sels[pos++] =
              group.keys.get(idxs[i]);
    }

    // Adding to the sets has no effect for groups that are already deselected, so repeating the
    // action changes nothing.
    for (int i = 0; i < sels.length; i++) {
      final Object sel = sels[i];
      group.selectedKeys.add(sel);
      group.excludedRows.addAll((Collection) group.groups
              .get(sel));
    }

    table.repaint();
    otherTable.repaint();
  }
}
