package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static SourceFile.SurveyResultsTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.zensus.Initializer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The paper jobs of Zensus-Direkt on a file with two events of one catalog: the real questionnaires
 * of both events, their reprint, the export of the paper settings into a .pqs file and the
 * invalidation of the printed sheets. The generic questionnaires (cover sheet procedure) need their
 * activation and are not offered.
 */
public class SurveyPaperJobsTest {

    /** The first program run (its own JVM): two events of a catalog, saved as the file given. */
    public static void main(String[] args) throws Exception {
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        SwingUtilities.invokeAndWait(() -> {
            Evaluation survey = AppContext.getCurrentEvaluation();
            Person lecturer = Person.createFromFields("Muster", "Erika", "erika@example.org", "", Secretariat.none, "",
                    true, false, survey.getSubject(), de.talvano.common.Language.getDefaultLanguage(), null, null);
            Category category = Category.create(new Category2("Allgemein", survey, 1));
            QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
            QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                    false, false, RepeatMode.VERANSTALTUNG));
            Question3.createScaled("Wie schmeckt das Essen?", AnswerRange2.create(de.talvano.common.Language.getLanguage("de"),
                    "gut", "schlecht", Integer.valueOf(5), OptimumSide.values()[0], new java.util.HashMap()), block,
                    Integer.valueOf(1), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
            Question3.createFreeTextDefault("Was fehlt Ihnen?", block, Integer.valueOf(2), Boolean.FALSE, Boolean.FALSE,
                    Boolean.FALSE);
            catalog.save();
            for (String[] c : new String[][] { { "4711", "Mittagessen" }, { "4712", "Cafeteria" } }) {
                Course2 course = Course2.create(new CourseSpec(survey, c[0], c[1], lecturer, category, null, null, 0,
                        Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null));
                course.addCatalogs(java.util.Collections.singletonList(catalog));
                course.writeChanges();
            }
        });
        SurveyImportTest.saved(main, new File(args[0]), "'Cafeteria'");
        System.exit(0);
    }

    /**
     * The survey file "Mensa.zensus" in the home folder, written by a first program run (main), then
     * Zensus-Direkt started with it after the options given.
     */
    static EvaluationDocument start(File home, String... options) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        File file = new File(home, "Mensa.zensus");
        Process first = new ProcessBuilder(List.of(System.getProperty("java.home") + "/bin/java", "-Xmx512m",
                "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                SurveyPaperJobsTest.class.getName(), file.getAbsolutePath())).inheritIO().start();
        assertTrue(first.waitFor(150, TimeUnit.SECONDS) && file.isFile(), "the survey file is written");

        System.setProperty("user.home", home.getAbsolutePath());
        List<String> args = new java.util.ArrayList<>(List.of(options));
        args.add(file.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(args.toArray(new String[0])), "start").start();
        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        assertNotNull(main, "evaluation window");
        return main;
    }

    /** Shows the events page with the first rows selected up to the given one, and their actions. */
    static void events(EvaluationDocument main, int last) throws Exception {
        ZensusEvaluationMenuTest.choose(main, Messages.getDefaultMessage("mainscreen.ti"));
        AbstractButton page = await(() -> find(main, AbstractButton.class,
                b -> "Veranstaltungs- und andere Daten pflegen".equals(b.getToolTipText())));
        SwingUtilities.invokeLater(page::doClick);
        JTable events = await(() -> find(main, JTable.class, t -> t.getRowCount() == 2));
        SwingUtilities.invokeAndWait(() -> events.setRowSelectionInterval(0, last));
        if (last == 0) { // a single event's actions are a tab of its page
            JTabbedPane tabs = await(() -> find(main, JTabbedPane.class, t -> t.indexOfTab("Aktionen") >= 0));
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Aktionen")));
        }
    }

    /**
     * Chooses the directory as output, starts the job and returns the text of the PDF files it writes
     * there (read with pdfbox, which also reads the total page count the header places as a template).
     */
    static String print(File dir) throws Exception {
        dir.mkdir();
        SurveyEvaluationResultsTest.save(dir);
        click(null, "OK");
        File[] pdfs = SurveyEvaluationResultsTest.written(dir, 2);
        try (PDDocument first = PDDocument.load(pdfs[0]); PDDocument second = PDDocument.load(pdfs[1])) {
            return new PDFTextStripper().getText(first) + new PDFTextStripper().getText(second);
        }
    }

    @Test
    void questionnairesArePrintedReprintedAndInvalidated(@TempDir File home) throws Exception {
        EvaluationDocument main = start(home);
        try {
            assertFalse(Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES),
                    "generic questionnaires and cover sheets need their activation");
            // the paper settings of a questionnaire, exported into a .pqs file
            events(main, 0);
            click(main, "Fragebogen erzeugen");
            click(null, "bearbeiten");
            Window settings = await(() -> window(PqSettingsDialog.class));
            AbstractButton export = await(() -> find(settings, AbstractButton.class,
                    b -> "Keine Einstellung ausgew\u00e4hlt.".equals(b.getToolTipText()))); // nothing to export yet
            JList list = find(settings, JList.class, l -> l.getModel().getSize() == 1);
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
            assertEquals("Papierfragebogeneinstellung(en) in Datei exportieren", export.getToolTipText());
            SwingUtilities.invokeLater(export::doClick);
            String pqs = Files.readString(SurveyPaperTest.saveTo(new File(home, "papier.pqs")).toPath());
            assertTrue(pqs.contains("<PQS ") && pqs.contains("NAME=\"" + list.getSelectedValue() + "\""), pqs);
            SurveyImportTest.click(settings, "OK");
            SurveyImportTest.click(window(QuestionnaireFormJob.class), "Abbrechen");

            events(main, 1);
            click(main, "Fragebögen erzeugen");
            click(null, "Echter Bogen");
            String text = print(new File(home, "echt"));
            assertTrue(text.contains("Mittagessen (Muster, Erika)") && text.contains("Cafeteria (Muster, Erika)")
                    && text.contains("Wie schmeckt das Essen?") && text.contains("Was fehlt Ihnen?"), text);
            // the scale's labels head its questions, each sheet counts its one page
            assertTrue(text.contains("schlecht") && !text.contains("null") && text.contains("Seite 1 von 1"), text);

            events(main, 1);
            click(main, "Fragebögen erneut drucken");
            text = print(new File(home, "erneut"));
            assertTrue(text.contains("Cafeteria (Muster, Erika)") && text.contains("Was fehlt Ihnen?"), text);

            ZensusEvaluationMenuTest.choose(main, "Papierfragebögen");
            JTable printed = await(() -> find(main, JTable.class, t -> t.getRowCount() == 2));
            SwingUtilities.invokeAndWait(() -> printed.setRowSelectionInterval(0, 0));
            click(main, "Papierfragebogen entwerten");
            SurveyImportTest.click(await(() -> window(InvalidatePaperQuestionnaireAction2.class)), "OK");
            click(null, "Ja");
            // ... the sheets of the event are invalid now: there is no questionnaire to invalidate
            Object name = printed.getValueAt(0, 1);
            assertNotNull(await(() -> Courses.getCoursesFor(AppContext.getCurrentEvaluation()).stream().anyMatch(
                    c -> name.equals(((Course2) c).getName()) && !((Course2) c).printing.isSet())
                    && window(InvalidatePaperQuestionnaireAction2.class) == null ? "" : null));
            SwingUtilities.invokeAndWait(() -> printed.setRowSelectionInterval(0, 0));
            click(main, "Papierfragebogen entwerten");
            String none = "Es wurde noch kein Fragebogen erzeugt.";
            assertNotNull(SurveyEvaluationResultsTest.shown(JLabel.class, l -> none.equals(l.getText())), none);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
