package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ImportTestFinishedListener implements Executable {
   private ImportTestTask2 task;
   private ImportTestDialog2 dialog;

   ImportTestFinishedListener(ImportTestDialog2 dialog, ImportTestTask2 task) {
      this.dialog = dialog;
      this.task = task;
   }

   @Override
   public final void execute() {
      ImportTestResultDialog2 dlg = new ImportTestResultDialog2(this.task.client.log.toString());
      ActionRunner.execute(dlg);
   }
}
