/*
 * Exercises the master data pages of the Zensus manage window against the emptied test database.
 * After start has brought the application up to its manage window, the test adds course types,
 * categories, persons and courses on creation pages. On each admin page it then selects rows,
 * edits one entry and deletes another. Finally it reads the four admin tables back through a fresh
 * page built by shown. The static helpers wrap single Swing steps on a page, each waiting through
 * await for the component it needs. Smaller checks follow on additional lecturers, the evaluation
 * list's listener, the person history report and the secretariat panel's actions.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static SourceFile.SurveyMasterDataAndSettingsTest.choose;
import static SourceFile.SurveyMasterDataAndSettingsTest.host;
import static SourceFile.SurveyMasterDataAndSettingsTest.message;
import static SourceFile.SurveyMasterDataAndSettingsTest.open;
import static SourceFile.SurveyMasterDataAndSettingsTest.openNth;
import static SourceFile.SurveyMasterDataAndSettingsTest.press;
import static SourceFile.SurveyMasterDataAndSettingsTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The master data pages of the Zensus manage window on the PostgreSQL test database: entries are
 * edited and deleted on the admin pages and shown so on a new page, read
 * from the database as at the next start.
 */
class ZensusMasterDataTest {

    /** Starts the Zensus edition on the test database up to its manage window. */
    static JFrame start(File home) throws Exception {
        // Same start sequence as the export test: user.home points at the temporary directory
        // holding the settings file, main runs on its own thread, and the first evaluation is
        // created and chosen before the manage window is returned.
        System.setProperty("user.home", home.getAbsolutePath());
        Files.writeString(new File(home, ".zensus.properties").toPath(),
                "db.url=" + ZensusStartTest.URL + "\ndb.user=zensus\ndb.password=zensus\n");
        new Thread(() -> ZensusApplication.main(new String[0]), "start").start();
        Window create = await(() -> window(NewEvaluationDialog.class));
        SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Sommer 2027"));
        ZensusEvaluationMenuTest.ok(create);
        ZensusEvaluationMenuTest.ok(await(() -> window(EvaluationSelectionDialog.class)));
        return (JFrame) await(() -> window(ManageRole.class));
    }

