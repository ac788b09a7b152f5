/*
 * Drives the desktop program through its Swing windows and checks the files that an evaluation's
 * results produce on disk. The single GUI test starts the program on its own thread, with a
 * temporary folder as the user's home. It builds two courses with two answered questionnaires each
 * directly through the model classes. It then clicks through the token wizard, the lecturer
 * reports as PDF and DOCX, the evaluation-wide detail result and the raw data export, reading each
 * written file back and asserting on its contents. The static helpers poll through the shared
 * await and find helpers and queue clicks on the event thread. A second test checks the range
 * score of a scale whose optimum lies in the middle.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.common.Language;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The results of a Zensus-Direkt evaluation with two courses of two answered questionnaires each
 * (scale answers 1, 2 and 4, 5; a free-text answer each): the lecturer reports as PDF and Word
 * document, the evaluation-wide detail result (no ranking without activation), and the raw data
 * export of the export view.
 */
class SurveyEvaluationResultsTest {

    /** The showing component of that type anywhere, once it shows. */
    static <T extends Component> T shown(Class<T> type, Predicate<T> which) throws Exception {
        // The lambda returns null while nothing matches, so await keeps trying. Windows that are
        // not showing are skipped, so a component left in a disposed or hidden dialog is never
        // picked.
        return await(() -> {
            for (Window w : Window.getWindows()) {
                T f = w.isShowing() ? find(w, type, which) : null;
                if (f != null) {
                    return f;
                }
            }
            return null;
        });
    }

