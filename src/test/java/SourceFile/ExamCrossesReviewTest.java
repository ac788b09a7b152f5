package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.zensus.paper.RecoState;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The review of crosses, offered in expert mode: the exam program is started with -e, the printed sheets of
 * two participants are scanned (the first crosses the first answers, the second the last ones but leaves
 * the first question open), imported and recognized. The user starts the review, goes on from the crossed
 * boxes to the empty ones, crosses the second participant's first answer of the first question with a
 * click, goes on to the end and to the transfer: the results table counts the cross set in the review.
 */
class ExamCrossesReviewTest {

    @TempDir
    static File home;

    static ExamPrintSession session;

    @AfterAll
    static void close() {
        if (session != null) {
            session.stop();
        }
    }

    private static void click(String buttonKey) throws Exception {
        session.click(buttonKey, "none");
        Thread.sleep(1000);
        ExamPrintSession.awaitIdle();
    }

    private static void show(RecognizerTab reco, Class<?> type) throws Exception {
        for (AbstractView[] group : reco.getGroups()) {
            if (type.isInstance(group[0])) {
                ExamPrintSession.onEdt(() -> reco.selectPage(group[0]));
            }
        }
        ExamPrintSession.awaitIdle();
    }

    @Test
    void theCrossSetInTheReviewCountsInTheResults() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        session = new ExamPrintSession(home);
        session.start("-e");
        session.fillExam(false);
        session.showLayout(0);
        File pdf = session.print("printexam.bt.create.questionnaires", "exam.pdf");
        File scans = new File(session.out, "scans");
        scans.mkdirs();
        try (PDDocument doc = PDDocument.load(pdf)) {
            for (int p = 0; p < doc.getNumberOfPages(); p++) {
                ImageIO.write(ExamScanSheetsTest.scan(doc, p, p == 2 ? 0 : -1, p == 3), "tiff", new File(scans, "scan" + p + ".tif"));
            }
        }
        ExamScanSheetsTest.session = session;
        ExamScanSheetsTest.clickTile(Messages.getDefaultMessage("klausmain.bt.recognizer"));
        RecognizerTab reco = (RecognizerTab) ExamPrintSession.await(() -> AppContext.getCurrentView() instanceof RecognizerTab ? AppContext.getCurrentView() : null);
        ExamPrintSession.awaitIdle();
        session.saveAs("scans");
        ExamPrintSession.onEdt(((RecoImportView) reco.getDefaultAction()).scanDirInput.button::doClick);
        click("klausrecoimportview.import");
        show(reco, RecognitionView.class);
        click("reco.bt.recognize");
        assertEquals(2, AppContext.getScanFolders().getCount(FolderType.CROSSES_VERIFICATION), "the sheets wait for the review");

        show(reco, CrossesReviewView.class);
        CrossesViewController crosses = ((CrossesReviewView) reco.currentPage).previewPanel;
        click("klausrecocrossesview.start.review");
        click("recocrossesview.next");
        // among the empty boxes, the second participant's first answer of the first question
        Integer cell = ExamPrintSession.await(() -> {
            for (int i = 0; crosses.crossState == RecoState.EMPTY && i < crosses.candidates.size(); i++) {
                CrossCell c = crosses.candidates.get(i);
                if (c.imageFile.getName().equals("scan3.tif") && c.answer.getQuestionId().equals("4") && c.answer.getId() == 0) {
                    return i;
                }
            }
            return null;
        });
        ExamPrintSession.onEdt(() -> {
            CrossesView grid = crosses.imageGrid;
            int step = crosses.imageSize + grid.gap, x = cell % grid.getColumnCount() * step + 2, y = cell / grid.getColumnCount() * step + 2;
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(RecoState.MARKED, crosses.candidates.get(cell).answer.getCheckboxState(), "the cross is set");
        click("recocrossesview.next");
        // leaving the step stores the review and sorts the sheets on to the transfer
        show(reco, UploadView.class);
        assertEquals(2, AppContext.getScanFolders().getCount(FolderType.READY_FOR_UPLOAD));
        click("klausreco.bt.upload");

        // the results tile checks the grading key first: the grades page sets it for the exam's points
        ExamScanSheetsTest.clickTile(Messages.getDefaultMessage("klausgrades.bt.perspective"));
        assertNotNull(ExamPrintSession.await(() -> AppContext.getCurrentView() instanceof Theme ? true : null), "grades shown");
        ExamScanSheetsTest.clickTile(Messages.getDefaultMessage("klausmain.bt.results"));
        JTable table = ExamPrintSession.await(() -> ExamPrintSession.find(session.main, JTable.class,
                t -> t.getModel() instanceof EvalTableModel && t.getRowCount() == 2));
        Map<String, Object> points = ExamScanSheetsTest.points(table);
        // the first question's first answer weighs two points, the second's (a single choice, scored by the
        // single-choice scheme) three, the last answers none
        assertEquals(5.0, ((Number) points.get("first")).doubleValue(), 0.001, points.toString());
        assertEquals(2.0, ((Number) points.get("second")).doubleValue(), 0.001, points.toString());
    }
}
