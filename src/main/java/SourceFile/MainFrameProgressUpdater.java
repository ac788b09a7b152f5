/*
 * Carries a note and a progress value fixed at construction and writes them to a ProgressMonitor
 * when run, note first. Under Swing's threading rule such updates belong on the event thread. A
 * progress at or above the monitor's maximum closes the monitor.
 */
package SourceFile;

import javax.swing.ProgressMonitor;

/**
 * Aktualisiert Hinweis und Fortschritt eines ProgressMonitor.
 */
final class MainFrameProgressUpdater implements Runnable
{
    private ProgressMonitor monitor;
    private String note;
    private int progress;
    private MainFrame2 owner;

    MainFrameProgressUpdater(MainFrame2 owner, ProgressMonitor monitor, String note, int progress)
    {
        this.owner=owner;
        this.monitor=monitor;
        this.note=note;
        this.progress=progress;
    }

    public final void run()
    {
        monitor.setNote(note);
        monitor.setProgress(progress);
    }
}
