/*
 * Reports a failed recognition run to the user with a fixed message; it neither recounts folders
 * nor starts the index task.
 */
package SourceFile;

final class VerifyErrorListener implements ErrorLogger
{
    private DigitVerificationPage verificationPage;

    VerifyErrorListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void logError(String b, Throwable c)
    {
        UiFactory
                .showError("Der Erkennungsvorgang wurde aufgrund eines Fehlers abgebrochen.");
    }
}
