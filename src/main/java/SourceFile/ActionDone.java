package SourceFile;

/**
 * Runs after the finish task ends and puts the new evaluation into the selector.
 */
final class ActionDone implements Executable {
   private AsyncTask task;
   private ExportStarter starter;

   ActionDone(ExportStarter starter, AsyncTask task) {
      this.starter = starter;
      this.task = task;
   }

   @Override
   public final void execute() {
      Evaluation evaluation = this.task.getResult();
      this.starter.dialog.evalSelector.addItem(evaluation);
      this.starter.dialog.evalSelector.setSelectedItem(evaluation);
      // Reloads the evaluation list after the new entry has been selected.
      this.starter.dialog.refreshEvaluations();
      // the dialog was not shown while there was no evaluation to choose
      this.starter.dialog.setVisible(true);
   }
}
