/*
 * Refreshable that reloads the page on refresh7, passing the reload flag fixed at construction and
 * false as the second argument.
 */
package SourceFile;

//refreshes the current view
final class ViewRefresher implements Refreshable {
  private AbstractTableView page;
  private boolean reload;

  ViewRefresher(AbstractTableView tablePage, boolean reload) {
    this.page = tablePage;
    this.reload = reload;
  }

  @Override
  public final void refresh7() {
    page.reload(reload, false);
  }
}
