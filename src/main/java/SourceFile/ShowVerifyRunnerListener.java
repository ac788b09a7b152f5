/*
 * Passes the files gathered by the collection task to the sorting task and queues it; the files
 * must be set before queueing.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ShowVerifyRunnerListener implements Executable
{
    private DigitVerificationPage verificationPage;

    ShowVerifyRunnerListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void execute()
    {
        verificationPage.sortTask.files = verificationPage.collectTask.files;
        ActionRunner.queueAction(verificationPage.sortTask);
    }
}
