/*
 * Provides the wizard page of a SendTokensDialog where the token mail is written, and keeps the
 * mail body in the application settings between runs. getComponent builds the editor panel on the
 * dialog once and restores the saved text into it. getErrorMessage hands input checking to that
 * panel. createTask stores the current body under the same settings key and returns no task.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

import java.awt.Component;

/**
 * Dieser Step dient dazu, E-Mails zu verfassen.
 */
public final class EmailComposeStep extends WizardPage
{
	/**
	 * Erzeugt eine neue Instanz dieses Wizard-Schritts.
	 *
	 * @param wizard der zugeh&ouml;rige Wizard
	 */
	public EmailComposeStep(SendTokensDialog wizard)
	{
		this.wizard = wizard;
	}

	private SendTokensDialog wizard;

	@Override
	public final String getTitle()
	{
		return "E-Mail verfassen";
	}

	@Override
	public final Component getComponent()
	{
		SendTokensDialog dialog = wizard;

		// The panel is kept on the dialog, so it is built only on the first call and the same
		// panel, with its edits, is returned when the page is shown again.
		if (dialog.settingsPanel == null)
		{
			dialog.settingsPanel = new MailEditorPanel(false, false, MailTemplate.tokenTemplate, false, wizard, null);
		}

		// zuletzt gespeicherten Mailtext wiederherstellen
		String content = (String) Main.getSetting("MailSettingsSendEmailDozTokenWizard.content");
		// When nothing was saved yet, the panel is left as the constructor set it up.
		if (content != null)
		{
			wizard.settingsPanel.setMailText(content);
		}

		return wizard.settingsPanel;

	}
	@Override
	public final String getErrorMessage()
	{
		SendTokensDialog doze = wizard;

		// This reads settingsPanel on the dialog, so getComponent must have run first to create
		// it.
		return doze.settingsPanel.checkInput();
	}
	@Override
	public final BackgroundTask createTask()
	{
		MailEditorPanel panel = wizard.settingsPanel;
		// Uses the same key that getComponent reads, so the next run of the wizard starts with
		// this text.
		Main.setSetting("MailSettingsSendEmailDozTokenWizard.content", panel.bodyArea.getText());
		return null;
	}

}
