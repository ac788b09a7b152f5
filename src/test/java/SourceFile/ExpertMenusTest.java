/*
 * Starts the program in expert mode with the user home in a temporary directory, fills the exam
 * through the cheats dialog, then works through items of the file and Experte menus one after
 * another in a single test. Each step opens a window, waits for it by polling, checks what it
 * shows or what it changed, and closes it before the next step. All steps share the one main
 * window, the static Application data and the autosave thread, which is read by reflection. The
 * order matters: the statistics and the reset both need the answers the fill created, and the test
 * ends by cancelling the quit question and then disposing the main window.
 */
package SourceFile;

import static SourceFile.ProgramDriver.all;
import static SourceFile.ProgramDriver.await;
import static SourceFile.ProgramDriver.button;
import static SourceFile.ProgramDriver.click;
import static SourceFile.ProgramDriver.dialog;
import static SourceFile.ProgramDriver.menu;
import static SourceFile.ProgramDriver.msg;
import static SourceFile.ProgramDriver.texts;
import static SourceFile.ProgramDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The menus of an exam in expert mode: the Experte menu (database statistics and their reset,
 * autosave pause and start, the internal error, active features), the SQL console, the import of
 * exam parameters, the preferences, the reset of the exam and the question on quitting.
 */
class ExpertMenusTest {

    /**
     * The menu titles are looked up by message key rather than written as literals, so a reworded
     * message does not break the menu lookup.
     */
    private static String file() {
        return msg("filedb.mt.file");
    }

    private static String expert() {
        return msg("filedb.mt.expert");
    }

