package SourceFile;

import java.util.Iterator;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

/**
 * Dieser Task versendet Tokens per E-Mail. Dabei wird in jede E-Mail das nächste Token aus dem Token-Iterator samt Link eingesetzt.
 */
public class TokenMailSender extends MailAction {

	/** The names of the token variables, as the mail panels list them. */
	public static final String TOKEN = token;
	public static final String TOKEN_LINK = tokenLink;

	/**
	 * Sends one mail per address, and can insert the next token and its link into each body.
	 */
	private static final Logger logger2 = Logger.getLogger(TokenMailSender.class);

	Iterator tokenIterator;
	protected Course2 recipient;
	private Evaluation survey;
	
	public TokenMailSender(Course2 recipient, Evaluation survey) {
        this.recipient = recipient;
		this.survey = survey;
    }
	
	public TokenMailSender(Evaluation survey) {
		this.survey = survey;
	}

	public void execute() {
		// A recipient may be configured, but we can also do without
		if (recipient != null) {
			setSource(recipient);
			sourceType = recipient.getLecturer();
		}
		
		prepareMail();

		if (logger2.isDebugEnabled()) {
			logger2.debug("my hashcode: " + hashCode());
			logger2.debug("Maile an " + toAddresses.size() + " Empfaenger");
		}

        for (int i = 0; i < toAddresses.size(); i++) {
            if (logger2.isDebugEnabled()) {
			    logger2.debug("sende Mail #" + i);
            }
            // subclasses may adapt subject and body per mail
            String postfixedSubject = formatAddress(subject);
            mailMessage.setSubject( postfixedSubject );
            String postfixedBody = formatAddress(body);

            fireProgress((int) ((double) i / toAddresses.size() * 100), getName(), "Versenden.");

            // One token is consumed per address, in address order. next() throws
            // NoSuchElementException if there are fewer tokens than addresses.
            if (tokenIterator != null) {
                TokenEntry entry = (TokenEntry) tokenIterator.next();
                // replace the dummy token by the real one
                Token token = entry.token;
                // The search pattern is a regular expression. replaceAll reads '$' and '\' in the
                // replacement text as group references.
                postfixedBody = postfixedBody.replaceAll(getSearchPattern(), entry.displayText);
                //figure out the url we should use for the link
                String defaultUrl = PortalOptionsPage.getEvalUrl(survey);
                // An existing short link for the token is reused. One is created only when none
                // exists.
                String url = ShortLinks.getUrl(token, defaultUrl);
                if (url == null) {
                    url = ShortLinks.createShortlink(token, survey, defaultUrl);
                }
                // replace the dummy link by the real one
                postfixedBody = postfixedBody.replaceAll(getReplacementPattern(), url);
            }

            mailMessage.setText2(postfixedBody);
            // Each address is the only recipient of its own mail.
            mailMessage.setSoleRecipients(new String [] {(String) toAddresses.elementAt(i)});
            try {
				mailMessage.attach(attachments);
			}
			catch (MessagingException e) {
				throw new CatalogException("Could not attach files", e);
			}

        	send();
        }

        throwSendFailureSummary();

        clearMessage();
        fireProgress(100, getName(), "Versenden.");
    }

	protected String formatAddress(String address) {
		return address;
	}

	protected String getReplacementPattern() {
		return tokenLinkRegex;
	}

	protected String getSearchPattern() {
		return tokenRegex;
	}

	public String getName() {
		return "Tokens per E-Mail versenden";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Also drops the source, source type and token iterator, so a later run starts without tokens
	 * unless a new iterator is set.
	 */
	protected final void clearMessage() {
		super.clearMessage();
		super.setSource((Course2) null);
		sourceType = null;
        tokenIterator = null;
	}
}
