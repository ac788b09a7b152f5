/*
 * Button listener that runs the module's import dialog through ActionRunner on every click,
 * reading the module's field each time.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TcManagerImportListener implements ActionListener {

   private TcManagerModule module;

   TcManagerImportListener(TcManagerModule module) {
      this.module = module;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ActionRunner.execute(module.tcImportDialog);
   }

}
