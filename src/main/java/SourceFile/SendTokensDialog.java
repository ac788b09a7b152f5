package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Wizard that mails tokens. Every getter casts settings to TokenSettings, which createSettings
 * supplies.
 */
public final class SendTokensDialog extends ImportModule
{

	MailEditorPanel settingsPanel;

	/** The courses whose lecturers get tokens; set by the calling action before the wizard runs. */
	List courses;

	/** Sends the mails when the wizard is finished; set by the calling action. */
	TokenEmailTask sendTask;

	public SendTokensDialog()
	{
		super("Tokens per E-Mail an DozentInnen senden");
		initDialog();

	}

	List tabs;

	public final List getTabs()
	{
		// The list index is the wizard page, from labels through the token count to composing the
		// mail.
		final List tabs = new Vector(3);
		tabs.add(new CouponLabelsPanel()); // Seite 1
		tabs.add(new TokenCountPanel(this)); // Seite 2
		tabs.add(new EmailComposeStep(this)); // Seite 3
		return tabs;
	}

	public final BackgroundTask createTask()
	{
		// The send task fills the mailer from the pages and queues it.
		sendTask.refresh();
		return null;
	}

	public final String getName()
	{
		return "Tokens an DozentInnen senden";
	}

	public final boolean isSendCopy()
	{
		return ((TokenSettings) this.settings).sendCopy;
	}

	public final String getSubject()
	{
		return ((TokenSettings) this.settings).subject;
	}

	public final String getBody()
	{
		return ((TokenSettings) this.settings).body;
	}

	public final String getSignature()
	{
		return ((TokenSettings) this.settings).signature;
	}

	public final int getTokenCount()
	{
		return ((TokenSettings) this.settings).tokenCount;
	}

	public final int getMargin()
	{
		return ((TokenSettings) this.settings).margin;
	}

	public final int getMarginInPercent()
	{
		return ((TokenSettings) this.settings).marginInPercent;
	}

	public final boolean isOnlyHauptdozent()
	{
		return ((TokenSettings) this.settings).onlyHauptdozent;
	}

	@Override
	public final DataHolder createSettings()
	{
		return new TokenSettings();
	}
}
