/*
 * Button listener that runs the actions panel's settings dialog through ActionRunner on every
 * click, reading the panel's field each time.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultSettingsListener implements ActionListener {

   private StudIpActionsPanel panel;

   DefaultSettingsListener(StudIpActionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ActionRunner.execute(panel.settingsAction);
   }

}
