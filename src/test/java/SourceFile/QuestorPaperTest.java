package SourceFile;

import static SourceFile.QuestorDesignerTest.click;
import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Questor Papier, the edition the preference qiab.licencetype=qiab-p chooses while no licence key is
 * installed (it still runs as the demo), as a new user starts it in a clean home: its pages open, the
 * answer ranges are edited on "Fragen", and the code plan is set, stored and printed.
 */
class QuestorPaperTest {

    static final String EXPORT = "Destilledaten der ganzen Evaluation \u00f6ffnen/exportieren";

    static final String ANSWERS = "Codeplan f\u00fcr die Antworten einstellen";

    /** Starts Questor Papier in the clean home, on the survey file given or else a new, empty survey. */
    static SettingsFlags start(File home, String... file) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        java.util.prefs.Preferences.userRoot().node("de/talvano/qiab/unknown").put("qiab.licencetype", "qiab-p");
        new Thread(() -> QuestorApp.main(file), "start").start();
        if (file.length == 0) {
            Window welcome = await(() -> window(WelcomeScreen.class));
            assertNotNull(welcome, "welcome screen");
            SwingUtilities.invokeLater(() -> find(welcome, AbstractButton.class,
                    b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        }
        SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        assertNotNull(main, "survey window");
        QuestorDesignerTest.main = SurveyMasterDataAndSettingsTest.main = main;
        ExamPrintSession.awaitIdle();
        return main;
    }

    @AfterEach
    void close() throws Exception {
        SurveyMasterDataAndSettingsTest.close();
    }

    /** Ansichten > Export > "Codeplan bearbeiten": the table of the catalog's questions, once loaded. */
    static JTable codePlan(SettingsFlags main, int rows) throws Exception {
        SwingUtilities.invokeAndWait(SurveyMasterDataAndSettingsTest.menuItem("Export")::doClick);
        click(main, "Codeplan bearbeiten");
        ExamPrintSession.awaitIdle();
        return await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == rows));
    }

    /** The answer range table of the "Fragen" page, once it shows the given step count in its one row. */
    static JTable ranges(SettingsFlags main, String steps) throws Exception {
        ZensusEvaluationMenuTest.choose(main, "Export");
        ExamPrintSession.awaitIdle();
        ZensusEvaluationMenuTest.choose(main, "Fragen");
        ExamPrintSession.awaitIdle(); // entering the page loads its catalogs
        return await(() -> find(main, JTable.class, t -> t.getRowCount() == 1 && steps.equals(String.valueOf(t.getValueAt(0, 1)))));
    }

    /** The code plan toolbar button, once its check has disabled it with that text. */
    static AbstractButton refused(SettingsFlags main, String text) throws Exception {
        return await(() -> find(main, AbstractButton.class, b -> !b.isEnabled() && text.equals(b.getToolTipText())));
    }

    static String answerCodes(JTable codes) {
        return "[" + codes.getValueAt(0, 1) + ", " + codes.getValueAt(1, 1) + "]";
    }

    @Test
    void itsPagesOpenTheCodePlanIsStoredAndPrintedAndTheDataExported(@TempDir File home) throws Exception {
        SettingsFlags main = start(home);
        // "Wellen auswerten" gives the count of the questionnaires read in, as the page is entered
        ZensusEvaluationMenuTest.choose(main, "Export");
        assertEquals("0", ((JLabel) SurveyMasterDataAndSettingsTest.beside(main, "Anzahl Bewertungen:")).getText());
        // tried before any questionnaire is read in, the whole evaluation's export finds no ratings
        SurveyMasterDataAndSettingsTest.press(main, EXPORT);
        Window export = await(() -> window(DestilleExportDialog.class));
        SurveyMasterDataAndSettingsTest.press(export, "OK");
        SurveyMasterDataAndSettingsTest.message(); // 'Es liegen keine Bewertungen vor.', read and closed
        SurveyMasterDataAndSettingsTest.press(export, "Abbrechen");
        // without questions the answers' button is refused
        codePlan(main, 0);
        assertNotNull(refused(main, "Keine Frage gew\u00e4hlt."), "no question selected");

        // a scale and a multiple-choice question, made through the model classes rather than through Papier's
        // "Fragen" page; the page shows them when it is entered again
        QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", AppContext.getCurrentEvaluation(), "Mensa", "", 0);
        AnswerRange2 range = AnswerRange2.create(de.talvano.common.Language.getLanguage("de"), "gut", "schlecht",
                Integer.valueOf(5), OptimumSide.values()[0], new java.util.HashMap());
        Question3.createScaled("Wie schmeckt das Essen?", range, catalog.getTopBlock(), Integer.valueOf(0),
                Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
        Question3.createMultipleChoice("Wie oft essen Sie hier?", null, catalog.getTopBlock(), Integer.valueOf(1),
                Boolean.FALSE, Boolean.FALSE, false, new java.util.Vector(List.of("nie", "oft")), null, null, null);
        catalog.save();
        ((Course2) Course2.findAll(AppContext.getCurrentEvaluation()).get(0)).addCatalogs(List.of(catalog));

        // the "Fragen" page shows the answer ranges, a tab per catalog, not a bare label with the table in a
        // dialog; a step count changed there is stored: the page loads it again on the next entering
        ZensusEvaluationMenuTest.choose(main, "Fragen"); // the first entering builds the page's parts
        JTable ranges = ranges(main, "5");
        assertNotNull(ranges, "the answer ranges on the page");
        assertNotNull(find(main, JTabbedPane.class, t -> t.indexOfTab("Mensa") >= 0), "a tab per catalog");
        SwingUtilities.invokeAndWait(() -> {
            ranges.editCellAt(0, 1);
            ((javax.swing.text.JTextComponent) ranges.getEditorComponent()).setText("7");
            ranges.getCellEditor().stopCellEditing();
        });
        JTable changed = ranges(main, "7");
        assertNotNull(changed, "the changed step count, stored");
        // the row's "\u00e4ndern": what its dialog takes is the row's range, shown in the table and stored
        SwingUtilities.invokeAndWait(() -> changed.editCellAt(0, changed.getColumnCount() - 1));
        click(changed, "\u00e4ndern");
        Window change = await(() -> window(ChangeAnswerRangeAction.class));
        QuestorDesignerTest.type(change, 0, "6");
        QuestorDesignerTest.type(change, 1, "sehr gut");
        click(change, "OK");
        JTable six = ranges(main, "6");
        assertNotNull(six, "the dialog's step count, stored");
        assertTrue(String.valueOf(six.getValueAt(0, 2)).startsWith("sehr gut"), String.valueOf(six.getValueAt(0, 2)));
        JTable table = codePlan(main, 2);
        assertNotNull(table, "the catalog's questions");

        // each question's code plan value is typed in its row; a scale question's answers have none
        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("essen", 0, table.getColumnModel().getColumnIndex("Codeplan-Wert"));
            table.setValueAt("haeufig", 1, table.getColumnModel().getColumnIndex("Codeplan-Wert"));
            table.setRowSelectionInterval(0, 0);
        });
        assertNotNull(refused(main, "Nur f\u00fcr MC-Fragen m\u00f6glich"), "a scale question selected");

        // the multiple-choice question's answers get their codes in the dialog: a duplicate is refused
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        click(main, ANSWERS);
        Window dialog = await(() -> window(AnswerCodePlanDialog.class));
        assertNotNull(dialog, "the answers' code plan dialog");
        JTable codes = find(dialog, JTable.class, t -> true);
        assertEquals("[1, 2]", answerCodes(codes));
        SwingUtilities.invokeAndWait(() -> codes.setValueAt("11", 1, 1));
        SwingUtilities.invokeAndWait(() -> codes.setValueAt("11", 0, 1));
        click(dialog, "OK");
        Window twice = await(() -> java.util.Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
                && w instanceof JDialog && "Gleicher Codeplanwert".equals(((JDialog) w).getTitle())).findFirst().orElse(null));
        assertNotNull(twice, "a duplicate is refused");
        SwingUtilities.invokeAndWait(twice::dispose);
        SwingUtilities.invokeAndWait(() -> codes.setValueAt("selten", 1, 1));
        click(dialog, "OK");
        assertNotNull(await(() -> dialog.isShowing() ? null : dialog), "the codes are taken");
        // the tab of the other catalog, the one the "Fragen" page made, has no question selected: refused too
        JTabbedPane tabs = find(main, JTabbedPane.class, t -> t.indexOfTab("Neuer Katalog") >= 0);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Neuer Katalog")));
        assertNotNull(refused(main, "Keine Frage gew\u00e4hlt."), "another catalog's tab, nothing selected");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Mensa")));
        // the multiple-choice question's row selected and then deselected (Ctrl+click): refused again
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        assertNotNull(await(() -> find(main, AbstractButton.class, b -> b.isEnabled() && ANSWERS.equals(b.getToolTipText()))));
        SwingUtilities.invokeAndWait(() -> table.changeSelection(1, 0, true, false));
        assertNotNull(refused(main, "Keine Frage gew\u00e4hlt."), "the question's row deselected");

        // the catalog list's "Speichern", then the survey's file: it holds the values
        QuestorCatalogFileTest.menu(find(main, javax.swing.JList.class, l -> l.isShowing() && l.getModel().getSize() > 0
                && "Mensa".equals(String.valueOf(l.getModel().getElementAt(0)))),
                "Speichern");
        ExamPrintSession.awaitIdle();
        File surveyFile = new File(home, "umfrage." + main.getFileExtension());
        main.file = surveyFile;
        ZensusEvaluationMenuTest.choose(main, Messages.getDefaultMessage("filedb.mi.save"));
        assertNotNull(await(() -> surveyFile.isFile() && de.talvano.common.actions.ActionRunner.getQueue().isEmpty()
                ? surveyFile : null), "saved");
        try (ZipFile zip = new ZipFile(surveyFile)) {
            String script = new String(zip.getInputStream(zip.getEntry("questordb.script")).readAllBytes(),
                    StandardCharsets.UTF_8);
            for (String row : new String[] { "FRAGEATT VALUES(1,'codeplan_value','--','essen')",
                    "FRAGEATT VALUES(2,'codeplan_value','--','haeufig')", "ISTMOEGLICH VALUES('nie',2,'--',NULL,'11',",
                    "ISTMOEGLICH VALUES('oft',2,'--',NULL,'selten',",
                    "ANTWORTRANGE VALUES(3,'schlecht','sehr gut','de',0,6)" }) {
                assertTrue(script.contains("INSERT INTO " + row), row + " stored");
            }
        }

        // opened again in a second run: the page shows the values, the answers' dialog its codes, the PDF prints them
        List<String> state = QuestorDesignerTest.secondRun(home, QuestorPaperTest.class, surveyFile);
        assertEquals(List.of("essen haeufig", "[11, selten]"), state.subList(0, Math.min(2, state.size())));
        String pdf = state.get(2);
        assertTrue(pdf.contains("11 selten") && pdf.contains("Wie oft essen Sie hier? haeufig")
                && pdf.contains("Wie schmeckt das Essen? essen") && !pdf.contains("fr_"), pdf);

        // the questionnaire printed, filled in, scanned, read in and uploaded on "Fragebögen erkennen": Export >
        // "Wellen auswerten" saves the whole evaluation's data to a file
        File scans = new File(home, "scans");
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
        ZensusEvaluationMenuTest.choose(main, "Export");
        SurveyMasterDataAndSettingsTest.press(main, EXPORT);
        await(() -> window(DestilleExportDialog.class));
        SurveyMasterDataAndSettingsTest.press(export, "In Datei speichern");
        File destil = new File(home, "Befragung.destil");
        SurveyEvaluationResultsTest.save(destil);
        SurveyMasterDataAndSettingsTest.press(export, "OK");
        assertNotNull(await(() -> destil.length() > 0 ? destil : null), "the evaluation's data in its file");

        // the Destille's "Als PDF speichern" (MainFrame3.saveDocument): a survey without subtitle, the page count at the foot
        NavigationState session = new NavigationState();
        session.rootView = new Survey();
        session.rootView.title = "Mensa";
        session.history.push(new ContentPanel(null) {
            @Override
            public String getTitle() {
                return "\u00dcbersicht";
            }
        });
        File report = new File(home, "destille.pdf");
        PdfExporter2.exportPdf(report, session);
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.pdmodel.PDDocument.load(report)) {
            String text = new org.apache.pdfbox.text.PDFTextStripper().getText(doc);
            assertTrue(text.contains("Mensa") && !text.contains("Mensa ()"), text);
            org.apache.pdfbox.text.PDFTextStripperByArea foot = new org.apache.pdfbox.text.PDFTextStripperByArea();
            float height = doc.getPage(0).getMediaBox().getHeight();
            foot.addRegion("foot", new java.awt.geom.Rectangle2D.Float(0, height - 40, 600, 40));
            foot.extractRegions(doc.getPage(0));
            assertTrue(foot.getTextForRegion("foot").contains("Mensa - Seite 1 von"), text);
        }
    }

    /** The second run: opens the survey file and writes what its code plan page shows and prints to the second file. */
    public static void main(String[] args) throws Exception {
        long begin = System.currentTimeMillis() - 1000;
        List<String> state = new ArrayList<>();
        try {
            SettingsFlags main = start(new File(System.getProperty("user.home")), args[0]);
            JTable table = codePlan(main, 2);
            SwingUtilities.invokeAndWait(() -> {
                state.add(table.getValueAt(0, table.getColumnModel().getColumnIndex("Codeplan-Wert")) + " "
                        + table.getValueAt(1, table.getColumnModel().getColumnIndex("Codeplan-Wert")));
                table.setRowSelectionInterval(1, 1);
            });
            click(main, ANSWERS);
            Window dialog = await(() -> window(AnswerCodePlanDialog.class));
            state.add(answerCodes(find(dialog, JTable.class, t -> true)));
            SwingUtilities.invokeAndWait(dialog::dispose);
            click(main, Messages.getDefaultMessage("qccodeplanview.createcodeplanpdf.ti"));
            File pdf = await(() -> QuestorDesignerTest.temporaryPdf("qccodeplanview.createcodeplanpdf.fileprefix", begin));
            state.add(pdf == null ? "no PDF" : ExamPrintSession.text(pdf).replace('\n', ' '));
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            Files.write(Paths.get(args[1]), state);
            Runtime.getRuntime().halt(0);
        }
    }
}
