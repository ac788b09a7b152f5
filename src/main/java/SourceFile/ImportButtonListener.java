/*
 * Starts the page's participant import wizard through ActionRunner. The wizard exists only after
 * the page has built its bottom panel.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportButtonListener implements ActionListener {
   private RespondentCreatePage page;

   ImportButtonListener(RespondentCreatePage page) {
      this.page = page;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ActionRunner.execute(this.page.dataImporter);
   }
}
