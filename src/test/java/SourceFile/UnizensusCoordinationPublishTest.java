package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.stream.IntStream;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The global coordination window publishes a catalog of the global storage from its page
 * "Kataloge veröff." (a JVM of its own: the client starts once per JVM), lists it once in the
 * designer and there and saves the designer's list, whose editors take no input for it, and
 * copies it, with its question and under its name, from the page of the published global
 * catalogs on one row.
 */
class UnizensusCoordinationPublishTest {

    @Test
    void theCoordinationPublishesAGlobalCatalog(@TempDir File home) throws Exception {
        UnizensusStartTest.startServerAndClient(home);
        try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus")) {
            UnizensusStartTest.login(await(() -> window(LoginDialog.class)), "Unizensus", "");
            JFrame main = (JFrame) UnizensusStartTest.confirm(await(() -> window(AreaSelectionDialog.class)), CoordinationPanelBase.class);
            QuestionCatalog2 lehre = QuestionCatalog2.create("Lehre", Evaluation.getStorage(), "Lehre", "", 0);
            QuestionCatalog2.create("Forschung", Evaluation.getStorage(), "Forschung", "", 0);
            Question3.createFreeTextDefault("Was fehlt Ihnen?", lehre.getTopBlock(), Integer.valueOf(1), Boolean.FALSE,
                    Boolean.TRUE, Boolean.FALSE);
            lehre.save();
            ProgramDriver.menu(main, "Ansichten", "Kataloge veröff.");
            SurveyMasterDataAndSettingsTest.open(main, "Globale Fragenkataloge veröffentlichen");
            UnizensusCatalogPublishTest.publish(main, db);

            // the published catalog, the storage's own and now linked into it, is listed once in the designer opened
            // now for the first time, and the list's save runs
            ProgramDriver.menu(main, "Ansichten", "Fragebogen");
            QuestorDesignerTest.click(main, "Struktur");
            JList<?> catalogs = await(() -> find(main, JList.class, l -> l.isShowing()));
            ExamPrintSession.awaitIdle();
            assertEquals("[Lehre, Forschung]", ZensusEvaluationMenuTest.listed(catalogs));
            SwingUtilities.invokeAndWait(() -> catalogs.setSelectedIndex(0));
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            ExamPrintSession.awaitIdle();
            // after the save the designer follows the list again: the catalog chosen next shows in the tree
            SwingUtilities.invokeAndWait(() -> catalogs.setSelectedIndex(1));
            assertNotNull(await(() -> find(main, JTree.class, t -> t.isShowing() && t.getRowCount() > 0
                    && "Forschung".equals(String.valueOf(t.getPathForRow(0).getLastPathComponent())))), "Forschung in the tree");
            // the editors of the published catalog and of its question take no input; the other catalog's editor does
            assertEquals("Forschung:true Lehre:false Was fehlt Ihnen?:false", editable(main, catalogs, 1, "Forschung") + " "
                    + editable(main, catalogs, 0, "Lehre") + " " + editable(main, catalogs, 0, "Was fehlt Ihnen?"));
            ProgramDriver.menu(main, "Ansichten", "Kataloge veröff.");
            SurveyMasterDataAndSettingsTest.open(main, "Veröffentlichte globale Fragenkataloge verwalten");
            JTable published = await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 2));
            UnizensusCatalogPublishTest.select(published, "Lehre");
            UnizensusCatalogPublishTest.actions(main);
            SurveyMasterDataAndSettingsTest.press(main, "Katalog kopieren");
            String stored = "SELECT string_agg(k.name || ':' || (SELECT count(*) FROM frage f WHERE f.questionblockid = "
                    + "k.topblockid), ' ' ORDER BY k.id) FROM fragenkatalog k, evaluation e WHERE k.evalid = e.id AND e.name = 'storage'";
            String copied = "Lehre:1 Forschung:0 Lehre:1";
            await(() -> copied.equals(ZensusCatalogsTest.query(db, stored)) ? copied : null);
            assertEquals(copied, ZensusCatalogsTest.query(db, stored));
        } finally {
            UnizensusStartTest.disposeAll();
        }
    }

    /** "text:" and whether the field showing that text takes input, in the editor of the tree row of that text in the catalog chosen. */
    static String editable(JFrame main, JList<?> catalogs, int catalog, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> catalogs.setSelectedIndex(catalog));
        JTree tree = await(() -> find(main, JTree.class, t -> t.isShowing() && row(t, text) >= 0));
        QuestorDesignerTest.select(tree, row(tree, text));
        return text + ":" + await(() -> find(main, JTextComponent.class, f -> f.isShowing() && text.equals(f.getText()))).isEditable();
    }

    private static int row(JTree tree, String text) {
        return IntStream.range(0, tree.getRowCount()).filter(i -> text.equals(String.valueOf(tree.getPathForRow(i).getLastPathComponent())))
                .findFirst().orElse(-1);
    }
}
