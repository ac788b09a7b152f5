/*
 * Both methods fetch the page's selected items again on each call, so each result reflects the
 * selection at that moment.
 */
package SourceFile;

//returns the current table selection
final class SelectedItemsTypedValue implements TypedValue {
  private AbstractTableView page;

  SelectedItemsTypedValue(AbstractTableView tablePage) {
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
