/*
 * Runs CampusDualImportModule the way a user would, on the event thread, against a local
 * CampusDualServer that serves a location file from a temp directory under a fixed account. The
 * first page takes location and date, and next builds a preview that fills the module's
 * ImportSession. The test goes back to check that the date is kept, then opens a second module on
 * the same data and finishes it before the first. Counting courses by CAMPUS_DUAL_ID after both
 * have finished shows that no course is created twice. A changed password then makes
 * CampusDualImportTask fail.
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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import campus.CampusDualServer;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

/**
 * The Campus Dual import as its wizard runs it, against the stand-in at campusdual.url: the location's
 * persons, degree programmes and courses are fetched with the account of the settings, and the wizard's
 * task makes the courses events; a wrong password gets the importer's message.
 */
class CampusDualImportTest {

    @Test
    void theLocationsCoursesBecomeEvents(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");

        // The file name 3 STA is the location key picked in the combo box below; the file holds
        // that location's persons, one degree programme and two courses that name their lecturers
        // by id.
        File data = new File(home, "campusdual");
        data.mkdirs();
        // (Algorithmen comes with an empty participant count)
        Files.write(new File(data, "3 STA.xml").toPath(), ("<O_STANDORT_TEXT>Dresden</O_STANDORT_TEXT>"
                + "<OT_PERSONEN><item><PERS_ID>p1</PERS_ID><EMAIL>erika@ba.de</EMAIL><NACHNAME>Beispiel</NACHNAME>"
                + "<VORNAME>Erika</VORNAME><TITEL>Prof.</TITEL><ZUSTIMMUNG_EVAL>X</ZUSTIMMUNG_EVAL></item>"
                + "<item><PERS_ID>p2</PERS_ID><EMAIL>hans@ba.de</EMAIL><NACHNAME>Meier</NACHNAME>"
                + "<VORNAME>Hans</VORNAME><TITEL></TITEL><ZUSTIMMUNG_EVAL>X</ZUSTIMMUNG_EVAL></item></OT_PERSONEN>"
                + "<OT_STUDIENGAENGE><item><STG_ID>s1</STG_ID><STG_CODE>WI</STG_CODE><STG_NAME>Wirtschaftsinformatik</STG_NAME></item>"
                + "</OT_STUDIENGAENGE>"
                + "<OT_VERANSTALTUNGEN><item><VERANST_ID>v1</VERANST_ID><KVVNR>WI-1</KVVNR><NAME>Datenbanken</NAME>"
                + "<DOZENTEN>p1</DOZENTEN><KATEGORIE>Informatik</KATEGORIE><TYP>Vorlesung</TYP><ANZAHL_TN>30</ANZAHL_TN>"
                + "<STUDIENGAENGE>s1</STUDIENGAENGE></item>"
                + "<item><VERANST_ID>v2</VERANST_ID><KVVNR>WI-2</KVVNR><NAME>Algorithmen</NAME>"
                + "<DOZENTEN>p2</DOZENTEN><KATEGORIE>Informatik</KATEGORIE><TYP>Seminar</TYP><ANZAHL_TN></ANZAHL_TN>"
                + "<STUDIENGAENGE>s1</STUDIENGAENGE></item></OT_VERANSTALTUNGEN>").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port, read back for the URL; only the user and
        // password given here are accepted.
        CampusDualServer server = new CampusDualServer(0, data, "zensus", "geheim");
        try {
            CampusDualConfig.setUrl("http://127.0.0.1:" + server.getPort() + "/sap/bc/soap/rfc");
            CampusDualConfig.setUser("zensus");
            CampusDualConfig.setPassword("geheim");
            CampusDualImportModule wizard = new CampusDualImportModule();
            // Started with invokeLater, so the test thread stays free to poll for the first page.
            SwingUtilities.invokeLater(() -> ActionRunner.execute(wizard));
            // await keeps polling while the module is not showing and then returns its current
            // page, which is expected to be the location and date step.
            LocationDateStep where = (LocationDateStep) await(() -> wizard.isShowing() ? wizard.currentPage : null);
            // Dresden, with 2 March 2026 chosen in the date picker
            Calendar day = new GregorianCalendar(2026, Calendar.MARCH, 2);
            // Location and date are set in one event-thread task; submit closes the date picker
            // with the chosen day.
            SwingUtilities.invokeAndWait(() -> {
                find(wizard, AutoSizeComboBox.class, x -> true).setSelectedItem("3 STA");
                where.calendarDialog.setSelectedDate(day, true, true);
                where.calendarDialog.submit();
            });
            // Button labels come from Messages, so the clicks below find the buttons by the same
            // text the wizard shows.
            String next = Messages.getDefaultMessage("wizard.bt.next");
            String finish = Messages.getDefaultMessage("generic.bt.finish");
            SurveyResultsTest.click(wizard, next);
            // An enabled finish button marks the end of the preview load.
            assertNotNull(await(() -> find(wizard, AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled())), "the preview");
            ImportSession state = (ImportSession) wizard.data;
            assertEquals(2, state.records.size(), "both courses are new");
            assertEquals(2, state.courses.size(), "with their persons");
            assertEquals(1, state.lecturers.size(), "and their degree programme");

            // back on the first page, the date picker opens on the chosen day again
            SurveyResultsTest.click(wizard, Messages.getDefaultMessage("wizard.bt.back"));
            // The poll returns a non-null value only once the first page is current again.
            await(() -> wizard.currentPage == where ? "" : null);
            // A one-element array carries the text out of the event-thread lambda.
            String[] picked = new String[1];
            SwingUtilities.invokeAndWait(() -> picked[0] = where.calendarDialog.getSelectedDateText());
            // The picker's text must equal the chosen day formatted by Stuff.dateToString.
            assertEquals(Stuff.dateToString(day.getTime()), picked[0]);
            // (the location box is made anew and offers its first location again)
            SwingUtilities.invokeAndWait(() -> find(wizard, AutoSizeComboBox.class, x -> true).setSelectedItem("3 STA"));

            // Back on the preview, and the wait again holds until finish is enabled.
            SurveyResultsTest.click(wizard, next);
            await(() -> find(wizard, AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled()));
            // a second import of the same data, opened over the first one, previews the same courses as new
            CampusDualImportModule again = new CampusDualImportModule();
            SwingUtilities.invokeLater(() -> ActionRunner.execute(again));
            LocationDateStep there = (LocationDateStep) await(() -> again.isShowing() ? again.currentPage : null);
            SwingUtilities.invokeAndWait(() -> {
                find(again, AutoSizeComboBox.class, x -> true).setSelectedItem("3 STA");
                there.calendarDialog.setSelectedDate(day, true, true);
                there.calendarDialog.submit();
                find(again, AbstractButton.class, b -> next.equals(b.getText())).doClick();
            });
            AbstractButton finishAgain = await(() -> find(again, AbstractButton.class, b -> finish.equals(b.getText()) && b.isEnabled()));
            // Finish is clicked through invokeLater; the poll then waits until course v2 exists,
            // by which time this import has written its courses.
            SwingUtilities.invokeLater(finishAgain::doClick);
            await(() -> Course2.findAllByAttribute(AttributeKey.CAMPUS_DUAL_ID, "v2").isEmpty() ? null : "");
            // Each id must appear on exactly one course after this import.
            assertEquals(1, Course2.findAllByAttribute(AttributeKey.CAMPUS_DUAL_ID, "v1").size(), "Datenbanken is an event now");
            assertEquals(1, Course2.findAllByAttribute(AttributeKey.CAMPUS_DUAL_ID, "v2").size(), "Algorithmen is an event now");
            // finishing the first one then leaves the courses that exist by now alone
            CountDownLatch imported = new CountDownLatch(1);
            wizard.addCompletionListener(imported::countDown);
            SurveyResultsTest.click(wizard, finish);
            assertTrue(imported.await(60, TimeUnit.SECONDS), "the first import finished too");
            // After both imports, v1 must still exist only once.
            assertEquals(1, Course2.findAllByAttribute(AttributeKey.CAMPUS_DUAL_ID, "v1").size(), "one Datenbanken after both imports");

            // The preview's session is reused with a password the server rejects, and the task
            // must fail with InstitutionLoadException.
            CampusDualConfig.setPassword("falsch");
            assertThrows(InstitutionLoadException.class, () -> new CampusDualImportTask(state).execute());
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
