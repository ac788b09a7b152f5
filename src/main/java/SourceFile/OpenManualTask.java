/*
 * Background task that opens the manual file through Stuff.openFile with its absolute path; its
 * title comes from the message bundle and its progress dialog uses the delayed level.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;

final class OpenManualTask extends BackgroundTask {
   private File file;
   private AppContext app;

   OpenManualTask(final AppContext app, final File f) {
      this.app = app;
      file = f;
   }

   @Override
   public final void execute() {
      Stuff.openFile(file.getAbsolutePath());
   }

   @Override
   public final String getName() {
      return Messages.getDefaultMessage("mainscreen.main.manualaction.title");
   }

   @Override
   public final int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_DELAYED;
   }
}
