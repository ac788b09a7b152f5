/*
 * Shows the head answer of the newly selected question, except while selectionEnabled is false,
 * which reset() uses to select a question without displaying it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuestionSelectionListener implements ActionListener {
    private FreeTextScoringView view;

    QuestionSelectionListener(FreeTextScoringView freeTextView) {
        view = freeTextView;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (!view.selectionEnabled) {
            return;
        }
        view.showCurrentAnswer();
    }
}
