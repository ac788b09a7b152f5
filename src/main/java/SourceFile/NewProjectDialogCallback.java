/*
 * On submit of the new-project dialog, this clears the cancel listener and takes the creation task
 * the dialog builds. It attaches a listener that opens the new project when the task finishes,
 * then queues the task on the action runner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.AbstractDialog;

final class NewProjectDialogCallback implements Refreshable2 {
    private NewProjectDialog dialog;
    final MainFrame owner;

    NewProjectDialogCallback(MainFrame mainFrame, NewProjectDialog newProjectDialog) {
        this.owner = mainFrame;
        this.dialog = newProjectDialog;
    }

    @Override
    public final void refresh() {
        ((AbstractDialog)this.dialog).cancelListener = null;
        AsyncTask asyncTask;
        (asyncTask = this.dialog.createTask())
          .setFinishedListener(new NewProjectFinishedListener(this, asyncTask));
        ActionRunner.queueAction(asyncTask);
    }
}
