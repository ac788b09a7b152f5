/*
 * Keeps the wizard within the screen, centers it on its owner, then tells the current page it is
 * shown.
 */
package SourceFile;

final class ShowDialogRunnable implements Runnable {
  private WizardDialog2 wizard;

  ShowDialogRunnable(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void run() {
    DialogUtils.clampToScreen(wizard);
    DialogUtils.centerOnOwner(wizard);
    wizard.currentPage.onShown();
  }
}
