/*
 * After a confirmation, replaces the editor text with the page's default template. Nothing is
 * saved here and savedHtml is left as it was; the change is stored by the next saveValues, for
 * example when the editor loses focus.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetButtonListener implements ActionListener {
   private CustomHtmlPage owner;

   ResetButtonListener(CustomHtmlPage owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      if(UiFactory.confirm("Zur\u00fccksetzen?", "Soll das HTML-Fragment nun gel\u00f6scht und auf die Programmvorgabe zur\u00fcckgesetzt werden?")) {
         this.owner.htmlEditor.setText(this.owner.getDisplayedHtml());
      }

   }
}
