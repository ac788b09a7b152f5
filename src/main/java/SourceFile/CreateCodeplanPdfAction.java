/*
 * Click handler for the codeplan button. Unless copyText(true) returns true, it opens an
 * AnswerCodePlanDialog for the first selected question through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class CreateCodeplanPdfAction implements ActionListener {
    private CodeplanView owner;

    CreateCodeplanPdfAction(CodeplanView owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.copyText(true)) {
            return;
        }

        List answerCodePlan = this.owner.listView.view.getSelectedItems();
        // Expects a non-empty selection whose first item is a MultipleChoiceQuestion, which
        // CodeplanMcValidator checks on the same list.
        ActionRunner.execute(new AnswerCodePlanDialog((MultipleChoiceQuestion) answerCodePlan.get(0)));
    }
}
