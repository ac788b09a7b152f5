/*
 * Menu handler that deletes the current evaluation: each click builds a new delete action around
 * the shared delete task, gives it the current evaluation and hands it to the action runner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteEvaluationActionListener implements ActionListener {
    private MainFrame owner;
    private DeleteEvaluationTask evaluation;

    DeleteEvaluationActionListener(MainFrame mainFrame, DeleteEvaluationTask deleteEvaluationTask) {
        this.owner = mainFrame;
        this.evaluation = deleteEvaluationTask;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // The evaluation is read when the item is clicked, not when the listener is built, so the
        // action targets whichever project is current at that moment.
        DeleteEvaluationAction action;
        (action = new DeleteEvaluationAction(this.evaluation, true)
          ).setEvaluation(AppContext.getCurrentEvaluation());
        ActionRunner.execute(action);
    }
}
