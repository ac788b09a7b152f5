/*
 * Starts the program once in `@BeforeAll`, fills a demo exam, and saves answers for two
 * participants directly through `Rating.saveRatings`. It then checks the results views, the
 * reports, the exports and the demo refusal through the main window. Tests run in method-name
 * order and share static state: `main`, `participants`, `totals` (points in thousandths per
 * participant) and `choices`. Edits made by earlier tests, such as the changed free-text points in
 * a1 or the extra participant in m1, are what later tests rely on. Helper methods wait for
 * windows, find components, click tiles and answer file choosers.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.common.Language;
import de.talvano.zensus.gui.KlausMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The results of an exam as a new user meets them in the demo: an exam from the demo fill, two
 * participants whose answers are saved as recognition saves them, then the results table, the
 * report PDFs and the export tile, each opened from its tile on the main screen.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ExamResultsTest {

    @TempDir
    static File home;
    static Application main;
    static List<Course2> participants = new ArrayList<>();
    /**
     * Total points of the first two participants in thousandths; a1 lowers the first total, and
     * later tests compare against the updated values.
     */
    static int[] totals = new int[2];
    /**
     * The single-choice and multiple-selection questions added in `examWithAnswers`, used only by
     * m1.
     */
    static Question3[] choices = new Question3[2];

    /**
     * Same polling as the start test, but with 480 tries 250 ms apart, roughly two minutes. Each
     * probe runs on the event thread, so it may read Swing state.
     */
    private static <T> T await(Supplier<T> probe) throws Exception {
        for (int i = 0; i < 480; i++) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> found.set(probe.get()));
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(250);
        }
        return null;
    }

    private static Window window(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first showing component of the type that the predicate accepts.
     * Because the predicate sees every showing match, a predicate that returns false and records
     * its argument collects all of them, as b1 does.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> which) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing() && which.test(type.cast(k))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the texts of all labels and text components below the container, one per line, in
     * depth-first order. Labels and text components are not searched further; other containers
     * are.
     */
    private static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) {
                sb.append(((JLabel) k).getText()).append('\n');
            } else if (k instanceof JTextComponent) {
                sb.append(((JTextComponent) k).getText()).append('\n');
            } else if (k instanceof Container) {
                sb.append(texts((Container) k));
            }
        }
        return sb.toString();
    }

    /** The tile of the main screen that opens the perspective of the given title. */
    private static void clickTile(String title) throws Exception {
        // Returns to the start screen first, so the tiles are showing even when another view is
        // open.
        SwingUtilities.invokeAndWait(AppContext::gotoStart);
        // A tile is matched on its private "label" field, read by reflection, against the
        // perspective's title.
        Field label = ImageTextButton.class.getDeclaredField("label");
        label.setAccessible(true);
        AbstractButton tile = await(() -> find(main, ImageTextButton.class, b -> {
            try {
                return title.equals(label.get(b));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        assertNotNull(tile, title);
        // The click goes through `invokeLater` so that a dialog it may open cannot hold up this
        // thread.
        SwingUtilities.invokeLater(tile::doClick);
    }

    /**
     * Clicks the button and answers the file chooser it opens with the given file; a message
     * dialog shown before the chooser is closed.
     */
    private static File printTo(AbstractButton print, File out) throws Exception {
        SwingUtilities.invokeLater(print::doClick);
        // Polls the showing dialogs: the first one holding a file chooser is returned. Any other
        // dialog found along the way is disposed, which closes a message shown before the chooser.
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    JFileChooser c = find((Container) w, JFileChooser.class, x -> true);
                    if (c != null) {
                        return c;
                    }
                    w.dispose();
                }
            }
            return null;
        });
        assertNotNull(chooser, "file chooser");
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        // written when the finished message shows, or the program opens the file by itself
        long[] size = {-1};
        // The output counts as written once it is non-empty and either the info dialog shows or
        // its length matches the previous poll, 250 ms earlier. The one-element array holds that
        // previous length and is updated on each probe.
        assertNotNull(await(() -> out.length() > 0 && (window(InfoDialog.class) != null || size[0] == (size[0] = out.length())) ? out : null), "written: " + out);
        // Gives the program a moment to show a finished message that may appear after the file
        // already looks complete; that message is then closed.
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> {
            if (window(InfoDialog.class) != null) {
                window(InfoDialog.class).dispose();
            }
        });
        return out;
    }

    /**
     * Extracts the text of every page, one to the page count inclusive, with a newline after each
     * page.
     */
    private static String pdfText(File f) throws Exception {
        PdfReader pdf = new PdfReader(f.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) {
            text.append(new PdfTextExtractor(pdf).getTextFromPage(p)).append('\n');
        }
        pdf.close();
        return text.toString();
    }

    /**
     * Points are held in thousandths and cut to whole points: 2000 gives "2", 1500 gives "1".
     */
    private static String points(int total) {
        return String.valueOf(total / 1000);
    }

    @BeforeAll
    static void examWithAnswers() throws Exception {
        // Without a display every test of the class is skipped.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> KlausMain.main(new String[0]), "start").start();
        Window demo = await(() -> window(DemoSelectionFrame.class));
        assertNotNull(demo, "demo window");
        String startDemo = Messages.getDefaultMessage("demoselectionframe.bt.startdemo");
        SwingUtilities.invokeAndWait(() -> find(demo, AbstractButton.class, b -> startDemo.equals(b.getText())).doClick());
        Window start = await(() -> window(SelectionDialog.class));
        assertNotNull(start, "start page");
        String newExam = Messages.getDefaultMessage("klaustartup.tt.create.new");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class, b -> newExam.equals(b.getToolTipText())).doClick());
        main = (Application) await(() -> window(Application.class));
        assertNotNull(main, "main window");

        // Two participants answer every question: the n-th answer of the n-th question (shifted
        // per participant); free-text questions get 1 and 2 points.
        SwingUtilities.invokeAndWait(() -> {
            // Fills the demo exam before the questions are read, since every loop below iterates
            // the available questions.
            ExamPerspective.fillDemoData();
            // the demo exam draws its question kinds at random: one free-text question (2 points)
            // is added so that there are always points to edit
            Question3 last = (Question3) ExamPerspective.getAvailableQuestions().lastElement();
            Question3.createFreeText("Essay", Integer.valueOf(2000), last.getQuestionBlock(), Integer.valueOf(99),
                    Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(5));
            Application.resetExam();
            String[][] names = {{"Anna", "Adlerhorst"}, {"Bernd", "Bergmann"}};
            for (int i = 0; i < 2; i++) {
                // The id numbers come out as "100" and "101", which d2's name file refers to.
                Course2 c = KlausMain.createPermutation(names[i][0], names[i][1], "10" + i, "alias" + i, new String[0]);
                List ratings = new ArrayList();
                int j = 0;
                for (Object o : ExamPerspective.getAvailableQuestions()) {
                    Question3 q = (Question3) o;
                    // `j` counts every question, of any type, from 1.
                    j++;
                    if (q.getType() == QuestionType3.MCHOICE) {
                        List answers = q.getAnswerList(Language.CANONICAL_LANGUAGE);
                        // The answer index is (i + j) modulo the answer count: with three answers,
                        // the first question gets index 1 for participant 0 and index 2 for
                        // participant 1.
                        ratings.add(new Rating(c, c.getLecturer(), q, (String) answers.get((i + j) % answers.size())));
                    } else if (q.getType() == QuestionType3.FREETEXT) {
                        // Free-text answers are given in thousandths: 1000 for participant 0 and
                        // 2000 for participant 1.
                        ratings.add(new Rating(c, c.getLecturer(), q, String.valueOf(1000 * (i + 1))));
                    }
                }
                // A positive id means the ratings were stored; the same id links the scan record
                // added next to those ratings.
                int id = Rating.saveRatings(ratings, new LinkedList(), new ArrayList(0), null, c, -1, false, Language.getDefaultLanguage());
                assertTrue(id > 0, "answers saved");
                c.addScan(id, 1, "manually created result", new Date(), null, null);
                c.dispose();
                c.scanFiles.save();
                participants.add(c);
                // Totals are taken only after the participant's scan files are saved, and later
                // tests compare against them.
                totals[i] = ResultCalculator.getTotalPoints(c);
            }
            // for m1: one single-choice and one multiple-selection question of the same answers (A
            // and B right for the multiple one), left unanswered by the two
            QuestionBlock block = ((Question3) ExamPerspective.getAvailableQuestions().lastElement()).getQuestionBlock();
            for (int m = 0; m < 2; m++) {
                // The flag `m == 1` makes the second question a multiple selection. The points
                // list (1, m, 0) marks only A right for the first question, and A and B for the
                // second.
                choices[m] = Question3.createMultipleChoice(m == 0 ? "Einfach-Wahl" : "Mehrfach-Wahl", Integer.valueOf(2000),
                        block, Integer.valueOf(100 + m), Boolean.FALSE, Boolean.FALSE, m == 1,
                        new ArrayList(List.of("A", "B", "C")), new ArrayList(List.of(1, m, 0)), "", "");
            }
        });
        ExamPrintSession.resetExam();
        assertTrue(totals[0] > 0 && totals[1] > 0, "points reached");

        // the results tiles open once the grading key fits the exam's points and its sheets are printed (from a saved file)
        main.file = new File(home, "exam." + main.getFileExtension());
        new SaveTask(main).execute();
        clickTile(Messages.getDefaultMessage("klausgrades.bt.perspective"));
        // Waits until the current view is a `Theme`, which is taken as the grades page being
        // shown.
        assertNotNull(await(() -> AppContext.getCurrentView() instanceof Theme ? true : null), "grades shown");
        ExamPrintSession printing = new ExamPrintSession(home);
        printing.main = main;
        printing.showLayout(0);
        String create = Messages.getDefaultMessage("printexam.bt.create.questionnaires");
        // The questionnaire sheets are printed to sheets.pdf through the usual chooser flow.
        // `awaitIdle` then waits for the print session to settle before any test starts.
        printTo(await(() -> find(main, AbstractButton.class, b -> create.equals(b.getText()))), new File(home, "sheets.pdf"));
        ExamPrintSession.awaitIdle();
    }

    @AfterAll
    static void close() throws Exception {
        // Disposes every window, on the event thread, including the main window shared by all
        // tests.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void a1_resultsTableShowsPointsPerParticipant() throws Exception {
        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        // Waits for the evaluation table to hold exactly two rows, the two participants saved in
        // `examWithAnswers`.
        JTable table = await(() -> find(main, JTable.class, t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 2 ? true : false));
        assertNotNull(table, "results table with both participants");
        ExamPrintSession.awaitIdle(); // the tile's load may still refresh the table, which clears the editor's participant
        String pointsTitle = new EvalPointsColumn((EvalTableModel) table.getModel()).getTitle();
        List<Object> shown = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            int col = table.getColumnModel().getColumnIndex(pointsTitle);
            for (int r = 0; r < 2; r++) {
                shown.add(table.getValueAt(r, col));
            }
        });
        for (int total : totals) {
            // Table rows need not follow the order of `participants`, so each expected total only
            // has to appear somewhere in the column.
            assertTrue(shown.contains(PointsInterval.toSeconds(total)), shown + " holds " + total);
        }
        // the grade column shows a grade by its label, without its limit
        SwingUtilities.invokeAndWait(() -> {
            int col = table.getColumnModel().getColumnIndex(Messages.getDefaultMessage("gradestable.cl.grade"));
            for (int r = 0; r < 2; r++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(r, col), r, col);
                // The renderer's text must equal the `GradeKey`'s label alone.
                assertEquals(((GradeKey) table.getValueAt(r, col)).label, ((JLabel) cell).getText());
            }
        });

        // a column per question; the first free-text question of the first participant is given
        // 0 points instead of 1 in the result editor
        List questions = ExamPerspective.getAvailableQuestions();
        Question3 freeText = null;
        for (Object o : questions) {
            if (freeText == null && ((Question3) o).getType() == QuestionType3.FREETEXT) {
                freeText = (Question3) o;
            }
        }
        // Question columns are titled by the question's 1-based position in the available
        // questions.
        String column = String.valueOf(questions.indexOf(freeText) + 1);
        KlausResultView view = (KlausResultView) SwingUtilities.getAncestorOfClass(KlausResultView.class, table);
        SwingUtilities.invokeAndWait(() -> {
            int col = table.getColumnModel().getColumnIndex(column);
            // The row is chosen by its points: the one showing participant 0's total is that
            // participant's row.
            int row = table.getValueAt(0, table.getColumnModel().getColumnIndex(pointsTitle)).equals(PointsInterval.toSeconds(totals[0])) ? 0 : 1;
            // Participant 0 gave 1000 thousandths on free-text questions, shown here as 1.0.
            assertEquals(1.0, table.getValueAt(row, col));
            table.changeSelection(row, col, false, false);
        });
        Question3 edited = freeText;
        assertNotNull(await(() -> view.detailModel.pointsSpinner.spinner.isShowing() ? true : null), "points field");
        SwingUtilities.invokeAndWait(() -> view.detailModel.pointsSpinner.spinner.setValue(0.0));
        // The cache is cleared so that the points are recalculated from the stored edit.
        ResultCalculator.clearCache();
        assertEquals(0, ResultCalculator.getPoints(participants.get(0), edited));
        assertEquals(totals[0] - 1000, ResultCalculator.getTotalPoints(participants.get(0)));
        // The shared total is lowered to match, because later reports and exports expect the
        // edited value.
        totals[0] -= 1000;
        ExamPrintSession.awaitIdle(); // the edit's save refreshes the table

        // a multiple-choice question's cell lists the question's answers in the editor's table
        Question3 choice = null;
        for (Object o : questions) {
            if (choice == null && ((Question3) o).getType() == QuestionType3.MCHOICE) {
                choice = (Question3) o;
            }
        }
        String choiceColumn = String.valueOf(questions.indexOf(choice) + 1);
        SwingUtilities.invokeAndWait(() -> table.changeSelection(0, table.getColumnModel().getColumnIndex(choiceColumn), false, false));
        // Selecting a multiple-choice cell fills the editor's answer table; column 0 of its rows
        // must include every answer label of the question.
        JTable answers = await(() -> find(main, JTable.class, t -> t.getModel() instanceof AnswerPointsTableModel && t.getRowCount() > 0));
        assertNotNull(answers, "answers of " + choice);
        List<Object> listed = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < answers.getRowCount(); r++) {
                listed.add(answers.getValueAt(r, 0));
            }
        });
        assertTrue(listed.containsAll(choice.getAnswerLabels(Language.CANONICAL_LANGUAGE)), listed.toString());
    }

    @Test
    void a2_theEditorFollowsTheRowClickedNext() throws Exception {
        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        JTable table = await(() -> find(main, JTable.class, t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 2 ? true : false));
        assertNotNull(table, "results table");
        KlausResultView view = (KlausResultView) SwingUtilities.getAncestorOfClass(KlausResultView.class, table);
        String pointsTitle = new EvalPointsColumn((EvalTableModel) table.getModel()).getTitle();
        // For each row in turn, the editor's result must be the very object the view holds after
        // the selection.
        for (int row : new int[] {0, 1}) {
            SwingUtilities.invokeAndWait(() -> table.changeSelection(row, table.getColumnModel().getColumnIndex(pointsTitle), false, false));
            SwingUtilities.invokeAndWait(() -> assertSame(view.getValue(), view.detailModel.result, "editor of row " + row));
        }
    }

    @Test
    void a3_aTypoInThePointsFieldDoesNotStopLaterEdits() throws Exception {
        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        JTable table = await(() -> find(main, JTable.class, t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 2 ? true : false));
        ExamPrintSession.awaitIdle();
        List questions = ExamPerspective.getAvailableQuestions();
        Question3 freeText = (Question3) questions.stream().filter(o -> ((Question3) o).getType() == QuestionType3.FREETEXT).findFirst().get();
        KlausResultView view = (KlausResultView) SwingUtilities.getAncestorOfClass(KlausResultView.class, table);
        // Row 0 and the first free-text question's column are selected to bring up the points
        // spinner.
        SwingUtilities.invokeAndWait(() -> table.changeSelection(0, table.getColumnModel().getColumnIndex(String.valueOf(questions.indexOf(freeText) + 1)), false, false));
        NumberSpinner points = view.detailModel.pointsSpinner;
        assertNotNull(await(() -> points.spinner.isShowing() ? true : null), "points field");
        Course2 participant = (Course2) view.getValue();
        int before = ResultCalculator.getPoints(participant, freeText);
        // a typo left by focus loss, then the other value: it is stored, and so is the old one again
        for (int value : new int[] {1000 - before, before}) {
            SwingUtilities.invokeAndWait(() -> {
                ((javax.swing.JSpinner.DefaultEditor) points.spinner.getEditor()).getTextField().setText("x");
                points.commitIfChanged();
                points.spinner.setValue(value / 1000.0);
            });
            ResultCalculator.clearCache();
            assertEquals(value, ResultCalculator.getPoints(participant, freeText));
        }
        ExamPrintSession.awaitIdle();
    }

    @Test
    void b1_reportsAreWrittenWithThePointsReached() throws Exception {
        clickTile(Messages.getDefaultMessage("klausresult.ti.text"));
        // Index 2 of the subordinate perspectives is taken as the reports tab, and the test waits
        // until it is the current view.
        ResultsTab reports = (ResultsTab) main.getSubordinatePerspectives().get(2);
        assertSame(reports, await(() -> AppContext.getCurrentView() == reports ? reports : null), "reports shown");
        String print = Messages.getDefaultMessage("examresultannouncment.bt.print");

        // internal overview: names and points of both participants
        InternalOverviewPanel overview = (InternalOverviewPanel) reports.getGroups()[0][0];
        SwingUtilities.invokeAndWait(() -> reports.selectPage(overview));
        String text = pdfText(printTo(await(() -> find(overview, AbstractButton.class,
                b -> Messages.getDefaultMessage("examinternaloverview.bt.print").equals(b.getText()))), new File(home, "overview.pdf")));
        for (int i = 0; i < 2; i++) {
            assertTrue(text.contains(participants.get(i).getLecturer().getLastName()), text);
            // The PDF must hold each participant's total in whole points, as `points` formats it.
            assertTrue(text.contains(points(totals[i])), text);
        }

        // results announcement: points by alias
        ResultAnnouncementPanel announcement = (ResultAnnouncementPanel) reports.getGroups()[1][0];
        SwingUtilities.invokeAndWait(() -> reports.selectPage(announcement));
        // shown with its stored settings: on a new home none is stored, so the point sum is ticked here
        JCheckBox pointSum = find(announcement, JCheckBox.class,
                b -> Messages.getDefaultMessage("examresultannouncment.cb.show.point.sum").equals(b.getText()));
        // The box starts cleared on a fresh home, and one click ticks it before printing.
        SwingUtilities.invokeAndWait(() -> assertFalse(pointSum.isSelected(), "point sum as stored"));
        SwingUtilities.invokeAndWait(pointSum::doClick);
        text = pdfText(printTo(find(announcement, AbstractButton.class, b -> print.equals(b.getText())), new File(home, "announcement.pdf")));
        // The announcement lists participants by alias, so the PDF must hold "alias0" together
        // with both totals.
        assertTrue(text.contains("alias0") && text.contains(points(totals[0])) && text.contains(points(totals[1])), text);

        // bar charts: by point sum, by grade, by exam part
        BarChartPanel charts = (BarChartPanel) reports.getGroups()[2][0];
        SwingUtilities.invokeAndWait(() -> reports.selectPage(charts));
        List<AbstractButton> buttons = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> find(charts, AbstractButton.class, b -> {
            if (print.equals(b.getText())) {
                buttons.add(b);
            }
            return false;
        }));
        // The bar-chart page has exactly three print buttons, one per chart.
        assertEquals(3, buttons.size());
        // the essay's weight makes the exam 995 points: the point ranges "0-99,5" to "895,5-995" take a
        // font just small enough for their slots
        Question3 essay = (Question3) ExamPerspective.getAvailableQuestions().stream()
                .filter(q -> "Essay".equals(((Question3) q).getQuestionText(Language.CANONICAL_LANGUAGE))).findFirst().get();
        int essayWeight = essay.getWeight();
        // The essay's weight is set so that the scored points total 995000 thousandths. If the
        // exam scores 12000 with an essay of 2000, the essay becomes 985000. The old weight is
        // restored at the end.
        SwingUtilities.invokeAndWait(() -> essay.setWeight(995000 - ResultCalculator.getTotalScoredPoints() + essayWeight));
        for (int i = 0; i < 3; i++) {
            File chart = printTo(buttons.get(i), new File(home, "chart" + i + ".pdf"));
            assertTrue(pdfText(chart).trim().length() > 0);
            // the axis labels read whole, none shortened with "\u2026"; the point ranges (from, to, space) stand a space apart
            List<float[]> ranges = new ArrayList<>();
            try (org.apache.pdfbox.pdmodel.PDDocument document = org.apache.pdfbox.pdmodel.PDDocument.load(chart)) {
                // The stripper records, for every text run shaped like "number-number", the x
                // where it starts, the x where it ends and the width of a space in its font.
                String labels = new org.apache.pdfbox.text.PDFTextStripper() {
                    @Override
                    protected void writeString(String s, List<org.apache.pdfbox.text.TextPosition> p) throws java.io.IOException {
                        org.apache.pdfbox.text.TextPosition last = p.get(p.size() - 1);
                        if (s.matches("[\\d,]+-[\\d,]+")) {
                            ranges.add(new float[] {p.get(0).getXDirAdj(), last.getXDirAdj() + last.getWidthDirAdj(), last.getWidthOfSpace()});
                        }
                        super.writeString(s, p);
                    }
                }.getText(document);
                assertTrue(!labels.contains("\u2026"), labels);
                // Only the first chart is checked. It must show ten point ranges, and each gap
                // from one range's end to the next range's start must be at least the earlier
                // range's space width.
                for (int r = 1; i == 0 && r < 10; r++) {
                    assertTrue(ranges.size() == 10 && ranges.get(r)[0] - ranges.get(r - 1)[1] >= ranges.get(r - 1)[2], labels);
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> essay.setWeight(essayWeight));
    }

    @Test
    void b2_distractorAnalysisIsWritten() throws Exception {
        clickTile(Messages.getDefaultMessage("klausresult.ti.text"));
        ResultsTab reports = (ResultsTab) main.getSubordinatePerspectives().get(2);
        assertSame(reports, await(() -> AppContext.getCurrentView() == reports ? reports : null), "reports shown");
        // Group 5 page 0 is the distractor analysis.
        DistractorAnalysisPanel distractors = (DistractorAnalysisPanel) reports.getGroups()[5][0];
        SwingUtilities.invokeAndWait(() -> reports.selectPage(distractors));
        String print = Messages.getDefaultMessage("examresultannouncment.bt.print");
        String text = pdfText(printTo(find(distractors, AbstractButton.class, b -> print.equals(b.getText())), new File(home, "distractors.pdf")));
        boolean answerListed = false;
        for (Object o : ExamPerspective.getAvailableQuestions()) {
            Question3 q = (Question3) o;
            if (q.getType() == QuestionType3.MCHOICE) {
                // The first answer of at least one multiple-choice question must appear in the
                // PDF.
                answerListed |= text.contains((String) q.getAnswerList(Language.CANONICAL_LANGUAGE).get(0));
            }
        }
        assertTrue(answerListed, text);
    }

    @Test
    void b3_personalResultsAndSampleSolutionAreWritten() throws Exception {
        clickTile(Messages.getDefaultMessage("klausresult.ti.text"));
        ResultsTab reports = (ResultsTab) main.getSubordinatePerspectives().get(2);
        assertSame(reports, await(() -> AppContext.getCurrentView() == reports ? reports : null), "reports shown");
        String print = Messages.getDefaultMessage("examresultannouncment.bt.print");

        // personal results, one merged file: each participant with the points of each question
        PersonalResultPanel personal = (PersonalResultPanel) reports.getGroups()[3][0];
        SwingUtilities.invokeAndWait(() -> reports.selectPage(personal));
        // The participant-information field must show the stored evaluation property
        // "klaus.personal.result.partdata" unchanged.
        SwingUtilities.invokeAndWait(() -> assertEquals(EvalProperty.get("klaus.personal.result.partdata", AppContext.getEvaluation()).getValue(),
                personal.participantInfo.getText(), "participant data as stored"));
        String text = pdfText(printTo(await(() -> find(personal, AbstractButton.class, b -> print.equals(b.getText()))), new File(home, "personal.pdf")));
        // No missing message entry for "key.annotation.field" may be reported after the print.
        assertFalse(String.valueOf(Messages.getMissingEntriesReport()).contains("key.annotation.field"), "the participant information's help");
        // each page names its participant once, in its heading (not again in the page header)
        PdfReader pages = new PdfReader(new File(home, "personal.pdf").getAbsolutePath());
        for (int p = 1; p <= pages.getNumberOfPages(); p++) {
            String page = new PdfTextExtractor(pages).getTextFromPage(p);
            // The limit -1 keeps trailing empty parts, so the number of parts minus one counts the
            // matches: "a Bergmann b" splits in two, giving one.
            assertEquals(1, page.split("Adlerhorst|Bergmann", -1).length - 1, page);
        }
        pages.close();
        for (Course2 c : participants) {
            assertTrue(text.contains(c.getLecturer().getLastName()), text);
            for (Object o : ExamPerspective.getAvailableQuestions()) {
                Question3 q = (Question3) o;
                if (q.getType() == QuestionType3.MCHOICE || q.getType() == QuestionType3.FREETEXT) {
                    // Each question's points appear formatted and followed by " von ", the start
                    // of the reached-of-maximum phrase.
                    String reached = Question3.formatPoints(ResultCalculator.getPoints(c, q)) + " von ";
                    assertTrue(text.contains(reached), reached + " in " + text);
                }
            }
        }

        // sample solution: the right answers of the multiple-choice questions (the demo puts a demo
        // text in place of some texts, so not all of them)
        SampleSolutionTab solution = (SampleSolutionTab) reports.getGroups()[4][0];
        SwingUtilities.invokeAndWait(() -> reports.selectPage(solution));
        File solutionFile = printTo(await(() -> find(solution, AbstractButton.class,
                b -> Messages.getDefaultMessage("samplesolution.bt.create").equals(b.getText()))), new File(home, "solution.pdf"));
        List<Question3> choices = new ArrayList<>();
        for (Object o : ExamPerspective.getAvailableQuestions()) {
            if (((Question3) o).getType() == QuestionType3.MCHOICE) {
                choices.add((Question3) o);
            }
        }
        // the file is read again until the renderer has finished it
        String solutionText = await(() -> {
            try {
                String t = pdfText(solutionFile);
                int right = 0;
                for (Question3 q : choices) {
                    for (Object a : q.getAnswerList(Language.CANONICAL_LANGUAGE)) {
                        // An answer counts once it has positive points and its text appears in the
                        // PDF.
                        right += q.getPoints((String) a) > 0 && t.contains((String) a) ? 1 : 0;
                    }
                }
                return right > 0 ? t : null;
            } catch (Exception e) {
                return null;
            }
        });
        assertNotNull(solutionText, "right answers in the sample solution");
    }

    /**
     * The export tile is refused in demo mode (see below), so the writers behind its button are
     * run here as the button's listener sets them up.
     */
    @Test
    void b4_exportWritersHoldTheExamData() throws Exception {
        File detailed = new File(home, "detailed.csv");
        File raw = new File(home, "raw.csv");
        File quality = new File(home, "quality.csv");
        File xml = new File(home, "exam.xml");
        File zip = new File(home, "Examinator.zip");
        List<String> failures = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            KlausCsvExport export = new KlausCsvExport();
            export.outputFile = detailed;
            export.exportNames = true;
            export.exportTotalPoints = true;
            export.exportGroups = true;
            RawDataCsvExport rawExport = new RawDataCsvExport();
            rawExport.setOutputFile(raw);
            RawDataCsvExport zipExport = new ExaminatorCsvExport();
            zipExport.setOutputFile(zip);
            QualityCsvExport qualityExport = new QualityCsvExport();
            qualityExport.filePath = quality.getAbsolutePath();
            QuestionnaireXmlExportTask xmlExport = new QuestionnaireXmlExportTask();
            xmlExport.outputFile = xml;
            xmlExport.questionnaire = Application.getExamDefinition();
            xmlExport.extraProperties = Application.createDefaultMetadata();
            // Each task runs on its own, and any throwable is recorded, so one failing writer does
            // not stop the rest. The final assertion then lists every failure.
            for (BackgroundTask task : new BackgroundTask[] {export, rawExport, zipExport, qualityExport, xmlExport}) {
                try {
                    task.execute();
                } catch (Throwable t) {
                    t.printStackTrace();
                    failures.add(task.getClass().getSimpleName() + ": " + t);
                }
            }
        });
        assertEquals(List.of(), failures);
        String question = null;
        for (Object o : ExamPerspective.getAvailableQuestions()) {
            String text = ((Question3) o).getQuestionText(Language.CANONICAL_LANGUAGE);
            // The first question whose text is only printable ASCII is chosen. Its text reads the
            // same in the files whatever their encoding, since they are read as ISO-8859-1.
            if (question == null && text.matches("[ -~]+")) {
                question = text;
            }
        }
        String detailedText = read(detailed);
        String rawText = read(raw);
        for (int i = 0; i < 2; i++) {
            String lastName = participants.get(i).getLecturer().getLastName();
            String total = ";" + points(totals[i]);
            // The detailed CSV needs a line with the participant's last name that ends in ";" and
            // the whole-point total.
            assertTrue(detailedText.lines().anyMatch(l -> l.contains(lastName) && l.endsWith(total)), detailedText);
            assertTrue(rawText.contains(lastName) && rawText.contains("alias" + i), rawText);
        }
        assertTrue(rawText.contains(question), rawText);
        try (java.util.zip.ZipFile archive = new java.util.zip.ZipFile(zip)) {
            StringBuilder entries = new StringBuilder();
            for (java.util.zip.ZipEntry e : java.util.Collections.list(archive.entries())) {
                // All zip entries are decoded as UTF-8 and joined; the second participant's alias
                // must appear among them.
                entries.append(new String(archive.getInputStream(e).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
            assertTrue(entries.toString().contains("alias1"), entries.toString());
        }
        assertTrue(read(quality).contains(question), read(quality));
        assertTrue(read(xml).contains("QUESTIONNAIRE") && read(xml).contains(question));
    }

    /** The CSV of a result table, as the results task has it written, ends with the table's total line. */
    @Test
    void b5_theResultTableCsvKeepsItsTotalLine() throws Exception {
        File csv = new File(home, "table.csv");
        new ExamResultPdfReport(new ArrayList(), new ScoreBuilder(new ArrayList(), false), false, "", "", "", "",
                new ArrayList(), false, List.of(new KeyedTextColumn(32, "Bewertungen", "$$votes$$")), "", "", "", false)
                .exportCsv(csv.getAbsolutePath(), ";", "\"", "\n");
        // The header line is followed by one quoted empty line, the total line of an empty table.
        assertEquals("\"Bewertungen\"\n\"\"\n", read(csv));
    }

    private static String read(File f) throws Exception {
        // ISO-8859-1 maps every byte to one character, so decoding never fails, whatever encoding
        // the writer used.
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    void c_exportIsRefusedInDemoMode() throws Exception {
        // the grading key is set for the exam's points on the grades page first
        clickTile(Messages.getDefaultMessage("klausgrades.bt.perspective"));
        assertNotNull(await(() -> AppContext.getCurrentView() instanceof Theme ? true : null), "grades shown");
        clickTile(Messages.getDefaultMessage("klausmain.bt.export"));
        // Any showing dialog is taken as the refusal, and its text must contain the not-in-demo
        // message.
        Window error = await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    return w;
                }
            }
            return null;
        });
        assertNotNull(error, "demo refusal");
        assertTrue(texts((Container) error).contains(Messages.getDefaultMessage("klausexport.er.not.in.demo")), texts((Container) error));
        assertNotNull(error, "demo refusal");
        SwingUtilities.invokeAndWait(error::dispose);
        assertTrue(!(AppContext.getCurrentView() instanceof KlausExportPanel), "export not opened");
    }

    /**
     * Clicks the button of the results table's Actions tab and confirms the action's dialog,
     * which shows what the action does.
     */
    private static void clickAction(String text) throws Exception {
        String actions = Messages.getDefaultMessage("generic.ti.actions");
        // The Actions tab is found by its title among the tabbed panes below the main window and
        // selected before its button is looked up.
        javax.swing.JTabbedPane tabs = await(() -> find(main, javax.swing.JTabbedPane.class, t -> t.indexOfTab(actions) >= 0));
        assertNotNull(tabs, "actions tab");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(actions)));
        AbstractButton button = await(() -> find(main, AbstractButton.class, b -> text.equals(b.getText())));
        assertNotNull(button, text);
        // Both the action button and the dialog's OK go through `invokeLater`, so that a dialog
        // they open cannot hold up this thread.
        SwingUtilities.invokeLater(button::doClick);
        Window item = await(() -> window(ActionItem.class));
        assertNotNull(item, "action dialog");
        assertTrue(texts((Container) item).contains(text), texts((Container) item));
        String ok = Messages.getDefaultMessage("generic.bt.ok");
        SwingUtilities.invokeLater(() -> find((Container) item, AbstractButton.class, b -> ok.equals(b.getText())).doClick());
    }

    @Test
    void d1_aResultIsDeletedFromTheActionsTab() throws Exception {
        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        JTable table = await(() -> find(main, JTable.class, t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 2 ? true : false));
        assertNotNull(table, "results table with both participants");
        String pointsTitle = new EvalPointsColumn((EvalTableModel) table.getModel()).getTitle();
        int[] row = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            // The row whose first column holds "alias0" is chosen, since row order is not fixed.
            row[0] = table.getValueAt(0, 0).equals("alias0") ? 0 : 1;
            table.changeSelection(row[0], 0, false, false);
        });
        String delete = Messages.getDefaultMessage("klausresult.bt.delete.result.from.participant");
        clickAction(delete);

        // the action's dialog, then the question naming the participant
        String ok = Messages.getDefaultMessage("generic.bt.ok");
        Window confirm = await(() -> window(ConfirmationDialog.class));
        assertNotNull(confirm, "confirmation");
        // The confirmation must name the participant of alias0 by last name before it is
        // confirmed.
        assertTrue(texts((Container) confirm).contains("Adlerhorst"), texts((Container) confirm));
        SwingUtilities.invokeLater(() -> find((Container) confirm, AbstractButton.class, b -> ok.equals(b.getText())).doClick());

        // the row stays with its names and without points; the other keeps its points
        assertNotNull(await(() -> {
            int col = table.getColumnModel().getColumnIndex(pointsTitle);
            // Deleting leaves both rows in place; the deleted result shows as NaN in the points
            // column.
            return table.getRowCount() == 2 && Double.isNaN(((Number) table.getValueAt(row[0], col)).doubleValue()) ? true : null;
        }), "result deleted");
        SwingUtilities.invokeAndWait(() -> {
            int col = table.getColumnModel().getColumnIndex(pointsTitle);
            assertEquals("alias0", table.getValueAt(row[0], 0));
            assertEquals(PointsInterval.toSeconds(totals[1]), table.getValueAt(1 - row[0], col));
            // its points and its first question's cell show a dash, not "NaN"
            for (int c : new int[] {col, table.getColumnModel().getColumnIndex("1")}) {
                assertEquals("\u2013", ((JLabel) table.prepareRenderer(table.getCellRenderer(row[0], c), row[0], c)).getText());
            }
            ExamParticipantsTest.readsWhole(table);
        });
    }

    @Test
    void d2_namesAreImportedIntoTheResultsTable() throws Exception {
        // by id number: both participants get new names; the third line names no participant
        File csv = new File(home, "names.csv");
        // Ids 100 and 101 match the two participants, while 999 matches none and must show up in
        // the preview.
        java.nio.file.Files.write(csv.toPath(), "100;Clara;Cramer\n101;Dieter;Dorn\n999;Xaver;Nobody\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        JTable table = await(() -> find(main, JTable.class, t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 2 ? true : false));
        assertNotNull(table, "results table");
        SwingUtilities.invokeAndWait(() -> table.changeSelection(0, 0, false, false));
        clickAction(Messages.getDefaultMessage("importpartnames.ti"));
        Window wizard = await(() -> window(ParticipantNameImporter.class));
        assertNotNull(wizard, "import wizard");
        ExamWindow.click(wizard, Messages.getDefaultMessage("filelocator.bt.choose"));
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                JFileChooser c = w.isShowing() ? find(w, JFileChooser.class, k -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(csv);
            chooser.approveSelection();
        });
        String next = Messages.getDefaultMessage("generic.wizard.bt.next");
        String finish = Messages.getDefaultMessage("generic.bt.finish");
        ExamWindow.click(wizard, next);
        // the preview names the line without a participant and the names overwritten
        String preview = texts((Container) wizard).replaceAll("\\s+", " ");
        assertTrue(preview.contains("Xaver Nobody (999)") && preview.contains("Anna Adlerhorst (100) wird umbenannt in Clara Cramer"), preview);
        ExamWindow.click(wizard, finish);
        assertNotNull(await(() -> {
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                rows.add(table.getValueAt(r, 0) + " " + table.getValueAt(r, 1) + " " + table.getValueAt(r, 2));
            }
            // Columns 0 to 2 are read as alias, last name and first name, and both renamed rows
            // must appear.
            return rows.contains("alias0 Cramer Clara") && rows.contains("alias1 Dorn Dieter") ? rows : null;
        }), "names imported");
    }

    /** The text of the result editor's label of that name. */
    private static String label(ResultEditor editor, String name) {
        // Reads a private `JLabel` field of the editor by reflection. `String.valueOf` turns a
        // null text into "null", so callers can call `contains` on it.
        try {
            Field f = ResultEditor.class.getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(((JLabel) f.get(editor)).getText());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void m1_multipleSelectionIsScoredAndNamedAsDesigned() throws Exception {
        // "Alle oder nichts" for multiple selection; a new participant crosses A in each question
        Question3[] qs = choices;
        Course2[] c = new Course2[1];
        SwingUtilities.invokeAndWait(() -> {
            // The exam's multiple-selection scoring is set to all-or-nothing before the new
            // participant's answers are scored.
            Application.getExamDefinition().setAttribute(CatalogOption.MULTI_SELECTION_SCORING_ALGORITHM,
                    String.valueOf(ScoringType2.SCORING_MC_ALL_OR_NOTHING.value));
            c[0] = KlausMain.createPermutation("Carla", "Czerny", "102", "alias2", new String[0]);
            List ratings = new ArrayList(List.of(new Rating(c[0], c[0].getLecturer(), qs[0], "A"),
                    new Rating(c[0], c[0].getLecturer(), qs[1], "A")));
            int id = Rating.saveRatings(ratings, new LinkedList(), new ArrayList(0), null, c[0], -1, false, Language.getDefaultLanguage());
            c[0].addScan(id, 1, "manually created result", new Date(), null, null);
            c[0].dispose();
            c[0].scanFiles.save();
            ResultCalculator.clearCache();
        });
        // Question 0 has A as its one right answer, so crossing A earns its full 2000.
        assertEquals(2000, ResultCalculator.getPoints(c[0], qs[0]), "the single choice is right");
        // Under all-or-nothing, crossing A alone of the right answers A and B earns 0.
        assertEquals(0, ResultCalculator.getPoints(c[0], qs[1]), "one of two right answers: nothing");

        // the result editor names each question's type and scheme
        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        // The table now has three rows, including the new participant.
        JTable table = await(() -> find(main, JTable.class, t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 3 ? true : false));
        assertNotNull(table, "results table with the new participant");
        ResultEditor editor = ((KlausResultView) SwingUtilities.getAncestorOfClass(KlausResultView.class, table)).detailModel;
        String multi = Messages.getDefaultMessage("klausresult.editor.is.multiselect").trim();
        String[] schemes = {Application.getSingleSelectionScoringScheme().getName16(), Application.getMultiSelectionScoringScheme().getName16()};
        for (int m = 0; m < 2; m++) {
            String column = String.valueOf(ExamPerspective.getAvailableQuestions().indexOf(qs[m]) + 1);
            SwingUtilities.invokeAndWait(() -> {
                int row = 0;
                // The row of "alias2" is looked up because its position in the table is not fixed.
                while (!"alias2".equals(table.getValueAt(row, 0))) {
                    row++;
                }
                table.changeSelection(row, table.getColumnModel().getColumnIndex(column), false, false);
            });
            String text = qs[m].getQuestionText(Language.CANONICAL_LANGUAGE);
            // The editor's info label updates after the selection, so the test waits for it to
            // contain the question text.
            String info = await(() -> label(editor, "infoLabel").contains(text) ? label(editor, "infoLabel") : null);
            assertNotNull(info, text + " in " + label(editor, "infoLabel"));
            // Only the multiple-selection question's info carries the multi-select note.
            assertEquals(m == 1, info.contains(multi), info);
            assertEquals(Messages.getDefaultMessage("klausresult.editor.scoring.name", schemes[m]), label(editor, "scoringLabel"));
        }
    }

    @Test
    void z_theGradeColumnFollowsAGradeStepAddedOnTheGradesPage() throws Exception {
        // the results table is built (a1); a step "Neu2" from 2 points reaches its grade column
        clickTile(Messages.getDefaultMessage("klausgrades.bt.perspective"));
        // Waits for a `ScoringWidget` whose `lastWidth` is positive, taken as it having been laid
        // out.
        ScoringWidget w = await(() -> find(main, ScoringWidget.class, k -> k.lastWidth > 0));
        // Adds a grade step named "Neu2" starting at 2000 thousandths, that is 2 points.
        ExamGradesTest.addStep(main, w, 2000, "Neu2");
        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        JTable table = await(() -> find(main, JTable.class, t -> t.getModel() instanceof EvalTableModel && t.isShowing() ? true : false));
        String grade = Messages.getDefaultMessage("gradestable.cl.grade");
        assertNotNull(await(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if ("alias1".equals(table.getValueAt(r, 0))) {
                    // The grade column of the "alias1" row must come to show the new step's label.
                    return "Neu2".equals(((GradeKey) table.getValueAt(r, table.getColumnModel().getColumnIndex(grade))).label) ? true : null;
                }
            }
            return null;
        }), "the grade of alias1's " + points(totals[1]) + " points");
    }
}
