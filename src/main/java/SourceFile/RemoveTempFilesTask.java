/*
 * Background task queued by ChooseDirListener after a directory choice; it deletes the current
 * project's outputs, and its progress dialog uses the delayed level.
 */
package SourceFile;

final class RemoveTempFilesTask extends BackgroundTask {
  private ChooseDirListener listener;

  RemoveTempFilesTask(ChooseDirListener chooseDirListener) {
    this.listener = chooseDirListener;
  }

  @Override
  public final void execute() {
    AppContext.getProject().deleteOutputs();
  }

  @Override
  public final String getName() {
    return Messages
        .getDefaultMessage("recosourceview.remove.temp.files");
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }
}
