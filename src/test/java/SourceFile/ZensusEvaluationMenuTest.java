/*
 * Drives the Zensus manage window through its menus against a PostgreSQL schema dropped and
 * recreated for the test. After each step it reads the result back from the database and the
 * screen, polling through await until the asynchronous UI work shows. The steps depend on one
 * another and must run in order: creating "Winter 2027" after "Sommer 2027", editing its
 * description, switching back from the designer page, deleting Sommer, copying an event type and
 * catalogs into "Herbst 2027", then archiving and unarchiving Winter. The static helpers choose,
 * ok, rows, current and status are shared with other tests. The database helpers turn SQLException
 * into IllegalStateException, so they can be called inside await's lambdas.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Evaluation menu of the Zensus manage window on the PostgreSQL test database: a new evaluation,
 * its properties, the switch back to the first one (made on the designer page, which then shows that
 * evaluation's header and catalogs) and its deletion, and the copy of data from an
 * earlier evaluation and the archiving on the evaluations page, each read back from the rows.
 */
class ZensusEvaluationMenuTest {

    /**
     * Clicks the first item whose text matches exactly, scanning the menus left to right and each
     * menu top to bottom. Separators (null items) are skipped and submenus are not searched. If
     * nothing matches, nothing happens. invokeLater returns at once, so a dialog the click opens
     * cannot block the caller, which then awaits that dialog.
     */
    static void choose(JFrame main, String text) throws Exception {
        SwingUtilities.invokeLater(() -> {
            for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++) {
                JMenu menu = main.getJMenuBar().getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                        menu.getItem(i).doClick();
                        return;
                    }
                }
            }
        });
    }

    static void ok(Window w) {
        // Clicks the dialog's "OK" button on the event thread without waiting for the click's
        // handling.
        SwingUtilities.invokeLater(() -> find(w, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
    }

    /**
     * Lists each evaluation as "name/description;" in id order, which is creation order. A null
     * description is appended as "null", so two new evaluations read "Sommer 2027/null;Winter
     * 2027/null;". Rows with a globalevalid and the 'storage' row are left out.
     */
    static String rows(Connection db) {
        StringBuilder b = new StringBuilder();
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT name, description FROM evaluation WHERE globalevalid IS NULL AND name <> 'storage' ORDER BY id")) {
            while (rs.next()) {
                b.append(rs.getString(1)).append('/').append(rs.getString(2)).append(';');
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }

    /** The open evaluation's name, read on the event thread (as await calls it). */
    static String current() {
        // Returns null while no evaluation is open, so await keeps polling.
        return AppContext.hasOpenEvaluation() ? AppContext.getCurrentEvaluation().getName() : null;
    }

    /** The evaluation the status line of the start page names. */
    static String status(JFrame main) {
        java.util.List<String> t = new java.util.ArrayList<>();
        SurveyMasterDataAndSettingsTest.collect(main, t);
        // Takes the text that follows the "Evaluation" label. If no text reads "Evaluation",
        // indexOf gives -1 and the first text is returned.
        return t.get(t.indexOf("Evaluation") + 1);
    }

    @Test
    void newPropertiesSwitchAndDeleteThroughTheMenu(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = ZensusStartTest.connect()) {
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            try (Statement st = db.createStatement()) {
                // A fresh schema means the program finds no evaluation at start, so its first
                // window is the dialog for a new evaluation.
                st.execute("DROP SCHEMA public CASCADE");
                st.execute("CREATE SCHEMA public");
            }
            System.setProperty("user.home", home.getAbsolutePath());
            // Writes the database connection settings into the redirected home, so
            // ZensusApplication connects to the test database.
            Files.writeString(new File(home, ".zensus.properties").toPath(),
                    "db.url=" + ZensusStartTest.URL + "\ndb.user=zensus\ndb.password=zensus\n");
            new Thread(() -> ZensusApplication.main(new String[0]), "start").start();
            Window first = await(() -> window(NewEvaluationDialog.class));
            // The dialog's first text component takes the name.
            SwingUtilities.invokeAndWait(() -> find(first, JTextComponent.class, f -> true).setText("Sommer 2027"));
            ok(first);
            // The selection dialog that follows is confirmed with its preselected entry.
            ok(await(() -> window(EvaluationSelectionDialog.class)));
            JFrame main = (JFrame) await(() -> window(ManageRole.class));

            choose(main, "Neue Evaluation anlegen");
            Window create = await(() -> window(NewEvaluationDialog.class));
            SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Winter 2027"));
            ok(create);
            // Both rows exist, each still without a description.
            assertNotNull(await(() -> "Sommer 2027/null;Winter 2027/null;".equals(rows(db)) ? "" : null), rows(db));
            assertNotNull(await(() -> "Winter 2027".equals(current()) ? "" : null), "switched to it");
            assertNotNull(await(() -> "Winter 2027".equals(status(main)) ? "" : null), "the start page's status line");

            choose(main, "Eigenschaften");
            Window props = await(() -> window(PropertiesDialog.class));
            // The description is typed straight into the dialog's field, then stored with OK.
            SwingUtilities.invokeAndWait(() -> ((PropertiesDialog) props).descriptionField.setText("zweites Semester"));
            ok(props);
            assertNotNull(await(() -> rows(db).endsWith("Winter 2027/zweites Semester;") ? "" : null), rows(db));

            // the switch back is made on the designer page, where a saved catalog of Winter 2027 is listed
            ProgramDriver.menu(main, "Ansichten", Messages.getDefaultMessage("catalogdesigner.bt.perspective.name"));
            // Waits until background work has settled, so the list found next is the one the
            // designer page filled.
            ExamPrintSession.awaitIdle();
            JList<?> catalogs = await(() -> find(main, JList.class, l -> l.isShowing()));
            newCatalog(catalogs, "Lehre");
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            // Polls until the saved catalog's row belongs to Winter 2027.
            assertNotNull(await(() -> "Winter 2027".equals(evaluationOf(db, "Lehre")) ? "" : null), "saved in Winter 2027");
            // a catalog made and not saved before the switch is stored with the evaluation it was made on
            newCatalog(catalogs, "Ungespeichert");
            // Lets the unsaved catalog's creation settle before the switch.
            ExamPrintSession.awaitIdle();
            choose(main, "Evaluation wechseln");
            EvaluationSelectionDialog change = (EvaluationSelectionDialog) await(() -> window(EvaluationSelectionDialog.class));
            // Index 0 picks Sommer 2027, as the next check confirms.
            SwingUtilities.invokeAndWait(() -> change.evalSelector.setSelectedIndex(0));
            ok(change);
            assertNotNull(await(() -> "Sommer 2027".equals(current()) ? "" : null), "switched back");
            ExamPrintSession.awaitIdle();
            java.util.List<String> header = new java.util.ArrayList<>();
            SwingUtilities.invokeAndWait(() -> SurveyMasterDataAndSettingsTest.collect((JComponent) AppContext.getCurrentView(), header));
            // After the switch, Sommer 2027 has no catalogs, so the expected value is its name
            // followed by "[]".
            assertEquals("Sommer 2027 []", header.get(header.indexOf("Evaluation") + 1) + " " + listed(catalogs),
                    "the designer's header and catalog list after the switch made on it");
            assertNotNull(await(() -> "Sommer 2027".equals(status(main)) ? "" : null), "the start page's status line");
            // The catalog never saved is stored under Winter 2027, the evaluation it was made on,
            // not the one switched to.
            assertEquals("Winter 2027", evaluationOf(db, "Ungespeichert"));

            // Deleting the open Sommer 2027 leaves one evaluation, and the program asks for a new
            // choice.
            choose(main, Messages.getDefaultMessage("delete.eval.name"));
            ok(await(() -> window(DeleteEvaluationDialog.class)));
            Window again = await(() -> window(EvaluationSelectionDialog.class));
            assertNotNull(again, "a new choice is asked for");
            assertEquals("Winter 2027/zweites Semester;", rows(db));
            ok(again);
            assertNotNull(await(() -> "Winter 2027".equals(current()) ? "" : null), "the remaining one is open");
            ExamPrintSession.awaitIdle();
            // Both Winter catalogs, the saved one and the one stored at the switch, are listed
            // again.
            assertEquals("[Lehre, Ungespeichert]", listed(catalogs), "the designer's list after the switch back");
            // back on the start page, its status line names the open evaluation (not its description) and the user
            choose(main, "Evaluation");
            // Waits for the action queue to empty, so the page change below is not run while the
            // previous one is still queued.
            assertNotNull(await(() -> de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? "" : null));
            choose(main, "Startseite");
            assertNotNull(await(() -> {
                java.util.List<String> t = new java.util.ArrayList<>();
                SurveyMasterDataAndSettingsTest.collect(main, t);
                // Both labels are read from the same snapshot. "Zensus" is the user the status
                // line names.
                return "Winter 2027".equals(t.get(t.indexOf("Evaluation") + 1)) && "Zensus".equals(t.get(t.indexOf("Benutzer") + 1)) ? "" : null;
            }), "status line");

            // an event type of this evaluation is copied into the next one with the menu's wizard
            SwingUtilities.invokeAndWait(() -> {
                // Closes info dialogs left open, so they are not in the way of the windows opened
                // next.
                for (Window w : Window.getWindows()) {
                    if (w instanceof InfoDialog) {
                        w.dispose();
                    }
                }
            });
            // The master data module runs in a frame of its own, outside the manage window.
            JFrame data = SurveyMasterDataAndSettingsTest.host(new MasterDataModule());
            SurveyMasterDataAndSettingsTest.open(data, "Veranstaltungstypen anlegen");
            SurveyMasterDataAndSettingsTest.type(data, "Interner Name:", "SE");
            SurveyMasterDataAndSettingsTest.type(data, "Anzeigename:", "Hauptseminar");
            SurveyMasterDataAndSettingsTest.press(data, "Veranstaltungstyp anlegen");
            // The frame is disposed before the next evaluation is made.
            SwingUtilities.invokeAndWait(data::dispose);
            choose(main, "Neue Evaluation anlegen");
            Window next = await(() -> window(NewEvaluationDialog.class));
            SwingUtilities.invokeAndWait(() -> find(next, JTextComponent.class, f -> true).setText("Herbst 2027"));
            ok(next);
            assertNotNull(await(() -> "Herbst 2027".equals(current()) ? "" : null), "switched to it");
            choose(main, "Daten aus vorheriger Evaluation importieren");
            Window wizard = await(() -> window(PreviousEvaluationImport.class));
            // Both the event types and the question catalogs are chosen to be copied, and the
            // wizard is then run to its end.
            SurveyMasterDataAndSettingsTest.press(wizard, "Veranstaltungstypen");
            SurveyMasterDataAndSettingsTest.press(wizard, "Fragenkataloge");
            SurveyMasterDataAndSettingsTest.press(wizard, "Weiter");
            SurveyMasterDataAndSettingsTest.press(wizard, "Beenden");
            // Polls until the SE / Hauptseminar row is found under Herbst 2027.
            assertNotNull(await(() -> copied(db) ? "" : null), "the event type is in the new evaluation, with its display name");
            // the catalogs are copied once each, and none of Winter 2027 is linked into the new evaluation too
            assertEquals("Lehre:Herbst 2027;Ungespeichert:Herbst 2027;", ZensusCatalogsTest.query(db,
                    "SELECT string_agg(k.name || ':' || e.name || ';', '' ORDER BY e.id, k.name) FROM fragenkatalog k, evaluation e"
                            + " WHERE k.evalid = e.id AND (e.name = 'Herbst 2027' OR k.id IN (SELECT l.catalogid FROM linkedcatalogs l,"
                            + " evaluation h WHERE l.evalid = h.id AND h.name = 'Herbst 2027'))"));

            // the earlier evaluation is archived on the evaluations page, once its rows are both loaded
            JFrame page = SurveyMasterDataAndSettingsTest.host(new EvaluationsPage());
            // Opens the page, then waits until its table holds exactly the two remaining
            // evaluations, so the row chosen below exists.
            SurveyMasterDataAndSettingsTest.openNth(page, 3);
            assertNotNull(await(() -> find(page, JTable.class, t -> t.getRowCount() == 2
                    && ZensusMasterDataTest.row(t, "Winter 2027") >= 0 && ZensusMasterDataTest.row(t, "Herbst 2027") >= 0)));
            ZensusMasterDataTest.select(page, "Winter 2027");
            ZensusMasterDataTest.tab(page, Messages.getDefaultMessage("generic.ti.actions"));
            // The archive action is pressed on the actions tab for the selected Winter 2027 row.
            SurveyMasterDataAndSettingsTest.press(page, Messages.getDefaultMessage("archiveevaluation.name.singular"));
            ok(await(() -> window(ConfirmationDialog.class)));
            // Polls until Winter 2027 is the first archived evaluation.
            assertNotNull(await(() -> "Winter 2027".equals(archived(db)) ? "" : null), "archived");
            SwingUtilities.invokeAndWait(page::dispose);
            // A fresh archive page lists Winter 2027, which is then fetched back.
            JFrame archive = SurveyMasterDataAndSettingsTest.host(new ArchivePage(2));
            SurveyMasterDataAndSettingsTest.openNth(archive, 1);
            ZensusMasterDataTest.select(archive, "Winter 2027");
            SurveyMasterDataAndSettingsTest.press(archive, Messages.getDefaultMessage("unarchive.eval.name.singular"));
            ok(await(() -> window(ConfirmationDialog.class)));
            // Once nothing is archived, archived returns "".
            assertNotNull(await(() -> "".equals(archived(db)) ? "" : null), "fetched back from the archive");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /** Makes a catalog with the list's "Neuer Katalog"; it is not saved. */
    static void newCatalog(JList<?> catalogs, String name) throws Exception {
        // Opens the name dialog from the list's menu, types the name into its first field and
        // confirms.
        QuestorCatalogFileTest.menu(catalogs, "Neuer Katalog");
        Window named = await(() -> window(CatalogListEditor.NewCatalogDialog.class));
        QuestorDesignerTest.type(named, 0, name);
        QuestorDesignerTest.click(named, "OK");
    }

    /** The name of the evaluation the stored catalog of that name belongs to. */
    static String evaluationOf(Connection db, String catalog) {
        // Returns null while no catalog of that name is stored, so await keeps polling until the
        // save lands. With several catalogs of one name, the first row the query returns wins.
        try (PreparedStatement st = db.prepareStatement(
                "SELECT e.name FROM fragenkatalog k JOIN evaluation e ON k.evalid = e.id WHERE k.name = ?")) {
            st.setString(1, catalog);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entries of the designer's catalog list. */
    static String listed(JList<?> list) {
        // The model's entries are joined through List.toString, giving for example "[Lehre,
        // Ungespeichert]".
        java.util.List<Object> entries = new java.util.ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            entries.add(list.getModel().getElementAt(i));
        }
        return entries.toString();
    }

    /**
     * Returns the name of the lowest-id archived evaluation, or "" when none is archived, so it
     * can be compared with equals without a null check.
     */
    static String archived(Connection db) {
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT name FROM evaluation WHERE archived = 1 ORDER BY id")) {
            return rs.next() ? rs.getString(1) : "";
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True once the copied event type, with its internal and display names, exists under Herbst
     * 2027.
     */
    static boolean copied(Connection db) {
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT 1 FROM vatyp v JOIN evaluation e ON v.evalid = e.id"
                        + " WHERE v.name = 'SE' AND v.displayname = 'Hauptseminar' AND e.name = 'Herbst 2027'")) {
            return rs.next();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
