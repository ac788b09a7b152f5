/*
 * Starts the manage window on the PostgreSQL test database with an empty home directory, with
 * paper questionnaires and the code plan switched off. It then checks two things: the third menu
 * of the bar lists neither the "Ergebnisse" nor the "Codeplan" view, and the role activation
 * dialog lists the preparation role but not the paper role. Menu texts are read on the event
 * thread, and the dialog is found through the shared await and window helpers. The finally block
 * disposes every window, so the next test starts without frames left over.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.talvano.zensus.Initializer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The code plan page ("Ergebnisse" / "Codeplan") of the Zensus edition belongs to the window of the
 * paper role, and the code plan part of the catalog designer needs the code plan feature: without
 * their activation the manage window offers neither, and the paper role is not among the roles
 * to activate.
 */
class ZensusCodePlanTest {

    @Test
    void theCodePlanIsNotOfferedWithoutItsActivation(@TempDir File home) throws Exception {
        // The test drives real Swing windows, so without a display it is skipped rather than
        // failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = ZensusStartTest.connect()) {
            // assumeTrue marks the test as skipped, not failed, when the connect helper hands back
            // null.
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            JFrame main = ZensusCatalogsTest.start(db, home);
            // This precondition matters: with either feature on, the absence checks below would
            // test a different setup.
            assertFalse(Initializer.isFeatureEnabled(Feature.PAPER_QUESTIONNAIRES) || Initializer.isFeatureEnabled(Feature.CODEPLAN),
                    "paper questionnaires and the code plan need their activation");

            List<String> views = new ArrayList<>();
            // Menu items are read on the event thread. getItem returns null for a separator, so
            // "-" is recorded instead, which avoids a NullPointerException and keeps positions
            // aligned.
            SwingUtilities.invokeAndWait(() -> {
                JMenu menu = main.getJMenuBar().getMenu(2);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    views.add(menu.getItem(i) == null ? "-" : menu.getItem(i).getText());
                }
            });
            // Confirms that index 2 really is the views menu, so the absence check below is not
            // passed vacuously on the wrong menu.
            assertEquals("Ansichten", main.getJMenuBar().getMenu(2).getText());
            assertFalse(views.contains("Ergebnisse") || views.contains("Codeplan"), views.toString());

            ProgramDriver.menu(main, "Benutzer", Messages.getDefaultMessage("mi.activate.area.roles"));
            Window roles = await(() -> window(PasswordDialog.class));
            assertNotNull(roles, "role activation");
            List<String> texts = new ArrayList<>();
            // Collects the texts of the dialog's components on the event thread.
            SwingUtilities.invokeAndWait(() -> SurveyMasterDataAndSettingsTest.collect(roles, texts));
            // Seeing the preparation role proves the dialog is filled, so the missing paper role
            // below is a real absence.
            assertEquals(true, texts.contains(AreaRole.PREPARE.displayName), texts.toString());
            assertFalse(texts.contains(AreaRole.PAPER_RECO.displayName), "no paper role: " + texts);
        } finally {
            // Disposes every window, even when an assertion or assumption ended the test early.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
