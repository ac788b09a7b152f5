/*
 * When the recognition run is cancelled, it asks the parent tab to update its buttons and ignores
 * the cancel message.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

final class CancelHandler implements CancelListener {
  private RecognitionTab parent;

  CancelHandler(RecognitionTab recognitionTab) {
    parent = recognitionTab;
  }

  @Override
  public final void actionCanceled(String string) {
    parent.updateButtons();
  }
}
