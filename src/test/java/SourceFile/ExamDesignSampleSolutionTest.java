package SourceFile;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sample solution button of the design tile: its print dialog confirmed, the sample solution
 * PDF holds the exam's questions and answers.
 */
class ExamDesignSampleSolutionTest {

    @Test
    void theDesignTileWritesTheSampleSolution(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        ExamPrintSession session = new ExamPrintSession(home);
        try {
            session.start();
            session.fillExam(true);
            ExamPrintSession.awaitIdle();
            Object design = session.main.getMainPerspectives().get(0);
            SwingUtilities.invokeLater(() -> session.main.showItem((NavigationItem) design, false));
            String tip = Messages.getDefaultMessage("klausurview.previewandsolution.co.samplesolution");
            AbstractButton button = ExamPrintSession.await(() -> ExamPrintSession.find(session.main, AbstractButton.class,
                    b -> tip.equals(b.getToolTipText())));
            assertNotNull(button, "sample solution button");
            ExamPrintSession.awaitIdle();
            session.saveAs("solution.pdf");
            SwingUtilities.invokeLater(button::doClick);
            File solution = ExamPrintSession.awaitPdf(new File(session.out, "solution.pdf"));
            assertNotNull(solution, "sample solution written; dialogs: " + session.dialogs);
            String text = ExamPrintSession.text(solution);
            assertTrue(text.contains(Messages.getDefaultMessage("klaussamplesolution.samplesolution")), text);
            assertTrue(text.contains(ExamPrintSession.QUESTIONS[0]) && text.contains(ExamPrintSession.ANSWERS[1][2]), text);
        } finally {
            session.stop();
        }
    }
}
