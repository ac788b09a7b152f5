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
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import campus.SemiroServer;

/**
 * The Semiro import as its wizard runs it, against the stand-in at the semiro.* addresses: seminars,
 * tutors and participants are fetched with the password of the settings, each seminar counts its
 * participants, and the wizard's upload makes the seminars events; a wrong password gets the importer's
 * message.
 */
class SemiroImportTest {

    static void write(File dir, String name, String xml) throws Exception {
        Files.write(new File(dir, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void theSeminarsBecomeEvents(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");

        File data = new File(home, "semiro");
        data.mkdirs();
        write(data, "getSeminareXML.xml", "<document><type>seminare</type>"
                + "<seminar><VERANSTALTUNGSNUMMER>S-1</VERANSTALTUNGSNUMMER><NAME_VERANSTALTUNG>Erste Hilfe</NAME_VERANSTALTUNG>"
                + "<SCHULUNGSART>Kurs</SCHULUNGSART><TEILNEHMERGRUPPE>G1</TEILNEHMERGRUPPE><ID_DOZENT>p1</ID_DOZENT>"
                + "<VORNAME_DOZENT>Erika</VORNAME_DOZENT><NACHNAME_DOZENT>Beispiel</NACHNAME_DOZENT>"
                + "<EMAIL_DOZENT>erika@uni.de</EMAIL_DOZENT><STARTTERMIN>01.03.2027</STARTTERMIN><ENDTERMIN>02.03.2027</ENDTERMIN></seminar>"
                + "<seminar><VERANSTALTUNGSNUMMER>S-2</VERANSTALTUNGSNUMMER><NAME_VERANSTALTUNG>Brandschutz</NAME_VERANSTALTUNG>"
                + "<SCHULUNGSART>Kurs</SCHULUNGSART><TEILNEHMERGRUPPE>G2</TEILNEHMERGRUPPE><ID_DOZENT>p2</ID_DOZENT>"
                + "<VORNAME_DOZENT>Hans</VORNAME_DOZENT><NACHNAME_DOZENT>Meier</NACHNAME_DOZENT>"
                + "<EMAIL_DOZENT>hans@uni.de</EMAIL_DOZENT><STARTTERMIN>03.03.2027</STARTTERMIN><ENDTERMIN>03.03.2027</ENDTERMIN></seminar>"
                + "</document>");
        write(data, "getTutorenXML.xml", "<document><type>tutor</type><tutor><ID_TUTOR>t1</ID_TUTOR>"
                + "<VORNAME_TUTOR>Tina</VORNAME_TUTOR><NACHNAME_TUTOR>Tutor</NACHNAME_TUTOR><TEILNEHMERGRUPPE>G1</TEILNEHMERGRUPPE>"
                + "</tutor></document>");
        write(data, "getTeilnehmerXML.xml", "<document><type>teilnehmer</type>"
                + "<teilnehmer><ID_TEILNEHMER>a</ID_TEILNEHMER><TEILNEHMER>Anna</TEILNEHMER><TEILNEHMERGRUPPE>G1</TEILNEHMERGRUPPE></teilnehmer>"
                + "<teilnehmer><ID_TEILNEHMER>b</ID_TEILNEHMER><TEILNEHMER>Ben</TEILNEHMER><TEILNEHMERGRUPPE>G1</TEILNEHMERGRUPPE></teilnehmer>"
                + "<teilnehmer><ID_TEILNEHMER>c</ID_TEILNEHMER><TEILNEHMER>Cem</TEILNEHMER><TEILNEHMERGRUPPE>G2</TEILNEHMERGRUPPE></teilnehmer>"
                + "</document>");
        SemiroServer server = new SemiroServer(0, data, "geheim");
        try {
            String url = "http://127.0.0.1:" + server.getPort() + "/services/";
            DefaultProperty.setValue("semiro.sem.url", url + "Seminare");
            DefaultProperty.setValue("semiro.tut.url", url + "Tutoren");
            DefaultProperty.setValue("semiro.parti.url", url + "Teilnehmer");
            DefaultProperty.setValue("semiro.pass", "geheim");
            SemiroImportWizard wizard = new SemiroImportWizard();
            ImportData3 state = (ImportData3) wizard.createData();
            ImportStartPage page = new ImportStartPage();
            page.setData(state);
            page.createTask().execute();
            assertEquals(2, state.newEvents.size(), "both seminars are new");
            assertEquals(2, ((CourseInfo) state.newEvents.get(0)).participants, "the first seminar's group has two");
            assertEquals(1, ((java.util.List) state.participantsByEvent.get("G1")).size(), "with one tutor");

            wizard.createImportTask().execute();
            // the import keys an event by its participant group, the key its participants and tutors are filed under
            assertNotNull(Course2.findByAttribute(AttributeKey.SEMIRO_ID, "G1"), "Erste Hilfe is an event now");
            assertNotNull(Course2.findByAttribute(AttributeKey.SEMIRO_ID, "G2"), "Brandschutz is an event now");

            DefaultProperty.setValue("semiro.pass", "falsch");
            DetailedException2 refused = assertThrows(DetailedException2.class, () -> page.createTask().execute());
            assertEquals("Fehler beim Laden der Veranstaltung", refused.getMessage());
        } finally {
            server.stop();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
