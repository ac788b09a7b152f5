package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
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

import campus.StudIpServer;

/**
 * The Stud.IP import's pages as the wizard runs them: its source page loads the export online from the
 * address given (the stand-in, with its authorisation code), the export's seminars and persons are read,
 * and the wizard's importer makes the seminars events of the chosen period; a wrong code gets the
 * importer's message.
 */
class StudIpImportTest {

    static final String EXPORT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<studip semester_id=\"sem1\">\n"
            + "<institut key=\"i1\"><name>Informatik</name>\n"
            + "<seminar key=\"s1\"><veranstaltungsnummer>INF-101</veranstaltungsnummer><titel>Datenbanken</titel>"
            + "<status>Vorlesung</status><teilnehmer_anzahl_aktuell>40</teilnehmer_anzahl_aktuell>"
            + "<dozent key=\"p1\"/></seminar>\n"
            + "<seminar key=\"s2\"><veranstaltungsnummer>INF-102</veranstaltungsnummer><titel>Algorithmen</titel>"
            + "<status>Seminar</status><teilnehmer_anzahl_aktuell>25</teilnehmer_anzahl_aktuell>"
            + "<dozent key=\"p2\"/></seminar>\n"
            + "</institut>\n"
            + "<person key=\"p1\"><id>h1</id><titel>Prof.</titel><vorname>Erika</vorname><nachname>Beispiel</nachname>"
            + "<email>erika@uni.de</email></person>\n"
            + "<person key=\"p2\"><id>h2</id><titel></titel><vorname>Hans</vorname><nachname>Meier</nachname>"
            + "<email>hans@uni.de</email></person>\n"
            + "</studip>\n";

    @Test
    void theExportsSeminarsBecomeEvents(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");

        File exports = new File(home, "studip");
        exports.mkdirs();
        Files.write(new File(exports, "root.xml").toPath(), EXPORT.getBytes(StandardCharsets.UTF_8));
        StudIpServer server = new StudIpServer(0, exports, DefaultProperty.getValue("studip.ttl"),
                DefaultProperty.getValue("studip.read.concurrency"), "kode1");
        try {
            DefaultProperty.setValue("studip.source", "127.0.0.1:" + server.getPort());
            StudipSettings state = new StudipSettings();
            state.term = GlobalEvaluation.createFromValues("WS 2026", java.sql.Date.valueOf("2026-10-01"),
                    java.sql.Date.valueOf("2027-03-31"), "", false, false);
            state.subject = AppContext.getCurrentSubject();
            SourceSelectionPage page = new SourceSelectionPage();
            page.setData(state);
            Container form = (Container) page.getComponent();
            SwingUtilities.invokeAndWait(() -> {
                page.prepare();
                ((AbstractButton) form.getComponent(0)).setSelected(true);
                ((JTextComponent) form.getComponent(5)).setText("kode1");
            });
            assertEquals(null, page.getErrorMessage());
            page.createTask().execute();
            assertEquals(2, state.personMap.size());
            assertEquals(2, state.steps.size(), "both seminars are new");

            StudIpImportWizard wizard = new StudIpImportWizard();
            wizard.data = state;
            wizard.getPanel().execute();
            assertNotNull(Course2.findByStudIpName("sem1", "s1"), "Datenbanken is an event now");
            assertNotNull(Course2.findByStudIpName("sem1", "s2"), "Algorithmen is an event now");

            SwingUtilities.invokeAndWait(() -> ((JTextComponent) form.getComponent(5)).setText("falsch"));
            AppException refused = assertThrows(AppException.class, () -> page.createTask().execute());
            assertTrue(refused.getMessage().startsWith("Konnte nicht auf URL zugreifen"), refused.getMessage());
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
