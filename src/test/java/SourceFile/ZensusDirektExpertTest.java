package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.SurveyResultsTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Zensus-Direkt in expert mode (the -e start) on a file with two events of a catalog: once their
 * questionnaires are printed, an event's actions offer the export of its paper questionnaire
 * description, which writes the questionnaire as XML. The designer's answer ranges page takes a changed
 * step count before the printing and no edit after it.
 */
class ZensusDirektExpertTest {

    @Test
    void theExpertModeExportsAnEventsPaperDescription(@TempDir File home) throws Exception {
        EvaluationDocument main = SurveyPaperJobsTest.start(home, "-e");
        try {
            // the designer's answer ranges: a tab per catalog; a step count changed there is kept after
            // the list's "Speichern", shown again on the page and stored; printed questionnaires lock it
            JTable ranges = ranges(main);
            assertEquals("gut \u2014 5 Schritte \u2014 schlecht", ranges.getValueAt(0, ranges.getColumnModel().getColumnIndex("Skala")));
            int steps = ranges.getColumnModel().getColumnIndex("Schritte");
            SwingUtilities.invokeAndWait(() -> {
                ranges.editCellAt(0, steps);
                ((JTextComponent) ranges.getEditorComponent()).setText("7");
                ranges.getCellEditor().stopCellEditing();
            });
            QuestorCatalogFileTest.menu(QuestorStartTest.find(main, JList.class, l -> l.isShowing()), "Speichern");
            ExamPrintSession.awaitIdle();
            click(main, "Struktur");
            assertEquals("7", ranges(main).getValueAt(0, steps));
            assertTrue(SurveyImportTest.saved(main, new File(home, "Mensa.zensus"), "'gut','de',0,7)").contains("'gut','de',0,7)"));

            SurveyPaperJobsTest.events(main, 1);
            click(main, "Fragebögen erzeugen");
            click(null, "Echter Bogen");
            SurveyPaperJobsTest.print(new File(home, "echt"));
            JTable locked = ranges(main);
            assertFalse(java.util.stream.IntStream.range(0, locked.getColumnCount()).anyMatch(c -> locked.isCellEditable(0, c)),
                    "printed questionnaires lock the answer ranges");

            SurveyPaperJobsTest.events(main, 0);
            click(main, "Papierfragebogen-Beschreibung exportieren");
            Window page = await(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof ActionDialog) {
                        return w;
                    }
                }
                return null;
            });
            assertNotNull(page, "the export's page");
            File dir = new File(home, "beschreibung");
            dir.mkdir();
            SurveyEvaluationResultsTest.save(dir);
            SurveyMasterDataAndSettingsTest.type(page, "Dateinamenmuster:", "bogen_$$survey$$");
            click(page, "OK");
            File[] written = SurveyEvaluationResultsTest.written(dir, 1);
            String xml = await(() -> {
                try {
                    String x = Files.readString(written[0].toPath());
                    return x.contains("</EVALUATION>") ? x : null;
                } catch (java.io.IOException e) {
                    return null;
                }
            });
            assertTrue(xml.contains("<MCQUESTION ID=\"1\"") && xml.contains("<FREEQUESTION ID=\"2\""), written[0] + ": " + xml);

            // both events at once, each file named after the id of its questionnaire
            SurveyPaperJobsTest.events(main, 1);
            click(main, "Papierfragebogen-Beschreibungen exportieren");
            Window both = await(() -> page.isShowing() ? null : QuestorStartTest.window(ActionDialog.class));
            File ids = new File(home, "ids");
            ids.mkdir();
            SurveyEvaluationResultsTest.save(ids);
            SurveyMasterDataAndSettingsTest.type(both, "Dateinamenmuster:", "bogen_$$questionnaireid$$");
            click(both, "OK");
            File[] two = SurveyEvaluationResultsTest.written(ids, 2);
            java.util.Arrays.sort(two);
            assertTrue(two[0].getName().matches("bogen_\\d+\\.xml") && two[1].getName().matches("bogen_\\d+\\.xml"),
                    two[0].getName() + ", " + two[1].getName());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /** The table of the designer's "Antwortbereiche" page, once it shows the tab of the file's catalog with its range. */
    static JTable ranges(EvaluationDocument main) throws Exception {
        ZensusEvaluationMenuTest.choose(main, "Fragebogen");
        ExamPrintSession.awaitIdle(); // entering the page loads its catalogs
        click(main, "Antwortbereiche");
        JTabbedPane tabs = await(() -> QuestorStartTest.find(main, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab("Mensa") >= 0));
        assertNotNull(tabs, "a tab per catalog");
        return await(() -> QuestorStartTest.find(tabs, JTable.class, t -> t.isShowing() && t.getRowCount() == 1));
    }
}
