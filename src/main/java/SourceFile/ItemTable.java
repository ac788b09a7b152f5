/*
 * A selection list of QuestionCatalog panels, each an AnswerRangeView2 with a table, while the
 * base class tracks which panel is current. A new panel copies the current panel's selected row.
 * The getters report the current panel's entity, its selection and its single-cell position, and
 * return null, an empty list or -1 when no panel is current.
 */
package SourceFile;

import java.util.List;

public final class ItemTable extends SelectionListPanelBase {
  public ItemTable(final ContentPanelBase view) {
    super(view);
  }

  @Override
  protected final SelectableItemPanel createPanel(final QuestionCatalog item) {
    AnswerRangeView2 itemPanel = new AnswerRangeView2(this, item);

    // Carries the current row over, so a newly created panel starts on the same row.
    if(current != null) {
      int row = current.table.getSelectedRow();
      itemPanel.getTable().getSelectionModel().setSelectionInterval(row, row);
    }

    return itemPanel;
  }

  public final QuestionCatalog getSelectedItem() {
    return (current == null) ? null : current.data;
  }

  /** The entries selected in the current panel; empty when no panel is current. */
  public final List getSelectedItems() {
    return (current == null) ? new java.util.ArrayList() : current.getSelectedItems();
  }

  public final int getSelectedRow() {
    if(current != null) {
      // A multi-row selection reports -1, and so does an empty one, since JTable returns -1 when
      // no row is selected.
      return (current.table.getSelectedRowCount() > 1) ? -1 : current.table.getSelectedRow();
    }

    return -1;
  }

  public final int getSelectedColumn() {
    if(current != null) {
      return (current.table.getSelectedRowCount() > 1) ? -1 : current.table.getSelectedColumn();
    }

    return -1;
  }

  public final void selectItem(final QuestionCatalog item, final int row, final int column) {
    if(item == null)
      return;

    // There is no break, so when several panels equal the item the last one becomes current. If
    // none match, current keeps its old value.
    for(SelectableItemPanel p : (List<SelectableItemPanel>) panels) {
      if(p.getEntity().equals(item)) {
        current = p;
      }
    }

    if(current == null)
      return;

    // A -1 or out-of-range index is ignored and leaves that axis's selection as it was.
    if(row != -1 && row < current.table.getRowCount())
      current.table.setRowSelectionInterval(row, row);

    if(column != -1 && column < current.table.getColumnCount())
      current.table.setColumnSelectionInterval(column, column);
  }
}
