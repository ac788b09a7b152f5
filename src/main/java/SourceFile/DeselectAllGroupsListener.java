/*
 * Deselects every group: each group key is added to the shared model's selectedKeys set, which
 * holds the groups switched off. All of that group's items are added to excludedRows. Both tables
 * are then repainted so their checkboxes show the new state.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;

final class DeselectAllGroupsListener implements
        ActionListener {
  private JTable table;

  private JTable otherTable;

  private GroupedSelectionModel group;

  DeselectAllGroupsListener(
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

    // exclude the rows of every group
    for (final Iterator iter =
            group.keys.iterator(); iter
            .hasNext();) {
      final Object sel = iter.next();
      group.selectedKeys.add(sel);
      group.excludedRows
              .addAll((Collection) group.groups
                      .get(sel));
    }

    // No table model event is fired, so the repaints are what make both tables render the changed
    // sets.
    table.repaint();
    otherTable.repaint();
  }
}
