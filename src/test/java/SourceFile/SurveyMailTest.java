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
 * The survey mails that carry the questionnaires and results of the courses, from the Questor edition's
 * survey window (the exam program's designer takes every new questionnaire for its exam), read back
 * from a GreenMail server.
 */
class SurveyMailTest {

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        MailOverSmtpTest.smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        MailOverSmtpTest.smtp.start();
        File home = Files.createTempDirectory("surveymail").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(SettingsFlags.class)), "survey window");
    }

    @AfterAll
    static void stop() throws Exception {
        MailOverSmtpTest.smtp.stop();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @BeforeEach
    void purge() throws Exception {
        MailOverSmtpTest.smtp.purgeEmailFromAllMailboxes();
    }

    /** A course of the lecturer with a questionnaire of one question, as the designer stores it. */
    static Course2 courseWithQuestionnaire(String name, String lecturer, String email, String question) {
        Course2 course = course(name, lecturer, email);
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        QuestionCatalog2 catalog = QuestionCatalog2.create(name, evaluation, name, "", 0);
        QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Block", catalog.getTopBlock(), 0, false,
                false, RepeatMode.VERANSTALTUNG));
        Question3.createFreeTextDefault(question, block, Integer.valueOf(1), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        catalog.save();
        course.addCatalogs(java.util.Collections.singletonList(catalog));
        return course;
    }

    /** The evaluation's mail page for all courses, shown in a window. */
    static javax.swing.JFrame bulkMailPanel() throws Exception {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(new BulkMailPanel(true));
            frame.pack();
            frame.setVisible(true);
        });
        return frame;
    }

    /** Clicks the button with the text in the window, later. */
    static void click(java.awt.Container window, String text) throws Exception {
        AbstractButton button = await(() -> find(window, AbstractButton.class, b -> text.equals(b.getText())));
        assertNotNull(button, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The PDF attachments of the mails to the address. */
    static java.util.List<String> pdfTexts(String to) throws Exception {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (jakarta.mail.internet.MimeMessage m : smtp.getReceivedMessages()) {
            if (m.getRecipients(jakarta.mail.Message.RecipientType.TO)[0].toString().contains(to)) {
                jakarta.mail.Multipart parts = new jakarta.mail.internet.MimeMultipart(
                        new jakarta.mail.util.ByteArrayDataSource(m.getRawInputStream(), m.getContentType()));
                for (int i = 1; i < parts.getCount(); i++) {
                    com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(parts.getBodyPart(i).getInputStream());
                    texts.add(parts.getBodyPart(i).getFileName() + ": "
                            + new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1));
                }
            }
        }
        return texts;
    }

    @Test
    void eachLecturerGetsTheQuestionnaireOfItsCourseAsPdf() throws Exception {
        mailSettings();
        courseWithQuestionnaire("Statistik V", "Lehmann", "lehmann5@example.org", "Wie verst\u00e4ndlich war die Statistik?");
        courseWithQuestionnaire("Logik V", "Kaiser", "kaiser5@example.org", "Wie klar war die Logik?");
        javax.swing.JFrame frame = bulkMailPanel();
        try {
            click(frame, "Fragebögen an DozentInnen versenden");
            Window wizard = await(() -> window(DefaultQuestionnaireMailWizard.class));
            assertNotNull(wizard, "questionnaire wizard");
            String next = Messages.getDefaultMessage("wizard.bt.next");
            // a test address that is none is refused; then to the lecturers
            javax.swing.JRadioButton testAddress = await(() -> find(wizard, javax.swing.JRadioButton.class,
                    b -> RecipientMode.ONE_ADR.label.equals(b.getText())));
            SwingUtilities.invokeAndWait(() -> {
                testAddress.doClick();
                find(wizard, javax.swing.JTextField.class, f -> f.isEnabled()).setText("test-at-example.org");
            });
            click(wizard, next);
            Window refused = await(() -> ProgramDriver.dialog(Messages.getDefaultMessage("generic.er.title")));
            assertNotNull(refused, "the test address is refused");
            assertTrue(ProgramDriver.all(refused, javax.swing.JLabel.class).stream()
                    .anyMatch(l -> "E-Mail-Adresse ung\u00fcltig".equals(l.getText())));
            SwingUtilities.invokeAndWait(() -> {
                refused.dispose();
                find(wizard, javax.swing.JRadioButton.class, b -> RecipientMode.DOZENTEN.label.equals(b.getText())).doClick();
            });
            // past the lecturers to the questionnaire's print settings, the mail and the summary
            for (String page : new String[] { "Darstellung des Fragebogens", "E-Mail verfassen", "Zusammenfassung" }) {
                click(wizard, next);
                assertNotNull(await(() -> find(wizard, javax.swing.JLabel.class, l -> page.equals(l.getText()))), page);
            }
            click(wizard, Messages.getDefaultMessage("generic.bt.finish"));
            assertTrue(smtp.waitForIncomingEmail(60000, 2), "two mails");
            assertEquals(2, smtp.getReceivedMessages().length);
            assertEquals("Ihr Fragebogen zur Evaluation", smtp.getReceivedMessages()[0].getSubject());
            String statistics = String.join("", pdfTexts("lehmann5@example.org")), logic = String.join("", pdfTexts("kaiser5@example.org"));
            assertTrue(statistics.startsWith("Fragebogen_Statistik V.pdf: ") && statistics.contains("Wie verst\u00e4ndlich war die Statistik?")
                    && !statistics.contains("Logik"), statistics);
            assertTrue(logic.startsWith("Fragebogen_Logik V.pdf: ") && logic.contains("Wie klar war die Logik?"), logic);
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
