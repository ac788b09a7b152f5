package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the exam file and the main window rest on. */
class ExamFileRulesTest {

    @Test
    void everyTileOfTheMainWindowFindsItsImages() {
        for (String tile : new String[] {"entwurf", "notenstufen", "teilnehmer", "ausdruck",
                "boegenverarbeitung", "auswertung", "ergebnistabelle", "export"}) {
            for (String state : new String[] {"normal", "focus", "clicked"}) {
                assertNotNull(IconLoader.loadIconOrNull("klaus_button_" + tile + "_" + state + ".png"), tile + " " + state);
            }
        }
    }

    @Test
    void aLockThatHasNotExpiredRefusesTheSecondStart(@TempDir File dir) throws Exception {
        File lock = new File(dir, "exam.lock");
        Files.write(lock.toPath(), String.valueOf(System.currentTimeMillis() + 290_000L).getBytes("UTF-8"));
        String error = LockFileManager.acquire(lock, 5, false);
        assertEquals(Messages.getDefaultMessage("lockfile.lock.found",
                Messages.getDefaultMessage("lockfile.remaining.minutes", 4L)), error);
    }
}
