/*
 * Puts the answer on screen at the back of its question's pending list and shows the new head;
 * doneAnswers and the list size stay the same, so the progress bars do not move.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SkipQuestionListener implements ActionListener {
    private FreeTextScoringView view;

    SkipQuestionListener(FreeTextScoringView freeTextView) {
        view = freeTextView;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (view.currentAnswer == null || !view.skipButton.isEnabled()) {
            return;
        }
        view.pendingAnswers.remove(view.currentAnswer);
        view.pendingAnswers.addLast(view.currentAnswer);
        view.currentAnswer = null;
        view.showCurrentAnswer();
    }
}
