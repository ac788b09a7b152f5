/*
 * Serves all three free-text check boxes: it refreshes the view, then maps the check states to a
 * FreetextMode and stores it for the current evaluation.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FreetextTypeListener implements ActionListener {
  private ManualTranscriptionView view;

  FreetextTypeListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    view.refreshControls();

    FreetextMode m;

    // Alle overrides the other two boxes. Otherwise both boxes checked give the combined mode,
    // pcode alone gives ONLY_PCODE, and neither gives NOTHING.
    if (view.allCheck.isSelected()) {
      m = FreetextMode.ALL_FREETEXTS;
    } else {
      if (view.pcodeCheck.isSelected()) {
        if (view.otherAnswersCheck.isSelected()) {
          m = FreetextMode.ONLY_PCODE_AND_OTHER_ANSWERS;
        } else {
          m = FreetextMode.ONLY_PCODE;
        }
      } else if (view.otherAnswersCheck.isSelected()) {
        m = FreetextMode.ONLY_OTHER_ANSWERS;
      } else {
        m = FreetextMode.NOTHING;
      }
    }

    DefaultSetting.setAnonymMode(m, AppContext.getCurrentEvaluation());
  }
}
