/*
 * Advances the verification page. It first confirms the digits shown on the current page, then
 * either loads the position LoadDigitsTask computed or, after the last page, queues the collection
 * of marked files.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextButtonListener implements ActionListener
{
    private DigitVerificationPage verificationPage;

    NextButtonListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void actionPerformed(ActionEvent b)
    {
        // Labels without a file are skipped; refreshing the border at once turns the accepted
        // digits green before the page is replaced.
        for (DigitLabel digitLabel : verificationPage.digitLabels)
        {
            // Vom Benutzer nicht markierte Ziffern gelten als korrekt.
            if (digitLabel.file != null
                    && digitLabel.page.markValues
                            .get(digitLabel.file) == VerifyDigitMarkValue.SVM_CLASSIFIED)
            {
                digitLabel.page.markValues.put(digitLabel.file,
                        VerifyDigitMarkValue.CORRECT);
                digitLabel.refreshBorder();
            }
        }
        // Short.MAX_VALUE is the marker LoadDigitsTask sets on the last page of the last class.
        if (verificationPage.nextPageIndex == Short.MAX_VALUE)
        {
            ActionRunner.queueAction(verificationPage.collectTask);
        }
        else
        {
            verificationPage.loadDigitsTask.setPosition(verificationPage.nextClassIndex, verificationPage.nextPageIndex);
            ActionRunner.queueAction(verificationPage.loadDigitsTask);
        }
    }
}
