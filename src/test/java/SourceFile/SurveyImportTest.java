/*
 * Starts the desktop program, creates an empty survey and runs the two CSV import wizards through
 * their dialogs. One file holds events and the other holds persons, and each has one line the
 * parser must reject. The file is then saved repeatedly until its database script shows the
 * imported data, and the script text is checked for the good lines and the absence of the bad
 * ones. The static helpers find menu items and enabled buttons, choose files in the chooser on the
 * event thread, and repeat the save.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The survey editions' imports as a user runs them in Zensus-Direkt: the import perspective's CSV
 * wizards read events and persons from files (each with one line the parser rejects), and the
 * good lines become events and persons of the evaluation file.
 */
class SurveyImportTest {

    /**
     * Searches only the direct components of each top-level menu, so items inside submenus are not
     * found. Returns null when no item matches.
     */
    static javax.swing.JMenuItem menuItem(javax.swing.JFrame w, String text) {
        javax.swing.JMenuBar bar = w.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (java.awt.Component c : bar.getMenu(i).getMenuComponents()) {
                if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) {
                    return (javax.swing.JMenuItem) c;
                }
            }
        }
        return null;
    }

    /**
     * Waits until a button with this text is also enabled, so clicks during wizard page changes
     * wait for the button to become usable.
     */
    static void click(java.awt.Container c, String text) throws Exception {
        AbstractButton b = await(() -> find(c, AbstractButton.class, x -> text.equals(x.getText()) && x.isEnabled()));
        assertNotNull(b, text);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Clicks the choose button inside the given container, then looks for the file chooser in any
     * showing window, because the chooser may open in its own dialog.
     */
    static void chooseFile(java.awt.Container c, File f) throws Exception {
        click(c, "Auswählen");
        javax.swing.JFileChooser fc = await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    javax.swing.JFileChooser x = find(w, javax.swing.JFileChooser.class, y -> true);
                    if (x != null) {
                        return x;
                    }
                }
            }
            return null;
        });
        assertNotNull(fc, "file chooser");
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }

    /** The file's database script once saving it shows the given text (an import runs in the background). */
    static String saved(EvaluationDocument main, File file, String awaited) throws Exception {
        // Tries up to 60 times, half a second apart (about 30 seconds), to save to the file and
        // read its zensusdb.script entry. It stops early once the awaited text appears and
        // otherwise returns the last script read, so the caller's assertions report the failure.
        String script = "";
        for (int i = 0; i < 60 && !script.contains(awaited); i++) {
            Thread.sleep(500);
            // The target file is set on the window before each save so that SaveTask writes to it.
            main.file = file;
            new SaveTask(main).execute();
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
                script = new String(zip.getInputStream(zip.getEntry("zensusdb.script")).readAllBytes(),
                        java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return script;
    }

    @Test
    void csvFilesOfEventsAndPersonsBecomeMasterData(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        assertNotNull(main, "evaluation window");
        // The first dialog after a new survey is created is a notice that is closed with OK before
        // the import menu is used.
        java.awt.Dialog hint = (java.awt.Dialog) await(() -> window(javax.swing.JDialog.class));
        SwingUtilities.invokeLater(() -> find(hint, AbstractButton.class, x -> "OK".equals(x.getText())).doClick());
        SwingUtilities.invokeLater(() -> menuItem(main, "Import").doClick());
        AbstractButton b = await(() -> find(main, AbstractButton.class, x -> "Veranstaltungsdaten aus Datei einlesen".equals(x.getText())));
        assertNotNull(b);
        SwingUtilities.invokeLater(b::doClick);
        File csv = new File(home, "events.csv");
        // The first two lines carry all nine fields; the third carries only three and must be
        // rejected.
        java.nio.file.Files.write(csv.toPath(), ("19500;Analysis II;Mathematik;Vorlesung;Dr.;Michaela;Musterfrau;michaela@uni.de;120\n"
                + "19301;Gruppenpsychologie;Psychologie;Seminar;;Klaus;Müller;mueller@uni.de;30\n"
                + "19302;Nur drei;Felder\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        javax.swing.JDialog wiz = (javax.swing.JDialog) await(() -> window(WizardDialog.class));
        assertNotNull(wiz);
        chooseFile(wiz, csv);
        click(wiz, "Weiter");
        click(wiz, "Beenden");
        // Waits for a dialog that is not the wizard, which the next click then answers with no.
        Window asked = await(() -> window(javax.swing.JDialog.class) instanceof WizardDialog ? null : window(javax.swing.JDialog.class));
        click(asked, "Nein");

        AbstractButton p = await(() -> find(main, AbstractButton.class, x -> "Personendaten aus Datei einlesen".equals(x.getText())));
        SwingUtilities.invokeLater(p::doClick);
        File people = new File(home, "persons.csv");
        // The third person line has an empty last name and no external id, so it must be left out.
        java.nio.file.Files.write(people.toPath(), ("Prof.;Erika;Beispiel;erika@uni.de;p1\n"
                + ";Hans;Meier;hans@uni.de;p2\n"
                + "Dr.;Ohne;;x@uni.de\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        javax.swing.JDialog pw = (javax.swing.JDialog) await(() -> window(PersonCsvImport.class));
        assertNotNull(pw);
        chooseFile(pw, people);
        click(pw, "Weiter");
        click(pw, "Beenden");
        try {
            // The awaited text is the address from the second person line, so saving repeats until
            // the person import has reached the file.
            String script = saved(main, new File(home, "evaluation." + main.getFileExtension()), "'hans@uni.de'");
            assertTrue(script.contains("'19500','Analysis II'") && script.contains("'19301','Gruppenpsychologie'"),
                    "both good event lines are events of the file");
            // Checks the lecturer created from the first event line, whose last name, title and
            // first name appear in this order in the stored row.
            assertTrue(script.contains("'Musterfrau','de',1,NULL,'Dr.','Michaela'"), "with their lecturers");
            assertFalse(script.contains("Nur drei"), "the short line is left out");
            assertTrue(script.contains("'erika@uni.de','p1'") && script.contains("'hans@uni.de','p2'"),
                    "both good person lines are persons of the file, with their external IDs");
            assertFalse(script.contains("x@uni.de"), "the line without a last name is left out");
        } finally {
            // Disposes every window even when an assertion fails, so no window of the program
            // remains afterwards.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
