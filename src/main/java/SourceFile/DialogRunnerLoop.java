/*
 * Runs forever on its own thread and shows dialogs one at a time for a DialogRunner. It waits on
 * runner.lock until currentDialog is set, centers the dialog, shows it on the event thread through
 * showTask and waits for that to finish. For a confirmed action dialog it hands the dialog's
 * background task to ActionRunner; otherwise it aborts the dialog. It then clears both fields
 * under the lock, so the next dialog can be assigned.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

final class DialogRunnerLoop implements Runnable {
   private VisibilityTask showTask;
   private DialogRunner runner;

   DialogRunnerLoop(DialogRunner runner, VisibilityTask showTask) {
      this.runner = runner;
      this.showTask = showTask;
   }

   @Override
   public final void run() {
      while (true) {
         DialogRunner.logger.trace("Entering LOCK 1");
         synchronized (runner.lock) {
            DialogRunner.logger.trace("Entered LOCK 1");
            // A producer must set currentDialog while holding runner.lock and call notify on it;
            // interrupts are ignored and the condition is checked again.
            while (runner.currentDialog == null) {
               try {
                  DialogRunner.logger.trace("Waiting on LOCK 1");
                  runner.lock.wait();
               } catch (InterruptedException ee) {
               }
            }
         }
         DialogRunner.logger.trace("Left LOCK 1");
         DialogUtils.centerOnOwner(runner.currentDialog);
         DialogRunner.logger.debug("showing Dialog " + runner.currentDialog.getName());
         try {
            // invokeAndWait blocks this thread until showTask has returned on the event thread, so
            // the confirmation is read only afterwards.
            SwingUtilities.invokeAndWait(showTask);
            if (runner.currentActionDialog != null) {
               if (runner.currentActionDialog.isConfirmed()) {
                  DialogRunner.logger.debug("dia okay, configuring action");
                  BackgroundTask task = runner.currentActionDialog.getBackgroundTask();
                  if (task != null) {
                     task.setActionDia(runner.currentActionDialog);
                     ActionRunner.queueAction(task);
                  }
               } else {
                  runner.currentActionDialog.abort("");
                  DialogRunner.logger.debug("ActionDia canceled");
               }
            }
         } catch (InterruptedException e) {
            DialogRunner.logger.error("", e);
         } catch (InvocationTargetException e) {
            DialogRunner.logger.error("", e);
         }
         // finished showing
         DialogRunner.logger.trace("Entering LOCK 2");

         synchronized (runner.lock) {
            DialogRunner.logger.trace("Entered LOCK 2");
            // Both fields are read outside the lock above and are cleared only here, once showing
            // has finished.
            runner.currentDialog = null;
            runner.currentActionDialog = null;
         }
         DialogRunner.logger.trace("Left LOCK 2");
      }
   }
}
