package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to the review panel's shortcut keys inside its input fields, so typing there does not
 * trigger the panel's shortcuts: the key does nothing beyond reaching the field.
 */
final class DoNothingAction extends AbstractAction {

    DoNothingAction(RecoReviewPanel panel) {
        super("doNothing");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // intentionally no action: the focused field has already handled the key
    }
}
