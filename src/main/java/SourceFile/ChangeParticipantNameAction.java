/*
 * Copies the first and last name from the dialog's text fields into the dialog's participant and
 * writes it, reading the fields only when the task runs.
 */
package SourceFile;

final class ChangeParticipantNameAction extends BackgroundTask {
  private ChangeParticipantNameDialog dialog;

  ChangeParticipantNameAction(ChangeParticipantNameDialog dialog_) {
    dialog=dialog_;
  }

  @Override
  public final void execute() {
    dialog.participant.getCourseData().setFirstName(dialog.firstNameField.getText());
    dialog.participant.getCourseData().setName(dialog.lastNameField.getText());
    dialog.participant.writeChanges();
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("klausreco.ti.change.participant.name");
  }

  @Override
  public final int progressDialogLevel() { 
    return PROGRESS_DIALOG_LEVEL_DELAYED; 
  }
}
