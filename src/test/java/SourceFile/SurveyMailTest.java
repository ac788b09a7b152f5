/*
 * Drives the Questor program through its Swing windows and checks the mails it sends, as a
 * GreenMail SMTP server on a free port receives them. The static setup starts that server, moves
 * user.home to a temporary directory, starts the program on its own thread and opens a new empty
 * survey from the welcome screen, whose first course then gets a lecturer. Each test empties the
 * mailboxes, clicks through a mail wizard or dialog and then reads the mails back: the subject and
 * PDF text with mailTo, or the recipient, subject and body. All tests share one running program,
 * its database and the smtp field of MailOverSmtpTest that the statically imported helpers also
 * use, so each test creates courses under names and addresses of its own.
 */
package SourceFile;

import static SourceFile.MailOverSmtpTest.await;
import static SourceFile.MailOverSmtpTest.course;
import static SourceFile.MailOverSmtpTest.smtp;
import static SourceFile.MailOverSmtpTest.find;
import static SourceFile.MailOverSmtpTest.mailSettings;
import static SourceFile.MailOverSmtpTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The survey mails that carry the questionnaires and results of the courses, the reminders and the
 * respondents' access data, from the Questor edition's survey window (the exam program's designer takes
 * every new questionnaire for its exam), read back from a GreenMail server.
 */
class SurveyMailTest {

    @BeforeAll
    static void start() throws Exception {
        // Skips every test of the class when no display is present, since all of them open real
        // windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // The server goes into the shared static field so the imported helpers and the unqualified
        // smtp in mailTo use this instance, and a dynamic port avoids clashing with any fixed port
        // already in use.
        MailOverSmtpTest.smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        MailOverSmtpTest.smtp.start();
        File home = Files.createTempDirectory("surveymail").toFile();
        // Set before the program starts, so whatever it keeps under the home directory starts out
        // empty in a fresh temporary directory.
        System.setProperty("user.home", home.getAbsolutePath());
        // main runs on a separate thread so the test thread is free to wait for the windows it
        // opens.
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        // The button is found by its tooltip and clicked with invokeLater, so the test thread is
        // not held up by whatever the click runs on the event thread.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(SettingsFlags.class)), "survey window");
        // the survey's wave has a lecturer, as every course of the Zensus editions that mail to lecturers
        Course2 wave = (Course2) Courses.getCoursesFor(AppContext.getCurrentEvaluation()).get(0);
        // Takes the lecturer of a helper-made course and gives it to the wave, which is the first
        // course of the current evaluation.
        wave.setLecturer(course("Welle", "Wolf", "wolf@example.org").getLecturer());
        // Persists the new lecturer before any test reads the course back.
        wave.save();
    }

