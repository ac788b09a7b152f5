/*
 * Sends one plain-text mail, optionally with file attachments, through an SMTP server with
 * JavaMail. The constructor turns the connection settings into session properties and builds a
 * single MimeMessage that every send call reuses. The setters parse sender and recipients strictly
 * and store subject and body, and the attach methods turn Attachment objects into MIME parts. send
 * checks that sender, recipients and body are set, picks the narrowest charset that fits, sends,
 * records any failure in failed and lastError instead of throwing, and clears the attachments
 * afterwards. Static helpers split and rejoin comma-separated address lists.
 */
package SourceFile;

import com.sun.mail.smtp.SMTPTransport;
import com.twmacinta.util.MD5;

import de.talvano.common.Stuff;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Mailer ist eine einfache Klasse, um Mails über einen extern Mailserver
 * zu schicken.
 * SMTP-Auth wird unterstützt.
 */
public class Mailer {
    private static final Logger logger = Logger.getLogger(Mailer.class);

    @NonNls
    private static final Logger mailLogger = Logger.getLogger(Mailer.class.getName() + ".mail");

    /**
     * Read once when the class loads, so a later log-level change does not turn session debugging
     * on or off.
     */
    private static final boolean debugEnabled = mailLogger.isDebugEnabled();
    private String host;
    /**
     * When non-null, send adds an X-BS-Check header hashed from the send time and this key.
     */
    private String checkKey;
    /**
     * Must be set before send; send also sets personal on this same object.
     */
    private InternetAddress sender;
    public InternetAddress[] replyTo;
    public InternetAddress[] toAddresses;
    /**
     * May stay null; send then passes null, which removes any CC header from the reused message.
     */
    private InternetAddress[] ccAddresses;
    public String subjectText;
    public String bodyText;
    /**
     * Display name set on the sender at each send when non-null.
     */
    public String personal;
    /**
     * Wenn die Mail nicht verschickt werden konnte gibt <code>failed</code> true zurück
     */
    private boolean failed;
    /**
     * These three are filled only when a SendFailedException ends a send without a retry; send
     * does not reset them at the start.
     */
    private Address[] invalidAddresses;
    private Address[] validUnsentAddresses;
    private Address[] validSentAddresses;
    /**
     * Enthält die exception, die aufgetreten ist, als die Mail nicht verschickt werden konnte
     */
    public MailException lastError;
    /**
     * Enthält alle Anhänge der zu verschickenden Mail
     */
    private LinkedList attachments = new LinkedList();
    /**
     * Ist die aktuelle Session zum Verbindungsaufbau zum Mailserver
     */
    private Session session;
    /**
     * Enthält ein neues MimeMessage-Objekt, das auf <code>session</code> basiert
     */
    private MimeMessage message;
    /**
     * Drives the mail.<protocol>.auth property and the yes/no value shown in the test message.
     */
    private boolean authenticate;
    private boolean startTls;
    private boolean useSsl;
    /**
     * Only set when authentication is on; otherwise user and password both stay null, and connect
     * gets a null user.
     */
    private String user;
    /**
     * Kept as given and only passed through IdCrypt.decryptNullable at connect time; a blank value
     * is stored as "".
     */
    private String password;
    /**
     * Null leaves the port property unset and makes connect use -1, the protocol's default port.
     */
    private Integer port;
    /**
     * Timeout strings for JavaMail in milliseconds; the constructor stores "20000", i.e. 20
     * seconds, when it gets null.
     */
    private String connectionTimeout;
    private String timeout;
    /**
     * Der Betreff der Testmail
     */
    public static final String subject = Messages.getDefaultMessage("smtpmail.testmail.de.subject");

