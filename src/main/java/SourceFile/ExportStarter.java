/*
 * Shows a wait message on the selection dialog, then queues the factory's finish task; ActionDone
 * then adds the result to the selector and shows the dialog.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

final class ExportStarter implements Refreshable2 {
   final EvaluationSelectionDialog dialog;

   ExportStarter(EvaluationSelectionDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void refresh() {
      Stuff.showWaitMessage(this.dialog, "Bitte schließen Sie dieses Fenster nicht");
      AsyncTask task = this.dialog.actionFactory.createFinishTask();
      task.setFinishedListener(new ActionDone(this, task));
      ActionRunner.queueAction(task);
   }
}
