/*
 * Builds a survey in a child JVM and then imports raw rating data into it through the GUI of a
 * second program run. main is what the test starts as that child process: it creates one event
 * whose catalog holds a single five-step scale question and saves the survey to the path given as
 * its argument. The test waits for that process, then opens the saved file in its own JVM. It
 * walks the event table, the actions tab, the fill dialog and the import wizard by button texts
 * and tooltips, using chosen to answer each file chooser. It ends by running RawDataImporter
 * directly, without the wizard, and its finally block disposes every window.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static SourceFile.SurveyImportTest.chooseFile;
import static SourceFile.SurveyImportTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The raw data import of a training survey in Zensus-Direkt: an event of the file "Schulung.zensus",
 * opened as the program's argument, gets the action "Bewertungen füllen"; its file mode exports the
 * header of the event's columns, and the import wizard reads the rows of a data file, refuses the
 * answer that is no answer code of the scale and stores the others as ratings of the event.
 */
public class SurveyRawDataImportTest {

    /** The first program run (its own JVM): a new survey with a scale question for one event, saved as the file given. */
    public static void main(String[] args) throws Exception {
        // Started on a separate thread so this method can go on polling with await for the windows
        // the program opens.
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        // The new-survey button is found by its tooltip, not its text, and clicked through
        // invokeLater so this thread is not held while the click opens the survey window.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        // All model objects are created in one invokeAndWait, so they are built on the event
        // thread and are complete before the survey is saved.
        SwingUtilities.invokeAndWait(() -> {
            Evaluation survey = AppContext.getCurrentEvaluation();
            // The lecturer is built only to be passed to the course spec below.
            Person lecturer = Person.createFromFields("Muster", "Erika", "erika@example.org", "", Secretariat.none, "",
                    true, false, survey.getSubject(), de.talvano.common.Language.getDefaultLanguage(), null, null);
            // Course code and title make up the single event that the second run later finds as
            // the only row of its event table.
            Course2 course = Course2.create(new CourseSpec(survey, "4711", "Essen und Trinken", lecturer,
                    Category.create(new Category2("Allgemein", survey, 1)), null, null, 0, Boolean.TRUE, null, null,
                    null, null, null, null, null, null, null, null, null, null));
            QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
            // The block hangs under the catalog's top block, with its repeat mode set per event.
            QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                    false, false, RepeatMode.VERANSTALTUNG));
            // Five steps between "gut" and "schlecht": this count decides which answer codes are
            // valid, so that later 1, 2 and 5 are kept and 9 is refused.
            Question3.createScaled("Wie schmeckt das Essen?", AnswerRange2.create(de.talvano.common.Language.getLanguage("de"),
                    "gut", "schlecht", Integer.valueOf(5), OptimumSide.values()[0], new java.util.HashMap()), block,
                    Integer.valueOf(1), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
            // The catalog is saved before it is attached to the course, and the course then writes
            // its changes, so both are in place when the survey is saved to the file.
            catalog.save();
            course.addCatalogs(java.util.Collections.singletonList(catalog));
            course.writeChanges();
        });
        // The third argument is a text the saved script must contain. System.exit follows because
        // the program's open windows would otherwise keep this JVM alive, and the parent's waitFor
        // would run into its timeout.
        SurveyImportTest.saved(main, new File(args[0]), "'Mensa'");
        System.exit(0);
    }

    /**
     * Finds a file chooser in any showing window and sets and approves the file on the event
     * thread. It then polls until the program has written content to that file, so it hands back
     * the file only once its length is above zero.
     */
    static File chosen(File file) throws Exception {
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                JFileChooser c = w.isShowing() ? find(w, JFileChooser.class, x -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        assertNotNull(chooser, "file chooser");
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        return await(() -> file.length() > 0 ? file : null);
    }

    @Test
    void theRowsOfADataFileBecomeRatingsOfTheTrainingEvent(@TempDir File home) throws Exception {
        // Skipped rather than failed when there is no display, since every step needs real
        // windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        File file = new File(home, "Schulung.zensus");
        // The child JVM runs this class's main with the same class path and java binary. Its
        // user.home points at the temporary folder, so both runs use the same home, and inheritIO
        // puts its output in the test log.
        Process first = new ProcessBuilder(List.of(System.getProperty("java.home") + "/bin/java", "-Xmx512m",
                "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                SurveyRawDataImportTest.class.getName(), file.getAbsolutePath())).inheritIO().start();
        // Allows the child up to 150 seconds; a timeout or a missing file fails the test before
        // any window opens in this JVM.
        assertTrue(first.waitFor(150, TimeUnit.SECONDS) && file.isFile(), "the training file is written");

        // Set before the program starts, so this run reads the same home folder that the child
        // used.
        System.setProperty("user.home", home.getAbsolutePath());
        // The saved file is the program argument, so the evaluation window opens on that survey.
        new Thread(() -> ZensusDirekt.main(new String[] { file.getAbsolutePath() }), "start").start();
        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        assertNotNull(main, "evaluation window");
        try {
            SwingUtilities.invokeLater(() -> find(main, AbstractButton.class,
                    b -> "Veranstaltungs- und andere Daten pflegen".equals(b.getToolTipText())).doClick());
            // Waits for a showing table with exactly one row, which is the single event created by
            // the child.
            JTable events = await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 1));
            assertNotNull(events, "the event of the file");
            // The row is selected first, so that the actions tab shown next works on that event.
            SwingUtilities.invokeAndWait(() -> {
                events.setRowSelectionInterval(0, 0);
                JTabbedPane tabs = find(main, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab("Aktionen") >= 0);
                tabs.setSelectedIndex(tabs.indexOfTab("Aktionen"));
            });
            click(main, "Bewertungen f\u00fcllen");
            Window fill = await(() -> window(WrappedQuestion.class));
            assertNotNull(fill, "the fill dialog");
            click(fill, "aus Datei");
            click(fill, "Kopfzeile exportieren");
            // The exported header, trimmed, must be a single column name of "fr_" and digits,
            // because the catalog holds only one question.
            String header = Files.readString(chosen(new File(home, "kopf.csv")).toPath()).trim();
            assertTrue(header.matches("fr_\\d+"), header);

            File data = new File(home, "daten.csv");
            // Four rows of one answer each: 1, 2 and 5 are codes of the five-step scale, and 9 is
            // not.
            Files.write(data.toPath(), "1\n2\n9\n5\n".getBytes(StandardCharsets.UTF_8));
            click(fill, "OK");
            Window wizard = await(() -> window(RawDataImport.class));
            assertNotNull(wizard, "the import wizard (the month's code is filled in outside the expert mode)");
            chooseFile(wizard, data);
            click(wizard, "Weiter");
            // The preview is HTML, so umlauts come back as numeric entities such as &#252;. Four
            // rows minus the refused 9 leaves 3 rows to import.
            javax.swing.JEditorPane preview = await(() -> find(wizard, javax.swing.JEditorPane.class,
                    p -> p.getText().contains("Zu importierende")));
            assertNotNull(preview, "the preview");
            String shown = preview.getText();
            assertTrue(shown.contains("Antwort 9 ung&#252;ltig f&#252;r Spalte " + header)
                    && shown.contains("Zu importierende Zeilen: 3"), shown);
            click(wizard, "Beenden");

            // Saving returns the written script, in which each stored rating is one "INSERT INTO
            // RAWDATA " line; three such lines mean that the three valid answers were kept.
            String script = SurveyImportTest.saved(main, file, "INSERT INTO RAWDATA");
            List<String> ratings = script.lines().filter(l -> l.startsWith("INSERT INTO RAWDATA ")).toList();
            assertEquals(3, ratings.size(), "the three answers of the scale are the event's ratings: " + ratings);

            // a file of the named-column format read without its first line as header: each line is
            // refused as a row without column names
            File named = new File(home, "campusnet.csv");
            // One line and no header line, read below in the named-column format.
            Files.write(named.toPath(), "4711,Erika Muster,1\n".getBytes(StandardCharsets.UTF_8));
            // The importer runs without its wizard: mode, empty course and question lists and the
            // comma separator are set as fields, then file and quick-read mode, and only then
            // execute.
            RawDataImporter importer = new RawDataImporter();
            importer.mode = ImportFormat.CAMPUS_NET;
            importer.courses = List.of();
            importer.questions = List.of();
            importer.separator = ',';
            importer.setFile(named);
            importer.setQuickRead(true);
            importer.execute();
            // The single line must yield exactly one error row, and its text must name the missing
            // heading.
            assertEquals(1, importer.getErrorRows().size(), importer.getErrorRows().toString());
            assertTrue(importer.getErrorRows().get(0).toString().contains("keine \u00dcberschrift"),
                    importer.getErrorRows().toString());
        } finally {
            // Disposing every window on the event thread, even after a failed assertion, leaves no
            // windows of this run behind for the tests that follow.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
