/*
 * Checks the first start of the Zensus edition on an emptied PostgreSQL schema and the starts that
 * follow, and that a start which cannot reach a database keeps its settings file. The main test
 * creates the first evaluation and checks the start page's tiles and status line. It activates the
 * prepare role, confirms this in the benutzer table, and quits through the exit dialog while a
 * security manager turns the exit into an exception; the lock in schloss must then be gone. Two
 * more starts follow: in the first the role choice is cancelled, and in the second the prepare
 * role logs in after one wrong password. URL and connect also serve the other Zensus tests.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The central Zensus edition on PostgreSQL, first start on an empty database (the test database of
 * the README, see .ci/run): the schema and the edition's accounts are created, the first evaluation
 * is created, the manage window opens, and there the prepare role is activated for the role choice.
 * Quitting gives up the area's lock; the next start offers the roles and asks the chosen one's
 * password.
 */
class ZensusStartTest {

    /**
     * The system property zensus.test.db.url overrides the local default, and the settings files
     * the tests write use this value too.
     */
    static final String URL = System.getProperty("zensus.test.db.url", "jdbc:postgresql://localhost/zensus_test");

    /**
     * Returns null instead of throwing when no connection can be made, so callers turn a missing
     * database into a skipped test with assumeTrue.
     */
    static Connection connect() {
        try {
            return DriverManager.getConnection(URL, "zensus", "zensus");
        } catch (SQLException e) {
            return null;
        }
    }

