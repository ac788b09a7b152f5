package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class VerifyFinishedCallback implements Executable
{
    private DigitVerificationPage a;

    VerifyFinishedCallback(DigitVerificationPage b)
    {
        a = b;
    }

    @Override
    public final void execute()
    {
        // When recognition finishes, the state is updated and the digit index is built next.
        a.updateState();
        ActionRunner.queueAction(a.finishTask);
    }
}
