/*
 * Ties the insert-image button to editor focus, and saves the page when the editor loses focus.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EditorFocusListener implements FocusListener {
   private CustomHtmlPage owner;

   EditorFocusListener(CustomHtmlPage owner) {
      this.owner = owner;
   }

   @Override
   public final void focusGained(FocusEvent e) {
      this.owner.insertImageButton.setEnabled(this.owner.htmlEditor.isEnabled());
   }

   @Override
   public final void focusLost(FocusEvent e) {
      // Focus moving to the insert button is exempt, so that button stays enabled and can receive
      // the click.
      if(e.getOppositeComponent() != this.owner.insertImageButton) {
         this.owner.insertImageButton.setEnabled(false);
         this.owner.saveValues();
      }

   }
}
