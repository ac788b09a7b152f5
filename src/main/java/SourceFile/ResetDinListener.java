/*
 * Button handler that restores the address field's default position, size and font size through
 * resetDefaults, which also redraws the preview.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetDinListener implements ActionListener {
   private AddressFieldSection owner;

   ResetDinListener(AddressFieldSection owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev) {
      this.owner.resetDefaults();
   }
}
