/*
 * When its button is pressed, passes the address built by DefaultSetting.buildAnonymizeUrl for the
 * current evaluation to Stuff.openUrl.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnonymizeUrlListener implements ActionListener {
  private ManualTranscriptionView view;
  
  AnonymizeUrlListener(ManualTranscriptionView view) {
    this.view = view;
    
  }

  @Override
  public final void actionPerformed(final ActionEvent event) {
    Stuff.openUrl(DefaultSetting.buildAnonymizeUrl(AppContext.getCurrentEvaluation()));
  }
}
