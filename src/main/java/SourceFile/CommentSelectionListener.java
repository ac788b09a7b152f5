/*
 * When the entry selector changes, stores its selected value, which may be none, as the current
 * evaluation's chosen entry, then recomputes the view's counts and control states.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommentSelectionListener implements ActionListener {
  private ManualTranscriptionView view;

  CommentSelectionListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    DefaultSetting.setAnonymEvaluation((Course2) view.selector.getSelectedValue(), AppContext.getCurrentEvaluation());

    view.refreshControls();
  }
}
