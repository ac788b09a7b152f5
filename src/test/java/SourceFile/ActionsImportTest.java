/*
 * Starts the application and opens an empty evaluation window, then drives the import pages
 * directly, outside any dialog, against a local ActionsServer that serves export files from a temp
 * directory. One ImportState2 object is handed to every page in turn. SemesterSelectionPage's task
 * fetches and parses the chosen period's export into it. SubjectSelectionPage then assigns
 * subjects, and ActionsImportWizard's panel task turns the evaluations into courses, so the steps
 * must run in that order. A second export adds an evaluation with no person; a changed secret then
 * checks the failure message.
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

import campus.ActionsServer;

/**
 * The aCTIons import's pages as the wizard runs them: with actions.source and actions.secret pointed at
 * the stand-in, the chosen period's export is fetched and parsed into persons, areas and evaluations, and
 * the wizard's importer makes the evaluations events; a wrong secret gets the importer's message.
 */
class ActionsImportTest {

    /**
     * Export as the parser reads it. Each evaluation links to the course type through lytyp, to
     * the unit through einheit and to a staff entry through person. Both evaluations share unit E1
     * but name different persons, so one run yields two persons and two new evaluations.
     */
    static final String EXPORT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<export>\n"
            + "<lytyp><id>V</id><kurzbez>Vorlesung</kurzbez></lytyp>\n"
            + "<bereich><id>B1</id><bez>Informatik</bez>"
            + "<einheit><id>E1</id><bez>Bachelor Informatik</bez><stgart_kuerzel>BA</stgart_kuerzel><orgform>VZ</orgform></einheit>"
            + "</bereich>\n"
            + "<mitarbeiter><id>M1</id><vorname>Erika</vorname><nachname>Beispiel</nachname><titel>Prof.</titel>"
            + "<geschlecht>W</geschlecht><benutzername>ebeispiel</benutzername><email>erika@uni.de</email></mitarbeiter>\n"
            + "<mitarbeiter><id>M2</id><vorname>Hans</vorname><nachname>Meier</nachname><titel></titel>"
            + "<geschlecht>M</geschlecht><benutzername>hmeier</benutzername><email>hans@uni.de</email></mitarbeiter>\n"
            + "<evaluierung><id>4711</id><name>Datenbanken</name><nummer>INF-101</nummer><lytyp>V</lytyp>"
            + "<semester>S1</semester><einheit>E1</einheit><person>M1</person><form>online</form>"
            + "<teilnehmer>40</teilnehmer><bis>31.01.2027</bis></evaluierung>\n"
            + "<evaluierung><id>4712</id><name>Algorithmen</name><nummer>INF-102</nummer><lytyp>V</lytyp>"
            + "<semester>S1</semester><einheit>E1</einheit><person>M2</person><form>papier</form>"
            + "<teilnehmer>25</teilnehmer><bis>01.02.2027</bis></evaluierung>\n"
            + "</export>\n";

