/*
 * Fills the three name fields of a participant preferences dialog from the stored defaults
 * klausPaFr1 to klausPaFr3; the evaluation is only changed later by the dialog's validate3.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreDefaultsListener implements ActionListener {
    private ParticipantPreferencesDialog dialog;

    RestoreDefaultsListener(ParticipantPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.propertyField1.setText(AppPreferences.getProperty("klausPaFr1"));
        dialog.propertyField2.setText(AppPreferences.getProperty("klausPaFr2"));
        dialog.propertyField3.setText(AppPreferences.getProperty("klausPaFr3"));
    }
}
