/*
 * Each button event runs the action built by the selection dialog's action factory through
 * ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunListener implements ActionListener {
   private EvaluationSelectionDialog dialog;

   RunListener(EvaluationSelectionDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      ActionRunner.execute(this.dialog.actionFactory.createAction());
   }
}
