/*
 * Each time the box is clicked, writes the keep-as-image check box state to the current
 * evaluation's offerKeepImage setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfferKeepImageListener implements ActionListener {
  private ManualTranscriptionView view;

  OfferKeepImageListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    DefaultSetting.offerKeepImage.setSelected(AppContext.getCurrentEvaluation(), view.offerKeepImageCheck.isSelected());
  }
}
