/*
 * Stamps the auto-save thread's lastSaveTime with the current System.currentTimeMillis value when
 * executed.
 */
package SourceFile;

final class TimestampUpdater implements Executable {
   private AutoSaveThread thread;

   TimestampUpdater(AutoSaveThread thread) {
      this.thread = thread;
   }

   @Override
   public final void execute() {
      this.thread.lastSaveTime = System.currentTimeMillis();
   }
}
