/*
 * Runs the program in this JVM and creates a survey whose only wave gets a catalog with a scale
 * question, a free-text question and a number question. The test then checks each results path
 * through the GUI in order: the detail report with no ratings and again after two questionnaires,
 * the overall Word report, the data export, the status count, the respondent export and two resets
 * from the File menu. answer stores questionnaires without the GUI by filling a PageBuilder and
 * saving its result. The other helpers find buttons, file choosers and dialogs in any showing
 * window and open perspectives from the second menu. Ratings are stored before the reports that
 * count them, and each reset waits for the action queue to empty before ratings are counted.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.common.Language;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The results of a Questor survey as a user gets them: without answers the report action says so;
 * with two answered questionnaires the course report (PDF), the overall report (Word) and the data
 * export of the export perspective.
 */
class SurveyResultsTest {

    /**
     * Stores one questionnaire that has no number answer.
     */
    static void answer(Course2 course, Question3 scale, String value, Question3 freeText, String text) {
        answer(course, scale, value, freeText, text, null, null);
    }

    /** As above, with the answer to a number question if one is given. */
    static void answer(Course2 course, Question3 scale, String value, Question3 freeText, String text, Question3 number,
            String age) {
        // The builder walks the course's pages in the default language. Answers are keyed by each
        // question's id as a string, and each value is a one-element list.
        PageBuilder builder = new PageBuilder(course.getCourseSpec(), new SheetFilter(course),
                Language.getDefaultLanguage());
        HashMap answers = new HashMap();
        answers.put(scale.getId().toString(), new ArrayList(List.of(value)));
        answers.put(freeText.getId().toString(), new ArrayList(List.of(text)));
        if (number != null) {
            answers.put(number.getId().toString(), new ArrayList(List.of(age)));
        }
        builder.putAnswers(answers);
        // The empty loop steps through every page until nextPage returns null, so the builder has
        // passed all pages before buildResult collects them.
        while (builder.nextPage() != null) {
        }
        CollectionPair result = builder.buildResult(course);
        // The two sides of the result pair are saved as ratings of the course in the builder's
        // language.
        Rating.saveRatings(result.left, result.right, new ArrayList(), null, course, 0, false, builder.language);
    }

    /** Every chart of the Word document's text is at most as wide as the page's text (twips, 635 EMU each). */
    static void assertChartsFitThePage(String xml) {
        // Captures the page width from pgSz and the right and left margins from a later pgMar,
        // which must list w:right before w:left. The text width is width minus both margins, times
        // 635 EMU per twip. Example: 11906 wide with margins of 1417 each gives 9072 twips, or
        // 5,760,720 EMU.
        java.util.regex.Matcher page = java.util.regex.Pattern.compile(
                "<w:pgSz w:w=\"(\\d+)\".*<w:pgMar [^>]*w:right=\"(\\d+)\"[^>]*w:left=\"(\\d+)\"").matcher(xml);
        assertTrue(page.find(), xml);
        long text = 635L * (Long.parseLong(page.group(1)) - Long.parseLong(page.group(2)) - Long.parseLong(page.group(3)));
        // Each wp:extent cx is a drawing's width in EMU. At least one must be found, and the
        // do-while checks the first match and then every later one.
        java.util.regex.Matcher chart = java.util.regex.Pattern.compile("<wp:extent cx=\"(\\d+)\"").matcher(xml);
        assertTrue(chart.find(), "a chart");
        do {
            assertTrue(Long.parseLong(chart.group(1)) <= text, chart.group() + " is wider than the text, " + text + " EMU");
        } while (chart.find());
    }

