/*
 * Creates one participant set from the dialog's form, then reports the result and notifies
 * listeners. It reads the form's part data, passes its eight fields to
 * KlausMain.createPermutationDetailed, resets the dialog and shows the new set's formatted name in
 * the status line, and finally runs every Executable registered in the dialog's listeners list.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.Iterator;

final class CreateParticipantSetTask
  extends BackgroundTask {

  /**
   * The owning dialog supplies the form, the status line and the listeners to run after a set is
   * created.
   */
  private CreateParticipantsDialog dialog;

  /**
   * Default constructor.
   */
  CreateParticipantSetTask(CreateParticipantsDialog owner) {
    super();
    this.dialog = owner;
  }

  @Override
  public final void execute() {
    PartForm form = this.dialog.examSet;
    QuestionRecord data = form.createPartData();
    Course2 target = KlausMain.createPermutationDetailed(data.description,
        data.code, data.label, data.name, data.category,
        data.multipleChoice, data.answers, data.answerTexts);

    // ping status message
    this.dialog.beforeShow();
    this.dialog.setStatus(Messages.getDefaultMessage(
        "createparticipantsaction.la.last.created",
        // param: the creates section title as string:
        new Object[] {Application.formatParticipantName(target)}));

    // ping listeners.
    for (Iterator i = this.dialog.listeners.iterator(); i.hasNext(); ) {
      ( (Executable) i.next()).execute();
    }
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("createparticipantsaction.name", new Object[0]);
  }

  @Override
  public final int progressDialogLevel() {
    // No progress dialog is requested for this task.
    return PROGRESS_DIALOG_LEVEL_NONE;
  }

}
