/*
 * Runs on the event queue and invalidates, validates and repaints the main window so the reloaded
 * views are laid out again.
 */
package SourceFile;

import javax.swing.JFrame;

final class RepaintFrameTask implements Runnable {
   private RefreshUiTask task;

   RepaintFrameTask(final RefreshUiTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      final JFrame mainFrame = AppContext.getMainWindow();
      mainFrame.invalidate();
      mainFrame.validate();
      mainFrame.repaint();
   }
}
