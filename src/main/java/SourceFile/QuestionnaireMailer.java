/*
 * For each mail task in items, runs its check, collects its valid addresses with their personal
 * names, and sends one mail to all of them with the shared and the task's own attachments. Each
 * task takes two progress steps, one for the check and one for sending. Failures are gathered in
 * errors and failureReasons and reported together by throwSendFailureSummary after the loop,
 * before the message is cleared.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

public class QuestionnaireMailer extends MailAction {

	private static final Logger logger4 = Logger.getLogger(QuestionnaireMailer.class);

	public List items;

	public void execute() {
		prepareMail();

		// Shifting by one doubles the count: 3 tasks give max 6, with steps 0, 2, 4 for the checks
		// and 1, 3, 5 for the sends.
		int max = items.size() << 1;

		for (int i = 0; i < items.size(); i++) {
			MailTask mt = (MailTask) items.get(i);
			String processing = mt.getProcessingLabel();
			fireProgress(i << 1, max, processing, processing);
			
			try {
				mt.check();
			}
			catch (CatalogException e) {
				logger4.error("doing preprocessing", e);
				failureReasons.add(mt.getSource() + ": " + processing + " fehlgeschlagen.");
				// A failed check skips this task but not the rest of the run.
				continue;
			}

			String description = mt.getTitle();
			fireProgress((i << 1) + 1, max, description, description);

			setSource(mt.getSource());
	    	
            HashMap personalNames = mt.getPersonalNames();

 			List l = mt.getToAddresses();
			// A null address list skips the task without recording any failure.
			if (l == null) {
				logger4.debug(mt.describe() + ": skipping sending");
				continue;
			}

			List addresses = new LinkedList();
			for (Iterator it = l.iterator(); it.hasNext();) {
				String to = (String) it.next();
				String personalName = (String) personalNames.get(to);

				if (Stuff.isValidEmail(to)) {
					putPersonalName(to, personalName);
					InternetAddress address = AddressFormatter.createAddress(to, personalName);
					if (address == null) {
						reportInvalidAddress(mt, to, personalName);
					}
					else {
						addresses.add(address);
					}
    			}
    			else {
					reportInvalidAddress(mt, to, personalName);
	            }

			}

			if (addresses.isEmpty()) {
				// An empty list adds nothing here, and a single invalid address was already
				// reported by reportInvalidAddress, so only lists of two or more add this failure.
				if (l.size() > 1) {
					errors.add(mt.describe());
					failureReasons.add("Keine gültige E-Mailadresse gefunden, E-Mail nicht versandt.");
				}
			}
			else {
				mailMessage.setToAddresses(addresses, new InternetAddress[] {});

				try {
					mailMessage.attachFiles(attachments, mt.getAttachments());
				}
				catch (MessagingException e) {
					errors.add(mt.describe());
					failureReasons.add("Konnte Attachment nicht erzeugen");
				}

				sourceType = mt.getSourceType();
				String sentText = send();
				if (Stuff.isNotEmpty(sentText) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES)) {
					mt.getSourceType().sendEmail(mt.getSource(), MailType.QUESTIONNAIRES, mailMessage.getSentDate(), null);							
				}
			}

		}

		throwSendFailureSummary();

       	clearMessage();
	}

	private void reportInvalidAddress(MailTask mt, String to, String personalName) {
		// An address with a known personal name is collected through addInvalidAddress; one
		// without becomes a task error with its own reason.
		if (personalName != null) {
			addInvalidAddress(personalName, to);
		}
		else {
	    	errors.add(mt.describe());
			failureReasons.add("E-Mail nicht gesendet, da E-Mail-Adresse ungültig: " + to);
		}
	}

    public String getName() {
		return "Fragebögen erzeugen und versenden";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
