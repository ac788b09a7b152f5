/*
 * Item listener on both Destille target radio buttons; it enables the file chooser button only
 * while save-to-file is selected.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DestilleTargetToggle implements ItemListener {
   private DestilleExportDialog dialog;

   DestilleTargetToggle(DestilleExportDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      this.dialog.fileChooser.button.setEnabled(this.dialog.saveToFileBox.isSelected());
   }
}
