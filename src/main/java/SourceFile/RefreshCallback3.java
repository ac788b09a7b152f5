package SourceFile;

//refreshes the page
final class RefreshCallback3 implements Callback2 {
  /**
   * Holds the page whose refreshMulti runs each time this callback executes.
   */
  private AbstractTableView page;

  RefreshCallback3(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void execute() {
    // Delegates fully, so whatever refreshMulti does happens once per callback.
    page.refreshMulti();
  }
}