    @AfterEach
    void close() throws Exception {
        // Runs after each test, so no window of this start stays open for the next one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Selects the row of the page's table that shows the text. */
    static void select(Container page, String text) throws Exception {
        // The table is awaited until some cell shows the text; the row is then looked up again on
        // the event thread and selected alone.
        JTable table = await(() -> find(page, JTable.class, t -> row(t, text) >= 0));
        assertNotNull(table, text + " listed");
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row(table, text), row(table, text)));
    }

    /**
     * Returns the first row with any cell whose String.valueOf equals the text, scanning rows and
     * then columns, or -1 when none does; an empty cell reads as "null", so the text "null" would
     * match it.
     */
    static int row(JTable t, String text) {
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                if (text.equals(String.valueOf(t.getValueAt(r, c)))) {
                    return r;
                }
            }
        }
        return -1;
    }

    /** Types into the edit page's field and confirms it with Enter. */
    static void edit(Container page, String tab, String label, String text) throws Exception {
        // The tab is selected first so that the labelled field found is the one on that tab.
        tab(page, tab);
        type(page, label, text);
        JTextField field = (JTextField) SurveyMasterDataAndSettingsTest.beside(page, label);
        // postActionEvent fires the field's action listeners as Enter would, and that is what
        // commits the typed value.
        SwingUtilities.invokeAndWait(field::postActionEvent);
    }

    static void tab(Container page, String title) throws Exception {
        JTabbedPane tabs = await(() -> find(page, JTabbedPane.class, t -> t.indexOfTab(title) >= 0));
        assertNotNull(tabs, title);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
    }

    /** Presses the selected entry's delete action; with confirm the question is answered OK. */
    static void delete(Container page, String what, boolean confirm) throws Exception {
        // The delete action lives on the actions tab; its label is built from the message key with
        // the kind of entry, for example Veranstaltungstyp.
        tab(page, Messages.getDefaultMessage("generic.ti.actions"));
        press(page, Messages.getDefaultMessage("deletedata.it.name", what));
        // Without confirm the caller expects no question, for example when the deletion is refused
        // and a message is shown instead.
        if (confirm) {
            Window ask = await(() -> window(ConfirmationDialog.class));
            assertNotNull(ask, "asks before deleting " + what);
            press(ask, "OK");
        }
    }

    /** The cells of the tables of the given pages of a new master data page. */
    static String shown(int... pages) throws Exception {
        // A new frame hosts a fresh module so its tables are read anew. The result starts with a
        // bar and puts one after each cell, so cells SE and Hauptseminar give "|SE|Hauptseminar|",
        // and contains("|UE|") matches only a whole cell.
        JFrame frame = host(new MasterDataModule());
        String shown = "|";
        for (int page : pages) {
            openNth(frame, page);
            // Each listed page is read once its table has at least one row.
            JTable table = await(() -> find(frame, JTable.class, t -> t.getRowCount() > 0));
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    shown += table.getValueAt(r, c) + "|";
                }
            }
        }
        SwingUtilities.invokeAndWait(frame::dispose);
        return shown;
    }

    @Test
    void entriesAreEditedAndDeletedAndShownSoOnANewPage(@TempDir File home) throws Exception {
        // The test is skipped without a display or database; the schema is emptied so that start
        // takes the first-start path.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = ZensusStartTest.connect()) {
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            try (Statement st = db.createStatement()) {
                st.execute("DROP SCHEMA public CASCADE");
                st.execute("CREATE SCHEMA public");
            }
        }
        assertNotNull(start(home), "manage window");
        // The master data module is hosted in a frame of its own beside the manage window.
        JFrame frame = host(new MasterDataModule());
        open(frame, "Veranstaltungstypen anlegen");
        for (String type : new String[] { "SE", "UE" }) {
            type(frame, "Interner Name:", type);
            press(frame, "Veranstaltungstyp anlegen");
        }
        open(frame, "Kategorien anlegen");
        for (String category : new String[] { "Wahl", "Frei" }) {
            type(frame, "Name:", category);
            press(frame, "Kategorie anlegen");
        }
        // The second page adds persons by last name.
        openNth(frame, 2);
        for (String name : new String[] { "Dorn", "Engel" }) {
            type(frame, "Nachname:", name);
            press(frame, "Person hinzuf\u00fcgen");
        }
        open(frame, "Veranstaltungen anlegen");
        // Both courses get Dorn as lecturer and Wahl as category, so Dorn stays tied to them until
        // this changes below.
        for (String event : new String[] { "Ethik", "Logik" }) {
            type(frame, "Name:", event);
            choose(frame, "DozentIn:", "Dorn");
            choose(frame, "Kategorie:", "Wahl");
            press(frame, "Veranstaltung anlegen");
        }

        // each admin page, entered anew, lists the new entries, edits one and deletes the other
        openNth(frame, 5);
        // The course types are listed by internal name: SE gets the display name Hauptseminar, and
        // UE is deleted once the question is confirmed.
        select(frame, "SE");
        edit(frame, "Veranstaltungstyp", "Anzeigename:", "Hauptseminar");
        select(frame, "UE");
        delete(frame, "Veranstaltungstyp", true);
        openNth(frame, 7);
        select(frame, "Wahl");
        edit(frame, "Kategorie", "Name:", "Wahlpflicht");
        select(frame, "Frei");
        delete(frame, "Kategorie", true);
        openNth(frame, 1);
        select(frame, "Ethik");
        // Ethik is renamed and moved to lecturer Engel and Logik is deleted, so afterwards Dorn
        // lectures no course and Engel lectures Ethik II.
        edit(frame, "Veranstaltung", "Name:", "Ethik II");
        choose(frame, "DozentIn:", "Engel");
        select(frame, "Logik");
        delete(frame, "Veranstaltung", true);
        openNth(frame, 3);
        select(frame, "Engel");
        // Engel lectures Ethik II, so deleting that person is refused with a message and no
        // question is asked; Dorn, tied to no course any more, is deleted after confirming.
        delete(frame, "Person", false);
        assertEquals("Diese Person ist noch DozentIn oder \u00dcbungsleiterIn", message());
        select(frame, "Dorn");
        delete(frame, "Person", true);
        SwingUtilities.invokeAndWait(frame::dispose);

        // the next start reads them from the database, as a new page does here
        String shown = shown(1, 3, 5, 7);
        // Person names are checked as plain substrings, not as whole cells between bars.
        for (String entry : new String[] { "|Hauptseminar|", "|Wahlpflicht|", "|Ethik II|", "Engel" }) {
            assertTrue(shown.contains(entry), entry + " in " + shown);
        }
        for (String entry : new String[] { "|UE|", "|Frei|", "|Logik|", "Dorn" }) {
            assertFalse(shown.contains(entry), entry + " deleted: " + shown);
        }

        // a lecturer added to a course is listed with it
        Course2 course = Course2.findFirst(AppContext.getCurrentEvaluation());
        course.additionalLecturers.addLecturer(course.getLecturer());
        assertEquals(List.of(course.getLecturer()), course.getAdditionalLecturers());

        // the list of evaluations tells its listener of a choice
        AtomicInteger told = new AtomicInteger();
        SwingUtilities.invokeAndWait(() -> {
            // The listener only counts its calls, so one selection must leave the count at exactly
            // 1; a count of 2 would show a repeated notification.
            ItemListModel list = new ItemListModel(false, told::incrementAndGet);
            list.setSource(AppContext.getCurrentSubject());
            list.setSelectedIndex(0);
        });
        assertEquals(1, told.get(), "listener told of the chosen evaluation");

        // the person history of one area takes that area's courses
        Evaluation evaluation = course.getEvaluation();
        // The evaluation gets the grouping Nord and the report is configured for Nord; this step
        // passes when execute returns without an exception.
        evaluation.setGrouping("Nord");
        evaluation.save();
        PersonHistoryReport history = new PersonHistoryReport();
        history.configure(List.of(course.getLecturer()), "Nord", null, null, home, "Historie");
        history.execute();

        // the secretariats' name column keeps its default width, and a question run on the selected
        // row, or on several rows, gives the table back once it has finished
        Secretariat.create("Sekretariat Nord", AppContext.getCurrentSubject());
        Secretariat.create("Sekretariat S\u00fcd", AppContext.getCurrentSubject());
        SecretariatAdminPanel secretariats = new SecretariatAdminPanel();
        JFrame admin = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            admin.add(secretariats);
            admin.setSize(1200, 900);
            admin.setVisible(true);
        });
        select(admin, "Sekretariat Nord");
        JTable names = await(() -> find(admin, JTable.class, t -> true));
        // The first column must keep a preferred width of 300.
        assertEquals(300, (int) await(() -> names.getColumnModel().getColumn(0).getPreferredWidth()), "name column width");
        // The panel's first single-row action is run on the selected row with a null event; once
        // its question is answered OK, the table must be enabled again.
        BaseActionDialog2 question = (BaseActionDialog2) secretariats.getSingleActions().get(0);
        SwingUtilities.invokeAndWait(() -> new SingleActionListener(secretariats, question).actionPerformed(null));
        press(await(() -> window(ConfirmationDialog.class)), "OK");
        assertNotNull(await(() -> names.isEnabled() ? names : null), "table enabled after the question");
        select(admin, "Sekretariat S\u00fcd");
        // A confirmation wrapping a for-each delete task is run through the multi-row listener,
        // and it too must leave the table enabled after OK.
        BaseActionDialog2 each = new ConfirmationDialog(new ForEachAction(new DeleteDataTask("Sekretariat", "")), "L\u00f6schen?", "L\u00f6schen?");
        SwingUtilities.invokeAndWait(() -> new MultiActionListener(secretariats, each).actionPerformed(null));
        press(await(() -> window(ConfirmationDialog.class)), "OK");
        assertNotNull(await(() -> names.isEnabled() ? names : null), "table enabled after the multi-row question");
    }
}
