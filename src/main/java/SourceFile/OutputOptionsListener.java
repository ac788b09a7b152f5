/*
 * Forwards every item change of the radio button it is attached to to refreshState of its
 * OutputFileOptions, so the enabled controls stay in step with the chosen output mode.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OutputOptionsListener
    implements ItemListener {

  OutputOptionsListener(OutputFileOptions outputoptions) {
    options = outputoptions;
  }

  @Override
  public final void itemStateChanged(ItemEvent itemevent) {
    options.refreshState();
  }

  private OutputFileOptions options;
}