    /** The start page's three main tiles show what they open: a white caption on the tile's colour. */
    static void mainTilesShowWhatTheyOpen(Window w) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Only panels at least 100 pixels high count as main tiles, and exactly three must
            // remain.
            java.util.List<IconPanel> tiles = ProgramDriver.all(w, IconPanel.class);
            tiles.removeIf(t -> t.getHeight() < 100);
            assertEquals(3, tiles.size(), "main tiles as large as their captions");
            for (IconPanel tile : tiles) {
                // Each tile is painted into an image; the pixel two in from its lower right corner
                // is taken as the tile's colour, and white on it must reach a contrast ratio of at
                // least 4.5.
                java.awt.image.BufferedImage shown = new java.awt.image.BufferedImage(tile.getWidth(), tile.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                tile.paint(shown.getGraphics());
                java.awt.Color face = new java.awt.Color(shown.getRGB(tile.getWidth() - 2, tile.getHeight() - 2));
                assertTrue(ExamProgramStartTest.contrast(java.awt.Color.WHITE, face) >= 4.5, tile.getToolTipText() + ": white on " + face);
                // Scans the top 25 pixel rows for pure white. Index i maps to x = i % width and y
                // = i / width, so for a width of 200, i = 450 is pixel (50, 2). Opaque white packs
                // to 0xFFFFFFFF, which getRGB returns as -1.
                assertTrue(java.util.stream.IntStream.range(0, tile.getWidth() * 25).anyMatch(i -> shown.getRGB(i % tile.getWidth(), i / tile.getWidth()) == -1),
                        tile.getToolTipText() + ": a caption");
            }
        });
    }

    @Test
    void theFirstStartCreatesSchemaAccountsAndEvaluationAndOpensTheManageWindow(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = connect()) {
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            try (Statement st = db.createStatement()) {
                st.execute("DROP SCHEMA public CASCADE");
                st.execute("CREATE SCHEMA public");
            }
            System.setProperty("user.home", home.getAbsolutePath());
            Files.writeString(new File(home, ".zensus.properties").toPath(),
                    "db.url=" + URL + "\ndb.user=zensus\ndb.password=zensus\n");
            new Thread(() -> ZensusApplication.main(new String[0]), "start").start();

            Window create = await(() -> window(NewEvaluationDialog.class));
            assertNotNull(create, "an empty database asks for the first evaluation");
            SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Sommer 2027"));
            // invokeLater lets the test go on while the click may open further modal dialogs;
            // invokeAndWait would block until such a dialog closed.
            SwingUtilities.invokeLater(() -> find(create, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
            Window choose = await(() -> window(EvaluationSelectionDialog.class));
            assertNotNull(choose, "the new evaluation is offered");
            SwingUtilities.invokeLater(() -> find(choose, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
            JFrame main = (JFrame) await(() -> window(ManageRole.class));
            assertNotNull(main, "manage window");
            mainTilesShowWhatTheyOpen(main);
            // the status line names the database's host
            java.util.List<String> status = new java.util.ArrayList<>();
            SwingUtilities.invokeAndWait(() -> SurveyMasterDataAndSettingsTest.collect(main, status));
            // With the default URL, splitting on "/" gives jdbc:postgresql:, an empty string,
            // localhost and zensus_test, so index 2 is the host; the status text that follows the
            // label Datenbank must equal it.
            assertEquals(URL.split("/")[2], status.get(status.indexOf("Datenbank") + 1));

            // The activation item is found by its text in the second menu of the menu bar and
            // clicked later on the event thread.
            String activate = Messages.getDefaultMessage("mi.activate.area.roles");
            SwingUtilities.invokeLater(() -> {
                JMenu users = main.getJMenuBar().getMenu(1);
                for (int i = 0; i < users.getItemCount(); i++) {
                    if (activate.equals(users.getItem(i).getText())) {
                        users.getItem(i).doClick();
                    }
                }
            });
            Window roles = await(() -> window(PasswordDialog.class));
            assertNotNull(roles, "role activation");
            // the roles are named in the settings' language
            java.util.List<String> names = new java.util.ArrayList<>();
            SurveyMasterDataAndSettingsTest.collect(roles, names);
            assertTrue(names.contains(Messages.getDefaultMessage("arearole.prepare")), names.toString());
            // The first check box picks a role, and the password field is made editable before its
            // text is set.
            SwingUtilities.invokeAndWait(() -> {
                find(roles, JCheckBox.class, b -> true).setSelected(true);
                JTextField password = find(roles, JTextField.class, f -> true);
                password.setEditable(true);
                password.setText("geheim");
            });
            SwingUtilities.invokeAndWait(() -> find(roles, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());

            // The query pairs each of the two accounts with the evaluation row that has fachid 3
            // and no global evaluation, ordered by account id. The first row must be the manage
            // account with the evaluation Sommer 2027, the second the prepare account with an
            // empty telefon.
            try (Statement st = db.createStatement();
                 ResultSet rs = st.executeQuery("SELECT b.name, b.arearole, b.telefon, e.name FROM benutzer b, evaluation e"
                         + " WHERE b.name IN ('zensus', 'zensusprepare') AND e.fachid = 3 AND e.globalevalid IS NULL ORDER BY b.id")) {
                assertEquals(true, rs.next());
                assertEquals("manage", rs.getString(2));
                assertEquals("Sommer 2027", rs.getString(4));
                assertEquals(true, rs.next());
                assertEquals("prepare", rs.getString(2));
                assertEquals("", rs.getString(3), "the prepare role is active now");
            }

            // Datei > Beenden gives up the area's lock (the JVM is kept: its exit is refused)
            assertEquals(1, locks(db), "the open area is locked");
            // The replacement manager allows every permission but throws on exit, so the exit call
            // of the quit path fails with a SecurityException instead of ending the test JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("the test goes on");
                }
            });
            ZensusEvaluationMenuTest.choose(main, "Beenden");
            Window quit = await(() -> window(ExitDialog.class));
            String exit = Messages.getDefaultMessage("exitdialog.bt.exit");
            SwingUtilities.invokeLater(() -> find(quit, AbstractButton.class, b -> exit.equals(b.getText())).doClick());
            // Polls until the lock row is gone.
            assertNotNull(await(() -> locks(db) == 0 ? "" : null), "no lock is left");

            // so the next start goes on (once the refused exit's message is closed): the role chosen
            // asks for its password
            String refusedExit = Messages.getDefaultMessage("actionrunner.wt.internal.error");
            assertNotNull(await(() -> {
                for (Window w : Window.getWindows()) {
                    java.util.List<String> texts = new java.util.ArrayList<>();
                    SurveyMasterDataAndSettingsTest.collect(w, texts);
                    if (w.isShowing() && texts.stream().anyMatch(t -> t.startsWith(refusedExit))) {
                        return w;
                    }
                }
                return null;
            }), "the refused exit");
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
            AppContext.instance = null;
            // cancelling the role choice ends the start without an error
            Thread cancelled = new Thread(() -> ZensusApplication.main(new String[0]), "start");
            cancelled.start();
            Window cancel = await(() -> option(JComboBox.class));
            assertNotNull(cancel, Messages.getDefaultMessage("main.qu.choose.role"));
            java.util.List<String> fatal = new java.util.concurrent.CopyOnWriteArrayList<>();
            // The appender keeps FATAL events and any message starting with duplicate action,
            // together with the stack trace lines; a CopyOnWriteArrayList holds them because
            // logging and reading happen on different threads.
            org.apache.log4j.AppenderSkeleton log = new org.apache.log4j.AppenderSkeleton() {
                @Override
                protected void append(org.apache.log4j.spi.LoggingEvent event) {
                    if (event.getLevel() == org.apache.log4j.Level.FATAL
                            || String.valueOf(event.getRenderedMessage()).startsWith("duplicate action")) {
                        fatal.add(event.getRenderedMessage() + " " + java.util.Arrays.toString(event.getThrowableStrRep()));
                    }
                }

                @Override
                public void close() {
                }

                @Override
                public boolean requiresLayout() {
                    return false;
                }
            };
            org.apache.log4j.Logger.getRootLogger().addAppender(log);
            // a start configures the root logger anew; the queue's own logger keeps this appender
            org.apache.log4j.Logger.getLogger(de.talvano.common.actions.ActionRunner.class).addAppender(log);
            // The cancel button is found by the look and feel's own text for the option pane's
            // cancel button.
            String abort = javax.swing.UIManager.getString("OptionPane.cancelButtonText");
            SwingUtilities.invokeLater(() -> find(cancel, AbstractButton.class, b -> abort.equals(b.getText())).doClick());
            cancelled.join(30000);
            assertEquals("[]", fatal.toString());
            new Thread(() -> ZensusApplication.main(new String[0]), "start").start();
            Window choice = await(() -> option(JComboBox.class));
            assertNotNull(choice, Messages.getDefaultMessage("main.qu.choose.role"));
            // the roles are offered by their names
            String prepare = Messages.getDefaultMessage("arearole.prepare");
            java.util.List<String> entries = new java.util.ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                JComboBox<?> box = find(choice, JComboBox.class, b -> true);
                for (int i = 0; i < box.getItemCount(); i++) {
                    entries.add(String.valueOf(box.getItemAt(i)));
                }
                box.setSelectedItem(prepare);
            });
            assertTrue(entries.contains(prepare), entries.toString());
            ZensusEvaluationMenuTest.ok(choice);
            // The wrong password falsch is tried first and must bring up the refusal message,
            // whose OK leads back to the password question; geheim, set during role activation, is
            // then accepted.
            for (String password : new String[] { "falsch", "geheim" }) {
                Window ask = await(() -> option(JPasswordField.class));
                assertNotNull(ask, "the role's password is asked");
                assertEquals("Passwort " + prepare, ((java.awt.Dialog) ask).getTitle());
                SwingUtilities.invokeAndWait(() -> find(ask, JPasswordField.class, f -> true).setText(password));
                ZensusEvaluationMenuTest.ok(ask);
                if (password.equals("falsch")) {
                    Window refused = await(() -> option(JLabel.class, "Benutzername und/oder Passwort falsch."));
                    assertNotNull(refused, "a wrong password is refused");
                    ZensusEvaluationMenuTest.ok(refused);
                }
            }
            // The evaluation choice is answered through confirm, which must give the prepare
            // role's window.
            assertNotNull(UnizensusStartTest.confirm(await(() -> window(EvaluationSelectionDialog.class)), PrepareRole.class),
                    "the prepare role's window");
            // its views (menu Ansichten) are each named once
            java.util.List<String> views = new java.util.ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                JMenu menu = ((JFrame) window(PrepareRole.class)).getJMenuBar().getMenu(1);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    // getItem yields null for separators, so those are skipped.
                    if (menu.getItem(i) != null) {
                        views.add(menu.getItem(i).getText());
                    }
                }
            });
            // Fragebogen must appear exactly once among the view items.
            assertEquals(1, java.util.Collections.frequency(views, "Fragebogen"), views.toString());
            // the designer page queues its catalog load once
            assertEquals("[]", fatal.toString());
            // No missing message entries may have been reported.
            assertEquals(null, Messages.getMissingEntriesReport());
        } finally {
            // Even after a failure the security manager is reset to null and every window
            // disposed, so later tests see normal exits and no leftover windows.
            System.setSecurityManager(null);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    @Test
    void theSettingsFileIsKeptWhenTheProgramEnds(@TempDir File home) throws Exception {
        // a start that fails (no display, no database) ends the program at once
        File settings = new File(home, ".zensus.properties");
        // The settings point to port 1 on the loopback address, where no database is expected, and
        // the child JVM runs headless, so the start fails at once.
        Files.writeString(settings.toPath(), "db.url=jdbc:postgresql://127.0.0.1:1/none\n");
        // The child JVM uses this JVM's java binary and class path, with user.home set to the
        // temporary directory and all output written to out.txt.
        Process start = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                "SourceFile.ZensusApplication").redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
        // A child still running after 60 seconds is destroyed; the second waitFor then waits until
        // it has ended.
        if (!start.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
            start.destroy();
        }
        start.waitFor();
        // The output must mention ZensusApplication.main, and the settings file must still exist
        // afterwards.
        assertTrue(Files.readString(new File(home, "out.txt").toPath()).contains("ZensusApplication.main"), "the program ran");
        assertTrue(settings.isFile(), "the settings file is kept");
    }

    /**
     * Counts the rows of schloss; an SQLException is rethrown unchecked, so the method can be
     * called inside the await lambdas.
     */
    static int locks(Connection db) {
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM schloss")) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A showing option pane holding a component of the type (with the text, if one is given). */
    static Window option(Class<? extends Component> type, String... text) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && find(w, JOptionPane.class, p -> true) != null
                    && find(w, type, c -> text.length == 0 || text[0].equals(((JLabel) c).getText())) != null) {
                return w;
            }
        }
        return null;
    }
}
