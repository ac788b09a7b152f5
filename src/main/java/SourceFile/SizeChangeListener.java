/*
 * Change listener shared by the four dimension spinners of AddressFieldSection; each change
 * redraws the preview with the current values.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SizeChangeListener implements ChangeListener {
   private AddressFieldSection owner;

   SizeChangeListener(AddressFieldSection owner) {
      this.owner = owner;
   }

   @Override
   public final void stateChanged(ChangeEvent ev) {
      this.owner.updatePreview();
   }
}
