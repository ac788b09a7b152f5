package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

/**
 * Hintergrundtask, der Mails an die Empfänger einer angegebenen Quelle versendet
 */
public class MailSendTask2 extends MailAction {

	/** Der Logger */
	private static final Logger logger = Logger.getLogger(MailSendTask2.class);

	/**
	 * Erzeugt einen neuen MailSendTask2, welchem die Quelle für die Empfänger mitgegeben wird
	 *
	 * @param quelle das RecipientSource-Objekt, das eben Empfänger zurückgibt, aber auch Quelle für Betreffzeile und text
	 */
	public MailSendTask2(RecipientSource quelle) {
		this.recipientSource = quelle;
	}

	/**
	 * die Quelle der Empfänger und Content der mails, sie gibt an, wem die mails geschickt werden
	 */
	private RecipientSource recipientSource;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		try {
			prepareMail();

			List sentToRecipients = new ArrayList();
			List<Object> errorRecipients = new ArrayList<Object>();

			try {
				List recipients = recipientSource.getRecipients();

				int progressMax = toAddresses.size();
				int progress = 0;

				for (Iterator iterator = recipients.iterator(); iterator.hasNext(); ) {
					if (logger.isDebugEnabled()) {
						logger.debug("sende Mail #" + progress);
					}

					Object recipient = iterator.next();
					// personalisierte Betreffzeile und Mail erzeugen
					// As in the preview (EmailSummaryReport): getSubject fills the text with the
					// access link, getBody fills the title.
					String tmpBody = recipientSource.getSubject(recipient, body);
					String tmpSubject = recipientSource.getBody(recipient, subject);

					fireProgress(progress++, progressMax, this.getName(), "Versenden.");

					// Mail Nachricht erzeugen
					mailMessage.setBody(tmpBody);
					mailMessage.setSubject(tmpSubject);
					mailMessage.setRecipients(new String[] { recipientSource.getAddress(recipient) });
					try {
						mailMessage.addAttachments(attachments);
					} catch (MessagingException e) {
						// An attachment failure aborts the whole loop. The finally block still
						// marks the mails already sent.
						throw new CatalogException("Could not attach files", e);
					}
					String error;
					// send() returns null on success and error text otherwise. A failed recipient
					// is collected and the loop continues.
					if ((error = send()) == null) {
						// Mail erfolgreich versendet
						sentToRecipients.add(recipient);
					} else {
						errorRecipients.add(recipient);
					}
				}
			} finally {
				// This runs even after an exception, so the recorded events match exactly the
				// mails that went out. The message is cleared in every case.
				recipientSource.markSent(sentToRecipients);
				clearMessage();
			}
			throwSendFailureSummary();
			fireProgress(100, this.getName(), "Versenden.");
		} catch (Throwable t) {
			// Rethrows any throwable unchanged, including checked ones, without declaring it.
			throw sneakyThrow(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "E-Mails senden";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/** wirft die übergebene Ausnahme unverändert weiter, auch wenn sie nicht deklariert ist */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site. Because the cast is erased, the
		// original throwable propagates. The return type lets callers write throw.
		throw (T) thrown;
	}
}