    /**
     * Finds the main window's button whose tooltip equals the given text and queues its click with
     * invokeLater without waiting, so a modal dialog the click opens cannot block the test thread.
     */
    static void tip(JFrame main, String tip) throws Exception {
        AbstractButton b = await(() -> find(main, AbstractButton.class, x -> tip.equals(x.getToolTipText())));
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Searches every window (null container) for the choose button, then sets and approves the
     * selection on the event thread. The same path serves for folders, which the dialogs here take
     * as their target.
     */
    static void save(File dir) throws Exception {
        SurveyResultsTest.click(null, "Ausw\u00e4hlen");
        JFileChooser chooser = SurveyResultsTest.chooser();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(dir);
            chooser.approveSelection();
        });
    }

    /**
     * Reads only the first page, so text that the report places on later pages is never seen by
     * the assertions.
     */
    static String pdf(File file) throws Exception {
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(file.getAbsolutePath());
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        return text;
    }

    /**
     * The files once there are that many, none empty, each PDF ended by its %%EOF line and their
     * sizes unchanged since the last look.
     */
    static File[] written(File dir, int count) throws Exception {
        // The previous poll's total size lives in a one-element array because the lambda cannot
        // assign a local variable. Starting at -1 means the first poll can never match, since a
        // real total is at least 0.
        long[] size = { -1 };
        return await(() -> {
            File[] files = dir.listFiles();
            long total = 0;
            for (File f : files) {
                // A file that is empty, or a PDF whose tail has no %%EOF yet, counts as still
                // being written, so this poll gives up and await tries again.
                if (f.length() == 0 || f.getName().endsWith(".pdf") && !ended(f)) {
                    return null;
                }
                total += f.length();
            }
            // The comparison reads the old total and stores the new one in the same expression.
            // The files are therefore returned only when at least count files exist and two
            // consecutive polls see the same total. For example, totals of 900, 1400 and 1400
            // return the files on the third poll.
            return files.length >= count && size[0] == (size[0] = total) ? files : null;
        });
    }

    static boolean ended(File pdf) {
        try {
            byte[] bytes = Files.readAllBytes(pdf.toPath());
            // Decodes the last 16 bytes, or the whole file if it is shorter, as ISO-8859-1 so that
            // each byte maps to exactly one char. For a 1000-byte file this reads offset 984 with
            // length 16.
            return new String(bytes, bytes.length - Math.min(bytes.length, 16), Math.min(bytes.length, 16),
                    "ISO-8859-1").contains("%%EOF");
        } catch (java.io.IOException e) {
            // A file that cannot be read counts as unfinished, so written keeps waiting rather
            // than failing.
            return false;
        }
    }

    @Test
    void reportsAndExportsHoldTheAnswers(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Anything the program places under the user's home now lands in the temporary folder,
        // which is also where the test writes its output folders.
        System.setProperty("user.home", home.getAbsolutePath());
        // Runs main on its own named thread so the test thread stays free to poll for the windows
        // that main opens.
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        assertNotNull(main, "evaluation window");
        try {
            // Confirms the dialog that opens with the new empty survey before the model is filled
            // in.
            SurveyResultsTest.click(main, "OK");
            Evaluation survey = AppContext.getCurrentEvaluation();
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
            // Each row holds a course number, a title, and then two pairs of a scale answer and a
            // free text. Course 4711 gets 1 and 2 (mean 1.5), and course 4712 gets 4 and 5 (mean
            // 4.5).
            String[][] courses = { { "4711", "Essen", "1", "Suppe", "2", "Salat" },
                    { "4712", "Cafeteria", "4", "Kuchen", "5", "Kaffee" } };
            java.util.List<Course2> made = new java.util.ArrayList<>();
            for (String[] c : courses) {
                Course2 course = Course2.create(new CourseSpec(survey, c[0], c[1], lecturer, category, null, null, 0,
                        Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null));
                course.addCatalogs(Collections.singletonList(catalog));
                SurveyResultsTest.answer(course, scale, c[2], freeText, c[3]);
                SurveyResultsTest.answer(course, scale, c[4], freeText, c[5]);
                // Caches are reset after both questionnaires are stored and before the course is
                // used for scores and reports.
                course.resetCaches();
                made.add(course);
            }

            // the mean of means of a course list that begins with the course of another list is its own
            IndicatorItem indicator = IndicatorItem.create(new Evaluation2("Essen", Language.getDefaultLanguage(), "1",
                    MeanOfMeansIndicator.getInstance(), ReportType.values()[0], 0));
            indicator.addQuestion(scale);
            // The score over both courses must differ from the score over the first alone. With
            // course means of 1.5 and 4.5, equal results would mean that only the leading course
            // was counted.
            double both = MeanOfMeansIndicator.getInstance().calculateScoreFromList(indicator, made);
            double first = MeanOfMeansIndicator.getInstance().calculateScoreFromList(indicator, made.subList(0, 1));
            assertTrue(both != first, both + " for both courses, " + first + " for the first");

            // three tokens of a course into a text file (the view asks for the running web server)
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                AppPreferences.setInt("webserver.port", free.getLocalPort());
            }
            RoundedLabel on = await(() -> find(main, RoundedLabel.class, l -> "Webserver einschalten".equals(l.getToolTipText())));
            // The switch is a label rather than a button, so a synthetic single MOUSE_CLICKED at
            // (5,5) is dispatched to it on the event thread.
            SwingUtilities.invokeAndWait(() -> on.dispatchEvent(new java.awt.event.MouseEvent(on,
                    java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, 1)));
            // The lambda yields an empty string once the server runs and null until then, which
            // lets await wait for it.
            assertNotNull(await(() -> WebServer.isRunning() ? "" : null), "web server running");
            ZensusEvaluationMenuTest.choose(main, "Tokenversand");
            tip(main, "Tokens f\u00fcr einzelne Veranstaltungen");
            // The table is found only once it lists both courses. Selecting row 0 limits the
            // tokens to the first course.
            javax.swing.JTable events = await(() -> find(main, javax.swing.JTable.class, t -> t.getRowCount() == 2));
            SwingUtilities.invokeAndWait(() -> events.setRowSelectionInterval(0, 0));
            SurveyResultsTest.click(main, "Veranstaltungs-Tokens erzeugen");
            SurveyResultsTest.click(main, "Anzahl selbst festlegen.");
            SurveyResultsTest.click(main, "Weiter");
            JLabel count = shown(JLabel.class, l -> "wie viele Tokens".equals(l.getText()));
            // The spinner is taken from the same parent as its label and set to 3, which is the
            // token count the file is later checked against.
            SwingUtilities.invokeAndWait(() -> find(count.getParent(), javax.swing.JSpinner.class, t -> true).setValue(3));
            SurveyResultsTest.click(main, "Weiter");
            SurveyResultsTest.click(main, "ASCII Tokens");
            SurveyResultsTest.click(main, "Weiter");
            shown(JLabel.class, l -> "Nicht gew\u00e4hlt".equals(l.getText()));
            SurveyResultsTest.click(main, "Weiter");
            // The expected text comes from the message bundle, so the check follows that wording
            // rather than a copy of it.
            String noFile = Messages.getDefaultMessage("abstractchoosefilestep.er.choosevalidfilename");
            JLabel noFileMessage = shown(JLabel.class, l -> noFile.equals(l.getText()));
            assertNotNull(noFileMessage, "the wizard asks for a file");
            // Closes the error dialog so that the file can then be chosen and the wizard
            // continued.
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(noFileMessage).dispose());
            File tokens = new File(home, "tokens.txt");
            save(tokens);
            SurveyResultsTest.click(main, "Weiter");
            SurveyResultsTest.click(main, "Beenden");
            assertNotNull(await(() -> tokens.length() > 0 ? tokens : null), "the token file");
            // A non-empty file may still be growing, so the test waits another second before
            // reading it.
            Thread.sleep(1000);
            java.util.List<String> lines = Files.readAllLines(tokens.toPath());
            assertEquals(5, lines.size(), lines.toString());
            // Of the five lines, the first must start with the heading and the last must be a
            // token of at least six word characters.
            assertTrue(lines.get(0).startsWith("Tokens f\u00fcr: ") && lines.get(4).matches("\\w{6,}"), lines.toString());
            WebServer.stop();

            // the lecturer reports: refused without a folder, then as PDF and as Word document
            ZensusEvaluationMenuTest.choose(main, "PDF-Auswertungen");
            tip(main, "Ergebnisse f\u00fcr alle Veranstaltungen erzeugen");
            SurveyResultsTest.click(main, "Dozentenauswertungen");
            SurveyResultsTest.click(main, "OK");
            // Pressing OK before any folder is chosen must be refused with this message.
            JLabel refused = shown(JLabel.class, l -> "Kein Zielverzeichnis gew\u00e4hlt.".equals(l.getText()));
            assertNotNull(refused, "the dialog asks for a folder");
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refused).dispose());
            File pdfs = new File(home, "pdf");
            pdfs.mkdirs();
            save(pdfs);
            SurveyResultsTest.click(main, "OK");
            File[] reports = written(pdfs, 2);
            assertNotNull(reports, "one report per course");
            // The file name is built from the course number, the lecturer's last and first names
            // and the course title. Course 4711's report must hold its own answers and none of
            // 4712's.
            String text = pdf(new File(pdfs, "survey_4711_Muster_Erika_Essen.pdf"));
            assertTrue(text.contains("Wie schmeckt das Essen?") && text.contains("Suppe") && text.contains("Salat")
                    && !text.contains("Kuchen"), text);

            File word = new File(home, "word");
            word.mkdirs();
            SurveyResultsTest.click(main, "Dozentenauswertungen");
            // The format box is recognised by holding exactly as many items as OutputFormat has
            // values.
            JComboBox type = shown(JComboBox.class, x -> x.getItemCount() == OutputFormat.values().length);
            SwingUtilities.invokeAndWait(() -> type.setSelectedItem(OutputFormat.DOCX));
            save(word);
            SurveyResultsTest.click(main, "OK");
            assertNotNull(written(word, 2), "one Word report per course");
            String xml;
            // A DOCX file is a zip archive whose body text lives in the word/document.xml entry.
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File(word, "survey_4712_Muster_Erika_Cafeteria.docx"))) {
                xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
            }
            assertTrue(xml.contains("Was fehlt Ihnen?") && xml.contains("Kaffee") && !xml.contains("Suppe"), xml);
            SurveyResultsTest.assertChartsFitThePage(xml);

            // the evaluation-wide result: no ranking without activation; the detail per question
            // of both courses
            SurveyResultsTest.click(main, "Evaluationsweites Ergebnis erzeugen");
            AbstractButton detail = shown(AbstractButton.class, b -> "Detailauswertung pro Frage".equals(b.getText()));
            assertNotNull(detail, "the result types");
            // The search is limited to the dialog that holds the detail option, so a ranking
            // button shown elsewhere would not count.
            assertEquals(null, find(SwingUtilities.getWindowAncestor(detail), AbstractButton.class,
                    b -> "Ranking".equals(b.getText())), "ranking needs the activation of its feature");
            SurveyResultsTest.click(main, "Detailauswertung pro Frage");
            SurveyResultsTest.click(main, "Weiter");
            SurveyResultsTest.click(main, "Mensa");
            // Four more pages follow, each given half a second to build. The next assertion checks
            // that the last page was actually reached.
            for (int i = 0; i < 4; i++) {
                SurveyResultsTest.click(main, "Weiter");
                Thread.sleep(500);
            }
            assertNotNull(shown(JLabel.class, l -> "Speicherort w\u00e4hlen".equals(l.getText())), "the last page");
            File all = new File(home, "all");
            all.mkdirs();
            save(all);
            SurveyResultsTest.click(main, "Beenden");
            File[] overall = written(all, 1);
            assertNotNull(overall, "the evaluation-wide result");
            text = pdf(overall[0]);
            // The single evaluation-wide file must hold answers from both courses: Suppe from 4711
            // and Kaffee from 4712.
            assertTrue(text.contains("Wie schmeckt das Essen?") && text.contains("Suppe") && text.contains("Kaffee"), text);

            // the raw data of both courses, one folder each
            ZensusEvaluationMenuTest.choose(main, "Export");
            // Selects both course rows so the raw data export writes one folder per course.
            javax.swing.JTable table = await(() -> find(main, javax.swing.JTable.class, t -> t.getRowCount() == 2));
            SwingUtilities.invokeAndWait(() -> table.selectAll());
            SurveyResultsTest.click(main, "Rohdaten exportieren");
            RawDataExportDialog rawDialog = (RawDataExportDialog) await(() -> window(RawDataExportDialog.class));
            // The setting is changed directly on the open dialog's field before OK starts the
            // export.
            rawDialog.exportSettings.exportEmptyRows = false;
            File raw = new File(home, "raw");
            raw.mkdirs();
            save(raw);
            SurveyResultsTest.click(main, "OK");
            // The folder name follows the same pattern as the report files without their prefix.
            // The test waits for the comments file, then waits another second.
            File folder = new File(raw, "4712_Muster_Erika_Cafeteria");
            assertNotNull(await(() -> new File(folder, "kommentare.csv").length() > 0 ? folder : null), "raw data");
            Thread.sleep(1000);
            java.util.List<String> rows = Files.readAllLines(new File(folder, "daten.csv").toPath());
            assertEquals("rawid;vlid;person-id;fr_1", rows.get(0));
            // One header row plus one row for each of the course's two questionnaires.
            assertEquals(3, rows.size(), "two questionnaires");
            // Takes the course id from the second column of the first data row; the SPSS syntax
            // must label that id with the course title.
            String vlid = rows.get(1).split(";")[1];
            String syntax = Files.readString(new File(folder, "spss_syntax.sps").toPath());
            assertTrue(syntax.contains(" " + vlid + " 'Cafeteria'"), "the course's value label: " + vlid + "\n" + syntax);
            // The mean of 4 and 5 appears as 4,5, written with a decimal comma.
            assertTrue(Files.readString(new File(folder, "mittelwerte.csv").toPath()).contains(";2;4,5"), "the mean");
            assertTrue(Files.readString(new File(folder, "personen.csv").toPath()).contains("Erika Muster"));
            String comments = Files.readString(new File(folder, "kommentare.csv").toPath());
            assertTrue(comments.contains("Kaffee") && comments.contains("Kuchen") && !comments.contains("Suppe"), comments);
            assertEquals(null, window(InfoDialog.class), "no Unicode notice after a sound export");

            // a group leader of a course is in the raw data's person list
            Person leader = Person.createFromFields("Beispiel", "Max", "max@example.org", "", Secretariat.none, "",
                    true, false, Subject.getRoot(), Language.getDefaultLanguage(), null, null);
            // Adds a second person to course 4712, which must then appear next to the lecturer in
            // the list the raw data export uses.
            made.get(1).addAdditional(Collections.singletonList(leader));
            java.util.Vector persons = new RawDataExport2().getPersons(made.get(1));
            assertEquals(2, persons.size(), persons.toString());
            assertTrue(persons.contains(leader), persons.toString());

            // the Destille's PDF report into a folder that is not there: not written, and the user is told
            boolean[] report = { true };
            Thread writing = new Thread(() -> report[0] = PdfExporter2.exportPdf(new File(home, "fehlt/bericht.pdf"),
                    new NavigationState()));
            writing.start();
            javax.swing.JTextArea told = shown(javax.swing.JTextArea.class, t -> t.getText().startsWith("Der PDF-Bericht"));
            assertNotNull(told, "the error message");
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(told).dispose());
            // Waits at most ten seconds for the export thread to end before reading its result.
            writing.join(10000);
            assertEquals(false, report[0], "no report without its folder");
        } finally {
            // Disposes every window, whether the test passed or failed, so that no window of the
            // running program remains for later tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /**
     * On five points the centre is 3, and the farthest points, 1 and 5, lie 2 away. Both 2 and 4
     * lie 1 away, which is half of that distance, so each scores 50 on a 0 to 100 range.
     */
    @Test
    void aMiddleOptimumScoresAnAverageAboveTheCentreLikeItsMirrorBelow() {
        // five points with the optimum in the middle, scored 0 at the ends and 100 at 3
        AnswerRange3 scale = new AnswerRange3(Language.CANONICAL_LANGUAGE, "gut", "schlecht", Integer.valueOf(5),
                OptimumSide.MIDDLE, new HashMap());
        assertEquals(50d, RankingBuilder.calculateRangeScore(2d, scale, 0, 100), 1e-9);
        assertEquals(50d, RankingBuilder.calculateRangeScore(4d, scale, 0, 100), 1e-9, "4 lies as far from 3 as 2");
    }
}
