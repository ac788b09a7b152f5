/*
 * Writes the combo's selected permission to the current evaluation and saves it, but only while
 * the owner's updating flag is true. As a result, the values that reset selects are not written
 * back.
 */
package SourceFile;

final class PaperQuestSelectionListener implements Refreshable {

   private PaperQuestSettingsPanel owner;

   PaperQuestSelectionListener(PaperQuestSettingsPanel panel) {
      this.owner = panel;
   }

   @Override
   public final void refresh7() {
      if (owner.updating) {
         Evaluation eval = AppContext.getEvaluation();
         // A null selection clears the evaluation attribute; otherwise the permission's database
         // value is stored.
         eval.setAttribute(ProjectSettingKey.PAPERQUEST_PER_LMS_ALLOWED,
                 owner.stateCombo.getSelectedItem() == null ? null : ((Permission) owner.stateCombo.getSelectedItem()).dbValue);
         eval.writeChanges();
      }
   }

}
