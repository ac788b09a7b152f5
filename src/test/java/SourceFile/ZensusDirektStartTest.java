/*
 * Runs the Zensus-Direkt entry point the way a new user would, on its own thread, with user.home
 * pointed at a temporary directory. It clicks the welcome screen's button for a new empty survey
 * and waits for the EvaluationDocument window. It then checks three things in order: the white
 * labels are readable against their background, the home panel's switch starts a web server on a
 * freshly found port that serves the portal page, and saving writes a zip whose database script
 * marks the edition and holds evaluation 1. Every window is disposed at the end.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ZIAB edition (Zensus-Direkt) as a new user starts it: the welcome screen creates an empty
 * evaluation file, the EvaluationDocument window opens on it, and saving writes the file.
 */
class ZensusDirektStartTest {

    @Test
    void anEmptyEvaluationFileOpensInItsWindowAndIsSaved(@TempDir File home) throws Exception {
        // Real windows are needed, so the test is skipped when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Points the home directory at the empty temp folder, so whatever the program reads from
        // or writes to the user's home starts empty.
        System.setProperty("user.home", home.getAbsolutePath());
        // main runs on a separate thread, so the test thread stays free to poll for the windows it
        // opens.
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();

        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        // invokeLater does not wait for the click's handling, so the test goes straight on to
        // polling for the evaluation window.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());

        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        assertNotNull(main, "evaluation window");
        // the home panel's white headings (Papier, Online, Webserver, the status row) read on what is painted behind them
        SwingUtilities.invokeAndWait(() -> ExamProgramStartTest.readable(main.getRootPane(), ProgramDriver.all(main, javax.swing.JLabel.class).stream()
                .filter(l -> java.awt.Color.WHITE.equals(l.getForeground())).toList(), java.util.List.of()));

        // The home panel's "ein" starts the web server on the configured port; it serves the portal's start page.
        int port;
        // Binding port 0 lets the system pick a free port. The socket closes at the end of the
        // block, so the port is released for the web server.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The port is stored before the switch is clicked, so starting the server uses it.
        AppPreferences.setInt("webserver.port", port);
        RoundedLabel on = await(() -> find(main, RoundedLabel.class, l -> "Webserver einschalten".equals(l.getToolTipText())));
        assertNotNull(on, "web server switch of the home panel");
        // RoundedLabel is a label, not a button, so a single MOUSE_CLICKED event at (5, 5) is
        // dispatched to it directly on the event thread.
        SwingUtilities.invokeAndWait(() -> on.dispatchEvent(new java.awt.event.MouseEvent(on,
                java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, 1)));
        // await gets "" once the server runs and null before that, so a non-null result means it
        // came up.
        assertNotNull(await(() -> WebServer.isRunning() ? "" : null), "web server running");
        // Fetches the portal's "/app" page over loopback on the chosen port and decodes it as
        // UTF-8.
        String page = new String(new java.net.URL("http://127.0.0.1:" + port + "/app").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(page.contains("Online-Umfragen"), page);
        // Stopping the server keeps it from running on into later tests.
        WebServer.stop();

        File file = new File(home, "evaluation." + main.getFileExtension());
        // The file name uses the document's own extension and is set on the window, so SaveTask
        // writes to a known place.
        main.file = file;
        new SaveTask(main).execute();
        // The saved file is a zip. Its "zensusdb.script" entry holds the database as SQL text,
        // which the checks below search.
        try (ZipFile zip = new ZipFile(file)) {
            String script = new String(zip.getInputStream(zip.getEntry("zensusdb.script")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(script.contains("'zensusdirekt'"), "a file of the ZIAB edition");
            // The regex needs the INSERT for id 1 and the text 'Evaluation' on the same line,
            // because [^\n]* cannot cross a line break.
            assertTrue(Pattern.compile("INSERT INTO EVALUATION VALUES\\(1,[^\\n]*'Evaluation'").matcher(script).find(),
                    "whose evaluation 1, the one the window opens, is the file's evaluation");
        } finally {
            // Disposes every window, whether the checks passed or not.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
