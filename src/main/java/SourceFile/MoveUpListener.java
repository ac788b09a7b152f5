/*
 * Moves the highlighted items one step up in the shared rows list and keeps them highlighted. The
 * items are captured before reordering. Their new positions are then found by indexOf and selected
 * again.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class MoveUpListener implements ActionListener {
  private JTable table;
  private GroupedSelectionModel group;

  MoveUpListener(final GroupedSelectionModel group, final JTable rowTable) {
    this.group = group;
    this.table = rowTable;
  }

  @Override
  public final void actionPerformed(final ActionEvent aae) {
    final int[] idxs = table.getSelectedRows();

    int pos;

    final Object[] sels = new Object[idxs.length];
    pos = 0;

    for (int i = 0; i < idxs.length; i++) {
      sels[pos++] = group.rows.get(idxs[i]);
    }

    // idxs holds the selection taken before any change, the same indices used to collect sels.
    Stuff.moveUp(group.rows, idxs);

    // The old selection is cleared first; otherwise it would stay on the positions the items just
    // left.
    table.clearSelection();

    for (final Object o : sels) {
      pos = group.rows.indexOf(o);
      table.getSelectionModel().addSelectionInterval(pos, pos);
    }

    table.repaint();
  }
}
