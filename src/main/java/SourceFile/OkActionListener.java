package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the scoring scheme dialog: submits the dialog, which checks and saves the
 * schemes and closes it when they are valid.
 */
final class OkActionListener implements ActionListener {

    private final ScoringSchemeDialog dialog;

    OkActionListener(ScoringSchemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.submit();
    }
}
