/*
 * After a save, loads the page's pending value if one is set, and repaints the table in either
 * case.
 */
package SourceFile;

final class PendingValueSaveListener implements SaveListener2 {
  private AbstractTableView page;

  PendingValueSaveListener(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void onSave() {
    //the last pending value shall be saved
    if (page.pendingValue != null) {
      page.loadValue(page.pendingValue);
    }
    page.table.repaint();
  }
}
