/*
 * Base for background tasks that send e-mail. It collects the sender, subject, body, recipients,
 * CCs and attachments, builds a Mailer from the stored mail preferences and sends prepared
 * messages. Subclasses call prepareMail to fill mailMessage, call send for each message, and call
 * throwSendFailureSummary at the end. send records each recipient either in sentAddresses or in
 * errors plus failureReasons, which the result dialogs also read under alias names. Placeholders
 * are replaced only for the duration of each send.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * Basis für Aktionen, die E-Mails versenden.
 * Ist eine Quelle (source und/oder sourceType) gesetzt, werden deren Variablen beim Versenden
 * in Betreff und Text ersetzt; danach wird der ursprüngliche Text wiederhergestellt.
 */
public abstract class MailAction extends BackgroundTask {

    private static final Logger logger = Logger
            .getLogger(MailAction.class);

    /**
     * These are the display names of the token variables. The regexes below match a name X written
     * as $$X$$, with the dollar signs escaped.
     */
    public static final String token = Messages.getVariableDisplayName("token");
    public static final String tokenLink = Messages.getVariableDisplayName("tokenlink");

    public static final String tokenRegex = "\\$\\$" + token + "\\$\\$";
    public static final String tokenLinkRegex = "\\$\\$" + tokenLink + "\\$\\$";

    /**
     * The result lists are cleared by prepareMail and filled by send and addInvalidAddress. errors
     * and failureReasons always grow together by one entry.
     */
    public Vector sentAddresses = new Vector();
    public Vector errors = new Vector();
    public Vector failureReasons = new Vector();
    /** The same lists, under the names the result dialogs read them by. */
    public final Vector successes = sentAddresses;
    /**
     * Each alias refers to the same Vector object as its source list, so clearing or adding
     * through any one name affects all of them.
     */
    public final Vector sentItems = sentAddresses;
    public final Vector warnings = errors;
    public final Vector failedItems = errors;
    public final Vector messages = failureReasons;
    private String sender;

    public String from;

    public String senderName;

    protected String subject;

    protected String body;

    protected Vector toAddresses = new Vector();

    private Vector ccAddresses = new Vector();

    protected Vector attachments = new Vector();

    /**
     * Maps an e-mail address to a display name; formatAddress uses it to build the entries of the
     * result lists.
     */
    private HashMap personalNames = new HashMap();

    /**
     * When source or sourceType is set, send takes the values for all placeholders from them.
     */
    protected Course2 source;

    Person sourceType;

    protected Mailer mailMessage;

    public abstract void execute();

    /**
     * Clears everything clearMessage clears, plus the reply-to sender, the personal names and the
     * placeholder source. The result lists and mailMessage are kept.
     */
    public final void reset() {
        sender = null;
        from = null;
        senderName = null;
        subject = null;
        body = null;
        toAddresses.clear();
        ccAddresses.clear();
        attachments.clear();
        personalNames.clear();
        source = null;
        sourceType = null;
    }

    /** Starts a new run: all addresses, texts and sender data are cleared. */
    public final void initialize() {
        reset();
    }

