/*
 * Enables the training file field only while the checkbox is ticked; the page creates both only in
 * debug mode.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrainingCheckBoxListener implements ActionListener
{
    private DigitVerificationPage verificationPage;

    TrainingCheckBoxListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void actionPerformed(ActionEvent b)
    {
        verificationPage.trainingFileField.getDialogTitle().setEnabled(
                verificationPage.trainingCheckBox.isSelected());
    }
}
