/*
 * Listens on the no-end-date checkbox and redraws the end-date label and button state on every
 * toggle.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EndDateToggleListener2 implements ActionListener {
   private EvaluationDialog dialog;

   EndDateToggleListener2(EvaluationDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.updateEndDateLabel();
   }
}
