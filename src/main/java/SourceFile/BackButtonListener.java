/*
 * Moves the verification page one page back by setting the back position that LoadDigitsTask
 * computed last time, then queues that task to reload the labels.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackButtonListener implements ActionListener
{
    private DigitVerificationPage verificationPage;

    BackButtonListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void actionPerformed(ActionEvent b)
    {
        verificationPage.loadDigitsTask.setPosition(verificationPage.backClassIndex, verificationPage.backPageIndex);
        ActionRunner.queueAction(verificationPage.loadDigitsTask);
    }
}
