package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the panel's shared selection import dialog on each click.
 */
final class StudIpImportListener2 implements ActionListener {

   private StudIpActionsPanel panel;

   StudIpImportListener2(StudIpActionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ActionRunner.execute(panel.importAction);
   }

}
