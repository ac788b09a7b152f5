/*
 * After recognition finishes, the scan folders are recounted and the digit index task is queued;
 * its end shows the start screen.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class VerifyFinishedCallback implements Executable
{
    private DigitVerificationPage verificationPage;

    VerifyFinishedCallback(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void execute()
    {
        verificationPage.updateState();
        ActionRunner.queueAction(verificationPage.finishTask);
    }
}
