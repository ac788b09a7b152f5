package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Printing in demo mode: an exam without questions gets the program's message and no print; the PDF form
 * and the flexible answer sheet are not offered; the sheets carry the demo's footer and are protected
 * against editing.
 */
class ExamPrintDemoTest {

    @Test
    void anExamWithoutQuestionsIsNotPrintedAndTheDemoSheetsAreMarkedAndLocked(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        ExamPrintSession session = new ExamPrintSession(home);
        try {
            // a device code for the PDF form that the feature's check refuses
            System.setProperty("user.home", home.getAbsolutePath());
            java.nio.file.Files.writeString(new File(AppPaths.getDataFile(".klaus.properties")).toPath(),
                    "affirmative.device." + Feature.KLAUS_ILIAS_IMPORT.code + "=1\n");
            session.start();
            String create = Messages.getDefaultMessage("printexam.bt.create.questionnaires");

            int before = session.dialogs.size();
            PrintExamPanel panel = session.showLayout(0);
            assertTrue(session.awaitDialogsAfter(before).contains(Messages.getDefaultMessage("klaus.er.no.questions")));
            boolean[] enabled = new boolean[1];
            ExamPrintSession.onEdt(() -> enabled[0] = ExamPrintSession.find(panel, AbstractButton.class,
                    b -> create.equals(b.getText())).isEnabled());
            assertFalse(enabled[0], "no print without questions");
            // neither the PDF form (refused code) nor the flexible answer sheet (professional licence) is offered
            assertEquals(1, AppPreferences.getInt("affirmative.device." + Feature.KLAUS_ILIAS_IMPORT.code));
            for (Object tab : panel.items) {
                AnswerSheetType offered = ((PrintableTab) tab).getFormType();
                assertFalse(offered == AnswerSheetType.PDF_FORM || offered == AnswerSheetType.IMPP_FLEXI, offered.toString());
            }

            session.fillExam(false);
            session.showLayout(0);
            File pdf = session.print("printexam.bt.create.questionnaires", "demo.pdf");
            String text = ExamPrintSession.text(pdf);
            assertTrue(text.contains(Messages.getDefaultMessage("klauspq.footer.demo-inst.line1")), "demo footer");
            PdfReader reader = new PdfReader(pdf.getAbsolutePath());
            try {
                assertTrue(reader.isEncrypted());
                int permissions = reader.getPermissions();
                assertEquals(PdfWriter.ALLOW_PRINTING, permissions & PdfWriter.ALLOW_PRINTING, "may be printed");
                assertEquals(0, permissions & PdfWriter.ALLOW_MODIFY_CONTENTS, "may not be edited");
            } finally {
                reader.close();
            }
        } finally {
            session.stop();
        }
    }
}
