package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Listener that presents the result of the reminder job after an error.
 */
final class ReminderErrorListener implements ErrorLogger {

  /**
   * The task this listener waits for.
   */
  private OverdueEmailReminder task;


  /**
   * The wizard this listener belongs to.
   */
  private ReminderWizard wizard;


  /**
   * Create a new listener instance.
   * 
   * @param owner
   *          the wizard this listener belongs to
   * @param job
   *          the task this listener waits for
   */
  ReminderErrorListener(ReminderWizard owner, OverdueEmailReminder job) {
    wizard = owner;
    task = job;
  }


  @Override
  public final void logError(String message, Throwable t) {
    ActionRunner.execute(new ImportResultDialog(task.getName(), task.successes, task.warnings, task.errors));
  }

}
