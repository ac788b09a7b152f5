/*
 * Drives the Questor desktop application end to end on a real display, and supplies the polling
 * helpers that other tests import statically. await repeatedly runs a probe on the Swing event
 * thread until it yields non-null, window picks a showing top-level window by class, and find
 * walks a container tree for a showing component matching a predicate. The test starts the
 * application on its own thread with user.home pointed at a temporary directory. It then clicks
 * through the welcome screen, edits settings, adds a wave, saves and tries to quit, and disposes
 * every window at the end.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Questor edition as a new user starts it: the welcome screen creates an empty survey, its
 * window opens in demo mode (no licence key), its "Umfrage" page lists a wave made there, and saving writes the
 * survey file with its database.
 */
class QuestorStartTest {

    /**
     * Polls at most 240 times with 250 ms pauses, about 60 seconds plus probe time, then returns
     * null, which callers turn into a failed assertNotNull. The probe runs through invokeAndWait
     * so it reads Swing state on the event thread, and the AtomicReference carries its result
     * back; invokeAndWait throws if called from the event thread itself, so await must be called
     * off it.
     */
    static <T> T await(Supplier<T> probe) throws Exception {
        for (int i = 0; i < 240; i++) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> found.set(probe.get()));
            if (found.get() != null) {
                return found.get();
            }
            // The pause happens outside invokeAndWait, so the event thread stays free to process
            // the application's work between tries.
            Thread.sleep(250);
        }
        return null;
    }

    /**
     * Returns the first match in Window.getWindows order; hidden or disposed windows are skipped,
     * so a dialog that has just closed is no longer found.
     */
    static Window window(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Searches depth first, testing each component before its children; a match that is not
     * showing is skipped, but its children are still searched.
     */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> which) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing() && which.test(type.cast(k))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T b = find((Container) k, type, which);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    void anEmptySurveyOpensInItsWindowAndIsSavedToItsFile(@TempDir File home) throws Exception {
        // Without a display the test is skipped rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        // The application starts on a thread of its own, so the test thread stays free to poll for
        // the windows it opens.
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();

        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        // invokeLater does not wait for the click's handling, so the test keeps polling even if
        // that handling blocks the event thread.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());

        SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        assertNotNull(main, "survey window");
        assertNotNull(await(() -> find(main, javax.swing.JLabel.class, l -> "Demoversion".equals(l.getText()))),
                "without a licence key the window says it is the demo");
        String release = de.talvano.zensus.Initializer.getReleaseName();
        assertTrue(release.startsWith("Questor"), "the splash names the edition: " + release);

        // the confirm page's "speichern" stores the target of its finish link at once
        QuestorConfirmPage confirm = new QuestorConfirmPage();
        // The confirm page is placed in a throwaway frame so its components are showing, which
        // find requires.
        javax.swing.JFrame frame = new javax.swing.JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(confirm);
            frame.pack();
            frame.setVisible(true);
            confirm.reset();
            AbstractButton save = find(confirm, AbstractButton.class, b -> "speichern".equals(b.getText()));
            java.util.List<Component> row = java.util.Arrays.asList(save.getParent().getComponents());
            ((javax.swing.JTextField) row.get(row.indexOf(save) - 1)).setText("http://example.org/ende");
            save.doClick();
            frame.dispose();
        });
        assertEquals("http://example.org/ende",
                DefaultSetting.finishRedirectUrl.getValue(AppContext.getCurrentEvaluation()), "the finish link's target");

        // the start page names the "Umfrage" page on its button; in a mode of several waves the page opens from
        // Ansichten (its icon file was taken for the reason why it can't) and lists the wave made on it
        assertNotNull(find(main, AbstractButton.class, b -> "Umfrage".equals(b.getText())), "start page button");
        javax.swing.JLabel mode = find(main, javax.swing.JLabel.class, l -> String.valueOf(l.getText()).startsWith("Modus:"));
        // Several buttons read "Ändern", so the one for the mode is picked by position: above the
        // mode label's bottom edge and left of its right edge plus 20 pixels.
        SwingUtilities.invokeLater(() -> find(main, AbstractButton.class, b -> "\u00c4ndern".equals(b.getText())
                && b.getY() < mode.getY() + mode.getHeight() && b.getX() < mode.getX() + mode.getWidth() + 20).doClick());
        Window modes = await(() -> window(ProjectModeDialog.class));
        SurveyMasterDataAndSettingsTest.choose(modes, "Modus:", "Mehrere Wellen, verschiedene");
        ZensusEvaluationMenuTest.ok(modes);
        ZensusEvaluationMenuTest.choose(main, "Umfrage");
        // If any dialog is showing, the probe returns its texts instead, so an error message ends
        // the wait and appears in the failed assertEquals.
        assertEquals("Wellen anlegen", await(() -> {
            java.util.List<String> error = new java.util.ArrayList<>();
            Window w = window(JDialog.class);
            if (w != null) {
                SurveyMasterDataAndSettingsTest.collect(w, error);
            }
            return w != null ? String.join(" ", error)
                    : find(main, AbstractButton.class, b -> "Wellen anlegen".equals(b.getToolTipText())) != null
                            ? "Wellen anlegen" : null;
        }));
        SurveyMasterDataAndSettingsTest.open(main, "Wellen anlegen");
        SurveyMasterDataAndSettingsTest.type(main, "Name", "Zweite Welle");
        SurveyMasterDataAndSettingsTest.press(main, "Anlegen");
        SurveyMasterDataAndSettingsTest.open(main, "Liste der Umfragen");
        assertEquals("Zweite Welle", await(() -> {
            // Two rows means the first wave plus the one just made; row 1, column 0 holds the new
            // wave's name.
            javax.swing.JTable t = find(main, javax.swing.JTable.class, x -> x.getRowCount() == 2);
            return t == null ? null : String.valueOf(t.getValueAt(1, 0));
        }));

        File surveyFile = new File(home, "umfrage." + main.getFileExtension());
        main.file = surveyFile;
        new SaveTask(main).execute();
        assertTrue(surveyFile.isFile(), "survey file written");
        // Waits up to 12 × 250 ms = 3 seconds for a dialog to appear before asserting that none
        // did.
        for (int i = 0; i < 12 && window(JDialog.class) == null; i++) {
            Thread.sleep(250);
        }
        assertNull(window(JDialog.class), "no error dialog after loading the new survey");
        try (ZipFile zip = new ZipFile(surveyFile)) {
            String script = new String(zip.getInputStream(zip.getEntry("questordb.script")).readAllBytes(),
                    StandardCharsets.UTF_8);
            // The survey file is a zip archive; its questordb.script entry holds the database as
            // SQL inserts, searched here for the person and event rows.
            assertTrue(script.contains("INSERT INTO PERSON VALUES(1,0,'','dummy',3,")
                    && script.contains("INSERT INTO VERANSTALTUNG VALUES(1,1,1,1,"),
                    "the file holds the survey's wave, with the dummy category and lecturer");

            // "Speichern", then "Beenden": nothing is asked of the file just saved (the exit is refused)
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("the test goes on");
                }
            });
            ZensusEvaluationMenuTest.choose(main, Messages.getDefaultMessage("filedb.mi.save"));
            // Quitting only after the action queue is empty ensures the save has finished, so the
            // file counts as saved when the quit starts.
            assertNotNull(await(() -> de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? main : null));
            ZensusEvaluationMenuTest.choose(main, Messages.getDefaultMessage("filedb.mi.quit"));
            Window quit = await(() -> window(ExitDialog.class));
            String exit = Messages.getDefaultMessage("exitdialog.bt.exit");
            SwingUtilities.invokeLater(() -> find(quit, AbstractButton.class, b -> exit.equals(b.getText())).doClick());
            String ask = Messages.getDefaultMessage("filedbsave.msg");
            String refused = Messages.getDefaultMessage("actionrunner.wt.internal.error");
            // Whichever text shows first wins, the save prompt or the internal-error message; only
            // the latter passes, since an exit refused by the security manager surfaces as that
            // error.
            assertEquals(refused, await(() -> {
                for (Window w : Window.getWindows()) {
                    java.util.List<String> texts = new java.util.ArrayList<>();
                    SurveyMasterDataAndSettingsTest.collect(w, texts);
                    if (w.isShowing() && texts.contains(ask)) {
                        return ask;
                    }
                    if (w.isShowing() && texts.stream().anyMatch(t -> t.startsWith(refused))) {
                        return refused;
                    }
                }
                return null;
            }));
        } finally {
            // Clearing the security manager and disposing all windows lets later tests in the same
            // JVM start without leftover windows and with System.exit working again.
            System.setSecurityManager(null);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
