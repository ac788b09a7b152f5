/*
 * Saves the reCAPTCHA settings on any action from the captcha checkbox or the save button it is
 * attached to.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecaptchaUpdateListener implements ActionListener
{
  private RecaptchaSettingsPanel panel;

  RecaptchaUpdateListener(RecaptchaSettingsPanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    panel.saveSettings();
  }
}
