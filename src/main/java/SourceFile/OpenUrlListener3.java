package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenUrlListener3 implements ActionListener {
  private ManualTranscriptionView view;
  
  OpenUrlListener3(ManualTranscriptionView view) {
    this.view = view;
    
  }

  /**
   * The URL is built from the current evaluation, not read from urlField.
   */
  @Override
  public final void actionPerformed(final ActionEvent event) {
    Stuff.openUrl(DefaultSetting.buildAnonymizeUrl(AppContext.getCurrentEvaluation()));
  }
}
