/*
 * Swing action for the licence key dialog. If the entered key is 5 to 25 characters long, it
 * submits the dialog. Otherwise it forwards the event to the delegate action, if there is one.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class LicenceKeySubmitAction extends AbstractAction {
   private Action delegate;
   private LicenceKeyDialog dialog;

   LicenceKeySubmitAction(LicenceKeyDialog dialog,Action delegate) {
      this.dialog=dialog;
      this.delegate=delegate;
   }
   
   public final void actionPerformed(ActionEvent e) {
         String key=dialog.keyArea.getText();
         if (key!=null) {
            int len=key.length();
            // Both limits are inclusive. A 4-character key goes to the delegate, while 5 or 25
            // characters submit.
            if (len>=5 && len<=25) {
               dialog.submit();
               return;
            }
         }
      if (delegate!=null)
         delegate.actionPerformed(e);
   }
}
