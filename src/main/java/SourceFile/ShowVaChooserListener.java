/*
 * Each time the box is clicked, writes the chooser check box state to the current evaluation's
 * anonymChooserEnabled setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowVaChooserListener implements ActionListener {
  private ManualTranscriptionView view;
  
  ShowVaChooserListener(ManualTranscriptionView view) {
    this.view = view;
    
  }

  @Override
  public final void actionPerformed(final ActionEvent event) {
    DefaultSetting.anonymChooserEnabled.setSelected(AppContext.getCurrentEvaluation(), view.showVaChooserCheck.isSelected());
  }
}
