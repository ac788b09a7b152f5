/*
 * Behaves like SelectedItemsTypedValue: count and value are both read from the page's current
 * selection on every call.
 */
package SourceFile;

//returns the current table selection
final class SelectedItemsValue implements TypedValue {
  private AbstractTableView page;

  SelectedItemsValue(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final int getValueCount() {
    return page.getSelectedItems().size();
  }

  @Override
  public final Object getValue() {
    return page.getSelectedItems();
  }
}
