/*
 * Listener for the cancel button that WizardDialog2.createButtonPanel creates; each click closes
 * the wizard through closeDialog.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WizardCancelListener implements ActionListener {
  private WizardDialog2 wizard;

  WizardCancelListener(WizardDialog2 wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    wizard.closeDialog();
  }
}
