package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "what's new" button of the update dialog: shows the changes of the offered version.
 */
final class WhatsNewListener implements ActionListener {
    private final UpdateCheckDialog dialog;

    WhatsNewListener(UpdateCheckDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onUpdateConfirmed();
    }
}
