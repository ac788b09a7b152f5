/*
 * Checks the UnivIS import task against a small UnivIS file written by the test, with the
 * application's GUI running. The program is started on its own thread and a new, empty survey is
 * created, so that AppContext has a current subject and evaluation for the task. One task object
 * is then run three times: first as a dry run that only fills its report, then for real so that
 * courses appear, and last with a path to a file that does not exist. Every window is disposed at
 * the end, whether the test passes or fails.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The UnivIS import of ImportPanel2's wizard on a UnivIS XML file: its preview (a dry run) lists the
 * lectures with their lecturers, the import makes them events of the chosen evaluation, and a missing
 * file gets the importer's message.
 */
class UnivisImportTest {

    /**
     * Two persons and three lectures, split over two type groups. The second lecture names two
     * lecturers. The third lecture has no id element, so only the first two can be found later by
     * a UnivIS id.
     */
    static final String UNIVIS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UnivIS version=\"1.5\">\n"
            + "<Person key=\"Person.inf.1\"><title>Prof.</title><firstname>Erika</firstname><lastname>Beispiel</lastname>"
            + "<email>erika@uni.de</email></Person>\n"
            + "<Person key=\"Person.inf.2\"><title></title><firstname>Hans</firstname><lastname>Meier</lastname>"
            + "<email>hans@uni.de</email></Person>\n"
            + "<type key=\"Vorlesung\">\n"
            + "<Lecture key=\"Lecture.inf.1\"><id>1001</id><number>INF-101</number><name>Datenbanken</name>"
            + "<doz><UniVisRef type=\"Person\" key=\"Person.inf.1\"/></doz></Lecture>\n"
            + "</type>\n<type key=\"Seminar\">\n"
            + "<Lecture key=\"Lecture.inf.2\"><id>1002</id><number>INF-102</number><name>Algorithmen</name>"
            + "<doz><UniVisRef type=\"Person\" key=\"Person.inf.2\"/><UniVisRef type=\"Person\" key=\"Person.inf.1\"/></doz></Lecture>\n"
            + "<Lecture key=\"Lecture.inf.3\"><number>INF-103</number><name>Compilerbau</name>"
            + "<doz><UniVisRef type=\"Person\" key=\"Person.inf.1\"/></doz></Lecture>\n"
            + "</type>\n</UnivIS>\n";

    @Test
    void theFilesLecturesBecomeEvents(@TempDir File home) throws Exception {
        // The application opens Swing windows, so without a display the test is skipped rather
        // than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Points user.home at the fresh temporary directory, so any code that reads this property
        // for its home finds an empty directory on each run.
        System.setProperty("user.home", home.getAbsolutePath());
        // main runs on a separate thread, which leaves the test thread free to poll for the
        // windows with await.
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        // invokeLater queues the click on the event thread without waiting for it to finish. The
        // button is found by its tooltip text.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        // The evaluation window has to be open before AppContext is asked for the current subject
        // and evaluation below.
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");
        try {
            File file = new File(home, "univis.xml");
            Files.write(file.toPath(), UNIVIS.getBytes(StandardCharsets.UTF_8));
            UnivisImport task = new UnivisImport();
            task.filePath = file.getAbsolutePath();
            task.subject = AppContext.getCurrentSubject();
            task.catalog = AppContext.getCurrentEvaluation();
            // In a dry run only the report is filled. The assertion passes the whole report as its
            // failure message, so a failing run shows what was listed.
            task.dryRun = true;
            task.execute();
            assertTrue(task.report.toString().contains("Datenbanken (") && task.report.toString().contains("Algorithmen ("),
                    task.report.toString());

            // The same task object is run again with its fields unchanged except dryRun.
            task.dryRun = false;
            task.execute();
            // Exactly one course carries the id 1002. The third lecture has no id and cannot be
            // matched this way.
            assertEquals(1, Course2.findAllByAttribute(AttributeKey.UNIVIS_VL_ID, "1002").size(), "Compilerbau has no UnivIS id");
            Course2 second = Course2.findByAttribute(AttributeKey.UNIVIS_VL_ID, "1002");
            assertNotNull(Course2.findByAttribute(AttributeKey.UNIVIS_VL_ID, "1001"), "Datenbanken is an event now");
            assertNotNull(second, "Algorithmen is an event now");
            assertEquals("Algorithmen", second.getName());

            task.filePath = new File(home, "fehlt.xml").getAbsolutePath();
            // The path now names a file that was never written, so execute must throw AppException
            // with this message.
            AppException missing = assertThrows(AppException.class, task::execute);
            assertEquals("Fehler beim Öffnen einer Datei.", missing.getMessage());
        } finally {
            // Disposes all of this JVM's windows on the event thread, and waits until that is done
            // before the test ends.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
