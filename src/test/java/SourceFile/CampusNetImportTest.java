/*
 * Starts the application with an empty evaluation, then runs CampusNetImportModule page by page on
 * the event thread against a local CampusNetServer that serves an event list and an instructor
 * list for one semester from a temp directory. The semester typed on the first page chooses the
 * files. Next loads the event table, where all events are selected into the module's ImportData2.
 * A roles table is then filled, and finish on the summary page writes the courses, found
 * afterwards by CAMPUS_NET_VL_ID. Finally the first page's task is run with a wrong password to
 * check the error.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import campus.CampusNetServer;
import de.talvano.common.actions.ActionRunner;

/**
 * The CampusNet import's pages as its wizard runs them, against the stand-in at campusnet.url: the
 * semester's events and instructors are fetched with the account of the settings and the wizard's task
 * makes the events events of the evaluation; a wrong password gets the importer's message.
 */
class CampusNetImportTest {

    @Test
    void theSemestersEventsBecomeEvents(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");

        File data = new File(home, "campusnet");
        data.mkdirs();
        // The name carries the semester WS26 that is typed into the first page; each event names
        // its instructor through InstructorID.
        Files.write(new File(data, "ZensusEventList_WS26.xml").toPath(), ("<zen:Event><zen:ID>cn1</zen:ID>"
                + "<zen:Name>Datenbanken</zen:Name><zen:Number>INF-101</zen:Number><zen:EventType>Vorlesung</zen:EventType>"
                + "<zen:CourseType>Informatik</zen:CourseType><zen:ParticipantsCount>40</zen:ParticipantsCount>"
                + "<zen:InstructorID><java:string>i1</java:string></zen:InstructorID></zen:Event>"
                + "<zen:Event><zen:ID>cn2</zen:ID><zen:Name>Algorithmen</zen:Name><zen:Number>INF-102</zen:Number>"
                + "<zen:EventType>Seminar</zen:EventType><zen:CourseType>Informatik</zen:CourseType>"
                + "<zen:ParticipantsCount>25</zen:ParticipantsCount>"
                + "<zen:InstructorID><java:string>i2</java:string></zen:InstructorID></zen:Event>").getBytes(StandardCharsets.UTF_8));
        // Instructor ids i1 and i2 match the InstructorID entries of the events, so both events
        // get a lecturer.
        Files.write(new File(data, "ZensusInstructorList_WS26.xml").toPath(), ("<zen:Instructor><zen:ID>i1</zen:ID>"
                + "<zen:Firstname>Erika</zen:Firstname><zen:Lastname>Beispiel</zen:Lastname><zen:EMail>erika@uni.de</zen:EMail>"
                + "<zen:ScienceTitle>Prof.</zen:ScienceTitle></zen:Instructor>"
                + "<zen:Instructor><zen:ID>i2</zen:ID><zen:Firstname>Hans</zen:Firstname><zen:Lastname>Meier</zen:Lastname>"
                + "<zen:EMail>hans@uni.de</zen:EMail><zen:ScienceTitle></zen:ScienceTitle></zen:Instructor>")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port, read back for campusnet.url; only the user and
        // password given here are accepted.
        CampusNetServer server = new CampusNetServer(0, data, "zensus", "geheim");
        try {
            DefaultProperty.setValue("campusnet.url", "http://127.0.0.1:" + server.getPort() + "/Zensus");
            DefaultProperty.setValue("campusnet.user", "zensus");
            DefaultProperty.setValue("campusnet.pass", "geheim");
            CampusNetImportModule wizard = new CampusNetImportModule();
            SwingUtilities.invokeLater(() -> ActionRunner.execute(wizard));
            // The semester field is taken to be the first text field the wizard shows, found once
            // the wizard is on screen.
            JTextField semesterField = await(() -> find(wizard, JTextField.class, x -> true));
            SwingUtilities.invokeAndWait(() -> semesterField.setText("WS26"));
            String next = Messages.getDefaultMessage("wizard.bt.next");
            SurveyResultsTest.click(wizard, next);
            // the events to choose from are shown (their page loads its table when shown)
            SurveyResultsTest.click(wizard, "Alle w\u00e4hlen");
            // After selecting all, both events are in the selection and both instructors are among
            // the lecturers.
            ImportData2 state = (ImportData2) wizard.data;
            assertEquals(2, state.selected.size(), "both events are new");
            assertEquals(2, state.lecturers.size());
            SurveyResultsTest.click(wizard, next);
            // The roles page shows a table backed by CourseTableModel; a check is set in its first
            // cell before going on.
            JTable roles = await(() -> find(wizard, JTable.class, t -> t.getModel() instanceof CourseTableModel));
            SwingUtilities.invokeAndWait(() -> roles.setValueAt(Boolean.TRUE, 0, 0));
            SurveyResultsTest.click(wizard, next);
            // Finish is clicked only once the summary page is current.
            await(() -> wizard.currentPage instanceof SummaryPage ? "" : null);
            SurveyResultsTest.click(wizard, Messages.getDefaultMessage("generic.bt.finish"));
            // await polls until the first course exists, since the import runs after the click
            // returns.
            assertNotNull(await(() -> Course2.findByAttribute(AttributeKey.CAMPUS_NET_VL_ID, "cn1")), "Datenbanken is an event now");
            assertNotNull(Course2.findByAttribute(AttributeKey.CAMPUS_NET_VL_ID, "cn2"), "Algorithmen is an event now");

            // The first page's own task is run directly, with the password changed, and must fail
            // with the event-list read error.
            SemesterInputStep semester = (SemesterInputStep) wizard.pages.get(0);
            DefaultProperty.setValue("campusnet.pass", "falsch");
            DetailedException2 refused = assertThrows(DetailedException2.class, () -> semester.createTask().execute());
            assertEquals("Konnte Veranstaltungsliste nicht lesen", refused.getMessage());
        } finally {
            // Cleanup runs even on failure: the server is stopped and all windows are disposed on
            // the event thread.
            server.stop();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
