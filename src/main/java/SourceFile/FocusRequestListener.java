/*
 * Returns focus to the dialog's cancel button whenever focus moves from the listened component to
 * something that is not inside a SurveyMarker. The loop walks up the parents of the component that
 * gained focus and stops at the first SurveyMarker.
 */
package SourceFile;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRequestListener extends FocusAdapter {
   private ProgressDialog dialog;

   FocusRequestListener(ProgressDialog dialog) {
      this.dialog = dialog;
   }

   public final void focusLost(FocusEvent evt) {
      Component component = evt.getOppositeComponent();
      while (component != null && !(component instanceof SurveyMarker)) {
         component = component.getParent();
      }
      // A null opposite component, as when focus leaves the window, also leads here.
      if (component == null) {
         dialog.cancelButton.requestFocusInWindow();
      }
   }
}
