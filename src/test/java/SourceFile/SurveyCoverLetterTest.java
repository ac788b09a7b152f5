package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static SourceFile.SurveyMasterDataAndSettingsTest.message;
import static SourceFile.SurveyMasterDataAndSettingsTest.press;
import static SourceFile.SurveyMasterDataAndSettingsTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.zensus.Initializer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cover letters of the Questor edition's paper questionnaires: the sample questionnaire's page
 * switches the letter on and sets its address field and text; the sample questionnaires of two waves
 * then start with the letter of their wave, the real questionnaires of a wave with the letter to each
 * respondent, merged or one file per respondent. A wave without a question catalog has nothing to
 * print. The pre-printed PDF as letter is a feature of Questor Pro and not offered.
 */
class SurveyCoverLetterTest {

    @Test
    void theQuestionnairesOfTwoWavesStartWithTheirCoverLetters(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        assertNotNull(main, "survey window");
        try {
            // two waves of a questionnaire and two known respondents, as the designer and the import store them
            Evaluation survey = AppContext.getCurrentEvaluation();
            survey.setParticipantType(ParticipantType.KNOWN_W_MAPPING, true);
            survey.writeChanges();
            for (String name : new String[] { "Berg", "Horn" }) {
                ParticipantRecord.createParticipant("", "", name, "Eva", "", "Hauptstr. 1", "12345", "Neustadt", "",
                        name.toLowerCase() + "@example.org", "", "", "", "", "", "", "",
                        ParticipantRecord.createToken(survey, "zugang-" + name), survey);
            }
            QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
            QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                    false, false, RepeatMode.VERANSTALTUNG));
            Question3.createFreeTextDefault("Was fehlt Ihnen?", block, Integer.valueOf(1), Boolean.FALSE, Boolean.TRUE,
                    Boolean.FALSE);
            catalog.save();
            Course2 autumn = Course2.createAnalysis(survey, "Herbst"); // as the page "Wellen anlegen" does

            SurveyMasterDataAndSettingsTest.main = main;
            SurveyPaperTest.main = main;
            press(main, "Frageb\u00f6gen drucken");
            JTable waves = await(() -> find(main, JTable.class, t -> t.getRowCount() == 2));
            SwingUtilities.invokeAndWait(() -> waves.setRowSelectionInterval(1, 1));
            press(main, "Fragebogen erzeugen");
            assertEquals(Messages.getDefaultMessage("paperquestoptions.nocats.er"), message(), "a wave without a question catalog has nothing to print");
            for (Course2 wave : new Course2[] { (Course2) Courses.getCoursesFor(survey).get(0), autumn }) {
                wave.addCatalogs(java.util.Collections.singletonList(catalog));
                wave.writeChanges();
            }
            SwingUtilities.invokeAndWait(() -> waves.setRowSelectionInterval(0, 1));
            Window page = SurveyPaperTest.open("Musterfragebogen erzeugen");
            type(page, "\u00dcberschrift", "Fragebogen $$survey$$");
            press(page, "Einstellungen");
            Window letter = await(() -> window(CoverLetterDialog.class));
            assertNotNull(letter, "cover letter settings");
            assertFalse(Initializer.isFeatureEnabled(Feature.COVER_LETTER_PDF), "the PDF as letter is Questor Pro's");
            assertEquals(null, find(letter, AbstractButton.class,
                    b -> "Vorgefertigte PDF-Datei verwenden".equals(b.getText())));
            Object size = ((JSpinner) SurveyMasterDataAndSettingsTest.beside(letter, "Schriftgr\u00f6\u00dfe")).getValue();
            assertEquals(10, size, "the survey's letter settings are shown");
            press(letter, "Anschreiben benutzen");
            press(letter, "Einstellungen");
            Window address = await(() -> ProgramDriver.dialog("Adressfeld"));
            assertNotNull(address, "address field settings");
            press(address, "Adressfeld benutzen");
            type(address, "Abstand zum linken Rand", "100");
            type(address, "Breite", "120");
            press(address, "OK");
            assertEquals("Das Adressfeld befindet sich mit den aktuellen Parametern zumindest teilweise au\u00dferhalb"
                    + " des Fragebogens.", message());
            press(address, "Auf DIN-Werte setzen");
            press(address, "OK");
            CommentTextArea text = find(letter, CommentTextArea.class, t -> true); // first with a Zensus variable
            SwingUtilities.invokeAndWait(() -> text.setText("Liebe $$firstname$$ $$lastname$$, zur $$veranstaltung$$"));
            type(letter, "Schriftgr\u00f6\u00dfe", "11");
            press(letter, "OK");
            assertEquals("Der Text enth\u00e4lt folgende ung\u00fcltigen Variablen:   $$veranstaltung$$", message());
            SwingUtilities.invokeAndWait(
                    () -> text.setText("Liebe $$firstname$$ $$lastname$$, bitte bewerten Sie die Welle $$survey$$."));
            press(letter, "OK");
            press(page, "Alle Musterfrageb\u00f6gen in einer PDF-Datei speichern");
            press(page, "Erzeugen");
            String sample = SurveyPaperTest.text(SurveyPaperTest.saveTo(new File(home, "muster.pdf")));
            // the sample's letter is addressed to the program's sample respondent
            int first = sample.indexOf("Liebe Veronika Mustermensch, bitte bewerten Sie die Welle Befragung.");
            int second = sample.indexOf("Liebe Veronika Mustermensch, bitte bewerten Sie die Welle Herbst.");
            int questionnaire = sample.indexOf("Was fehlt Ihnen?");
            assertTrue(first >= 0 && first < questionnaire && questionnaire < second
                    && second < sample.lastIndexOf("Was fehlt Ihnen?"), sample);
            assertTrue(sample.contains("Fragebogen Befragung") && sample.contains("Fragebogen Herbst"), "heading");
            page = SurveyPaperTest.open("Fragebogen erzeugen");
            press(page, "Alle Frageb\u00f6gen in einer PDF-Datei speichern");
            press(page, "Erzeugen");
            String real = SurveyPaperTest.text(SurveyPaperTest.saveTo(new File(home, "echt.pdf")));
            for (String name : new String[] { "Berg", "Horn" }) {
                for (String wave : new String[] { "Befragung", "Herbst" }) {
                    int at = real.indexOf("Liebe Eva " + name + ", bitte bewerten Sie die Welle " + wave + ".");
                    int own = real.indexOf("Was fehlt Ihnen?", at);
                    assertTrue(at >= 0 && own > at && own < real.indexOf("zugang-" + name, at), real);
                }
            }
            // one file each: every respondent of a wave gets a file of their own
            SwingUtilities.invokeAndWait(() -> waves.setRowSelectionInterval(0, 1));
            page = SurveyPaperTest.open("Fragebogen erzeugen");
            press(page, "Jeden Fragebogen in einer eigenen PDF-Datei speichern");
            File dir = new File(home, "einzeln");
            dir.mkdir();
            SurveyEvaluationResultsTest.save(dir);
            press(page, "Erzeugen");
            assertNotNull(SurveyEvaluationResultsTest.written(dir, 4), "four files");
            assertEquals("[Fragebogen_zugang-Berg_Befragung.pdf, Fragebogen_zugang-Berg_Herbst.pdf, "
                    + "Fragebogen_zugang-Horn_Befragung.pdf, Fragebogen_zugang-Horn_Herbst.pdf]",
                    new java.util.TreeSet<>(java.util.Arrays.asList(dir.list())).toString());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
