/*
 * Handles the Back button: it restores the last page from the history, which must not be empty,
 * then notifies the wizard and refreshes the page.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WizardBackListener implements ActionListener {
  private WizardDialog2 wizard;

  WizardBackListener(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    wizard.currentPage = (WizardPage) wizard.history.remove(wizard.history.size() - 1);
    wizard.onPageBack();
    wizard.refreshPage();
  }
}
