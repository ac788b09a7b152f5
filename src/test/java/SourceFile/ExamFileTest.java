package SourceFile;

import static SourceFile.ProgramDriver.await;
import static SourceFile.ProgramDriver.msg;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The exam file: an exam filled by the demo fill of the expert mode is saved with "Speichern als",
 * autosaved to its backup, and later program runs on the file (command-line argument, "Öffnen
 * letzte") keep its lock file and restore the newer backup with the same participants and answers.
 */
class ExamFileTest {

    static String probe(File home, String... args) throws Exception {
        File shown = new File(home, "probe.txt");
        shown.delete();
        java.util.List<String> command = new java.util.ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Xmx512m", "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                ExamFileProbe.class.getName()));
        command.addAll(List.of(args));
        Process probe = new ProcessBuilder(command).inheritIO().start();
        assertTrue(probe.waitFor(150, TimeUnit.SECONDS), "program run ended");
        return new String(Files.readAllBytes(shown.toPath()), "UTF-8");
    }

    @Test
    void aFilledExamIsSavedAutosavedAndReopenedFromItsBackup(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        Application main = ProgramDriver.startNewExam("-e");
        assertNotNull(main, "main window");

        // Datei > Cheats: the demo fill writes an exam and 20 filled-in sheets.
        ProgramDriver.menu(main, msg("filedb.mt.file"), msg("klausmain.mi.cheats"));
        Window cheat = await(() -> ProgramDriver.window(CheatDialog.class));
        ProgramDriver.click(ProgramDriver.button(cheat, "OK"));
        assertNotNull(await(() -> Application.getParticipants().size() == 20 && Application.hasAnyAnswers() ? "" : null),
                "20 participants with answers");
        int questions = ExamPerspective.getAvailableQuestions().size();
        assertTrue(questions > 0, "the demo exam has questions");

        // Saved as a draft first, then as the exam: the second "Speichern als" ends without an error.
        File exam = new File(home, "exam.klaus");
        for (String name : List.of("draft", "exam")) {
            ProgramDriver.menu(main, msg("filedb.mt.file"), msg("filedb.mi.save.as"));
            ProgramDriver.choose(new File(home, name));
            assertNotNull(await(() -> new File(home, name + ".klaus").isFile()
                    && de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? "" : null), name + " file written");
        }
        Thread.sleep(2000);
        assertNull(ProgramDriver.dialog(msg("errordialog.wt")), "no program error after the second save");
        assertNotNull(await(() -> main.getTitle().contains(" - exam.klaus - ") ? "" : null), "the title names the file: " + main.getTitle());
        try (ZipFile zip = new ZipFile(exam)) {
            List<String> names = Collections.list(zip.entries()).stream().map(e -> e.getName()).collect(Collectors.toList());
            assertTrue(names.containsAll(List.of("fragen.xml", "examparams.properties", "klausdb.script")), names.toString());
        }

        // A change after saving reaches only the autosave backup beside the file.
        Course2 first = Application.getParticipants().get(0);
        first.setName("Nach dem Speichern");
        first.save();
        BackupManager.executeBackup();
        File backup = new File(home, "exam.klaus.bak");
        assertTrue(backup.isFile(), "autosave backup written");
        assertEquals(backup.getAbsolutePath(), AppPreferences.getProperty("last.backup.file"));

        // A second run, given the file on the command line, is offered the newer backup and takes it;
        // so does a third one from "Öffnen letzte" on the start page.
        String expected = "main=true participants=20 questions=" + questions + " answers=true lock=true renamed=true";
        assertEquals(expected, probe(home, exam.getAbsolutePath()));
        assertEquals(expected, probe(home, "--last", exam.getAbsolutePath()));

        ProgramDriver.dispose(main);
    }
}
