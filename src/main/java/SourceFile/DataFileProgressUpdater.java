/*
 * Carries one note and one progress value to a ProgressMonitor; run sets the note before the
 * progress, so both show the same step.
 */
package SourceFile;

import javax.swing.ProgressMonitor;

final class DataFileProgressUpdater implements Runnable
{
  private ProgressMonitor monitor;
  private String note;
  private int progress;

  DataFileProgressUpdater(ProgressMonitor progressMonitor, String note,
      int progress)
  {
    this.monitor=progressMonitor;
    this.note=note;
    this.progress=progress;
  }

  @Override
  public final void run()
  {
    monitor.setNote(note);
    monitor.setProgress(progress);
  }
}
