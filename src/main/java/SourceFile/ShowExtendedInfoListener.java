/*
 * Action listener that passes a stored error, message and BackgroundTask to the owner window's
 * extended-info display, then hides and disposes the dialog it was given.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class ShowExtendedInfoListener implements ActionListener {
   private Throwable    error;

   private String       message;

   private BackgroundTask context;

   private OwnerWindow owner;

   private JDialog      dialog;

   ShowExtendedInfoListener(OwnerWindow owner, Throwable error, String message, BackgroundTask context, JDialog dialog) {
      this.owner = owner;
      this.error = error;
      this.message = message;
      this.context = context;
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // Extended info is requested before the dialog is hidden and disposed.
      owner.showExtendedInfo(error, message, context);
      dialog.setVisible(false);
      dialog.dispose();
   }
}
