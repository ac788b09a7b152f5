/*
 * Each time the box is clicked, copies the evaluation-name check box state into the current
 * evaluation's showEvaluationNames setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowVaNameListener implements ActionListener {
  private ManualTranscriptionView view;
  
  ShowVaNameListener(ManualTranscriptionView view) {
    this.view = view;
    
  }

  @Override
  public final void actionPerformed(final ActionEvent event) {
    DefaultSetting.showEvaluationNames.setSelected(AppContext.getCurrentEvaluation(), view.showVaNameCheck.isSelected());
  }
}
