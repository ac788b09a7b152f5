/*
 * Recomputes the transcription view's controls whenever either distribution radio button changes,
 * so the distributed-only widgets show or hide.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DistributionItemListener implements ItemListener {
  private ManualTranscriptionView view;

  DistributionItemListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    view.refreshControls();
  }
}
