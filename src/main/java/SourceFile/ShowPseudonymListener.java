/*
 * Each time the box is clicked, writes the pseudonym check box state to the current evaluation's
 * showParticipantNames setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPseudonymListener implements ActionListener {
  private ManualTranscriptionView view;

  ShowPseudonymListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    DefaultSetting.showParticipantNames.setSelected(AppContext.getCurrentEvaluation(), view.showPseudonymCheck.isSelected());
  }
}
