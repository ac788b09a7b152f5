/*
 * Exercises the survey window's settings dialog, its web server view, the master data pages, the
 * publish page and the new-evaluation dialog, driving them through Swing the way a user does and
 * checking the results in the preference files under the temporary home, in the survey's database
 * or in the saved survey file. A single setup starts the program with user.home in a temporary
 * directory, opens a new empty survey and keeps its window in main; all tests share this program
 * and its data. The helpers find a field as the component that follows its label in the same
 * parent (type, choose), click and then let the event queue drain (press), and read and close the
 * error dialog titled "Fehler" (message). Master data pages are hosted in frames of their own, and
 * a fresh page is made to show what earlier pages stored.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The survey window's settings dialog and web server view, and the master data pages (events with
 * their lecturer, persons, event types, categories, areas) on the survey's database, used the way a
 * user does: typing into the fields, pressing the buttons, reading the messages and tables.
 */
class SurveyMasterDataAndSettingsTest {

    /**
     * Temporary home directory; stored reads the preference files under it, and the survey file is
     * saved into it.
     */
    static File home;
    /**
     * The survey window opened in the setup, used for its menu bar, its pages and saving.
     */
    static SettingsFlags main;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        home = Files.createTempDirectory("survey").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        // Clicked with invokeLater so the test thread is not held up by the work the button
        // starts.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        assertNotNull(main, "survey window");
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Types the text into the field beside the label, as a user does (select all, type). */
    static void type(Container c, String label, String text) throws Exception {
        // A spinner gets the text parsed as an Integer, so a non-number throws; a text field gets
        // select-all and replaceSelection, which replaces any old value the way typing over it
        // does.
        Component field = beside(c, label);
        SwingUtilities.invokeAndWait(() -> {
            if (field instanceof JSpinner) {
                ((JSpinner) field).setValue(Integer.valueOf(text));
            } else {
                ((JTextField) field).selectAll();
                ((JTextField) field).replaceSelection(text);
            }
        });
    }

    static AbstractButton arrow(Container c, String icon) {
        // Matches by the icon's string form ending in the image's file name, such as "right.png",
        // since these buttons have no text.
        return find(c, AbstractButton.class, b -> b.getIcon() != null && b.getIcon().toString().endsWith(icon));
    }

    static Component beside(Container c, String label) throws Exception {
        JLabel l = await(() -> find(c, JLabel.class, x -> label.equals(x.getText())));
        assertNotNull(l, label);
        List<Component> row = Arrays.asList(l.getParent().getComponents());
        // Returns the next sibling of the label in its parent; if the label comes last, get throws
        // IndexOutOfBoundsException.
        return row.get(row.indexOf(l) + 1);
    }

    static void choose(Container c, String label, String item) throws Exception {
        JComboBox<?> box = (JComboBox<?>) beside(c, label);
        SwingUtilities.invokeAndWait(() -> {
            // Every item whose text contains the given part is selected in turn, so the last match
            // wins; "Becker" selects an item such as "Becker, Anna".
            for (int i = 0; i < box.getItemCount(); i++) {
                if (String.valueOf(box.getItemAt(i)).contains(item)) {
                    box.setSelectedIndex(i);
                }
            }
        });
        assertTrue(String.valueOf(box.getSelectedItem()).contains(item), label + " offers " + item);
    }