    /**
     * Erzeugt eine Instanz von Mailer.
     *
     * @param pallowauth        Wenn true wird SMTP-Authentifizierung verwendet
     * @param pstarttls         Wenn true wird STARTTLS verwendet
     * @param pssl              Wenn true wird ssl verwendet
     * @param puser             Name des Absender am Mailserver, wenn Authentifizierung verwendet wird
     * @param ppassword         Passwort des Absender am Mailserver, wenn Authentifizierung verwendet wird
     * @param host              Name oder IP des Mailservers, nicht null
     * @param pport             Port des Mailservers,
     * @param useDefaultSession Wenn true wird <code>Session.getDefaultInstance()</code>, sonst <code>Session.getInstance()</code> verwendet
     * @param connectionTimeout connectionTimeout
     * @param timeout           timeout
     * @param aCheckKey         wird für die X-BS-Check-Header-Zeile verwendet
     */

    public Mailer(boolean pallowauth, //true=Authentifizierung verwenden
                  boolean pstarttls,
                  boolean pssl,
                  String puser,
                  String ppassword,
                  String host,
                  Integer pport,
                  boolean useDefaultSession, // true = Session.getDefaultInstance() is used
                  String connectionTimeout,
                  String timeout,
                  String aCheckKey) {
        // Any Throwable, including the checked MissingHostException, is rethrown unchanged through
        // sneakyThrow, which is why the constructor declares no exceptions.
        try {
            this.authenticate = pallowauth;
            this.startTls = pstarttls;
            this.useSsl = pssl;
            this.checkKey = aCheckKey;
            if (pallowauth) {
                this.user = puser;
                if (Stuff.isEmpty(ppassword, true)) {
                    password = "";
                } else {
                    password = ppassword;
                }
            }
            Properties props = new Properties();

            // Every property key below uses this protocol name: with pssl true the keys go under
            // mail.smtps.*, e.g. mail.smtps.port, otherwise under mail.smtp.*.
            String transportProtocol =
                    pssl ? //smtps bei SSL, sonst smtp
                    "smtps"
                         :
                    "smtp";
            String hostProp = "mail." + transportProtocol + ".host";
            // A null or blank host fails here, before the session is created.
            if (Stuff.isEmpty(host, true)) {
                throw new MissingHostException(this);
            }
            props.put(hostProp, host);
            this.port = pport;
            // Only a non-null port is put, so JavaMail keeps its default port otherwise.
            if (pport != null) {
                props.put("mail." + transportProtocol + ".port", pport);
            }
            this.host = host;
            props.put("mail.transport.protocol", transportProtocol);
            if (connectionTimeout != null) {
                this.connectionTimeout = connectionTimeout;
            } else {
                this.connectionTimeout = "20000";
            }
            props.put("mail." + transportProtocol + ".connectiontimeout", this.connectionTimeout);

            if (timeout != null) {
                this.timeout = timeout;
            } else {
                this.timeout = "20000";
            }
            props.put("mail." + transportProtocol + ".timeout", this.timeout);
            if (this.authenticate) {
                props.put("mail." + transportProtocol + ".auth", "true");
            }

            // With pstarttls set, STARTTLS is both enabled and required, so a server without
            // STARTTLS makes the connection fail instead of continuing unencrypted.
            props.put("mail." + transportProtocol + ".starttls.enable",
                      pstarttls
            );// Explicitly enable StartTLS
            props.put("mail." + transportProtocol + ".starttls.required", pstarttls);
            props.put("mail." + transportProtocol + ".ssl.enable", pssl);

            // Session.getDefaultInstance hands out one shared session built from the first
            // caller's properties, so a later Mailer using it may run with another Mailer's
            // settings.
            if (useDefaultSession) {
                session = Session.getDefaultInstance(props);
            } else {
                session = Session.getInstance(props);
            }
            session.setDebug(debugEnabled);
            // One message object serves all sends of this Mailer; each send overwrites its headers
            // and content.
            message = new MimeMessage(session);
        } catch (Throwable e) {
            // gibt auch nicht deklarierte Exceptions (z.B. MissingHostException) unverändert weiter
            throw Mailer.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Setzt den Absender der Email im Format <code>Name &lt;name@domain&gt;</code> oder einfach <code>name@domain</code>
     *
     * @param sender Der Absender der Mail.
     */
    public final void setSender(final String sender) {
        // An invalid address throws IllegalArgumentException and leaves the previous sender in
        // place.
        this.sender = toInternetAddress(sender);
    }

    /**
     * Replaces all TO recipients with these strings.
     */
    public final void setSoleRecipients(@NonNls final String... recipients) {
        setTo(null, recipients);
    }

    /**
     * Kopiert das Array in ein interneres Array für die Empfänger der Mail.
     *
     * @param to Ein Array mit den Empfängern der Mail.
     */
    public final void setTo(@NonNls final Collection to, @NonNls final String... to2) {
        // Collection entries come first, then the varargs. Each entry must be a String, and the
        // first invalid one throws before toAddresses changes.
        toAddresses = parseAddresses(to, to2);
    }

    /**
     * Kopiert das Array in ein interneres Array für die Empfänger der Mail.
     *
     * @param to Ein Array mit den Empfängern der Mail.
     */
    public final void setToAddresses(final Collection to, InternetAddress... to2) {
        // Takes already-built addresses without parsing; the collection's elements must be
        // InternetAddress.
        this.toAddresses = toAddressArray(to, to2);
    }

    public final void setCc(@NonNls final Collection cc, @NonNls final String... cc2) {
        // Parsed like setTo; an invalid entry throws and keeps the old CC list.
        ccAddresses = parseAddresses(cc, cc2);
    }

    /**
     * Setzt den Betreff der Email.
     *
     * @param subject Der Betreff der Mail.
     */
    public final void setSubject(final String subject) {
        this.subjectText = Stuff.cleanText(subject);
    }

    /**
     * Setzt den Text der Email.
     *
     * @param text Der Text der Mail.
     */
    public final void setText2(final String text) {
        bodyText = Stuff.cleanText(text);
    }

    public final void setText(final String text) {
        setText2(text);
    }

    public final void setBody(final String text) {
        setText2(text);
    }

    /** Replaces the recipients by these addresses. */
    public final void setRecipients(@NonNls final String... recipients) {
        // Same effect as setSoleRecipients: an empty collection plus the given strings.
        setTo(java.util.Collections.emptyList(), recipients);
    }

    /**
     * Lehnt alles ab, was <code>InternetAddress</code> nicht als gültige Mailadresse akzeptiert.
     *
     * @param pstring String, aus der INternetAddress gebaut werden soll
     */
    public static InternetAddress toInternetAddress(final String pstring) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Checking Address:" + pstring);
            }

            // The true argument makes InternetAddress check the syntax strictly. Its checked
            // AddressException is turned into an unchecked IllegalArgumentException that quotes
            // the input.
            return new InternetAddress(pstring, true);
        } catch (AddressException e) {
            throw new IllegalArgumentException(
                    "\"" + pstring + "\" seems not to be a valid email address"
            );
        }

    }

    /**
     * The body text is always the first part, in the same charset as the subject, followed by the
     * attachment parts in the order they were added.
     */
    private MimeMultipart buildMultipart(String contentEncoding) throws MessagingException {
        MimeMultipart mp = new MimeMultipart();
        {// Erste Body Part ist der Text der Message
            MimeBodyPart mbp = new MimeBodyPart();
            mbp.setText(bodyText, contentEncoding);
            mp.addBodyPart(mbp);
        }

        for (Iterator iterator = attachments.iterator(); iterator.hasNext();) {
            MimeBodyPart part = (MimeBodyPart) iterator.next();
            mp.addBodyPart(part);
        }
        return mp;
    }


    /**
     * Fügt eine Liste von Attachments der Mail hinzu.
     *
     * @param aAttachments Eine Collection von <code>Attachment</code> Objekten, die die Anhänge beschreibt.
     */
    public final void addAttachments(final Collection aAttachments) throws MessagingException {
        attach(aAttachments);
    }

    public final void attach(final Collection aAttachments) throws MessagingException {
        attachAll(aAttachments, null);
    }

    /**
     * Fügt ein Array von Dateianhängen der Mail hinzu.
     *
     * @param aAttachments Ein Array von <code>Attachment</code> Objekten, das die Anhänge beschreibt.
     */
    public final void attachFiles(Collection additionalA,
                                  Attachment... aAttachments) throws MessagingException {
        // Collection entries are added before the varargs ones.
        attachAll(additionalA, null, aAttachments);
    }

    /** Adds the attachments of both collections, the first ones first. */
    public final void attachFiles(Collection additionalA, Collection additionalB) throws MessagingException {
        attachAll(additionalA, additionalB);
    }

    /**
     * Adds additionalA, then additionalB, then the array, skipping any null container; every
     * collection element must be an Attachment.
     */
    public final void attachAll(Collection additionalA,
                                Collection additionalB,
                                Attachment... aAttachments) throws MessagingException {
        if (additionalA != null) {
            for (Iterator iterator = additionalA.iterator(); iterator.hasNext();) {
                Attachment aA = (Attachment) iterator.next();
                addAttachment(aA);
            }
        }
        if (additionalB != null) {
            for (Iterator iterator = additionalB.iterator(); iterator.hasNext();) {
                Attachment aA = (Attachment) iterator.next();
                addAttachment(aA);
            }
        }
        if (aAttachments != null) {
            for (Attachment aA : aAttachments) {
                addAttachment(aA);
            }
        }

    }

    /**
     * The FileDataSource gets the attachment's own type map only when contentType is non-null;
     * otherwise it keeps the default FileTypeMap. The part is held in attachments until the next
     * send, which clears the list whether or not the send succeeds.
     */
    private void addAttachment(Attachment attachment) throws MessagingException {
        FileDataSource dataSource = new FileDataSource(attachment.file);
        if (attachment.contentType != null) {
            dataSource.setFileTypeMap(new AttachmentFileTypeMap(this, attachment));
        }
        MimeBodyPart mpb = new MimeBodyPart();

        mpb.setDataHandler(new DataHandler(dataSource));
        mpb.setFileName(Stuff.cleanFileName(attachment.fileName));
        attachments.add(mpb);
    }

    /**
     * Liefert das Datum, das als Sendedatum der Mail gesetzt wurde.
     *
     * @return Das Sendedatum der Nachricht oder null, wenn dies
     *         nicht verfügbar ist.
     */
    public final Date getSentDate() {
        // Returns the date the last send put on the reused message. Before any send there is no
        // Date header, so the result is null; a MessagingException also yields null.
        try {
            if (message != null) {
                //das gesetzte Datum kann von der Serverzeit abweichen!
                return message.getSentDate();
            }
        } catch (MessagingException e) {
        }
        return null;
    }

    /**
     * Versucht eine Mail mit Anhang zu schicken.
     *
     * @param retryLocalHostIfFailed lokaler Hostname für die Verbindung oder null
     * @return <code>true</code>, wenn die Nachricht erfolgreich verschickt wurde
     *         <code>false</code> andernfalls.
     */
    public boolean send(final String retryLocalHostIfFailed) {
        // These precondition failures are thrown rather than reported through failed, because they
        // lie outside the try.
        if (sender == null) {
            throw new IllegalStateException("No sender was set!");
        }
        if (toAddresses == null) {
            throw new IllegalStateException("No recipient was set!");
        }
        if (bodyText == null) {
            throw new IllegalStateException("No message text was set!");
        }
        // Reset here so that after each call failed and lastError describe only that attempt.
        failed = false;
        lastError = null;
        String contentEncoding;


        try {
            // setPersonal changes the sender object itself, so the name stays on it for later
            // sends. It may throw UnsupportedEncodingException, which is caught below.
            if (this.personal != null) {
                this.sender.setPersonal(this.personal);
            }
            if (this.replyTo != null) {
                this.message.setReplyTo(replyTo);
            }

            message.setFrom(sender);
            AppFrames.logObjectArray(this.toAddresses, logger, "to-addresses");

            message.setRecipients(Message.RecipientType.TO, this.toAddresses);
            AppFrames.logObjectArray(this.ccAddresses, logger, "cc-addresses");
            message.setRecipients(Message.RecipientType.CC, this.ccAddresses);

            // bccAddresses is always null here, so setRecipients removes any BCC header.
            Address[] bccAddresses = null;
            AppFrames.logObjectArray(bccAddresses, logger, "bcc-addresses");

            message.setRecipients(Message.RecipientType.BCC, bccAddresses);

            // The assignments inside the condition pick the charset: ISO-8859-1 if it can encode
            // both subject and body, else the charset of Encoding.ISO_8859_15 if that one can,
            // else Encoding.UTF_8. A body with 'é' stays ISO-8859-1, while text that ISO-8859-1
            // cannot encode moves on to the second test. A null subject is checked as "".
            if (
                    (
                            Charset
                                    .forName(contentEncoding = "ISO-8859-1")//
                                    .newEncoder().canEncode(this.subjectText == null ? "" : this.subjectText) && //
                                    Charset
                                            .forName(contentEncoding)
                                            .newEncoder().canEncode(this.bodyText)
                    ) || (
                            Charset
                                    .forName(contentEncoding = Encoding.ISO_8859_15.charsetName)//
                                    .newEncoder().canEncode(this.subjectText == null ? "" : this.subjectText) && //
                                    Charset
                                            .forName(contentEncoding)
                                            .newEncoder().canEncode(this.bodyText)
                    )
                    ) {
                //ISO-8859-1 bzw. ISO-8859-15 reicht
            } else {
                //sonst UTF-8
                contentEncoding = Encoding.UTF_8.charsetName;
            }
            this.message.setSubject(this.subjectText, contentEncoding);
            // Without attachments the message is a single text part; with them it is a multipart
            // whose first part is the body.
            if (attachments.isEmpty()) {
                message.setText(this.bodyText, contentEncoding);

            } else {
                MimeMultipart mimeMultipart = this.buildMultipart(contentEncoding);
                message.setContent(mimeMultipart);
            }
            // The same Date feeds both the Date header and the check hash, so both refer to one
            // instant.
            Date sentDate = Calendar.getInstance().getTime();
            message.setSentDate(sentDate);
            if (checkKey != null) {
                // The hash input is the formatted send time, then "--", then the key; the hex MD5
                // of that string becomes the X-BS-Check header.
                StringBuilder stamp = new StringBuilder(//
                        Stuff.formatTimestamp(sentDate));
                stamp.append("--");
                stamp.append(checkKey);
                MD5.initNativeLibrary(false);
                MD5 md5 = new MD5();
                md5.Update(stamp.toString());
                String hex = md5.asHex();
                message.setHeader("X-BS-Check", hex);
            }
            SMTPTransport t;

            // The transport protocol matches the one the constructor built the properties for.
            if (this.useSsl) {
                t = (SMTPTransport) session.getTransport("smtps");
            } else {
                t = (SMTPTransport) session.getTransport("smtp");
            }
            if (startTls) {
                t.setStartTLS(true);
            }
            // On the retry path this name is used in the EHLO/HELO greeting instead of the
            // detected local host name.
            if (retryLocalHostIfFailed != null) {
                t.setLocalHost(retryLocalHostIfFailed);
            }
            // user is null when authentication is off; the stored password is decoded only here,
            // just before use.
            t.connect(
                    this.host,
                    this.port == null ?
                    -1//default
                                      :
                    this.port.intValue(),
                    this.user,
                    IdCrypt.decryptNullable(password, true));
            try {
                // saveChanges updates the MIME headers before sending; getAllRecipients covers TO
                // and CC together.
                message.saveChanges();
                t.sendMessage(message, message.getAllRecipients());
                t.close();
            } finally {
                // If sendMessage threw, the connection is still open and is closed here. Errors
                // from close are ignored so that they don't replace the original exception.
                if (t.isConnected()) {
                    try {
                        t.close();
                    } catch (MessagingException ignored) {
                    }
                }
            }

        } catch (SendFailedException e) {
            // bei "504 5.5.2" einmal mit localhost.localdomain als lokalem Hostnamen wiederholen
            Exception nextException;
            // A "504 5.5.2" reply in the nested exception triggers exactly one retry with
            // localhost.localdomain. The retry passes a non-null name, so this branch cannot fire
            // again. The outer finally runs only after the retry returns, so the retry still sends
            // the same attachments.
            if (retryLocalHostIfFailed == null && (nextException = e.getNextException()) != null &&
                nextException.getMessage().startsWith("504 5.5.2")) {
                return this.send("localhost.localdomain");
            } else {
                // Any other send failure is logged and reported through failed, lastError and the
                // three address arrays instead of being thrown.
                logger.error(e.getMessage(), e);
                failed = true;
                lastError = new MailException(e.toString());
                invalidAddresses = e.getInvalidAddresses();
                validSentAddresses = e.getValidSentAddresses();
                validUnsentAddresses = e.getValidUnsentAddresses();
            }
        } catch (UnsupportedEncodingException e) {
            // For example from setPersonal; reported like a send failure.
            logger.error(e.getMessage(), e);
            failed = true;
            lastError = new MailException(e.toString());
        } catch (MessagingException e) {
            logger.error(e.getMessage(), e);
            failed = true;
            lastError = new MailException(e.toString());
        } finally {
            // Attachments are dropped after every attempt, so a new send needs them attached
            // again.
            attachments.clear();
        }
        return (!failed);
    }

    /**
     * Joins the collection's addresses and then the array into one new array; either may be null,
     * and the collection's elements must be InternetAddress. With two addresses in the collection
     * and one in move, the result has length 3 and move[0] lands at index 2.
     */
    private static InternetAddress[] toAddressArray(final Collection addresses, //
                                                    final InternetAddress... move) {
        int l = 0;
        if (addresses != null) {
            l += addresses.size();
        }
        if (move != null) {
            l += move.length;
        }

        InternetAddress[] iA = new InternetAddress[l];
        int i = 0;
        if (addresses != null) {
            for (Iterator iterator = addresses.iterator(); iterator.hasNext(); i++) {
                iA[i] = (InternetAddress) iterator.next();
            }
        }
        if (move != null) {
            System.arraycopy(move, 0, iA, i, move.length);
        }
        return iA;
    }

    /**
     * Parses every string strictly, the collection first. Called with no extra arguments,
     * toAddressArray gets an empty varargs array, so the result holds just the parsed list.
     */
    private InternetAddress[] parseAddresses(Collection coll, final String... additional) {
        List l = new ArrayList();
        if (coll != null) {
            for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
                final String a = (String) iterator.next();
                l.add(toInternetAddress(a));
            }
        }
        for (String a : additional) {
            l.add(toInternetAddress(a));
        }
        return toAddressArray(l);
    }

    /** The plain test message, headed by the name of the survey it was sent from, if any. */
    public final String buildTestMessage(String client, String sender, String surveyName) {
        // Non-expert text; a non-empty surveyName is put in front, separated by a blank line.
        final String text = buildTestMessage(client, sender, false);
        return surveyName == null || surveyName.isEmpty() ? text : surveyName + "\n\n" + text;
    }

    public final String buildTestMessage(String client,
                                         String sender, //
                                         final boolean forExpert) {


        String senderHost = null;
        try {
            // The source host line shows this machine's IP address; if it can't be resolved, the
            // line is left empty.
            senderHost = InetAddress.getLocalHost().getHostAddress();
            senderHost = Messages.getDefaultMessage("smtpmail.testmail.sourcehosttext", senderHost);
        } catch (UnknownHostException e) {
            logger.debug("uhe", e);
            senderHost = "";
        }
        // The expert text gets the same arguments plus both timeouts. Booleans are rendered
        // through the paramtype.bool texts, and a null user as "".
        if (forExpert) {
            return Messages.getDefaultMessage("smtpmail.testmail.text.expert",
                                              client,
                                              sender,
                                              Stuff.formatDate(new Date()),
                                              senderHost,
                                              host,
                                              this.port,
                                              startTls ?
                                              Messages.getDefaultMessage("paramtype.bool.true") :
                                              Messages.getDefaultMessage("paramtype.bool.false"),
                                              useSsl ?
                                              Messages.getDefaultMessage("paramtype.bool.true") :
                                              Messages.getDefaultMessage("paramtype.bool.false"),
                                              authenticate ?
                                              Messages.getDefaultMessage("paramtype.bool.true") :
                                              Messages.getDefaultMessage("paramtype.bool.false"),
                                              user == null ?
                                              "" :
                                              user, connectionTimeout, timeout);
        } else {
            return Messages.getDefaultMessage("smtpmail.testmail.text",
                                              client,
                                              sender,
                                              Stuff.formatDate(new Date()),
                                              senderHost,
                                              host,
                                              this.port,
                                              startTls ?
                                              Messages.getDefaultMessage("paramtype.bool.true") :
                                              Messages.getDefaultMessage("paramtype.bool.false"),
                                              useSsl ?
                                              Messages.getDefaultMessage("paramtype.bool.true") :
                                              Messages.getDefaultMessage("paramtype.bool.false"),
                                              authenticate ?
                                              Messages.getDefaultMessage("paramtype.bool.true") :
                                              Messages.getDefaultMessage("paramtype.bool.false"),
                                              user == null ?
                                              "" :
                                              user);
        }
    }

    /**
     * Rejoins the split addresses with commas and starts a new line when the running length of
     * address texts, commas not counted, passes 70. For addresses of 40 and 35 characters the
     * total reaches 75, so the second starts a new line without a leading comma and the count
     * restarts at 35. Returns null when no non-blank address remains.
     */
    public static String joinAddresses(String to, boolean early, int lineLength)
    {
        List<String> split = splitAddresses(to);
        int currentLength = 0;
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for (String s : split) {
            if (!Stuff.isBlank(s)) {
                currentLength += s.length();
                if (currentLength > 70) {
                    sb.append("\n");
                    first = true;
                    // An address longer than 70 goes through Stuff.truncate with 70. If such an
                    // address comes first, the output starts with "\n", because the break is
                    // appended before anything else.
                    if (s.length() > 70) {
                        s = Stuff.truncate(s, 70);
                    }
                    currentLength = s.length();
                }
                if (!first) {
                    sb.append(",");
                }
                sb.append(s);
                first = false;
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Splits with Stuff.splitQuoted, using ',' as separator and '"' as quote character, then trims
     * each piece and drops empty ones. Null or blank input gives an empty list.
     */
    public static List splitAddresses(final String adressMulti) {
        List<String> aml = new ArrayList<String>();
        if (adressMulti == null || adressMulti.trim().isEmpty()) {
            return aml;
        } else {
            for (String s : Stuff.splitQuoted(adressMulti, ',', '"', true)
                    ) {
                if (!s.trim().isEmpty()) {
                    aml.add(s.trim());
                }
            }
        }
        return aml;
    }

    /**
     * The cast to T is unchecked and erased, so the original Throwable is thrown as it is. With T
     * inferred as RuntimeException, the compiler asks for no throws clause, and the return type
     * only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
