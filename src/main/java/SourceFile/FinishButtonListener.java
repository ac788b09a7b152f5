/*
 * Handles the wizard's Finish button. If the current page reports an error message, that message
 * is shown under the generic error title; otherwise the finish callback runs as the wizard's page
 * task.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class FinishButtonListener implements ActionListener {
  private WizardDialog2 wizard;

  FinishButtonListener(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    WizardPage page = wizard.currentPage;
    String message = page.getErrorMessage();
    if (message != null)
      JOptionPane.showMessageDialog(wizard, message, Messages.getDefaultMessage("generic.er.title", new Object[0]), JOptionPane.ERROR_MESSAGE);
    else
      wizard.runPageTask(wizard.finishCallback);
  }
}
