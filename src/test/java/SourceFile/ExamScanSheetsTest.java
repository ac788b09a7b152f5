package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sheet processing as a user does it from the recognizer tile: the sheets the program printed for two
 * participants are scanned (rendered to TIFF files, with crosses drawn in the answer boxes: the first
 * participant crosses the first answer of each question, the second the last but leaves the first question
 * open), the scan folder is chosen and imported, the pages are recognized with the check picked in the
 * step's options, the open question is crossed in the last-problem inspection, the results are transferred into the exam, where the results
 * table shows the points as marked and the scan viewer the scanned page. Along with them lie an unreadable file, a sheet of an earlier print
 * and a PNG file, which is no scan for this program.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ExamScanSheetsTest {

    static final int DPI = 300;

    @TempDir
    static File home;

    static ExamPrintSession session;

    static File scans;

    static RecognizerTab reco;

    /**
     * The places of the answers on a sheet, in points, question by question in reading order: the
     * texts right of the question column, between one numbered question and the next.
     */
    static List<List<Rectangle2D>> answers(PDDocument doc, int page) throws Exception {
        List<Rectangle2D> questions = new ArrayList<>();
        List<Rectangle2D> texts = new ArrayList<>();
        float column = doc.getPage(page).getMediaBox().getWidth() * 0.43f;
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                TextPosition p = positions.get(0);
                Rectangle2D r = new Rectangle2D.Float(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(), p.getWidthDirAdj(), p.getHeightDir());
                if (p.getXDirAdj() < column && text.matches("\\d+ .*")) {
                    questions.add(r);
                } else if (p.getXDirAdj() > column && !questions.isEmpty()) {
                    texts.add(r);
                }
            }
        };
        stripper.setSortByPosition(true);
        stripper.setStartPage(page + 1);
        stripper.setEndPage(page + 1);
        stripper.getText(doc);
        List<List<Rectangle2D>> all = new ArrayList<>();
        for (int q = 0; q < questions.size(); q++) {
            double from = questions.get(q).getY() - 2, to = q + 1 < questions.size() ? questions.get(q + 1).getY() - 2 : from + 60;
            List<Rectangle2D> of = new ArrayList<>();
            for (Rectangle2D r : texts) {
                if (r.getY() >= from && r.getY() < to) {
                    of.add(r);
                }
            }
            all.add(of);
        }
        return all;
    }

    /** The page as a scanner gives it, with a cross in the box before the given answer of each question (-1: the last). */
    static BufferedImage scan(PDDocument doc, int page, int answer) throws Exception {
        return scan(doc, page, answer, false);
    }

    /** The same, with the first question left without a cross when blank is set, and crosses before more answers of the last. */
    static BufferedImage scan(PDDocument doc, int page, int answer, boolean blank, int... more) throws Exception {
        BufferedImage img = new PDFRenderer(doc).renderImageWithDPI(page, DPI, ImageType.BINARY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(DPI / 50f));
        float s = DPI / 72f;
        List<List<Rectangle2D>> questions = answers(doc, page);
        for (List<Rectangle2D> question : questions) {
            if (question.isEmpty()) {
                continue;
            }
            if (blank) {
                blank = false;
                continue;
            }
            for (int a : question == questions.get(questions.size() - 1) ? more : new int[0]) {
                cross(g, question.get(a), s);
            }
            cross(g, question.get(answer < 0 ? question.size() - 1 : answer), s);
        }
        g.dispose();
        return img;
    }

    private static void cross(Graphics2D g, Rectangle2D r, float s) {
        int x = (int) ((r.getX() - 3.6) * s), y = (int) ((r.getCenterY() - 2) * s), d = (int) (5 * s);
        g.drawLine(x - d, y - d, x + d, y + d);
        g.drawLine(x - d, y + d, x + d, y - d);
    }

    static void clickTile(String title) throws Exception {
        ExamPrintSession.onEdt(AppContext::gotoStart);
        Field label = ImageTextButton.class.getDeclaredField("label");
        label.setAccessible(true);
        AbstractButton tile = ExamPrintSession.await(() -> ExamPrintSession.find(session.main, ImageTextButton.class, b -> {
            try {
                return title.equals(label.get(b));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        javax.swing.SwingUtilities.invokeLater(tile::doClick);
    }

    /** The points column of the results table, by participant: "first" and "second". */
    static Map<String, Object> points(JTable table) throws Exception {
        Map<String, Object> points = new HashMap<>();
        ExamPrintSession.onEdt(() -> {
            int col = table.getColumnModel().getColumnIndex(new EvalPointsColumn((EvalTableModel) table.getModel()).getTitle());
            for (int r = 0; r < table.getRowCount(); r++) {
                String row = "";
                for (int c = 0; c < table.getColumnCount(); c++) {
                    row += table.getValueAt(r, c) + " ";
                }
                points.put(row.contains(ExamPrintSession.PARTICIPANTS[0][0]) ? "first" : "second", table.getValueAt(r, col));
            }
        });
        return points;
    }

    @BeforeAll
    static void printAndScan() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        session = new ExamPrintSession(home);
        session.start();
        session.fillExam(false);
        // the second question is a multiple selection, stored as the designer's "Mehrfachauswahl" stores it
        ExamPrintSession.onEdt(() -> {
            Question3 rivers = (Question3) ExamPerspective.getAvailableQuestions().get(1);
            rivers.setMultiSelect(true);
            rivers.save();
            // the first question's text holds a typed line break
            Question3 capital = (Question3) ExamPerspective.getAvailableQuestions().get(0);
            capital.setQuestionText("Hauptstadt\nDeutschlands");
            capital.save();
        });
        // before any sheet is printed the recognizer and results tiles are refused, saying what they refuse and why (the
        // results tile checks the grading key first: the grades page sets it for the exam's points)
        clickTile(Messages.getDefaultMessage("klausgrades.bt.perspective"));
        assertNotNull(ExamPrintSession.await(() -> AppContext.getCurrentView() instanceof Theme ? true : null), "grades shown");
        for (String key : new String[] {"klausmain.bt.recognizer", "klausmain.bt.results"}) {
            String tile = Messages.getDefaultMessage(key);
            clickTile(tile);
            String refusal = Messages.getDefaultMessage("klausresult.er.no.sheets.printed", tile);
            java.awt.Window refused = ExamPrintSession.await(() -> {
                java.awt.Window w = ExamPrintSession.window(javax.swing.JDialog.class);
                return w != null && ExamPrintSession.find(w, javax.swing.JOptionPane.class, o -> refusal.equals(o.getMessage())) != null ? w : null;
            });
            assertNotNull(refused, refusal);
            ExamPrintSession.onEdt(refused::dispose);
        }
        session.showLayout(0);
        File old = session.print("printexam.bt.create.questionnaires", "old.pdf");
        session.resetPrinted();
        session.showLayout(0);
        File pdf = session.print("printexam.bt.create.questionnaires", "exam.pdf");
        scans = new File(session.out, "scans");
        scans.mkdirs();
        // cover, calibration page, the sheets of the two participants
        try (PDDocument doc = PDDocument.load(pdf)) {
            for (int p = 0; p < doc.getNumberOfPages(); p++) {
                // the first participant crosses both right answers of the multiple selection
                ImageIO.write(scan(doc, p, p == 2 ? 0 : -1, p == 3, p == 2 ? new int[] {1} : new int[0]), "tiff", new File(scans, "scan" + p + ".tif"));
            }
            ImageIO.write(scan(doc, 2, 0), "png", new File(scans, "scan2.png"));
        }
        try (PDDocument doc = PDDocument.load(old)) {
            ImageIO.write(scan(doc, 2, 0), "tiff", new File(scans, "scan9.tif"));
        }
        Files.write(new File(scans, "broken.tif").toPath(), "no image".getBytes());

        clickTile(Messages.getDefaultMessage("klausmain.bt.recognizer"));
        reco = (RecognizerTab) ExamPrintSession.await(() -> AppContext.getCurrentView() instanceof RecognizerTab ? AppContext.getCurrentView() : null);
        // the PDF-form import and the free-text scoring (the tile's other recognizer) need the ILIAS feature, which the demo lacks
        assertFalse(reco instanceof AlternateRecognizerTab);
        assertFalse(Application.isIliasImportAvailable());
        ExamPrintSession.awaitIdle();
        session.saveAs("scans");
        RecoImportView importView = (RecoImportView) reco.getDefaultAction();
        ExamPrintSession.onEdt(() -> importView.scanDirInput.button.doClick());
        ExamPrintSession.awaitIdle();
        assertEquals(scans, AppContext.getProject().getFolder(FolderType.INPUT));
    }

    @AfterAll
    static void close() {
        if (session != null) {
            session.stop();
        }
    }

    /** Clicks the button with the text of the key and returns the texts of the dialogs that came up. */
    private static String run(String buttonKey) throws Exception {
        int before = session.dialogs.size();
        session.click(buttonKey, "none");
        Thread.sleep(1000);
        ExamPrintSession.awaitIdle();
        return session.awaitDialogsAfter(before);
    }

    private static AbstractView view(Class<?> type) {
        for (AbstractView[] group : reco.getGroups()) {
            if (type.isInstance(group[0])) {
                return group[0];
            }
        }
        return null;
    }

    private static void show(Class<?> type) throws Exception {
        AbstractView view = view(type);
        ExamPrintSession.onEdt(() -> reco.selectPage(view));
        ExamPrintSession.awaitIdle();
    }

    private static List<String> recs(FolderType type) {
        String[] names = AppContext.getProject().getFolder(type).list();
        return names == null ? List.of() : Arrays.asList(names);
    }

    @Test
    void a_anUnreadableFileStopsTheImportWithItsMessage() throws Exception {
        String shown = run("klausrecoimportview.import");
        assertTrue(shown.contains(Messages.getDefaultMessage("reco.er.could.not.read.specific.image", "broken.tif")), shown);
        assertTrue(recs(FolderType.ANALYSED).isEmpty(), "nothing imported");
        assertTrue(new File(scans, "broken.tif").delete());
    }

    @Test
    void b_importAndRecognitionSortTheScannedSheets() throws Exception {
        String shown = run("klausrecoimportview.import");
        // five TIFF scans: cover (blank), calibration page, two sheets, a sheet of the earlier print
        assertTrue(shown.contains(Messages.getDefaultMessage("klausrecoimportview.summary.new.pages", 5)), shown);
        assertEquals(List.of("scan0.rec"), recs(FolderType.IGNORED));
        assertEquals(List.of("scan1.rec"), recs(FolderType.CALIBRATION));
        // the sheet of the earlier print is no sheet of this exam: its page code is refused
        assertTrue(shown.contains(Messages.getDefaultMessage("klausrecoimportview.summary.corner.id.problems", 1)), shown);
        assertEquals(List.of("scan9.rec"), recs(FolderType.ID_INVALID));

        show(RecognitionView.class);
        // the check picked in the step's options: also questions without a cross
        Field options = RecognitionView.class.getDeclaredField("optionsPanel");
        options.setAccessible(true);
        RecoOptionsPanel panel = (RecoOptionsPanel) options.get(view(RecognitionView.class));
        ExamPrintSession.onEdt(() -> panel.needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_ALL_UNMARKED));
        shown = run("reco.bt.recognize");
        // the second participant left the first question without a cross: the sheet goes to the inspection
        assertEquals(List.of("scan2.rec"), recs(FolderType.READY_FOR_UPLOAD));
        assertEquals(List.of("scan3.rec"), recs(FolderType.NEED_CORRECTION));
    }

    @Test
    void bb_theLastProblemInspectionTakesTheCorrectionOfACross() throws Exception {
        show(LastProblemInspectionView.class);
        Field field = RecoVerifyView.class.getDeclaredField("view");
        field.setAccessible(true);
        RecoReviewPanel panel = (RecoReviewPanel) field.get(view(LastProblemInspectionView.class));
        CheckboxColors image = panel.imagePanel;
        // the user picks the question without a cross from the list of questions to correct and crosses its first answer with a click
        ExamPrintSession.await(() -> panel.questionList.getModel().getSize() > 0 ? panel.questionList : null);
        String listed = String.valueOf(panel.questionList.getModel().getElementAt(0));
        assertFalse(listed.contains("<br/>"), "the list names the question as text: " + listed);
        assertTrue(listed.contains("Hauptstadt Deutschlands"), "the line break reads as a space: " + listed);
        ExamPrintSession.onEdt(() -> panel.questionList.setSelectedIndex(0));
        String question = ExamPrintSession.await(() -> image.currentPage.getQuestion(image.selection) != null && image.scaleTransform != null ? image.selection : null);
        ExamPrintSession.onEdt(() -> {
            Point[] quad = {new Point(), new Point(), new Point(), new Point()};
            image.pointTransform.transformRect(image.currentPage.getCheckboxArea(question, 0), quad);
            Point2D at = image.scaleTransform.transform(new Point2D.Double(
                    (CheckboxColors.minX(quad[0], quad[1], quad[2], quad[3]) + CheckboxColors.maxX(quad[0], quad[1], quad[2], quad[3])) / 2.0,
                    (CheckboxColors.minY(quad[0], quad[1], quad[2], quad[3]) + CheckboxColors.maxY(quad[0], quad[1], quad[2], quad[3])) / 2.0), null);
            java.awt.Component page = image.scrollPane.getViewport().getView();
            page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    (int) at.getX() + image.marginX, (int) at.getY() + image.marginY, 1, false, MouseEvent.BUTTON1));
        });
        ExamPrintSession.awaitIdle();
        assertEquals(List.of(0), image.currentPage.getQuestion(question).getMarkedCheckboxAnswerIds(), "the cross is set");
        assertEquals(view(LastProblemInspectionView.class), reco.currentPage, "the step stays shown");
        // the step's buttons show their whole texts, and so does its message once no page is left (the layout gives it 300 px)
        List<String> cut = new ArrayList<>();
        ExamPrintSession.onEdt(() -> {
            for (AbstractButton b : ProgramDriver.all(panel.mainPanel, AbstractButton.class)) {
                if (!b.getText().isEmpty() && (b.getPreferredSize().width > b.getWidth() || b.getVisibleRect().width < b.getWidth()
                        || b.getVisibleRect().height < b.getHeight())) {
                    cut.add(b.getText() + ": " + b.getPreferredSize().width + ", " + b.getVisibleRect().width + " of it shown");
                }
            }
            // the page list shows two rows at least
            if (panel.pageList.getVisibleRect().height < 2 * panel.pageList.getCellBounds(0, 0).height) {
                cut.add("page list: " + panel.pageList.getVisibleRect().height + " px");
            }
            String done = Messages.getDefaultMessage("reco.in.everything.error.free.with.finish.button");
            if (UiFactory.createLabel(done).getPreferredSize().width > 300) {
                cut.add(done + ": " + UiFactory.createLabel(done).getPreferredSize().width + " > 300");
            }
        });
        assertEquals(List.of(), cut);
        // leaving the step sorts the corrected sheet on to the transfer
        show(UploadView.class);
        assertEquals(List.of(), recs(FolderType.NEED_CORRECTION));
        assertEquals(2, recs(FolderType.READY_FOR_UPLOAD).size());
    }

    @Test
    void c_transferShowsThePointsAsMarkedAndTheScanViewerTheirPages() throws Exception {
        show(UploadView.class);
        String shown = run("klausreco.bt.upload");
        // both sheets are whole: no report of missing pages
        assertFalse(shown.contains(Messages.getDefaultMessage("klausupload.result.discrepancy.text")), shown);
        assertEquals(2, recs(FolderType.UPLOADED).size());
        ResultSetWrapper rs = Initializer.getDbmsHolder().runQuery2("SELECT COUNT(*) FROM scans");
        rs.next();
        assertEquals(2, rs.getInt(1), "the scans are stored with the results");

        clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        JTable table = ExamPrintSession.await(() -> ExamPrintSession.find(session.main, JTable.class,
                t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 2));
        assertNotNull(table, "results table");
        Map<String, Object> points = points(table);
        // the right cross on the first question weighs two points, both right crosses on the multiple
        // selection three, the last answers none: the second participant's cross set in the inspection
        // counts as the first participant's scanned one
        assertEquals(5.0, ((Number) points.get("first")).doubleValue(), 0.001, points.toString());
        assertEquals(2.0, ((Number) points.get("second")).doubleValue(), 0.001, points.toString());

        // the scan viewer shows the scanned page of a question picked in the table
        ExamPrintSession.onEdt(() -> {
            for (int c = table.getColumnCount() - 1; c >= 0; c--) {
                if (((EvalTableModel) table.getModel()).getSolutionAt(0, table.convertColumnIndexToModel(c)) != null) {
                    table.changeSelection(0, c, false, false);
                }
            }
        });
        AbstractButton eye = ExamPrintSession.await(() -> ExamPrintSession.find(session.main, AbstractButton.class,
                b -> b.isShowing() && b.isEnabled() && "Scan der Seite zu dieser Frage ansehen".equals(b.getToolTipText())));
        ExamPrintSession.onEdt(eye::doClick);
        ScanViewFrame viewer = (ScanViewFrame) ExamPrintSession.await(() -> ExamPrintSession.window(ScanViewFrame.class));
        assertNotNull(ExamPrintSession.await(() -> viewer.page), "the page of the scan is shown");
        // with the viewer open, the other participant's answer is picked while the scans' rec files are not to be found
        File uploaded = AppContext.getProject().getFolder(FolderType.UPLOADED);
        List<String> recFiles = recs(FolderType.UPLOADED);
        for (String rec : recFiles) {
            assertTrue(new File(uploaded, rec).renameTo(new File(uploaded, rec + ".away")));
        }
        try {
            ExamPrintSession.onEdt(() -> table.changeSelection(1, table.getSelectedColumn(), false, false));
            assertNotNull(viewer.page, "the viewer keeps the page it shows");
        } finally {
            for (String rec : recFiles) {
                new File(uploaded, rec + ".away").renameTo(new File(uploaded, rec));
            }
        }
        ExamPrintSession.onEdt(viewer::dispose);
    }

    @Test
    void d_theDemoLimitOnScannedSheetsHolds() throws Exception {
        // further sheets entered until the demo's ten are used up
        ExamPrintSession.onEdt(() -> {
            Course2 c = de.talvano.zensus.gui.KlausMain.createPermutation("Demo", "Dora", "1003", "", new String[0]);
            Question3 q = (Question3) ExamPerspective.getAvailableQuestions().get(0);
            String answer = (String) q.getAnswerList(de.talvano.common.Language.CANONICAL_LANGUAGE).get(0);
            while (Initializer.getRemainingTrialDays() > 0) {
                List ratings = new ArrayList(List.of(new Rating(c, c.getLecturer(), q, answer)));
                Rating.saveRatings(ratings, new java.util.LinkedList(), new ArrayList(0), null, c, -1, false,
                        de.talvano.common.Language.getDefaultLanguage());
            }
        });
        clickTile(Messages.getDefaultMessage("klausmain.bt.recognizer"));
        ExamPrintSession.awaitIdle();
        // the step shows its state anew when it is entered (the transfer before left it without pages to transfer)
        show(UploadView.class);
        AbstractButton upload = ExamPrintSession.await(() -> ExamPrintSession.find(session.main, AbstractButton.class,
                b -> Messages.getDefaultMessage("klausreco.bt.upload").equals(b.getText())));
        assertFalse(upload.isEnabled(), "no transfer past the demo limit");
        assertEquals(Messages.getDefaultMessage("reco.in.demo.notice"), upload.getToolTipText());
    }

    @Test
    void e_theIdStepListsTheForeignSheetRefusesAMistypedIdAndTakesTheRightOne() throws Exception {
        show(KlausRecoCornersPage.class);
        Field field = RecoCornersView.class.getDeclaredField("view");
        field.setAccessible(true);
        RecoReviewPanel panel = (RecoReviewPanel) field.get(view(KlausRecoCornersPage.class));
        // the step lists the page of the earlier print as soon as it is shown
        File foreign = ExamPrintSession.await(() -> panel.currentPage != null ? panel.currentFile : null);
        assertEquals("scan9.rec", foreign.getName());
        int before = session.dialogs.size();
        ExamPrintSession.onEdt(() -> {
            panel.idField.setText("x");
            panel.idField.postActionEvent();
        });
        assertTrue(session.awaitDialogsAfter(before).contains(Messages.getDefaultMessage("reco.er.id.tab.invalid.string")), "a mistyped id is refused");
        assertEquals(List.of("scan9.rec"), recs(FolderType.ID_INVALID));
        // the id and page of the participant's sheet of this print clear the page
        File uploaded = AppContext.getProject().getFolder(FolderType.UPLOADED);
        AbstractRecognizedPage sheet = Bounds.loadRecognizedPage(new File(uploaded, recs(FolderType.UPLOADED).get(0)));
        ExamPrintSession.onEdt(() -> {
            panel.idField.setText(sheet.getId() + "." + sheet.getPage());
            panel.idField.postActionEvent();
        });
        ExamPrintSession.awaitIdle();
        assertEquals(0, AppContext.getScanFolders().getCount(FolderType.ID_INVALID), "no page left in the step");
        // leaving the step sorts the page on to the recognition
        show(RecognitionView.class);
        assertEquals(List.of(), recs(FolderType.ID_INVALID));
        assertEquals(List.of("scan9.rec"), recs(FolderType.ANALYSED));
    }

    @Test
    void f_theMarkCountCheckDiscountsEveryMarkedNeutralAnswer() throws Exception {
        // the designer turns the multiple selection's second and third answers neutral: one right answer is expected
        ExamPrintSession.onEdt(() -> {
            Question3 rivers = (Question3) ExamPerspective.getAvailableQuestions().get(1);
            rivers.setAnswerValue(ExamPrintSession.ANSWERS[1][1], TriState.NEUTRAL.value);
            rivers.setAnswerValue(ExamPrintSession.ANSWERS[1][2], TriState.NEUTRAL.value);
            rivers.save();
        });
        // the first participant crosses the right answer and both neutral ones, the second only the neutral ones
        try (PDDocument doc = PDDocument.load(new File(session.out, "exam.pdf"))) {
            ImageIO.write(scan(doc, 2, 0, false, 1, 2), "tiff", new File(scans, "scan10.tif"));
            ImageIO.write(scan(doc, 3, 1, false, 2), "tiff", new File(scans, "scan11.tif"));
        }
        // the scan folder is chosen anew, as the user does for new scans, and imported
        show(RecoImportView.class);
        session.saveAs("scans");
        ExamPrintSession.onEdt(((RecoImportView) reco.getDefaultAction()).scanDirInput.button::doClick);
        ExamPrintSession.awaitIdle();
        String shown = run("klausrecoimportview.import");
        assertTrue(recs(FolderType.ANALYSED).containsAll(List.of("scan10.rec", "scan11.rec")), recs(FolderType.ANALYSED) + " " + shown);
        show(RecognitionView.class);
        // the check picked in the step's options: the number of crosses against the number of right answers
        Field options = RecognitionView.class.getDeclaredField("optionsPanel");
        options.setAccessible(true);
        RecoOptionsPanel panel = (RecoOptionsPanel) options.get(view(RecognitionView.class));
        ExamPrintSession.onEdt(() -> panel.needsCorrectionCombo.setSelectedItem(NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARK_NUMS));
        run("reco.bt.recognize");
        // the marked neutral answers do not count: the right sheet passes, the one without the right answer is stopped
        assertTrue(recs(FolderType.READY_FOR_UPLOAD).contains("scan10.rec"), recs(FolderType.NEED_CORRECTION).toString());
        assertTrue(recs(FolderType.NEED_CORRECTION).contains("scan11.rec"), recs(FolderType.READY_FOR_UPLOAD).toString());
    }
}
