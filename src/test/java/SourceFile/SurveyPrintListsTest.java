package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static SourceFile.SurveyResultsTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The print jobs of Zensus-Direkt's "Papierfragebögen" page on a file with two events of one
 * catalog: the questionnaire sheets of one event (several in one PDF) and of both events in one
 * file. Each job saves the survey file when done. Last, the "Aushänge" settings of the PDF results list a
 * setting tied to a feature only while the evaluation has that feature switched on.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SurveyPrintListsTest {

    static File home;
    static File file;
    static EvaluationDocument main;

    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("survey").toFile();
        file = new File(home, "Mensa.zensus");
        main = SurveyPaperJobsTest.start(home);
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Shows the page's events (Cafeteria, Mittagessen) with the rows up to the given one selected. */
    static void events(int last) throws Exception {
        ZensusEvaluationMenuTest.choose(main, "Papierfragebögen");
        JTable events = await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 2));
        SwingUtilities.invokeAndWait(() -> events.setRowSelectionInterval(0, last));
    }

    /** Closes the message that shows the label of that text. */
    static void closeMessage(String text) throws Exception {
        JLabel label = SurveyEvaluationResultsTest.shown(JLabel.class, l -> text.equals(l.getText()));
        assertNotNull(label, text);
        SurveyImportTest.click(SwingUtilities.getWindowAncestor(label), "OK");
    }

    /**
     * Closes the refusal that names the event: a message of more than 120 characters, as the
     * list of printed events is, shows in an InfoDialog, not in an option pane's labels.
     */
    static void closeList(String item) throws Exception {
        Window info = await(() -> window(InfoDialog.class));
        assertNotNull(info, item);
        JTextComponent text = await(() -> find(info, JTextComponent.class, t -> t.getText().replaceAll("\\s+", " ").contains(item)));
        assertNotNull(text, item);
        SurveyImportTest.click(info, "OK");
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    @Order(1)
    void oneEventsSheetsArePrintedInOnePdf() throws Exception {
        long before = file.lastModified();
        events(0);
        click(main, "Fragebogen erzeugen");
        click(null, "OK");
        closeMessage("Bitte wählen Sie ein gültiges Zielverzeichnis");
        click(null, "PDF mit mehreren Bögen hintereinander");
        click(null, "Anzahl...");
        JLabel copies = SurveyEvaluationResultsTest.shown(JLabel.class, l -> "Anzahl Bögen ".equals(l.getText()));
        SurveyMasterDataAndSettingsTest.type(copies.getParent(), "Anzahl Bögen ", "3");
        SurveyImportTest.click(SwingUtilities.getWindowAncestor(copies), "OK");
        File dir = new File(home, "bogen");
        dir.mkdir();
        SurveyEvaluationResultsTest.save(dir);
        click(null, "OK");
        File[] pdfs = SurveyEvaluationResultsTest.written(dir, 1);
        String text = SurveyPaperTest.text(pdfs[0]);
        assertEquals(3, count(text, "Cafeteria (Muster, Erika)"), text);
        assertTrue(text.contains("Wie schmeckt das Essen?") && !text.contains("Mittagessen"), text);
        assertNotNull(await(() -> file.lastModified() > before ? file : null), "the survey is saved");
    }

    @Test
    @Order(2)
    void bothEventsSheetsArePrintedIntoOneFile() throws Exception {
        events(1);
        click(main, "Fragebögen erzeugen"); // Cafeteria's sheets are printed already
        closeList("- Cafeteria (Muster)");
        events(0);
        click(main, "Papierfragebogen entwerten");
        SurveyImportTest.click(await(() -> window(InvalidatePaperQuestionnaireAction2.class)), "OK");
        click(null, "Ja");
        assertNotNull(await(() -> Courses.getCoursesFor(AppContext.getCurrentEvaluation()).stream()
                .noneMatch(c -> ((Course2) c).printing.isSet()) ? "" : null), "Cafeteria's sheets are invalid");

        long before = file.lastModified();
        events(1);
        click(main, "Fragebögen erzeugen");
        click(null, "Alle Fragebögen in einer Datei speichern");
        click(null, "OK");
        String text = SurveyPaperTest.text(SurveyPaperTest.saveTo(new File(home, "liste.pdf")));
        // three sheets of each event, as set for the survey before
        assertEquals(3, count(text, "Cafeteria (Muster, Erika)"), text);
        assertEquals(3, count(text, "Mittagessen (Muster, Erika)"), text);
        assertNotNull(await(() -> file.lastModified() > before ? file : null), "the survey is saved");
    }

    /** The labels the settings table of the "Aushänge" page of the PDF results lists for the evaluation. */
    static java.util.List<String> noticeSettings() throws Exception {
        javax.swing.JFrame frame = SurveyMasterDataAndSettingsTest.host(new PdfEvaluationPerspective());
        try {
            SurveyMasterDataAndSettingsTest.open(frame, NoticeSettings.getInstance().getDisplayName());
            JTable table = await(() -> find(frame, JTable.class, t -> t.isShowing() && t.getModel() instanceof DbParamsTableModel));
            assertNotNull(table, "the settings table of the page");
            java.util.List<String> labels = new java.util.ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < table.getRowCount(); r++) {
                    labels.add(((DbParamsTableModel) table.getModel()).getSetting(r).getLabel());
                }
            });
            return labels;
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    @Order(3)
    void aSettingOfAFeatureIsListedWhileTheEvaluationHasTheFeatureSwitchedOn() throws Exception {
        // the evaluation's switch "Individueller Auswertungstext für Veranstaltungen", as its settings set it
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        YesNoSetting feature = (YesNoSetting) java.util.Arrays.stream(EvalSettingsGroup.getInstance().getSettings())
                .filter(s -> Feature.VERANSTALTUNG_AUSWTEXT_FIELD.label.equals(s.getLabel())).findFirst().get();
        String label = "Individueller Text pro Veranstaltung";
        feature.setValue(evaluation, true);
        assertTrue(noticeSettings().contains(label), "listed while the feature is on");
        feature.setValue(evaluation, false);
        assertTrue(!noticeSettings().contains(label), "not listed while the feature is off");
    }
}
