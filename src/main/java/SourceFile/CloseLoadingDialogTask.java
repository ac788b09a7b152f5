/*
 * Restores the main window's default cursor, then hides and disposes the loading dialog; it runs
 * on the event thread when a load yields no data.
 */
package SourceFile;

import javax.swing.JDialog;

final class CloseLoadingDialogTask implements Runnable {
  private JDialog dialog;
  private FileLoadTask task;

  CloseLoadingDialogTask(FileLoadTask task, JDialog dialog) {
    this.task = task;
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    task.mainFrame.frame.setCursor(null);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
