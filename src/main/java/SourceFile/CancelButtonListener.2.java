package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
  private WizardDialog wizard;

  CancelButtonListener(WizardDialog wizard) {
    this.wizard = wizard;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Closes without running the page task, onFinish() or submit().
    wizard.closeDialog();
  }
}
