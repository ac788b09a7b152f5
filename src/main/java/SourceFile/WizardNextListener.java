/*
 * Handles the wizard's Next button. If the current page reports an error message, the wizard does
 * not move on and the message is shown in an error dialog; otherwise the forward callback runs as
 * the wizard's page task.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class WizardNextListener implements ActionListener {
  private WizardDialog2 wizard;

  WizardNextListener(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    String message = wizard.currentPage.getErrorMessage();
    if (message != null) {
      // A page returns this exact text to stop the wizard from moving on without showing any
      // dialog.
      if (!message.equals("DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER")) {
        JOptionPane.showMessageDialog(wizard, message, Messages.getDefaultMessage("generic.er.title", new Object[0]), JOptionPane.ERROR_MESSAGE);
      }
    } else {
      wizard.runPageTask(wizard.forwardCallback);
    }
  }
}
