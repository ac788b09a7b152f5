/*
 * Button listener that runs the panel's ID-based import dialog through ActionRunner on every
 * click, reading the panel's field each time.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StudIpIdImportListener implements ActionListener {

   private StudIpActionsPanel panel;

   StudIpIdImportListener(StudIpActionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ActionRunner.execute(panel.importByIdAction);
   }

}
