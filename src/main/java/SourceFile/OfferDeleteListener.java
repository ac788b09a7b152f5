/*
 * Each time the box is clicked, copies the offer-delete check box state into the current
 * evaluation's offerDelete setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfferDeleteListener implements ActionListener {
  private ManualTranscriptionView view;

  OfferDeleteListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    DefaultSetting.offerDelete.setSelected(AppContext.getCurrentEvaluation(), view.offerDeleteCheck.isSelected());
  }
}
