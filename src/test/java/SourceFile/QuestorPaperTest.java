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
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Questor Papier, the edition that the preference qiab.licencetype=qiab-p gives while no licence key is
 * installed (the program still runs as the demo), started through QuestorApp on a new survey.
 */
class QuestorPaperTest {

    static SettingsFlags main;

    @BeforeAll
    static void start(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        java.util.prefs.Preferences.userRoot().node("de/talvano/qiab/unknown").put("qiab.licencetype", "qiab-p");
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        ExamPrintSession.awaitIdle();
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void theExportPageShowsTheWavesCurrentData() throws Exception {
        // "Wellen auswerten" gives the count of the questionnaires read in, as the page is entered
        ZensusEvaluationMenuTest.choose(main, "Export");
        assertEquals("0", ((JLabel) SurveyMasterDataAndSettingsTest.beside(main, "Anzahl Bewertungen:")).getText());
    }

    /** The answer range table of the "Fragen" page, once it shows the given step count in its one row. */
    static JTable ranges(String steps) throws Exception {
        ZensusEvaluationMenuTest.choose(main, "Export");
        ExamPrintSession.awaitIdle();
        ZensusEvaluationMenuTest.choose(main, "Fragen");
        ExamPrintSession.awaitIdle(); // entering the page loads its catalogs
        return await(() -> find(main, JTable.class, t -> t.getRowCount() == 1 && steps.equals(String.valueOf(t.getValueAt(0, 1)))));
    }

    @Test
    void theQuestionsPageShowsTheAnswerRangesAndStoresTheirEdits() throws Exception {
        Evaluation survey = AppContext.getEvaluation();
        QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
        QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                false, false, RepeatMode.VERANSTALTUNG));
        Question3.createScaled("Wie schmeckt das Essen?", AnswerRange2.create(de.talvano.common.Language.getLanguage("de"),
                "gut", "schlecht", Integer.valueOf(5), OptimumSide.values()[0], new java.util.HashMap()), block,
                Integer.valueOf(1), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
        catalog.save();
        ((Course2) Course2.findAll(survey).get(0)).addCatalogs(java.util.Collections.singletonList(catalog));

        // the page shows the table, a tab per catalog, not a bare label with the table in a dialog; a step
        // count changed there is stored: the page loads it again on the next entering
        ZensusEvaluationMenuTest.choose(main, "Fragen"); // the first entering builds the page's parts
        JTable ranges = ranges("5");
        assertNotNull(ranges, "the answer ranges on the page");
        assertNotNull(find(main, JTabbedPane.class, t -> t.indexOfTab("Mensa") >= 0), "a tab per catalog");
        SwingUtilities.invokeAndWait(() -> {
            ranges.editCellAt(0, 1);
            ((javax.swing.text.JTextComponent) ranges.getEditorComponent()).setText("7");
            ranges.getCellEditor().stopCellEditing();
        });
        assertNotNull(ranges("7"), "the changed step count, stored");
    }
}
