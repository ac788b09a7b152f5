package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Questor Papier, the edition the preference qiab.licencetype=qiab-p chooses while no licence key is
 * installed (it still runs as the demo), as a new user starts it in a clean home.
 */
class QuestorPaperTest {

    /** Starts Questor Papier in the clean home and creates an empty survey from its welcome screen. */
    static SettingsFlags start(File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        java.util.prefs.Preferences.userRoot().node("de/talvano/qiab/unknown").put("qiab.licencetype", "qiab-p");
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window welcome = await(() -> window(WelcomeScreen.class));
        assertNotNull(welcome, "welcome screen");
        SwingUtilities.invokeLater(() -> find(welcome, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        assertNotNull(main, "survey window");
        QuestorDesignerTest.main = main;
        ExamPrintSession.awaitIdle();
        return main;
    }

    @AfterEach
    void close() throws Exception {
        SurveyMasterDataAndSettingsTest.close();
    }

    @Test
    void theCodePlanOfTheQuestionsAndOfAnAnswerIsSet(@TempDir File home) throws Exception {
        SettingsFlags main = start(home);
        // a questionnaire of a scale and a multiple-choice question, stored as the designer stores it
        QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", AppContext.getCurrentEvaluation(), "Mensa", "", 0);
        AnswerRange2 range = AnswerRange2.create(de.talvano.common.Language.getLanguage("de"), "gut", "schlecht",
                Integer.valueOf(5), OptimumSide.values()[0], new java.util.HashMap());
        Question3.createScaled("Wie schmeckt das Essen?", range, catalog.getTopBlock(), Integer.valueOf(0),
                Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
        Question3.createMultipleChoice("Wie oft essen Sie hier?", null, catalog.getTopBlock(), Integer.valueOf(1),
                Boolean.FALSE, Boolean.FALSE, false, new java.util.Vector(java.util.List.of("nie", "oft")), null,
                null, null);
        catalog.save();

        QuestorDesignerTest.click(main, "Export");
        QuestorDesignerTest.click(main, "Codeplan bearbeiten");
        CodeplanPanel page = find(main, CodeplanPanel.class, p -> true);
        SwingUtilities.invokeAndWait(page::reset); // the page was built with the window, before the questions
        JTable table = await(() -> find(main, JTable.class, t -> t.getRowCount() == 2));
        assertNotNull(table, "the catalog's questions");
        String answers = "Codeplan f\u00fcr die Antworten einstellen";

        // the scale question's code plan value is set in its row; its answers have none
        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("essen", 0, table.getColumnModel().getColumnIndex("Codeplan-Wert"));
            table.setRowSelectionInterval(0, 0);
        });
        assertNotNull(await(() -> find(main, AbstractButton.class, b -> !b.isEnabled()
                && "Nur f\u00fcr MC-Fragen m\u00f6glich".equals(b.getToolTipText()))), "a scale question selected");

        // the multiple-choice question's answers get their codes in the dialog: a number, then a duplicate
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        QuestorDesignerTest.click(main, answers);
        Window dialog = await(() -> window(AnswerCodePlanDialog.class));
        assertNotNull(dialog, "the answers' code plan dialog");
        JTable codes = find(dialog, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> codes.setValueAt("11", 0, 1));
        assertEquals("[11, 2]", "[" + codes.getValueAt(0, 1) + ", " + codes.getValueAt(1, 1) + "]");
        SwingUtilities.invokeAndWait(() -> codes.setValueAt("11", 1, 1));
        QuestorDesignerTest.click(dialog, "OK");
        assertNotNull(await(() -> java.util.Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
                && w instanceof javax.swing.JDialog && "Gleicher Codeplanwert".equals(((javax.swing.JDialog) w).getTitle()))
                .findFirst().orElse(null)), "a duplicate is refused");
    }
}