    /** A showing window with a label that shows the text. */
    private static Window showing(String label) {
        // Every window AWT knows is checked, dialogs included; the label text must match exactly,
        // and null tells await to keep polling.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && all(w, JLabel.class).stream().anyMatch(l -> label.equals(l.getText()))) {
                return w;
            }
        }
        return null;
    }

    private static boolean paused() throws Exception {
        // The private static field is read by reflection; if it is null, reading paused throws a
        // NullPointerException, which the probes below wrap.
        Field f = BackupManager.class.getDeclaredField("backupThread");
        f.setAccessible(true);
        return ((AutoSaveThread) f.get(null)).paused;
    }

    private static void sql(Window console, String statement) throws Exception {
        // The text is set and the key is sent in one task on the event thread, so the listeners
        // see the new statement.
        SwingUtilities.invokeAndWait(() -> {
            // The first JTextArea that all returns is taken as the input field.
            JTextArea input = all(console, JTextArea.class).get(0);
            input.setText(statement);
            // The Enter press goes straight to each KeyListener instead of through the event
            // queue, so only listeners react to it.
            for (KeyListener l : input.getKeyListeners()) {
                l.keyPressed(new KeyEvent(input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
    }

    /** The spinner beside the label, shown or not (the page has tabs). */
    private static JSpinner spinnerBeside(Container c, String label) {
        // Searches depth first and, unlike the driver's find, does not test isShowing.
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && label.equals(((JLabel) k).getText())) {
                // Scans the label's siblings from the label's own index onward; for a row [label,
                // spinner] with the label at 0, row[1] is returned. A row without a spinner lets
                // the search go on into nested containers.
                Component[] row = k.getParent().getComponents();
                for (int i = java.util.Arrays.asList(row).indexOf(k); i < row.length; i++) {
                    if (row[i] instanceof JSpinner) {
                        return (JSpinner) row[i];
                    }
                }
            }
            if (k instanceof Container) {
                JSpinner s = spinnerBeside((Container) k, label);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    private static File examFileWithParams(File dir, String name, String params) throws Exception {
        File f = new File(dir, name);
        // The archive holds only the parameters entry, written in ISO-8859-1, the encoding
        // java.util.Properties reads from streams; closing the stream writes the zip directory
        // before the file is returned.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("examparams.properties"));
            zip.write(params.getBytes(StandardCharsets.ISO_8859_1));
            zip.closeEntry();
        }
        return f;
    }

    @Test
    void theFileAndExpertMenusWorkOnAFilledExam(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // The home is set before the start so that the program reads and writes only inside the
        // temporary directory.
        System.setProperty("user.home", home.getAbsolutePath());
        Application main = ProgramDriver.startNewExam("-e");
        assertNotNull(main, "main window");
        // Confirming the cheats dialog fills the exam; the await below polls until answers exist.
        menu(main, file(), msg("klausmain.mi.cheats"));
        Window cheat = await(() -> window(CheatDialog.class));
        click(button(cheat, "OK"));
        assertNotNull(await(() -> Application.hasAnyAnswers() ? "" : null), "demo fill");
        // The set is a sample of the generator's names, and the check below relies on 2000 draws
        // covering every first name it can return.
        java.util.Set<String> firstNames = new java.util.HashSet<>();
        for (int i = 0; i < 2000; i++) {
            firstNames.add(RandomNames.randomFirstName());
        }
        for (Course2 c : Application.getParticipants()) {
            assertTrue(firstNames.contains(c.getLecturer().getFirstName()), c.getLecturer().getFirstName() + " " + c.getLecturer().getName14());
        }
        // the main screen counts them
        String twenty = Messages.getDefaultMessage("klausstate.participants", 20);
        assertNotNull(await(() -> all(main, JLabel.class).stream().anyMatch(l -> twenty.equals(l.getText())) ? "" : null), "main screen: " + twenty);

        // Database statistics, then their reset.
        menu(main, expert(), msg("filedb.mi.dbstats"));
        Window stats = await(() -> dialog(msg("filedb.ti.dbstats")));
        assertTrue(texts(stats).get(0).startsWith("total Executions="), texts(stats).get(0));
        // A count of zero would mean the fill ran no statements.
        assertFalse(texts(stats).get(0).startsWith("total Executions=0 "));
        int before = executions(texts(stats).get(0));
        click(button(stats, "OK"));
        menu(main, expert(), msg("filedb.mi.clear.dbstats"));
        // The pause gives the reset time to take effect before the statistics are opened again.
        Thread.sleep(500);
        menu(main, expert(), msg("filedb.mi.dbstats"));
        Window cleared = await(() -> dialog(msg("filedb.ti.dbstats")));
        // the open window may run a few statements of its own between the reset and the display
        assertTrue(executions(texts(cleared).get(0)) < before, texts(cleared).get(0));
        click(button(cleared, "OK"));

        // Autosave pause and start.
        menu(main, expert(), msg("filedb.autosave.suspend"));
        // Returning "" stands for success because await treats null as not yet; the checked
        // reflection exceptions are wrapped since a Supplier cannot throw them.
        assertNotNull(await(() -> {
            try {
                return paused() ? "" : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }), "autosave paused");
        menu(main, expert(), msg("filedb.autosave.start"));
        assertNotNull(await(() -> {
            try {
                return paused() ? null : "";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }), "autosave started again");

        // The internal error: the error dialog and, behind "Erweitert", its log.
        menu(main, expert(), "Internen Fehler verursachen");
        Window error = await(() -> dialog(msg("errordialog.wt")));
        click(button(error, msg("errordialog.bt.extended")));
        // The details window is the other showing dialog that carries the close button; the error
        // dialog itself is excluded.
        Window details = await(() -> {
            for (Window d : Window.getWindows()) {
                if (d.isShowing() && d != error && d instanceof javax.swing.JDialog && button((Container) d, msg("errordialog.bt.closewindow")) != null) {
                    return d;
                }
            }
            return null;
        });
        assertTrue(texts(details).stream().anyMatch(t -> t.contains("java.lang.IllegalArgumentException")), texts(details).toString());
        click(button(details, msg("errordialog.bt.closewindow")));
        click(button(error, "OK"));
        menu(main, expert(), "Aktive Features");
        Window features = await(() -> window(FeatureListDialog.class));
        click(button(features, "OK"));

        // The SQL console: a query fills the table, a wrong statement shows the database's message.
        menu(main, file(), msg("filedb.mi.sql"));
        Window console = await(() -> window(SqlAccessDialog.class));
        sql(console, "SELECT id, name FROM veranstaltung");
        // Polls until the query's result table holds 20 rows.
        assertNotNull(await(() -> all(console, JTable.class).get(0).getRowCount() == 20 ? "" : null), "20 rows");
        sql(console, "UPDATE nosuchtable SET x = 1");
        // A failed statement must show a label naming the unknown table.
        assertNotNull(await(() -> all(console, JLabel.class).stream().anyMatch(l -> l.getText() != null && l.getText().contains("NOSUCHTABLE")) ? "" : null));
        click(button(console, msg("dia.bt.close")));

        // Import of exam parameters from another exam file; a file without them is refused.
        File wrong = new File(home, "wrong.klaus");
        Files.write(wrong.toPath(), "kein Archiv".getBytes(StandardCharsets.UTF_8));
        menu(main, file(), msg("examparams.import.ti"));
        Window wizard = await(() -> window(ExamParamsImportPage.class));
        click(button(wizard, msg("filelocator.bt.choose")));
        ProgramDriver.choose(wrong);
        // The pause lets the file chooser close and the wizard take the path.
        Thread.sleep(1000);
        click(button(wizard, msg("generic.bt.finish")));
        Window refused = await(() -> showing(msg("examparams.import.no.params.error")));
        click(button(refused, "OK"));
        File other = examFileWithParams(home, "other.klaus", "metadata.language=de\ndbparams.pqsHdr=Kopfzeile aus der anderen Klausur\n");
        // After the refusal the wizard is awaited again and the valid file is chosen.
        Window wizard2 = await(() -> window(ExamParamsImportPage.class));
        click(button(wizard2, msg("filelocator.bt.choose")));
        ProgramDriver.choose(other);
        Thread.sleep(1000);
        click(button(wizard2, msg("generic.bt.finish")));
        Window done = await(() -> window(InfoDialog.class));
        click(button(done, "OK"));
        // The collected parameters are grouped by prefix, so dbparams.pqsHdr from the archive is
        // found as pqsHdr in the dbparams group.
        HashMap params = (HashMap) new ParamCollector().collect(Application.getDocumentRoot()).get("dbparams");
        assertEquals("Kopfzeile aus der anderen Klausur", params.get("pqsHdr"));

        // Datei > Einstellungen: the autosave interval is kept.
        menu(main, file(), msg("filedb.mi.prefs"));
        Window prefs = await(() -> window(CsvPreferencesPage.class));
        // setValue runs on the event thread; the spinner may sit on a tab that is not shown.
        SwingUtilities.invokeAndWait(() -> spinnerBeside(prefs, msg("filedbpreferences.interval.for.autosave")).setValue(7));
        click(button(prefs, "OK"));
        assertNotNull(await(() -> AppPreferences.getInt("user.autosave_interval") == 7 ? "" : null), "interval saved");
        // Saving the preferences is followed by an info dialog that must be closed before the next
        // menu.
        Window restart = await(() -> window(InfoDialog.class));
        click(button(restart, "OK"));

        // Zurücksetzen: only the results are deleted.
        menu(main, file(), msg("klaus.in.reset.user.interface"));
        Window reset = await(() -> window(KlausResetDialog.class));
        // doClick runs inside invokeAndWait, so the radio button is selected before the warning
        // text is read.
        SwingUtilities.invokeAndWait(() -> button(reset, msg("klausreset.rb.only.delete.results")).doClick());
        assertTrue(((KlausResetDialog) reset).warningPane.getTextPane().getText().contains("\n"), "each reset warning on a line of its own");
        click(button(reset, "OK"));
        // The reverse of the fill check: "" once no answers are left.
        assertNotNull(await(() -> Application.hasAnyAnswers() ? null : ""), "results deleted");
        assertEquals(20, Application.getParticipants().size());

        // Beenden asks first; cancelling keeps the program open.
        menu(main, file(), msg("filedb.mi.quit"));
        Window quit = await(() -> window(ExitDialog.class));
        assertNotNull(showing(msg("exitdialog.qu.exit")));
        // Cancelling runs synchronously, so the main window's state is checked only after the
        // dialog has handled it.
        SwingUtilities.invokeAndWait(() -> button(quit, msg("generic.bt.cancel")).doClick());
        assertTrue(main.isShowing());
        ProgramDriver.dispose(main);
    }

    private static int executions(String stats) {
        // With (?s) the dot also matches line breaks, so the whole text is replaced by the
        // captured digits; "total Executions=153 ..." gives 153. Without the prefix the text stays
        // unchanged and parseInt throws a NumberFormatException.
        return Integer.parseInt(stats.replaceAll("(?s)^total Executions=(\\d+).*$", "$1"));
    }
}
