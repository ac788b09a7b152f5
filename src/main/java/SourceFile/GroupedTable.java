/*
 * Row table for the grouped selection. It sets each rendered cell's tooltip from the owning
 * model's getTooltip, which by default returns an empty string.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class GroupedTable extends JTable {
  private GroupedSelectionModel owner;

  GroupedTable(final GroupedSelectionModel owner, final TableModel rowTableModel) {
    super(rowTableModel);

    this.owner = owner;
  }

  @Override
  public final Component prepareRenderer(final TableCellRenderer r, final int row, final int col) {
    final JComponent c = (JComponent) super.prepareRenderer(r, row, col);

    // The view row index is passed on unchanged, so tooltips follow rows list positions only while
    // the view order equals model order.
    c.setToolTipText(owner.getTooltip(row));

    return c;
  }
}
