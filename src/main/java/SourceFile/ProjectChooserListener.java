/*
 * Reacts to a change in the copier's project chooser. Unless the copier's enabled flag is cleared,
 * it enables and shows the setting check boxes only while a project is selected, then repacks the
 * dialog if there is one.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sorgt dafür, dass alle CheckBoxen enabled sind, wenn mind. 1 Projekt
 * ausgewählt wurde
 */
final class ProjectChooserListener implements ActionListener {

   private ProjectSettingsCopier copier;

   ProjectChooserListener(ProjectSettingsCopier copier) {
      this.copier = copier;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      if (!copier.enabled) {
         return;
      }

      Evaluation selectedProject = copier.projectChooser.selectedEvaluation();
      boolean enableOptions = selectedProject != null;
      copier.updateOptions(enableOptions, false, enableOptions);
      if (copier.dialog != null) {
         copier.dialog.pack();
      }
   }

}
