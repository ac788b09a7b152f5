/*
 * Finishes the current page and then submits the wizard; this is the callback for the Finish step.
 */
package SourceFile;

final class FinishStepCallback implements Executable {
  private WizardDialog2 wizard;

  FinishStepCallback(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void execute() {
    wizard.currentPage.onFinish();
    wizard.submit();
  }
}
