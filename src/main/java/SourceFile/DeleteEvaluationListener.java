/*
 * Opens a new delete dialog for the current subject on each click. Each dialog gets the same
 * DeleteEvaluationTask built in buildEvaluationMenu, whose finished listener makes the frame ask
 * for another evaluation.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteEvaluationListener implements ActionListener
{
    private DeleteEvaluationTask evaluation;
    private AbstractMainFrame mainFrame;

    DeleteEvaluationListener(final AbstractMainFrame frame, final DeleteEvaluationTask task)
    {
        mainFrame = frame;
        evaluation = task;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        DeleteEvaluationDialog deleteEval = new DeleteEvaluationDialog(evaluation, true);
        deleteEval.setSubject(AppContext.currentSubject());
        ActionRunner.execute(deleteEval);
    }
}
