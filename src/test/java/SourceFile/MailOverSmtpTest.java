/*
 * Drives the running desktop program through its Swing windows so that it sends mail to a
 * GreenMail SMTP server on a dynamic port, then reads the received MIME messages back and checks
 * recipients, subjects, decoded bodies, attachments and the protocol windows. start launches the
 * program once for all tests with a temporary home and clicks through to the main window. purge
 * empties the mailboxes before each test and closeProtocols disposes result dialogs after it, so
 * each test sees only its own mails and protocols. Helpers poll the event thread with await, find
 * components by type and text, and set the mail settings either through the settings dialog or
 * directly in the preferences.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.KlausMain;

import jakarta.mail.Message;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Mail over SMTP against a GreenMail server on this machine: the program is started as a user
 * starts it, the mail settings point at the server, and the mails the code builds are read back
 * from the server.
 */
class MailOverSmtpTest {

    /**
     * Shared by every test: created in start, emptied before each test and stopped in stop; it
     * stays null when the display assumption skips start, which stop checks.
     */
    static GreenMail smtp;

    /**
     * Runs the probe on the event dispatch thread up to 120 times with 250 ms pauses, so it waits
     * about 30 seconds in all, and returns the first non-null result or null on timeout. Running
     * the probe through invokeAndWait keeps each component lookup on the Swing thread while the
     * test thread does the waiting.
     */
    static <T> T await(java.util.function.Supplier<T> probe) throws Exception {
        for (int i = 0; i < 120; i++) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> found.set(probe.get()));
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(250);
        }
        return null;
    }

    /**
     * Returns the first showing window of the class or a subclass, in the order of
     * Window.getWindows, or null when none shows, which makes it usable as an await probe.
     */
    static Window window(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Searches depth first: each child is tested before its own children, and a child that fails
     * the type, showing or predicate test is still searched into. The first showing match in that
     * order wins; null means none was found.
     */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> which) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing() && which.test(type.cast(k))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T b = find((Container) k, type, which);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Starts the program from a clean home to its main window, and the SMTP server. */
    @BeforeAll
    static void start() throws Exception {
        // The tests click real windows, so on a headless JVM they are all skipped instead of
        // failing.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // dynamicPort leaves the port choice open, so the tests always read the actual port back
        // through getSmtp().getPort().
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // user.home is switched to a fresh temporary directory before main runs, so every read of
        // that property after this point sees an empty home rather than one left by earlier runs.
        File home = Files.createTempDirectory("mailhome").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        // main runs on its own thread so this method can go on polling for the program's windows
        // instead of waiting for main to return.
        new Thread(() -> KlausMain.main(new String[0]), "start").start();
        Window demo = await(() -> window(DemoSelectionFrame.class));
        // Buttons are found by the default message text of their keys, so the lookup follows the
        // message resources instead of hard-coded captions.
        String startDemo = Messages.getDefaultMessage("demoselectionframe.bt.startdemo");
        // With invokeAndWait, a missing button throws inside the event task and fails start at
        // once.
        SwingUtilities.invokeAndWait(() -> find(demo, AbstractButton.class, b -> startDemo.equals(b.getText())).doClick());
        Window startPage = await(() -> window(SelectionDialog.class));
        String newExam = Messages.getDefaultMessage("klaustartup.tt.create.new");
        // invokeLater returns without waiting for the click's handler, so a handler that does not
        // return soon cannot hold up the test thread; if the button is missing, the failure shows
        // only as the main window never appearing.
        SwingUtilities.invokeLater(() -> find(startPage, AbstractButton.class, b -> newExam.equals(b.getToolTipText())).doClick());
        // If the main window does not show within the await limit, start fails and so does every
        // test.
        assertNotNull(await(() -> window(Application.class)), "main window");
    }

    @AfterAll
    static void stop() {
        if (smtp != null) {
            smtp.stop();
        }
    }

    @BeforeEach
    void purge() throws Exception {
        // Received mails would otherwise carry over, and the tests read fixed indices such as
        // getReceivedMessages()[0] and exact counts that assume an empty server.
        smtp.purgeEmailFromAllMailboxes();
    }

    /** The protocol the program shows after the mailing of this name. */
    static ResultDialogBase protocol(String mailing) throws Exception {
        // Only showing result dialogs whose title field equals the mailing name exactly count; the
        // search is repeated until one shows or await gives up.
        return await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof ResultDialogBase && mailing.equals(((ResultDialogBase) w).title)) {
                    return (ResultDialogBase) w;
                }
            }
            return null;
        });
    }

    /** Closes the protocols of the mailings. */
    @AfterEach
    void closeProtocols() throws Exception {
        // Every result dialog is disposed on the event thread, showing or not, so the next test's
        // protocol lookup cannot pick up one with the same title from an earlier test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ResultDialogBase) {
                    w.dispose();
                }
            }
        });
    }

    /** The text field that follows the label with this text. */
    static JTextField fieldAfter(Container form, String label) {
        // Only direct children of the form are scanned, and the field must be the component right
        // after the label. The loop stops one short of the end, so a label in last place never
        // matches. A following component that is not a text field throws ClassCastException, and
        // no matching label gives an AssertionError.
        Component[] all = form.getComponents();
        for (int i = 0; i + 1 < all.length; i++) {
            if (all[i] instanceof javax.swing.JLabel && label.equals(((javax.swing.JLabel) all[i]).getText())) {
                return (JTextField) all[i + 1];
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** The decoded text of a mail without attachments. */
    static String text(MimeMessage mail) {
        try {
            // getEncoding gives the Content-Transfer-Encoding or null when it is absent, and the
            // charset comes from the Content-Type parameter.
            String encoding = mail.getEncoding(), charset = new ContentType(mail.getContentType()).getParameter("charset");
            java.io.InputStream raw = mail.getRawInputStream();
            // With no transfer encoding the raw bytes are used as they are; otherwise MimeUtility
            // decodes them, for example from base64 or quoted-printable.
            byte[] bytes = (encoding == null ? raw : MimeUtility.decode(raw, encoding)).readAllBytes();
            // A missing charset falls back to US-ASCII.
            return new String(bytes, charset == null ? "US-ASCII" : charset);
        } catch (Exception e) {
            // Every failure becomes an AssertionError, so callers inside assertions and lambdas
            // need not handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Types into the settings field whose label shows the message of the key. */
    static void setField(PreferencesDialog prefs, String key, String value) {
        String label = Messages.getDefaultMessage(key);
        // The fields are taken in the order of emailFields, so when one label's message begins
        // another label's text, the first field in that order is the one filled.
        for (Object o : prefs.emailFields) {
            ConfigField field = (ConfigField) o;
            // startsWith lets a label with further text after the message still match.
            if (field.getLabel().getText().startsWith(label)) {
                ((JTextField) field.getComponent()).setText(value);
                return;
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Opens the mail server settings, fills them in and clicks the test mail button. */
    static PreferencesDialog sendTestMail(int port, String recipient) throws Exception {
        // The sender is fixed; only the port and the recipient vary. The click on the test mail
        // button is queued, so the dialog it opens is awaited.
        PreferencesDialog prefs = clickTestMail("exams@example.org", port);
        SendTestMailDialog dialog = (SendTestMailDialog) await(() -> window(SendTestMailDialog.class));
        assertNotNull(dialog, "test mail dialog");
        // The first showing text field found in the dialog's component tree takes the recipient.
        SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class, f -> true).setText(recipient));
        // The send is queued and this returns at once with the settings dialog, which each caller
        // disposes in its finally block.
        SwingUtilities.invokeLater(() -> dialog.okButton.doClick());
        return prefs;
    }

    static PreferencesDialog clickTestMail(String sender, int port) throws Exception {
        // The same object is passed to ActionRunner and then polled until it shows.
        PreferencesDialog prefs = new DefaultSettingsAction(true, true);
        ActionRunner.execute(prefs);
        assertNotNull(await(() -> prefs.isShowing() ? prefs : null), "settings dialog");
        // A throwaway SendTestMailDialog supplies the title, and the button is the one whose text
        // contains it.
        String title = new SendTestMailDialog().getTitle();
        String page = Messages.getDefaultMessage("preferencesdialog.server");
        // The tab switch and the three field edits run in one event task, so they are all done
        // before the button click queued below runs.
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(prefs, JTabbedPane.class, t -> true);
            tabs.setSelectedIndex(tabs.indexOfTab(page));
            setField(prefs, "preferencesdialog.from.email.address", sender);
            setField(prefs, "preferencesdialog.mailserver.host", "127.0.0.1");
            setField(prefs, "preferencesdialog.mailserver.port", String.valueOf(port));
        });
        // Queued with invokeLater so that the caller can wait for the windows this click opens.
        SwingUtilities.invokeLater(() -> find(prefs, AbstractButton.class, b -> b.getText().contains(title)).doClick());
        return prefs;
    }

    @Test
    void withoutASenderAddressTheTestMailAsksForOne() throws Exception {
        // An empty sender with a working port: the program must ask for a sender instead of
        // sending.
        PreferencesDialog prefs = clickTestMail("", smtp.getSmtp().getPort());
        try {
            String asked = "Bitte geben Sie in den Einstellungen eine g\u00fcltige Absenderadresse an.";
            // Looks for a showing dialog other than the settings dialog that holds an option pane
            // whose message equals the expected text exactly, so any change in the wording makes
            // this fail.
            Window message = await(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w != prefs && w instanceof javax.swing.JDialog
                            && find(w, javax.swing.JOptionPane.class, o -> asked.equals(o.getMessage())) != null) {
                        return w;
                    }
                }
                return null;
            });
            assertNotNull(message, "the sender is asked for");
            SwingUtilities.invokeAndWait(message::dispose);
            // After the message is closed, no test mail dialog shows and the server has received
            // nothing.
            assertEquals(null, window(SendTestMailDialog.class));
            assertEquals(0, smtp.getReceivedMessages().length);
        } finally {
            SwingUtilities.invokeAndWait(prefs::dispose);
        }
    }

    @Test
    void theTestMailOfTheMailServerSettingsArrives() throws Exception {
        PreferencesDialog prefs = sendTestMail(smtp.getSmtp().getPort(), "lecturer@example.org");
        try {
            // Waits up to 20 seconds for at least one mail; the server was emptied before the
            // test, so index 0 is this mail.
            assertTrue(smtp.waitForIncomingEmail(20000, 1), "mail arrived");
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("lecturer@example.org", mail.getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("exams@example.org", mail.getFrom()[0].toString());
            assertEquals(Mailer.subject, mail.getSubject());
            // The body must name the host and the port with a space before it, so the port cannot
            // match as the tail of a longer number. The decoded body is the failure message.
            assertTrue(text(mail).contains("127.0.0.1") && text(mail).contains(" " + smtp.getSmtp().getPort()), text(mail));
            // The protocol title comes from the mailer's own getName, so the check follows
            // whatever name that returns.
            assertNotNull(protocol(new ProfileMailer(null).getName()), "protocol of the mailing");
        } finally {
            SwingUtilities.invokeAndWait(prefs::dispose);
        }
    }

    /** The error messages the program shows in its status bar from now on. */
    static java.util.List<String> errorMessages() {
        // The listener adds to the list from whatever thread publishes messages while the test
        // reads it inside await on the event thread, so a copy-on-write list is used. Only ERROR
        // messages published after registration are collected.
        java.util.List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        MessageBus.addListener(m -> {
            if (m.level == MessageType.ERROR) {
                errors.add(m.message);
            }
        });
        return errors;
    }

    /** The summary of a run in which one mail could not be sent. */
    static String notSentMessage() {
        // The summary is the two messages joined by one space, and it must equal one collected
        // error exactly.
        return Messages.getDefaultMessage("mailaction.er.couldnotsendsummary") + " "
                + Messages.getDefaultMessage("mailaction.er.couldnotsendsummary.count.singular");
    }

    @Test
    void aWrongPortGivesTheMessageThatTheMailCouldNotBeSent() throws Exception {
        // Registered before sending so that an error raised during the send is not missed.
        java.util.List<String> errors = errorMessages();
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so the send cannot connect.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        PreferencesDialog prefs = sendTestMail(closedPort, "lecturer@example.org");
        try {
            // The list itself serves as the non-null result once it holds the summary; the failure
            // message lists whatever errors were collected.
            assertNotNull(await(() -> errors.contains(notSentMessage()) ? errors : null), "error message " + errors);
            // No mail reached the test server at all.
            assertEquals(0, smtp.getReceivedMessages().length);
            assertNotNull(protocol(new ProfileMailer(null).getName()), "protocol of the mailing");
        } finally {
            SwingUtilities.invokeAndWait(prefs::dispose);
        }
    }

    /** A lecturer with this address, of a new course of the open evaluation. */
    static Course2 course(String name, String lecturer, String email) {
        // The lecturer is built from the given address and name and set on a new analysis course
        // of the current evaluation, which is then saved. The address is not checked here, so a
        // malformed one reaches the mailing unchanged.
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        Person person = Person.create(new ParticipantInfo(email, lecturer, "Lea", Secretariat.none, "", Boolean.TRUE,
                Boolean.FALSE, evaluation.getSubject(), "", de.talvano.common.Language.getDefaultLanguage(), null));
        Course2 course = Course2.createAnalysis(evaluation, name);
        course.setLecturer(person);
        course.save();
        return course;
    }

    /** Points the mail settings at the SMTP server, as the settings page stores them. */
    static void mailSettings() {
        AppPreferences.setProperty("uz.betreuer.senderaddress", "survey@example.org", false);
        AppPreferences.setProperty("mailserver", "127.0.0.1", false);
        // The port comes from the running server, so it matches the server's dynamic port.
        AppPreferences.setProperty("mailserver.port", String.valueOf(smtp.getSmtp().getPort()), true);
    }

    /** The portal address the token links lead to, as the server settings' "Link zum Portal" stores it. */
    static void portalAddress() {
        // Stored for the root subject; the subscription test checks that its links begin with this
        // address.
        DefaultProperty portal = DefaultProperty.get("portal.url", Subject.getRoot());
        portal.setValue("http://127.0.0.1:8080/zensus/app");
        portal.save();
    }

    /** Shows the mail dialog on the target, fills in the form and sends. */
    static void sendFromDialog(MailDialog dialog, Object target, String subject, String body) throws Exception {
        // The settings are written before the dialog opens, and the target is set before the
        // action runs.
        mailSettings();
        dialog.setTarget(target);
        ActionRunner.execute(dialog);
        assertNotNull(await(() -> dialog.isShowing() ? dialog : null), "mail dialog");
        SwingUtilities.invokeAndWait(() -> {
            // Subject and body are set in one event task before the queued OK click.
            dialog.mailEditor.subjectField.setText(subject);
            dialog.mailEditor.bodyArea.setText(body);
        });
        SwingUtilities.invokeLater(() -> dialog.okButton.doClick());
    }

    @Test
    void theMailToLecturersReachesEachLecturerWithItsCourse() throws Exception {
        java.util.List<String> errors = errorMessages();
        // The first two lecturers have usable addresses; the third address has no at sign, so two
        // mails arrive and one unsent mail is reported.
        Course2 stats = course("Statistik I", "Lehmann", "lehmann@example.org");
        Course2 logic = course("Logik", "Kaiser", "kaiser@example.org");
        Course2 noAddress = course("Ethik", "Berg", "berg-at-example.org");
        sendFromDialog(new EmailToLecturersDialog(), java.util.List.of(stats, logic, noAddress), "Evaluation",
                "Zur Veranstaltung $$veranstaltung$$");
        // The error summary is awaited first, then the two mails are counted.
        assertNotNull(await(() -> errors.contains(notSentMessage()) ? errors : null), "error message " + errors);
        assertTrue(smtp.waitForIncomingEmail(20000, 2), "two mails");
        assertEquals(2, smtp.getReceivedMessages().length);
        MimeMessage[] lecturerMails = smtp.getReceivedMessages();
        for (MimeMessage mail : lecturerMails) {
            String to = mail.getRecipients(Message.RecipientType.TO)[0].toString();
            // Each mail is matched to its course by recipient; any mail not to the first lecturer
            // is taken to be the other course's.
            String course = to.contains("lehmann@example.org") ? "Statistik I" : "Logik";
            assertEquals("Evaluation", mail.getSubject());
            // The whole trimmed body must equal the text with the placeholder replaced by that
            // lecturer's course name.
            assertEquals("Zur Veranstaltung " + course, text(mail).trim());
        }

        // The protocol of the mailing names who got a mail and who did not; it is mailed on.
        ResultDialogBase protocol = protocol("E-Mail an die Dozenten senden");
        assertNotNull(protocol, "protocol of the mailing");
        SwingUtilities.invokeLater(() -> find(protocol, AbstractButton.class,
                b -> "Protokoll sichern".equals(b.getText())).doClick());
        MailLogDialog mailLog = (MailLogDialog) await(() -> window(MailLogDialog.class));
        assertNotNull(mailLog, "protocol mail dialog");
        // The first editable text field takes the protocol recipient; non-editable fields are
        // skipped.
        SwingUtilities.invokeAndWait(() -> find(mailLog, JTextField.class, f -> f.isEditable()).setText("office@example.org"));
        SwingUtilities.invokeLater(() -> mailLog.okButton.doClick());
        // The two lecturer mails are still on the server, so the protocol mail makes three and is
        // read at index 2.
        assertTrue(smtp.waitForIncomingEmail(20000, 3), "protocol mailed");
        MimeMessage log = smtp.getReceivedMessages()[2];
        assertEquals("office@example.org", log.getRecipients(Message.RecipientType.TO)[0].toString());
        assertTrue(log.getSubject().startsWith("E-Mail-Versandprotokoll vom "), log.getSubject());
        String text = text(log);
        // The protocol lists all three addresses, including the one that could not be sent.
        assertTrue(text.contains("lehmann@example.org") && text.contains("kaiser@example.org")
                && text.contains("berg-at-example.org"), text);
        SwingUtilities.invokeAndWait(() -> {
            mailLog.dispose();
            protocol.dispose();
        });
    }

    @Test
    void eachParticipantGetsItsOwnTokenForTheCourse() throws Exception {
        // Settings, course and portal address are all in place before the dialog opens.
        mailSettings();
        Course2 stats = course("Statistik II", "Lehmann", "lehmann2@example.org");
        portalAddress();
        SingleVlTokenEmailDialog dialog = new SingleVlTokenEmailDialog();
        dialog.setTarget(stats);
        ActionRunner.execute(dialog);
        assertNotNull(await(() -> dialog.isShowing() ? dialog : null), "token dialog");
        // the help beside the text describes each variable
        assertNotNull(find(dialog, javax.swing.JLabel.class, l -> String.valueOf(l.getText())
                .contains("$$vorname$$ - " + Messages.getDefaultMessage("var.help.vorname") + "<")), "help on $$vorname$$");
        // A temporary text file is attached by putting its path into the field after the
        // attachment label.
        File hint = Files.createTempFile("hinweise", ".txt").toFile();
        Files.writeString(hint.toPath(), "Bitte bis Freitag.");
        SwingUtilities.invokeAndWait(() -> {
            // Two comma-separated recipients; each must get a mail of its own with its own token.
            dialog.editor.recipients.setText("anna@example.org, ben@example.org");
            dialog.editor.subjectField.setText("Ihre Evaluation");
            // The body holds only the token placeholder, whose name comes from MailAction.token.
            dialog.editor.bodyArea.setText("Token: $$" + MailAction.token + "$$");
            fieldAfter(dialog.editor, "Anhang:").setText(hint.getPath());
        });
        SwingUtilities.invokeLater(() -> dialog.okButton.doClick());
        assertTrue(smtp.waitForIncomingEmail(20000, 2), "two mails");
        java.util.Set<String> tokens = new java.util.HashSet<>();
        for (MimeMessage mail : smtp.getReceivedMessages()) {
            assertEquals("Ihre Evaluation", mail.getSubject());
            // Each mail is parsed as a multipart from its raw stream: part 0 is the text and part
            // 1 the attached file.
            jakarta.mail.Multipart parts = new jakarta.mail.internet.MimeMultipart(
                    new jakarta.mail.util.ByteArrayDataSource(mail.getRawInputStream(), mail.getContentType()));
            String body = new String(parts.getBodyPart(0).getInputStream().readAllBytes(), "ISO-8859-1").trim();
            // The body must be the prefix followed by one run of non-space characters, the token.
            assertTrue(body.matches("Token: \\S+"), body);
            assertEquals(hint.getName(), parts.getBodyPart(1).getFileName());
            assertEquals("Bitte bis Freitag.", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));
            tokens.add(body);
            // The token after the prefix must exist in storage, and its domain must cover the
            // course.
            Token token = Token.find(body.substring("Token: ".length()));
            assertNotNull(token, "the token is stored");
            assertTrue(token.getDomain().getVeranstaltungen().contains(stats), "for the course");
        }
        // Two distinct bodies in the set mean the two recipients got different tokens.
        assertEquals(2, tokens.size(), "a token of its own for each");
    }

    @Test
    void theTokenMailStartsFromTheMailTemplateAsEditedForTheEvaluation() throws Exception {
        mailSettings();
        portalAddress();
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        // The default templates are created first so the participant start template exists for the
        // current evaluation.
        MailTemplate.createDefaultTemplates(evaluation);
        MailTemplate template = MailTemplate.get(MailTemplate.participantStartTemplate.key.name,
                MailTemplate.resolveEvaluation(evaluation));
        // Only the content is changed and saved before the dialog opens; the mail must take its
        // body from this content and its subject from the template's default subject.
        template.setContent("Guten Tag, Ihr Zugang: $$" + MailAction.token + "$$");
        template.save();
        Course2 logic = course("Logik II", "Kaiser", "kaiser2@example.org");
        SingleVlTokenEmailDialog dialog = new SingleVlTokenEmailDialog();
        dialog.setTarget(logic);
        ActionRunner.execute(dialog);
        assertNotNull(await(() -> dialog.isShowing() ? dialog : null), "token dialog");
        // Only the recipients are set; subject and body stay as the dialog filled them.
        SwingUtilities.invokeAndWait(() -> dialog.editor.recipients.setText("carla@example.org"));
        SwingUtilities.invokeLater(() -> dialog.okButton.doClick());
        assertTrue(smtp.waitForIncomingEmail(20000, 1), "mail arrived");
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("carla@example.org", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals(MailTemplate.participantStartTemplate.subject, mail.getSubject());
        assertTrue(text(mail).trim().matches("Guten Tag, Ihr Zugang: \\S+"), text(mail));
    }

    @Test
    void aTemplateChangedRightAfterItWasCreatedIsStored() throws Exception {
        Evaluation evaluation = MailTemplate.resolveEvaluation(AppContext.getCurrentEvaluation());
        // The subject is changed after create and before the first save; the stored row must hold
        // the new subject.
        MailTemplate template = MailTemplate.create("Hinweis", "Betreff", "Text", evaluation);
        template.setSubject("Neuer Betreff");
        assertTrue(template.save(), "saved");
        Database db = de.talvano.zensus.Initializer.getDbmsHolder();
        // The row is read straight from the database by name and evaluation id, so the check does
        // not go through the template object.
        PreparedStatementWrapper ps = db.getPreparedStatement("SELECT subject FROM mailtemplate WHERE name=? AND evalid=?");
        try {
            ps.setString(1, "Hinweis");
            ps.setInt(2, evaluation.getId());
            ResultSetWrapper rows = ps.executeQuery();
            assertTrue(rows.next());
            assertEquals("Neuer Betreff", rows.getString(1));
        } finally {
            db.returnPreparedStatement(ps);
        }
        // the same name with its umlaut written as a letter and a combining diaeresis finds the same template
        MailTemplate change = MailTemplate.create("\u00c4nderung", "Betreff", "Text", evaluation);
        // assertSame requires the very same object, not merely an equal one.
        assertSame(change, MailTemplate.get("A\u0308nderung", evaluation));
    }

    /** Runs the statement with these values on the open data file. */
    static void insert(String sql, Object... values) {
        // Values are bound by position from 1: an Integer with setInt and anything else cast to
        // String, so another type throws ClassCastException and a null goes to setString. The
        // statement is returned even when the update fails.
        Database db = de.talvano.zensus.Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = db.getPreparedStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                if (values[i] instanceof Integer) {
                    ps.setInt(i + 1, (Integer) values[i]);
                } else {
                    ps.setString(i + 1, (String) values[i]);
                }
            }
            ps.executeUpdate();
        } finally {
            db.returnPreparedStatement(ps);
        }
    }

    @Test
    void subscribersAreToldOfTheNewRatingsOfTheirCourse() throws Exception {
        mailSettings();
        portalAddress();
        Course2 stats = course("Statistik III", "Lehmann", "lehmann3@example.org");
        int course = stats.getId();
        // Two ratings of the course and two subscriptions to it, as the portal stores them.
        insert("INSERT INTO rawdatavl (id, veranstaltungid) VALUES (?, ?)", 90001, course);
        insert("INSERT INTO rawdatavl (id, veranstaltungid) VALUES (?, ?)", 90002, course);
        insert("INSERT INTO vaabo (email, veranstaltungid) VALUES (?, ?)", "abo1@example.org", course);
        insert("INSERT INTO vaabo (email, veranstaltungid) VALUES (?, ?)", "abo2@example.org", course);
        // The panel is shown in a plain frame so its button can be clicked; reset runs before the
        // fields are filled.
        SubscribeMailSendPanel panel = new SubscribeMailSendPanel();
        javax.swing.JFrame frame = new javax.swing.JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            panel.reset();
            panel.subjectField.setText("Neue Bewertungen");
            panel.prependArea.setText("Guten Tag,");
            panel.appendArea.setText("Ihr Evaluationsteam");
        });
        // The send button is matched by its exact text.
        SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, b -> "Versand".equals(b.getText())).doClick());
        try {
            assertTrue(smtp.waitForIncomingEmail(20000, 2), "two mails");
            java.util.Set<String> to = new java.util.HashSet<>();
            for (MimeMessage mail : smtp.getReceivedMessages()) {
                to.add(mail.getRecipients(Message.RecipientType.TO)[0].toString());
                assertEquals("Neue Bewertungen", mail.getSubject());
                String body = text(mail);
                // The body must start with the prepended text, name the course with a count of 2
                // new ratings, hold a subscription link built on the portal address, and end with
                // the appended text.
                assertTrue(body.startsWith("Guten Tag,") && body.contains("(Statistik III): 2 neue Bewertungen")
                        && body.contains("http://127.0.0.1:8080/zensus/app?service=pex/ControlSubscriptionPage&sp=")
                        && body.trim().endsWith("Ihr Evaluationsteam"), body);
            }
            // Set equality checks that exactly the two subscribers were mailed.
            assertEquals(java.util.Set.of("abo1@example.org", "abo2@example.org"), to);
            assertNotNull(protocol("Aboversand"), "protocol of the mailing");
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void theTokenWizardMailsEachLecturerTheTokensOfItsCourseAsPdf() throws Exception {
        mailSettings();
        portalAddress();
        Course2 stats = course("Statistik IV", "Lehmann", "lehmann4@example.org");
        new CourseTokenMailAction().execute();
        SendTokensDialog wizard = (SendTokensDialog) await(() -> window(SendTokensDialog.class));
        assertNotNull(wizard, "token wizard");
        String next = Messages.getDefaultMessage("wizard.bt.next");
        String finish = Messages.getDefaultMessage("generic.bt.finish");
        // Two clicks on next, each waited for, bring the wizard to the page where finish is
        // clicked.
        for (int page = 0; page < 2; page++) {
            SwingUtilities.invokeAndWait(() -> find(wizard, AbstractButton.class, b -> next.equals(b.getText())).doClick());
        }
        SwingUtilities.invokeLater(() -> find(wizard, AbstractButton.class, b -> finish.equals(b.getText())).doClick());
        // The mails are read once the protocol shows, with no waitForIncomingEmail.
        assertNotNull(protocol(new TokenMailer().getName()), "protocol of the mailing");
        MimeMessage mail = null;
        int mails = 0;
        // Only mails to this lecturer are counted; any others the run sends are ignored.
        for (MimeMessage m : smtp.getReceivedMessages()) {
            if (m.getRecipients(Message.RecipientType.TO)[0].toString().contains("lehmann4@example.org")) {
                mail = m;
                mails++;
            }
        }
        assertEquals(1, mails, "the lecturer's mail, once");
        assertEquals("Tokens f\u00fcr die Evaluation Ihrer Veranstaltung Statistik IV", mail.getSubject());
        jakarta.mail.Multipart parts = new jakarta.mail.internet.MimeMultipart(
                new jakarta.mail.util.ByteArrayDataSource(mail.getRawInputStream(), mail.getContentType()));
        // Part 1 must be a file ending in .pdf whose first four bytes are the PDF header.
        assertTrue(parts.getBodyPart(1).getFileName().endsWith(".pdf"), parts.getBodyPart(1).getFileName());
        byte[] pdf = parts.getBodyPart(1).getInputStream().readAllBytes();
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"), "the token coupons as PDF");
        // The coupons carry the tokens stored for the course.
        String coupons = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf)).getTextFromPage(1);
        Database db = de.talvano.zensus.Initializer.getDbmsHolder();
        // All tokens stored for the course's auth domain are read back from the database.
        PreparedStatementWrapper ps = db.getPreparedStatement("SELECT textrep FROM token WHERE authdomainid=?");
        java.util.List<String> tokens = new java.util.ArrayList<>();
        try {
            ps.setInt(1, AuthDomain.findByVeranstaltung(stats).getId());
            ResultSetWrapper rows = ps.executeQuery();
            while (rows.next()) {
                tokens.add(rows.getString(1));
            }
        } finally {
            db.returnPreparedStatement(ps);
        }
        // At least one stored token must appear in the page text.
        assertTrue(tokens.stream().anyMatch(coupons::contains), "a stored token on the coupons: " + coupons);
    }
}
