/*
 * Keyboard handler for the scoring panel: with Ctrl held, Enter stores the typed score and U moves
 * the shown answer to the back of its question's queue, following SubmitScoreListener and
 * SkipQuestionListener step for step. Keys pressed without Ctrl, and every other key, are ignored.
 */
package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ShortcutKeyListener extends KeyAdapter {
    private FreeTextScoringView view;

    ShortcutKeyListener(FreeTextScoringView freeTextView) {
        view = freeTextView;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        if (!event.isControlDown()) {
            return;
        }
        switch (event.getKeyCode()) {
            // Enter runs the same checks and steps as SubmitScoreListener.
            case KeyEvent.VK_ENTER:
                // Same gates as the submit button: nothing happens before reset() has enabled
                // selection or while submitting is disabled.
                if (!view.selectionEnabled || !view.submitButton.isEnabled()) {
                    break;
                }
                boolean success = false;
                Course2 task = view.getCurrentTask();
                if (task != null) {
                    double points = view.pointsField.getDoubleValue();
                    // the score must be a multiple of the question's partial point step
                    int residue = (int) Math.round(points * 1000.0) % ((Question3) view.questionBox.getRealSelection()).getPointsInterval().durationMs;
                    // E.g. 2.25 points round to 2250; with a durationMs of 500 the residue is 250
                    // and the score is refused without storing anything.
                    if (residue != 0) {
                        DialogUtils.showMessage("Dies ist keine g\u00fcltige Punktzahl: " + points + ", f\u00fcr diese Frage sind die Teilpunkzahlen auf " + ((Question3) view.questionBox.getRealSelection()).getPointsInterval().toString() + " eingestellt.");
                        break;
                    } else {
                        int time = PointsInterval.fromSeconds(points);
                        // Success needs a positive result from updateAnswer; a null task also ends
                        // in the failure message.
                        int result = AnswerStatistics.updateAnswer(task, (Question3) view.questionBox.getRealSelection(), String.valueOf(time));
                        if (result > 0) {
                            success = true;
                        }
                    }
                }
                if (!success) {
                    UiFactory.showErrorMessage("Das Eintragen ist fehlgeschlagen.");
                    break;
                } else {
                    AnswerStatistics.updateBewertungTable(null);
                    view.doneAnswers++;
                    MessageBus.reportInfo("Erfolgreich eingetragen");
                    // Removal comes before refreshQuestionList() so a question whose list has just
                    // emptied is dropped from the combo box.
                    view.pendingAnswers.remove(view.currentAnswer);
                    view.refreshQuestionList();
                    view.showCurrentAnswer();
                    view.getStatusBar().refresh();
                    break;
                }
            // U does the same as SkipQuestionListener.
            case KeyEvent.VK_U:
                if (view.currentAnswer == null || !view.skipButton.isEnabled()) {
                    break;
                }
                // Moving the answer to the tail leaves the next one at the head; with a single
                // pending answer the same one comes back.
                view.pendingAnswers.remove(view.currentAnswer);
                view.pendingAnswers.addLast(view.currentAnswer);
                view.currentAnswer = null;
                view.showCurrentAnswer();
                break;
            default:
                return;
        }
    }
}
