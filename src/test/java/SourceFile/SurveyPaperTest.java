/*
 * Starts the Questor edition once in expert mode under a temporary home folder, gives the new
 * survey's first wave a catalog with a scaled question and a free-text question, and opens the
 * questionnaire print page. The three tests then run in their set order on that one program
 * instance. Each opens an action page through open, drives it, and checks the written output: the
 * first two read the PDF text, and the third reads the exported XML description. The static home
 * and main fields carry the shared state from the setup to the tests.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Questor edition's paper questionnaires: a new survey gets a questionnaire of a scale (with a
 * refusal text) and a free-text question, and the print view writes the sample and the real
 * questionnaires as PDF and, in expert mode (the -e start), the paper questionnaire description.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SurveyPaperTest {

    /**
     * Temporary folder that serves as the program's user.home and as the target folder for every
     * file the tests write.
     */
    static File home;
    /**
     * The survey window, which the tests and SurveyMasterDataAndSettingsTest's helpers act on.
     */
    static SettingsFlags main;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        home = Files.createTempDirectory("survey").toFile();
        // Must be set before the program starts, so that it reads and writes its settings under
        // the temporary folder.
        System.setProperty("user.home", home.getAbsolutePath());
        // Runs on its own thread, so that the test thread can wait for the windows it opens.
        new Thread(() -> QuestorApp.main(new String[] { "-e" }), "start").start(); // expert mode: the paper description
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        assertNotNull(main, "survey window");

        // the survey's questionnaire, as the designer stores it
        Evaluation survey = AppContext.getCurrentEvaluation();
        // A new survey already has a wave, and the catalog is attached to the first one.
        Course2 wave = (Course2) Courses.getCoursesFor(survey).get(0);
        QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
        QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0, false,
                false, RepeatMode.VERANSTALTUNG));
        // A five-step scale from "gut" to "schlecht" whose refusal code carries the text "weiss
        // nicht".
        AnswerRange2 range = AnswerRange2.create(de.talvano.common.Language.getLanguage("de"), "gut", "schlecht",
                Integer.valueOf(5), OptimumSide.values()[0], java.util.Map.of(AnswerCode.REFUSE, "weiss nicht"));
        Question3.createScaled("Wie schmeckt das Essen?", range, block, Integer.valueOf(1), Boolean.FALSE,
                Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
        Question3.createFreeTextDefault("Was fehlt Ihnen?", block, Integer.valueOf(2), Boolean.FALSE, Boolean.TRUE,
                Boolean.FALSE);
        // The catalog is saved before it is attached, and writeChanges then stores the wave's new
        // catalog list.
        catalog.save();
        wave.addCatalogs(java.util.Collections.singletonList(catalog));
        wave.writeChanges();

        // The press, type and message helpers of that class work on its static main, so it must
        // point at this window before they are used.
        SurveyMasterDataAndSettingsTest.main = main;
        SurveyMasterDataAndSettingsTest.press(main, "Frageb\u00f6gen drucken");
    }

    @AfterAll
    static void close() throws Exception {
        // Disposal runs on the event thread, which Swing requires for window changes.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Opens the action's options page and returns it, once the window's background tasks are done, as a user waits
     * for them: the print page shows its buttons while the tasks that leaving "Fragen" queues (the catalog saved and
     * given to the wave) still run, and a press before then is answered by "Einige Veranstaltungen haben keinen
     * Fragenkatalog." in place of the page.
     */
    static Window open(String action) throws Exception {
        ExamPrintSession.awaitIdle();
        SurveyMasterDataAndSettingsTest.press(main, action);
        // Returns the first showing ActionDialog, or null while none is open, so that await keeps
        // polling.
        Window page = await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof de.talvano.common.gui.dialogs.ActionDialog) {
                    return w;
                }
            }
            return null;
        });
        assertNotNull(page, action);
        return page;
    }

    /** Answers the file chooser the action opens with the file, and waits until it is written. */
    static File saveTo(File out) throws Exception {
        // Searches every showing window, because the dialog that holds the chooser is not known in
        // advance.
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                JFileChooser c = w.isShowing() ? find((Container) w, JFileChooser.class, x -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        assertNotNull(chooser, "file chooser");
        // Setting the file and approving it both happen on the event thread, in one task.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        // Holds the length seen at the previous poll, starting at -1, so that no real length
        // matches it on the first poll.
        long[] size = { -1 };
        // The file counts as written only when its length is above zero and unchanged between two
        // polls. For example, lengths 0, 1200 and 1200 give null, null (the -1 is replaced by
        // 1200) and then the file. This works because the left side of == is read before the
        // assignment on the right runs.
        assertNotNull(await(() -> out.length() > 0 && size[0] == (size[0] = out.length()) ? out : null),
                "written: " + out);
        return out;
    }

    /**
     * Joins the text of every page, each followed by a newline, so that the checks can look for
     * strings anywhere in the document.
     */
    static String text(File pdf) throws Exception {
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        com.lowagie.text.pdf.parser.PdfTextExtractor extractor = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader);
        // The reader numbers pages from 1 up to and including the page count.
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text.append(extractor.getTextFromPage(i)).append('\n');
        }
        return text.toString();
    }

    @Test
    @Order(1)
    void theSampleQuestionnaireHoldsTheQuestions() throws Exception {
        Window page = open("Musterfragebogen erzeugen");
        // the default heading names the wave
        SurveyMasterDataAndSettingsTest.press(page, "Erzeugen");
        String text = text(saveTo(new File(home, "muster.pdf")));
        String wave = ((Course2) Courses.getCoursesFor(AppContext.getCurrentEvaluation()).get(0)).getName();
        // No "$$" left in the text means every placeholder in the default heading was filled in.
        assertTrue(text.contains(wave) && !text.contains("$$"), wave + " in " + text);
        assertTrue(text.contains("Wie schmeckt das Essen?") && text.contains("Was fehlt Ihnen?"), text);
    }

    @Test
    @Order(2)
    void theRealQuestionnaireHoldsTheQuestionsAndTheWave() throws Exception {
        Window page = open("Fragebogen erzeugen");
        SurveyMasterDataAndSettingsTest.press(page, "Erzeugen");
        String text = text(saveTo(new File(home, "echt.pdf")));
        assertTrue(text.startsWith("Befragung") && text.contains("Wie schmeckt das Essen?")
                && text.contains("Was fehlt Ihnen?"), text);
        // the print view's Bogen-ID is the id printed on the wave's sheets
        Course2 wave = (Course2) Courses.getCoursesFor(AppContext.getCurrentEvaluation()).get(0);
        // The survey window's wave table, recognised by its single row.
        javax.swing.JTable waves = await(() -> find(main, javax.swing.JTable.class, t -> t.getRowCount() == 1));
        java.util.function.Supplier<Object> id = () -> waves.getValueAt(0, waves.getColumnModel().getColumnIndex("Bogen-ID"));
        // Polls until the table shows the same id, because the table may update after the PDF is
        // written. String.valueOf lets the wave's id be compared with the cell's value as a
        // string.
        assertNotNull(await(() -> String.valueOf(wave.getQuestionnaireId(de.talvano.common.Language.getDefaultLanguage()))
                .equals(id.get()) ? "" : null), "Bogen-ID: " + id.get());
    }

    @Test
    @Order(3)
    void thePaperDescriptionExportWritesTheQuestionnaire() throws Exception {
        Window page = open("Papierfragebogen-Beschreibungen exportieren");
        // Pressing OK before a folder is chosen must be refused with the folder message.
        SurveyMasterDataAndSettingsTest.press(page, "OK");
        assertEquals("Sie m\u00fcssen ein g\u00fcltiges, schreibbares Verzeichnis w\u00e4hlen.",
                SurveyMasterDataAndSettingsTest.message(), "the directory is checked");
        File dir = new File(home, "beschreibung");
        dir.mkdir();
        SurveyEvaluationResultsTest.save(dir);
        SurveyMasterDataAndSettingsTest.press(page, "OK");
        // A file name pattern without a $$ variable is refused as well.
        assertEquals("Das Dateinamenmuster enth\u00e4lt keine Variablen.", SurveyMasterDataAndSettingsTest.message());
        // Gives the pattern a variable, so that each written name is filled from the survey.
        SurveyMasterDataAndSettingsTest.type(page, "Dateinamenmuster:", "bogen_$$survey$$");
        SurveyMasterDataAndSettingsTest.press(page, "OK");
        File[] written = SurveyEvaluationResultsTest.written(dir, 1);
        assertNotNull(written, "the description is written");
        // Rereads the file until its closing EVALUATION tag is present. A read that fails while
        // the file is still being written returns null, so that await tries again.
        String description = await(() -> {
            try {
                String xml = Files.readString(written[0].toPath());
                return xml.contains("</EVALUATION>") ? xml : null;
            } catch (java.io.IOException e) {
                return null;
            }
        });
        // The written name must no longer hold "$$", which means the variable was filled in, and
        // the description must hold both questions with IDs 1 and 2.
        assertTrue(!written[0].getName().contains("$$") && description.contains("<MCQUESTION ID=\"1\"")
                && description.contains("<FREEQUESTION ID=\"2\""), written[0] + ": the scale and the free-text question");
    }
}
