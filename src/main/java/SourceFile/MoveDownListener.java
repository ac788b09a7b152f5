/*
 * Moves the highlighted items one step down in the shared rows list and keeps them highlighted.
 * The items are captured before the move. Afterwards each item's new position is looked up and
 * selected again.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class MoveDownListener implements ActionListener {
  private JTable table;
  private GroupedSelectionModel group;

  MoveDownListener(final GroupedSelectionModel group, final JTable rowTable) {
    this.group = group;
    this.table = rowTable;
  }

  @Override
  public final void actionPerformed(final ActionEvent aae) {
    int pos;

    final int[] rows = table.getSelectedRows();

    // The objects are recorded before the list is reordered, because the old indices no longer
    // point to them afterwards.
    final Object[] sels = new Object[rows.length];
    pos = 0;

    for (int i = 0; i < rows.length; i++) {
      sels[pos++] = group.rows.get(rows[i]);
    }

    Stuff.moveDown(group.rows, table.getSelectedRows());

    table.clearSelection();

    for (final Object o : sels) {
      // indexOf returns the first equal element, so equal items in the list could all reselect the
      // same row.
      pos = group.rows.indexOf(o);
      table.getSelectionModel().addSelectionInterval(pos, pos);
    }

    table.repaint();
  }
}