    /** The address that replies go to. */
    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final void setText(String text) {
        setBody(text);
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setBody(String body) {
        this.body = body;
        // Das Setzen einer Nachricht soll eine neue Zeile anfügen, wenn noch keine vorhanden ist.
        if (!this.body.endsWith("\n"))
            this.body += "\n";
    }

    /**
     * Befüllt den Puffer für eine Mail mit den Daten aus der MailAction.
     */
    protected void prepareMail() {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("My hashcode: "+hashCode());
            }

            // Names registered with putPersonalName before this call are dropped, so they must be
            // added after prepareMail to appear in the result lists.
            personalNames.clear();

            // The result lists start empty for each prepared run.
            sentAddresses.clear();
            errors.clear();
            failureReasons.clear();

            try {
                // createMailMessage() kann eine nicht deklarierte MissingHostException werfen
                if (false) {
                    throw (MissingHostException) null;
                }
                mailMessage = createMailMessage();
            } catch (MissingHostException ex){
                throw new CatalogException(ex.getMessage());
            }


            mailMessage.setSender((from));
            mailMessage.personal = senderName;

            String replyToString = sender;

            // Nur wenn nicht null und nicht leer
            if (replyToString != null && replyToString.trim().length() > 0) {
                InternetAddress address = Mailer.toInternetAddress(replyToString);
                InternetAddress[] replyToAddress = {address};
                mailMessage.replyTo = replyToAddress;
            }

            // CCs are passed to the message only when some were collected.
            if (!ccAddresses.isEmpty()) {
            	logger.debug("Adding ccs");
                mailMessage.setCc(ccAddresses);
            } else {
            	logger.debug("Not adding ccs. Empty.");
            }

            mailMessage.setSubject(subject);
            mailMessage.setTo(toAddresses, new String[]{});

            mailMessage.setText2(body);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected Mailer createMailMessage() {
        // All connection settings are read from the preferences on every call, so a changed
        // setting takes effect at the next prepareMail.
        boolean useSMTPAuth = AppPreferences.getBoolean("mail_use_smtp_auth");
        boolean useTLS = AppPreferences.getBoolean("mail_use_tls");
        boolean useSSL = AppPreferences.getBoolean("mail_use_ssl");
        String userName = AppPreferences.getString("mail_user_name");
        String mailServer = AppPreferences.getString("mailserver");
        Integer userDefinedPort = AppPreferences.getInteger("mailserver.port");
        String smtpPassword = AppPreferences.getString("mail_smtp_pass");
        String connectionTimeout = AppPreferences.getString("mail.smtp.connectiontimeout");
        String mailTimeout = AppPreferences.getString("mail.smtp.timeout");

        String additionalHeader = null;

        // The device name is added as an extra header only when the feature is enabled; otherwise
        // null is passed.
        if (Initializer.isFeatureEnabled(Feature.MASS_MAIL_HEADER)) {
            additionalHeader = Initializer.getDeviceName();
        }

        return new Mailer(useSMTPAuth, useTLS, useSSL, userName, smtpPassword, mailServer, userDefinedPort, true,
                connectionTimeout, mailTimeout, additionalHeader);
    }

    /**
     * Unlike reset, this keeps the reply-to sender, the personal names and the placeholder source.
     */
    protected void clearMessage() {
        from = null;
        senderName = null;
        body = null;
        subject = null;
        toAddresses.clear();
        ccAddresses.clear();
        attachments.clear();
    }

    public final void addCcAddresses(String ccAddresses) {
        // The text is split into single addresses, and parts without text are skipped.
        List addresses = Mailer.splitAddresses(ccAddresses);
        for (Iterator iterator = addresses.iterator(); iterator.hasNext();) {
            String next = (String) iterator.next();
            if (Stuff.hasText(next)) {
            	logger.debug("Adding cc");
                this.ccAddresses.add(next);
            }
        }
    }

    /** Replaces the CC addresses by those in the text. */
    public final void setCc(String ccText) {
        // A null text simply leaves no CC addresses.
        this.ccAddresses.clear();
        if (ccText != null) {
            addCcAddresses(ccText);
        }
    }

    /** Replaces the attachments by this one; null leaves none. */
    public final void setAttachment(Attachment attachment) {
        attachments.clear();
        addAttachment(attachment);
    }

    public final void addAttachment(Attachment attachment) {
        if (attachment != null) attachments.add(attachment);
    }

    /**
     * Only addresses that have text according to Stuff.hasText are added.
     */
    public final void addToAddress(String address) {
        if (Stuff.hasText(address)) {
            toAddresses.add(address);
        }
    }

    public final void addToAddresses(String[] addresses) {
        for (int i = 0, n = addresses.length; i < n; i++) {
            addToAddress(addresses[i]);
        }
    }

    /**
     * Sendet die Mail-Nachricht, die in {@code mailMessage} vorbereitet wurde.
     * @return null, wenn die Nachricht erfolgreich versendet wurde, ansonsten einen Fehlertext.
     */
    protected final String send() {
        // Variablen nur für diesen Versand einsetzen; der Originaltext wird danach wiederhergestellt.
        String originalSubject = mailMessage.subjectText;
        String originalBody = mailMessage.bodyText;
        // If source or sourceType is set, all placeholders are replaced. Otherwise, if a current
        // course exists, only course placeholders are replaced. Otherwise the texts go out
        // unchanged.
        if (source != null || sourceType != null) {
            mailMessage.setSubject(AddressFormatter.replaceAllPlaceholders(source, sourceType , mailMessage.subjectText));
            mailMessage.setText2(AddressFormatter.replaceAllPlaceholders(source, sourceType , mailMessage.bodyText));
        } else {
            if (AppContext.hasCurrentCourse()) {
                mailMessage.setSubject(AddressFormatter.replaceCoursePlaceholders(AppContext.getCurrentCourse(), mailMessage.subjectText));
                mailMessage.setText2(AddressFormatter.replaceCoursePlaceholders(AppContext.getCurrentCourse(), mailMessage.bodyText));
            }
        }
        boolean successful = mailMessage.send(null);
        // The original texts are restored right after sending, so the same mailMessage can be sent
        // again with other placeholder values.
        mailMessage.setSubject(originalSubject);
        mailMessage.setText2(originalBody);

        String errorText = null;
        if (successful) {
            // Only the first To address is recorded, so a message with several recipients counts
            // as one entry.
            sentAddresses.add(formatAddress(mailMessage.toAddresses[0].getAddress()));
        } else {
            errors.add(formatAddress(mailMessage.toAddresses[0].getAddress()));
            // The error text is both returned and stored as the failure reason.
            errorText = mailMessage.lastError.toString();
            failureReasons.add(errorText);
            logger.error("could not send mail: ");
            logger.error("from=" + from);
            logger.error("to=" + mailMessage.toAddresses[0].getAddress());

            if(!ccAddresses.isEmpty()) {
                logger.error("cc=" + ccAddresses.toString());
            }
            logger.error("Reason:=" + mailMessage.lastError);
        }

        return errorText;
    }

    protected final void throwSendFailureSummary() {
        try {
            // Zum Schluss noch die Gesamtmeldung.
            if (!errors.isEmpty()) {
                String schlusszusammenfassung;
                // One failure uses the singular text. Otherwise the count goes into the plural
                // text; for example, 3 failures pass 3.
                if (errors.size() == 1) {
                    schlusszusammenfassung = Messages.getDefaultMessage("mailaction.er.couldnotsendsummary.count.singular", new Object[0]);
                } else {
                    schlusszusammenfassung = Messages.getDefaultMessage("mailaction.er.couldnotsendsummary.count.plural", new Object[]{Integer.valueOf(errors.size())});
                }
                // The exception is thrown only when errors is not empty, and addresses added by
                // addInvalidAddress count as well. With no failures the method returns normally.
                throw new CatalogException(Messages.getDefaultMessage("mailaction.er.couldnotsendsummary", new Object[0]) + " " + schlusszusammenfassung);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    final void putPersonalName(String mail, String description) {
        personalNames.put(mail, description);
    }

    /**
     * For a registered name N and address A the result is "N <A>"; an address without a name stays
     * as it is.
     */
    private String formatAddress(String address) {
        if (personalNames.get(address) != null) {
            return ((String) personalNames.get(address)) + " <" + address + ">";
        } else {
            return address;
        }
    }

    protected final void addInvalidAddress(String invalidAddress, String reason) {
        // If a source is set, its text and a colon come first, so the entry shows which course the
        // address belongs to.
        String postfix = (source != null) ? (source.toString() + ": ") : "";
        errors.add(postfix + invalidAddress + " [" + reason + "]");

        failureReasons.add(Messages.getDefaultMessage("mailaction.er.addressinvalid", new Object[]{invalidAddress, reason}));
    }

    final void setSource(Course2 evaluation) {
        this.source = evaluation;
    }

    /**
     * Wirft die übergebene Ausnahme weiter, ohne dass sie deklariert sein muss.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the throwable propagates as it is. The return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
