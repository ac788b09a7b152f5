/*
 * Drives the accounts page and the coordination window of a running Unizensus server and client,
 * and checks the results partly in the GUI and partly with SQL against the same database. Areas
 * are created and nested, deletion of an area that is in use is refused, and archiving, taking
 * back and deleting are each checked in the database or in the visible tables. While those steps
 * run, standard error is duplicated into a buffer that must show no exception. The new user is
 * then checked column by column, listed again on a new page, and finally used to log in after a
 * restart of the client. The steps depend on one another's data, so their order matters.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The accounts page of the Unizensus coordination window: a user is created with a role (name and
 * e-mail stored in their columns), the code's messages come for an empty and a taken name, a new
 * page lists the user with the role, and the user logs in at the next start to the area given. A
 * sub-area is offered as no parent, and an area archived below an active one is on the archive page.
 */
class UnizensusAccountsTest {

    @Test
    void aUserIsCreatedWithItsRole(@TempDir File home) throws Exception {
        // Server and client both use the temporary directory. The finally block tears them down
        // again.
        UnizensusStartTest.startServerAndClient(home);
        try {
            // Logs in as the Unizensus account with an empty password. The confirmed area
            // selection then leads to the coordination window.
            UnizensusStartTest.login(await(() -> window(LoginDialog.class)), "Unizensus", "");
            Window main = UnizensusStartTest.confirm(await(() -> window(AreaSelectionDialog.class)), CoordinationPanelBase.class);
            assertNotNull(main, "coordination window");
            // The page is hosted in a frame of its own. openNth picks its tabs by index, which are
            // used here as 0 for creating areas, 1 for the area list, 2 for creating users and 3
            // for the user list.
            JFrame accounts = host(new AccountsPage(true));
            openNth(accounts, 0);
            type(accounts, "Name:", "Physik");
            press(accounts, "Bereich anlegen");
            // an area with a sub-area is in use: its deletion is refused with the view's message
            type(accounts, "Name:", "Optik");
            choose(accounts, "Unterhalb von:", "Physik");
            press(accounts, "Bereich anlegen");
            // areas are listed two levels below the root, so the sub-area Optik is offered as no parent
            JComboBox<?> parents = (JComboBox<?>) SurveyMasterDataAndSettingsTest.beside(accounts, "Unterhalb von:");
            StringBuilder offered = new StringBuilder();
            SwingUtilities.invokeAndWait(() -> {
                for (int i = 0; i < parents.getItemCount(); i++) {
                    offered.append(parents.getItemAt(i)).append(", ");
                }
            });
            assertFalse(offered.toString().contains("Optik"), offered.toString());
            // Physik now has Optik below it, so the delete is expected to be refused.
            openNth(accounts, 1);
            ZensusMasterDataTest.select(accounts, "Physik");
            press(accounts, Messages.getDefaultMessage("deletedata.it.name", "Bereiche"));
            assertEquals("Mindestens einer dieser Bereiche wird noch verwendet.", message());
            // The database must still hold both rows, so count(*) over the two names has to be 2.
            try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus");
                 ResultSet rs = db.createStatement().executeQuery("SELECT count(*) FROM fach WHERE name IN ('Physik', 'Optik')")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1), "nothing deleted");
            }
            // the archiving takes the selected areas as they are
            ZensusMasterDataTest.select(accounts, "Optik");
            press(accounts, Messages.getDefaultMessage("archiveareaaction.name"));
            ZensusEvaluationMenuTest.ok(await(() -> window(javax.swing.JDialog.class)));
            // Polls the database until Optik's archived column is nonzero. Returning null keeps
            // await waiting. The SQLException is wrapped in an unchecked exception so that the
            // lambda can pass it on.
            assertNotNull(await(() -> {
                try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus");
                     ResultSet rs = db.createStatement().executeQuery("SELECT archived FROM fach WHERE name = 'Optik'")) {
                    return rs.next() && rs.getInt(1) != 0 ? "archived" : null;
                } catch (java.sql.SQLException e) {
                    throw new IllegalStateException(e);
                }
            }), "Optik archived");
            // in the coordination window an unused area is archived, taken back and deleted: the tables
            // show the areas left, and the event thread (whose queue prints what it throws) reports nothing
            openNth(accounts, 0);
            // Chemie is not used by any other area, so it can be archived, taken back and deleted.
            type(accounts, "Name:", "Chemie");
            press(accounts, "Bereich anlegen");
            PrintStream stderr = System.err;
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            // The tee keeps writing to the real stderr while also copying everything into the
            // buffer. The true argument turns on autoflush.
            System.setErr(new PrintStream(new TeeOutputStream(stderr, err), true));
            open(main, "Benutzer und Konten verwalten");
            open(main, "Bereiche verwalten");
            ZensusMasterDataTest.select(main, "Chemie");
            press(main, Messages.getDefaultMessage("archiveareaaction.name"));
            ZensusEvaluationMenuTest.ok(await(() -> window(javax.swing.JDialog.class)));
            // Leaves the area pages before the archive pages are opened.
            ExamWindow.home(main);
            open(main, "Daten im Archiv verwalten");
            open(main, "Archivierte Bereiche");
            ZensusMasterDataTest.select(main, "Chemie");
            press(main, Messages.getDefaultMessage("unarchiveareaaction.name"));
            ZensusEvaluationMenuTest.ok(await(() -> window(javax.swing.JDialog.class)));
            // After Chemie is taken back, the archive table has exactly one row, and that row is
            // Optik.
            assertNotNull(await(() -> find(main, JTable.class, t -> t.getRowCount() == 1 && ZensusMasterDataTest.row(t, "Optik") >= 0)),
                    "Chemie taken back; Optik, archived under the active Physik, still listed");
            ExamWindow.home(main);
            open(main, "Benutzer und Konten verwalten");
            open(main, "Bereiche verwalten");
            ZensusMasterDataTest.select(main, "Chemie");
            press(main, Messages.getDefaultMessage("deletedata.it.name", "Bereiche"));
            ZensusEvaluationMenuTest.ok(await(() -> window(javax.swing.JDialog.class)));
            assertNotNull(await(() -> find(main, JTable.class, t -> ZensusMasterDataTest.row(t, "Physik") >= 0
                    && ZensusMasterDataTest.row(t, "Chemie") < 0)), "Chemie deleted");
            // stderr is restored before the assertion, so nothing printed later ends up in the
            // buffer.
            System.setErr(stderr);
            assertFalse(err.toString().contains("Exception"), err.toString());
            openNth(accounts, 2);
            // Pressing create with the user name still empty must bring up the message that asks
            // for a name.
            press(accounts, "Benutzer anlegen");
            assertEquals("Bitte einen Benutzernamen angeben.", message());
            // The same user is entered twice. The first pass creates it, and the second hits the
            // taken name and brings up the message checked after the loop.
            for (int i = 0; i < 2; i++) {
                type(accounts, "Benutzername:", "betreuer2");
                type(accounts, "Name:", "Bernd Betreuer");
                type(accounts, "E-Mail:", "bernd@example.org");
                for (String label : new String[] { "Passwort:", "Passwort wiederholen:" }) {
                    JPasswordField field = (JPasswordField) SurveyMasterDataAndSettingsTest.beside(accounts, label);
                    // Password fields are filled on the event thread, and both fields get the same
                    // text.
                    SwingUtilities.invokeAndWait(() -> field.setText("geheim"));
                }
                choose(accounts, "Rolle:", Messages.getDefaultMessage("arearole.prepare"));
                choose(accounts, "Bereich:", "Physik");
                press(accounts, "Benutzer anlegen");
            }
            assertEquals("Es gibt bereits einen Benutzer mit diesem Namen.", message());
            try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus");
                 ResultSet rs = db.createStatement().executeQuery("SELECT fullname, email, telefon FROM benutzer WHERE name = 'betreuer2'")) {
                assertTrue(rs.next());
                // The three columns are joined in Java. A null telefon would add the text "null",
                // so the expected value needs telefon to be an empty string.
                assertEquals("Bernd Betreuer|bernd@example.org|", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3),
                        "each field in its column");
            }
            try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus");
                 ResultSet rs = db.createStatement().executeQuery("SELECT fullname || '|' || email FROM benutzer WHERE name = 'unizensus'")) {
                assertTrue(rs.next());
                assertEquals("Unizensus|", rs.getString(1), "the coordinator's name is its full name, not its e-mail");
            }
            // The first page is closed, so the listing below comes from a page built fresh from
            // stored data.
            SwingUtilities.invokeAndWait(accounts::dispose);

            // a new page reads the account back with its role
            JFrame again = host(new AccountsPage(true));
            openNth(again, 3);
            JTable users = await(() -> find(again, JTable.class, t -> ZensusMasterDataTest.row(t, "betreuer2") >= 0));
            assertNotNull(users, "the new user is listed");
            // The role is looked for in the table by its short name.
            assertTrue(ZensusMasterDataTest.row(users, AreaRole.PREPARE.shortName) >= 0, "with its role");

            // at the next start the user logs in to the area given, with the role given
            UnizensusStartTest.disposeAll();
            AppContext.instance = null; // as in a new JVM: no main window yet
            // Starts the client's main again, now under the new account and with the same
            // password.
            new Thread(() -> UnizensusBetreuer.main(new String[0]), "start").start();
            UnizensusStartTest.login(await(() -> window(LoginDialog.class)), "betreuer2", "geheim");
            Window create = UnizensusStartTest.confirm(await(() -> window(AreaSelectionDialog.class)), NewEvaluationDialog.class);
            // The first text component of the dialog gets the evaluation name.
            SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Sommer 2027"));
            ZensusEvaluationMenuTest.ok(create);
            ZensusEvaluationMenuTest.ok(await(() -> window(EvaluationSelectionDialog.class)));
            assertNotNull(await(() -> window(AppContext.class)), "the role's window");
            // The current subject and the user's role must match what was chosen when the account
            // was created.
            assertEquals("Physik", AppContext.getCurrentSubject().getName());
            assertEquals(AreaRole.PREPARE, AppContext.getUser().getAreaRole());
        } finally {
            // Tears down the client and server even when an assertion has failed.
            UnizensusStartTest.disposeAll();
        }
    }
}
