/*
 * On a click of the before-answer-sheet checkbox, works out again whether the questionnaire file
 * name field is usable. It also publishes the checkbox state as the application's secondary flag.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuestionnaireActionListener
    implements ActionListener
{
    private QuestionnaireLayoutPanel panel;

    QuestionnaireActionListener(QuestionnaireLayoutPanel root)
    {
        panel = root;
    }

    @Override
    public final void actionPerformed(ActionEvent hint) {
        // Example: INDIVIDUAL with the box ticked disables the field, while TWO_MERGED enables it
        // either way.
        panel.questionnaireFileField.setEnabled(
                ((panel.getPrintMode() == PdfCompositionType.INDIVIDUAL) && (!panel.beforeAnswerSheetCheckBox.isSelected())) ||
                        (panel.getPrintMode() == PdfCompositionType.TWO_MERGED));
        Application.setSecondaryFlag(panel.beforeAnswerSheetCheckBox.isSelected());
    }
}
