/*
 * Updates the respondent type dialog when the combo box selection changes. It shows the chosen
 * type's description under a bold heading, wrapped at 70 characters in HTML, and the hint from
 * buildModeHint in the same form. The hint label is hidden when there is no hint, and the dialog
 * is then repacked.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RespondentTypeSelectionListener implements ActionListener {

   /**
    * Referenz auf den Dialog, in dem dieser Listener verwendet wird.
    */
   private RespondentTypeDialog2 dialog;

   RespondentTypeSelectionListener(RespondentTypeDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ParticipantType mode = (ParticipantType) dialog.typeComboBox.getSelectedItem();
      // A null selection leaves both labels unchanged.
      if (mode != null) {
         dialog.explanationLabel.setText(FormatHelper
               .wrapHtml(FormatHelper.wrapBold("Erklärung:") + "<br/>" + Stuff.wrapText(mode.description, 70, false)));
         String hint = RespondentTypeDialog2.buildModeHint(mode);
         if (hint != null) {
            hint = FormatHelper.wrapHtml(FormatHelper.wrapBold("Hinweis:") + "<br/>" + Stuff.wrapText(hint, 70, false));
         }
         dialog.hintLabel.setText(hint);
         dialog.hintLabel.setVisible(hint != null);
         dialog.pack();
      }
   }

}
