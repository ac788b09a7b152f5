/*
 * Each time the box is clicked, copies the whole-page check box state into the current
 * evaluation's offerEyeButton setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WholePageListener implements ActionListener {
  private ManualTranscriptionView view;

  WholePageListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    DefaultSetting.offerEyeButton.setSelected(AppContext.getCurrentEvaluation(), view.wholePageCheck.isSelected());
  }
}