    @AfterAll
    static void stop() throws Exception {
        MailOverSmtpTest.smtp.stop();
        // Disposes every remaining window on the event thread, including dialogs a failed test may
        // have left open.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @BeforeEach
    void purge() throws Exception {
        // Emptied before each test so that mailTo, which returns the first matching message, and
        // waitForIncomingEmail, which counts every received message, see only this test's mails.
        MailOverSmtpTest.smtp.purgeEmailFromAllMailboxes();
    }

    /** A course of the lecturer with a questionnaire of one question, as the designer stores it. */
    static Course2 courseWithQuestionnaire(String name, String lecturer, String email, String question) {
        // The catalog and the course share the given name, and the catalog has one block with a
        // five-step scale from "gut" to "schlecht" and one scaled question.
        Course2 course = course(name, lecturer, email);
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        QuestionCatalog2 catalog = QuestionCatalog2.create(name, evaluation, name, "", 0);
        QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Block", catalog.getTopBlock(), 0, false,
                false, RepeatMode.VERANSTALTUNG));
        AnswerRange2 range = AnswerRange2.create(de.talvano.common.Language.getLanguage("de"), "gut", "schlecht",
                Integer.valueOf(5), OptimumSide.values()[0], new java.util.HashMap());
        Question3.createScaled(question, range, block, Integer.valueOf(1), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE,
                Integer.valueOf(1));
        // The catalog is saved with its question before it is attached to the course.
        catalog.save();
        course.addCatalogs(java.util.Collections.singletonList(catalog));
        return course;
    }

    /** The evaluation's mail page for all courses, shown in a window. */
    static javax.swing.JFrame bulkMailPanel() throws Exception {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        // The panel is built and shown inside invokeAndWait, so it is visible when the method
        // returns and the caller can look for its buttons at once.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(new BulkMailPanel(true));
            frame.pack();
            frame.setVisible(true);
        });
        return frame;
    }

    /** Clicks the button with the text in the window, later. */
    static void click(java.awt.Container window, String text) throws Exception {
        // Waits until the button exists, then clicks with invokeLater: if the click opens a modal
        // dialog, invokeAndWait would not return until that dialog closed.
        AbstractButton button = await(() -> find(window, AbstractButton.class, b -> text.equals(b.getText())));
        assertNotNull(button, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The subject and the file names and first pages of the PDF attachments of the mail to the address, once it arrived. */
    static String mailTo(String to) throws Exception {
        // Polls up to 240 times with 250 ms between passes, so it waits about 60 seconds before
        // failing.
        for (int wait = 0; wait < 240; wait++, Thread.sleep(250)) {
            for (jakarta.mail.internet.MimeMessage m : smtp.getReceivedMessages()) {
                if (m.getRecipients(jakarta.mail.Message.RecipientType.TO)[0].toString().contains(to)) {
                    StringBuilder text = new StringBuilder(m.getSubject());
                    // The multipart is rebuilt from the raw stream and the content type; part 0 is
                    // skipped, and each later part is read as a PDF whose first-page text is
                    // appended, giving for example "Ihr Fragebogen zur
                    // Evaluation|Fragebogen_Statistik V.pdf: …".
                    jakarta.mail.Multipart parts = new jakarta.mail.internet.MimeMultipart(
                            new jakarta.mail.util.ByteArrayDataSource(m.getRawInputStream(), m.getContentType()));
                    for (int i = 1; i < parts.getCount(); i++) {
                        com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(parts.getBodyPart(i).getInputStream());
                        text.append('|').append(parts.getBodyPart(i).getFileName()).append(": ")
                                .append(new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1));
                    }
                    return text.toString();
                }
            }
        }
        throw new AssertionError("no mail to " + to);
    }

    @Test
    void eachLecturerGetsTheQuestionnaireOfItsCourseAsPdf() throws Exception {
        mailSettings();
        // Two courses with different lecturers, addresses and questions let each mail be checked
        // for its own questionnaire and for the absence of the other course's.
        courseWithQuestionnaire("Statistik V", "Lehmann", "lehmann5@example.org", "Wie verst\u00e4ndlich war die Statistik?");
        courseWithQuestionnaire("Logik V", "Kaiser", "kaiser5@example.org", "Wie klar war die Logik?");
        javax.swing.JFrame frame = bulkMailPanel();
        try {
            click(frame, "Fragebögen an DozentInnen versenden");
            Window wizard = await(() -> window(DefaultQuestionnaireMailWizard.class));
            assertNotNull(wizard, "questionnaire wizard");
            // The button label comes from the message bundle so it matches what the wizard shows.
            String next = Messages.getDefaultMessage("wizard.bt.next");
            // a test address that is none is refused; then to the lecturers
            javax.swing.JRadioButton testAddress = await(() -> find(wizard, javax.swing.JRadioButton.class,
                    b -> RecipientMode.ONE_ADR.label.equals(b.getText())));
            // Choosing the single-address mode enables its text field, so the first enabled text
            // field found afterwards is the address field; "test-at-example.org" has no at sign.
            SwingUtilities.invokeAndWait(() -> {
                testAddress.doClick();
                find(wizard, javax.swing.JTextField.class, f -> f.isEnabled()).setText("test-at-example.org");
            });
            click(wizard, next);
            // The refusal is the error dialog found by its title from the message bundle.
            Window refused = await(() -> ProgramDriver.dialog(Messages.getDefaultMessage("generic.er.title")));
            assertNotNull(refused, "the test address is refused");
            assertTrue(ProgramDriver.all(refused, javax.swing.JLabel.class).stream()
                    .anyMatch(l -> "E-Mail-Adresse ung\u00fcltig".equals(l.getText())));
            // Closes the refusal and switches to the lecturers mode in one event-thread step,
            // before the next Next click.
            SwingUtilities.invokeAndWait(() -> {
                refused.dispose();
                find(wizard, javax.swing.JRadioButton.class, b -> RecipientMode.DOZENTEN.label.equals(b.getText())).doClick();
            });
            // past the lecturers to the questionnaire's print settings, the mail and the summary
            for (String page : new String[] { "Darstellung des Fragebogens", "E-Mail verfassen", "Zusammenfassung" }) {
                // Each page's heading is awaited before the next click, so Next is never pressed
                // twice on the same page.
                click(wizard, next);
                assertNotNull(await(() -> find(wizard, javax.swing.JLabel.class, l -> page.equals(l.getText()))), page);
            }
            click(wizard, Messages.getDefaultMessage("generic.bt.finish"));
            // The order of the two waits does not matter, because mailTo scans all received
            // messages on every pass.
            String statistics = mailTo("lehmann5@example.org"), logic = mailTo("kaiser5@example.org");
            assertTrue(statistics.startsWith("Ihr Fragebogen zur Evaluation|Fragebogen_Statistik V.pdf: ")
                    && statistics.contains("Wie verst\u00e4ndlich war die Statistik?") && !statistics.contains("Logik"), statistics);
            assertTrue(logic.startsWith("Ihr Fragebogen zur Evaluation|Fragebogen_Logik V.pdf: ")
                    && logic.contains("Wie klar war die Logik?"), logic);
        } finally {
            // Disposed in finally so a failing test leaves no panel window open.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** A returned questionnaire of the course with this answer to each of its questions, as the reading stores it. */
    static void rate(Course2 course, String answer) {
        // Builds one returned questionnaire: every question of every catalog of the course gets a
        // one-element answer list, keyed by the question id as a string.
        PageBuilder builder = new PageBuilder(course.getCourseSpec(), new SheetFilter(course), de.talvano.common.Language.getDefaultLanguage());
        java.util.HashMap answers = new java.util.HashMap();
        for (Object catalog : course.getAllQuestionCatalogs()) {
            for (Object q : ((QuestionCatalog2) catalog).getQuestions()) {
                answers.put(((Question3) q).getId().toString(), new java.util.ArrayList(java.util.List.of(answer)));
            }
        }
        builder.putAnswers(answers);
        // nextPage is called until it returns null, stepping through every page before the result
        // is built from the answers.
        while (builder.nextPage() != null) {
        }
        CollectionPair result = builder.buildResult(course);
        // Each call stores one more returned sheet, so rating the statistics course with "1" and
        // then "2" gives it two questionnaires.
        Rating.saveRatings(result.left, result.right, new java.util.ArrayList(), null, course, 0, false, builder.language);
    }

    @Test
    void eachLecturerGetsTheResultsOfItsCourse() throws Exception {
        mailSettings();
        javax.swing.JFrame frame = bulkMailPanel();
        try {
            // without ratings the code has nothing to send
            click(frame, "Auswertungen an DozentInnen versenden");
            EvaluationMailAction dialog = (EvaluationMailAction) await(() -> window(EvaluationMailAction.class));
            assertNotNull(dialog, "results dialog");
            SwingUtilities.invokeLater(() -> dialog.okButton.doClick());
            // With no ratings yet, OK leads to the error dialog whose label says that no ratings
            // exist.
            Window none = await(() -> ProgramDriver.dialog(Messages.getDefaultMessage("generic.er.title")));
            assertNotNull(none, "no ratings");
            assertTrue(ProgramDriver.all(none, javax.swing.JLabel.class).stream()
                    .anyMatch(l -> "Es existieren keine Bewertungen.".equals(l.getText())));
            ProgramDriver.dispose(none);
            ProgramDriver.dispose(dialog);
            Course2 statsCourse = courseWithQuestionnaire("Statistik VI", "Lehmann", "lehmann6@example.org", "Wie gut waren die Beispiele?");
            Course2 logicCourse = courseWithQuestionnaire("Logik VI", "Kaiser", "kaiser6@example.org", "Wie gut waren die Beweise?");
            // Only after these ratings do the two courses have data; the wave still has none,
            // which the protocol then reports.
            rate(statsCourse, "1");
            rate(statsCourse, "2");
            rate(logicCourse, "5");
            click(frame, "Auswertungen an DozentInnen versenden");
            assertNotNull(await(() -> window(EvaluationMailAction.class)), "results dialog");
            SwingUtilities.invokeLater(() -> dialog.okButton.doClick());
            // the protocol names as not made only the documents without data (the survey's wave)
            ResultDialogBase protocol = MailOverSmtpTest.protocol(new ResultMailer().getName());
            assertNotNull(protocol, "protocol");
            String notMade = String.join("", ProgramDriver.texts(protocol));
            // The protocol text must name the wave "Befragung", which has no ratings, and must not
            // name the rated "Statistik VI".
            assertTrue(notMade.contains("Befragung") && !notMade.contains("Statistik VI"), notMade);
            ProgramDriver.dispose(protocol);
            String statistics = mailTo("lehmann6@example.org"), logic = mailTo("kaiser6@example.org");
            // The attachment is named after the course, "_Statistik VI_DozentIn.pdf", and its
            // first page holds only that course's question.
            assertTrue(statistics.startsWith("Die Ergebnisse der Evaluation sind verf\u00fcgbar|_Statistik VI_DozentIn.pdf: ")
                    && statistics.contains("Wie gut waren die Beispiele?") && !statistics.contains("Logik"), statistics);
            assertTrue(logic.startsWith("Die Ergebnisse der Evaluation sind verf\u00fcgbar|_Logik VI_DozentIn.pdf: ")
                    && logic.contains("Wie gut waren die Beweise?"), logic);
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void theReminderReachesTheParticipantsStudIpListsAsYetToAnswer() throws Exception {
        mailSettings();
        Course2 stats = course("Statistik VII", "Lehmann", "lehmann7@example.org");
        // The Stud.IP id "sem-7" ties the course to the export file "sem-7.csv" written below, and
        // writeChanges stores it.
        stats.setAttribute(AttributeKey.STUDIP_VL_ID, "sem-7");
        stats.writeChanges();
        File exports = Files.createTempDirectory("studip").toFile();
        // Three participants, the second with "kein-adresse", which has no at sign; the mail page
        // later lists only the two real addresses.
        Files.writeString(new File(exports, "sem-7.csv").toPath(),
                "\"p1\";\"anna@example.org\"\n\"p2\";\"kein-adresse\"\n\"p3\";\"ben@example.org\"\n");
        // Port 0 lets the server take any free port, which getPort reports when the wizard is
        // given the address.
        campus.StudIpServer server = new campus.StudIpServer(0, exports, DefaultProperty.getValue("studip.ttl"),
                DefaultProperty.getValue("studip.read.concurrency"), null);
        try {
            // the action the overdue page offers for the selected courses
            ActionWrapper action = (ActionWrapper) new OverdueNotificationPanel().getMultiActions().get(0);
            // The target must be set before execute, as the action works on the listed courses.
            action.target = java.util.List.of(stats);
            de.talvano.common.actions.ActionRunner.execute(action);
            ReminderWizard wizard = (ReminderWizard) await(() -> window(ReminderWizard.class));
            assertNotNull(wizard, "reminder wizard");
            String next = Messages.getDefaultMessage("wizard.bt.next");
            // without the server's address the wizard does not go on
            javax.swing.JTextField address = await(() -> find(wizard, javax.swing.JTextField.class, f -> true));
            SwingUtilities.invokeAndWait(() -> address.setText(""));
            click(wizard, next);
            Window refused = await(() -> ProgramDriver.dialog(Messages.getDefaultMessage("generic.er.title")));
            assertNotNull(refused, "no address");
            assertTrue(ProgramDriver.all(refused, javax.swing.JLabel.class).stream()
                    .anyMatch(l -> "Keine Serveradresse eingegeben.".equals(l.getText())));
            ProgramDriver.dispose(refused);
            // The loopback address with the port the server actually took.
            SwingUtilities.invokeAndWait(() -> address.setText("127.0.0.1:" + server.getPort()));
            click(wizard, next);
            assertNotNull(await(() -> find(wizard, javax.swing.JLabel.class, l -> "E-Mail bearbeiten".equals(l.getText()))), "mail page");
            SwingUtilities.invokeAndWait(() -> {
                MailEditorPanel form = find(wizard, MailEditorPanel.class, f -> true);
                // Only anna and ben are recipients, in file order; the entry without an at sign is
                // dropped.
                assertEquals(java.util.List.of("anna@example.org", "ben@example.org"), java.util.List.of(form.getRecipientArray()));
                form.subjectField.setText("Erinnerung");
                // The placeholder is built from MailAction.token, so each recipient's mail is sent
                // with a token of its own in that place.
                form.bodyArea.setText("Ihr Token: $$" + MailAction.token + "$$");
            });
            click(wizard, next);
            String finish = Messages.getDefaultMessage("generic.bt.finish");
            // An enabled Finish button marks the summary page.
            assertNotNull(await(() -> find(wizard, AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled())), "summary");
            click(wizard, finish);
            assertTrue(smtp.waitForIncomingEmail(20000, 2), "two mails");
            java.util.Set<String> to = new java.util.HashSet<>();
            for (jakarta.mail.internet.MimeMessage m : smtp.getReceivedMessages()) {
                to.add(m.getAllRecipients()[0].toString());
                assertEquals("Erinnerung", m.getSubject());
                String body = MailOverSmtpTest.text(m).trim();
                // The placeholder must be replaced by a token without spaces, which must then be
                // found and belong to a domain holding the course.
                assertTrue(body.matches("Ihr Token: \\S+"), body);
                Token token = Token.find(body.substring("Ihr Token: ".length()));
                assertTrue(token != null && token.getDomain().getVeranstaltungen().contains(stats), "a token of the course");
            }
            // Compared as a set, since the order of arrival does not matter.
            assertEquals(java.util.Set.of("anna@example.org", "ben@example.org"), to);
        } finally {
            server.stop();
        }
    }

    @Test
    void theAccessDataWizardMailsEachRespondentItsOwnText() throws Exception {
        mailSettings();
        Evaluation survey = AppContext.getCurrentEvaluation();
        // Participants of this type are listed individually, which lets each mail carry the
        // respondent's own data.
        survey.setParticipantType(ParticipantType.KNOWN_W_MAPPING, true);
        survey.writeChanges();
        for (String name : new String[] { "Berg", "Horn" }) {
            // Two participants, both with first name Eva and last names Berg and Horn, whose
            // tokens "zugang-Berg" and "zugang-Horn" appear as their pseudonyms in the mails.
            ParticipantRecord.createParticipant("", "", name, "Eva", "", "", "", "", "", name.toLowerCase() + "@example.org",
                    "", "", "", "", "", "", "", ParticipantRecord.createToken(survey, "zugang-" + name), survey);
        }
        ActionWrapper action = (ActionWrapper) new AccessPage().getSingleActions().get(0);
        // The action works on the survey's first course, its wave.
        action.target = Courses.getCoursesFor(survey).get(0);
        de.talvano.common.actions.ActionRunner.execute(action);
        MailSendWizard wizard = (MailSendWizard) await(() -> window(MailSendWizard.class));
        assertNotNull(wizard, "access data wizard");
        String next = Messages.getDefaultMessage("wizard.bt.next");
        click(wizard, next);
        assertNotNull(await(() -> find(wizard, javax.swing.JLabel.class, l -> "E-Mail bearbeiten".equals(l.getText()))), "mail page");
        // without a subject the mail page does not go on
        click(wizard, next);
        Window refused = await(() -> ProgramDriver.dialog(Messages.getDefaultMessage("generic.er.title")));
        assertNotNull(refused, "no subject");
        assertTrue(ProgramDriver.all(refused, javax.swing.JLabel.class).stream()
                .anyMatch(l -> "Bitte geben Sie einen Betreff ein.".equals(l.getText())));
        ProgramDriver.dispose(refused);
        SwingUtilities.invokeAndWait(() -> {
            MailBodyPanel form = find(wizard, MailBodyPanel.class, f -> true);
            // The placeholders are filled per recipient, so for Berg the subject becomes "Ihr
            // Zugang zur Befragung" and the body "Guten Tag Eva Berg, Ihr Zugang: zugang-Berg".
            form.subjectField.setText("Ihr Zugang zur $$survey$$");
            form.bodyField.setText("Guten Tag $$firstname$$ $$lastname$$, Ihr Zugang: $$pseudonym$$");
        });
        click(wizard, next);
        String finish = Messages.getDefaultMessage("generic.bt.finish");
        assertNotNull(await(() -> find(wizard, AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled())), "summary");
        click(wizard, finish);
        assertTrue(smtp.waitForIncomingEmail(20000, 2), "two mails");
        java.util.Set<String> mails = new java.util.HashSet<>();
        for (jakarta.mail.internet.MimeMessage m : smtp.getReceivedMessages()) {
            // Recipient, subject and trimmed body are joined with spaces into one string per mail,
            // so a single set comparison checks all three for both mails.
            mails.add(m.getAllRecipients()[0] + " " + m.getSubject() + " " + MailOverSmtpTest.text(m).trim());
        }
        assertEquals(java.util.Set.of("berg@example.org Ihr Zugang zur Befragung Guten Tag Eva Berg, Ihr Zugang: zugang-Berg",
                "horn@example.org Ihr Zugang zur Befragung Guten Tag Eva Horn, Ihr Zugang: zugang-Horn"), mails);
    }
}
