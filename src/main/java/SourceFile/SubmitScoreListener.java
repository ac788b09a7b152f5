/*
 * Stores the typed score for the answer on screen when the submit button fires, then moves on to
 * the next pending answer; ShortcutKeyListener's Ctrl-Enter runs the same steps.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubmitScoreListener implements ActionListener {
    private FreeTextScoringView view;

    SubmitScoreListener(FreeTextScoringView freeTextView) {
        view = freeTextView;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (!view.selectionEnabled || !view.submitButton.isEnabled()) {
            return;
        }
        // A null task or a non-positive updateAnswer result both end in the failure message, with
        // the answer left in its queue.
        boolean success = false;
        Course2 task = view.getCurrentTask();
        if (task != null) {
            double points = view.pointsField.getDoubleValue();
            // the score must be a multiple of the question's partial point step
            int residue = (int) Math.round(points * 1000.0) % ((Question3) view.questionBox.getRealSelection()).getPointsInterval().durationMs;
            // E.g. 1.5 points give 1500; with a durationMs of 1000 the residue is 500, so the
            // score is refused.
            if (residue != 0) {
                DialogUtils.showMessage("Dies ist keine g\u00fcltige Punktzahl: " + points + ", f\u00fcr diese Frage sind die Teilpunkzahlen auf " + ((Question3) view.questionBox.getRealSelection()).getPointsInterval().toString() + " eingestellt.");
                return;
            }
            int time = PointsInterval.fromSeconds(points);
            // The score is stored as the string form of PointsInterval.fromSeconds(points) for the
            // selected question.
            int result = AnswerStatistics.updateAnswer(task, (Question3) view.questionBox.getRealSelection(), String.valueOf(time));
            if (result > 0) {
                success = true;
            }
        }
        if (!success) {
            UiFactory.showErrorMessage("Das Eintragen ist fehlgeschlagen.");
            return;
        }
        AnswerStatistics.updateBewertungTable(null);
        view.doneAnswers++;
        MessageBus.reportInfo("Erfolgreich eingetragen");
        // Removing before refreshQuestionList() lets it see an emptied list and switch questions
        // before the next answer is shown.
        view.pendingAnswers.remove(view.currentAnswer);
        view.refreshQuestionList();
        view.showCurrentAnswer();
        view.getStatusBar().refresh();
    }
}
