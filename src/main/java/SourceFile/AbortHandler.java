/*
 * Callback for a failed recognition run: it re-enables the parent tab's buttons and shows an abort
 * notice unless the error is an InstitutionLoadException.
 */
package SourceFile;

final class AbortHandler implements Callback {
  private RecognitionTab parent;

  AbortHandler(RecognitionTab recognitionTab) {
    parent = recognitionTab;
  }

  @Override
  public final void logError(String string, Throwable throwable) {
    parent.updateButtons();
    if (!(throwable instanceof InstitutionLoadException)) {
      UiFactory.showErrorMessage(Messages.getDefaultMessage("klausrecorecoview.it.abort.info"));
    }
  }
}
