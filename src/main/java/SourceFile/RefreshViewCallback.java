package SourceFile;

//refreshes the view of the page
final class RefreshViewCallback implements Callback2 {
  /**
   * Holds the page whose refreshView runs each time this callback executes.
   */
  private AbstractTableView page;

  RefreshViewCallback(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void execute() {
    page.refreshView();
  }
}
