/*
 * Once a delete finishes, clears the cached result calculations and then reloads the view, so the
 * rows show recomputed values.
 */
package SourceFile;

final class DeleteFinishedCallback implements Executable {
  private KlausResultView view;

  DeleteFinishedCallback(KlausResultView view) {
    this.view = view;
  }

  @Override
  public final void execute() {
    ResultCalculator.clearCache();
    view.reloadData();
  }
}
