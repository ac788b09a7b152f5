/*
 * Quitting step that sends the window back to its main panel when a view is shown; force is passed
 * to switchTo as prevOnError.
 */
package SourceFile;

final class QuitTask extends BackgroundTask {
   private boolean force;

   QuitTask(final boolean force) {
      this.force = force;
   }

   @Override
   public final void execute() {
      if (AppContext.instance != null && AppContext.instance.currentItem != null) {
         AppContext.activateMainPanel(force);
      }
   }

   @Override
   public final String getName() {
      return Messages.getDefaultMessage("mainscreen.in.quit.program");
   }

   @Override
   public final int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_DELAYED;
   }
}
