/*
 * Drives the running program's Help menu end to end. A one-time setup points the program's
 * settings at three HTTP servers on free local ports, starts the program, passes the demo choice,
 * declines the update offered at start and opens an exam window that all tests share. Each test
 * then picks menu entries, waits for the windows that open, reads their texts and presses their
 * buttons, through helpers that poll Swing on the event thread. Methods run in name order, and
 * after each test every window except the exam window is disposed.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.common.UpdateFile;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Help menu of the exam program as a new user meets it, with the servers outside the program
 * (licence server, update site, bug report receiver) replaced by the stand-ins of stubs/servers on
 * this machine. The settings that point the program at them are written with the preferences tool
 * before the start, as the README says; the start itself checks for an update.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class HelpMenuTest {

    @TempDir
    static File home;
    /**
     * Folder the update server serves from. writeVersion and the update test put their files here.
     */
    static File updates;
    /**
     * Folder the bug report receiver writes into. The bug report test expects exactly one file
     * here.
     */
    static File reports;
    /**
     * The exam window opened by the setup. window() skips it and closeDialogs keeps it open.
     */
    static Application main;
    /**
     * Address of the running receiver, kept so the bug report test can restore the setting after
     * pointing it at a dead port.
     */
    static String bugReportUrl;

    /**
     * Runs the probe on the event thread up to 120 times, 250 ms apart, which is about 30 seconds.
     * It returns the first non-null result, or null once the time runs out, and callers turn that
     * null into a failure with assertNotNull. invokeAndWait keeps every read of Swing state on the
     * event thread.
     */
    private static <T> T await(Supplier<T> probe) throws Exception {
        for (int i = 0; i < 120; i++) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> found.set(probe.get()));
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(250);
        }
        return null;
    }

    /** The showing window of the type whose texts hold the given text (null: any). */
    private static Window window(Class<?> type, String text) {
        // Windows are scanned in the order Window.getWindows returns them, and the first match
        // wins. During the setup main is still null, so no window is excluded then.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w) && w != main && (text == null || texts(w).contains(text))) {
                return w;
            }
        }
        return null;
    }

    /**
     * Collects the text of every label and text component below the container, depth first, one
     * per line. Unlike find, it does not check whether a component is showing.
     */
    private static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) {
                sb.append(((JLabel) k).getText()).append('\n');
            } else if (k instanceof JTextComponent) {
                sb.append(((JTextComponent) k).getText()).append('\n');
            }
            if (k instanceof Container) {
                sb.append(texts((Container) k));
            }
        }
        return sb.toString();
    }

    /**
     * Depth-first search that returns the first showing component of the type that the predicate
     * accepts, or null. A component that does not match is still searched inside.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> which) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing() && which.test(type.cast(k))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The button is awaited because it may not be showing yet. The click is queued with
     * invokeLater, because a button that opens a modal dialog would not return until that dialog
     * closed, and the test thread would hang.
     */
    private static void click(Window w, String text) throws Exception {
        AbstractButton b = await(() -> find(w, AbstractButton.class, x -> text.equals(x.getText())));
        assertNotNull(b, text);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Looks only at the direct entries of each top-level menu and matches their text exactly.
     * Entries nested inside a submenu are not reached.
     */
    private static JMenuItem menuItem(String text) {
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = main.getJMenuBar().getMenu(i);
            for (Component k : menu.getMenuComponents()) {
                if (k instanceof JMenuItem && text.equals(((JMenuItem) k).getText())) {
                    return (JMenuItem) k;
                }
            }
        }
        return null;
    }

    /**
     * The entry is found by the default message text for the key, and the click is queued for the
     * same reason as in click.
     */
    private static void choose(String key) {
        JMenuItem item = menuItem(Messages.getDefaultMessage(key));
        assertNotNull(item, key);
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * Binding port 0 lets the system choose an unused port. The socket is closed at once so that a
     * server can bind that port next.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Writes one setting through the preferences tool's main, with the node as the first argument
     * and the key and value after it, before the program starts and reads it.
     */
    private static void setting(String key, String value) {
        UpdateFile.main(new String[] {"klaus/devel-klaus", key, value});
    }

    /**
     * The first line names the newest update file, which is compared with the update.filename
     * setting. With klaus-4.0.0.zip installed, writing klaus-4.0.1.zip makes an update available,
     * and writing klaus-4.0.0.zip reports none.
     */
    private static void writeVersion(String current) throws Exception {
        Files.write(new File(updates, "version.txt").toPath(),
                (current + "\nNeue Druckvorlage\n").getBytes(StandardCharsets.UTF_8));
    }

    @BeforeAll
    static void startWithStandIns() throws Exception {
        // Without a display the whole class is skipped rather than failed, since every test needs
        // the windows opened here.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Redirecting the home folder keeps the files the program writes there inside this run's
        // temporary folder.
        System.setProperty("user.home", home.getAbsolutePath());
        // the downloads of updates go to temporary files
        System.setProperty("java.io.tmpdir", home.getAbsolutePath());
        updates = new File(home, "updates");
        reports = new File(home, "reports");
        updates.mkdirs();
        int licence = freePort();
        int update = freePort();
        int bugs = freePort();
        servers.LicenceServer.main(new String[] {String.valueOf(licence)});
        servers.UpdateServer.main(new String[] {String.valueOf(update), updates.getPath()});
        servers.BugReportReceiver.main(new String[] {String.valueOf(bugs), reports.getPath()});
        setting("licence.activation.url", "http://127.0.0.1:" + licence + "/lizenzen/cgi_supplement.php");
        setting("update.url", "http://127.0.0.1:" + update + "/");
        bugReportUrl = "http://127.0.0.1:" + bugs + "/bugreporter/index.php";
        setting("bugreport.url", bugReportUrl);
        // The build has retoo.downloadable=false; an installation that may update checks at start.
        setting("retoo.downloadable", "true");
        setting("update.filename", "klaus-4.0.0.zip");
        writeVersion("klaus-4.0.1.zip");

        // The program starts on a thread of its own, so this thread can go on polling for its
        // windows.
        new Thread(() -> KlausMain.main(new String[0]), "start").start();
        Window demo = await(() -> window(DemoSelectionFrame.class, null));
        assertNotNull(demo, "demo window");
        click(demo, Messages.getDefaultMessage("demoselectionframe.bt.startdemo"));

        // The check at start finds klaus-4.0.1.zip newer than the installed klaus-4.0.0.zip.
        Window offer = await(() -> window(UpdateInfoDialog.class, null));
        assertNotNull(offer, "update offered at start");
        // Declining the offer lets the start go on to the start page.
        click(offer, Messages.getDefaultMessage("checkupdatedia.cancel"));

        Window start = await(() -> window(SelectionDialog.class, null));
        assertNotNull(start, "start page");
        String newExam = Messages.getDefaultMessage("klaustartup.tt.create.new");
        // The create button is located by its tooltip text.
        AbstractButton create = await(() -> find(start, AbstractButton.class, b -> newExam.equals(b.getToolTipText())));
        SwingUtilities.invokeLater(create::doClick);
        // Waits for any showing Application window. It becomes main for all the tests.
        main = (Application) await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Application) {
                    return w;
                }
            }
            return null;
        });
        assertNotNull(main, "main window");
    }

    @AfterEach
    void closeDialogs() throws Exception {
        // Disposal happens on the event thread, so that a dialog left open by one test cannot be
        // matched by the next test's window lookups. The update test also calls this between its
        // steps.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w != main && w.isShowing() && !(w instanceof Application)) {
                    w.dispose();
                }
            }
        });
    }

    @Test
    void aboutShowsVersionAndHandbookOpensWithF1() throws Exception {
        choose("klausmain.mi.about");
        Window about = await(() -> window(KlausAboutDialog.class, null));
        assertNotNull(about, "about dialog");
        // The expected line is the formatted version message with the program's release name
        // filled in.
        assertTrue(texts(about).contains(Messages.getDefaultMessage("aboutdia.in.version", Initializer.getReleaseName())));

        JMenuItem handbook = menuItem(Messages.getDefaultMessage("mainscreen.main.manual"));
        assertNotNull(handbook, "handbook entry in the Help menu");
        // F1 with no modifier is the handbook's shortcut.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), handbook.getAccelerator());
        // The demo runs the extended edition: its handbook is the second of the folder.
        File manual = main.getManualFile();
        assertEquals("Klaus-Handbuch_Erweitert.pdf", manual.getName());
        // Read as ISO-8859-1, each byte becomes exactly one character, so the start of the file
        // can be compared with the PDF signature %PDF.
        assertTrue(new String(Files.readAllBytes(manual.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    void currentViewHelpNamesTheViewOnce() throws Exception {
        // Berichte, whose help text is its title: the title stands once, as the heading
        NavigationItem reports = (NavigationItem) main.getSubordinatePerspectives().get(2);
        SwingUtilities.invokeAndWait(() -> main.showItem(reports, false));
        choose("klausmain.mi.current.view");
        Window help = await(() -> window(Window.class, reports.getTitle()));
        assertNotNull(help, "help of " + reports.getTitle());
        // Counts the occurrences of the title by splitting on it. One occurrence gives two pieces,
        // and 2 - 1 = 1. The limit -1 keeps an empty trailing piece, so an occurrence at the very
        // end still counts.
        assertEquals(1, texts(help).split(reports.getTitle(), -1).length - 1, texts(help));
        // Returns to the start view, so later tests do not begin in the reports view.
        SwingUtilities.invokeAndWait(AppContext::gotoStart);
    }

    @Test
    void bugReportOfAnErrorReachesTheReceiver() throws Exception {
        // Unlike the other entries, this one is looked up by its literal text, not by a message
        // key.
        JMenuItem cause = menuItem("Internen Fehler verursachen");
        SwingUtilities.invokeLater(cause::doClick);
        Window error = await(() -> window(javax.swing.JDialog.class, Messages.getDefaultMessage("errordialog.extended")));
        assertNotNull(error, "error dialog");
        click(error, Messages.getDefaultMessage("errordialog.bt.extended"));
        Window extended = await(() -> window(javax.swing.JDialog.class, Messages.getDefaultMessage("errordialog.sentfollowinginfo")));
        assertNotNull(extended, "details and bug report");
        SwingUtilities.invokeAndWait(() -> {
            // The comment goes into the editable text area that is still empty, and the sender
            // address goes into the first showing text field.
            find(extended, javax.swing.JTextArea.class, a -> a.isEditable() && a.getText().isEmpty()).setText("Nach Klick im Expertenmenue");
            find(extended, javax.swing.JTextField.class, f -> true).setText("pruefer@example.org");
        });
        // with the receiver out of reach the report stays to be sent again
        AppPreferences.setProperty("bugreport.url", "http://127.0.0.1:" + freePort() + "/bugreporter/index.php", false);
        click(extended, Messages.getDefaultMessage("errordialog.senderror"));
        // The failure message is formatted with the code (E123).
        Window failed = await(() -> window(Window.class, Messages.getDefaultMessage("errordialog.er.sentfailed", "(E123)")));
        assertNotNull(failed, "not sent");
        click(failed, Messages.getDefaultMessage("dia.bt.ok"));
        AppPreferences.setProperty("bugreport.url", bugReportUrl, false);
        // Waits until the failure notice has closed, so the second send starts without it showing.
        await(() -> failed.isShowing() ? null : true);
        click(extended, Messages.getDefaultMessage("errordialog.senderror"));
        assertNotNull(await(() -> window(Window.class, Messages.getDefaultMessage("errordialog.in.errorsent"))), "sent");

        // Only the second send reached the receiver, so its folder holds exactly one file.
        File[] files = reports.listFiles();
        assertEquals(1, files.length);
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("Subject: Interner Fehler in Aktion 'Internen Fehler verursachen'"), report);
        assertTrue(report.contains("From: pruefer@example.org"), report);
        assertTrue(report.contains("Nach Klick im Expertenmenue"), report);
        assertTrue(report.contains("InternalErrorAction2"), report);
        // the build and the system each have a line of their own
        assertTrue(report.contains("\n" + Messages.getDefaultMessage("errordialog.de.os", System.getProperty("os.name"),
                System.getProperty("os.version"), System.getProperty("os.arch")) + "\n"), report);
        // The address typed into the form is kept as a setting after the send.
        assertEquals("pruefer@example.org", AppPreferences.getProperty("bugreport.mailaddress"));
    }

    @Test
    void registrationRefusesEmptyInvalidAndUnknownCodesAndDemoStays() throws Exception {
        choose("klaus.mi.register");
        Window dialog = await(() -> window(LicenceDialog.class, null));
        assertNotNull(dialog, "licence dialog");
        String ok = Messages.getDefaultMessage("dia.bt.ok");

        // an empty field
        click(dialog, ok);
        Window missing = await(() -> window(Window.class, Messages.getDefaultMessage("licdia.er.licence.key.missing")));
        assertNotNull(missing, "empty key refused");
        click(missing, ok);

        // a key (over 20 characters) checked by the program's own licence code
        SwingUtilities.invokeAndWait(() -> ((LicenceDialog) dialog).keyArea.setText("QUJDREVGR0hJSktMTU5PUFFSU1RVVldYWVo="));
        // The earlier notice closes asynchronously after its OK click. Waiting until it is gone
        // stops a stale notice from being taken as the answer to the next OK.
        await(() -> window(Window.class, Messages.getDefaultMessage("licdia.er.licence.key.missing")) == null ? true : null);
        click(dialog, ok);
        Window invalid = await(() -> window(Window.class, Messages.getDefaultMessage("licence.er.invalid.key")));
        assertNotNull(invalid, "invalid key refused");
        click(invalid, ok);

        // a short activation code goes to the licence server, which refuses it
        SwingUtilities.invokeAndWait(() -> ((LicenceDialog) dialog).keyArea.setText("XK4-77Q"));
        // Likewise waits until the invalid-key notice has closed.
        await(() -> window(Window.class, Messages.getDefaultMessage("licence.er.invalid.key")) == null ? true : null);
        click(dialog, ok);
        // The refusal text quotes the code exactly as it was typed.
        assertNotNull(await(() -> window(Window.class, "\"XK4-77Q\" wird nicht freigeschaltet")), "activation refused");

        // After all three refusals no licence setting exists, and the program is still in demo
        // mode.
        assertNull(AppPreferences.getProperty("licence"), "no key stored");
        assertTrue(Initializer.isDemoMode(), "demo mode stays");
    }

    @Test
    void updateCheckReportsAnUpdateOrNoneAndChecksTheZip() throws Exception {
        String check = "klausmain.mi.check.for.update";

        // the installed update file is the current one
        writeVersion("klaus-4.0.0.zip");
        choose(check);
        assertNotNull(await(() -> window(Window.class, Messages.getDefaultMessage("filedbupdate.in.already.current"))), "up to date");
        // Closes the up-to-date notice, so the window lookups later in this test cannot find it.
        closeDialogs();

        // a newer one whose file is no zip
        writeVersion("klaus-4.0.1.zip");
        // The served update file holds plain text, so loading it after the offer is accepted fails
        // with error 47.
        Files.write(new File(updates, "klaus-4.0.1.zip").toPath(), "kein zip".getBytes(StandardCharsets.UTF_8));
        choose(check);
        Window offer = await(() -> window(UpdateInfoDialog.class, null));
        assertNotNull(offer, "update offered");
        click(offer, Messages.getDefaultMessage("dia.bt.ok"));
        assertNotNull(await(() -> window(Window.class, "Fehler 47 beim Laden der Updatedatei")), "no zip refused");

        // the download of a zip keeps it for the installation on restart
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(updates, "klaus-4.0.1.zip").toPath()))) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Klaus 4.0.1".getBytes(StandardCharsets.UTF_8));
        }
        // The download URL comes from the offer dialog of the previous step. execute runs the task
        // on the test thread, so the saved file can be read right after it.
        DownloadUpdateTask download = new DownloadUpdateTask(((UpdateInfoDialog) offer).getDownloadUrl());
        download.execute();
        // The task records where it saved the file in the user preferences, under
        // UpdateFile.getUpdateFileKey(false) in this node. Its bytes must equal the served zip
        // byte for byte.
        File saved = new File(java.util.prefs.Preferences.userRoot().node("de/talvano/klaus")
                .get(UpdateFile.getUpdateFileKey(false), null));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(updates, "klaus-4.0.1.zip").toPath()),
                Files.readAllBytes(saved.toPath())));
        saved.delete();

        // the same zip as the server sends it over its connection
        File zipFile = new File(updates, "klaus-4.0.1.zip");
        try (java.io.InputStream in = Files.newInputStream(zipFile.toPath())) {
            // This constructor takes the stream and its length, and the file's length is cast to
            // int for it.
            new DownloadUpdateTask(in, (int) zipFile.length()).execute();
        }
        saved = new File(java.util.prefs.Preferences.userRoot().node("de/talvano/klaus")
                .get(UpdateFile.getUpdateFileKey(false), null));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(zipFile.toPath()), Files.readAllBytes(saved.toPath())));
        saved.delete();
    }
}
