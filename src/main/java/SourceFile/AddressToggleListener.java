/*
 * Enables or disables the address controls to match the checkbox; switching it on also reloads the
 * stored field or the defaults, replacing any unsaved edits.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddressToggleListener implements ActionListener {
   private AddressFieldSection owner;

   AddressToggleListener(AddressFieldSection owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev) {
      boolean enableAddress = this.owner.addressCheckBox.isSelected();
      this.owner.setEditing(enableAddress);
      if (enableAddress) {
         this.owner.loadAddress();
      }

   }
}
