/*
 * Submit callback of the new-evaluation dialog. It takes the dialog's task, attaches a finished
 * listener that switches to the result and queues the task; mainFrame is package-visible for that
 * listener.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class NewEvaluationListener implements Refreshable2
{
    private NewEvaluationDialog dialog;
    final AbstractMainFrame mainFrame;

    NewEvaluationListener(final AbstractMainFrame frame, final NewEvaluationDialog dial)
    {
        mainFrame = frame;
        dialog = dial;
    }

    @Override
    public final void refresh()
    {
        final AsyncTask task = dialog.createTask();
        task.setFinishedListener(new NewEvaluationFinishedListener(this, task));
        ActionRunner.queueAction(task);
    }
}
