/*
 * Starts the evaluation program in a temporary home, opens a new survey, and then runs the LSF
 * import tasks directly against a local HTTP server that answers from XML files in a folder. The
 * answer files are written first, and the server URL is saved as the program's LSF setting. The
 * wizard's model then passes through the institution task, the course list task and the wizard
 * panel's import, in that order, each using what the one before left in the model. The server is
 * stopped and every window disposed at the end, even after a failure.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import campus.LsfServer;

/**
 * The LSF import's tasks as its wizard runs them, against the stand-in at lsf.importurl: the institution
 * list is loaded, the chosen institution's courses and their lecturers are fetched with getDataXML, and
 * the wizard's importer makes the courses events; the other LSF wizard's loader reads one institution's
 * courses of a semester from the same service.
 */
class LsfImportTest {

    /**
     * Writes one answer file, in UTF-8, under the given name in the server's data folder.
     */
    static void write(File dir, String name, String xml) throws Exception {
        Files.write(new File(dir, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void theChosenInstitutionsCoursesBecomeEvents(@TempDir File home) throws Exception {
        // Without a display the test is skipped rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        // The program runs on its own thread, so this thread can keep looking for its windows.
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        // The new-survey button is found by its tooltip text.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");

        File data = new File(home, "lsf");
        data.mkdirs();
        // Each file name joins a service name with its parameter. The institution list has none,
        // the course list is for institution 4711, and each lecturer file is for one course id,
        // 101 or 102.
        write(data, "UnizensusEinrichtungsliste.xml", "<SOAPDataService>"
                + "<okz><okz>4711</okz><einrichtung>Institut für Informatik</einrichtung><fachbereich>FB 3</fachbereich></okz>"
                + "<okz><okz>4712</okz><einrichtung>Institut für Physik</einrichtung><fachbereich>FB 4</fachbereich></okz>"
                + "</SOAPDataService>");
        write(data, "UnizensusVeranstaltungenMitParameter_4711.xml", "<SOAPDataService>"
                + "<veranstaltung><id>101</id><veranstaltungstitel>Datenbanken</veranstaltungstitel><nummer>INF-101</nummer>"
                + "<veranstaltungsart>Vorlesung</veranstaltungsart></veranstaltung>"
                + "<veranstaltung><id>102</id><veranstaltungstitel>Algorithmen</veranstaltungstitel><nummer>INF-102</nummer>"
                + "<veranstaltungsart>Seminar</veranstaltungsart></veranstaltung>"
                + "</SOAPDataService>");
        write(data, "UnizensusDozentenVerantwortlichParam_101.xml", "<SOAPDataService><dozent><id>101</id>"
                + "<dozentenid>d1</dozentenid><titel>Prof.</titel><dozentenname>Beispiel</dozentenname>"
                + "<dozentenvorname>Erika</dozentenvorname><dozentenemail>erika@uni.de</dozentenemail></dozent></SOAPDataService>");
        write(data, "UnizensusDozentenVerantwortlichParam_102.xml", "<SOAPDataService><dozent><id>102</id>"
                + "<dozentenid>d2</dozentenid><titel></titel><dozentenname>Meier</dozentenname>"
                + "<dozentenvorname>Hans</dozentenvorname><dozentenemail>hans@uni.de</dozentenemail></dozent></SOAPDataService>");
        // Port 0 lets the server take any free port, which getPort then reports for the URL below.
        LsfServer server = new LsfServer(0, data);
        try {
            ServerUrlPage.lsfUrlSetting.setValue("http://127.0.0.1:" + server.getPort() + "/lsfserver/services/dbinterface");
            // Saves the address set on the line above.
            ServerUrlPage.lsfUrlSetting.writeChanges();
            ImportWizard wizard = new ImportWizard();
            ImportSettings state = (ImportSettings) wizard.createModel();
            // The model gets a period and the current subject directly, not through the wizard's
            // pages.
            state.period = GlobalEvaluation.createFromValues("WS 2026", java.sql.Date.valueOf("2026-10-01"),
                    java.sql.Date.valueOf("2027-03-31"), "", false, false);
            state.subject = AppContext.getCurrentSubject();

            EvaluationCheckPage2 institutions = new EvaluationCheckPage2();
            institutions.setData(state);
            institutions.createTask().execute();
            assertEquals(2, state.getInstitutions().size());
            ((Course) state.getInstitutions().get(0)).selected = true;

            CourseListTask courses = new CourseListTask();
            courses.setContext(state);
            courses.execute();
            assertEquals(2, state.newCourses.size(), "both courses of the chosen institution are new");
            // Each course has one lecturer file with one lecturer, which gives two entries keyed
            // by id.
            assertEquals(2, state.lecturersById.size());

            // The wizard panel's import makes the new courses in the model into courses of the
            // subject, which findBySubject then lists by name.
            wizard.getPanel().execute();
            List<String> names = new ArrayList<>();
            for (Object c : Course2.findBySubject(state.subject)) {
                names.add(((Course2) c).getName());
            }
            assertTrue(names.contains("Datenbanken") && names.contains("Algorithmen"), names.toString());

            // the other LSF wizard's loader asks the same service for one institution and semester
            write(data, "Veranstaltungen_UNIZENSUS_4712_20262.xml", "<SOAPDataService><Veranstaltung>"
                    + "<VeranstaltungID>201</VeranstaltungID><VBezeichnung>Optik</VBezeichnung><VArt>Vorlesung</VArt>"
                    + "<VErwarteteTeilnehmerzahl>30</VErwarteteTeilnehmerzahl><VLehrperson><VLehrpersonID>d3</VLehrpersonID>"
                    + "<VLehrpersonNachname>Schmidt</VLehrpersonNachname></VLehrperson></Veranstaltung></SOAPDataService>");
            LsfCourseLoader loader = new LsfCourseLoader();
            loader.semester = state.subject;
            loader.institutionId = "4712";
            loader.semesterId = "20262";
            loader.execute();
            // One course with one lecturer in the answer gives one course and one cached lecturer.
            assertEquals(1, loader.courses.size());
            assertEquals(1, loader.lecturerCache.size());
        } finally {
            // Stopping the server in finally frees its port even when an assertion above has
            // failed. Every window, including the program's own, is then disposed on the event
            // thread.
            server.stop();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
