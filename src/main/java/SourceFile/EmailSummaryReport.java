/*
 * Builds the HTML texts a summary step shows before an e-mail sending, reading the recipient
 * filter, survey, templates and recipient source from the MailDraft held in data. The short
 * summary counts valid and invalid addresses among the participants the filter matches. The
 * details list those addresses in two tables, then render each prepared message with its recipient
 * and text. Both methods query the participants anew on every call.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Summary step showing the recipients of an e-mail sending.
 */
public class EmailSummaryReport extends SummaryStep {

	/** logger instance for this class */
	private static final Logger LOG = Logger.getLogger(EmailSummaryReport.class);

	@Override
	public final String buildSummary() {
		StringBuffer text = new StringBuffer("<html>");
		text.append("<p>E-Mail senden an<br>");
		text.append(((MailDraft) this.data).recipientFilter.label);
		text.append("<br/>");
		text.append("Gew\u00E4hlte Welle: ");
		text.append(((MailDraft) this.data).survey.toString());
		text.append("<br>");
		FilterType filter = ((MailDraft) this.data).recipientFilter;
		// Valid is derived as total minus rejected: 40 matching participants with 3 rejected
		// addresses show 37 valid and 3 invalid.
		List matchinParticipants = ParticipantRecord.listByFilter(((MailDraft) this.data).survey, filter);
		List invalid = ParticipantRecord.emailValidator.filterRejected(matchinParticipants);
		int numInvalid = invalid.size();
		int numTotal = matchinParticipants.size();
		text.append("g\u00FCltige E-Mail-Adressen: ");
		text.append(numTotal - numInvalid);
		text.append("<br>");;
		text.append("ung\u00FCltige E-Mail-Adressen: ");
		text.append(numInvalid);
		text.append("</html>");

		return text.toString();
	}

	@Override
	public final boolean hasDetails() {
		return true;
	}

	/**
	 * gibt HTML-Repraesentation der detaillierten Statistiken zurueck
	 */
	@Override
	public final String buildDetails(BackgroundTask task) {
		task.fireProgress(5, "Erzeuge detaillierte Zusammenfassung", "E-Mail-Adressen");
		StringBuffer result = new StringBuffer("<html>");

		FilterType filter = ((MailDraft) this.data).recipientFilter;
		// Same participant query as the summary, split by the validator into rejected and accepted
		// lists.
		List allRecipients = ParticipantRecord.listByFilter(((MailDraft) this.data).survey, filter);
		List invalids = ParticipantRecord.emailValidator.filterRejected(allRecipients);
		List valids = ParticipantRecord.emailValidator.filterAccepted(allRecipients);

		if (!invalids.isEmpty()) {
			result.append(FormatHelper.wrapBold("Ung\u00FCltige E-Mail-Adressen:")); //$NON-NLS-1$
			result.append("<table border=\"1\">"); //$NON-NLS-1$
			Iterator it = invalids.iterator();
			while (it.hasNext()) {
				ParticipantRecord p = (ParticipantRecord) it.next();
				String address = p.getEmailAddress();
				// A rejected participant may have no address at all; the placeholder is written
				// with HTML entities so its angle brackets show as text.
				if (Stuff.isEmpty(address, true)) {
					address = "&lt;keine E-Mail-Adresse eingetragen&gt;";
				}
				appendRow(result, p.toString(), address);
			}
			result.append("</table>"); //$NON-NLS-1$
			result.append("<br/>"); //$NON-NLS-1$
		}

		if (!valids.isEmpty()) {
			result.append(FormatHelper.wrapBold("G\u00FCltige E-Mail-Adressen:")); //$NON-NLS-1$
			result.append("<table border=\"1\">"); //$NON-NLS-1$
			Iterator it = valids.iterator();
			while (it.hasNext()) {
				ParticipantRecord p = (ParticipantRecord) it.next();
				appendRow(result, p.toString(), p.getEmailAddress());
			}
			result.append("</table>"); //$NON-NLS-1$
		}

		// generate detailed info for all potential recipients
		RecipientSourceImpl r = ((MailDraft) this.data).recipients;
		List recipients = r.recipients;
		int numRecipients = recipients.size();
		// Above 500 messages only the first and last 250 are rendered; at exactly 500 every
		// message is shown.
		if (numRecipients > 500) {
			result.append(FormatHelper.wrapParagraph(FormatHelper.wrapBold(
					"Es werden nur die ersten und letzten 250 E-Mails angezeigt.")));
		}
		for (int i = 0; i < numRecipients; i++) {
			// The denominator is capped at 500, the most messages this loop renders.
			task.fireProgress(100.0 * i / Math.min(500, numRecipients), 10, 99,
					"Erzeuge detaillierte Zusammenfassung", "E-Mails");
			ParticipantRecord p = (ParticipantRecord) recipients.get(i);
			String body = ((MailDraft) this.data).recipients.getSubject(p, ((MailDraft) this.data).body);
			String subject = ((MailDraft) this.data).recipients.getBody(p, ((MailDraft) this.data).subject);
			result.append("<p>");
			result.append(FormatHelper.wrapBold("Nachricht #" + (i + 1)));
			result.append("<br/>");
			result.append(FormatHelper.wrapBold("An: " + RecipientSourceImpl.formatRecipient(p)));
			result.append("<br/>");
			result.append(FormatHelper.wrapBold("Betreff: " + Stuff.nullToEmpty(subject)));
			result.append("<br/>");
			subject = Stuff.nullToEmpty(body);
			// The text is placed in HTML, so line breaks are turned into <br/> tags.
			subject = subject.replaceAll("\n", "<br/>");
			result.append(subject);
			result.append("</p>");
			// Skips the middle: with 600 recipients, after message 250 (i = 249) i is set to 349,
			// the loop increments it to 350, and messages 351 to 600 follow.
			if (numRecipients > 500 && i + 1 >= 250 && i + 1 < numRecipients - 250) {
				// jump to the last 250 mails
				i = numRecipients - 250 - 1;
			}
		}

		result.append("</html>");
		return result.toString();
	}
}
