/*
 * Empties the PostgreSQL test schema, runs a SurveyServer on a free port in a daemon thread,
 * writes that port into a properties file in a temporary home directory and then launches the
 * Betreuer client on its own thread. The tests and other test classes then drive the client's
 * Swing windows through login, confirm and disposeAll. startServerAndClient has to run before
 * login or confirm. disposeAll belongs in a finally block, because the client starts only once per
 * JVM and leftover windows would be found by later lookups.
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
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zensusserver.SurveyServer;

/**
 * The Unizensus Betreuer client against the survey-server stand-in (stubs/zensusserver) over TLS:
 * the server hands out the PostgreSQL test database, a wrong password gets the server's refusal
 * and the dialog's message, and the first account of the new database logs in to the global
 * coordination window.
 */
class UnizensusStartTest {

    /**
     * The system property unizensus.test.db.url can override this URL. The schema reset uses it,
     * and the server gets it as db.url.
     */
    static final String URL = System.getProperty("unizensus.test.db.url", "jdbc:postgresql://localhost/zensus_test");

    /**
     * The user name goes into the first text component that find returns and the password into the
     * password field, both on the event thread.
     */
    static void login(Window dialog, String user, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextComponent.class, f -> true).setText(user);
            find(dialog, JTextComponent.class, f -> f instanceof javax.swing.JPasswordField).setText(password);
        });
        // The click is queued with invokeLater rather than invokeAndWait, so a modal message shown
        // by the OK handler cannot block the test thread.
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
    }

    /** An empty test database, the stand-in serving it on a free port, and the client started against it. */
    static void startServerAndClient(File home) throws Exception {
        // Assumptions skip the test rather than fail it when no display or no database is there.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Dropping and recreating the public schema leaves an empty database; any SQLException,
        // such as an unreachable server, turns into a skipped test.
        try (Connection db = DriverManager.getConnection(URL, "zensus", "zensus"); Statement st = db.createStatement()) {
            st.execute("DROP SCHEMA public CASCADE");
            st.execute("CREATE SCHEMA public");
        } catch (SQLException e) {
            assumeTrue(false, "needs the PostgreSQL test database (.ci/run makes it)");
        }
        int port;
        // Port 0 lets the operating system pick a free port. The socket is closed again before the
        // server binds, so the port is only very likely still free.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("db.url", URL);
        SurveyServer server = new SurveyServer();
        // A failing serve ends only this thread; the test sees it only as a timeout in a later
        // await.
        Thread serving = new Thread(() -> {
            try {
                server.serve(port);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "survey server");
        // As a daemon, the serving thread does not keep the JVM alive after the tests.
        serving.setDaemon(true);
        serving.start();
        // The properties file has to be in the redirected home before main starts, so that the
        // client reads the server's port from it.
        System.setProperty("user.home", home.getAbsolutePath());
        Files.writeString(new File(home, ".betreuer.properties").toPath(), "zensusserver.port=" + port + "\n");
        new Thread(() -> UnizensusBetreuer.main(new String[0]), "start").start();
    }

    /** Confirms the dialog until the next window shows (a click before the dialog is set up is lost). */
    static Window confirm(Window dialog, Class<?> next) throws Exception {
        // The loop runs up to 60 rounds of one second and clicks OK in rounds 0, 5, 10 and so on,
        // at most 12 clicks, so a click lost before the dialog was ready is repeated.
        for (int i = 0; i < 60; i++) {
            AtomicReference<Window> shown = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> shown.set(window(next)));
            if (shown.get() != null) {
                return shown.get();
            }
            if (i % 5 == 0) {
                SwingUtilities.invokeLater(() -> {
                    // The OK button is clicked only while the dialog is showing and has one;
                    // otherwise the round does nothing.
                    AbstractButton ok = dialog.isShowing() ? find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())) : null;
                    if (ok != null) {
                        ok.doClick();
                    }
                });
            }
            Thread.sleep(1000);
        }
        // After about 60 seconds without the next window, null is returned and callers assert on
        // it.
        return null;
    }

    static void disposeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void aWrongPasswordIsRefusedAndTheFirstAccountReachesTheCoordinationWindow(@TempDir File home) throws Exception {
        startServerAndClient(home);
        try {
            Window login = await(() -> window(LoginDialog.class));
            assertNotNull(login, "login dialog, after the server named the database");
            login(login, "Unizensus", "falsch");
            String refused = "Benutzername und/oder Passwort falsch.";
            Window message = await(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && find(w, JLabel.class, l -> refused.equals(l.getText())) != null) {
                        return w;
                    }
                }
                return null;
            });
            assertNotNull(message, "the server's ERROR AUTH shows as the dialog's message");
            SwingUtilities.invokeAndWait(() -> find(message, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());

            login(login, "Unizensus", "");
            Window areas = await(() -> window(AreaSelectionDialog.class));
            assertNotNull(areas, "area selection");
            Window coordination = confirm(areas, CoordinationPanelBase.class);
            assertNotNull(coordination, "global coordination window");
            ZensusStartTest.mainTilesShowWhatTheyOpen(coordination);
        } finally {
            disposeAll();
        }
    }

    /** The purge of the internal error log on the server's database keeps the youngest 5000 entries. */
    @Test
    void thePurgeOfTheErrorLogKeepsTheYoungestEntries(@TempDir File home) throws Exception {
        startServerAndClient(home);
        try (Connection db = DriverManager.getConnection(URL, "zensus", "zensus"); Statement st = db.createStatement()) {
            assertNotNull(await(() -> window(LoginDialog.class)), "login dialog, after the server named the database");
            // The insert adds 5002 rows dated 1 to 5002 minutes in the past; the assertion below
            // expects 5001 rows to remain after the purge.
            st.executeUpdate("INSERT INTO internalerror (message, timestmp) SELECT 'Fehler', now() - i * interval '1 minute'"
                    + " FROM generate_series(1, 5002) i");
            InternalErrorLog.purgeOldEntries();
            ResultSet left = st.executeQuery("SELECT count(*) FROM internalerror");
            left.next();
            assertEquals(5001, left.getInt(1), "all entries from the 5001st youngest on are kept");
        } finally {
            disposeAll();
        }
    }
}
