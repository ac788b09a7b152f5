/*
 * Multi-selection action that asks for confirmation and then resets the results of the selected
 * participants. In generic question mode it also deletes those participants. The reset step runs
 * per selected item through a ForEachAction, and the per-item delete is chained after it in a
 * CompositeAction. Whichever action the dialog runs gets a finished listener that clears the
 * result cache and reloads the view.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class DeleteResultAction extends AbstractZeroLevelAction {

  private KlausResultView view;

  DeleteResultAction(KlausResultView view) {
    this.view = view;
  }

  @Override
  public final String getCommandName() {
    return getName();
  }

  @Override
  public final void execute() {
    ResetCourseAction resetCourseAction = new ResetCourseAction();
    resetCourseAction.setDeleteOptions(true, true);

    resetCourseAction.title = Messages.getDefaultMessage("klausresult.bt.delete.result.from.participant");
    ActionBase action = new ForEachAction(resetCourseAction);

    ConfirmationDialog dialog;
    if (Application.isGenericQuestionMode()) {
      DeleteDataTask deleteResult = new DeleteDataTask(Messages.getDefaultMessage("klausresult.xx.participant"), Messages.getDefaultMessage("klausresult.er.could.not.delete.participant"));
      ForEachAction deleteAction = new ForEachAction(deleteResult);
      CompositeAction composite = new CompositeAction(action, deleteAction);

      dialog = new ConfirmationDialog(composite, Messages.getDefaultMessage("klausdelparticipantresult.qu.really.delete.participants"),Messages.getDefaultMessage("klausresult.bt.delete.participants"), Application.defaultFactory);
      // Reassigning action attaches the finished listener below to the composite the dialog runs,
      // not to the inner reset step alone.
      action = composite;
    } else {
      dialog = new ConfirmationDialog(action, Messages.getDefaultMessage("klausdelparticipantresult.qu.really.delete.result"),Messages.getDefaultMessage("klausresult.bt.delete.result.from.participant"), Application.defaultFactory);
    }

    // Registered before the dialog is shown, so the callback is in place for whatever the
    // confirmed action does.
    action.setFinishedListener(new DeleteFinishedCallback(view));
    ActionRunner.showDialogWithArgument(dialog, target);
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("klausresult.bt.delete.result.from.participant");
  }

  @Override
  public final String format2(Object currentlySelectedValue) {
    return null;
  }
}
