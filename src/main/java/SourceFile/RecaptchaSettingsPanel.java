/*
 * Settings view for the reCAPTCHA defaults and the current evaluation's reCAPTCHA keys. The
 * defaults checkbox, the captcha checkbox, the save button and refresh all end in saveSettings.
 * saveSettings writes or clears the default settings, updates the current evaluation and then
 * rereads everything through refreshFields, so the widgets show what was stored. The widgets are
 * built in createContent, which must run before reset, refresh or any listener.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

import net.miginfocom.layout.CC;

public final class RecaptchaSettingsPanel extends AbstractView
{
  /**
   * Package-visible so the listeners can read them.
   */
  BoundCheckBox enabledCheckBox;

  private BoundCheckBox captchaCheckBox;
  TextField2 publicKeyField;
  TextField2 privateKeyField;

  private MigPanel panel;
  private TooltipButton saveButton;
  TextField2 urlField;
  private TooltipButton openButton;

  protected final JComponent createContent()
  {
    // Built only once; later calls return the same panel.
    if (panel == null)
    {
      String recaptchaHelp = "<html><h2>reCAPTCHA</h2>" +
          "<p>reCAPTCHA ist ein von Google zur Verfügung gestellter Dienst. Mithilfe von reCAPTCHA kann das automatisierte Ausfüllen des Fragebogens verhindert werden. Dazu muss die Benutzerin vor dem Absenden des Fragebogens zwei als Bild angezeigte Wörter abtippen.</p>" +
          "<p>Die reCAPTCHA-Abfrage ist nur dann aktiv, wenn ein Universaltoken zur Authentifzierung verwendet wurde.</p>" +
          "<p>In dieser Sicht können Sie festlegen, ob die Verwendung der reCAPTCHA-Abfrage in zukünftig angelegten Evaluationen standardmäßig angeschaltet ist und ein reCAPTCHA-Schlüsselpaar voreinstellen, damit nicht jede Betreuerin einer Evaluation ein eigenes Konto bei reCAPTCHA anlegen muss.</p>" +
          "<p>Um reCAPTCHA nutzen zu können, müssen Sie sich unter "+
          "<a href=\"http://www.recaptcha.net/\">http://www.recaptcha.net/</a> für diesen Dienst anmelden." +
          "</p><p>Dort können Sie ein Schlüsselpaar aus privatem und öffentlichem Schlüssel erzeugen, das Sie dann hier eintragen.</p></html>";
      JEditorPane helpPane = DialogUtils.createHtmlPane(recaptchaHelp);
      helpPane.setEditable(false);
      helpPane.setOpaque(false);
      Stuff.enableHyperlinks(helpPane);

      enabledCheckBox = UiFactory.createSelector("Voreinstellungen festlegen");
      enabledCheckBox.addActionListener(new RecaptchaDefaultsListener(this));
      captchaCheckBox = UiFactory.createSelector("reCAPTCHA vor Absenden eines Fragebogens abfragen");
      final RecaptchaUpdateListener updateListener;
      updateListener = new RecaptchaUpdateListener(this);
      // The same listener serves the captcha checkbox and the save button, so either one saves
      // immediately.
      captchaCheckBox.addActionListener(updateListener);

      publicKeyField = UiFactory.createFieldOfWidth(50);
      privateKeyField = UiFactory.createFieldOfWidth(50);

      saveButton = UiFactory.createButton("Schlüssel speichern");
      saveButton.addActionListener(updateListener);

      // Read-only and without a border, so the test URL looks like plain text.
      urlField = UiFactory.createFieldOfWidth(0);
      urlField.setEditable(false);
      urlField.setBorder(null);
      openButton = UiFactory.createButton("Öffnen");
      openButton.addActionListener(new RecaptchaOpenUrlListener(this));

      panel = new TwoColumnPanel();

      panel.add(helpPane, new CC().spanX().alignX("left"));
      panel.add(enabledCheckBox, new CC().skip(1).gapTop("unrel"));

      DialogUtils.addLabel(panel, "Voreinstellungen");
      panel.add(captchaCheckBox, new CC().skip(1).gapTop("unrel"));

      panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("privater Schlüssel")));
      panel.add(privateKeyField);
      panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("öffentlicher Schlüssel")));
      panel.add(publicKeyField);
      panel.add(saveButton, new CC().skip(1));

      panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("URL zum Testen")));
      // split(2) places the URL field and the open button in the same cell.
      panel.add(urlField, new CC().split(2));
      panel.add(openButton);
    }
    return panel;
  }

  @Override
  protected final String getTitle()
  {
    return "reCAPTCHA-Vorgaben festlegen";
  }

  @Override
  public final String getId()
  {
    return "reCAPTCHA";
  }

  @Override
  public final String getMenuText()
  {
    return "reCAPTCHA-Vorgaben festlegen";
  }

  @Override
  public final String getMenuCategory()
  {
    return "aktionen";
  }

  @Override
  public final void reset()
  {
    refreshFields();
  }

  @Override
  public final void refresh()
  {
    saveSettings();
  }

  final void saveSettings()
  {
    boolean enabled = enabledCheckBox.isSelected();
    String privateKey = privateKeyField.getText();
    String publicKey = publicKeyField.getText();

    // When selected, the captcha checkbox and the key fields become the defaults; when cleared,
    // all three defaults are set to null.
    if (enabled)
    {
      DefaultSetting.captchaOnUniversalToken.setDefaultBoolean(Boolean.valueOf(captchaCheckBox.isSelected()));
      DefaultSetting.captchaPrivateKey.setDefaultValue(privateKey);
      DefaultSetting.captchaPublicKey.setDefaultValue(publicKey);
    }
    else
    {
      DefaultSetting.captchaOnUniversalToken.setDefaultBoolean(null);
      DefaultSetting.captchaPrivateKey.setDefaultValue(null);
      DefaultSetting.captchaPublicKey.setDefaultValue(null);
    }
    Evaluation evaluation = Evaluation.getCurrent();
    boolean captchaOnUniveralToken;
    // The evaluation's flag depends only on the defaults checkbox and on both keys being
    // non-blank, not on the captcha checkbox; for example, selected with a private key but a blank
    // public key gives false.
    captchaOnUniveralToken = enabled &&
        !Stuff.isBlank(privateKey) &&
        !Stuff.isBlank(publicKey);
    DefaultSetting.captchaOnUniversalToken.setBoolean(evaluation, captchaOnUniveralToken);
    // Keys are copied into the evaluation only while defaults are enabled; otherwise the
    // evaluation's keys are left untouched here.
    if (enabled) {

      DefaultSetting.captchaPrivateKey.setValue(evaluation, privateKey);
      DefaultSetting.captchaPublicKey.setValue(evaluation, publicKey);
    }

    // Afterwards the widgets show the stored settings rather than the raw input.
    refreshFields();
  }

  private static String buildTestUrl()
  {
    // Base URL, then the TestReCaptcha service path, then the current evaluation's id as the sp
    // parameter; an id of 42 gives a URL ending in "&sp=42".
    StringBuilder result = new StringBuilder(AccessPanel.getBaseUrl());
    result.append("app?service=pex/TestReCaptcha&sp=");
    String sessionId = String.valueOf(AppContext.getCurrentEvaluation().getId());
    result.append(sessionId);
    return result.toString();
  }

  private void refreshFields()
  {
    Subject.getRoot();
    // Defaults count as enabled when any of the three settings has a value at the root subject.
    boolean enabled = DefaultSetting.captchaOnUniversalToken.hasValueFor(Subject.getRoot()) ||
        DefaultSetting.captchaPrivateKey.hasValueFor(Subject.getRoot()) ||
        DefaultSetting.captchaPublicKey.hasValueFor(Subject.getRoot());

    boolean onUniversalToken = false;
    String privateKey = null;
    String publicKey = null;

    if (enabled)
    {
      // The stored flag is a string, and only "ja" counts as true.
      onUniversalToken = "ja".equals(DefaultSetting.captchaOnUniversalToken.getStoredValue());
      privateKey = DefaultSetting.captchaPrivateKey.getStoredValue();
      publicKey = DefaultSetting.captchaPublicKey.getStoredValue();
    }
    enabledCheckBox.setSelected(enabled);
    captchaCheckBox.setSelected(enabled && onUniversalToken);
    privateKeyField.setText(privateKey);
    publicKeyField.setText(publicKey);
    captchaCheckBox.setEnabled(enabled);
    privateKeyField.setEditable(enabled);
    publicKeyField.setEditable(enabled);
    saveButton.setEnabled(enabled);

    // The URL is rebuilt every time, but it can only be opened while defaults are enabled.
    String url = buildTestUrl();
    urlField.setText(url);
    openButton.setEnabled(enabled);
  }
}
