/*
 * Shows the loading dialog on the event thread; the dialog is modal, so this call returns only
 * after the dialog is hidden.
 */
package SourceFile;

import javax.swing.JDialog;

final class ShowLoadingDialogTask implements Runnable {
  private JDialog dialog;
  private FileLoadTask task;

  ShowLoadingDialogTask(FileLoadTask task, JDialog dialog) {
    this.task = task;
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    dialog.setVisible(true);
  }
}
