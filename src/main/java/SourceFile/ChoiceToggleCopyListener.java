/*
 * Forwards a button action to the filter: on each event it passes the stored question and the
 * current state of the panel's allRadio button to QuestionFilter3.setInclusive, so the filter
 * follows the radio choice.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChoiceToggleCopyListener implements ActionListener {

    private QuestionFilter3 filter;
    private QuestionPanel3 panel;
    private Question4 question;

    ChoiceToggleCopyListener(QuestionPanel3 panel, QuestionFilter3 handler, Question4 question) {
        this.panel = panel;
        filter = handler;
        this.question = question;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        filter.setInclusive(question, panel.allRadio.isSelected());
    }
}
