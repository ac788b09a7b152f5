package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The global coordination window publishes a catalog of the global storage from its page
 * "Kataloge veröff." (a JVM of its own: the client starts once per JVM) and copies it, with its
 * question and under its name, from the page of the published global catalogs on one row.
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

            SurveyMasterDataAndSettingsTest.open(main, "Veröffentlichte globale Fragenkataloge verwalten");
            JTable published = await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 3));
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
}
