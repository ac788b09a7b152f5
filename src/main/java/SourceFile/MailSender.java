package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

/**
 * Dieser Task verschickt eine Menge von bereits fertig geschriebenen Dateien per E-Mail.
 *
 */
public class MailSender extends MailAction {

	private static final Logger logger3 = Logger.getLogger(MailSender.class);

	private boolean batchMode;

	/**
	 * Batch mode is on unless a subclass asks otherwise.
	 */
	public MailSender() {
		this(true);
	}

	public MailSender(boolean batchMode) {
		this.batchMode = batchMode;
	}

	/**
	 * Rebuilt from the stored preferences on every call. The subject prefix is the device name
	 * only when MASS_MAIL_HEADER is enabled, otherwise null.
	 */
	protected final Mailer createMailMessage() {
		boolean smtpAuth = AppPreferences.getBoolean("mail_use_smtp_auth");
		boolean useTLS = AppPreferences.getBoolean("mail_use_tls");
		boolean useSSL = AppPreferences.getBoolean("mail_use_ssl");
		String username = AppPreferences.getProperty("mail_user_name");
		String smtpServer = AppPreferences.getProperty("mailserver");
		Integer smtpPort = AppPreferences.getIntOrNull("mailserver.port");
		String password = AppPreferences.getProperty("mail_smtp_pass");
		String clientConnectionTimeout = AppPreferences.getProperty("mail.smtp.connectiontimeout");
		String clientTimeout = AppPreferences.getProperty("mail.smtp.timeout");
		String subjectPrefix = null;

		if (Initializer.isFeatureEnabled(Feature.MASS_MAIL_HEADER)) {
			subjectPrefix = Initializer.getDeviceName();
		}

		return new Mailer(smtpAuth, useTLS, useSSL, username, password, smtpServer, smtpPort, batchMode, clientConnectionTimeout, clientTimeout, subjectPrefix);
	}


	public ArrayList resultFiles;

	/** Sends the next mail to this one address only, and a blind copy to the bcc address if set. */
	public final void setRecipient(String address) {
		toAddresses.clear();
		addToAddress(address);
		if (bccAddress != null) {
			addToAddress(bccAddress);
		}
	}

	/**
	 * An address that gets a blind copy of every mail. Every address gets its own mail with only
	 * itself as recipient, so the copy stays hidden.
	 */
	private String bccAddress;

	public final void setBcc(String address) {
		bccAddress = address;
	}

	/** The form field the addresses were typed in, when they come from a mail form. */
	public MailEditorPanel.RecipientField recipientList;


	/**
     * Diese Methode verschickt an jede Adresse aus <code>toAddresses</code> eine E-Mail mit den Inhalten von
     * <code>attachments</code>.
     */
    public void execute() {
        prepareMail();

        if (logger3.isDebugEnabled()) {
			logger3.debug("my hashcode: " + hashCode());
			logger3.debug("Maile an " + toAddresses.size() + " Empfaenger");
		}

        // One mail per address, each with that address as its only recipient, so recipients never see
        // each other.
        for (int i = 0; i < toAddresses.size();  i++) {
            if (logger3.isDebugEnabled()) {
				logger3.debug("sende Mail #" + i);
			}
            // With 4 addresses the third mail reports 2 / 4 * 100 = 50. The final 100 is reported
            // only after the loop.
            fireProgress((int) ((double) i / toAddresses.size() * 100), getName(), "Versenden.");
            mailMessage.setSoleRecipients(new String [] {(String) toAddresses.elementAt(i)});
            try {
				// Attachments are attached again for every mail.
				mailMessage.attach(attachments);
			}
			catch (MessagingException e) {
				throw new CatalogException("Could not attach files", e);
			}

			// Each address gets exactly one send.
			String sentText = send();
			if (resultFiles != null) {
				for (Iterator iter = resultFiles.iterator(); iter.hasNext(); ) {
					Person p = (Person) iter.next();
					if (Stuff.isNotEmpty(sentText) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES)) {
						// Delivery is logged only for a person whose address is the
						// address just mailed.
						if (toAddresses.elementAt(i).equals(p.getEmail())) {
							p.sendEmail(null, MailType.GENERIC, mailMessage.getSentDate(), null);							
						}
					}
				}
			}
        }

        throwSendFailureSummary();

        clearMessage();
        fireProgress(100, getName(), "Versenden.");
    }

    public String getName() {
		return "E-Mail versenden";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

    protected final void clearMessage() {
    	super.clearMessage();
    }

}
