/*
 * Submit callback of the chooser opened by chooseEvaluation. It first clears that dialog's cancel
 * listener, so the must-choose message is detached, then switches to the selected evaluation.
 */
package SourceFile;

final class EvaluationSwitchListener implements Refreshable2
{
    private EvaluationSelectionDialog dialog;
    private AbstractMainFrame mainFrame;

    EvaluationSwitchListener(final AbstractMainFrame frame, final EvaluationSelectionDialog dial)
    {
        mainFrame = frame;
        dialog = dial;
    }

    @Override
    public final void refresh()
    {
        dialog.cancelListener = null;
        mainFrame.switchEvaluation(dialog.selectedEval);
    }
}
