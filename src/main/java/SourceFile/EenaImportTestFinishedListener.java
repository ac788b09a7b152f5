/*
 * Callback run when the import test task finishes. It turns the log collected by the task's SOAP
 * client into text and opens a result dialog for it through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class EenaImportTestFinishedListener implements Executable {
   private EenaImportTestTask task;
   private EenaImportTestDialog dialog;

   EenaImportTestFinishedListener(EenaImportTestDialog dialog, EenaImportTestTask task) {
      this.dialog = dialog;
      this.task = task;
   }

   @Override
   public final void execute() {
      EenaImportTestResultDialog dlg = new EenaImportTestResultDialog(this.task.client.log.toString());
      ActionRunner.execute(dlg);
   }
}
