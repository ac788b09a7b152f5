/*
 * Error logger for the wizard that reports each error by showing the message for its key in a
 * dialog.
 */
package SourceFile;

final class WizardErrorListener implements ErrorLogger {
  private WizardDialog2 wizard;

  WizardErrorListener(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void logError(String messageKey, Throwable exception) {
    DialogUtils.showMessage(messageKey);
  }
}
