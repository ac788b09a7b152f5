package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Listener that presents the result of the mail job.
 */
final class TokenMailFinishedListener implements Executable {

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
  TokenMailFinishedListener(TokenMailWizard owner, EventTokenMailJob job) {
    wizard = owner;
    task = job;
  }


  @Override
  public final void execute() {
    // Shows the job's successes, warnings and errors in one result dialog.
    ActionRunner.execute(new ImportResultDialog(task.getName(), task.successes, task.warnings, task.errors));
  }

}
