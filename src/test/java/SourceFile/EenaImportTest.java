/*
 * Starts the program with an empty survey open, writes the two XML answers of the Eena service
 * into a directory that a local EenaServer is given, points the eena.url property at that server
 * and runs the semester page of CourseImportWizard on the state the wizard creates. The page takes
 * the semester from its text field, and its task fills the state's courses and lecturers maps,
 * which the test then checks. The server is stopped and every window disposed whatever the
 * outcome.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import campus.EenaServer;

/**
 * The Eena import's pages as its wizard runs them, against the stand-in at eena.url: the courses of the
 * semester entered and their lecturers are fetched and a course of another semester is left out. (The
 * wizard's upload then adds them to the period of the central edition's evaluation; the ZIAB file used
 * here has no period.)
 */
class EenaImportTest {

    @Test
    void theSemestersCoursesAndLecturersAreFetched(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Pointing user.home at the temporary directory keeps the files the program writes in this
        // run out of the real home directory and apart from other tests.
        System.setProperty("user.home", home.getAbsolutePath());
        // main runs on its own thread so the test thread stays free to poll with await for the
        // welcome screen.
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");

        File data = new File(home, "eena");
        data.mkdirs();
        // Three courses: two of the semester "1. Quartal 2027", one of them with an empty
        // participant count, and one of an earlier semester that the page must leave out.
        Files.write(new File(data, "getZensusVeranstaltungen.xml").toPath(), ("<veranstaltungen>"
                + "<veranstaltung><id>e1</id><nummer>INF-101</nummer><name>Datenbanken</name><kategorie>Informatik</kategorie>"
                + "<typ>Vorlesung</typ><teilnehmer>40</teilnehmer><semester>1. Quartal 2027</semester>"
                + "<dozenten><dozent>d1</dozent></dozenten></veranstaltung>"
                + "<veranstaltung><id>e2</id><nummer>INF-102</nummer><name>Algorithmen</name><kategorie>Informatik</kategorie>"
                + "<typ>Seminar</typ><teilnehmer></teilnehmer><semester>1. Quartal 2027</semester>"
                + "<dozenten><dozent>d2</dozent></dozenten></veranstaltung>"
                + "<veranstaltung><id>e3</id><nummer>INF-001</nummer><name>Altes</name><kategorie>Informatik</kategorie>"
                + "<typ>Seminar</typ><teilnehmer>5</teilnehmer><semester>4. Quartal 2026</semester>"
                + "<dozenten><dozent>d2</dozent></dozenten></veranstaltung>"
                + "</veranstaltungen>").getBytes(StandardCharsets.UTF_8));
        // The lecturer ids d1 and d2 are the ones the courses refer to; d2 has an empty title.
        Files.write(new File(data, "getZensusDozenten.xml").toPath(), ("<dozenten>"
                + "<dozent><id>d1</id><titel>Prof.</titel><vorname>Erika</vorname><nachname>Beispiel</nachname>"
                + "<email>erika@uni.de</email></dozent>"
                + "<dozent><id>d2</id><titel></titel><vorname>Hans</vorname><nachname>Meier</nachname>"
                + "<email>hans@uni.de</email></dozent></dozenten>").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port, which getPort reads back for the URL below.
        EenaServer server = new EenaServer(0, data);
        try {
            DefaultProperty.setValue("eena.url", "http://127.0.0.1:" + server.getPort() + "/services/Zensus");
            CourseImportWizard wizard = new CourseImportWizard();
            ImportState state = (ImportState) wizard.createData();
            SemesterPage semester = new SemesterPage();
            semester.setData(state);
            // The text is set on the event thread, and every text component of the page gets the
            // semester.
            SwingUtilities.invokeAndWait(() -> {
                for (java.awt.Component c : ((java.awt.Container) semester.getComponent()).getComponents()) {
                    if (c instanceof JTextComponent) {
                        ((JTextComponent) c).setText("1. Quartal 2027");
                    }
                }
            });
            // The task runs here on the test thread, so its results are in the state when the
            // asserts read it.
            semester.createTask().execute();
            // Only the two courses of the entered semester count; the course of the earlier
            // semester is not among them.
            assertEquals(2, state.courses.size(), "the semester's two courses, both new");
            assertEquals(2, state.lecturers.size());
            // Lecturers are keyed by their id, and the entry for d1 carries the last name from the
            // lecturer file.
            assertEquals("Beispiel", ((ParticipantInfo) state.lecturers.get("d1")).lastName);
        } finally {
            // Stopping the server and disposing all windows in finally leaves no port or window
            // behind for the next test, even when an assert fails.
            server.stop();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
