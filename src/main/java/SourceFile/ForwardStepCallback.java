/*
 * Finishes the current page and then moves the wizard on; this is the callback for the Next step.
 */
package SourceFile;

final class ForwardStepCallback implements Executable {
  private WizardDialog2 wizard;

  ForwardStepCallback(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void execute() {
    wizard.currentPage.onFinish();
    wizard.goForward();
  }
}
