/*
 * A unit of work with no arguments and no result, which JobScheduler performs through a
 * ScheduledJob.
 */
package SourceFile;

public interface Job {
    void perform();
}
