/*
 * Handles the defaults checkbox. When the checkbox is selected, the key fields are first prefilled
 * with the key settings for the current evaluation; in both states the settings are then saved,
 * which also refreshes the fields.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecaptchaDefaultsListener implements ActionListener
{
  private RecaptchaSettingsPanel panel;

  RecaptchaDefaultsListener(RecaptchaSettingsPanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    if (panel.enabledCheckBox.isSelected())
    {
      Evaluation current = Evaluation.getCurrent();
      panel.privateKeyField.setText(
          DefaultSetting.captchaPrivateKey.getValue(current));
      panel.publicKeyField.setText(
          DefaultSetting.captchaPublicKey.getValue(current));
    }
    panel.saveSettings();
  }
}
