/*
 * Click handler for the preview-phase button. It sets the type to PREPARE through
 * changeEvaluationState, which persists it and reselects the phase buttons.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TokenPrepareListener implements ActionListener {

    private HomePanel home;

    TokenPrepareListener(final HomePanel home) {
        this.home = home;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.home.changeEvaluationState(EvaluationType.PREPARE);
    }
}
