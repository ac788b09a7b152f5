package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Listener that presents the result of the mail job after an error.
 */
final class TokenMailErrorListener implements ErrorLogger {

  /**
   * The task this listener waits for.
   */
  private EventTokenMailJob task;


  /**
   * The wizard this listener belongs to.
   */
  private TokenMailWizard wizard;


  /**
   * Create a new listener instance.
   * 
   * @param owner
   *          the wizard this listener belongs to
   * @param job
   *          the task this listener waits for
   */
  TokenMailErrorListener(TokenMailWizard owner, EventTokenMailJob job) {
    wizard = owner;
    task = job;
  }


  @Override
  public final void logError(String message, Throwable t) {
    // Message and throwable are not shown. The dialog has the same content as on success, with
    // whatever the job collected before the error.
    ActionRunner.execute(new ImportResultDialog(task.getName(), task.successes, task.warnings, task.errors));
  }

}
