package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Listener that presents the result of the reminder job.
 */
final class ReminderFinishedListener implements Executable {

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
  ReminderFinishedListener(ReminderWizard owner, OverdueEmailReminder job) {
    wizard = owner;
    task = job;
  }


  @Override
  public final void execute() {
    ActionRunner.execute(new ImportResultDialog(task.getName(), task.successes, task.warnings, task.errors));
  }

}
