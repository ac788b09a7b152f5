/*
 * Keeps the dialog's empty-names checkbox usable only while its simulation checkbox is unticked;
 * it is registered only on an existing simulation checkbox.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxEnablerListener implements ActionListener {
    private GeneratePseudoParticipantsDialog dialog;

    CheckboxEnablerListener(GeneratePseudoParticipantsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = (dialog).simulationBox.isSelected();
        (dialog).emptyNamesBox.setEnabled(!selected);
    }
}
