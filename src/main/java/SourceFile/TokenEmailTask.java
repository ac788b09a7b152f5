/*
 * Starts sending token e-mails from the send-tokens dialog. refresh copies the editor's and the
 * dialog's settings into the action's mailer and loads the recipient courses. It then saves the
 * margins, the token count, the texts and the main-lecturer flag, and asks the user to confirm
 * after listing the participants who have no valid address. Only after confirmation does it
 * register itself as finished and error listener and queue the mailer. execute and logError open
 * the same result dialog with the sent addresses, errors and failure reasons.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

class TokenEmailTask implements Executable, ErrorLogger, Refreshable2
{

	TokenEmailTask(TokenMailAction action, SendTokensDialog dialog)
	{
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public final void refresh()
	{
		SendTokensDialog sendtokensdialog = dialog;
		MailEditorPanel recipienteditor = sendtokensdialog.settingsPanel;
		action.mailer.addCcAddresses(recipienteditor.getCcText());
		action.mailer.addAttachment(recipienteditor.getAttachmentFile());
		action.mailer.from = MailEditorPanel.getSenderAddress();
		action.mailer.senderName = MailEditorPanel.getSenderName();
		action.mailer.setSubject(recipienteditor.subjectField.getText());
		action.mailer.setBody(recipienteditor.bodyArea.getText());
		action.mailer.tokenGenerator.emailOnly = sendtokensdialog.isSendCopy();
		action.mailer.tokenGenerator.extraTokens = sendtokensdialog.getMargin();
		action.mailer.tokenGenerator.surchargePercent = sendtokensdialog.getMarginInPercent();
		action.mailer.tokenGenerator.tokenCount = sendtokensdialog.getTokenCount();
		action.mailer.subjectTemplate = sendtokensdialog.getSubject();
		action.mailer.bodyTemplate = sendtokensdialog.getBody();
		action.mailer.footerTemplate = sendtokensdialog.getSignature();
		// Recipients are loaded fresh from the action subclass on each call. The loop below casts
		// each one to Course2, so the recipients must be courses.
		action.mailer.recipients = action.loadRecipients();
		action.mailer.restrictToEligible = sendtokensdialog.isOnlyHauptdozent();
		// These preferences are written before the confirmation, so they stay saved even when the
		// user declines.
		AppPreferences.setInt("participants.margin", sendtokensdialog.getMargin(), false);
		AppPreferences.setInt("participants.margin_in_percent", sendtokensdialog.getMarginInPercent(), false);
		AppPreferences.setInt("token.count", sendtokensdialog.getTokenCount(), false);
		TokenTextType.SINGLE_VL.saveTexts(AppContext.getCurrentEvaluation(), sendtokensdialog.getSubject(), sendtokensdialog.getBody(), sendtokensdialog.getSignature());
		AppPreferences.setBoolean("token.only.hauptdozent", sendtokensdialog.isOnlyHauptdozent(), false);
		AppPreferences.save();
		TokenMailer tokenmailer = action.mailer;
		// Collect all participants without a valid e-mail address
		HashSet<Person> hashset = new HashSet<>();
		for (Iterator iterator = tokenmailer.recipients.iterator(); iterator.hasNext();)
		{
			Vector vector = tokenmailer.getParticipantsOf((Course2)iterator.next());
			for (Iterator iterator1 = vector.iterator(); iterator1.hasNext();)
			{
				Person person = (Person)iterator1.next();
				// Collected in a set, so a person taking part in several courses appears once, as
				// far as Person's equals and hashCode allow.
				if (!Stuff.isValidEmail(person.getEmail()))
					hashset.add(person);
			}

		}

		// Declining returns before the listeners are attached and before anything is queued. The
		// list passed here is empty when every address is valid.
		if (!ActionDialogBase.confirmWithList("Folgende Personen, die Tokens erhalten sollen, haben keine oder eine ung\374ltige E-Mail-Adresse", "Wollen Sie die Tokens trotzdem (an alle g\374ltigen E-Mail-Adressen) versenden?", new ArrayList(hashset)))
			return;
		action.mailer.setFinishedListener(this);
		action.mailer.setErrorListener(this);
		ActionRunner.queueAction(action.mailer);
	}

	@Override
	public void execute()
	{
		ActionRunner.execute(new ImportResultDialog(action.mailer.getName(), action.mailer.sentAddresses, action.mailer.errors, action.mailer.failureReasons));
	}

	@Override
	public void logError(String s, Throwable throwable)
	{
		ActionRunner.execute(new ImportResultDialog(action.mailer.getName(), action.mailer.sentAddresses, action.mailer.errors, action.mailer.failureReasons));
	}

	final TokenMailAction action;
	private SendTokensDialog dialog;
}