    @Test
    void theChosenPeriodsExportBecomesEvents(@TempDir File home) throws Exception {
        // An assumption skips the test instead of failing it when no display is present, since the
        // application opens windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Set before main runs, so the application starts from the empty temp directory as its
        // home.
        System.setProperty("user.home", home.getAbsolutePath());
        // main runs on its own thread; await then polls until the welcome window shows up.
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        // The button is found by its tooltip and clicked on the event thread; the wait below holds
        // the test until the evaluation window is open, before any import runs.
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");

        File exports = new File(home, "actions");
        exports.mkdirs();
        // Port 0 lets the server take a free port, read back with getPort to build actions.source.
        // The server serves files from exports and accepts only the secret given here.
        ActionsServer server = new ActionsServer(0, exports, "geheim");
        try {
            DefaultProperty.setValue("actions.source", "127.0.0.1:" + server.getPort() + "/export");
            DefaultProperty.setValue("actions.secret", "geheim");
            // The page is used without the wizard: setData gives it the state that it fills and
            // that the later pages read.
            SemesterSelectionPage page = new SemesterSelectionPage();
            ImportState2 state = new ImportState2();
            page.setData(state);
            GlobalEvaluation period = GlobalEvaluation.createFromValues("WS 2026", java.sql.Date.valueOf("2026-10-01"),
                    java.sql.Date.valueOf("2026-10-01"), "", false, false);
            // The period combo box is reached as the second child of the page's component and set
            // on the event thread; a null error message then shows that the page accepts the
            // choice.
            SwingUtilities.invokeAndWait(() -> ((javax.swing.JComboBox) ((java.awt.Container) page.getComponent())
                    .getComponent(1)).setSelectedItem(period));
            assertEquals(null, page.getErrorMessage(), "a period is chosen");
            // The file is named after the period plus .xml and is written only now, because the
            // task fetches it when it runs, not when the period is picked.
            Files.write(new File(exports, "WS 2026.xml").toPath(),
                    EXPORT.getBytes(StandardCharsets.UTF_8));

            // execute runs the fetch on the test thread, so the state can be checked right after
            // it returns.
            page.createTask().execute();
            assertEquals(2, state.personsById.size());
            assertEquals("Beispiel", ((ActionsLecturerRecord) state.personsById.get("M1")).lastName);
            // Both count as updated courses, since no course with these ids exists yet.
            assertEquals(2, state.updatedCourses.size(), "both evaluations are new");
            assertTrue(state.unitsById.containsValue("Informatik"));

            SubjectSelectionPage subjects = new SubjectSelectionPage();
            subjects.setData(state);
            SwingUtilities.invokeAndWait(subjects::prepare);
            subjects.createTask().execute();
            // the assignment page: the unit without a subject of its name goes to the file's subject
            state.evaluationsById.replaceAll((k, v) -> v == null ? AppContext.getCurrentSubject() : v);
            // data is set directly instead of being collected through the wizard's pages;
            // getPanel().execute() runs the task that writes the courses, which are then found by
            // their export id under ACTIONS_ID.
            ActionsImportWizard wizard = new ActionsImportWizard();
            wizard.data = state;
            wizard.getPanel().execute();
            assertNotNull(Course2.findByAttribute(AttributeKey.ACTIONS_ID, "4711"), "Datenbanken is an event now");
            assertNotNull(Course2.findByAttribute(AttributeKey.ACTIONS_ID, "4712"), "Algorithmen is an event now");

            // an evaluation without a person is listed (with no lecturer) and as an error, and imported with "Keiner"
            Files.write(new File(exports, "WS 2026.xml").toPath(), EXPORT.replace("</export>", "<evaluierung><id>4713</id>"
                    + "<name>Ohne Lehrende</name><nummer>INF-103</nummer><lytyp>V</lytyp><semester>S1</semester><einheit>E1</einheit>"
                    + "<form>online</form><teilnehmer>10</teilnehmer><bis>02.02.2027</bis></evaluierung>\n</export>").getBytes(StandardCharsets.UTF_8));
            // The same page and state run again on the rewritten file, so the state now also holds
            // 4713, whose missing person must be reported.
            page.createTask().execute();
            SwingUtilities.invokeAndWait(subjects::prepare);
            subjects.createTask().execute();
            state.evaluationsById.replaceAll((k, v) -> v == null ? AppContext.getCurrentSubject() : v);
            ImportSummaryPage summary = new ImportSummaryPage();
            summary.setData(state);
            SwingUtilities.invokeAndWait(summary::prepare);
            // The summary text is read from the text area inside the page's scroll pane; an
            // imported entry's name appears indented by two spaces on its own line.
            String listed = ((javax.swing.JTextArea) ((javax.swing.JScrollPane) summary.getComponent()).getViewport().getView()).getText();
            assertTrue(listed.contains("  Ohne Lehrende\n") && listed.contains("Kein Dozent eingetragen"), listed);
            wizard.getPanel().execute();
            // The evaluation with no person is still imported, with a lecturer whose last name is
            // Keiner.
            assertEquals("Keiner", Course2.findByAttribute(AttributeKey.ACTIONS_ID, "4713").getLecturer().getLastName());

            // With a secret the server rejects, the fetch fails with an AppException whose message
            // starts with the importer's access-error text.
            DefaultProperty.setValue("actions.secret", "falsch");
            AppException refused = assertThrows(AppException.class, () -> page.createTask().execute());
            assertTrue(refused.getMessage().startsWith("Konnte nicht auf URL zugreifen"), refused.getMessage());
        } finally {
            // The server is stopped and every window is disposed on the event thread even when an
            // assertion fails, so later tests start without leftover windows or a bound port.
            server.stop();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