    static void press(Container c, Component button) throws Exception {
        // invokeLater keeps a modal dialog opened by the click from blocking; the sleep and the
        // empty invokeAndWait then let the click and the events queued before that empty task run
        // before the method returns.
        SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void press(Container c, String text) throws Exception {
        AbstractButton b = await(() -> find(c, AbstractButton.class, x -> text.equals(x.getText())));
        assertNotNull(b, text);
        press(c, b);
    }

    /**
     * The message of the dialog the program opened; the dialog is closed. Only its content pane is read: the
     * glass pane holds the wait text ProgressDialog2 lays over open dialogs while a task runs.
     */
    static String message() throws Exception {
        // Returns null until a showing dialog titled "Fehler" exists, so await keeps polling; the
        // dialog is disposed after its texts are read.
        return await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog
                        && "Fehler".equals(((javax.swing.JDialog) w).getTitle())) {
                    List<String> texts = new ArrayList<>();
                    collect(((javax.swing.JDialog) w).getContentPane(), texts);
                    w.dispose();
                    return String.join(" ", texts);
                }
            }
            return null;
        });
    }

    /**
     * Depth-first over all nested components, taking label texts that are not null and the text of
     * every text component.
     */
    static void collect(Container c, List<String> texts) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null) {
                texts.add(((JLabel) k).getText());
            }
            if (k instanceof JTextComponent) {
                texts.add(((JTextComponent) k).getText());
            }
            if (k instanceof Container) {
                collect((Container) k, texts);
            }
        }
    }

    static JMenuItem menuItem(String text) {
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenu m = main.getJMenuBar().getMenu(i);
            // Looks only at the direct items of each top-level menu, not into submenus; items that
            // are not menu items, such as separators, are returned as null and skipped.
            for (int j = 0; j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) {
                    return m.getItem(j);
                }
            }
        }
        return null;
    }

    static String stored(String key) throws Exception {
        // The JDK's file-based preferences keep each node in a prefs.xml below home/.java; the
        // first file with a matching entry wins, and the value is returned with any XML escapes
        // left as they are.
        try (Stream<java.nio.file.Path> files = Files.walk(new File(home, ".java").toPath())) {
            for (Object f : files.filter(p -> p.toString().endsWith("prefs.xml")).toArray()) {
                String xml = new String(Files.readAllBytes((java.nio.file.Path) f), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("<entry key=\"" + java.util.regex.Pattern.quote(key) + "\" value=\"([^\"]*)\"/>")
                        .matcher(xml);
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        return null;
    }

    @Test
    void settingsAreWrittenToTheUsersStoreAndShownAgain() throws Exception {
        JMenuItem settings = menuItem(Messages.getDefaultMessage("filedb.mi.prefs"));
        SwingUtilities.invokeLater(settings::doClick);
        Window dialog = await(() -> window(VectorListDialog.class));
        assertNotNull(dialog, "the settings dialog opens with its pages");
        JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        // The database, proxy and print tabs must all be present, in any order.
        assertTrue(titles.containsAll(Arrays.asList(Messages.getDefaultMessage("preferencesdialog.ti.database"),
                Messages.getDefaultMessage("pref.proxysettingstab.name"),
                Messages.getDefaultMessage("pref.printsettingstab.name"))), titles.toString());

        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(
                titles.indexOf(Messages.getDefaultMessage("pref.proxysettingstab.name"))));
        type(dialog, Messages.getDefaultMessage("pref.proxysettings.http.host"), "proxy.example.org");
        type(dialog, Messages.getDefaultMessage("pref.proxysettings.http.port"), "3128");
        // The limit of automatically opened PDFs is on the last tab.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.getTabCount() - 1));
        type(dialog, Messages.getDefaultMessage("preferencesdialog.number.of.auto.opened.pdfs"), "7");
        // a changed database is what the server editions connect to at the next start
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(
                titles.indexOf(Messages.getDefaultMessage("preferencesdialog.ti.database"))));
        type(dialog, Messages.getDefaultMessage("preferencesdialog.db.host"), "127.0.0.1");
        type(dialog, Messages.getDefaultMessage("preferencesdialog.db.name"), "umfragen");
        // two fonts are chosen with the arrow, the second is moved up before the first
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(
                titles.indexOf(Messages.getDefaultMessage("pref.printsettingstab.name"))));
        // Waiting until the left list holds "times" ensures the font lists have been filled.
        FontSelectionPanel fonts = await(() -> find(dialog, FontSelectionPanel.class, p -> p.getLeftItems().contains("times")));
        for (String font : new String[] { "dejavu serif", "times" }) {
            SwingUtilities.invokeAndWait(() -> fonts.leftList.setSelectedValue(font, false));
            // Moves "dejavu serif" and then "times" to the right list; moving "times" up
            // afterwards gives the order checked next.
            press(fonts, arrow(fonts, "right.png"));
        }
        SwingUtilities.invokeAndWait(() -> fonts.rightList.setSelectedValue("times", false));
        press(fonts, arrow(fonts, "up.png"));
        assertEquals(Arrays.asList("times", "dejavu serif"), fonts.getRightItems());
        press(dialog, "OK");
        assertEquals("proxy.example.org", stored("http.proxy"));
        assertEquals("3128", stored("http.proxy.port"));
        assertEquals("7", stored("user.autoopen.limit"));
        assertEquals("jdbc:postgresql://127.0.0.1/umfragen", stored("db.url"));
        // the fonts are stored as their files, which the next start reads (built-in Times has none)
        assertEquals(Arrays.asList("dejavu serif"), FontFamily.listAvailableFamilies().subList(0, 1));

        // opened again, the dialog reads the stored values back into its fields
        SwingUtilities.invokeLater(settings::doClick);
        Window again = await(() -> window(VectorListDialog.class));
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(
                titles.indexOf(Messages.getDefaultMessage("pref.proxysettingstab.name"))));
        assertEquals("proxy.example.org", ((JTextField) beside(again,
                Messages.getDefaultMessage("pref.proxysettings.http.host"))).getText());
        press(again, "Abbrechen");

        // the web server view keeps its port in the same store and shows it on entering
        SwingUtilities.invokeLater(menuItem("Webserver")::doClick);
        type(main, "Port des Webservers", "8099");
        // the page's header names the view once
        assertEquals(1, ProgramDriver.all(main, JLabel.class).stream().filter(l -> "Webserver".equals(l.getText())).count());
        JTextField port = (JTextField) beside(main, "Port des Webservers");
        // stored throws while the preference directory does not exist yet; that is turned into
        // null so the wait goes on until the port "8099" is written.
        assertEquals("8099", await(() -> {
            try {
                return stored("webserver.port");
            } catch (Exception e) {
                return null;
            }
        }));
        // The field is cleared and the view left and entered again, so "8099" can only come back
        // by being read from the store.
        SwingUtilities.invokeAndWait(() -> port.setText(""));
        SwingUtilities.invokeLater(menuItem(Messages.getDefaultMessage("mainscreen.ti"))::doClick);
        Thread.sleep(500);
        SwingUtilities.invokeLater(menuItem("Webserver")::doClick);
        assertEquals("8099", await(() -> "8099".equals(port.getText()) ? port.getText() : null));
    }

    /** Hosts the master data page on the survey's database, as the management window does. */
    static JFrame host(GroupedPage page) throws Exception {
        // The AtomicReference carries the frame out of the event-thread lambda.
        AtomicReference<JFrame> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame(page.getTitle());
            f.getContentPane().add(page);
            f.setSize(1200, 900);
            f.setVisible(true);
            // reset and then activated run after the frame is shown, in the same event-thread
            // task.
            page.reset();
            page.activated();
            frame.set(f);
        });
        return frame.get();
    }

    static void open(Container page, String view) throws Exception {
        press(page, await(() -> find(page, AbstractButton.class, b -> view.equals(b.getToolTipText()))));
    }

    static void openNth(Container page, int n) throws Exception {
        List<AbstractButton> buttons = new ArrayList<>();
        // The page buttons are the IconToggleButtons in depth-first order, so n counts from 0 in
        // that order.
        collectPageButtons(page, buttons);
        press(page, buttons.get(n));
    }

    static void collectPageButtons(Container c, List<AbstractButton> buttons) {
        for (Component k : c.getComponents()) {
            if (k instanceof IconToggleButton) {
                buttons.add((AbstractButton) k);
            }
            if (k instanceof Container) {
                collectPageButtons((Container) k, buttons);
            }
        }
    }

    @Test
    void masterDataEntriesAreStoredAndShownByTheNextPage() throws Exception {
        JFrame frame = host(new MasterDataModule());
        open(frame, "Veranstaltungstypen anlegen");
        press(frame, "Veranstaltungstyp anlegen");
        // An empty name is refused before anything is stored.
        assertEquals("Der Veranstaltungstyp braucht einen Namen.", message());
        type(frame, "Interner Name:", "VL");
        type(frame, "Anzeigename:", "Vorlesung");
        press(frame, "Veranstaltungstyp anlegen");
        // The same internal name a second time gives the duplicate message.
        type(frame, "Interner Name:", "VL");
        type(frame, "Anzeigename:", "Vorlesung");
        press(frame, "Veranstaltungstyp anlegen");
        assertEquals("Es gibt bereits einen Veranstaltungstyp diesen Namens.", message());

        open(frame, "Kategorien anlegen");
        type(frame, "Name:", "Pflicht");
        press(frame, "Kategorie anlegen");
        type(frame, "Name:", "Pflicht");
        press(frame, "Kategorie anlegen");
        assertEquals("Es gibt bereits eine Kategorie diesen Namens.", message());

        // The third page button opens the page with the person form.
        openNth(frame, 2);
        press(frame, "Person hinzuf\u00fcgen");
        assertEquals("Die Person muss mindestens einen Nachnamen haben.", message());
        type(frame, "Vorname:", "Anna");
        type(frame, "Nachname:", "Becker");
        // The flag is cleared first, so the check below shows that adding the person set it again.
        AppContext.setModified(false);
        press(frame, "Person hinzuf\u00fcgen");
        // the new person leaves the file changed, so quitting asks to save it
        assertEquals(Boolean.TRUE, de.talvano.zensus.gui.Main.getSetting(de.talvano.zensus.gui.Main.documentModifiedKey));
        SwingUtilities.invokeAndWait(frame::dispose);

        // a new page, as after the next start, offers them for the event and lists the event
        JFrame next = host(new MasterDataModule());
        open(next, "Veranstaltungen anlegen");
        type(next, "Nummer:", "101");
        type(next, "Name:", "Statistik I");
        // The lecturer entry is shown as "Becker, Anna", which the part "Becker" matches.
        choose(next, "DozentIn:", "Becker");
        choose(next, "Kategorie:", "Pflicht");
        choose(next, "Typ:", "VL");
        press(next, "Veranstaltung anlegen");
        SwingUtilities.invokeAndWait(next::dispose);
        JFrame third = host(new MasterDataModule());
        openNth(third, 1);
        // Two rows: the survey's own event and the new one, which is row 1.
        JTable events = await(() -> find(third, JTable.class, t -> t.getRowCount() == 2));
        assertNotNull(events, "the event table lists the new event beside the survey's own");
        String row = "";
        for (int c = 0; c < events.getColumnCount(); c++) {
            // Each column's value plus "|", giving for example "101|Statistik
            // I|Pflicht|Vorlesung|Becker, Anna|", where the type appears under its display name
            // and not as "VL".
            row += events.getValueAt(1, c) + "|";
        }
        assertTrue(row.startsWith("101|Statistik I|Pflicht|Vorlesung|Becker, Anna|"), row);
        // the persons table shows and edits the first name apart from the title
        openNth(third, 3);
        JTable persons = await(() -> find(third, JTable.class, t -> t.getColumnCount() > 2 && "Titel".equals(t.getColumnName(0))));
        assertNotNull(persons, "persons table");
        List<String> person = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < persons.getRowCount(); r++) {
                // Column 2 holds the last name, column 0 the title and column 1 the first name;
                // each is read before and after setValueAt.
                if ("Becker".equals(persons.getValueAt(r, 2))) {
                    person.add(persons.getValueAt(r, 0) + "|" + persons.getValueAt(r, 1));
                    persons.setValueAt("Dr.", r, 0);
                    persons.setValueAt("Anne", r, 1);
                    person.add(persons.getValueAt(r, 0) + "|" + persons.getValueAt(r, 1));
                }
            }
        });
        // Before the edit the title is empty and the first name "Anna"; after it they are "Dr."
        // and "Anne".
        assertEquals(Arrays.asList("|Anna", "Dr.|Anne"), person);
        SwingUtilities.invokeAndWait(third::dispose);

        JFrame accounts = host(new AccountsPage(true));
        openNth(accounts, 0);
        press(accounts, "Bereich anlegen");
        assertEquals("Bitte einen Namen f\u00fcr den Bereich angeben.", message());
        type(accounts, "Name:", "Psychologie");
        press(accounts, "Bereich anlegen");
        SwingUtilities.invokeAndWait(accounts::dispose);

        // saved, the survey file holds the entries the next start reads
        File surveyFile = new File(home, "stammdaten." + main.getFileExtension());
        // Setting the file first makes the save task write to the known path.
        main.file = surveyFile;
        new SaveTask(main).execute();
        try (ZipFile zip = new ZipFile(surveyFile)) {
            // The saved file is a zip whose "questordb.script" entry must contain each entered
            // name as a quoted literal.
            String script = new String(zip.getInputStream(zip.getEntry("questordb.script")).readAllBytes(),
                    StandardCharsets.UTF_8);
            for (String entry : new String[] { "'Becker'", "'Vorlesung'", "'Pflicht'", "'Statistik I'",
                    "'Psychologie'" }) {
                assertTrue(script.contains(entry), entry + " in the survey file");
            }
        }
    }

    /** The wave's status as the database holds it. */
    static EvaluationPhase storedStatus(Course2 wave) {
        // Reads the wave's status straight from the database rather than from the loaded object;
        // if no row exists, next returns false and getInt fails.
        PreparedStatementWrapper stmt = Course2.db.prepare("SELECT onlinerunstatus FROM veranstaltung WHERE id=?");
        try {
            stmt.setInt(1, wave.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            rs.next();
            return EvaluationPhase.fromLinkedId(rs.getInt(1));
        } finally {
            // The statement is closed in finally, also when the query throws.
            Course2.db.close(stmt);
        }
    }

    @Test
    void theSurveysWaveIsPutOnlineAndOfflineOnThePublishPage() throws Exception {
        // "Fragen" gives the new survey its questionnaire, which the wave gets on leaving the page
        for (String page : new String[] { "questorpro.questionpersp.bt", "questorpro.statuspersp.bt",
                "questorpro.onlinepublishpersp.bt" }) {
            SurveyResultsTest.view(main, page);
            // Waits after each page switch until the background work the page started is done.
            ExamPrintSession.awaitIdle();
        }
        JTable waves = await(() -> find(main, JTable.class, t -> t.getModel() instanceof WaveOnlineTableModel));
        assertNotNull(waves, "the publish page lists the waves");
        int row = 0;
        // Finds the row of the wave "Befragung"; if no row has that name, the loop runs past the
        // last row.
        while (!"Befragung".equals(waves.getValueAt(row, 0))) {
            row++;
        }
        Course2 wave = ((WaveOnlineTableModel) waves.getModel()).getEntity(row);
        // An effectively final copy of row, for use in the lambda.
        int selected = row;
        SwingUtilities.invokeAndWait(() -> waves.setRowSelectionInterval(selected, selected));
        press(main, "Online");
        assertTrue(await(() -> find(main, AbstractButton.class, b -> "Online".equals(b.getText()))).isSelected(),
                "Online stays chosen");
        // Pressing Online must store the RUN status for the wave.
        assertEquals(EvaluationPhase.RUN, storedStatus(wave));
        // what the portal asks of a wave it offers
        assertEquals(EvaluationType.RUN, ((WaveOnlineTableModel) waves.getModel()).getEntity(row).getCurrentType());

        SurveyResultsTest.view(main, "questorpro.statuspersp.bt");
        ExamPrintSession.awaitIdle();
        assertEquals(EvaluationPhase.RUN, storedStatus(wave), "leaving the page keeps it");
        SurveyResultsTest.view(main, "questorpro.onlinepublishpersp.bt");
        ExamPrintSession.awaitIdle();
        assertTrue(await(() -> find(main, AbstractButton.class, b -> "Online".equals(b.getText()))).isSelected(),
                "the page shows it again");
        press(main, "Offline");
        // Offline stores ANALYZE, and the wave object reports the same type.
        assertEquals(EvaluationPhase.ANALYZE, storedStatus(wave));
        assertEquals(EvaluationType.ANALYZE, wave.getCurrentType());

        // on a schedule the wave runs from the chosen start to the chosen end, not from today
        press(main, "Zeitgesteuert");
        Calendar end = Stuff.createCalendar(5);
        end.add(Calendar.YEAR, 2);
        // The start is 13 months before the end, so the stored start cannot equal a start of the
        // schedule at some other date.
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.MONTH, -13);
        pick("Endzeitpunkt wählen", end);
        pick("Startzeitpunkt wählen", start);
        // Attributes 11 and 12 hold the start and the end; both sides are formatted the same way,
        // so only what the format shows is compared.
        assertEquals(Stuff.dateTimeToString(start.getTime()), Stuff.dateTimeToString(storedDate(wave, 11)));
        assertEquals(Stuff.dateTimeToString(end.getTime()), Stuff.dateTimeToString(storedDate(wave, 12)));
        SurveyResultsTest.view(main, "questorpro.statuspersp.bt");
        ExamPrintSession.awaitIdle();
        SurveyResultsTest.view(main, "questorpro.onlinepublishpersp.bt");
        ExamPrintSession.awaitIdle();
        // After leaving and reopening the page, a label shows the chosen start.
        assertNotNull(await(() -> find(main, JLabel.class, l -> Stuff.dateTimeToString(start.getTime()).equals(l.getText()))),
                "the start chosen is shown again");
    }

    /** Opens the picker by its button, chooses the date in it and confirms with OK. */
    static void pick(String button, Calendar date) throws Exception {
        press(main, button);
        DatePicker picker = (DatePicker) await(() -> window(DatePicker.class));
        // The date is set on the event thread before OK is pressed.
        SwingUtilities.invokeAndWait(() -> picker.setSelectedDate(date, true, true));
        press(picker, "OK");
    }

    static Date storedDate(Course2 wave, int attribute) {
        PreparedStatementWrapper stmt = Course2.db.prepare("SELECT att FROM vaatt WHERE id=? AND attid=?");
        try {
            stmt.setInt(1, wave.getId().intValue());
            // The attribute id is bound as a string.
            stmt.setString(2, "" + attribute);
            ResultSetWrapper rs = stmt.executeQuery();
            // Returns null when the wave has no such attribute.
            return rs.next() ? Stuff.parseDate(rs.getString(1)) : null;
        } finally {
            Course2.db.close(stmt);
        }
    }

    @Test
    void aNewEvaluationNeedsANameOfItsOwn() throws Exception {
        // the start's error dialog (loading the evaluation page) would hold up the queued task
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog
                        && "Programmfehler".equals(((javax.swing.JDialog) w).getTitle())) {
                    w.dispose();
                }
            }
        });
        NewEvaluationDialog dialog = new NewEvaluationDialog();
        // as the evaluation menu's listener does: the dialog's task creates the evaluation
        dialog.submitListener = () -> ActionRunner.queueAction(dialog.createTask());
        // Runs through invokeLater, as executing the dialog may show it modally and block.
        SwingUtilities.invokeLater(() -> ActionRunner.execute(dialog));
        Window shown = await(() -> window(NewEvaluationDialog.class));
        assertNotNull(shown, "the new evaluation dialog");
        press(shown, "OK");
        assertEquals("Die Evaluation muss einen Namen haben.", message());
        type(shown, "Name der Evaluation", "SoSe 2027");
        press(shown, "OK");
        // Polls until the evaluation exists for the current subject, which the queued task does in
        // the background.
        assertNotNull(await(() -> Evaluation.existsForSubject(AppContext.getCurrentSubject(), "SoSe 2027", null)
                ? Boolean.TRUE : null), "the evaluation is stored");

        // The second dialog has no submit listener; only its check against existing names is
        // tested.
        NewEvaluationDialog again = new NewEvaluationDialog();
        SwingUtilities.invokeLater(() -> ActionRunner.execute(again));
        Window second = await(() -> window(NewEvaluationDialog.class));
        type(second, "Name der Evaluation", "SoSe 2027");
        press(second, "OK");
        assertTrue(message().startsWith("Eine Evaluation diesen Namens existiert bereits"));
        // The dialog stays open after the refusal and is closed here.
        SwingUtilities.invokeAndWait(second::dispose);
    }
}
