/*
 * Runs after participants are deleted. It drops columns that are no longer known, refreshes the
 * view's table and saves the application's changes.
 */
package SourceFile;

final class ResultRefreshCallback implements Callback2 {
  private KlausResultView view;
  private KlausResultView owner;

  public ResultRefreshCallback(KlausResultView owner, KlausResultView view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public final void execute() {
    view.removeUnknownColumns();
    view.refreshTable();
    Application.saveChanges();
  }
}
