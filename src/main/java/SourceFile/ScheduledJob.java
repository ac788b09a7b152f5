package SourceFile;

/**
 * With period 1 JobScheduler runs the job on every 500 ms cycle.
 */
public final class ScheduledJob {
    int period = 1;
    Job job;

    // interval wird nicht ausgewertet; period bleibt 1
    public ScheduledJob(int interval, Job job) {
        this.job = job;
    }
}
