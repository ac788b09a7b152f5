package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ShowVerifyRunnerListener implements Executable
{
    private DigitVerificationPage a;

    ShowVerifyRunnerListener(DigitVerificationPage b)
    {
        a = b;
    }

    @Override
    public final void execute()
    {
        // The sort task receives the very list the collect task produced, then runs and ends in
        // the summary.
        a.sortTask.files = a.collectTask.files;
        ActionRunner.queueAction(a.sortTask);
    }
}
