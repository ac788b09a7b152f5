/*
 * Reacts to the use-custom radio button by enabling or disabling the HTML editor and its buttons,
 * swapping the editor between custom and template text, and saving the result.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BooleanToggleListener implements ItemListener {
   private CustomHtmlPage owner;

   BooleanToggleListener(CustomHtmlPage owner) {
      this.owner = owner;
   }

   @Override
   public final void itemStateChanged(ItemEvent e) {
      // Skipped while reset fills the widgets, since reset sets updating to false, so selection
      // changes made by reset cause no swap or save.
      if(this.owner.updating) {
         boolean doUseCustom = this.owner.trueButton.isSelected();
         this.owner.htmlEditor.setEnabled(doUseCustom);
         if(doUseCustom) {
            // The first switch-on with no stored custom text starts the editor from the template.
            if(this.owner.savedHtml == null) {
               this.owner.savedHtml = this.owner.getDisplayedHtml();
            }

            this.owner.htmlEditor.setText(this.owner.savedHtml);
         } else {
            // Switching off keeps the edited text in savedHtml, so saveValues still stores it
            // while the editor shows the template.
            this.owner.savedHtml = this.owner.htmlEditor.getText();
            this.owner.htmlEditor.setText(this.owner.getDisplayedHtml());
         }

         this.owner.previewButton.setEnabled(doUseCustom);
         this.owner.resetButton.setEnabled(doUseCustom);
         this.owner.saveValues();
      }

   }
}
