/*
 * Table model for the group table. Each row is one key of the shared model, shown as an editable
 * checkbox and a label. Ticking or unticking the checkbox switches the whole group on or off. It
 * does this by updating selectedKeys and excludedRows, then notifies the row table's model.
 */
package SourceFile;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;

final class GroupTableModel extends AbstractTableModel {
  private GroupedSelectionModel owner;

  GroupTableModel(final GroupedSelectionModel owner) {
    this.owner = owner;
  }

  @Override
  public final int getRowCount() {
    // Reads keys on every call, so a keys list replaced by setGroups is picked up on the next
    // render.
    return owner.keys.size();
  }

  @Override
  public final int getColumnCount() {
    return 2;
  }

  @Override
  public final Object getValueAt(final int row, final int col) {
    GroupedSelectionModel m;

    switch (col) {
      case 0:
        // Checked means the key is absent from selectedKeys, so that set holds the groups the user
        // has turned off.
        return !(m = owner).selectedKeys.contains(owner.keys.get(row));
      case 1:
        return owner.keys.get(row).toString();
      default:
        throw new IllegalArgumentException("unknown column " + col);
    }
  }

  @Override
  public final boolean isCellEditable(final int row, final int col) {
    switch (col) {
      case 0:
        return true;

      default:
        return false;
    }
  }

  @Override
  public final Class getColumnClass(final int col) {
    switch (col) {
      case 0:
        return Boolean.class;
      case 1:
        return String.class;
      default:
        throw new IllegalArgumentException("unknown column " + col);
    }
  }

  @Override
  public final String getColumnName(final int col) {
    switch (col) {
      case 0:
        return "Auswählen";
      case 1:
        GroupedSelectionModel m;

        return (m = owner).keyTitle;
      default:
        throw new IllegalArgumentException("unknown column " + col);
    }
  }

  @Override
  public final void setValueAt(final Object value, final int row, final int col) {
    switch (col) {
      case 0:
        final Object o = owner.keys.get(row);

        // Ticking removes the key from selectedKeys and re-includes all of its items, including
        // any that were deselected one by one. Unticking switches the group off and excludes all
        // of its items.
        if ((Boolean) value) {
          owner.selectedKeys.remove(o);
          owner.excludedRows.removeAll((Collection) owner.groups.get(o));
        }
        else {
          owner.selectedKeys.add(o);
          owner.excludedRows.addAll((Collection) owner.groups.get(o));
        }

        // The row table's model is notified, because changing a group changes which items count as
        // excluded there.
        owner.tableModel.fireTableDataChanged();
        return;
      default:
        throw new IllegalArgumentException("unknown column " + col);
    }
  }
}
