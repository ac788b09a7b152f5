/*
 * Callback whose execute only delegates to the page's refreshMulti.
 */
package SourceFile;

//refreshes the page
final class TableViewRefreshCallback implements Callback2 {
  private AbstractTableView page;

  TableViewRefreshCallback(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void execute() {
    page.refreshMulti();
  }
}
