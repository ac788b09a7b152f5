/*
 * Selects the question before the current one, but only when the owner's canSelectPrevious allows
 * it.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousPageAction extends AbstractAction {
    private RecoReviewPanel owner;

    PreviousPageAction(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.owner.canSelectPrevious()) {
            this.owner.selectQuestion(this.owner.questionIndex - 1, true);
        }
    }
}
