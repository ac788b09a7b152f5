/*
 * Runs after the new-project task finishes and switches the callback's main frame to the
 * evaluation that task produced, so the new project opens at once.
 */
package SourceFile;

final class NewProjectFinishedListener implements Executable {
    private NewProjectDialogCallback owner;
    private AsyncTask dialog;

    NewProjectFinishedListener(NewProjectDialogCallback newProjectDialogCallback, AsyncTask asyncTask) {
        this.owner = newProjectDialogCallback;
        this.dialog = asyncTask;
    }

    @Override
    public final void execute() {
        this.owner.owner.switchProject(
          this.dialog.getEvaluation());
    }
}
