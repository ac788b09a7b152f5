/*
 * After a cancelled recognition the folders are recounted and the index task still runs, so
 * verification continues with the files present then.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.actions.CancelListener;

final class VerifyCancelListener implements CancelListener
{
    private DigitVerificationPage verificationPage;

    VerifyCancelListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void actionCanceled(String b)
    {
        verificationPage.updateState();
        ActionRunner.queueAction(verificationPage.finishTask);
    }
}
