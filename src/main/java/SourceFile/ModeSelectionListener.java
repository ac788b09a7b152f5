package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sorgt für anpassen der Beschreibung, wenn Modus geändert wird.
 */
final class ModeSelectionListener implements ActionListener {
   
   /**
    * Referenz auf den Dialog, in dem dieser Listener verwendet wird.
    */
   private ProjectModeDialog dialog;
   
   ModeSelectionListener(ProjectModeDialog dialog) {
      this.dialog = dialog;
   }
   
   @Override
   public final void actionPerformed(final ActionEvent e) {
      ModeInfo mode = (ModeInfo) dialog.modeComboBox.getSelectedItem();
      // A null selection is ignored; otherwise the long label is shown and pack resizes the dialog
      // to fit it.
      if (mode != null) {
         dialog.descriptionLabel.setText(mode.longLabel);
         dialog.pack();
      }
   }
   
}
