package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.window;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The global coordination window publishes a catalog of the global storage from its page
 * "Kataloge veröff." (a JVM of its own: the client starts once per JVM).
 */
class UnizensusCoordinationPublishTest {

    @Test
    void theCoordinationPublishesAGlobalCatalog(@TempDir File home) throws Exception {
        UnizensusStartTest.startServerAndClient(home);
        try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus")) {
            UnizensusStartTest.login(await(() -> window(LoginDialog.class)), "Unizensus", "");
            JFrame main = (JFrame) UnizensusStartTest.confirm(await(() -> window(AreaSelectionDialog.class)), CoordinationPanelBase.class);
            for (String name : new String[] { "Lehre", "Forschung" }) {
                QuestionCatalog2.create(name, Evaluation.getStorage(), name, "", 0);
            }
            ProgramDriver.menu(main, "Ansichten", "Kataloge veröff.");
            SurveyMasterDataAndSettingsTest.open(main, "Globale Fragenkataloge veröffentlichen");
            UnizensusCatalogPublishTest.publish(main, db);
        } finally {
            UnizensusStartTest.disposeAll();
        }
    }
}
