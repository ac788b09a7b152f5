package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Anonymous participants: their count typed on the participants tile, the integrated layout
 * prints one sheet each, with the id-number field to mark.
 */
class ExamAnonymousPrintTest {

    @Test
    void anonymousParticipantsGetSheetsWithTheIdNumberField(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        ExamPrintSession session = new ExamPrintSession(home);
        try {
            session.start();
            session.fillExam(false);
            ExamPrintSession.awaitIdle();
            Application main = session.main;
            ExamWindow.tile(main, Messages.getDefaultMessage("klausparticipants.ti.participants"));
            ExamWindow.click(main, Messages.getDefaultMessage("klausanonparticipants.short.title"));
            JSpinner count = ExamWindow.await(() -> ExamWindow.find(main, JSpinner.class, k -> true));
            assertNotNull(count, "count of anonymous participants");
            ExamPrintSession.awaitIdle();
            SwingUtilities.invokeAndWait(() -> ((JSpinner.DefaultEditor) count.getEditor()).getTextField().setText("3"));
            ExamWindow.home(main);
            assertEquals(Integer.valueOf(3), ExamWindow.await(() -> {
                int n = Course2.findAll(AppContext.getEvaluation()).size();
                return n == 3 ? n : null;
            }));

            session.showLayout(0);
            String text = ExamPrintSession.text(session.print("printexam.bt.create.questionnaires", "anonymous.pdf"));
            String idField = Messages.getDefaultMessage("klaus.de.instruction.mark.idno");
            assertEquals(3, text.split(java.util.regex.Pattern.quote(idField), -1).length - 1, text);
            assertTrue(text.contains(ExamPrintSession.QUESTIONS[0]), text);
        } finally {
            session.stop();
        }
    }
}
