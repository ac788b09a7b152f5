/*
 * Keeps the shown display name in step with the name field by recomputing it whenever text is
 * inserted or removed.
 */
package SourceFile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class NameChangeListener implements DocumentListener {
   private EvaluationDialog dialog;

   NameChangeListener(EvaluationDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void insertUpdate(DocumentEvent event) {
      this.dialog.updateDisplayName();
   }

   @Override
   public final void removeUpdate(DocumentEvent event) {
      this.dialog.updateDisplayName();
   }

   /**
    * Attribute-only changes leave the text, and so the display name, unchanged.
    */
   @Override
   public final void changedUpdate(DocumentEvent event) {
   }
}
