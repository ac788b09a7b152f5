/*
 * Drives the Zensus application from a first start on an emptied PostgreSQL schema to the event
 * data export of the evaluations view, then checks the CSV file it writes. The first evaluation is
 * created and chosen through the start dialogs. The data is then built directly through the model
 * classes: a semester environment, one lecturer, a category, a catalog with a scaled and a
 * free-text question, and two courses answered twice each. Finally the evaluation is selected and
 * the export is run twice: first without a target file, which the dialog refuses, then with one.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.talvano.common.Language;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event data export of the evaluations view of the Zensus manage window on the PostgreSQL test
 * database: two courses with two answered questionnaires each; without a file the dialog says so.
 */
class ZensusEventExportTest {

    @Test
    void theEventDataFileListsTheCoursesWithTheirRatings(@TempDir File home) throws Exception {
        // The test is skipped, not failed, on a machine without a display, since it opens real
        // Swing windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = ZensusStartTest.connect()) {
            // connect returns null when the database cannot be reached, and assumeTrue then turns
            // the test into a skipped one.
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            try (Statement st = db.createStatement()) {
                // Dropping and recreating the public schema empties the database, so the start
                // below takes the first-start path that asks for a new evaluation.
                st.execute("DROP SCHEMA public CASCADE");
                st.execute("CREATE SCHEMA public");
            }
            // The application reads its settings file from the home directory, so pointing
            // user.home at the temporary directory makes it use the file written next, with the
            // test database's URL and account.
            System.setProperty("user.home", home.getAbsolutePath());
            Files.writeString(new File(home, ".zensus.properties").toPath(),
                    "db.url=" + ZensusStartTest.URL + "\ndb.user=zensus\ndb.password=zensus\n");
            // main runs on its own thread so this thread stays free to wait for and drive the
            // dialogs the start shows.
            new Thread(() -> ZensusApplication.main(new String[0]), "start").start();
            Window first = await(() -> window(NewEvaluationDialog.class));
            SwingUtilities.invokeAndWait(() -> find(first, JTextComponent.class, f -> true).setText("Sommer 2027"));
            ZensusEvaluationMenuTest.ok(first);
            ZensusEvaluationMenuTest.ok(await(() -> window(EvaluationSelectionDialog.class)));
            JFrame main = (JFrame) await(() -> window(ManageRole.class));
            SurveyResultsTest.click(main, "OK");

            // The evaluation just chosen in the dialogs gets a semester environment with start and
            // end dates, saved at once.
            Evaluation survey = AppContext.getCurrentEvaluation();
            survey.setEnvironment(GlobalEvaluation.createFromValues("SS 2027", java.sql.Date.valueOf("2027-04-01"),
                    java.sql.Date.valueOf("2027-09-30"), "", false, false));
            survey.save();
            Person lecturer = Person.createFromFields("Muster", "Erika", "erika@example.org", "", Secretariat.none, "",
                    true, false, Subject.getRoot(), Language.getDefaultLanguage(), null, null);
            Category category = Category.create(new Category2("Allgemein", survey, 1));
            QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
            QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                    false, false, RepeatMode.VERANSTALTUNG));
            AnswerRange2 range = AnswerRange2.create(Language.getLanguage("de"), "gut", "schlecht",
                    Integer.valueOf(5), OptimumSide.values()[0], new HashMap());
            Question3 scale = Question3.createScaled("Wie schmeckt das Essen?", range, block, Integer.valueOf(1),
                    Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
            Question3 freeText = Question3.createFreeTextDefault("Was fehlt Ihnen?", block, Integer.valueOf(2),
                    Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
            catalog.save();
            // Two courses, 4711 and 4712, each get the catalog and two answered questionnaires,
            // rated 2 and 3 on the scale with one free text each; the CSV checks below rely on
            // these numbers.
            for (String[] c : new String[][] { { "4711", "Essen" }, { "4712", "Cafeteria" } }) {
                Course2 course = Course2.create(new CourseSpec(survey, c[0], c[1], lecturer, category, null, null, 0,
                        Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null));
                course.addCatalogs(Collections.singletonList(catalog));
                SurveyResultsTest.answer(course, scale, "2", freeText, "Suppe");
                SurveyResultsTest.answer(course, scale, "3", freeText, "Salat");
            }

            ZensusEvaluationMenuTest.choose(main, "Evaluationen");
            // The table is awaited until it holds the single evaluation; its only row is then
            // selected so the export applies to it.
            JTable evaluations = await(() -> find(main, JTable.class, t -> t.getRowCount() == 1));
            SwingUtilities.invokeAndWait(() -> evaluations.setRowSelectionInterval(0, 0));
            JTabbedPane tabs = await(() -> find(main, JTabbedPane.class, t -> t.indexOfTab("Aktionen") >= 0));
            SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(tabs.indexOfTab("Aktionen")));
            SurveyResultsTest.click(main, "Veranstaltungsdaten exportieren");
            SurveyResultsTest.click(main, "OK");
            // Pressing OK before any target file is chosen must bring up this message; its window
            // is then disposed by hand.
            JLabel refused = SurveyEvaluationResultsTest.shown(JLabel.class,
                    l -> "Bitte eine g\u00fcltige Zieldatei w\u00e4hlen".equals(l.getText()));
            assertNotNull(refused, "the dialog asks for a file");
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refused).dispose());
            File csv = new File(home, "veranstaltungen.csv");
            // save hands the dialog the target file, and OK then starts the export.
            SurveyEvaluationResultsTest.save(csv);
            SurveyResultsTest.click(main, "OK");
            assertNotNull(await(() -> csv.length() > 0 ? csv : null), "the event data file");
            // A non-empty file may still be being written, so the writer gets a second before all
            // lines are read.
            Thread.sleep(1000);
            List<String> lines = Files.readAllLines(csv.toPath());
            // Three lines are expected: the header and one line per course.
            assertEquals(3, lines.size(), lines.toString());
            assertTrue(lines.get(0).startsWith("Evaluation;Nr.;Name;") && lines.get(0).contains(";Anzahl Bewertungen;"),
                    lines.get(0));
            // The Essen line must carry its number and name and the lecturer's first and last name
            // in that order, and it must end in exactly ;2;2;0;0;0.
            assertTrue(lines.stream().anyMatch(l -> l.contains(";4711;Essen;") && l.contains(";Erika;Muster;")
                    && l.endsWith(";2;2;0;0;0")), lines.toString());
            assertTrue(lines.stream().anyMatch(l -> l.contains(";4712;Cafeteria;")), lines.toString());
        } finally {
            // Every window is disposed even after a failure, so no frame or dialog of this start
            // is left for later tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
