/*
 * Handles the open-URL button of a CustomHtmlPage. It first saves the page's current values, then
 * opens the page URL in a browser.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyButtonListener implements ActionListener {
   private CustomHtmlPage owner;

   ApplyButtonListener(CustomHtmlPage owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.saveValues();
      this.owner.openUrl();
   }
}
