/*
 * Submit callback of the menu's evaluation chooser: it detaches the dialog's cancel listener, then
 * switches the frame to that dialog's selected evaluation.
 */
package SourceFile;

final class EvaluationChangeListener implements Refreshable2
{
    private AbstractMainFrame mainFrame;

    EvaluationChangeListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    @Override
    public final void refresh()
    {
        mainFrame.evaluationDialog.cancelListener = null;
        mainFrame.switchEvaluation(mainFrame.evaluationDialog.selectedEval);
    }
}
