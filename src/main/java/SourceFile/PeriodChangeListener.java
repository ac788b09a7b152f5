/*
 * Reacts to a period change. When the "none" period is chosen, the name field is blank and an
 * evaluation is shown, it fills the name from that evaluation. In every case it then recomputes
 * the display name.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PeriodChangeListener implements ActionListener {
   private EvaluationDialog dialog;

   PeriodChangeListener(EvaluationDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (this.dialog.periodChooser.getSelectedPeriod().equals(GlobalEvaluation.noneEvaluation) && this.dialog.nameField.getText().trim().isEmpty() && this.dialog.getCurrentEvaluation() != null) {
         this.dialog.nameField.setText(this.dialog.getCurrentEvaluation().getName());

      }

      this.dialog.updateDisplayName();
   }
}