    /** Clicks the showing button of that text in any window. */
    static void click(Window main, String text) throws Exception {
        // Searches every showing window, not only main, because the button may sit in a dialog.
        // The click goes through invokeLater so the caller does not wait for it, which matters
        // when it opens a modal dialog.
        AbstractButton b = QuestorStartTest.await(() -> {
            for (Window w : Window.getWindows()) {
                AbstractButton f = w.isShowing() ? QuestorStartTest.find(w, AbstractButton.class, x -> text.equals(x.getText())) : null;
                if (f != null) {
                    return f;
                }
            }
            return null;
        });
        assertNotNull(b, text);
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    /** Runs "Detailauswertung erzeugen" on the selected waves into the folder, as a user does. */
    static void detailReport(SettingsFlags main, File out) throws Exception {
        // Clicks the action and then its folder button, sets the folder in whichever file chooser
        // shows and confirms with OK. Nothing here waits for the report; callers do that with
        // written.
        click(main, "Detailauswertung erzeugen");
        click(main, "Ausw\u00e4hlen");
        javax.swing.JFileChooser chooser = QuestorStartTest.await(() -> {
            for (Window w : Window.getWindows()) {
                javax.swing.JFileChooser c = w.isShowing()
                        ? QuestorStartTest.find(w, javax.swing.JFileChooser.class, x -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        click(main, "OK");
    }

    /** Opens the perspective of that title from the views menu. */
    static void view(SettingsFlags main, String key) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Menu index 1 is taken as the views menu. Null entries, which JMenu returns for
            // separators, are skipped, and every item whose text equals the key's message is
            // clicked, not only the first.
            javax.swing.JMenu views = main.getJMenuBar().getMenu(1);
            for (int i = 0; i < views.getItemCount(); i++) {
                if (views.getItem(i) != null && Messages.getDefaultMessage(key).equals(views.getItem(i).getText())) {
                    views.getItem(i).doClick();
                }
            }
        });
    }

    /**
     * Returns the first file chooser found in a showing window, polling until one appears.
     */
    static javax.swing.JFileChooser chooser() throws Exception {
        return QuestorStartTest.await(() -> {
            for (Window w : Window.getWindows()) {
                javax.swing.JFileChooser c = w.isShowing()
                        ? QuestorStartTest.find(w, javax.swing.JFileChooser.class, x -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
    }

    /** Datei > Zur\u00fccksetzen with that option, confirmed as a user does; returns when the reset has run. */
    static void reset(SettingsFlags main, String option) throws Exception {
        // answers stored by answer() refresh the counts of the wave's own copy of the survey; the dialog reads those
        // of the program's survey, as after an import
        AppContext.getEvaluation().resetCounters();
        // The File menu and its reset item are found by their message texts. The option, OK and
        // the "Ja" confirmation are then clicked in that order.
        ProgramDriver.menu(main, Messages.getDefaultMessage("filedb.mt.file"), Messages.getDefaultMessage("filedb.mi.reset"));
        Window dialog = QuestorStartTest.await(() -> QuestorStartTest.window(EvalResetDialog.class));
        assertNotNull(dialog, "the reset dialog");
        click(dialog, option);
        click(dialog, "OK");
        click(dialog, "Ja");
        // Waits until the dialog stops showing; the dialog itself is the non-null value that tells
        // await it has closed.
        assertNotNull(QuestorStartTest.await(() -> dialog.isShowing() ? null : dialog), "the reset dialog closes");
        // The pause comes first so the queue is not read as empty before the reset's work has been
        // queued.
        Thread.sleep(500);
        assertNotNull(QuestorStartTest.await(() -> de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? "" : null));
    }

    @Test
    void theCourseReportHoldsTheAnswersAndWithoutAnswersTheCodeSaysSo(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Set before the program starts, so its files go into the temporary folder.
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window start = QuestorStartTest.await(() -> QuestorStartTest.window(WelcomeScreen.class));
        SwingUtilities.invokeLater(() -> QuestorStartTest.find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        SettingsFlags main = (SettingsFlags) QuestorStartTest.await(() -> QuestorStartTest.window(SettingsFlags.class));
        assertNotNull(main, "survey window");
        try {
            // the survey's questionnaire: a scale question, a free-text question and a number question
            Evaluation survey = AppContext.getEvaluation();
            QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
            QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                    false, false, RepeatMode.VERANSTALTUNG));
            AnswerRange2 range = AnswerRange2.create(Language.getLanguage("de"), "gut", "schlecht",
                    Integer.valueOf(5), OptimumSide.values()[0], new HashMap());
            Question3 scale = Question3.createScaled("Wie schmeckt das Essen?", range, block, Integer.valueOf(1),
                    Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
            Question3 freeText = Question3.createFreeTextDefault("Was fehlt Ihnen?", block, Integer.valueOf(2),
                    Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
            Question3 number = Question3.createNumber("Wie alt sind Sie?", null, block, Integer.valueOf(3), Boolean.FALSE,
                    Boolean.FALSE, Integer.valueOf(0), Integer.valueOf(60));
            catalog.save();
            // The first wave of the new survey is the one that receives the catalog and all
            // answers.
            Course2 wave = (Course2) Course2.findAll(survey).get(0);
            wave.addCatalogs(java.util.Collections.singletonList(catalog));
            // The analysis perspective lists the waves; selecting all rows selects this survey's
            // wave for the report actions.
            wave.writeChanges(); // saved, as the reset below reloads the survey's data

            view(main, "questorpro.analysispersp.bt");
            javax.swing.JTable table = QuestorStartTest.await(
                    () -> QuestorStartTest.find(main, javax.swing.JTable.class, t -> t.getRowCount() > 0));
            assertNotNull(table, "the survey's wave");
            SwingUtilities.invokeAndWait(() -> table.selectAll());

            // without answers: the code's message, no document
            File out = new File(home, "out");
            out.mkdirs();
            // With no ratings yet, the action must show its notice label and write nothing into
            // out.
            click(main, "Detailauswertung erzeugen");
            javax.swing.JLabel notice = QuestorStartTest.await(() -> {
                for (Window w : Window.getWindows()) {
                    javax.swing.JLabel l = w.isShowing() ? QuestorStartTest.find(w, javax.swing.JLabel.class,
                            x -> "Es existieren keine Bewertungen.".equals(x.getText())) : null;
                    if (l != null) {
                        return l;
                    }
                }
                return null;
            });
            assertNotNull(notice, "the action says there are no answers");
            assertEquals(0, out.list().length, "no empty report");
            // Disposing the notice's own window, not main, lets the next action run.
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(notice).dispose());

            // two questionnaires answered: the report shows the question with its figures
            answer(wave, scale, "1", freeText, "Suppe", number, "8");
            answer(wave, scale, "2", freeText, "Nachtisch", number, "12");
            wave.resetCaches();
            detailReport(main, out);
            // written (from SurveyEvaluationResultsTest) is asked for one file in out.
            File[] reports = SurveyEvaluationResultsTest.written(out, 1);
            assertNotNull(reports, "the course report");
            File pdf = reports[0];
            // The first page's text is read through one PDF library; the whole document's text is
            // read below through PDFBox for the chart labels.
            com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getAbsolutePath());
            String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
            reader.close();
            assertTrue(text.contains("Wie schmeckt das Essen?") && text.contains("Mensa") && text.contains("Suppe")
                    && text.contains("Nachtisch"), text);
            // the number question's chart gives its mean and deviation, with no comparison where there is none
            try (org.apache.pdfbox.pdmodel.PDDocument document = org.apache.pdfbox.pdmodel.PDDocument.load(pdf)) {
                String chart = new org.apache.pdfbox.text.PDFTextStripper().getText(document);
                // Ages 8 and 12 give mean 10 and sample deviation sqrt((4+4)/1) = 2.83, printed
                // with decimal commas as "10,0 / 2,8". The absence of "0,0 / 0,0" shows that no
                // empty comparison figure is printed.
                assertTrue(chart.contains("10,0 / 2,8") && !chart.contains("0,0 / 0,0"), chart);
            }

            // the overall report as Word document
            click(main, "Gesamtauswertung erzeugen");
            // The overall report's dialog offers the catalogs in a LanguageList, and only this
            // survey's catalog is selected.
            LanguageList catalogs = QuestorStartTest.await(() -> {
                for (Window w : Window.getWindows()) {
                    LanguageList l = w.isShowing() ? QuestorStartTest.find(w, LanguageList.class, x -> true) : null;
                    if (l != null) {
                        return l;
                    }
                }
                return null;
            });
            assertNotNull(catalogs, "the catalog choice");
            SwingUtilities.invokeAndWait(() -> {
                catalogs.setSelectedItems(java.util.Collections.singletonList(catalog));
                // The format box is identified as the combo box with one item per OutputFormat
                // value, and DOCX selects Word output.
                QuestorStartTest.find(SwingUtilities.getWindowAncestor(catalogs), javax.swing.JComboBox.class,
                        x -> x.getItemCount() == OutputFormat.values().length).setSelectedItem(OutputFormat.DOCX);
            });
            File word = new File(home, "word");
            word.mkdirs();
            click(main, "Ausw\u00e4hlen");
            javax.swing.JFileChooser folder = chooser();
            SwingUtilities.invokeAndWait(() -> {
                folder.setSelectedFile(word);
                folder.approveSelection();
            });
            click(main, "OK");
            File[] overall = SurveyEvaluationResultsTest.written(word, 1);
            assertNotNull(overall, "the overall report");
            File docx = overall[0];
            String xml;
            // A .docx file is a ZIP archive; its body is the word/document.xml entry, read here as
            // UTF-8.
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(docx)) {
                xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
            }
            assertTrue(docx.getName().endsWith(".docx") && xml.contains("Wie schmeckt das Essen?"), xml);
            assertChartsFitThePage(xml);

            // the data export of the export perspective
            view(main, "questorpro.exportpersp.bt");
            // The export perspective again lists the waves, and all of them are selected before
            // the export button is clicked.
            javax.swing.JTable waves = QuestorStartTest.await(
                    () -> QuestorStartTest.find(main, javax.swing.JTable.class, t -> t.getRowCount() > 0));
            SwingUtilities.invokeAndWait(() -> waves.selectAll());
            click(main, "Daten-Destille-Datei exportieren");
            javax.swing.JFileChooser chooser = QuestorStartTest.await(() -> {
                for (Window w : Window.getWindows()) {
                    javax.swing.JFileChooser c = w.isShowing()
                            ? QuestorStartTest.find(w, javax.swing.JFileChooser.class, x -> true) : null;
                    if (c != null) {
                        return c;
                    }
                }
                return null;
            });
            File data = new File(home, "daten.destil");
            SwingUtilities.invokeAndWait(() -> {
                chooser.setSelectedFile(data);
                chooser.approveSelection();
            });
            // The export counts as done once the chosen file has content.
            File written = QuestorStartTest.await(() -> data.length() > 0 ? data : null);
            assertNotNull(written, "the data file of the survey");

            // the status view counts the wave's two questionnaires
            view(main, "questorpro.statuspersp.bt");
            // The status table is the one with rows and more than two columns. Its first row is
            // joined as name=value; pairs, so the count can be matched with a separator on both
            // sides.
            javax.swing.JTable status = QuestorStartTest.await(() -> QuestorStartTest.find(main, javax.swing.JTable.class,
                    t -> t.getRowCount() > 0 && t.getColumnCount() > 2));
            assertNotNull(status, "the status table");
            StringBuilder row = new StringBuilder();
            SwingUtilities.invokeAndWait(() -> {
                for (int c = 0; c < status.getColumnCount(); c++) {
                    row.append(status.getColumnName(c)).append('=').append(status.getValueAt(0, c)).append(';');
                }
            });
            assertTrue(row.toString().contains(";Anzahl Bewertungen=2;"), row.toString());

            // the respondents' data of all respondents, with every field offered, into a file named by the pattern
            survey.setParticipantType(ParticipantType.KNOWN_W_MAPPING, true);
            survey.writeChanges();
            ParticipantRecord.createParticipant("", "", "Berg", "Eva", "", "", "", "", "", "berg@example.org", "", "",
                    "", "", "", "", "", ParticipantRecord.createToken(survey, "zugang-Berg"), survey);
            // the answers without a respondent leave Berg among those yet to answer
            assertEquals(1, ParticipantRecord.listByFilter(wave, FilterType.NOT_ANSWERED).size(), "not answered");
            view(main, "questorpro.exportpersp.bt");
            javax.swing.JTable respondents = QuestorStartTest.await(
                    () -> QuestorStartTest.find(main, javax.swing.JTable.class, t -> t.getRowCount() > 0));
            SwingUtilities.invokeAndWait(() -> respondents.selectAll());
            click(main, "Daten von Befragten exportieren");
            // The ALL filter's text selects every respondent, and next then moves on to the field
            // choice.
            click(main, FilterType.ALL.toString());
            String next = Messages.getDefaultMessage("wizard.bt.next");
            click(main, next);
            ExportParticipantsWizard wizard = (ExportParticipantsWizard) QuestorStartTest.await(
                    () -> QuestorStartTest.window(ExportParticipantsWizard.class));
            LanguageList fields = QuestorStartTest.await(
                    () -> QuestorStartTest.find(wizard, LanguageList.class, x -> !x.getLeftItems().isEmpty()));
            assertNotNull(fields, "the respondents' fields to choose from");
            // Every offered field is selected by passing a copy of all the left items.
            SwingUtilities.invokeAndWait(() -> fields.setSelectedItems(new ArrayList(fields.getLeftItems())));
            click(main, next);
            // Each next is clicked only after await sees the wizard on the expected page, so the
            // clicks cannot run ahead of the page changes.
            QuestorStartTest.await(() -> wizard.currentPage instanceof ChooseColDelimStep ? "" : null);
            click(main, next);
            File respondentData = new File(home, "befragte");
            respondentData.mkdirs();
            QuestorStartTest.await(() -> wizard.currentPage instanceof ExportDirectoryStep ? "" : null);
            // The target folder is set directly on the step's own file chooser field.
            SwingUtilities.invokeAndWait(() -> ((ExportDirectoryStep) wizard.currentPage).fileChooser.setFile(respondentData, false));
            click(main, next);
            TextField2 pattern = QuestorStartTest.await(() -> QuestorStartTest.find(wizard, TextField2.class, x -> true));
            // The survey placeholder in the pattern becomes the survey's name, which the expected
            // file name below gives as "Befragung".
            SwingUtilities.invokeAndWait(() -> pattern.setText("befragte_$$survey$$"));
            click(main, next);
            click(main, Messages.getDefaultMessage("generic.bt.finish"));
            File csv = new File(respondentData, "befragte_Befragung.csv");
            assertNotNull(QuestorStartTest.await(() -> csv.length() > 0 ? csv : null), "the respondents' data file");
            // A length above zero does not show that writing has finished; the pause gives it time
            // before the whole file is read.
            Thread.sleep(1000);
            String rows = java.nio.file.Files.readString(csv.toPath());
            // The row must hold the e-mail, the surname and the token in their columns, with the
            // empty fields between them.
            assertTrue(rows.contains(";berg@example.org;;Berg;;;zugang-Berg;"), rows);

            // Datei > Zur\u00fccksetzen: deleting the answers, then answering again and only invalidating the
            // printed questionnaires keeps the new answers
            reset(main, "Bewertungen l\u00f6schen.");
            // After the answers are deleted, the wave has no raw rating ids left.
            assertEquals(0, Rating.findRawIdsByCourse(wave).size(), "the answers are deleted");
            // One new questionnaire followed by a reset that only invalidates printed sheets: a
            // count of 1 afterwards shows that this reset keeps stored ratings.
            answer(wave, scale, "3", freeText, "Salat", number, "30");
            reset(main, "Gedruckte Frageb\u00f6gen entwerten.");
            assertEquals(1, Rating.findRawIdsByCourse(wave).size(), "the answer stored after the first reset");
        } finally {
            // Every window is disposed on the event thread even after a failure, so no window of
            // this run is left open.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
