/*
 * Background loop that repeatedly asks LockFileManager to refresh a folder until running is
 * cleared.
 */
package SourceFile;

import java.io.File;

import org.apache.log4j.Logger;

public class PeriodicFolderTask
  implements Runnable {
  private File folder;
  private int minutes;
  boolean running = true;
  
  static {
    Logger.getLogger(PeriodicFolderTask.class);
  }
  
  PeriodicFolderTask(File folder, int minutes) {
    this.folder = folder;
    this.minutes = minutes;
  }
  
  @Override
  public void run() {
    long interval;
    // wait 55% of the configured minutes, but at least 30 seconds
    if ((interval = (long)(this.minutes * 60 * 1000 * 0.55D)) < 30000L) {
      // Example: 10 minutes gives 330000 ms, while 0 minutes computes 0 and is raised to this
      // floor.
      interval = 30000L;
    }
    
    while (this.running) {
      try {
        synchronized (this) {
          super.wait(interval);
        }
      }
      catch (InterruptedException localInterruptedException) {}
      
      // Checked again after the wait so a task stopped meanwhile does not refresh once more; an
      // interrupt only ends the wait early.
      if (this.running) {
        LockFileManager.startRefresh(this.folder, this.minutes);
      }
    }
  }
}
