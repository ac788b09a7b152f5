/*
 * Each time the box is clicked, copies the release-required check box state into the current
 * evaluation's quarantineAnswers setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReleaseRequiredListener implements ActionListener {
  private ManualTranscriptionView view;
  
  ReleaseRequiredListener(ManualTranscriptionView view) {
    this.view = view;
    
  }

  @Override
  public final void actionPerformed(final ActionEvent event) {
    DefaultSetting.quarantineAnswers.setSelected(AppContext.getCurrentEvaluation(), view.releaseRequiredCheck.isSelected());
  }
}
