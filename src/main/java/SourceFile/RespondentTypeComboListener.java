/*
 * Updates a respondent type dialog whenever its type combo fires. The selected type's description
 * goes through the wrap helper with width argument 70 under a bold heading. The result is set as
 * HTML on the explanation label, and the dialog is packed to fit. With no selection it does
 * nothing.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RespondentTypeComboListener implements ActionListener {
    private RespondentTypeDialog dialog;

    RespondentTypeComboListener(RespondentTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        final ParticipantType participantType = (ParticipantType) dialog.typeCombo.getSelectedItem();
        if (participantType == null) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(FormatHelper.wrapBold("Erklärung:")).append("<br/>");
        builder.append(Stuff.wrapText(participantType.description, 70, false));
        final String html = FormatHelper.wrapHtml(builder.toString());
        dialog.explanationLabel.setText(html);
        dialog.pack();
    }
}
