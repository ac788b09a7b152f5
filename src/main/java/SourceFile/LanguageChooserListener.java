/*
 * Each button press opens a new default-languages dialog for the owning evaluation dialog, run
 * through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageChooserListener implements ActionListener {
   private EvaluationDialog dialog;

   LanguageChooserListener(EvaluationDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      ActionRunner.execute(new DefaultLanguagesDialog(this.dialog, (byte)0));
   }
}
