/*
 * Background task that stores the dialog owner's editor value as the pdfNamePattern default on the
 * subject's getPublishedSpecial object, at index 0.
 */
package SourceFile;

final class SaveDefaultSettingsAction extends BackgroundTask {

   private DefaultSettingsDialog dialog;

   SaveDefaultSettingsAction(DefaultSettingsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void execute() {
      // The value is read when the task runs, not when the task is built.
      DefaultSetting.pdfNamePattern.setValue(AppContext.getSubject().getPublishedSpecial(), 0, dialog.owner.settingsBox.getValue());
   }

   @Override
   public final String getName() {
      return "Voreinstellung sichern";
   }

   @Override
   public final int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_DELAYED;
   }

}
