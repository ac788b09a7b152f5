/*
 * Finished-task callback that queues the stored exit action on the ActionRunner, passing null as
 * its parameter.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ExitCallback implements FinishedCallback {
   private ExitApplicationAction action;

   ExitCallback(final ExitApplicationAction action) {
      this.action = action;
   }

   @Override
   public final void call() {
      ActionRunner.queueParameterizedAction(action, null);
   }
}
