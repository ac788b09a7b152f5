/*
 * Each time the box is clicked, copies the question-info check box state into the current
 * evaluation's showQuestionInfo setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowQuestionListener implements ActionListener {
  private ManualTranscriptionView view;

  ShowQuestionListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(final ActionEvent event) {
    DefaultSetting.showQuestionInfo.setSelected(AppContext.getCurrentEvaluation(), view.showQuestionCheck.isSelected());
  }
}
