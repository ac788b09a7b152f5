/*
 * Stores the three field texts, untrimmed, as defaults under klausPaFr1 to klausPaFr3 and then
 * calls AppPreferences.save; the evaluation's field names are not changed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDefaultsListener implements ActionListener {
    private ParticipantPreferencesDialog dialog;

    SaveDefaultsListener(ParticipantPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AppPreferences.set("klausPaFr1", dialog.propertyField1.getText());
        AppPreferences.set("klausPaFr2", dialog.propertyField2.getText());
        AppPreferences.set("klausPaFr3", dialog.propertyField3.getText());
        AppPreferences.save();
    }
}
