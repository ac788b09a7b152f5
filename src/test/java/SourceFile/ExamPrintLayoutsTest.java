/*
 * Drives the running program through ExamPrintSession and prints the print tile's layouts by
 * button index, 0 to 3, reading each PDF's text back. It first checks that a standalone
 * radio-group form keeps its options, then that a vignette's image lands on the split layout's
 * question sheet. Each further print is preceded by resetPrinted, since prints are made again only
 * after the printed sheets are reset. The texts of several layouts collect in one buffer, which is
 * checked at the end for unfilled placeholders and for every question and answer. The session is
 * stopped in a finally block, so its windows close even when an assertion fails.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Printing an exam from the print tile, layout by layout: each writes its PDF with the calibration cover,
 * the questions, their answers and the participants' names; once without the names, and for anonymous
 * participants.
 */
class ExamPrintLayoutsTest {

    /**
     * Each participant is sought as surname, one space, then first name, the order in which
     * PARTICIPANTS holds them; the number in the third field is not checked.
     */
    private static void assertHoldsParticipants(String text) {
        for (String[] p : ExamPrintSession.PARTICIPANTS) {
            assertTrue(text.contains(p[0] + " " + p[1]), p[0] + " in " + text);
        }
    }

    @Test
    void everyLayoutOfThePrintTileWritesTheSheetsOfTheParticipants(@TempDir File home) throws Exception {
        // The program opens Swing windows, so without a display the test is skipped rather than
        // failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        ExamPrintSession session = new ExamPrintSession(home);
        try {
            session.start();
            session.fillExam(false);
            // Needs none of the session's state: it builds its own PDF in memory and only borrows
            // the first question's text.
            assertRadioOptionsKeepValuesAndBoxes();
            // a vignette that holds its image and no question yet: the split layout's question sheet shows the image
            File png = new File(home, "fall.png");
            // A width of 37 pixels lets the check below pick this image out from any other image
            // on the page.
            ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
            ExamPrintSession.onEdt(() -> {
                QuestionCatalog2 catalog = Application.getExamDefinition();
                QuestionBlock vignette = QuestionBlock.findByData(new QuestionBlockData("Fallbeispiel", catalog.getTopBlock(), 2,
                        false, false, RepeatMode.DOZENT));
                vignette.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "vignette");
                vignette.save();
                Question3.createImage("", vignette, 1, Map.of(de.talvano.common.Language.CANONICAL_LANGUAGE, png), 50, 30);
                // The catalog is disposed after the change, as in fillExam, and resetExam then
                // rebuilds the pages so the print tile sees the new block.
                catalog.dispose();
            });
            ExamPrintSession.resetExam();
            session.showLayout(1);
            int images = 0;
            try (PDDocument doc = PDDocument.load(session.print("printexam.bt.create.questionnaires", "vignette.pdf"))) {
                PDFTextStripper stripper = new PDFTextStripper();
                // The stripper counts pages from 1 and getPage from 0, hence p - 1. Setting start
                // and end to p limits the text to this one page.
                for (int p = 1; p <= doc.getNumberOfPages(); p++) {
                    stripper.setStartPage(p);
                    stripper.setEndPage(p);
                    PDResources resources = doc.getPage(p - 1).getResources();
                    // the question sheet: the questions with their points
                    if (stripper.getText(doc).contains("(2 Punkte)")) {
                        for (COSName name : resources.getXObjectNames()) {
                            PDXObject object = resources.getXObject(name);
                            // Only a sheet showing points is inspected, and only images exactly 37
                            // wide are counted. If the image appeared on two such sheets, the
                            // count would be 2 and the assertion would fail.
                            if (object instanceof PDImageXObject && ((PDImageXObject) object).getWidth() == 37) {
                                images++;
                            }
                        }
                    }
                }
            }
            assertEquals(1, images, "the vignette's image on the question sheet");
            session.resetPrinted();
            // Made after a reset, so the later layouts print with the answers permuted; the fixed
            // layout's variant choice is checked against this.
            session.makeVariants();
            String create = "printexam.bt.create.questionnaires";
            String calibration = Messages.getDefaultMessage("klauspdfcomposition.calibration");
            StringBuilder all = new StringBuilder();

            session.showLayout(0);
            String integrated = ExamPrintSession.text(session.print(create, "integrated.pdf"));
            assertTrue(integrated.contains(calibration), "calibration cover");
            // The message is formatted with an empty argument and trimmed, so only its fixed
            // wording is searched for.
            assertTrue(integrated.contains(Messages.getDefaultMessage("createcalibration.calistamp", "").trim()), "calibration sheet");
            assertHoldsParticipants(integrated);
            all.append(integrated);

            session.resetPrinted();
            // Kept so that the heading's text area can be found in this panel after the next
            // print.
            PrintExamPanel panel = session.showLayout(1);
            // the heading of a new exam names the course: the split sheets fill in the exam's title
            String title = Application.getExamDefinition().getTextIn(de.talvano.common.Language.CANONICAL_LANGUAGE);
            try (PDDocument doc = PDDocument.load(session.print(create, "default.pdf"))) {
                String text = new PDFTextStripper().getText(doc);
                // A non-empty title is required, and no "$$" may remain on the sheets, which shows
                // that the heading's placeholder was filled in.
                assertTrue(!title.isEmpty() && text.contains(title) && !text.contains("$$"), title + " in " + text);
            }
            session.resetPrinted();
            session.showLayout(1);
            // The heading is the text area still holding the "$$" placeholder; it is replaced with
            // a fixed title that is easy to search for.
            ExamPrintSession.onEdt(() -> ExamPrintSession.find(panel, JTextArea.class, t -> t.getText().contains("$$"))
                    .setText("Klausur Geographie"));
            String split = ExamPrintSession.text(session.print(create, "split.pdf"));
            assertTrue(split.contains(calibration), "calibration cover");
            // the heading typed stands on the sheets, each page number with the total (iText's reader drops it: pdfbox)
            try (PDDocument doc = PDDocument.load(new File(session.out, "split.pdf"))) {
                String text = new PDFTextStripper().getText(doc);
                assertTrue(text.contains("Klausur Geographie"), text);
                // With MULTILINE, "$" matches at each line end, so this finds a page line that
                // ends right after "von" with no total. For example, "Seite 2 von" at a line end
                // fails the test, while "Seite 2 von 4" passes.
                assertFalse(Pattern.compile("Seite \\d+ von\\s*$", Pattern.MULTILINE).matcher(text).find(), text);
            }
            assertHoldsParticipants(split);
            all.append(split);

            session.resetPrinted();
            session.showLayout(2);
            String matrix = ExamPrintSession.text(session.print(create, "matrix.pdf"));
            assertHoldsParticipants(matrix);
            // (?s) lets "." cross line breaks, and the word boundaries require A, B and C to stand
            // as separate letters, in that order.
            assertTrue(matrix.matches("(?s).*\\bA\\b.*\\bB\\b.*\\bC\\b.*"), "answer columns of the matrix");
            all.append(matrix);

            session.resetPrinted();
            session.showLayout(3);
            String fixed = ExamPrintSession.text(session.print(create, "fixed.pdf"));
            assertHoldsParticipants(fixed);
            assertTrue(fixed.contains(Messages.getDefaultMessage("klausfixedanswersheet.choosevariant")), "variant choice");
            all.append(fixed);

            // without names: the participant line of the integrated sheets left empty
            session.resetPrinted();
            PrintExamPanel integratedPanel = session.showLayout(0);
            // The participant line is the field whose text contains participantNameKey; emptying
            // it should leave no names on the sheets.
            ExamPrintSession.onEdt(() -> ExamPrintSession.find(integratedPanel, JTextField.class,
                    t -> t.getText().contains(Application.participantNameKey)).setText(""));
            String anonymous = ExamPrintSession.text(session.print(create, "anonymous.pdf"));
            assertTrue(anonymous.contains(calibration), "calibration cover");
            for (String[] p : ExamPrintSession.PARTICIPANTS) {
                assertFalse(anonymous.contains(p[0]), p[0] + " not on the sheets");
            }
            all.append(anonymous);

            // anonymous participants, counted on the participants tile: a sheet each, with the id-number field
            session.resetPrinted();
            Application main = session.main;
            ExamWindow.tile(main, Messages.getDefaultMessage("klausparticipants.ti.participants"));
            ExamWindow.click(main, Messages.getDefaultMessage("klausanonparticipants.short.title"));
            JSpinner count = ExamWindow.await(() -> ExamWindow.find(main, JSpinner.class, k -> true));
            // Lets the participants tile finish its background work before the count is typed in.
            ExamPrintSession.awaitIdle();
            ExamPrintSession.onEdt(() -> ((JSpinner.DefaultEditor) count.getEditor()).getTextField().setText("3"));
            ExamWindow.home(main);
            // Three anonymous participants should make three course entries; the layout is printed
            // only once they exist.
            assertNotNull(ExamWindow.await(() -> Course2.findAll(AppContext.getEvaluation()).size() == 3));
            session.showLayout(0);
            String ids = ExamPrintSession.text(session.print(create, "ids.pdf"));
            // the id field's digits: its instruction may be swapped for a demo text (maybeDemoQuestion)
            assertEquals(3, ids.split("0 1 2 3 4 5 6 7 8 9", -1).length - 1, ids);

            // Matches a brace, one digit and a brace anywhere in the text, such as "{0}" left in a
            // message.
            assertFalse(all.toString().matches("(?s).*\\{\\d}.*"), "a message placeholder left unfilled");
            // Only the first two questions are checked, because fillExam(false) creates no
            // free-text question.
            for (String question : new String[] {ExamPrintSession.QUESTIONS[0], ExamPrintSession.QUESTIONS[1]}) {
                assertTrue(all.indexOf(question) >= 0, question);
            }
            // Checked against all layouts together, so each answer needs to appear in only one of
            // them.
            for (String[] answers : ExamPrintSession.ANSWERS) {
                for (String answer : answers) {
                    assertTrue(all.indexOf(answer) >= 0, answer);
                }
            }
        } finally {
            session.stop();
        }
    }

    /** The options of a radio group in a PDF form keep their values and boxes. */
    private static void assertRadioOptionsKeepValuesAndBoxes() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        com.lowagie.text.Document document = new com.lowagie.text.Document();
        com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, bytes);
        document.open();
        document.add(new com.lowagie.text.Paragraph(ExamPrintSession.QUESTIONS[0]));
        // A single group holds both options under the field name q1; each box is 10 by 10 points.
        PdfFormWriter form = new PdfFormWriter(writer, "7");
        form.addRadioOption("q1", "A", new com.lowagie.text.Rectangle(100, 700, 110, 710));
        form.addRadioOption("q1", "B", new com.lowagie.text.Rectangle(120, 700, 130, 710));
        // The group is added as an annotation before the document closes, so that it is written
        // into the form.
        writer.addAnnotation(((RadioGroupField) form.radioGroups.get("q1")).group);
        document.close();
        try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
            org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton group = (org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton)
                    pdf.getDocumentCatalog().getAcroForm().getField("q1");
            // The group's on-values must be exactly A and B, and each option's box must keep its
            // width of 10 and stay visible.
            assertEquals(java.util.Set.of("A", "B"), new java.util.HashSet<>(group.getOnValues()));
            for (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget option : group.getWidgets()) {
                assertTrue(option.getRectangle().getWidth() == 10 && !option.isHidden(), "option box " + option.getRectangle());
            }
        }
    }
}
