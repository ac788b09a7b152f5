/*
 * On each action event, calls QuestionFilter3.setInclusive for the stored question with true
 * exactly when the panel's allRadio button is selected; the radio state is read when the event
 * fires, not when the listener is built.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChoiceToggleListener implements ActionListener {

    private QuestionFilter3 filter;
    private QuestionPanel3 panel;
    private Question4 question;

    ChoiceToggleListener(QuestionPanel3 questionPanel, QuestionFilter3 filter, Question4 question) {
        panel = questionPanel;
        this.filter = filter;
        this.question = question;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        filter.setInclusive(question, panel.allRadio.isSelected());
    }
}
