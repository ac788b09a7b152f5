/*
 * Edits the universal access token of one Evaluation and its page settings: whether participants
 * may give further ratings after submitting, and, when the reCAPTCHA feature is on, the captcha
 * switch and key pair. loadSettings must run first, since it sets token, the Evaluation that every
 * listener writes DefaultSetting values for. The radio buttons save at once through
 * showMoreRatingsFlag. The captcha settings are saved by saveRecaptchaKeys from the checkbox, the
 * save button and the test-URL button.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import net.miginfocom.layout.CC;

public final class EvalPageEditor extends TokenPanel
{
	/**
	 * Set by loadSettings and used as the target of every DefaultSetting read and write in this
	 * editor.
	 */
	Evaluation token;
	ActionRadioButton continueButton;
	private ActionRadioButton stopButton;
	private BoundCheckBox recaptchaCheckBox;
	TextField2 publicKeyField;
	TextField2 privateKeyField;
	private TooltipButton coordinationKeyButton;
	TextField2 testUrlField;

	@Override
	protected final MigPanel createExtraComponent()
	{
		MigPanel messagePanel = new TwoColumnPanel();

		continueButton = UiFactory.createOptionList("Weitere Bewertungen abgeben");
		// Both radio buttons get listeners that call the same showMoreRatingsFlag, which reads
		// only continueButton, so whichever button fires, the stored flag matches the group's
		// state.
		continueButton.addItemListener(new ContinueChoiceListener(this));
		stopButton = UiFactory.createOptionList("Keine weitere Bewertung abgeben");
		stopButton.addItemListener(new NoContinueChoiceListener(this));
		UiFactory.createButtonGroup(new AbstractButton[] { continueButton, stopButton });

		messagePanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Was sollen die Teilnehmenden nach Absenden einer Bewertung tun?")), new CC().alignX("left").spanX());
		messagePanel.add(stopButton, new CC().alignX("left").spanX().split(2));
		messagePanel.add(continueButton);

		// Without the feature, recaptchaCheckBox and the key and URL fields stay null, which is
		// why saveRecaptchaKeys and loadSettings check recaptchaCheckBox first.
		if (Initializer.isFeatureEnabled(Feature.RECAPTCHA))
		{
			JButton infoButton = UiFactory.createNamedButton("reCAPTCHA", "<html><h2>reCAPTCHA</h2>" +
					"<p>reCAPTCHA ist ein von Google zur Verfügung gestellter " +
					"Dienst. Mithilfe von reCAPTCHA kann das automatisierte Ausfüllen " +
					"des Fragebogens verhindert werden. Dazu müssen vor dem " +
					"Absenden des Fragebogens zwei als Bild angezeigte Wörter " +
					"korrekt eingetippt werden.</p>" +
					"<p>Um reCAPTCHA nutzen zu können, müssen Sie sich unter <a href=\"http://www.recaptcha.net/\">http://www.recaptcha.net/</a> für diesen Dienst anmelden.</p>" +
					"<p>Dort müssen Sie sich ein Schlüsselpaar aus privatem und öffentlichem Schlüssel erzeugen, um diese dann hier einzutragen.</p></html>"
			);

			recaptchaCheckBox = UiFactory.createSelector("reCAPTCHA vor Absenden eines Fragebogens abfragen");

			SaveKeysListener saveKeysListener;
			TooltipButton tb;
			// coordinationKeyButton exists only in this distribution and starts hidden;
			// loadSettings shows it once the root subject holds both keys.
			if (Initializer.isUnizensusDistribution())
			{
				coordinationKeyButton = UiFactory.createButton("Schlüsselpaar auf Koordinationsvorgabe setzen");
				coordinationKeyButton.setVisible(false);
				coordinationKeyButton.addActionListener(new RecaptchaKeyFillListener(this));
			}

			// One SaveKeysListener serves both the checkbox and the save button, so toggling the
			// captcha also stores the key fields as they stand.
			saveKeysListener = new SaveKeysListener(this);
			recaptchaCheckBox.addActionListener(saveKeysListener);
			publicKeyField = UiFactory.createFieldOfWidth(50);
			privateKeyField = UiFactory.createFieldOfWidth(50);
			tb = UiFactory.createButton("Schlüssel speichern");
			tb.addActionListener(saveKeysListener);

			testUrlField = UiFactory.createFieldOfWidth(0);
			testUrlField.setEditable(false);
			testUrlField.setBorder(null);
			TooltipButton go = UiFactory.createButton("Öffnen");
			go.addActionListener(new RecaptchaTestUrlListener(this));


			DialogUtils.addLabelWithButton(messagePanel, "reCAPTCHA", infoButton);
			messagePanel.add(recaptchaCheckBox, new CC().skip(1));
			messagePanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("privater Schlüssel")));
			messagePanel.add(privateKeyField);
			messagePanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("öffentlicher Schlüssel")));
			messagePanel.add(publicKeyField);

			if (coordinationKeyButton != null)
			{
				messagePanel.add(tb, new CC().skip(1).split(2));
				// hideMode(0) makes the layout treat the hidden coordination button as visible, so
				// it still takes its space.
				messagePanel.add(coordinationKeyButton, new CC().gapBefore("unrel").hideMode(0));
			}
			else
				messagePanel.add(tb, new CC().skip(1));

			messagePanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("URL zum Testen")));
			messagePanel.add(testUrlField, new CC().split(2));
			messagePanel.add(go);
		}

		return messagePanel;
	}

	public final void saveRecaptchaKeys()
	{
		// There is nothing to save when the captcha controls were never built.
		if (recaptchaCheckBox == null) return;
		DefaultSetting.captchaOnUniversalToken.setBooleanValue(token, recaptchaCheckBox.isSelected());
		DefaultSetting.captchaPrivateKey.setValue(token, privateKeyField.getText());
		DefaultSetting.captchaPublicKey.setValue(token, publicKeyField.getText());
	}

	@Override
	final boolean validateChange(String oldText, String newText)
	{
		if (Token.exists(newText))
		{
			Token at = Token.find(newText);
			// An existing token is accepted only if it is a universal token whose domain already
			// includes this evaluation; it is then relinked instead of rejected.
			if (at.data.type.isUniversalType() && at.data.domain.getEvaluations().contains(token))
			{
				Token.renameAndRelink(oldText, newText, token);
				return true;
			}
			UiFactory.showErrorMessage(newText + " ist bereits vergeben. Bitte verwenden Sie ein anderes Token");
			return false;
		}
		else
		{
			Token.renameAndRelink(oldText, newText, token);
		}
		return true;
	}

	public final void loadSettings(Evaluation eval)
	{
		// token is set before the token is shown and a radio button selected, because the
		// selection fires the listeners that write the flag for token.
		token = eval;
		TokenPanel.showToken(this, Token.getUniversalToken(eval));
		if (DefaultSetting.showMoreRatingsLink.getBooleanValue(token))
			continueButton.setSelected(true);
		else
			stopButton.setSelected(true);

		if (recaptchaCheckBox != null)
		{
			recaptchaCheckBox.setSelected(DefaultSetting.captchaOnUniversalToken.getBooleanValue(token));
			privateKeyField.setText(DefaultSetting.captchaPrivateKey.getValue(token));
			publicKeyField.setText(DefaultSetting.captchaPublicKey.getValue(token));
			if (coordinationKeyButton != null)
				coordinationKeyButton.setVisible(DefaultSetting.captchaPublicKey.hasValueFor(Subject.getRoot()) && DefaultSetting.captchaPrivateKey.hasValueFor(Subject.getRoot()));
			// The test URL carries the raw evaluation key, unlike getUrl, which also appends the
			// encrypted token.
			testUrlField.setText(AccessPanel.getBaseUrl() + "app?service=pex/TestReCaptcha&sp=" + token.getKey());
		}
	}

	@Override
	public final String getUrl()
	{
		StringBuilder str = new StringBuilder(AccessPanel.getBaseUrl());
		str.append("app?service=pex/EvalPage&sp=");
		str.append(token.getKey());
		str.append("&sp=");
		try
		{
			// The encrypted token text is URL-encoded as UTF-8; on failure an error is shown and
			// the inactive placeholder is returned instead of a URL.
			str.append(URLEncoder.encode(IdCrypt.encrypt(currentToken.data.text), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			UiFactory.showErrorMessage("Das angegebene Token kann nicht in eine URL kodiert werden. Verwenden Sie bitte ein anderes.");
			return "<nicht aktiv>";
		}
		return str.toString();
	}

	static void showMoreRatingsFlag(EvalPageEditor editor)
	{
		boolean sel = editor.continueButton.isSelected();
		DefaultSetting.showMoreRatingsLink.setBooleanValue(editor.token, sel);
	}
}
