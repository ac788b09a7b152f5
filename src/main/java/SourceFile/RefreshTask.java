package SourceFile;

//updates the columns and the layout of the page
final class RefreshTask implements Task {
  private AbstractTableView page;

  RefreshTask(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void run() {
    // The selection binder is optional.
    if (page.selectionBinder != null) {
      page.selectionBinder.updateComparators();
    }
    // Columns are configured before layout, so the layout uses the new columns.
    page.configureColumns();
    page.doLayout();
  }
}
