/*
 * When the creation task finishes, switches the frame to the task's result, reaching the frame
 * through the listener that queued the task.
 */
package SourceFile;

final class NewEvaluationFinishedListener implements Executable
{
    private AsyncTask task;
    private NewEvaluationListener listener;

    NewEvaluationFinishedListener(final NewEvaluationListener list, final AsyncTask comp)
    {
        listener = list;
        task = comp;
    }

    @Override
    public final void execute()
    {
        listener.mainFrame.switchEvaluation(task.getResult());
    }
}
