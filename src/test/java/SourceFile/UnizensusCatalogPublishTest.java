/*
 * Tests catalog management in a MANAGE user's window, reaching the database state through SQL on a
 * connection of its own. Two catalogs are created in the new evaluation and one in the root's
 * catalog evaluation. Then Lehre is published, publishing it a second time is refused, and
 * Hochschule is linked in and unlinked again. Each database change is polled with await until the
 * expected count shows up. The static helpers publish, actions and select are also used by another
 * test class for the coordination window.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog management of the Unizensus manage window: a catalog of the current evaluation is
 * published after the confirmation (attribute and link rows), a second publishing is refused with
 * the action's reason; a catalog of the university is linked into the evaluation and unlinked again.
 */
class UnizensusCatalogPublishTest {

    @Test
    void aCatalogIsPublishedOnceAndUnlinked(@TempDir File home) throws Exception {
        UnizensusStartTest.startServerAndClient(home);
        // try-with-resources closes the connection before the finally block tears down the client
        // and server.
        try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus")) {
            Window login = await(() -> window(LoginDialog.class));
            User betreuer = User.create("betreuer", "geheim", false, AreaRole.MANAGE, "Betreuer", "", "");
            betreuer.setSubjectsExceptDefault(Arrays.asList(Subject.create("Fachbereich A", Subject.getRoot())));
            betreuer.save();
            UnizensusStartTest.login(login, "betreuer", "geheim");
            Window create = UnizensusStartTest.confirm(await(() -> window(AreaSelectionDialog.class)), NewEvaluationDialog.class);
            SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Sommer 2027"));
            SurveyMasterDataAndSettingsTest.press(create, "OK");
            SurveyMasterDataAndSettingsTest.press(await(() -> window(EvaluationSelectionDialog.class)), "OK");
            JFrame main = (JFrame) await(() -> window(ManagePanel.class));
            // Lehre and Forschung belong to the current evaluation, which makes up the two rows
            // that publish waits for.
            for (String name : new String[] { "Lehre", "Forschung" }) {
                QuestionCatalog2.create(name, AppContext.getEvaluation(), name, "", 0);
            }
            // Hochschule is created in the root subject's catalog evaluation, so it shows up on
            // the university's catalog page rather than among the evaluation's own catalogs.
            QuestionCatalog2.create("Hochschule", Subject.getRoot().getCatalogEvaluation(), "Hochschule", "", 0);
            ProgramDriver.menu(main, "Ansichten", "Katalogverwaltung");
            // Opening the catalog view first brings up a notice dialog, and that dialog has to be
            // accepted before the view can be used.
            SurveyMasterDataAndSettingsTest.press(await(() -> ProgramDriver.dialog("Hinweis")), "OK");
            JTable table = publish(main, db);

            select(table, "Lehre");
            SurveyMasterDataAndSettingsTest.press(main, "Katalog veröffentlichen");
            // Lehre is already published, so pressing the button again only shows the reason the
            // action gives.
            assertEquals("Dieser Fragenkatalog ist bereits veröffentlicht", SurveyMasterDataAndSettingsTest.message());

            SurveyMasterDataAndSettingsTest.open(main, "Fragenkataloge der Hochschule");
            // The university page lists only Hochschule, so the table to use is the visible one
            // with one row.
            JTable offered = await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 1));
            select(offered, "Hochschule");
            actions(main);
            SurveyMasterDataAndSettingsTest.press(main, "Katalog importieren");
            // Counts links from Hochschule to the evaluation. Appending '' turns the count into
            // text, so it can be compared with "1" or "0".
            String link = "SELECT count(*) || '' FROM linkedcatalogs l, fragenkatalog k, evaluation e WHERE "
                    + "l.catalogid = k.id AND k.name = 'Hochschule' AND l.evalid = e.id AND e.name = 'Sommer 2027'";
            assertEquals("1", await(() -> "1".equals(ZensusCatalogsTest.query(db, link)) ? "1" : null));
            SurveyMasterDataAndSettingsTest.open(main, "Fragenkataloge der aktuellen Evaluation");
            // Switching to Portal and back to the catalog view, the visible table then holds three
            // rows: Lehre, Forschung and the linked Hochschule.
            ProgramDriver.menu(main, "Ansichten", "Portal");
            ProgramDriver.menu(main, "Ansichten", "Katalogverwaltung");
            select(await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 3)), "Hochschule");
            actions(main);
            SurveyMasterDataAndSettingsTest.press(main, "Verknüpfung aufheben");
            // After the link is removed, the count has to drop to 0.
            assertEquals("0", await(() -> "0".equals(ZensusCatalogsTest.query(db, link)) ? "0" : null));
        } finally {
            UnizensusStartTest.disposeAll();
        }
    }

    /**
     * A template with two placeholders, one for the extra table and one for the join condition,
     * that counts the rows belonging to the catalog Lehre.
     */
    private static final String LEHRE = "SELECT count(*) || '' FROM fragenkatalog k, %s WHERE k.name = 'Lehre' AND %s";
    /**
     * Counts the link rows that join Lehre to its own evaluation, because evalid in the link table
     * equals the catalog's evalid.
     */
    private static final String LINKED = String.format(LEHRE, "linkedcatalogs l", "l.catalogid = k.id AND l.evalid = k.evalid");

    /** Publishes the catalog Lehre from the shown catalog table's actions; its rows say it is published and linked. */
    static JTable publish(JFrame main, Connection db) throws Exception {
        // Waits for the visible table with exactly two rows, which are the two catalogs created
        // before.
        JTable table = await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 2));
        select(table, "Lehre");
        actions(main);
        SurveyMasterDataAndSettingsTest.press(main, "Katalog veröffentlichen");
        // The publish action first asks for confirmation, and the dialog is found by its title.
        SurveyMasterDataAndSettingsTest.press(await(() -> ProgramDriver.dialog("Wirklich veröffentlichen?")), "OK");
        assertEquals("1", await(() -> "1".equals(ZensusCatalogsTest.query(db, LINKED)) ? "1" : null));
        // Along with the link row, a published attribute with the value 'true' has to be stored
        // for Lehre.
        assertEquals("1", ZensusCatalogsTest.query(db, String.format(LEHRE, "fragenkatalogatt a",
                "a.id = k.id AND a.attid = 'published' AND a.att = 'true'")));
        return table;
    }

    /**
     * Finds the visible tabbed pane that has an "Aktionen" tab and selects that tab on the event
     * thread, so the action buttons can be pressed.
     */
    static void actions(JFrame main) throws Exception {
        JTabbedPane tabs = await(() -> find(main, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab("Aktionen") >= 0));
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Aktionen")));
    }

    /**
     * Polls until some cell's text equals the name, then selects that one row. String.valueOf
     * turns an empty cell into "null". For rows Lehre and Forschung and the name "Forschung", the
     * row is 1. Returning null keeps await polling.
     */
    static void select(JTable table, String name) throws Exception {
        int row = await(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    if (name.equals(String.valueOf(table.getValueAt(r, c)))) {
                        return r;
                    }
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    }
}
