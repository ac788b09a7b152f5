package SourceFile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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
 * The preview of the print tile writes a sheet for a sample participant; the sample solution of the
 * design tile marks the right answers and is left open for editing.
 */
class ExamPrintPreviewTest {

    @Test
    void previewShowsASampleSheetAndTheSampleSolutionMarksTheRightAnswers(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        ExamPrintSession session = new ExamPrintSession(home);
        try {
            session.start();
            session.fillExam(true);

            session.showLayout(0);
            File preview = session.print("paperview.preview", "preview.pdf");
            String text = ExamPrintSession.text(preview);
            assertTrue(text.contains(Application.samplePersonSurname), "sample participant");
            assertFalse(text.contains(ExamPrintSession.PARTICIPANTS[0][0]), "no real participant in a preview");
            assertTrue(text.contains(ExamPrintSession.QUESTIONS[2]) || text.contains(Messages.getDefaultMessage("klauspq.demo.questiontext")));

            // another layout: the design tile is built again while its last load is still queued
            session.showLayout(1);
            Object design = session.main.getMainPerspectives().get(0);
            // Posted with invokeLater, so that the rebuild is queued rather than waited for while
            // the layout's load is still pending.
            SwingUtilities.invokeLater(() -> session.main.showItem((NavigationItem) design, false));
            String tip = Messages.getDefaultMessage("klausurview.previewandsolution.co.samplesolution");
            AbstractButton button = ExamPrintSession.await(() -> ExamPrintSession.find(session.main, AbstractButton.class,
                    b -> tip.equals(b.getToolTipText())));
            File solution = new File(session.out, "solution.pdf");
            // The program goes idle first and the file name is set next, so that the chooser
            // opened by the click is answered with solution.pdf.
            ExamPrintSession.awaitIdle();
            session.saveAs("solution.pdf");
            // Posted rather than run with invokeAndWait, so that the test thread goes straight on
            // to wait for the file.
            SwingUtilities.invokeLater(button::doClick);
            assertNotNull(ExamPrintSession.awaitPdf(solution), "sample solution written; dialogs: " + session.dialogs);
            String solutionText = ExamPrintSession.text(solution);
            assertTrue(solutionText.contains(Messages.getDefaultMessage("klaussamplesolution.samplesolution")), solutionText);
            // each question by its text, or by the demo's stand-in for it
            int shown = solutionText.split(Messages.getDefaultMessage("klauspq.demo.questiontext"), -1).length - 1;
            for (String question : ExamPrintSession.QUESTIONS) {
                shown += solutionText.contains(question) ? 1 : 0;
            }
            assertTrue(shown >= 3, solutionText);
            assertFalse(session.dialogs.toString().contains(Messages.getDefaultMessage("actionrunner.wt.internal.error")),
                    session.dialogs.toString());
            com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(solution.getAbsolutePath());
            assertFalse(reader.isEncrypted(), "a sample solution stays editable");
            reader.close();
            // the marks follow the answers' values: a right answer gets another symbol than a wrong one
            ExamPrintSession.onEdt(() -> {
                de.talvano.common.Language lang = de.talvano.common.Language.getDefaultLanguage();
                for (Question3 q : Application.getExamDefinition().getQuestions()) {
                    // The question is found by its text in the default language, because the
                    // catalog's order is not relied on.
                    if (ExamPrintSession.QUESTIONS[0].equals(q.getQuestionText(lang))) {
                        // In fillExam the first question's answer values are 1, 0, 0, so Berlin is
                        // coded 1 and Hamburg 0; their marks must differ.
                        assertNotEquals(SampleSolutionSheet.resolveCodedAnswerType(q, "Berlin", lang, null, false),
                                SampleSolutionSheet.resolveCodedAnswerType(q, "Hamburg", lang, null, false));
                    }
                }
            });
        } finally {
            session.stop();
        }
    }
}
