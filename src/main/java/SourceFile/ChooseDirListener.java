/*
 * Reacts to a directory choice in the scan-directory view. It validates and applies the chosen
 * directory and reports any error message. It then lays out and repaints the panel, refreshes the
 * current view and queues a background task that deletes the project's outputs.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChooseDirListener implements ActionListener {
  private MigPanel panel;

  private ScanDirView view;

  ChooseDirListener(ScanDirView scanDirView, MigPanel migPanel) {
    this.view = scanDirView;
    this.panel = migPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent actionevent) {
    String errorMessage;
    // With apply set to true, validateDir also switches the project's input directory on success;
    // a non-null result is the error text.
    if ((errorMessage = this.view.validateDir(
        this.view.scanDirInput
            .getValidFile(), true)) != null) {
      MessageBus.reportError(errorMessage);
    }
    this.panel.validate();
    this.panel.repaint();
    AppContext.refreshCurrent();
    // The deletion task is queued after every choice, whatever the validation result was.
    ActionRunner.queueAction(new RemoveTempFilesTask(this));
  }
}
