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
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Questor Papier, the edition that the preference qiab.licencetype=qiab-p gives while no licence key is
 * installed (the program still runs as the demo), started through QuestorApp on a new survey.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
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

    @Test
    @Order(Integer.MAX_VALUE) // last: the other methods see the survey without results
    void theWholeEvaluationIsExportedOnceQuestionnairesAreReadIn() throws Exception {
        Evaluation survey = AppContext.getEvaluation();
        Course2 wave = (Course2) Course2.findAll(survey).get(0);
        QuestionCatalog2 catalog = QuestionCatalog2.create("Cafeteria", survey, "Cafeteria", "", 0);
        Question3.createScaled("Wie voll ist es?", AnswerRange2.create(de.talvano.common.Language.getLanguage("de"),
                "leer", "voll", Integer.valueOf(5), OptimumSide.values()[0], new java.util.HashMap()),
                QuestionBlock.findByData(new QuestionBlockData("Platz", catalog.getTopBlock(), 0, false, false,
                        RepeatMode.VERANSTALTUNG)), Integer.valueOf(1), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
        catalog.save();
        wave.addCatalogs(java.util.Collections.singletonList(catalog));
        wave.isReady();

        // tried before any questionnaire is read in, the export finds no ratings
        ZensusEvaluationMenuTest.choose(main, "Export");
        SurveyMasterDataAndSettingsTest.press(main, "Destilledaten der ganzen Evaluation \u00f6ffnen/exportieren");
        Window export = await(() -> window(DestilleExportDialog.class));
        SurveyMasterDataAndSettingsTest.press(export, "OK");
        SurveyMasterDataAndSettingsTest.message(); // 'Es liegen keine Bewertungen vor.', read and closed
        SurveyMasterDataAndSettingsTest.press(export, "Abbrechen");

        // the real questionnaire is printed, filled in, scanned, read in and uploaded on "Fragebögen erkennen"
        File home = new File(System.getProperty("user.home")), scans = new File(home, "scans");
        ZensusEvaluationMenuTest.choose(main, "Frageb\u00f6gen drucken");
        SurveyPaperTest.main = main;
        SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.open("Fragebogen erzeugen"), "Erzeugen");
        scans.mkdir();
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.pdmodel.PDDocument.load(
                SurveyPaperTest.saveTo(new File(home, "echt.pdf")))) {
            javax.imageio.ImageIO.write(SurveyScanTest.scan(doc, "", 2), "tiff", new File(scans, "scan0.tif"));
        }
        ZensusEvaluationMenuTest.choose(main, "Frageb\u00f6gen erkennen");
        SurveyMasterDataAndSettingsTest.press(main, "Ausw\u00e4hlen");
        SurveyRawDataImportTest.chosen(scans);
        SurveyMasterDataAndSettingsTest.open(main, "Erkennen");
        SurveyMasterDataAndSettingsTest.press(main, "Erkennen");
        await(() -> window(InfoDialog.class));
        SurveyScanTest.closeDialogs();
        for (String step : new String[] { "Ecken", "Pr\u00fcfen", "Hochladen" }) {
            SurveyMasterDataAndSettingsTest.open(main, step); // leaving the id step sorts the sheet for the upload
        }
        SurveyMasterDataAndSettingsTest.press(main, "Hochladen starten");
        await(() -> window(InfoDialog.class));
        SurveyScanTest.closeDialogs();

        // Export > "Wellen auswerten": the evaluation's data, saved to a file
        ZensusEvaluationMenuTest.choose(main, "Export");
        SurveyMasterDataAndSettingsTest.press(main, "Destilledaten der ganzen Evaluation \u00f6ffnen/exportieren");
        await(() -> window(DestilleExportDialog.class));
        SurveyMasterDataAndSettingsTest.press(export, "In Datei speichern");
        File out = new File(home, "Befragung.destil");
        SurveyEvaluationResultsTest.save(out);
        SurveyMasterDataAndSettingsTest.press(export, "OK");
        assertNotNull(await(() -> out.length() > 0 ? out : null), "the evaluation's data in its file");
    }
}
