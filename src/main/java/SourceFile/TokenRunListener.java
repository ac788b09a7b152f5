/*
 * Click handler for the questionnaire-phase button. It sets the type to RUN through
 * changeEvaluationState, which persists it and refreshes the phase buttons.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TokenRunListener implements ActionListener {

    private HomePanel home;

    TokenRunListener(final HomePanel home) {
        this.home = home;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.home.changeEvaluationState(EvaluationType.RUN);
    }
}
