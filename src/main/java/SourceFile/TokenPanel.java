/*
 * Panel base for one universal token, showing its text, expiry date and access link. Buttons
 * change the text, change the expiry, open the link, activate and deactivate. Each editing
 * listener updates the token, calls showToken, which stores it in currentToken and switches labels
 * and buttons between active and inactive, and then calls notifyListeners.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Calendar;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public abstract class TokenPanel
{
	JLabel validUntilLabel;
	TextField2 urlField;
	private TooltipButton openButton;
 	JLabel tokenLabel;
	private TooltipButton enableButton;
	private TooltipButton disableButton;
	private TooltipButton changeButton;
	public JPanel panel;
	/**
	 * Raw set iterated as FinishedListener3 in notifyListeners; any other element type fails there
	 * with a ClassCastException.
	 */
	public HashSet listeners = new HashSet();
	/**
	 * Null until showToken or the activate button sets it; the expiry and deactivate handlers read
	 * it.
	 */
	Token currentToken;

	protected TokenPanel()
	{
		tokenLabel = UiFactory.createEmptyLabel();

		urlField = UiFactory.createField(40, 4000);
		urlField.setEditable(false);
		urlField.setText("<nicht aktiv>");

		openButton = UiFactory.createButton("\u00d6ffnen");
		openButton.addActionListener(new OpenUrlListener(this));

		validUntilLabel = UiFactory.createLabel("<nicht aktiv>");

		disableButton = UiFactory.createButton("Universaltoken deaktivieren");
		enableButton = UiFactory.createButton("Universaltoken aktivieren");
		// Two buttons share this label: this one changes the token text, and changeButton below
		// changes the expiry.
		TooltipButton changeTokenButton = UiFactory.createButton("\u00e4ndern");
		changeButton = UiFactory.createButton("\u00e4ndern");

		enableButton.addActionListener(new CreateOrExtendListener(this));
		disableButton.addActionListener(new ShortenExpiryListener(this));
		changeTokenButton.addActionListener(new ChangeTokenListener(this));

		DatePicker aDatePicker = new DatePicker(false);
		changeButton.addActionListener(new SetExpiryDateListener(this,
				aDatePicker));

		panel = new TwoColumnPanel();
		panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Text des Tokens")));
		panel.add(tokenLabel, new CC().split(2));
		panel.add(changeTokenButton);

		panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("G\u00fcltig bis")));
		panel.add(validUntilLabel, new CC().split(2));
		panel.add(changeButton);

		panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Aufruflink")));
		panel.add(urlField, new CC().split(2));
		panel.add(openButton);

		panel.add(enableButton, new CC().alignX("left").spanX().gapTop("unrel").split(2));
		panel.add(disableButton, new CC().gapTop("unrel"));

		// This hook runs inside the constructor, so an override runs before the subclass's own
		// field initializers.
		MigPanel someComponent = createExtraComponent();
		if (someComponent != null)
		{
			panel.add(someComponent, new CC().alignX("left").spanX().grow());
		}

		// Taken after all rows are added, so the panel cannot shrink below its full initial
		// layout.
		panel.setMinimumSize(panel.getPreferredSize());
	}

	protected MigPanel createExtraComponent()
	{
		return null;
	}

	/**
	 * Return false to reject the change; both callers then leave the token and the panel
	 * unchanged.
	 */
	abstract boolean validateChange(String tokenOld, String tokenNew);

	abstract String getUrl();

	protected void notifyListeners()
	{
		for (FinishedListener3 listener : (HashSet<FinishedListener3>) listeners)
		{
			listener.onFinished();
		}
	}

	/**
	 * Zeigt das übergebene Token im Panel an.
	 * 
	 * @param aTokenPanel
	 *            Das Panel, in das das Token eingetragen werden soll.
	 * @param aToken
	 *            Das Token
	 */
	public static void showToken(TokenPanel aTokenPanel, Token aToken)
	{
        Token token = aToken;
		TokenPanel tokenPanel = aTokenPanel;

		tokenPanel.currentToken = token;
		// Active means an expiry not in the past, and an expiry equal to the current millisecond
		// still counts. The deactivate handler's date thirty days back therefore shows as
		// inactive.
		if ((token != null)
				&& (token.data.validUntil >= System.currentTimeMillis()))
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(
					token.data.validUntil);

			tokenPanel.validUntilLabel.setText(Stuff
					.formatDate(calendar.getTime()));
			tokenPanel.urlField.setText(tokenPanel.getUrl());
			tokenPanel.openButton.setEnabled(true);
			tokenPanel.enableButton.setEnabled(false);
			tokenPanel.disableButton.setEnabled(true);
			tokenPanel.changeButton.setEnabled(true);
		}
		else
		{
			tokenPanel.validUntilLabel.setText("<nicht aktiv>");
			tokenPanel.enableButton.setEnabled(true);

			tokenPanel.urlField.setText("<nicht aktiv>");
			tokenPanel.disableButton.setEnabled(false);
			tokenPanel.changeButton.setEnabled(false);
			tokenPanel.openButton.setEnabled(false);
		}

		// The text is shown even for an expired token; only a null token shows the placeholder.
		if (token != null)
		{
			String tokenText = token.data.text;

			tokenPanel.tokenLabel.setText(tokenText);
		}
		else
		{
			tokenPanel.tokenLabel.setText("<nicht aktiv>");
		}
	}
}
