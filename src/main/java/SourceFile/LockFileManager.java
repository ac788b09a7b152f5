package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

//@formatter:off
/** 
 * Verwaltet die Verwendung einer Lockdatei
 *
 */
public final class LockFileManager {

    /** Logger Instanz */
    static final Logger log = Logger.getLogger(PeriodicFolderTask.class);

    /** Folgt einer Aktion, um das Lock regelmäßig zu aktualisieren*/
    private static BackgroundTask currentAction;

    /**
     * Set by release, so startRefresh queues no more updates until the next acquire.
     */
    private static boolean stopped = false;

    /** Procs, die das Lockfile regelmäßig aktualisiert.*/
    private static PeriodicFolderTask refresher;

    /** Lockdate, falls vorhanden*/
    private static File lockFile;

    /* ------------------------------------------------------------------------ */
    /**
     * Hält die Datei `lock` dauerhaft aktuell.
     *
     * @param lock Lockdatei
     * @return Fehlermeldung oder null
     */
    /* ------------------------------------------------------------------------ */
    public static String acquire(File lock, final int interval, boolean mayIgnore) {
        // A new acquire after release refreshes the lock again.
        stopped = false;
        // A missing file is created empty, and its missing first line then counts as "no lock".
        if (!lock.exists()) {
            try {
                if (!lock.createNewFile()) {
                    return Messages.getDefaultMessage("lockfile.could.not.create", new Object[0]);
                }
            } catch (IOException e) {
                log.error("Konnte die Sperrdatei nicht anlegen", e);
                return Messages.getDefaultMessage("lockfile.could.not.create", new Object[0]);
            }
        }

        // The first line holds the expiry in epoch milliseconds. A time in the future means the
        // lock is held.
        try (final BufferedReader f = Stuff.openReader(lock)) {
            // erste Zeile lesen
            String expirationTime = f.readLine();
            if (expirationTime == null) {
                // Lockzeile fehlt --> Lock anlegen
                startRefresh(lock, 5);
            } else {
                // lock gelesen. überprüfen
                try {
                    Long expiry = Long.parseLong(expirationTime);
                    Long now = System.currentTimeMillis();
                    if (now < expiry) {
                        // in der zukunft: locked
                        String message;
                        long timeoutMillis = expiry - now;
                        // Remaining time in whole seconds, shown in whole minutes from 119 s on.
                        // For example, 150000 ms gives 150 s, shown as 2 minutes.
                        long remaining = timeoutMillis / 1000;
                        message = Messages.getDefaultMessage("lockfile.remaining.seconds", new Object[]{Long.valueOf(remaining)});
                        if (remaining >= 119) {
                            message = Messages.getDefaultMessage("lockfile.remaining.minutes", new Object[]{Long.valueOf(remaining / 60)});
                        }
                        // With mayIgnore the user may take over a live lock. Otherwise acquire
                        // fails and reports the remaining time.
                        if (mayIgnore && DialogUtils.askConfirm("Lockdatei ignorieren", "Wollen Sie die vorhandene Lock-Datei ignorieren?")) {
                            startRefresh(lock, 5);
                        } else {
                            return Messages.getDefaultMessage("lockfile.lock.found", new Object[]{message});
                        }
                    } else {
                        // gesperrte Datei ist abgelaufen, neu anlegen
                        startRefresh(lock, 5);
                    }
                } catch (NumberFormatException ex) {
                    // alte Lock ersetzen
                    startRefresh(lock, 5);
                    // An unparsable first line is treated as no lock and replaced.
                    log.error("Could not read lock file. Creating new one.", ex);
                }
            }
        } catch (FileNotFoundException e) {
            log.error("Could not find lock file", e);
            return Messages.getDefaultMessage("lockfile.er.could.not.find.lock", new Object[0]);
        } catch (IOException e) {
            log.error("Could not create lock file", e);
            return Messages.getDefaultMessage("lockfile.could.not.create", new Object[0]);
        }

        // Reached only after the lock was taken. Only now is it stored for release, which deletes
        // it; the file is also deleted on JVM exit and a separate thread keeps refreshing it.
        lockFile = lock;
        lock.deleteOnExit();
        refresher = new PeriodicFolderTask(lock, 5);
        Thread th = new Thread(refresher);
        th.start();
        return null;
    }

    /* ------------------------------------------------------------------------ */
    /**
     * Startet die Refresh-Aktion.
     */
    /* ------------------------------------------------------------------------ */
    static synchronized void startRefresh(File lock, int interval) {
        // Synchronized so that only one LockFileUpdater is created and then reused.
        if (currentAction == null) {
            currentAction = new LockFileUpdater(lock, interval);
        }
        if (!stopped) {
            ActionRunner.queueAction(currentAction);
        }
    }

    /* ------------------------------------------------------------------------ */
    /** Release the lock for the evaluation
     */
    /* ------------------------------------------------------------------------ */
    public static void release() {
        // stopped is set first, so later startRefresh calls queue nothing. notifyAll needs the
        // task's monitor and wakes the refresher so it sees running false.
        stopped = true;
        if (refresher != null) {
            PeriodicFolderTask task = refresher;
            task.running = false;
            synchronized (task) {
                task.notifyAll();
            }
        }
        if (lockFile != null) {
            lockFile.delete();
        }
    }
}
// @formatter:on
