/*
 * Finished listener of the delete task, which opens the frame's evaluation chooser once deletion
 * is done.
 */
package SourceFile;

final class EvaluationFinishedListener implements Executable
{
    private AbstractMainFrame mainFrame;

    EvaluationFinishedListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    @Override
    public final void execute()
    {
        mainFrame.chooseEvaluation();
    }
}
