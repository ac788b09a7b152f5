/*
 * Cancel callback that forwards to the selection dialog's cancelSelection.
 */
package SourceFile;

final class EvaluationCancelListener implements CancelListener2 {
   private EvaluationSelectionDialog dialog;

   EvaluationCancelListener(EvaluationSelectionDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onCancel() {
      this.dialog.cancelSelection();
   }
}
