/*
 * Starts the program with an empty survey, writes an eVV file and drives EvvXmlAnalyzer and
 * EvvXmlImporter directly on its path. The analyzer yields heading keys and a course count per
 * key. The importer is told the current subject and evaluation and given one Boolean per heading;
 * it runs once with ignoreDuplicates set and is expected to fill its text buffer, then once
 * without it to create the courses, which are found afterwards by subject. Finally the file is
 * overwritten with text that is not XML, and both objects must throw AppException.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The eVV import of ImportPanel2's wizard on an eVV XML file, in its steps: the analysis lists the
 * headings with their course counts, the preview (duplicates ignored) lists the courses of the chosen
 * headings, and the import makes them events of the chosen evaluation; a file that is no XML gets the
 * analysis's message.
 */
class EvvImportTest {

    /**
     * Two top-level headings: the first holds two courses, the second of them with two lecturers,
     * and the second heading holds one course, so the counts are 2 and 1.
     */
    static final String EVV = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<evv>\n"
            + "<ueberschrift1>Informatik</ueberschrift1>\n"
            + "<veranstaltung><nummer>INF-101</nummer><titel>Datenbanken</titel><art>Vorlesung</art>"
            + "<dozent><vorname>Erika</vorname><name>Beispiel</name></dozent></veranstaltung>\n"
            + "<veranstaltung><nummer>INF-102</nummer><titel>Algorithmen</titel><art>Seminar</art>"
            + "<dozent><vorname>Hans</vorname><name>Meier</name></dozent>"
            + "<dozent><vorname>Erika</vorname><name>Beispiel</name></dozent></veranstaltung>\n"
            + "<ueberschrift1>Physik</ueberschrift1>\n"
            + "<veranstaltung><nummer>PHY-1</nummer><titel>Optik</titel><art>Vorlesung</art>"
            + "<dozent><vorname>Paul</vorname><name>Schmidt</name></dozent></veranstaltung>\n"
            + "</evv>\n";

    @Test
    void theChosenHeadingsCoursesBecomeEvents(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        assertNotNull(await(() -> window(EvaluationDocument.class)), "evaluation window");
        try {
            File file = new File(home, "evv.xml");
            Files.write(file.toPath(), EVV.getBytes(StandardCharsets.UTF_8));
            EvvXmlAnalyzer analyzer = new EvvXmlAnalyzer();
            analyzer.filePath = file.getAbsolutePath();
            analyzer.execute();
            // The keys follow the order of the headings in the file.
            assertEquals(Arrays.asList("1-1", "1-2"), analyzer.headings);
            assertEquals(2, analyzer.headingCounts.get("1-1"), "two courses under Informatik");

            EvvXmlImporter importer = new EvvXmlImporter();
            importer.filePath = file.getAbsolutePath();
            importer.importTarget = AppContext.getCurrentSubject();
            importer.degreeStore = AppContext.getCurrentEvaluation();
            // One flag per heading, in the order of analyzer.headings: the first heading is chosen
            // and the second is not, so its course must stay out of both runs.
            importer.pendingItems = new ArrayList(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
            importer.ignoreDuplicates = true;
            importer.execute();
            // The buffer is expected to list each course with its lecturers' first and last names
            // in brackets, with several lecturers separated by a comma in file order.
            String preview = importer.textBuffer.toString();
            assertTrue(preview.contains("Datenbanken (Erika Beispiel)") && preview.contains("Algorithmen (Hans Meier, Erika Beispiel)"),
                    preview);
            assertFalse(preview.contains("Optik"), "Physik is not chosen");

            importer.ignoreDuplicates = false;
            // The same importer runs again on the same choice, and only this run is expected to
            // create the courses.
            importer.execute();
            List<String> names = new ArrayList<>();
            // findBySubject returns untyped elements, hence the cast to read each name.
            for (Object c : Course2.findBySubject(importer.importTarget)) {
                names.add(((Course2) c).getName());
            }
            assertTrue(names.contains("Datenbanken") && names.contains("Algorithmen"), names.toString());
            assertFalse(names.contains("Optik"), names.toString());

            // Overwriting the same path makes both objects read the broken content on their next
            // run.
            Files.write(file.toPath(), "kein XML".getBytes(StandardCharsets.UTF_8));
            AppException wrong = assertThrows(AppException.class, analyzer::execute);
            assertTrue(wrong.getMessage().startsWith("Fehlerhaftes XML"), wrong.getMessage());
            assertThrows(AppException.class, importer::execute, "the import of a file that is no XML");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
