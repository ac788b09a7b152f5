package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Printed questionnaires of a Questor survey come back scanned: the real questionnaire is rendered
 * to TIFF twice, once with the scale's refusal crossed and once with its last two, each with a
 * comment written in the free-text field; beside them lie a foreign page and an unreadable file. The
 * recognition perspective takes the scan folder, recognizes the sheets, sorts them on leaving the id
 * step, takes the correction of the second sheet by a click on its last box and uploads them into the
 * survey.
 */
class SurveyScanTest {

    static File scans;

    /** The page as scanned, with a cross in each given box of the scale and the comment in its field. */
    static BufferedImage scan(PDDocument doc, String comment, int... crosses) throws Exception {
        List<Point2D> boxes = new ArrayList<>();
        float[] field = new float[2];
        new PDFTextStripper() {
            @Override
            protected void processOperator(Operator op, List<COSBase> args) throws IOException {
                // the answer boxes are images, after the two symbols of the fill-in instruction
                if ("Do".equals(op.getName())) {
                    Matrix m = getGraphicsState().getCurrentTransformationMatrix();
                    boxes.add(new Point2D.Float(m.getTranslateX() + m.getScaleX() / 2, m.getTranslateY() + m.getScaleY() / 2));
                }
                super.processOperator(op, args);
            }

            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                if (text.startsWith("Was fehlt")) {
                    field[0] = positions.get(0).getXDirAdj();
                    field[1] = positions.get(0).getYDirAdj();
                }
            }
        }.getText(doc);
        BufferedImage img = new PDFRenderer(doc).renderImageWithDPI(0, 300, ImageType.BINARY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(6));
        float s = 300 / 72f;
        for (int box : crosses) {
            Point2D c = boxes.get(box);
            int x = (int) (c.getX() * s), y = (int) ((doc.getPage(0).getMediaBox().getHeight() - c.getY()) * s), d = 20;
            g.drawLine(x - d, y - d, x + d, y + d);
            g.drawLine(x - d, y + d, x + d, y - d);
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 60));
        g.drawString(comment, (field[0] + 20) * s, (field[1] + 25) * s);
        g.dispose();
        return img;
    }

    @BeforeAll
    static void printAndScan() throws Exception {
        SurveyPaperTest.start();
        Window page = SurveyPaperTest.open("Fragebogen erzeugen");
        SurveyMasterDataAndSettingsTest.press(page, "Erzeugen");
        File pdf = SurveyPaperTest.saveTo(new File(SurveyPaperTest.home, "echt.pdf"));
        scans = new File(SurveyPaperTest.home, "scans");
        scans.mkdirs();
        try (PDDocument doc = PDDocument.load(pdf)) {
            // the refusal's box, after the scale's five
            ImageIO.write(scan(doc, "Mehr Salat", 7), "tiff", new File(scans, "scan0.tif"));
            // two crosses on the single choice: the sheet is to be checked
            ImageIO.write(scan(doc, "Nichts", 5, 6), "tiff", new File(scans, "scan1.tif"));
        }
        java.nio.file.Files.write(new File(scans, "broken.tif").toPath(), "no image".getBytes());
        BufferedImage foreign = new BufferedImage(2480, 3508, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = foreign.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 2480, 3508);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 80));
        g.drawString("Ein Brief", 300, 400);
        ImageIO.write(foreign, "tiff", new File(scans, "scan9.tif"));
    }

    @AfterAll
    static void close() throws Exception {
        SurveyPaperTest.close();
    }

    static String[] list(String folder) {
        String[] names = new File(scans, folder).list();
        java.util.Arrays.sort(names);
        return names;
    }

    /** Closes the dialogs the program opened. */
    static void closeDialogs() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog) {
                    w.dispose();
                }
            }
        });
    }

    @Test
    void scannedSheetsAreRecognizedAndTheirAnswersUploaded() throws Exception {
        SwingUtilities.invokeLater(SurveyMasterDataAndSettingsTest.menuItem("Frageb\u00f6gen erkennen")::doClick);
        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.main, "Ausw\u00e4hlen");
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                JFileChooser c = w.isShowing() ? find((Container) w, JFileChooser.class, x -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(scans);
            chooser.approveSelection();
        });
        SurveyMasterDataAndSettingsTest.open(SurveyPaperTest.main, "Erkennen");
        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.main, "Erkennen");
        // an unreadable file stops the recognition with its message
        assertEquals(Messages.getDefaultMessage("klausrecorecoview.it.abort.info"), SurveyMasterDataAndSettingsTest.message());
        assertTrue(SurveyMasterDataAndSettingsTest.message().contains(
                Messages.getDefaultMessage("reco.er.could.not.read.specific.image", "broken.tif")), "the unreadable file is named");
        new File(scans, "broken.tif").delete();
        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.main, "Erkennen");
        assertNotNull(await(() -> QuestorStartTest.window(InfoDialog.class)), "the recognition's summary");
        closeDialogs();
        // the foreign page has no marks of a printed questionnaire: it is left aside
        assertEquals(List.of("scan9.rec"), List.of(list("ignored")));
        assertEquals(2, list("analysed").length);

        // the sheets are sorted when the id step is left: the one with two crosses is to be checked
        SurveyMasterDataAndSettingsTest.open(SurveyPaperTest.main, "Ecken");
        SurveyMasterDataAndSettingsTest.open(SurveyPaperTest.main, "Pr\u00fcfen");
        assertEquals(List.of("scan1.rec"), List.of(list("need_correction")));
        // the user picks the red question and clicks the box of the last answer: its cross is the answer
        java.lang.reflect.Field field = RecoVerifyView.class.getDeclaredField("view");
        field.setAccessible(true);
        RecoReviewPanel panel = (RecoReviewPanel) field.get(((GroupedPage) AppContext.getCurrentView()).currentPage);
        CheckboxColors image = panel.imagePanel;
        ExamPrintSession.awaitIdle();
        SwingUtilities.invokeAndWait(() -> panel.questionList.setSelectedIndex(0));
        String question = await(() -> image.currentPage.getQuestion(image.selection) != null && image.scaleTransform != null ? image.selection : null);
        SwingUtilities.invokeAndWait(() -> {
            Point[] quad = {new Point(), new Point(), new Point(), new Point()};
            image.pointTransform.transformRect(image.currentPage.getCheckboxArea(question, 4), quad);
            Point2D at = image.scaleTransform.transform(new Point2D.Double(
                    (CheckboxColors.minX(quad[0], quad[1], quad[2], quad[3]) + CheckboxColors.maxX(quad[0], quad[1], quad[2], quad[3])) / 2.0,
                    (CheckboxColors.minY(quad[0], quad[1], quad[2], quad[3]) + CheckboxColors.maxY(quad[0], quad[1], quad[2], quad[3])) / 2.0), null);
            java.awt.Component page = image.scrollPane.getViewport().getView();
            page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    (int) at.getX() + image.marginX, (int) at.getY() + image.marginY, 1, false, MouseEvent.BUTTON1));
        });
        ExamPrintSession.awaitIdle();
        assertEquals(List.of(4), image.currentPage.getQuestion(question).getMarkedCheckboxAnswerIds(), "the other cross is taken away");
        // both are ready now, their crosses and comments clear
        SurveyMasterDataAndSettingsTest.open(SurveyPaperTest.main, "Hochladen");
        assertNotNull(await(() -> list("ready_for_upload").length == 2 ? "" : null), "sorted");

        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.main, "Hochladen starten");
        assertNotNull(await(() -> QuestorStartTest.window(InfoDialog.class)), "the upload's summary");
        closeDialogs();
        assertEquals(2, list("uploaded").length);
        List<String> answers = new ArrayList<>();
        ResultSetWrapper rs = de.talvano.zensus.Initializer.getDbmsHolder().runQuery2(
                "SELECT antwort FROM rawdata ORDER BY antwort");
        while (rs.next()) {
            answers.add(rs.getString(1));
        }
        assertEquals(List.of("5", "weiss nicht"), answers, "the scale's last answer and its refusal");
        rs = de.talvano.zensus.Initializer.getDbmsHolder().runQuery2("SELECT COUNT(*) FROM imagecomment");
        rs.next();
        assertEquals(2, rs.getInt(1), "the comments are kept as images for transcription");

        // the comment tab lists the uploaded comments
        SurveyMasterDataAndSettingsTest.open(SurveyPaperTest.main, "Kommentare");
        assertNotNull(await(() -> find(SurveyPaperTest.main, javax.swing.JTable.class, t -> t.getRowCount() == 2)),
                "the comments are listed");

        // a comment is typed in from its image, in the transcription view
        SurveyMasterDataAndSettingsTest.open(SurveyPaperTest.main, "Kommentare anonymisieren");
        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.main, "Direktes Abtippen");
        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.main, "Abtippen starten");
        javax.swing.JTextArea text = await(() -> find(SurveyPaperTest.main, javax.swing.JTextArea.class, javax.swing.JTextArea::isEditable));
        assertNotNull(text, "the transcription panel shows a comment");
        SwingUtilities.invokeAndWait(() -> text.setText("Mehr Salat"));
        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.main, "\u00dcbernehmen");
        assertEquals("Mehr Salat", await(() -> {
            ResultSetWrapper k = de.talvano.zensus.Initializer.getDbmsHolder().runQuery2("SELECT textrep FROM kommentar");
            return k.next() ? k.getString(1) : null;
        }), "the typed text replaces the image");
    }
}
