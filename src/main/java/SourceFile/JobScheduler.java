/*
 * Runs registered jobs from one background thread that wakes about every 500 ms. The first call to
 * schedule creates the singleton and starts its thread, then adds the job. run loops forever,
 * counts elapsed time in steps of 500 ms and performs each job whose period divides that count.
 */
package SourceFile;

import java.util.HashSet;
import java.util.Iterator;

public final class JobScheduler implements Runnable {

    private int elapsed;
    private HashSet jobs = new HashSet();
    private static JobScheduler instance = null;

    private JobScheduler() {
    }

    /**
     * Registriert einen Job; beim ersten Aufruf wird der Scheduler-Thread
     * gestartet.
     *
     * @param job
     */
    public static synchronized void schedule(ScheduledJob job) {
        if (instance == null) {
            instance = new JobScheduler();
            final Thread t = new Thread(instance);
            t.start();
        }
        instance.jobs.add(job);
    }

    @Override
    public final void run() {
        while (true) {
            try {
                synchronized (this) {
                    // An interrupt only ends the wait early; the loop still advances elapsed by
                    // 500.
                    wait(500);
                }
            } catch (InterruptedException e) {
            }
            elapsed += 500;
            HashSet expired = new HashSet();
            final Iterator iterator;
            synchronized (JobScheduler.class) {
                // Copied under the class lock that schedule also uses, so jobs added meanwhile do
                // not disturb this pass.
                iterator = new HashSet(jobs).iterator();
            }
            while (iterator.hasNext()) {
                final ScheduledJob scheduledJob;
                scheduledJob = (ScheduledJob) iterator.next();
                // Example: a period of 1000 matches at elapsed 1000, 2000 and so on, every second
                // pass. Jobs run one after another on this thread.
                if (elapsed % scheduledJob.period == 0) {
                    scheduledJob.job.perform();
                }

            }
            for (final Object anExpired : expired) {
                jobs.remove(anExpired);
            }
        }
    }
}
