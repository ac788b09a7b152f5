/*
 * Action listener that asks the evaluation selection dialog to recompute its status after each
 * event from the component it watches.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvaluationSelectionStatusListener implements ActionListener {
   private EvaluationSelectionDialog dialog;

   EvaluationSelectionStatusListener(EvaluationSelectionDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.updateStatus();
   }
}
