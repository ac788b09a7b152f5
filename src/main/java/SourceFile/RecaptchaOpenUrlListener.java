/*
 * Saves the reCAPTCHA settings, then opens the test URL from the panel's field in a browser, and
 * reports an error when Stuff.openBrowser returns false.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecaptchaOpenUrlListener implements ActionListener
{
  private RecaptchaSettingsPanel panel;

  RecaptchaOpenUrlListener(RecaptchaSettingsPanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Saving first stores the entered keys for the current evaluation before the page is opened.
    panel.saveSettings();
    boolean browserOpenSuccess = Stuff.openBrowser(panel.urlField.getText());
    if (!browserOpenSuccess)
    {
      MessageBus.reportError("Konnte Browser nicht öffnen.");
    }
  }
}
