/*
 * Checks three things the exam file and main window depend on: every main-window tile has its
 * three state images, the lock file refuses a second start and is written again after a release,
 * and the database pool counts borrowed and returned connections. The lock tests go through
 * LockFileManager's static acquire and release, so each round must release before the next
 * acquire.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the exam file and the main window rest on. */
class ExamFileRulesTest {

    @Test
    void everyTileOfTheMainWindowFindsItsImages() {
        // All eight tiles are checked, so a missing image names its tile and state in the failure
        // message.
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
        // The lock holds an expiry time in milliseconds; 290 000 ms ahead is about 4.8 minutes,
        // and the message is expected to show 4 whole minutes.
        Files.write(lock.toPath(), String.valueOf(System.currentTimeMillis() + 290_000L).getBytes("UTF-8"));
        // A non-null result is the refusal message; success returns null, as the next test shows.
        String error = LockFileManager.acquire(lock, 5, false);
        assertEquals(Messages.getDefaultMessage("lockfile.lock.found",
                Messages.getDefaultMessage("lockfile.remaining.minutes", 4L)), error);
        LockFileManager.release();
        // Releasing after a refused acquire must leave the other run's lock in place.
        assertTrue(lock.exists());
    }

    @Test
    void aLockIsWrittenAgainWhenTheFileIsOpenedAfterARelease(@TempDir File dir) throws Exception {
        File lock = new File(dir, "exam.lock");
        // A second round proves that acquiring after a release writes the lock again, not only the
        // first time.
        for (int round = 0; round < 2; round++) {
            assertNull(LockFileManager.acquire(lock, 5, false));
            // as when an exam file is opened, the refresh has written the lock and left the queue
            for (int i = 0; i < 100 && (lock.length() == 0 || !ActionRunner.getQueue().isEmpty()); i++) Thread.sleep(50);
            assertTrue(lock.length() > 0, "round " + round);
            LockFileManager.release();
        }
    }

    @Test
    void theFilesConnectionPoolCountsABorrowedConnectionAsUsedAndAReturnedOneAsFree(@TempDir File dir) throws Exception {
        Initializer.initialize(null, null);
        String url = "jdbc:hsqldb:file:" + new File(dir, "klausdb");
        Database db = Initializer.getDbmsHolder();
        db.init(new DatabaseSettings("filedb", "pr\u00e4fix", "Fixed File DB", "sa", "", url,
                "foo", SqlDialect.forUrl(url), false));
        Connection connection = db.getConnection(getClass());
        String status = db.getStatus();
        assertTrue(status.contains("Used Connections: 1") && status.contains(";usedConnectionCounter=1"), status);
        db.returnConnection(connection, null);
        status = db.getStatus();
        // After the return the counters flip: one free connection and zero used.
        assertTrue(status.contains("Free Connections: 1") && status.contains("freeConnectionCounter=1 ;usedConnectionCounter=0"), status);
        ConnectionStore store = new ConnectionStore(new ConnectionPoolStatistics(), DriverManager.getConnection(url, "sa", ""));
        store.markToBeKilled(true);
        // A store marked to be killed closes at once and drops its connection.
        assertTrue(store.closeIfExpired() && store.connection == null);
    }
}
