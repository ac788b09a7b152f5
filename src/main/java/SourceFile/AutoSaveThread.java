/*
 * Background thread that runs a BackgroundTask through ActionRunner.runAndWait once
 * intervalMinutes have passed since lastSaveTime. run() first gives the task a TimestampUpdater
 * built on this thread as its finished listener. It then loops while running is true. While
 * paused, it blocks on the shared lock. Otherwise it waits on the lock until the next due time and
 * runs the task only if it is still unpaused and the due time has passed. The running and paused
 * flags are plain fields set from outside this class.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import org.apache.log4j.Logger;

public class AutoSaveThread extends Thread {
    private static final Logger log = Logger.getLogger(AutoSaveThread.class);

    BackgroundTask target;
    long lastSaveTime = System.currentTimeMillis();
    int intervalMinutes;
    /**
     * Static, so all AutoSaveThread instances wait on one shared monitor.
     */
    static final Object lock = new Object();
    boolean running = false;
    boolean paused = false;

    public AutoSaveThread(BackgroundTask target, int intervalMinutes) {
        super("AutoSave");
        this.target = target;
        this.intervalMinutes = intervalMinutes;
    }

    @Override
    public void run() {
        target.setFinishedListener(new TimestampUpdater(this));

        while (running) {
            while (paused) {
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Example: an interval of 5 and a last save at 1,000,000 ms give nextSaveAt 1,300,000.
            // The 60000L literal keeps the product in long arithmetic.
            long nextSaveAt = lastSaveTime + intervalMinutes * 60000L;

            // Clamped to at least 1 ms, because wait(0) would block until notified instead of
            // returning when overdue.
            long sleepTime = Math.max(1, nextSaveAt - System.currentTimeMillis());
            if (log.isDebugEnabled()) {
                log.debug("last save: " + lastSaveTime + "; " + "nextSaveAt = " + nextSaveAt + "; " + "sleepTime = " + sleepTime);
            }
            synchronized (lock) {
                try {
                    lock.wait(sleepTime);
                } catch (InterruptedException e) {
                }
            }

            // Checked again after waking, since a notify or interrupt can end the wait before the
            // due time.
            if (!paused && nextSaveAt < System.currentTimeMillis()) {
                ActionRunner.runAndWait(target);
            }
        }
    }
}
