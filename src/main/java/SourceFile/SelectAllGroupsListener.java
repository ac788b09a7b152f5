/*
 * Switches every group back on. Each key in selectedKeys is removed, and all of that group's items
 * are removed from excludedRows. This re-includes items of those groups that had been deselected
 * one by one. Both tables are then repainted.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JTable;

final class SelectAllGroupsListener implements
        ActionListener {
  private JTable table;

  private JTable otherTable;

  private GroupedSelectionModel group;

  SelectAllGroupsListener(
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

    // re-include the rows of every deselected group
    GroupedSelectionModel m;

    // The loop walks a copy of selectedKeys because it removes from the set itself. Iterating the
    // set directly while removing would throw ConcurrentModificationException.
    for (final Iterator iter =
            (new HashSet(
                    (m = group).selectedKeys))
                    .iterator(); iter
            .hasNext();) {
      final Object sel = iter.next();
      m.selectedKeys.remove(sel);
      m.excludedRows.removeAll((Collection) m.groups
              .get(sel));
    }

    table.repaint();
    otherTable.repaint();
  }
}
